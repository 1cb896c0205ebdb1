/*
 * Changes the password given the current and the new one, or yields a ChangePassError.
 */
package com.alvavik.domain.usecase

import arrow.core.Either
import com.alvavik.domain.repository.CiudadanoRepository
import io.reactivex.Single

interface UpdateCiudadanoPasswordUsecase {
    fun call(prevPass: String, newPass: String): Single<Either<CiudadanoRepository.ChangePassError, Unit>>
}
