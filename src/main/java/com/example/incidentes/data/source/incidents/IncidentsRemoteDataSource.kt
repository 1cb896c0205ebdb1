package com.example.incidentes.data.source.incidents

import io.reactivex.Observable
import io.reactivex.Single

interface IncidentsRemoteDataSource {
	fun getAllIncidentesByCiudadanoId(ciudadanoId: Long): Observable<DataIncident>

	/**
	 * Emits the id the server gave the incident.
	 */
	fun saveIncident(dataIncident: DataIncident): Single<Long>
}
