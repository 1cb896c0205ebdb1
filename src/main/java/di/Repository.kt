/*
 * Declares a Koin module that binds each domain repository interface to its data-layer
 * implementation, with each constructor argument resolved by type through get() from definitions
 * registered elsewhere. Three bindings are singletons and two are factories.
 */
package di

import com.alvavik.data.repository.CiudadanoRepositoryImpl
import com.alvavik.data.repository.FirebaseTokenRepositoryImpl
import com.alvavik.data.repository.MuniNoticiaRepositoryImpl
import com.alvavik.data.repository.SessionTokenRepositoryImpl
import com.alvavik.data.repository.SuggestionRepositoryImpl
import com.alvavik.domain.repository.CiudadanoRepository
import com.alvavik.domain.repository.FirebaseTokenRepository
import com.alvavik.domain.repository.MuniNoticiaRepository
import com.alvavik.domain.repository.SessionTokenRepository
import com.alvavik.domain.repository.SuggestionRepository
import org.koin.dsl.module

val repository = module {

    // single keeps one shared instance per Koin context, built on first request, so every consumer
    // sees the same repository.
    single<CiudadanoRepository> {
        CiudadanoRepositoryImpl(ciudadanoLocalSource = get(), ciudadanoRemoteSource = get(), schedulerProvider = get())
    }

    single<SuggestionRepository> {

        SuggestionRepositoryImpl(
            suggestionLocalSource = get(), suggestionRemoteSource = get(),
            schedulerProvider = get()
        )
    }

    single<SessionTokenRepository> {
        SessionTokenRepositoryImpl(sessionTokenLocalSource = get(), sessionTokenRemoteSource = get())
    }

    // factory builds a new instance per injection, but its sessionTokenRepository resolves to the
    // single SessionTokenRepository above, so all instances share one.
    factory<FirebaseTokenRepository> {
        FirebaseTokenRepositoryImpl(sessionTokenRepository = get(), firebaseRemoteDataSource = get())
    }

    // Also a factory, so each injection gets a fresh repository.
    factory<MuniNoticiaRepository> {
        MuniNoticiaRepositoryImpl(muniNoticiaLocalSource = get(), muniNoticiaRemoteSource = get(), schedulerProvider = get())
    }
}
