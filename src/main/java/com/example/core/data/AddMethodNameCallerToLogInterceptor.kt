/*
 * Logs under the HTTP tag which Retrofit interface method produced each request, then passes the
 * request on unchanged.
 */
package com.example.core.data

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import timber.log.Timber

class AddMethodNameCallerToLogInterceptor : Interceptor{

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Retrofit adds the Invocation tag; requests built by other code lack it and skip the log.
        val invocation = chain.request().tag(Invocation::class.java)
        invocation?.let {
            val caller = it.method().toGenericString()
            Timber.tag("HTTP").d(caller)
        }
        return chain.proceed(chain.request())
    }

}
