// Stand-in for Google Maps' GoogleMap (play-services-maps needs Google Play services on the device, which
// Robolectric lacks): keeps the camera, markers, polygons and listeners of a stand-in MapView, which draws them.
// Camera moves happen at once (animateCamera too): onCameraMoveStarted, then onCameraIdle on the main thread.
// A real map starts showing the whole world; this one starts at zoom 15, a town.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        /** true: the click is handled; false: the map also centres on the marker and shows its info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    final List<Marker> markers = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 15);
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraIdleListener onCameraIdleListener;
    private boolean buildingsEnabled = true;
    private boolean indoorEnabled = true;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private final Runnable cameraIdle = () -> {
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public void moveCamera(CameraUpdate update) {
        cameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        setCamera(update.applyTo(camera));
        cameraMoveEnded();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers, view);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options, polygons, view);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** The plain map view has no 3D buildings, indoor plans or traffic: these settings are only kept. */
    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** Shows the device's location (from LocationManager) as a blue dot; needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        view.updateMyLocation();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** true when the style is a JSON array of style rules; the plain map view draws its own colours. */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            return style == null || new JsonParser().parse(style.getJson()).isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }

    // Touch, from MapView.

    void tap(Marker marker) {
        if (marker == null) {
            for (Marker each : markers) if (each.isInfoWindowShown()) each.hideInfoWindow();
        } else if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /** Moves the camera so that the place under `from` on the screen `start` showed is under `to`. */
    void pan(CameraPosition start, Point from, Point to) {
        Projection projection = new Projection(start, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
        setCamera(new CameraPosition(projection.fromScreenLocation(
                new Point(view.getWidth() / 2 + from.x - to.x, view.getHeight() / 2 + from.y - to.y)), start.zoom));
    }

    void cameraMoveStarted(int reason) {
        if (onCameraMoveStartedListener != null) onCameraMoveStartedListener.onCameraMoveStarted(reason);
    }

    void cameraMoveEnded() {
        mainThread.removeCallbacks(cameraIdle);
        mainThread.post(cameraIdle);
    }

    void dragStart(Marker marker) {
        if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDragStart(marker);
    }

    void dragTo(Marker marker, LatLng position) {
        marker.setPosition(position);
        if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDrag(marker);
    }

    void dragEnd(Marker marker) {
        if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDragEnd(marker);
    }

    private void setCamera(CameraPosition camera) {
        this.camera = camera;
        view.invalidate();
    }
}
