/*
 * Serves the messages of an incident by combining a remote source with a local store, keeping
 * local copies as the ones handed out. Messages read from the server are saved locally and re-read
 * by their local id, and the local copy is used when the network call fails. `_updateTrigger` ties
 * writes to reads: every subscription to `getMensajesByIncident` fetches once at once and again
 * after each `saveMensaje` ends. Single-message lookups try the local store first and reach the
 * server only on a miss.
 */
package com.example.incidentes.repository

import com.example.core.SchedulerProvider
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.MensajexIncidente

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class MensajeXIncidenteRepoImpl(
    private val localDataSource: LocalDataSource,
    private val remoteDataSource: RemoteDataSource,
    private val schedulers: SchedulerProvider
) : MensajeXIncidenteRepository {

    /**
     * Starts holding a value, so a new subscriber fetches immediately, then again on each later
     * emission.
     */
    private val _updateTrigger = BehaviorSubject.createDefault(Unit)

    override fun getMensajesByIncident(incident: Incident): Observable<List<MensajexIncidente>> {

        // On any error the local messages for the incident follow whatever items were already
        // emitted.
        val networkObservable = remoteDataSource.getMensajeByIncident(incident)
            .flatMap { mjeXIncidente ->
                localDataSource.saveMensaje(mjeXIncidente)
                    .flatMapObservable {
                        localDataSource.getMensajeByLocalId(it).toObservable()
                    }
            }
            .onErrorResumeNext { _: Throwable ->
                localDataSource.getMensajeByIncident(incident)
            }

        return _updateTrigger
            .flatMap {
                // Collects each fetch into one list per trigger emission; with flatMap,
                // overlapping fetches can all emit.
                networkObservable.toList().toObservable()
            }
            .subscribeOn(schedulers.io())
    }

    /**
     * Saves locally to get a local id, sends to the server to get a server id, then saves again
     * with both ids; the trigger fires on success or error.
     */
    override fun saveMensaje(mensajexIncidente: MensajexIncidente) =

        localDataSource.saveMensaje(mensajexIncidente)
            .flatMap { localId ->
                val mensajeAEnviarAlServer = mensajexIncidente.copy(localId = localId)
                remoteDataSource.saveMensaje(mensajexIncidente)
                    .flatMap { serverId ->
                        val mensajeGuardadoEnServer = mensajeAEnviarAlServer.copy(serverId = serverId)
                        localDataSource.saveMensaje(mensajeGuardadoEnServer)
                    }
            }.ignoreElement().doOnTerminate { _updateTrigger.onNext(Unit) }
        .subscribeOn(schedulers.io())

    override fun getMensajeByMensajeServerId(mjeServerId: Long): Single<MensajexIncidente> =

        localDataSource.getMensajeByServerId(mjeServerId)
            .switchIfEmpty(Single.defer {

                remoteDataSource.getMensajeByMensajeServerId(mjeServerId)
                    .flatMap { serverMje ->
                        localDataSource.saveMensaje(serverMje)
                    }
                    .flatMap { createdId ->
                        localDataSource.getMensajeByLocalId(createdId)
                    }
            }).subscribeOn(schedulers.io())

}
