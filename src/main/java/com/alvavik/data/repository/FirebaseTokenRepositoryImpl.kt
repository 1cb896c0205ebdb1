/*
 * Deletes the Firebase token on the server using the current session token, on the IO scheduler. A
 * Left from the session-token lookup is thrown as a ServerException, so the Completable fails
 * without calling the server. A Right supplies the token string sent to the remote source.
 */
package com.alvavik.data.repository

import arrow.core.getOrHandle
import com.example.core.errors.ServerException
import com.alvavik.data.source.FirebaseRemoteDataSource
import com.alvavik.domain.repository.FirebaseTokenRepository
import com.alvavik.domain.repository.SessionTokenRepository
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class FirebaseTokenRepositoryImpl(
    private val sessionTokenRepository: SessionTokenRepository,
    private val firebaseRemoteDataSource: FirebaseRemoteDataSource
) : FirebaseTokenRepository {

    override fun deleteFirebaseToken(): Completable {
        return sessionTokenRepository.getSessionToken().map { either ->
            either.getOrHandle { error -> throw ServerException("No pudo obtener token. Causa: $error") }
        }.flatMapCompletable { sessionToken ->
            firebaseRemoteDataSource.deleteFirebaseToken(sessionToken.token)
        }.subscribeOn(Schedulers.io())
    }
}
