/*
 * Models a citizen's suggestion with its optional reply; it counts as sent once the server has
 * assigned it an id, and localId plays no part.
 */
package com.alvavik.domain.model

import java.util.Date

data class Sugerencia (
    val localId: Long?,
    val serverId: Long?,
    val fechaAlta: Date,
    val ciudadanoId: Long,
    val descripcion: String,
    val respuesta: SugerenciaRespuesta?
){

    fun estaEnviado(): Boolean {return serverId!=null}

    data class SugerenciaRespuesta(
        val isSuggestionResponseRead: Boolean,
        val respuesta: String,
        val fechaRespuesta: Date
    )
}
