/*
 * Declares the repository callers use for incident messages: an incident's messages as a stream of
 * lists, saving one message, and fetching one by server id.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.MensajexIncidente
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface MensajeXIncidenteRepository {
    fun getMensajesByIncident(incident: Incident): Observable<List<MensajexIncidente>>
    fun saveMensaje(mensajexIncidente: MensajexIncidente): Completable
    fun getMensajeByMensajeServerId(mjeServerId: Long): Single<MensajexIncidente>
}
