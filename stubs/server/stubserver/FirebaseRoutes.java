/*
 * Part of the stand-in municipal server (see StubServer): what the Firebase stand-ins read and write here
 * instead of Firebase. GET firebase/remote-config gives the remote-config values (data.json "remoteConfig";
 * a value that is not text there is sent as its JSON text). GET/PUT firebase/database/<path>.json read and
 * set the value at that path of the realtime-database tree (data.json "firebaseDatabase"), as Firebase's
 * REST API does.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.Map;

public final class FirebaseRoutes implements StubServer.Routes {
    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.get("firebase/remote-config", req -> {
            JsonObject values = new JsonObject();
            for (Map.Entry<String, JsonElement> e : s.data.object("remoteConfig").entrySet()) {
                JsonElement v = e.getValue();
                values.addProperty(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : StubServer.GSON.toJson(v));
            }
            return values;
        });
        s.get("firebase/database/{path*}", req -> {
            JsonElement value = s.data.root.get("firebaseDatabase");
            for (String key : keys(req)) value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(key) : null;
            return value == null ? JsonNull.INSTANCE : value;
        });
        s.put("firebase/database/{path*}", req -> {
            JsonElement value = req.jsonBody() == null ? JsonNull.INSTANCE : req.jsonBody();
            String[] keys = keys(req);
            if (keys.length == 0) {
                s.data.root.add("firebaseDatabase", value.isJsonObject() ? value : new JsonObject());
                return value;
            }
            JsonObject parent = s.data.object("firebaseDatabase");
            for (int i = 0; i < keys.length - 1; i++) {
                if (!(parent.get(keys[i]) instanceof JsonObject)) parent.add(keys[i], new JsonObject());
                parent = parent.getAsJsonObject(keys[i]);
            }
            if (value.isJsonNull()) parent.remove(keys[keys.length - 1]);
            else parent.add(keys[keys.length - 1], value);
            return value;
        });
    }

    /** The keys of "<a>/<b>.json" (none for the root). */
    private static String[] keys(Request req) {
        String path = req.param("path").replaceAll("\\.json$", "").replaceAll("^/+|/+$", "");
        return path.isEmpty() ? new String[0] : path.split("/+");
    }
}
