/*
 * Runs the identificador step of a new-incident flow: it shows a map with one marker per
 * Identificador streamed from the step and lets the user pick one by tapping a marker or searching
 * by description. The step comes from the activity-scoped NewIncidentViewModel in onCreateView, so
 * onViewCreated and every later callback rely on it being set. onMapReady loads the markers, then
 * either re-selects the step's earlier choice or asks for the device location. The location path
 * checks permission and settings, starts LocationService, and receives Location events over
 * EventBus while the fragment is started. The choice is stored in step.selectedIdentificador,
 * selectedMarker tracks the highlighted marker, and identificadorMarker is shared between the map
 * load and the search list.
 */
package com.example.incidentes.ui.views

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.example.incidentes.R
import com.example.incidentes.domain.model.Identificador
import com.example.incidentes.ui.IncidentesMainActivity
import com.example.incidentes.ui.NewIncidentViewModel
import com.example.incidentes.ui.jobs.LocationService
import com.example.incidentes.ui.step.IdentificadorStep
import com.example.andres.municiudadano.utils.LocationUtils
import com.example.andres.municiudadano.utils.ViewUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Acts as its own map-ready callback and marker click listener, so onMarkerClick serves map taps,
 * search picks and the restore after loading.
 */
class IdentificadoresFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    private var map: GoogleMap? = null
    /**
     * Marker currently drawn with the selected icon; its icon is reset before another marker takes
     * its place.
     */
    private var selectedMarker: Marker? = null
    private var viewModel: NewIncidentViewModel? = null
    /**
     * Holds the selection state that isStepValid checks; assigned in onCreateView by casting the
     * view model's current step.
     */
    lateinit var step: IdentificadorStep
    private var mapView: MapView? = null
    private val composite = CompositeDisposable()
    /**
     * Every marker added during the map load, in arrival order; the search filters this list, so
     * it finds nothing until markers have arrived.
     */
    val identificadorMarker = arrayListOf<Marker>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to the activity, so the step seen here is the one the activity and other steps
        // share.
        viewModel = ViewModelProvider(requireActivity()).get(NewIncidentViewModel::class.java)

        // Throws when there is no current step, and the cast throws if the current step is of
        // another kind.
        step = (viewModel?.currentStep
            ?: throw IllegalStateException("Step no disponible")) as IdentificadorStep

        // A non-null layout on the step replaces the default one.
        return inflater.inflate(step.layout ?: R.layout.fragment_identificadores, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = view.findViewById(R.id.mapView)
        // The MapView must receive onCreate before getMapAsync; the other lifecycle calls are
        // forwarded in onStart, onResume, onPause, onStop and onDestroy.
        mapView?.onCreate(savedInstanceState)
        mapView?.getMapAsync(this)
        // INVISIBLE keeps the view laid out, so the map still loads and markers still feed the
        // search when showMap is false.
        mapView?.visibility = if (step.showMap) View.VISIBLE else View.INVISIBLE

        initBusqueda()

        requireView().findViewById<View>(R.id.btn_next).setOnClickListener {
            if (step.isStepValid()) next()
            else SnackbarUtils.with(requireView()).setMessage("No se seleccionó ubicación").showError()
        }

        // Tapping the selection panel recenters the camera on the selected marker.
        requireView().findViewById<View>(R.id.lyt_identificador_seleccionado).setOnClickListener {
            if (step.selectedIdentificador != null) {
                selectedMarker?.let {
                    map?.animateCamera(CameraUpdateFactory.newLatLng(it.position))
                }
            }
        }
    }

    /**
     * Returns true only when the marker's tag is an Identificador, which consumes the tap so the
     * map's default marker handling is skipped; other markers get the default behaviour.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        val identificador = (marker.tag as? Identificador)
        KeyboardUtils.hideSoftInput(requireActivity())

        requireView().findViewById<SearchView>(R.id.etStreet).setQuery(identificador?.descripcion.toString(),false)
        // Hides the search results so the choice is not covered.
        requireView().findViewById<ListView>(R.id.lv_search).visibility = GONE

        identificador?.let {
            // Passing null restores the default icon on the previously chosen marker before
            // switching.
            selectedMarker?.setIcon(null)
            selectedMarker = marker
            step.selectedIdentificador = identificador

            showInfoIdentificadorCliqueadoInfo(identificador)

            map?.animateCamera(CameraUpdateFactory.newLatLng(marker.position))

            // The selected icon is built by converting a drawable to a bitmap.
            marker.setIcon(
                BitmapDescriptorFactory.fromBitmap(ViewUtils.drawableToBitmap(ResourcesCompat.getDrawable(
                resources, R.drawable.ic_selected_location, null)))
            )
        }
        return identificador != null
    }

    fun hideInfoIdentificador() {
        requireView().findViewById<View>(R.id.lyt_identificador_seleccionado).visibility = View.GONE
    }

    /**
     * Shows the chosen item's description and address and enables the next button.
     */
    private fun showInfoIdentificadorCliqueadoInfo(caso: Identificador) {
        requireView().findViewById<View>(R.id.lyt_identificador_seleccionado).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_identificador_title).text = caso.descripcion
        requireView().findViewById<TextView>(R.id.tv_identificador_direccion).text = caso.direccion
        requireView().findViewById<MaterialButton>(R.id.btn_next).isEnabled = true
    }

    /**
     * Each check starts its own request when it fails, so the service is only started once a later
     * call finds both satisfied.
     */
    fun requestMyLocation() {
        if (checkLocationPermission() && checkActiveLocation())
            launchLocationService()
    }

    private fun launchLocationService()  = requireContext().startService(Intent(context, LocationService::class.java))
    private fun stopLocationService() = requireContext().stopService(Intent(context, LocationService::class.java))

    /**
     * Only results carrying REQUEST_LOCATION_ACTIVE are handled; a grant reruns the location chain
     * and any denial shows an error.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_LOCATION_ACTIVE) {
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                checkActiveLocation()
                requestMyLocation()
            }
            else SnackbarUtils.with(requireView())
                .setMessage(getString(R.string.error_location_permissions_not_granted)).showError()
        }
    }

    // Requests the permission and reports false when fine location is not yet granted
    private fun checkLocationPermission(): Boolean =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (activity == null)) { true }
        else requireActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION_ACTIVE).let{ false }

    /**
     * When location is off, asks for the settings change under the same request code and reports
     * false.
     */
    private fun checkActiveLocation(): Boolean =
        LocationUtils(this).run {
            if (isLocationEnabled()) true
            else {
                displayLocationSettingsRequest(REQUEST_LOCATION_ACTIVE)
                false
            }
        }

    override fun onMapReady(mMap: GoogleMap) {
        map = mMap
        // The camera starts on the municipio's location before any marker exists.
        map?.moveCamera(CameraUpdateFactory.newLatLng(step.municipio.municipioLocation.toMapsLatLng()))

        // Local to this load; links each streamed Identificador to its marker so the earlier
        // selection can be found by key once loading completes.
        val markerMap = hashMapOf<Identificador, Marker?>()
        hideInfoIdentificador()
        // Non-cancelable loading dialog, dismissed on error, on completion, or when the
        // subscription is disposed.
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(R.layout.loading_no_text)
            .setCancelable(false)
            .setTitle(R.string.loading_title_dot_dot_dot)
            .show()

        // Results are observed on the main thread because markers and dialogs must be touched
        // there.
        step.getIdentificadoresForPosition(step.municipio.municipioLocation)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnDispose { dialog.dismiss() }
            .subscribeBy(
                onNext = {
                    val marker = map?.addMarker(
                        MarkerOptions().position(it.position.toMapsLatLng()).title(it.descripcion)
                    )

                    marker?.run {
                        // The tag carries the Identificador so clicks, the search filter and the
                        // adapter can read it back.
                        tag = it
                        markerMap[it] = this
                        identificadorMarker.add(this)
                    }
                },
                onError = {
                    dialog.dismiss()
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(getString(R.string.identificador_error))
                        .setMessage(getString(R.string.error_indentificadores_body)).show()
                    Timber.e(it)
                },
                onComplete = {
                    dialog.dismiss()
                    val selected = step.selectedIdentificador
                    if (selected != null) {
                        // Replays a click on the earlier choice, for example when returning to
                        // this step; if that item was not streamed, nothing is selected.
                        markerMap[selected]?.run{
                            onMarkerClick(this)
                        }
                    } else {
                        // With no earlier choice, the panel stays hidden and the device location
                        // is requested to center the map.
                        hideInfoIdentificador()
                        requestMyLocation()
                    }
                }
            )
            .addTo(composite)

        map?.setOnMarkerClickListener (this)
        map?.setBuildingsEnabled(false)
        map?.setIndoorEnabled(false)
        map?.setTrafficEnabled(false)
        // Buildings, indoor and traffic layers are turned off and a raw-resource style is applied.
        map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.maps_identificador_style))
    }

    private fun initBusqueda() {


        // Items are markers; each row shows the description from the marker's tag, which is set
        // for every marker placed in identificadorMarker.
        val adapter = object : ArrayAdapter<Marker>(requireContext(), android.R.layout.simple_list_item_1) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses the recycled row view when one is given.
                val view = convertView ?: LayoutInflater.from(requireContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false)
                val identificador = getItem(position)?.tag as Identificador
                val textView = view.findViewById<TextView>(android.R.id.text1)
                textView?.text = identificador.descripcion
                return view
            }
        }

        val listView = requireView().findViewById<ListView>(R.id.lv_search)
        val autoCompleteSearch = requireView().findViewById<SearchView>(R.id.etStreet)
        listView.visibility = GONE
        listView.adapter = adapter

        // Configurar el filtrado
        autoCompleteSearch.setQueryHint("Ingrese el nombre del establecimiento")
        autoCompleteSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting shows the list and refilters with the same rule as typing.
            override fun onQueryTextSubmit(searchString: String): Boolean {
                listView.visibility=VISIBLE
                adapter.clear()
                // Case-insensitive substring match: the query "esc" matches "Escuela Norte", and
                // an empty query matches every marker.
                adapter.addAll(identificadorMarker.filter {
                    it.tag.let {
                        it as Identificador
                        it.descripcion.lowercase().contains(searchString.lowercase())
                    }
                })
                return true
            }

            override fun onQueryTextChange(searchString: String): Boolean {
                // A blank query hides the list, though the adapter is still refilled.
                if(searchString.isBlank())
                    listView.visibility=GONE
                else{
                    listView.visibility=VISIBLE
                }
                adapter.clear()
                adapter.addAll(identificadorMarker.filter {
                    it.tag.let {
                        it as Identificador
                        it.descripcion.lowercase().contains(searchString.lowercase())
                    }
                })
                return true
            }
        } )

        // Picking a result acts like tapping its marker, then hides the list.
        listView.setOnItemClickListener { _, _, i, _ ->
            val marker = adapter.getItem(i)
            marker?.let {
                onMarkerClick(it)
            }
            listView.visibility=GONE
        }
    }
    /**
     * Centers on the device position; the my-location layer is enabled only when permission is
     * granted, otherwise the check asks for it.
     */
    private fun selectCurrentLocation(pos: LatLng) {
        map?.animateCamera(CameraUpdateFactory.newLatLng(pos))
        if (checkLocationPermission())
            map?.isMyLocationEnabled = true
    }



    override fun onStart() {
        super.onStart()
        mapView?.onStart()
        // Registered only while started, so location events are not delivered when the fragment is
        // stopped.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(location: Location) {
        // A latitude of exactly 0.0 is ignored, leaving the service running until another event
        // arrives.
        if(location.latitude != 0.0){
            // The service is stopped on the first accepted fix, so the camera moves once per
            // request.
            stopLocationService()
            selectCurrentLocation(LatLng(location.latitude, location.longitude))
        }
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the identificador subscription so late callbacks do not touch the view, map or
        // dialog once the view is gone; onViewCreated starts the load again.
        composite.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    /**
     * Clears the search text and hands control to the host activity, which must be an
     * IncidentesMainActivity.
     */
    fun next() {
        KeyboardUtils.hideSoftInput(requireActivity())
        requireView().findViewById<SearchView>(R.id.etStreet).setQuery("",false)
        (requireActivity() as IncidentesMainActivity).next()
    }

    companion object {
        /**
         * Shared by the permission request and the location-settings request;
         * onRequestPermissionsResult matches on it.
         */
        const val REQUEST_LOCATION_ACTIVE = 123

    }
}
