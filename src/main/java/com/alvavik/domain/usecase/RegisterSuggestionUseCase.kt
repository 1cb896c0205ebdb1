/*
 * Registers a suggestion; the only error is that it was saved on the device but not sent.
 */
package com.alvavik.domain.usecase

import arrow.core.Either
import com.alvavik.domain.model.Sugerencia
import io.reactivex.Single

interface RegisterSuggestionUseCase {
    fun call(sugerencia: Sugerencia): Single<Either<RegisterSugerenciaUsecaseErrors, Unit>>

    enum class RegisterSugerenciaUsecaseErrors {
        GUARDADO_LOCAL_PERO_NO_ENVIADO
    }
}
