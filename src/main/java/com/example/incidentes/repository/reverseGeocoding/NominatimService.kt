/*
 * Turns a latitude and longitude into an Address by calling the repository with fixed query values
 * and mapping its reply, subscribing on the io scheduler.
 */
package com.example.incidentes.repository.reverseGeocoding

import com.example.incidentes.domain.model.Address
import com.example.incidentes.repository.NominatimRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class NominatimService(private val nominatimRepository: NominatimRepository){
    fun getAddress(lat: Double, lon: Double): Single<Address> {
        return nominatimRepository.getAddress(
            "contacto@mail.example",
            "json",
            "1",
            lat,
            lon,
            18
        ).map {
            // Each missing part becomes an empty string, so a reply without an address yields a
            // street of one space.
            val houseNumber = it.address?.houseNumber ?: ""
            Address(
                (it.address?.road ?: "") + " " + houseNumber,
                it.address?.city ?: "",
                it.address?.state ?: "",
                it.address?.country ?: ""
            )
        }.subscribeOn(Schedulers.io())
    }
}
