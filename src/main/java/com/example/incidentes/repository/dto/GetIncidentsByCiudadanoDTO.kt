package com.example.incidentes.repository.dto

/**
 * An incident of the citizen as the server lists it; fechaAlta is epoch milliseconds.
 */
data class GetIncidentsByCiudadanoDTO(
    val idIncidente: Long,
    val idTipoIncidente: Long,
    val idAreaServicio: Long,
    val idEstado: Long,
    val latitud: Double,
    val longitud: Double,
    val fechaAlta: Long,
    val idZona: Long?,
    val barrio: String,
    val idBarrio: Long?,
    val direccion: String,
    val observaciones: String,
    val localidad: String,
    val provincia: String,
    val pais: String,
    val imagenes: List<String>,
    val idIdentificador: Long?
)
