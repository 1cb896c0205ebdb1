/*
 * Calls the password validator directly and checks which rule violations it reports, and in what
 * order, for strings that break one or several rules.
 */
package com.alvavik.domain.usecase

import arrow.core.Either
import com.alvavik.domain.usecase.PasswordValidationErrors.*
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IsPasswordValidUsecaseImpTest {
    /** The app started Koin for this test. */
    @After
    fun stopTheApp() = stopKoin()

    private val usecase: IsPasswordValidUsecase = IsPasswordValidUsecaseImp()

    /**
     * A valid result, or anything other than a Left, maps to an empty list, so a passing string
     * compares equal to emptyList().
     */
    private fun errors(pwd: String) = (usecase.call(pwd) as? Either.Left)?.value ?: emptyList()

    @Test
    fun eachBrokenRuleIsReportedAndTheyAccumulate() {
        assertEquals(listOf(DEBE_TENER_MAS_8_Y_MENOS_256_CARACTERES, DEBE_TENER_MAYUS, DEBE_TENER_MINUS, DEBE_TENER_NUM), errors(""))
        // Three characters with an upper case letter, a lower case letter and a digit break only
        // the length rule.
        assertEquals(listOf(DEBE_TENER_MAS_8_Y_MENOS_256_CARACTERES), errors("Ab1"))
        assertEquals(listOf(DEBE_TENER_MAYUS), errors("ciudad2020"))
        assertEquals(listOf(DEBE_TENER_MINUS), errors("CIUDAD2020"))
        assertEquals(listOf(DEBE_TENER_NUM), errors("Ciudadana"))
        // The string is 3 + 254 = 257 characters: it meets the case and digit rules and fails only
        // on length.
        assertEquals(listOf(DEBE_TENER_MAS_8_Y_MENOS_256_CARACTERES), errors("Aa1" + "x".repeat(254)))
    }

    @Test
    fun aCharacterOutsideTheAllowedSetIsTheOnlyErrorReported() {
        // The space is the disallowed character. The same string also lacks an upper case letter
        // and a digit, yet only CARACTER_NO_PERMITIDO is reported.
        assertEquals(listOf(CARACTER_NO_PERMITIDO), errors("ab c"))
    }
}
