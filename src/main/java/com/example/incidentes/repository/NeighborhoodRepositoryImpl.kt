/*
 * Serves the neighborhood list from either local storage or the network. A remote fetch is
 * collected, saved locally and then re-emitted. The caller's flag decides between two orders:
 * fetch remotely first and fall back to local data, or read locally and go remote only when local
 * storage is empty.
 */
package com.example.incidentes.repository

import com.example.core.SchedulerProvider
import com.example.core.errors.NoConnectivityException
import com.example.incidentes.domain.model.Neighborhood

import io.reactivex.Observable

class NeighborhoodRepositoryImpl(
    private val neighborhoodLocalDataSource: NeighborhoodLocalDataSource,
    private val neighborhoodRemoteDataSource: NeighborhoodRemoteDataSource,
    private val schedulerProvider: SchedulerProvider
) : NeighborhoodRepository {
    override fun getAllBarrios(forceRemote: Boolean): Observable<Neighborhood> {
        // Nothing here runs until something subscribes. Because of toList, the local save starts
        // only after the remote stream completes, and items are emitted only after that save
        // completes.
        val remote = neighborhoodRemoteDataSource.getNeighborhoods()
            .toList()
            .flatMapObservable { neighborhoods ->
                return@flatMapObservable neighborhoodLocalDataSource
                    .saveNeighborhoods(neighborhoods)
                    .andThen(Observable.fromIterable(neighborhoods))
            }
            .subscribeOn(schedulerProvider.io())

        return if (forceRemote) {
            // Without connectivity, fall back to the locally stored neighborhoods
            remote.onErrorResumeNext { throwable: Throwable ->
                if (throwable is NoConnectivityException) {
                    neighborhoodLocalDataSource.getNeighborhoods()
                } else {
                    Observable.error(throwable)
                }
            }
        } else {
            // The remote fetch is subscribed only if the local source completes without emitting
            // anything.
            neighborhoodLocalDataSource.getNeighborhoods()
                .switchIfEmpty(remote)
                .subscribeOn(schedulerProvider.io())
        }
    }
}
