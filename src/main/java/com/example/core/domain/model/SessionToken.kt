/*
 * Holds a session token, its expiry date and its refresh token. The factory returns the first
 * validation failure as Either.Left. The init block applies the same check and throws on failure,
 * so no invalid instance can be built. That holds for the factory, direct construction and copy().
 */
package com.example.core.domain.model

import arrow.core.Either
import java.util.Date

data class SessionToken(
    val token: String,
    val expirationDate: Date,
    val refreshToken: String
) {

    enum class InvalidTokenFailure {
        TOKEN_STRING_INVALIDO,
        REFRESH_TOKEN_STRING_INVALIDO,
        TOKEN_EXPIRADO
    }

    companion object {

        fun getValidatedSessionToken(
            token: String?,
            expirationDate: Date?,
            refreshToken: String?
        ): Either<InvalidTokenFailure, SessionToken> =
            getFailureOrNull(
                token,
                expirationDate,
                refreshToken
            )?.let { Either.Left(it) } ?: Either.Right(
                SessionToken(
                    token!!,
                    expirationDate!!,
                    refreshToken!!
                )
            )

        private fun getFailureOrNull(token: String?, expirationDate: Date?, refreshToken: String?): InvalidTokenFailure? =
            when {
                token.isNullOrBlank() -> InvalidTokenFailure.TOKEN_STRING_INVALIDO
                refreshToken.isNullOrBlank() -> InvalidTokenFailure.REFRESH_TOKEN_STRING_INVALIDO
                expirationDate == null || expirationDate < Date() -> InvalidTokenFailure.TOKEN_EXPIRADO
                else -> null
            }
    }

    init {
        // An invalid value throws IllegalArgumentException whose message is the failure's name.
        getFailureOrNull(token, expirationDate, refreshToken)?.let { throw IllegalArgumentException(it.toString()) }
    }

}
