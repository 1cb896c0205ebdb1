/*
 * Translates messages between three shapes: stored entities, the domain model and server DTOs. The
 * Municipio passed in supplies the identities used to decide whether a message came from the
 * current user or the municipality. The mapping runs both ways: reading sets sender from a user id
 * or username, and writing sets the user id back from sender when none is held.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.MensajexIncidente
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.repository.dto.MensajeIncidenteDTO
import com.example.incidentes.repository.entitiy.MensajeXIncidenteEntity

import java.util.Date

class MensajeXIncidenteConverterImpl(val municipio: Municipio)  : MensajeXIncidenteEntityConverter{

    override fun fromEntity(entity: MensajeXIncidenteEntity): MensajexIncidente {
        // Sender is USUARIO_ACTUAL only if creatorUserId is non-null and equals idUsuarioAsociado;
        // otherwise MUNICIPIO. The last argument is true exactly when the entity has a serverId.
        val mensaje = MensajexIncidente(entity.id, entity.serverId,entity.contenido,entity.incidentId, entity.date, entity.imagen,
            if (entity.creatorUserId == null || entity.creatorUserId != municipio.idUsuarioAsociado)
                MensajexIncidente.Sender.MUNICIPIO
            else
                MensajexIncidente.Sender.USUARIO_ACTUAL,  entity.serverId != null)
        mensaje.senderUserId = entity.creatorUserId
        return mensaje
    }

    override fun toEntity(model: MensajexIncidente): MensajeXIncidenteEntity {
        // With no stored senderUserId, the id is derived from sender: idProvincia for MUNICIPIO,
        // idUsuarioAsociado for USUARIO_ACTUAL.
        val senderId = if (model.senderUserId == null) {
            when(model.sender) {
                MensajexIncidente.Sender.MUNICIPIO -> municipio.idProvincia
                MensajexIncidente.Sender.USUARIO_ACTUAL -> municipio.idUsuarioAsociado
            }
        } else {
            model.senderUserId!!
        }
        return MensajeXIncidenteEntity(model.localId, model.serverId, model.contenido, model.incidentId, model.imagen, model.date, senderId)
    }

    override fun fromDTO(dto: MensajeIncidenteDTO): MensajexIncidente {
        // The username comparison ignores case, so "ABC" and "abc" both give USUARIO_ACTUAL.
        val mensaje = MensajexIncidente(sender = if (dto.username.lowercase() == municipio.nombreUsuarioAsociado.lowercase()) {
            MensajexIncidente.Sender.USUARIO_ACTUAL
        } else {
            MensajexIncidente.Sender.MUNICIPIO
        }, serverId = dto.id, contenido = dto.mensaje, incidentId = dto.incidenteId,
            date = Date(dto.fechaAlta), imagen = dto.nombreAdjunto, estaEnviado = false, localId = null)
        if (mensaje.sender == MensajexIncidente.Sender.USUARIO_ACTUAL) {
            mensaje.senderUserId = municipio.idUsuarioAsociado
        } else mensaje.senderUserId = municipio.idMunicipio
        return mensaje
    }

}
