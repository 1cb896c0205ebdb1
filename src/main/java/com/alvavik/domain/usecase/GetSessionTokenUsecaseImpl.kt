/*
 * Reads the stored session token by delegating to SessionTokenRepository. The repository's Either,
 * including any STFailure on its Left side, is returned unchanged, with no caching or mapping at
 * this layer.
 */
package com.alvavik.domain.usecase

import arrow.core.Either
import com.example.core.domain.model.SessionToken
import com.example.core.domain.usecase.GetSessionTokenUsecase
import com.alvavik.domain.repository.SessionTokenRepository
import io.reactivex.Single

class GetSessionTokenUsecaseImpl(private val sessionTokenRepository: SessionTokenRepository): GetSessionTokenUsecase {
    override fun getSessionToken(): Single<Either<GetSessionTokenUsecase.STFailure, SessionToken>>{
        return sessionTokenRepository.getSessionToken()
    }
}
