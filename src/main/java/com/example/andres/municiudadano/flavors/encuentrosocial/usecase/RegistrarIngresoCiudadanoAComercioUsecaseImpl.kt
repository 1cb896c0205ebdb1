/*
 * Implements RegistrarIngresoCiudadanoAComercioUsecase with no constructor dependencies and
 * returns a Completable from call.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.usecase

import io.reactivex.Completable

class RegistrarIngresoCiudadanoAComercioUsecaseImpl : RegistrarIngresoCiudadanoAComercioUsecase {
    override fun call(ciudadanoId: Long, comercioId: Long): Completable {
        TODO("Not yet implemented")
    }
}
