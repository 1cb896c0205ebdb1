/*
 * Lets the user write a message, with an optional picture, about one incident and send it through
 * SendMessageUseCase from Koin. The incident's server id comes from the
 * INCIDENT_SERVER_ID_ACTIVITY_EXTRA extra, and a path returned by PhotoSourceActivity is kept in
 * image until the send. enviar, toCamera and toGallery take a View, the signature Android uses for
 * layout onClick handlers. The typed text survives recreation through onSaveInstanceState and
 * initViews, and a pending send is disposed in onDestroy.
 */
package com.example.andres.municiudadano;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.core.photosource.PhotoSourceActivity;
import com.example.incidentes.domain.model.MensajexIncidente;
import com.example.incidentes.domain.usecase.SendMessageUseCase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Date;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class RegistrarMensajeActivity extends AppCompatActivity {


    /**
     * Set by sendMensaje; disposed in onDestroy so the result callbacks do not run on a destroyed
     * activity.
     */
    private Disposable sendDisposable = null;
    public static final String INCIDENT_SERVER_ID_ACTIVITY_EXTRA = "incident_id";
    private static final String MESSAGE_TEXT_SAVED_INSTANCE_STATE = "saved_text";
    private static final int REQUEST_PERMISO_CAMERA = 1;
    private static final int REQUEST_PERMISO_GALLERY = 2;
    private static final int REQUEST_IMAGE_GALLERY = 1;
    private static final int REQUEST_IMAGE_CAMERA= 2;
    /**
     * Path of the picked picture, or null to send the message without one.
     */
    private String image = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar_mensaje);

        configActionBar();
        initViews(savedInstanceState);
    }

    private void configActionBar() {
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    @Override
    protected void onDestroy() {
        if (sendDisposable!=null)
            sendDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TextView tvText = findViewById(R.id.tvTexto);
        // Only the text is saved; initViews puts it back.
        outState.putString( MESSAGE_TEXT_SAVED_INSTANCE_STATE, tvText.getText().toString());
    }

    private void initViews(Bundle savedInstanceState) {
        final TextView tvCounter = findViewById(R.id.tvCounter);
        EditText tvText = findViewById(R.id.tvTexto);
        // The watcher is added before the text is restored, so a restored text also updates the
        // counter.
        tvText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Shows the current length against 500; 42 characters give "42 / 500".
                String length = charSequence.length() + " / 500";
                tvCounter.setText(length);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //Restaurar texto de ventana
        if(savedInstanceState != null){
            String texto = savedInstanceState.getString(MESSAGE_TEXT_SAVED_INSTANCE_STATE,"");
            // An empty saved text is skipped, leaving the field as the layout set it.
            if( !texto.equals("") )
                tvText.setText(texto);
        }
    }

    public void enviar(View v) {
        if (checkCampos()) {
            sendMensaje();
        }
    }

    private void sendMensaje() {

        // The incident id falls back to 0 when the extra is missing, and image is null when no
        // picture was picked.
        MensajexIncidente nuevoMensaje =
                new MensajexIncidente(null, null, ((TextView) findViewById(R.id.tvTexto)).getText().toString(), getIntent().getLongExtra(INCIDENT_SERVER_ID_ACTIVITY_EXTRA, 0), new Date(), image, MensajexIncidente.Sender.USUARIO_ACTUAL, false);


        sendDisposable = KoinJavaComponent.get(SendMessageUseCase.class).call(nuevoMensaje)
        .observeOn( AndroidSchedulers.mainThread() ).subscribe( ()->{
            // RESULT_OK tells the calling screen that a message was sent.
            setResult(RESULT_OK);
            Timber.i("Mensaje enviado correctamente.");
            Toast.makeText(this, R.string.send_message_thanks, Toast.LENGTH_SHORT).show();
            finish();
        }, ex -> {
            // On error the user is told and the activity stays open with the text, so the user can
            // send again.
            Timber.e(ex, " Error tratando de enviar mensaje");
            Toast.makeText(this, R.string.error_inesperado, Toast.LENGTH_LONG).show();
        });
    }

    private boolean checkCampos() {

        boolean check = true;
        TextView tv = findViewById(R.id.tvTexto);

        // length counts every character, so a text of only spaces passes; an empty field shows a
        // toast and blocks the send.
        if (tv.length() == 0) {
            String msg = getString(R.string.falta_mje);
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
            toast.show();
            check = false;
        }
        return check;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked; any OK result whose URI has a path is taken as the
        // picture.
        if(resultCode == RESULT_OK) {

            String imagePath = null;
            if( data.getData() != null ){
                imagePath = data.getData().getPath();
            }

            if( imagePath == null ) {
                Toast.makeText( this, R.string.error_camera, Toast.LENGTH_LONG ).show();
            }else {
                image = imagePath;
                // The placeholder is hidden and the picture shown from the path, which is also
                // kept in image for the next send.
                findViewById(R.id.lytImage).setVisibility( View.GONE );
                ImageView img = findViewById(R.id.imagen);
                img.setVisibility( View.VISIBLE );
                img.setImageURI( Uri.parse(imagePath) );
            }
        }
    }

    public void toCamera(View v) {
        Intent intent = PhotoSourceActivity.Companion.newInstance(this, PhotoSourceActivity.Source.CAMERA);
        // The intent is built first and started only when the permission check returns true;
        // otherwise onRequestPermissionsResult starts a new one for a granted
        // REQUEST_PERMISO_CAMERA.
        if( PhotoSourceActivity.Companion.checkPermissionOrRequestThem(this, REQUEST_PERMISO_CAMERA) ) {
            startActivityForResult(intent, REQUEST_IMAGE_CAMERA);
        }
    }

    public void toGallery(View v) {
        Intent intent = PhotoSourceActivity.Companion.newInstance(this, PhotoSourceActivity.Source.GALLERY);
        // Same flow as toCamera, with REQUEST_PERMISO_GALLERY deciding the retry in
        // onRequestPermissionsResult.
        if( PhotoSourceActivity.Companion.checkPermissionOrRequestThem(this, REQUEST_PERMISO_GALLERY) ) {
            startActivityForResult(intent, REQUEST_IMAGE_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result decides; an empty one (the request was cancelled) counts as a
        // denial, which shows the same storage message whatever the request code.
        if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
            // Each granted code starts PhotoSourceActivity for its own source.
            if(requestCode == REQUEST_PERMISO_CAMERA){
                Intent intent = PhotoSourceActivity.Companion.newInstance(this, PhotoSourceActivity.Source.CAMERA);
                startActivityForResult(intent, REQUEST_IMAGE_CAMERA);
            }else if( requestCode == REQUEST_PERMISO_GALLERY ){
                Intent intent = PhotoSourceActivity.Companion.newInstance(this, PhotoSourceActivity.Source.GALLERY);
                startActivityForResult(intent, REQUEST_IMAGE_CAMERA);
            }
        }
        else
            Toast.makeText(this,  getString(R.string.mje_permiso_almacenamiento_mje), Toast.LENGTH_LONG).show();
    }

}
