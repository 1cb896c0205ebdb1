/*
 * Declares device-side zone storage: streaming stored zones one by one and saving a list.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.Zone
import io.reactivex.Completable
import io.reactivex.Observable

interface ZoneLocalDataSource {
    fun getAllZones(): Observable<Zone>
    fun saveZones(list: List<Zone>): Completable
}
