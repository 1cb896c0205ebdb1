package com.alvavik.data.source.dto.updateciudadano

/**
 * The profile fields the citizen can change.
 */
data class UpdateCiudadanoDTO(
    val nombre: String,
    val apellido: String,
    val telefono: String
)
