/*
 * Keeps incidents in a local table and sends them to a server as multipart forms, tracking each
 * row's state as a push moves it from ENVIANDO to RECIBIDO or NO_ENVIADO. A push inserts the row
 * first, marks it, calls the API and then writes back the server id, so a failed send leaves a row
 * without serverId that getUnsentIncidents can find later. State changes and finished pushes call
 * onNext on a BehaviorSubject trigger, and the list and lookup streams re-read the table on each
 * call. Reads turn entities into Incident models by zipping the service area and incident type
 * from their repositories.
 */
package com.example.incidentes.repository

import com.example.core.errors.NoConnectivityException
import com.example.core.errors.ServerException
import com.example.core.errors.UiException
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.repository.entitiy.IncidentEntity
import com.example.incidentes.repository.entitiy.IncidentEntityDao
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class IncidentRepositoryImpl(
        private val municipio: Municipio,
        private val incidentEntityDao: IncidentEntityDao,
        private val serviceAreaRepository: ServiceAreaRepository,
        private val incidentTypeRepository: IncidentTypeRepository,
        private val apiInterface: IncidentApiInterface
) : IncidentRepository {

    /**
     * Shared media type for every text form part that createRequestBody builds.
     */
    private val mediaType = "multipart/form-data".toMediaTypeOrNull()

    /**
     * Starts with a value, so each new subscriber to getAllIncidents or getIncidentByServerId gets
     * one load at once and one more for each later onNext.
     */
    private val updateIncidentsTrigger = BehaviorSubject.createDefault(Unit)

    /**
     * During one call the trigger fires up to three times: after ENVIANDO, after RECIBIDO or
     * NO_ENVIADO, and in doOnTerminate, which runs on success and on error alike.
     */
    override fun saveLocallyAndThenPush(incidentToSave: Incident): Completable {
        // saveLocally fills localId from insertOrReplace, so the later localId!! reads see the
        // stored row's key.
        return saveLocally(incidentToSave)
                .flatMap { savedIncidentEntity -> fromEntity(savedIncidentEntity) }
                .flatMap { savedIncident -> updateStatus(savedIncident.localId!!, Incident.Estado.ENVIANDO).andThen(Single.just(savedIncident)) }
                .flatMapCompletable { savedIncident: Incident ->
                    saveToServer(savedIncident, municipio.idMunicipio)
                            .onErrorResumeNext {
                                // The row is marked NO_ENVIADO and the original error is passed
                                // on, so the caller still sees the failure. The row keeps a null
                                // serverId.
                                updateStatus(savedIncident.localId!!, Incident.Estado.NO_ENVIADO)
                                        .andThen(Single.error<Long>(it))
                            }
                            .flatMapCompletable { serverId ->
                                updateServerId(savedIncident.localId!!, serverId)
                                        .andThen(updateStatus(savedIncident.localId, Incident.Estado.RECIBIDO))
                            }
                }
                .doOnTerminate { updateIncidentsTrigger.onNext(Unit) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Sends without reading or writing the table and without firing the trigger. The result is a
     * copy of the input with serverId set.
     */
    override fun onlyPush(incidentToPush: Incident, municipioId: Long): Single<Incident> {
        return saveToServer(incidentToPush, municipioId)
                .map { serverId -> incidentToPush.copy(serverId = serverId) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * defer runs the query at each subscription on the io thread, not when this method is called.
     * A null serverId also matches rows that are still ENVIANDO.
     */
    override fun getUnsentIncidents(): Observable<Incident> {
        return Observable.defer {
            Observable.fromIterable(
                    incidentEntityDao.queryBuilder()
                            .where(IncidentEntityDao.Properties.ServerId.isNull)
                            .list())
                    .flatMap { incidentEntity -> fromEntity(incidentEntity).toObservable() }
        }.subscribeOn(Schedulers.io())

    }

    /**
     * Has no scheduler of its own and runs on the subscriber's thread. Because toEntity copies
     * localId, an incident that already has one replaces its row instead of adding a new one.
     */
    private fun saveLocally(incidente: Incident): Single<IncidentEntity> {
        return Single
                .fromCallable {
                    val incidentEntity = toEntity(incidente)
                    incidentEntity.idEstado = incidente.estado.id
                    incidentEntity.localId = incidentEntityDao.insertOrReplace(incidentEntity)
                    incidentEntity
                }
    }

    /**
     * Reads the current row before setting the field, so other columns written since the save are
     * kept. If the row is gone, load returns null, and the RxJava 2 fromCallable turns that into a
     * NullPointerException error.
     */
    private fun updateServerId(localId: Long, serverId: Long): Completable {
        return Completable.fromCallable {
            getIncidentById(localId)
                    .blockingGet()
                    .apply {
                        this.serverId = serverId
                    }
                    .update()
        }
    }

    /**
     * onNext comes after the write, so streams reloaded by the trigger already read the new state.
     */
    private fun updateStatus(localId: Long, status: Incident.Estado): Completable {
        return Completable.fromCallable {
            getIncidentById(localId)
                    .blockingGet()
                    .apply { this.idEstado = status.id }
                    .update()

            updateIncidentsTrigger.onNext(Unit)
        }
    }

    /**
     * Each trigger reloads every row, resolves its state, stores that state and emits the rows as
     * one list. flatMap merges rows as they finish, so list order can differ from loadAll order.
     * The write here does not fire the trigger, so a reload does not start another reload.
     */
    override fun getAllIncidents(): Observable<List<Incident>> {
        val allIncidentsEmitter = Observable
                .defer {
                    // defer makes loadAll run again on each trigger instead of once when the
                    // stream is built.
                    Observable
                            .fromIterable(incidentEntityDao.loadAll())
                            .flatMap { incidentEntity ->
                                Single.defer {
                                    // Rows without a serverId keep their stored state (NO_ENVIADO, or
                                    // ENVIANDO while their push runs) without a network call. Rows
                                    // with one ask the server for their state, and lose connectivity
                                    // falls back to the stored state. Any other error fails the
                                    // whole list, because toList needs every item.
                                    incidentEntity.serverId?.let { serverId ->
                                        getEstadoIncidente(serverId)
                                                .onErrorReturn {
                                                    // Without connectivity the stream keeps going with the stored state
                                                    when (it) {
                                                        is NoConnectivityException -> Incident.Estado.fromId(incidentEntity.idEstado)
                                                        else -> throw  it
                                                    }
                                                }
                                    } ?: Single.just(Incident.Estado.fromId(incidentEntity.idEstado))
                                }.flatMapObservable { estado ->
                                    fromEntity(incidentEntity)
                                            .map { it.copy(estado = estado) }
                                            // Only the state is written, on the row as it is now, so a
                                            // serverId stored meanwhile by a push is kept.
                                            .flatMap { model -> getIncidentById(model.localId!!).map { it.apply { idEstado = model.estado.id }.update(); model } }
                                            .toObservable()
                                }
                            }
                            .subscribeOn(Schedulers.io())
                }
                .toList()
                .toObservable()

        // Each trigger value subscribes to allIncidentsEmitter again and gives one more list.
        // Since flatMap is used, a slow load does not stop a newer one.
        return updateIncidentsTrigger.flatMap { allIncidentsEmitter }
    }

    /**
     * No subscribeOn is applied, so the query runs on the thread that subscribes or fires the
     * trigger. With no matching row, unique returns null, the Single fails, and the whole stream
     * ends with that error.
     */
    override fun getIncidentByServerId(serverId: Long): Observable<Incident> {
        return updateIncidentsTrigger.flatMap {
            Single
                    .fromCallable {
                        incidentEntityDao.queryBuilder()
                                .where(IncidentEntityDao.Properties.ServerId.eq(serverId))
                                .unique()
                    }
                    .flatMap { incidentEntity -> fromEntity(incidentEntity) }
                    .toObservable()
        }
    }

    /**
     * Loads by primary key. The Single fails when no row has this localId, because the callable
     * then returns null.
     */
    private fun getIncidentById(localId: Long): Single<IncidentEntity> {
        return Single
                .fromCallable {
                    incidentEntityDao.load(localId)
                }
    }

    /**
     * A null result is turned into a ServerException rather than a default state. Any other value
     * is read as a state id through Incident.Estado.fromId.
     */
    private fun getEstadoIncidente(serverId: Long): Single<Incident.Estado> {
        return apiInterface.getIncidentState(serverId, municipio.idUsuarioAsociado)
                .flatMap { response -> response.result?.let { Single.just(it.toLong()) } ?: Single.error(ServerException("No devolvio estado para el id $serverId")) }
                .map { estadoId -> Incident.Estado.fromId(estadoId) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Builds one text part per field plus optional image parts, then posts them. The Single gives
     * the new server id.
     */
    private fun saveToServer(incident: Incident, municipioId: Long): Single<Long> {

        // Keep this local: SimpleDateFormat is not safe to share across threads. The date is
        // formatted with ASCII digits, whatever the device locale, so the server can parse it.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

        // When there are no images, null is passed instead of an empty array, so the request
        // carries no image part.
        val imagenes =
                if (incident.getImages().isNotEmpty())
                    incident.getImages().mapIndexed { index: Int, url: String ->
                        getMultipartImage(url, (index + 1).toString())
                    }.toTypedArray()
                else null

        val areaServicio = incident.serviceArea.id.toString().createRequestBody()

        // The server field is the negation of noAgrupar. For example, noAgrupar = false sends
        // "true".
        val agrupar = incident.noAgrupar.not().toString().createRequestBody()

        val barrio = incident.neighborhoodName.createRequestBody()

        val idCiudadanoIncidente = incident.idCiudadanoIncidente.toString().createRequestBody()

        // The parts must stay in the order of createIncident's parameters. zoneId and
        // identificadorId become null parts when absent.
        return apiInterface.createIncident(
                areaServicio,
                incident.incidentType.id.toString().createRequestBody(),
                sdf.format(incident.fechaAlta).createRequestBody(),
                incident.latitud.toString().createRequestBody(),
                incident.longitud.toString().createRequestBody(),
                municipio.nombreUsuarioAsociado.createRequestBody(),
                incident.direccion.createRequestBody(),
                barrio,
                incident.localidad.createRequestBody(),
                incident.provincia.createRequestBody(),
                incident.pais.createRequestBody(),
                municipio.idProvincia.toString().createRequestBody(),
                municipioId.toString().createRequestBody(),
                incident.zoneId?.toString()?.createRequestBody(),
                idCiudadanoIncidente,
                agrupar,
                incident.observaciones.createRequestBody(),
                incident.identificadorId?.toString()?.createRequestBody(),
                imagenes
        ).flatMap {
            // A zero or negative id counts as failure. That UiException is what makes
            // saveLocallyAndThenPush mark the row NO_ENVIADO.
            if (it > 0) Single.just(it.toLong()) else Single.error<Long>(UiException("No se pudo guardar en servidor"))
        }
    }

    /**
     * Builds one file part per image path. For index 0, nroImagen is "1", giving field
     * uploadedfile and file imagen1.jpg. For index 1, it gives uploadedfile2 and imagen2.jpg. The
     * file is read when OkHttp writes the body, not here.
     */
    private fun getMultipartImage(urlImage: String, nroImagen: String): MultipartBody.Part {
        val file = File(urlImage)
        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fieldName = if (nroImagen != "1") "uploadedfile$nroImagen" else "uploadedfile"
        val filename = "imagen$nroImagen.jpg"
        return MultipartBody.Part.createFormData(fieldName, filename, requestBody)
    }

    /**
     * Encodes the text as UTF-8 with the shared multipart media type.
     */
    private fun String.createRequestBody(): RequestBody {
        return RequestBody.create(mediaType, this)
    }

    /**
     * Copies the model field by field, including localId, so saveLocally can replace an existing
     * row. estaEnviado is not stored because fromEntity works it out from serverId.
     */
    fun toEntity(incident: Incident): IncidentEntity {
        return IncidentEntity().apply {
            this.localId = incident.localId
            this.serverId = incident.serverId
            this.serviceAreaId = incident.serviceArea.id
            this.incidentTypeId = incident.incidentType.id
            this.direccion = incident.direccion
            this.idEstado = incident.estado.id
            this.latitud = incident.latitud
            this.longitud = incident.longitud
            this.fechaAlta = incident.fechaAlta
            this.observaciones = incident.observaciones
            this.localidad = incident.localidad
            this.provincia = incident.provincia
            this.pais = incident.pais
            this.zoneId = incident.zoneId
            this.noAgrupar = incident.noAgrupar
            this.idCiudadanoIncidente = incident.idCiudadanoIncidente
            this.neighborhodId = incident.neighborhodId
            this.neighborhoodName = incident.neighborhoodName
            this.imageURL1 = incident.imageURL1
            this.imageURL2 = incident.imageURL2
            this.identificadorId = incident.identificadorId
        }
    }

    /**
     * Emits only when both lookups succeed; an error from either one fails the result. estaEnviado
     * is true exactly when the row has a serverId, and estado is read from the stored idEstado.
     */
    fun fromEntity(incidentEntity: IncidentEntity): Single<Incident> {
        return serviceAreaRepository
                .getServiceAreaById(incidentEntity.serviceAreaId)
                .zipWith(
                        incidentTypeRepository.getTipoIncidenteById(incidentEntity.incidentTypeId),
                        BiFunction { serviceArea, incidentType ->
                            Incident(
                                    localId = incidentEntity.localId,
                                    serverId = incidentEntity.serverId,
                                    serviceArea = serviceArea,
                                    incidentType = incidentType,
                                    direccion = incidentEntity.direccion,
                                    estado = Incident.Estado.fromId(incidentEntity.idEstado),
                                    latitud = incidentEntity.latitud,
                                    longitud = incidentEntity.longitud,
                                    fechaAlta = incidentEntity.fechaAlta,
                                    observaciones = incidentEntity.observaciones,
                                    localidad = incidentEntity.localidad,
                                    provincia = incidentEntity.provincia,
                                    pais = incidentEntity.pais,
                                    zoneId = incidentEntity.zoneId,
                                    noAgrupar = incidentEntity.noAgrupar,
                                    idCiudadanoIncidente = incidentEntity.idCiudadanoIncidente,
                                    neighborhodId = incidentEntity.neighborhodId,
                                    neighborhoodName = incidentEntity.neighborhoodName,
                                    imageURL1 = incidentEntity.imageURL1,
                                    imageURL2 = incidentEntity.imageURL2,
                                    estaEnviado = incidentEntity.serverId != null,
                                    identificadorId = incidentEntity.identificadorId
                            )
                        }
                )
    }

}
