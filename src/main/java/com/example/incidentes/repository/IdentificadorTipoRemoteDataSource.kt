/*
 * Declares the remote source that streams the identifier types linked to an associated user's id.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.IdentificadorTipo
import io.reactivex.Observable

interface IdentificadorTipoRemoteDataSource {
    fun getTiposIncidentexIndentificador(idUserAsociado: Long): Observable<IdentificadorTipo>
}
