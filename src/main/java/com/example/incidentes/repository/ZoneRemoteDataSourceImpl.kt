/*
 * Fetches zones from the remote API with the app-wide municipality token. A non-empty error
 * message in the response wrapper becomes a ServerException; otherwise each zone DTO in the result
 * list is mapped to a domain Zone and emitted one by one.
 */
package com.example.incidentes.repository

import com.example.core.errors.ServerException
import com.example.incidentes.IncidentesApp
import com.example.incidentes.domain.model.Geoposition
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.domain.model.Zone
import com.example.incidentes.repository.dto.ZonaDTO
import io.reactivex.Observable

class ZoneRemoteDataSourceImpl(
    private val apiInterface: ZoneApiInterface,
    private val municipio: Municipio
) : ZoneRemoteDataSource {

    override fun getAllZones(): Observable<Zone> {
        return apiInterface
            .getZones(IncidentesApp.tokenDeMunicipio)
            .flatMapObservable { zonesWrapper ->
                if (zonesWrapper.exceptionMessage.isNotEmpty()) {
                    // A non-empty exceptionMessage takes precedence over any result list, so the
                    // stream errors before emitting a single zone.
                    return@flatMapObservable Observable.error<ZonaDTO>(ServerException(zonesWrapper.exceptionMessage))
                }
                // An empty result list completes without emitting anything.
                Observable.fromIterable(zonesWrapper.result)
            }
            .map { zoneDTO ->
                Zone(
                    zoneDTO.id,
                    zoneDTO.descripcion,
                    // ubicaciones come as [longitude, latitude] pairs
                    zoneDTO.ubicaciones.map { Geoposition(it[1], it[0]) }
                )
            }
    }
}
