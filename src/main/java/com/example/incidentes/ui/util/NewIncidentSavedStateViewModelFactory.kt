package com.example.incidentes.ui.util

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.example.incidentes.IncidentesApp
import com.example.incidentes.app.IncidentWorkflowManager
import com.example.incidentes.domain.IncidentMaker
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.domain.model.SavevableStateStep
import com.example.incidentes.ui.NewIncidentViewModel
import java.io.Serializable

/**
 * Makes the wizard's NewIncidentViewModel on a new workflow of the given id, whose steps keep their
 * state in the view model's SavedStateHandle.
 */
class NewIncidentSavedStateViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val workflowId: String,
    private val incidentWorkflowManager: IncidentWorkflowManager,
    private val incidentMaker: IncidentMaker,
    private val municipio: Municipio,
    private val args: Serializable?
) : AbstractSavedStateViewModelFactory(owner, null) {

    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        val workflow = incidentWorkflowManager.getWorkflow(workflowId, args)
        // The view model makes the incident for IncidentesApp.user: the workflow's user.
        IncidentesApp.user = workflow.user
        workflow.steps.filterIsInstance<SavevableStateStep>().forEach { it.setStateHandle(handle) }
        @Suppress("UNCHECKED_CAST")
        return NewIncidentViewModel(handle, municipio, workflow.title, workflow.steps, incidentMaker) as T
    }
}
