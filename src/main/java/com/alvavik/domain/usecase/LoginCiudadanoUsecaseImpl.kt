/*
 * Logs a citizen in. The credentials go to the repository; on success the returned token is saved,
 * and only after that save completes does getCiudadano run, through andThen. A login Left is
 * passed on unchanged.
 */
package com.alvavik.domain.usecase

import arrow.core.Either
import arrow.core.right
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.repository.CiudadanoRepository
import com.alvavik.domain.repository.SessionTokenRepository
import io.reactivex.Single

class LoginCiudadanoUsecaseImpl(private val ciudadanoRepository: CiudadanoRepository, private val sessionTokenRepository: SessionTokenRepository) : LoginCiudadanoUsecase{
    override fun call(email: Ciudadano.Email, password: String): Single<Either<CiudadanoRepository.LoginError, Ciudadano>> {
        // A failure in saving or in the profile fetch surfaces as a Single error, not a Left, and
        // the token may already be saved.
        return ciudadanoRepository.loginCiudadano(email.email, password)
            .flatMap { r ->
                when(r) {
                    is Either.Left -> Single.just(r)
                    is Either.Right -> sessionTokenRepository.saveSessionToken(r.value)
                    .andThen(ciudadanoRepository.getCiudadano().map { it.right() })
                }
            }
    }
}
