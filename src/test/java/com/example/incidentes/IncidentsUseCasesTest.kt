package com.example.incidentes

import arrow.core.Either
import com.example.core.errors.CacheException
import com.example.incidentes.data.source.incidents.DataIncident
import com.example.incidentes.data.source.incidents.IncidentsLocalDataSource
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.ServiceArea
import com.example.incidentes.domain.usecase.GetSatisfaccionForIncidenteUsecase
import com.example.incidentes.domain.usecase.GetSatisfaccionForIncidenteUsecase.UsecaseError
import com.example.incidentes.domain.usecase.GetTipoInicidentesForServiceAreaIdUsecase
import com.example.incidentes.domain.usecase.GetUserIncidentsUsecase
import com.example.incidentes.repository.IncidentRepository
import com.example.incidentes.repository.IncidentTypeRepository
import com.example.incidentes.repository.NeighborhoodRepository
import com.example.incidentes.repository.SatisfaccionRepository
import com.example.incidentes.repository.ServiceAreaRepository
import com.example.incidentes.repository.ZoneRepository
import com.example.incidentes.repository.entitiy.DaoSession
import com.google.gson.JsonNull
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import testsupport.StubServerRule
import testsupport.login

/**
 * The incidents module's use cases as Koin wires them, for citizen 1 of the stand-in server's data.
 */
@RunWith(RobolectricTestRunner::class)
class IncidentsUseCasesTest : KoinComponent {
    /**
     * The rule is exposed through its getter so JUnit can find it. Its server holds the data that
     * the tests edit with data.list and data.find, and stop() takes that server away.
     */
    @get:Rule
    val stub = StubServerRule()

    @Before
    fun logIn() {
        // Runs before every test, so each use case call is made with a logged-in session.
        login()
    }

    /**
     * Calls the use case for citizen 1 and blocks for its first emission only. The filter accepts
     * every incident by default, so userIncidents() returns the whole list.
     */
    private fun userIncidents(filter: (Incident) -> Boolean = { true }) =
        get<GetUserIncidentsUsecase>().call(1, filter).blockingFirst()

    @Test
    fun userIncidentsAreFetchedFilteredKeptAndListedOffline() {
        // Only service area 1's incident passes the filter. The stored-row check below still
        // expects both incidents 1 and 2, so the filter narrows the returned list and not what is
        // saved.
        val lighting = userIncidents { it.serviceArea.id == 1L }
        assertEquals(listOf(1L), lighting.map { it.serverId })
        assertEquals("Luminaria apagada", lighting[0].incidentType.descripcion)
        assertEquals(Incident.Estado.CUMPLIDO, lighting[0].estado)
        assertEquals(setOf(1L, 2L), get<DaoSession>().incidentEntityDao.loadAll().map { it.serverId }.toSet())

        // A row the app can't read, after the good ones: the device's list stands in, each incident once.
        stub.server.data.list("incidentes").add(stub.server.data.find("incidentes", "idIncidente", 2).deepCopy().apply {
            // The copy of incident 2 gets id 3 and a JSON null observation. The expected ids stay
            // 1 and 2, so this row must not add an incident or repeat one.
            addProperty("idIncidente", 3)
            add("observaciones", JsonNull.INSTANCE)
        })
        // Trampoline runs io work on the calling thread, so it finishes before blockingFirst
        // returns. The reset in finally restores the default handlers even if the assertion
        // throws, so later tests do not inherit the swap.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            // Sorting makes the check independent of the order in which incidents come back.
            assertEquals(listOf(1L, 2L), userIncidents().map { it.serverId }.sortedBy { it })
        } finally {
            RxJavaPlugins.reset()
        }

        // With the server stopped, this call can only be answered from rows saved by the earlier
        // fetches.
        stub.server.stop()
        assertEquals(setOf(1L, 2L), userIncidents().map { it.serverId }.toSet())
    }

    @Test
    fun anUnfinishedIncidentHasNoSurvey() {
        // The fetch fills the local tables first. The survey use case is then called with 2 and 1,
        // and the test expects the not-qualifiable error.
        userIncidents()
        assertEquals(Either.Left(UsecaseError.INCIDENTE_NO_CALIFICABLE), get<GetSatisfaccionForIncidenteUsecase>().call(2, 1).blockingFirst())
    }

    @Test
    fun aSurveyIsSentWithItsObservationsAndAnotherFinishedIncidentsSurveyStillLoads() {
        // The state is changed before the first fetch, so the synced incident 2 carries it. The
        // final assertion relies on this.
        stub.server.data.find("incidentes", "idIncidente", 2).addProperty("idEstado", 7)
        userIncidents()
        val surveys = get<GetSatisfaccionForIncidenteUsecase>()
        // The cast assumes a Right; a Left ends the test with a ClassCastException.
        val survey = (surveys.call(1, 1).blockingFirst() as Either.Right).value
        // Every item is answered with its first option. Awaiting the save ensures the server's
        // list is filled before it is read.
        get<SatisfaccionRepository>().saveSatisfaccion(1, survey.copy(estaResuelto = true, observaciones = "Tardaron una semana",
            items = survey.items.mapValues { it.key.opciones[0] })).blockingAwait()
        // single() also checks that exactly one answer was posted.
        assertEquals("Tardaron una semana", stub.server.data.list("respuestasEncuestas").single().asJsonObject["observaciones"].asString)
        // The timeout makes a stream that never emits fail after 10 seconds instead of hanging the
        // run.
        assertTrue(surveys.call(2, 1).timeout(10, TimeUnit.SECONDS).blockingFirst() is Either.Right)
    }

    @Test
    fun anIncidentBeingSentIsListedAsSendingAndKeepsThatState() {
        // The incident goes straight into the local source, with no server call. blockingGet
        // returns it with the localId the insert assigned.
        val sending = get<IncidentsLocalDataSource>().insertIncident(DataIncident(null, null, 1L, 101L, "Av. San Martín 1000",
            Incident.Estado.ENVIANDO, -34.6037, -58.3816, Date(), "Sigue apagada", "Mi Ciudad", "Buenos Aires", "Argentina", 1L, true,
            1L, 1L, "Centro", null, null, null)).blockingGet()
        // single() checks that the repository lists only this incident, still in the state it was
        // inserted with.
        assertEquals(Incident.Estado.ENVIANDO, get<IncidentRepository>().getAllIncidents().blockingFirst().single().estado)
        // The raw row, loaded by that localId, stores the state's id.
        assertEquals(Incident.Estado.ENVIANDO.id, get<DaoSession>().incidentEntityDao.load(sending.localId).idEstado)
    }

    @Test
    fun serviceAreasTypesZonesAndNeighbourhoodsSyncIntoTheLocalTables() {
        val lightingTypes = get<GetTipoInicidentesForServiceAreaIdUsecase>().call(1).blockingGet()
        assertEquals(listOf(101L, 102L), (lightingTypes as Either.Right).value.map { it.id })
        assertEquals(2L, get<ZoneRepository>().getAllZones(false).count().blockingGet())
        assertEquals(3L, get<NeighborhoodRepository>().getAllBarrios(false).count().blockingGet())

        val db = get<DaoSession>()
        // Only area 1's types were requested, yet 4 areas and 8 types are expected in the tables,
        // so the sync keeps the whole sets.
        assertEquals(4L, db.serviceAreaEntityDao.count())
        assertEquals(8L, db.incidentTypeEntityDao.count())
        // Each of the two stored zones must hold an areas list of size 5.
        assertEquals(listOf(5, 5), db.zoneEntityDao.loadAll().map { it.areas.size })
        assertEquals(3L, db.neighborhoodEntityDao.count())
        // An id that neither the device nor the server knows fails as missing from the device
        get<IncidentTypeRepository>().getTipoIncidenteById(999).test().await().assertError(CacheException::class.java)
        get<ServiceAreaRepository>().getServiceAreaById(999).test().await().assertError(CacheException::class.java)

        // Read back from the local tables once the server is gone.
        stub.server.stop()
        // The order is the one the local table returns, with Zona Oeste first.
        assertEquals(listOf("Zona Oeste", "Zona Este"), get<ZoneRepository>().getAllZones(false).map { it.descripcion }.toList().blockingGet())
        // The ServiceArea is built by hand, and its types can only come from the local table.
        assertEquals(listOf(201L, 202L), get<IncidentTypeRepository>().getTipoIncidenteByServiceArea(ServiceArea(2, "Espacios verdes"))
            .map { it.id }.toList().blockingGet())
    }
}
