/*
 * Shows the signed-in citizen's profile (name, neighborhood, picture) and opens bottom-sheet
 * dialogs for editing, password change, neighborhood choice, about and picture source.
 * onViewCreated reads the login state from shared preferences; only when logged in does initViews
 * create the dialogs and find imageProfile, which the later picture and neighborhood callbacks
 * use. A picture choice goes from onOptionSelected to getImageFromCamera or getImageFromGallery, a
 * permission check, PhotoSourceActivity, then onActivityResult, which shows and stores the
 * returned path. Logout runs the injected use case off the main thread, and its subscription lives
 * in composite until onDestroyView.
 */
package com.example.andres.municiudadano;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.example.andres.municiudadano.adapters.NeighboorhoodAdapter;
import com.example.andres.municiudadano.flavors.NeighboorhoodPicker;
import com.example.andres.municiudadano.model.Funcionality.UserUtil;
import com.example.andres.municiudadano.model.Neighborhood;
import com.example.andres.municiudadano.model.User;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.example.andres.municiudadano.ui.login.ActivityLoginSource;
import com.example.andres.municiudadano.utils.BottomSheetDialog.AboutBottomSheetDialog;
import com.example.andres.municiudadano.utils.BottomSheetDialog.ChangePasswordBottomSheetDialog;
import com.example.andres.municiudadano.utils.BottomSheetDialog.EditProfileBottomSheetDialog;
import com.example.andres.municiudadano.utils.ImageSourceFilterBottomSheetDialag;
import com.example.core.domain.usecase.LogoutUsecase;
import com.example.core.photosource.PhotoSourceActivity;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Lazy;

import org.apache.commons.lang3.StringUtils;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class ProfileFragment extends Fragment implements NeighboorhoodAdapter.OnItemClickListener,
        EditProfileBottomSheetDialog.OnSuccessfullSaveListener,
        ImageSourceFilterBottomSheetDialag.BottomSheetListener {

    private BottomSheetDialogFragment mChooseNeighborhoodDialog;
    private EditProfileBottomSheetDialog editProfileDialog;
    private AboutBottomSheetDialog aboutDialog;
    private ImageSourceFilterBottomSheetDialag imageSourceDialog;
    private CircularImageView imageProfile;
    private ChangePasswordBottomSheetDialog changePasswordDialog;
    /**
     * Holds the logout subscription so onDestroyView can cancel it.
     */
    private final CompositeDisposable composite = new CompositeDisposable();
    /**
     * Resolved through Koin on the first getValue call, which happens in logout.
     */
    private final Lazy<LogoutUsecase> mUsecaseLazy = KoinJavaComponent.inject(LogoutUsecase.class);
    /**
     * Permission codes go to requestPermissions and image codes to startActivityForResult; they
     * come back through separate callbacks, so equal values do not collide.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 1;
    private static final int REQUEST_PERMISSION_GALLERY = 2;
    private static final int REQUEST_IMAGE_CAMERA = 1;
    private static final int REQUEST_IMAGE_GALLERY = 2;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When logged out, the profile is dimmed with the login panel shown, and none of the
        // dialogs or the image view are set up.
        boolean userIsLoggedIn = UserUtil.getInstance(App.getSharedPreferences()).isLoggedIn();
        if( userIsLoggedIn ){
            initViews(requireView());
            hideNotLoggedInDialog();
        }
        else
            showNotLoggedInDialog();

        View cuentaLayout = view.findViewById(R.id.btn_cuenta);
        // Set in both states, so the account button always opens the login source screen.
        cuentaLayout.setOnClickListener( (btnView) -> startActivity(new Intent(requireContext(),ActivityLoginSource.class)));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes a logout still running, so its callbacks do not reach the gone view, and
        // leaves composite usable if the view is created again.
        composite.clear();
    }

    private void initViews(View containerView) {

        imageProfile = containerView.findViewById(R.id.circularImageViewProfile);
        TextView tvAbout = containerView.findViewById(R.id.tv_about);
        mChooseNeighborhoodDialog = NeighboorhoodPicker.getChooseNeighoodDialog(this, false);
        editProfileDialog = new EditProfileBottomSheetDialog(this);
        changePasswordDialog = new ChangePasswordBottomSheetDialog();
        imageSourceDialog = new ImageSourceFilterBottomSheetDialag();
        // Choices made in the picture dialog arrive in onOptionSelected.
        imageSourceDialog.setOnBottomSheetListener(this);
        aboutDialog = new AboutBottomSheetDialog();

        containerView.findViewById(R.id.tv_logout).setOnClickListener((view) ->
           showLogoutDialog()
        );

        tvAbout.setOnClickListener( (textView)-> {
            // Each dialog is shown only if not already visible, so a second tap does not show the
            // same dialog again.
            if( !aboutDialog.isVisible() )
                aboutDialog.show(getParentFragmentManager(), null );
        });

        containerView.findViewById(R.id.lyt_profile_image).setOnClickListener( (view) -> {
            if( !imageSourceDialog.isVisible() ){
                imageSourceDialog.show(getParentFragmentManager(), null );
            }
        });

        containerView.findViewById(R.id.tv_edit_profile).setOnClickListener((view)->{
            if( !editProfileDialog.isVisible() ){
                editProfileDialog.show(getParentFragmentManager(), null);
            }
        });

        containerView.findViewById(R.id.tv_change_password).setOnClickListener((view)-> {
            if (!changePasswordDialog.isVisible()) {
                changePasswordDialog.show(getParentFragmentManager(), null);
            }
        });

        containerView.findViewById(R.id.btn_notification_settings).setOnClickListener( (view) ->
                startActivity(new Intent(requireContext(), NotificationSettingsActivity.class))
        );

        // Must run after imageProfile is found, because a stored image URL is loaded into it.
        setCitizenPersonalInfo( DBGreenDao.getCurrentUser() );

    }

    private void setCitizenPersonalInfo(User currentUser) {
        TextView tvFullUserName = requireView().findViewById(R.id.tv_full_user_name);
        TextView tvChangeNeighborhood = requireView().findViewById(R.id.tv_change_neighborhood);
        TextView tvUserNeighborhood = requireView().findViewById(R.id.tv_user_neighborhood);
        // StringUtils.join with no separator concatenates the parts and writes null parts as
        // empty; nombre A and apellido B give "A B".
        String fullUserName = StringUtils.join( new String[]{ currentUser.getNombre(), " ", currentUser.getApellido() } );
        tvFullUserName.setText(fullUserName);
        Neighborhood neighborhood = currentUser.getNeighborhood();
        // Both neighborhood views are hidden when the build disables the module; the label still
        // gets its text either way.
        tvUserNeighborhood.setVisibility( BuildConfig.MODULE_NEIGHBORHOODS_ENABLED ? View.VISIBLE : View.GONE );
        tvUserNeighborhood.setText( neighborhood != null  ? neighborhood.getDescripcion() : getString(R.string.unconfigured_neighborhood) );
        tvChangeNeighborhood.setVisibility( !BuildConfig.MODULE_NEIGHBORHOODS_ENABLED ? View.GONE : View.VISIBLE );
        tvChangeNeighborhood.setOnClickListener( (view)->{
            if (!mChooseNeighborhoodDialog.isVisible()) {
                mChooseNeighborhoodDialog.show(getParentFragmentManager(), null);
            }
        });
        // With no stored URL the layout's own picture stays.
        if( currentUser.getProfileImageUrl() != null ){
            addUserImageToUI( currentUser.getProfileImageUrl());
        }
    }

    @Override
    public void onItemClick(Neighborhood neighborhood) {

        // A null pick is ignored, leaving the label and the stored value unchanged.
        if( neighborhood == null ){
            return;
        }

        TextView tvUserNeighborhood = requireView().findViewById(R.id.tv_user_neighborhood);
        // The label shows the choice at once; defaultString turns a null description into an empty
        // string.
        tvUserNeighborhood.setText( StringUtils.defaultString( neighborhood.getDescripcion() ));
        DBGreenDao.saveCurrentUserNeighboorhood(neighborhood);

        // The picker is null when initViews never ran, and then there is nothing to dismiss.
        if(mChooseNeighborhoodDialog != null && mChooseNeighborhoodDialog.isVisible()) {
            mChooseNeighborhoodDialog.dismiss();
        }
    }

    private void showLogoutDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle( R.string.app_name )
                .setMessage( R.string.loguout_confirmation_question )
                .setIcon(R.drawable.ic_logo_municipio)
                .setPositiveButton(R.string.cerrar_sesion, (dialog, which) -> {
                    // Confirming closes the question and starts the logout; cancelling only closes
                    // it.
                    dialog.dismiss();
                    logout();
                } )
                .setNegativeButton( R.string.cancelar, (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    private void logout() {

        // A loading dialog covers the screen while the use case runs; both outcomes dismiss it.
        final androidx.appcompat.app.AlertDialog logoutAlert = new MaterialAlertDialogBuilder(requireContext())
                .setView(R.layout.loading_no_text)
                .show();

        // The use case runs on the io scheduler and its result comes back on the main thread,
        // where the views are touched.
        mUsecaseLazy.getValue().call().subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CompletableObserver() {

            @Override
            public void onSubscribe(Disposable d) {
                // Added so onDestroyView can cancel a logout still in progress.
                composite.add(d);
            }

            @Override
            public void onComplete() {
                logoutAlert.dismiss();
                // The logged-out state is shown, then MenuPrincipalActivity is started with
                // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above it, and the "show
                // profile" extra.
                showNotLoggedInDialog();
                startActivity(new Intent(requireContext(), MenuPrincipalActivity.class)
                        .addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP )
                        .putExtra( "show profile", true));
            }

            @Override
            public void onError(Throwable e) {
                logoutAlert.dismiss();
                Timber.e(e);
                // On failure the profile stays as it was, and only the error is shown.
                Snackbar.make(requireView(), getString(R.string.error_couldnt_logout), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void showNotLoggedInDialog() {
        // Half alpha and no focus on the profile section, with the login panel visible;
        // hideNotLoggedInDialog sets the opposite values.
        requireView().findViewById(R.id.linearLayout6).setFocusable(false);
        requireView().findViewById(R.id.linearLayout6).setAlpha(0.5f);
        requireView().findViewById(R.id.lty_login).setVisibility( View.VISIBLE );
    }

    private void hideNotLoggedInDialog() {
        requireView().findViewById(R.id.linearLayout6).setFocusable(true);
        requireView().findViewById(R.id.linearLayout6).setAlpha(1f);
        requireView().findViewById(R.id.lty_login).setVisibility( View.GONE );
    }

    @Override
    public void onProfileSave() {
        // The user is read again from the database so the header shows the saved values.
        Toast.makeText(requireContext(), R.string.datos_actualizados, Toast.LENGTH_LONG).show();
        setCitizenPersonalInfo(DBGreenDao.getCurrentUser());
    }

    @Override
    public void onOptionSelected(int option) {

        // Any other value is ignored.
        switch (option){
            // Camera and gallery leave the picture dialog open until onActivityResult dismisses
            // it; erase removes the stored image and puts the placeholder back at once.
            case ImageSourceFilterBottomSheetDialag.CAMERA:
                getImageFromCamera();
                break;
            case ImageSourceFilterBottomSheetDialag.GALLERY:
                getImageFromGallery();
                break;
            case ImageSourceFilterBottomSheetDialag.ERASE:
                DBGreenDao.deleteUserProfileImage();
                deleteUserImageUI();
                if( imageSourceDialog.isVisible() ) {
                    imageSourceDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so camera and gallery results take the same path; a
        // result other than OK does nothing.
        if(resultCode == Activity.RESULT_OK) {

            String imagePath = null;
            if( data.getData() != null ){
                // Only the path part of the returned URI is kept; it is what gets shown and
                // stored.
                imagePath = data.getData().getPath();
            }

            if( imagePath == null ) {
                Toast.makeText( requireContext(), R.string.error_camera, Toast.LENGTH_LONG ).show();
            }else {

                if( imageSourceDialog.isVisible() ) {
                    imageSourceDialog.dismiss();
                }
                // Shown through Glide, then saved as the user's profile image, which
                // setCitizenPersonalInfo loads next time.
                addUserImageToUI(imagePath);
                DBGreenDao.saveUserProfileImage(imagePath);
            }
        }
    }

    private void addUserImageToUI(String imagePath) {

        // Glide loads the image asynchronously and ties the request to this fragment's lifecycle.
        Glide.with(this)
                .load(imagePath)
                .into(imageProfile);
    }

    private void deleteUserImageUI() {
        Glide.with(this)
                .load(R.drawable.ic_person)
                .into(imageProfile);
    }


    private void getImageFromCamera() {

        // Starts the picker only when permissions are already granted; otherwise the answer
        // reaches onRequestPermissionsResult, which calls this method again.
        if( checkPermissionOrRequestThem(REQUEST_PERMISSION_CAMERA) ) {
            Intent intent = PhotoSourceActivity.Companion.newInstance(requireContext(), PhotoSourceActivity.Source.CAMERA);
            startActivityForResult(intent, REQUEST_IMAGE_CAMERA);
        }
    }

    private void getImageFromGallery(){

        if( checkPermissionOrRequestThem(REQUEST_PERMISSION_GALLERY) ) {

            Intent intent = PhotoSourceActivity.Companion.newInstance(requireContext(), PhotoSourceActivity.Source.GALLERY);
            startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
        }
    }

    /**
     * Asked from this fragment with the source's code, so the answer comes back to
     * onRequestPermissionsResult below and the picker is opened again.
     */
    private boolean checkPermissionOrRequestThem(int requestCode) {
        // Camera and image-reading permissions are both asked for either source; the read
        // permission is READ_MEDIA_IMAGES from API 33 (TIRAMISU) up and READ_EXTERNAL_STORAGE
        // below it.
        if (PhotoSourceActivity.Companion.allPermissionsGranted(requireContext())) return true;
        requestPermissions(new String[]{Manifest.permission.CAMERA, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        // False tells the caller not to start the picker yet.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the camera permission, is checked; a grant re-enters the getter,
        // which checks all permissions again before starting the picker. An empty array, from a
        // cancelled request, counts as a denial.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if( requestCode == REQUEST_PERMISSION_CAMERA ){
                getImageFromCamera();
            } else if (requestCode == REQUEST_PERMISSION_GALLERY) {
                getImageFromGallery();
            }
        }else{
            if( requestCode == REQUEST_PERMISSION_CAMERA ){
                // Each source shows its own denial message.
                Toast.makeText(requireContext(), R.string.mje_permiso_camara, Toast.LENGTH_LONG).show();
            }else if( requestCode == REQUEST_PERMISSION_GALLERY ){
                Toast.makeText(requireContext(), R.string.mje_permiso_galeria, Toast.LENGTH_LONG).show();
            }
        }
    }
}
