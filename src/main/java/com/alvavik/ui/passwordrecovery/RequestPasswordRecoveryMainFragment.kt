/*
 * Runs the password-recovery request screen: the user types an email or DNI, and the send button
 * checks that text both ways and hands the results to the view model shared with the activity. The
 * observer in onViewCreated turns each published state into a UI change: a field error, a spinner
 * in place of the button, a snackbar, a shake on the lock card, or navigation to the success
 * screen. The keyboard's enter or done action goes down the same path by clicking the button.
 * cargandoVisible keeps the button and the progress view from showing at the same time.
 */
package com.alvavik.ui.passwordrecovery

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import arrow.core.Either

import com.example.andres.municiudadano.R
import com.example.core.errors.NoConnectivityException
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import com.alvavik.domain.model.Ciudadano

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class RequestPasswordRecoveryMainFragment : Fragment() {
    /**
     * Obtained with Koin's sharedViewModel, so the instance belongs to the host activity and
     * outlives this fragment; other fragments of the same activity get the same instance.
     */
    private val viewModel: RequestPasswordRecoveryViewModel by sharedViewModel()
    /**
     * Both lateinit views are assigned in onViewCreated, so cargandoVisible and the click listener
     * must not run before that.
     */
    private lateinit var buttonEnviar: Button
    private lateinit var progressBar: View
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_request_password_recovery_main, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val emailOrDNI: EditText = view.findViewById(R.id.et_dni_or_email)
        val iv_lock = view.findViewById<ImageView>(R.id.iv_lock)
        val cv_lock = view.findViewById<MaterialCardView>(R.id.cv_lock)
        val tvRecuperar: TextView = view.findViewById(R.id.tv_recuperar_password)
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        buttonEnviar = view.findViewById(R.id.btn_enviar)
        progressBar = view.findViewById(R.id.loading_login)

        // Fires on a hardware enter key event, or when the second parameter, which carries the IME
        // action id, equals IME_ACTION_DONE; returning false leaves the default editor handling in
        // place.
        emailOrDNI.setOnEditorActionListener { _: TextView, keyCode: Int, event: KeyEvent? ->
            if ((event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER)) || (keyCode == EditorInfo.IME_ACTION_DONE)) {
                buttonEnviar.callOnClick()
            }
            false
        }

        // Observed with the view lifecycle, so LiveData delivers the latest state again whenever
        // the view is recreated, for example after coming back from the next screen.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is RequestPasswordRecoveryViewModel.RequestPasswordRecoveryState.Inicial -> {
                }
                is RequestPasswordRecoveryViewModel.RequestPasswordRecoveryState.DatoInvalido -> {
                    emailOrDNI.error = getString(R.string.msj_email_o_dni_formato_invalido_nuevo)
                }
                is RequestPasswordRecoveryViewModel.RequestPasswordRecoveryState.Cargando -> {
                    cargandoVisible(true)
                }
                is RequestPasswordRecoveryViewModel.RequestPasswordRecoveryState.ErrorAlSolicitarla -> {
                    cargandoVisible(false)
                    // A NoConnectivityException gets the connectivity message; any other throwable
                    // gets the generic failure message.
                    if (state.error is NoConnectivityException) {
                        Snackbar.make(
                            view,
                            getString(R.string.mje_error_conectividad_email),
                            Snackbar.LENGTH_SHORT
                        )
                            .show()
                    } else {
                        Snackbar.make(
                            view,
                            getString(R.string.no_se_pudo_procesar_la_solicitud),
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
                is RequestPasswordRecoveryViewModel.RequestPasswordRecoveryState.CargaErroneaDatoInvalido -> {
                    // Account not found: bring back the button, change the heading text, attach
                    // the shake animation to the lock card, tint the lock icon and mark the field
                    // with a not-found error.
                    cargandoVisible(false)
                    tvRecuperar.setText(R.string.fragment_request_password_recovery_main_mensaje_fail)
                    cv_lock.animation = animation
                    iv_lock.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#cb0202"))
                    emailOrDNI.error = getString(R.string.msj_email_o_dni_no_encontrado)
                }
                is RequestPasswordRecoveryViewModel.RequestPasswordRecoveryState.CargaExitosa -> {
                    // A stored CargaExitosa is delivered again on re-observation, so navigate only
                    // while this fragment is the current destination; from any other destination
                    // the action id would not resolve and navigate would throw.
                    findNavController().currentDestination?.let {
                        if (it.id == R.id.requestPasswordRecoveryMainFragment) {
                            findNavController().navigate(R.id.action_requestPasswordRecoveryMainFragment_to_requestPasswordRecoveryCorrectFragment)
                        }
                    }
                }
                else -> {
                    Snackbar.make(
                        view,
                        getString(R.string.no_se_pudo_procesar_la_solicitud),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // Both validators run on the same text, and each gives null on Left. Text that parses only
        // as a DNI sends (null, dni), and text that fails both sends (null, null), which the view
        // model answers with DatoInvalido.
        buttonEnviar.setOnClickListener {
            // hideKeyboard calls requireActivity, which throws when the fragment is detached,
            // hence the check.
            if (activity != null) {
                hideKeyboard()
            }
            val email = when (val isValidEmail =
                Ciudadano.Email.getValidatedEmail(emailOrDNI.text.toString())) {
                is Either.Right -> {
                    isValidEmail.value
                }
                is Either.Left -> null
            }
            val dni = when (val isValidDNI =
                Ciudadano.DNI.getValidatedDNI(emailOrDNI.text.toString())) {
                is Either.Right -> {
                    isValidDNI.value
                }
                is Either.Left -> null
            }
            viewModel.requestPassword(email, dni)
        }
    }
    /**
     * Swaps the progress view and the send button, so the button cannot be pressed again while a
     * request is loading.
     */
    private fun cargandoVisible(isVisible: Boolean) {
        if (isVisible) {
            progressBar.visibility = View.VISIBLE
            buttonEnviar.visibility = View.GONE
        } else {
            progressBar.visibility = View.GONE
            buttonEnviar.visibility = View.VISIBLE
        }
    }
    private fun hideKeyboard() {
        val imm: InputMethodManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Guards requireView, which throws when the fragment has no view.
        view?.let {
            imm.hideSoftInputFromWindow(requireView().windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

}
