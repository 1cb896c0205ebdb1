/*
 * Registers with Koin how to build each domain use case, binding each interface to its
 * implementation and pulling constructor arguments from the container by type. Each `get<T>()`
 * resolves when the use case is first requested, not when the module loads, so a type without a
 * loaded definition fails only at that request. Every use case except logout is a `factory`,
 * giving callers a fresh instance per request.
 */
package di

import android.content.SharedPreferences
import com.example.andres.municiudadano.model.DaoSession
import com.example.core.domain.usecase.GetSessionTokenUsecase
import com.example.core.domain.usecase.LogoutUsecase
import com.example.notification.domain.repository.NotificationRepository
import com.alvavik.data.source.CiudadanoLocalSource
import com.alvavik.data.source.SessionTokenLocalSource
import com.alvavik.domain.repository.CiudadanoRepository
import com.alvavik.domain.repository.FirebaseTokenRepository
import com.alvavik.domain.repository.MuniNoticiaRepository
import com.alvavik.domain.repository.SessionTokenRepository
import com.alvavik.domain.repository.SuggestionRepository
import com.alvavik.domain.usecase.ChangePasswordRecoveryUsecase
import com.alvavik.domain.usecase.ChangePasswordRecoveryUsecaseImp
import com.alvavik.domain.usecase.GetNoticiaFromIdUsecase
import com.alvavik.domain.usecase.GetNoticiaFromIdUsecaseImpl
import com.alvavik.domain.usecase.GetSessionTokenUsecaseImpl
import com.alvavik.domain.usecase.IsPasswordValidUsecase
import com.alvavik.domain.usecase.IsPasswordValidUsecaseImp
import com.alvavik.domain.usecase.LoginCiudadanoUsecase
import com.alvavik.domain.usecase.LoginCiudadanoUsecaseImpl
import com.alvavik.domain.usecase.LogoutUsecaseImpl
import com.alvavik.domain.usecase.RegisterSuggestionUseCase
import com.alvavik.domain.usecase.RegisterSuggestionUseCaseImpl
import com.alvavik.domain.usecase.RegistrarCiudadanoDesdeMail
import com.alvavik.domain.usecase.RegistrarCiudadanoDesdeMailImpl
import com.alvavik.domain.usecase.RequestPasswordRecoveryUsecase
import com.alvavik.domain.usecase.RequestPasswordRecoveryUsecaseImpl
import com.alvavik.domain.usecase.ShareNotificationUsecase
import com.alvavik.domain.usecase.ShareNotificationUsecaseImpl
import com.alvavik.domain.usecase.UpdateCiudadanoDataUsecase
import com.alvavik.domain.usecase.UpdateCiudadanoDataUsecaseImpl
import com.alvavik.domain.usecase.UpdateCiudadanoPasswordUsecase
import com.alvavik.domain.usecase.UpdateCiudadanoPasswordUsecaseImpl
import com.alvavik.domain.usecase.UpdateNotificationUsecase
import com.alvavik.domain.usecase.UpdateNotificationUsecaseImp
import com.alvavik.domain.usecase.ValidateRecoveryTokenUsecase
import com.alvavik.domain.usecase.ValidateRecoveryTokenUsecaseImp
import org.koin.dsl.module

/**
 * The module takes effect only once it is passed to Koin's startup along with modules that define
 * the repositories, local sources, `SharedPreferences` and `DaoSession` requested below.
 */
val usecases = module {
    // Takes both the citizen repository and the session token repository, the same pair as login
    // below.
    factory<RegistrarCiudadanoDesdeMail> {
        RegistrarCiudadanoDesdeMailImpl(
            get<CiudadanoRepository>(),
            get<SessionTokenRepository>()
        )
    }

    factory<RegisterSuggestionUseCase> {
        RegisterSuggestionUseCaseImpl(
            get<SuggestionRepository>()
        )
    }

    factory<GetNoticiaFromIdUsecase> {
        GetNoticiaFromIdUsecaseImpl(
            get<MuniNoticiaRepository>()
        )
    }

    // Takes the same two repositories as mail registration, so changing either constructor's
    // parameter order needs the matching change here, since arguments are passed by position.
    factory<LoginCiudadanoUsecase> {
        LoginCiudadanoUsecaseImpl(
            get<CiudadanoRepository>(),
            get<SessionTokenRepository>()
        )
    }
    // Declared `single`, so one instance and the dependencies it captured on first creation are
    // shared for the rest of the container's life. Later changes to those dependencies' own
    // bindings do not reach it.
    single<LogoutUsecase> {
        LogoutUsecaseImpl(
            get<SessionTokenLocalSource>(),
            get<FirebaseTokenRepository>(),
            get<CiudadanoLocalSource>(),
            get<SharedPreferences>(),
            get<DaoSession>()
        )
    }

    // A new instance each request, but the `SessionTokenRepository` it gets follows that
    // repository's own scope.
    factory<GetSessionTokenUsecase> {
        GetSessionTokenUsecaseImpl(
            get<SessionTokenRepository>()
        )
    }
    factory<UpdateCiudadanoPasswordUsecase> {
        UpdateCiudadanoPasswordUsecaseImpl(
            get<CiudadanoRepository>()
        )
    }
    factory<UpdateCiudadanoDataUsecase> {
        UpdateCiudadanoDataUsecaseImpl(
            get<CiudadanoRepository>()
        )
    }
    // This and the next two recovery use cases each depend only on the citizen repository.
    factory<ValidateRecoveryTokenUsecase> {
        ValidateRecoveryTokenUsecaseImp(
            get<CiudadanoRepository>()
        )
    }
    factory<ChangePasswordRecoveryUsecase> {
        ChangePasswordRecoveryUsecaseImp(
            get<CiudadanoRepository>()
        )
    }
    factory<RequestPasswordRecoveryUsecase> {
        RequestPasswordRecoveryUsecaseImpl(
            get<CiudadanoRepository>()
        )
    }
    // Takes no arguments, so it needs nothing from the container to be built.
    factory<ShareNotificationUsecase> {
        ShareNotificationUsecaseImpl()
    }
    // Joins the news repository with the notification module's repository, so both definitions
    // must be loaded.
    factory<UpdateNotificationUsecase> {
        UpdateNotificationUsecaseImp(
            get<MuniNoticiaRepository>(),
            get<NotificationRepository>()
        )
    }
    // Takes no arguments, so building it needs nothing from the container.
    factory<IsPasswordValidUsecase> {
        IsPasswordValidUsecaseImp()
    }
}
