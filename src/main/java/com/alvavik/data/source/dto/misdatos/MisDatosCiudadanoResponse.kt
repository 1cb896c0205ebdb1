package com.alvavik.data.source.dto.misdatos

/**
 * The signed-in citizen's data, as the server keeps it.
 */
data class MisDatosCiudadanoResponse(
    val id: Long,
    val apellido: String,
    val nombre: String,
    val dni: String?,
    val barrioTipificadoId: Long?,
    val telefono: String?,
    val email: String
)
