package com.example.andres.municiudadano.flavors.turismo.usecase

import com.example.andres.municiudadano.flavors.turismo.model.Categoria
import io.reactivex.Observable

interface GetCategoriasUsecase {
    /**
     * Each category of the places once, in the order the rows first name it.
     */
    fun call(): Observable<Categoria>
}
