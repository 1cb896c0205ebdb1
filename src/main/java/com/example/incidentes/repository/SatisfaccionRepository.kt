/*
 * Declares the survey repository: whether an incident's survey was already answered, a stream
 * delivering the survey, and saving a filled survey for a citizen.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.satisfaccion.Satisfaccion
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface SatisfaccionRepository {
    fun yaRespondioSatisfaccion(incidenteServerId: Long): Single<Boolean>
    fun getSatisfaccion(incidentServerId: Long, idCiudadano: Long, idMunicipio: Long): Observable<Satisfaccion>
    fun saveSatisfaccion(idCiudadano: Long, satisfaccion: Satisfaccion): Completable
}
