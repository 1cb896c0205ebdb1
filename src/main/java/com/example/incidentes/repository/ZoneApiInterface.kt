package com.example.incidentes.repository

import com.example.core.utils.RequestResponse
import com.example.incidentes.repository.dto.ZonaDTO
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header

interface ZoneApiInterface {
    /**
     * The municipio's zones with their boundaries; token is the municipio's token.
     */
    @GET("zonas/ciudadano")
    fun getZones(@Header("token") token: String): Single<RequestResponse<List<ZonaDTO>>>
}
