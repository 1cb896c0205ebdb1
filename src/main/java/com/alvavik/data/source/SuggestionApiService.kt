package com.alvavik.data.source

import com.alvavik.data.source.dto.registrarsugerencia.RegistroSugerenciaDTO
import com.example.core.utils.RequestResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface SuggestionApiService {
    /**
     * The result is the suggestion's id on the server.
     */
    @POST("sugerencias")
    fun registerSuggestion(@Body registroSugerenciaDTO: RegistroSugerenciaDTO): Single<RequestResponse<Long>>
}
