/*
 * Part of the stand-in municipal server (see StubServer): the citizen account endpoints of the app's
 * CiudadanoApiInterface and SessionTokenApiInterface (login, token refresh, registration from the mail
 * link, profile, password change and recovery). Mails are not sent: they are kept in the "correos" list.
 */
package stubserver;

import com.google.gson.JsonObject;
import java.util.UUID;

public final class CitizenRoutes implements StubServer.Routes {
    /** The server's password rule: 8 to 256 allowed characters, with a capital, a small letter and a digit. */
    static final String PASSWORD = "(?=.*[A-ZÑ])(?=.*[a-zñ])(?=.*\\d)[a-zñA-ZÑ\\d()@$¡!%*#?¿&._+:/\\-]{8,256}";
    static final String PASSWORD_EXCEPTION = "com.muni.exception.InvalidPasswordFormatException";
    private static final String NAME = "[\\p{L}][\\p{L} '.-]{1,49}";
    private static final String PHONE = "\\+?[0-9][0-9 -]{5,19}";

    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.post("core/ciudadano/oauth/token", this::token);
        s.post("core/oauth/token", this::token);
        s.get("core/v2/ciudadano/mis-datos", StubServer.SESSION, req -> StubServer.ok(view(req.citizen, true)));
        s.get("core/ciudadano/{ciudadanoId}", StubServer.SESSION, this::detail);
        s.post("core/v2/ciudadano/registrar/refresco-token", this::registerFromMail);
        s.post("core/ciudadano/recuperar-cuenta-con-dni-o-email", this::requestRecovery);
        s.get("core/ciudadano/solicitudrecuperarpassword", req -> recovery(req.param("token")) != null
                ? StubServer.ok("ok") : StubServer.fail("El enlace de recuperación no es válido o ya fue usado"));
        s.post("core/ciudadano/solicitudrecuperarpassword", this::recoverPassword);
        s.post("core/ciudadano/cambiarpassword", StubServer.SESSION, this::changePassword);
        s.put("core/v2/ciudadano/update-ciudadanos", StubServer.SESSION, this::update);
    }

    /** OAuth-style token endpoint: grant_type "password" (username = e-mail) or "refresh_token". */
    private Object token(Request req) {
        String grant = req.param("grant_type");
        JsonObject tokens;
        if ("password".equals(grant)) {
            if (req.param("username") == null || req.param("password") == null) return oauthError("invalid_request", "Faltan usuario o contraseña");
            JsonObject citizen = s.data.find("ciudadanos", "email", req.param("username").trim().toLowerCase());
            boolean valid = citizen != null && req.param("password").equals(Data.str(citizen, "password"));
            tokens = valid ? s.auth.issue(Data.num(citizen, "id")) : null;
        } else if ("refresh_token".equals(grant)) {
            tokens = s.auth.refresh(req.param("refresh_token"));
        } else {
            return oauthError("unsupported_grant_type", "Tipo de permiso no soportado: " + grant);
        }
        return tokens != null ? tokens : oauthError("invalid_grant", "Credenciales incorrectas");
    }

    private static StubServer.Reply oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return StubServer.Reply.json(400, o);
    }

    /** The citizen without the password (mis-datos adds the neighbourhood). */
    static JsonObject view(JsonObject citizen, boolean withNeighbourhood) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "nombre", "apellido", "dni", "telefono", "email"}) o.add(f, citizen.get(f));
        if (withNeighbourhood) o.add("barrioTipificadoId", citizen.get("barrioTipificadoId"));
        return o;
    }

    private Object detail(Request req) {
        JsonObject citizen = s.data.find("ciudadanos", "id", req.longParam("ciudadanoId"));
        return citizen == null ? StubServer.fail("No existe el ciudadano " + req.param("ciudadanoId")) : StubServer.ok(view(citizen, false));
    }

    /**
     * Keeps a registration request and "mails" its link; the request's token completes it
     * (POST core/v2/ciudadano/registrar/refresco-token). datos: nombre, apellido, dni, telefono, email,
     * password. A new request for the same e-mail replaces the earlier one. Returns the token.
     */
    public static String requestRegistration(StubServer s, JsonObject datos) {
        String email = Data.str(datos, "email").trim().toLowerCase();
        s.data.list("solicitudesRegistro").remove(s.data.find("solicitudesRegistro", "email", email));
        JsonObject request = datos.deepCopy();
        String token = UUID.randomUUID().toString();
        request.addProperty("email", email);
        request.addProperty("token", token);
        s.data.list("solicitudesRegistro").add(request);
        mail(s, email, "Confirmá tu cuenta", s.baseUrl() + "registro/" + token, token);
        return token;
    }

    /** Records a mail the municipality would send (list "correos": para, asunto, enlace, token). */
    public static void mail(StubServer s, String to, String subject, String link, String token) {
        JsonObject mail = new JsonObject();
        mail.addProperty("para", to);
        mail.addProperty("asunto", subject);
        mail.addProperty("enlace", link);
        mail.addProperty("token", token);
        s.data.list("correos").add(mail);
    }

    private Object registerFromMail(Request req) {
        JsonObject request = s.data.find("solicitudesRegistro", "token", req.param("tokenSolicitud"));
        if (request == null) return StubServer.fail("La solicitud de registro no existe o venció");
        if (s.data.find("ciudadanos", "email", Data.str(request, "email")) != null) {
            return StubServer.fail("Esta cuenta ya se encuentra registrada: " + Data.str(request, "email"));
        }
        if (s.data.find("ciudadanos", "dni", Data.str(request, "dni")) != null) {
            return StubServer.fail("Ya existe un ciudadano asociado a ese usuario con el mismo DNI");
        }
        JsonObject citizen = new JsonObject();
        for (String f : new String[]{"nombre", "apellido", "dni", "telefono", "email", "password"}) citizen.add(f, request.get(f));
        citizen.add("barrioTipificadoId", null);
        s.data.insert("ciudadanos", "id", citizen);
        return StubServer.ok(s.auth.issue(Data.num(citizen, "id")));
    }

    /** Finds the account by e-mail or DNI and "mails" a recovery link; the texts are the ones the app matches. */
    private Object requestRecovery(Request req) {
        String value = req.param("dniOrEmail") == null ? "" : req.param("dniOrEmail").trim();
        boolean isEmail = value.contains("@");
        boolean isDni = value.matches("\\d{6,9}");
        JsonObject citizen = isEmail ? s.data.find("ciudadanos", "email", value.toLowerCase())
                : isDni ? s.data.find("ciudadanos", "dni", value) : null;
        if (citizen == null) {
            return StubServer.ok("No se encontro una cuenta asociado al " + (isEmail ? "email" : isDni ? "DNI" : "DNI/Email") + ": " + value);
        }
        String token = UUID.randomUUID().toString();
        JsonObject recovery = new JsonObject();
        recovery.addProperty("token", token);
        recovery.add("ciudadanoId", citizen.get("id"));
        s.data.list("recuperaciones").add(recovery);
        String email = Data.str(citizen, "email");
        mail(s, email, "Recuperá tu contraseña", s.baseUrl() + "recuperar/" + token, token);
        return StubServer.ok("Se envio un mail a: " + email);
    }

    private JsonObject recovery(String token) {
        return token == null ? null : s.data.find("recuperaciones", "token", token);
    }

    private Object recoverPassword(Request req) {
        JsonObject body = req.json();
        String token = Data.str(body, "token");
        String password = Data.str(body, "password");
        if (token == null || token.isBlank()) return StubServer.fail("Debe ingresar un token");
        JsonObject recovery = recovery(token);
        if (recovery == null) return StubServer.fail("El token no cumple el formato esperado");
        if (password == null || password.isEmpty()) return StubServer.fail("Debe ingresar una contraseña");
        if (!password.matches(PASSWORD)) return StubServer.fail(PASSWORD_EXCEPTION, "La contraseña no cumple el formato esperado");
        s.data.find("ciudadanos", "id", Data.num(recovery, "ciudadanoId")).addProperty("password", password);
        s.data.list("recuperaciones").remove(recovery);
        return StubServer.ok("ok");
    }

    private Object changePassword(Request req) {
        JsonObject body = req.json();
        String current = Data.str(body, "passwordActual");
        String next = Data.str(body, "passwordNuevo");
        if (current == null || !current.equals(Data.str(req.citizen, "password"))) {
            return StubServer.ok("Contraseña Actual ingresada no es correcta");
        }
        if (current.equals(next)) return StubServer.ok("Contraseña Actual ingresada es el mismo al valor para la contraseña nueva");
        if (next == null || !next.matches(PASSWORD)) return StubServer.fail(PASSWORD_EXCEPTION, "La contraseña no cumple el formato esperado");
        req.citizen.addProperty("password", next);
        return StubServer.ok("Success");
    }

    private Object update(Request req) {
        JsonObject body = req.json();
        String nombre = Data.str(body, "nombre"), apellido = Data.str(body, "apellido"), telefono = Data.str(body, "telefono");
        if (nombre == null || !nombre.trim().matches(NAME)) return StubServer.fail("El nombre no cumple con el formato esperado");
        if (apellido == null || !apellido.trim().matches(NAME)) return StubServer.fail("El apellido no cumple con el formato esperado");
        if (telefono == null || !telefono.trim().matches(PHONE)) return StubServer.fail("El número de teléfono no cumple el formato esperado");
        req.citizen.addProperty("nombre", nombre.trim());
        req.citizen.addProperty("apellido", apellido.trim());
        req.citizen.addProperty("telefono", telefono.trim());
        return StubServer.ok(view(req.citizen, true));
    }
}
