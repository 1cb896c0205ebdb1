package com.example.incidentes.domain.model

import java.util.Date

data class MensajexIncidente (
    val localId: Long?,
    val serverId: Long?,
    val contenido:String,
    val incidentId: Long,
    val date: Date,
    val imagen: String?,
    val sender: Sender,
    val estaEnviado: Boolean
){
    /**
     * The sender's user id, kept per message (copy does not carry it over).
     */
    var senderUserId: Long? = null

    enum class Sender {
        USUARIO_ACTUAL,
        MUNICIPIO
    }
}
