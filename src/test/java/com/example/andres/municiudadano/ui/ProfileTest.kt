/*
 * Drives the profile tab of MenuPrincipalActivity under Robolectric against the stub server, after
 * logging in with the testsupport login helper. profileScreen opens the activity straight on the
 * profile tab. sheets() finds ProfileFragment among the child fragments of the activity's
 * fragments and returns the bottom sheets of type T held by ProfileFragment's parent fragment
 * manager. Edits are checked both on screen and in the stub server's data, read through ana.
 */
package com.example.andres.municiudadano.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.example.andres.municiudadano.App
import com.example.andres.municiudadano.MenuPrincipalActivity
import com.example.andres.municiudadano.ProfileFragment
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.example.andres.municiudadano.utils.BottomSheetDialog.ChooseNeighborhoodBottomSheetDialog
import com.example.andres.municiudadano.utils.BottomSheetDialog.EditProfileBottomSheetDialog
import com.example.core.photosource.PhotoSourceActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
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

    /**
     * A getter rather than a stored value, so every read looks up the server's current record and
     * sees updates made during the test.
     */
    private val ana get() = rule.server.data.find("ciudadanos", "id", 1L)

    /** Ana logged in, the app started on the profile tab. */
    private fun profileScreen(): ActivityController<MenuPrincipalActivity> {
        login()
        val intent = Intent(ApplicationProvider.getApplicationContext(), MenuPrincipalActivity::class.java)
            .putExtra(MenuPrincipalActivity.EXTRA_SHOW_PROFILE, true)
        // Idling after setup lets the screen's start-up work finish before the test touches it.
        return Robolectric.buildActivity(MenuPrincipalActivity::class.java, intent).setup().also { idle() }
    }

    private fun profile(): FragmentActivity = profileScreen().get()

    private inline fun <reified T : Fragment> FragmentActivity.sheets(): List<T> {
        // Idling first commits pending fragment transactions. single() fails unless exactly one
        // ProfileFragment is found.
        idle()
        val profile = supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ProfileFragment>().single()
        return profile.parentFragmentManager.fragments.filterIsInstance<T>()
    }

    /**
     * Fails unless exactly one sheet of type T is showing.
     */
    private inline fun <reified T : Fragment> FragmentActivity.sheet(): T = sheets<T>().single()

    @Test
    fun editingTheProfileAndChangingThePasswordReachTheServer() {
        val menu = profile()
        // The header shows the first name followed by the surname.
        assertEquals("Ana Pérez", menu.findViewById<TextView>(R.id.tv_full_user_name).text.toString())

        menu.findViewById<View>(R.id.tv_edit_profile).performClick()
        val edit = menu.sheet<com.example.andres.municiudadano.utils.BottomSheetDialog.EditProfileBottomSheetDialog>().requireView()
        edit.type(R.id.etNombre, "Anabel")
        edit.click(R.id.btn_guardar)
        waitFor { menu.findViewById<TextView>(R.id.tv_full_user_name).text.toString() == "Anabel Pérez" }
        // The new name is checked on the stub server too, not only in the header.
        assertEquals("Anabel", Data.str(ana, "nombre"))

        menu.findViewById<View>(R.id.tv_change_password).performClick()
        val change = menu.sheet<com.example.andres.municiudadano.utils.BottomSheetDialog.ChangePasswordBottomSheetDialog>().requireView()
        // A weak password shows each rule it breaks, one a line, and nothing is sent.
        change.type(R.id.txt_actual_pass, "Ciudad2020!")
        change.type(R.id.txt_nuevo_pass, "corta")
        change.type(R.id.txt_nuevo_repeat_pass, "corta")
        // "corta" has 5 characters, no capital and no digit, so three rules fail. They are shown
        // in the order of the list below, joined by line breaks.
        change.click(R.id.btn_guardar)
        idle()
        val rules = listOf(R.string.password_debe_tener_entre_8_y_256_caracteres, R.string.password_debe_tener_mayuscula, R.string.password_debe_tener_numero)
        assertEquals(rules.joinToString("\n") { menu.getString(it) }, change.findViewById<TextInputLayout>(R.id.til_nuevo_pass).error)

        change.type(R.id.txt_nuevo_pass, "Ciudad2021!")
        change.type(R.id.txt_nuevo_repeat_pass, "Ciudad2021!")
        change.click(R.id.btn_guardar)
        waitFor { ShadowToast.getTextOfLatestToast() == menu.getString(R.string.password_actualizado) }
        // The stub server now holds the new password.
        assertEquals("Ciudad2021!", Data.str(ana, "password"))

        // Closing the sheet while the change is on its way still tells how it went.
        ShadowToast.reset()
        menu.findViewById<View>(R.id.tv_change_password).performClick()
        val again = menu.sheet<com.example.andres.municiudadano.utils.BottomSheetDialog.ChangePasswordBottomSheetDialog>()
        again.requireView().run {
            type(R.id.txt_actual_pass, "Ciudad2021!")
            type(R.id.txt_nuevo_pass, "Ciudad2022!")
            type(R.id.txt_nuevo_repeat_pass, "Ciudad2022!")
            // Save and cancel are tapped one after the other, so the sheet closes while the
            // request is still pending.
            click(R.id.btn_guardar)
            click(R.id.btn_cancelar)
        }
        // The sheet is gone before the answer comes, as over a real network.
        again.parentFragmentManager.executePendingTransactions()
        waitFor { ShadowToast.getTextOfLatestToast() == menu.getString(R.string.password_actualizado) }
        // The change still reaches the server although the sheet that sent it is gone.
        assertEquals("Ciudad2022!", Data.str(ana, "password"))
    }

    @Test
    fun aSheetOpenWhenTheScreenTurnsClosesAndTheTapOpensItAgain() {
        val screen = profileScreen()
        // For each opener, the sheet is opened and the activity recreated; neither sheet type may
        // remain afterwards.
        for (opener in listOf(R.id.tv_edit_profile, R.id.tv_change_neighborhood)) {
            screen.get().findViewById<View>(opener).performClick()
            idle()
            screen.recreate()
            assertEquals(emptyList<Fragment>(), screen.get().sheets<EditProfileBottomSheetDialog>() + screen.get().sheets<ChooseNeighborhoodBottomSheetDialog>())
        }
        // After the recreations the opener still works, and saving still updates the header.
        screen.get().findViewById<View>(R.id.tv_edit_profile).performClick()
        screen.get().sheet<EditProfileBottomSheetDialog>().requireView().run {
            type(R.id.etNombre, "Anabel")
            click(R.id.btn_guardar)
        }
        waitFor { screen.get().findViewById<TextView>(R.id.tv_full_user_name).text.toString() == "Anabel Pérez" }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun theNeighbourhoodPickerSaysWhenTheListFailsAndStaysPutWithoutAKeyboard() {
        val menu = profile()
        // With the server stopped, the neighbourhood list request fails.
        rule.server.stop()
        menu.findViewById<View>(R.id.tv_change_neighborhood).performClick()
        val picker = menu.sheet<ChooseNeighborhoodBottomSheetDialog>()
        waitFor { ShadowToast.getTextOfLatestToast() == menu.getString(R.string.error_barrios) }
        // The loader is hidden again after the failure.
        assertEquals(View.GONE, picker.requireView().findViewById<View>(R.id.SKVloader).visibility)

        // Layout passes of the screen behind, whose action bar alone is over 100 px tall here, move nothing.
        val behavior = BottomSheetBehavior.from(picker.requireDialog().findViewById<FrameLayout>(R.id.design_bottom_sheet)!!)
        val state = behavior.state
        // Each pass requests a layout of the content view behind the sheet and runs the looper 300
        // ms ahead. The sheet's state must not change.
        repeat(2) {
            menu.findViewById<View>(android.R.id.content).requestLayout()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            assertEquals(state, behavior.state)
        }
    }

    @Test
    fun thePhotoPickerOpensOnceThePermissionsAreGranted() {
        val menu = profile()
        menu.findViewById<View>(R.id.lyt_profile_image).performClick()
        menu.sheet<com.example.andres.municiudadano.utils.ImageSourceFilterBottomSheetDialag>().requireView().click(R.id.option1)
        // Choosing the first option asks for permissions, and the activity starts the system's
        // permission request intent.
        val asked = shadowOf(menu).lastRequestedPermission
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, menu.started().action)

        // The permissions are granted first so checks made after the result pass. The result is
        // then delivered by hand with every permission granted.
        shadowOf(ApplicationProvider.getApplicationContext<App>()).grantPermissions(*asked.requestedPermissions)
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val picker = menu.started()
        assertEquals(PhotoSourceActivity::class.java.name, picker.component!!.className)
        // The photo picker that gets started must be declared in the manifest so it can be
        // resolved.
        assertNotNull(menu.packageManager.resolveActivity(picker, 0))
        assertEquals(true, asked.requestedPermissions.contains(Manifest.permission.CAMERA))
    }

    @Test
    fun afterLogoutTheProfileTabShowsTheLoginPrompt() {
        val menu = profile()
        menu.findViewById<View>(R.id.tv_logout).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var restart: Intent? = null
        // The test waits for the activity that logout starts and keeps its intent to rebuild the
        // screen from it.
        waitFor { shadowOf(menu).nextStartedActivity?.also { restart = it } != null }
        assertNull(DBGreenDao.getCurrentUser())
        // Logout removes the token from the encrypted preferences and the citizen's id from the
        // app's preferences.
        assertFalse(KoinJavaComponent.get<SharedPreferences>(SharedPreferences::class.java, qualifier("encrypted")).contains("token"))
        assertFalse(App.getSharedPreferences().contains("ID_CIUDADANO"))

        // The screen is rebuilt from the intent that logout started, as after a restart.
        val again = Robolectric.buildActivity(MenuPrincipalActivity::class.java, restart).setup().get()
        idle()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.lty_login).visibility)
    }
}
