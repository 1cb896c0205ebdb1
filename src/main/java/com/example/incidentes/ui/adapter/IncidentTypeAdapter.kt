/*
 * Shows each incident type as one built-in single-line list row with its description.
 */
package com.example.incidentes.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.example.incidentes.domain.model.IncidentType

/**
 * One row, the description, for each incident type.
 */
class IncidentTypeAdapter(private val incidentTypes: List<IncidentType>) : BaseAdapter() {
    override fun getCount() = incidentTypes.size

    override fun getItem(position: Int): IncidentType = incidentTypes[position]

    /**
     * The type's own id serves as the row id, so AdapterView selection callbacks report it.
     */
    override fun getItemId(position: Int) = incidentTypes[position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as is and only its text is replaced, so no row keeps another
        // type's description.
        val view = convertView ?: LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = getItem(position).descripcion
        return view
    }
}
