/*
 * Shows travel companions as rows with name and DNI, each with a clear button that passes its
 * companion to the given callback. Rows come from the adapter's own list, which updateData
 * replaces whole, and the count is taken from that list rather than from the ArrayAdapter's
 * storage.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.encuentrosocial.model.Acompanante

class AcompananteAdapter(
    ctx: Context,
    private val itemClickListener: (Acompanante) -> Unit)
    : ArrayAdapter<Acompanante>(ctx, 0) {

    var list: List<Acompanante> = emptyList()

    override fun getCount(): Int {
        return list.count()
    }

    fun updateData(updateList: List<Acompanante>) {
        list = updateList
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_acompanante, parent, false)
        val acompanante = list[position]

        with(v) {
            findViewById<TextView>(R.id.tv_acompanante_nombre).text = acompanante.nombreCompleto
            findViewById<TextView>(R.id.tv_acompanante_dni).text = acompanante.dni
            // The listener is set again on every bind because a recycled view would otherwise keep
            // a listener for an earlier companion.
            findViewById<View>(R.id.btn_clear).setOnClickListener { itemClickListener(acompanante) }
        }
        return v
    }
}
