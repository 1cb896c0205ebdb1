package com.example.andres.municiudadano.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.example.andres.municiudadano.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbars in the app's own colours.
 */
public class SnackbarCustom {

    /**
     * A long snackbar on a green background, telling that something went well.
     */
    public static void showOK(View view, Context context, @StringRes int message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.snackbar_ok));
        snackbar.show();
    }
}
