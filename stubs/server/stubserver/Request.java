/*
 * Part of the stand-in municipal server (see StubServer): one request as the routes read it. Path
 * parameters, form fields, multipart text parts and the query string are all read by name with param();
 * multipart files with file(); a JSON body with json().
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    public final String method;
    public final String path;
    public final byte[] body;
    private final HttpExchange exchange;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Upload> files = new HashMap<>();
    /** The citizen whose session token came with a SESSION route (null elsewhere). */
    public JsonObject citizen;

    /** A multipart file part. */
    public static final class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    Request(HttpExchange exchange, Map<String, String> pathParams) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        this.body = exchange.getRequestBody().readAllBytes();
        decode(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type") == null ? "" : header("Content-Type");
        if (type.startsWith("application/x-www-form-urlencoded")) decode(new String(body, StandardCharsets.UTF_8));
        if (type.startsWith("multipart/")) multipart(type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        params.putAll(pathParams);
    }

    private void decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body; ISO-8859-1 keeps every byte as one char, so files come back unchanged. */
    private void multipart(String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = NAME.matcher(head);
            if (!name.find()) continue;
            Matcher filename = FILENAME.matcher(head);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename.find()) files.put(name.group(1), new Upload(filename.group(1), bytes));
            else params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** A path parameter, form field, multipart text part or query parameter; null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** A numeric parameter; null when absent, blank or not a number. */
    public Long longParam(String name) {
        try {
            return Long.valueOf(params.get(name).trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Double doubleParam(String name) {
        try {
            return Double.valueOf(params.get(name).trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Upload file(String name) {
        return files.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The JSON body as an object (empty when there is none). */
    public JsonObject json() {
        JsonElement e = StubServer.GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The JSON body as it came (null when empty). */
    public JsonElement jsonBody() {
        return StubServer.GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
    }
}
