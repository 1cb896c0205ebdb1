package com.example.andres.municiudadano.conectividad.suggestion

import com.example.core.data.WithMuniSessionToken
import com.example.core.utils.RequestResponse
import io.reactivex.Single
import retrofit2.http.GET

interface SuggestionApiInterface {
    /**
     * The suggestions of the citizen of the session, with the municipality's answers.
     */
    @WithMuniSessionToken
    @GET("sugerencias")
    fun getSuggestions(): Single<RequestResponse<List<SuggestionDTO>>>
}

/** fechaAlta in milliseconds; respuesta null while the municipality has not answered. */
class SuggestionDTO(val id: Long, val idCiudadano: Long, val descripcion: String, val fechaAlta: Long, val respuesta: String?)
