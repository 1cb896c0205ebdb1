/*
 * Declares the server-side source streaming zones one at a time.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.Zone
import io.reactivex.Observable

interface ZoneRemoteDataSource {
    fun getAllZones(): Observable<Zone>
}
