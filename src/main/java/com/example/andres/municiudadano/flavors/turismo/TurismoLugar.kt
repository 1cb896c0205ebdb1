/*
 * Holds one tourism place's display and contact data. Only titulo, descripction, categoria and
 * direccion are required, and nullable lat and long allow a place with no coordinates.
 */
package com.example.andres.municiudadano.flavors.turismo

import com.example.andres.municiudadano.flavors.turismo.model.Categoria

import java.io.Serializable

data class TurismoLugar(
    val foto: String?, val titulo: String, val descripction: String,
    val categoria : Categoria,
    val lat: Double?, val long: Double?,
    val facebook: String?, val email: String?,
    val telefono: String?,
    val direccion: String,
    val web: String?
) : Serializable
