/*
 * Declares repository operations over incident types: streaming all of them or those of one
 * service area, fetching one by id, and saving or deleting them in bulk as Completables.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.IncidentType
import com.example.incidentes.domain.model.ServiceArea
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface IncidentTypeRepository {
    fun getAllTiposIncidentes(forceRemote: Boolean): Observable<IncidentType>
    fun getTipoIncidenteByServiceArea(serviceArea: ServiceArea): Observable<IncidentType>
    fun getTipoIncidenteById(id: Long): Single<IncidentType>
    fun saveTipoIncidente(lista: List<IncidentType>): Completable
    fun deleteAllTipoIncidentes(): Completable
}
