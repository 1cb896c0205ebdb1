/*
 * onStartCommand registers this service as listener on each enabled provider, onLocationChanged
 * forwards every fix to the default EventBus, and onDestroy unregisters it from all providers
 * together.
 */
package com.example.incidentes.ui.jobs

import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * While started, posts each position of the device (an android.location.Location) on EventBus,
 * starting with the last known one.
 */
class LocationService : Service(), LocationListener {
    private val locationManager by lazy { getSystemService(LOCATION_SERVICE) as LocationManager }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // Only enabled providers are used; updates are asked for at about 5000 ms intervals
            // with no minimum distance, and a provider without a last fix just skips the first
            // post.
            locationManager.getProviders(true).forEach { provider ->
                locationManager.getLastKnownLocation(provider)?.let { onLocationChanged(it) }
                locationManager.requestLocationUpdates(provider, 5000L, 0f, this)
            }
        } catch (e: SecurityException) {
            Timber.e(e)
        }
        // If the process is killed, the system does not restart the service by itself.
        return START_NOT_STICKY
    }

    override fun onLocationChanged(location: Location) = EventBus.getDefault().post(location)

    override fun onDestroy() {
        locationManager.removeUpdates(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
