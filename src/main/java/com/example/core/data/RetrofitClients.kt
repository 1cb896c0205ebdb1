package com.example.core.data

/**
 * Koin qualifier names of the two Retrofit clients.
 */
object RetrofitClients {
    /** MuniApiClient: session token, Android header, logout on 401. */
    const val RETROFIT_MUNI_CLIENT = "RETROFIT_MUNI_CLIENT"
    /** AnonymousApiClient: no session. */
    const val ANONYMOUS_CLIENT = "ANONYMOUS_CLIENT"
}
