package com.example.andres.municiudadano.flavors.turismo.usecase

/**
 * The lodgings of one category.
 */
class GetAlojamientosByCategoriaUsecaseImpl : GetEstablecimientosByCategoriaUsecaseImpl(TurismoSheet.ALOJAMIENTOS)
