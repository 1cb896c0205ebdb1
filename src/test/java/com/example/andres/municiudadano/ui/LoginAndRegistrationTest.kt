/*
 * Drives login, registration and password recovery through the real screens under Robolectric,
 * against the stub server that StubServerRule provides. Each next screen is launched from
 * started() of the one before. waitFor polls until asynchronous work shows up in the views. Mail
 * links are taken from the stub server's last mail and resolved through the manifest, as a tap on
 * the link would be. Outcomes are checked both on screen and in stored state: DBGreenDao's current
 * user, shared preferences, and use cases fetched from Koin.
 */
package com.example.andres.municiudadano.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import arrow.core.Either
import com.alvavik.domain.usecase.ChangePasswordRecoveryUsecase
import com.alvavik.domain.usecase.RegistrarCiudadanoDesdeMail
import com.alvavik.ui.passwordrecovery.PasswordRecoveryActivity
import com.example.andres.municiudadano.App
import com.example.andres.municiudadano.MenuPrincipalActivity
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.example.andres.municiudadano.ui.login.ActivityLogin
import com.example.andres.municiudadano.ui.login.ActivityLoginSource
import com.example.andres.municiudadano.ui.register.RegistrarCiudadanoDesdeMailActivity
import com.example.andres.municiudadano.ui.register.Registerv2Activity
import com.example.incidentes.app.IncidentWorkflowManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.StubServerRule
import testsupport.click
import testsupport.idle
import testsupport.lastMailLink
import testsupport.launch
import testsupport.started
import testsupport.type
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class LoginAndRegistrationTest {
    @get:Rule
    val rule = StubServerRule()

    /**
     * The registration test swaps in a TestScheduler for computation work; resetting here keeps
     * that clock out of the other tests.
     */
    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    /**
     * Fills both fields and taps the button; the caller then waits for the outcome, because the
     * login request answers asynchronously.
     */
    private fun ActivityLogin.login(email: String, password: String) = window.decorView.run {
        type(R.id.et_email, email)
        type(R.id.et_password, password)
        click(R.id.btn_ingresar)
    }

    /** The activity the link of the last mail opens, as the system resolves it from the manifest. */
    private fun mailLink(): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(rule.server.lastMailLink()))
        val app = ApplicationProvider.getApplicationContext<App>()
        // Resolution uses the manifest's intent filters, the same way the system would. The !!
        // makes the test fail at once if no activity handles the link.
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        // Making the intent explicit lets launch open exactly the resolved activity.
        return intent.setClassName(app, target)
    }

    @Test
    fun loginFromTheLoginScreenLandsOnHomeAndOffersTheNeighbourhoodPicker() {
        val menu = Robolectric.buildActivity(MenuPrincipalActivity::class.java).setup()
        // The profile tab is selected first, so finding the home tab selected later shows that the
        // login moved it.
        menu.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_profile
        menu.get().showLogin()
        val source = launch<ActivityLoginSource>(menu.get().started())
        source.window.decorView.click(R.id.btn_login_email)
        val login = launch<ActivityLogin>(source.started())

        login.login("lucia@mail.example", "Turista2020!")
        // The login screen finishing is the sign that the login succeeded.
        waitFor { login.isFinishing }
        // The town modules were set up again for her: their incident workflows carry her as the reporter.
        val workflows = KoinJavaComponent.get(IncidentWorkflowManager::class.java)
        // The workflow looked up by these two keys must carry the newly logged-in citizen as its
        // user.
        assertEquals("Lucía", workflows.getWorkflow("WORKFLOW_NEW_INfCIDENT_NO_IDENTIFICADOR_VGBf", "35444555").user.nombre)
        // The intent the login screen started is handed back to the existing menu activity as a
        // new intent.
        menu.newIntent(login.started())
        // Running the main looper one second ahead lets posted and delayed work run, including the
        // tab switch and the picker dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(R.id.navigation_home, menu.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)

        // The picker lists the server's neighbourhoods, filters them and keeps the one chosen.
        val picker = menu.get().supportFragmentManager.findFragmentByTag("chooseneighboorhood") as DialogFragment
        val list = picker.requireView().findViewById<RecyclerView>(R.id.rv_neighborhood_list)
        // The stub server serves three neighbourhoods.
        waitFor { list.adapter!!.itemCount == 3 }
        picker.requireView().findViewById<SearchView>(R.id.searchView).setQuery("norte", false)
        // The test also waits for the first row's view holder to be bound, so the click below has
        // a view to hit.
        waitFor { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Choosing a row saves it straight away on the stored current user.
        assertEquals("Barrio Norte", DBGreenDao.getCurrentUser().neighborhood.descripcion)
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndLogsNobodyIn() {
        // The login screen is opened with the e-mail already filled in.
        val login = launch<ActivityLogin>(ActivityLogin.createIntent(ApplicationProvider.getApplicationContext(), "ana@mail.example"))
        login.login("ana@mail.example", "Otra2020!")
        val til = login.findViewById<TextInputLayout>(R.id.til_password)
        waitFor { til.error != null }
        assertEquals(login.getString(R.string.login_contrasena_o_email_incorrecta), til.error)
        assertNull(DBGreenDao.getCurrentUser())
        // The screen stays open after the refused login.
        assertTrue(!login.isFinishing)
    }

    @Test
    fun registrationWithTheFormAndTheMailLinkLogsTheCitizenIn() {
        val clock = TestScheduler()
        // Timed waits on the computation scheduler now advance only through clock.advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val register = Robolectric.buildActivity(Registerv2Activity::class.java).setup().get()
        val form = register.window.decorView
        // The DNI is typed with dots; the stored user's DNI below is "40123456", so it is saved as
        // digits only.
        listOf(R.id.til_nombre to "Marta", R.id.til_apellido to "Sosa", R.id.til_dni to "40.123.456", R.id.til_telefono to "3515550000",
            R.id.til_email to "ana@mail.example", R.id.til_password to "Vecina2020!", R.id.til_repetir_password to "Vecina2020!")
            .forEach { (id, text) -> form.findViewById<TextInputLayout>(id).editText!!.setText(text) }
        // An e-mail that already has an account is refused by the server.
        form.click(R.id.btn_registrar)
        val tilEmail = form.findViewById<TextInputLayout>(R.id.til_email)
        waitFor { tilEmail.error != null }
        assertEquals(register.getString(R.string.registro_cuenta_ya_registrada), tilEmail.error)

        tilEmail.editText!!.setText("marta@mail.example")
        form.click(R.id.btn_registrar)
        // The view appears once the form gives way to the verification screen.
        waitFor { register.findViewById<TextView?>(R.id.tv_verificar_correo) != null }
        assertEquals("marta@mail.example", register.findViewById<TextView>(R.id.tv_verificar_correo).text.toString())

        // The mail can be sent again once the wait is over and both folders were checked.
        register.window.decorView.click(R.id.btn_reenviar_email)
        idle()
        // The verification fragment is the only child of the navigation host's primary fragment,
        // and the resend dialog is the only child of that fragment.
        val verify = register.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.single()
        val resend = (verify.childFragmentManager.fragments.single() as DialogFragment).requireView()
        resend.findViewById<CheckBox>(R.id.cb_bandeja).isChecked = true
        resend.findViewById<CheckBox>(R.id.cb_spam).isChecked = true
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        idle()
        // Both boxes are checked, yet after 1 s the button is still disabled; after 15 s in total
        // the tap goes through.
        assertFalse(resend.findViewById<View>(R.id.btn_reenviar).isEnabled)
        clock.advanceTimeBy(14, TimeUnit.SECONDS)
        idle()
        resend.click(R.id.btn_reenviar)
        // The stub server's "correos" list holds two mails: one from registration and one from the
        // resend.
        waitFor { rule.server.data.list("correos").size() == 2 }

        val fromMail = launch<RegistrarCiudadanoDesdeMailActivity>(mailLink())
        waitFor { fromMail.isFinishing }
        assertEquals(MenuPrincipalActivity::class.java.name, fromMail.started().component!!.className)
        assertEquals("40123456", DBGreenDao.getCurrentUser().dni)
        // The citizen's id is kept in the app's shared preferences.
        assertTrue(App.getSharedPreferences().contains("ID_CIUDADANO"))
        // The link, used again, is refused.
        assertEquals(Either.Left(RegistrarCiudadanoDesdeMail.RegistrarDesdeMailErrors.CUENTA_YA_REGISTRADA),
            KoinJavaComponent.get(RegistrarCiudadanoDesdeMail::class.java).call(Uri.parse(rule.server.lastMailLink())).blockingGet())
    }

    @Test
    fun recoveryRequestThenTheMailLinkSetsANewPasswordThatLogsIn() {
        val login = launch<ActivityLogin>(ActivityLogin.createIntent(ApplicationProvider.getApplicationContext(), null))
        login.window.decorView.click(R.id.tv_olvide_password)
        val request = launch<PasswordRecoveryActivity>(login.started())
        // The request is made with a DNI, yet the confirmation names the account's e-mail.
        request.window.decorView.type(R.id.et_dni_or_email, "30111222")
        request.window.decorView.click(R.id.btn_enviar)
        waitFor { request.findViewById<TextView?>(R.id.btn_volver) != null }
        assertTrue(request.findViewById<TextView>(R.id.tv_mensaje).text.contains("ana@mail.example"))

        val fromMail = launch<PasswordRecoveryActivity>(mailLink())
        val form = fromMail.findViewById<View>(R.id.lyt_formulario)
        // The form only becomes visible once the link's token has been accepted.
        waitFor { form.visibility == View.VISIBLE }
        form.type(R.id.et_password, "Barrio2021!")
        form.type(R.id.et_repetir_password, "Barrio2021!")
        form.click(R.id.btn_guardar)
        waitFor { fromMail.isFinishing }
        // The same link, used again with another password, is refused with ERROR_TOKEN.
        assertEquals(Either.Left(ChangePasswordRecoveryUsecase.ChangePasswordRecoveryUsecaseErrors.ERROR_TOKEN),
            KoinJavaComponent.get(ChangePasswordRecoveryUsecase::class.java).call(Uri.parse(rule.server.lastMailLink()), "Otra2024!").blockingGet())

        // The finished recovery screen leads back to the login screen.
        val again = launch<ActivityLogin>(fromMail.started())
        again.login("ana@mail.example", "Barrio2021!")
        waitFor { again.isFinishing }
        assertEquals("ana@mail.example", DBGreenDao.getCurrentUser().email)
    }
}
