/*
 * Looks up a citizen's Comercio by handing the id straight to ComercioRepository, adding no logic
 * of its own.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.usecase

import com.example.andres.municiudadano.flavors.encuentrosocial.model.Comercio
import com.example.andres.municiudadano.flavors.encuentrosocial.repository.ComercioRepository

import io.reactivex.Maybe

class GetComercioUsecaseImpl(private val comercioRepository: ComercioRepository) : GetComercioUsecase {

    override fun call(ciudadanoId: Long): Maybe<Comercio> {
        // The second argument is a fixed constant sent on every call, so callers cannot choose it.
        return comercioRepository.getComercioByCiudadanoId(ciudadanoId, 5532)
    }
}
