/*
 * Dialog that resends the verification mail. It shares the activity-scoped RegistrarViewmodel,
 * which supplies the countdown and the send call. Its own ReenviarCorreoViewmodel is fed the
 * countdown and both checkbox states, and publishes emailEnabled, which drives the send button.
 * Every outcome of a send shows a toast and closes the dialog.
 */
package com.example.andres.municiudadano.ui.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import arrow.core.Either
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.ui.login.ActivityLogin
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

/**
 * Sends the verification mail again, once the citizen says the inbox and the spam folder were checked
 * and the wait after the last mail is over.
 */
class ReenviarCorreoDialogFragment : DialogFragment() {

    private val composite = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_reenviar_correo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity scope gives the same RegistrarViewmodel instance the registration form
        // filled, so the mail goes out for the data already entered. The dialog's own view model
        // lives only as long as the dialog.
        val registrarViewmodel = ViewModelProvider(requireActivity()).get(RegistrarViewmodel::class.java)
        val viewmodel = ViewModelProvider(this).get(ReenviarCorreoViewmodel::class.java)
        val btnReenviar = view.findViewById<View>(R.id.btn_reenviar)
        val tvCountdown = view.findViewById<TextView>(R.id.tv_countdown)

        // Each countdown value reaches the dialog's view model before the label changes. Zero
        // blanks the label.
        registrarViewmodel.countdown.observe(viewLifecycleOwner) {
            viewmodel.countdown = it
            tvCountdown.text = if (it == 0L) "" else getString(R.string.reenviar_correo_espera, it)
        }
        view.findViewById<CheckBox>(R.id.cb_bandeja).setOnCheckedChangeListener { _, checked -> viewmodel.emailCheck = checked }
        view.findViewById<CheckBox>(R.id.cb_spam).setOnCheckedChangeListener { _, checked -> viewmodel.spamCheck = checked }
        viewmodel.emailEnabled.observe(viewLifecycleOwner) { btnReenviar.isEnabled = it }
        btnReenviar.setOnClickListener {
            // Disabled at once, so a second tap cannot send again while the request runs.
            btnReenviar.isEnabled = false
            // Right means the mail was sent. Any Left gets the generic message, and an exception
            // gets ActivityLogin's connectivity or generic message.
            registrarViewmodel.sendVerificationEmail().subscribeBy(
                onSuccess = {
                    val message = if (it is Either.Right) R.string.reenviar_correo_enviado else R.string.no_se_pudo_procesar_la_solicitud
                    Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                    dismiss()
                },
                onError = {
                    Toast.makeText(requireContext(), ActivityLogin.connectionErrorMessage(it), Toast.LENGTH_LONG).show()
                    dismiss()
                }
            ).addTo(composite)
        }
        view.findViewById<View>(R.id.btn_cerrar).setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes a pending send, so its toast and dismiss never run once the view is gone.
        composite.clear()
    }
}
