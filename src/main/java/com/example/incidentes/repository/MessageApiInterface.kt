/*
 * Retrofit endpoints for incident messages: a multipart create that returns the new server id, and
 * reads of one message or of an incident's messages by server ids. Every method carries the
 * `WithMuniSessionToken` marker.
 */
package com.example.incidentes.repository

import com.example.core.data.WithMuniSessionToken
import com.example.incidentes.repository.dto.MensajeIncidenteDTO

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface MessageApiInterface {

    /**
     * Each field goes as its own part named in its annotation; Retrofit leaves out a null image
     * part.
     */
    @WithMuniSessionToken
    @Multipart
    @POST("mensaje/movil")
    fun createMessage(
        @Part("fecha") date: RequestBody,
        @Part("id_tipo_mje") messageTypeID: RequestBody,
        @Part("id_usuario") userID: RequestBody,
        @Part("id_municipio") municipalityID: RequestBody,
        @Part("id_provincia") provinceID: RequestBody,
        @Part("id_tipo_entidad_mje") entityTypeID: RequestBody,
        @Part("id_entidad_mje") entityID: RequestBody,
        @Part("texto") text: RequestBody,
        @Part image: MultipartBody.Part?
    ): Single<Long>

    @WithMuniSessionToken
    @GET("mensaje/movil/{serverId}")
    fun getMessageByServerId(@Path("serverId") serverMessageId: Long): Single<MensajeIncidenteDTO>

    /**
     * Takes the server id of the incident, not a local one.
     */
    @WithMuniSessionToken
    @GET("mensaje/movil/incidente/{incidentId}")
    fun getMessagesByIncidentId(@Path("incidentId") serverIncidentId: Long): Single<List<MensajeIncidenteDTO>>
}
