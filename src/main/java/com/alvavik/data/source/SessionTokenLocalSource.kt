/*
 * Keeps the session on the device: a validated SessionToken goes in, but reads come back as an
 * unvalidated SessionTokenEntity or just the refresh token, with None when nothing is stored.
 */
package com.alvavik.data.source

import arrow.core.Option
import com.alvavik.data.entities.SessionTokenEntity
import com.example.core.domain.model.SessionToken
import io.reactivex.Completable
import io.reactivex.Single

interface SessionTokenLocalSource {
    fun saveOrReplaceSessionToken(sessionToken: SessionToken): Completable
    fun getSessionToken(): Single<Option<SessionTokenEntity>>
    fun getRefreshToken(): Single<Option<String>>
    fun deleteSessionToken(): Completable
}
