/*
 * Gathers the checked boxes of the second question page into one string, saves it as resp5 in the
 * shared view model and calls the parent's next(). The parent, seeing this page's "pregunta2" tag,
 * then fills the observations and shows the confirmation dialog. No answer is required to advance.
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

import com.example.andres.municiudadano.R

import info.hoang8f.android.segmented.SegmentedGroup

class Pregunta2Fragment : Fragment(){

    /**
     * Same activity-scoped instance that Pregunta1Fragment and the parent use.
     */
    private lateinit var viewmodel: DatosPersonalesViewmodel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewmodel = ViewModelProvider(requireActivity()).get(DatosPersonalesViewmodel::class.java)
        return inflater.inflate(
            R.layout.preguntas2_covid_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val segmentedGroup_otros_sintomas = view.findViewById<SegmentedGroup>(R.id.segmentedGroup_otros_sintomas)

        view.findViewById<View>(R.id.btn_next).setOnClickListener {
            // Same joining as the first page: each checked label followed by " , ", or "" when
            // nothing is checked.
            var resp5 = ""
            for (child in segmentedGroup_otros_sintomas.children) {
                val checkBox = child as CheckBox
                if (checkBox.isChecked)
                    resp5 = resp5 + checkBox.text.toString() + " , "
            }

            // Must be written before next(), because the parent builds the observations from the
            // view model inside that call.
            viewmodel.resp5 = resp5
            (parentFragment as PreguntasCovidFragment).next()
        }
    }
}
