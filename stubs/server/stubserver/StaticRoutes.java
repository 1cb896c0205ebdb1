/*
 * Part of the stand-in municipal server (see StubServer): the plain services: the news RSS feed (GET rss,
 * from data.json "noticias"), the radio stream (GET radio.wav, a tone generated here), a small web page
 * (GET page), images (GET img/<name>.png, one solid colour per name, drawn here) and the files the app
 * uploaded (GET files/<path>).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import javax.imageio.ImageIO;

public final class StaticRoutes implements StubServer.Routes {
    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;
        s.get("rss", req -> StubServer.Reply.text("application/rss+xml", rss()));
        s.get("radio.wav", req -> new StubServer.Reply(200, "audio/wav", wav()));
        s.get("page", req -> StubServer.Reply.text("text/html", page()));
        // Unlike a server that keeps stored images, this stub draws any requested name as a 160 by
        // 120 PNG of one colour, with the hue taken from the low eight bits of the name's hash
        // code.
        s.get("img/{name*}", req -> new StubServer.Reply(200, "image/png", png(req.param("name"))));
        s.get("files/{path*}", req -> {
            byte[] file = s.files.get(req.param("path"));
            return file == null ? StubServer.Reply.json(404, StubServer.fail("No existe el archivo")) : new StubServer.Reply(200, "image/jpeg", file);
        });
    }

    private String rss() {
        String municipio = Data.str(s.data.municipio(), "nombre");
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                .append("<title>Noticias de ").append(esc(municipio)).append("</title><link>").append(s.baseUrl()).append("page</link>")
                .append("<description>Noticias del municipio</description>\n");
        for (JsonElement e : s.data.list("noticias")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject adjunto = n.get("adjuntoArchivo") instanceof JsonObject ? n.getAsJsonObject("adjuntoArchivo") : null;
            xml.append("<item><guid isPermaLink=\"false\">").append(Data.num(n, "id")).append("</guid>")
                    .append("<title>").append(esc(Data.str(n, "titulo"))).append("</title>")
                    .append("<link>").append(esc(Data.str(n, "link") != null ? Data.str(n, "link") : s.baseUrl() + "page")).append("</link>")
                    .append("<description>").append(esc(Data.str(n, "contenido"))).append("</description>")
                    .append("<category>").append(esc(Data.str(n.getAsJsonObject("categoria"), "descripcion"))).append("</category>")
                    .append("<pubDate>").append(rfc822.format(new Date(Data.num(n, "fechaAlta")))).append("</pubDate>");
            if (adjunto != null) {
                xml.append("<enclosure type=\"image/png\" length=\"0\" url=\"").append(esc(Data.str(adjunto, "url") + "/noticias/"
                        + Data.num(n, "id") + "/" + Data.str(adjunto, "nombreAdjunto"))).append("\"/>");
            }
            xml.append("</item>\n");
        }
        return xml.append("</channel></rss>\n").toString();
    }

    private String page() {
        String municipio = esc(Data.str(s.data.municipio(), "nombre"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html lang=\"es\"><head><meta charset=\"utf-8\"><title>")
                .append(municipio).append("</title></head><body><h1>").append(municipio).append("</h1><ul>");
        for (JsonElement e : s.data.list("noticias")) html.append("<li>").append(esc(Data.str(e.getAsJsonObject(), "titulo"))).append("</li>");
        return html.append("</ul></body></html>\n").toString();
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Three seconds of a 16-bit mono tone that rises and falls, as a WAV file. */
    static byte[] wav() {
        int rate = 8000, samples = rate * 3;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        double phase = 0;
        for (int i = 0; i < samples; i++) {
            phase += 2 * Math.PI * (440 + 220 * Math.sin(2 * Math.PI * i / rate)) / rate;
            b.putShort((short) (Math.sin(phase) * 8000));
        }
        return b.array();
    }

    /** A small image of one colour that the name picks. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
