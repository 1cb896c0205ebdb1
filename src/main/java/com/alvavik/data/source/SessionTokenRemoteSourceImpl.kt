/*
 * Wraps the Retrofit refresh call in a Single that enqueues it asynchronously and cancels it on
 * disposal. A successful response becomes a Right SessionTokenEntity whose expiry is derived from
 * expiresIn. An error body whose error field is "invalid_grant" becomes Left InvalidGrant, so
 * callers can tell a rejected refresh token apart from a fault. Every other outcome, including an
 * empty success body or an unreadable error body, is emitted as a ServerException.
 */
package com.alvavik.data.source

import arrow.core.Either
import arrow.core.left
import arrow.core.right

import com.example.core.errors.ServerException
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.alvavik.data.entities.SessionTokenEntity
import com.alvavik.data.source.dto.sessiontoken.SessionTokenErrorDTO
import com.alvavik.data.source.dto.sessiontoken.SessionTokenReponseDTO

import io.reactivex.Single

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class SessionTokenRemoteSourceImpl(
        private val sessionTokenApiInterface: SessionTokenApiInterface
    ): SessionTokenRemoteSource {
    override fun refreshToken(refreshToken: String): Single<Either<SessionTokenRemoteSource.InvalidGrant, SessionTokenEntity>> {
        // The Call is created once per refreshToken invocation, before subscription. A Retrofit
        // Call can be enqueued only once, so each returned Single supports one subscription.
        val call = sessionTokenApiInterface.refreshToken("refresh_token", refreshToken)
        return Single.create { singleEmitter ->
            singleEmitter.setCancellable {
                // Cancelling aborts the in-flight HTTP request when the subscriber disposes.
                call.cancel()
            }
            call.enqueue(object : Callback<SessionTokenReponseDTO> {
                override fun onResponse(
                    call: Call<SessionTokenReponseDTO>,
                    response: Response<SessionTokenReponseDTO>
                ) {
                    // isSuccessful covers HTTP status codes 200 through 299.
                    if (response.isSuccessful) {
                        val successResponse = response.body()?.let { sessionTokenReponseDTO ->
                            val expirationCalendar = Calendar.getInstance().apply {
                                // The expiry is the current time plus expiresIn less one second.
                                // For example, expiresIn 3600 gives an expiry 3599 seconds after
                                // the response is handled.
                                add(Calendar.SECOND, sessionTokenReponseDTO.expiresIn.toInt() - 1)
                            }
                            SessionTokenEntity(
                                sessionTokenReponseDTO.accessToken,
                                expirationCalendar.time,
                                sessionTokenReponseDTO.refreshToken
                            ).right()
                        }
                        // A successful status with no body leaves successResponse null and ends up
                        // here.
                        if (successResponse != null) {
                            singleEmitter.onSuccess(successResponse)
                        } else {
                            singleEmitter.onError(
                                ServerException(
                                    "Error inesperado al traer el token de sesion. Response: ${response.message()}"
                                )
                            )
                        }
                    } else {
                        // The error body can only be consumed once
                        val errorBodyString = response.errorBody()?.string()
                        // With no error body at all, errorResponse stays null and the request
                        // fails with a ServerException.
                        val errorResponse = errorBodyString?.let { bodyString ->
                            try {
                                val sessionTokenError = Gson().fromJson(
                                    bodyString,
                                    SessionTokenErrorDTO::class.java
                                )
                                // Gson returns null for an empty body, hence the safe call. Any
                                // error code other than "invalid_grant" falls through to null.
                                if (sessionTokenError?.error == "invalid_grant") {
                                    SessionTokenRemoteSource.InvalidGrant.left()
                                } else {
                                    null
                                }
                            } catch (e: JsonSyntaxException) {
                                // Malformed JSON is logged and treated the same as an unrecognised
                                // error.
                                Timber.w(e, "Error al interpretar el json de $bodyString")
                                null
                            }
                        }
                        if (errorResponse != null) {
                            // A rejected grant completes the Single successfully with a Left, not
                            // as an error.
                            singleEmitter.onSuccess(errorResponse)
                        } else {
                            singleEmitter.onError(
                                ServerException("No se pudo interpretar el errorbody $errorBodyString")
                            )
                        }
                    }
                }

                // Network and transport failures pass through unchanged as the Single's error; one
                // that ends a call cancelled by disposal has no subscriber left and is dropped.
                override fun onFailure(call: Call<SessionTokenReponseDTO>, t: Throwable) {
                    singleEmitter.tryOnError(t)
                }
            })
        }
    }

}
