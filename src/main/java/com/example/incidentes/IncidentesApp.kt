package com.example.incidentes

import com.example.incidentes.domain.model.User

/**
 * What the incidents module needs from the running app.
 */
object IncidentesApp {
    /**
     * The municipio's token, sent in the "token" header of its catalog calls (service areas, zones,
     * ...), the same the account recovery call sends.
     */
    const val tokenDeMunicipio: String = "TOKEN_MUNICIPIO_PLACEHOLDER"

    /** The citizen who reports the incidents, set when the wizard opens. */
    lateinit var user: User
}
