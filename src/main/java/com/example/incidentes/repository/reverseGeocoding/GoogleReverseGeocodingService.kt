/*
 * Turns a street text into coordinates, searching only inside the bounding box of the municipality
 * given at construction.
 */
package com.example.incidentes.repository.reverseGeocoding

import android.content.Context
import android.location.Geocoder
import com.example.core.LatLng
import com.example.incidentes.domain.model.Municipio
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

class GoogleReverseGeocodingService(private val municipio: Municipio) {
    fun getAddress(street: String , ctx: Context): Maybe<LatLng> {
        val geocoder = Geocoder(ctx)
        // defer delays the blocking Geocoder lookup until subscription, where it runs on the io
        // scheduler; an exception thrown by the lookup reaches subscribers as onError.
        return Maybe.defer{
            val addresses = geocoder.getFromLocationName(street, 1,
                municipio.municipioLowerLeftLimit.latitude, municipio.municipioLowerLeftLimit.longitude,
                municipio.municipioUpperRightLimit.latitude, municipio.municipioUpperRightLimit.longitude)
            // At most one result is requested; no match gives an empty Maybe, not an error.
            if (addresses.size>0){
                val googleaddress = addresses[0];
                Maybe.just(LatLng(googleaddress.latitude,googleaddress.longitude))
            }else{
                Maybe.empty<LatLng>()
            }

        }.subscribeOn(Schedulers.io())
    }
}
