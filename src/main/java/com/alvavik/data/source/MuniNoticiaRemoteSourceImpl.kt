/*
 * Loads one news item by id over the API and maps its transfer object into the domain MuniNoticia.
 * Along the way it reads fechaAlta as epoch milliseconds, builds an attachment URL, parses the
 * phone to a number, and maps the category and neighbourhoods. Any error from the load or the
 * mapping reaches the subscriber as a ServerException naming the id.
 */
package com.alvavik.data.source

import com.example.core.errors.ServerException
import com.alvavik.domain.model.MuniNoticia

import io.reactivex.Single

import java.util.Date

class MuniNoticiaRemoteSourceImpl(
    private val muniNoticiaApiInterface: MuniNoticiaApiInterface
) : MuniNoticiaRemoteSource {
    override fun getNoticiaById(id: Long): Single<MuniNoticia> {
        return muniNoticiaApiInterface.loadNotification(id)
            .map { notificationDTO ->
                MuniNoticia(
                    notificationDTO.id,
                    notificationDTO.titulo,
                    notificationDTO.contenido,
                    Date(notificationDTO.fechaAlta),
                    notificationDTO.categoria.let { MuniNoticia.Categoria(it.id, it.descripcion) },
                    notificationDTO.adjuntoArchivo?.let { adjunto ->
                        "${adjunto.url}/noticias/${notificationDTO.id}/${adjunto.nombreAdjunto}"
                    },
                    notificationDTO.instagram,
                    notificationDTO.facebook,
                    null,
                    notificationDTO.telefono.toLongOrNull(),
                    notificationDTO.direccion,
                    notificationDTO.link,
                    notificationDTO.barrios?.map { barrio -> MuniNoticia.Barrio(barrio.id, barrio.descripcion) }
                )
            }
            .onErrorReturn {
                // Throwing inside onErrorReturn turns the original failure into an error carrying
                // the id, with the cause kept.
                throw ServerException("Server error de noticia remote source con id $id", it)
            }
    }
}
