/*
 * Reads and writes incidents in a local database through IncidentEntityDao, converting between
 * IncidentEntity and DataIncident on each call. Every operation is deferred, so the database is
 * touched only on subscription. Records are read all at once or looked up by serverId, inserted
 * only without a localId, and updated only with one.
 */
package com.example.incidentes.data.source.incidents

import com.example.core.SchedulerProvider
import com.example.core.errors.CacheException
import com.example.incidentes.data.utils.toData
import com.example.incidentes.data.utils.toEntity
import com.example.incidentes.repository.entitiy.IncidentEntity
import com.example.incidentes.repository.entitiy.IncidentEntityDao
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.toObservable

class IncidentsLocalDataSourceImpl(private val incidentEntityDao: IncidentEntityDao,
								   private val schedulerProvider: SchedulerProvider
) : IncidentsLocalDataSource {

	override fun getAllIncidents(): Observable<DataIncident> {
		// defer repeats loadAll on every subscription and emits the rows one at a time.
		return Observable
				.defer { incidentEntityDao.loadAll().toObservable() }
				.map { it.toData() }
				.subscribeOn(schedulerProvider.io())
	}

	@Suppress("UNUSED_EXPRESSION")
	override fun getIncidentByServerId(serverId: Long): Maybe<DataIncident> {
		return Maybe.defer {
			val list: List<IncidentEntity> = incidentEntityDao.queryBuilder()
					.where(IncidentEntityDao.Properties.ServerId.eq(serverId))
					.build()
					.list()
			// No match completes empty, one match emits it, and two rows sharing a serverId give a
			// CacheException instead of picking one.
			when {
				list.size > 1 -> throw CacheException("Más de un incidente con serverId: $serverId")
				list.isEmpty() -> Maybe.empty()
				list.size == 1 -> Maybe.just(list[0].toData())
				else -> throw CacheException("Inesperado")
			}
		}
	}

	override fun insertIncident(incident: DataIncident): Single<DataIncident> {
		return Single
				.fromCallable {
					// The id returned by insert becomes localId on a copy, so the caller's object
					// keeps its null localId.
					when (incident.localId) {
						null -> {
							val insertId =  incidentEntityDao.insert(incident.toEntity())
							incident.copy(localId = insertId)
						}
						else -> throw CacheException("Incidente a insertar ya tiene localId. $incident")
					}

				}
				.subscribeOn(schedulerProvider.io())
	}

	override fun updateIncident(incident: DataIncident): Completable {
		return Completable
				.fromCallable {
					// A record without localId fails with CacheException before reaching the DAO.
					when (incident.localId) {
						null -> throw CacheException("Incidente a actualizar no tiene localId. $incident")
						else -> incidentEntityDao.update(incident.toEntity())
					}
				}
				.subscribeOn(schedulerProvider.io())
	}

}
