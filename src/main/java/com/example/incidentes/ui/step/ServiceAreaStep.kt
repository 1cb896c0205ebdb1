/*
 * Supplies the service areas from ServiceAreaRepository on the io scheduler and holds the chosen
 * one. getResolved builds a step whose area is already set and which is marked resolved.
 */
package com.example.incidentes.ui.step

import androidx.fragment.app.Fragment
import com.example.incidentes.domain.model.IncidentStep
import com.example.incidentes.domain.model.ServiceArea
import com.example.incidentes.repository.ServiceAreaRepository
import com.example.incidentes.ui.views.SelectServiceAreaFragment
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The user chooses the service area the incident goes to, unless the workflow gives it.
 */
class ServiceAreaStep(layout: Int? = null, tag: String) : IncidentStep(layout, tag), KoinComponent {
    private val serviceAreaRepository: ServiceAreaRepository by inject()

    /**
     * lateinit: reading it before it is set, by a choice or by getResolved, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serviceArea: ServiceArea

    /**
     * Emits each area; subscribeOn keeps the repository call off the subscribing thread.
     */
    fun getServiceAreas(): Observable<ServiceArea> =
        serviceAreaRepository.getServiceAreas(false).subscribeOn(Schedulers.io())

    override fun addDependency(ic: IncidentStep) {}

    override fun getFragmentAsociado(): Fragment = SelectServiceAreaFragment()

    companion object {
        fun getResolved(tag: String, serviceArea: ServiceArea) = ServiceAreaStep(tag = tag).apply {
            this.serviceArea = serviceArea
            resolved = true
        }
    }
}
