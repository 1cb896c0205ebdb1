package com.example.andres.municiudadano.flavors;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.andres.municiudadano.FragmentHome;
import com.example.andres.municiudadano.FragmentRadio;
import com.example.andres.municiudadano.MenuPrincipalActivity;
import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.flavors.encuentrosocial.ui.ScanEncuentroSocialActivity;
import com.example.andres.municiudadano.flavors.encuentrosocial.usecase.IsCiudadanoComerioUsecase;
import com.example.andres.municiudadano.flavors.turismo.ui.AlojamientosActivity;
import com.example.andres.municiudadano.flavors.turismo.ui.TurismoFragment;
import com.example.andres.municiudadano.model.User;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.example.andres.municiudadano.utils.CiudadanoClickViewHandler;
import com.example.incidentes.app.IncidentWorkflowManager;

import org.koin.java.KoinJavaComponent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * The town's buttons on the home screen and the screens they open.
 */
public class HomeClickHandlerImpl implements CiudadanoClickViewHandler {

    @Override
    public int[] getButtonList() {
        return new int[]{R.id.btn_home_radio, R.id.btn_home_encuentros_sociales, R.id.btn_home_turismo,
                R.id.btn_home_alojamientos, R.id.btn_home_telefonos_utiles};
    }

    @Override
    public void clickBehave(Context context, MenuPrincipalActivity activity, int viewId) {
        if (viewId == R.id.btn_home_radio) {
            showScreen(activity, new FragmentRadio());
        } else if (viewId == R.id.btn_home_encuentros_sociales) {
            openEncuentrosSociales(activity);
        } else if (viewId == R.id.btn_home_turismo) {
            showScreen(activity, new TurismoFragment());
        } else if (viewId == R.id.btn_home_alojamientos) {
            context.startActivity(new Intent(context, AlojamientosActivity.class));
        } else if (viewId == R.id.btn_home_telefonos_utiles) {
            context.startActivity(new Intent(context, TelefonosUtilesActivity.class));
        }
    }

    /**
     * A shop owner scans the visitors' codes; any other citizen sees the card of their entry to the
     * city. Both need the citizen's session.
     */
    private static void openEncuentrosSociales(MenuPrincipalActivity activity) {
        User user = DBGreenDao.getCurrentUser();
        if (user == null) {
            activity.showLogin();
            return;
        }
        KoinJavaComponent.get(IsCiudadanoComerioUsecase.class).call(user.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(esComercio -> activity.startActivity(new Intent(activity,
                                esComercio ? ScanEncuentroSocialActivity.class : EncuentroSocialActivity.class)),
                        error -> {
                            Timber.e(error);
                            activity.startActivity(new Intent(activity, EncuentroSocialActivity.class));
                        });
    }

    /** The social-gathering registration that asks for the lodging on the map (MuniModulesImpl registers it). */
    public static Intent getNewIncidentIntent(Context ctx, String modoAlojamiento) {
        return KoinJavaComponent.get(IncidentWorkflowManager.class)
                .getIntentByWorkflowId(ctx, "WORFKLO VGG NEW INCIDNET", modoAlojamiento);
    }

    /** The social-gathering registration without lodging: the place is the municipio itself. */
    public static Intent getNewIncidentIntentNoIdentificador(Context ctx, String modoAlojamiento) {
        return KoinJavaComponent.get(IncidentWorkflowManager.class)
                .getIntentByWorkflowId(ctx, "WORKFLOW_NEW_INfCIDENT_NO_IDENTIFICADOR_VGBf", modoAlojamiento);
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
