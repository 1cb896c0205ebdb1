/*
 * Flat record of an incident id, two non-null entry dates, a description, and the ciudadano id,
 * names and dni.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.model

import java.util.Date

data class DeclaracionJurada(
    val entradaAlComercioIncidentId: Long,
    val fechaDeEntradaAlaCiudad: Date,
    val fechaDeEntradaAlComercio: Date,
    val descripcion: String,
    val ciudadanoId: Long,
    val nombreCiudadano: String,
    val apellidoCiudadano: String,
    val dniCiudadano: String
)
