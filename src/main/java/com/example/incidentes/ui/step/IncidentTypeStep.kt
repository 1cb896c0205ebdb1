/*
 * Loads the incident types for a service area from IncidentTypeRepository on the io scheduler and
 * keeps the chosen one in incidentType. The service area step arrives through addDependency, and
 * getResolved makes a step that already holds a type and is marked resolved.
 */
package com.example.incidentes.ui.step

import androidx.fragment.app.Fragment
import com.example.incidentes.domain.model.IncidentStep
import com.example.incidentes.domain.model.IncidentType
import com.example.incidentes.domain.model.ServiceArea
import com.example.incidentes.repository.IncidentTypeRepository
import com.example.incidentes.ui.views.SelectIncidentTypeFragment
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The user chooses the incident type among those of the service area of an earlier step.
 */
class IncidentTypeStep(layout: Int? = null, tag: String) : IncidentStep(layout, tag), KoinComponent {
    private val incidentTypeRepository: IncidentTypeRepository by inject()

    /**
     * lateinit: reading it before a ServiceAreaStep is passed to addDependency throws.
     */
    lateinit var serviceAreaDependency: ServiceAreaStep
    var incidentType: IncidentType? = null

    fun getTiposIncidentesByAreaServicio(serviceArea: ServiceArea): Observable<IncidentType> =
        incidentTypeRepository.getTipoIncidenteByServiceArea(serviceArea).subscribeOn(Schedulers.io())

    /**
     * Any other step type is ignored.
     */
    override fun addDependency(ic: IncidentStep) {
        if (ic is ServiceAreaStep) serviceAreaDependency = ic
    }

    override fun getFragmentAsociado(): Fragment = SelectIncidentTypeFragment()

    companion object {
        // The step built here keeps the default null layout.
        fun getResolved(tag: String, incidentType: IncidentType) = IncidentTypeStep(tag = tag).apply {
            this.incidentType = incidentType
            resolved = true
        }
    }
}
