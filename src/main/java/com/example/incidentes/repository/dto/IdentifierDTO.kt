/*
 * Holds an identifier record with its type, an optional address and a list of latitude/longitude
 * points nested as Geolocalizacion.
 */
package com.example.incidentes.repository.dto

data class IdentifierDTO(
    val idIdentificador: Long,

    val descripcionIdentificadorTipo: String,
    val descripcion: String,
    val direccion: String?,

    val idIdentificadorTipo: Long,
    val geolocalizaciones: MutableList<Geolocalizacion>

) {
    class Geolocalizacion(
        val latitud: Double,
        val longitud: Double
    )
}
