/*
 * Shows the signed-in citizen's incidents both as map markers and as a horizontal, snapping list,
 * kept in step through one LiveData. Each onResume loads incidents through the injected use case,
 * filtered by isShown, and every emission goes to mIncidentListLiveData. Its observer toggles the
 * empty state, refreshes the adapter and redraws the markers. Tapping a marker scrolls the list to
 * its card, and tapping a card opens its marker and, in one case, a detail sheet. Adding an
 * incident or choosing the nearby filter must first pass a location-permission check and then a
 * location-on check, and the request codes route each answer back through
 * onRequestPermissionsResult or onActivityResult. The nearby filter starts LocationService and
 * waits for the position it posts on EventBus.
 */
package com.example.andres.municiudadano;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SnackbarUtils;
import com.example.andres.municiudadano.adapters.IncidentAdapter;
import com.example.andres.municiudadano.flavors.MuniModulesImpl;
import com.example.andres.municiudadano.model.Funcionality.UserUtil;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.example.andres.municiudadano.utils.BottomSheetDialog.IncidentBottomSheetDialog;
import com.example.andres.municiudadano.utils.BottomSheetDialog.IncidentsSourceFilterBottomSheetDialog;
import com.example.andres.municiudadano.utils.LinearLayoutManagerWithSmoothScroller;
import com.example.andres.municiudadano.utils.LocationUtils;
import com.example.andres.municiudadano.utils.SnackbarCustom;
import com.example.andres.municiudadano.utils.SnapHelperOneByOne;
import com.example.incidentes.app.IncidentWorkflowManager;
import com.example.incidentes.domain.model.Incident;
import com.example.incidentes.domain.model.User;
import com.example.incidentes.domain.usecase.GetUserIncidentsUsecase;
import com.example.incidentes.ui.jobs.LocationService;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;

import org.apache.commons.lang3.ObjectUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class FragmentReclamos extends Fragment implements OnMapReadyCallback,
        IncidentsSourceFilterBottomSheetDialog.BottomSheetListener, GoogleMap.OnMarkerClickListener,
        IncidentAdapter.OnHorizontalItemClick {

    /**
     * Request code for the new-incident workflow. A RESULT_OK under this code makes
     * onActivityResult show the confirmation snackbar.
     */
    private static final int REQUEST_NEW_INCIDENT = 74;

    /**
     * Codes 2 and 4 are for the location-settings prompt shown by LocationUtils, from the new
     * incident and from the nearby filter. Codes 1 and 3 tell onRequestPermissionsResult which
     * action to resume after the permission dialog.
     */
    public static final int REQUEST_LOCATION_ACTIVE = 2;
    public static final int REQUEST_LOCATION_ACTIVE_FROM_NEARBY_INCIDENTS = 4;
    public static final int REQUEST_PERMISSION_LOCATION_FROM_NEW_INCIDENT = 1;
    public static final int REQUEST_PERMISSION_LOCATION_FROM_NEARBY_INCIDENTS = 3;

    private IncidentAdapter mAdapterHorizontal;

    private IncidentsSourceFilterBottomSheetDialog mIncidentsSourceFilterBottomSheetDialog;

    private MaterialButton mBtnFilters;

    private GoogleMap mGoogleMap;
    private MapView mMapView;
    private RecyclerView mHorizontalRecyclerView;

    /**
     * Markers now on the map, each tagged with its Incident. putAndReplaceIncidentsMarkers
     * rebuilds the whole list, and onHorizontalItemClick searches it to find the marker for a
     * card.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Single source of the list being shown. Null means signed out, and empty means there are no
     * incidents or the load failed. The observer treats null and empty alike and shows the
     * empty-state fragment for both.
     */
    private final MutableLiveData<List<Incident>> mIncidentListLiveData = new MutableLiveData<>();

    /**
     * Resolved through Koin only when loadReclamos first calls getValue.
     */
    private final Lazy<GetUserIncidentsUsecase> mGetUserIncidentsUseCase = KoinJavaComponent.inject(GetUserIncidentsUsecase.class);

    /**
     * Holds the subscription that each loadReclamos call adds, one per onResume. onDestroyView
     * clears them all together, so no result reaches a destroyed view.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * The "nearby" filter shows the incidents within NEARBY_METRES of mNearTo, the device's position
     * that LocationService posts once it is chosen; null until then, and for "mine".
     */
    private static final float NEARBY_METRES = 500;
    /**
     * Set only after NEARBY was chosen with the permission granted. onLocationEvent ignores
     * positions while it is false.
     */
    private boolean mNearby;
    /**
     * Volatile, so a position written on the main thread is seen by isShown on whatever thread the
     * use case runs it.
     */
    private volatile Location mNearTo;

    /**
     * Asks the Koin-provided IncidentWorkflowManager for the intent of the workflow with this id,
     * passing null as the third argument. Being static, it needs no fragment instance.
     */
    public static Intent getNewIncidentIntent(Context context){
        return KoinJavaComponent.get(IncidentWorkflowManager.class).getIntentByWorkflowId(context,
                "NormalIncidentModule_normal_workflow",
                null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_incidents, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews looks views up through requireView, so it can only run once onCreateView has
        // returned the layout.
        initViews(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, unlike dispose, leaves the container usable, so a recreated view can add new
        // loads to it.
        mCompositeDisposable.clear();
        // MapView gets no lifecycle calls on its own, so they are forwarded by hand. The null
        // check covers a view destroyed before initViews ran.
        if(mMapView != null)
            mMapView.onDestroy();

        // Dropping the view references lets the destroyed view be freed while the fragment itself
        // stays alive, for example on the back stack.
        mAdapterHorizontal = null;
        mIncidentsSourceFilterBottomSheetDialog = null;
        mGoogleMap = null;
        mMapView = null;
        mHorizontalRecyclerView = null;
        mBtnFilters = null;
    }

    private void initViews(Bundle savedInstanceState) {

        mMapView = requireView().findViewById(R.id.mapView);
        // Para que el mapa pueda tomar vida, tambien se debe llamar el onStart y onResume
        mMapView.onCreate(savedInstanceState);
        // onMapReady is called later. Until then putAndReplaceIncidentsMarkers returns early, and
        // onMapReady draws whatever list has already arrived.
        mMapView.getMapAsync(this);

        mBtnFilters = requireView().findViewById(R.id.btnFilters);
        mBtnFilters.setOnClickListener(view -> showIncidentFilter());

        setHorizontalRecycler();

        FloatingActionButton fbtnAdd = requireView().findViewById(R.id.fbtnAdd);
        fbtnAdd.setOnClickListener(view -> clickAddIncident());

        //Se debe ver el fbtn para agregar reclamos solo si se autentico
        fbtnAdd.setVisibility(DBGreenDao.getCurrentUser() != null? View.VISIBLE: View.GONE);

        // Bound to the view lifecycle, so updates stop at onDestroyView. A recreated view receives
        // the latest list again as soon as it starts observing.
        mIncidentListLiveData.observe(getViewLifecycleOwner(), getOnIncidentListChangedObserver());

        // Choices made in the dialog come back to onOptionSelected, because this fragment is
        // passed in as the listener.
        mIncidentsSourceFilterBottomSheetDialog = IncidentsSourceFilterBottomSheetDialog.newInstance(this);
        // The loader stays visible until the observer receives the first list.
        requireView().findViewById(R.id.SKVloader).setVisibility(View.VISIBLE);
    }

    public Fragment getNoIncidentsFragment(){
        // A signed-out user gets the login suggestion, and a signed-in user with no incidents gets
        // the prompt to add one.
        return DBGreenDao.getCurrentUser() == null? new LoginSuggestionFragment(): new FragmentAddNewIncidentSuggestion();
    }

    private Observer<List<Incident>> getOnIncidentListChangedObserver() {
        return incidents -> {
            requireView().findViewById(R.id.SKVloader).setVisibility(View.GONE);
            // Null, the signed-out value, and an empty list both take this branch.
            if (incidents == null || incidents.size() == 0) {
                requireView().findViewById(R.id.frame_empty_incidents).setVisibility(View.VISIBLE);
                mHorizontalRecyclerView.setVisibility(View.GONE);

                // replace rather than add, so repeated empty emissions leave only one child
                // fragment in the frame.
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_empty_incidents, getNoIncidentsFragment())
                        .commit();
            } else {
                requireView().findViewById(R.id.frame_empty_incidents).setVisibility(View.GONE);
                mHorizontalRecyclerView.setVisibility(View.VISIBLE);
            }

            // Runs after both branches, so the adapter and the markers follow every value, null
            // included.
            mAdapterHorizontal.updateItems(incidents);
            putAndReplaceIncidentsMarkers();
        };
    }

    private void setHorizontalRecycler() {
        mHorizontalRecyclerView = requireView().findViewById(R.id.rv_horizontal_incidents);
        mHorizontalRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManagerWithSmoothScroller(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mHorizontalRecyclerView.setLayoutManager(linearLayoutManager);

        SnapHelperOneByOne snapHelperOneByOne = new SnapHelperOneByOne(mHorizontalRecyclerView);
        snapHelperOneByOne.attachToRecyclerView(mHorizontalRecyclerView);
        // Each snap onto a card forwards that position to the adapter as a horizontal click with
        // false.
        snapHelperOneByOne.addSnapPositionListener(position -> mAdapterHorizontal.clickHorizonalPosition(position, false));

        // Starts with an empty list that the observer fills. The second callback does nothing.
        mAdapterHorizontal = new IncidentAdapter(getActivity(), new ArrayList<>(),
                IncidentAdapter.MODE.MODE_HORIZONTAL,
                this, (incident, isOnApproveFragment) -> {

        }, DBGreenDao.getCurrentUser());

        mHorizontalRecyclerView.setAdapter(mAdapterHorizontal);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so Location posts sent while the fragment is
        // stopped never reach onLocationEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMapView is set here because onViewCreated runs before onResume.
        mMapView.onResume();
        // The list is reloaded on every return to the fragment, for example after the new-incident
        // workflow closes.
        loadReclamos();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        moveCameraToMunicipioCenter();
        // The list may arrive before the map is ready. Drawing here covers that case.
        putAndReplaceIncidentsMarkers();
    }

    private void moveCameraToMunicipioCenter() {
        // Mueve el foco al centro de la ciudad
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(BuildConfig.MUNICIPIO_LAT, BuildConfig.MUNICIPIO_LONG), 16));
    }

    private void putAndReplaceIncidentsMarkers() {
        // With no map yet there is nothing to draw on, and onMapReady repeats the drawing later.
        if(mGoogleMap == null)
            return;

        // Borra los iconos existentes
        for (Marker marker : this.markers) {
            marker.remove();
        }

        markers = new ArrayList<>();

        // defaultIfNull turns the signed-out null into an empty list, so that state leaves the map
        // without markers.
        if (ObjectUtils.defaultIfNull(mIncidentListLiveData.getValue(), new ArrayList<>()).size() > 0) {

            for (Incident reclamo: mIncidentListLiveData.getValue()) {
                Marker markerServidor =
                        mGoogleMap.addMarker(
                                new MarkerOptions()
                                        .position(new LatLng(reclamo.getLatitud(), reclamo.getLongitud()))
                                        .title(reclamo.getIncidentType().getDescripcion()) );
                // The tag lets onMarkerClick and onHorizontalItemClick map a marker back to its
                // incident.
                markerServidor.setTag(reclamo);
                markers.add(markerServidor);
            }

            // The click listener is set only when at least one marker was added.
            mGoogleMap.setOnMarkerClickListener(this);
        }
    }

    private void showIncidentFilter() {
        // The isVisible guard keeps the same dialog instance from being shown a second time while
        // it is already on screen.
        if(!mIncidentsSourceFilterBottomSheetDialog.isVisible()){
            mIncidentsSourceFilterBottomSheetDialog.show(getChildFragmentManager(), "null");
        }
    }

    private void loadReclamos() {
        // Only signed-in users load anything. Any other state sets null, which shows the login
        // suggestion.
        if (UserUtil.getInstance(App.getSharedPreferences()).isLoggedIn()) { // Usuario autenticado

            // isShown is the filter predicate. Results are observed on the main thread because
            // LiveData.setValue may only be called there.
            mGetUserIncidentsUseCase.getValue()
                .call(DBGreenDao.getCurrentUser().getId(),
                        this::isShown)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.Observer<List<Incident>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mCompositeDisposable.add(d);
                            }

                            @Override
                            public void onNext(List<Incident> list) {
                                mIncidentListLiveData.setValue(list);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.e(e, "Error al obtener los incidentes del ciudadano");
                                // An empty list hides the old cards and markers and shows the
                                // add-incident suggestion, while the snackbar reports the error.
                                mIncidentListLiveData.setValue(Collections.emptyList());
                                SnackbarUtils
                                        .with(requireView())
                                        .setMessage(FragmentReclamos.this.getString(R.string.error_mostrando_incidentes))
                                        .showError();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
        }
        else {
            mIncidentListLiveData.setValue(null);
        }

    }

    /**
     * The town's filter, and for "nearby" the distance to the device.
     */
    private boolean isShown(Incident incident) {
        // Every incident must pass the town module's filter first. The distance check applies only
        // while a nearby position is set.
        if (!MuniModulesImpl.INSTANCE.mainIncidentFilter(incident))
            return false;
        // The volatile field is read once into a local, so a single position is used for the whole
        // check.
        Location nearTo = mNearTo;
        if (nearTo == null)
            return true;
        float[] metres = new float[1];
        Location.distanceBetween(nearTo.getLatitude(), nearTo.getLongitude(), incident.getLatitud(), incident.getLongitud(), metres);
        // For example, an incident 320 m from the device is kept because 320 <= 500, while one 650
        // m away is dropped.
        return metres[0] <= NEARBY_METRES;
    }

    /**
     * The first position after "nearby" was chosen: the list is reloaded around it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(Location location) {
        // Does nothing outside nearby mode, for a null event, or when the fragment is detached.
        if (!mNearby || location == null || getActivity() == null)
            return;
        // The service is stopped at the first position, so a single fix sets the centre of the
        // filter.
        getActivity().stopService(new Intent(getContext(), LocationService.class));
        mNearTo = location;
        // The map may not be ready yet. The list is reloaded around the position either way.
        if (mGoogleMap != null)
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));
        loadReclamos();
    }

    void clickAddIncident() {
        // Each failing check starts a prompt and returns false. The flow then resumes in
        // onRequestPermissionsResult for code 1 or in onActivityResult for code 2.
        if (checkLocationPermission(REQUEST_PERMISSION_LOCATION_FROM_NEW_INCIDENT)) {
            // If location is ON
            if (checkActiveLocation(REQUEST_LOCATION_ACTIVE)) {

                // Start now
                startActivityForResult(getNewIncidentIntent(requireContext()), REQUEST_NEW_INCIDENT);
            }
        }
    }

    private boolean checkLocationPermission(int request_code) {
        // Below API 23 permissions are granted at install time, so the check passes at once. It
        // also returns true when no activity is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check Permissions Now
            if (getActivity() != null && getActivity().
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // Requested through the fragment, so the answer arrives in this fragment's
                // onRequestPermissionsResult under request_code.
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request_code);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onOptionSelected(int selectedOption) {
        // Option values come from the filter dialog, and values other than MINE and NEARBY are ignored.
        switch (selectedOption) {
            case IncidentsSourceFilterBottomSheetDialog.MINE: // Mis reclamos
                // Clearing mNearTo removes the distance check, leaving isShown with only the
                // module filter.
                mNearby = false;
                mNearTo = null;
                mBtnFilters.setText(R.string.reclamos_filter_mine);
                moveCameraToMunicipioCenter();
                loadReclamos();
                break;

            case IncidentsSourceFilterBottomSheetDialog.NEARBY: // Reclamos cercanos
                // If the permission is missing, the dialog's answer comes back here through
                // onRequestPermissionsResult with code 3.
                if (checkLocationPermission(REQUEST_PERMISSION_LOCATION_FROM_NEARBY_INCIDENTS)) {
                    // The list is reloaded around the device once LocationService posts its
                    // position (onLocationEvent). If location is off, the settings prompt is shown.
                    mNearby = true;
                    if(checkActiveLocation(REQUEST_LOCATION_ACTIVE_FROM_NEARBY_INCIDENTS))
                        getCurrentLocation();
                    mBtnFilters.setText(R.string.reclamos_filter_nearby);
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only one permission is requested, so only the first result is checked. An empty array,
        // which a cancelled request gives, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If location is ON
            if (checkActiveLocation(requestCode == REQUEST_PERMISSION_LOCATION_FROM_NEARBY_INCIDENTS
                    ? REQUEST_LOCATION_ACTIVE_FROM_NEARBY_INCIDENTS : REQUEST_LOCATION_ACTIVE)){
                // Any code except the nearby one resumes the new-incident flow. The nearby code
                // re-runs NEARBY, which now passes the permission check.
                if(requestCode != REQUEST_PERMISSION_LOCATION_FROM_NEARBY_INCIDENTS) {

                    startActivityForResult(getNewIncidentIntent(requireContext()), REQUEST_NEW_INCIDENT);
                }
                else
                    onOptionSelected(IncidentsSourceFilterBottomSheetDialog.NEARBY);
            }

        } else {
            // Deny
            Toast.makeText(getActivity(),
                    R.string.mje_permiso_ubicacion_reclamo,
                    Toast.LENGTH_LONG).show();
        }
    }

    private boolean checkActiveLocation(int requestCode) {
        // A false result means the settings dialog was shown, and its answer arrives in
        // onActivityResult under requestCode.
        LocationUtils locationUtils = new LocationUtils(this);
        // Check location service if ACTIVE
        if (locationUtils.isLocationEnabled())
            return true;
        else
            locationUtils.displayLocationSettingsRequest(requestCode);

        return false;
    }

    private void getCurrentLocation() {
        if(getActivity() == null)
            return;

        // LocationService posts a Location on EventBus, which onLocationEvent consumes.
        getActivity().startService(new Intent(getContext(), LocationService.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Location was just switched on from the settings prompt, so the new-incident workflow
        // or the nearby filter continues.
        if (requestCode == REQUEST_LOCATION_ACTIVE && resultCode == Activity.RESULT_OK) {
            startActivityForResult(getNewIncidentIntent(requireContext()), REQUEST_NEW_INCIDENT);
        }
        else if (requestCode == REQUEST_LOCATION_ACTIVE_FROM_NEARBY_INCIDENTS && resultCode == Activity.RESULT_OK) {
            onOptionSelected(IncidentsSourceFilterBottomSheetDialog.NEARBY);
        }
        else if (requestCode == REQUEST_NEW_INCIDENT && resultCode == Activity.RESULT_OK) {
            // If the fragment is no longer attached, the snackbar is skipped. Results other than
            // RESULT_OK are ignored, so a cancelled prompt leaves its flow stopped.
            if(getContext() == null)
                return;
            SnackbarCustom.showOK(requireView(), getContext(), R.string.mje_ok_registro_reclamo);
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            // Waits 100 ms before reading the marker. If the thread is interrupted, the handler
            // returns false without selecting a card.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            return false;
        }
        Incident incident = (Incident) marker.getTag();
        // Returns -1 when the adapter does not hold the tagged incident, and then no card is
        // selected.
        int position = mAdapterHorizontal.getItemPositionByItem(incident);
        if(position != -1){
            mAdapterHorizontal.markItemAsSelected(position);
            mHorizontalRecyclerView.smoothScrollToPosition(position);
        }
        // Returning false keeps the map's default marker handling, which moves the camera and
        // shows the info window.
        return false;
    }

    @Override
    public void onHorizontalItemClick(Incident incident, boolean isSelected) {
        if(mGoogleMap == null)
            return;

        // Show the marker
        for (Marker marker : markers) {
            // Matches the incident by equals on the marker tag. Each matching marker gets the same
            // treatment.
            if(marker.getTag() != null && marker.getTag().equals(incident)){
                marker.showInfoWindow();
                // Mueve el foco a donde está el incidente
                mGoogleMap.animateCamera(CameraUpdateFactory
                                .newLatLngZoom(
                                        new LatLng(incident.getLatitud(), incident.getLongitud()),
                                        16));

                int position = mAdapterHorizontal.getItemPositionByItem(incident);

                // The detail sheet opens only when the tapped card is already the adapter's
                // selected item and the caller passed true.
                if(mAdapterHorizontal.getHorizontalSelectedItem() == position && isSelected) {
                    // Builds a domain User from the stored current user, reading each field
                    // through DBGreenDao.getCurrentUser.
                    IncidentBottomSheetDialog.createInstance(incident,
                            new User(DBGreenDao.getCurrentUser().getId(),
                                    DBGreenDao.getCurrentUser().getNombre(),
                                    DBGreenDao.getCurrentUser().getApellido(),
                                    DBGreenDao.getCurrentUser().getTelefono(),
                                    DBGreenDao.getCurrentUser().getDni(),
                                    DBGreenDao.getCurrentUser().getProfileImageUrl()
                            )).show(getChildFragmentManager(), "incidentBottom");
                }

                // Scrolling and selection happen only for a position the adapter actually holds.
                if (position != -1) {
                    mHorizontalRecyclerView.smoothScrollToPosition(position);
                    mAdapterHorizontal.markItemAsSelected(position);
                }
            }
        }
    }
}
