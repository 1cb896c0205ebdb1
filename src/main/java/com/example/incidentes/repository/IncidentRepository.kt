package com.example.incidentes.repository

import com.example.incidentes.domain.model.Incident
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * getAllIncidents emits whole lists, while getUnsentIncidents and getIncidentByServerId emit
 * single incidents. onlyPush takes the municipio id explicitly instead of reading it from the
 * incident.
 */
interface IncidentRepository {
    /**
     * Obtener todos los incidentes sin importar el estado
     */
    fun getAllIncidents(): Observable<List<Incident>>

    /**
     * Obtener un incidente dado su id servidor
     */
    fun getIncidentByServerId(serverId: Long): Observable<Incident>

    /**
     * Obtener todos los incidentes no enviados
     */
    fun getUnsentIncidents(): Observable<Incident>

    /**
     * Guardar un incidente en la BD local y luego empujarlo al servidor.
     */
    fun saveLocallyAndThenPush(incidentToSave: Incident): Completable

    /**
     * Empujar un incidente al servidor sin guardarlo localmente.
     */
    fun onlyPush(incidentToPush: Incident, municipioId: Long): Single<Incident>
}
