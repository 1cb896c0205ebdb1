// Stand-in for Google Maps' BitmapDescriptor (play-services-maps needs Google Play services on the device): a
// marker's image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** For the stand-in's map view, which draws it. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
