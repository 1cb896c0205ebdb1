/*
 * Part of the stand-in municipal server (see StubServer): the endpoints of the app's core data layer that
 * the first commit calls without declaring them: a news item by id, suggestions (register and list) and
 * the removal of the citizen's push token at logout.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class CoreRoutes implements StubServer.Routes {
    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.get("core/noticias/{id}", this::news);
        s.post("core/sugerencias", this::registerSuggestion);
        s.get("core/sugerencias", StubServer.SESSION, this::suggestions);
        s.post("core/ciudadano/firebase-token/baja", StubServer.SESSION, this::deletePushToken);
    }

    /** The news item itself, not wrapped in the envelope. */
    private Object news(Request req) {
        JsonObject news = s.data.find("noticias", "id", req.longParam("id"));
        return news != null ? news : StubServer.Reply.json(404, StubServer.fail("No existe la noticia " + req.param("id")));
    }

    /** Body: idUsuarioAsociado (the municipality's user), idCiudadano, descripcion. Result: the new id. */
    private Object registerSuggestion(Request req) {
        JsonObject body = req.json();
        String descripcion = Data.str(body, "descripcion");
        if (!String.valueOf(Data.num(s.data.municipio(), "idUsuarioAsociado")).equals(Data.str(body, "idUsuarioAsociado"))) {
            return StubServer.fail("El usuario asociado no corresponde al municipio");
        }
        if (s.data.find("ciudadanos", "id", Data.num(body, "idCiudadano")) == null) {
            return StubServer.fail("No existe el ciudadano " + Data.str(body, "idCiudadano"));
        }
        if (descripcion == null || descripcion.isBlank()) return StubServer.fail("Debe ingresar una descripción");
        JsonObject suggestion = new JsonObject();
        suggestion.addProperty("idCiudadano", Data.num(body, "idCiudadano"));
        suggestion.addProperty("descripcion", descripcion.trim());
        suggestion.addProperty("fechaAlta", System.currentTimeMillis());
        suggestion.add("respuesta", null);
        return StubServer.ok(Data.num(s.data.insert("sugerencias", "id", suggestion), "id"));
    }

    /** The suggestions of the citizen of the session, answered or not. */
    private Object suggestions(Request req) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : s.data.list("sugerencias")) {
            if (Data.num(e.getAsJsonObject(), "idCiudadano") == Data.num(req.citizen, "id")) mine.add(e);
        }
        return StubServer.ok(mine);
    }

    /** Forgets the push tokens kept for the citizen (list "tokensFirebase": idCiudadano, token). */
    private Object deletePushToken(Request req) {
        long citizenId = Data.num(req.citizen, "id");
        JsonArray tokens = s.data.list("tokensFirebase");
        int removed = 0;
        for (int i = tokens.size() - 1; i >= 0; i--) {
            if (Data.num(tokens.get(i).getAsJsonObject(), "idCiudadano") == citizenId) {
                tokens.remove(i);
                removed++;
            }
        }
        JsonObject answer = StubServer.ok(removed);
        answer.addProperty("status", "ok");
        return answer;
    }
}
