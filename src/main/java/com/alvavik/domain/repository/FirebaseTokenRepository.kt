/*
 * Deletes the push token with no session token passed in, unlike FirebaseRemoteDataSource.
 */
package com.alvavik.domain.repository

import io.reactivex.Completable

interface FirebaseTokenRepository {
    fun deleteFirebaseToken(): Completable
}
