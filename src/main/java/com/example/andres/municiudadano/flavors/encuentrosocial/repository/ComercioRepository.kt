/*
 * Contract for finding the comercio that belongs to a ciudadano and for persisting one, both
 * returned as Rx types that run when subscribed.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.repository

import com.example.andres.municiudadano.flavors.encuentrosocial.model.Comercio
import io.reactivex.Completable
import io.reactivex.Maybe

interface ComercioRepository {
    fun getComercioByCiudadanoId(ciudadanoId: Long, usuarioAsociadoId: Long): Maybe<Comercio>
    fun saveComercio(comercio: Comercio): Completable
}
