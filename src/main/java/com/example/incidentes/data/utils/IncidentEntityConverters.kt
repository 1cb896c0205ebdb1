/*
 * Copies an incident field by field between the stored IncidentEntity and DataIncident, renaming
 * the service area and incident type ids and storing estado as its id. A new field must be added
 * to both functions, or it is lost on a round trip.
 */
package com.example.incidentes.data.utils

import com.example.incidentes.data.source.incidents.DataIncident
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.repository.entitiy.IncidentEntity

fun IncidentEntity.toData(): DataIncident = DataIncident(
    localId = localId,
    serverId = serverId,
    serviceArea = serviceAreaId,
    incidentType = incidentTypeId,
    direccion = direccion,
    estado = Incident.Estado.fromId(idEstado),
    latitud = latitud,
    longitud = longitud,
    fechaAlta = fechaAlta,
    observaciones = observaciones,
    localidad = localidad,
    provincia = provincia,
    pais = pais,
    zoneId = zoneId,
    noAgrupar = noAgrupar,
    idCiudadanoIncidente = idCiudadanoIncidente,
    neighborhodId = neighborhodId,
    neighborhoodName = neighborhoodName,
    imageURL1 = imageURL1,
    imageURL2 = imageURL2,
    identificadorId = identificadorId
)

fun DataIncident.toEntity(): IncidentEntity {
    // Inside apply, this is the new entity, so without this alias the same-named properties below
    // would copy the entity onto itself.
    val dataIncident = this
    return IncidentEntity().apply {
        localId = dataIncident.localId
        serverId = dataIncident.serverId
        serviceAreaId = dataIncident.serviceArea
        incidentTypeId = dataIncident.incidentType
        direccion = dataIncident.direccion
        // Stored as its id and read back through Incident.Estado.fromId in toData.
        idEstado = dataIncident.estado.id
        latitud = dataIncident.latitud
        longitud = dataIncident.longitud
        fechaAlta = dataIncident.fechaAlta
        observaciones = dataIncident.observaciones
        localidad = dataIncident.localidad
        provincia = dataIncident.provincia
        pais = dataIncident.pais
        zoneId = dataIncident.zoneId
        noAgrupar = dataIncident.noAgrupar
        idCiudadanoIncidente = dataIncident.idCiudadanoIncidente
        neighborhodId = dataIncident.neighborhodId
        neighborhoodName = dataIncident.neighborhoodName
        imageURL1 = dataIncident.imageURL1
        imageURL2 = dataIncident.imageURL2
        identificadorId = dataIncident.identificadorId
    }
}
