package com.example.incidentes

import com.example.incidentes.domain.model.User

/**
 * What the incidents module needs from the running app: set at start and again after login.
 */
object IncidentesApp {
    /** Sent in the "token" header of the municipio's catalog calls (service areas, zones, ...). */
    var tokenDeMunicipio: String = ""

    /** The citizen who reports the incidents. */
    lateinit var user: User
}
