/*
 * Declares the citizen account operations: login, registration from a token, profile fetch and
 * update, and password recovery and change. Each returns an RxJava Single. Expected failures
 * arrive as the Left of an Either built from the nested error types, so callers branch on values
 * instead of catching errors. getCiudadano is the only method without an Either.
 */
package com.alvavik.domain.repository

import arrow.core.Either
import com.example.core.domain.model.SessionToken
import com.example.core.errors.RepositoryException
import com.alvavik.data.entities.SessionTokenEntity
import com.alvavik.domain.model.Ciudadano
import io.reactivex.Single

interface CiudadanoRepository {

    fun loginCiudadano(email: String, password:String) : Single<Either<LoginError, SessionToken>>

    /**
     * Returns the data-layer SessionTokenEntity, while loginCiudadano returns the core
     * SessionToken.
     */
    fun registrarCiudadanoDesdeToken(token:String) : Single<Either<RegistrarError, SessionTokenEntity>>

    fun getCiudadano(): Single<Ciudadano>

    fun actualizarCiudadano(nombre:String, apellido:String, telefono:String): Single<Either<UpdateCiudadanoError, Unit>>

    fun recuperarCuentaConDNIOEmail(dniOemail:String): Single<Either<RequestPasswordRecoveryErrors, String>>

    /**
     * ChangePasswordRecoveryUsecaseImp maps CONTRASENA_INCORRECTA to a password-format error and
     * every other Left to a token error.
     */
    fun cambiarPasswordRecuperacion(token: String, password: String): Single<Either<ChangePassReqError, Unit>>

    fun validarTokenRecuperacionPassword(token: String): Single<Either<TokenRecoveryError, Unit>>

    fun cambiarPassword(passwordActual: String, passwordNueva: String): Single<Either<ChangePassError, Unit>>

    object CiudadanoNoLogueado

    enum class LoginError {
        CONTRASENA_O_EMAIL_INCORRECTA
        ,YA_ESTABA_LOGUEADO_DE_ANTES
    }

    /**
     * Sealed rather than an enum so that RepositoryError can carry the underlying exception.
     */
    sealed class RegistrarError {
        class CuentaYaRegistrada : RegistrarError()
        class RepositoryError(val exception: RepositoryException) : RegistrarError()
    }

    enum class UpdateCiudadanoError {
        NOMBRE_INVALIDO
        ,APELLIDO_INVALOD
        ,TELEFONO_INVALIDO
    }

    enum class RequestPasswordRecoveryErrors{
        FORMATO_INVALIDO,
        CORREO_INVALIDO,
        DNI_INVALIDO
    }

    enum class TokenRecoveryError {
        TOKEN_INCORRECTO
    }

    enum class ChangePassReqError {
        TOKEN_INCORRECTO,
        CONTRASENA_INCORRECTA
    }

    enum class ChangePassError {
        CONTRASENA_ACTUAL_INCORRECTA,
        CONTRASENA_ACTUAL_IGUAL_A_CONTRASENA_NUEVA
    }
}
