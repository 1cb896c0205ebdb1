/*
 * Calls the nearby-identifiers endpoint, turns a server-reported error into a ServerException, and
 * otherwise flattens the returned list into one domain Identificador per emission.
 */
package com.example.incidentes.repository

import com.example.core.LatLng
import com.example.core.errors.ServerException
import com.example.incidentes.domain.model.Identificador
import com.example.incidentes.repository.dto.IdentifierDTO
import io.reactivex.Observable

class IdentificadorRemoteDataSourceImpl(
    private val identificadorApiInterface: IdentificadorApiInterface
) : IdentificadorRemoteDataSource {

    override fun getIdentificadores(
        tipoIdentificadorId: Long,
        latitud: Double,
        longitud: Double,
        radio: Long,
        idUsuario: Long
    ): Observable<Identificador> =
        identificadorApiInterface.getIdentificadores(
            tipoIdentificadorId,
            latitud,
            longitud,
            radio,
            idUsuario
        ).flatMapObservable {
            // A non-empty exceptionMessage means the server failed: the stream errors and no items
            // from result are emitted.
            if (it.exceptionMessage.isNotEmpty()) {
                Observable.error<IdentifierDTO>(ServerException(it.exceptionMessage))
            } else {
                Observable.fromIterable(it.result)
            }
        }.map {
            // The type id comes from the request argument rather than the DTO, and the first
            // geolocation alone supplies the position.
            Identificador(
                it.idIdentificador,
                it.descripcion,
                it.direccion,
                tipoIdentificadorId,
                LatLng(
                    it.geolocalizaciones[0].latitud,
                    it.geolocalizaciones[0].longitud
                )
            )
        }
}
