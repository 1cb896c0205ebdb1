/*
 * Looks up one Identificador by id and reports a missing one as a Left of IDENTIFICADOR_NOT_FOUND.
 */
package com.example.incidentes.domain.usecase

import arrow.core.Either
import com.example.incidentes.domain.model.Identificador
import io.reactivex.Single

interface GetIdentificadorByIdUsecase {
  enum class UseCaseError { IDENTIFICADOR_NOT_FOUND }

  fun call(identificadorId: Long): Single<Either<UseCaseError, Identificador>>
}
