/*
 * Collects the answers on the first COVID question page and stores them in the shared view model
 * when the next button is pressed. Three yes/no groups must all be answered; the checked boxes are
 * joined into one free-form answer. On success it asks the parent PreguntasCovidFragment to
 * advance, so this fragment must be hosted as a child of that fragment.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.SnackbarUtils
import com.example.andres.municiudadano.R

import info.hoang8f.android.segmented.SegmentedGroup

import org.apache.commons.lang3.ObjectUtils

class Pregunta1Fragment : Fragment(){

    /**
     * Scoped to the activity, so Pregunta2Fragment and PreguntasCovidFragment see this same
     * instance; it is assigned in onCreateView, before onViewCreated reads it.
     */
    private lateinit var viewmodel: DatosPersonalesViewmodel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewmodel = ViewModelProvider(requireActivity()).get(DatosPersonalesViewmodel::class.java)
        return inflater.inflate(
            R.layout.preguntas_covid_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val segmentedGroup_contacto_exterior = view.findViewById<SegmentedGroup>(R.id.segmentedGroup_contacto_exterior)
        val msegmentedGroup_contacto_que_regresaron = view.findViewById<SegmentedGroup>(R.id.segmentedGroup_contacto_que_regresaron)
        val msegmentedGroup_diagnostico_confirmado = view.findViewById<SegmentedGroup>(R.id.segmentedGroup_diagnostico_confirmado)

        // Answers are read only at click time, so nothing is saved while the user is still
        // changing selections.
        view.findViewById<View>(R.id.btn_next).setOnClickListener {
            // resp4 is built by appending each checked box's label plus " , ", e.g. "Tos" and
            // "Fiebre" checked gives "Tos , Fiebre , "; with none checked it stays "".
            var resp4 = ""
            for (child in view.findViewById<SegmentedGroup>(R.id.segmentedGroup_otros_sintomas).children) {
                // Every child of the group must be a CheckBox or this cast throws.
                val checkBox = child as CheckBox
                if (checkBox.isChecked)
                    resp4 = resp4 + checkBox.text.toString() + " , "
            }

            // With no button selected checkedRadioButtonId is -1, which falls to else and yields
            // null; the safe call then skips spanish(), so an unanswered group leaves resp1 null
            // rather than "NO".
            val resp1 = when (segmentedGroup_contacto_exterior.checkedRadioButtonId){
                R.id.rb_contacto_exterior_si -> true
                R.id.rb_contacto_exterior_no -> false
                else -> null
            }?.spanish()

            val resp2 = when (msegmentedGroup_contacto_que_regresaron.checkedRadioButtonId){
                R.id.rb_contacto_exterior_regreso_si -> true
                R.id.rb_contacto_exterior_regreso_no -> false
                else -> null
            }?.spanish()

            val resp3 = when (msegmentedGroup_diagnostico_confirmado.checkedRadioButtonId){
                R.id.rb_contacto_diagnostico_confirmado_si -> true
                R.id.rb_contacto_diagnostico_confirmado_no -> false
                else -> null
            }?.spanish()

            // resp4 is not checked because it is never null, so an empty symptom list is allowed.
            if (ObjectUtils.allNotNull(resp1, resp2, resp3)) {
                viewmodel.resp1 = resp1
                viewmodel.resp2 = resp2
                viewmodel.resp3 = resp3
                viewmodel.resp4 = resp4

                (parentFragment as PreguntasCovidFragment).next()
            } else {
                // The view model is left untouched and the page stays shown until all three groups
                // are answered.
                SnackbarUtils.with(requireView())
                    .setMessage("Completá todos los campos por favor")
                    .showError()
            }
        }
    }

    /**
     * Declared as a member extension, so it is only callable inside this fragment.
     */
    fun Boolean.spanish(): String = if (this) "SÍ" else "NO"
}
