/*
 * Declares the Retrofit call that posts grant_type and refresh_token as form fields to oauth/token
 * and returns the parsed token response as a Call.
 */
package com.alvavik.data.source

import com.alvavik.data.source.dto.sessiontoken.SessionTokenReponseDTO

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SessionTokenApiInterface {
    @FormUrlEncoded
    @POST("oauth/token")
    fun refreshToken(
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String
    ): Call<SessionTokenReponseDTO>
}
