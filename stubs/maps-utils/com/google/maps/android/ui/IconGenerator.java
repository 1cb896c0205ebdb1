// Stand-in for android-maps-utils' IconGenerator (maps-utils needs the real Google Maps, which needs Google Play
// services on the device): draws a content view into a bitmap, for a marker icon.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class IconGenerator {
    private View contentView;

    public IconGenerator(Context context) {
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /** The content view at its natural size. */
    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(unspecified, unspecified);
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        Bitmap icon = Bitmap.createBitmap(Math.max(1, contentView.getMeasuredWidth()), Math.max(1, contentView.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        contentView.draw(new Canvas(icon));
        return icon;
    }
}
