/*
 * Koin modules that register the app's data sources, their Retrofit service interfaces and a
 * scheduler provider. Every entry is a factory, so each injection builds a new instance and
 * resolves its constructor dependencies from the graph at that moment. Remote sources take service
 * interfaces created from one of two Retrofit clients, each picked by a qualifier. Local sources
 * draw on a DAO, SharedPreferences and the SchedulerProvider. The SchedulerProvider is defined in
 * the second module, so Ciudadano sources fail to resolve unless a module providing it is also
 * loaded.
 */
package di

import android.content.SharedPreferences
import com.example.andres.municiudadano.model.UserDao
import com.example.core.SchedulerProvider
import com.example.core.SchedulerProviderImpl
import com.example.core.data.RetrofitClients
import com.alvavik.data.source.CiudadanoApiInterface
import com.alvavik.data.source.CiudadanoLocalSource
import com.alvavik.data.source.CiudadanoLocalSourceImpl
import com.alvavik.data.source.CiudadanoRemoteSource
import com.alvavik.data.source.CiudadanoRemoteSourceImpl
import com.alvavik.data.source.FirebaseMuniTokenApiInterface
import com.alvavik.data.source.FirebaseRemoteDataSource
import com.alvavik.data.source.FirebaseRemoteDataSourceImpl
import com.alvavik.data.source.MuniNoticiaApiInterface
import com.alvavik.data.source.MuniNoticiaLocalSource
import com.alvavik.data.source.MuniNoticiaLocalSourceImpl
import com.alvavik.data.source.MuniNoticiaRemoteSource
import com.alvavik.data.source.MuniNoticiaRemoteSourceImpl
import com.alvavik.data.source.SessionTokenApiInterface
import com.alvavik.data.source.SessionTokenLocalSource
import com.alvavik.data.source.SessionTokenLocalSourceImpl
import com.alvavik.data.source.SessionTokenRemoteSource
import com.alvavik.data.source.SessionTokenRemoteSourceImpl
import com.alvavik.data.source.SuggestionApiService
import com.alvavik.data.source.SuggestionLocalSource
import com.alvavik.data.source.SuggestionLocalSourceImpl
import com.alvavik.data.source.SuggestionRemoteSource
import com.alvavik.data.source.SuggestionRemoteSourceImpl
import com.alvavik.data.utils.converters.NoticiaMuniNoticiaConverter
import com.alvavik.data.utils.converters.NoticiaMuniNoticiaConverterImpl
import com.alvavik.workers.SugerenciaSender
import com.alvavik.workers.SugerenciaSenderImpl
import org.koin.core.module.Module
import org.koin.core.qualifier.qualifier
import org.koin.dsl.module
import retrofit2.Retrofit

val datasources: Module = module {

    // Explicit type arguments pin each dependency. A missing definition surfaces only when this
    // factory first runs, not when the module loads.
    factory <CiudadanoLocalSource> {
        CiudadanoLocalSourceImpl(
            get<UserDao>(),
            get<SharedPreferences>(),
            get<SchedulerProvider>()
        )
    }

    factory<CiudadanoRemoteSource> {
        CiudadanoRemoteSourceImpl(
            get<CiudadanoApiInterface>(),
            get<SchedulerProvider>()
        )
    }

    // A bare get() infers its type from the matching constructor parameter. Each such type needs
    // exactly one unqualified definition.
    factory <SuggestionLocalSource> {
        SuggestionLocalSourceImpl(get(), get())
    }

    factory <SuggestionRemoteSource> {
        SuggestionRemoteSourceImpl(get(), get())
    }

    // The order of the six get() calls does not matter, since each resolves by its parameter's
    // declared type.
    factory <MuniNoticiaLocalSource> {
        MuniNoticiaLocalSourceImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    factory <MuniNoticiaRemoteSource> {
        MuniNoticiaRemoteSourceImpl(get())
    }

    // This takes the definition registered under the "encrypted" qualifier instead of the
    // unqualified one of the same type. Resolution fails if nothing carries that name.
    factory <SessionTokenLocalSource> {
        SessionTokenLocalSourceImpl(get(qualifier("encrypted")))
    }

    factory <SessionTokenRemoteSource> {
        SessionTokenRemoteSourceImpl(get())
    }

    factory <FirebaseRemoteDataSource> {
        FirebaseRemoteDataSourceImpl(get())
    }

    // Retrofit.create runs on every injection here. This service uses the client qualified as
    // RETROFIT_MUNI_CLIENT.
    factory<CiudadanoApiInterface> {
        get<Retrofit>(qualifier(RetrofitClients.RETROFIT_MUNI_CLIENT)).create(CiudadanoApiInterface::class.java)
    }

    factory <SuggestionApiService> {
        get<Retrofit>(qualifier(RetrofitClients.RETROFIT_MUNI_CLIENT)).create(SuggestionApiService::class.java)
    }

    factory<SugerenciaSender> {
        SugerenciaSenderImpl(get())
    }

    // The news, session-token and Firebase-token services all use the ANONYMOUS_CLIENT Retrofit
    // instance instead.
    factory<MuniNoticiaApiInterface> {
        get<Retrofit>(qualifier(RetrofitClients.ANONYMOUS_CLIENT)).create(MuniNoticiaApiInterface::class.java)
    }

    factory<NoticiaMuniNoticiaConverter> {
        NoticiaMuniNoticiaConverterImpl()
    }

    factory<SessionTokenApiInterface> {
        get<Retrofit>(qualifier(RetrofitClients.ANONYMOUS_CLIENT)).create(SessionTokenApiInterface::class.java)
    }

    factory<FirebaseMuniTokenApiInterface> {
        get<Retrofit>(qualifier(RetrofitClients.ANONYMOUS_CLIENT)).create(FirebaseMuniTokenApiInterface::class.java)
    }


}

/**
 * This module is kept apart from datasources but must be loaded alongside it.
 */
val schedulerProviderModule: Module = module {
    factory<SchedulerProvider> {
        SchedulerProviderImpl()
    }
}
