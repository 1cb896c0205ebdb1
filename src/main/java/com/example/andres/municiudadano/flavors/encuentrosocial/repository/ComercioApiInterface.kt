/*
 * Declares the Retrofit call that loads the comercio records tied to a ciudadano, along with the
 * nested DTOs that its JSON response is mapped into.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.repository

import com.example.core.data.WithMuniSessionToken
import com.example.core.utils.RequestResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface ComercioApiInterface {

    /**
     * Sends idCiudadano as a query parameter and the optional associated user id as the idUsuario
     * header, which Retrofit leaves out when it is null. The wrapped list may be empty.
     */
    @WithMuniSessionToken
    @GET("comercios/movil")
    fun getComercioByCiudadanoId(@Query("idCiudadano") idCiudadano: Long, @Header("idUsuario") idUsuarioAsociado: Long?): Single<RequestResponse<List<ComercioReponseDTO>>>

    data class ComercioReponseDTO(
        val identificadorDTO: CoordenadasIdentificadorDTO,
        val idCiudadano: Long
    ){
        data class CoordenadasIdentificadorDTO(
            val idIdentificador: Long,
            val descripcionIdentificadorTipo: String,
            val descripcion: String,
            val direccion: String?,
            val idIdentificadorTipo: Long,
            val geolocalizaciones: List<GeolocalizacionesDTO>
        ){
            data class GeolocalizacionesDTO(
                val id: Long,
                val latitud: Double,
                val longitud: Double
            )
        }
    }
}
