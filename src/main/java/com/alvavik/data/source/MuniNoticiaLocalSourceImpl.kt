/*
 * Persists municipal news items in greenDAO tables and rebuilds them from those tables. One item
 * is spread across its notification row, the notification-to-neighborhood link table, and the
 * shared category and neighborhood tables. Saving writes the links and category before the row,
 * and reading joins them back through NoticiaMuniNoticiaConverter. Neither Single sets a
 * scheduler, so the work runs wherever it is subscribed.
 */
package com.alvavik.data.source

import com.example.andres.municiudadano.model.NeighborhoodDao
import com.example.andres.municiudadano.model.NewsCategorieDao
import com.example.andres.municiudadano.model.NotificationDao
import com.example.andres.municiudadano.model.NotificationTypeDao
import com.example.andres.municiudadano.model.NotificationsByNeighborhoodDao
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.google.common.base.Optional
import com.alvavik.data.utils.converters.NoticiaMuniNoticiaConverter
import com.alvavik.domain.model.MuniNoticia

import io.reactivex.Single

class MuniNoticiaLocalSourceImpl(
    private val notificationDao: NotificationDao,
    private val newsCategorieDao : NewsCategorieDao,
    private val neighborhoodDao: NeighborhoodDao,
    private val notificationsByNeighborhoodDao: NotificationsByNeighborhoodDao,
    private val notificationTypeDao: NotificationTypeDao,
    private val converter: NoticiaMuniNoticiaConverter
) : MuniNoticiaLocalSource{

    override fun saveOrReplaceNoticia(noticia: MuniNoticia): Single<MuniNoticia> {
        return Single.fromCallable{
            //save neighborhoods
            noticia.barrios?.filter { neighborhoodDao.load(it.id) != null }
                ?.forEach {
                    DBGreenDao.registerNotificationNeighborhood(noticia.id, it.id)
                }
            //save a category if needed
            if(noticia.categoria != null){
                if(newsCategorieDao.load(noticia.categoria.id) == null){
                    // Called with no arguments when the item's category id is missing locally.
                    // getNoticiaById makes the same call before reloading a category.
                    DBGreenDao.saveNotificationsCategories()
                }
            }
            notificationDao.insertOrReplace(converter.toEntity(noticia))
            noticia
        }
    }

    override fun getNoticiaById(id: Long): Single<Optional<MuniNoticia>> {
        return Single.fromCallable {
            val notification = notificationDao.load(id)
            notification?.run {
                var categorie = newsCategorieDao.load(newsCategorieId)
                if(categorie == null){
                    DBGreenDao.saveNotificationsCategories()
                    // The category is reloaded after the save call and can still be null, which is
                    // passed on to the converter as is.
                    categorie = newsCategorieDao.load(newsCategorieId)
                }
                val nn = notificationsByNeighborhoodDao.queryBuilder().where(
                    NotificationsByNeighborhoodDao.Properties.NotificationId
                        .eq(this.id)
                ).build().list()
                val neigh = nn.map {
                    // A link pointing at a neighborhood that is no longer stored loads as null and
                    // stays in the list.
                    neighborhoodDao.load(it.neighborhoodId)
                }
                Optional.of(converter.fromEntity(this, categorie, neigh))
            }?: Optional.absent()
        }
    }


}
