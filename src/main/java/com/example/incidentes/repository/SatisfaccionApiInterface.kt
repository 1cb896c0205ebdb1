package com.example.incidentes.repository

import com.example.core.data.WithMuniSessionToken
import com.example.core.utils.RequestResponse
import com.example.incidentes.repository.dto.satisfaccion.SatisfaccionDTO
import com.example.incidentes.repository.dto.satisfaccion.SatisfaccionRespuestaSendDTO
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SatisfaccionApiInterface {
    /**
     * The satisfaction survey for a finished incident; a null result means there is none.
     */
    @WithMuniSessionToken
    @GET("encuestas/incidente/{incidenteId}")
    fun getEncuesta(@Path("incidenteId") incidenteServerId: Long): Single<RequestResponse<SatisfaccionDTO>>

    /**
     * A non-empty exception in the answer means the server refused it.
     */
    @WithMuniSessionToken
    @POST("encuestas/respuestas")
    fun responderEncuesta(@Body respuesta: SatisfaccionRespuestaSendDTO): Single<RequestResponse<Any>>
}
