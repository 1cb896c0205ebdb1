/*
 * Location helpers tied to an Activity, and optionally a Fragment. They check whether the device's
 * location settings meet a high-accuracy request and, if the user can fix them, launch the system
 * prompt to do so. The prompt's result goes to the fragment when one was given, otherwise to the
 * activity, tagged with the caller's request code. Static helpers compute a polygon's centroid
 * from its vertices and render a string as a bitmap marker icon for a map.
 */
package com.example.andres.municiudadano.utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.example.andres.municiudadano.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import javax.annotation.Nullable;

public class LocationUtils {
    private final static String TAG = "LocationUtils";
    private Activity activity;
    /**
     * Non-null only when built from a fragment; it decides where the settings prompt's result is
     * delivered.
     */
    private @Nullable Fragment fragment;

    public LocationUtils(Fragment fragment) {
        this.fragment = fragment;
        // The activity is captured once at construction and used for the Play services client and
        // the system services.
        this.activity = fragment.getActivity();
    }

    public LocationUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a throwaway Play services client and describes a high-accuracy request with a 10000
     * ms interval and a 5000 ms fastest interval. It then asks the Settings API whether current
     * settings satisfy it. The answer arrives asynchronously in the callback below.
     */
    public void displayLocationSettingsRequest(final int requestCode) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // setAlwaysShow(true) asks Play services to show the settings dialog even if the user has
        // declined it before.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                // The client was connected for this one check only.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                // Only a required resolution leads to any action. Success and the unfixable case
                // only log, and any other code is ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to " +
                                "upgrade location settings ");
                        try {
                            // When a fragment is present, the fragment launches the resolution, so
                            // the request code comes back to its onActivityResult rather than the
                            // activity's.
                            if (fragment != null) {
                                fragment.startIntentSenderForResult(status.getResolution().getIntentSender(), requestCode, null, 0, 0, 0, null
                                );
                            } else {
                                activity.startIntentSenderForResult(status.getResolution().getIntentSender(), requestCode, null, 0, 0, 0, null
                                );
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. " +
                                "Dialog not created.");
                        break;
                }
            }
        });

    }

    /**
     * Returns true if either the GPS provider or the network provider is enabled, and false when
     * no LocationManager is available.
     */
    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        if (locationManager != null) {
            gps_enabled = locationManager.isProviderEnabled((LocationManager.GPS_PROVIDER));
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return gps_enabled || network_enabled;
    }

    /**
     * Polygon centroid from the shoelace sums, treating latitude as x and longitude as y on a flat
     * plane. j trails i and starts at the last vertex, so the closing edge from last back to first
     * is included. area uses the same cross-product orientation, so the sign cancels and either
     * vertex order works. For the square (0,0),(2,0),(2,2),(0,2), cx = cy = -24 and 6·area = -24,
     * which gives (1,1). An empty list or zero area divides by zero and yields NaN or infinity.
     */
    public static LatLng centroide(List<LatLng> puntos) {
        double cx = 0, cy = 0;
        int n = puntos.size();

        LatLng a, b;

        double areaSignos = 0;

        for (int i = 0, j = n - 1; i < n; i++) {
            a = puntos.get(i);
            b = puntos.get(j);

            double comChung = (a.latitude * b.longitude) - (b.latitude * a.longitude);
            cx += (a.latitude + b.latitude) * comChung;
            cy += (a.longitude + b.longitude) * comChung;

            j = i;
        }

        areaSignos = 6 * area(puntos);
        return new LatLng(cx / areaSignos, cy / areaSignos);
    }

    /**
     * Signed area by the shoelace formula, half the sum of the edge cross products. Its sign
     * depends on the winding order; for the square above it is -4.
     */
    private static double area(List<LatLng> puntos) {
        int n = puntos.size();
        LatLng a, b;
        double areaSignos = 0;

        for (int i = 0, j = n - 1; i < n; i++) {
            a = puntos.get(i);
            b = puntos.get(j);

            double comChung = a.latitude * b.longitude - b.latitude * a.longitude;
            areaSignos += comChung;

            j = i;
        }

        return areaSignos / 2;
    }

    /**
     * Renders the text at size 55 in the Quicksand Medium font into a bitmap as wide as the
     * measured text and 10 px taller than the text size, so 65 px high.
     */
    public static BitmapDescriptor createPureTextIcon(Context context, String text) {

        Paint textPaint = new Paint();
        textPaint.setTextSize(55);
        Typeface quicksandMedium = ResourcesCompat.getFont(context, R.font.quicksand_medium);
        textPaint.setTypeface(quicksandMedium);
        float textWidth = textPaint.measureText(text);
        float textHeight = textPaint.getTextSize();
        int width = (int) (textWidth);
        int height = (int) (textHeight + 10);

        // Bitmap.createBitmap rejects a zero width, so the text must measure wider than zero.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // Moving the origin to the bottom edge puts the text baseline, drawn at y = 0, on the
        // bitmap's bottom row.
        canvas.translate(0, height);
        canvas.drawText(text, 0, 0, textPaint);
        return BitmapDescriptorFactory.fromBitmap(image);
    }
}
