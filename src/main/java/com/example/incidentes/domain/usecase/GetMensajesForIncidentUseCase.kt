package com.example.incidentes.domain.usecase

import arrow.core.Either
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.MensajexIncidente
import io.reactivex.Observable

interface GetMensajesForIncidentUseCase {
  enum class UsecaseError { INCIDENTE_NO_ENVIADO }

  /**
   * The incident's message thread; emits again after a message is sent.
   */
  fun call(incident: Incident): Observable<Either<UsecaseError, List<MensajexIncidente>>>
}
