package com.example.andres.municiudadano.flavors.turismo.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.turismo.TurismoLugar
import com.example.andres.municiudadano.flavors.turismo.model.Categoria
import com.example.andres.municiudadano.flavors.turismo.usecase.GetEstablecimientosByCategoriaUsecase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.qualifier
import timber.log.Timber

private const val ARG_CATEGORIA = "arg categ"  //va a ser la key en el Bundle de argumentos
private const val ARG_ES_ESTABLECIMIENTOS = "es establecimientos"

/**
 * A simple [Fragment] subclass.
 * Use the [TurismoLugaresListFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TurismoLugaresListFragment : Fragment(), TurismoLugarAdapter.TurismoLugarClickListener, KoinComponent {
    private lateinit var categoria: Categoria //esto es lo que recibe el fragment cuando se crea
    private lateinit var lugares_x_categoria : GetEstablecimientosByCategoriaUsecase
    private val composite = CompositeDisposable()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments categoria is never set and onViewCreated fails reading it, so always
        // build through newInstance.
        val esEstablecimientos = arguments?.let {
            categoria = it.getSerializable(ARG_CATEGORIA) as Categoria
            it.getBoolean(ARG_ES_ESTABLECIMIENTOS)
        } ?: true

        if(esEstablecimientos)
        {
            // The qualifier names must match the bindings registered with Koin; the flag picks
            // which use case loads the list.
            lugares_x_categoria = getKoin().get(qualifier = qualifier("establecimientos"))
        }
        else
        {
            lugares_x_categoria = getKoin().get(qualifier = qualifier("alojamientos"))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_turismo_lugares_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = TurismoLugarAdapter(this)
        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Horizontal strip of cards.
        rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rv.setHasFixedSize(true)
        rv.adapter = adapter

        // toList emits once, only after the source completes, so the adapter is filled in one swap
        // on the main thread. A failed load leaves the list empty.
        lugares_x_categoria.call(categoria.titulo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .toList()
                    .subscribeBy(
                        onError = { Timber.e(it) },
                        onSuccess = { adapter.swapData(it) } )
                    .addTo(composite)
    }

    companion object {
        @JvmStatic
        fun newInstance(categoria: Categoria, esEstablecimiento:Boolean) =
            TurismoLugaresListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_CATEGORIA, categoria) //el segundo parámetro Serializable es la Categoria
                    putBoolean(ARG_ES_ESTABLECIMIENTOS, esEstablecimiento)
                }
            }
    }

    override fun onTurismoLugarClick(item: TurismoLugar) {
        val ctx = requireContext()
        startActivity(TurismoLugarDetalleActivity.createIntent(ctx, item))
    }

    /**
     * clear rather than dispose keeps the composite usable if the view is created again; pending
     * loads stop before the view and adapter go away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        composite.clear()
    }
}
