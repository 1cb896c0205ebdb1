/*
 * Reads and stores the session as a validated SessionToken; a failed read comes back as a
 * GetSessionTokenUsecase.STFailure Left.
 */
package com.alvavik.domain.repository

import arrow.core.Either
import com.example.core.domain.model.SessionToken
import com.example.core.domain.usecase.GetSessionTokenUsecase
import io.reactivex.Completable
import io.reactivex.Single

interface SessionTokenRepository {
    fun getSessionToken(): Single<Either<GetSessionTokenUsecase.STFailure, SessionToken>>
    fun saveSessionToken(sessionToken: SessionToken): Completable
}
