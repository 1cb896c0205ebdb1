/*
 * Category holding only a title, made Serializable so instances can go through Java serialization.
 */
package com.example.andres.municiudadano.flavors.turismo.model

import java.io.Serializable

data class Categoria(val titulo: String): Serializable
