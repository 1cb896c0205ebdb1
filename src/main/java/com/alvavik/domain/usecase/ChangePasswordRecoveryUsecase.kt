/*
 * Sets a new password using the recovery link; the errors tell a bad link token apart from a
 * rejected password format.
 */
package com.alvavik.domain.usecase

import android.net.Uri
import arrow.core.Either
import io.reactivex.Single

interface ChangePasswordRecoveryUsecase {
    fun call(urlDeeplink: Uri, password: String): Single<Either<ChangePasswordRecoveryUsecaseErrors, Unit>>

    enum class ChangePasswordRecoveryUsecaseErrors {
        ERROR_TOKEN,
        FORMATO_CONTRASENA_INCORRECTA
    }
}
