/*
 * Shows a map of establishments with a tab per category, and swaps a child list fragment under it.
 * Categories from an injected use case become tabs; selecting a tab posts its text to a LiveData
 * that is observed only once the map is ready, and each value starts a load that fills a cluster
 * manager and then shows the list. A category passed through the arguments is selected one second
 * after every tab has arrived. Every subscription goes into one CompositeDisposable that is
 * cleared with the view, and the MapView gets each lifecycle call forwarded from the fragment.
 */
package com.example.andres.municiudadano.flavors.turismo.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.example.andres.municiudadano.BuildConfig
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.turismo.model.Categoria
import com.example.andres.municiudadano.flavors.turismo.usecase.GetCategoriasUsecase
import com.example.andres.municiudadano.flavors.turismo.usecase.GetEstablecimientosByCategoriaUsecase
import com.example.core.errors.NoConnectivityException
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.maps.android.clustering.ClusterManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.qualifier
import timber.log.Timber
import java.util.concurrent.TimeUnit

class TurismoFragment : Fragment(), OnMapReadyCallback, KoinComponent,
        ClusterManager.OnClusterItemClickListener<IdentificadorClusterItem> {

    /**
     * Read from the arguments only on first creation and set back to null once it has been
     * applied, so the forced selection happens at most once.
     */
    private var forcedCategoria: String? = null

    private var map: GoogleMap? = null

    private var mapView: MapView? = null

    companion object {
        /**
         * Stores the category under the same key that onCreate reads back.
         */
        fun createInstance(forcedCategoria: String) : TurismoFragment {
            return TurismoFragment().apply {
                arguments = bundleOf("forcedCategoria" to forcedCategoria)
            }
        }
    }


    /**
     * Both use cases are resolved lazily by Koin under the "establecimientos" qualifier.
     */
    private val categorias by inject<GetCategoriasUsecase>(qualifier("establecimientos"))
    private val lugaresXCategoria by inject<GetEstablecimientosByCategoriaUsecase>(qualifier("establecimientos"))
    private val composite = CompositeDisposable()

    /**
     * Links the tab listener to the map: it receives the selected tab's text and is observed only
     * from onMapReady, which then gets the latest value even if a tab was picked before the map
     * was ready.
     */
    private val selectedCategoria = MutableLiveData<String>()
    /**
     * Holds the tabs added to the layout so that forceSelect can find one by its tag.
     */
    val tabs = arrayListOf<TabLayout.Tab>()
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? =  inflater.inflate(R.layout.vgb_turismo_fragment, container, false)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the saved state is not null, so the category from the arguments is not
        // applied again.
        if (savedInstanceState == null) {
            this.forcedCategoria = arguments?.getString("forcedCategoria")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        mapView = view.findViewById(R.id.mapView)
        mapView?.onCreate(savedInstanceState)
        mapView?.getMapAsync(this)

        showLoadingLugaresFragment()


        val layout = view.findViewById<TabLayout>(R.id.tabs)
        // Each emitted Categoria becomes a tab that keeps the object as its tag and its titulo as
        // its text.
        categorias.call()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // Runs after the last tab has been added, so forceSelect searches the full
                    // list.
                    forcedCategoria?.also {
                        forceSelect(it)
                        forcedCategoria = null
                    }
                }
                .subscribeBy(
                        onNext = {
                            layout.newTab().also { tab ->
                                tab.tag = it
                                tab.text = it.titulo
                                layout.addTab(tab)
                                tabs.add(tab)
                            }
                        },
                        onError = {
                            when(it) {
                                is NoConnectivityException -> {
                                    // A missing connection gets its own message; any other error
                                    // gets the generic one.
                                    MaterialAlertDialogBuilder(requireContext())
                                            .setMessage("Se requiere conexión a internet para esta sección")
                                            .show()
                                }
                                else -> {
                                    MaterialAlertDialogBuilder(requireContext())
                                            .setMessage("Error al obtener los datos")
                                            .show()
                                }
                            }
                        }
                )
                .addTo(composite)

        layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.text?.also {
                    // postValue delivers on the main thread later, and several posts made before
                    // delivery collapse into the last one.
                    selectedCategoria.postValue(it.toString())
                }
            }

        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the subscriptions but keeps the container usable when the view is
        // created again. The tab list is emptied because those tabs belonged to the destroyed
        // layout. The map goes with the view, so a view made again does not keep the old one.
        composite.clear()
        tabs.clear()
        mapView?.onDestroy()
    }

    /**
     * Waits one second on a timer, then selects the first tab whose tag equals a Categoria built
     * from the string; with no match nothing is selected.
     */
    private fun forceSelect(cat: String) {
        Single.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onSuccess = {
                            tabs.firstOrNull{
                                it.tag == Categoria(cat)
                            }?.select()
                        }
                )
                .addTo(composite)
    }


    /**
     * Shows a plain loading layout in the frame, both when the view is created and at the start of
     * every category load.
     */
    private fun showLoadingLugaresFragment() {
        childFragmentManager.beginTransaction()
                .replace(R.id.frameLayout, Fragment(R.layout.loading_no_text))
                .commit()
    }

    private fun showLugaresFragment(categoria: Categoria) {
        childFragmentManager.beginTransaction()
                .replace(R.id.frameLayout, TurismoLugaresListFragment.newInstance(categoria, true))
                .commit()
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    /**
     * Centres the camera on the BuildConfig coordinates and connects the cluster manager to camera
     * idle and item clicks before it starts observing the selected category.
     */
    override fun onMapReady(map: GoogleMap) {
        this.map = map.also { googleMap ->
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLng(
                            LatLng(BuildConfig.MUNICIPIO_LAT, BuildConfig.MUNICIPIO_LONG)
                    )
            )

            // This cluster manager exists only inside this callback; the observer below is the
            // only code that adds items to it or clears them.
            val clusterManager = ClusterManager<IdentificadorClusterItem>(requireContext(), googleMap)
            clusterManager.setOnClusterItemClickListener(this)
            googleMap.setOnCameraIdleListener(clusterManager)


            // The load of the category before, if still running, is dropped with each change.
            var carga: Disposable? = null
            // Bound to the view's lifecycle, so the observer is removed when the view is
            // destroyed. Each change clears the markers and drops the earlier load before it
            // starts a new one.
            selectedCategoria.observe(viewLifecycleOwner) {
                showLoadingLugaresFragment()
                clusterManager.clearItems()
                carga?.dispose()

                carga = lugaresXCategoria.call(it)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete {
                            // Clustering and the list fragment wait for completion, so markers are
                            // drawn once with the whole category. On error, neither step runs: the
                            // loading view stays and the error is told.
                            clusterManager.cluster()
                            // Here it is the selected tab text, since doOnComplete gives no value
                            // of its own; the list fragment gets a Categoria built from that text.
                            showLugaresFragment(Categoria(it))
                        }
                        .filter {
                            // Only items with coordinates reach the map. For example, with three
                            // results of which one has a null lat, two markers are added, and
                            // completion still passes through to cluster and the list.
                            it.lat != null && it.long != null
                        }
                        .subscribeBy(
                                onError = {
                                    Timber.e(it)
                                    MaterialAlertDialogBuilder(requireContext())
                                            .setMessage("Error al obtener los datos")
                                            .show()
                                },
                                onNext = { l ->
                                    clusterManager.addItem(IdentificadorClusterItem(l))
                                }
                        )
                        .addTo(composite)

            }

            // Turns off the buildings, indoor and traffic layers and applies the style from a raw
            // resource.
            googleMap.also { g ->
                g.isBuildingsEnabled = false
                g.isIndoorEnabled = false
                g.isTrafficEnabled = false
                g.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.maps_identificador_style))
            }

            // The custom renderer is set after the observer is registered, inside the same
            // callback.
            clusterManager.renderer = MyCustomRenderer(requireContext(), googleMap, clusterManager)
        }


    }

    override fun onClusterItemClick(item: IdentificadorClusterItem?): Boolean {
        // Opens the detail activity only when the item carries a turismoLugar.
        item?.turismoLugar?.also {
            requireContext().also {
                startActivity(TurismoLugarDetalleActivity.createIntent(it, item.turismoLugar))
            }
        }
        // Returning true marks the click as handled, so the map's default marker behaviour does
        // not run.
        return true
    }


}
