/*
 * Adapts a TurismoLugar to the clustering library's ClusterItem, giving its coordinates for
 * placement and its titulo as both title and snippet.
 */
package com.example.andres.municiudadano.flavors.turismo.ui

import com.example.andres.municiudadano.flavors.turismo.TurismoLugar
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

data class IdentificadorClusterItem(val turismoLugar: TurismoLugar): ClusterItem {
    override fun getPosition(): LatLng {
       // lat and long are nullable; !! throws NullPointerException when either is missing, so only
       // places with both coordinates can be placed.
       return LatLng(turismoLugar.lat!!, turismoLugar.long!!)
    }

    override fun getTitle(): String {
        return turismoLugar.titulo
    }

    override fun getSnippet(): String {
        return turismoLugar.titulo
    }

}
