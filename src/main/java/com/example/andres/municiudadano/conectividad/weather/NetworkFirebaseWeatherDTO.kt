/*
 * Weather reading with a no-argument constructor defaulting to zero and empty strings;
 * mapToWeather keeps degrees, condition and icon, dropping lastUpdated.
 */
package com.example.andres.municiudadano.conectividad.weather

import java.util.Date

data class NetworkFirebaseWeatherDTO(
    val degrees: Double,
    val condition: String,
    val conditionIcon: String,
    val lastUpdated: Date?
){
    constructor():this(0.0, "", "", null)

    fun mapToWeather(): Weather = Weather(degrees, condition, conditionIcon)
}
