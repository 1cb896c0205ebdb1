/*
 * Displays a list of TurismoLugar items in a RecyclerView, each row showing a title and an image,
 * and forwards row taps to the listener given at construction. The owner fills or replaces the
 * whole list through swapData. onCreateViewHolder inflates a row, and onBindViewHolder hands the
 * item at that position, plus the shared listener, to ViewHolder.bind.
 */
package com.example.andres.municiudadano.flavors.turismo.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.turismo.TurismoLugar
import java.util.ArrayList

class TurismoLugarAdapter (
    private val oicl: TurismoLugarClickListener): RecyclerView.Adapter<TurismoLugarAdapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 and no rows are drawn until swapData is first
     * called.
     */
    private var data: List<TurismoLugar> = ArrayList()

    interface TurismoLugarClickListener {
        fun onTurismoLugarClick(item: TurismoLugar)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imagen: ImageView = itemView.findViewById(R.id.image)
        val titulo: TextView = itemView.findViewById(R.id.textView)

        fun bind(item: TurismoLugar, oicl: TurismoLugarClickListener) {
            titulo.text = item.titulo

            // Only a null foto uses the bundled placeholder, scaled to fit inside. A blank but
            // non-null string still goes to the cropped remote load.
            if (item.foto == null) {
                Glide.with(itemView)
                    .load(R.drawable.ic_location_vgb)
                    .centerInside()
                    .into(imagen)
            } else {
                Glide.with(itemView)
                    .load(item.foto)
                    .centerCrop()
                    .into(imagen)
            }

            // The listener is set again on every bind because holders are reused, so the lambda
            // always captures the item now bound.
            itemView.setOnClickListener {
                oicl.onTurismoLugarClick(item)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TurismoLugarAdapter.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_turismo_lugar, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: TurismoLugarAdapter.ViewHolder, position: Int) {
        holder.bind(data[position], oicl)
    }

    /**
     * Keeps the passed list reference, and notifyDataSetChanged rebinds every visible row with no
     * item-level animations.
     */
    fun swapData(data: List<TurismoLugar>) {
        this.data = data
        notifyDataSetChanged()
    }
}
