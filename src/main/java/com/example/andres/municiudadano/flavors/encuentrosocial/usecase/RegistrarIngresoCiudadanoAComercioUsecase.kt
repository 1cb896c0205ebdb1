/*
 * Defines an operation on a citizen id and a Comercio id that reports only completion or error.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.usecase

import io.reactivex.Completable

interface RegistrarIngresoCiudadanoAComercioUsecase {
    fun call(ciudadanoId: Long, comercioId: Long): Completable
}
