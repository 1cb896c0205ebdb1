package com.example.incidentes.domain.model

import java.io.Serializable

/**
 * Un punto de los límites de una zona o un barrio.
 */
data class Geoposition(val lat: Double, val long: Double) : Serializable
