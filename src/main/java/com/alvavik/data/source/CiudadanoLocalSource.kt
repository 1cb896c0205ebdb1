/*
 * Device storage for the signed-in citizen: save it, clear it, or read it, where an absent
 * Optional means none is stored.
 */
package com.alvavik.data.source

import com.alvavik.domain.model.Ciudadano
import com.google.common.base.Optional
import io.reactivex.Completable
import io.reactivex.Single

interface CiudadanoLocalSource {
    fun saveCiudadano(ciudadano: Ciudadano): Completable
    fun deleteAllCiudadanos(): Completable
    fun getCiudadano(): Single<Optional<Ciudadano>>
}
