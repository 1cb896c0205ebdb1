/*
 * Shows one municipal news item opened from a notification: onCreate hides the card behind a
 * loading view and, when EXTRA_NOTIF_ID is present, fetchNotification asks the injected use case
 * for the item with that id. On success the item is first written into the stored notification
 * module by updateNotificationModule, then rendered on the main thread by loadViews, which also
 * wires the social, map, phone and image buttons; a failure shows a blocking error dialog. Sharing
 * reads the title and text back from the rendered views, so it depends on loadViews having run.
 * Subscriptions started here go into one CompositeDisposable that onDestroy clears.
 */
package com.example.andres.municiudadano;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.andres.municiudadano.utils.CommonIntentsUtils;
import com.example.notification.domain.usecase.MarkNotificationAsReadUsecase;
import com.example.notification.domain.usecase.UpdateUnloadedNotificationUsecase;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.alvavik.domain.model.MuniNoticia;
import com.alvavik.domain.usecase.GetNoticiaFromIdUsecase;
import com.alvavik.domain.usecase.ShareNotificationUsecase;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Lazy;

import org.apache.commons.lang3.StringUtils;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class DetalleNotificationActivity extends AppCompatActivity {

    /**
     * The id arrives as a String extra and is parsed by getIdLong; a parsed value of 1 or lower
     * hides and disables sharing.
     */
    public static final String EXTRA_NOTIF_ID = "EXTRA_NOTIF_ID";
    /**
     * Read with getLongExtra, so callers must put a long; the mere presence of this extra decides
     * whether the stored notification gets updated.
     */
    public static final String EXTRA_NOTIF_MODULE_ID = "id de notification a actualizar";
    /**
     * Boolean extra read in onBackPressed; when true, back goes to the main menu instead of the
     * previous screen.
     */
    public static final String EXTRA_CAME_FROM_NOTIF_BAR = "vino de barra de notif";

    /**
     * Each use case is resolved from Koin on its first getValue call, not when the activity is
     * constructed.
     */
    private final Lazy<GetNoticiaFromIdUsecase> getNoticiaFromIdUsecaseLazy = KoinJavaComponent.inject(GetNoticiaFromIdUsecase.class);
    private final Lazy<UpdateUnloadedNotificationUsecase> updateUnloadedNotificationUsecase = KoinJavaComponent.inject(UpdateUnloadedNotificationUsecase.class);
    private final Lazy<MarkNotificationAsReadUsecase> markNotificationAsReadUsecase = KoinJavaComponent.inject(MarkNotificationAsReadUsecase.class);
    private final Lazy<ShareNotificationUsecase> shareNotificationUsecase = KoinJavaComponent.inject(ShareNotificationUsecase.class);
    /**
     * Holds the subscriptions started here so onDestroy can stop them before their callbacks touch
     * views of a finished activity.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_notification);

        //region loadViews
        final View loadingView = findViewById(R.id.loading_login);
        final View cvNoticia = findViewById(R.id.cv_noticia);

        // Start in the loading state; loadViews reverses this on success and showErrorDialog hides
        // the loader on failure.
        cvNoticia.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (getIntent().hasExtra(EXTRA_NOTIF_ID)) {
            fetchNotification();
        }
        // Opening the detail clears every notification this app has posted in the status bar, not
        // only the one that was tapped.
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private void fetchNotification() {
        // A missing or non-numeric id becomes 1 in getIdLong, and the request is still made with
        // that value.
        final long gcmId = getIdLong();
        this.disposable.add(
            this.getNoticiaFromIdUsecaseLazy.getValue().call(gcmId)
                .doOnSuccess(this::updateNotificationModule)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::loadViews, e -> {
                    Timber.e(e);
                    showErrorDialog(getString(R.string.error_noticia_body));
                })
        );
    }

    private void updateNotificationModule(MuniNoticia muniNoticia) {
        // Only callers that pass a module id get the stored notification refreshed and marked read
        // by that local id. The -1 default is reached only if that extra was stored as something
        // other than a long.
        if (getIntent().hasExtra(EXTRA_NOTIF_MODULE_ID)) {
            final long id = getIntent().getLongExtra(DetalleNotificationActivity.EXTRA_NOTIF_MODULE_ID, -1);
            // Update and mark-as-read are chained: mark-as-read runs only if the update emits a
            // notification; if the update completes empty, neither runs and nothing is logged.
            final Disposable d = this.updateUnloadedNotificationUsecase.getValue()
                .call(id, muniNoticia.getTitle(), muniNoticia.getText())
                .flatMap(notification -> this.markNotificationAsReadUsecase.getValue().call(notification).andThen(Maybe.just(notification)))
                .subscribe(
                    notification -> Timber.d("Se actualizó la notif %d. MuniNotif: %s. Notif: %s", id, muniNoticia.toString(), notification.toString()),
                    e -> Timber.w(e, "Falló la actualiación del módulo notif. No es grave."),
                    () -> {
                        // Nothing to do here.
                    }
                );
            // Added to the shared container so it is cleared with the activity even if it is still
            // running.
            this.disposable.add(d);
        }
    }

    @Override
    public void onBackPressed(){
        // When opened from the status bar, the main menu is started with CLEAR_TOP, which reuses
        // an existing instance in the task, and is told to show new notifications.
        if(getIntent().getBooleanExtra(EXTRA_CAME_FROM_NOTIF_BAR,false)){
            Intent intent = new Intent(this, MenuPrincipalActivity.class);
            intent.putExtra("EXTRA_SHOW_NEW_NOTIF",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            super.onBackPressed();
        }
        // The detail screen is finished in both branches.
        finish();

    }

    private void loadViews(final MuniNoticia noticia) {
        // A null item leaves every view below untouched.
        if(noticia==null){
            return;
        }
        final View loadingView = findViewById(R.id.loading_login);
        final View cvNoticia = findViewById(R.id.cv_noticia);
        final ExtendedFloatingActionButton buttonCompartir = findViewById(R.id.btn_compartir);

        final TextView tvDate = findViewById(R.id.tvDate);
        tvDate.setText(formatDate(noticia.getDate()));

        final TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(noticia.getTitle());

        // An empty text leaves tvText with its layout content, and compartirNotificacion later
        // shares whatever tvText holds.
        if (StringUtils.isNotEmpty(noticia.getText())) {
            final TextView tvText = findViewById(R.id.tvText);
            tvText.setText(noticia.getText());
        }

        final String imgUrl = noticia.getImgUrl();
        // Only null skips the image; in that case the image view keeps its layout visibility.
        if (imgUrl != null) {
            final ImageView ivDetalle = findViewById(R.id.image);
            Glide.with(this).load(imgUrl).into(ivDetalle);
            ivDetalle.setVisibility(View.VISIBLE);
        }

        loadingView.setVisibility(View.GONE);
        cvNoticia.setVisibility(View.VISIBLE);

        // Share is shown only for a parsed id above 1, so getIdLong's fallback of 1 keeps it
        // hidden. Example: "42" shows the button, "abc" is parsed as 1 and does not.
        if (getIntent().hasExtra(EXTRA_NOTIF_ID) && this.getIdLong() > 1) {
            buttonCompartir.setVisibility(View.VISIBLE);
        }

        addSocialMediaIconsAndListeners(noticia);
    }

    private void addSocialMediaIconsAndListeners(final MuniNoticia noticia) {
        final MaterialButton btnInstagram = findViewById(R.id.btn_instagram);
        final MaterialButton btnFacebook = findViewById(R.id.btn_facebook);
        final MaterialButton btnPhone = findViewById(R.id.btn_phone);
        final View btnLocation = findViewById(R.id.btn_location);

        // Each button is visible only when its field has content; the phone button needs a
        // non-null value above 0.
        btnInstagram.setVisibility(StringUtils.isNotEmpty(noticia.getInstagram()) ? View.VISIBLE : View.GONE);
        btnFacebook.setVisibility(StringUtils.isNotEmpty(noticia.getFacebook()) ? View.VISIBLE : View.GONE);
        btnPhone.setVisibility(noticia.getTelefono() != null && noticia.getTelefono() > 0 ? View.VISIBLE : View.GONE);
        btnLocation.setVisibility(StringUtils.isNotEmpty(noticia.getLocation()) ? View.VISIBLE : View.GONE);

        btnLocation.setOnClickListener(v->{
            // A location that is a full URL is opened as a map link; any other value, such as a
            // street name, is passed on as an address search.
            if(URLUtil.isValidUrl(noticia.getLocation())){
                CommonIntentsUtils.openMapsByGoogleUrl(this, noticia.getLocation());
            }else{
                CommonIntentsUtils.openMapsByStreetName(this, noticia.getLocation());
            }

        });

        btnFacebook.setOnClickListener(v ->{
            // A value that is not a valid URL keeps the button visible, but the tap then does
            // nothing.
            if (!URLUtil.isValidUrl(noticia.getFacebook())) return;
            CommonIntentsUtils.openFacebook(this, noticia.getFacebook());
        });

        btnInstagram.setOnClickListener(v ->{
            // Same rule as the Facebook button, but the link is opened in the browser.
            if (!URLUtil.isValidUrl(noticia.getInstagram())) return;
            CommonIntentsUtils.openBrowser(this, noticia.getInstagram());
        });

        btnPhone.setOnClickListener(v -> {
            // Checked again on tap; the number is dialled as its decimal string.
            if (noticia.getTelefono() != null && noticia.getTelefono() > 0 ) {
                CommonIntentsUtils.openPhone(this, String.valueOf(noticia.getTelefono()));
            }
        });

        // Set for every item; clickImage ignores the tap when there is no image URL.
        findViewById(R.id.image).setOnClickListener(v -> clickImage(noticia.getImgUrl()));
    }

//endregion

    private String formatDate(final Date date) {
        // Full weekday and month names in the device locale; the first character is then
        // upper-cased so a lowercase weekday name, as Spanish produces, starts with a capital.
        final String dateStr = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault())
            .format(date);
        return dateStr.substring(0, 1).toUpperCase() + dateStr.substring(1);
    }

    private void showErrorDialog(final String msg) {
        findViewById(R.id.loading_login).setVisibility(View.GONE);
        // Not cancelable: the only way out is the button, which finishes the activity, so the user
        // never stays on a half-loaded screen behind the dialog.
        new MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.error_noticia))
            .setMessage(msg)
            .setCancelable(false)
            .setNegativeButton("Salir", (d, w) -> finish())
            .show();
    }

    /**
     * Null or empty URLs do nothing; otherwise the URL is handed to VerImagenActivity under the
     * PATH_IMAGEN extra.
     */
    public void clickImage(final String imgUrl) {
        if (StringUtils.isEmpty(imgUrl)) return;

        Intent verImagenIntent = new Intent(this, VerImagenActivity.class);
        verImagenIntent.putExtra("PATH_IMAGEN", imgUrl);
        startActivity(verImagenIntent);
    }

    private long getIdLong() {
        long gcmId;
        try {
            // A missing extra gives null, and Long.parseLong(null) throws NumberFormatException,
            // so that case also falls back to 1.
            gcmId = Long.parseLong(getIntent().getStringExtra(EXTRA_NOTIF_ID));
        } catch (final NumberFormatException e) {
            gcmId = 1;
            Timber.w(e, "No se pudo obtener id de la notificacion: ");
        }
        return gcmId;
    }

    /**
     * Shares only when the id parses above 1, the same rule loadViews uses for the button; the
     * link is built from the id plus the title and text currently shown on screen.
     */
    public void compartirNotificacion(View view) {
        long gcmId = 0;
        if (getIntent().hasExtra(EXTRA_NOTIF_ID)) {
            gcmId = this.getIdLong();
        }
        if (gcmId > 1) {
            final Disposable d = this.shareNotificationUsecase.getValue()
                .call(gcmId,
                    ((TextView)findViewById(R.id.tvTitle)).getText().toString(),
                    ((TextView)findViewById(R.id.tvText)).getText().toString())
                .subscribe(
                    either -> {
                        // Right holds the link to share; a Left value and a stream error both end
                        // in the same toast.
                        if (either.isRight()) {
                            sharedLink("" + either.orNull());
                        }else {
                            Toast.makeText(this, getString(R.string.error_carga_notificacion), Toast.LENGTH_SHORT).show();
                        }
                    },
                    e -> Toast.makeText(this, getString(R.string.error_carga_notificacion), Toast.LENGTH_SHORT).show()
                );
            this.disposable.add(d);
        }
    }

    private void sharedLink(String link) {
        Intent intentCompartir = new Intent();
        intentCompartir.setAction(Intent.ACTION_SEND);
        intentCompartir.setType("text/plain");

        // Shared text is the on-screen title, a line break, then the link; the chooser is shown
        // without a title.
        intentCompartir.putExtra(
            Intent.EXTRA_TEXT,
            ((TextView) findViewById(R.id.tvTitle)).getText() + "\n" + link);
        startActivity(Intent.createChooser(intentCompartir, null));
    }


    /**
     * Routes to onBackPressed so this path also honours EXTRA_CAME_FROM_NOTIF_BAR.
     */
    public void clickBack(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes pending work, so a fetch still in flight will not call loadViews or the
        // error dialog afterwards.
        this.disposable.clear();
    }
}
