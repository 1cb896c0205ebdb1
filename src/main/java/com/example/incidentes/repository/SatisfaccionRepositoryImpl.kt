/*
 * Serves surveys from local storage or the remote source, and re-emits them after a save.
 * getSatisfaccion repeats its lookup whenever the shared subject signals the matching incident. It
 * reads the stored copy first and asks the remote source only when none exists. saveSatisfaccion
 * posts the answers remotely, stores them locally, and then pushes the incident id on the subject,
 * so open streams for that incident reload the saved copy. Both run on the io scheduler.
 */
package com.example.incidentes.repository

import com.example.core.SchedulerProvider
import com.example.incidentes.domain.model.satisfaccion.EncuestaItem
import com.example.incidentes.domain.model.satisfaccion.EncuestaItemRespuesta
import com.example.incidentes.domain.model.satisfaccion.Satisfaccion
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class SatisfaccionRepositoryImpl(
    private val satisfaccionRemoteDataSource: SatisfaccionRemoteDataSource,
    private val satisfaccionLocalDataSource: SatisfaccionLocalDataSource,
    private val schedulerProvider: SchedulerProvider
) : SatisfaccionRepository {

    /**
     * Each subscriber starts with 0, so each one loads once. After that, only saved incident ids
     * are pushed.
     */
    private val _seActualizoByIncidentId = PublishSubject.create<Long>()

    override fun yaRespondioSatisfaccion(incidenteServerId: Long): Single<Boolean> {
        return satisfaccionLocalDataSource.existeSatisfaccion(incidenteServerId)
    }

    override fun getSatisfaccion(
        incidentServerId: Long,
        idCiudadano: Long,
        idMunicipio: Long,
    ): Observable<Satisfaccion> {
        // Passing 0 through the filter triggers the first lookup for every stream; later ids pass
        // only on a match, so saving incident 42 reloads only the streams opened for 42.
        return _seActualizoByIncidentId
            .startWith(0L)
            .filter { it == 0L || it == incidentServerId }
            .flatMap {
                // When the local lookup emits nothing, the remote survey is fetched instead, so an
                // answered survey that is already stored comes from local storage.
                satisfaccionLocalDataSource.getSatisfaccionByIncidentId(incidentServerId)
                    .switchIfEmpty(
                        satisfaccionRemoteDataSource.getSatisfaccion(
                            incidentServerId,
                            idCiudadano,
                            idMunicipio
                        )
                    ).toObservable()
            }.subscribeOn(schedulerProvider.io())
    }

    override fun saveSatisfaccion(idCiudadano: Long, satisfaccion: Satisfaccion): Completable {

        // A missing estaResuelto makes error() throw an IllegalStateException during the call
        // itself, before any Completable is returned.
        val estaResuelto: Boolean = satisfaccion.estaResuelto ?: error("Tiene que responder si esta resuelto o no")

        // The cast assumes every item now has a non-null answer. The remote save runs first and
        // the local save only after it succeeds, and the local save's result is then discarded.
        return satisfaccionRemoteDataSource.saveSatisfaccion(
            idCiudadano,
            satisfaccion.satisfaccionId,
            satisfaccion.incidentServerId,
            resuelto = estaResuelto,
            puntaje = null,
            observaciones = satisfaccion.observaciones,
            satisfaccion.items as Map<EncuestaItem, EncuestaItemRespuesta>
        ).andThen(
            satisfaccionLocalDataSource.saveSatisfaccion(satisfaccion)
        ).ignoreElement()
            .doOnComplete {
                // This runs only after both saves finish; it wakes the getSatisfaccion streams for
                // this incident, which then find the copy that was just stored.
                _seActualizoByIncidentId.onNext(satisfaccion.incidentServerId)
            }
            .subscribeOn(schedulerProvider.io())
    }
}
