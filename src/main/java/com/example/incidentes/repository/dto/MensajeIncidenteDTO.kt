/*
 * Mutable holder for one incident message, with its username and attachment name.
 */
package com.example.incidentes.repository.dto

data class MensajeIncidenteDTO(
    var id: Long,
    var mensaje: String,
    var fechaAlta: Long,

    var incidenteId: Long,
    var username: String,
    var nombreAdjunto: String
)
