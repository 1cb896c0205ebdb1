// Stand-in for android-maps-utils' ClusterManager (its clustering needs the real Google Maps, which needs Google
// Play services on the device): groups the items that lie within 100 dp of a group's first item at the camera's
// zoom and hands the groups to its renderer, which puts them on the map. It takes the map's marker clicks: an
// item's marker goes to the item click listener, a group's zooms in on it. It is meant as the map's camera-idle
// listener, to regroup when the zoom has changed.
package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        /** true: the click is handled; false: the map's own handling follows. */
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private final float groupRadius;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.groupRadius = 100 * context.getResources().getDisplayMetrics().density;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
        map.setOnMarkerClickListener(this);
    }

    public DefaultClusterRenderer<T> getRenderer() {
        return renderer;
    }

    /** The old renderer's markers go; the items are drawn again by the new one. */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.onRemove();
        this.renderer = renderer;
        cluster();
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
    }

    /** The map keeps showing the old items until the next cluster(). */
    public void clearItems() {
        items.clear();
    }

    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        Projection projection = map.getProjection();
        List<Point> firsts = new ArrayList<>();
        List<List<T>> groups = new ArrayList<>();
        for (T item : items) {
            Point p = projection.toScreenLocation(item.getPosition());
            int i = 0;
            while (i < firsts.size() && Math.hypot(p.x - firsts.get(i).x, p.y - firsts.get(i).y) > groupRadius) i++;
            if (i == groups.size()) {
                firsts.add(p);
                groups.add(new ArrayList<>());
            }
            groups.get(i).add(item);
        }
        renderer.onClustersChanged(groups);
    }

    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        List<T> group = renderer.getCluster(marker);
        if (group == null) return false;
        if (group.size() == 1) {
            return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(group.get(0));
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), map.getCameraPosition().zoom + 2));
        return true;
    }
}
