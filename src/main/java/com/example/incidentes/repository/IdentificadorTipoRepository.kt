/*
 * Contract for identifier types: all of them as a stream, those belonging to one incident type,
 * and a single type by id that may be absent.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.IdentificadorTipo
import com.example.incidentes.domain.model.IncidentType
import io.reactivex.Maybe
import io.reactivex.Observable

interface IdentificadorTipoRepository {
    fun getAllTipoIdentificadores(): Observable<IdentificadorTipo>

    fun getTipoIdentificadorForTipoIncidente(incidentType: IncidentType): Observable<IdentificadorTipo>

    fun getTipoById(tipoId: Long): Maybe<IdentificadorTipo>
}
