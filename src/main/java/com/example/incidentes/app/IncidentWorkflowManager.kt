package com.example.incidentes.app

import android.content.Context
import android.content.Intent
import com.example.incidentes.ui.IncidentesMainActivity
import java.io.Serializable

/**
 * Knows how to build each workflow by its id, and starts IncidentesMainActivity on one.
 */
class IncidentWorkflowManager {
    private val factories = mutableMapOf<String, (Serializable?) -> IncidentWorkflow>()

    fun registerWorkflow(id: String, factory: (Serializable?) -> IncidentWorkflow) {
        factories[id] = factory
    }

    /**
     * A new workflow, with new steps, each time it is called.
     */
    fun getWorkflow(id: String, args: Serializable?): IncidentWorkflow =
        factories[id]?.invoke(args) ?: throw IllegalStateException("Workflow no registrado: $id")

    fun getIntentByWorkflowId(ctx: Context, workflowId: String, args: Serializable?): Intent =
        Intent(ctx, IncidentesMainActivity::class.java)
            .putExtra(IncidentesMainActivity.EXTRA_WORKFLOW_ID, workflowId)
            .putExtra(IncidentesMainActivity.EXTRA_WORKFLOW_ARGS, args)
}
