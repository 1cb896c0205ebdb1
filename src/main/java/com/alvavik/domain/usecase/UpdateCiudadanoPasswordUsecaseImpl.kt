/*
 * Changes the citizen's password by passing the previous and new passwords straight to the
 * repository and returning its Single unchanged, with no checks here.
 */
package com.alvavik.domain.usecase

import arrow.core.Either

import com.alvavik.domain.repository.CiudadanoRepository

import io.reactivex.Single

import kotlin.Unit

class UpdateCiudadanoPasswordUsecaseImpl(
    private val ciudadanoRepository: CiudadanoRepository
) : UpdateCiudadanoPasswordUsecase {

    override fun call(prevPass: String, newPass: String): Single<Either<CiudadanoRepository.ChangePassError, Unit>> =
        ciudadanoRepository.cambiarPassword(prevPass, newPass)
}
