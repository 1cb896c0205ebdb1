/*
 * Takes the token from the link's path and hands it to the repository to check.
 */
package com.alvavik.domain.usecase

import android.net.Uri
import arrow.core.Either
import arrow.core.left
import com.alvavik.domain.repository.CiudadanoRepository
import io.reactivex.Single

class ValidateRecoveryTokenUsecaseImp(private val ciudadanoRepository: CiudadanoRepository) :
    ValidateRecoveryTokenUsecase {

    /**
     * The token is the last segment of the deeplink's path, as in ChangePasswordRecoveryUsecaseImp.
     */
    override fun call(urlDeeplink: Uri): Single<Either<CiudadanoRepository.TokenRecoveryError, Unit>> {
        // A null path returns TOKEN_INCORRECTO at once without calling the repository; a path such
        // as "/recuperar/abc" yields "abc".
        val token = urlDeeplink.path?.split("/")?.last()
            ?: return Single.just(CiudadanoRepository.TokenRecoveryError.TOKEN_INCORRECTO.left())
        return ciudadanoRepository.validarTokenRecuperacionPassword(token)
    }
}
