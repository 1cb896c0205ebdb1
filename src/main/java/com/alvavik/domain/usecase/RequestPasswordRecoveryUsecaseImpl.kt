/*
 * Requests password recovery by DNI or email. The chosen variant is unwrapped to its plain string
 * and passed to the repository. The repository's result is reduced to either CUENTA_NO_ENCONTRADA
 * or the String it returns on success.
 */
package com.alvavik.domain.usecase

import arrow.core.Either

import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.repository.CiudadanoRepository

import io.reactivex.Single

class RequestPasswordRecoveryUsecaseImpl(
    private val ciudadanoRepository: CiudadanoRepository
) : RequestPasswordRecoveryUsecase {

    override fun call(dniOrEmail: Either<Ciudadano.DNI, Ciudadano.Email>): Single<Either<RequestPasswordRecoveryUsecase.RequestPasswordRecoveryUsecaseErrors, String>> {
        val extractedDNIOrString = when (dniOrEmail) {
            is Either.Left  -> dniOrEmail.value.dni
            is Either.Right -> dniOrEmail.value.email
        }

        return ciudadanoRepository
            .recuperarCuentaConDNIOEmail(extractedDNIOrString)
            .flatMap {
                // Every Left from the repository, whatever its error, becomes
                // CUENTA_NO_ENCONTRADA; a Right's value passes through unchanged.
                when (it) {
                    is Either.Left  -> Single.just(Either.Left(RequestPasswordRecoveryUsecase.RequestPasswordRecoveryUsecaseErrors.CUENTA_NO_ENCONTRADA))
                    is Either.Right -> Single.just(Either.Right(it.value))
                }
            }

    }
}
