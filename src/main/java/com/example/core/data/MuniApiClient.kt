/*
 * Builds the Retrofit instance for the main API. It keeps the anonymous client's timeouts, base
 * URL, UTC date handling and RxJava2 adapter, but adds a longer interceptor chain. OkHttp runs
 * application interceptors in the order they were added. Requests therefore pass network check,
 * Android information header, Muni token, caller-name log, HTTP log and unauthorized check in that
 * order. Responses come back in reverse order.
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

class MuniApiClient(
    private val ifNetworkDownThrowExceptionInterceptor: NetworkConnectorInterceptor,
    private val addAndroidInformationHeaderInterceptor: AddAndroidInformationHeaderInterceptor,
    private val addMuniTokenInterceptor: AddMuniTokenInterceptor,
    private val muniTimberLogginInterceptor: HttpLoggingInterceptor,
    private val addMethodNameCallerToLogInterceptor: AddMethodNameCallerToLogInterceptor,
    private val logoutIfResponseIsUnauthorizedInterceptor: LogoutIfResponseIsUnauthorizedInterceptor
) {

    fun getClient(): Retrofit {
        // Because HTTP logging comes after the header and token interceptors, logged requests show
        // those headers. The unauthorized check is innermost, so it sees each response first.
        val okHttpClient = OkHttpClient.Builder()
            .readTimeout(1, TimeUnit.MINUTES)
            .connectTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .addInterceptor(ifNetworkDownThrowExceptionInterceptor)
            .addInterceptor(addAndroidInformationHeaderInterceptor)
            .addInterceptor(addMuniTokenInterceptor)
            .addInterceptor(addMethodNameCallerToLogInterceptor)
            .addInterceptor(muniTimberLogginInterceptor)
            .addInterceptor(logoutIfResponseIsUnauthorizedInterceptor)

        val gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, GsonUTCDateAdapter(UTC_DATE_PATTERN))
            .create()

        return Retrofit.Builder()
            .client(okHttpClient.build())
            .baseUrl(ServerSettings.apiUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    companion object {
        private const val UTC_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    }
}
