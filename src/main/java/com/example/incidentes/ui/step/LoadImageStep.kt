package com.example.incidentes.ui.step

import androidx.fragment.app.Fragment
import com.example.incidentes.domain.model.IncidentStep
import com.example.incidentes.ui.views.LoadImageFragment

/**
 * The user adds up to two photos of the incident, from the camera or the gallery.
 */
class LoadImageStep(layout: Int? = null, tag: String, val isOptional: Boolean = true) :
    IncidentStep(layout, tag) {
    var image: String? = null
    var image2: String? = null

    val isCompleted: Boolean
        get() = isOptional || image != null

    val list: List<String>
        get() = listOfNotNull(image, image2)

    override fun addDependency(ic: IncidentStep) {}

    override fun getFragmentAsociado(): Fragment = LoadImageFragment()
}
