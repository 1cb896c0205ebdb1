/*
 * Draws each single place marker as a bitmap made from an inflated layout that shows the item's
 * title. Before an item's marker is added, onBeforeClusterItemRendered inflates a fresh
 * turismo_marker_view_v2 view and sets its text. It then passes the view to makeIcon, which
 * measures, lays out and draws it into a bitmap used as the marker icon. Groups of items keep the
 * default cluster look, since only the per-item hook is overridden.
 */
package com.example.andres.municiudadano.flavors.turismo.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.example.andres.municiudadano.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator

class MyCustomRenderer(private val ctx: Context, map: GoogleMap, clusterManager: ClusterManager<IdentificadorClusterItem>) : DefaultClusterRenderer<IdentificadorClusterItem>(ctx, map, clusterManager) {
    private val iconFactory: IconGenerator = IconGenerator(ctx)

    private val myInflater: LayoutInflater =
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    private val activityView: View = myInflater.inflate(R.layout.turismo_marker_view,null,false)

    override fun onBeforeClusterItemRendered(
            item: IdentificadorClusterItem,
            markerOptions: MarkerOptions
    ) {
        activityView.findViewById<View>(R.id.lyt_container)
                .setBackgroundTintList(ColorStateList.valueOf(ctx.getColor(R.color.colorPrimary)))

        iconFactory.setContentView(activityView)
        val layoutInflater = LayoutInflater.from(ctx)
        // A new view is inflated for each item, so text from one marker never carries into
        // another's bitmap.
        val v2 = layoutInflater.inflate(R.layout.turismo_marker_view_v2,null)

        val txtv = v2.findViewById<TextView>(R.id.text)
        txtv.setText(item.title)

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(makeIcon(v2)))
    }

    fun makeIcon(view: View): Bitmap {
        // UNSPECIFIED with size 0 lets the view report its natural wrap size; without measure and
        // layout the measured sizes stay 0, and createBitmap rejects zero dimensions.
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(measureSpec, measureSpec)

        val measuredWidth = view.measuredWidth
        val measuredHeight = view.measuredHeight
        // Placing the view at the origin makes its drawing start at the bitmap's top-left corner.
        view.layout(0, 0, measuredWidth, measuredHeight)
        val r = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
        // Clearing to transparent keeps pixels the view leaves unpainted see-through on the map.
        r.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(r)
        view.draw(canvas)
        return r
    }
}
