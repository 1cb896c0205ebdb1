/*
 * Part of the stand-in municipal server (see StubServer): the citizens' OAuth-style sessions. An access
 * token lives accessSeconds (data.json "sesion.segundosAcceso"); a refresh token gives a new pair once.
 */
package stubserver;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Auth {
    private final Data data;
    private final Map<String, long[]> access = new HashMap<>(); // token -> {citizen id, expiry ms}
    private final Map<String, Long> refresh = new HashMap<>();   // token -> citizen id
    /** Lifetime of the access tokens issued from now on. */
    public long accessSeconds;

    Auth(Data data) {
        this.data = data;
        long seconds = Data.num(data.object("sesion"), "segundosAcceso");
        accessSeconds = seconds > 0 ? seconds : 3600;
    }

    /** A new token pair for the citizen, as the OAuth token endpoint answers it. */
    public JsonObject issue(long citizenId) {
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        access.put(accessToken, new long[]{citizenId, System.currentTimeMillis() + accessSeconds * 1000});
        refresh.put(refreshToken, citizenId);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", accessToken);
        o.addProperty("token_type", "bearer");
        o.addProperty("refresh_token", refreshToken);
        o.addProperty("expires_in", accessSeconds);
        JsonObject usuario = new JsonObject();
        usuario.addProperty("id", citizenId);
        o.add("usuario", usuario);
        return o;
    }

    /** The citizen of a valid, unexpired access token; null otherwise. */
    public JsonObject citizen(String accessToken) {
        long[] session = accessToken == null ? null : access.get(accessToken);
        if (session == null || session[1] <= System.currentTimeMillis()) return null;
        return data.find("ciudadanos", "id", session[0]);
    }

    /** A new pair for a known refresh token (which is used up); null for an unknown one. */
    public JsonObject refresh(String refreshToken) {
        Long citizenId = refreshToken == null ? null : refresh.remove(refreshToken);
        return citizenId == null ? null : issue(citizenId);
    }

    /** Ends every session now, as when the tokens run out (refresh tokens stay valid). */
    public void expireAll() {
        access.values().forEach(session -> session[1] = 0);
    }
}
