// Stand-in for ExoPlayer's DefaultBandwidthMeter (ExoPlayer is not served here): android.media.MediaPlayer
// measures its own loading, so this one measures nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
