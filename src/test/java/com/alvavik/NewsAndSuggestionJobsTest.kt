package com.alvavik

import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import arrow.core.Either
import com.alvavik.domain.model.Sugerencia
import com.alvavik.domain.usecase.GetNoticiaFromIdUsecase
import com.alvavik.domain.usecase.RegisterSuggestionUseCase
import com.alvavik.workers.SugerenciaSender
import com.example.andres.municiudadano.model.NotificationDao
import com.example.andres.municiudadano.model.SuggestionDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Data
import testsupport.StubServerRule
import java.util.Date

/** News by id and suggestion sending through the use cases as the real App wires them. */
@RunWith(RobolectricTestRunner::class)
class NewsAndSuggestionJobsTest {
    @get:Rule
    val rule = StubServerRule()

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Test
    fun aNewsItemIsFetchedOnceAndThenReadFromTheDevice() {
        val noticia = koin<GetNoticiaFromIdUsecase>().call(1).blockingGet()
        assertEquals("Feria de artesanos en la plaza", noticia.title)
        assertEquals(rule.server.baseUrl() + "img/noticias/1/feria.png", noticia.imgUrl)
        assertNotNull(koin<NotificationDao>().load(1L))
        rule.server.stop()
        assertEquals(noticia.title, koin<GetNoticiaFromIdUsecase>().call(1).blockingGet().title)
    }

    @Test
    fun aSuggestionMadeOfflineIsKeptAndSentWhenTheNetworkIsBack() {
        val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val sugerencia = Sugerencia(null, null, Date(), 1, "Más luces en la costanera", null)
        assertEquals(Either.Left(RegisterSuggestionUseCase.RegisterSugerenciaUsecaseErrors.GUARDADO_LOCAL_PERO_NO_ENVIADO),
            koin<RegisterSuggestionUseCase>().call(sugerencia).blockingGet())
        assertNull(koin<SuggestionDao>().loadAll().single().serverId)

        shadowOf(connectivity).setActiveNetworkInfo(network)
        koin<SugerenciaSender>().sendPendingSuggestions().blockingAwait()
        val sent = rule.server.data.find("sugerencias", "descripcion", "Más luces en la costanera")
        assertEquals(Data.num(sent, "id"), koin<SuggestionDao>().loadAll().single().serverId)
    }
}
