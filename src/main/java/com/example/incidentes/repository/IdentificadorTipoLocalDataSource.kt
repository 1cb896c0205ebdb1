/*
 * Local store of identificador types that looks one up by id as a Maybe and saves one type at a
 * time.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.IdentificadorTipo
import io.reactivex.Completable
import io.reactivex.Maybe

interface IdentificadorTipoLocalDataSource {
    fun getTipoIdentificadorById(tipoIdentificadorId: Long): Maybe<IdentificadorTipo>
    fun saveTipoIdentificador(identificadorTipo: IdentificadorTipo): Completable
}
