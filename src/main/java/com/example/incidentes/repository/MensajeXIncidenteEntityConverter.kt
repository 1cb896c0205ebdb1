/*
 * Declares conversions of incident messages between the domain model and the stored entity in both
 * directions, and from the server DTO to the model only.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.MensajexIncidente
import com.example.incidentes.repository.dto.MensajeIncidenteDTO
import com.example.incidentes.repository.entitiy.MensajeXIncidenteEntity

interface MensajeXIncidenteEntityConverter {
    fun fromEntity(entity: MensajeXIncidenteEntity): MensajexIncidente
    fun toEntity(model: MensajexIncidente): MensajeXIncidenteEntity
    fun fromDTO(dto: MensajeIncidenteDTO): MensajexIncidente
}
