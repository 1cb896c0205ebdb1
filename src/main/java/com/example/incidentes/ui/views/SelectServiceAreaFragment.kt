/*
 * Shows the current wizard step's service areas in a list. The areas come from the ServiceAreaStep
 * held by the activity-scoped NewIncidentViewModel and are collected into one list before the view
 * is filled on the main thread. A failed load shows a dialog that cannot be dismissed; its only
 * button finishes the activity. The load subscription is kept until the view is destroyed.
 */
package com.example.incidentes.ui.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.example.incidentes.R
import com.example.incidentes.ui.IncidentesMainActivity
import com.example.incidentes.ui.NewIncidentViewModel
import com.example.incidentes.ui.step.ServiceAreaStep
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

/**
 * Lists the service areas; tapping one chooses it and goes to the next step.
 */
class SelectServiceAreaFragment : Fragment() {
    /**
     * Scoped to the activity, so every step fragment works on the same view model and the same
     * current step.
     */
    private val viewModel by activityViewModels<NewIncidentViewModel>()
    private val composite = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The current step must be a ServiceAreaStep; any other step throws ClassCastException
        // here.
        val step = viewModel.currentStep as ServiceAreaStep
        // A step may bring its own layout, otherwise the default one is used; either way onSuccess
        // expects a ListView with id list in it.
        return inflater.inflate(step.layout ?: R.layout.fragment_incident_select_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val step = viewModel.currentStep as ServiceAreaStep
        // toList waits for the source to complete and emits all areas at once, so the list is
        // filled a single time; observeOn puts both callbacks on the main thread, where views and
        // dialogs may be touched.
        step.getServiceAreas().toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Timber.e(it)
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(R.string.error_areas_servicio)
                        .setCancelable(false)
                        .setPositiveButton(R.string.cerrar) { _, _ -> requireActivity().finish() }
                        .show()
                },
                onSuccess = { areas ->
                    view.findViewById<ListView>(R.id.list).apply {
                        // Row positions match the indices of areas, which the click listener
                        // relies on to map a tap back to its area.
                        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
                            areas.map { it.descripcion })
                        // The chosen area is stored on the step before next() is called.
                        setOnItemClickListener { _, _, i, _ ->
                            step.serviceArea = areas[i]
                            (requireActivity() as IncidentesMainActivity).next()
                        }
                    }
                }
            )
            .addTo(composite)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the pending load but leaves the composite usable, so a view created again
        // for this fragment can add a new subscription.
        composite.clear()
    }
}
