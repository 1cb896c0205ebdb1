/*
 * Maps news items between the domain MuniNoticia and the stored Notification entity. Writing keeps
 * only the category id and drops the neighbourhood list. So reading needs the caller to look up
 * and pass the category and neighbourhoods alongside the entity.
 */
package com.alvavik.data.utils.converters

import com.example.andres.municiudadano.model.Neighborhood
import com.example.andres.municiudadano.model.NewsCategorie
import com.example.andres.municiudadano.model.Notification
import com.alvavik.domain.model.MuniNoticia

class NoticiaMuniNoticiaConverterImpl : NoticiaMuniNoticiaConverter {
    /**
     * The three literals in the fourth to sixth positions are fixed values unrelated to
     * MuniNoticia. A missing phone number is stored as -1L rather than null.
     */
    override fun toEntity(muniNoticia: MuniNoticia): Notification = Notification(
            muniNoticia.id,
            muniNoticia.date,
            muniNoticia.text,
            null,
            null,
            false,
            muniNoticia.categoria?.id,
            muniNoticia.title,
            muniNoticia.imgUrl,
            muniNoticia.location,
            muniNoticia.facebook,
            muniNoticia.twitter,
            muniNoticia.instagram,
            muniNoticia.link,
            muniNoticia.telefono ?: -1L
    )


    /**
     * A null category yields a null Categoria. A null neighbourhood list stays null, while an
     * empty one maps to an empty list. The phone value is passed through unchanged.
     */
    override fun fromEntity(notif: Notification, categoria: NewsCategorie?, barrios: List<Neighborhood>?): MuniNoticia {
        return MuniNoticia(
                id = notif.id,
                categoria = if (categoria == null) null else MuniNoticia.Categoria(id = categoria.id,descripcion = categoria.name),
                title = notif.title,
                text = notif.text,
                date = notif.date,
                imgUrl = notif.imgUrl,
                instagram = notif.instagram,
                facebook = notif.facebook,
                twitter = notif.twitter,
                telefono = notif.telefono,
                location = notif.location,
                link = notif.link,
                barrios = barrios?.map { MuniNoticia.Barrio(id = it.id, descripcion = it.descripcion) }
        )
    }
}
