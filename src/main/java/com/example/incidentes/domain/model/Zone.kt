package com.example.incidentes.domain.model

/**
 * Representa una zona.
 * @property id El identificador único de la zona.
 * @property descripcion La descripción de la zona.
 * @property ubicaciones La lista de ubicaciones que delimitan la zona.
 */
data class Zone(val id: Long, val descripcion: String, val ubicaciones: List<Geoposition>)
