/*
 * Declares the Retrofit reverse-geocoding call, which turns a latitude/longitude pair and a zoom
 * level into a single address result.
 */
package com.example.incidentes.repository

import com.example.incidentes.repository.dto.NominatimDTO

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Every argument is sent unchanged as a query parameter, and the caller supplies the format and
 * address-detail flags as strings.
 */
interface NominatimApiInterface {

    // Relative to the API base (ServerSettings.apiUrl): resolves to ServerSettings.serverUrl + "nominatim/reverse".
    @GET("../nominatim/reverse")
    fun getAddress(
        @Query("email") email: String,
        @Query("format") format: String,
        @Query("addressdetails") addressdetails: String,
        @Query("lat") latitud: Double,
        @Query("lon") longitud: Double,
        @Query("zoom") zoom: Int
    ): Single<NominatimDTO>
}
