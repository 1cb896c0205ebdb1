/*
 * Inflates fragment_first_step_encuentros_sociales, whose btn_next button asks the host
 * IncidentesMainActivity to move on by calling next().
 */
package com.example.andres.municiudadano.flavors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.example.andres.municiudadano.R
import com.example.incidentes.ui.IncidentesMainActivity

class FirstStepEncuentrosSocialesFragment: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_first_step_encuentros_sociales, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Under any other host activity the as? cast gives null, and the elvis then throws
        // IllegalStateException instead of ignoring the click.
        view.findViewById<View>(R.id.btn_next).setOnClickListener {
            (requireActivity() as? IncidentesMainActivity)?.next()
                ?: throw IllegalStateException("Fragmento debe estar attached a IncidentesMainActivity")
        }
    }

}
