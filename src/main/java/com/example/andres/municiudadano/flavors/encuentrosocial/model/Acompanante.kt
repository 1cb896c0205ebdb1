/*
 * Record of an id, a full name and a dni kept as text.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.model

data class Acompanante(
    val id: Long,
    val nombreCompleto: String,
    val dni: String
)
