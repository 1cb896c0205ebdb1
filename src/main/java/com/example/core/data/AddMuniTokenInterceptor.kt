package com.example.core.data

import com.example.core.domain.usecase.GetSessionTokenUsecase
import com.example.core.errors.InvalidTokenSessionException
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import java.io.IOException

/**
 * Adds the session token, in the "token" header, to the calls annotated with WithMuniSessionToken.
 * Without a valid token the call fails with InvalidTokenSessionException. The use case is looked up at
 * the first such call, so the client can be built before the use cases are loaded.
 */
class AddMuniTokenInterceptor(private val getSessionTokenUsecase: Lazy<GetSessionTokenUsecase>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val method = request.tag(Invocation::class.java)?.method()
        if (method?.isAnnotationPresent(WithMuniSessionToken::class.java) != true) {
            return chain.proceed(request)
        }
        val sessionToken = try {
            getSessionTokenUsecase.value.getSessionToken().blockingGet()
        } catch (e: RuntimeException) {
            // blockingGet wraps checked exceptions, such as a failed refresh.
            throw (e.cause as? IOException) ?: e
        }.fold({ throw InvalidTokenSessionException(it.toString()) }, { it })
        return chain.proceed(request.newBuilder().header("token", sessionToken.token).build())
    }
}
