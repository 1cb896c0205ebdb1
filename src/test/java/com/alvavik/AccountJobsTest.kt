package com.alvavik

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import arrow.core.Either
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.repository.CiudadanoRepository
import com.alvavik.domain.usecase.ChangePasswordRecoveryUsecase
import com.alvavik.domain.usecase.LoginCiudadanoUsecase
import com.alvavik.domain.usecase.RegistrarCiudadanoDesdeMail
import com.alvavik.domain.usecase.RequestPasswordRecoveryUsecase
import com.alvavik.domain.usecase.UpdateCiudadanoDataUsecase
import com.alvavik.domain.usecase.UpdateCiudadanoPasswordUsecase
import com.alvavik.domain.usecase.ValidateRecoveryTokenUsecase
import com.example.andres.municiudadano.model.UserDao
import com.example.core.domain.usecase.LogoutUsecase
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.qualifier
import org.robolectric.RobolectricTestRunner
import stubserver.CitizenRoutes
import stubserver.Data
import testsupport.StubServerRule

/** The account jobs through the use cases as the real App wires them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @get:Rule
    val rule = StubServerRule()

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()
    private val session: SharedPreferences get() = GlobalContext.get().get(qualifier("encrypted"))
    private val prefs get() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE)
    private fun citizen(id: Long) = rule.server.data.find("ciudadanos", "id", id)

    private fun login(email: String = "ana@mail.example", password: String = "Ciudad2020!") =
        koin<LoginCiudadanoUsecase>().call(Ciudadano.Email(email), password).blockingGet()

    @Test
    fun loginStoresTheTokenAndTheCitizen() {
        val ciudadano = (login() as Either.Right).value
        assertEquals("Ana", ciudadano.nombre)
        assertEquals(1L, ciudadano.neighborhoodId)
        assertEquals(1L, prefs.getLong("ID_CIUDADANO", -1))
        assertEquals("ana@mail.example", koin<UserDao>().queryBuilder().unique().email)
        assertEquals(1L, Data.num(rule.server.auth.citizen(session.getString("token", null)), "id"))
    }

    @Test
    fun aWrongPasswordOrASecondLoginIsRefused() {
        assertEquals(Either.Left(CiudadanoRepository.LoginError.CONTRASENA_O_EMAIL_INCORRECTA), login(password = "Otra2020!"))
        login()
        assertEquals(Either.Left(CiudadanoRepository.LoginError.YA_ESTABA_LOGUEADO_DE_ANTES), login())
    }

    @Test
    fun anExpiredTokenIsRefreshedBeforeACallThatNeedsIt() {
        login()
        val old = session.getString("token", null)
        rule.server.auth.expireAll()
        session.edit().putLong("tokenExpiration", System.currentTimeMillis() - 1000).commit()
        assertEquals(Either.Right(Unit), koin<UpdateCiudadanoDataUsecase>().call("Pérez", "Ana María", "1144556677").blockingGet())
        assertNotEquals(old, session.getString("token", null))
        assertEquals("Ana María", Data.str(citizen(1), "nombre"))
    }

    @Test
    fun registrationFromTheMailLinkSignsTheCitizenIn() {
        val datos = JsonObject().apply {
            addProperty("nombre", "Luz"); addProperty("apellido", "Sosa"); addProperty("dni", "35123456")
            addProperty("telefono", "1166778899"); addProperty("email", "luz@mail.example"); addProperty("password", "Ciudad2021!")
        }
        CitizenRoutes.requestRegistration(rule.server, datos)
        val link = Uri.parse(Data.str(rule.server.data.list("correos").last().asJsonObject, "enlace"))
        val register = koin<RegistrarCiudadanoDesdeMail>()
        assertEquals(Either.Right(Unit), register.call(link).blockingGet())
        assertEquals("luz@mail.example", koin<UserDao>().queryBuilder().unique().email)
        assertTrue(session.contains("token"))
        assertEquals(Either.Left(RegistrarCiudadanoDesdeMail.RegistrarDesdeMailErrors.CUENTA_YA_REGISTRADA), register.call(link).blockingGet())
    }

    @Test
    fun passwordRecoveryRequestValidateAndChange() {
        val request = koin<RequestPasswordRecoveryUsecase>()
        assertEquals(Either.Left(RequestPasswordRecoveryUsecase.RequestPasswordRecoveryUsecaseErrors.CUENTA_NO_ENCONTRADA),
            request.call(Either.Right(Ciudadano.Email("nadie@mail.example"))).blockingGet())
        assertEquals(Either.Right(" ana@mail.example"), request.call(Either.Left(Ciudadano.DNI("30111222"))).blockingGet())
        val link = Uri.parse(Data.str(rule.server.data.list("correos").last().asJsonObject, "enlace"))
        assertEquals(Either.Right(Unit), koin<ValidateRecoveryTokenUsecase>().call(link).blockingGet())
        val change = koin<ChangePasswordRecoveryUsecase>()
        assertEquals(Either.Right(Unit), change.call(link, "Nueva2024!").blockingGet())
        assertEquals(Either.Left(ChangePasswordRecoveryUsecase.ChangePasswordRecoveryUsecaseErrors.ERROR_TOKEN), change.call(link, "Otra2024!").blockingGet())
        assertTrue(login(password = "Nueva2024!").isRight())
    }

    @Test
    fun profileUpdateKeepsTheServerRules() {
        login()
        val update = koin<UpdateCiudadanoDataUsecase>()
        assertEquals(Either.Left(CiudadanoRepository.UpdateCiudadanoError.TELEFONO_INVALIDO), update.call("Pérez", "Ana", "x").blockingGet())
        assertEquals(Either.Right(Unit), update.call("Pérez Gil", "Ana", "1144556600").blockingGet())
        assertEquals("Pérez Gil", Data.str(citizen(1), "apellido"))
    }

    @Test
    fun passwordChangeNeedsTheCurrentPassword() {
        login()
        val change = koin<UpdateCiudadanoPasswordUsecase>()
        assertEquals(Either.Left(CiudadanoRepository.ChangePassError.CONTRASENA_ACTUAL_INCORRECTA), change.call("Mala2020!", "Otra2024!").blockingGet())
        assertEquals(Either.Right(Unit), change.call("Ciudad2020!", "Otra2024!").blockingGet())
        assertEquals("Otra2024!", Data.str(citizen(1), "password"))
    }

    @Test
    fun logoutClearsTheTokensAndTheDatabase() {
        login()
        koin<LogoutUsecase>().call().blockingAwait()
        assertFalse(session.contains("token"))
        assertNull(koin<UserDao>().queryBuilder().unique())
        assertFalse(prefs.contains("ID_CIUDADANO"))
    }
}
