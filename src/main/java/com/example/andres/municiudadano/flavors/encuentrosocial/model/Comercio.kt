/*
 * Pairs idCiudadano with an Identificador. Serializing it also needs Identificador to be
 * serializable at runtime.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.model

import com.example.incidentes.domain.model.Identificador
import java.io.Serializable

data class Comercio(
    val idCiudadano: Long,
    val identificador: Identificador
): Serializable
