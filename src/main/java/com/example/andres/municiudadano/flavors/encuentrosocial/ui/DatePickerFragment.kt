package com.example.andres.municiudadano.flavors.encuentrosocial.ui

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar
import timber.log.Timber

class DatePickerFragment: DialogFragment() {
    /**
     * Kept only in memory, not in the arguments, so the host sets it again on a dialog recreated
     * by the system.
     */
    var listener: DatePickerDialog.OnDateSetListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The picker opens on today's date.
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog(requireActivity(), listener, year, month, day)

        val firstYear = Calendar.getInstance()
        // Only the year changes, so the minimum is today's day and month in 1920.
        firstYear.set(Calendar.YEAR, 1920)
        dialog.datePicker.minDate = firstYear.timeInMillis

        // Future dates cannot be picked.
        dialog.datePicker.maxDate = System.currentTimeMillis()

        // si el parametro viene con showYearFirst, emulamos el click
        // necesario para pasar a la vista de seleccion de año
        val extras = arguments
        if( extras != null &&  extras.getBoolean("yearFirst",false) ){
            try {
                // If the picker has no touchable views, the error is only logged and the dialog
                // opens in the normal day view.
                dialog.datePicker.touchables[0].performClick()
            } catch (e: Exception) {
                Timber.e( e )
            }
        }

        return dialog
    }
    companion object {
        /**
         * The yearFirst argument survives recreation. The listener does not: the host sets it again.
         */
        fun newInstance(listener: DatePickerDialog.OnDateSetListener,
                        showYearFirst: Boolean = false) : DatePickerFragment {
            val f = DatePickerFragment()
            val args = Bundle()
            args.putBoolean("yearFirst", showYearFirst)
            f.arguments = args
            f.listener = listener
            return f
        }
    }
}
