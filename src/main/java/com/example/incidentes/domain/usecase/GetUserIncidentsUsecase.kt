package com.example.incidentes.domain.usecase

import com.example.incidentes.domain.model.Incident
import io.reactivex.Observable

interface GetUserIncidentsUsecase {
  /**
   * The citizen's incidents that pass filter; emits a new list each time the incidents change.
   */
  fun call(ciudadanoId: Long, filter: (Incident) -> Boolean): Observable<List<Incident>>
}
