/*
 * Shows where the recovery mail went and lets the citizen leave the recovery flow.
 */
package com.alvavik.ui.passwordrecovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.andres.municiudadano.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Tells where the recovery mail went; the link in it opens the new-password screen.
 */
class RequestPasswordRecoveryCorrectFragment : Fragment() {
    /**
     * Activity-scoped, so this is the same instance the other recovery screens in this activity
     * use; dniOrEmail is read from it.
     */
    private val viewModel: RequestPasswordRecoveryViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_request_password_recovery_correct, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Trimmed so spaces typed around the value do not show in the message.
        view.findViewById<TextView>(R.id.tv_mensaje).text = getString(R.string.recuperar_password_correo_enviado, viewModel.dniOrEmail.trim())
        // Finishing the activity ends the whole recovery flow, not just this screen.
        view.findViewById<View>(R.id.btn_volver).setOnClickListener { requireActivity().finish() }
    }
}
