/*
 * Contract for streaming the Identificador items of one identifier type near a given position.
 */
package com.example.incidentes.domain.usecase

import com.example.core.LatLng
import com.example.incidentes.domain.model.Identificador
import io.reactivex.Observable

interface GetIdentificadoresForTipoUsecase {
  fun call(tipoIdentificadorId: Long, pos: LatLng): Observable<Identificador>
}
