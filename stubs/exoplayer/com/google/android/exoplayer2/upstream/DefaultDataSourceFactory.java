// Stand-in for ExoPlayer's DefaultDataSourceFactory (ExoPlayer is not served here): the user agent that the
// stand-in player sends when it fetches a stream.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
