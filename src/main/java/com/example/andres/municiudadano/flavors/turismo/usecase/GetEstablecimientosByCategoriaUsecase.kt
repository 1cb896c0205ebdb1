package com.example.andres.municiudadano.flavors.turismo.usecase

import com.example.andres.municiudadano.flavors.turismo.TurismoLugar
import io.reactivex.Observable

interface GetEstablecimientosByCategoriaUsecase {
    /**
     * The places whose category has that title, in the order of the rows.
     */
    fun call(categoria: String): Observable<TurismoLugar>
}
