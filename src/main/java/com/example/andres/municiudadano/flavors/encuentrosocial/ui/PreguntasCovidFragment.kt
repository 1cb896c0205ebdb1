/*
 * Hosts the two question pages in the child container R.id.content and then hands the collected
 * answers to the incident flow. createInstance stores a travel mode argument that is copied into
 * the shared view model once the view exists. The child pages call next(): from the first page it
 * swaps in the second page, and from the second it writes the view model's observations into the
 * current ObservacionesStep and shows a confirmation dialog whose positive button advances the
 * hosting IncidentesMainActivity.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.example.andres.municiudadano.R
import com.example.incidentes.ui.IncidentesMainActivity
import com.example.incidentes.ui.NewIncidentViewModel
import com.example.incidentes.ui.step.ObservacionesStep
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class PreguntasCovidFragment : Fragment(){

    companion object {
        @JvmStatic
        fun createInstance(modoViaje: String): PreguntasCovidFragment {
            val fragment = PreguntasCovidFragment()
            fragment.arguments = bundleOf("modoviaje" to modoViaje)
            return fragment
        }
    }

    /**
     * Assigned only inside next(), so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var step: ObservacionesStep

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.preguntas_covid_holder_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first page is added only when the container is empty; after recreation the child
        // fragment manager restores whichever page was showing, and adding again would reset to
        // page one.
        if (childFragmentManager.findFragmentById(R.id.content) == null) {
            childFragmentManager
                .beginTransaction()
                .replace(R.id.content, Pregunta1Fragment(), "pregunta1")
                .commit()
        }

        // When the fragment was built without this argument, modoAlojamiento is left as it was.
        arguments?.getString("modoviaje")?.let {
            val viewmodel = ViewModelProvider(requireActivity()).get(DatosPersonalesViewmodel::class.java)
            viewmodel.modoAlojamiento = it
        }
    }

    // On the last question asks for confirmation, otherwise moves on to the second question
    fun next() {
        // The tags given in the replace calls, "pregunta1" or "pregunta2", are how the current
        // page is told apart.
        val currentFragment = childFragmentManager.findFragmentById(R.id.content)

        if (currentFragment?.tag == "pregunta2") {

            // A null current step throws IllegalStateException through error(); any other step
            // type fails the cast.
            ViewModelProvider(requireActivity()).get(NewIncidentViewModel::class.java)
                .currentStep?.let { step = it as ObservacionesStep } ?: error("Step asociado incorrecto")
            // The observations are written before the dialog appears, so they stay on the step
            // even if the user chooses "Cerrar".
            step.observaciones = ViewModelProvider(requireActivity()).get(DatosPersonalesViewmodel::class.java).getObservaciones()

            // Not cancelable, so only the two buttons close it; closing keeps the second page
            // shown, and pressing next again re-runs this branch.
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Confirmación")
                .setMessage(
                    "Declaro aceptar que ante la situación de pandemia existente, " +
                            "la Municipalidad de Villa General Belgrano, ha cumplido con informarme sobre los riesgos y " +
                            "situación médica de la localidad, haciéndome saber que en caso de necesitar internación, medicamentos " +
                            "y/o traslados, éstos se encuentran limitados por la situación de emergencia que declaro conocer. Por lo que " +
                            "no se responsabiliza por ninguna contingencia que le ocurra al declarante y/o menores a mi cargo, debiendo " +
                            "estar preparado ante la eventualidad de tomar a mi exclusivo costo y cargo cualquiera de ellos (internación, " +
                            "traslados, medicamentos,\n" +
                            "alojamiento, etc.). Por lo que me sugiere la contratación de una obra social o mutual que cubra " +
                            "dichas contingencias."
                )
                .setPositiveButton(R.string.enviar) { _, _ ->
                    (requireActivity() as IncidentesMainActivity).next()
                }
                .setNegativeButton("Cerrar") { dialog, _ ->
                    dialog?.dismiss()
                }
                .setCancelable(false)
                .show()
        } else {
            // Added to the back stack so the back button returns to the first page.
            childFragmentManager
                .beginTransaction()
                .replace(R.id.content, Pregunta2Fragment(), "pregunta2")
                .addToBackStack(null)
                .commit()
        }
    }
}
