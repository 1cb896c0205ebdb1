/*
 * Part of the stand-in municipal server (see StubServer): the account endpoint the app's registration
 * screen calls through EmailVerificationService. The request is kept and its link "mailed" by
 * CitizenRoutes.requestRegistration; the link's token completes it.
 */
package stubserver;

import com.google.gson.JsonObject;

public final class AccountRoutes implements StubServer.Routes {
    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.post("core/v2/ciudadano/registrar/solicitud", this::requestRegistration);
    }

    /** body: nombre, apellido, dni, telefono, email, password; answers with the address the mail went to. */
    private Object requestRegistration(Request req) {
        JsonObject datos = req.json();
        for (String f : new String[]{"nombre", "apellido", "dni", "telefono", "email", "password"}) {
            String value = Data.str(datos, f);
            if (value == null || value.isBlank() || "null".equals(value)) return StubServer.fail("Debe ingresar " + f);
        }
        String email = Data.str(datos, "email").trim().toLowerCase();
        if (s.data.find("ciudadanos", "email", email) != null) {
            return StubServer.fail("Esta cuenta ya se encuentra registrada: " + email);
        }
        if (s.data.find("ciudadanos", "dni", Data.str(datos, "dni").trim()) != null) {
            return StubServer.fail("Ya existe un ciudadano asociado a ese usuario con el mismo DNI");
        }
        if (!Data.str(datos, "password").matches(CitizenRoutes.PASSWORD)) {
            return StubServer.fail(CitizenRoutes.PASSWORD_EXCEPTION, "La contraseña no cumple el formato esperado");
        }
        CitizenRoutes.requestRegistration(s, datos);
        return StubServer.ok("Se envio un mail a: " + email);
    }
}
