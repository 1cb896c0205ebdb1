/*
 * Logs a citizen in from a validated Email and a password, yielding the Ciudadano or a repository
 * LoginError.
 */
package com.alvavik.domain.usecase

import arrow.core.Either
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.repository.CiudadanoRepository
import io.reactivex.Single

interface LoginCiudadanoUsecase {
    fun call(email: Ciudadano.Email, password: String): Single<Either<CiudadanoRepository.LoginError, Ciudadano>>
}
