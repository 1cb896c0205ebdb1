// Stand-in for ExoPlayer's DefaultTrackSelector (ExoPlayer is not served here): the stand-in player leaves the
// choice of track to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
