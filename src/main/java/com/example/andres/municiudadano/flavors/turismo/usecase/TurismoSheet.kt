package com.example.andres.municiudadano.flavors.turismo.usecase

import com.example.andres.municiudadano.flavors.turismo.TurismoLugar
import com.example.andres.municiudadano.flavors.turismo.dto.BaseSheetsDTO
import com.example.andres.municiudadano.flavors.turismo.model.Categoria
import com.example.core.data.RetrofitClients
import com.example.core.data.ServerSettings
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.qualifier
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The sheets that list the town's places, one row a place under a header row that names the columns
 * (categoria, titulo, descripcion, foto, latitud, longitud, facebook, email, telefono, direccion, web).
 */
object TurismoSheet : KoinComponent {
    const val ESTABLECIMIENTOS = "establecimientos"
    const val ALOJAMIENTOS = "alojamientos"

    interface SheetsApiInterface {
        @GET
        fun getSheet(@Url url: String): Single<BaseSheetsDTO>
    }

    /**
     * The places of the sheet, in the order of its rows. An empty cell, or one the row leaves off, is no value.
     */
    fun lugares(hoja: String): Observable<TurismoLugar> =
        get<Retrofit>(qualifier(RetrofitClients.ANONYMOUS_CLIENT)).create(SheetsApiInterface::class.java)
            .getSheet(ServerSettings.serverUrl + "sheets/" + hoja)
            .flatMapObservable { sheet ->
                val header = sheet.values.firstOrNull().orEmpty()
                Observable.fromIterable(sheet.values.drop(1)).map { row ->
                    val cell = { column: String -> row.getOrNull(header.indexOf(column))?.takeIf { it.isNotBlank() } }
                    TurismoLugar(
                        cell("foto"), cell("titulo").orEmpty(), cell("descripcion").orEmpty(),
                        Categoria(cell("categoria").orEmpty()),
                        cell("latitud")?.toDoubleOrNull(), cell("longitud")?.toDoubleOrNull(),
                        cell("facebook"), cell("email"), cell("telefono"), cell("direccion").orEmpty(), cell("web")
                    )
                }
            }
            .subscribeOn(Schedulers.io())
}
