/*
 * Exposes the remote citizen-account endpoints as RxJava Singles that carry Arrow Eithers.
 * Recognised business failures become Left values of the repository's error enums or classes, and
 * successes become Right. Any response the code does not recognise is raised as a stream error:
 * ServerException, UiException or InvalidTokenSessionException. Most methods read a response
 * envelope with result, exception and exceptionMessage fields and match on the server's message
 * text, so the order of each when block decides which case wins. Registration chains a second
 * request that uses the access token from the first, and login wraps a callback-style Retrofit
 * call and decodes its error body with Gson.
 */
package com.alvavik.data.source

import arrow.core.Either
import arrow.core.left
import arrow.core.right

import com.example.andres.municiudadano.BuildConfig
import com.example.core.SchedulerProvider
import com.example.core.errors.InvalidTokenSessionException
import com.example.core.errors.RepositoryException
import com.example.core.errors.ServerException
import com.example.core.errors.UiException
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.alvavik.data.entities.CiudadanoWithTokenEntity
import com.alvavik.data.entities.SessionTokenEntity
import com.alvavik.data.source.dto.cambiarpassword.CambiarPasswordDTO
import com.alvavik.data.source.dto.cambiarpasswordrecuperacion.CambiarPasswordRecuperacionDTO
import com.alvavik.data.source.dto.sessiontoken.SessionTokenErrorDTO
import com.alvavik.data.source.dto.sessiontoken.SessionTokenReponseDTO
import com.alvavik.data.source.dto.updateciudadano.UpdateCiudadanoDTO
import com.alvavik.data.utils.InvalidCredentialsException
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.repository.CiudadanoRepository
import com.alvavik.domain.repository.CiudadanoRepository.ChangePassError
import com.alvavik.domain.repository.CiudadanoRepository.ChangePassReqError
import com.alvavik.domain.repository.CiudadanoRepository.RequestPasswordRecoveryErrors
import com.alvavik.domain.repository.CiudadanoRepository.TokenRecoveryError
import com.alvavik.domain.repository.CiudadanoRepository.UpdateCiudadanoError

import io.reactivex.Single

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Keeps no state besides the injected API interface and scheduler provider. Each method builds a
 * new request on every call, so the methods can be called in any order.
 */
class CiudadanoRemoteSourceImpl(
    private val ciudadanoApiInterface: CiudadanoApiInterface,
    private val schedulerProvider: SchedulerProvider
) :
    CiudadanoRemoteSource {
    /**
     * Registers with the given token and then fetches the citizen's details with the returned
     * access token. Both are merged into a citizen plus session token. Server-side and validation
     * failures come back as Left rather than as stream errors.
     */
    override fun registrarCiudadanoByToken(token: String): Single<Either<CiudadanoRepository.RegistrarError, CiudadanoWithTokenEntity>> {
        return ciudadanoApiInterface.registrarCiudadanoByToken(token)
            .flatMap { response ->
                when {
                    response.result == null -> {
                        when {
                            // One message is matched by substring and the other by exact equality.
                            // Either one means the account already exists, which the caller gets
                            // as CuentaYaRegistrada instead of a generic repository error.
                            response.exceptionMessage.contains("Esta cuenta ya se encuentra registrada") ||
                                    response.exceptionMessage == "Ya existe un ciudadano asociado a ese usuario con el mismo DNI" -> {
                                Single.just(CiudadanoRepository.RegistrarError.CuentaYaRegistrada().left())
                            }
                            else -> {
                                // Any other message when result is null is wrapped with the
                                // server's text, so the caller can still show or log what the
                                // server said.
                                Single.just(CiudadanoRepository.RegistrarError.RepositoryError(RepositoryException("Error en el servidor: ${response.exceptionMessage}")).left())
                            }
                        }
                    }
                    // Result is non-null here because the first branch handles null. A missing
                    // token, a missing user id or an expiresIn of 0 stops the chain before the
                    // detail request is made.
                    response.result!!.accessToken.isNullOrEmpty()
                            || response.result!!.refreshToken.isNullOrEmpty()
                            || response.result!!.usuario?.id == null
                            || response.result!!.expiresIn == 0L -> {
                        Single.just(CiudadanoRepository.RegistrarError.RepositoryError(RepositoryException("Error logueando usuario")).left())
                    }
                    else -> {
                        // devolvemos un CiudadanoWithTokenEntity
                        ciudadanoApiInterface.getDetalleCiudadano(response.result!!.usuario.id, response.result!!.accessToken)
                            .map { detalleResponse ->
                                when {
                                    // Only a present detail result produces a Right. Otherwise the
                                    // detail response's own message becomes the error.
                                    detalleResponse.result != null -> {
                                        val ciudadano = detalleResponse.result.let {
                                            // Neighbourhood, profile image and birth date are left
                                            // null in this path, unlike getCiudadano, which fills
                                            // neighborhoodId from the detail.
                                            Ciudadano(
                                                id = it.id,
                                                nombre = it.nombre,
                                                apellido = it.apellido,
                                                dni = it.dni,
                                                neighborhoodId = null,
                                                profileImageUrl = null,
                                                fecha_nacimiento = null,
                                                telefono = it.telefono,
                                                email = Ciudadano.Email(it.email)
                                            )
                                        }
                                        val sessionTokenEntity = response.let {
                                            val expirationDate = Calendar.getInstance().apply {
                                                // The expiry is counted from the local clock one
                                                // second early. For example, expiresIn 3600 gives a
                                                // time 3599 seconds from now. The Long is narrowed
                                                // with toInt before it is added.
                                                add(Calendar.SECOND, it.result!!.expiresIn.toInt() - 1)
                                            }.time
                                            SessionTokenEntity(it.result!!.accessToken, expirationDate, it.result!!.refreshToken)
                                        }
                                        CiudadanoWithTokenEntity(ciudadano, sessionTokenEntity).right()
                                    }
                                    else -> {
                                        CiudadanoRepository.RegistrarError.RepositoryError(RepositoryException(detalleResponse.exceptionMessage)).left()
                                    }
                                }
                            }
                    }
                }
            }
            .subscribeOn(schedulerProvider.io())
    }

    /**
     * Requests a session token with the "password" grant, the user's credentials and the
     * municipality id from BuildConfig. Only a rejected grant comes back as Left. Malformed
     * requests, unreadable bodies and transport failures are emitted as errors.
     */
    override fun loginCiudadano(email: String, pass: String): Single<Either<InvalidCredentialsException, SessionTokenEntity>> {
        return Single.create<Either<InvalidCredentialsException, SessionTokenEntity>> { singleEmitter ->
            val call = ciudadanoApiInterface.loginCiudadano("password", email, pass, BuildConfig.ID_MUNICIPIO.toLong())
            // Disposing the subscriber cancels the in-flight HTTP call, so no callback work
            // continues for a Single nobody observes.
            singleEmitter.setCancellable { call.cancel() }
            call.enqueue(object : Callback<SessionTokenReponseDTO> {
                override fun onResponse(
                    call: Call<SessionTokenReponseDTO>,
                    response: Response<SessionTokenReponseDTO>
                ) {
                    when {
                        // Only 2xx responses take this branch. A 2xx with an empty body falls
                        // through to the null case below and is reported as a ServerException.
                        response.isSuccessful -> {
                            response.body()
                                ?.let { data ->
                                    // buscamos la fecha de vencimiento
                                    val expirationDate = Calendar.getInstance().apply {
                                        // Same early-expiry arithmetic as in registration: the
                                        // expiry lands one second before the server's lifetime
                                        // runs out.
                                        add(Calendar.SECOND, data.expiresIn.toInt() - 1)
                                    }.time
                                    SessionTokenEntity(data.accessToken, expirationDate, data.refreshToken).right()
                                }.let { sessionTokenEntityResult: Either<InvalidCredentialsException, SessionTokenEntity>? ->
                                    if (sessionTokenEntityResult != null) {
                                        singleEmitter.onSuccess(sessionTokenEntityResult)
                                    } else {
                                        singleEmitter.onError(ServerException("Error inesperado al traer el token de sesion. Response: ${response.message()}"))
                                    }
                                }
                        }
                        else -> {
                            // The error body can be read only once, so it is kept in a local
                            // variable. That variable is reused in the final error message, and a
                            // null body skips parsing and leads straight to that error.
                            val errorBodyString = response.errorBody()?.string()
                            errorBodyString?.let {
                                try {
                                    val gson = Gson()
                                    val dto = gson.fromJson(it, SessionTokenErrorDTO::class.java)
                                    // Uses OAuth-style error codes from the parsed body. Any code
                                    // other than the three handled ones yields null, which becomes
                                    // a ServerException below.
                                    when (dto?.error) {
                                        "invalid_grant" -> {
                                            // If the body has no description, the exception
                                            // message is the literal text "null".
                                            InvalidCredentialsException(dto?.errorDescription ?: "null").left()
                                        }
                                        "invalid_request", "unsupported_grant_type" -> {
                                            // Because let is inline, this return leaves onResponse
                                            // itself. The following let chain therefore never
                                            // runs, and the emitter receives exactly one terminal
                                            // event.
                                            return singleEmitter.onError(ServerException("El request realizado es inválido"))
                                        }
                                        else -> null
                                    }
                                } catch (e: JsonSyntaxException) {
                                    // A body that is not valid JSON is logged as a warning and
                                    // treated like an unknown error code.
                                    Timber.w(e, "Error al interpretar el json de $it")
                                    null
                                }
                            }.let { eitherErrorResponse: Either<InvalidCredentialsException, SessionTokenEntity>? ->
                                if (eitherErrorResponse != null) {
                                    singleEmitter.onSuccess(eitherErrorResponse)
                                } else {
                                    // Reached for a missing body, unparsable JSON or an
                                    // unrecognised error code. The raw body text is included to
                                    // help diagnosis.
                                    singleEmitter.onError(ServerException("No se pudo interpretar el errorbody $errorBodyString"))
                                }
                            }
                        }
                    }
                }

                // Transport-level failures, such as no network, are forwarded unchanged; that of a
                // call cancelled by disposal has no subscriber left and is dropped.
                override fun onFailure(call: Call<SessionTokenReponseDTO>, t: Throwable) {
                    singleEmitter.tryOnError(t)
                }
            })
        }
    }

    /**
     * Fetches the current citizen's details with no token argument. Failures are thrown inside
     * map, so they reach subscribers as onError. No subscribeOn is applied, so the subscribing
     * thread is whatever the Single returned by the API interface uses.
     */
    override fun getCiudadano(): Single<Ciudadano> {
        return ciudadanoApiInterface.getDetalleCiudadano()
            .map {
                with(it) {
                    when {
                        result != null ->
                            Ciudadano(
                                id = result.id,
                                apellido = result.apellido,
                                nombre = result.nombre,
                                dni = result.dni,
                                profileImageUrl = null,
                                neighborhoodId = result.barrioTipificadoId,
                                fecha_nacimiento = null,
                                telefono = result.telefono,
                                email = Ciudadano.Email(result.email)
                            )
                        // The message check comes before the code check, so a response carrying
                        // both is reported as a ServerException and not as an invalid session.
                        exceptionMessage != null -> {
                            throw ServerException(exceptionMessage)
                        }
                        // A 401 code string becomes InvalidTokenSessionException, which lets
                        // callers tell an expired session apart from other server errors.
                        code == "401 Unauthorized" -> {
                            throw InvalidTokenSessionException(code)
                        }
                        else -> error("Error en getCiudadano con response: $this")
                    }
                }
            }
    }

    /**
     * The branch order matters. A password-format exception is thrown as UiException, and the two
     * known result texts become Left enum values. Any other non-empty message is thrown, and only
     * then is "Success" accepted as Right.
     */
    override fun cambiarPassword(passwordActual: String, passwordNueva: String): Single<Either<ChangePassError, Unit>> {
        return ciudadanoApiInterface.cambiarPassword(CambiarPasswordDTO(passwordActual, passwordNueva))
            .map {
                when {
                    it.exception == "com.muni.exception.InvalidPasswordFormatException" -> {
                        throw UiException(it.exceptionMessage)
                    }
                    it.result == "Contraseña Actual ingresada es el mismo al valor para la contraseña nueva" -> {
                        CiudadanoRepository.ChangePassError.CONTRASENA_ACTUAL_IGUAL_A_CONTRASENA_NUEVA.left()
                    }
                    it.result == "Contraseña Actual ingresada no es correcta" -> {
                        CiudadanoRepository.ChangePassError.CONTRASENA_ACTUAL_INCORRECTA.left()
                    }
                    // Because this branch comes before the "Success" check, a response with result
                    // "Success" and a non-empty message is still treated as a failure.
                    it.exceptionMessage.isNotEmpty() -> {
                        throw ServerException(it.exceptionMessage)
                    }
                    it.result == "Success" -> {
                        Unit.right()
                    }
                    else -> {
                        // Covers an empty message with an unrecognised result, including a null
                        // one. The whole envelope is put into the exception text.
                        throw ServerException("Resultado inesperado: $it")
                    }
                }
            }
            .subscribeOn(schedulerProvider.io())
    }

    /**
     * Maps the three field-format messages, matched exactly, to their enum values, keeping the
     * enum names as declared. Any non-null result counts as success. Where subscribeOn sits
     * relative to map does not change which thread makes the request.
     */
    override fun actualizarCiudadano(nombre: String, apellido: String, telefono: String): Single<Either<UpdateCiudadanoError, Unit>> {
        return ciudadanoApiInterface.actualizarDatosCiudadano(UpdateCiudadanoDTO(nombre, apellido, telefono))
            .subscribeOn(schedulerProvider.io())
            .map { response ->
                when {
                    response.exceptionMessage == "El nombre no cumple con el formato esperado" -> {
                        UpdateCiudadanoError.NOMBRE_INVALIDO.left()
                    }
                    response.exceptionMessage == "El apellido no cumple con el formato esperado" -> {
                        UpdateCiudadanoError.APELLIDO_INVALOD.left()
                    }
                    response.exceptionMessage == "El número de teléfono no cumple el formato esperado" -> {
                        UpdateCiudadanoError.TELEFONO_INVALIDO.left()
                    }
                    response.result != null -> {
                        Unit.right()
                    }
                    else -> {
                        // Reached when result is null and the message is not one of the three
                        // known texts.
                        throw ServerException("Error inesperado al actualizar ciudadano: ${response.exceptionMessage}")
                    }
                }
            }
    }

    /**
     * A null result becomes a single space so that contains can run. Any result without "ok" in
     * it, including null, yields TOKEN_INCORRECTO, so this mapping never throws.
     */
    override fun validarTokenRecuperacionPassword(token: String): Single<Either<TokenRecoveryError, Unit>> {
        return ciudadanoApiInterface.validarTokenRecuperacionPassword(token)
            .map {
                val resp: String = it.result ?: " "
                if (resp.contains("ok")) {
                    Unit.right()
                } else {
                    TokenRecoveryError.TOKEN_INCORRECTO.left()
                }
            }
            .subscribeOn(schedulerProvider.io())
    }

    override fun cambiarPasswordRecuperacion(
        token: String,
        password: String
    ): Single<Either<ChangePassReqError, Unit>> {
        return ciudadanoApiInterface.cambiarPasswordRecuperacion(CambiarPasswordRecuperacionDTO(token, password))
            .map {
                // Both fields default to a single space, so the contains checks below never see
                // null. An empty or null server value therefore never matches a known message.
                val resp: String = it.result ?: " "
                val exceptionMessage: String = it.exceptionMessage ?: " "
                when {
                    // This is checked before the "ok" test, so a format exception is thrown even
                    // if result also contains "ok". The original exceptionMessage is passed here,
                    // not the defaulted local.
                    it.exception == "com.muni.exception.InvalidPasswordFormatException" -> {
                        throw UiException(it.exceptionMessage)
                    }
                    resp.contains("ok") -> {
                        Unit.right()
                    }
                    // Two different token messages both map to TOKEN_INCORRECTO, and the two
                    // password messages below both map to CONTRASENA_INCORRECTA.
                    exceptionMessage.contains("Debe ingresar un token") -> {
                        ChangePassReqError.TOKEN_INCORRECTO.left()
                    }
                    exceptionMessage.contains("El token no cumple el formato esperado") -> {
                        ChangePassReqError.TOKEN_INCORRECTO.left()
                    }
                    exceptionMessage.contains("Debe ingresar una contraseña") -> {
                        ChangePassReqError.CONTRASENA_INCORRECTA.left()
                    }
                    exceptionMessage.contains("La contraseña no cumple el formato esperado") -> {
                        ChangePassReqError.CONTRASENA_INCORRECTA.left()
                    }
                    else -> {
                        throw ServerException("Resultado inesperado al cambiar de contraseña (recuperacion de contraseña): $it")
                    }
                }
            }
            .subscribeOn(schedulerProvider.io())
    }

    /**
     * Asks the server to start account recovery for a DNI or email. The result text is matched
     * against three not-found messages and one sent-mail message. A Right carries the text after
     * the first colon.
     */
    override fun recuperarCuentaConDNIOEmail(dniOemail: String):
            Single<Either<RequestPasswordRecoveryErrors, String>> {
        return ciudadanoApiInterface.recuperarCuentaConDNIOEmail(dniOemail, "TOKEN_MUNICIPIO_PLACEHOLDER")
            .map {
                val resp: String = it.result ?: " "
                when {
                    // The combined DNI/Email message is checked first. A result that contains it,
                    // or either of the more specific messages, becomes a Left, and the caller can
                    // tell them apart by enum value.
                    resp.contains("No se encontro una cuenta asociado al DNI/Email: ") -> {
                        RequestPasswordRecoveryErrors.FORMATO_INVALIDO.left()
                    }

                    resp.contains("No se encontro una cuenta asociado al email: ") -> {
                        RequestPasswordRecoveryErrors.CORREO_INVALIDO.left()
                    }
                    resp.contains("No se encontro una cuenta asociado al DNI: ") -> {
                        RequestPasswordRecoveryErrors.DNI_INVALIDO.left()
                    }
                    resp.contains("Se envio un mail") -> {
                        // substringAfter returns everything after the first colon, with its
                        // leading space, or " " if there is no colon. For example, the result "Se
                        // envio un mail: abc" gives " abc".
                        resp.substringAfter(':', " ").right()
                    }
                    else -> {
                        // Results that match none of the known messages, including a null result,
                        // are raised as ServerException together with the whole response.
                        throw ServerException("Resultado inesperado al recuperar contraseña: $it")
                    }
                }
            }
            .subscribeOn(schedulerProvider.io())

    }

}
