/*
 * Converts suggestions in both directions between the Suggestion model and the domain Sugerencia.
 * The two functions are not exact inverses: reading an answer without a date stamps the current
 * time, and writing derives the sent flag from the domain object.
 */
package com.alvavik.data.utils

import com.example.andres.municiudadano.model.Suggestion
import com.alvavik.domain.model.Sugerencia
import java.util.Date

fun suggestionToSugerencia(suggestion: Suggestion): Sugerencia {
    // A response object exists only when response text exists; a missing date becomes the current
    // time, and the read flag is the stored one.
    val respuesta: Sugerencia.SugerenciaRespuesta? = suggestion.respuesta?.let {
        Sugerencia.SugerenciaRespuesta(
                respuesta = it,
                fechaRespuesta = suggestion.fechaRespuesta ?: Date(),
                isSuggestionResponseRead = suggestion.isSuggestionResponseRead
        )
    }

    return Sugerencia(
            localId = suggestion.id,
            serverId = suggestion.serverId,
            fechaAlta = suggestion.fechaAlta,
            ciudadanoId =  suggestion.ciudadanoId,
            descripcion = suggestion.descripcion,
            respuesta = respuesta
    )
}

/**
 * Arguments are positional, so their order must match the Suggestion constructor. With no
 * response, the date and text go in as null and the read flag as false.
 */
fun sugerenciaToSuggestion(sugerencia: Sugerencia): Suggestion =
        Suggestion(
                sugerencia.localId,
                sugerencia.serverId,
                sugerencia.fechaAlta,
                sugerencia.ciudadanoId,
                sugerencia.descripcion,
                sugerencia.respuesta?.fechaRespuesta,
                sugerencia.respuesta?.isSuggestionResponseRead ?: false,
                sugerencia.estaEnviado(),
                sugerencia.respuesta?.respuesta
        )
