package com.example.incidentes.domain.model

import androidx.lifecycle.SavedStateHandle

/**
 * A step that keeps its values in the wizard's SavedStateHandle, so they survive process death.
 */
interface SavevableStateStep {
    fun setStateHandle(savedStateHandle: SavedStateHandle)
}
