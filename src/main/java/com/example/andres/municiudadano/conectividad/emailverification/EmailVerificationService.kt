/*
 * Sends a citizen's registration data to the server and turns the reply into an Either: Right with
 * Unit when the reply has no exception message, and Left with an EmailError otherwise. The request
 * goes through the Retrofit client registered in Koin under the anonymous qualifier, runs on the
 * io scheduler and is delivered on the main thread.
 */
package com.example.andres.municiudadano.conectividad.emailverification

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.example.core.data.RetrofitClients
import com.example.core.utils.RequestResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.qualifier
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Asks the municipality to register a citizen: the server keeps the data and mails a link whose token
 * completes the registration (RegistrarCiudadanoDesdeMail).
 */
class EmailVerificationService : KoinComponent {

    enum class EmailError { CUENTA_YA_REGISTRADA, DNI_YA_REGISTRADO, DATOS_INVALIDOS }

    fun registerWithEmailVerification(
        apellido: String, nombre: String, dni: String, telefono: String, email: String, password: String
    ): Single<Either<EmailError, Unit>> =
        get<Retrofit>(qualifier(RetrofitClients.ANONYMOUS_CLIENT)).create(EmailVerificationApiInterface::class.java)
            .solicitarRegistro(SolicitudRegistroDTO(nombre, apellido, dni, telefono, email, password))
            .map { response ->
                val message = response.exceptionMessage.orEmpty()
                // A null message counts as empty. The account phrase is checked before the word
                // DNI, so a message holding both gives CUENTA_YA_REGISTRADA, and any other
                // non-empty message gives DATOS_INVALIDOS. A failed request is not mapped here and
                // reaches the subscriber as an error of the Single.
                when {
                    message.isEmpty() -> Unit.right()
                    message.contains("ya se encuentra registrada") -> EmailError.CUENTA_YA_REGISTRADA.left()
                    message.contains("DNI") -> EmailError.DNI_YA_REGISTRADO.left()
                    else -> EmailError.DATOS_INVALIDOS.left()
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The field order differs from the method's parameters: nombre comes before apellido here, and
     * the call above passes them in this order.
     */
    data class SolicitudRegistroDTO(
        val nombre: String, val apellido: String, val dni: String, val telefono: String, val email: String, val password: String
    )

    interface EmailVerificationApiInterface {
        @POST("v2/ciudadano/registrar/solicitud")
        fun solicitarRegistro(@Body datos: SolicitudRegistroDTO): Single<RequestResponse<String>>
    }
}
