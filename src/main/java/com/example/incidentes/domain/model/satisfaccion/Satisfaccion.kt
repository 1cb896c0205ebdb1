/*
 * Serializable satisfaction survey for one incident, mapping each question to its chosen answer,
 * which stays null until answered.
 */
package com.example.incidentes.domain.model.satisfaccion

import java.io.Serializable

data class Satisfaccion(
    val satisfaccionId: Long,

    val incidentServerId: Long,

    val estaResuelto: Boolean?,

    val descripcion: String,

    val observaciones: String?,

    val tematicaDescripcion: String,

    val items: Map<EncuestaItem, EncuestaItemRespuesta?>
) : Serializable {



    /**
     * Requires a resolution value and no null answer; an empty map passes the second check.
     */
    fun isAnswered(): Boolean = estaResuelto != null && items.values.all { it != null }


    fun getItemsForResuelto(): List<EncuestaItem> {
        return items.filterKeys { it.paraResuelto }.keys.toList()
    }


    /**
     * An item with both flags set appears here and in the resolved list.
     */
    fun getItemsForNoResuelto(): List<EncuestaItem> {
        return items.filterKeys { it.paraNoResuelto }.keys.toList()
    }
}
