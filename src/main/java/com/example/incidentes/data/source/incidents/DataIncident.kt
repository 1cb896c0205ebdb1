/*
 * Carries one incident through the data layer; IncidentsLocalDataSourceImpl converts it to and
 * from IncidentEntity when storing or reading it.
 */
package com.example.incidentes.data.source.incidents

import com.example.incidentes.domain.model.Incident
import java.util.Date

/**
 * localId is null until insertIncident stores the record and copies in the generated id; serverId
 * may also be null.
 */
data class DataIncident(
	val localId: Long?,
	val serverId: Long?,
	val serviceArea: Long,
	val incidentType: Long,
	val direccion: String,
	val estado: Incident.Estado,
	val latitud: Double,
	val longitud: Double,
	val fechaAlta: Date,
	val observaciones: String,
	val localidad: String,
	val provincia: String,
	val pais: String,
	val zoneId: Long?,
	val noAgrupar: Boolean,
	val idCiudadanoIncidente: Long,
	val neighborhodId: Long? = null,
	val neighborhoodName: String,
	val imageURL1: String?,
	val imageURL2: String?,
	val identificadorId: Long?
)
