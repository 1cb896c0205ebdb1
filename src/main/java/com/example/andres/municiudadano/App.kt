package com.example.andres.municiudadano

import android.app.Application
import android.content.SharedPreferences
import android.content.res.Resources
import androidx.work.Configuration
import com.example.andres.municiudadano.model.DaoMaster
import com.example.andres.municiudadano.flavors.MuniModulesImpl
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.example.andres.municiudadano.persistence.DbOpenHelper
import com.example.andres.municiudadano.utils.NewsNotifications
import com.example.andres.municiudadano.ui.login.accountModule
import com.example.incidentes.app.NormalIncidentModule
import com.google.android.exoplayer2.ExoPlayer
import com.example.incidentes.incidentesModule
import com.google.firebase.FirebaseApp
import com.squareup.picasso.Picasso
import di.coreModule
import di.datasources
import di.repository
import di.schedulerProviderModule
import di.usecases
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

/**
 * Starts the app: logging, the app database, Koin with every module, then each module's own start.
 */
class App : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        FirebaseApp.initializeApp(this)
        // Picasso takes its context from a content provider that nothing starts here; it is set once a process.
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(this).build()) }
        DBGreenDao.setDaoSession(DaoMaster(DbOpenHelper(this, DB_NAME).writableDb).newSession())
        startKoin {
            androidContext(this@App)
            modules(coreModule, schedulerProviderModule, datasources, repository, usecases)
            modules(accountModule)
            modules(incidentesModule(MuniModulesImpl.municipio))
        }
        NewsNotifications.init(this)
        MuniModulesImpl.init(this)
        NormalIncidentModule.init(this)
    }

    /** WorkManager starts from here: no manifest merger brings its own initializer. */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        private const val DB_NAME = "municiudadano-db"
        private lateinit var instance: App

        /** The radio player, kept while the radio screen comes and goes. */
        @JvmField
        var mediaPlayer: ExoPlayer? = null

        @JvmStatic
        fun getsResources(): Resources = instance.resources

        /** The "PREFERENCES" file, where the logged-in citizen's ID_CIUDADANO is kept. */
        @JvmStatic
        fun getSharedPreferences(): SharedPreferences = instance.getSharedPreferences("PREFERENCES", MODE_PRIVATE)
    }
}
