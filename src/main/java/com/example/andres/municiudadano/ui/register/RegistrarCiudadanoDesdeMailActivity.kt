/*
 * Screen opened from the verification mail's link. On creation it passes the link's URI to the
 * registration use case. Success goes straight to the main screen as a logged-in citizen. Any
 * failure replaces the spinner with a message and a continue button that leads to the login
 * screen.
 */
package com.example.andres.municiudadano.ui.register

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import arrow.core.Either
import com.alvavik.domain.usecase.RegistrarCiudadanoDesdeMail
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.ui.login.ActivityLogin
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Opened by the link of the verification mail: completes the registration, which logs the citizen in.
 */
class RegistrarCiudadanoDesdeMailActivity : AppCompatActivity() {

    private val registrarCiudadanoDesdeMail: RegistrarCiudadanoDesdeMail by inject()
    private val composite = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registrar_desde_mail)
        // Only mostrar shows this button, so it appears after a failure alone; it opens the login
        // screen without an e-mail and closes this one.
        findViewById<View>(R.id.btn_continuar).setOnClickListener {
            startActivity(ActivityLogin.createIntent(this, null))
            finish()
        }
        // Without a link the empty URI is passed, so the use case never receives null.
        // CUENTA_YA_REGISTRADA has its own message; every other Left shows the invalid-link
        // message.
        registrarCiudadanoDesdeMail.call(intent.data ?: Uri.EMPTY)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                    when (it) {
                        is Either.Right -> ActivityLogin.returnToMainAfterLogin(this)
                        is Either.Left -> mostrar(
                            if (it.value == RegistrarCiudadanoDesdeMail.RegistrarDesdeMailErrors.CUENTA_YA_REGISTRADA) R.string.registro_cuenta_ya_registrada
                            else R.string.registro_enlace_invalido
                        )
                    }
                },
                onError = {
                    Timber.e(it)
                    mostrar(ActivityLogin.connectionErrorMessage(it))
                }
            ).addTo(composite)
    }

    /**
     * Every failure path ends here, swapping the spinner for the message and the continue button.
     */
    private fun mostrar(message: Int) {
        findViewById<View>(R.id.loading_login).visibility = View.GONE
        findViewById<TextView>(R.id.tv_mensaje).setText(message)
        findViewById<View>(R.id.btn_continuar).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the pending call, so a late result never routes or updates a destroyed screen.
        composite.clear()
    }
}
