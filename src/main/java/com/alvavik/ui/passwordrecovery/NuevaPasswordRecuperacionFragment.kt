/*
 * Drives the new-password screen opened from the recovery link. The link in the activity's intent
 * is checked first, and the form appears only if the token passes; otherwise a message takes its
 * place. On save, the password is checked locally against the rules and the repeat field, then
 * sent along with the same link. Success sends the citizen to login; a format error brings the
 * form back with the field marked, and any other Left shows the invalid-link message. estado
 * chooses which of loader, form and message is visible, and composite holds both subscriptions
 * until the view is destroyed.
 */
package com.alvavik.ui.passwordrecovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import arrow.core.Either
import com.alvavik.domain.usecase.ChangePasswordRecoveryUsecase
import com.alvavik.domain.usecase.IsPasswordValidUsecase
import com.alvavik.domain.usecase.ValidateRecoveryTokenUsecase
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.ui.login.ActivityLogin
import com.example.andres.municiudadano.ui.register.brokenRules
import com.example.core.errors.UiException
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Opened by the recovery mail's link: checks the link's token, then sets the new password, and the
 * citizen goes on to log in with it.
 */
class NuevaPasswordRecuperacionFragment : Fragment() {

    private val validateRecoveryTokenUsecase: ValidateRecoveryTokenUsecase by inject()
    private val changePasswordRecoveryUsecase: ChangePasswordRecoveryUsecase by inject()
    private val isPasswordValidUsecase: IsPasswordValidUsecase by inject()
    /**
     * Holds the token-check and save subscriptions; it is cleared in onDestroyView so no callback
     * touches a destroyed view.
     */
    private val composite = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_nueva_password_recuperacion, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // PasswordRecoveryActivity starts on this screen when its intent has data; if the screen
        // is opened without data, the !! throws.
        val link = requireActivity().intent.data!!
        // Only the loader shows until the token check answers, so the form cannot be used with an
        // unchecked link.
        estado(view, cargando = true)
        // Any Left shows the invalid-link message; a thrown error shows a connection message
        // instead.
        validateRecoveryTokenUsecase.call(link)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                    if (it is Either.Right) estado(view, formulario = true) else estado(view, mensaje = R.string.recuperar_password_enlace_invalido)
                },
                onError = {
                    Timber.e(it)
                    estado(view, mensaje = ActivityLogin.connectionErrorMessage(it))
                }
            ).addTo(composite)

        val tilPassword = view.findViewById<TextInputLayout>(R.id.til_password)
        val tilRepetir = view.findViewById<TextInputLayout>(R.id.til_repetir_password)
        view.findViewById<View>(R.id.btn_guardar).setOnClickListener {
            val password = tilPassword.editText!!.text.toString()
            // An empty field gets the required message; otherwise the error is whatever
            // brokenRules returns, and a null clears it so the save can go on.
            tilPassword.error = if (password.isEmpty()) getString(R.string.campo_obligatorio)
            else isPasswordValidUsecase.brokenRules(requireContext(), password)
            // Compared with the raw text of the first field, so two empty fields match here and
            // are caught by the empty check above.
            tilRepetir.error = if (password != tilRepetir.editText!!.text.toString()) getString(R.string.mje_campos_nuevo_password_incorrecto) else null
            // Both errors are set before returning, so the citizen sees every problem at once.
            if (tilPassword.error != null || tilRepetir.error != null) return@setOnClickListener

            // Hiding the form while the change is in flight also blocks a second tap on save.
            estado(view, cargando = true)
            // The same link goes with the new password, so the token checked on entry is the one
            // used for the change.
            changePasswordRecoveryUsecase.call(link, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onSuccess = {
                        when {
                            // Success shows a toast, opens login and finishes this activity, so
                            // back does not return to this screen.
                            it is Either.Right -> {
                                Toast.makeText(requireContext(), R.string.password_actualizado, Toast.LENGTH_LONG).show()
                                startActivity(ActivityLogin.createIntent(requireContext(), null))
                                requireActivity().finish()
                            }
                            (it as Either.Left).value == ChangePasswordRecoveryUsecase.ChangePasswordRecoveryUsecaseErrors.FORMATO_CONTRASENA_INCORRECTA -> {
                                // The form comes back with the password field marked; any other
                                // Left falls through to the invalid-link message below.
                                estado(view, formulario = true)
                                tilPassword.error = getString(R.string.recuperar_password_formato_incorrecto)
                            }
                            else -> estado(view, mensaje = R.string.recuperar_password_enlace_invalido)
                        }
                    },
                    onError = {
                        Timber.e(it)
                        estado(view, formulario = true)
                        tilPassword.error = if (it is UiException) it.message else getString(ActivityLogin.connectionErrorMessage(it))
                    }
                ).addTo(composite)
        }
    }

    /** Shows the loader, the form, or a message instead of the form. */
    private fun estado(view: View, cargando: Boolean = false, formulario: Boolean = false, mensaje: Int? = null) {
        // Each call sets all three parts, so passing one flag hides the other two: cargando = true
        // alone shows just the loader.
        view.findViewById<View>(R.id.loading_login).visibility = if (cargando) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.lyt_formulario).visibility = if (formulario) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tv_mensaje).apply {
            visibility = if (mensaje != null) View.VISIBLE else View.GONE
            // The text is set only when there is a resource id; with null the old text stays, but
            // the view is gone.
            mensaje?.let { setText(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, not dispose, keeps the composite usable if the view is created again, for example
        // when coming back from the back stack.
        composite.clear()
    }
}
