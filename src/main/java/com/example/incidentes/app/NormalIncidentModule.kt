/*
 * Registers a factory under NORMAL_WORKFLOW in the shared IncidentWorkflowManager. Each later
 * getWorkflow call runs that factory, which reads the signed-in user from DBGreenDao and builds a
 * new seven-step chain whose confirmation step reads the five tagged steps before it.
 */
package com.example.incidentes.app

import android.content.Context
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.example.incidentes.R
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.domain.model.User
import com.example.incidentes.ui.step.ConfirmationStep
import com.example.incidentes.ui.step.ImmediateSendStep
import com.example.incidentes.ui.step.IncidentTypeStep
import com.example.incidentes.ui.step.LoadImageStep
import com.example.incidentes.ui.step.LocationStep
import com.example.incidentes.ui.step.ObservacionesStep
import com.example.incidentes.ui.step.ServiceAreaStep
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The normal new-incident workflow, the one the My-incidents tab starts. App registers it at start.
 */
object NormalIncidentModule : KoinComponent {
    const val NORMAL_WORKFLOW = "NormalIncidentModule_normal_workflow"

    /**
     * Needs Koin to be running; calling it again replaces the registered factory.
     */
    fun init(appContext: Context) {
        // The title is read only once, here, so it keeps the language in effect when init ran.
        val title = appContext.getString(R.string.nuevo_reclamo)
        get<IncidentWorkflowManager>().registerWorkflow(NORMAL_WORKFLOW) { buildNormalWorkflow(title) }
    }

    /**
     * Built when the wizard opens, for the user signed in then.
     */
    private fun buildNormalWorkflow(title: String): IncidentWorkflow {
        // With nobody signed in this throws, and the exception surfaces from getWorkflow.
        val cu = DBGreenDao.getCurrentUser() ?: throw IllegalStateException("No hay usuario logueado")
        val user = User(cu.id, cu.nombre, cu.apellido, cu.telefono, cu.dni, cu.profileImageUrl)
        // Order matters: each dependency tag is looked up with first among the steps already
        // added, which throws NoSuchElementException if the tag is absent, so tagged steps must be
        // added before the steps that need them.
        return IncidentWorkflowBuilder()
            .addStep(ServiceAreaStep(tag = "serviceArea"))
            .addStepWithDependencies(IncidentTypeStep(tag = "incidentType"), "serviceArea")
            .addStep(LocationStep(tag = "location"))
            .addStep(LoadImageStep(tag = "images"))
            .addStep(ObservacionesStep(null, null, null, "observ"))
            .addStepWithDependencies(ConfirmationStep(tag = "confirmation"),
                "serviceArea", "incidentType", "location", "images", "observ")
            .addStep(ImmediateSendStep(title = null, key = "immediateSend", addPlaceholder = false))
            .build(NORMAL_WORKFLOW, user, title, get<Municipio>())
    }
}
