package com.example.incidentes.data.source.incidents

import com.example.incidentes.repository.IncidentApiInterface

/**
 * The incidents API under the name the v2 data source uses: one Retrofit interface serves both.
 */
typealias IncidentsApiInterface = IncidentApiInterface
