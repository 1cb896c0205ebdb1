/*
 * Retrofit declaration of the GET request for identifiers near a latitude and longitude within a
 * radius, filtered by identifier type and user id; the call carries the municipal session token
 * annotation and yields one wrapped list.
 */
package com.example.incidentes.repository

import com.example.core.data.WithMuniSessionToken
import com.example.core.utils.RequestResponse
import com.example.incidentes.repository.dto.IdentifierDTO
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface IdentificadorApiInterface {
    @WithMuniSessionToken
    @GET("identificadores/cercanos/movil")
    fun getIdentificadores(
        @Query("tipoIdentificadorId") tipoIdentificadorId: Long,
        @Query("latitud") latitud: Double,
        @Query("longitud") longitud: Double,
        @Query("radio") radio: Long,
        @Query("idUsuario") idUsuario: Long
    ): Single<RequestResponse<List<IdentifierDTO>>>
}
