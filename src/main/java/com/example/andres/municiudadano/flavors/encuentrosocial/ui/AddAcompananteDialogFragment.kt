/*
 * A dialog that collects a companion's name and DNI and appends the companion to the list held by
 * the activity-scoped DatosPersonalesViewmodel, so other screens of the same activity see the
 * change through LiveData. The button adds the companion and dismisses the dialog only after
 * isValidInput passes.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.encuentrosocial.model.Acompanante
import kotlin.random.Random

class AddAcompananteDialogFragment : DialogFragment() {

    private lateinit var viewmodel: DatosPersonalesViewmodel

    override fun onStart() {
        super.onStart()
        // Widens the dialog to the full screen width; the dialog's window is only available once
        // the dialog has started.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_acompanante, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity rather than this fragment, so it is the same instance that the
        // activity's other fragments read.
        viewmodel = ViewModelProvider(requireActivity()).get(DatosPersonalesViewmodel::class.java)

        val nombreV = view.findViewById<EditText>(R.id.etNombreAcompanante)
        val dniV = view.findViewById<EditText>(R.id.etDniAcompanante)

        view.findViewById<View>(R.id.btn_next).apply {
            setOnClickListener {
                if( isValidInput() ){
                    // The id comes from Random.nextLong, so it depends on neither the list
                    // position nor the entered text.
                    val acompanante = Acompanante(
                        id = Random.nextLong(),
                        nombreCompleto = nombreV.text.toString() ,
                        dni =  dniV.text.toString())
                    // The current list is copied and the copy is assigned back, because setting a
                    // new value is what notifies observers; changing the list in place would not
                    // notify them.
                    val list = viewmodel.acompantanteList.value?.toMutableList() ?: mutableListOf()
                    list.add( acompanante )
                    viewmodel.acompantanteList.value = list
                    dismiss()
                }
            }
        }
    }

    private fun isValidInput(): Boolean {
        val nombreV = requireView().findViewById<EditText>(R.id.etNombreAcompanante)
        val dniV = requireView().findViewById<EditText>(R.id.etDniAcompanante)

        // Both fields are checked before the results are combined, so an empty form shows both
        // errors at once instead of stopping at the first.
        val valido_nombre = nombreV.text.toString().isNotBlank()
        if( !valido_nombre ){
            nombreV.error = getString( R.string.acompanante_error_nombre )
        }

        val valido_dni = dniV.text.toString().isNotBlank()
        if( !valido_dni ){
            dniV.error = getString( R.string.acompanante_error_dni )
        }

        return valido_nombre && valido_dni
    }
}
