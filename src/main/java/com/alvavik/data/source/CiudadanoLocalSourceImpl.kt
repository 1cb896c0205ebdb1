/*
 * Keeps the signed-in citizen locally: the profile goes into the User table through UserDao, and
 * its id goes into SharedPreferences under ID_CIUDADANO. Saving and deleting each touch both
 * stores in one callable on the io scheduler, so the row and the id are written or removed
 * together.
 */
package com.alvavik.data.source

import android.content.SharedPreferences

import com.example.andres.municiudadano.model.User
import com.example.andres.municiudadano.model.UserDao
import com.example.core.SchedulerProvider
import com.google.common.base.Optional
import com.alvavik.domain.model.Ciudadano

import io.reactivex.Completable
import io.reactivex.Single

class CiudadanoLocalSourceImpl(
    private val userDao: UserDao,
    private val sharedPreferences: SharedPreferences,
    private val schedulerProvider: SchedulerProvider
) : CiudadanoLocalSource {

    override fun saveCiudadano(ciudadano: Ciudadano): Completable {
        return Completable.fromCallable {
            val user = ciudadano.run {
                // Email is a wrapper on Ciudadano, so only its inner string is stored.
                // getCiudadano wraps it back.
                User(id, apellido, nombre, dni, profileImageUrl, neighborhoodId,
                    fecha_nacimiento, telefono, email.email)
            }
            userDao.insertOrReplace(user)
            // apply() writes the id in the background, so completion of this Completable does not
            // mean the preference is on disk.
            sharedPreferences.edit().putLong("ID_CIUDADANO", user.id).apply()
        }.subscribeOn(schedulerProvider.io())
    }

    override fun deleteAllCiudadanos(): Completable {
        return Completable.fromCallable {
            userDao.deleteAll()
            sharedPreferences.edit().remove("ID_CIUDADANO").apply()
        }.subscribeOn(schedulerProvider.io())
    }

    override fun getCiudadano(): Single<Optional<Ciudadano>> {
        return Single.fromCallable {
            // unique() expects zero or one stored user. None yields Optional.absent().
            val user = userDao.queryBuilder().unique()
            user?.run {
                val ciudadano = Ciudadano(
                    id,
                    apellido,
                    nombre,
                    dni,
                    profileImageUrl, neighborhoodId, fecha_nacimiento, telefono, Ciudadano.Email(email)
                )
                Optional.of(ciudadano)
            } ?: run{
                Optional.absent()
            }
        }
    }
}
