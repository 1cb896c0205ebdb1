/*
 * Local store of identificadores that looks one up by id as a Maybe, saves one at a time, and
 * deletes all of them.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.Identificador
import io.reactivex.Completable
import io.reactivex.Maybe

interface IdentificadorLocalDataSource {
    fun getIdentificadorById(identificadorId: Long): Maybe<Identificador>
    fun saveIdentificador(identificador: Identificador): Completable
    fun deleteAllIdentificadores(): Completable
}
