package com.example.core.data

import com.example.core.domain.usecase.LogoutUsecase
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

/**
 * Logs the citizen out when the server answers 401: the session is no longer accepted.
 */
class LogoutIfResponseIsUnauthorizedInterceptor(private val logoutUsecase: Lazy<LogoutUsecase>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code == 401) {
            Timber.w("401 en %s: se cierra la sesión", chain.request().url)
            logoutUsecase.value.call().subscribe({}, { Timber.e(it, "No se pudo cerrar la sesión") })
        }
        return response
    }
}
