/*
 * Converts between the domain MuniNoticia and the stored Notification; going back, the category
 * and neighborhoods are passed in separately and either may be null.
 */
package com.alvavik.data.utils.converters

import com.alvavik.domain.model.MuniNoticia
import com.example.andres.municiudadano.model.Neighborhood
import com.example.andres.municiudadano.model.NewsCategorie
import com.example.andres.municiudadano.model.Notification

interface NoticiaMuniNoticiaConverter {
    fun toEntity(muniNoticia: MuniNoticia): Notification
    fun fromEntity(notif: Notification, categoria: NewsCategorie?, barrios: List<Neighborhood>?): MuniNoticia
}
