/*
 * Login screen. It checks the e-mail and password on the device, then runs the login use case and
 * maps its Either result to field errors, or to returnToMainAfterLogin on success. Every
 * subscription goes into one CompositeDisposable, which onDestroy clears. The companion holds
 * exits that the registration screens use too: the intent that pre-fills the e-mail, the routing
 * after login, and the mapping from a failure to its message.
 */
package com.example.andres.municiudadano.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import arrow.core.Either
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.repository.CiudadanoRepository
import com.alvavik.domain.usecase.LoginCiudadanoUsecase
import com.alvavik.ui.passwordrecovery.PasswordRecoveryActivity
import com.example.andres.municiudadano.MenuPrincipalActivity
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.MuniModulesImpl
import com.example.core.errors.NoConnectivityException
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Logs the citizen in with e-mail and password; on success the town modules are set up for the
 * citizen and the main screen takes over.
 */
class ActivityLogin : AppCompatActivity() {

    private val loginCiudadanoUsecase: LoginCiudadanoUsecase by inject()
    private val composite = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Pre-fills only on first creation. After recreation the field restores what the user
        // typed, which the extra would otherwise overwrite; an absent extra gives null.
        if (savedInstanceState == null) {
            findViewById<EditText>(R.id.et_email).setText(intent.getStringExtra(EXTRA_EMAIL))
        }
        findViewById<View>(R.id.btn_ingresar).setOnClickListener { login() }
        findViewById<View>(R.id.tv_olvide_password).setOnClickListener {
            startActivity(Intent(this, PasswordRecoveryActivity::class.java))
        }
    }

    private fun login() {
        val tilEmail: TextInputLayout = findViewById(R.id.til_email)
        val tilPassword: TextInputLayout = findViewById(R.id.til_password)
        // Left means an invalid address; Right carries the validated value used for the call.
        val email = Ciudadano.Email.getValidatedEmail(tilEmail.editText!!.text.toString())
        val password = tilPassword.editText!!.text.toString()
        // Both errors are set before the guard returns, so the user sees every problem at once.
        // The guard also smart-casts email to Right, which makes email.value usable below.
        tilEmail.error = if (email is Either.Left) getString(R.string.login_email_invalido) else null
        tilPassword.error = if (password.isEmpty()) getString(R.string.campo_obligatorio) else null
        if (email !is Either.Right || password.isEmpty()) return

        // Hiding the button while loading keeps a second tap from starting a parallel login.
        showLoading(true)
        // Results come back on the main thread before any view is touched. A Left of
        // YA_ESTABA_LOGUEADO_DE_ANTES has its own message; every other Left is reported as a wrong
        // e-mail or password. Exceptions go to onError instead, which shows the connectivity or
        // generic message in a snackbar.
        loginCiudadanoUsecase.call(email.value, password)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { result ->
                    showLoading(false)
                    when (result) {
                        is Either.Right -> returnToMainAfterLogin(this)
                        is Either.Left -> tilPassword.error = getString(
                            if (result.value == CiudadanoRepository.LoginError.YA_ESTABA_LOGUEADO_DE_ANTES) R.string.login_ya_logueado
                            else R.string.login_contrasena_o_email_incorrecta
                        )
                    }
                },
                onError = {
                    Timber.e(it)
                    showLoading(false)
                    Snackbar.make(tilEmail, connectionErrorMessage(it), Snackbar.LENGTH_LONG).show()
                }
            ).addTo(composite)
    }

    private fun showLoading(loading: Boolean) {
        findViewById<View>(R.id.loading_login).visibility = if (loading) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_ingresar).visibility = if (loading) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes a pending login so its callbacks never touch a destroyed activity. clear,
        // unlike dispose, leaves the container usable.
        composite.clear()
    }

    companion object {
        private const val EXTRA_EMAIL = "email"

        @JvmStatic
        fun createIntent(ctx: Context, email: String?): Intent =
            Intent(ctx, ActivityLogin::class.java).putExtra(EXTRA_EMAIL, email)

        /**
         * Once a citizen is logged in (here or from the registration mail): the town modules and the
         * incidents user are set up for the citizen, and the main screen, brought back over the login
         * screens, runs its after-login steps.
         */
        @JvmStatic
        fun returnToMainAfterLogin(activity: Activity) {
            // The town modules are set up before the main screen is started.
            MuniModulesImpl.init(activity.applicationContext)
            // With CLEAR_TOP and SINGLE_TOP, if the main screen is already in the task, the
            // screens above it are finished. The existing instance then receives this intent, with
            // the success extra, instead of being recreated.
            activity.startActivity(
                Intent(activity, MenuPrincipalActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(MenuPrincipalActivity.EXTRA_SUCCESSFULL_LOGIN, true)
            )
            // Also finishes the caller, in case it was not above the main screen in the task.
            activity.finish()
        }

        /** The message for a request that failed before the server answered. */
        @JvmStatic
        fun connectionErrorMessage(error: Throwable): Int =
            if (error is NoConnectivityException) R.string.mje_error_conectividad_email else R.string.no_se_pudo_procesar_la_solicitud
    }
}
