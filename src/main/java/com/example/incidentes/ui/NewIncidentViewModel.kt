package com.example.incidentes.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.example.incidentes.IncidentesApp
import com.example.incidentes.domain.IncidentMaker
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.IncidentStep
import com.example.incidentes.domain.model.Municipio
import io.reactivex.Single
import org.koin.core.component.KoinComponent
import timber.log.Timber

/**
 * NewIncidentViewModel.
 *
 * Contiene la lista de pasos del flujo de creación de un incidente y la posición
 * del paso actual, guardada en el SavedStateHandle.
 *
 */

class NewIncidentViewModel(
  val state: SavedStateHandle,
  val municipio: Municipio,
  val title: String,
  val allSteps: List<IncidentStep>,
  val incidentMaker: IncidentMaker
) : ViewModel(), KoinComponent {

  /**
   * Copia local de la última posición leída o escrita en el estado.
   */
  private var stepListPosition: Int = 0

  init {
    Timber.i("NewIncidentViewModel: Fui creado. Debería ser creado sólo una vez.")
  }

  /**
   * The SavedStateHandle is the source of truth and survives process death. The field only mirrors
   * it.
   */
  fun setStepListPosition(value: Int) {
    state.set("stepListPosition", value)
    stepListPosition = value
  }

  fun getStepListPosition(): Int {
    // Defaults to 0 when unset, so a new flow starts at the first active step.
    stepListPosition = state.get<Int>("stepListPosition") ?: 0
    return stepListPosition
  }

  /**
   * La lista de steps ACTUALMENTE activos en el flujo de creación de incidente.
   *
   * Devuelve una List<IncidentStep> sin los pasos ya resueltos.
   */
  val stepList: List<IncidentStep>
    get() = allSteps.filter { !it.resolved }

  val currentStep: IncidentStep?
    get() = stepList.getOrNull((getStepListPosition()))

  /**
   * Va al siguiente step
   */
  fun next() {
    // No bounds check: the position can reach stepList.size or -1.
    setStepListPosition(getStepListPosition() + 1)
  }

  /**
   * Va al step previo
   */
  fun prev() {
    setStepListPosition(getStepListPosition() - 1)
  }

  /**
   * Creo una incidencia con los datos de allSteps, y el usuario actual.
   */
  fun build(): Single<Incident> {
    // This uses allSteps, including resolved ones, not only the active stepList.
    return this.incidentMaker.buildFromSteps(this.allSteps, IncidentesApp.user)
  }

  /**
   * La actividad relacionada está a punto de ser destruida.
   */
  override fun onCleared() {
    super.onCleared()
    Timber.d("NewIncidentViewModel onCleared")
  }

}
