/*
 * Contract for fetching identifiers near a coordinate, filtered by type, radius and user, as a
 * stream of domain objects.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.Identificador
import io.reactivex.Observable

interface IdentificadorRemoteDataSource {
    fun getIdentificadores(
        tipoIdentificadorId: Long,
        latitud: Double,
        longitud: Double,
        radio: Long,
        idUsuario: Long
    ): Observable<Identificador>
}
