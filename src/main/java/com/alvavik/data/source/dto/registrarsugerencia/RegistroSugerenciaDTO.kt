/*
 * Holds a suggestion being registered; every field is nullable and defaults to null.
 */
package com.alvavik.data.source.dto.registrarsugerencia

class RegistroSugerenciaDTO(
    var idUsuarioAsociado: String? = null,
    var idCiudadano: Long? = null,
    var descripcion: String? = null
)
