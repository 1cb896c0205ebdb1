package com.example.incidentes.domain.repository

import com.example.incidentes.data.source.incidents.DataIncident
import io.reactivex.Observable

interface LiveIncidentRepository : IncidentRepositoryv2 {
    /**
     * Emits the whole list again each time an incident is saved.
     */
    fun getLiveIncidents(ciudadanoId: Long): Observable<List<DataIncident>>
}
