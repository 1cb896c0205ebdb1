/*
 * Works out whether a citizen has a Comercio by reusing the repository lookup that
 * GetComercioUsecaseImpl uses, with the same constant.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.usecase

import com.example.andres.municiudadano.flavors.encuentrosocial.repository.ComercioRepository

import io.reactivex.Single

class IsCiudadanoComerioUsecaseImpl(private val comercioRepository: ComercioRepository) : IsCiudadanoComerioUsecase {
    override fun call(ciudadanoId: Long): Single<Boolean> {
        return comercioRepository.getComercioByCiudadanoId(ciudadanoId, 5532)
                .map { true }
                .switchIfEmpty(Single.just(false))
    }
}
