/*
 * Defines the contract for looking up a citizen's Comercio by citizen id, returned as an RxJava
 * Maybe.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.usecase

import com.example.andres.municiudadano.flavors.encuentrosocial.model.Comercio

import io.reactivex.Maybe

interface GetComercioUsecase {
    fun call(ciudadanoId: Long): Maybe<Comercio>
}
