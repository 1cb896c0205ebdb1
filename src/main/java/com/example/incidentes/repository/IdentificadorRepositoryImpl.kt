/*
 * Fetches identifiers near a position for the municipality's associated user, replaces the local
 * store with that result, and re-emits each item after it is saved; lookups by id read that store
 * alone. Both methods subscribe on the IO scheduler.
 */
package com.example.incidentes.repository

import com.example.core.LatLng
import com.example.core.SchedulerProvider
import com.example.incidentes.domain.model.Identificador
import com.example.incidentes.domain.model.Municipio
import io.reactivex.Maybe
import io.reactivex.Observable

class IdentificadorRepositoryImpl(
    private val identificadorRemoteDataSource: IdentificadorRemoteDataSource,
    private val identificadorLocalDataSource: IdentificadorLocalDataSource,
    private val municipio: Municipio,
    private val schedulerProvider: SchedulerProvider
) : IdentificadorRepository {

    /**
     * The search radius is fixed at 150 and the user id comes from the injected Municipio. Because
     * toList waits for the full remote result, a remote error ends the stream before the stored
     * identifiers are deleted.
     */
    override fun getIdentificadoresForTipoIdentificador(
        tipoIdentificadorId: Long,
        position: LatLng
    ): Observable<Identificador> =
        identificadorRemoteDataSource.getIdentificadores(
            tipoIdentificadorId,
            position.latitude,
            position.longitude,
            150,
            municipio.idUsuarioAsociado
        ).toList().flatMapObservable {
            // Collected into a list so the stored identifiers are deleted once before saving each one
            identificadorLocalDataSource.deleteAllIdentificadores()
                .andThen(Observable.fromIterable(it))
        }.flatMap {
            // Each identifier is emitted after its save completes, so subscribers receive items
            // already readable through getIdentificadorFromId.
            identificadorLocalDataSource.saveIdentificador(it).andThen(Observable.just(it))
        }.subscribeOn(schedulerProvider.io())

    /**
     * Reads the local store, so it finds identifiers saved by an earlier search.
     */
    override fun getIdentificadorFromId(identificadorId: Long): Maybe<Identificador> =
        identificadorLocalDataSource.getIdentificadorById(identificadorId)
            .subscribeOn(schedulerProvider.io())
}
