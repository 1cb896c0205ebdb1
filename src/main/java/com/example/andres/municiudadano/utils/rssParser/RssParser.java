/*
 * Steps through an RSS string event by event. A News is created at each item start tag, filled
 * from the tags read until the matching end tag, and appended there. Tags outside an item, such as
 * the channel's own title, are ignored because item is null there. The date format is a field
 * reused on every call, and SimpleDateFormat is not thread-safe, so one parser instance should not
 * run on two threads at once.
 */
package com.example.andres.municiudadano.utils.rssParser;

import android.util.Xml;

import com.example.andres.municiudadano.model.News;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Reads the items of an RSS 2.0 feed into news ready to store: guid (else link) as identifier,
 * title, description, link, pubDate and the enclosure's image.
 */
public class RssParser {

    /**
     * The English locale lets the day and month abbreviations parse whatever the device language
     * is.
     */
    private final SimpleDateFormat pubDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

    /** The feed's items in feed order; an unreadable feed gives the items read before the fault. */
    public List<News> parseForGreendao(String rss) {
        List<News> news = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(rss));
            News item = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("item".equals(tag)) {
                        item = new News();
                    } else if (item != null) {
                        // Every start tag inside an item, including those in nested elements, goes
                        // to readField; tags it doesn't know are skipped.
                        readField(parser, tag, item);
                    }
                } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
                    // Without a guid the link becomes the identifier; if both are missing it stays
                    // null.
                    if (item.getNews_identifier() == null) item.setNews_identifier(item.getLink());
                    news.add(item);
                    item = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Items completed before the fault are already in the list and are returned; the item
            // in progress is lost.
            Timber.e(e, "RSS no legible");
        }
        return news;
    }

    private void readField(XmlPullParser parser, String tag, News item) throws XmlPullParserException, IOException {
        switch (tag) {
            case "enclosure":
                // The enclosure keeps its URL in an attribute, not in text, so nextText is not
                // called and the parser stays on the start tag.
                item.setImagen(parser.getAttributeValue(null, "url"));
                break;
            case "guid":
                // nextText leaves the parser on the end tag, so the loop's next call continues
                // after this element.
                item.setNews_identifier(parser.nextText().trim());
                break;
            case "title":
                item.setTitulo(parser.nextText().trim());
                break;
            case "description":
                item.setDescripcion(parser.nextText().trim());
                break;
            case "link":
                item.setLink(parser.nextText().trim());
                break;
            case "pubDate":
                String date = parser.nextText().trim();
                try {
                    // A date that fails to parse leaves fecha unset, and the item is still kept.
                    item.setFecha(pubDateFormat.parse(date));
                } catch (ParseException e) {
                    Timber.w(e, "Fecha de noticia no legible: %s", date);
                }
                break;
            default:
                break;
        }
    }
}
