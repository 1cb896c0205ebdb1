// Stand-in for android-maps-utils' DefaultClusterRenderer (its clustering needs the real Google Maps, which needs
// Google Play services on the device): puts each group from the ClusterManager on the map, a lone item as a
// marker with its title (after onBeforeClusterItemRendered, where a subclass sets its look), a larger group as a
// blue disc with the number of its items.
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final IconGenerator clusterIcons;
    private final TextView clusterLabel;
    private final Map<Marker, List<T>> groups = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(0xFF1976D2);
        clusterLabel = new TextView(context);
        clusterLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        clusterLabel.setBackground(disc);
        clusterLabel.setTextColor(Color.WHITE);
        clusterLabel.setGravity(Gravity.CENTER);
        clusterLabel.setMinWidth(size);
        clusterLabel.setMinHeight(size);
        clusterIcons = new IconGenerator(context);
        clusterIcons.setContentView(clusterLabel);
    }

    /** Called before a lone item's marker is added, with options holding its position and title. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Replaces the markers on the map with the new groups'. */
    public void onClustersChanged(List<List<T>> clusters) {
        onRemove();
        for (List<T> group : clusters) {
            MarkerOptions options;
            if (group.size() == 1) {
                options = new MarkerOptions().position(group.get(0).getPosition()).title(group.get(0).getTitle());
                onBeforeClusterItemRendered(group.get(0), options);
            } else {
                double latitude = 0, longitude = 0;
                for (T item : group) {
                    latitude += item.getPosition().latitude / group.size();
                    longitude += item.getPosition().longitude / group.size();
                }
                clusterLabel.setText(String.valueOf(group.size()));
                options = new MarkerOptions().position(new LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromBitmap(clusterIcons.makeIcon()));
            }
            groups.put(map.addMarker(options), group);
        }
    }

    /** The items that a marker of this renderer stands for, or null for another marker. */
    public List<T> getCluster(Marker marker) {
        return groups.get(marker);
    }

    /** Takes this renderer's markers off the map. */
    public void onRemove() {
        for (Marker marker : groups.keySet()) marker.remove();
        groups.clear();
    }
}
