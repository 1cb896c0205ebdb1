/*
 * Declares the Retrofit call for a municipio's neighbourhoods; the id fills the path, and the
 * reply arrives as a Single wrapped in RequestResponse.
 */
package com.example.incidentes.repository

import com.example.core.utils.RequestResponse
import com.example.incidentes.repository.dto.NeighborhoodDTO
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface NeighborhoodApiInterface {
    /**
     * The municipio's neighbourhoods with their boundaries.
     */
    @GET("barrios/municipio/{idMunicipio}")
    fun getBarrios(@Path("idMunicipio") idMunicipio: Long): Single<RequestResponse<List<NeighborhoodDTO>>>
}
