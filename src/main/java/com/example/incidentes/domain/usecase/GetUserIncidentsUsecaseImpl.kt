/*
 * For each list that getLiveIncidents emits, turns every DataIncident back into an entity and
 * passes it through IncidentRepositoryImpl.fromEntity, keeping list order because of
 * concatMapSingle, then filters and collects the results.
 */
package com.example.incidentes.domain.usecase

import com.example.incidentes.data.utils.toEntity
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.repository.LiveIncidentRepository
import com.example.incidentes.repository.IncidentRepositoryImpl
import io.reactivex.Observable

/**
 * switchMapSingle drops a conversion still running when a newer list arrives. An empty list yields
 * an empty result, and a failing fromEntity fails the whole stream.
 */
class GetUserIncidentsUsecaseImpl(
  private val liveIncidentRepository: LiveIncidentRepository,
  private val incidentRepository: IncidentRepositoryImpl
) : GetUserIncidentsUsecase {

  /**
   * Each stored incident gets its service area and incident type resolved as IncidentRepositoryImpl
   * does for its own rows.
   */
  override fun call(ciudadanoId: Long, filter: (Incident) -> Boolean): Observable<List<Incident>> =
      liveIncidentRepository.getLiveIncidents(ciudadanoId).switchMapSingle { incidents ->
        Observable.fromIterable(incidents)
            .concatMapSingle { incidentRepository.fromEntity(it.toEntity()) }
            .filter { filter(it) }
            .toList()
      }
}
