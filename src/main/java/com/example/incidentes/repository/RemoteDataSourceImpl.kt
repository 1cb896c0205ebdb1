/*
 * Talks to the message API for incident messages. Fetched DTOs are converted into domain objects
 * through the converter. New messages are sent as multipart form parts built from the message and
 * the injected Municipio. Each text field becomes its own form-data request body through the
 * private String extension, and the optional image is attached as a file part. A returned server
 * id of zero or less is turned into an error.
 */
package com.example.incidentes.repository

import com.example.core.errors.UiException
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.MensajexIncidente
import com.example.incidentes.domain.model.Municipio

import io.reactivex.Observable
import io.reactivex.Single

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RemoteDataSourceImpl(
    private val municipio: Municipio,
    private val converter: MensajeXIncidenteEntityConverter,
    private val apiInterface: MessageApiInterface
) : RemoteDataSource {

    /**
     * Fixed string values sent as the message type and entity type fields of every created
     * message.
     */
    companion object {
        private const val NEGATIVO = "2"
        private const val POSITIVO = "1"
    }

    private val mediaType: MediaType? = "multipart/form-data".toMediaTypeOrNull()


    override fun getMensajeByMensajeServerId(mjeServerId: Long): Single<MensajexIncidente> =
        apiInterface.getMessageByServerId(mjeServerId)
            .map(converter::fromDTO)

    override fun getMensajeByIncident(incident: Incident): Observable<MensajexIncidente> {
        // serverId must be set, because a null id throws here before any request is made.
        return apiInterface.getMessagesByIncidentId(incident.serverId!!)
            .flatMapObservable { Observable.fromIterable(it) }
            .map(converter::fromDTO)
    }

    override fun saveMensaje(mensajexIncidente: MensajexIncidente): Single<Long> {
        // A new formatter is created on each call. Locale.US keeps the digits and the field layout
        // the same whatever the device locale is.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val formattedDate = format.format(mensajexIncidente.date)
        // When the message has no image path, the image part is null.
        val multipartImage = mensajexIncidente.imagen?.run { getMultipartImage(this) }
        return apiInterface.createMessage(
            date = formattedDate.createRequestBody(),
            messageTypeID = NEGATIVO.createRequestBody(),
            userID = municipio.idUsuarioAsociado.toString().createRequestBody(),
            municipalityID = municipio.idMunicipio.toString().createRequestBody(),
            provinceID = municipio.idProvincia.toString().createRequestBody(),
            entityTypeID = POSITIVO.createRequestBody(),
            entityID = mensajexIncidente.incidentId.toString().createRequestBody(),
            text = mensajexIncidente.contenido.createRequestBody(),
            image = multipartImage
        ).flatMap {
            // A non-positive id counts as a failed save and becomes a UiException, while any
            // positive id is passed through.
            if (it <= 0) Single.error<Long>(UiException("No se pudo guardar en servidor"))
            else Single.just(it)
        }
    }

    private fun getMultipartImage(urlImage: String): MultipartBody.Part {
        val file = File(urlImage)
        val body = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        return MultipartBody.Part.createFormData("uploadedfile", "imagen.jpg", body)
    }

    private fun String.createRequestBody(): RequestBody {
        return RequestBody.create(mediaType, this)
    }
}
