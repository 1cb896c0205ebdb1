/*
 * Declares the server calls for satisfaction surveys: fetching an incident's survey for a citizen
 * and municipio, and sending that citizen's answer.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.satisfaccion.EncuestaItem
import com.example.incidentes.domain.model.satisfaccion.EncuestaItemRespuesta
import com.example.incidentes.domain.model.satisfaccion.Satisfaccion
import io.reactivex.Completable
import io.reactivex.Single

interface SatisfaccionRemoteDataSource {
    fun getSatisfaccion(incidenteServerId: Long, idCiudadano: Long, idMunicipio: Long): Single<Satisfaccion>
    /**
     * The answer carries whether the incident was resolved, an optional score and optional
     * remarks, and a map from each survey item to its chosen answer.
     */
    fun saveSatisfaccion(
        idCiudadano: Long,
        encuestaId: Long,
        incidentServerId: Long,
        resuelto: Boolean,
        puntaje: Long?,
        observaciones: String?,
        respuestaItems: Map<EncuestaItem, EncuestaItemRespuesta>,
    ): Completable
}
