/*
 * Defines the remote operations for citizen accounts. Every method except getCiudadano returns a
 * Single of Either. Left carries a typed failure, either an InvalidCredentialsException or one of
 * the CiudadanoRepository error types, and Right carries the success value, which is Unit when
 * there is nothing to return. getCiudadano reports failures only through the Single's error
 * channel.
 */
package com.alvavik.data.source

import arrow.core.Either

import com.alvavik.data.entities.CiudadanoWithTokenEntity
import com.alvavik.data.entities.SessionTokenEntity
import com.alvavik.data.utils.InvalidCredentialsException
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.repository.CiudadanoRepository

import io.reactivex.Single

import kotlin.Unit

interface CiudadanoRemoteSource {
    fun loginCiudadano(email: String, pass: String): Single<Either<InvalidCredentialsException, SessionTokenEntity>>
    fun recuperarCuentaConDNIOEmail(dniOemail: String): Single<Either<CiudadanoRepository.RequestPasswordRecoveryErrors, String>>
    fun getCiudadano(): Single<Ciudadano>
    fun registrarCiudadanoByToken(token: String) : Single<Either<CiudadanoRepository.RegistrarError,CiudadanoWithTokenEntity>>
    fun validarTokenRecuperacionPassword(token: String): Single<Either<CiudadanoRepository.TokenRecoveryError, Unit>>
    fun cambiarPasswordRecuperacion(token: String, password: String): Single<Either<CiudadanoRepository.ChangePassReqError, Unit>>
    fun cambiarPassword(passwordActual: String, passwordNueva: String): Single<Either<CiudadanoRepository.ChangePassError, Unit>>
    /**
     * Only name, surname and phone are sent for an update.
     */
    fun actualizarCiudadano(nombre: String, apellido: String, telefono: String): Single<Either<CiudadanoRepository.UpdateCiudadanoError, Unit>>
}
