/*
 * Declares the repository streaming all neighbourhoods, given a forceRemote flag from the caller.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.Neighborhood
import io.reactivex.Observable

interface NeighborhoodRepository {
    fun getAllBarrios(forceRemote: Boolean): Observable<Neighborhood>
}
