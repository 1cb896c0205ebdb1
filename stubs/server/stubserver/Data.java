/*
 * Part of the stand-in municipal server (see StubServer): the tree of stubs/server/data.json, held and
 * changed in memory, with the few lookups the routes share.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Data {
    public final JsonObject root;

    Data(JsonObject root) {
        this.root = root;
    }

    /** The top-level list of that name (made empty when the file has none). */
    public JsonArray list(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    public JsonObject object(String name) {
        if (!root.has(name)) root.add(name, new JsonObject());
        return root.getAsJsonObject(name);
    }

    /** The row of that list whose idField equals id, or null. */
    public JsonObject find(String list, String idField, Object id) {
        for (JsonElement e : list(list)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(idField) && !row.get(idField).isJsonNull() && row.get(idField).getAsString().equals(String.valueOf(id))) return row;
        }
        return null;
    }

    /** One more than the highest idField of the list. */
    public long nextId(String list, String idField) {
        long max = 0;
        for (JsonElement e : list(list)) max = Math.max(max, num(e.getAsJsonObject(), idField));
        return max + 1;
    }

    /** The row added to the list, with the next id under idField. */
    public JsonObject insert(String list, String idField, JsonObject row) {
        row.addProperty(idField, nextId(list, idField));
        list(list).add(row);
        return row;
    }

    public JsonObject municipio() {
        return object("municipio");
    }

    /** A field as text; null when absent or null. */
    public static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : o.get(field).getAsString();
    }

    /** A numeric field; 0 when absent or null. */
    public static long num(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? 0 : o.get(field).getAsLong();
    }

    public static double dbl(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? 0 : o.get(field).getAsDouble();
    }
}
