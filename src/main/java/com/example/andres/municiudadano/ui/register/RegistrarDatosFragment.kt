/*
 * Registration form. It checks all seven fields in one pass, so each error shows at the same time.
 * Only when all pass does it copy the values into the activity-scoped RegistrarViewmodel and ask
 * that view model to send the verification mail. A Right moves to the verification step through
 * the navigation graph, and each known Left marks the field it concerns or shows a snackbar.
 * Exceptions give the connectivity message. The resend dialog later works on the same view model
 * instance.
 */
package com.example.andres.municiudadano.ui.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import arrow.core.Either
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.usecase.IsPasswordValidUsecase
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.conectividad.emailverification.EmailVerificationService
import com.example.andres.municiudadano.ui.login.ActivityLogin
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * The registration form: checks the citizen's data, keeps it in the activity's RegistrarViewmodel and
 * asks for the verification mail; then VerificarEmailFragment follows.
 */
class RegistrarDatosFragment : Fragment() {

    private val isPasswordValidUsecase: IsPasswordValidUsecase by inject()
    private val composite = CompositeDisposable()
    private lateinit var viewmodel: RegistrarViewmodel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoped to the activity, so the data stored here outlives this fragment and the next step
        // reads the same instance.
        viewmodel = ViewModelProvider(requireActivity()).get(RegistrarViewmodel::class.java)
        return inflater.inflate(R.layout.fragment_registrar_datos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_registrar).setOnClickListener { registrar(view) }
    }

    private fun registrar(view: View) {
        // Looks the TextInputLayout up again each time it is called with a layout id.
        val til = { id: Int -> view.findViewById<TextInputLayout>(id) }
        // Every field is required; each one shows its own error.
        val campos = listOf(R.id.til_nombre, R.id.til_apellido, R.id.til_dni, R.id.til_telefono, R.id.til_email,
            R.id.til_password, R.id.til_repetir_password).associateWith { id ->
            til(id).editText!!.text.toString().trim().also {
                // Values are trimmed, so a field of spaces counts as empty. The password fields
                // are trimmed too, so leading or trailing spaces never become part of the
                // password.
                til(id).error = if (it.isEmpty()) getString(R.string.campo_obligatorio) else null
            }
        }
        // Starts from the emptiness check; the local error function can only lower it.
        var valido = campos.values.none { it.isEmpty() }
        fun error(id: Int, message: String?) {
            // Format errors apply only to non-empty fields, so an empty field keeps its
            // required-field message. A null message leaves the field as it is.
            if (message != null && campos.getValue(id).isNotEmpty()) {
                til(id).error = message
                valido = false
            }
        }
        val email = Ciudadano.Email.getValidatedEmail(campos.getValue(R.id.til_email))
        val dni = Ciudadano.DNI.getValidatedDNI(campos.getValue(R.id.til_dni))
        // The phone must parse as a Long. For example, "11 4444" still has its inner space after
        // trimming and gives null, and so does a number beyond Long's range.
        val telefono = campos.getValue(R.id.til_telefono).toLongOrNull()
        val password = campos.getValue(R.id.til_password)
        error(R.id.til_email, if (email is Either.Left) getString(R.string.login_email_invalido) else null)
        error(R.id.til_dni, if (dni is Either.Left) getString(R.string.registro_dni_invalido) else null)
        error(R.id.til_telefono, if (telefono == null) getString(R.string.registro_telefono_invalido) else null)
        // Null when every rule holds; otherwise all broken rules, one per line, become the field's
        // error.
        error(R.id.til_password, isPasswordValidUsecase.brokenRules(requireContext(), password))
        // Compares the trimmed values, so "abc1" against "abc2" puts the mismatch message on the
        // repeat field.
        error(R.id.til_repetir_password,
            if (password != campos.getValue(R.id.til_repetir_password)) getString(R.string.mje_campos_nuevo_password_incorrecto) else null)
        // email and dni are checked again only so the compiler smart-casts them to Right for
        // .value below; valido already covers them.
        if (!valido || email !is Either.Right || dni !is Either.Right) return

        viewmodel.nombre = campos.getValue(R.id.til_nombre)
        viewmodel.apellido = campos.getValue(R.id.til_apellido)
        viewmodel.dni = dni.value.dni
        // Not null here: an empty phone or one that fails to parse has already set valido to
        // false.
        viewmodel.telefono = telefono
        viewmodel.email = email.value.email
        viewmodel.password = password
        // Hiding the button during the request keeps a second tap from submitting again.
        cargando(view, true)
        viewmodel.sendVerificationEmail().subscribeBy(
            onSuccess = { result ->
                cargando(view, false)
                when (result) {
                    is Either.Right -> findNavController().navigate(R.id.action_registrarDatosFragment_to_verificarEmailFragment)
                    is Either.Left -> when (result.value) {
                        // An e-mail already registered marks the e-mail field.
                        EmailVerificationService.EmailError.CUENTA_YA_REGISTRADA ->
                            til(R.id.til_email).error = getString(R.string.registro_cuenta_ya_registrada)
                        // A DNI already registered marks the DNI field.
                        EmailVerificationService.EmailError.DNI_YA_REGISTRADO ->
                            til(R.id.til_dni).error = getString(R.string.registro_dni_ya_registrado)
                        // Invalid data has no single field to blame, so it becomes a snackbar.
                        EmailVerificationService.EmailError.DATOS_INVALIDOS ->
                            Snackbar.make(view, R.string.no_se_pudo_procesar_la_solicitud, Snackbar.LENGTH_LONG).show()
                    }
                }
            },
            onError = {
                Timber.e(it)
                cargando(view, false)
                Snackbar.make(view, ActivityLogin.connectionErrorMessage(it), Snackbar.LENGTH_LONG).show()
            }
        ).addTo(composite)
    }

    private fun cargando(view: View, cargando: Boolean) {
        view.findViewById<View>(R.id.loading_login).visibility = if (cargando) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.btn_registrar).visibility = if (cargando) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes a pending send, so its callbacks never navigate or touch views after the view
        // is destroyed.
        composite.clear()
    }
}
