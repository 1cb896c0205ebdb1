/*
 * Updates a citizen's surname, name and phone by delegating to the repository and returning its
 * result unchanged.
 */
package com.alvavik.domain.usecase

import arrow.core.Either

import com.alvavik.domain.repository.CiudadanoRepository

import io.reactivex.Single

import kotlin.Unit

class UpdateCiudadanoDataUsecaseImpl(
    private val ciudadanoRepository: CiudadanoRepository
) : UpdateCiudadanoDataUsecase {

    override fun call(apellido: String, nombre: String, telefono: String): Single<Either<CiudadanoRepository.UpdateCiudadanoError, Unit>> {
        // call() takes apellido first; the named arguments here make sure each value reaches the
        // matching repository parameter.
        return ciudadanoRepository.actualizarCiudadano(
            nombre = nombre,
            apellido = apellido,
            telefono = telefono
        )
    }
}
