/*
 * Passes the incident and municipio id straight to IncidentRepository.onlyPush and returns its
 * Single.
 */
package com.example.incidentes.domain.usecase

import com.example.incidentes.domain.model.Incident
import com.example.incidentes.repository.IncidentRepository
import io.reactivex.Single

class ImmediateSendUsecaseImpl(
  private val incidentRepository: IncidentRepository
) : ImmediateSendUsecase {

  override fun call(incident: Incident, municipioId: Long): Single<Incident> =
      incidentRepository.onlyPush(incident, municipioId)
}
