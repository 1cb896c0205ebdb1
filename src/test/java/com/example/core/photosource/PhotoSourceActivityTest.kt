package com.example.core.photosource

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The photo source the profile, the messages and the incident wizard open: camera, FileProvider, saved copy. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoSourceActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun stopTheApp() = stopKoin()

    /** Opens the photo source on the camera and lets the camera app answer OK after [camera] wrote its file. */
    private fun takePhoto(camera: (File) -> Unit): PhotoSourceActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val cameraApp = ComponentName("com.example.camera", "Camera")
        shadowOf(app.packageManager).addActivityIfNotPresent(cameraApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(cameraApp, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val activity = Robolectric.buildActivity(PhotoSourceActivity::class.java,
            PhotoSourceActivity.newInstance(app, PhotoSourceActivity.Source.CAMERA)).setup().get()

        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.example.andres.municiudadano.fileProvider", output.authority)
        // The camera writes the picture where the activity asked: the one empty file in the app's folder.
        camera(File(app.getExternalFilesDir(null), "Mi Ciudad").listFiles()!!.single { it.length() == 0L })
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        // The picture is saved off the main thread, then the result is set on it.
        for (i in 1..50) { if (activity.isFinishing) break; Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(activity.isFinishing)
        return activity
    }

    @Test
    fun theCameraPhotoIsSavedInTheAppFolderAndItsPathReturnedAndAnUnreadableOneFails() {
        val activity = takePhoto { photo ->
            photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(File(shadowOf(activity).resultIntent.data!!.path!!).length() > 0)

        // The camera app answers OK but leaves its file empty: a failure comes back, not a crash.
        val failed = takePhoto { }
        assertEquals(PhotoSourceActivity.RESULT_CAMERA_FAILURE, shadowOf(failed).resultCode)
    }
}
