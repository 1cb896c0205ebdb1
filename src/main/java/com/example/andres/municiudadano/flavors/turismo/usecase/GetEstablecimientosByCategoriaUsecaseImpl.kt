package com.example.andres.municiudadano.flavors.turismo.usecase

import com.example.andres.municiudadano.flavors.turismo.TurismoLugar
import io.reactivex.Observable

/**
 * The places of one category of the tourism places sheet ("establecimientos"), or of another sheet.
 */
open class GetEstablecimientosByCategoriaUsecaseImpl(private val hoja: String = TurismoSheet.ESTABLECIMIENTOS) :
    GetEstablecimientosByCategoriaUsecase {
    override fun call(categoria: String): Observable<TurismoLugar> =
        TurismoSheet.lugares(hoja).filter { it.categoria.titulo == categoria }
}
