package com.example.core

import java.io.Serializable

/**
 * A map position, free of the maps library so the domain can keep it.
 */
data class LatLng(val latitude: Double, val longitude: Double) : Serializable {
    fun toMapsLatLng(): com.google.android.gms.maps.model.LatLng =
        com.google.android.gms.maps.model.LatLng(latitude, longitude)
}

fun com.google.android.gms.maps.model.LatLng.toCoreLatLng(): LatLng = LatLng(latitude, longitude)
