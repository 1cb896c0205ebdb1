/*
 * Serializable answer option for a survey question: an id plus display text.
 */
package com.example.incidentes.domain.model.satisfaccion

import java.io.Serializable

data class EncuestaItemRespuesta(
    val id: Long,
    val descripcion: String,
) : Serializable
