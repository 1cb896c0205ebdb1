/*
 * Resolves where an incident happened by turning a map position, a typed street or an already
 * selected identifier into coordinates, address parts and a neighborhood. Each value it fills is
 * also written into a SavedStateHandle once setStateHandle has run, and each getter reads the
 * handle first, so values in the handle take precedence. Zone and neighborhood checks run as
 * RxJava Singles on the io scheduler. They log errors and turn them into false or a Left failure
 * rather than failing the stream. getFragmentAsociado picks the screen, and the companion builds
 * steps that are either already resolved or fed from an IdentificadorStep registered through
 * addDependency.
 */
package com.example.incidentes.ui.step

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle

import arrow.core.Either

import com.example.core.LatLng
import com.example.incidentes.domain.model.Address
import com.example.incidentes.domain.model.IncidentStep
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.domain.model.Neighborhood
import com.example.incidentes.domain.model.SavevableStateStep
import com.example.incidentes.repository.NeighborhoodRepository
import com.example.incidentes.repository.ZoneRepository
import com.example.incidentes.repository.reverseGeocoding.GoogleReverseGeocodingService
import com.example.incidentes.repository.reverseGeocoding.NominatimService
import com.example.incidentes.ui.util.coordenatesBelongToZone
import com.example.incidentes.ui.util.coordenatesCloseToZone
import com.example.incidentes.ui.views.LoadLocationFromIdentifierFragment
import com.example.incidentes.ui.views.LocationFragment

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

/**
 * With checkIfLocationIsFromMunicipio set to false, isPositionFromMunicipio accepts every position
 * without querying any repository.
 */
class LocationStep(
    private val layoutId: Int? = null,
    tag: String,
    private val checkIfLocationIsFromMunicipio: Boolean = true
) : IncidentStep(layoutId, tag), KoinComponent, SavevableStateStep {
    private val zoneRepository: ZoneRepository by inject()
    private val neighborhoodRepository: NeighborhoodRepository by inject()
    private val nominatimService: NominatimService by inject()
    private val municipio: Municipio by inject()
    private val googleReverseGeocodingService: GoogleReverseGeocodingService by inject()

    /**
     * Set only by addDependency. loadLocationFromIdentifier fails while this is null or has no
     * selected identificador.
     */
    private var identificadorStepDependency: IdentificadorStep? = null

    /**
     * When true, getFragmentAsociado returns LoadLocationFromIdentifierFragment instead of
     * LocationFragment. getFromIdentificador sets it.
     */
    var obtenerDatosDesdeIdentificador: Boolean = false

    // The values below are stored in the SavedStateHandle and always read back from it
    var longitud: Double? = null
        get() {
            // Until setStateHandle, and for keys the handle lacks, the value set here is kept.
            field = savedState?.get<Double>("LocationStep_longitud") ?: field
            return field
        }
        private set(value) {
            savedState?.set("LocationStep_longitud", value)
            field = value
        }

    var latitud: Double? = null
        get() {
            field = savedState?.get<Double>("LocationStep_latitud") ?: field
            return field
        }
        private set(value) {
            savedState?.set("LocationStep_latitud", value)
            field = value
        }

    var localidad: String = ""
        get() {
            field = savedState?.get<String>("LocationStep_localidad") ?: field
            return field
        }
        private set(value) {
            savedState?.set("LocationStep_localidad", value)
            field = value
        }

    var provincia: String = ""
        get() {
            field = savedState?.get<String>("LocationStep_provincia") ?: field
            return field
        }
        private set(value) {
            savedState?.set("LocationStep_provincia", value)
            field = value
        }

    var pais: String = ""
        get() {
            field = savedState?.get<String>("LocationStep_pais") ?: field
            return field
        }
        private set(value) {
            savedState?.set("LocationStep_pais", value)
            field = value
        }

    /**
     * Unlike the other stored values, this setter is public, so screens can overwrite the address
     * directly.
     */
    var direccion: String? = null
        get() {
            field = savedState?.get<String>("LocationStep_direccion") ?: field
            return field
        }
        set(value) {
            savedState?.set("LocationStep_direccion", value)
            field = value
        }

    var neighborhoodName: String = ""
        get() {
            field = savedState?.get<String>("LocationStep_neighborhoodName") ?: field
            return field
        }
        private set(value) {
            savedState?.set("LocationStep_neighborhoodName", value)
            field = value
        }

    var neighborhood: Neighborhood? = null
        get() {
            // SavedStateHandle.set rejects values a Bundle cannot hold, so a Neighborhood must be
            // storable there for this setter to succeed once a handle is attached.
            field = savedState?.get<Neighborhood>("LocationStep_neighborhood") ?: field
            return field
        }
        private set(value) {
            savedState?.set("LocationStep_neighborhood", value)
            field = value
        }

    var zoneId: Long? = null
        get() {
            // Written as a side effect of isZoneFromMunicipio. The inner checks run in parallel
            // through flatMap, so when several zones are close, which id ends up stored depends on
            // emission order.
            field = savedState?.get<Long>("LocationStep_zoneID") ?: field
            return field
        }
        private set(value) {
            savedState?.set("LocationStep_zoneID", value)
            field = value
        }

    /**
     * Stays null until setStateHandle runs. Until then the setters update only the backing fields.
     */
    private var savedState: SavedStateHandle? = null

    /**
     * Steps of any other type are ignored silently.
     */
    override fun addDependency(ic: IncidentStep) {
        if (ic is IdentificadorStep) {
            identificadorStepDependency = ic
        }
    }

    override fun getFragmentAsociado(): Fragment {
        if (obtenerDatosDesdeIdentificador) {
            return LoadLocationFromIdentifierFragment()
        }
        return LocationFragment()
    }

    /**
     * Emits true at the first zone within 40.0 of the position, in whatever unit
     * coordenatesCloseToZone uses. any stops consuming zones at that point. No zones, or none
     * close, gives false, and an error is logged and also gives false.
     */
    private fun isZoneFromMunicipio(position: LatLng): Single<Boolean> {
        return zoneRepository.getAllZones(false).flatMap {
            Observable.just(it).map { zone ->
                zone.coordenatesCloseToZone(position.latitude, position.longitude, 40.0)
                    .also { close -> if (close) zoneId = zone.id }
            }.subscribeOn(Schedulers.io())
        }.any { it }.doOnError {
            Timber.e(it)
        }.onErrorReturnItem(false)
    }

    /**
     * Same pattern as isZoneFromMunicipio, but the test is whether a neighborhood's area contains
     * the point, and nothing is stored.
     */
    private fun isBarrioFromMunicipio(position: LatLng): Single<Boolean> {
        return neighborhoodRepository.getAllBarrios(false).flatMap {
            Observable.just(it).map {
                it.coordenatesBelongToZone(
                    position.latitude, position.longitude
                )
            }.subscribeOn(Schedulers.io())
        }.any { it }.doOnError {
            Timber.e(it)
        }.onErrorReturnItem(false)
    }

    fun isPositionFromMunicipio(position: LatLng): Single<Boolean> {
        if (checkIfLocationIsFromMunicipio) {
            // Both checks must pass. mergeWith turns the two Singles into a stream of two
            // booleans, and all is true only if both are true. For example, a zone that is close
            // but no containing neighborhood gives false.
            return isZoneFromMunicipio(position).mergeWith(isBarrioFromMunicipio(position)).all { it }.doOnError { Timber.e(it) }.onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
        } else {
            return Single.just(true);
        }
    }


    class NeighborhoodNotFoundFailure

    /**
     * Takes the first neighborhood whose area contains the position, stores it together with its
     * descripcion, and returns Right. No match gives Left, and a repository error is logged and
     * also gives Left, so this Single does not fail from those sources.
     */
    fun getIncidentNeighboorhood(position: LatLng): Single<Either<NeighborhoodNotFoundFailure, Neighborhood>> {
        return neighborhoodRepository.getAllBarrios(false).filter {
            it.coordenatesBelongToZone(position.latitude, position.longitude)
        }.firstElement().doOnSuccess {
            neighborhood = it
            neighborhoodName = it.descripcion
        }.map<Either<NeighborhoodNotFoundFailure, Neighborhood>> {
            Either.Right(it)
        }.switchIfEmpty(Single.just(Either.Left(NeighborhoodNotFoundFailure()))).doOnError { Timber.e(it) }.onErrorReturnItem(Either.Left(NeighborhoodNotFoundFailure()))
    }

    /**
     * The address fields are stored only when Nominatim succeeds. On failure the caller receives
     * an Address built from three empty strings and municipio.pais, and those values are not
     * stored. The coordinates are stored in both cases because the second doOnSuccess comes after
     * onErrorReturnItem.
     */
    fun getLocationData(position: LatLng): Single<Address> {
        return nominatimService.getAddress(position.latitude, position.longitude).doOnSuccess {
            direccion = it.direccion
            localidad = it.localidad
            provincia = it.provincia
            pais = it.pais
        }.onErrorReturnItem(Address("", "", "", municipio.pais)).doOnSuccess {
            latitud = position.latitude
            longitud = position.longitude
        }
    }

    class LocationNotFoundFailure

    fun getLocationFromUserInputStreet(
        street: String, ctx: Context
    ): Single<Either<LocationNotFoundFailure, LatLng>> {
        // Stored before the lookup, so the typed street is kept even when geocoding finds nothing
        // or fails.
        direccion = street
        // Coordinates are stored only on a hit. An empty result and an error both map to Left.
        return googleReverseGeocodingService.getAddress(street, ctx)
            .doOnSuccess {
                Timber.d("Guardé la latlng otenida de google $it")
                latitud = it.latitude
                longitud = it.longitude
            }
            .map<Either<LocationNotFoundFailure, LatLng>> {
                Either.Right(it)
            }.switchIfEmpty(Single.just(Either.Left(LocationNotFoundFailure())))
            .doOnError { Timber.e(it) }.onErrorReturnItem(
                Either.Left(
                    LocationNotFoundFailure()
                )
            )
    }

    /**
     * The step must have received an IdentificadorStep with a selection through addDependency.
     * Otherwise error() throws inside fromCallable and the Completable fails, because this method
     * has no fallback.
     */
    fun loadLocationFromIdentifier(): Completable {
        return Single.fromCallable {
            return@fromCallable identificadorStepDependency?.selectedIdentificador
                ?: error("Identificador no disponible o seleccionado");
        }.flatMapCompletable {
            // Coordinates and address are copied before the neighborhood lookup, so they stay set
            // even when no neighborhood matches.
            this.latitud = it.position.latitude
            this.longitud = it.position.longitude
            this.direccion = it.direccion
            getIncidentNeighboorhood(it.position).doOnSuccess {
                // getIncidentNeighboorhood has already stored the neighborhood in its own
                // doOnSuccess, so this only assigns the same values again. A Left is ignored and
                // the Completable still completes.
                if (it is Either.Right) {
                    neighborhood = it.value
                    neighborhoodName = it.value.descripcion
                }
            }.ignoreElement().subscribeOn(Schedulers.io())
        }
    }

    companion object {
        /**
         * The values are assigned before any state handle exists, so they live only in the backing
         * fields until setStateHandle runs. The step is marked resolved, and the municipio check
         * keeps its default of true.
         */
        fun getResolved(
            tag: String,
            latitud: Double,
            longitud: Double,
            localidad: String,
            provincia: String,
            pais: String,
            direccion: String,
            neighborhood: Neighborhood?,
            neighborhoodName: String,
        ): LocationStep {
            return LocationStep(
                layoutId = null,
                tag = tag,
            ).apply {
                this.longitud = longitud
                this.latitud = latitud
                this.localidad = localidad
                this.provincia = provincia
                this.pais = pais
                this.direccion = direccion
                this.neighborhoodName = neighborhoodName
                this.neighborhood = neighborhood
                resolved = true
            }
        }

        fun getFromIdentificador(tag: String): LocationStep {
            // The step gets its data from the linked IdentificadorStep, so it shows
            // LoadLocationFromIdentifierFragment and is flagged showOnlyOnce.
            return LocationStep(layoutId = null, tag = tag).apply {
                obtenerDatosDesdeIdentificador = true
                showOnlyOnce = true
            }
        }
    }

    /**
     * Values assigned before this call stay readable until the handle holds its own.
     */
    override fun setStateHandle(savedStateHandle: SavedStateHandle) {
        // Nothing already held in the fields is copied into the handle here. A value set earlier
        // reaches the handle only when it is assigned again.
        savedState = savedStateHandle
    }
}
