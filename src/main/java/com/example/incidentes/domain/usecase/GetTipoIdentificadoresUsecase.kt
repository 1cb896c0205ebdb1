/*
 * Emits each identificador type as a separate item, not as a list.
 */
package com.example.incidentes.domain.usecase

import com.example.incidentes.domain.model.IdentificadorTipo
import io.reactivex.Observable

interface GetTipoIdentificadoresUsecase {
  fun call(): Observable<IdentificadorTipo>
}
