package com.example.incidentes.domain.model

import java.io.Serializable

/**
 * Representa un barrio.
 * @property id El identificador único del barrio.
 * @property descripcion La descripción del barrio.
 * @property ubicaciones Las ubicaciones que delimitan el barrio.
 */
data class Neighborhood(val id: Long, val descripcion: String, val ubicaciones: List<Geoposition>) : Serializable
