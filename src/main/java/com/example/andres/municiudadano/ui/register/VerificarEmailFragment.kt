/*
 * Shows the email verification step of registration, using the RegistrarViewmodel scoped to the
 * host activity. It displays the entered email and lets the user open an email app, open the
 * resend dialog, or go on to login with that email. Back presses are intercepted by a confirmation
 * dialog, and only its exit button pops the navigation back stack.
 */
package com.example.andres.municiudadano.ui.register

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.blankj.utilcode.util.ToastUtils
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.ui.login.ActivityLogin
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class VerificarEmailFragment : Fragment() {

    val disposable = CompositeDisposable()
    var countDownDisposable: Disposable? = null

    lateinit var viewmodel: RegistrarViewmodel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the activity, so the instance outlives this fragment and its saved fields are
        // shared with anything else that uses that activity's provider.
        viewmodel = ViewModelProvider(requireActivity()).get(RegistrarViewmodel::class.java)
        return inflater.inflate(R.layout.fragment_verificar_emaill, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tv_instrucciones).text =
            getString(R.string.instrucciones_registro_email)
        view.findViewById<TextView>(R.id.tv_verificar_correo).text = viewmodel.email
        with(view) {
            findViewById<View>(R.id.btn_open_email).setOnClickListener {
                openEmailApp()
            }
            findViewById<View>(R.id.btn_reenviar_email).setOnClickListener {
                showReenviarCorreoDialog()
            }
            findViewById<View>(R.id.btn_next).setOnClickListener {
                // Passes the registered email on to the login intent. This fragment is not
                // finished or popped here.
                startActivity(ActivityLogin.createIntent(requireContext(), viewmodel.email))
            }
        }

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and is
        // not registered twice when the view is recreated.
        requireActivity().onBackPressedDispatcher
            .addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        MaterialAlertDialogBuilder(requireContext())
                            .setTitle(getString(R.string.salir_del_registro))
                            .setMessage(getString(R.string.mensaje_registro_verificacion_explicacion))
                            .setPositiveButton(
                                getString(R.string.close_dialog)
                            ) { dialog, _ -> dialog.dismiss() }
                            .setNegativeButton(
                                getString(R.string.salir)
                            ) { dialog, _ ->
                                dialog.dismiss()
                                // Only the negative exit button leaves the screen. The positive
                                // button just dismisses the dialog.
                                findNavController().popBackStack()
                            }
                            .show()
                    }
                }
            )
    }

    private fun showReenviarCorreoDialog() {
        // The tag lookup stops a second dialog from being stacked on repeated taps or after
        // recreation has restored the first one.
        if (childFragmentManager.findFragmentByTag("ReenviarCorreoDialogFragment") == null) {
            ReenviarCorreoDialogFragment().show(childFragmentManager, "ReenviarCorreoDialogFragment")
        }
    }

    private fun openEmailApp() {
        try {
            // ACTION_MAIN with CATEGORY_APP_EMAIL opens an email app's main screen rather than
            // composing a message.
            startActivity(Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_APP_EMAIL)
            })
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort(getString(R.string.verificar_email_no_hay_app_email))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the added subscriptions but leaves the container usable for a later view.
        disposable.clear()
        countDownDisposable?.dispose()
    }
}
