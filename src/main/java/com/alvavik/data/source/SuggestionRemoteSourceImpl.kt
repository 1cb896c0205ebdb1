/*
 * Sends a new suggestion to the remote API and turns the reply into an Either: a reply with a
 * result becomes Right, any other reply Left with a ServerException.
 */
package com.alvavik.data.source

import arrow.core.Either
import com.example.core.SchedulerProvider
import com.example.core.errors.ServerException
import com.example.core.utils.RequestResponse
import com.alvavik.data.source.dto.registrarsugerencia.RegistroSugerenciaDTO
import com.alvavik.domain.model.Sugerencia
import io.reactivex.Single

class SuggestionRemoteSourceImpl(
        private val suggestionApiInterface: SuggestionApiService,
        private val schedulerProvider: SchedulerProvider
) : SuggestionRemoteSource {

    /**
     * Fixed value sent as the first field of every registration DTO.
     */
    private val associatedUserId = "5532"

    override fun createSuggestion(suggestion: Sugerencia) : Single<Either<ServerException, RequestResponse<Long>>> {

        val suggestionDTO = RegistroSugerenciaDTO(associatedUserId, suggestion.ciudadanoId, suggestion.descripcion)

        return suggestionApiInterface.registerSuggestion(suggestionDTO)
                .flatMap {
                    // Checked in order, so a non-null result wins even if exceptionMessage is also
                    // set. Transport failures never reach flatMap and arrive as onError, not Left.
                    when{
                        it.result != null -> Single.just(Either.Right(it))
                        it.exceptionMessage != null -> Single.just(Either.Left(ServerException(it.exceptionMessage)))
                        else -> Single.just(Either.Left(ServerException("Error inesperado")))
                    }
                }
                .subscribeOn(schedulerProvider.io())
    }
}
