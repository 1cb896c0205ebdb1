package com.example.incidentes.repository

import com.example.core.utils.RequestResponse
import com.example.incidentes.repository.dto.ServiceAreaDTO
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header

interface TipoIndentificadorApiInterface {
    /**
     * The service areas, read for the identifier types each incident type asks for.
     */
    @GET("areasServicio/ciudadano")
    fun getTiposIncidentexIndentificador(@Header("token") token: String): Single<RequestResponse<List<ServiceAreaDTO>>>
}
