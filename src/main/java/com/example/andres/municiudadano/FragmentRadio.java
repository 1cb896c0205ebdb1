/*
 * Plays a live radio stream from the server with an ExoPlayer kept in the static App.mediaPlayer,
 * so playback can outlive this fragment. On every resume, the fragment reuses that player if it is
 * playing; otherwise it releases it and builds a new one that starts playing by itself. The
 * play/pause button only switches playWhenReady. On stop, a playing stream is handed to
 * RadioService as a foreground service with a notification, and an idle player is released. A
 * state listener shows the controls once the stream is ready, and it is removed with the view so
 * the shared player stops touching it.
 */
package com.example.andres.municiudadano;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.andres.municiudadano.services.RadioService;
import com.example.andres.municiudadano.utils.radio.NotificationRadio;
import com.example.core.data.ServerSettings;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.wang.avi.AVLoadingIndicatorView;

public class FragmentRadio extends Fragment {

    private ExoPlayer radioPlayer;
    private ImageView imgPlayer;
    private AVLoadingIndicatorView playerView;
    /**
     * Kept in a field so onDestroyView can detach the same listener that initRadio added.
     */
    private Player.EventListener readyListener;

    public FragmentRadio() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen either reuses a playing stream or
        // creates a new player.
        configUI();
        if (radioPlayer != null && radioPlayer.getPlayWhenReady()) NotificationRadio.notificationCancel();
    }



    @Override
    public void onStop() {
        super.onStop();
        // Keep the stream alive in a service while playing; otherwise free the player
        if (isPlayingRadio()) {
            new NotificationRadio(requireContext());
            // ContextCompat uses startForegroundService where the platform requires it and plain
            // startService otherwise.
            ContextCompat.startForegroundService(requireContext(), new Intent(requireContext(), RadioService.class));
            return;
        }

        if(radioPlayer != null) radioPlayer.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared player outlives this view, so its listener must not keep reaching the view.
        if (radioPlayer != null) radioPlayer.removeListener(readyListener);
    }


    private void initViews(){
        playerView = requireView().findViewById(R.id.playingView);
        imgPlayer = requireView().findViewById(R.id.imgPlayer);
        imgPlayer.setOnClickListener(this::onPlayPauseClick);
    }

    private void configUI() {
        // This may be a player created by an earlier instance of this fragment and kept alive by
        // the service.
        radioPlayer = App.mediaPlayer;
        // A player is reused only while it is actually playing; a paused or buffering one leads to
        // a new player.
        if (radioPlayer != null && isPlayingRadio()) {
            if (isPlayingRadio()) {
                imgPlayer.setImageResource(R.drawable.pause);
                playerView.setVisibility(View.VISIBLE);
            }
            imgPlayer.setVisibility(View.VISIBLE);
        } else {
            requireView().findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
            // A paused or buffering player that is not reused is released before its replacement.
            if (radioPlayer != null) radioPlayer.release();
            initRadio();
        }
    }

    private void stopRadio() {
        // Pausing leaves the player prepared, so startRadio can resume it without preparing again.
        if (radioPlayer != null) radioPlayer.setPlayWhenReady(false);
        imgPlayer.setImageResource(R.drawable.play_enabled);
        playerView.hide();
    }

    private void startRadio() {
        if (radioPlayer == null) return;
        // Jumps to 2000 ms before the end of the buffer. For example, with 30000 ms buffered,
        // playback resumes at 28000, close to live and not where it was paused.
        radioPlayer.seekTo(radioPlayer.getBufferedPosition() - 2000);

        radioPlayer.setPlayWhenReady(true);


        imgPlayer.setImageResource(R.drawable.pause);
        playerView.show();
    }

    private boolean isPlayingRadio() {
        if (radioPlayer == null) return false;
        // Counts as playing only when play is requested and the player is ready; while buffering
        // this is false, so a click calls startRadio.
        return radioPlayer.getPlayWhenReady() && radioPlayer.getPlaybackState() == Player.STATE_READY;
    }

    private void onPlayPauseClick(View view) {
        if (isPlayingRadio()) stopRadio();
        else startRadio();
    }

    /**
     * Also called after a non-playing player has been released, so each call builds a fresh player
     * and publishes it globally.
     */
    private void initRadio() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        radioPlayer = ExoPlayerFactory.newSimpleInstance(requireContext(), trackSelector);

        // Published so later fragment instances and RadioService work with this same player.
        App.mediaPlayer = radioPlayer;

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), "com.exoplayerdemo"), bandwidthMeter);

        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(Uri.parse(ServerSettings.getServerUrl() + "radio.wav"));

        // Preparing and then setting playWhenReady makes playback start on its own once enough
        // audio has buffered.
        radioPlayer.prepare(mediaSource);

        radioPlayer.setPlayWhenReady(true);

        radioPlayer.addListener(readyListener = new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only the READY state changes the UI. INVISIBLE hides the loading view but keeps
                // its space in the layout.
                if (playbackState == Player.STATE_READY) {
                    requireView().findViewById(R.id.imgPlayer).setVisibility(View.VISIBLE);
                    requireView().findViewById(R.id.loadingView).setVisibility(View.INVISIBLE);
                    playerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
