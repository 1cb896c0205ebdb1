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
    enum class Sender {
        USUARIO_ACTUAL,
        MUNICIPIO;

        /**
         * Each enum constant is a single instance, so every message with this sender shares this
         * value.
         */
        var senderUserId: Long? = null
    }
}
