/*
 * Builds two text choices in code, adds them to this layout in order, and colours them by state
 * through setState. Tapping a choice first recolours the view and then reports the state to the
 * listener set with setOnClickConformidad. Calling setState from code recolours without reporting
 * anything.
 */
package com.example.andres.municiudadano.utils.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.andres.municiudadano.R;

/**
 * Asks whether the citizen agrees with a finished incident: two choices, the chosen one coloured.
 */
public class ConformidadView extends LinearLayout {

    /**
     * No tap produces NO_DEFINIDO; only setState called from code does, and it greys both choices.
     */
    public enum ConformidadState { CONFORME, NO_CONFORME, NO_DEFINIDO }

    public interface OnClickConformidad {
        void onClick(ConformidadState state);
    }

    private final TextView conforme;
    private final TextView noConforme;
    private OnClickConformidad listener;

    public ConformidadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        conforme = choice(R.string.conforme, ConformidadState.CONFORME);
        noConforme = choice(R.string.no_conforme, ConformidadState.NO_CONFORME);
        // Runs only after both fields are assigned, because setState recolours both of them.
        setState(ConformidadState.NO_DEFINIDO);
    }

    private TextView choice(int text, ConformidadState state) {
        TextView choice = new TextView(getContext());
        choice.setText(text);
        // Gives 8 dp of padding; at a density of 2.0 that is 16 px on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        choice.setPadding(padding, padding, padding, padding);
        choice.setOnClickListener(v -> {
            setState(state);
            if (listener != null) listener.onClick(state);
        });
        addView(choice);
        return choice;
    }

    public void setState(ConformidadState state) {
        // A choice is coloured only when the state is its own. Every other state, including
        // NO_DEFINIDO, leaves it grey.
        conforme.setTextColor(ContextCompat.getColor(getContext(), state == ConformidadState.CONFORME ? R.color.estado_cumplido : R.color.gray));
        noConforme.setTextColor(ContextCompat.getColor(getContext(), state == ConformidadState.NO_CONFORME ? R.color.estado_cancelado : R.color.gray));
    }

    public void setOnClickConformidad(OnClickConformidad listener) {
        this.listener = listener;
    }
}
