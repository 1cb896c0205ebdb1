package com.example.andres.municiudadano.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.example.andres.municiudadano.App
import com.example.andres.municiudadano.MenuPrincipalActivity
import com.example.andres.municiudadano.ProfileFragment
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.example.core.photosource.PhotoSourceActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.qualifier
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Data
import testsupport.StubServerRule
import testsupport.click
import testsupport.idle
import testsupport.login
import testsupport.started
import testsupport.type
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule
    val rule = StubServerRule()

    private val ana get() = rule.server.data.find("ciudadanos", "id", 1L)

    /** Ana logged in, the app started on the profile tab. */
    private fun profile(): FragmentActivity {
        login()
        val intent = Intent(ApplicationProvider.getApplicationContext(), MenuPrincipalActivity::class.java)
            .putExtra(MenuPrincipalActivity.EXTRA_SHOW_PROFILE, true)
        return Robolectric.buildActivity(MenuPrincipalActivity::class.java, intent).setup().get()
            .also { idle() }
    }

    private inline fun <reified T : Fragment> FragmentActivity.sheet(): T {
        idle()
        val profile = supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ProfileFragment>().single()
        return profile.parentFragmentManager.fragments.filterIsInstance<T>().single()
    }

    @Test
    fun editingTheProfileAndChangingThePasswordReachTheServer() {
        val menu = profile()
        assertEquals("Ana Pérez", menu.findViewById<TextView>(R.id.tv_full_user_name).text.toString())

        menu.findViewById<View>(R.id.tv_edit_profile).performClick()
        val edit = menu.sheet<com.example.andres.municiudadano.utils.BottomSheetDialog.EditProfileBottomSheetDialog>().requireView()
        edit.type(R.id.etNombre, "Anabel")
        edit.click(R.id.btn_guardar)
        waitFor { menu.findViewById<TextView>(R.id.tv_full_user_name).text.toString() == "Anabel Pérez" }
        assertEquals("Anabel", Data.str(ana, "nombre"))

        menu.findViewById<View>(R.id.tv_change_password).performClick()
        val change = menu.sheet<com.example.andres.municiudadano.utils.BottomSheetDialog.ChangePasswordBottomSheetDialog>().requireView()
        // A weak password shows each rule it breaks, one a line, and nothing is sent.
        change.type(R.id.txt_actual_pass, "Ciudad2020!")
        change.type(R.id.txt_nuevo_pass, "corta")
        change.type(R.id.txt_nuevo_repeat_pass, "corta")
        change.click(R.id.btn_guardar)
        idle()
        val rules = listOf(R.string.password_debe_tener_entre_8_y_256_caracteres, R.string.password_debe_tener_mayuscula, R.string.password_debe_tener_numero)
        assertEquals(rules.joinToString("\n") { menu.getString(it) }, change.findViewById<TextInputLayout>(R.id.til_nuevo_pass).error)

        change.type(R.id.txt_nuevo_pass, "Ciudad2021!")
        change.type(R.id.txt_nuevo_repeat_pass, "Ciudad2021!")
        change.click(R.id.btn_guardar)
        waitFor { ShadowToast.getTextOfLatestToast() == menu.getString(R.string.password_actualizado) }
        assertEquals("Ciudad2021!", Data.str(ana, "password"))
    }

    @Test
    fun thePhotoPickerOpensOnceThePermissionsAreGranted() {
        val menu = profile()
        menu.findViewById<View>(R.id.lyt_profile_image).performClick()
        menu.sheet<com.example.andres.municiudadano.utils.ImageSourceFilterBottomSheetDialag>().requireView().click(R.id.option1)
        val asked = shadowOf(menu).lastRequestedPermission
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, menu.started().action)

        shadowOf(ApplicationProvider.getApplicationContext<App>()).grantPermissions(*asked.requestedPermissions)
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val picker = menu.started()
        assertEquals(PhotoSourceActivity::class.java.name, picker.component!!.className)
        assertNotNull(menu.packageManager.resolveActivity(picker, 0))
        assertEquals(true, asked.requestedPermissions.contains(Manifest.permission.CAMERA))
    }

    @Test
    fun afterLogoutTheProfileTabShowsTheLoginPrompt() {
        val menu = profile()
        menu.findViewById<View>(R.id.tv_logout).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var restart: Intent? = null
        waitFor { shadowOf(menu).nextStartedActivity?.also { restart = it } != null }
        assertNull(DBGreenDao.getCurrentUser())
        assertFalse(KoinJavaComponent.get<SharedPreferences>(SharedPreferences::class.java, qualifier("encrypted")).contains("token"))
        assertFalse(App.getSharedPreferences().contains("ID_CIUDADANO"))

        val again = Robolectric.buildActivity(MenuPrincipalActivity::class.java, restart).setup().get()
        idle()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.lty_login).visibility)
    }
}
