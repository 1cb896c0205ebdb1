package com.alvavik.data.source.dto.registrarciudadano

/**
 * A citizen's detail, read with the token just issued at registration.
 */
data class DetalleCiudadanoDTO(
    val id: Long,
    val nombre: String,
    val apellido: String,
    val dni: String?,
    val telefono: String?,
    val email: String
)
