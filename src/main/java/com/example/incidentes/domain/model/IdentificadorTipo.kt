package com.example.incidentes.domain.model

/**
 * Tipo de identificador, ligado al tipo de incidente que lo pide.
 */
data class IdentificadorTipo(val id: Long, val descripcion: String, val incidentTypeId: Long)
