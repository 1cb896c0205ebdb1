// Stand-in for ExoPlayer's SimpleExoPlayer (2.8-era API; ExoPlayer is not served here): a small player over
// android.media.MediaPlayer. Listeners hear each change of the play request or the state, on the main thread.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private static final String TAG = "SimpleExoPlayer";
    private final Context context;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int bufferedPercent;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void prepare(ExtractorMediaSource mediaSource) {
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (playWhenReady) mp.start();
            setState(STATE_READY);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        player.setOnCompletionListener(mp -> setState(STATE_ENDED));
        // A playback error only logs and goes back to STATE_IDLE in this stub, whereas ExoPlayer
        // also reports the error to its listeners through onPlayerError.
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "Playback error " + what + "/" + extra + " on " + mediaSource.getUri());
            setState(STATE_IDLE);
            return true;
        });
        try {
            player.setDataSource(context, mediaSource.getUri(), mediaSource.getHeaders());
            setState(STATE_BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "Can't open " + mediaSource.getUri(), e);
            setState(STATE_IDLE);
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (isPrepared()) {
            if (playWhenReady) mediaPlayer.start();
            else mediaPlayer.pause();
        }
        notifyListeners();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** A position before the start seeks to the start. */
    @Override
    public void seekTo(long positionMs) {
        // A seek before the source is ready is dropped in this stub, whereas ExoPlayer keeps the
        // position and starts playback from it.
        if (isPrepared()) mediaPlayer.seekTo((int) Math.max(0, positionMs));
    }

    /** How far the stream is loaded: the buffered share of its length, or the playing position when it has none. */
    @Override
    public long getBufferedPosition() {
        if (!isPrepared()) return 0;
        long duration = mediaPlayer.getDuration();
        long position = mediaPlayer.getCurrentPosition();
        // Estimated from MediaPlayer's buffering percentage, not from the loaded data as ExoPlayer
        // does; for example, 25% of 120000 ms gives 30000 ms unless playback is already past that
        // point.
        return duration > 0 ? Math.max(position, duration * bufferedPercent / 100) : position;
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        listeners.clear();
    }

    private boolean isPrepared() {
        return mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED);
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        bufferedPercent = 0;
        state = STATE_IDLE;
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        notifyListeners();
    }

    private void notifyListeners() {
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }
}
