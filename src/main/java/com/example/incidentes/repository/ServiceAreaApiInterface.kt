package com.example.incidentes.repository

import com.example.core.utils.RequestResponse
import com.example.incidentes.repository.dto.ServiceAreaDTO
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header

interface ServiceAreaApiInterface {
    /**
     * The municipio's service areas with their incident types; token is the municipio's token.
     */
    @GET("areasServicio/ciudadano")
    fun getServiceAreas(@Header("token") token: String): Single<RequestResponse<List<ServiceAreaDTO>>>
}
