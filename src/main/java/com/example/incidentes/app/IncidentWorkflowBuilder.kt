package com.example.incidentes.app

import com.example.incidentes.domain.model.IncidentStep
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.domain.model.User

/**
 * Puts the steps of a workflow in the order they are added.
 */
class IncidentWorkflowBuilder {
    private val steps = mutableListOf<IncidentStep>()

    fun addStep(step: IncidentStep): IncidentWorkflowBuilder = apply { steps.add(step) }

    /**
     * Hands [step] the earlier steps with the given tags, so it can read what they hold.
     */
    fun addStepWithDependencies(step: IncidentStep, vararg dependencyTags: String): IncidentWorkflowBuilder =
        apply {
            dependencyTags.forEach { tag -> step.addDependency(steps.first { it.tag == tag }) }
            steps.add(step)
        }

    fun build(id: String, user: User, title: String, municipio: Municipio) =
        IncidentWorkflow(id, user, title, municipio, steps.toList())
}
