/*
 * Fetches the neighborhoods of the configured municipality and turns them into domain models. A
 * response whose `exceptionMessage` is not empty becomes a `ServerException` error; otherwise each
 * result is emitted with its coordinate pairs mapped to `Geoposition`.
 */
package com.example.incidentes.repository

import com.example.core.errors.ServerException
import com.example.incidentes.domain.model.Geoposition
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.domain.model.Neighborhood
import com.example.incidentes.repository.dto.NeighborhoodDTO

import io.reactivex.Observable

class NeighborhoodRemoteDataSourceImpl(
    private val apiInterface: NeighborhoodApiInterface,
    private val municipio: Municipio
) : NeighborhoodRemoteDataSource {

    override fun getNeighborhoods(): Observable<Neighborhood> {

        return apiInterface.getBarrios(municipio.idMunicipio)
            .flatMapObservable {

                // An empty message means success.
                if (it.exceptionMessage.isNotEmpty()) {

                    Observable.error<NeighborhoodDTO>(
                        ServerException(
                            it.exceptionMessage
                        )
                    )

                } else {

                    Observable.fromIterable(it.result)
                }
            }
            .map {
                // Each pair holds longitude first, latitude second: [-58.4, -34.6] gives lat
                // -34.6, long -58.4.
                val ubicaciones = it.ubicaciones.map { geoposition ->
                    Geoposition(
                        lat = geoposition[1],
                        long = geoposition[0]
                    )
                }
                Neighborhood(
                    id = it.id,
                    descripcion = it.descripcion,
                    ubicaciones = ubicaciones
                )
            }
    }

}
