// Stand-in for CarouselView's ImageListener (the library is not served here).
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    /** Fills the page's image view, when the carousel shows that page. */
    void setImageForPosition(int position, ImageView imageView);
}
