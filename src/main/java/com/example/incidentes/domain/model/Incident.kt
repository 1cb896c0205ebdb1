/*
 * Immutable, Serializable record of one incident report: location, classification, state, up to
 * two photo URLs and a sent flag, with separate local and server ids. The nested Estado enum turns
 * numeric state ids into labels, and getImages collects the photos that are present.
 */
package com.example.incidentes.domain.model

import java.io.Serializable
import java.util.Date

data class Incident(
    val localId: Long?,
    val serverId: Long?,
    val serviceArea: ServiceArea,
    val incidentType: IncidentType,
    val direccion: String,
    val estado: Estado,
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
    val estaEnviado: Boolean,
    val identificadorId: Long?
) : Serializable{

    /**
     * Ids are 5 to 10 plus negative -99, -105 and -500; CUMPLIDO and CUMPLIDO2 share the label
     * "Cumplido", so descr cannot identify a state.
     */
    enum class Estado(val id: Long, val descr: String) {
        RECIBIDO(id = 5, "Recibido"),
        EN_PROCESO(id = 6, "En proceso"),
        CUMPLIDO(id = 7, "Cumplido"),
        CANCELADO(id = 8, "Cancelado"),
        EN_PROCESO2(id = 9, "En Proceso"),
        CUMPLIDO2(id = 10, "Cumplido"),
        NO_ENVIADO(id = -99, "No enviado"),
        ENVIANDO(id = -105, "Enviando"),
        DESCONOCIDO(id = -500, "Desconocido");

        companion object {
            // Looks up a state by its id; unknown ids map to DESCONOCIDO
            fun fromId(estadoId: Long): Estado {
                // Starting from the fallback means fromId(42) returns DESCONOCIDO, while fromId(7)
                // returns CUMPLIDO.
                var res: Estado = DESCONOCIDO
                // The loop never breaks, so a repeated id would resolve to the last entry.
                for (e in entries) {
                    if (e.id == estadoId)
                        res = e
                }
                return res
            }
        }
    }

    /**
     * Builds a new list on each call, in slot order; with only imageURL2 set it has one element,
     * and with neither it is empty.
     */
    fun getImages(): MutableList<String> {
        val res: MutableList<String> = mutableListOf()
        if (imageURL1 != null) res.add(imageURL1)
        if (imageURL2 != null) res.add(imageURL2)
        return res
    }

}
