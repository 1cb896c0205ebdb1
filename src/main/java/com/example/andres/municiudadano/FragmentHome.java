/*
 * Builds the home screen: a carousel whose slides come from a JSON list in Firebase Remote Config,
 * the current weather, the signed-in user's photo and name, an optional banner with the latest
 * unread notification, and buttons whose ids and actions come from a CiudadanoClickViewHandler.
 * onViewCreated first lets an optional Koin-provided use case act on the fragment, then initViews
 * binds views and starts the notification, remote-config, weather and user-status updates. Rx
 * subscriptions share mCompositeDisposable, which onDestroyView clears together with the view
 * references, so a recreated view starts fresh subscriptions.
 */
package com.example.andres.municiudadano;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.example.andres.municiudadano.conectividad.weather.Weather;
import com.example.andres.municiudadano.conectividad.weather.WeatherRepositoryFirebaseImpl;
import com.example.andres.municiudadano.flavors.HomeClickHandlerImpl;
import com.example.andres.municiudadano.model.DTO.FirebaseCarouselMediaImage;
import com.example.andres.municiudadano.model.Funcionality.UserUtil;
import com.example.andres.municiudadano.model.User;
import com.example.andres.municiudadano.modules.InjectCustomFragmentHomeUsecase;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.example.andres.municiudadano.utils.CiudadanoClickViewHandler;
import com.example.andres.municiudadano.utils.CommonIntentsUtils;
import com.example.core.data.ServerSettings;
import com.example.notification.domain.model.Notification;
import com.example.notification.domain.usecase.GetLastUnreadNotificationUsecase;
import com.example.notification.domain.usecase.GetUnreadNotificationCountUsecase;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.jvm.JvmClassMappingKt;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.koin.java.KoinJavaComponent;

import ru.rambler.libs.swipe_layout.SwipeLayout;

import timber.log.Timber;

public class FragmentHome extends Fragment implements View.OnClickListener {

    /**
     * Remote Config key holding the JSON array of carousel slides parsed in setHomeImage.
     */
    private static final String FB_KEY_IMAGE = "home_carousel_slides";
    /**
     * Cleared, not disposed, in onDestroyView, so it stays usable when the view is created again.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final Lazy<GetUnreadNotificationCountUsecase> mUnreadNotificationCountUsecase = KoinJavaComponent.inject(GetUnreadNotificationCountUsecase.class);
    private final Lazy<GetLastUnreadNotificationUsecase> mGetLastUnreadNotificationUsecase = KoinJavaComponent.inject(GetLastUnreadNotificationUsecase.class);
    /**
     * Supplies the ids of the home buttons and decides what most of them do; onClick only routes
     * those clicks to it.
     */
    private final CiudadanoClickViewHandler ciudadanoClickViewHandler = new HomeClickHandlerImpl();
    private TextView tvDegrees;
    private ImageView ivWeatherIcon;
    private SwipeLayout notificationLayout;
    /**
     * Reset in onCreate; while it is false, setLatestNotification expands the banner to wrap its
     * content.
     */
    private boolean notificationAlreadyShown;
    private TextView tvUsername;
    private CircularImageView profileImage;
    /**
     * Read by the carousel listener each time a page binds, so replacing it in setHomeImage
     * changes which slides are loaded.
     */
    private ArrayList<FirebaseCarouselMediaImage> mCarouselImages;

    public FragmentHome() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectCustomFragment();
        initViews(view);
    }

    private void injectCustomFragment() {
        // Koin's getOrNull returns null when no definition is registered, so this customisation
        // runs only when one is provided.
        final InjectCustomFragmentHomeUsecase injectCustomFragmentHomeUsecase = KoinJavaComponent.getKoin()
                .getOrNull(JvmClassMappingKt.getKotlinClass(InjectCustomFragmentHomeUsecase.class),
                        null, null);
        if (injectCustomFragmentHomeUsecase != null) {
            injectCustomFragmentHomeUsecase.call(this);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.view_logo_holder) {
            // The logo opens the server's page path in a custom tab; the profile area asks the
            // host activity to show the profile tab.
            CommonIntentsUtils.openCustomChromeTab(requireContext(), ServerSettings.getServerUrl() + "page");
        } else if (id == R.id.lytClicProfile) {
            ((MenuPrincipalActivity) requireActivity()).showProfile(ProfileAndNotificationFragment.OPTION_PROFILE);
        } else if (getContext() != null && getActivity() != null) {
            // All other ids go to the handler, and only while the fragment is attached; the cast
            // requires the host to be MenuPrincipalActivity.
            ciudadanoClickViewHandler.clickBehave(requireContext(), (MenuPrincipalActivity) getActivity(), v.getId());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.notificationAlreadyShown = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads photo and name on each resume so a login or logout done elsewhere shows up here.
        setProfileImage(this.profileImage);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops notification and weather callbacks before the fields they write are nulled below.
        this.mCompositeDisposable.clear();
        this.tvDegrees = null;
        this.tvUsername = null;
        this.ivWeatherIcon = null;
        this.profileImage = null;
        this.notificationLayout = null;
    }

    private void initViews(final View view) {
        //region Widgets
        final CarouselView homeImage = view.findViewById(R.id.iv_home);
        this.tvDegrees = view.findViewById(R.id.tv_degrees);
        this.ivWeatherIcon = view.findViewById(R.id.imgWeather);
        this.profileImage = view.findViewById(R.id.circularImageViewProfile);
        this.notificationLayout = view.findViewById(R.id.frameLayout);
        this.tvUsername = view.findViewById(R.id.tvUsernamePoints);
        //endregion

        setHomeImage(homeImage);
        setProfileImage(this.profileImage);
        // A build flag decides whether the notification banner pipeline runs at all.
        if (BuildConfig.SHOW_HOME_NOTIFICATION) {
            this.mUnreadNotificationCountUsecase.getValue().call()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(count -> this.notificationLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE))
                    .filter(count -> count > 0)
                    .flatMapMaybe(count -> this.mGetLastUnreadNotificationUsecase.getValue().call())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Notification>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            FragmentHome.this.mCompositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(@NonNull Notification notification) {
                            FragmentHome.this.setLatestNotification(notification);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Timber.e(e);
                        }

                        @Override
                        public void onComplete() {
                            //Intentionally left blank
                        }
                    });
        }

        // setHomeImage already ran with the currently active values; after a successful fetch and
        // activation it runs again so the new slides replace them, while a failed fetch keeps the
        // first list.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener((task) -> {
                    if (!task.isSuccessful()) return;
                    setHomeImage(homeImage);
                });

        //region Clicks de botones
        final int[] buttonList = this.ciudadanoClickViewHandler.getButtonList();
        // Every id the handler returns must exist in fragment_home, otherwise findViewById returns
        // null and setOnClickListener throws.
        for (final int button : buttonList) {
            view.findViewById(button).setOnClickListener(this);
        }

        view.findViewById(R.id.view_logo_holder).setOnClickListener(this);
        view.findViewById(R.id.lytClicProfile).setOnClickListener(this);

        //endregion

        loadWeather();

        // Tied to the view lifecycle, so the observer stops at onDestroyView and never writes to
        // the nulled views.
        UserUtil.getInstance(App.getSharedPreferences()).getStatusLiveData()
                .observe(getViewLifecycleOwner(),
                        status -> setProfileImage(this.profileImage));

    }

    private void setLatestNotification(final Notification notification) {
        // requireView throws if the view is gone; clearing the subscription in onDestroyView keeps
        // this from being called after that.
        final TextView tvTitle = requireView().findViewById(R.id.tvTitle);
        final TextView tvBody = requireView().findViewById(R.id.tvBody);
        tvTitle.setText(notification.getTitle());
        tvBody.setText(notification.getBody());
        if (!this.notificationAlreadyShown) {
            this.notificationLayout.setVisibility(View.VISIBLE);
            final ViewGroup.LayoutParams params = notificationLayout.getLayoutParams();
            // Height switches to WRAP_CONTENT so the banner grows to fit its title and body.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.notificationLayout.setLayoutParams(params);
        }

        // Tapping the banner opens the notifications tab of the profile screen.
        this.notificationLayout.setOnClickListener(v -> ((MenuPrincipalActivity) requireActivity()).showProfile(ProfileAndNotificationFragment.OPTION_NOTIFICATIONS));

    }

    private void setProfileImage(final CircularImageView profileImage) {
        final User currentUser = DBGreenDao.getCurrentUser();
        final Integer placeholder = R.drawable.ic_person_with_background;
        // With no signed-in user, show the login suggestion and the placeholder photo.
        if (currentUser == null) {
            this.tvUsername.setText(R.string.home_suggestion_to_login);
            Glide.with(FragmentHome.this).load(placeholder).into(profileImage);
            return;
        }
        // An empty or null photo URL falls back to the same placeholder.
        if (StringUtils.isEmpty(currentUser.getProfileImageUrl())) {
            Glide.with(FragmentHome.this).load(placeholder).into(profileImage);
        } else {
            Glide.with(FragmentHome.this).load(currentUser.getProfileImageUrl()).into(profileImage);
        }
        // An empty name leaves whatever tvUsername already shows.
        if (!StringUtils.isEmpty(currentUser.getNombre())) {
            this.tvUsername.setText(currentUser.getNombre());
        }
    }

    private void loadWeather() {
        // The repository receives the same container, so its own work is cleared along with this
        // fragment's subscriptions.
        new WeatherRepositoryFirebaseImpl(this.mCompositeDisposable)
                .getWeather()
                .subscribe(new SingleObserver<Weather>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        FragmentHome.this.mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(@NonNull Weather weather) {
                        // setTvDegrees checks for a missing view; setWeatherIcon does not.
                        setTvDegrees(weather.getDegrees());
                        setWeatherIcon(weather.getWeatherConditionIcon());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Timber.e(e, "loadWeather Error");
                    }
                });
    }

    private void setHomeImage(CarouselView homeImage) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        final String json = remoteConfig.getString(FB_KEY_IMAGE);
        Gson gson = new GsonBuilder().create();
        // Parses the remote string as a list of slides; only getUrl is read from each one.
        mCarouselImages = gson.fromJson(json, new TypeToken<ArrayList<FirebaseCarouselMediaImage>>() {
        }.getType());
        // A null parse result becomes an empty list, giving a page count of 0 instead of a crash
        // in the listener.
        mCarouselImages = ObjectUtils.defaultIfNull(mCarouselImages, new ArrayList<>());
        // Picasso loads each slide's URL cropped to fill its image view; position indexes
        // mCarouselImages, so the page count must match its size.
        homeImage.setImageListener((position, imageView) -> Picasso.get()
                .load(mCarouselImages.get(position).getUrl()).centerCrop().fit()
                .into(imageView));
        homeImage.setPageCount(mCarouselImages.size());
    }

    private void setTvDegrees(final double degreesDouble) {
        if (this.tvDegrees != null) {
            // Locale.US fixes a dot as the decimal separator with one digit after it; 21.46 is
            // shown as "21.5 Cº".
            this.tvDegrees.setText(String.format(Locale.US, "%.1f Cº", degreesDouble));
        }

    }

    // Maps the weather condition icon code to its drawable; unknown codes fall back to ic_01d.
    private void setWeatherIcon(final String icon) {
        int iconId;
        switch (icon) {
            case "02d":
                iconId = R.drawable.ic_02d;
                break;
            case "03d":
                iconId = R.drawable.ic_03d;
                break;
            case "04d":
                iconId = R.drawable.ic_04d;
                break;
            case "09d":
                iconId = R.drawable.ic_09d;
                break;
            case "10d":
                iconId = R.drawable.ic_10d;
                break;
            case "11d":
                iconId = R.drawable.ic_11d;
                break;
            case "13d":
                iconId = R.drawable.ic_13d;
                break;
            case "50d":
                iconId = R.drawable.ic_50d;
                break;
            case "01n":
                iconId = R.drawable.ic_01n;
                break;
            case "02n":
                iconId = R.drawable.ic_02n;
                break;
            case "03n":
                iconId = R.drawable.ic_03n;
                break;
            case "04n":
                iconId = R.drawable.ic_04n;
                break;
            case "09n":
                iconId = R.drawable.ic_09n;
                break;
            case "10n":
                iconId = R.drawable.ic_10n;
                break;
            case "11n":
                iconId = R.drawable.ic_11n;
                break;
            case "13n":
                iconId = R.drawable.ic_13n;
                break;
            case "50n":
                iconId = R.drawable.ic_50n;
                break;
            case "01d":
            default:
                iconId = R.drawable.ic_01d;
                break;
        }
        ivWeatherIcon.setImageResource(iconId);
    }
}
