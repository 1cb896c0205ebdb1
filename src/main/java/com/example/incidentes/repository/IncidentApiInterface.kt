/*
 * Declares the Retrofit endpoints for creating a citizen's incident as a multipart request,
 * reading one incident's state, and listing a citizen's incidents. Two of the three methods carry
 * WithMuniSessionToken; getIncidentState does not. Each method returns an RxJava Single, so a
 * request is made only on subscription.
 */
package com.example.incidentes.repository

import com.example.core.data.WithMuniSessionToken
import com.example.core.utils.RequestResponse
import com.example.incidentes.repository.dto.GetIncidentsByCiudadanoDTO
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface IncidentApiInterface {
    /**
     * Each field is sent as its own RequestBody part. Retrofit leaves a part out of the request
     * when its argument is null, which applies to the nullable id_zona, id_identificador and
     * imagenes. JvmSuppressWildcards keeps the Int response type from becoming a wildcard in the
     * Java signature that Retrofit reads.
     */
    @WithMuniSessionToken
    @Multipart
    @POST("ciudadano/incidentes")
    fun createIncident(
            @Part("area_servicio") areaServicioID: RequestBody,
            @Part("tipo_reclamo") tipoReclamoID: RequestBody,
            @Part("fecha_alta") fecha: RequestBody,
            @Part("latitud") latitud: RequestBody,
            @Part("longitud") longitud: RequestBody,
            @Part("creado_por") creadoPor: RequestBody,
            @Part("direccion") direccion: RequestBody,
            @Part("barrio") barrio: RequestBody,
            @Part("localidad") localidad: RequestBody,
            @Part("provincia") provincia: RequestBody,
            @Part("pais") pais: RequestBody,
            @Part("id_provincia") provinciaID: RequestBody,
            @Part("id_municipio") municipioID: RequestBody,
            @Part("id_zona") zonaID: RequestBody?,
            @Part("id_ciudadano") ciudadanoID: RequestBody,
            @Part("agrupar") agrupar: RequestBody,
            @Part("observacion") observacion: RequestBody,
            @Part("id_identificador") id_identificador: RequestBody?,
            @Part imagenes: Array<MultipartBody.Part>?
    ): Single<@JvmSuppressWildcards Int>

    /**
     * The ids go in the query string rather than a form body, and the state comes back as an Int
     * wrapped in RequestResponse.
     */
    @GET("movil/incidentes/estado")
    fun getIncidentState(
            @Query("id_incidente") id_incidente: Long,
            @Query("id_usuario") id_usuario_asociado: Long
    ): Single<RequestResponse<Int>>

    /**
     * The citizen's incidents with their current state.
     */
    @WithMuniSessionToken
    @GET("ciudadano/incidentes")
    fun getIncidentesByCiudadanoId(
            @Query("id_ciudadano") ciudadanoId: Long
    ): Single<RequestResponse<List<GetIncidentsByCiudadanoDTO>>>
}
