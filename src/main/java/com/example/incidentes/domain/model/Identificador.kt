package com.example.incidentes.domain.model

import com.example.core.LatLng
import java.io.Serializable

/**
 * Un identificador (hotel, comercio, ...) de un tipo dado, ubicado en position.
 * Serializable because it is kept inside a Comercio stored with Paper.
 */
data class Identificador(
    val id: Long,
    val descripcion: String,
    val direccion: String?,
    val idIdentificadorTipo: Long,
    val position: LatLng
) : Serializable
