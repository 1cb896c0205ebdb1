package com.example.andres.municiudadano.flavors;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.example.andres.municiudadano.FragmentRadio;
import com.example.andres.municiudadano.FragmentWebView;
import com.example.andres.municiudadano.R;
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

    public List<InfoServicio> getInfoServicios() {
        List<InfoServicio> infoServicios = new ArrayList<>();
        infoServicios.add(new InfoServicio(ctx.getString(R.string.info_web_municipio),
                ctx.getString(R.string.info_web_municipio_descripcion), R.drawable.ic_web, null,
                () -> HomeClickHandlerImpl.showScreen(activity, FragmentWebView.newInstance(ServerSettings.getServerUrl() + "page"))));
        infoServicios.add(new InfoServicio(ctx.getString(R.string.info_radio),
                ctx.getString(R.string.info_radio_descripcion), R.drawable.ic_radio, null,
                () -> HomeClickHandlerImpl.showScreen(activity, new FragmentRadio())));
        return infoServicios;
    }
}
