/*
 * Serves zones from local storage or the remote API, caching every remote result locally before
 * emitting it, with all work subscribed on the IO scheduler. forceRemote decides the order: either
 * remote leads and falls back to local only on NoConnectivityException, or local leads and remote
 * is fetched only when local emits nothing.
 */
package com.example.incidentes.repository

import com.example.core.SchedulerProvider
import com.example.core.errors.NoConnectivityException
import com.example.incidentes.domain.model.Zone
import io.reactivex.Completable
import io.reactivex.Observable

class ZoneRepositoryImpl(
    private val zoneLocalDataSource: ZoneLocalDataSource,
    private val zoneRemoteDataSource: ZoneRemoteDataSource,
    private val schedulerProvider: SchedulerProvider
) : ZoneRepository {

    override fun getAllZones(forceRemote: Boolean): Observable<Zone> {
        // toList gathers all remote zones so they are saved as one batch before any is emitted; a
        // failed save errors the stream.
        val remoteObservable = zoneRemoteDataSource.getAllZones()
            .toList()
            .flatMapObservable { zones ->
                saveZones(zones).andThen(Observable.fromIterable(zones))
            }
            .subscribeOn(this.schedulerProvider.io())

        return if (forceRemote) {
            // Without connectivity, fall back to the locally stored zones
            remoteObservable.onErrorResumeNext { error: Throwable ->
                if (error is NoConnectivityException) {
                    zoneLocalDataSource.getAllZones()
                } else {
                    Observable.error(error)
                }
            }
        } else {
            zoneLocalDataSource.getAllZones()
                .switchIfEmpty(remoteObservable)
                .subscribeOn(this.schedulerProvider.io())
        }
    }

    override fun saveZones(list: List<Zone>): Completable {
        return zoneLocalDataSource.saveZones(list).subscribeOn(this.schedulerProvider.io())
    }
}
