/*
 * Gets the satisfaction survey for an incident and citizen, or a Left saying the incident is
 * already rated or cannot be rated.
 */
package com.example.incidentes.domain.usecase

import arrow.core.Either
import com.example.incidentes.domain.model.satisfaccion.Satisfaccion
import io.reactivex.Observable

interface GetSatisfaccionForIncidenteUsecase {
  enum class UsecaseError { INCIDENTE_YA_CALIFICADO, INCIDENTE_NO_CALIFICABLE }

  fun call(incidentServerId: Long, idCiudadano: Long): Observable<Either<UsecaseError, Satisfaccion>>
}
