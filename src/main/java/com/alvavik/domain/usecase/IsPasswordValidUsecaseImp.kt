/*
 * Checks a password against fixed rules and reports every broken rule at once as a Left list, or
 * Unit when none fail. A character whitelist is checked first; only if it passes are length,
 * uppercase, lowercase and digit checked.
 */
package com.alvavik.domain.usecase

import arrow.core.Either
import arrow.core.left
import arrow.core.right

class IsPasswordValidUsecaseImp : IsPasswordValidUsecase {
    override fun call(pwd: String): Either<List<PasswordValidationErrors>, Unit> {
        val passwordValidationErrors = mutableListOf<PasswordValidationErrors>()

        // The lookahead (?=.*?) always matches, so this accepts any string made only of letters
        // (ñ/Ñ included), digits and the listed symbols. The empty string passes here, then fails
        // all four checks below.
        if (pwd.matches("^(?=.*?)[a-zñA-ZÑ\\d()@\$¡!%*#?¿&._+:/\\-]*\$".toRegex()))
        {
            // Length
            if (!pwd.matches("^(?=.*?).{8,256}\$".toRegex()))
                passwordValidationErrors.add(PasswordValidationErrors.DEBE_TENER_MAS_8_Y_MENOS_256_CARACTERES)

            // Capital letters
            if (!pwd.matches(("^(?=.*[A-ZÑ]).+$").toRegex()))
                passwordValidationErrors.add(PasswordValidationErrors.DEBE_TENER_MAYUS)

            // Small letters
            if (!pwd.matches(("^(?=.*[a-zñ]).+\$").toRegex()))
                passwordValidationErrors.add(PasswordValidationErrors.DEBE_TENER_MINUS)

            // Numbers
            if (!pwd.matches(("^(?=.*\\d).+\$").toRegex()))
                passwordValidationErrors.add(PasswordValidationErrors.DEBE_TENER_NUM)
        }
        else
            passwordValidationErrors.add(PasswordValidationErrors.CARACTER_NO_PERMITIDO)

        // For example, "abc" gives [length, uppercase, digit], while "abc def" gives only
        // CARACTER_NO_PERMITIDO because a space is outside the whitelist.
        return if (passwordValidationErrors.isEmpty())
            Unit.right()
        else
            passwordValidationErrors.left()
    }
}
