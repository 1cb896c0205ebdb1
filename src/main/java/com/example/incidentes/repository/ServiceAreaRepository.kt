/*
 * Declares service-area access: streaming all areas given a forceRemote flag, fetching one by id,
 * and saving or deleting them in bulk.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.ServiceArea
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface ServiceAreaRepository {
    fun getServiceAreas(forceRemote: Boolean): Observable<ServiceArea>
    fun getServiceAreaById(id: Long): Single<ServiceArea>
    fun saveServiceAreas(lista: List<ServiceArea>): Completable
    fun deleteAllServiceAreas(): Completable
}
