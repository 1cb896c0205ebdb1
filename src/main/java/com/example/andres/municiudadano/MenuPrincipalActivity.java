/*
 * Hosts the main screen. A bottom navigation bar swaps tab fragments into the content container,
 * the profile tab carries an unread-notification badge, and a neighborhood picker is offered to
 * logged-in users. Launch extras, or else the saved instance state, decide the first tab. Every
 * selection, from the bar or from the public show methods, goes through
 * mOnNavigationItemSelectedListener, which finds or builds the fragment and replaces the content.
 * mediaSelectedOption and profileSelectedOption are set before a tab is selected so that the
 * listener can pass them to the new fragment. The badge subscription is held in
 * mCompositeDisposable until onDestroy, and mHandler's delayed work is dropped in onStop.
 */
package com.example.andres.municiudadano;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.andres.municiudadano.flavors.HomeClickHandlerImpl;
import com.example.andres.municiudadano.flavors.NeighboorhoodPicker;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.example.andres.municiudadano.ui.login.ActivityLoginSource;
import com.example.andres.municiudadano.utils.CiudadanoClickViewHandler;
import com.example.notification.domain.usecase.GetUnreadNotificationCountUsecase;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class MenuPrincipalActivity extends AppCompatActivity {

    /**
     * Int extra holding a bottom navigation item id. Any value other than -1 selects that tab
     * directly at launch.
     */
    public static final String EXTRA_SHOW_SPECIFIC_NAV_TAB_BY_ID = "mostrar nav tab by id";

    /**
     * Only the presence of this extra is checked here, and it opens the participation tab. Its
     * value is not read in this class.
     */
    public static final String EXTRA_SHOW_SPECIFIC_INCIDENT_BY_SERVER_ID = "show incident by server id";

    public static final String EXTRA_SHOW_PROFILE = "show profile";

    public static final String EXTRA_SHOW_PARTICIPATION = "extra_show_participation";

    /** Set by the login screens when they bring this screen back with a citizen logged in. */
    public static final String EXTRA_SUCCESSFULL_LOGIN = "successfull login";

    /**
     * Argument key under which FragmentMedia receives the option passed to showMedia(int).
     */
    public static final String MEDIA_SELECTED_OPTION_ID = "MEDIA_SELECTED_OPTION_ID";
    /**
     * Argument key holding the menu item id, written into the arguments of each fragment before it
     * is loaded.
     */
    private static final String NAV_ID_KEY = "NAV_ID_KEY";

    BottomNavigationView mNavView;
    /**
     * Saved-state key for the selected tab id. It is restored only when no launch extra chooses a
     * tab.
     */
    private static final String BUNDLE_MENU_SELECTED_ITEM = "bundle selecetd_menu";

    /**
     * Runs the delayed display of the neighborhood picker. Pending callbacks are removed in onStop
     * and before each new post.
     */
    private final Handler mHandler = new Handler();
    /**
     * Id of the last item handled by the selection listener. onBackPressed compares it with the
     * home tab.
     */
    private int selectedItem;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private final Lazy<GetUnreadNotificationCountUsecase> mGetUnreadNotificationCountUsecase = KoinJavaComponent.inject(GetUnreadNotificationCountUsecase.class);
    private final CiudadanoClickViewHandler mCiudadanoClickViewHandler = new HomeClickHandlerImpl();
    /**
     * One-shot option for the media tab. showMedia(int) sets it, and it is reset to null once a
     * FragmentMedia is built with it.
     */
    private Integer mediaSelectedOption;
    /**
     * Option handed to ProfileAndNotificationFragment.newInstance. It is only ever overwritten,
     * never cleared, so later profile fragments reuse the last value.
     */
    private Integer profileSelectedOption;
    private SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be loaded before isLoggedIn runs below, because isLoggedIn returns false while this
        // is null.
        sharedPreferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
        setContentView(R.layout.activity_menu_principal);
        initBottomNavigation(savedInstanceState);

        Intent intent = new Intent();
        intent.setAction("com.ciudaddigital.StartApp");
        sendBroadcast(intent);

        // The flag reads true when it is unset and is written false right after the first
        // logged-in start, so onCreate offers the picker only once. showChooseNeighborhood can
        // still return without showing anything.
        if(sharedPreferences.getBoolean(PREFERENCE_NEITHBOORHOOD_DIALOG_WAS_NOT_SHOWN, true) && isLoggedIn()){
            showChooseNeighborhood();
            sharedPreferences.edit().putBoolean(PREFERENCE_NEITHBOORHOOD_DIALOG_WAS_NOT_SHOWN, false).apply();
        }


        // Each emitted count updates the profile badge on the main thread. Errors are only logged,
        // and the Disposable is kept so that onDestroy can end the stream.
        mGetUnreadNotificationCountUsecase.getValue().call()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        setNotificationBadge(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "Error en mGetUnreadNotificationCountUsecase");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents that lack this extra are ignored. getIntent() still returns the launch
        // intent, because setIntent is not called.
        if (intent.getBooleanExtra(EXTRA_SUCCESSFULL_LOGIN, false)) {
            onSuccessfullLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the badge subscription here stops updates from reaching views that are being
        // destroyed.
        mCompositeDisposable.clear();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_MENU_SELECTED_ITEM, mNavView.getSelectedItemId());
    }

    @Override
    public void onBackPressed() {
        // Back on any other tab returns to home rather than popping the fragment back stack, since
        // super is not called. Back on home closes the activity.
        if (selectedItem != R.id.navigation_home) {
            mNavView.setSelectedItemId(R.id.navigation_home);
        } else {
            finish();
        }
    }

    private void initBottomNavigation(Bundle savedInstanceState) {
        mNavView = findViewById(R.id.nav_view);
        // When the bar is hidden, tabs are still switched through the public show methods, which
        // select items on this same view.
        if(BuildConfig.USES_BOTTOM_NAVIGATION){
            mNavView.setVisibility(View.VISIBLE);
        }else{
            mNavView.setVisibility(View.GONE);
        }
        mNavView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Extras are tested in this fixed order and the first match wins. Saved state counts only
        // if none matches, and home is the fallback. The listener is attached above first, so
        // these selections reach it and load a fragment.
        if (getIntent().getBooleanExtra("SUG_R", false)) {
            //Notification Sugerencias y requerimientos
            mNavView.setSelectedItemId(R.id.navigation_participation);
        } else if (getIntent().getBooleanExtra("EXTRA_SHOW_NEW_NOTIF", false)) {
            profileSelectedOption = ProfileAndNotificationFragment.OPTION_NOTIFICATIONS;
            mNavView.setSelectedItemId(R.id.navigation_profile);
        } else if (getIntent().getBooleanExtra(EXTRA_SHOW_PROFILE, false)) {
            profileSelectedOption = ProfileAndNotificationFragment.OPTION_PROFILE;
            mNavView.setSelectedItemId(R.id.navigation_profile);
        } else if(getIntent().getBooleanExtra(EXTRA_SHOW_PARTICIPATION,false)) {
            mNavView.setSelectedItemId(R.id.navigation_participation);
        }else if(getIntent().getIntExtra(EXTRA_SHOW_SPECIFIC_NAV_TAB_BY_ID, -1) != -1){
            mNavView.setSelectedItemId(getIntent().getIntExtra(EXTRA_SHOW_SPECIFIC_NAV_TAB_BY_ID, -1));
        } else if(getIntent().hasExtra(EXTRA_SHOW_SPECIFIC_INCIDENT_BY_SERVER_ID)){
            mNavView.setSelectedItemId(R.id.navigation_participation);
        } else if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_MENU_SELECTED_ITEM)) {
            mNavView.setSelectedItemId(savedInstanceState.getInt(BUNDLE_MENU_SELECTED_ITEM));

        } else {
            mNavView.setSelectedItemId(R.id.navigation_home);
        }
    }

    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            selectedItem = item.getItemId();
            Fragment fragment = null;

            // With caching on, a fragment committed earlier under this item's id as its tag is
            // reused, along with its state.
            if(BuildConfig.CACHE_MENU_FRAGMENTS){
                fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(item.getItemId()));
            }

            // A new fragment is built when nothing is cached, and also for the media tab while a
            // media option is pending, because the cached one would not carry it. && binds tighter
            // than ||, so the media test is a single condition.
            if (fragment == null || item.getItemId() == R.id.navigation_media && mediaSelectedOption != null) {
                fragment = getNewFragmentByMenuItem(item);
            }
            // Returning false tells the navigation view not to mark the item as selected.
            if (fragment == null) {
                return false;
            }

            // Existing arguments are extended rather than replaced, so a media fragment ends up
            // holding both MEDIA_SELECTED_OPTION_ID and NAV_ID_KEY.
            Bundle args;
            if(fragment.getArguments() == null){
                args = new Bundle();
            }else{
                args = fragment.getArguments();
            }
            args.putInt(NAV_ID_KEY, item.getItemId());
            fragment.setArguments(args);

            return loadFragment(fragment, item);
        }

        // Maps each known tab id to a new fragment. Other ids go to mCiudadanoClickViewHandler,
        // and its result is null-checked by the caller.
        private Fragment getNewFragmentByMenuItem(@NonNull MenuItem item) {
            Fragment fragment;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    fragment = new FragmentHome();
                    break;
                case R.id.navigation_procedures:
                    fragment = new FragmentInfoServicios();
                    break;
                case R.id.navigation_media:
                    fragment = new FragmentMedia();
                    if (mediaSelectedOption != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(MEDIA_SELECTED_OPTION_ID, mediaSelectedOption);
                        fragment.setArguments(bundle);
                        // Cleared after use, so a later media selection gets no option unless
                        // showMedia(int) stores a new one.
                        mediaSelectedOption = null;
                    }
                    break;
                case R.id.navigation_profile:
                    fragment = ProfileAndNotificationFragment.newInstance(profileSelectedOption);
                    break;
                case R.id.navigation_participation:
                    // Reads the launch intent. After a launch with SUG_R set, every participation
                    // fragment built in this activity receives true.
                    boolean reloadSuggestionFrag = getIntent().getBooleanExtra("SUG_R", false);
                    fragment = ParticipationFragment.getInstance(reloadSuggestionFrag);
                    break;
                default:
                    fragment = mCiudadanoClickViewHandler.getFragmentForMenuPrincipalItem(MenuPrincipalActivity.this, item);
            }
            return fragment;
        }

        private boolean loadFragment(Fragment fragment, @NonNull MenuItem item) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragment == null) {
                return false;
            }
            // When this fragment already fills the container, as with a reselected cached tab,
            // nothing is committed and the item still counts as selected.
            if (fragment.equals(fragmentManager.findFragmentById(R.id.content))) {
                return true;
                // el usuario esta seleccionando el mismo item del bottom navigation y el fragment ya esta cargado
            } else {
                // Only the home tab may use a translucent status bar, and only if the build
                // enables it. Every other tab clears the flag.
                if (item.getItemId() == R.id.navigation_home) {
                    setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, BuildConfig.USES_TRANSLUCENT_STATUS_BAR);
                } else {
                    setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
                }

                   // The item id string becomes the tag, which is how the cache lookup finds this
                   // fragment again.
                   FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.content, fragment, String.valueOf(item.getItemId()));
                    // Only replacements of an existing fragment go on the back stack. The first
                    // load does not, so popping the whole stack in resetViews returns to that
                    // first fragment.
                    if(fragmentManager.findFragmentById(R.id.content) != null){
                        fragmentTransaction.addToBackStack(null);
                    }
                    fragmentTransaction.commit();
            }
            return true;
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending picker post so that it does not run while the activity is stopped.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The badge sits on the profile tab. For example, a count of 3 shows a visible badge reading
     * 3, while 0 or less hides it.
     */
    private void setNotificationBadge(long cantNotifications) {
        BadgeDrawable badgeDrawable = mNavView.getOrCreateBadge(R.id.navigation_profile);
        badgeDrawable.setBackgroundColor(getResources().getColor(R.color.colorAccent));

        if (cantNotifications > 0) {
            badgeDrawable.setVisible(true);
            badgeDrawable.setNumber((int) cantNotifications);
        } else {
            badgeDrawable.setVisible(false);
        }
    }

    /**
     * Logged in means the preference file contains an ID_CIUDADANO key. Its value is not read.
     */
    private boolean isLoggedIn(){
        return sharedPreferences != null && sharedPreferences.contains("ID_CIUDADANO");

    }

    public void showLogin(){
        startActivity(new Intent(this, ActivityLoginSource.class));
    }

    public void showHome(){
        mNavView.setSelectedItemId(R.id.navigation_home);
    }

    public void showMedia(){
        mNavView.setSelectedItemId(R.id.navigation_media);
    }

    /**
     * The id goes through the listener, which rejects ids it cannot map to a fragment.
     */
    public void showTabById(@IdRes int id){
        mNavView.setSelectedItemId(id);
    }

    /**
     * The option must be stored before the tab is selected, because the listener reads
     * mediaSelectedOption while building FragmentMedia.
     */
    public void showMedia(int mediaOption) {
        mediaSelectedOption = mediaOption;
        mNavView.setSelectedItemId(R.id.navigation_media);
    }

    public void showParticipation(){
        mNavView.setSelectedItemId(R.id.navigation_participation);
    }

    public void showTramites(){
        mNavView.setSelectedItemId(R.id.navigation_procedures);
    }

    /**
     * The parameter shadows the selectedItem field and is a profile option, not a tab id. It is
     * stored before selection, for the same reason as in showMedia(int).
     */
    public void showProfile(int selectedItem){
        profileSelectedOption = selectedItem;
        mNavView.setSelectedItemId(R.id.navigation_profile);
    }

    /**
     * Pops every back-stack entry at once, leaving the fragment that was loaded without an entry.
     */
    public void resetViews(){
        getSupportFragmentManager().popBackStackImmediate(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The stack is cleared before home is selected, so the pop cannot undo the home load. Only
     * then is the picker scheduled.
     */
    public void onSuccessfullLogin() {
        resetViews();
        showHome();
        showChooseNeighborhood();
    }

    /**
     * Built once and reused. Its callback saves the chosen neighborhood and dismisses the picker.
     */
    private BottomSheetDialogFragment chooseNeighboorhod;

    private void showChooseNeighborhood() {
        // Each guard returns silently. No login, a disabled module, no stored user, or a
        // neighborhood already set all skip the picker.
        if (!isLoggedIn()){
            return;
        }

        if (!BuildConfig.MODULE_NEIGHBORHOODS_ENABLED) {
            return;
        }

        if(DBGreenDao.getCurrentUser() == null){
            return;
        }

        if(DBGreenDao.getCurrentUser().getNeighborhoodId() != null){
            return;
        }

        // Create the picker dialog only once
        if (chooseNeighboorhod == null) {
            chooseNeighboorhod = NeighboorhoodPicker.getChooseNeighoodDialog(neighborhood -> {
                DBGreenDao.saveCurrentUserNeighboorhood(neighborhood);
                showThanksForSelectingNeightborhoodMessage();

            }, true);
        }

        // Give time for everythign to be ready
        mHandler.removeCallbacksAndMessages(null);
        // Removing earlier callbacks first leaves at most one pending show. After 500 ms, the tag
        // and isAdded checks keep a second copy from being shown when both onCreate and a login
        // ask for it.
        mHandler.postDelayed(() -> {
            if (getSupportFragmentManager().findFragmentByTag("chooseneighboorhood") == null &&
                    !chooseNeighboorhod.isAdded() && !chooseNeighboorhod.isVisible()) {

                chooseNeighboorhod.show(getSupportFragmentManager(), "chooseneighboorhood");
            }
        }, 500);
    }

    private void showThanksForSelectingNeightborhoodMessage(){
        // The picker is dismissed before the confirmation appears on the activity's root content
        // view.
        chooseNeighboorhod.dismiss();

        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.thks_for_selecting_neighborhood, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        // Allows up to four lines so that a long thanks message is not cut short.
        textView.setMaxLines(4);
        snackbar.show();
    }


    /**
     * Sets or clears only the given bits and reapplies the attributes. For example, on=false with
     * FLAG_TRANSLUCENT_STATUS removes that one flag and keeps all others.
     */
    public void setWindowFlag(final int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Preference key. A true value, which is also the default when unset, means onCreate has not
     * yet offered the picker.
     */
    public static final String PREFERENCE_NEITHBOORHOOD_DIALOG_WAS_NOT_SHOWN = "nosele m ostro elegir barrio";
}
