/*
 * Shows a list of DeclaracionJurada records as rows inflated from declaracion_jurada_item, each
 * giving the full name, the DNI and the date of entry to the business, with dates formatted in
 * Spanish. The whole list is handed in through swapData, which redraws every row. Tapping a row
 * opens a dialog with the date of entry to the city and the record's description.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.encuentrosocial.model.DeclaracionJurada
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.text.SimpleDateFormat
import java.util.Locale

class DeclaracionJuradaAdapter : RecyclerView.Adapter<DeclaracionJuradaAdapter.DeclaracionJuradaViewhodler>() {

    /**
     * Starts empty, so the list shows no rows until swapData is called.
     */
    private var data: List<DeclaracionJurada> = mutableListOf()

    /**
     * Declared inner so that bind can reach the adapter's shared sdf.
     */
    inner class DeclaracionJuradaViewhodler(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: DeclaracionJurada) {
            itemView.findViewById<TextView>(R.id.tv_nombre_completo).text =
                "Nombre completo: ${item.nombreCiudadano} ${item.apellidoCiudadano}"

            itemView.findViewById<TextView>(R.id.tv_fecha_ingreso).text =
                "Fecha ingreso: ${sdf.format(item.fechaDeEntradaAlComercio)}"

            itemView.findViewById<TextView>(R.id.tv_dni).text =
                "DNI: ${item.dniCiudadano}"

            // Set again on every bind because holders are reused for other positions; the lambda
            // captures the item bound this time, so the dialog matches the row now shown.
            itemView.setOnClickListener {view ->
                MaterialAlertDialogBuilder(view.context)
                    .setTitle("Declaración Jurada ciudadano " +
                            "${item.nombreCiudadano} ${item.apellidoCiudadano}"
                    )
                    .setMessage("Fecha de ingreso a la ciudad: ${sdf.format(item.fechaDeEntradaAlaCiudad)}" +
                            "\n" +
                            "${item.descripcion}")
                    .setPositiveButton(R.string.close_dialog) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    .show()

            }
        }
    }

    /**
     * Spanish weekday and month names come from the es-ES locale, and the quoted text is printed
     * literally between the date and the time.
     */
    private val sdf = SimpleDateFormat("EEEE, d MMMM yyyy 'a la(s)' HH:mm", Locale("es", "ES"))

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DeclaracionJuradaViewhodler {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.declaracion_jurada_item, parent, false)
        return DeclaracionJuradaViewhodler(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: DeclaracionJuradaViewhodler, position: Int) {
        holder.bind(data[position])
    }

    /**
     * Keeps a reference to the given list rather than a copy; notifyDataSetChanged makes the list
     * rebind every visible row, since no per-item changes are computed.
     */
    fun swapData(data: List<DeclaracionJurada>) {
        this.data = data
        notifyDataSetChanged()
    }
}
