/*
 * Serializable record with mutable fields that links an incident type to its service area id.
 */
package com.example.incidentes.domain.model

import java.io.Serializable

data class IncidentType(
    var id: Long,
    var serviceAreaId: Long,
    var descripcion: String,
) : Serializable
