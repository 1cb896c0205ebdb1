package com.example.incidentes.repository.dto.satisfaccion

/**
 * The satisfaction survey of an incident: its items, each with the options to choose from.
 */
data class SatisfaccionDTO(
    val id: Long,
    val descripcion: String?,
    val tematicaDescripcion: String?,
    val items: List<ItemDTO>
) {
    data class ItemDTO(
        val id: Long,
        val texto: String,
        val paraNoResuelto: Boolean,
        val paraResuelto: Boolean,
        val opciones: List<OpcionDTO>
    )

    data class OpcionDTO(val id: Long, val descripcion: String)
}
