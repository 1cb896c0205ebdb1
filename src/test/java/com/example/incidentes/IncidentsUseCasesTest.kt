package com.example.incidentes

import arrow.core.Either
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.usecase.LoginCiudadanoUsecase
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.IncidentType
import com.example.incidentes.domain.model.MensajexIncidente
import com.example.incidentes.domain.model.ServiceArea
import com.example.incidentes.domain.usecase.GetMensajesForIncidentUseCase
import com.example.incidentes.domain.usecase.GetSatisfaccionForIncidenteUsecase
import com.example.incidentes.domain.usecase.GetSatisfaccionForIncidenteUsecase.UsecaseError
import com.example.incidentes.domain.usecase.GetTipoInicidentesForServiceAreaIdUsecase
import com.example.incidentes.domain.usecase.GetUserIncidentsUsecase
import com.example.incidentes.domain.usecase.ImmediateSendUsecase
import com.example.incidentes.domain.usecase.SendMessageUseCase
import com.example.incidentes.repository.IncidentTypeRepository
import com.example.incidentes.repository.NeighborhoodRepository
import com.example.incidentes.repository.SatisfaccionRepository
import com.example.incidentes.repository.ZoneRepository
import com.example.incidentes.repository.entitiy.DaoSession
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import testsupport.StubServerRule
import java.io.File
import java.util.Date

/**
 * The incidents module's use cases as Koin wires them, for citizen 1 of the stand-in server's data.
 */
@RunWith(RobolectricTestRunner::class)
class IncidentsUseCasesTest : KoinComponent {
    @get:Rule
    val stub = StubServerRule()

    @Before
    fun logIn() {
        get<LoginCiudadanoUsecase>().call(Ciudadano.Email("ana@mail.example"), "Ciudad2020!").blockingGet()
    }

    private fun userIncidents(filter: (Incident) -> Boolean = { true }) =
        get<GetUserIncidentsUsecase>().call(1, filter).blockingFirst()

    @Test
    fun userIncidentsAreFetchedFilteredKeptAndListedOffline() {
        val lighting = userIncidents { it.serviceArea.id == 1L }
        assertEquals(listOf(1L), lighting.map { it.serverId })
        assertEquals("Luminaria apagada", lighting[0].incidentType.descripcion)
        assertEquals(Incident.Estado.CUMPLIDO, lighting[0].estado)
        assertEquals(setOf(1L, 2L), get<DaoSession>().incidentEntityDao.loadAll().map { it.serverId }.toSet())

        stub.server.stop()
        assertEquals(setOf(1L, 2L), userIncidents().map { it.serverId }.toSet())
    }

    @Test
    fun incidentWithTwoImagesIsSentAndComesBackInTheList() {
        val photos = listOf(byteArrayOf(1, 2, 3), byteArrayOf(4, 5)).map { bytes ->
            File.createTempFile("foto", ".jpg").apply { writeBytes(bytes) }
        }
        val incident = Incident(null, null, ServiceArea(3, "Calles y veredas"), IncidentType(301, 3, "Bache"),
            "Calle Belgrano 1500", Incident.Estado.NO_ENVIADO, -34.608, -58.38, Date(), "Pozo profundo", "Mi Ciudad",
            "Buenos Aires", "Argentina", null, false, 1, null, "Centro", photos[0].path, photos[1].path, false, null)

        val sent = get<ImmediateSendUsecase>().call(incident, 227).blockingGet()

        val listed = userIncidents().single { it.serverId == sent.serverId }
        assertEquals(Incident.Estado.RECIBIDO, listed.estado)
        assertEquals("Pozo profundo", listed.observaciones)
        assertArrayEquals(photos[0].readBytes(), stub.server.files["incidentes/${sent.serverId}/imagen1.jpg"])
        assertArrayEquals(photos[1].readBytes(), stub.server.files["incidentes/${sent.serverId}/imagen2.jpg"])
        assertEquals(listOf("imagen1.jpg", "imagen2.jpg"), listed.getImages().map { it.substringAfterLast('/') })
    }

    @Test
    fun messageIsSentAndTheThreadIsReadBack() {
        val incident = userIncidents().single { it.serverId == 1L }
        get<SendMessageUseCase>().call(
            MensajexIncidente(null, null, "Sigue sin luz", 1, Date(), null, MensajexIncidente.Sender.USUARIO_ACTUAL, false)
        ).blockingAwait()

        val thread = (get<GetMensajesForIncidentUseCase>().call(incident).blockingFirst() as Either.Right).value
        assertEquals(4, thread.size)
        val mine = thread.single { it.contenido == "Sigue sin luz" }
        assertEquals(MensajexIncidente.Sender.USUARIO_ACTUAL, mine.sender)
        assertNotNull(mine.serverId)
        assertEquals(MensajexIncidente.Sender.MUNICIPIO, thread.first { it.serverId == 1L }.sender)
    }

    @Test
    fun satisfactionSurveyIsReadAndAnsweredOnce() {
        userIncidents()
        val survey = get<GetSatisfaccionForIncidenteUsecase>()
        assertEquals(Either.Left(UsecaseError.INCIDENTE_NO_CALIFICABLE), survey.call(2, 1).blockingFirst())

        val questions = (survey.call(1, 1).blockingFirst() as Either.Right).value
        assertEquals(3, questions.items.size)
        val answered = questions.copy(estaResuelto = true, items = questions.items.mapValues { it.key.opciones.first() })
        get<SatisfaccionRepository>().saveSatisfaccion(1, answered).blockingAwait()

        assertEquals(Either.Left(UsecaseError.INCIDENTE_YA_CALIFICADO), survey.call(1, 1).blockingFirst())
        assertEquals(1, stub.server.data.list("respuestasEncuestas").size())
        // The server takes one answer per incident.
        assertNotNull(get<SatisfaccionRepository>().saveSatisfaccion(1, answered).blockingGet())
    }

    @Test
    fun serviceAreasTypesZonesAndNeighbourhoodsSyncIntoTheLocalTables() {
        val lightingTypes = get<GetTipoInicidentesForServiceAreaIdUsecase>().call(1).blockingGet()
        assertEquals(listOf(101L, 102L), (lightingTypes as Either.Right).value.map { it.id })
        assertEquals(2L, get<ZoneRepository>().getAllZones(false).count().blockingGet())
        assertEquals(3L, get<NeighborhoodRepository>().getAllBarrios(false).count().blockingGet())

        val db = get<DaoSession>()
        assertEquals(4L, db.serviceAreaEntityDao.count())
        assertEquals(8L, db.incidentTypeEntityDao.count())
        assertEquals(listOf(5, 5), db.zoneEntityDao.loadAll().map { it.areas.size })
        assertEquals(3L, db.neighborhoodEntityDao.count())

        // Read back from the local tables once the server is gone.
        stub.server.stop()
        assertEquals(listOf("Zona Oeste", "Zona Este"), get<ZoneRepository>().getAllZones(false).map { it.descripcion }.toList().blockingGet())
        assertEquals(listOf(201L, 202L), get<IncidentTypeRepository>().getTipoIncidenteByServiceArea(ServiceArea(2, "Espacios verdes"))
            .map { it.id }.toList().blockingGet())
    }
}
