/*
 * Immutable record pairing a municipio's ids and associated user with its location, corner limits,
 * and neighborhoods flag.
 */
package com.example.incidentes.domain.model

import com.example.core.LatLng

/**
 * As a data class, equality compares all nine properties.
 */
data class Municipio(
    val idMunicipio: Long,
    val idProvincia: Long,
    val pais: String,
    val nombreUsuarioAsociado: String,
    val idUsuarioAsociado: Long,
    val municipioLocation: LatLng,
    val municipioLowerLeftLimit: LatLng,
    val municipioUpperRightLimit: LatLng,
    val moduleNeighborhoodsEnabled: Boolean
)
