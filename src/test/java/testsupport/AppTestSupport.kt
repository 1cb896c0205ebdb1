package testsupport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.usecase.LoginCiudadanoUsecase
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.Data
import stubserver.StubServer

/** Runs what the app posted to the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until the condition holds: the app's work ends on background threads and the stand-in server. */
fun waitFor(what: String = "the condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Signs the citizen in through the app's own login use case, as the login screen does. */
fun login(email: String = "ana@mail.example", password: String = "Ciudad2020!") =
    KoinJavaComponent.get(LoginCiudadanoUsecase::class.java).call(Ciudadano.Email(email), password).blockingGet()

/** Lays the view out on a phone-sized screen, so that its children (list rows, map) have their places. */
fun <T : View> layout(v: T): T = v.apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1600)
}

/** A finger's tap on the map at that place. */
fun tapMap(mapView: MapView, at: LatLng) {
    layout(mapView)
    lateinit var map: GoogleMap
    mapView.getMapAsync { map = it }
    idle()
    val p = map.projection.toScreenLocation(at)
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x.toFloat(), p.y.toFloat(), 0))
    }
}

fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

/** Starts the activity the intent names, as the system would, checking it is the expected one. */
inline fun <reified T : Activity> launch(intent: Intent): T {
    assertEquals(T::class.java.name, intent.component?.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

/** The activity this one started last. */
fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun View.click(id: Int) = findViewById<View>(id).performClick()

/** The link of the last mail the stand-in server "sent". */
fun StubServer.lastMailLink(): String = Data.str(data.list("correos").last().asJsonObject, "enlace")
