package com.example.andres.municiudadano.flavors.turismo.usecase

/**
 * The categories of the lodging sheet.
 */
class GetAlojamientosCategoriasUsecaseImpl : GetCategoriasUsecaseImpl(TurismoSheet.ALOJAMIENTOS)
