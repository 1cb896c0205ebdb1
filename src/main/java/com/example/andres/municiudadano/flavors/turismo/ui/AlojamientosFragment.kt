/*
 * Shows lodging categories as tabs above a clustered map of places and a child list of them.
 * onViewCreated starts the map and loads categories into tabs; selecting a tab posts its title to
 * selectedCategoria. onMapReady observes that value and, for each category, loads its places, adds
 * those with coordinates to the cluster manager, clusters them, and then swaps the loading view
 * for the list. A category passed in the arguments is selected one second after the categories
 * finish loading. All subscriptions go into composite, which is cleared in onDestroy.
 */
package com.example.andres.municiudadano.flavors.turismo.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.example.andres.municiudadano.BuildConfig
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.turismo.TurismoLugar
import com.example.andres.municiudadano.flavors.turismo.model.Categoria
import com.example.andres.municiudadano.flavors.turismo.usecase.GetCategoriasUsecase
import com.example.andres.municiudadano.flavors.turismo.usecase.GetEstablecimientosByCategoriaUsecase
import com.example.core.errors.NoConnectivityException
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.qualifier
import java.util.concurrent.TimeUnit
import timber.log.Timber

class AlojamientosFragment : Fragment(), OnMapReadyCallback, KoinComponent, ClusterManager.OnClusterItemClickListener<AlojamientosFragment.IdentificadorClusterItem> {

    /**
     * Both use cases are resolved through Koin with the same "alojamientos" qualifier.
     */
    private val categorias: GetCategoriasUsecase by inject(qualifier("alojamientos"))
    private val lugares_x_categoria: GetEstablecimientosByCategoriaUsecase by inject(qualifier("alojamientos"))

    /**
     * Holds every tab added, each tagged with its Categoria, so that forceSelect can find a tab by
     * category. It is emptied when the view is destroyed.
     */
    val tabs = arrayListOf<TabLayout.Tab>()

    private val composite = CompositeDisposable()

    /**
     * Set only on first creation, because it is read only when savedInstanceState is null, and
     * reset to null once it has been applied, so it is applied once.
     */
    private var forcedCategoria: String? = null

    /**
     * Carries the selected tab's title text, not the Categoria object, from the tab listener to
     * the map's observer. Because LiveData keeps the last value, a tab selected before the map is
     * ready is still delivered when onMapReady starts observing.
     */
    private val selectedCategoria = MutableLiveData<String>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.vgb_alojamientos_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(savedInstanceState==null){
            forcedCategoria = arguments?.getString("forcedCategoria")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mapView = view.findViewById(R.id.mapView)
        // MapView needs each lifecycle event forwarded; this call gets the saved state, and the
        // other events are forwarded from onStart, onResume, onPause, onStop and onDestroy.
        mapView?.onCreate(savedInstanceState)
        mapView?.getMapAsync(this)

        // The loading placeholder fills frameLayout until a category's places finish loading.
        showLoadingLugaresFragment()

        val tabLayout = view.findViewById<TabLayout>(R.id.tabs)
        // Each emitted category becomes one tab. doOnComplete runs only after every tab has been
        // added, so forceSelect can find its tab.
        categorias.call()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                forcedCategoria?.let {
                    forceSelect(it)
                    forcedCategoria = null
                }
            }
            .subscribeBy(
                onNext = {
                          val tab = tabLayout.newTab()
                    tab.tag = it
                    tab.text = it.titulo
                    tabLayout.addTab(tab)
                    tabs.add(tab)
                },
                onError = {
                    if (it is NoConnectivityException) {
                        // A NoConnectivityException gets a message asking for a connection; any
                        // other error gets the generic error message. No tabs are added after an
                        // error.
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage("Se requiere conexión a internet para esta sección")
                            .show()
                    } else
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage("Error al obtener los datos").show()
                }

            ).addTo(composite)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Only the title text is posted. Reselecting the current tab is ignored, so it
                // does not reload the places.
                tab?.text?.toString()?.let {
                    selectedCategoria.postValue(it)
                }

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The tabs belong to the destroyed view, so keeping them would let forceSelect match stale
        // tabs.
        tabs.clear()
    }

    private fun forceSelect(cat: String) {
        // The tab is looked up when the one-second timer fires, by comparing each tab's tag with a
        // Categoria built from cat. If no tag matches, nothing is selected.
        Single.timer(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onSuccess = {
                val t = tabs.firstOrNull { it.tag == Categoria(cat) }
                t?.select()
            }).addTo(composite)
    }

    private fun showLoadingLugaresFragment() {
        childFragmentManager.beginTransaction()
            .replace(R.id.frameLayout, Fragment(R.layout.loading_no_text))
            .commit()
    }

    private fun showLugaresFragment(categoria: Categoria) {
        childFragmentManager.beginTransaction()
            .replace(R.id.frameLayout, TurismoLugaresListFragment.newInstance(categoria, false))
            .commit()
    }

    private var mapView: MapView? = null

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

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the category load, any running place load and any pending forceSelect timer.
        composite.clear()
        mapView?.onDestroy()
    }

    private var map: GoogleMap? = null

    /**
     * The observer on selectedCategoria is registered here, so places load only once the map and
     * the cluster manager exist. The camera is first centered on the municipality coordinates from
     * BuildConfig.
     */
    override fun onMapReady(map: GoogleMap) {

        this.map = map
        map.moveCamera(
            CameraUpdateFactory.newLatLng(
                LatLng(
                    BuildConfig.MUNICIPIO_LAT,
                    BuildConfig.MUNICIPIO_LONG
                )
            )
        )

        val clusterManager = ClusterManager<IdentificadorClusterItem>(requireContext(), map)

        clusterManager.setOnClusterItemClickListener(this)

        // Lets the cluster manager recluster markers whenever the camera stops moving after a pan
        // or zoom.
        map.setOnCameraIdleListener(clusterManager)

        // Holds the running places load. It is shared across observer calls so that a new
        // selection can dispose the previous load.
        var carga: Disposable? = null
        selectedCategoria.observe(this, Observer { categoria ->

            showLoadingLugaresFragment()

            // Drops the previous category's markers, and its load if still running, so that only
            // the new category is shown.
            clusterManager.clearItems()
            carga?.dispose()


            // The filter drops places whose lat or long is null. This keeps the !! in
            // IdentificadorClusterItem.getPosition from ever seeing null for items added here.
            carga = lugares_x_categoria.call(categoria)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {

                    // Clustering runs once, after all items are added, not once per item. The list
                    // replaces the loading view only on success. On error the loading view stays
                    // and the error is told.
                    clusterManager.cluster()

                    // The Categoria is rebuilt from the tab title string that was posted to
                    // selectedCategoria.
                    showLugaresFragment(Categoria(categoria))
                }.filter { it.lat != null && it.long != null }
                .subscribeBy(
                    onNext = {
                        clusterManager.addItem(
                            IdentificadorClusterItem(
                                it
                            )
                        )
                    },
                    onError = {
                       Timber.e(it)
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage("Error al obtener los datos").show()
                    }
                )
                .addTo(composite)

        })

        // The buildings, indoor and traffic layers are turned off, leaving only the custom style
        // from maps_identificador_style.
        map.isBuildingsEnabled = false
        map.isIndoorEnabled = false
        map.isTrafficEnabled = false


        map.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                requireContext(),
                R.raw.maps_identificador_style
            )
        )

        clusterManager.renderer = MyCustomRenderer(requireContext(), map, clusterManager)

    }

    /**
     * Wraps a place as a cluster item. getPosition assumes lat and long are both set, which the
     * filter in onMapReady ensures. The title and snippet are both the place title.
     */
    data class IdentificadorClusterItem(val turismoLugar: TurismoLugar) : ClusterItem {
        override fun getPosition(): LatLng {
            return LatLng(
                turismoLugar.lat!!,
                turismoLugar.long!!

            )
        }

        override fun getTitle(): String {
            return turismoLugar.titulo
        }

        override fun getSnippet(): String {
            return turismoLugar.titulo
        }

    }
    /**
     * Draws each single place marker as a bitmap of a small layout showing the place's title.
     */
    class MyCustomRenderer(
        private val ctx: Context,

        private val map: GoogleMap,

        private val clusterManager: ClusterManager<IdentificadorClusterItem>
    ) :
        DefaultClusterRenderer<IdentificadorClusterItem>(ctx, map, clusterManager) {

        private val iconFactory = IconGenerator(ctx)


        private val myInflater: LayoutInflater =
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        private val activityView = myInflater.inflate(R.layout.turismo_marker_view, null, false)


        override fun onBeforeClusterItemRendered(
            item: IdentificadorClusterItem,
            markerOptions: MarkerOptions
        ) {
            activityView.findViewById<View>(R.id.lyt_container)
                .backgroundTintList =
                ColorStateList.valueOf(ctx.getColor(R.color.colorPrimary))

            iconFactory.setContentView(activityView)


            val inflater = LayoutInflater.from(ctx)
            // A fresh view is inflated for each item, so one marker's title never carries over
            // into another's icon.
            val v = inflater.inflate(R.layout.turismo_marker_view_v2, null)
            v.findViewById<TextView>(R.id.text).text =
                item.title;


            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(makeIcon(v)))

        }

        /**
         * Measures with UNSPECIFIED so the view takes its natural size, then lays it out at the
         * origin and draws it into a transparent ARGB_8888 bitmap of exactly that size. For
         * example, a view measuring 120x40 gives a 120x40 bitmap. If either measured size is 0,
         * Bitmap.createBitmap throws.
         */
        fun makeIcon(view: View): Bitmap {
            val measureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            view.measure(measureSpec, measureSpec);

            val measuredWidth = view.measuredWidth;
            val measuredHeight = view.measuredHeight;

            view.layout(0, 0, measuredWidth, measuredHeight);

            val r = Bitmap.createBitmap(
                measuredWidth,
                measuredHeight,
                Bitmap.Config.ARGB_8888
            );
            r.eraseColor(Color.TRANSPARENT);

            val canvas = Canvas(r);
            view.draw(canvas);

            return r;
        }

    }

    /**
     * Returning true consumes the click, so the map does not run its default marker-click
     * handling, and the place's detail screen opens instead. A null item is consumed as well, but
     * nothing opens.
     */
    override fun onClusterItemClick(clusterItem: IdentificadorClusterItem?): Boolean {
        clusterItem?.let {
            startActivity(TurismoLugarDetalleActivity.createIntent(requireContext(),it.turismoLugar))



        }
        return true


    }

    companion object {
        /**
         * The category is stored under the "forcedCategoria" key, which onCreate reads on first
         * creation.
         */
        fun createInstance(forcedCategoria: String):AlojamientosFragment{
            val frag = AlojamientosFragment()
            frag.arguments = bundleOf("forcedCategoria" to forcedCategoria)

            return frag
        }
    }

}
