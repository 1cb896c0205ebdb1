/*
 * Fetches a news item by id through the use case bound in Koin and checks its title and image URL.
 * It then stops the server and fetches the same id again, so the second read can only come from
 * the device's database.
 */
package com.alvavik

import com.alvavik.domain.usecase.GetNoticiaFromIdUsecase
import com.example.andres.municiudadano.model.NotificationDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import testsupport.StubServerRule

/** News by id through the use case as the real App wires it. */
@RunWith(RobolectricTestRunner::class)
class NewsAndSuggestionJobsTest {
    @get:Rule
    val rule = StubServerRule()

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Test
    fun aNewsItemIsFetchedOnceAndThenReadFromTheDevice() {
        val noticia = koin<GetNoticiaFromIdUsecase>().call(1).blockingGet()
        assertEquals("Feria de artesanos en la plaza", noticia.title)
        // The image path comes back joined to the server's base URL.
        assertEquals(rule.server.baseUrl() + "img/noticias/1/feria.png", noticia.imgUrl)
        // After the first fetch the item is stored under id 1 in the notification table; the read
        // after stopping the server depends on that row.
        assertNotNull(koin<NotificationDao>().load(1L))
        rule.server.stop()
        assertEquals(noticia.title, koin<GetNoticiaFromIdUsecase>().call(1).blockingGet().title)
    }
}
