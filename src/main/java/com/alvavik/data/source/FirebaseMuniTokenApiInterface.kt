package com.alvavik.data.source

import com.example.core.utils.RequestResponse
import io.reactivex.Single
import retrofit2.http.Header
import retrofit2.http.POST

interface FirebaseMuniTokenApiInterface {
    /**
     * Forgets the push token kept for the citizen of this session, so no more pushes reach this
     * device after logout.
     */
    @POST("ciudadano/firebase-token/baja")
    fun borrarFirebaseToken(@Header("token") sessionToken: String): Single<RequestResponse<Any>>
}
