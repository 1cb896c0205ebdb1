/*
 * A bottom sheet form that edits the stored user's last name, first name and phone, with the email
 * shown read-only. The user is read from DBGreenDao in onCreate and copied into the fields. Saving
 * runs ActualizarDatosPerfil, which validates and copies the field text into the user on the main
 * thread, calls the update use case with a blocking wait in the background, and on success writes
 * the user back locally, dismisses and notifies the listener. On failure an error text shows for
 * five seconds. The task reaches the fragment through a WeakReference so a running save does not
 * keep a closed sheet alive.
 */
package com.example.andres.municiudadano.utils.BottomSheetDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import arrow.core.Either;

import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.model.User;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alvavik.domain.repository.CiudadanoRepository;
import com.alvavik.domain.usecase.UpdateCiudadanoDataUsecase;

import io.reactivex.Single;

import java.lang.ref.WeakReference;

import kotlin.Lazy;
import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class EditProfileBottomSheetDialog extends BottomSheetDialogFragment {

    private final OnSuccessfullSaveListener mSaveListener;

    private View mRootView;
    private EditText txt_apellido, txt_nombre, txt_telefono;
    private TextView tv_mail;
    private ProgressBar progressBar;
    private Button btn_guardar, btn_cancelar;
    /**
     * Shared between the form and the save task: onPreExecute writes the edited values into it,
     * and doInBackground sends them from it.
     */
    private User user;

    /**
     * The listener lives only in a field, so a recreated sheet comes back without it through the
     * no-argument constructor.
     */
    public EditProfileBottomSheetDialog(OnSuccessfullSaveListener listener){
        mSaveListener = listener;
    }

    /**
     * The framework's way back after a rotation or a process restore; with no listener to notify,
     * the sheet closes in onCreate, and the profile screen's tap opens a new one.
     */
    public EditProfileBottomSheetDialog() {
        this(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyleHideKeyboard);
        if (mSaveListener == null) dismiss();

        // Read once per creation; every field and the save task use this same object.
        user = DBGreenDao.getCurrentUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.bottom_sheet_edit_profile,container,false);

        initViews();

        return mRootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(getActivity() == null) return;

        hideKeyboard(getActivity());
    }


    @Override public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        dialog.setOnShowListener(dialog1 -> {

            BottomSheetDialog d = (BottomSheetDialog) dialog1;

            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);

            // If the sheet container is missing, the behavior's default peek height stays in
            // place.
            if (bottomSheet == null)
            {
                return;
            }

            BottomSheetBehavior behaviour = BottomSheetBehavior.from(bottomSheet);

            // The peek height is set to the full screen height in pixels, for example 2340 on a
            // 2340-pixel display, so the sheet opens all the way instead of partly peeked.
            behaviour.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        });

        return dialog;
    }

    private void initViews() {

        txt_apellido = mRootView.findViewById(R.id.etApellido);
        txt_nombre = mRootView.findViewById(R.id.etNombre);
        txt_telefono = mRootView.findViewById(R.id.etTelefono);
        progressBar = mRootView.findViewById(R.id.SKVloader);
        tv_mail = mRootView.findViewById(R.id.tv_mail);

        // Fills the fields from the user loaded in onCreate before the buttons are wired.
        setUserPreviousData();
        
        setClickListeners();
    }

    private void setClickListeners() {

        btn_cancelar = mRootView.findViewById(R.id.btn_cancelar);
        // Cancel closes without touching the user object, since values are only copied into it
        // when saving starts.
        btn_cancelar.setOnClickListener(v -> dismiss());

        btn_guardar = mRootView.findViewById(R.id.btn_guardar);
        btn_guardar.setOnClickListener(v -> {
            if(getActivity() == null) return;

            hideKeyboard(getActivity());
            // A new task is made on each tap; onPreExecute hides both buttons, so no second save
            // can start until this one ends.
            new ActualizarDatosPerfil(EditProfileBottomSheetDialog.this).execute();
        });
    }

    private void setUserPreviousData() {
        txt_apellido.setText(user.getApellido());
        txt_nombre.setText(user.getNombre());
        txt_telefono.setText(user.getTelefono());
        tv_mail.setText(user.getEmail());
    }

    private static class ActualizarDatosPerfil extends AsyncTask<Void,Void,Boolean> {

        private final WeakReference<EditProfileBottomSheetDialog> fragment;
        /**
         * Resolved through Koin on the first getValue, which happens in doInBackground off the
         * main thread.
         */
        private final Lazy<UpdateCiudadanoDataUsecase> mUpdateCiudadanoUsecase = KoinJavaComponent.inject(UpdateCiudadanoDataUsecase.class);

        ActualizarDatosPerfil(EditProfileBottomSheetDialog dialog) {
            fragment = new WeakReference<>(dialog);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A cleared reference means the sheet is gone; returning false leads onPostExecute to
            // return early as well.
            if(fragment.get() == null)
                return false;

            if(fragment.get().user == null)
                return false;

            try {

                Single<Either<CiudadanoRepository.UpdateCiudadanoError, Unit>> single = mUpdateCiudadanoUsecase.getValue().call(fragment.get().user.getApellido(), fragment.get().user.getNombre(), fragment.get().user.getTelefono());

               // The background thread waits here for the use case; a Left holds an expected
               // update error and a Right means success.
               Either<CiudadanoRepository.UpdateCiudadanoError, Unit> result = single.blockingGet();

               if(result instanceof Either.Left){
                   Timber.d("Error esperado al actualizar ciudadano: %s", result.toString());
                   return false;
               }

                return true;
            }catch (Exception ex){
                Timber.e(ex, "Error inesperado al actualizar ciudadano");
                return false;
            }
        }

        @Override
        protected void onPreExecute() {

            if(fragment.get() == null)
                return;

            // Validation runs first; when it fails, cancel(true) stops the task before the update
            // is sent, and AsyncTask calls onCancelled instead of onPostExecute.
            if(validarCampos()) {

                ThreeBounce threeBounce = new ThreeBounce();

                fragment.get().progressBar.setVisibility(View.VISIBLE);
                fragment.get().progressBar.setIndeterminateDrawable(threeBounce);

                fragment.get().btn_guardar.setVisibility(View.GONE);
                fragment.get().btn_cancelar.setVisibility(View.GONE);

                // Field text goes into the user here, on the main thread, because doInBackground
                // reads the user object rather than the views.
                fragment.get().user.setApellido(fragment.get().txt_apellido.getText().toString());
                fragment.get().user.setNombre(fragment.get().txt_nombre.getText().toString());
                fragment.get().user.setTelefono(fragment.get().txt_telefono.getText().toString());

            } else {

                fragment.get().progressBar.setVisibility(View.GONE);
                fragment.get().btn_guardar.setVisibility(View.VISIBLE);
                fragment.get().btn_cancelar.setVisibility(View.VISIBLE);
                cancel(true);
            }
        }

        @Override
        protected void onPostExecute(Boolean succesfullUpdate) {
            if(fragment.get() == null)
                return;

            // The loader hides and both buttons return on success and failure alike.
            fragment.get().progressBar.setVisibility(View.GONE);
            fragment.get().btn_guardar.setVisibility(View.VISIBLE);
            fragment.get().btn_cancelar.setVisibility(View.VISIBLE);

            if(succesfullUpdate) {
                // The local copy is written only after the server accepts the update; on failure
                // the user object still holds the edited values.
                DBGreenDao.updateUser(fragment.get().user);

                // The sheet is dismissed first, then the caller is notified so it can refresh its
                // view of the profile.
                fragment.get().dismiss();
                fragment.get().mSaveListener.onProfileSave();
            } else {
                // Mostrar cartelito que hubo un error y al tiempo lo saco de la pantalla
                fragment.get().mRootView.findViewById(R.id.tv_error).setVisibility(View.VISIBLE);

                // onPostExecute runs on the main thread, so this handler hides the error text
                // there 5000 ms later, if the sheet still exists.
                new Handler().postDelayed(() -> {
                    if(fragment.get() == null)
                        return;

                    if(fragment.get().mRootView == null)
                        return;

                    fragment.get().mRootView.findViewById(R.id.tv_error).setVisibility(View.GONE);
                }, 5000);

            }
        }

        /**
         * Checks all three fields without stopping at the first gap, so every empty one is marked
         * at once: with name and phone empty, both show the required-field error and the result is
         * false. Text made only of spaces counts as filled.
         */
        private boolean validarCampos() {

            EditText apellido = fragment.get().txt_apellido;
            EditText nombre = fragment.get().txt_nombre;
            EditText telefono = fragment.get().txt_telefono;

            boolean isOk = true;

            if(apellido.getText().toString().isEmpty()) {

                apellido.setError(fragment.get().getContext().getString(R.string.campo_obligatorio));

                isOk = false;
            }

            if(nombre.getText().toString().isEmpty()) {

                nombre.setError(fragment.get().getContext().getString(R.string.campo_obligatorio));

                isOk = false;
            }

            if(telefono.getText().toString().isEmpty()) {

                telefono.setError(fragment.get().getContext().getString(R.string.campo_obligatorio));

                isOk = false;
            }

            return isOk;
        }
    }

    private void hideKeyboard(Activity activity) {

        // Uses this fragment's view window token, so nothing is hidden once the view is gone.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getView() != null)
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Notified after the profile has been saved successfully.
     */
    public interface OnSuccessfullSaveListener {
        void onProfileSave();
    }
}
