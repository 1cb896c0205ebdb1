/*
 * Declares a two-way conversion between a satisfaction survey and a String.
 */
package com.example.incidentes.repository

import com.example.incidentes.domain.model.satisfaccion.Satisfaccion

interface SatisfaccionConverter {
    fun toString(satisfaccion: Satisfaccion): String
    fun fromString(satisfaccion: String): Satisfaccion
}
