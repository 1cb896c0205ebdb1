/*
 * Stand-in for the municipal server the app talks to: its REST API under /core/, the values behind the
 * Firebase remote config and realtime database stand-ins, Nominatim reverse geocoding, the news RSS feed,
 * the radio stream, a web page and images. It listens on localhost only and keeps its data in memory,
 * loaded fresh from stubs/server/data.json at each start.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** The endpoint areas; a new area is one more entry here. */
    private static List<Routes> areas() {
        return List.of(new CitizenRoutes(), new AccountRoutes(), new IncidentRoutes(), new IncidentsRoutes(), new TownRoutes(), new FirebaseRoutes(), new StaticRoutes(), new CoreRoutes());
    }

    /** One file per area registers its endpoints with {@link #get}, {@link #post}, {@link #put}. */
    public interface Routes {
        void register(StubServer server);
    }

    /** Answers one request: a {@link Reply}, or any other value sent as JSON with status 200. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** Marks a route that needs a valid session token in the "token" header (the app's @WithMuniSessionToken). */
    public static final boolean SESSION = true;

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static boolean log;

    /** The data file's tree, changed in memory by the routes. */
    public final Data data;
    public final Auth auth;
    /** Uploaded files by path under "files/" (e.g. "incidentes/3/imagen1.jpg"), served back there. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final Map<String, Route> exact = new HashMap<>();
    private final List<Route> patterns = new ArrayList<>();

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean session;
        final Handler handler;

        Route(String method, String path, boolean session, Handler handler) {
            this.method = method;
            Matcher m = Pattern.compile("\\{(\\w+)(\\*?)}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append(m.group(2).isEmpty() ? "([^/]+)" : "(.*)");
                names.add(m.group(1));
                last = m.end();
            }
            this.pattern = Pattern.compile(regex.append(Pattern.quote(path.substring(last))).toString());
            this.session = session;
            this.handler = handler;
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String text = Files.readString(dataFile(), StandardCharsets.UTF_8).replace("{server}", baseUrl());
        data = new Data(GSON.fromJson(text, JsonObject.class));
        auth = new Auth(data);
        for (Routes area : areas()) area.register(this);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on localhost; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo iniciar el servidor en el puerto " + port, e);
        }
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        log = true;
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Servidor municipal de prueba en " + server.baseUrl());
    }

    /** stubs/server/data.json from the project folder (or from where the compiled classes are). */
    private static Path dataFile() {
        Path path = Path.of("stubs/server/data.json");
        if (Files.exists(path)) return path;
        try {
            Path classes = Path.of(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.resolve("../../stubs/server/data.json").normalize();
        } catch (Exception e) {
            return path;
        }
    }

    public void get(String path, Handler handler) { add("GET", path, false, handler); }
    public void get(String path, boolean session, Handler handler) { add("GET", path, session, handler); }
    public void post(String path, Handler handler) { add("POST", path, false, handler); }
    public void post(String path, boolean session, Handler handler) { add("POST", path, session, handler); }
    public void put(String path, Handler handler) { add("PUT", path, false, handler); }
    public void put(String path, boolean session, Handler handler) { add("PUT", path, session, handler); }

    /**
     * path: without the leading "/", e.g. "core/ciudadano/{ciudadanoId}" ("{name}" takes one segment, "{name*}"
     * the rest, slashes included). A path without parameters wins; the others are tried in the order registered.
     */
    private void add(String method, String path, boolean session, Handler handler) {
        Route route = new Route(method, path, session, handler);
        if (route.names.isEmpty()) exact.put(method + " " + path, route);
        else patterns.add(route);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> pathParams = new LinkedHashMap<>();
            Route route = exact.get(method + " " + path);
            if (route == null) {
                for (Route r : patterns) {
                    Matcher m = r.pattern.matcher(path);
                    if (method.equals(r.method) && m.matches()) {
                        for (int i = 0; i < r.names.size(); i++) pathParams.put(r.names.get(i), m.group(i + 1));
                        route = r;
                        break;
                    }
                }
            }
            if (route == null) {
                reply = Reply.json(404, fail("No existe " + method + " /" + path));
            } else {
                Request req = new Request(ex, pathParams);
                synchronized (data) {
                    if (route.session) req.citizen = auth.citizen(req.header("token"));
                    reply = route.session && req.citizen == null ? unauthorized() : Reply.of(route.handler.handle(req));
                }
            }
        } catch (Exception e) {
            reply = Reply.json(500, fail(e.toString()));
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** The RequestResponse envelope of a success: exceptionMessage "" (never null). */
    public static JsonObject ok(Object result) {
        return envelope(GSON.toJsonTree(result), "", null);
    }

    /** The RequestResponse envelope of a refusal: no result, the message the app shows or matches on. */
    public static JsonObject fail(String exceptionMessage) {
        return envelope(null, exceptionMessage, null);
    }

    /** A refusal that names the server's exception class too (the app matches some of them). */
    public static JsonObject fail(String exception, String exceptionMessage) {
        return envelope(null, exceptionMessage, exception);
    }

    private static JsonObject envelope(Object result, String exceptionMessage, String exception) {
        JsonObject o = new JsonObject();
        o.add("result", GSON.toJsonTree(result));
        o.addProperty("exceptionMessage", exceptionMessage);
        o.addProperty("exception", exception);
        o.add("code", null);
        o.add("status", null);
        return o;
    }

    static Reply unauthorized() {
        JsonObject o = fail("Token de sesión inválido o vencido");
        o.addProperty("code", "401 Unauthorized");
        o.addProperty("status", "UNAUTHORIZED");
        return Reply.json(401, o);
    }

    /** A whole HTTP answer: status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String type, String text) {
            return new Reply(200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply of(Object value) {
            return value instanceof Reply ? (Reply) value : json(200, value);
        }
    }
}
