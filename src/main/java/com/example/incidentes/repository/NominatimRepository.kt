/*
 * Thin wrapper over NominatimApiInterface that forwards the reverse-geocoding arguments unchanged
 * and subscribes on the RxJava io scheduler.
 */
package com.example.incidentes.repository

import com.example.incidentes.repository.dto.NominatimDTO

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class NominatimRepository(
    private val apiInterface: NominatimApiInterface
) {
    /**
     * This uses Schedulers.io() directly rather than an injected scheduler provider.
     */
    fun getAddress(
        email: String,
        format: String,
        addressdetails: String,
        latitud: Double,
        longitud: Double,
        zoom: Int
    ): Single<NominatimDTO> = apiInterface.getAddress(email, format, addressdetails, latitud, longitud, zoom)
        .subscribeOn(Schedulers.io())
}
