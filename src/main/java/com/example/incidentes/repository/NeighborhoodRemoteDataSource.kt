/*
 * Declares the server-side source streaming neighbourhoods one at a time.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.Neighborhood
import io.reactivex.Observable

interface NeighborhoodRemoteDataSource {
    fun getNeighborhoods(): Observable<Neighborhood>
}
