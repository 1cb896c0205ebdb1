/*
 * Serves citizen account operations by combining a local store with a remote service, and returns
 * every result as an RxJava Single. Reading the citizen and logging in check the local store
 * first. A stored citizen is returned directly or blocks a new login, and a remote call happens
 * only when none is stored. Registration by token replaces the locally stored citizens with the
 * one the server returns. Password, profile and recovery operations go straight to the remote
 * source, and their Either results come back unchanged.
 */
package com.alvavik.data.repository

import arrow.core.Either
import arrow.core.left
import com.example.core.SchedulerProvider
import com.example.core.domain.model.SessionToken
import com.alvavik.data.entities.SessionTokenEntity
import com.alvavik.data.source.CiudadanoLocalSource
import com.alvavik.data.source.CiudadanoRemoteSource
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.repository.CiudadanoRepository
import com.alvavik.domain.repository.CiudadanoRepository.ChangePassError
import com.alvavik.domain.repository.CiudadanoRepository.ChangePassReqError
import com.alvavik.domain.repository.CiudadanoRepository.LoginError
import com.alvavik.domain.repository.CiudadanoRepository.RegistrarError
import com.alvavik.domain.repository.CiudadanoRepository.RequestPasswordRecoveryErrors
import com.alvavik.domain.repository.CiudadanoRepository.TokenRecoveryError
import com.alvavik.domain.repository.CiudadanoRepository.UpdateCiudadanoError
import io.reactivex.Single
import kotlin.Unit

class CiudadanoRepositoryImpl(
    private val ciudadanoRemoteSource: CiudadanoRemoteSource,
    private val ciudadanoLocalSource: CiudadanoLocalSource,
    private val schedulerProvider: SchedulerProvider
) : CiudadanoRepository {

    /**
     * This is a cache-first read. A remote result is saved locally before it is emitted, so later
     * calls are served from the local store. If the save fails, the whole Single fails.
     */
    override fun getCiudadano(): Single<Ciudadano> {
        return ciudadanoLocalSource.getCiudadano()
            .flatMap { c ->
                if (c.isPresent) {
                    Single.just(c.get())
                } else {
                    // Si no halla el ciudadano localmente, lo pide al servidor y lo guarda localmente
                    ciudadanoRemoteSource.getCiudadano()
                        .flatMap { ciudadano ->
                            ciudadanoLocalSource.saveCiudadano(ciudadano)
                                .andThen(Single.just(ciudadano))
                        }
                    .subscribeOn(schedulerProvider.io())
                }
            }

    }

    /**
     * Any citizen already stored counts as an active session, so login is refused with
     * YA_ESTABA_LOGUEADO_DE_ANTES without contacting the server.
     */
    override fun loginCiudadano(
        email: String, password: String
    ): Single<Either<LoginError, SessionToken>> {
        return ciudadanoLocalSource.getCiudadano().flatMap { possibleCiudadano ->
            if (possibleCiudadano.isPresent) Single.just(LoginError.YA_ESTABA_LOGUEADO_DE_ANTES.left())
            else {
                ciudadanoRemoteSource.loginCiudadano(
                    email,
                    password
                ).map {
                    // Builds the domain SessionToken from the remote token, copying the token,
                    // expiration date and refresh token field by field.
                    it.map { sessionToken ->
                        SessionToken(
                            sessionToken.token,
                            sessionToken.expirationDate,
                            sessionToken.refreshToken
                        )
                    }
                }
                    .map {
                        // Aca se mapean los errores que vienen del server a los de la capa de dominio
                        it.mapLeft {
                            // Every remote error, whatever its value, becomes
                            // CONTRASENA_O_EMAIL_INCORRECTA.
                            LoginError.CONTRASENA_O_EMAIL_INCORRECTA
                        }
                    }
            }
        }.subscribeOn(schedulerProvider.io())
    }

    /**
     * Unlike login, this returns the data-layer SessionTokenEntity rather than a domain
     * SessionToken.
     */
    override fun registrarCiudadanoDesdeToken(token: String):
            Single<Either<RegistrarError, SessionTokenEntity>> {
        return ciudadanoRemoteSource.registrarCiudadanoByToken(token)
            .flatMap<Either<RegistrarError, SessionTokenEntity>> { resp ->
                when (resp) {
                    is Either.Right -> {
                        // The andThen chain finishes the delete before the save starts. If either
                        // step errors, the Single errors instead of emitting Right.
                        val tkn = resp.value
                        // Si fue exitoso, borra los ciudadanos locales y guarda el nuevo
                        ciudadanoLocalSource.deleteAllCiudadanos().andThen(
                            ciudadanoLocalSource.saveCiudadano(tkn.ciudadano)
                                .andThen(
                                    Single.just(
                                        Either.Right(tkn.sessionTokenEntity)
                                    )
                                )
                        )
                    }
                    is Either.Left -> {
                        // A new Left is built so the error value takes the declared type
                        // Either<RegistrarError, SessionTokenEntity>.
                        Single.just(Either.Left(resp.value))
                    }
                }
            }.subscribeOn(schedulerProvider.io())
    }

    /**
     * This method and actualizarCiudadano only call the server, and the locally stored citizen is
     * left as it was.
     */
    override fun cambiarPassword(
        passwordActual: String, passwordNueva: String
    ): Single<Either<ChangePassError, Unit>> =
        ciudadanoRemoteSource.cambiarPassword(passwordActual, passwordNueva)
            .subscribeOn(schedulerProvider.io())

    override fun actualizarCiudadano(
        nombre: String,
        apellido: String,
        telefono: String
    ): Single<Either<UpdateCiudadanoError, Unit>> =
        ciudadanoRemoteSource.actualizarCiudadano(nombre, apellido, telefono)
            .subscribeOn(schedulerProvider.io())

    /**
     * This method and the two below set no subscribeOn, so they run on whatever scheduler the
     * remote source or the subscriber uses.
     */
    override fun validarTokenRecuperacionPassword(token: String): Single<Either<TokenRecoveryError, Unit>> =
        ciudadanoRemoteSource.validarTokenRecuperacionPassword(token)

    override fun cambiarPasswordRecuperacion(
        token: String,
        password: String
    ): Single<Either<ChangePassReqError, Unit>> =
        ciudadanoRemoteSource.cambiarPasswordRecuperacion(token, password)

    /**
     * The String emitted on success is whatever the remote source returns, passed through
     * untouched.
     */
    override fun recuperarCuentaConDNIOEmail(dniOemail: String): Single<Either<RequestPasswordRecoveryErrors, String>> =
        ciudadanoRemoteSource.recuperarCuentaConDNIOEmail(dniOemail)
}
