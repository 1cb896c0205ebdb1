/*
 * Builds database files shaped like older schema versions and checks that DbOpenHelper brings each
 * one up to DaoMaster.SCHEMA_VERSION while keeping its rows. databaseAt creates today's tables,
 * runs the SQL that undoes every later version, newest first, and stamps the file with the old
 * version number. Opening that file through DbOpenHelper then runs its upgrade path. Loading every
 * DAO afterwards fails if any column a DAO reads was not restored.
 */
package com.example.andres.municiudadano.persistence

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.andres.municiudadano.model.DaoMaster
import com.example.andres.municiudadano.model.User
import org.greenrobot.greendao.database.StandardDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DbOpenHelperTest {
    /** The app started Koin for this test. */
    @After
    fun stopTheApp() = stopKoin()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** What each schema version added, as the SQL that takes it away again. */
    private val addedIn = sortedMapOf<Int, List<String>>(compareByDescending { it },
        7 to listOf("DROP TABLE NOTIFICATION"),
        8 to listOf("ALTER TABLE SUGGESTION DROP COLUMN IS_SUGGESTION_RESPONSE_READ"),
        9 to listOf("TWITTER", "FACEBOOK", "LINK", "TELEFONO").map { "ALTER TABLE NOTIFICATION DROP COLUMN $it" },
        10 to listOf("ALTER TABLE NOTIFICATION DROP COLUMN INSTAGRAM"),
        11 to listOf("ALTER TABLE USER DROP COLUMN PROFILE_IMAGE_URL"),
        13 to listOf("DROP TABLE APOYOSX_RECLAMO"),
        19 to listOf("ALTER TABLE INCIDENT DROP COLUMN NO_AGRUPAR"),
        20 to listOf("ALTER TABLE NEWS DROP COLUMN LINK"))

    /** A database file as the app left it at [version], holding one signed-in user. */
    private fun databaseAt(version: Int): String {
        val name = "muni-v$version.db"
        context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null).apply {
            DaoMaster.createAllTables(StandardDatabase(this), false)
            // Runs every step for a version newer than the target. For 9 that means the entries
            // for 10, 11, 13, 19 and 20; a version with no entry has nothing undone.
            addedIn.filterKeys { it > version }.values.flatten().forEach { execSQL(it) }
            // The row only sets columns that every old version has. PROFILE_IMAGE_URL is removed
            // for versions below 11, so the upgraded row must read it as null.
            execSQL("INSERT INTO USER (_id, NOMBRE) VALUES (?, ?)", arrayOf<Any>(7L, "Ana"))
            // The stamped version is what the helper compares against SCHEMA_VERSION to decide
            // that an upgrade is needed.
            this.version = version
            // Closed here so the helper opens the file itself and runs the upgrade on opening.
            close()
        }
        return name
    }

    @Test
    fun everyOldVersionIsBroughtUpToTheCurrentSchemaKeepingItsData() {
        // Version 6 lacks the NOTIFICATION table, 7 has it without its later columns, and 9 lacks
        // the columns from 10 onward.
        for (version in listOf(6, 7, 9)) {
            // Each version gets its own file name, so no run reopens a database already upgraded
            // by an earlier pass of the loop.
            val helper = DbOpenHelper(context, databaseAt(version))
            val session = DaoMaster(helper.writableDb).newSession()
            // Every table answers a query over all the columns the DAOs know.
            session.allDaos.forEach { it.loadAll() }
            val user: User = session.userDao.load(7L)
            assertEquals("Ana", user.nombre)
            assertNull(user.profileImageUrl)
            assertEquals(DaoMaster.SCHEMA_VERSION, helper.writableDatabase.version)
            // Closed before the next version so that helper's connection is not left open.
            helper.close()
        }
    }
}
