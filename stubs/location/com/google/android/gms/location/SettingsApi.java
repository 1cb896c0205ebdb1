// Stand-in for play-services-location's SettingsApi (it needs Google Play services on the device): checks the
// device's location settings with Android's LocationManager. High accuracy needs GPS on; other requests need GPS
// or network location on. When they are off, the resolution opens the system's location settings.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class SettingsApi {
    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        if (!client.hasApi(LocationServices.API)) {
            throw new IllegalArgumentException("The GoogleApiClient was not built with LocationServices.API");
        }
        Context context = client.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> needed = request.needsHighAccuracy() ? List.of(LocationManager.GPS_PROVIDER)
                : List.of(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
        List<String> enabled = manager.getProviders(true);
        Status status;
        if (needed.stream().anyMatch(enabled::contains)) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS);
        } else if (needed.stream().anyMatch(manager.getAllProviders()::contains)) {
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off",
                    PendingIntent.getActivity(context, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE));
        } else {
            status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "This device has no such location provider");
        }
        return new PendingResult<>(new LocationSettingsResult(status));
    }
}
