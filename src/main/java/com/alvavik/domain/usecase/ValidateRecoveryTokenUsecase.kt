/*
 * Checks the recovery token carried by the mail link, or yields a repository TokenRecoveryError.
 */
package com.alvavik.domain.usecase

import android.net.Uri
import arrow.core.Either
import com.alvavik.domain.repository.CiudadanoRepository
import io.reactivex.Single

interface ValidateRecoveryTokenUsecase {
    fun call(urlDeeplink: Uri): Single<Either<CiudadanoRepository.TokenRecoveryError, Unit>>
}
