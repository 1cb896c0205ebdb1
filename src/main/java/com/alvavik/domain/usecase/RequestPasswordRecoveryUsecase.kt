package com.alvavik.domain.usecase

import arrow.core.Either
import com.alvavik.domain.model.Ciudadano
import io.reactivex.Single

interface RequestPasswordRecoveryUsecase {
    /**
     * The Right value is the address the recovery mail was sent to.
     */
    fun call(dniOrEmail: Either<Ciudadano.DNI, Ciudadano.Email>): Single<Either<RequestPasswordRecoveryUsecaseErrors, String>>

    enum class RequestPasswordRecoveryUsecaseErrors {
        CUENTA_NO_ENCONTRADA
    }
}
