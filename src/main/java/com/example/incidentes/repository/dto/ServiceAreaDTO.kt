package com.example.incidentes.repository.dto

/**
 * A service area with its incident types, and for each type the identifier types it asks for.
 */
data class ServiceAreaDTO(
    val areaId: Long,
    val areaDescripcion: String,
    val tipos: List<TipoDTO>
) {
    data class TipoDTO(
        val id: Long,
        val descripcion: String,
        val tiposIdentificadorDTO: List<TipoIdentificadorDTO>?
    )

    data class TipoIdentificadorDTO(val id: Long, val descripcion: String)
}
