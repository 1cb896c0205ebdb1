/*
 * Contract for exchanging a refresh token remotely, with InvalidGrant as the Left value when the
 * server rejects the grant.
 */
package com.alvavik.data.source

import arrow.core.Either

import com.alvavik.data.entities.SessionTokenEntity

import io.reactivex.Single

interface SessionTokenRemoteSource {
    fun refreshToken(refreshToken: String): Single<Either<InvalidGrant, SessionTokenEntity>>

    object InvalidGrant
}
