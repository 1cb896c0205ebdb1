package com.alvavik.data.source

import com.example.core.utils.RequestResponse
import io.reactivex.Single
import retrofit2.http.DELETE
import retrofit2.http.Header

interface FirebaseMuniTokenApiInterface {
    /**
     * Forgets the push token kept for the citizen of this session, so no more pushes reach this
     * device after logout.
     */
    @DELETE("ciudadano/firebase-token")
    fun borrarFirebaseToken(@Header("token") sessionToken: String): Single<RequestResponse<Any>>
}
