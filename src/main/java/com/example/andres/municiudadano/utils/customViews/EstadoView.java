/*
 * A text view drawn as a rounded badge. The constructor installs a GradientDrawable background,
 * white text and padding sized in dp, and setBadgeColor later fills that same drawable.
 * setEstadoTitle returns the view, so a caller can chain setBadgeColor after it.
 */
package com.example.andres.municiudadano.utils.customViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The state of an incident: its name in white on a badge of the state's colour.
 */
public class EstadoView extends AppCompatTextView {

    private final GradientDrawable badge = new GradientDrawable();

    public EstadoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius and padding scale with density: at 3.0 the corners are 24 px and the padding is
        // 24 px by 6 px.
        badge.setCornerRadius(8 * density);
        setBackground(badge);
        setTextColor(Color.WHITE);
        setPadding((int) (8 * density), (int) (2 * density), (int) (8 * density), (int) (2 * density));
    }

    public EstadoView setEstadoTitle(String title) {
        setText(title);
        return this;
    }

    public void setBadgeColor(int color) {
        badge.setColor(color);
    }
}
