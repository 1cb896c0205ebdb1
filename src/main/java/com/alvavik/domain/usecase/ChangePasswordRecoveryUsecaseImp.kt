/*
 * Completes password recovery from a deeplink. It takes the token from the link's path, asks the
 * repository to set the new password, and narrows the repository's two errors into the use case's
 * own two.
 */
package com.alvavik.domain.usecase

import android.net.Uri
import arrow.core.Either
import arrow.core.right
import com.alvavik.domain.repository.CiudadanoRepository
import io.reactivex.Single

class ChangePasswordRecoveryUsecaseImp(private val ciudadanoRepository: CiudadanoRepository) :
        ChangePasswordRecoveryUsecase {
    override fun call(urlDeeplink: Uri, password: String): Single<Either<ChangePasswordRecoveryUsecase.ChangePasswordRecoveryUsecaseErrors, Unit>> {

        // A Uri with no path yields null here, which fails at once with ERROR_TOKEN and never
        // reaches the repository.
        val path = urlDeeplink.path
                ?: return Single.just(Either.Left(ChangePasswordRecoveryUsecase.ChangePasswordRecoveryUsecaseErrors.ERROR_TOKEN))

        // The token is the last segment of the deeplink path
        val token = path.split("/").last()


        // For a path like "/a/b/xyz" the token sent is "xyz"; with a trailing slash the last
        // segment would be empty.
        return ciudadanoRepository.cambiarPasswordRecuperacion(token, password)
                .flatMap {
                    // Only CONTRASENA_INCORRECTA keeps a distinct meaning; TOKEN_INCORRECTO
                    // collapses into ERROR_TOKEN.
                    when (it) {
                        is Either.Left -> when (it.value) {
                            CiudadanoRepository.ChangePassReqError.CONTRASENA_INCORRECTA -> {
                                Single.just(Either.Left(ChangePasswordRecoveryUsecase.ChangePasswordRecoveryUsecaseErrors.FORMATO_CONTRASENA_INCORRECTA))
                            }

                            else -> Single.just(Either.Left(ChangePasswordRecoveryUsecase.ChangePasswordRecoveryUsecaseErrors.ERROR_TOKEN))
                        }

                        is Either.Right -> Single.just(Unit.right())
                    }
                }
    }
}
