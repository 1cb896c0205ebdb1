/*
 * Builds a Retrofit instance for calls made without a session. Its OkHttp client has one-minute
 * read, connect and write timeouts, and runs the network-check interceptor before the logging
 * interceptor. Gson parses dates with a UTC pattern, and the RxJava2 adapter lets endpoints return
 * reactive types. Each getClient call builds a new client.
 */
package com.example.core.data

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date
import java.util.concurrent.TimeUnit

class AnonymousApiClient(
    private val ifNetworkDownThrowExceptionIterceptor: NetworkConnectorInterceptor,
    private val muniTimberLogginInterceptor: HttpLoggingInterceptor
) {

    fun getClient(): Retrofit {
        val okHttpClient = OkHttpClient.Builder()
            .readTimeout(1, TimeUnit.MINUTES)
            .connectTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .addInterceptor(ifNetworkDownThrowExceptionIterceptor)
            .addInterceptor(muniTimberLogginInterceptor)


        val gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, GsonUTCDateAdapter(UTC_DATE_PATTERN))
            .create()

        return Retrofit.Builder()
            .client(okHttpClient.build())
            .baseUrl(ServerSettings.apiUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    companion object{
        /**
         * The quoted Z is matched as a literal character, not parsed as a zone offset.
         */
        private const val UTC_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    }
}
