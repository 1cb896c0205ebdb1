/*
 * Completes a citizen registration from an emailed deep link. The last path segment of the URI is
 * used as the registration token and sent to the repository. The session token data it returns is
 * then validated and stored. Every outcome becomes an Either of a RegistrarDesdeMailErrors value
 * or Unit: a null path gives NO_SE_PUEDE_INTERPRETAR_URL, an already registered account gives
 * CUENTA_YA_REGISTRADA, and an invalid token or a repository error gives
 * TOKEN_DE_SESION_OBTENIDO_INVALIDO.
 */
package com.alvavik.domain.usecase

import android.net.Uri

import arrow.core.Either
import arrow.core.left
import arrow.core.right

import com.example.core.domain.model.SessionToken
import com.alvavik.domain.repository.CiudadanoRepository
import com.alvavik.domain.repository.SessionTokenRepository

import io.reactivex.Single

import kotlin.Unit

import timber.log.Timber

class RegistrarCiudadanoDesdeMailImpl(
    private val ciudadanoRepository: CiudadanoRepository,
    private val sessionTokenRepository: SessionTokenRepository
) : RegistrarCiudadanoDesdeMail {

    override fun call(urlDeeplink: Uri): Single<Either<RegistrarCiudadanoDesdeMail.RegistrarDesdeMailErrors, Unit>> {
        // Example: a path of "/x/abc" splits into "", "x" and "abc", so "abc" is used as the
        // token.
        val tokenParaRegistrar = urlDeeplink
            .path
            ?.split("/")
            ?.last()
        
        // Only a missing path leads here, and the repository is never called.
        if (tokenParaRegistrar == null) {
            return Single.just(RegistrarCiudadanoDesdeMail.RegistrarDesdeMailErrors.NO_SE_PUEDE_INTERPRETAR_URL.left())
        }

        return ciudadanoRepository
            .registrarCiudadanoDesdeToken(tokenParaRegistrar)
            .flatMap { tokenArrowEither ->
                when (tokenArrowEither) {
                    is Either.Right         -> {
                        val token = tokenArrowEither.value
                        // A valid token is mapped to the save Completable, which becomes a Single
                        // of Right(Unit). fold then either unwraps that Single or returns the
                        // error.
                        return@flatMap SessionToken.getValidatedSessionToken(
                            token = token.token,
                            expirationDate = token.expirationDate,
                            refreshToken = token.refreshToken)
                            .map { sessionTokenProtected ->
                                sessionTokenRepository
                                    .saveSessionToken(sessionTokenProtected)
                                    .toSingle { Unit.right() }
                            }
                            .fold(
                                { invalidSessionToken ->
                                    Timber.e("Token inválido: %s", invalidSessionToken)
                                    // This labelled return leaves the flatMap with the error, so
                                    // the save is never run.
                                    return@flatMap Single.just(RegistrarCiudadanoDesdeMail.RegistrarDesdeMailErrors.TOKEN_DE_SESION_OBTENIDO_INVALIDO.left())
                                },
                                { validToken -> validToken }
                            )
                    }
                    is Either.Left -> {
                        // A RepositoryError is only logged, and control then falls through to the
                        // final line of the lambda.
                        when (val error = tokenArrowEither.value) {
                            is CiudadanoRepository.RegistrarError.RepositoryError -> Timber.e(
                                error.exception,
                                "Error al registrar ciudadano desde token."
                            )
                            is CiudadanoRepository.RegistrarError.CuentaYaRegistrada -> return@flatMap Single.just(
                                RegistrarCiudadanoDesdeMail.RegistrarDesdeMailErrors.CUENTA_YA_REGISTRADA.left()
                            )
                        }
                    }
                }
                // Reached only after a RepositoryError, because every other branch returns from
                // flatMap earlier.
                Single.just(RegistrarCiudadanoDesdeMail.RegistrarDesdeMailErrors.TOKEN_DE_SESION_OBTENIDO_INVALIDO.left())
            }
    }
}
