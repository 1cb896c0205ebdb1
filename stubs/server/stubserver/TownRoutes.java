/*
 * Part of the stand-in municipal server (see StubServer): the town module's endpoints: a shop owner's shops
 * (ComercioApiInterface), the sworn statements of the visitors registered at a shop (DeclaracionJuradaApiInterface),
 * and the tourism and lodging rows of data.json served the way a spreadsheet values service serves a sheet.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TownRoutes implements StubServer.Routes {
    /** The incident types of the social-gathering workflows: entry to the city, and a visit a shop registers. */
    static final long ENTRADA_CIUDAD = 9081, ENTRADA_COMERCIO = 9082;
    static final String[] SHEET_COLUMNS = {"categoria", "titulo", "descripcion", "foto", "latitud", "longitud", "facebook", "email", "telefono", "direccion", "web"};

    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.get("core/comercios/movil", StubServer.SESSION, req -> {
            JsonArray shops = new JsonArray();
            for (JsonElement e : s.data.list("comercios")) {
                JsonObject shop = e.getAsJsonObject();
                if (Data.num(shop, "idCiudadano") != req.longParam("idCiudadano")) continue;
                JsonObject o = new JsonObject();
                o.add("idCiudadano", shop.get("idCiudadano"));
                o.add("identificadorDTO", IncidentRoutes.identifierDto(s.data, s.data.find("identificadores", "idIdentificador", Data.num(shop, "idIdentificador"))));
                shops.add(o);
            }
            return StubServer.ok(shops);
        });
        s.get("core/comercios/{identificadorId}/declaracion-jurada-covid", StubServer.SESSION, this::swornStatements);
        s.get("sheets/{nombre}", this::sheet);
    }

    /**
     * The visits registered at the shop (incidents of type ENTRADA_COMERCIO on its identifier) between the
     * two days (dd/MM/yyyy, both included, each optional), each with the visitor's data and the visitor's
     * latest entry to the city before it (its observations are the statement).
     */
    private Object swornStatements(Request req) throws ParseException {
        Long shopId = req.longParam("identificadorId");
        JsonObject shop = s.data.find("comercios", "idIdentificador", shopId);
        if (shop == null) return StubServer.fail("No existe el comercio " + req.param("identificadorId"));
        if (!String.valueOf(Data.num(shop, "idCiudadano")).equals(req.header("propietarioId"))) {
            return StubServer.fail("El comercio no pertenece al ciudadano " + req.header("propietarioId"));
        }
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        long from = req.param("fechaAltaDesde") == null ? Long.MIN_VALUE : day.parse(req.param("fechaAltaDesde")).getTime();
        long to = req.param("fechaAltaHasta") == null ? Long.MAX_VALUE : day.parse(req.param("fechaAltaHasta")).getTime() + 86_400_000L;
        SimpleDateFormat minute = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        JsonArray statements = new JsonArray();
        for (JsonElement e : s.data.list("incidentes")) {
            JsonObject visit = e.getAsJsonObject();
            long at = Data.num(visit, "fechaAlta");
            if (Data.num(visit, "idIdentificador") != shopId || Data.num(visit, "idTipoIncidente") != ENTRADA_COMERCIO || at < from || at >= to) continue;
            JsonObject visitor = s.data.find("ciudadanos", "id", Data.num(visit, "idCiudadano"));
            JsonObject entry = null;
            for (JsonElement c : s.data.list("incidentes")) {
                JsonObject i = c.getAsJsonObject();
                if (Data.num(i, "idCiudadano") == Data.num(visit, "idCiudadano") && Data.num(i, "idTipoIncidente") == ENTRADA_CIUDAD
                        && Data.num(i, "fechaAlta") <= at && (entry == null || Data.num(i, "fechaAlta") > Data.num(entry, "fechaAlta"))) {
                    entry = i;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("descripcion", entry == null ? "" : Data.str(entry, "observaciones"));
            o.add("ciudadanoId", visit.get("idCiudadano"));
            o.addProperty("ciudadanoNombre", Data.str(visitor, "nombre"));
            o.addProperty("ciudadanoApellido", Data.str(visitor, "apellido"));
            o.addProperty("ciudadanoDni", Data.str(visitor, "dni"));
            o.addProperty("fechaDeEntradaAlaCiudad", entry == null ? null : minute.format(new Date(Data.num(entry, "fechaAlta"))));
            o.addProperty("fechaDeEntradaAlComercio", minute.format(new Date(at)));
            o.add("incidenteIngresoComercioId", visit.get("idIncidente"));
            statements.add(o);
        }
        return StubServer.ok(statements);
    }

    /** A list of data.json "turismo" as a sheet: {range, majorDimension: ROWS, values: [header row, rows...]}. */
    private Object sheet(Request req) {
        JsonElement rows = s.data.object("turismo").get(req.param("nombre"));
        if (rows == null) return StubServer.Reply.json(404, StubServer.fail("No existe la hoja " + req.param("nombre")));
        JsonArray values = new JsonArray();
        JsonArray header = new JsonArray();
        for (String column : SHEET_COLUMNS) header.add(column);
        values.add(header);
        for (JsonElement e : rows.getAsJsonArray()) {
            JsonArray row = new JsonArray();
            for (String column : SHEET_COLUMNS) row.add(Data.str(e.getAsJsonObject(), column) == null ? "" : Data.str(e.getAsJsonObject(), column));
            values.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("range", req.param("nombre") + "!A1:K" + values.size());
        o.addProperty("majorDimension", "ROWS");
        o.add("values", values);
        return o;
    }
}
