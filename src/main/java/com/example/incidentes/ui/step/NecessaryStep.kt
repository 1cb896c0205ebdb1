package com.example.incidentes.ui.step

import androidx.fragment.app.Fragment
import com.example.incidentes.domain.model.IncidentStep
import com.example.incidentes.ui.views.NecessaryStepFragment
import io.reactivex.Completable

/**
 * An operation that must end before the flow goes on; NecessaryStepFragment waits for it.
 */
class NecessaryStep(tag: String, private val operation: () -> Completable) : IncidentStep(null, tag) {
    fun load(): Completable = operation()

    override fun addDependency(ic: IncidentStep) {}

    override fun getFragmentAsociado(): Fragment = NecessaryStepFragment()
}
