package com.example.incidentes.ui.util

import com.example.incidentes.domain.model.Geoposition
import com.example.incidentes.domain.model.Neighborhood
import com.example.incidentes.domain.model.Zone
import kotlin.math.cos
import kotlin.math.hypot

/**
 * Whether the point lies inside the barrio's outline.
 */
fun Neighborhood.coordenatesBelongToZone(lat: Double, lon: Double): Boolean = ubicaciones.encloses(lat, lon)

/**
 * Whether the point lies inside the zone's outline or at most [dist] metres from it.
 */
fun Zone.coordenatesCloseToZone(lat: Double, lon: Double, dist: Double): Boolean =
    ubicaciones.encloses(lat, lon) || ubicaciones.indices.any { i ->
        metresToSegment(lat, lon, ubicaciones[i], ubicaciones[(i + 1) % ubicaciones.size]) <= dist
    }

/**
 * Ray casting: a point is inside when a ray from it crosses the outline an odd number of times.
 */
private fun List<Geoposition>.encloses(lat: Double, lon: Double): Boolean {
    var inside = false
    for (i in indices) {
        val a = this[i]
        val b = this[(i + size - 1) % size]
        if ((a.lat > lat) != (b.lat > lat) && lon < (b.long - a.long) * (lat - a.lat) / (b.lat - a.lat) + a.long)
            inside = !inside
    }
    return inside
}

/**
 * Distance from the point to the segment a-b, on a plane that is flat around the point.
 */
private fun metresToSegment(lat: Double, lon: Double, a: Geoposition, b: Geoposition): Double {
    val mLat = 111_320.0
    val mLon = mLat * cos(Math.toRadians(lat))
    val ax = (a.long - lon) * mLon
    val ay = (a.lat - lat) * mLat
    val dx = (b.long - a.long) * mLon
    val dy = (b.lat - a.lat) * mLat
    val len2 = dx * dx + dy * dy
    val t = if (len2 == 0.0) 0.0 else (-(ax * dx + ay * dy) / len2).coerceIn(0.0, 1.0)
    return hypot(ax + t * dx, ay + t * dy)
}
