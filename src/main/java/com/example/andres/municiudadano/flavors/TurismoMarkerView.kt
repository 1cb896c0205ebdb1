/*
 * LinearLayout that fills itself from turismo_marker_view and shows the constructor's text in
 * amu_text.
 */
package com.example.andres.municiudadano.flavors

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.example.andres.municiudadano.R

class TurismoMarkerView(
    ctx: Context, text: String, attrs: AttributeSet?
) : LinearLayout(ctx, attrs) {

    init {
        // With attachToRoot true, inflate returns this, so v is the view itself.
        val v = LayoutInflater.from(ctx).inflate(R.layout.turismo_marker_view, this, true)

        v.findViewById<TextView>(R.id.amu_text).text = text

    }
}
