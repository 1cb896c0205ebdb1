/*
 * Shows the confirmation step of a new-incident flow, taking its ConfirmationStep from the
 * activity-scoped NewIncidentViewModel. When the step has an adapter, the adapter supplies the
 * view, receives resumen and triggers next(). Otherwise the fragment inflates its own layout,
 * fills it from the step's dependencies and shows an image carousel. onCreateView must run first
 * because it assigns step, which every later method reads.
 */
package com.example.incidentes.ui.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.example.incidentes.R
import com.example.incidentes.ui.IncidentesMainActivity
import com.example.incidentes.ui.NewIncidentViewModel
import com.example.incidentes.ui.step.ConfirmationStep
import com.synnapps.carouselview.CarouselView

class ConfirmationFragment : Fragment() {

    lateinit var step: ConfirmationStep
    private val viewModel by activityViewModels<NewIncidentViewModel>()
    private lateinit var images: List<String>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // An unchecked cast, so any other current step makes this throw.
        step = viewModel.currentStep as ConfirmationStep
        // A layout set on the step overrides the default confirmation layout, and an adapter
        // replaces both.
        return if (step.adapter == null) inflater.inflate(
            step.layout ?: R.layout.fragment_incident_confirm,
            container,
            false
        ) else step.adapter?.getView(
            requireContext(),
            container
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This repeats the branch in onCreateView, so the ids used by initViews and loadIncident
        // only need to exist in the layout inflated there.
        if(step.adapter == null) {
            initViews()
            loadIncident()
        }else {
            step.adapter?.setNextListener { next() }
            step.adapter?.onViewCreated(step.resumen)
        }

    }

    private fun initViews() {
        // The observation field becomes read-only when the step has an observacionesDependency.
        requireView().findViewById<EditText>(R.id.etObservation).isEnabled =
            step.observacionesDependency == null
        images = step.loadImageDependency?.list ?: emptyList()
        val carouselView = requireView().findViewById<CarouselView>(R.id.carouselView)
        // images is assigned before the listener is set, and pageCount equals its size, so
        // position stays in range. With no dependency the list is empty and the carousel has zero
        // pages.
        carouselView.setImageListener { position, imageView ->
            Glide.with(this)
                .load(images[position])
                .into(imageView)
        }
        carouselView.visibility = View.VISIBLE
        carouselView.pageCount = images.size
        requireView().findViewById<View>(R.id.btnSend).setOnClickListener {
            next()
        }
    }

    private fun loadIncident() {
        // The safe calls let layouts without these rows pass.
        requireView().findViewById<View>(R.id.lyt_row1)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.lyt_row2)?.visibility = View.GONE
        requireView().findViewById<EditText>(R.id.etObservation).setText(step.observaciones)
        requireView().findViewById<TextView>(R.id.tvServiceArea).text =
            step.serviceAreaDependency.serviceArea.descripcion
        requireView().findViewById<TextView>(R.id.tvIncidentType).text =
            step.incidentType ?: "No seleccionado."
        requireView().findViewById<TextView>(R.id.tvStreet).text =
            step.locationDependency.direccion
        requireView().findViewById<TextView>(R.id.tvNeighboorHood).text =
            step.locationDependency.neighborhoodName
    }

    private fun next() {
        // Only the built-in layout has etObservation, so an adapter view leaves observaciones
        // unchanged.
        if(step.adapter == null)
            step.observaciones = requireView().findViewById<EditText>(R.id.etObservation).text.toString()
        (requireActivity() as IncidentesMainActivity).next()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        step.adapter?.onDestroy()
    }

}
