package com.example.incidentes.data.repository

import com.example.incidentes.data.source.incidents.DataIncident
import com.example.incidentes.domain.repository.IncidentRepositoryv2
import com.example.incidentes.domain.repository.LiveIncidentRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

/**
 * Delegates storage to another repository and re-emits the incident list whenever an incident is saved.
 */
class LiveIncidentRepositoryImpl(
    private val delegate: IncidentRepositoryv2
) : LiveIncidentRepository, IncidentRepositoryv2 by delegate {
    data class Ciudadano(val ciudadanoId: Long)

    /**
     * Each emitted ciudadano triggers a reload; new subscribers get the last one immediately.
     */
    val subject = BehaviorSubject.create<Ciudadano>()

    override fun saveIncident(incidente: DataIncident): Single<DataIncident> {
        return delegate.saveIncident(incidente).doOnSuccess {
            subject.onNext(Ciudadano(incidente.idCiudadanoIncidente))
        }
    }

    override fun getLiveIncidents(ciudadanoId: Long): Observable<List<DataIncident>> {
        // Seeded once so the first subscriber gets a list without waiting for a save.
        if (!subject.hasValue()) {
            subject.onNext(Ciudadano(ciudadanoId))
        }
        return subject
            .switchMap {
                // Reloads for the ciudadanoId argument; the emitted value only signals a change. A
                // newer reload replaces one still running, so an older list never arrives last.
                delegate.getAllIncidents(ciudadanoId).toList().toObservable()
            }
    }
}
