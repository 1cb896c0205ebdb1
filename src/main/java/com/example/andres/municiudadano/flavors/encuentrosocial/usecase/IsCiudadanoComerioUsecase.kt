/*
 * Defines a check whose Single tells whether a citizen id has a Comercio.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.usecase

import io.reactivex.Single

interface IsCiudadanoComerioUsecase {
    fun call(ciudadanoId: Long): Single<Boolean>
}
