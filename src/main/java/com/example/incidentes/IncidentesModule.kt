/*
 * Builds the incidents module's Koin graph for one municipio. A single greenDAO session over the
 * incidentes-db database backs every DAO. Retrofit interfaces come either from the municipal
 * client or from ApiClient. Data sources and use cases are factories, made new on each injection,
 * while repositories and the two wizard objects are singles shared by everyone. Nothing is built
 * until it is first requested, and Koin must have been started with an Android context, because
 * the session's helper is opened with androidContext(). Each get() resolves by the type of the
 * parameter it fills, so every such type needs a definition here or in another loaded module.
 */
package com.example.incidentes

import com.example.core.data.RetrofitClients
import com.example.incidentes.app.IncidentWorkflowManager
import com.example.incidentes.data.repository.IncidentRepositoryV2Impl
import com.example.incidentes.data.repository.LiveIncidentRepositoryImpl
import com.example.incidentes.data.source.incidents.IncidentsApiInterface
import com.example.incidentes.data.source.incidents.IncidentsLocalDataSource
import com.example.incidentes.data.source.incidents.IncidentsLocalDataSourceImpl
import com.example.incidentes.data.source.incidents.IncidentsRemoteDataSource
import com.example.incidentes.data.source.incidents.IncidentsRemoteDataSourceImpl
import com.example.incidentes.domain.IncidentMaker
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.domain.repository.LiveIncidentRepository
import com.example.incidentes.domain.usecase.GetIdentificadorByIdUsecase
import com.example.incidentes.domain.usecase.GetIdentificadorByIdUsecaseImpl
import com.example.incidentes.domain.usecase.GetIdentificadoresForTipoUsecase
import com.example.incidentes.domain.usecase.GetIdentificadoresForTipoUsecaseImpl
import com.example.incidentes.domain.usecase.GetMensajesForIncidentUseCase
import com.example.incidentes.domain.usecase.GetMensajesForIncidentUseCaseImpl
import com.example.incidentes.domain.usecase.GetSatisfaccionForIncidenteUsecase
import com.example.incidentes.domain.usecase.GetSatisfaccionForIncidenteUsecaseImpl
import com.example.incidentes.domain.usecase.GetTipoIdentificadoresUsecase
import com.example.incidentes.domain.usecase.GetTipoIdentificadoresUsecaseImpl
import com.example.incidentes.domain.usecase.GetTipoInicidentesForServiceAreaIdUsecase
import com.example.incidentes.domain.usecase.GetTipoInicidentesForServiceAreaIdUsecaseImpl
import com.example.incidentes.domain.usecase.GetUserIncidentsUsecase
import com.example.incidentes.domain.usecase.GetUserIncidentsUsecaseImpl
import com.example.incidentes.domain.usecase.ImmediateSendUsecase
import com.example.incidentes.domain.usecase.ImmediateSendUsecaseImpl
import com.example.incidentes.domain.usecase.SendMessageUseCase
import com.example.incidentes.domain.usecase.SendMessageUseCaseImpl
import com.example.incidentes.repository.IdentificadorApiInterface
import com.example.incidentes.repository.IdentificadorLocalDataSource
import com.example.incidentes.repository.IdentificadorLocalDataSourceImpl
import com.example.incidentes.repository.IdentificadorRemoteDataSource
import com.example.incidentes.repository.IdentificadorRemoteDataSourceImpl
import com.example.incidentes.repository.IdentificadorRepository
import com.example.incidentes.repository.IdentificadorRepositoryImpl
import com.example.incidentes.repository.IdentificadorTipoLocalDataSource
import com.example.incidentes.repository.IdentificadorTipoLocalDataSourceImpl
import com.example.incidentes.repository.IdentificadorTipoRemoteDataSource
import com.example.incidentes.repository.IdentificadorTipoRemoteDataSourceImpl
import com.example.incidentes.repository.IdentificadorTipoRepository
import com.example.incidentes.repository.IdentificadorTipoRepositoryImpl
import com.example.incidentes.repository.IncidentRepository
import com.example.incidentes.repository.IncidentRepositoryImpl
import com.example.incidentes.repository.IncidentTypeRepository
import com.example.incidentes.repository.IncidentTypeRepositoryImpl
import com.example.incidentes.repository.LocalDataSource
import com.example.incidentes.repository.LocalDataSourceImpl
import com.example.incidentes.repository.MensajeXIncidenteConverterImpl
import com.example.incidentes.repository.MensajeXIncidenteDao
import com.example.incidentes.repository.MensajeXIncidenteDaoImpl
import com.example.incidentes.repository.MensajeXIncidenteEntityConverter
import com.example.incidentes.repository.MensajeXIncidenteRepoImpl
import com.example.incidentes.repository.MensajeXIncidenteRepository
import com.example.incidentes.repository.MessageApiInterface
import com.example.incidentes.repository.NeighborhoodApiInterface
import com.example.incidentes.repository.NeighborhoodLocalDataSource
import com.example.incidentes.repository.NeighborhoodLocalDataSourceImpl
import com.example.incidentes.repository.NeighborhoodRemoteDataSource
import com.example.incidentes.repository.NeighborhoodRemoteDataSourceImpl
import com.example.incidentes.repository.NeighborhoodRepository
import com.example.incidentes.repository.NeighborhoodRepositoryImpl
import com.example.incidentes.repository.NominatimApiInterface
import com.example.incidentes.repository.NominatimRepository
import com.example.incidentes.repository.RemoteDataSource
import com.example.incidentes.repository.RemoteDataSourceImpl
import com.example.incidentes.repository.SatisfaccionApiInterface
import com.example.incidentes.repository.SatisfaccionConverter
import com.example.incidentes.repository.SatisfaccionConverterImpl
import com.example.incidentes.repository.SatisfaccionLocalDataSource
import com.example.incidentes.repository.SatisfaccionLocalDataSourceImpl
import com.example.incidentes.repository.SatisfaccionRemoteDataSource
import com.example.incidentes.repository.SatisfaccionRemoteDataSourceImpl
import com.example.incidentes.repository.SatisfaccionRepository
import com.example.incidentes.repository.SatisfaccionRepositoryImpl
import com.example.incidentes.repository.ServiceAreaApiInterface
import com.example.incidentes.repository.ServiceAreaRepository
import com.example.incidentes.repository.ServiceAreaRepositoryImpl
import com.example.incidentes.repository.TipoIndentificadorApiInterface
import com.example.incidentes.repository.ZoneApiInterface
import com.example.incidentes.repository.ZoneLocalDataSource
import com.example.incidentes.repository.ZoneLocalDataSourceImpl
import com.example.incidentes.repository.ZoneRemoteDataSource
import com.example.incidentes.repository.ZoneRemoteDataSourceImpl
import com.example.incidentes.repository.ZoneRepository
import com.example.incidentes.repository.ZoneRepositoryImpl
import com.example.incidentes.repository.entitiy.DaoMaster
import com.example.incidentes.repository.entitiy.DaoSession
import com.example.incidentes.repository.reverseGeocoding.GoogleReverseGeocodingService
import com.example.incidentes.repository.reverseGeocoding.NominatimService
import com.example.incidentes.repository.utils.ApiClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.qualifier
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The incidents module's definitions, for the town's municipio (the one MuniModulesImpl builds).
 * Repositories are singles: they keep the triggers that make their lists emit again after a save.
 */
fun incidentesModule(municipio: Municipio): Module = module {

    // Registers the municipio passed in as a single, so get<Municipio>() anywhere returns this
    // same object; NormalIncidentModule builds its workflows with it.
    single { municipio }

    // The incidents schema's own database
    single { DaoMaster(DaoMaster.DevOpenHelper(androidContext(), "incidentes-db").writableDb).newSession() }
    // Each DAO factory asks for the one DaoSession, so all DAOs share that session and its
    // database. The database is opened only once, on the first DAO request, and on whatever thread
    // makes that request.
    factory { get<DaoSession>().incidentEntityDao }
    factory { get<DaoSession>().identificadorEntityDao }
    factory { get<DaoSession>().identificadorTipoEntityDao }
    factory { get<DaoSession>().incidentTypeEntityDao }
    factory { get<DaoSession>().serviceAreaEntityDao }
    factory { get<DaoSession>().zoneEntityDao }
    factory { get<DaoSession>().neighborhoodEntityDao }
    factory { get<DaoSession>().geopositionEntityDao }
    factory { get<DaoSession>().mensajeXIncidenteEntityDao }

    // APIs: the calls marked @WithMuniSessionToken go through the municipal client
    factory<IncidentsApiInterface> { muniClient().create(IncidentsApiInterface::class.java) }
    // No explicit type is given, so Koin infers the binding from create's return type; this line
    // binds MessageApiInterface, and the lines below bind their own interfaces the same way.
    factory { muniClient().create(MessageApiInterface::class.java) }
    factory { muniClient().create(IdentificadorApiInterface::class.java) }
    factory { muniClient().create(SatisfaccionApiInterface::class.java) }
    // These catalog and geocoding interfaces do not use the municipal client and call
    // ApiClient.getApiClient(false) again on each injection; only the four definitions above go
    // through muniClient().
    factory { ApiClient.getApiClient(false).create(ServiceAreaApiInterface::class.java) }
    factory { ApiClient.getApiClient(false).create(TipoIndentificadorApiInterface::class.java) }
    factory { ApiClient.getApiClient(false).create(ZoneApiInterface::class.java) }
    factory { ApiClient.getApiClient(false).create(NeighborhoodApiInterface::class.java) }
    factory { ApiClient.getApiClient(false).create(NominatimApiInterface::class.java) }

    // Data sources
    factory<IncidentsLocalDataSource> { IncidentsLocalDataSourceImpl(get(), get()) }
    // The remote incidents source takes three dependencies and the local one takes two; their
    // types come from the constructors, so adding a constructor parameter needs a matching
    // definition in the graph.
    factory<IncidentsRemoteDataSource> { IncidentsRemoteDataSourceImpl(get(), get(), get()) }
    factory<ZoneLocalDataSource> { ZoneLocalDataSourceImpl(get(), get()) }
    factory<ZoneRemoteDataSource> { ZoneRemoteDataSourceImpl(get(), get()) }
    factory<NeighborhoodLocalDataSource> { NeighborhoodLocalDataSourceImpl(get(), get()) }
    factory<NeighborhoodRemoteDataSource> { NeighborhoodRemoteDataSourceImpl(get(), get()) }
    // The identificador and identificador-type sources each take one argument, while their
    // repositories below take four arguments each.
    factory<IdentificadorLocalDataSource> { IdentificadorLocalDataSourceImpl(get()) }
    factory<IdentificadorRemoteDataSource> { IdentificadorRemoteDataSourceImpl(get()) }
    factory<IdentificadorTipoLocalDataSource> { IdentificadorTipoLocalDataSourceImpl(get()) }
    factory<IdentificadorTipoRemoteDataSource> { IdentificadorTipoRemoteDataSourceImpl(get()) }
    // The converter has no dependencies; as a factory, every consumer that asks for it gets its
    // own instance.
    factory<SatisfaccionConverter> { SatisfaccionConverterImpl() }
    factory<SatisfaccionLocalDataSource> { SatisfaccionLocalDataSourceImpl(get(), get()) }
    factory<SatisfaccionRemoteDataSource> { SatisfaccionRemoteDataSourceImpl(get()) }
    factory<MensajeXIncidenteEntityConverter> { MensajeXIncidenteConverterImpl(get()) }
    factory<MensajeXIncidenteDao> { MensajeXIncidenteDaoImpl(get()) }
    factory<LocalDataSource> { LocalDataSourceImpl(get(), get()) }
    factory<RemoteDataSource> { RemoteDataSourceImpl(get(), get(), get()) }

    // Repositories
    single { IncidentRepositoryImpl(get(), get(), get(), get(), get()) } bind IncidentRepository::class
    // The v2 repository is built inline and registered only through its wrapper.
    // get<LiveIncidentRepository>() works, but nothing here answers a request for
    // IncidentRepositoryv2 or IncidentRepositoryV2Impl, and both objects, being inside a single,
    // live as long as the graph.
    single<LiveIncidentRepository> { LiveIncidentRepositoryImpl(IncidentRepositoryV2Impl(get(), get(), get())) }
    single<ServiceAreaRepository> { ServiceAreaRepositoryImpl(get(), get(), get()) }
    single<IncidentTypeRepository> { IncidentTypeRepositoryImpl(get(), get()) }
    single<ZoneRepository> { ZoneRepositoryImpl(get(), get(), get()) }
    single<NeighborhoodRepository> { NeighborhoodRepositoryImpl(get(), get(), get()) }
    single<IdentificadorRepository> { IdentificadorRepositoryImpl(get(), get(), get(), get()) }
    single<IdentificadorTipoRepository> { IdentificadorTipoRepositoryImpl(get(), get(), get(), get()) }
    single<SatisfaccionRepository> { SatisfaccionRepositoryImpl(get(), get(), get()) }
    single<MensajeXIncidenteRepository> { MensajeXIncidenteRepoImpl(get(), get(), get()) }
    // Unlike the repositories above, these three are factories, so every injection builds a new
    // instance.
    factory { NominatimRepository(get()) }
    factory { NominatimService(get()) }
    factory { GoogleReverseGeocodingService(get()) }

    // Use cases
    factory<GetUserIncidentsUsecase> { GetUserIncidentsUsecaseImpl(get(), get()) }
    // This get() resolves IncidentRepository, which the bind above maps to the same
    // IncidentRepositoryImpl single that GetUserIncidentsUsecaseImpl receives by its concrete
    // type; without the bind, IncidentRepository would not resolve.
    factory<ImmediateSendUsecase> { ImmediateSendUsecaseImpl(get()) }
    // Takes the MensajeXIncidenteRepository single, so messages saved here go through the same
    // repository instance that every other consumer injects.
    factory<SendMessageUseCase> { SendMessageUseCaseImpl(get()) }
    factory<GetMensajesForIncidentUseCase> { GetMensajesForIncidentUseCaseImpl(get()) }
    factory<GetSatisfaccionForIncidenteUsecase> { GetSatisfaccionForIncidenteUsecaseImpl(get(), get(), get()) }
    factory<GetIdentificadorByIdUsecase> { GetIdentificadorByIdUsecaseImpl(get()) }
    factory<GetIdentificadoresForTipoUsecase> { GetIdentificadoresForTipoUsecaseImpl(get()) }
    factory<GetTipoIdentificadoresUsecase> { GetTipoIdentificadoresUsecaseImpl(get()) }
    factory<GetTipoInicidentesForServiceAreaIdUsecase> { GetTipoInicidentesForServiceAreaIdUsecaseImpl(get(), get()) }

    // The new-incident wizard
    single { IncidentWorkflowManager() }
    // Both wizard objects are singles. The manager must be one, because the factories that
    // NormalIncidentModule.init registers live in that instance's map, and a new instance would
    // start empty and throw on getWorkflow.
    single { IncidentMaker() }
}

/**
 * Resolves the Retrofit registered under RetrofitClients.RETROFIT_MUNI_CLIENT. It extends Scope so
 * that the definition lambdas above can call it, and Koin throws on resolution if no loaded module
 * defines that qualifier.
 */
private fun Scope.muniClient(): Retrofit = get(qualifier(RetrofitClients.RETROFIT_MUNI_CLIENT))
