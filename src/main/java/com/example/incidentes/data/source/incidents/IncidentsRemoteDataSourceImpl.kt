/*
 * Connects the incidents API to the app's DataIncident model, both to read a citizen's incidents
 * and to upload a new one as a multipart form. Reading unwraps the server response and fails when
 * the result list is null or empty. Otherwise it emits one DataIncident per DTO, subscribed on the
 * IO scheduler. Saving accepts only incidents with no server id, turns each field into a form
 * part, attaches up to two image files, and returns the created id as a Long. The injected
 * municipio supplies the creator name and the province and municipality ids for every upload.
 */
package com.example.incidentes.data.source.incidents

import com.example.core.SchedulerProvider
import com.example.core.errors.ServerException
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.repository.dto.GetIncidentsByCiudadanoDTO
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class IncidentsRemoteDataSourceImpl(
    private val incidentsApiInterface: IncidentsApiInterface,
    private val schedulerProvider: SchedulerProvider,
    private val municipio: Municipio
) : IncidentsRemoteDataSource {

    /**
     * Mapped incidents get a null localId and noAgrupar set to true, and only the first two
     * entries of imagenes are kept as imageURL1 and imageURL2.
     */
    override fun getAllIncidentesByCiudadanoId(ciudadanoId: Long): Observable<DataIncident> {
        return incidentsApiInterface
            .getIncidentesByCiudadanoId(ciudadanoId)
            .map { serverResponse ->
                serverResponse.result.run {
                    // An empty list counts as a failure just like null, so a citizen with no
                    // incidents ends the stream with a ServerException carrying the server's
                    // message instead of completing empty.
                    if (!isNullOrEmpty()) this else throw ServerException(serverResponse.exceptionMessage)
                }
            }
            .flatMapObservable { result: List<GetIncidentsByCiudadanoDTO> ->
                Observable.fromIterable(result)
            }
            .map { incidentDTO: GetIncidentsByCiudadanoDTO ->
                DataIncident(
                    localId = null,
                    serverId = incidentDTO.idIncidente,
                    incidentType = incidentDTO.idTipoIncidente,
                    serviceArea = incidentDTO.idAreaServicio,
                    estado = Incident.Estado.fromId(incidentDTO.idEstado),
                    latitud = incidentDTO.latitud,
                    longitud = incidentDTO.longitud,
                    fechaAlta = Date(incidentDTO.fechaAlta),
                    zoneId = incidentDTO.idZona,
                    neighborhoodName = incidentDTO.barrio,
                    neighborhodId = incidentDTO.idBarrio,
                    idCiudadanoIncidente = ciudadanoId,
                    direccion = incidentDTO.direccion,
                    observaciones = incidentDTO.observaciones,
                    localidad = incidentDTO.localidad,
                    provincia = incidentDTO.provincia,
                    pais = incidentDTO.pais,
                    noAgrupar = true,
                    imageURL1 = incidentDTO.imagenes.elementAtOrNull(0),
                    imageURL2 = incidentDTO.imagenes.elementAtOrNull(1),
                    identificadorId = incidentDTO.idIdentificador
                )
            }
            .subscribeOn(schedulerProvider.io())

    }

    /**
     * An incident that already has a serverId is refused through an error Single rather than a
     * thrown exception, so callers see it in the same error path as server failures.
     */
    override fun saveIncident(dataIncident: DataIncident): Single<Long> {
        if (dataIncident.serverId != null) {
            return Single.error(ServerException("No puede tener serverId no nulo el incidente $dataIncident"))
        }
        // Locale.US keeps the digits and separators of the formatted date independent of the
        // device locale.
        val fechaAlta = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.US
        ).format(dataIncident.fechaAlta)
        val imagenes = mutableListOf<String>()
        dataIncident.imageURL1?.let(imagenes::add)
        dataIncident.imageURL2?.let(imagenes::add)
        // When there are no images, null is passed instead of an empty array.
        val imagenesMultipart = if (imagenes.isNotEmpty()) {
            // Numbers come from list position, not from which field held the URL, so if only
            // imageURL2 is set it is sent as image "1".
            imagenes.mapIndexed { index, url ->
                getMultipartImage(
                    url,
                    (index + 1).toString()
                )
            }.toTypedArray()
        } else {
            null
        }
        return incidentsApiInterface.createIncident(
            areaServicioID = createRequestBody(dataIncident.serviceArea.toString()),
            tipoReclamoID = createRequestBody(dataIncident.incidentType.toString()),
            fecha = createRequestBody(fechaAlta),
            latitud = createRequestBody(dataIncident.latitud.toString()),
            longitud = createRequestBody(dataIncident.longitud.toString()),
            creadoPor = createRequestBody(municipio.nombreUsuarioAsociado),
            direccion = createRequestBody(dataIncident.direccion),
            barrio = createRequestBody(dataIncident.neighborhoodName),
            localidad = createRequestBody(dataIncident.localidad),
            provincia = createRequestBody(dataIncident.provincia),
            pais = createRequestBody(dataIncident.pais),
            provinciaID = createRequestBody(municipio.idProvincia.toString()),
            municipioID = createRequestBody(municipio.idMunicipio.toString()),
            zonaID = dataIncident.zoneId?.let { createRequestBody(it.toString()) },
            ciudadanoID = createRequestBody(dataIncident.idCiudadanoIncidente.toString()),
            agrupar = createRequestBody((!dataIncident.noAgrupar).toString()),
            observacion = createRequestBody(dataIncident.observaciones),
            id_identificador = dataIncident.identificadorId?.let {
                // The zone and identificador parts are sent only when their values are non-null.
                createRequestBody(
                    it.toString()
                )
            },
            imagenes = imagenesMultipart
        ).flatMap { idCreado ->
            if (idCreado <= 0)
                // A returned id of zero or less is treated as a failed save.
                Single.error<Long>(ServerException("No se pudo guardar incidente $dataIncident en servidor"))
            else
                Single.just(idCreado.toLong())
        }
    }


    /**
     * urlImage is read as a local file path, and the file's contents become the upload body.
     */
    private fun getMultipartImage(urlImage: String, nroImagen: String): MultipartBody.Part {
        val mediaType = "multipart/form-data".toMediaType()
        val file = File(urlImage)
        val requestFile = file.asRequestBody(mediaType)
        // The first image goes as "uploadedfile", the following ones get their number appended
        val name =
            if (nroImagen != "1") "uploadedfile$nroImagen" else "uploadedfile"
        // For numbers "1" and "2" this yields the parts "uploadedfile" with file name
        // "imagen1.jpg" and "uploadedfile2" with file name "imagen2.jpg".
        return MultipartBody.Part.createFormData(name, "imagen$nroImagen.jpg", requestFile)
    }

    /**
     * Every text field is sent as a form part with the multipart/form-data media type.
     */
    private fun createRequestBody(content: String): RequestBody {
        return content.toRequestBody("multipart/form-data".toMediaType())
    }
}
