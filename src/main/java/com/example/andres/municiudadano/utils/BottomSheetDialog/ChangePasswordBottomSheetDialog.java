/*
 * Provides a bottom sheet form for changing the signed-in user's password, with fields for the
 * current password, the new password and a repeat of it. Save hides the keyboard and starts a
 * fresh ActualizarPassword task. That task checks the fields on the main thread in onPreExecute
 * and calls the update use case, blocking, on a background thread. It then reports the outcome on
 * the main thread by showing field errors and toasts, or by dismissing the sheet. The task holds
 * the fragment only weakly and reaches into its root view and progress views. Dismissing the sheet
 * clears all three password fields.
 */
package com.example.andres.municiudadano.utils.BottomSheetDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import arrow.core.Either;

import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.model.User;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.example.core.errors.UiException;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.alvavik.domain.repository.CiudadanoRepository;
import com.alvavik.domain.usecase.IsPasswordValidUsecase;
import com.alvavik.domain.usecase.PasswordValidationErrors;
import com.alvavik.domain.usecase.UpdateCiudadanoPasswordUsecase;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class ChangePasswordBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Root of the inflated form; the task looks up fields and error layouts through it and uses
     * its context after the fragment has been detached.
     */
    private View mRootview;
    private TextView mProgressText;
    private ProgressBar mProgressBar;

    public ChangePasswordBottomSheetDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run before the dialog is created, so it belongs here rather than in
        // onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.DialogStyleHideKeyboard);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootview = inflater.inflate(R.layout.dialog_actualizar_password, container, false);
        mProgressBar = mRootview.findViewById(R.id.SKVloader);
        mProgressText = mRootview.findViewById(R.id.tv_progress_text);

        Button mBtnCancel = mRootview.findViewById(R.id.btn_cancelar);
        mBtnCancel.setOnClickListener((View v) -> dismiss());
        Button mBtnSave = mRootview.findViewById(R.id.btn_guardar);
        mBtnSave.setOnClickListener((View v) -> {
            // The activity is needed to reach the input method service, so nothing happens while
            // the fragment is detached.
            if (getActivity() == null) return;
            hideKeyboard(getActivity());
            // An AsyncTask instance can be executed only once, so each tap builds a new one.
            new ActualizarPassword(this, DBGreenDao.getCurrentUser()).execute();
        });
        return mRootview;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss can arrive before any view was inflated; in that case there are no fields to
        // clear.
        if (mRootview == null) return;
        TextView txtActualPass = mRootview.findViewById(R.id.txt_actual_pass);
        TextView txtNuevoPass = mRootview.findViewById(R.id.txt_nuevo_pass);
        TextView txtNuevoRepeatPass = mRootview.findViewById(R.id.txt_nuevo_repeat_pass);
        if (txtActualPass != null)
            txtActualPass.setText(null);
        if (txtNuevoPass != null)
            txtNuevoPass.setText(null);
        if (txtNuevoRepeatPass != null)
            txtNuevoRepeatPass.setText(null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Peek height is set in the show listener because the design_bottom_sheet container only
        // exists once the dialog is shown.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            FrameLayout container = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            if (container == null) return;

            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(container);
            // Using the full screen height as the peek height makes the sheet open with the whole
            // form visible instead of partly collapsed.
            behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        });
        return dialog;
    }

    /**
     * Hiding the keyboard needs the fragment view's window token, so it does nothing when there is
     * no view or no input method manager.
     */
    private void hideKeyboard(@NonNull Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The class is static and keeps the fragment in a WeakReference, so a running request does not
     * keep a dismissed sheet alive; every use re-checks mFragment.get().
     */
    private static class ActualizarPassword extends AsyncTask<Void, Void, Boolean> {
        /**
         * Koin resolves these use cases lazily, on the first getValue().
         */
        private final Lazy<UpdateCiudadanoPasswordUsecase> updateCiudadanoPasswordUsecase = KoinJavaComponent.inject(UpdateCiudadanoPasswordUsecase.class);
        private final Lazy<IsPasswordValidUsecase> isPasswordValidUsecase = KoinJavaComponent.inject(IsPasswordValidUsecase.class);
        private final WeakReference<ChangePasswordBottomSheetDialog> mFragment;
        /**
         * Both passwords are written by validarCamposActualizarPassword in onPreExecute and only
         * read later in doInBackground, so validation must run first.
         */
        private String nuevo_pass;
        private String actual_pass;

        ActualizarPassword(ChangePasswordBottomSheetDialog fragment, User user) {
            this.mFragment = new WeakReference<>(fragment);
        }

        /**
         * The call blocks on this background thread. A Left result is an expected refusal and
         * returns false, and a Right result returns true. Any thrown exception also returns false,
         * so onPostExecute treats every failure the same way.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Either<CiudadanoRepository.ChangePassError, Unit> result = updateCiudadanoPasswordUsecase.getValue().call(actual_pass, nuevo_pass)
                        .blockingGet();
                if(result instanceof Either.Left) {
                    Timber.d("Error esperado al cambiar contraseña: %s", result.toString());
                    return false;
                } else {
                    return true;
                }
            } catch (Exception exception) {
                // A UiException carries a message meant for the user and is logged as a warning.
                // Any other exception is logged as an error and shown to no one.
                if (exception instanceof UiException) {
                    if (mFragment.get() != null && mFragment.get().getActivity() != null) {
                        // The toast is shown from the main thread: this one has no Looper.
                        mFragment.get().getActivity().runOnUiThread(() ->
                                Toast.makeText(mFragment.get().getContext(), exception.getMessage().toString(), Toast.LENGTH_LONG).show());
                    }
                    Timber.w(exception, "Error al cambiar la contraseña (formato invalido)");
                } else {
                    Timber.e(exception, "Error al cambiar la contraseña");
                }
                return false;
            }
        }

        /**
         * Runs on the main thread before the background work, so it can read the input fields and
         * touch the views.
         */
        @Override
        protected void onPreExecute() {
            if (mFragment.get() == null) return;
            if (mFragment.get().getContext() == null) return;

            // A cancelled task skips onPostExecute, so invalid input leaves only the field errors
            // set by validation and no "incorrect password" message.
            if (!validarCamposActualizarPassword()) {
                cancel(true);
                return;
            }

            mFragment.get().mProgressBar.setVisibility(View.VISIBLE);

            // The SpinKit ThreeBounce animation replaces the bar's default indeterminate drawable
            // each time a request starts.
            mFragment.get().mProgressBar.setIndeterminateDrawable(new ThreeBounce());
            mFragment.get().mProgressText.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mFragment.get() == null) return;

            // Both progress views are hidden before the branch, so they disappear whether the
            // change succeeded or not.
            if (mFragment.get().mProgressBar != null)
                mFragment.get().mProgressBar.setVisibility(View.GONE);
            if (mFragment.get().mProgressText != null)
                mFragment.get().mProgressText.setVisibility(View.GONE);

            // Any false result, whatever its cause, is shown as an incorrect current password. The
            // view's context is used because getContext() is null once the sheet was dismissed
            // while the request ran.
            if (result) {
                // Cerrar dialog
                mFragment.get().dismiss();

                Toast.makeText(mFragment.get().mRootview.getContext(), R.string.password_actualizado, Toast.LENGTH_LONG).show();
            } else {
                // The error goes on the current-password layout, which is the field this outcome
                // blames.
                TextInputLayout tilActualPass = mFragment.get().mRootview.findViewById(R.id.til_actual_pass);
                tilActualPass.setError(mFragment.get().mRootview.getContext().getString(R.string.password_incorrecto));

                Toast.makeText(mFragment.get().mRootview.getContext(), R.string.password_incorrecto, Toast.LENGTH_LONG).show();
            }
        }


        /**
         * Reads the three fields, stores the current and new passwords in the task, and sets or
         * clears each field's error. Clearing matters because it removes errors left over from an
         * earlier attempt. The method returns true only when all three fields are filled, the new
         * password passes the format check, and the repeat matches. For example, an empty new
         * password and an empty repeat give two "required" errors and return false without the
         * mismatch toast.
         */
        private boolean validarCamposActualizarPassword() {
            if (mFragment.get() == null) return false;
            Context mContext = mFragment.get().getContext();
            if (mContext == null) {
                return false;
            }

            View mRootview = mFragment.get().mRootview;

            TextView txtActualPass = mRootview.findViewById(R.id.txt_actual_pass);
            TextView txtNuevoPass = mRootview.findViewById(R.id.txt_nuevo_pass);
            TextView txtNuevoRepeatPass = mRootview.findViewById(R.id.txt_nuevo_repeat_pass);

            TextInputLayout tilActualPass = mRootview.findViewById(R.id.til_actual_pass);
            TextInputLayout tilNuevoPass = mRootview.findViewById(R.id.til_nuevo_pass);
            TextInputLayout tilNuevoRepeatPass = mRootview.findViewById(R.id.til_nuevo_repeat_pass);

            actual_pass = txtActualPass.getText().toString();
            nuevo_pass = txtNuevoPass.getText().toString();
            String nuevo_repeat_pass = txtNuevoRepeatPass.getText().toString();

            boolean camposCompletos = true, mismoPass = true;

            if (actual_pass.isEmpty()) {
                tilActualPass.setError(mContext.getString(R.string.campo_obligatorio));
                camposCompletos = false;
            } else {
                tilActualPass.setError(null);
            }

            if (nuevo_pass.isEmpty()) {
                tilNuevoPass.setError(mContext.getString(R.string.campo_obligatorio));
                camposCompletos = false;
            } else {
                // An empty string means the use case found no format problems.
                String formatErrorMessage = checkFormatPass(nuevo_pass);

                if (formatErrorMessage.isEmpty()) {
                    tilNuevoPass.setError(null);
                } else {
                    tilNuevoPass.setError(formatErrorMessage);
                    camposCompletos = false;
                }
            }

            if (nuevo_repeat_pass.isEmpty()) {
                tilNuevoRepeatPass.setError(mContext.getString(R.string.campo_obligatorio));
                camposCompletos = false;
            } else {
                tilNuevoRepeatPass.setError(null);
            }

            // The mismatch toast appears only once every field has passed, so the user is not
            // shown it on top of field errors.
            if (camposCompletos && !nuevo_pass.equals(nuevo_repeat_pass)) {
                mismoPass = false;
                Toast.makeText(mContext, R.string.mje_campos_nuevo_password_incorrecto, Toast.LENGTH_LONG).show();
            }

            return camposCompletos && mismoPass;
        }

        /**
         * When the use case returns Left, each validation error's string resource is resolved and
         * the texts are joined with newlines. Two errors give "first\nsecond". Right gives "". If
         * the fragment is gone, each message is skipped, so the result can be empty.
         */
        private String checkFormatPass(String password) {
            Either<List<PasswordValidationErrors>, Unit> resultError = isPasswordValidUsecase.getValue().call(password);
            StringBuilder strBuilder = new StringBuilder();

            if(resultError instanceof Either.Left) {
                List<PasswordValidationErrors> errors = ((Either.Left<List<PasswordValidationErrors>>) resultError).getValue();
                for (PasswordValidationErrors error : errors) {
                    if (strBuilder.length() > 0) {
                        strBuilder.append("\n");
                    }

                    if(mFragment.get() != null) {
                        strBuilder.append(mFragment.get().getContext().getString(error.getResId()));
                    }
                }
            }

            return strBuilder.toString();
        }

    }
}
