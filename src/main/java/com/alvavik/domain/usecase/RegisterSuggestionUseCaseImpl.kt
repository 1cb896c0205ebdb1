/*
 * Sends a suggestion through the repository and maps the outcome to a use-case Either. A
 * NoConnectivityException or UnknownHostException thrown by the repository is turned into a
 * ServerException Left. That Left, like a ServerException Left returned by the repository itself,
 * becomes GUARDADO_LOCAL_PERO_NO_ENVIADO. Success becomes Right(Unit), while a CacheException, any
 * other Left and any other thrown error surface as Single errors.
 */
package com.alvavik.domain.usecase

import arrow.core.Either

import com.example.core.errors.CacheException
import com.example.core.errors.NoConnectivityException
import com.example.core.errors.ServerException
import com.alvavik.domain.model.Sugerencia
import com.alvavik.domain.repository.SuggestionRepository

import io.reactivex.Single

import java.net.UnknownHostException

import kotlin.Unit

class RegisterSuggestionUseCaseImpl(
    private val suggestionRepository: SuggestionRepository
) : RegisterSuggestionUseCase {

    override fun call(sugerencia: Sugerencia): Single<Either<RegisterSuggestionUseCase.RegisterSugerenciaUsecaseErrors, Unit>> {
        return suggestionRepository
                .createSuggestion(sugerencia)
                .onErrorReturn {
                    // Example: an UnknownHostException becomes Left(ServerException), which the
                    // flatMap below reports as GUARDADO_LOCAL_PERO_NO_ENVIADO instead of failing.
                    if (it is NoConnectivityException || it is UnknownHostException)
                        Either.Left(ServerException("Error de conexión", it))
                    else
                        throw it
                }
                .flatMap {
                    if (it.isLeft()) {
                        // The isLeft() check just above guarantees that this cast succeeds.
                        when ((it as Either.Left).value) {
                            is CacheException     -> throw it.value
                            is ServerException -> {
                                //si se guardó offline tira este error para que puedas hacer lo que quieras
                                Single.just<Either<RegisterSuggestionUseCase.RegisterSugerenciaUsecaseErrors, Unit>>(
                                    Either.Left(RegisterSuggestionUseCase.RegisterSugerenciaUsecaseErrors.GUARDADO_LOCAL_PERO_NO_ENVIADO)
                                )
                            }
                            else                  -> throw it.value
                        }
                    } else {
                        // Only a Right from the repository gets here; its value is dropped and
                        // replaced by Unit.
                        Single.just<Either<RegisterSuggestionUseCase.RegisterSugerenciaUsecaseErrors, Unit>>(
                            Either.Right(Unit)
                        )
                    }
                }
    }
}
