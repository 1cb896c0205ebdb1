// Stand-in for Google Maps' Polygon (play-services-maps needs Google Play services on the device): a filled,
// outlined area on the stand-in's map view.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final PolygonOptions options;
    private final List<Polygon> layer;
    private final View mapView;

    /** Made by GoogleMap.addPolygon: the map's polygon list and its view. */
    public Polygon(PolygonOptions options, List<Polygon> layer, View mapView) {
        this.options = options;
        this.layer = layer;
        this.mapView = mapView;
        layer.add(this);
        mapView.invalidate();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public void remove() {
        layer.remove(this);
        mapView.invalidate();
    }
}
