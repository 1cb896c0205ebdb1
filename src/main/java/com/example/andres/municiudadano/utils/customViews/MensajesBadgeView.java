package com.example.andres.municiudadano.utils.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.example.andres.municiudadano.R;

/**
 * The way into an incident's messages, with the number of unread ones.
 */
public class MensajesBadgeView extends AppCompatTextView {

    public MensajesBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUnreadMessages(0);
    }

    public void setUnreadMessages(int unread) {
        setText(getContext().getString(R.string.mensajes_sin_leer, unread));
    }
}
