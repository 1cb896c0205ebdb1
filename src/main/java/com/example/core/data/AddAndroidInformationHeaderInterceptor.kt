package com.example.core.data

import android.os.Build
import com.example.andres.municiudadano.BuildConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells the server which Android version and app version sent the request.
 */
class AddAndroidInformationHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("android-info", "sdk=${Build.VERSION.SDK_INT};app=${BuildConfig.VERSION_NAME}")
                .build()
        )
}
