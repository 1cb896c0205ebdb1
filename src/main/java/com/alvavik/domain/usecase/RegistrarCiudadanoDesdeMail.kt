/*
 * Finishes a registration from the mail link's Uri; it fails on an unreadable link, an invalid
 * session token, or an account already registered.
 */
package com.alvavik.domain.usecase

import android.net.Uri
import arrow.core.Either
import io.reactivex.Single

interface RegistrarCiudadanoDesdeMail {
    fun call(urlDeeplink: Uri): Single<Either<RegistrarDesdeMailErrors, Unit>>

    enum class RegistrarDesdeMailErrors {
        NO_SE_PUEDE_INTERPRETAR_URL,
        TOKEN_DE_SESION_OBTENIDO_INVALIDO,
        CUENTA_YA_REGISTRADA
    }
}
