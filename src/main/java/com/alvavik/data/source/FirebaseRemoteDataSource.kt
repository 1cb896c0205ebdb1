/*
 * Removes the server's push token for the session given by its session token.
 */
package com.alvavik.data.source

import io.reactivex.Completable

interface FirebaseRemoteDataSource {
    fun deleteFirebaseToken(sessionToken: String): Completable
}
