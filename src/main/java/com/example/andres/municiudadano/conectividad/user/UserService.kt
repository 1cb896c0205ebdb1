package com.example.andres.municiudadano.conectividad.user

import com.example.andres.municiudadano.model.Neighborhood
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.example.incidentes.repository.NeighborhoodRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The citizen's account data kept by the municipality.
 */
class UserService : KoinComponent {

    /** How the citizen signs in. */
    enum class LoginSource { EMAIL }

    /**
     * The municipio's neighbourhoods from the server, kept in the local table too, so the citizen's
     * neighbourhood (User.getNeighborhood) and the ones news are sent to can be looked up. Delivered on
     * the main thread.
     */
    fun getUserNeighborhoods(): Single<List<Neighborhood>> =
        get<NeighborhoodRepository>().getAllBarrios(true)
            .map { Neighborhood(it.id, it.descripcion) }
            .toList()
            .doOnSuccess { DBGreenDao.getDaoSession().neighborhoodDao.insertOrReplaceInTx(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
