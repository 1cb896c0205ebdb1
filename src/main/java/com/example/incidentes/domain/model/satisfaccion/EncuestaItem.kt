/*
 * Serializable survey question whose two flags mark which resolution outcome it applies to.
 */
package com.example.incidentes.domain.model.satisfaccion

import java.io.Serializable

data class EncuestaItem(
    val id: Long,
    val texto: String,

    val paraNoResuelto: Boolean,
    val paraResuelto: Boolean,

    val opciones: List<EncuestaItemRespuesta>,
) : Serializable
