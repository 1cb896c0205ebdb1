/*
 * Declares the registration-state query. The nested Serializable RegistrationState wraps the
 * domain-model RegistrationState in Registered, yet call returns the domain type directly.
 */
package com.alvavik.domain.usecase

import io.reactivex.Single
import java.io.Serializable

interface GetRegistrationStateUsecase {
    fun call() : Single<com.alvavik.domain.model.RegistrationState>

    sealed class RegistrationState : Serializable {
        class Registered(val registrationState: com.alvavik.domain.model.RegistrationState): RegistrationState()
        class NotRegistered : RegistrationState()
    }
}
