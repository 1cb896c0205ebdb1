// Stand-in for Google Maps' Projection (play-services-maps needs Google Play services on the device): converts
// between places and the map view's pixels, in the Web Mercator projection (the world 256 dp wide at zoom 0).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = 256 * density * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        double[] place = world(location);
        double[] center = world(camera.target);
        return new Point((int) Math.round(width / 2.0 + (place[0] - center[0]) * worldSize),
                (int) Math.round(height / 2.0 + (place[1] - center[1]) * worldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        double[] center = world(camera.target);
        double x = center[0] + (point.x - width / 2.0) / worldSize;
        double y = center[1] + (point.y - height / 2.0) / worldSize;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** The place on a world square of side 1, x east and y south from the top-left corner. */
    private static double[] world(LatLng location) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, location.latitude))));
        return new double[]{(location.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }
}
