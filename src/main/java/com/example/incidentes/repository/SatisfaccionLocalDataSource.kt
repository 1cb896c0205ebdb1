/*
 * Declares device-side storage of satisfaction surveys keyed by incident server id: an existence
 * check, a save that returns the survey, and a lookup that may be empty.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.satisfaccion.Satisfaccion
import io.reactivex.Maybe
import io.reactivex.Single

interface SatisfaccionLocalDataSource {
    fun existeSatisfaccion(incidentServerId: Long): Single<Boolean>
    fun saveSatisfaccion(satisfaccion: Satisfaccion): Single<Satisfaccion>
    fun getSatisfaccionByIncidentId(incidentServerId: Long): Maybe<Satisfaccion>
}
