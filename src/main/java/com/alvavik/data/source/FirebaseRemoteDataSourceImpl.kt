/*
 * Asks the server to delete the Firebase token for a session and turns the response into a
 * Completable.
 */
package com.alvavik.data.source

import com.example.core.errors.ServerException

import io.reactivex.Completable

class FirebaseRemoteDataSourceImpl(
    private val firebaseMuniTokenApiInterface: FirebaseMuniTokenApiInterface
) : FirebaseRemoteDataSource {


    override fun deleteFirebaseToken(sessionToken: String): Completable {
        return firebaseMuniTokenApiInterface.borrarFirebaseToken(sessionToken)
            .flatMapCompletable {
                // Success needs both an empty exception and a status of exactly "ok". Anything
                // else fails with ServerException, using a fixed message when the server gives
                // none.
                if (it.exception.isNullOrEmpty() && it.status == "ok")
                    Completable.complete()
                else
                    Completable.error(ServerException(it.exceptionMessage ?: "Error al borrar token"))
            }
    }
}
