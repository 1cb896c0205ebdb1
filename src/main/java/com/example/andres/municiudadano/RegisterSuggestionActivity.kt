package com.example.andres.municiudadano

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alvavik.domain.model.Sugerencia
import com.alvavik.domain.repository.SuggestionRepository
import com.alvavik.domain.usecase.RegisterSuggestionUseCase
import com.example.andres.municiudadano.persistence.DBGreenDao
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.get
import timber.log.Timber
import java.util.Date

/**
 * The citizen writes a suggestion to the municipality. Without a connection it is kept on the
 * device and sent as soon as there is one.
 */
class RegisterSuggestionActivity : AppCompatActivity() {

    private var sendDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_suggestion)
        findViewById<View>(R.id.btn_enviar).setOnClickListener { enviar() }
    }

    override fun onDestroy() {
        sendDisposable?.dispose()
        super.onDestroy()
    }

    private fun enviar() {
        val texto = findViewById<EditText>(R.id.et_sugerencia).text.toString().trim()
        val user = DBGreenDao.getCurrentUser()
        if (texto.isEmpty() || user == null) {
            Toast.makeText(this, R.string.falta_sugerencia, Toast.LENGTH_LONG).show()
            return
        }
        showSending(true)
        sendDisposable = get<RegisterSuggestionUseCase>().call(Sugerencia(null, null, Date(), user.id, texto, null))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                result.fold({
                    // GUARDADO_LOCAL_PERO_NO_ENVIADO: kept on the device, sent when the network is back.
                    get<SuggestionRepository>().enqueueWork(applicationContext)
                    Toast.makeText(this, R.string.sugerencia_guardada_sin_conexion, Toast.LENGTH_LONG).show()
                }, { sugerencia_registrada = true })
                finish()
            }, {
                Timber.e(it, "Error al registrar la sugerencia")
                showSending(false)
                Toast.makeText(this, R.string.error_inesperado, Toast.LENGTH_LONG).show()
            })
    }

    private fun showSending(sending: Boolean) {
        findViewById<View>(R.id.btn_enviar).isEnabled = !sending
        findViewById<View>(R.id.progress).visibility = if (sending) View.VISIBLE else View.GONE
    }

    companion object {
        /** Set when a suggestion reached the server; the suggestions list shows it once and clears it. */
        var sugerencia_registrada: Boolean = false
    }
}
