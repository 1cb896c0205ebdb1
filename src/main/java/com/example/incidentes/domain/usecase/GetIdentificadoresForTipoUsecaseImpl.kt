/*
 * Returns the Identificador items for a tipo identificador near a position by calling the
 * repository directly.
 */
package com.example.incidentes.domain.usecase

import com.example.core.LatLng
import com.example.incidentes.domain.model.Identificador
import com.example.incidentes.repository.IdentificadorRepository
import io.reactivex.Observable

class GetIdentificadoresForTipoUsecaseImpl(
  private val identificadorRepository: IdentificadorRepository
) : GetIdentificadoresForTipoUsecase {

  override fun call(tipoIdentificadorId: Long, pos: LatLng): Observable<Identificador> {
    // No scheduler, filtering or error mapping is added here, so the repository's stream and its
    // errors are returned as they are.
    return identificadorRepository
        .getIdentificadoresForTipoIdentificador(tipoIdentificadorId, pos)
  }
}
