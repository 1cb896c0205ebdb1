/*
 * Runs before each request leaves the device, so an offline call fails at once instead of reaching
 * the network.
 */
package com.example.core.data

import android.content.Context
import android.net.ConnectivityManager
import com.example.core.errors.NoConnectivityException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fails the call with NoConnectivityException when the device has no connected network.
 */
class NetworkConnectorInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when no network is active. A network that exists but is not
        // yet connected also fails the call.
        if (network == null || !network.isConnected) throw NoConnectivityException()
        return chain.proceed(chain.request())
    }
}
