/*
 * Holds the personal data form for one activity: the companion list as LiveData, the traveller's
 * fields, and the answers to five questions whose texts are read from string resources. Companions
 * are changed by copying the current list, editing the copy and assigning it back, so observers
 * are notified. getObservaciones flattens everything into one labelled, multi-line text.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.flavors.encuentrosocial.model.Acompanante
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DatosPersonalesViewmodel( private val app: Application ) : AndroidViewModel(app) {
    /*
    Lista de los acompañantes de viaje
     */
    val acompantanteList = MutableLiveData<List<Acompanante>>()
    var nombre          : String? = null
    var apellido        : String? = null
    var dni             : Long? = null
    var telefono        : Long? = null
    var modoAlojamiento : String? = null
    var viajaConFamilia : Boolean? = null
    var fechaNacimiento : Date? = null
    var direccion: String? = null
    var resp1   : String? = null
    var resp2   : String? = null
    var resp3   : String? = null
    var resp4   : String? = null
    var resp5   : String? = null

    val preg1: String = app.getString( R.string.preg_covid_1 )
    val preg2: String = app.getString( R.string.preg_covid_2 )
    val preg3: String = app.getString( R.string.preg_covid_3 )
    val preg4: String = app.getString( R.string.preg_covid_4 )
    val preg5: String = app.getString( R.string.preg_covid_5 )

    fun addAcompanante(acompanante: Acompanante) {
        // Before any companion is added the value is null, and an empty list is started instead.
        val list = acompantanteList.value?.toMutableList() ?: mutableListOf()
        list.add( acompanante )
        acompantanteList.value = list
    }
    fun removeAcompanante( acompanante: Acompanante ) {
        val list = acompantanteList.value?.toMutableList() ?: mutableListOf()
        // remove drops the first element equal to the argument and leaves the list as it is when
        // nothing matches.
        list.remove( acompanante )
        acompantanteList.value = list
    }

    /**
     * Fields that are still null print as the word null through the string templates, but
     * fechaNacimiento is expected to be set because it is passed straight to format. Companions
     * are listed even when viajaConFamilia is not true, and only the heading is left out. With
     * false and two companions, for example, the text shows two Nombre/DNI lines with no heading
     * above them.
     */
    fun getObservaciones(): String {
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        
        val acom = if (viajaConFamilia == true) "Acompañantes:\n" else ""
        var aux = ""
        acompantanteList.value?.forEach {
            aux += "Nombre: ${it.nombreCompleto} " +
                    "DNI: ${it.dni}\n"
        }
        return "DNI: ${dni} \n" +
                "Nombre: ${nombre} \n" +
                "Apellido: ${apellido} \n" +
                "Telefono: ${telefono} \n" +
                "Domicilio: ${direccion} \n" +
                "Fecha de Nacimiento: ${sdf.format(fechaNacimiento)} \n" +
                "Modo Alojamiento: ${modoAlojamiento} \n" +
                "Viaja con familia/amigos: ${viajaConFamilia}\n"+
                acom+aux+
                "${preg1}: ${resp1}\n" +
                "${preg2}: ${resp2}\n" +
                "${preg3}: ${resp3}\n" +
                "${preg4}: ${resp4}\n" +
                "${preg5}: ${resp5}\n"
    }

    private fun Boolean.toAnswer(): String = if( this ) "SI" else "NO"

}
