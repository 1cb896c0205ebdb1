/*
 * Persists the session token, refresh token and expiry time under three SharedPreferences keys,
 * and reads them back inside Rx callables so the storage work runs only on subscription. Writes
 * and removals go through commit, so a failed write surfaces as a CacheException. A full session
 * is returned only when all three values are present.
 */
package com.alvavik.data.source

import android.content.SharedPreferences

import arrow.core.None
import arrow.core.Option
import arrow.core.toOption

import com.example.core.domain.model.SessionToken
import com.example.core.errors.CacheException
import com.alvavik.data.entities.SessionTokenEntity

import io.reactivex.Completable
import io.reactivex.Single

import java.util.Date

class SessionTokenLocalSourceImpl(
    private val sessionSharedPreferences: SharedPreferences
) : SessionTokenLocalSource {

    override fun saveOrReplaceSessionToken(sessionToken: SessionToken): Completable =
        Completable.fromCallable {
            // commit writes synchronously and returns whether it succeeded, and that result is
            // what the check below relies on.
            val saveAction =
                sessionSharedPreferences.edit()
                    .putString("token", sessionToken.token)
                    .putString("refreshToken", sessionToken.refreshToken)
                    .putLong("tokenExpiration", sessionToken.expirationDate.time)
                    .commit()
            if (!saveAction) {
                throw CacheException("No se pudo guardar sharedPreference")
            }
        }

    override fun getSessionToken(): Single<Option<SessionTokenEntity>> =
        Single.fromCallable {
            val token: String? = sessionSharedPreferences.getString("token", null)
            // -1 marks a missing expiry, since getLong cannot return null.
            val tokenExpirationTime =
                sessionSharedPreferences.getLong("tokenExpiration", -1)
            val refreshToken: String? = sessionSharedPreferences.getString("refreshToken", null)
            // A blank token, a blank refresh token or a missing expiry each yield None, so a
            // partly stored session is reported as absent.
            when {
                token.isNullOrBlank() -> None
                refreshToken.isNullOrBlank() -> None
                tokenExpirationTime == -1L -> None
                else -> SessionTokenEntity(
                    token,
                    Date(tokenExpirationTime),
                    refreshToken
                ).toOption()
            }
        }

    override fun getRefreshToken(): Single<Option<String>> {
        return Single.fromCallable {
            // Unlike getSessionToken, a stored blank string comes back as Some here; only a
            // missing key gives None.
            sessionSharedPreferences.getString("refreshToken", null).toOption()
        }
    }

    override fun deleteSessionToken(): Completable {
        return Completable.fromCallable {
            val res =
                sessionSharedPreferences.edit()
                    .remove("token")
                    .remove("tokenExpiration")
                    .remove("refreshToken")
                    .commit()
            // commit returning false means the removal was not persisted, and this becomes the
            // Completable's error.
            if (!res) throw CacheException("No se pudo borrar token")
        }
    }

}
