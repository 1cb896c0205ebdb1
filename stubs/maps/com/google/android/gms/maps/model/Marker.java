// Stand-in for Google Maps' Marker (play-services-maps needs Google Play services on the device): a marker on the
// stand-in's map view; each change redraws the map.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {
    private final List<Marker> layer;
    private final View mapView;
    private LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private boolean draggable;
    private boolean infoWindowShown;
    private Object tag;

    /** Made by GoogleMap.addMarker: the map's marker list and its view. */
    public Marker(MarkerOptions options, List<Marker> layer, View mapView) {
        this.layer = layer;
        this.mapView = mapView;
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
        draggable = options.isDraggable();
        layer.add(this);
        mapView.invalidate();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.invalidate();
    }

    public String getTitle() {
        return title;
    }

    /** null: the default pin. */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        mapView.invalidate();
    }

    /** For the stand-in's map view, which draws it. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Shows this marker's title as the map's one info window. */
    public void showInfoWindow() {
        for (Marker marker : layer) marker.infoWindowShown = marker == this;
        mapView.invalidate();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        mapView.invalidate();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        layer.remove(this);
        mapView.invalidate();
    }
}
