/*
 * Declares the Retrofit endpoints for citizen accounts: login, account recovery, profile reads and
 * updates, registration by request token, and password changes. Login is form-encoded and returns
 * a Call that the caller must execute. Every other method returns an RxJava Single wrapping a
 * RequestResponse, so the Retrofit instance needs an RxJava call adapter. Some methods pass a
 * token in a header named token, while others are marked @WithMuniSessionToken instead.
 */
package com.alvavik.data.source

import com.example.core.data.WithMuniSessionToken
import com.example.core.utils.RequestResponse
import com.alvavik.data.source.dto.cambiarpassword.CambiarPasswordDTO
import com.alvavik.data.source.dto.cambiarpasswordrecuperacion.CambiarPasswordRecuperacionDTO
import com.alvavik.data.source.dto.misdatos.MisDatosCiudadanoResponse
import com.alvavik.data.source.dto.registrarciudadano.DetalleCiudadanoDTO
import com.alvavik.data.source.dto.sessiontoken.SessionTokenReponseDTO
import com.alvavik.data.source.dto.updateciudadano.UpdateCiudadanoDTO

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CiudadanoApiInterface {

    /**
     * The credentials go in a form body, and municipio_id is posted in the same body as the
     * username and password.
     */
    @POST("ciudadano/oauth/token")
    @FormUrlEncoded
    fun loginCiudadano(
        @Field("grant_type")
        grantType : String,
        @Field("username")
        email : String,
        @Field("password")
        password : String,
        @Field("municipio_id")
        municipio_id : Long
    ): Call<SessionTokenReponseDTO>


    /**
     * With encoded = false Retrofit URL-encodes the DNI or email itself, so callers pass the raw
     * value.
     */
    @FormUrlEncoded
    @POST("ciudadano/recuperar-cuenta-con-dni-o-email")
    fun recuperarCuentaConDNIOEmail(
        @Field(
            value = "dniOrEmail",
            encoded = false
        ) dniOemail: String,
        @Header("token") tokenMunicipio: String
    ): Single<RequestResponse<String>>

    @GET("v2/ciudadano/mis-datos")
    @WithMuniSessionToken
    fun getDetalleCiudadano(): Single<RequestResponse<MisDatosCiudadanoResponse>>

    /**
     * This overload names the citizen by id in the path and sends the token header explicitly. The
     * session-based overload above takes no arguments.
     */
    @GET("ciudadano/{ciudadanoId}")
    fun getDetalleCiudadano(
        @Path("ciudadanoId") ciudadanoId: Long,
        @Header("token") loggedWebInToken: String
    ): Single<RequestResponse<DetalleCiudadanoDTO>>

    /**
     * The request token is sent as the tokenSolicitud query parameter, not in the body.
     */
    @POST("v2/ciudadano/registrar/refresco-token")
    fun registrarCiudadanoByToken(
        @Query("tokenSolicitud") token: String
    ): Single<RequestResponse<SessionTokenReponseDTO>>

    @GET("ciudadano/solicitudrecuperarpassword")
    fun validarTokenRecuperacionPassword(
        @Query("token") token: String
    ): Single<RequestResponse<String>>

    @POST("ciudadano/solicitudrecuperarpassword")
    fun cambiarPasswordRecuperacion(
        @Body cambiarPasswordRecuperacionDTO: CambiarPasswordRecuperacionDTO
    ): Single<RequestResponse<String>>

    @POST("ciudadano/cambiarpassword")
    @WithMuniSessionToken
    fun cambiarPassword(
        @Body cambiarPasswordDTO: CambiarPasswordDTO
    ): Single<RequestResponse<String>>

    @PUT("v2/ciudadano/update-ciudadanos")
    @WithMuniSessionToken
    fun actualizarDatosCiudadano(
        @Body updateCiudadanoDTO: UpdateCiudadanoDTO
    ): Single<RequestResponse<Any>>
}
