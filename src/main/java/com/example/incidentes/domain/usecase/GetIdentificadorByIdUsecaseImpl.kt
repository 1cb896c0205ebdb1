/*
 * Looks up one Identificador by id and returns it as Right, or as Left(IDENTIFICADOR_NOT_FOUND)
 * when the repository returns nothing.
 */
package com.example.incidentes.domain.usecase

import arrow.core.Either
import com.example.incidentes.domain.model.Identificador
import com.example.incidentes.repository.IdentificadorRepository
import io.reactivex.Single

class GetIdentificadorByIdUsecaseImpl(
  private val identificadorRepository: IdentificadorRepository
) : GetIdentificadorByIdUsecase {

  override fun call(identificadorId: Long):
      Single<Either<GetIdentificadorByIdUsecase.UseCaseError, Identificador>> {

    // An item from the repository is wrapped in Right, and an empty result becomes the Left.
    // Repository errors are passed on as errors, not as a Left.
    return identificadorRepository.getIdentificadorFromId(identificadorId)
        .map<Either<GetIdentificadorByIdUsecase.UseCaseError, Identificador>> { Either.Right(it) }
        .switchIfEmpty(
            Single.just(Either.Left(
                GetIdentificadorByIdUsecase.UseCaseError.IDENTIFICADOR_NOT_FOUND))
        )
  }
}
