// Stand-in for Google Maps' CameraUpdate (play-services-maps needs Google Play services on the device): where a
// camera move goes, keeping the zoom when it names none.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition(target, zoom != null ? zoom : camera.zoom);
    }
}
