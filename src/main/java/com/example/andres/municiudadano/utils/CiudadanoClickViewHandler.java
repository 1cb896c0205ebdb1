package com.example.andres.municiudadano.utils;

import android.content.Context;
import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.andres.municiudadano.MenuPrincipalActivity;

/**
 * The town's part of the main screen: its buttons on the home screen and its own bottom navigation
 * tabs.
 */
public interface CiudadanoClickViewHandler {

    /** Ids of the home screen's views that are the town's buttons. */
    int[] getButtonList();

    /** Runs the button with that id. */
    void clickBehave(Context context, MenuPrincipalActivity activity, @IdRes int viewId);

    /** The screen of a bottom navigation item the main screen doesn't know; never null. */
    @NonNull
    Fragment getFragmentForMenuPrincipalItem(MenuPrincipalActivity activity, MenuItem item);
}
