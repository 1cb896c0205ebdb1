package com.example.andres.municiudadano.conectividad.suggestion

import com.example.andres.municiudadano.model.Suggestion
import com.example.andres.municiudadano.model.User
import com.example.andres.municiudadano.persistence.DBGreenDao
import com.example.core.data.RetrofitClients
import com.example.core.errors.UiException
import io.reactivex.Observable
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.qualifier
import retrofit2.Retrofit
import java.util.Date

/**
 * The citizen's suggestions.
 */
class SuggestionService(private val user: User) : KoinComponent {

    /**
     * First those kept on the device (sent or still waiting to be), then, once the server's list is
     * merged into them, all again, newest first. An answer that is new or changed is kept as unread.
     */
    fun getSuggestions(): Observable<List<Suggestion>> =
        Observable.concat(
            Observable.fromCallable { DBGreenDao.getSuggestionsByUserId(user.id) },
            get<Retrofit>(qualifier(RetrofitClients.RETROFIT_MUNI_CLIENT)).create(SuggestionApiInterface::class.java)
                .getSuggestions()
                .map { response ->
                    (response.result ?: throw UiException(response.exceptionMessage)).forEach(::keep)
                    DBGreenDao.getSuggestionsByUserId(user.id)
                }.toObservable()
        )

    private fun keep(dto: SuggestionDTO) {
        val kept = DBGreenDao.getSuggestionByUserIdAndServerId(user.id, dto.id)
            ?: Suggestion(null, dto.id, Date(dto.fechaAlta), dto.idCiudadano, dto.descripcion, null, false, true, null)
        if (kept.respuesta != dto.respuesta) {
            kept.respuesta = dto.respuesta
            kept.isSuggestionResponseRead = false
        }
        kept.enviado = true
        DBGreenDao.registerOrUpdateSuggestion(kept)
    }
}
