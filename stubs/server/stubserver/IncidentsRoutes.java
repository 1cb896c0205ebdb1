/*
 * Part of the stand-in municipal server (see StubServer): the endpoints of the incidents interfaces the app
 * declares beside the first ones: the citizen's incidents (IncidentApiInterface.getIncidentesByCiudadanoId),
 * zones (ZoneApiInterface), neighbourhoods (NeighborhoodApiInterface) and the satisfaction survey of a
 * finished incident (SatisfaccionApiInterface), answered once per incident.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class IncidentsRoutes implements StubServer.Routes {
    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.get("core/ciudadano/incidentes", StubServer.SESSION, req -> {
            long citizenId = Data.num(req.citizen, "id");
            if (!Long.valueOf(citizenId).equals(req.longParam("id_ciudadano"))) return StubServer.fail("Solo puede consultar sus propios incidentes");
            JsonArray incidents = new JsonArray();
            for (JsonElement e : s.data.list("incidentes")) {
                if (Data.num(e.getAsJsonObject(), "idCiudadano") == citizenId) incidents.add(e);
            }
            return StubServer.ok(incidents);
        });
        s.get("core/zonas/ciudadano", req -> StubServer.ok(s.data.list("zonas")));
        s.get("core/barrios/municipio/{idMunicipio}", req ->
                Long.valueOf(Data.num(s.data.municipio(), "id")).equals(req.longParam("idMunicipio"))
                        ? StubServer.ok(s.data.list("barrios"))
                        : StubServer.fail("No existe el municipio " + req.param("idMunicipio")));
        s.get("core/encuestas/incidente/{incidenteId}", StubServer.SESSION, req -> {
            String refusal = surveyRefusal(req, req.longParam("incidenteId"));
            if (refusal == null && s.data.list("encuestas").size() == 0) refusal = "No hay encuesta de satisfacción";
            return refusal != null ? StubServer.fail(refusal) : StubServer.ok(s.data.list("encuestas").get(0));
        });
        s.post("core/encuestas/respuestas", StubServer.SESSION, this::answerSurvey);
    }

    /** Why the citizen may not rate that incident now (null when they may). */
    private String surveyRefusal(Request req, Long incidentId) {
        JsonObject incident = s.data.find("incidentes", "idIncidente", incidentId);
        if (incident == null) return "No existe el incidente " + incidentId;
        if (Data.num(incident, "idCiudadano") != Data.num(req.citizen, "id")) return "El incidente no es suyo";
        long state = Data.num(incident, "idEstado");
        if (state != 7 && state != 10) return "El incidente todavía no se puede calificar";
        if (s.data.find("respuestasEncuestas", "incidenteId", incidentId) != null) return "El incidente ya fue calificado";
        return null;
    }

    /** Keeps the answer (SatisfaccionRespuestaSendDTO) when each item and option belongs to the survey. */
    private Object answerSurvey(Request req) {
        JsonObject answer = req.json();
        String refusal = surveyRefusal(req, Data.num(answer, "incidenteId"));
        JsonObject survey = s.data.find("encuestas", "id", Data.num(answer, "encuestaId"));
        if (refusal == null && survey == null) refusal = "No existe la encuesta " + Data.num(answer, "encuestaId");
        JsonArray items = answer.has("respuestasItems") ? answer.getAsJsonArray("respuestasItems") : new JsonArray();
        for (int i = 0; refusal == null && i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            if (!hasOption(survey, Data.num(item, "itemEncuestaId"), Data.num(item, "opcionEncuestaId"))) {
                refusal = "La opción " + Data.num(item, "opcionEncuestaId") + " no corresponde a la pregunta " + Data.num(item, "itemEncuestaId");
            }
        }
        // The app reads a non-empty "exception" as a refusal, so a success carries it empty.
        if (refusal != null) return StubServer.fail("EncuestaRechazada", refusal);
        answer.addProperty("ciudadanoId", Data.num(req.citizen, "id"));
        s.data.list("respuestasEncuestas").add(answer);
        JsonObject ok = StubServer.ok("Encuesta respondida");
        ok.addProperty("exception", "");
        return ok;
    }

    private static boolean hasOption(JsonObject survey, long itemId, long optionId) {
        for (JsonElement item : survey.getAsJsonArray("items")) {
            if (Data.num(item.getAsJsonObject(), "id") != itemId) continue;
            for (JsonElement option : item.getAsJsonObject().getAsJsonArray("opciones")) {
                if (Data.num(option.getAsJsonObject(), "id") == optionId) return true;
            }
        }
        return false;
    }
}
