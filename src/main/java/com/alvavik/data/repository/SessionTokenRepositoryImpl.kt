/*
 * Supplies the current session token by reading the stored token, re-validating it, and, when it
 * has only expired, exchanging its refresh token with the remote source for a new one. Outcomes
 * are reported as Either values inside a Single: a valid token is Right, and a missing or
 * malformed token is a Left failure. On expiry the refresh path calls the remote source, saves the
 * new token locally and only then emits it, so the next read finds it stored. Every returned chain
 * is subscribed on Schedulers.io().
 */
package com.alvavik.data.repository

import arrow.core.Either
import arrow.core.None
import arrow.core.Some
import arrow.core.left
import arrow.core.right

import com.example.core.domain.model.SessionToken
import com.example.core.domain.model.SessionToken.InvalidTokenFailure.REFRESH_TOKEN_STRING_INVALIDO
import com.example.core.domain.model.SessionToken.InvalidTokenFailure.TOKEN_EXPIRADO
import com.example.core.domain.model.SessionToken.InvalidTokenFailure.TOKEN_STRING_INVALIDO
import com.example.core.domain.usecase.GetSessionTokenUsecase.STFailure
import com.example.core.domain.usecase.GetSessionTokenUsecase.STFailure.EL_TOKEN_ES_INVALIDO
import com.example.core.domain.usecase.GetSessionTokenUsecase.STFailure.NO_HAY_TOKEN_GUARDADO
import com.alvavik.data.source.SessionTokenLocalSource
import com.alvavik.data.source.SessionTokenRemoteSource
import com.alvavik.domain.repository.SessionTokenRepository

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SessionTokenRepositoryImpl(
    private val sessionTokenLocalSource: SessionTokenLocalSource,
    private val sessionTokenRemoteSource: SessionTokenRemoteSource
): SessionTokenRepository {
    /**
     * Errors raised by the sources themselves are not turned into Left values; they reach the
     * subscriber as Single errors.
     */
    override fun getSessionToken(): Single<Either<STFailure, SessionToken>> {
        return sessionTokenLocalSource.getSessionToken()
            .flatMap<Either<STFailure, SessionToken>> { optionalSesionToken ->
                when(optionalSesionToken) {
                    is Some -> {
                        // The stored fields are validated on every read, so a token that expired
                        // after it was saved is caught here instead of being returned.
                        val requestSessionToken = SessionToken.getValidatedSessionToken(
                            token = optionalSesionToken.value.token,
                            expirationDate = optionalSesionToken.value.expirationDate,
                            refreshToken = optionalSesionToken.value.refreshToken
                        )
                        when(requestSessionToken){
                            is Either.Left -> {
                                // Because this when is used as a value, it has to stay exhaustive,
                                // so any new failure kind will need its own branch here.
                                when(requestSessionToken.value) {
                                    // A malformed token or refresh string cannot be repaired by
                                    // refreshing, so the Left is returned without a network call.
                                    REFRESH_TOKEN_STRING_INVALIDO,
                                    TOKEN_STRING_INVALIDO -> Single.just(EL_TOKEN_ES_INVALIDO.left())
                                    TOKEN_EXPIRADO -> {
                                        // conviene descartar el observable actual e ir por el refresh token
                                        refreshTokenAndSaveitAndReturnit(optionalSesionToken.value.refreshToken)
                                    }
                                }
                            }
                            is Either.Right -> Single.just(requestSessionToken.value.right())
                        }
                    }
                    is None -> Single.just(NO_HAY_TOKEN_GUARDADO.left())
                }
            }.subscribeOn(Schedulers.io())
    }

    /**
     * Every remote failure becomes EL_TOKEN_ES_INVALIDO, whatever its cause, so callers cannot
     * tell a network error from a rejected refresh token. The new token is built from the response
     * without being validated.
     */
    private fun refreshTokenAndSaveitAndReturnit(refreshToken: String): Single<Either<STFailure, SessionToken>> {
        return sessionTokenRemoteSource.refreshToken(refreshToken)
            .map { responseEither ->
                responseEither
                    .mapLeft { EL_TOKEN_ES_INVALIDO }
                    .map { sessionTokenEntity ->
                        SessionToken(
                            token = sessionTokenEntity.token,
                            expirationDate = sessionTokenEntity.expirationDate,
                            refreshToken = sessionTokenEntity.refreshToken,
                        )
                    }
            }
            // si arrojó error de requesting, dejará el left
            // si salió satisfactorio se guarda el sessionToken antes de devolverlo
            .flatMap<Either<STFailure, SessionToken>> { either ->
                when(either){
                    is Either.Left -> Single.just(either)
                    is Either.Right -> {
                        // With andThen, the token is emitted only after the save completes; if
                        // saving errors, the Single errors and the new token is not returned.
                        sessionTokenLocalSource.saveOrReplaceSessionToken(either.value)
                            .andThen(Single.just(either))
                    }
                }
            }.subscribeOn(Schedulers.io())
    }

    /**
     * The token is stored as given, replacing any existing one, without validation.
     */
    override fun saveSessionToken(sessionToken: SessionToken): Completable {
        return sessionTokenLocalSource.saveOrReplaceSessionToken(sessionToken)
            .subscribeOn(Schedulers.io())
    }
}
