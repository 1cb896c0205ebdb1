/*
 * Declares the call that fetches the COVID sworn declarations recorded for one comercio
 * identificador.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.repository

import com.example.andres.municiudadano.flavors.encuentrosocial.repository.dto.DdjjDTO
import com.example.core.data.WithMuniSessionToken
import com.example.core.utils.RequestResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface DeclaracionJuradaApiInterface {


    /**
     * The owner's ciudadano id goes in a header and the identificador id goes in the path. The
     * date bounds are query strings, and null ones are left out.
     */
    @WithMuniSessionToken
    @GET("comercios/{idenfiticadorId}/declaracion-jurada-covid")
    fun getDdjj(@Header("propietarioId") idCiudadanoComerciante: Long, @Path("idenfiticadorId") idIdentificadorComercio: Long, @Query("fechaAltaDesde") fechaIngresoAComercioDesde: String?, @Query("fechaAltaHasta") fechaIngresoAComercioHasta: String?): Single<RequestResponse<List<DdjjDTO>>>
}
