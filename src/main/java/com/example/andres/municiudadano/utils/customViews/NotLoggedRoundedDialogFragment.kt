/*
 * Shows a dialog whose layout resource id is passed to newInstance and stored in the arguments
 * under "layId". When the view is created, the dialog inflates that layout and sets a transparent
 * window background, so no default window background is drawn behind it. If the layout has a
 * btn_close button, that button opens the login activity and dismisses the dialog.
 */
package com.example.andres.municiudadano.utils.customViews

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.ui.login.ActivityLoginSource
import com.google.android.material.button.MaterialButton

class NotLoggedRoundedDialogFragment : DialogFragment() {

    companion object {

        fun newInstance(lay: Int): NotLoggedRoundedDialogFragment {
            val ndf = NotLoggedRoundedDialogFragment()
            val b = Bundle()
            b.putInt("layId", lay)
            ndf.arguments = b
            return ndf
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without arguments this returns null, so the dialog has no content view.
        return arguments?.let {
            val v = inflater.inflate(it.getInt("layId"), container, false)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The safe call lets layouts without btn_close be used.
            v.findViewById<MaterialButton>(R.id.btn_close)?.apply {
                setOnClickListener {
                    v.context.startActivity(Intent(v.context, ActivityLoginSource::class.java))
                    dialog?.dismiss()
                }
            }
            v

        }
    }
}
