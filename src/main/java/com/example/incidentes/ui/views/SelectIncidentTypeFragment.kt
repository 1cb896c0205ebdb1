/*
 * Lists the incident types of the step's service area and lets the user pick one. onCreateView
 * takes the current step from the view model shared with the activity. onViewCreated asks that
 * step for the types, gathers them into one list on the main thread and passes it to initList. A
 * tapped item is stored in step.incidentType, and the flow advances through
 * IncidentesMainActivity.next. A load error or an empty list shows a dialog that cannot be
 * dismissed and whose only button finishes the activity.
 */
package com.example.incidentes.ui.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.example.incidentes.R
import com.example.incidentes.domain.model.IncidentType
import com.example.incidentes.ui.IncidentesMainActivity
import com.example.incidentes.ui.NewIncidentViewModel
import com.example.incidentes.ui.adapter.IncidentTypeAdapter
import com.example.incidentes.ui.step.IncidentTypeStep
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

/**
 * SelectIncidentTypeFragment
 *
 * Muestra una vista con una lista de los tipos de incidente asociados
 * a un área de servicio.
 *
 * Utiliza IncidentTypeAdapter como Adaptador de la Lista.
 *
 * @property step [IncidentTypeStep] es el currentStep del viewModel. Contiene la información
 * necesaria para obtener los tipos de incidente asociados al área de servicio.
 *
 *
 * @property composite [CompositeDisposable]
 **/
class SelectIncidentTypeFragment : Fragment() {
    lateinit var step: IncidentTypeStep
    private lateinit var viewModel: NewIncidentViewModel
    private val composite = CompositeDisposable()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(requireActivity()).get(NewIncidentViewModel::class.java)

        // The cast requires currentStep to be an IncidentTypeStep. With no step, the flow moves on
        // and this fragment shows nothing.
        viewModel.currentStep?.also {
            step = it as IncidentTypeStep
        } ?: return null.also { next() }

        // A layout set on the step replaces the default one. It still needs a view with the list
        // id for initList to attach the adapter.
        return inflater.inflate(
            step.layout ?: R.layout.fragment_incident_select_type, container, false
        )
    }

    /**
     * onViewCreated is not called when onCreateView returned null, so step is set whenever this
     * runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // toList turns the stream into a single result, so onSuccess runs once with every type, or
        // with an empty list if none arrive.
        step.getTiposIncidentesByAreaServicio(step.serviceAreaDependency.serviceArea)
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle("Error inesperado, no se puede terminar")
                        .setCancelable(false)
                        .setPositiveButton("Cerrar") { _, _ ->
                            requireActivity().finish()
                        }
                        .show()
                    Timber.e(it)
                },
                onSuccess = { lst ->
                    initList(lst)
                }
            )
            .addTo(composite)
    }

    private fun initList(incidentTypes: List<IncidentType>) {
        // Execution continues after the dialog, so an empty adapter is still set on the list. The
        // activity ends only when Cerrar is pressed.
        if (incidentTypes.isEmpty()) {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Error crítico, no se puede terminar")
                .setCancelable(false)
                .setPositiveButton("Cerrar") { _, _ ->
                    requireActivity().finish()
                }
                .show()
            Timber.e("No hay incidentes para el Area de Servicio. Inició sesión? Se finaliza el activity")
        }

        val adapter = IncidentTypeAdapter(incidentTypes)
        // The safe calls skip the wiring when the fragment has no view or the layout has no list.
        view?.findViewById<ListView>(R.id.list)?.also {
            it.adapter = adapter
            it.setOnItemClickListener { _, _, i, _ ->
                step.incidentType = adapter.getItem(i)
                next()
            }
        }
    }

    private fun next() {
        with(requireActivity() as IncidentesMainActivity) {
            next()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Subscriptions are cleared here rather than in onDestroyView, so a result that arrives in
        // between still reaches initList, where view is null.
        composite.clear()
    }

}
