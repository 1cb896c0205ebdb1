package com.example.incidentes.domain.model

/**
 * Dirección obtenida a partir de una posición.
 */
data class Address(val direccion: String, val localidad: String, val provincia: String, val pais: String)
