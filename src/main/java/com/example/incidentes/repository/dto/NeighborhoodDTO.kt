package com.example.incidentes.repository.dto

/**
 * ubicaciones holds the boundary as [longitude, latitude] pairs.
 */
data class NeighborhoodDTO(val id: Long, val descripcion: String, val ubicaciones: List<List<Double>>)
