/*
 * Loads the messages of an incident, but only for an incident the server already knows, and wraps
 * the outcome in an Either.
 */
package com.example.incidentes.domain.usecase

import arrow.core.Either
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.MensajexIncidente
import com.example.incidentes.repository.MensajeXIncidenteRepository
import io.reactivex.Observable

class GetMensajesForIncidentUseCaseImpl(
  private val mensajeXIncidenteRepository: MensajeXIncidenteRepository
) : GetMensajesForIncidentUseCase {

  override fun call(incident: Incident):
      Observable<Either<GetMensajesForIncidentUseCase.UsecaseError, List<MensajexIncidente>>> {

    // An incident with no serverId gives one Left(INCIDENTE_NO_ENVIADO) at once and never queries
    // the repository. Otherwise each list the repository emits is wrapped in Right.
    return if (incident.serverId == null) {
      Observable.just(Either.Left(GetMensajesForIncidentUseCase.UsecaseError.INCIDENTE_NO_ENVIADO))
    } else {
      mensajeXIncidenteRepository.getMensajesByIncident(incident)
          .map<Either<GetMensajesForIncidentUseCase.UsecaseError, List<MensajexIncidente>>> {
            Either.Right(it)
          }
    }
  }

}
