/*
 * Contract for loading identifiers of one type near a position as a stream, and for looking up one
 * identifier by id, which may be absent.
 */
package com.example.incidentes.repository

import com.example.core.LatLng
import com.example.incidentes.domain.model.Identificador
import io.reactivex.Maybe
import io.reactivex.Observable

interface IdentificadorRepository {
    fun getIdentificadoresForTipoIdentificador(
        tipoIdentificadorId: Long,
        position: LatLng
    ): Observable<Identificador>

    fun getIdentificadorFromId(
        identificadorId: Long
    ): Maybe<Identificador>
}
