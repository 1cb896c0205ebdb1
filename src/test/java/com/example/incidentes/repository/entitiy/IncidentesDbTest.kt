/*
 * Exercises the incident and zone local data sources directly on a greenDAO session over the
 * incidentes-db file, with no Koin wiring. Each test writes through a source, reads back and
 * compares whole values, so a field that the entities drop or change fails the equality.
 */
package com.example.incidentes.repository.entitiy

import androidx.test.core.app.ApplicationProvider
import com.example.core.SchedulerProviderImpl
import com.example.incidentes.data.source.incidents.DataIncident
import com.example.incidentes.data.source.incidents.IncidentsLocalDataSourceImpl
import com.example.incidentes.domain.model.Geoposition
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.Zone
import com.example.incidentes.repository.ZoneLocalDataSourceImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class IncidentesDbTest {
    /** The incidents database, opened as the incidents module opens it. */
    private val session = DaoMaster(DaoMaster.DevOpenHelper(ApplicationProvider.getApplicationContext(), "incidentes-db").writableDb).newSession()

    /**
     * Stops any Koin context left running, so that the next test can start its own.
     */
    @After
    fun stopTheApp() = stopKoin()

    @Test
    fun anIncidentIsStoredThenFoundByItsServerIdOnceSent() {
        // The source gets the DAO and schedulers directly. The blocking calls below wait whatever
        // thread these schedulers use.
        val source = IncidentsLocalDataSourceImpl(session.incidentEntityDao, SchedulerProviderImpl())
        val draft = DataIncident(null, null, 3L, 31L, "San Martín 120", Incident.Estado.NO_ENVIADO, -32.89, -68.84,
            Date(1_600_000_000_000L), "Poste caído", "Mendoza", "Mendoza", "Argentina", 4L, true, 77L, 12L, "Centro",
            "/img/1.jpg", null, 501L)
        val stored = source.insertIncident(draft).blockingGet()
        // Clearing localId shows that every other field comes back as given; only the id is added
        // by the insert.
        assertEquals(draft, stored.copy(localId = null))

        val sent = stored.copy(serverId = 9001L, estado = Incident.Estado.RECIBIDO)
        // The update keeps the same localId, so the row changes in place. The list that follows
        // holds only the sent incident, not a second row.
        source.updateIncident(sent).blockingAwait()
        assertEquals(sent, source.getIncidentByServerId(9001L).blockingGet())
        assertEquals(listOf(sent), source.getAllIncidents().toList().blockingGet())
    }

    @Test
    fun aZoneKeepsItsOutlineAndANewSyncReplacesIt() {
        val source = ZoneLocalDataSourceImpl(session.zoneEntityDao, session.geopositionEntityDao)
        // Zone 2 has no points, which checks that an empty outline comes back as an empty list.
        val first = listOf(Zone(1L, "Norte", listOf(Geoposition(-32.1, -68.1), Geoposition(-32.2, -68.2))), Zone(2L, "Sur", emptyList()))
        source.saveZones(first).blockingAwait()
        assertEquals(first, source.getAllZones().toList().blockingGet())

        val again = listOf(Zone(1L, "Norte", listOf(Geoposition(-33.0, -69.0))))
        // Saving zone 1 again with one point replaces its two old points instead of adding to
        // them. Zone 2, absent from the new list, is kept and is listed after zone 1.
        source.saveZones(again).blockingAwait()
        assertEquals(again + first[1], source.getAllZones().toList().blockingGet())
    }
}
