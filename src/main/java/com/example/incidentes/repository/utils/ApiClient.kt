package com.example.incidentes.repository.utils

import com.example.core.data.RetrofitClients
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.qualifier
import retrofit2.Retrofit

/**
 * The app's Retrofit clients, as Koin holds them.
 */
object ApiClient : KoinComponent {
    /**
     * withSessionToken: the municipal client, which adds the citizen's session token to the calls
     * marked for it; otherwise the anonymous client.
     */
    fun getApiClient(withSessionToken: Boolean): Retrofit = get(
        qualifier(if (withSessionToken) RetrofitClients.RETROFIT_MUNI_CLIENT else RetrofitClients.ANONYMOUS_CLIENT)
    )
}
