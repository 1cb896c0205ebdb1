package com.example.andres.municiudadano.flavors.turismo.usecase

import com.example.andres.municiudadano.flavors.turismo.model.Categoria
import io.reactivex.Observable

/**
 * The categories of the tourism places sheet ("establecimientos"), or of another sheet.
 */
open class GetCategoriasUsecaseImpl(private val hoja: String = TurismoSheet.ESTABLECIMIENTOS) : GetCategoriasUsecase {
    override fun call(): Observable<Categoria> = TurismoSheet.lugares(hoja).map { it.categoria }.distinct()
}
