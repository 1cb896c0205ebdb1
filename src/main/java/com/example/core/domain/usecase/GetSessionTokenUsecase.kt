package com.example.core.domain.usecase

import arrow.core.Either
import com.example.core.domain.model.SessionToken
import io.reactivex.Single

/**
 * The stored session token, refreshed first when it has expired.
 */
interface GetSessionTokenUsecase {
    fun getSessionToken(): Single<Either<STFailure, SessionToken>>

    enum class STFailure {
        EL_TOKEN_ES_INVALIDO,
        NO_HAY_TOKEN_GUARDADO
    }
}
