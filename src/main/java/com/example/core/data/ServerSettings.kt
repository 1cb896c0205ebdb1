package com.example.core.data

import com.example.andres.municiudadano.BuildConfig

/**
 * Where the servers the app talks to answer: the build's API_BASE_URL, or the system property
 * `muni.server.url` when a run or a test points the app at the stand-in server it started on this machine.
 */
object ServerSettings {
    const val PROPERTY = "muni.server.url"

    /** Root of the server, ending in "/". */
    @JvmStatic
    val serverUrl: String
        get() = System.getProperty(PROPERTY) ?: BuildConfig.API_BASE_URL

    /** The municipal REST API. */
    @JvmStatic
    val apiUrl: String
        get() = serverUrl + "core/"
}
