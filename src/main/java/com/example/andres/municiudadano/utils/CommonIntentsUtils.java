package com.example.andres.municiudadano.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Hands a link, an address or a phone number to the app of the device that shows it.
 */
public class CommonIntentsUtils {

    public static void openCustomChromeTab(Context context, String url) {
        new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url));
    }

    public static void openBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openMapsByGoogleUrl(Context context, String url) {
        openBrowser(context, url);
    }

    public static void openMapsByStreetName(Context context, String streetName) {
        openBrowser(context, "geo:0,0?q=" + Uri.encode(streetName));
    }

    /** The page in the Facebook app when it is installed, else in the browser. */
    public static void openFacebook(Context context, String pageUrl) {
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + pageUrl));
        if (app.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(app);
        } else {
            openBrowser(context, pageUrl);
        }
    }

    /** Opens the dialer with the number typed in. */
    public static void openPhone(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }
}
