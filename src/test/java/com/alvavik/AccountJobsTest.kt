/*
 * Runs account use cases, resolved from the app's Koin container, against the server the rule
 * starts, and checks both their results and what the server holds afterwards. The first test
 * forces the session token to expire before a data update, then cancels a refresh while it is in
 * flight. The second sends four requests the rules must refuse and confirms that the refused
 * password change leaves the stored password as it was.
 */
package com.alvavik

import android.content.SharedPreferences
import arrow.core.Either
import com.alvavik.data.source.SessionTokenRemoteSource
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.repository.CiudadanoRepository
import com.alvavik.domain.usecase.RequestPasswordRecoveryUsecase
import com.alvavik.domain.usecase.UpdateCiudadanoDataUsecase
import com.alvavik.domain.usecase.UpdateCiudadanoPasswordUsecase
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.qualifier
import org.robolectric.RobolectricTestRunner
import stubserver.Data
import testsupport.StubServerRule
import testsupport.login

/** The account rules through the use cases as the real App wires them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @get:Rule
    val rule = StubServerRule()

    /**
     * Resolves T by type from the global Koin context, so the test gets the same binding the app
     * uses for that type.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()
    /**
     * The session file bound under the encrypted qualifier, holding the token, refresh token and
     * expiry that this test reads and overwrites.
     */
    private val session: SharedPreferences get() = GlobalContext.get().get(qualifier("encrypted"))
    private fun citizen(id: Long) = rule.server.data.find("ciudadanos", "id", id)

    @Test
    fun anExpiredTokenIsRefreshedBeforeACallThatNeedsIt() {
        login()
        val old = session.getString("token", null)
        // The server drops every token it issued and the stored expiry is moved one second into
        // the past, so the update can only succeed if a fresh token is obtained first.
        rule.server.auth.expireAll()
        session.edit().putLong("tokenExpiration", System.currentTimeMillis() - 1000).commit()
        assertEquals(Either.Right(Unit), koin<UpdateCiudadanoDataUsecase>().call("Pérez", "Ana María", "1144556677").blockingGet())
        // A changed stored token together with the successful update shows that the refresh ran
        // and its result was saved.
        assertNotEquals(old, session.getString("token", null))
        assertEquals("Ana María", Data.str(citizen(1), "nombre"))

        // A refresh whose subscriber leaves while it is in flight ends quietly, not as an undeliverable error.
        val undelivered = CopyOnWriteArrayList<Throwable>()
        // RxJavaPlugins' handler is global; every error that no subscriber can take is collected
        // here instead of being thrown.
        RxJavaPlugins.setErrorHandler { undelivered += it }
        try {
            val refresh = { koin<SessionTokenRemoteSource>().refreshToken(session.getString("refreshToken", null)!!) }
            // Subscribing and disposing at once cancels this refresh while its request is still
            // pending.
            refresh().subscribe({}, {}).dispose()
            // A second, blocking refresh runs to completion before the collected errors are
            // checked.
            refresh().blockingGet()
            assertTrue(undelivered.toString(), undelivered.isEmpty())
        } finally {
            // Clearing the handler keeps this capture from affecting later tests in the same JVM.
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    @Test
    fun aSecondLoginAnUnknownAccountABadPhoneAndAWrongCurrentPasswordAreRefused() {
        login()
        // The first login succeeded, so a second one is refused as already logged in.
        assertEquals(Either.Left(CiudadanoRepository.LoginError.YA_ESTABA_LOGUEADO_DE_ANTES), login())
        // The recovery request takes an Either; a Right carrying an email the server has no
        // account for is refused as not found.
        assertEquals(Either.Left(RequestPasswordRecoveryUsecase.RequestPasswordRecoveryUsecaseErrors.CUENTA_NO_ENCONTRADA),
            koin<RequestPasswordRecoveryUsecase>().call(Either.Right(Ciudadano.Email("nadie@mail.example"))).blockingGet())
        assertEquals(Either.Left(CiudadanoRepository.UpdateCiudadanoError.TELEFONO_INVALIDO),
            koin<UpdateCiudadanoDataUsecase>().call("Pérez", "Ana", "x").blockingGet())
        assertEquals(Either.Left(CiudadanoRepository.ChangePassError.CONTRASENA_ACTUAL_INCORRECTA),
            koin<UpdateCiudadanoPasswordUsecase>().call("Mala2020!", "Otra2024!").blockingGet())
        // The refused change must leave citizen 1's stored password untouched.
        assertEquals("Ciudad2020!", Data.str(citizen(1), "password"))
    }
}
