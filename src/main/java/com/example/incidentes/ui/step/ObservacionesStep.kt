package com.example.incidentes.ui.step

import androidx.fragment.app.Fragment
import com.example.incidentes.domain.model.IncidentStep
import com.example.incidentes.ui.views.ObservacionesFragment

/**
 * The user writes the incident's observations, in the given fragment or adapter's view, else in
 * ObservacionesFragment.
 */
class ObservacionesStep(
    layout: Int?,
    val adapter: ObservacionesAdapter?,
    private val fragment: Fragment?,
    tag: String
) : IncidentStep(layout, tag) {
    var observaciones: String = ""

    override fun addDependency(ic: IncidentStep) {}

    override fun getFragmentAsociado(): Fragment = fragment ?: ObservacionesFragment()
}
