/*
 * Saves one incident message and completes or fails as a whole.
 */
package com.example.incidentes.domain.usecase

import com.example.incidentes.domain.model.MensajexIncidente
import io.reactivex.Completable

interface SendMessageUseCase {
  fun call(mensajexIncidente: MensajexIncidente): Completable
}
