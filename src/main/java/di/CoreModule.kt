package di

import android.content.Context
import android.content.SharedPreferences
import com.example.andres.municiudadano.model.DaoSession
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.example.core.data.AddAndroidInformationHeaderInterceptor
import com.example.core.data.AddMethodNameCallerToLogInterceptor
import com.example.core.data.AddMuniTokenInterceptor
import com.example.core.data.AnonymousApiClient
import com.example.core.data.LogoutIfResponseIsUnauthorizedInterceptor
import com.example.core.data.MuniApiClient
import com.example.core.data.NetworkConnectorInterceptor
import com.example.core.data.RetrofitClients
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.qualifier
import org.koin.dsl.module
import retrofit2.Retrofit
import timber.log.Timber

/**
 * What the other modules resolve and nobody else binds: preferences, the app database, the HTTP clients.
 */
val coreModule: Module = module {
    // The logged-in citizen's id (ID_CIUDADANO) and the app's settings.
    single<SharedPreferences> { androidContext().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE) }
    // The session tokens, in a private file of their own (Robolectric has no AndroidKeyStore to encrypt them).
    single<SharedPreferences>(qualifier("encrypted")) { androidContext().getSharedPreferences("SESSION", Context.MODE_PRIVATE) }

    // Opened by App before Koin starts.
    single<DaoSession> { DBGreenDao.getDaoSession() }
    factory { get<DaoSession>().userDao }
    factory { get<DaoSession>().suggestionDao }
    factory { get<DaoSession>().notificationDao }
    factory { get<DaoSession>().newsCategorieDao }
    factory { get<DaoSession>().neighborhoodDao }
    factory { get<DaoSession>().notificationsByNeighborhoodDao }
    factory { get<DaoSession>().notificationTypeDao }

    single { NetworkConnectorInterceptor(androidContext()) }
    single { AddAndroidInformationHeaderInterceptor() }
    single { AddMuniTokenInterceptor(inject()) }
    single { HttpLoggingInterceptor { Timber.tag("HTTP").d(it) }.apply { level = HttpLoggingInterceptor.Level.BODY } }
    single { AddMethodNameCallerToLogInterceptor() }
    single { LogoutIfResponseIsUnauthorizedInterceptor(inject()) }
    single(qualifier(RetrofitClients.RETROFIT_MUNI_CLIENT)) { MuniApiClient(get(), get(), get(), get(), get(), get()).getClient() }
    single(qualifier(RetrofitClients.ANONYMOUS_CLIENT)) { AnonymousApiClient(get(), get()).getClient() }
    // The town's modules ask for the municipal client without a qualifier.
    single<Retrofit> { get(qualifier(RetrofitClients.RETROFIT_MUNI_CLIENT)) }
}
