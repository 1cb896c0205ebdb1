/*
 * Shows the detail screen for one TurismoLugar, which must arrive as the extra set by
 * createIntent. onCreate reads that extra once and fills the image, titles and description. It
 * then sets up the contact buttons: Facebook, email and phone each appear only when their field is
 * non-blank and are hidden otherwise. The address button is always shown and opens a map, by
 * coordinates when both are present and by street name otherwise. Tapping the image opens a full
 * viewer, and clickBack closes the screen.
 */
package com.example.andres.municiudadano.flavors.turismo.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.VerImagenActivity
import com.example.andres.municiudadano.flavors.turismo.TurismoLugar
import com.example.andres.municiudadano.utils.CommonIntentsUtils
import com.google.android.material.button.MaterialButton
import java.util.Locale

class TurismoLugarDetalleActivity: AppCompatActivity() {

    companion object {
        /**
         * The same key is used for writing in createIntent and for reading in onCreate, so both
         * always match.
         */
        private const val KEY_LUGAR = "cs"

        fun createIntent(ctx: Context, lugar: TurismoLugar): Intent {
            val intent = Intent(ctx, TurismoLugarDetalleActivity::class.java)
            intent.putExtra(KEY_LUGAR, lugar)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_turismo_lugar_detalle)

        // The screen must be started with createIntent; a missing or differently typed extra makes
        // this cast throw.
        val lugar = intent.getSerializableExtra(KEY_LUGAR) as TurismoLugar

        Glide.with(this)
            .load(lugar.foto)
            .centerCrop()
            .into(findViewById<ImageView>(R.id.image))

        findViewById<TextView>(R.id.tv_title).text = lugar.titulo
        findViewById<TextView>(R.id.tv_title_bar).text = lugar.categoria.titulo
        findViewById<TextView>(R.id.tv_description).text = lugar.descripction

        // Taps do nothing when foto is null or blank, so the viewer never gets an empty path.
        findViewById<View>(R.id.image).setOnClickListener {
            if (!lugar.foto.isNullOrBlank()) {
                clickImage(lugar.foto)
            }
        }

        if (!lugar.facebook.isNullOrBlank()){
            findViewById<MaterialButton>(R.id.btn_facebook).text = "Facebook"
            findViewById<MaterialButton>(R.id.btn_facebook).setOnClickListener {
                CommonIntentsUtils.openFacebook(this, lugar.facebook)
            }
        } else {
            findViewById<MaterialButton>(R.id.btn_facebook).visibility = View.GONE
        }

        if (!lugar.email.isNullOrBlank()) {
            findViewById<MaterialButton>(R.id.btn_email).text = lugar.email
            findViewById<MaterialButton>(R.id.btn_email).setOnClickListener {
                val intent = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", lugar.email, null)
                )
                // The subject and body are set empty, so the user writes both in their mail app.
                intent.putExtra(Intent.EXTRA_SUBJECT, "")
                intent.putExtra(Intent.EXTRA_TEXT, "")
                // The mailto scheme with ACTION_SENDTO limits the chooser to apps that handle
                // email.
                startActivity(Intent.createChooser(intent, "Enviar email"))
            }
        } else {
            findViewById<MaterialButton>(R.id.btn_email).visibility = View.GONE
        }

        if (!lugar.telefono.isNullOrBlank()) {
            findViewById<MaterialButton>(R.id.btn_tel).text = lugar.telefono
            findViewById<MaterialButton>(R.id.btn_tel).setOnClickListener {
                CommonIntentsUtils.openPhone(this, lugar.telefono)
            }
        } else {
            findViewById<MaterialButton>(R.id.btn_tel).visibility = View.GONE
        }

        findViewById<MaterialButton>(R.id.btn_direccion).text = lugar.direccion
        findViewById<MaterialButton>(R.id.btn_direccion).setOnClickListener {
            // Both coordinates are needed; for example, lat -31.5 and long -64.5 become
            // "loc:-31.500000,-64.500000", because %f prints six decimals.
            if (lugar.lat != null && lugar.long != null) {
                // Coordinates always need '.' as decimal separator in the maps URL
                val uri = String.format(
                    Locale.US,
                    "http://maps.google.com/maps?q=loc:%f,%f",
                    lugar.lat, lugar.long
                )
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            } else {
                // The fixed town name is added to the street address so the map search resolves it
                // within that town.
                CommonIntentsUtils.openMapsByStreetName(this, lugar.direccion + ", Villa General Belgrano")
            }

        }
    }

    fun clickImage(imageUrl: String) {
        val intent = Intent(this, VerImagenActivity::class.java)
        intent.putExtra("PATH_IMAGEN", imageUrl)
        startActivity(intent)
    }

    /**
     * The View parameter is unused; the method just finishes this activity and returns to the
     * previous screen.
     */
    fun clickBack(view: View) {
        finish()
    }
}
