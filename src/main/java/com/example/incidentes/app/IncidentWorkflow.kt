package com.example.incidentes.app

import com.example.incidentes.domain.model.IncidentStep
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.domain.model.User

/**
 * The steps IncidentesMainActivity runs, in order, to make an incident of [user] in [municipio].
 */
class IncidentWorkflow(
    val id: String,
    val user: User,
    val title: String,
    val municipio: Municipio,
    val steps: List<IncidentStep>
)
