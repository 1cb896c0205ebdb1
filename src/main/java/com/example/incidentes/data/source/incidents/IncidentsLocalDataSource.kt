/*
 * Local incident store that streams every row, finds one row by server id as a Maybe, and inserts
 * and updates rows.
 */
package com.example.incidentes.data.source.incidents

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface IncidentsLocalDataSource {
	fun getAllIncidents(): Observable<DataIncident>
	fun getIncidentByServerId(serverId: Long): Maybe<DataIncident>
	fun insertIncident(incident: DataIncident): Single<DataIncident>
	fun updateIncident(incident: DataIncident): Completable
}
