/*
 * Stores neighborhoods and their boundary points in two DAO tables linked by neighborhood id.
 * Reading loads every neighborhood and emits it with its `areas` turned into `Geoposition` models.
 * Saving runs in one transaction: neighborhood rows are inserted or replaced by id, then each
 * neighborhood's stored points are deleted and its new points inserted, so repeated saves replace
 * points instead of adding to them.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.Geoposition
import com.example.incidentes.domain.model.Neighborhood
import com.example.incidentes.repository.entitiy.GeopositionEntity
import com.example.incidentes.repository.entitiy.GeopositionEntityDao
import com.example.incidentes.repository.entitiy.NeighborhoodEntity
import com.example.incidentes.repository.entitiy.NeighborhoodEntityDao

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

class NeighborhoodLocalDataSourceImpl(
    private val neighborhoodEntityDao: NeighborhoodEntityDao,
    private val geopositionEntityDao: GeopositionEntityDao
) : NeighborhoodLocalDataSource {

    /**
     * A null from `loadAll` completes empty; an empty list emits nothing.
     */
    override fun getNeighborhoods() =

        Maybe.fromCallable { neighborhoodEntityDao.loadAll() }
            .flatMapObservable {
                Observable.fromIterable(it)
            }.map { neighborhoodEntity ->
                Neighborhood(
                    id = neighborhoodEntity.id,
                    descripcion = neighborhoodEntity.descripcion,
                    ubicaciones = geopositionEntityToGeopositionModel(neighborhoodEntity.areas)
                )
            }

    override fun saveNeighborhoods(list: List<Neighborhood>) =

        Completable.fromCallable {
            // One save at a time: two lookups that both find nothing stored save together, and
            // their deletes and inserts would interleave into doubled points.
            geopositionEntityDao.session.runInTx {

            val neighborhoodEntityList = list.map {
                // Only id and description go in this row; points are written separately below.
                NeighborhoodEntity(it.id, it.descripcion)
            }

            // Replacing by id makes saving a neighborhood twice update its row.
            neighborhoodEntityDao.insertOrReplaceInTx(neighborhoodEntityList)

            // Each point gets a null id and a null fourth field, and is linked by `barrio.id`.
            list.forEach { barrio ->

                val geopositionList = barrio.ubicaciones.map { geopos ->
                    GeopositionEntity(null, geopos.lat, geopos.long, null, barrio.id)
                }

                // Remove the geopositions already stored for this neighborhood before inserting the new ones
                geopositionEntityDao
                    .queryBuilder()
                    .where(GeopositionEntityDao.Properties.BarrioId.eq(barrio.id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()

                // Runs after the delete, so only this call's points remain for the neighborhood.
                geopositionEntityDao.insertInTx(geopositionList)
            }
            }
        }

    private fun geopositionEntityToGeopositionModel(list: List<GeopositionEntity>): List<Geoposition> {

        return list.map { geopositionEntity ->
            Geoposition(lat = geopositionEntity.latitud, long = geopositionEntity.longitud)
        }
    }
}
