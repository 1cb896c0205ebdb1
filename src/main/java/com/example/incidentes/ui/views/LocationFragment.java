/*
 * Runs the location step of a new-incident flow: a map with one draggable marker, a street search
 * field and a Next button. Each candidate position, whether from a GPS fix received on the
 * EventBus, a marker drag, a street search or coordinates already stored in the LocationStep, is
 * pushed into the position LiveData. Its observer, registered in onMapReady, runs the step's
 * lookups for that source and hands a LocationProcesada to onLocationProcessed. That method draws
 * the marker and neighborhood polygon, records whether the point lies inside the municipality, and
 * enables or disables Next. The MapView receives each fragment lifecycle call, and LocationService
 * is started from onResume or the permission result and stopped in onPause.
 */
package com.example.incidentes.ui.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import arrow.core.Either;

import com.blankj.utilcode.util.SnackbarUtils;
import com.example.core.LatLng;
import com.example.core.LatLngKt;
import com.example.core.errors.UiException;
import com.example.incidentes.R;
import com.example.incidentes.domain.model.Geoposition;
import com.example.incidentes.domain.model.Neighborhood;
import com.example.incidentes.ui.IncidentesMainActivity;
import com.example.incidentes.ui.NewIncidentViewModel;
import com.example.incidentes.ui.jobs.LocationService;
import com.example.incidentes.ui.step.LocationStep;
import com.example.andres.municiudadano.utils.LocationUtils;
import com.example.andres.municiudadano.utils.ViewUtils;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class LocationFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    public static final int REQUEST_PERMISSION_LOCATION_FROM_NEW_INCIDENT = 1;
    /**
     * Request code handed to the location-settings request when device location is switched off.
     */
    public static final int REQUEST_LOCATION_ACTIVE = 2;

    private View rootView;
    private SearchView etStreet;
    private Button btnNext;
    private ProgressBar mProgressBar;
    private MaterialCardView mMCVLoadingLocation;
    private TextView mtvObtainingLocation;
    private LinearLayout mErrorContainer;
    private TextView mtvErrorMessage;

    private MapView mapView;
    private GoogleMap map;
    private Marker mLocationMarker;
    private Polygon currentNeighborhoodPolygon;
    private Marker currentNeighborhoodMarker;
    /**
     * True from the moment a camera move starts until the camera goes idle; positionMarker reads
     * it so its zoom animation does not fight a move already in progress.
     */
    private boolean mIsMapsCameraMoving;
    /**
     * Result of the last zone check. It starts false, so typing in the street field before the
     * first lookup finishes shows the out-of-zone error and disables Next. It is also reused when
     * a street search fails.
     */
    private boolean incidentDentroDeMunicipio;
    /**
     * At most one lookup is in flight; each new position disposes the previous subscription, so a
     * slow stale result cannot overwrite a newer one.
     */
    private Disposable locationDisposable;

    private NewIncidentViewModel viewModel = null;
    private LocationStep step = null;

    /**
     * Single funnel for every position change; only the observer set up in onMapReady reacts to
     * it.
     */
    private MutableLiveData<LocationWithSource> position = new MutableLiveData<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_incident_get_location, container, false);

        // Scoped to the activity, so the view model, and the step it holds, is shared with the
        // other steps of the flow rather than owned by this fragment.
        viewModel = new ViewModelProvider(requireActivity()).get(NewIncidentViewModel.class);
        // The cast assumes the current step is a LocationStep; any other step type throws
        // ClassCastException here.
        step = (LocationStep) viewModel.getCurrentStep();

        // The dialog cannot be cancelled; its only button finishes the activity. Without a step the
        // map and the GPS fixes are left unused.
        if(this.step == null) {
            Timber.e("Step es nulo");
            new MaterialAlertDialogBuilder(requireContext())
                    .setTitle("Error crítico, no se puede terminar")
                    .setCancelable(false)
                    .setPositiveButton("Cerrar", (dialog, which) -> requireActivity().finish())
                    .show();
        }
        // Views and the map are still set up when step is null; onMapReady and onLocationEvent
        // return early in that case.
        initViews(savedInstanceState);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != REQUEST_PERMISSION_LOCATION_FROM_NEW_INCIDENT)
            return;
        // A grant starts the service that feeds GPS fixes. A denial ends the activity, because
        // this step cannot continue without location.
        if ( permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchLocationService();
        } else {
            if(getActivity() == null) return;
            getActivity().finish();
            Toast.makeText(getContext(), R.string.error_location_permissions_not_granted, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
        // Registration is paired with unregister in onStop, so onLocationEvent only receives fixes
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // When permission is missing, checkLocationPermission asks for it and returns false. The
        // service is then launched later from onRequestPermissionsResult instead of here.
        if ( checkLocationPermission(REQUEST_PERMISSION_LOCATION_FROM_NEW_INCIDENT) ) {
            // If location is switched off, checkActiveLocation has already shown the settings
            // request, and the snackbar tells the user why no fix is coming.
            if (checkActiveLocation())
                launchLocationService();
            else {
                if(getActivity() == null) return;
                SnackbarUtils.with(requireView())
                        .setMessage(getString(R.string.error_gps_unavailable))
                        .showError();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Positions are wanted only while this step is on screen.
        requireContext().stopService(new Intent(getContext(), LocationService.class));
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops any pending lookup from calling onLocationProcessed after the views
        // below have been released.
        if(locationDisposable != null)
            locationDisposable.dispose();
        if(mapView != null)
            mapView.onDestroy();
        else
            mapView = null;
        rootView = null;
        etStreet = null;
        btnNext = null;
        mProgressBar = null;
        mMCVLoadingLocation = null;
        mtvObtainingLocation = null;
        mErrorContainer = null;
        mtvErrorMessage = null;
        mLocationMarker = null;
        currentNeighborhoodMarker = null;
        currentNeighborhoodPolygon = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Without a step there are no lookups to run, so the map is left showing its default
        // camera.
        if(step == null) return;
        this.map = googleMap;
        // The camera starts on the municipality's location at zoom 16 only when no position has
        // been chosen yet.
        if(position.getValue() == null)
            centerMapInInitialPosition();
        configListenerDragMap();
        configIsCameraMovingListener(map);

        // The loading card stays up until a processed location arrives or a GPS fix is turned into
        // one.
        showLoadingLocation();
        // Stored coordinates plus an address count as already resolved, so only the zone check is
        // repeated. Coordinates alone are treated like a marker drag and get a full lookup. With
        // no coordinates, the map waits for GPS or user input.
        if(step.getLatitud() != null && step.getLongitud() != null && step.getDireccion() != null) {
            position.setValue(new LocationWithSource(LocationWithSource.Source.FROM_RESOLVED, new LatLng(step.getLatitud(), step.getLongitud()), step.getDireccion()));
        } else if(step.getLatitud() != null && step.getLongitud() != null) {
            position.setValue(new LocationWithSource(LocationWithSource.Source.FROM_USER_DRAGGED_MARKER, new LatLng(step.getLatitud(), step.getLongitud()), step.getDireccion()));
        }

        position.observe(this, locationWithSource -> {
            Timber.d("Recibi nueva position %s", locationWithSource.toString());
            if(locationDisposable != null)
                locationDisposable.dispose();
            // Dragged and GPS positions carry coordinates. The three step queries run in parallel
            // and are combined only once all of them have produced a value.
            if(locationWithSource.source == LocationWithSource.Source.FROM_USER_DRAGGED_MARKER || locationWithSource.source == LocationWithSource.Source.FROM_GPS_UPDATE) {
                Objects.requireNonNull(locationWithSource.pos, "Source position no puede ser null");
                LatLng pos = new LatLng(locationWithSource.pos.getLatitude(), locationWithSource.pos.getLongitude());
                showLoadingLocation();
                locationDisposable = Observable.zip(
                        this.step.getLocationData(pos).toObservable(),
                        this.step.getIncidentNeighboorhood(pos).toObservable(),
                        this.step.isPositionFromMunicipio(pos).toObservable(),
                        (address, either, b) -> {
                           // A Left from the neighborhood query becomes a null neighborhood, so
                           // the polygon is simply not drawn rather than failing the whole lookup.
                           Neighborhood neighborhood = either.fold(l -> null, r -> r);
                           return new LocationProcesada(locationWithSource.source, neighborhood, b, pos);
                        }
                ).observeOn(AndroidSchedulers.mainThread())
                 .subscribe(this::onLocationProcessed, Timber::e);
            } else if(locationWithSource.source == LocationWithSource.Source.FROM_USER_STREET_SEARCH) {
                Objects.requireNonNull(locationWithSource.street, "Source street no puede ser null");
                showLoadingStreetName();
                locationDisposable = this.step.getLocationFromUserInputStreet(locationWithSource.street, requireContext())
                        .flatMap(either -> {
                            // Only a Right carries coordinates; any other result is turned into an
                            // error, which goes to the error handler below.
                            if(either instanceof Either.Right) {
                                Either.Right right = (Either.Right) either;
                                LatLng pos = new LatLng(
                                        ((LatLng) right.component1()).getLatitude(),
                                        ((LatLng) right.component1()).getLongitude()
                                );
                                return Observable.zip(
                                        this.step.getIncidentNeighboorhood(pos).toObservable(),
                                        this.step.isPositionFromMunicipio(pos).toObservable(),
                                        (n, b) -> {
                                            Neighborhood neighborhood = n.fold(l -> null, r -> r);
                                            return new LocationProcesada(locationWithSource.source, neighborhood, b, pos);
                                        }
                                ).firstOrError();
                            } else
                                return Single.error(new UiException("No se encontro calle buscada"));
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onLocationProcessed, throwable -> {
                            Timber.e(throwable);
                            // For a street search, locationWithSource.pos is null here. As a
                            // result, onLocationProcessed keeps the marker where it was, keeps the
                            // previous zone result, and shows the address-not-found snackbar.
                            this.onLocationProcessed(
                                    new LocationProcesada(
                                            locationWithSource.source, null,
                                            this.incidentDentroDeMunicipio,
                                            locationWithSource.pos
                                    )
                            );
                        });
            } else if (locationWithSource.source == LocationWithSource.Source.FROM_RESOLVED ){
                Objects.requireNonNull(step.getLatitud(), "Latitud no puede ser nulo");
                Objects.requireNonNull(step.getLongitud(), "Longitud no puede ser nulo");
                LatLng pos = new LatLng(step.getLatitud(), step.getLongitud());
                locationDisposable = this.step.isPositionFromMunicipio(pos)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                b -> this.onLocationProcessed(
                                        new LocationProcesada(
                                                locationWithSource.source,
                                                this.step.getNeighborhood(),
                                                b,
                                                pos
                                        )
                                ), Timber::e
                        );
            }
        });
    }

    /**
     * Applies one processed lookup to the screen. It is always called on the main thread, because
     * every lookup subscribes with observeOn(AndroidSchedulers.mainThread()).
     */
    private void onLocationProcessed(LocationProcesada locationProcesada) {
        Timber.d("locationProcesada.incidentBelongsToZone %s", locationProcesada.incidentBelongsToZone);
        Timber.d("locationProcesada.neighborhood %s", locationProcesada.neighborhood);
        Timber.d("locationProcesada.pos %s", locationProcesada.pos);
        Timber.d("locationProcesada.source %s", locationProcesada.source);

        // The order matters: hideLoadingLocation enables Next, and the zone check right after may
        // disable it again.
        hideLoadingLocation();
        incidentDentroDeMunicipio = locationProcesada.incidentBelongsToZone;
        if( locationProcesada.incidentBelongsToZone )
            hideErrorMessageAndEnableNext();
        else
            showErrorMessageAndDisableNext( getString(R.string.mje_reclamo_rechazado_zona) );
        // The old polygon and label are removed before the new ones are drawn, so at most one
        // neighborhood is shown at a time.
        removeNeighborhoodDrawings();
        if(locationProcesada.neighborhood != null)
            displayNeighborhoodInMap(locationProcesada.neighborhood);
        if(locationProcesada.pos != null) {
            positionMarker(locationProcesada.pos); //se posiciona siempre el marker para dar feedback visual
            // Recentres at the current zoom level, unlike positionMarker, which targets zoom 16.
            centerMap(locationProcesada.pos);
        }
        // The error is shown only for a street search that produced no coordinates, which is the
        // failure path of the street-search lookup.
        if( locationProcesada.source == LocationWithSource.Source.FROM_USER_STREET_SEARCH && locationProcesada.pos == null )
            showAddressNotFoundError();
        // The query is refilled from the address the step now holds.
        etStreet.setQuery(step.getDireccion(), false);
    }

    private void positionMarker(LatLng pos) {
        // Only one location marker exists; the old one is removed before the new one is added.
        if(mLocationMarker != null)
            mLocationMarker.remove();
        com.google.android.gms.maps.model.LatLng mapsPos = new com.google.android.gms.maps.model.LatLng(pos.getLatitude(), pos.getLongitude());
        Marker marker = map.addMarker(new MarkerOptions().position(mapsPos));
        // The marker must be draggable for onMarkerDragEnd to fire and feed a new
        // FROM_USER_DRAGGED_MARKER position.
        marker.setDraggable(true);
        marker.setIcon(getTintedMapMarker());
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(mapsPos, 16);
        // The zoom-16 animation is skipped while the user or another animation is already moving
        // the camera.
        if(!mIsMapsCameraMoving)
            map.animateCamera(update);
        mLocationMarker = marker;
    }

    private void configIsCameraMovingListener(GoogleMap map) {
        map.setOnCameraMoveStartedListener(i -> mIsMapsCameraMoving = true);
        map.setOnCameraIdleListener(() -> mIsMapsCameraMoving = false);
    }

    private void initViews(Bundle savedInstanceState) {
        //initialize mapView and call onMapReady
        mapView = rootView.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        // getMapAsync later calls onMapReady, which is where the position observer is registered;
        // until then, values set on position are not acted on.
        mapView.getMapAsync(this);

        btnNext = rootView.findViewById(R.id.btnNext);
        // Next requires non-empty text in the street field; the zone check only affects whether
        // the button is enabled.
        btnNext.setOnClickListener(v -> {
            if( checkAddress() )
                next();
            else {
                if (getContext() == null)
                    return;
                SnackbarUtils.with(requireView())
                        .setMessage(getString(R.string.mje_required_street))
                        .showError();
            }
        });

        mErrorContainer = rootView.findViewById(R.id.errorContainer);
        mtvErrorMessage = rootView.findViewById(R.id.tv_error_message);

        etStreet = rootView.findViewById(R.id.etStreet);
        etStreet.setQueryHint( requireContext().getString(R.string.new_incidente_enter_direction) );
        etStreet.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showLoadingStreetName();
                LocationWithSource newPos = new LocationWithSource(LocationWithSource.Source.FROM_USER_STREET_SEARCH, null, etStreet.getQuery().toString());
                position.setValue(newPos);
                if(getActivity() != null)
                    hideKeyboard(getActivity());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                step.setDireccion(newText);
                if(!incidentDentroDeMunicipio)
                    showErrorMessageAndDisableNext( getString(R.string.mje_reclamo_rechazado_zona) );
                else if(newText.length() == 0)
                    showOnlyErrorMessage( getString(R.string.incidente_hint_no_direcctio_error_msg) );
                else
                    onlyHideErrorMessage();
                return false;
            }
        });
        // The close button also starts a street search with whatever text the field holds at that
        // moment.
        etStreet.findViewById(R.id.search_close_btn).setOnClickListener(view -> {
            showLoadingStreetName();
            LocationWithSource newPos = new LocationWithSource(LocationWithSource.Source.FROM_USER_STREET_SEARCH, null, etStreet.getQuery().toString());
            position.setValue(newPos);
            if(getActivity() != null)
                hideKeyboard(getActivity());
        });
        mProgressBar = rootView.findViewById(R.id.SKVloader);
        // Replaces the bar's indeterminate drawable with the three-dot bounce animation.
        mProgressBar.setIndeterminateDrawable(new ThreeBounce());
        mtvObtainingLocation = rootView.findViewById(R.id.obtainingLocation);
        mMCVLoadingLocation = rootView.findViewById(R.id.mtc_loading_location);
        onlyHideErrorMessage();
    }

    private void showLoadingLocation() {
        showLoading(R.string.new_incident_feedback_getting_location);
    }

    private void showLoadingStreetName() {
        showLoading(R.string.new_incident_feedback_getting_street_name);
    }

    /**
     * Hides Next while loading so the user cannot advance with a position that is still being
     * resolved.
     */
    private void showLoading(int loadingMessage) {
        mProgressBar.setVisibility(View.VISIBLE);
        mMCVLoadingLocation.setVisibility(View.VISIBLE);
        mtvObtainingLocation.setText(getString(loadingMessage));
        btnNext.setVisibility(View.GONE);
    }

    private void hideLoadingLocation() {
        mProgressBar.setVisibility(View.GONE);
        mMCVLoadingLocation.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setEnabled(true);
    }

    /**
     * Also clears the loading state, because it is called right after a lookup completes.
     */
    private void showErrorMessageAndDisableNext(String errorMessage) {
        mProgressBar.setVisibility(View.GONE);
        mMCVLoadingLocation.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setEnabled(false);
        mErrorContainer.setVisibility(View.VISIBLE);
        mtvErrorMessage.setText(errorMessage);
    }

    /**
     * Unlike showErrorMessageAndDisableNext, this leaves Next and the loading views untouched; it
     * is used for the empty-address hint.
     */
    private void showOnlyErrorMessage(String errorMessage) {
        mErrorContainer.setVisibility(View.VISIBLE);
        mtvErrorMessage.setText(errorMessage);
    }

    private void hideErrorMessageAndEnableNext() {
        mProgressBar.setVisibility(View.GONE);
        mMCVLoadingLocation.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setEnabled(true);
        mErrorContainer.setVisibility(View.GONE);
    }

    private void onlyHideErrorMessage() {
        mErrorContainer.setVisibility(View.GONE);
    }

    /**
     * Builds the polygon from the neighborhood's positions in their stored order, then places a
     * text-only label marker at the centroid of the polygon's points.
     */
    private void displayNeighborhoodInMap(Neighborhood neighborhood) {
        PolygonOptions pologonOptions = new PolygonOptions();
        for(Geoposition location : neighborhood.getUbicaciones())
            pologonOptions.add(new com.google.android.gms.maps.model.LatLng(location.getLat(), location.getLong()));
        currentNeighborhoodPolygon = map.addPolygon( pologonOptions
                .strokeColor(android.graphics.Color.BLACK)
                .strokeWidth(5)
                .fillColor(ResourcesCompat.getColor( getResources(), R.color.polygonMapFill, null ))
                .clickable(false)
        );
        currentNeighborhoodMarker = map.addMarker(
                new MarkerOptions()
                        .icon( LocationUtils.createPureTextIcon(getContext(), neighborhood.getDescripcion()) )
                        .draggable(false)
                        .position( LocationUtils.centroide(currentNeighborhoodPolygon.getPoints()) )
        );
    }

    private void removeNeighborhoodDrawings() {
        // The references are left set after removal; the next removal calls remove on the same
        // objects again.
        if(currentNeighborhoodPolygon != null)
            currentNeighborhoodPolygon.remove();
        if(currentNeighborhoodMarker != null)
            currentNeighborhoodMarker.remove();
    }

    private void showAddressNotFoundError() {
        if(getContext() == null)
            return;
        SnackbarUtils.with(requireView())
                .setMessage(getString(R.string.new_incident_address_not_found))
                .showError();
    }

    private void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both the input method service and the fragment's view are needed, because the window
        // token comes from the view.
        if(imm != null && getView() != null)
            imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void configListenerDragMap() {
        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) { }

            @Override
            public void onMarkerDrag(Marker marker) { }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // Only the end of a drag is handled; the released position goes through the same
                // lookup as a GPS fix.
                showLoadingStreetName();
                LatLng newPos = LatLngKt.toCoreLatLng(marker.getPosition());
                position.setValue(new LocationWithSource(LocationWithSource.Source.FROM_USER_DRAGGED_MARKER, newPos, null));
            }
        });
    }

    private void centerMap(LatLng latLng) {
        // Moves to the new point but keeps the zoom level the user is currently at.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng.toMapsLatLng(), map.getCameraPosition().zoom);
        map.animateCamera(update);
    }

    private void centerMapInInitialPosition() {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                viewModel.getMunicipio().getMunicipioLocation().toMapsLatLng(),
                16);
        // Uses moveCamera, not animateCamera, so the first frame already shows the municipality.
        map.moveCamera(update);
    }

    private boolean checkAddress() {
        // Only the text in the field counts here, not whether a lookup succeeded.
        return !etStreet.getQuery().toString().isEmpty();
    }

    private BitmapDescriptor getTintedMapMarker() {
        Bitmap mapMarker = ViewUtils.drawableToBitmap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_map_marker, null));
        // The copy is needed because a Canvas can only draw into a mutable bitmap.
        Bitmap mutableMapMarker = mapMarker.copy(Bitmap.Config.ARGB_8888, true);
        PorterDuffColorFilter filter =
                new PorterDuffColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null ), PorterDuff.Mode.SRC_IN);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(mutableMapMarker);
        // The bitmap is drawn onto itself through the filter, so the tinted image replaces the
        // original pixels.
        canvas.drawBitmap(mutableMapMarker, 0, 0, paint);
        return BitmapDescriptorFactory.fromBitmap(mutableMapMarker);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(Location location) {
        if(step == null) return;
        // GPS only drives the marker while the step holds neither a latitude nor a longitude. Once
        // coordinates are stored, fixes are ignored so they cannot override the user's choice.
        if(step.getLatitud() == null && step.getLongitud() == null) {
            if(location == null)
                showLoadingLocation();
            else {
                LocationWithSource newPos = new LocationWithSource(LocationWithSource.Source.FROM_GPS_UPDATE, new LatLng(location.getLatitude(), location.getLongitude()), null);
                // postValue hands the fix to the position observer, the same path as a marker
                // drag.
                position.postValue(newPos);
            }
        }
    }

    private boolean checkActiveLocation() {
        LocationUtils utils = new LocationUtils(this);
        // When location is off, the settings request is shown with REQUEST_LOCATION_ACTIVE and
        // false is returned, so the caller does not start the service yet.
        if(utils.isLocationEnabled()) return true;

        utils.displayLocationSettingsRequest(REQUEST_LOCATION_ACTIVE);
        return false;
    }

    private void launchLocationService() {
        if(getActivity() == null)
            return;
        getActivity().startService(new Intent(getContext(), LocationService.class));
    }

    private boolean checkLocationPermission(int code) {
        // Runtime permissions only exist from API 23; below that, the manifest permission is
        // enough and true is returned.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With no activity attached, the check is skipped and true is returned.
            if(getActivity() != null && getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, code);
                return false;
            }
        }
        return true;
    }

    private void next() {
        ((IncidentesMainActivity)requireActivity()).next();
    }

    /**
     * Result of one lookup as consumed by onLocationProcessed. neighborhood may be null, and pos
     * is null when a street search failed.
     */
    private static class LocationProcesada {
        Neighborhood neighborhood;
        /**
         * Boxed Boolean; onLocationProcessed unboxes it directly.
         */
        Boolean incidentBelongsToZone;
        LatLng pos;
        LocationWithSource.Source source;

        public LocationProcesada(
                LocationWithSource.Source source,
                Neighborhood neighborhood,
                Boolean incidentBelongsToZone,
                LatLng pos
        ) {
            this.source = source;
            this.neighborhood = neighborhood;
            this.incidentBelongsToZone = incidentBelongsToZone;
            this.pos = pos;
        }
    }

    /**
     * One requested position. Which fields are set depends on the source: drags and GPS fixes
     * carry pos; street searches carry street and a null pos; FROM_RESOLVED carries both, copied
     * from the step.
     */
    private static class LocationWithSource {
        /**
         * The source selects the branch in the position observer: a full three-part lookup for
         * drags and GPS fixes, geocoding for street searches, and only a zone check for resolved
         * positions.
         */
        enum Source {
            FROM_USER_DRAGGED_MARKER,
            FROM_USER_STREET_SEARCH,
            FROM_GPS_UPDATE,
            FROM_RESOLVED,
        }

        private final Source source;
        private final LatLng pos;
        private final String street;

        LocationWithSource(Source source, LatLng pos, @Nullable String street) {
            this.pos = pos;
            this.street = street;
            this.source = source;
        }
    }
}
