/*
 * Builds this town's entries for the procedures list, each with a title and description from
 * string resources and an icon. An entry either carries an Intent that starts an activity, or,
 * with the Intent null, an action that shows a fragment in the main content through
 * HomeClickHandlerImpl.showScreen, which adds it to the back stack. The constructor's activity
 * supplies the fragment manager for those actions, and ctx is used for strings and intents.
 */
package com.example.andres.municiudadano.flavors;

import android.content.Context;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.example.andres.municiudadano.FragmentRadio;
import com.example.andres.municiudadano.FragmentWebView;
import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.flavors.turismo.ui.AlojamientosActivity;
import com.example.andres.municiudadano.flavors.turismo.ui.TurismoFragment;
import com.example.andres.municiudadano.model.InfoServicio;
import com.example.core.data.ServerSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The town's entries of the procedures list.
 */
public class Infoservicios {

    private final FragmentActivity activity;
    private final Context ctx;

    public Infoservicios(FragmentActivity activity, Context ctx) {
        this.activity = activity;
        this.ctx = ctx;
    }

    /**
     * Builds a new list on each call, in the order of the adds below.
     */
    public List<InfoServicio> getInfoServicios() {
        List<InfoServicio> infoServicios = new ArrayList<>();
        // The action reads the server URL and appends "page" when the entry is tapped, not when
        // the list is built.
        infoServicios.add(new InfoServicio(ctx.getString(R.string.info_web_municipio),
                ctx.getString(R.string.info_web_municipio_descripcion), R.drawable.ic_web, null,
                () -> HomeClickHandlerImpl.showScreen(activity, FragmentWebView.newInstance(ServerSettings.getServerUrl() + "page"))));
        infoServicios.add(new InfoServicio(ctx.getString(R.string.info_radio),
                ctx.getString(R.string.info_radio_descripcion), R.drawable.ic_radio, null,
                () -> HomeClickHandlerImpl.showScreen(activity, new FragmentRadio())));
        infoServicios.add(new InfoServicio(ctx.getString(R.string.turismo),
                ctx.getString(R.string.turismo_descripcion), R.drawable.ic_location_vgb, null,
                () -> HomeClickHandlerImpl.showScreen(activity, new TurismoFragment())));
        // These entries start an activity through an Intent built now with ctx, and their action
        // slot is null.
        infoServicios.add(new InfoServicio(ctx.getString(R.string.alojamientos),
                ctx.getString(R.string.alojamientos_descripcion), R.drawable.ic_location_vgb,
                new Intent(ctx, AlojamientosActivity.class), null));
        infoServicios.add(new InfoServicio(ctx.getString(R.string.telefonos_utiles),
                ctx.getString(R.string.telefonos_utiles_descripcion), R.drawable.ic_phone,
                new Intent(ctx, TelefonosUtilesActivity.class), null));
        return infoServicios;
    }
}
