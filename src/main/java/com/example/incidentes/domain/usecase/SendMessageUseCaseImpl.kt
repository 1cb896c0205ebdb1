/*
 * Forwards the message unchanged to MensajeXIncidenteRepository.saveMensaje. Success or failure
 * comes entirely from that Completable, and the repository is the module's single instance.
 */
package com.example.incidentes.domain.usecase

import com.example.incidentes.domain.model.MensajexIncidente
import com.example.incidentes.repository.MensajeXIncidenteRepository
import io.reactivex.Completable

class SendMessageUseCaseImpl(
  private val mensajeXIncidenteRepository: MensajeXIncidenteRepository
) : SendMessageUseCase {

  override fun call(mensajexIncidente: MensajexIncidente): Completable =
      mensajeXIncidenteRepository.saveMensaje(mensajexIncidente)
}
