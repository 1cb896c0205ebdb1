package com.example.incidentes.ui.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.example.core.errors.NoConnectivityException
import com.example.incidentes.R
import com.example.incidentes.ui.IncidentesMainActivity
import com.example.incidentes.ui.NewIncidentViewModel
import com.example.incidentes.ui.step.NecessaryStep
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

/**
 * NecessaryStepFragment
 *
 * Fragmento que se utiliza cuando previamente a continuar con el flujo de trabajo es necesario
 * realizar una operación de forma **asincrónica**. Utiliza un Step de tipo NecessaryStep para
 * crear un Completable que indique el resultado de la operación asignada.
 *
 * Mientras la operación esté en curso se muestra una vista de carga con texto.
 * En caso de error se muestra un diálogo con el error.
 *
 */
class NecessaryStepFragment : Fragment() {

    /**
     * activityViewModels returns the activity's instance, so currentStep is the step the activity
     * set before showing this fragment.
     */
    private val viewModel: NewIncidentViewModel by activityViewModels()
    private lateinit var step: NecessaryStep
    val composite = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.loading_with_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The non-nullable cast fails if currentStep is null or is not a NecessaryStep.
        step = viewModel.currentStep as NecessaryStep
        // The Completable is subscribed on every view creation, so recreating the view runs load()
        // again.
        step.load()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    var title = "Error crítico"
                    var message = "Intentá acceder a esta sección más tarde."
                    if (it is NoConnectivityException) {
                        // Network failures get their own message, and every other error falls back
                        // to the generic one. In both cases the user stays on this loading screen.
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
                        // The flow moves on only after the operation completes.
                        next()
                    }
                }
            )
            .addTo(composite)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This disposes a load that is still running, so no dialog or navigation happens after the
        // view is destroyed; onViewCreated starts it again.
        composite.clear()
    }
}
