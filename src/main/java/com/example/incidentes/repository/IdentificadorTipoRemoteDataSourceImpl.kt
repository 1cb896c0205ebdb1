/*
 * Downloads service areas with the municipality token and flattens them into identifier types:
 * each area yields its incident types, and each incident type yields its identifier types tagged
 * with that incident type's id.
 */
package com.example.incidentes.repository

import com.example.core.errors.ServerException
import com.example.incidentes.IncidentesApp
import com.example.incidentes.domain.model.IdentificadorTipo
import com.example.incidentes.repository.dto.ServiceAreaDTO
import io.reactivex.Observable

class IdentificadorTipoRemoteDataSourceImpl(
    private val tipoIndentificadorApiInterface: TipoIndentificadorApiInterface
) : IdentificadorTipoRemoteDataSource {
    override fun getTiposIncidentexIndentificador(idUserAsociado: Long): Observable<IdentificadorTipo> =
        tipoIndentificadorApiInterface.getTiposIncidentexIndentificador(IncidentesApp.tokenDeMunicipio)
            .flatMapObservable {
                // A non-empty exceptionMessage turns into a ServerException and nothing from
                // result is emitted.
                if (it.exceptionMessage.isNotEmpty()) {
                    Observable.error<ServiceAreaDTO>(ServerException(it.exceptionMessage))
                } else {
                    Observable.fromIterable(it.result)
                }
            }.flatMap {
                // Each service area is expanded into its incident types.
                Observable.fromIterable(it.tipos)
            }.flatMap { tipoIncidente ->
                when {
                    // Incident types with a null or empty identifier list contribute nothing;
                    // otherwise, for example, incident type 7 with two identifier types emits two
                    // IdentificadorTipo whose incidentTypeId is 7.
                    tipoIncidente.tiposIdentificadorDTO.isNullOrEmpty() -> {
                        Observable.empty<IdentificadorTipo>()
                    }
                    else -> {
                        Observable.fromIterable(tipoIncidente.tiposIdentificadorDTO).map {
                            IdentificadorTipo(
                                it.id,
                                it.descripcion,
                                tipoIncidente.id
                            )
                        }
                    }
                }
            }
}
