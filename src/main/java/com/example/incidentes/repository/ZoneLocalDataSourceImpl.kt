/*
 * Stores zones and their boundary points in two local tables and reads them back as domain zones.
 * Reading maps each zone row to a Zone whose points come from the row's areas relation. Saving
 * runs in one session transaction: zone rows are inserted or replaced, then each zone's old points
 * are deleted by zone id and its new points inserted.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.Geoposition
import com.example.incidentes.domain.model.Zone
import com.example.incidentes.repository.entitiy.GeopositionEntity
import com.example.incidentes.repository.entitiy.GeopositionEntityDao
import com.example.incidentes.repository.entitiy.ZoneEntity
import com.example.incidentes.repository.entitiy.ZoneEntityDao
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

class ZoneLocalDataSourceImpl(
    private val zoneEntityDao: ZoneEntityDao,
    private val geopositionEntityDao: GeopositionEntityDao
): ZoneLocalDataSource {

    override fun getAllZones(): Observable<Zone> = Maybe.fromCallable {
        zoneEntityDao.loadAll()
    }
        .flatMapObservable { Observable.fromIterable(it) }
        .map {
            Zone(
                it.id,
                it.descripcion,
                geopositionEntityToGeopositionModel(it.areas)
            )
        }

    override fun saveZones(list: List<Zone>): Completable = Completable.fromCallable {
        // One save at a time: two lookups that both find nothing stored save together, and their
        // deletes and inserts would interleave into doubled points.
        geopositionEntityDao.session.runInTx {

        val zoneEntityList = list.map {
            ZoneEntity(
                it.id,
                it.descripcion
            )
        }

        zoneEntityDao.insertOrReplaceInTx(zoneEntityList)

        // Replacing each zone's points rather than only inserting keeps a resave from adding a
        // second copy of every point; a zone passed with no ubicaciones ends up with no points.
        list.forEach { zone ->
            val pointsList = zone.ubicaciones.map { point ->
                GeopositionEntity(null, point.lat, point.long, zone.id, null)
            }
            // Borra las geopositions que ya existen asociadas a esa zona
            geopositionEntityDao.queryBuilder().where(GeopositionEntityDao.Properties.ZoneId.eq(zone.id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()

            // The null first argument leaves each point's key unset for the DAO to assign.
            geopositionEntityDao.insertInTx(pointsList)

        }
        }

    }

    private fun geopositionEntityToGeopositionModel(list: List<GeopositionEntity>) = list.map {
        Geoposition(it.latitud, it.longitud)
    }

}
