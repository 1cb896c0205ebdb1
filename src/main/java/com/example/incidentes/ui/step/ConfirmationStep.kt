/*
 * Gathers the other steps through addDependency, matched by their type, and builds the summary
 * text from them. The lateinit service area and location steps must both be given before resumen
 * is read.
 */
package com.example.incidentes.ui.step

import androidx.fragment.app.Fragment
import com.example.incidentes.domain.model.IncidentStep
import com.example.incidentes.ui.views.ConfirmationFragment

/**
 * Shows what the earlier steps hold, for the user to review before sending.
 */
class ConfirmationStep(layout: Int? = null, tag: String, val adapter: StepAdapter? = null) :
    IncidentStep(layout, tag) {
    lateinit var serviceAreaDependency: ServiceAreaStep
    lateinit var locationDependency: LocationStep
    /**
     * Kept private; incidentType exposes only its description, which is null while this step or
     * its choice is missing.
     */
    private var incidentTypeDependency: IncidentTypeStep? = null
    var observacionesDependency: ObservacionesStep? = null
    var loadImageDependency: LoadImageStep? = null

    /**
     * The observations step's text, or the one written here when there is no such step.
     */
    var observaciones: String? = null
        get() = observacionesDependency?.observaciones ?: field

    val incidentType: String?
        get() = incidentTypeDependency?.incidentType?.descripcion

    /**
     * Null parts are dropped: area "A", no type step, address "B", and no observations step with
     * the field null give "A\nB".
     */
    val resumen: String
        get() = listOfNotNull(serviceAreaDependency.serviceArea.descripcion, incidentType,
            locationDependency.direccion, observaciones).joinToString("\n")

    override fun addDependency(ic: IncidentStep) {
        // A step of any other type is ignored, and a later step of the same type replaces the
        // earlier one.
        when (ic) {
            is ServiceAreaStep -> serviceAreaDependency = ic
            is IncidentTypeStep -> incidentTypeDependency = ic
            is LocationStep -> locationDependency = ic
            is ObservacionesStep -> observacionesDependency = ic
            is LoadImageStep -> loadImageDependency = ic
        }
    }

    override fun getFragmentAsociado(): Fragment = ConfirmationFragment()
}
