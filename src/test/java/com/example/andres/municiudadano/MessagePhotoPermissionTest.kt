/*
 * Checks the photo buttons in RegistrarMensajeActivity. Asking for the gallery requests a
 * permission, and granting it starts the photo source activity for the gallery. A camera request
 * answered with empty arrays, which Android returns when the request is interrupted, shows the
 * storage permission toast instead of opening anything.
 */
package com.example.andres.municiudadano

import android.content.pm.PackageManager
import com.example.core.photosource.PhotoSourceActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.StubServerRule

@RunWith(RobolectricTestRunner::class)
class MessagePhotoPermissionTest {
    @get:Rule
    val rule = StubServerRule()

    @Test
    fun theAskedPhotoSourceOpensOnceThePermissionIsGrantedAndACancelledRequestIsRefused() {
        val writing = Robolectric.buildActivity(RegistrarMensajeActivity::class.java).setup().get()
        writing.toGallery(null)
        val asked = shadowOf(writing).lastRequestedPermission
        // Each requested permission is answered as granted, under the request code the activity
        // used.
        writing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val picking = shadowOf(writing).nextStartedActivityForResult.intent
        // The photo source activity learns which source to open from the EXTRA_SOURCE extra.
        assertEquals(PhotoSourceActivity.Source.GALLERY, picking.getSerializableExtra("EXTRA_SOURCE"))

        writing.toCamera(null)
        // Empty permission and result arrays stand for a cancelled request, so nothing is granted.
        writing.onRequestPermissionsResult(shadowOf(writing).lastRequestedPermission.requestCode, arrayOf(), IntArray(0))
        assertEquals(writing.getString(R.string.mje_permiso_almacenamiento_mje), ShadowToast.getTextOfLatestToast())
    }
}
