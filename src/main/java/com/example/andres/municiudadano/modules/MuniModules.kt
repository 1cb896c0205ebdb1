package com.example.andres.municiudadano.modules

import android.content.Context
import com.example.incidentes.domain.model.Incident

/**
 * Base of the town's own modules: set up at start (and again after login), asked which incidents
 * the main list shows, told when the citizen logs out.
 */
abstract class MuniModules {

    abstract fun init(appContext: Context)

    /** True when the incident belongs in the main "my incidents" list. */
    open fun mainIncidentFilter(incidente: Incident): Boolean = true

    /** Drops what the modules hold for the citizen who logs out. */
    open fun logout() {}
}
