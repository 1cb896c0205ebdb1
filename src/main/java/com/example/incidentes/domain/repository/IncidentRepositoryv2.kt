package com.example.incidentes.domain.repository

import com.example.incidentes.data.source.incidents.DataIncident
import io.reactivex.Observable
import io.reactivex.Single

interface IncidentRepositoryv2 {
    /**
     * The citizen's incidents from the server, kept in the local table, plus the local ones not yet sent.
     */
    fun getAllIncidents(ciudadanoId: Long): Observable<DataIncident>

    fun saveIncident(incidente: DataIncident): Single<DataIncident>
}
