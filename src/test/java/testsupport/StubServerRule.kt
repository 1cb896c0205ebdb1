package testsupport

import com.example.core.data.ServerSettings
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import stubserver.StubServer

/**
 * Runs each test against its own stand-in municipal server (stubs/server) on a free localhost port:
 * points the app at it through ServerSettings' system property, and afterwards stops Koin and the
 * server. The app reads the property when it builds its clients, so nothing may build them before the
 * test starts. `server` shows what the server stored (server.data, server.auth).
 */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer
        private set

    override fun before() {
        server = StubServer.start(0)
        System.setProperty(ServerSettings.PROPERTY, server.baseUrl())
    }

    override fun after() {
        stopKoin()
        server.stop()
        System.clearProperty(ServerSettings.PROPERTY)
    }
}
