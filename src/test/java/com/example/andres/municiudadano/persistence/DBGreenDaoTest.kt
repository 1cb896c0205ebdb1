/*
 * Checks that DBGreenDao keeps the signed-in citizen and stored news items, read both directly and
 * through the Koin-provided local sources. Each test reaches the database through App's start-up.
 * restart() stops Koin and runs App.onCreate again, so any read after it must come from what was
 * written to the database. tearDown stops Koin so the next test's App can start it afresh.
 */
package com.example.andres.municiudadano.persistence

import androidx.test.core.app.ApplicationProvider
import com.alvavik.data.source.CiudadanoLocalSource
import com.alvavik.data.source.MuniNoticiaLocalSource
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.model.MuniNoticia
import com.example.andres.municiudadano.App
import com.example.andres.municiudadano.model.Neighborhood
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DBGreenDaoTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    /** The app started again, as in a new process: App reopens the database and Koin. */
    private fun restart() {
        stopKoin()
        app.onCreate()
    }

    /**
     * Resolves T from the global Koin container that App.onCreate starts, so it only works while
     * Koin is running, that is, between start-up or restart() and stopKoin.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theSignedInCitizenKeepsTheChosenNeighbourhoodAcrossRestartsUntilLogout() {
        // No current user at first, so any user read later must come from the saveCiudadano call
        // below.
        assertNull(DBGreenDao.getCurrentUser())
        get<CiudadanoLocalSource>().saveCiudadano(Ciudadano(3L, "Pérez", "Ana", "30111222", null, null,
            Date(0), "2604112233", Ciudadano.Email("ana@example.com"))).blockingAwait()
        // The picker's list, kept as UserService keeps it; then the citizen picks one.
        DBGreenDao.getDaoSession().neighborhoodDao.insertOrReplaceInTx(listOf(Neighborhood(1L, "Centro"), Neighborhood(2L, "Norte")))
        // The lookup by id only finds neighbourhood 2 because the list was inserted just above;
        // its description "Norte" is what the assertion after restart expects.
        DBGreenDao.saveCurrentUserNeighboorhood(DBGreenDao.getNeighboorhoodById(2L))
        DBGreenDao.saveUserProfileImage("/fotos/ana.jpg")

        restart()
        val user = DBGreenDao.getCurrentUser()
        // Fields from saveCiudadano and the image path from saveUserProfileImage are compared as
        // one list, so a single failure shows every field that differs after restart.
        assertEquals(listOf(3L, "Ana", "Pérez", "30111222", "2604112233", "ana@example.com", "/fotos/ana.jpg", Date(0)),
            listOf(user.id, user.nombre, user.apellido, user.dni, user.telefono, user.email, user.profileImageUrl, user.fecha_nacimiento))
        assertEquals("Norte", user.neighborhood.descripcion)
        assertEquals("Ana", get<CiudadanoLocalSource>().getCiudadano().blockingGet().get().nombre)

        // Logout empties every table.
        DBGreenDao.deleteAll()
        assertNull(DBGreenDao.getCurrentUser())
        // After deleteAll the local source answers with an empty Optional rather than an error.
        assertFalse(get<CiudadanoLocalSource>().getCiudadano().blockingGet().isPresent)
    }

    @Test
    fun aStoredNewsItemComesBackWithItsCategoryAndOnlyTheKnownNeighbourhoods() {
        // Only neighbourhood 1 is known; the item below also names neighbourhood 9, which is not
        // in the table.
        DBGreenDao.getDaoSession().neighborhoodDao.insertOrReplace(Neighborhood(1L, "Centro"))
        // The category is passed with id 2 and the name "?", but the read-back expects "Arte", so
        // the stored name comes from the category row with that id and not from this object.
        val noticia = MuniNoticia(40L, "Corte de agua", "Mañana de 8 a 12", Date(1_600_000_000_000L),
            MuniNoticia.Categoria(2L, "?"), "https://img/1.png", "@muni", "fb.com/muni", "@muni_tw", 2604000000L,
            "Plaza central", "https://muni/40", listOf(MuniNoticia.Barrio(1L, "Centro"), MuniNoticia.Barrio(9L, "Sur")))
        val source = get<MuniNoticiaLocalSource>()
        source.saveOrReplaceNoticia(noticia).blockingGet()

        // The categories are seeded on first need, so the stored category reads under its own name.
        assertEquals(noticia.copy(categoria = MuniNoticia.Categoria(2L, "Arte"), barrios = listOf(MuniNoticia.Barrio(1L, "Centro"))),
            source.getNoticiaById(40L).blockingGet().get())
        // The item's neighbourhood links keep only the known id 1; id 9 is dropped.
        assertEquals(listOf("Centro"), DBGreenDao.getNeighborhoodsByNotificationId(40L).map { it.descripcion })
        // An id that was never saved gives an empty Optional.
        assertFalse(source.getNoticiaById(41L).blockingGet().isPresent)
    }
}
