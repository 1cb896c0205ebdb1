/*
 * Converts stored message entities to domain messages and persists domain messages through the
 * DAO, exposing each operation as an Rx stream. Reads by local id, by server id and by incident
 * map DAO entities through the converter. Saves go through saveMensaje, which picks insert or
 * update from the model's localId and serverId. Both saveMensaje and the server-id read use
 * getMessageByServerId, so they share its lookup.
 */
package com.example.incidentes.repository

import com.example.core.errors.CacheException
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.MensajexIncidente

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

internal class LocalDataSourceImpl(
    private val converter: MensajeXIncidenteEntityConverter,
    private val mensajeEntityDao: MensajeXIncidenteDao
) : LocalDataSource {

    /**
     * An empty Maybe becomes a CacheException error, so subscribers get either a message or a
     * failure, never empty completion.
     */
    override fun getMensajeByLocalId(localId: Long): Single<MensajexIncidente> =
        mensajeEntityDao.getMessage(localId)
            .switchIfEmpty(Single.error(CacheException("No existe mensaje con $localId")))
            .map { converter.fromEntity(it) }

    override fun getMensajeByServerId(serverId: Long): Maybe<MensajexIncidente> =
        mensajeEntityDao.getMessageByServerId(serverId).map { converter.fromEntity(it) }

    override fun getMensajeByIncident(incident: Incident): Observable<MensajexIncidente> =
        mensajeEntityDao.getAll().filter { m -> m.incidentId == incident.serverId }.map { converter.fromEntity(it) }

    override fun saveMensaje(mensajexIncidente: MensajexIncidente): Single<Long> {
        // Deferring means the conversion and the blocking lookup run at subscription, on the
        // subscriber's thread, not when saveMensaje is called.
        return Single.defer {
            val mensaje = converter.toEntity(mensajexIncidente)
            return@defer if (mensajexIncidente.localId == null && mensajexIncidente.serverId == null) {
                // Neither stored locally nor received from the server
                mensajeEntityDao.insert(mensaje)
            } else if (mensajexIncidente.localId == null && mensajexIncidente.serverId != null) {
                // Comes from the server: reuse the local row if one already exists
                val mjeExistente = mensajeEntityDao.getMessageByServerId(mensajexIncidente.serverId).blockingGet()
                if (mjeExistente != null) {
                    // Copying the existing row's id makes the update target that row, so a message
                    // fetched twice keeps one row.
                    mensaje.id = mjeExistente.id
                    mensajeEntityDao.update(mensaje)
                } else {
                    mensajeEntityDao.insert(mensaje)
                }

            } else {
                // Already stored locally, just update it
                mensajeEntityDao.update(mensaje)
            }
        }
    }
}
