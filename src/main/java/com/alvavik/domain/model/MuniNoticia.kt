/*
 * Domain model for a municipal news item, with optional media links, contact data, category and
 * neighbourhoods.
 */
package com.alvavik.domain.model

import java.util.Date

/**
 * Category and neighbourhoods are nested types holding only an id and a description.
 */
data class MuniNoticia(val id: Long,
                       val title: String,
                       val text: String,
                       val date: Date,
                       val categoria: Categoria?,
                       val imgUrl: String?,
                       val instagram: String?,
                       val facebook: String?,
                       val twitter: String?,
                       val telefono: Long?,
                       val location: String?,
                       val link: String?,
                       val barrios: List<Barrio>?  ) {
    data class Categoria(val id: Long, val descripcion: String)

    data class Barrio(val id: Long, val descripcion: String)
}
