/*
 * A text view whose setApoyado switches between a grey support label and a supported label in the
 * fulfilled-state colour. The constructor starts it unsupported. It keeps no state of its own, so
 * callers must call setApoyado again after each change.
 */
package com.example.andres.municiudadano.utils.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.example.andres.municiudadano.R;

/**
 * Lets a citizen support someone else's incident; shows whether they already do.
 */
public class ApoyarIncidenteView extends AppCompatTextView {

    public ApoyarIncidenteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setApoyado(false);
    }

    public void setApoyado(boolean apoyado) {
        setText(apoyado ? R.string.apoyado : R.string.apoyar);
        setTextColor(ContextCompat.getColor(getContext(), apoyado ? R.color.estado_cumplido : R.color.gray));
    }
}
