/*
 * Decides whether the citizen can rate a resolved incident and, if so, returns its satisfaction
 * survey. The incident is loaded by server id and its estado is checked. For a CUMPLIDO or
 * CUMPLIDO2 incident, the survey is then fetched for the injected municipio. An answered survey,
 * or an incident in any other state, gives a Left.
 */
package com.example.incidentes.domain.usecase

import arrow.core.Either
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.domain.model.satisfaccion.Satisfaccion
import com.example.incidentes.repository.IncidentRepository
import com.example.incidentes.repository.SatisfaccionRepository
import io.reactivex.Observable

class GetSatisfaccionForIncidenteUsecaseImpl(
  private val satisfaccionRepository: SatisfaccionRepository,
  private val incidentRepository: IncidentRepository,
  private val municipio: Municipio
) : GetSatisfaccionForIncidenteUsecase {

  override fun call(incidentServerId: Long, idCiudadano: Long):
      Observable<Either<GetSatisfaccionForIncidenteUsecase.UsecaseError, Satisfaccion>> {

    // flatMap runs the check below once for each incident the repository emits, so one call can
    // emit several results.
    return incidentRepository.getIncidentByServerId(incidentServerId)
        .flatMap {
          // Only these two states can be rated. Any other state gives
          // Left(INCIDENTE_NO_CALIFICABLE) without querying satisfaccionRepository.
          if (it.estado == Incident.Estado.CUMPLIDO ||
              it.estado == Incident.Estado.CUMPLIDO2
          ) {

            // The query is scoped to the municipio passed to the constructor. An answered survey
            // becomes Left(INCIDENTE_YA_CALIFICADO) instead of being returned.
            satisfaccionRepository.getSatisfaccion(
                incidentServerId,
                idCiudadano,
                municipio.idMunicipio
            )
                .map { satisfaccion ->
                  if(satisfaccion.isAnswered()){
                    Either.Left(
                        GetSatisfaccionForIncidenteUsecase.UsecaseError.INCIDENTE_YA_CALIFICADO
                    )
                  }else{
                    Either.Right(satisfaccion)
                  }
                }
          } else {
            Observable.just(Either.Left(
                GetSatisfaccionForIncidenteUsecase.UsecaseError.INCIDENTE_NO_CALIFICABLE))
          }
        }
  }

}
