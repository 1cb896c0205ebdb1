/*
 * Updates the citizen's surname, first name and phone, yielding Unit or a repository
 * UpdateCiudadanoError.
 */
package com.alvavik.domain.usecase

import arrow.core.Either
import com.alvavik.domain.repository.CiudadanoRepository
import io.reactivex.Single

interface UpdateCiudadanoDataUsecase {
    fun call(apellido: String, nombre: String, telefono: String): Single<Either<CiudadanoRepository.UpdateCiudadanoError, Unit>>
}
