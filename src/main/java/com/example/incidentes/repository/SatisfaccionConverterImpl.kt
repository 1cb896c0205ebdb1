package com.example.incidentes.repository

import com.example.incidentes.domain.model.satisfaccion.Satisfaccion
import com.google.gson.GsonBuilder

class SatisfaccionConverterImpl : SatisfaccionConverter {

    // The items map is keyed by EncuestaItem objects, so it is written as [key, value] pairs.
    private val gson = GsonBuilder().enableComplexMapKeySerialization().create()

    override fun toString(satisfaccion: Satisfaccion): String = gson.toJson(satisfaccion)

    override fun fromString(satisfaccion: String): Satisfaccion =
        gson.fromJson(satisfaccion, Satisfaccion::class.java)
}
