/*
 * Combines a local and a remote incident source, with work subscribed on the io scheduler. Listing
 * mirrors remote incidents into local storage and adds local ones that have no server id yet.
 * Saving stores locally first, then pushes to the remote and writes the returned server id back. A
 * null serverId marks an incident not yet on the server, and a null localId marks one not yet
 * stored locally.
 */
package com.example.incidentes.data.repository

import com.example.core.SchedulerProvider
import com.example.core.errors.repoError
import com.example.incidentes.data.source.incidents.DataIncident
import com.example.incidentes.data.source.incidents.IncidentsLocalDataSource
import com.example.incidentes.data.source.incidents.IncidentsRemoteDataSource
import com.example.incidentes.domain.repository.IncidentRepositoryv2
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

class IncidentRepositoryV2Impl(
    private val incidentsLocalDataSource: IncidentsLocalDataSource,
    private val incidentsRemoteDataSource: IncidentsRemoteDataSource,
    private val schedulerProvider: SchedulerProvider
) : IncidentRepositoryv2 {

    override fun getAllIncidents(ciudadanoId: Long): Observable<DataIncident> {
        // Remote incidents are upserted locally by server id; any error, even a missing server id,
        // falls back to the full local list. The items are held until the whole list is ready, so
        // an error after some of them does not repeat those in the fallback.
        return incidentsRemoteDataSource.getAllIncidentesByCiudadanoId(ciudadanoId)
            .flatMapSingle { serverIncident ->
                incidentsLocalDataSource.getIncidentByServerId(
                    serverIncident.serverId ?: repoError("Server Id no puede ser nulo")
                ).flatMap { localExistingIncident ->
                    val updatedServerIncidente =
                        serverIncident.copy(localId = localExistingIncident.localId)
                    // The copied localId makes this update overwrite the existing local row
                    // instead of adding a second one.
                    incidentsLocalDataSource.updateIncident(updatedServerIncidente)
                        .andThen(Maybe.just(updatedServerIncidente))
                }.switchIfEmpty(Single.defer {
                    // Deferred so the insert is only built and run when the server id lookup finds
                    // no local row.
                    incidentsLocalDataSource.insertIncident(serverIncident)
                })
            }.mergeWith(Observable.defer {
                // Local incidents that have no server id yet
                incidentsLocalDataSource.getAllIncidents().filter {
                    // Rows with a server id were already emitted by the remote branch, so keeping
                    // them here would list them twice.
                    it.serverId == null
                }
            }).toList().flattenAsObservable { it }.onErrorResumeNext(Observable.defer {
                // The fallback is the unfiltered local list, so already synced rows may come back
                // with their last stored values.
                incidentsLocalDataSource.getAllIncidents()
            }).subscribeOn(schedulerProvider.io())
    }

    override fun saveIncident(incidente: DataIncident): Single<DataIncident> {
        // Deferred so that a repoError raised in the checks reaches the subscriber as an error
        // instead of escaping this call.
        return Single.defer {
            if (incidente.serverId != null) {
                if (incidente.localId == null) {
                    repoError("Para guardar un incidente del server localmente no se usa este método. $incidente")
                } else {
                    repoError("No se puede guardar $incidente ya que ya existe en el server")
                }
            } else {
                // An incident that already has a localId is stored and only lacks a server id, so
                // it goes straight to the remote save.
                val insertLocalSingle = if (incidente.localId == null) {
                    incidentsLocalDataSource.insertIncident(incidente)
                } else {
                    Single.just(incidente)
                }
                // If the remote save or the local update fails, the local incident is returned
                // without a serverId, so getAllIncidents still lists it through its null serverId
                // filter.
                insertLocalSingle.flatMap { localIncident ->
                    incidentsRemoteDataSource.saveIncident(localIncident).map { serverId ->
                        localIncident.copy(serverId = serverId)
                    }.flatMap { serverIncident ->
                        // Store the server id locally once the remote save succeeded
                        incidentsLocalDataSource.updateIncident(serverIncident)
                            .andThen(Single.just(serverIncident))
                    }.onErrorReturnItem(localIncident)
                }
            }
        }.subscribeOn(schedulerProvider.io())
    }


}
