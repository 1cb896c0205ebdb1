package com.example.incidentes.ui.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.example.core.errors.NoConnectivityException
import com.example.incidentes.R
import com.example.incidentes.ui.IncidentesMainActivity
import com.example.incidentes.ui.NewIncidentViewModel
import com.example.incidentes.ui.step.LocationStep
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

/**
 * LoadLocationFromIdentifierFragment
 *
 * Muestra una vista de carga mientras se cargan los datos de una ubicación
 * a partir de su identificador.
 *
 * En caso de éxito avanza al siguiente paso y en caso de error informa el error
 *
 * @see IncidentesMainActivity
 * @see IncidentesMainActivity.next
 */
class LoadLocationFromIdentifierFragment : Fragment() {

    private lateinit var viewModel: NewIncidentViewModel
    private lateinit var step: LocationStep
    private val composite = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The ViewModel is scoped to the activity, so this fragment reads the same currentStep
        // that IncidentesMainActivity and the other step fragments share.
        viewModel = ViewModelProvider(requireActivity()).get(NewIncidentViewModel::class.java)
        // This fragment expects currentStep to be a LocationStep. A different type throws
        // ClassCastException, and step is assigned only when currentStep is non-null.
        viewModel.currentStep?.also {
            step = it as LocationStep
        }
        return inflater.inflate(R.layout.loading_with_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The load runs again each time the view is created. Results arrive on the main thread
        // because both callbacks touch a dialog or the activity.
        step.loadLocationFromIdentifier()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    var title = "Error crítico"
                    var message = "Intentá acceder a esta sección más tarde."
                    if (it is NoConnectivityException) {
                        // Only NoConnectivityException gets the network message; any other error
                        // keeps the generic text. The dialog has no buttons, and the flow does not
                        // advance.
                        title = "Error de red"
                        message =
                            "Se requiere conexión a internet para acceder a esta sección"
                    }
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(title)
                        .setMessage(message)
                        .show()
                    Timber.e(it)
                },
                onComplete = {
                    with(requireActivity() as IncidentesMainActivity) {
                        // The flow advances only on completion, and the activity decides which
                        // step comes next.
                        next()
                    }
                }
            )
            .addTo(composite)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any load still pending when the view is destroyed is disposed, so neither callback runs
        // afterwards; onViewCreated starts it again.
        composite.clear()
    }
}
