/*
 * Checks a password, returning the broken rules as a Left list, else Unit.
 */
package com.alvavik.domain.usecase

import arrow.core.Either

interface IsPasswordValidUsecase {
    fun call(pwd: String): Either<List<PasswordValidationErrors>, Unit>
}
