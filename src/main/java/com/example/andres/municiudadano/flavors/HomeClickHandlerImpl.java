package com.example.andres.municiudadano.flavors;

import android.content.Context;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.andres.municiudadano.FragmentHome;
import com.example.andres.municiudadano.FragmentRadio;
import com.example.andres.municiudadano.MenuPrincipalActivity;
import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.utils.CiudadanoClickViewHandler;

/**
 * The town's buttons on the home screen and the screens they open.
 */
public class HomeClickHandlerImpl implements CiudadanoClickViewHandler {

    @Override
    public int[] getButtonList() {
        return new int[]{R.id.btn_home_radio};
    }

    @Override
    public void clickBehave(Context context, MenuPrincipalActivity activity, int viewId) {
        if (viewId == R.id.btn_home_radio) {
            showScreen(activity, new FragmentRadio());
        }
    }

    @NonNull
    @Override
    public Fragment getFragmentForMenuPrincipalItem(MenuPrincipalActivity activity, MenuItem item) {
        // The town has no tab of its own: an item it doesn't know opens home.
        return new FragmentHome();
    }

    /** Shows a screen in the main screen's content, over the tab that is selected. */
    public static void showScreen(FragmentActivity activity, Fragment screen) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, screen)
                .addToBackStack(null)
                .commit();
    }
}
