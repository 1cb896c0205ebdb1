package com.example.incidentes.domain.usecase

import com.example.incidentes.domain.model.Incident
import io.reactivex.Single

interface ImmediateSendUsecase {
  /**
   * Sends the incident to the server without keeping it locally; emits it with its serverId.
   */
  fun call(incident: Incident, municipioId: Long): Single<Incident>
}
