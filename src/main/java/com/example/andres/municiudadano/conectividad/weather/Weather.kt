/*
 * Weather reading of degrees, condition text and icon, as built by
 * NetworkFirebaseWeatherDTO.mapToWeather.
 */
package com.example.andres.municiudadano.conectividad.weather

data class Weather(
    val degrees: Double,
    val weatherCondition: String,
    val weatherConditionIcon: String
)
