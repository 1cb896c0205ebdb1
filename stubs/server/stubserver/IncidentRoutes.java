/*
 * Part of the stand-in municipal server (see StubServer): the incident endpoints of the app's
 * IncidentApiInterface, MessageApiInterface, IdentificadorApiInterface, IncidentTypeRepositoryImpl.ApiInterface
 * (service areas) and NominatimApiInterface (reverse geocoding of the streets in data.json), with the
 * geometry they share.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class IncidentRoutes implements StubServer.Routes {
    /** The state of a new incident (5 RECIBIDO; then 6 EN_PROCESO, 7 CUMPLIDO, 8 CANCELADO, ...). */
    public static final int RECIBIDO = 5;

    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.post("core/ciudadano/incidentes", StubServer.SESSION, this::createIncident);
        s.get("core/movil/incidentes/estado", req -> {
            JsonObject incident = s.data.find("incidentes", "idIncidente", req.longParam("id_incidente"));
            return incident == null ? StubServer.fail("No existe el incidente " + req.param("id_incidente")) : StubServer.ok(incident.get("idEstado"));
        });
        s.post("core/mensaje/movil", StubServer.SESSION, this::createMessage);
        s.get("core/mensaje/movil/incidente/{incidentId}", StubServer.SESSION, req -> {
            JsonArray messages = new JsonArray();
            for (JsonElement m : s.data.list("mensajes")) {
                if (Data.num(m.getAsJsonObject(), "incidenteId") == req.longParam("incidentId")) messages.add(m);
            }
            return messages;
        });
        s.get("core/mensaje/movil/{serverId}", StubServer.SESSION, req -> {
            JsonObject message = s.data.find("mensajes", "id", req.longParam("serverId"));
            return message != null ? message : StubServer.Reply.json(404, StubServer.fail("No existe el mensaje " + req.param("serverId")));
        });
        s.get("core/identificadores/cercanos/movil", StubServer.SESSION, this::nearIdentifiers);
        s.get("core/areasServicio/ciudadano", req -> StubServer.ok(serviceAreas(s.data)));
        s.get("nominatim/reverse", this::reverse);
    }

    /** Multipart incident: stored with its images; answers the new id as a bare number (0 = refused). */
    private Object createIncident(Request req) throws ParseException {
        JsonObject type = incidentType(s.data, req.longParam("area_servicio"), req.longParam("tipo_reclamo"));
        Double lat = req.doubleParam("latitud"), lon = req.doubleParam("longitud");
        Long citizenId = req.longParam("id_ciudadano");
        if (type == null || lat == null || lon == null || citizenId == null || s.data.find("ciudadanos", "id", citizenId) == null) return 0;
        JsonObject i = new JsonObject();
        i.addProperty("idTipoIncidente", req.longParam("tipo_reclamo"));
        i.addProperty("idAreaServicio", req.longParam("area_servicio"));
        i.addProperty("idEstado", RECIBIDO);
        i.addProperty("latitud", lat);
        i.addProperty("longitud", lon);
        String fecha = req.param("fecha_alta");
        i.addProperty("fechaAlta", fecha == null ? System.currentTimeMillis() : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fecha).getTime());
        i.addProperty("idZona", req.longParam("id_zona"));
        JsonObject barrio = polygonAt(s.data, "barrios", lat, lon);
        i.addProperty("barrio", req.param("barrio") != null ? req.param("barrio") : barrio == null ? "" : Data.str(barrio, "descripcion"));
        i.add("idBarrio", barrio == null ? null : barrio.get("id"));
        for (String[] f : new String[][]{{"direccion", "direccion"}, {"observaciones", "observacion"}, {"localidad", "localidad"},
                {"provincia", "provincia"}, {"pais", "pais"}, {"creadoPor", "creado_por"}}) {
            i.addProperty(f[0], req.param(f[1]) == null ? "" : req.param(f[1]));
        }
        i.addProperty("idIdentificador", req.longParam("id_identificador"));
        i.addProperty("idCiudadano", citizenId);
        i.addProperty("agrupar", Boolean.parseBoolean(req.param("agrupar")));
        long id = s.data.insert("incidentes", "idIncidente", i).get("idIncidente").getAsLong();
        JsonArray images = new JsonArray();
        for (String part : new String[]{"uploadedfile", "uploadedfile2"}) {
            if (req.file(part) != null) images.add(store("incidentes/" + id + "/" + req.file(part).filename, req.file(part)));
        }
        i.add("imagenes", images);
        return id;
    }

    /** The incident type of that service area, or null when the area does not hold it. */
    public static JsonObject incidentType(Data data, Long areaId, Long typeId) {
        JsonObject area = data.find("areasServicio", "areaId", areaId);
        if (area == null || typeId == null) return null;
        for (JsonElement t : area.getAsJsonArray("tipos")) {
            if (Data.num(t.getAsJsonObject(), "id") == typeId) return t.getAsJsonObject();
        }
        return null;
    }

    /** Keeps an uploaded file and gives the URL it is served at. */
    private String store(String path, Request.Upload upload) {
        s.files.put(path, upload.bytes);
        return s.baseUrl() + "files/" + path;
    }

    /** Multipart message on an incident (entity type 1); answers the new id as a bare number (0 = refused). */
    private Object createMessage(Request req) throws ParseException {
        JsonObject user = s.data.find("usuarios", "id", req.longParam("id_usuario"));
        Long incidentId = req.longParam("id_entidad_mje");
        if (user == null || !"1".equals(req.param("id_tipo_entidad_mje")) || s.data.find("incidentes", "idIncidente", incidentId) == null
                || req.param("texto") == null || req.param("texto").isBlank()) {
            return 0;
        }
        JsonObject m = new JsonObject();
        m.addProperty("mensaje", req.param("texto"));
        String fecha = req.param("fecha");
        m.addProperty("fechaAlta", fecha == null ? System.currentTimeMillis() : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fecha).getTime());
        m.addProperty("incidenteId", incidentId);
        m.add("username", user.get("username"));
        m.add("nombreAdjunto", null);
        long id = s.data.insert("mensajes", "id", m).get("id").getAsLong();
        Request.Upload image = req.file("uploadedfile");
        if (image != null) m.addProperty("nombreAdjunto", store("mensajes/" + id + "/" + image.filename, image));
        return id;
    }

    /** Identifiers of the type within radio metres of the point, in the app's IdentifierDTO shape. */
    private Object nearIdentifiers(Request req) {
        Long type = req.longParam("tipoIdentificadorId");
        Double lat = req.doubleParam("latitud"), lon = req.doubleParam("longitud");
        Long radius = req.longParam("radio");
        if (type == null || lat == null || lon == null || radius == null) return StubServer.fail("Faltan tipo, posición o radio");
        JsonArray found = new JsonArray();
        for (JsonElement e : s.data.list("identificadores")) {
            JsonObject id = e.getAsJsonObject();
            if (Data.num(id, "idIdentificadorTipo") == type && metres(lat, lon, Data.dbl(id, "latitud"), Data.dbl(id, "longitud")) <= radius) {
                found.add(identifierDto(s.data, id));
            }
        }
        return StubServer.ok(found);
    }

    /** An identifier of data.json as the app reads it (IdentifierDTO, also inside a shop). */
    public static JsonObject identifierDto(Data data, JsonObject id) {
        JsonObject o = new JsonObject();
        o.add("idIdentificador", id.get("idIdentificador"));
        o.add("descripcionIdentificadorTipo", data.find("tiposIdentificador", "id", Data.num(id, "idIdentificadorTipo")).get("descripcion"));
        o.add("descripcion", id.get("descripcion"));
        o.add("direccion", id.get("direccion"));
        o.add("idIdentificadorTipo", id.get("idIdentificadorTipo"));
        JsonObject point = new JsonObject();
        point.add("id", id.get("idIdentificador"));
        point.add("latitud", id.get("latitud"));
        point.add("longitud", id.get("longitud"));
        JsonArray points = new JsonArray();
        points.add(point);
        o.add("geolocalizaciones", points);
        return o;
    }

    /** The service areas with their incident types and each type's identifier types (ServiceAreaDTO). */
    public static JsonArray serviceAreas(Data data) {
        JsonArray areas = new JsonArray();
        for (JsonElement e : data.list("areasServicio")) {
            JsonObject area = e.getAsJsonObject().deepCopy();
            for (JsonElement t : area.getAsJsonArray("tipos")) {
                JsonObject type = t.getAsJsonObject();
                JsonArray identifierTypes = new JsonArray();
                if (type.has("tiposIdentificador")) {
                    for (JsonElement id : type.remove("tiposIdentificador").getAsJsonArray()) {
                        identifierTypes.add(data.find("tiposIdentificador", "id", id.getAsLong()));
                    }
                }
                type.add("tiposIdentificadorDTO", identifierTypes);
            }
            areas.add(area);
        }
        return areas;
    }

    /** Nominatim-shaped answer: the nearest street of data.json, its house number interpolated along it. */
    private Object reverse(Request req) {
        Double lat = req.doubleParam("lat"), lon = req.doubleParam("lon");
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE, bestT = 0;
        for (JsonElement e : lat == null || lon == null ? new JsonArray() : s.data.list("calles")) {
            JsonObject street = e.getAsJsonObject();
            JsonArray a = street.getAsJsonArray("desde"), b = street.getAsJsonArray("hasta");
            double ax = x(a.get(1).getAsDouble(), lat), ay = a.get(0).getAsDouble() * 111_320;
            double bx = x(b.get(1).getAsDouble(), lat), by = b.get(0).getAsDouble() * 111_320;
            double px = x(lon, lat), py = lat * 111_320;
            double len2 = (bx - ax) * (bx - ax) + (by - ay) * (by - ay);
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * (bx - ax) + (py - ay) * (by - ay)) / len2));
            double d = Math.hypot(px - (ax + t * (bx - ax)), py - (ay + t * (by - ay)));
            if (d < bestDistance) {
                best = street;
                bestDistance = d;
                bestT = t;
            }
        }
        if (best == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "Unable to geocode");
            return error;
        }
        long from = Data.num(best, "alturaDesde"), to = Data.num(best, "alturaHasta");
        JsonObject municipio = s.data.municipio();
        JsonObject address = new JsonObject();
        address.add("road", best.get("nombre"));
        address.addProperty("house_number", String.valueOf(Math.round(from + bestT * (to - from))));
        address.add("city", municipio.get("nombre"));
        address.add("state", municipio.get("provincia"));
        address.add("country", municipio.get("pais"));
        JsonObject o = new JsonObject();
        // Nominatim's reverse answer gives the lat and lon of the place it found and carries more
        // fields, such as place_id, osm_type, osm_id and boundingbox; this stub sends back the
        // queried lat and lon as they came and builds only lat, lon, display_name and address from
        // the nearest street in data.json.
        o.addProperty("lat", String.valueOf(lat));
        o.addProperty("lon", String.valueOf(lon));
        o.addProperty("display_name", String.join(", ", Data.str(address, "road") + " " + Data.str(address, "house_number"),
                Data.str(address, "city"), Data.str(address, "state"), Data.str(address, "country")));
        o.add("address", address);
        return o;
    }

    private static double x(double lon, double atLat) {
        return lon * 111_320 * Math.cos(Math.toRadians(atLat));
    }

    /** Distance in metres between two points (haversine). */
    public static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    /** The row of that list ("barrios", "zonas") whose polygon "ubicaciones" ([lon, lat] pairs) holds the point. */
    public static JsonObject polygonAt(Data data, String list, double lat, double lon) {
        for (JsonElement e : data.list(list)) {
            JsonArray ring = e.getAsJsonObject().getAsJsonArray("ubicaciones");
            boolean inside = false;
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                double xi = ring.get(i).getAsJsonArray().get(0).getAsDouble(), yi = ring.get(i).getAsJsonArray().get(1).getAsDouble();
                double xj = ring.get(j).getAsJsonArray().get(0).getAsDouble(), yj = ring.get(j).getAsJsonArray().get(1).getAsDouble();
                if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) inside = !inside;
            }
            if (inside) return e.getAsJsonObject();
        }
        return null;
    }
}
