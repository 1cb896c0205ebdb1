/*
 * Fetches identifier types from a remote source for the municipio's associated user, saves each
 * one locally as it arrives, and then re-emits it. Lookup by incident type reuses that remote
 * path, while lookup by id reads only the local store. Work runs on the io scheduler from the
 * SchedulerProvider.
 */
package com.example.incidentes.repository

import com.example.core.SchedulerProvider
import com.example.incidentes.domain.model.IdentificadorTipo
import com.example.incidentes.domain.model.IncidentType
import com.example.incidentes.domain.model.Municipio
import io.reactivex.Maybe
import io.reactivex.Observable

class IdentificadorTipoRepositoryImpl(
    private val identificadorTipoRemoteDataSource: IdentificadorTipoRemoteDataSource,
    private val identificadorTipoLocalDataSource: IdentificadorTipoLocalDataSource,
    private val municipio: Municipio,
    private val schedulerProvider: SchedulerProvider
) : IdentificadorTipoRepository {

    override fun getAllTipoIdentificadores(): Observable<IdentificadorTipo> {
        return identificadorTipoRemoteDataSource.getTiposIncidentexIndentificador(municipio.idUsuarioAsociado)
                .flatMap {
                    // Each item is emitted only after its local save completes; if a save fails,
                    // the stream ends with that error.
                    identificadorTipoLocalDataSource.saveTipoIdentificador(it)
                            .andThen(Observable.just(it))
                }
                .subscribeOn(schedulerProvider.io())
    }

    override fun getTipoIdentificadorForTipoIncidente(incidentType: IncidentType): Observable<IdentificadorTipo> {
        // The filter runs on the client, so each call does a full remote fetch and re-save.
        return this.getAllTipoIdentificadores()
                .filter { it.incidentTypeId == incidentType.id }
    }

    override fun getTipoById(tipoId: Long) : Maybe<IdentificadorTipo> {
        return identificadorTipoLocalDataSource.getTipoIdentificadorById(tipoId)
                .subscribeOn(schedulerProvider.io())
    }
}
