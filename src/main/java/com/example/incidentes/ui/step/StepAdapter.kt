package com.example.incidentes.ui.step

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * A view of its own that a step can show in place of its fragment's layout.
 */
interface StepAdapter {
    fun getView(context: Context, parent: ViewGroup?): View
    fun setNextListener(listener: () -> Unit)
    fun onViewCreated(data: Any)
    fun onDestroy()
}

/**
 * The view of an observations step, which gives the text typed in it.
 */
interface ObservacionesAdapter : StepAdapter {
    val observacion: String
}
