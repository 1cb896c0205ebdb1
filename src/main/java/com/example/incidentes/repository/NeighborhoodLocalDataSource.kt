/*
 * Declares device-side neighbourhood storage: streaming stored neighbourhoods one by one and
 * saving a list.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.Neighborhood
import io.reactivex.Completable
import io.reactivex.Observable

interface NeighborhoodLocalDataSource {
    fun getNeighborhoods(): Observable<Neighborhood>
    fun saveNeighborhoods(list: List<Neighborhood>): Completable
}
