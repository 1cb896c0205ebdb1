/*
 * Shows the observations step of the new-incident flow, taking its step from the view model shared
 * with the activity. When the step carries an adapter, the adapter builds the view, and its next
 * listener copies the adapter's observation into the step. Otherwise the default layout is
 * inflated, and its text field and button do the same. Both paths end in next, which asks
 * IncidentesMainActivity to advance.
 */
package com.example.incidentes.ui.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.example.incidentes.R
import com.example.incidentes.ui.IncidentesMainActivity
import com.example.incidentes.ui.NewIncidentViewModel
import com.example.incidentes.ui.step.ObservacionesStep

/**
 * ObservacionesFragment
 *
 * Muestra la vista del paso de observaciones.
 **/
class ObservacionesFragment : Fragment() {
    private lateinit var viewModel: NewIncidentViewModel
    lateinit var step: ObservacionesStep

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(requireActivity()).get(NewIncidentViewModel::class.java)

        val observacionesStep = viewModel.currentStep as? ObservacionesStep
        // Any other current step, or none, stops here, before the lateinit step is read.
        if (observacionesStep == null) {
            throw IllegalStateException("Fragmento debe estar asociado con Observaciones Step")
        } else {
            step = observacionesStep
        }

        step.adapter?.setNextListener {
            step.adapter?.also {
                step.observaciones = it.observacion
                next()
            }

        }

        return step.adapter?.getView(requireContext(), container)
            ?: inflater.inflate(R.layout.observaciones_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the default layout's widgets are wired here; an adapter's view is handled through
        // the next listener set in onCreateView.
        if (step.adapter == null) {
            val etObservation = view.findViewById<EditText>(R.id.etObservation)
            view.findViewById<View>(R.id.btnNext).setOnClickListener {
                step.observaciones = etObservation.text.toString()
                next()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        step.adapter?.onDestroy()
    }

    /**
     * The host activity must be IncidentesMainActivity, or the cast throws.
     */
    private fun next() {
        with(requireActivity() as IncidentesMainActivity) {
            next()
        }
    }

}
