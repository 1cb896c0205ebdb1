/*
 * A bottom sheet that loads the user's neighborhoods from UserService, sorts them by descripcion
 * and shows them in a list that filters as the user types; the adapter gets the listener passed
 * in. A flag picks between a welcome line with the stored user's name and a suggestion text. A
 * global layout listener on the activity's content view watches the keyboard and, through a
 * delayed handler toggle, expands the sheet while it is shown and half-expands it once hidden. The
 * subscription, the layout listener and pending handler messages are released in onDestroyView.
 */
package com.example.andres.municiudadano.utils.BottomSheetDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.adapters.NeighboorhoodAdapter;
import com.example.andres.municiudadano.conectividad.user.UserService;
import com.example.andres.municiudadano.model.Neighborhood;
import com.example.andres.municiudadano.model.User;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ChooseNeighborhoodBottomSheetDialog extends BottomSheetDialogFragment {

    private View mRootview;
    private FrameLayout bottomSheet;
    private NeighboorhoodAdapter.OnItemClickListener mListener;
    /**
     * The keyboard state the sheet last followed; the show listener resets it to false and only
     * toggleDialogState flips it.
     */
    private boolean isOpened =false;
    private NeighboorhoodAdapter neighborhoodAdapter;
    private ProgressBar progressBar;
    /**
     * Carries only the delayed toggles, so clearing all its messages never drops other work.
     */
    private Handler mHandler = new Handler();
    private View activityRootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private final Boolean mShowWelcomeMessage;
    /**
     * Holds the neighborhood request so onDestroyView can drop it and a late result never reaches
     * a destroyed view.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Both arguments live only in fields, not in a Bundle, so a recreated sheet comes back without
     * them through the no-argument constructor.
     */
    public ChooseNeighborhoodBottomSheetDialog(NeighboorhoodAdapter.OnItemClickListener listener, boolean showWelcomeMessage ){
        mListener=listener;
        mShowWelcomeMessage = showWelcomeMessage;
    }

    /**
     * The framework's way back after a rotation or a process restore; with no listener to hand the
     * choice to, the sheet closes in onCreate.
     */
    public ChooseNeighborhoodBottomSheetDialog() {
        this(null, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
        if (mListener == null) dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // onDismiss can run after the fragment is detached, when there is no activity to ask for
        // the input method service.
        if(getActivity() == null) return;

        hideKeyboard(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootview = inflater.inflate(R.layout.bottom_sheet_choose_neighborhood_layout,container,false);
        initViews();
        // Added on every view creation and removed in onDestroyView, so at most one listener sits
        // on the activity view per sheet view.
        setKeyboardShowHideListener();

        return mRootview;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeDisposable.clear();
        // The keyboard listener sits on the activity's view, which outlives this sheet's view;
        // onCreateView adds it again.
        if (activityRootView != null)
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // Drops a toggle still waiting its 200 ms, so it never runs against a sheet whose view is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Create a global layout listener to detect when the keyboard is opened and closed
     */
    private void setKeyboardShowHideListener() {

        // With no activity, activityRootView stays null and onDestroyView skips the removal.
        if(getActivity() == null) return;

        activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

        layoutListener = () -> {

            // The keyboard counts as shown when the window's insets hold it; the system bars and
            // the action bar don't count.
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activityRootView);
            boolean keyboardShown = insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
            // Each layout pass clears every pending message on this handler, and one that finds
            // the keyboard changed schedules the toggle 200 ms later, so a burst of passes yields
            // at most a single toggle.
            mHandler.removeCallbacksAndMessages(null);
            // Example: isOpened is false and the keyboard appears, so true differs from false and
            // 200 ms later toggleDialogState sets isOpened to true and expands the sheet; later
            // passes with the keyboard still shown find the states equal and post nothing.
            if (keyboardShown != isOpened) {
                mHandler.postDelayed(this::toggleDialogState,200);
            }
        };

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Called only when the keyboard is found shown or hidden unlike isOpened, so flipping it makes
     * the sheet follow the keyboard: expanded while shown, half-expanded once hidden.
     */
    private void toggleDialogState() {

        isOpened = !isOpened;

        if(isOpened) {
            setStateExpanded();
        }else{
            setStateMiddle();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        dialog.setOnShowListener(dialog1 -> {

            BottomSheetDialog d = (BottomSheetDialog) dialog1;

            // setStateMiddle and setStateExpanded read this field, so a toggle only works once the
            // dialog has been shown.
            bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            // Each show starts with the keyboard hidden, so the keyboard opening expands the sheet.
            isOpened =false;
        });
        return dialog;
    }

    private void setStateMiddle() {
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
    }


    private void setStateExpanded() {
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void initViews(){

        // The list starts empty, so the sheet shows just the progress bar until onSuccess fills
        // the adapter.
        ArrayList<Neighborhood> mNeighborhoodList = new ArrayList<>();

        final RecyclerView recyclerView = mRootview.findViewById(R.id.rv_neighborhood_list);


        // Progress Bar
        progressBar = mRootview.findViewById(R.id.SKVloader);
        progressBar.setIndeterminateDrawable(new ThreeBounce());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        neighborhoodAdapter = new NeighboorhoodAdapter(mNeighborhoodList, mListener);
        recyclerView.setAdapter(neighborhoodAdapter);


        SearchView searchView = mRootview.findViewById(R.id.searchView);
        searchView.setQueryHint(getString(R.string.neighborhood_hint));
        // Filtering happens on every keystroke; submit returns false, leaving SearchView to its
        // default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Reads the adapter back from the RecyclerView and does nothing if none is set.
                NeighboorhoodAdapter adapterNow = (NeighboorhoodAdapter) recyclerView.getAdapter();
                if (adapterNow == null)
                    return false;

                adapterNow.getFilter().filter(newText);

                return false;
            }
        });


        if (mShowWelcomeMessage) {
            mRootview.findViewById(R.id.tvSuggestion).setVisibility(View.GONE);
            TextView welcome = mRootview.findViewById(R.id.tvWelcome);
            mRootview.findViewById(R.id.welcome_layout).setVisibility(View.VISIBLE);
            // The user's name from getUserFullName is inserted into the welcome string resource.
            welcome.setText(getResources().getString(R.string.user_welcome_text,getUserFullName()));
        } else {
            mRootview.findViewById(R.id.tvSuggestion).setVisibility(View.VISIBLE);
            mRootview.findViewById(R.id.welcome_layout).setVisibility(View.GONE);
        }

        progressBar.setVisibility(View.VISIBLE);

        UserService userService = new UserService();

        // The list is flattened and re-collected sorted with String.compareTo, which is
        // case-sensitive: "Centro" sorts before "alto" because uppercase letters come first.
        userService
                .getUserNeighborhoods()
                .flatMapObservable(Observable::fromIterable)
                .toSortedList((o1, o2) -> o1.descripcion.compareTo(o2.descripcion))
                .subscribe(new SingleObserver<List<Neighborhood>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable is what lets onDestroyView cancel this
                        // request.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<Neighborhood> neighborhoods) {

                        progressBar.setVisibility(View.GONE);
                        // Hides the loader and hands the sorted list to the adapter; the search
                        // filter then works on it.
                        neighborhoodAdapter.initList(neighborhoods);
                    }

                    @Override
                    public void onError(Throwable e) {

                        // On failure the loader hides and the list stays empty, with only a toast
                        // to report it.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(requireContext(), R.string.error_barrios, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Returns an empty string when no user is stored, and treats a null name part as empty; for
     * example nombre "Ana" with a null apellido gives "Ana ".
     */
    protected String getUserFullName(){
        User user = DBGreenDao.getCurrentUser();
        if(user == null){
            return "";
        }
        String firstName = StringUtils.defaultString(user.getNombre());
        String lastName = StringUtils.defaultString(user.getApellido());

        return firstName + " " + lastName;
    }

    private void hideKeyboard(Activity activity) {

        // Uses this fragment's view window token, so nothing is hidden once the view is gone.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getView() != null)
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
