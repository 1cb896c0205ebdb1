package com.example.incidentes.domain.model

import java.io.Serializable

/**
 * Representa de forma sencilla un área de servicio.
 * @property id El identificador único del área de servicio.
 * @property descripcion La descripción del área de servicio.
 */
data class ServiceArea(val id: Long, val descripcion: String) : Serializable
