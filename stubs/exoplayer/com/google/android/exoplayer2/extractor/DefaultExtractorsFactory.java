// Stand-in for ExoPlayer's DefaultExtractorsFactory (ExoPlayer is not served here): the stand-in player leaves
// the container formats to android.media.MediaPlayer.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
