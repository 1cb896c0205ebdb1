/*
 * Wires this build's municipal features into the app. init() loads a Koin module of Comercio,
 * turismo and DeclaracionJurada use cases and repositories, then registers two incident workflows
 * for the logged-in user with the IncidentWorkflowManager. init() reads the global container
 * through KoinComponent, so Koin must already be started. Each registered factory captures the
 * user and municipio at registration time and builds a new IncidentWorkflow from them on each
 * call. mainIncidentFilter is a separate hook that rejects incidents of one service area.
 */
package com.example.andres.municiudadano.flavors

import android.content.Context

import com.example.andres.municiudadano.BuildConfig
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.encuentrosocial.repository.ComercioApiInterface
import com.example.andres.municiudadano.flavors.encuentrosocial.repository.ComercioRepository
import com.example.andres.municiudadano.flavors.encuentrosocial.repository.ComercioRepositoryImpl
import com.example.andres.municiudadano.flavors.encuentrosocial.repository.DeclaracionJuradaApiInterface
import com.example.andres.municiudadano.flavors.encuentrosocial.repository.DeclaracionJuradaRepository
import com.example.andres.municiudadano.flavors.encuentrosocial.repository.DeclaracionJuradaRepositoryImpl
import com.example.andres.municiudadano.flavors.encuentrosocial.ui.DatosPersonalesFragment
import com.example.andres.municiudadano.flavors.encuentrosocial.ui.PreguntasCovidFragment
import com.example.andres.municiudadano.flavors.encuentrosocial.usecase.GetComercioUsecase
import com.example.andres.municiudadano.flavors.encuentrosocial.usecase.GetComercioUsecaseImpl
import com.example.andres.municiudadano.flavors.encuentrosocial.usecase.GetDeclaracionesJuradasForComercioUsecase
import com.example.andres.municiudadano.flavors.encuentrosocial.usecase.GetDeclaracionesJuradasForComercioUsecaseImpl
import com.example.andres.municiudadano.flavors.encuentrosocial.usecase.IsCiudadanoComerioUsecase
import com.example.andres.municiudadano.flavors.encuentrosocial.usecase.IsCiudadanoComerioUsecaseImpl
import com.example.andres.municiudadano.flavors.encuentrosocial.usecase.RegistrarIngresoCiudadanoAComercioUsecase
import com.example.andres.municiudadano.flavors.encuentrosocial.usecase.RegistrarIngresoCiudadanoAComercioUsecaseImpl
import com.example.andres.municiudadano.flavors.turismo.usecase.GetAlojamientosByCategoriaUsecaseImpl
import com.example.andres.municiudadano.flavors.turismo.usecase.GetAlojamientosCategoriasUsecaseImpl
import com.example.andres.municiudadano.flavors.turismo.usecase.GetCategoriasUsecase
import com.example.andres.municiudadano.flavors.turismo.usecase.GetCategoriasUsecaseImpl
import com.example.andres.municiudadano.flavors.turismo.usecase.GetEstablecimientosByCategoriaUsecase
import com.example.andres.municiudadano.flavors.turismo.usecase.GetEstablecimientosByCategoriaUsecaseImpl
import com.example.andres.municiudadano.modules.MuniModules
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.example.core.LatLng
import com.example.core.data.RetrofitClients
import com.example.incidentes.app.IncidentWorkflow
import com.example.incidentes.app.IncidentWorkflowBuilder
import com.example.incidentes.app.IncidentWorkflowManager
import com.example.incidentes.domain.model.Incident
import com.example.incidentes.domain.model.IncidentType
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.domain.model.ServiceArea
import com.example.incidentes.domain.model.User
import com.example.incidentes.ui.step.IdentificadorStep
import com.example.incidentes.ui.step.ImmediateSendStep
import com.example.incidentes.ui.step.IncidentTypeStep
import com.example.incidentes.ui.step.LocationStep
import com.example.incidentes.ui.step.ObservacionesStep
import com.example.incidentes.ui.step.ServiceAreaStep

import io.paperdb.Paper

import java.io.Serializable

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.qualifier
import org.koin.dsl.module

import retrofit2.Retrofit

/**
 * A Kotlin object has one instance per process, so inited and municipio persist across every
 * init() call.
 */
object MuniModulesImpl: MuniModules(), KoinComponent {

    /**
     * The Koin container the module was loaded into: a process that starts Koin again (each app start
     * of a test host) loads it again.
     */
    var inited: Koin? = null

    // The municipio this build serves, registered in Koin by the incidents module. The two LatLng
    // values after the centre are the lower-left and upper-right corners of the municipio's bounds.
    val municipio = Municipio(
        BuildConfig.ID_MUNICIPIO.toLong(), 1L, "Argentina", "Ciudadanovgb", 5532L, LatLng(BuildConfig.MUNICIPIO_LAT, BuildConfig.MUNICIPIO_LONG), LatLng(BuildConfig.MUNICIPIO_LOWER_LEFT_LATITUDE, BuildConfig.MUNICIPIO_LOWER_LEFT_LONGITUDE), LatLng(
            BuildConfig.MUNICIPIO_UPPER_RIGHT_LATITUDE, BuildConfig.MUNICIPIO_UPPER_RIGHT_LONGITUDE), BuildConfig.MODULE_NEIGHBORHOODS_ENABLED
    )


    /**
     * May run more than once. The Koin load is guarded by inited, but workflow registration
     * repeats on every call that finds a current user.
     */
    override fun init(appContext: Context) {
        // Only the first call for a Koin container initialises Paper and loads the module. A second
        // load would declare the same Koin definitions again.
        if (inited !== getKoin()) {
            // Paper gets the context inside the guard, so this runs once per Koin container, not
            // once per init() call.
            Paper.init(appContext)
            loadKoinModules(encuentros_usecases)
            // Recording the container only after the load means a load that throws leaves inited
            // unchanged, and the next call tries again.
            inited = getKoin()
        }
        // With no current user, no workflows are registered, and the call ends after the module
        // load.
        val currentUser = DBGreenDao.getCurrentUser()
        if (currentUser != null) {
            val cu = DBGreenDao.getCurrentUser()!!

            // Copies the stored user's fields into the incidents module's User. The lambdas
            // capture this copy, so a later change to the stored user reaches the workflows only
            // after init runs again.
            val usercordoba = User(cu.id, cu.nombre, cu.apellido, cu.telefono, cu.dni, cu.profileImageUrl)

            // Resolved from the same global container. Koin's get throws if no definition for this
            // type is registered.
            val workflowManager: IncidentWorkflowManager = getKoin().get<IncidentWorkflowManager>()


            // These keys must match the names passed to build() in the matching builder, spelling
            // included. The lambda's argument reaches the builder as the stay mode (modoViaje).
            workflowManager.registerWorkflow("WORFKLO VGG NEW INCIDNET") {  args -> buildNewIncidentWorkflow(usercordoba, municipio, args)}
            // Same argument contract as the first workflow. This variant asks for no identificador
            // and fixes the location instead.
            workflowManager.registerWorkflow("WORKFLOW_NEW_INfCIDENT_NO_IDENTIFICADOR_VGBf") { args -> buildNoIdentificadorWorkflow(usercordoba, municipio, args)}
        }
    }

    /**
     * Returns false only when the incident's service area id is 2220L, and true for every other
     * id.
     */
    override fun mainIncidentFilter(incidente: Incident): Boolean {
        return incidente.serviceArea.id != 2220L
    }

    /**
     * A factory creates a new instance on every resolution, while a single creates one instance
     * per container and shares it. Each bare get() is resolved by the type the constructor
     * parameter asks for.
     */
    val encuentros_usecases = module {
        factory<GetComercioUsecase>{ GetComercioUsecaseImpl(get()) }
        factory<IsCiudadanoComerioUsecase>{ IsCiudadanoComerioUsecaseImpl(get()) }
        factory<RegistrarIngresoCiudadanoAComercioUsecase>{ RegistrarIngresoCiudadanoAComercioUsecaseImpl() }
        // One ComercioRepositoryImpl per container. The unqualified factory after it builds a new
        // Retrofit ComercioApiInterface from the RETROFIT_MUNI_CLIENT client on each request.
        single<ComercioRepository>{ ComercioRepositoryImpl(get()) }
        // Creacion api
        factory { get<Retrofit>(qualifier(RetrofitClients.RETROFIT_MUNI_CLIENT)).create(ComercioApiInterface::class.java) }

        // The same interfaces are bound twice, told apart only by qualifier. Callers must ask with
        // qualifier("establecimientos") or qualifier("alojamientos"), because an unqualified get
        // of these types matches neither binding.
        single<GetCategoriasUsecase>(qualifier("establecimientos")){ GetCategoriasUsecaseImpl() }
        single<GetEstablecimientosByCategoriaUsecase>(qualifier("establecimientos")){ GetEstablecimientosByCategoriaUsecaseImpl() }

        // The "alojamientos" bindings put the Alojamientos implementations behind the same two
        // interfaces.
        single<GetCategoriasUsecase>(qualifier("alojamientos")){ GetAlojamientosCategoriasUsecaseImpl() }
        single<GetEstablecimientosByCategoriaUsecase>(qualifier("alojamientos")){ GetAlojamientosByCategoriaUsecaseImpl() }

        //declaraciones jur
        single<DeclaracionJuradaRepository>{ DeclaracionJuradaRepositoryImpl(get<Retrofit>(qualifier(RetrofitClients.RETROFIT_MUNI_CLIENT)).create(DeclaracionJuradaApiInterface::class.java)) }
        // A new use case is made per injection, but the DeclaracionJuradaRepository it receives is
        // the shared single above.
        factory<GetDeclaracionesJuradasForComercioUsecase>{ GetDeclaracionesJuradasForComercioUsecaseImpl(get()) }
    }


    /**
     * Builds the workflow that starts from an identificador. Step keys must be distinct, because
     * later steps refer to earlier ones by key.
     */
    private fun buildNewIncidentWorkflow(
        usuarioUsuario: User,
        municipio: Municipio,
        args: Serializable?
    ): IncidentWorkflow {
        // The precondition is that args is a non-null String. A null or non-String argument makes
        // this cast throw before any step is built.
        val modoViaje = args as String

        // The location step declares "identificador" as its dependency, so it is filled from that
        // step. Service area and incident type are pre-resolved, and the incident type's second
        // value, 2335, matches the service area id.
        return IncidentWorkflowBuilder()
            .addStep(IdentificadorStep(R.layout.identificador_hotel_layout, 12L, "identificador", true))
            .addStepWithDependencies(LocationStep.getFromIdentificador("locStepHidden"), "identificador")
            .addStep(ServiceAreaStep.getResolved("serviceArea", ServiceArea(2335, "Registro de Turista")))
            .addStep(IncidentTypeStep.getResolved("incidentType", IncidentType(9081, 2335, "Ingreso a la Ciudad")))
            .addStep(ObservacionesStep(null, null, DatosPersonalesFragment(), "observ"))
            .addStep(ObservacionesStep(null, null, PreguntasCovidFragment.createInstance(modoViaje),
                "observ2"))
            .addStep(ImmediateSendStep(title = null, key = "immediateSend" , addPlaceholder = true))
            .build("WORFKLO VGG NEW INCIDNET",usuarioUsuario, "Encuentros Sociales", municipio)

    }

    /**
     * Differs from buildNewIncidentWorkflow only in its first step: no identificador is asked for,
     * and the location is resolved up front.
     */
    private fun buildNoIdentificadorWorkflow(
        usuarioUsuario: User,
        municipio: Municipio,
        args: Serializable?
    ): IncidentWorkflow {
        // Same precondition: args must be a non-null String.
        val modoViaje = args as String

        // The location is fixed to the municipio centre from BuildConfig with constant place
        // names, so the user never enters it.
        return IncidentWorkflowBuilder()
            .addStep(LocationStep.getResolved("location", BuildConfig.MUNICIPIO_LAT, BuildConfig.MUNICIPIO_LONG, "Villa General Belgrano", "Córdoba", "Argentina" ,"", null, ""))
            .addStep(ServiceAreaStep.getResolved("serviceArea", ServiceArea(2335, "Registro de Turista")))
            .addStep(IncidentTypeStep.getResolved("incidentType", IncidentType(9081, 2335, "Ingreso a la Ciudad")))
            .addStep(ObservacionesStep(null, null, DatosPersonalesFragment(), "observ"))
            .addStep(ObservacionesStep(null, null, PreguntasCovidFragment.createInstance(modoViaje),
                "observ2"))
            .addStep(ImmediateSendStep(title = null, key = "immediateSend" , addPlaceholder = true))
            .build("WORKFLOW_NEW_INfCIDENT_NO_IDENTIFICADOR_VGBf",usuarioUsuario, "Encuentros Sociales", municipio)
    }

}
