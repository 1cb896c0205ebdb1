/*
 * Declares device-side storage of incident messages: lookup by local or server id, streaming the
 * messages of an incident, and saving one message for a Long result.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.MensajexIncidente
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface LocalDataSource {
    fun getMensajeByLocalId(localId: Long): Single<MensajexIncidente>
    /**
     * Maybe lets the lookup by server id complete empty, while the lookup by local id is a Single.
     */
    fun getMensajeByServerId(serverId: Long): Maybe<MensajexIncidente>
    fun getMensajeByIncident(incident: Incident): Observable<MensajexIncidente>
    fun saveMensaje(mensajexIncidente: MensajexIncidente): Single<Long>
}
