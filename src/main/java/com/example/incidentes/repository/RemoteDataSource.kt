/*
 * Declares server-side access to incident messages: fetch by server id, stream an incident's
 * messages, and save one for a Long result.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.MensajexIncidente
import io.reactivex.Observable
import io.reactivex.Single

interface RemoteDataSource {
    fun getMensajeByMensajeServerId(mjeServerId: Long): Single<MensajexIncidente>
    fun getMensajeByIncident(incident: Incident): Observable<MensajexIncidente>
    fun saveMensaje(mensajexIncidente: MensajexIncidente): Single<Long>
}
