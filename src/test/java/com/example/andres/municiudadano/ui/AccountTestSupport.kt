package com.example.andres.municiudadano.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.Data
import stubserver.StubServer

/** Runs the main looper until the condition holds: the screens' work ends on background threads. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "La condición no se cumplió a tiempo" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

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
