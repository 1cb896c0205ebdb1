/*
 * Abstract step with an optional layout resource and a tag; subclasses supply dependency handling
 * and the Fragment that shows it.
 */
package com.example.incidentes.domain.model

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class IncidentStep(

    @LayoutRes
    open val layout: Int? = null,
    val tag: String,

    ){

    var resolved = false
    var showOnlyOnce = false

    abstract fun addDependency(ic: IncidentStep)
    abstract fun getFragmentAsociado(): Fragment
}
