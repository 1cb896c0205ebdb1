// Stand-in for ExoPlayer's ExoPlayer interface (2.8-era API; ExoPlayer is not served here).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

public interface ExoPlayer extends Player {
    /** Opens the source and starts buffering it (STATE_BUFFERING, then STATE_READY). */
    void prepare(ExtractorMediaSource mediaSource);
}
