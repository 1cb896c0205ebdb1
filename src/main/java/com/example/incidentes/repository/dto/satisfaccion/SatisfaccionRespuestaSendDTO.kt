/*
 * Carries one survey response for sending, with optional score and remarks and a list of per-item
 * answers.
 */
package com.example.incidentes.repository.dto.satisfaccion

data class SatisfaccionRespuestaSendDTO(
    val ciudadanoId: Long,
    val encuestaId: Long,
    val incidenteId: Long,
    val observaciones: String?,
    val puntaje: Long?,
    val respuestasItems: List<RespuestasItem>,
    val resuelto: Boolean
){
    /**
     * One item's answer; unlike the outer remarks, these are non-null.
     */
    data class RespuestasItem(
        val itemEncuestaId: Long,
        val observaciones: String,
        val opcionEncuestaId: Long
    )
}
