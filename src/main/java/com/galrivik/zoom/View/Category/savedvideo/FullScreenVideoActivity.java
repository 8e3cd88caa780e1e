/*
 * Plays one video, whose address arrives in the "video_url" intent extra, in a VideoPlayerView
 * that fills the activity. onCreate finds and prepares the player through initPlayer, then
 * registers the activity as its completion, prepared, error, full-screen and buffering listener.
 * Pausing saves the position and toggles playback, and resuming restarts playback when the player
 * reports that it should.
 */
package com.galrivik.zoom.View.Category.savedvideo;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galrivik.zoom.CustomView.VideoPlayerView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.Video.TextureVideoView;

public class FullScreenVideoActivity extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, TextureVideoView.FullScreenListener {
    private VideoPlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        initPlayer();
        playerView.setOnCompletionListener(this);
        playerView.setOnPreparedListener(this);
        playerView.setOnErrorListener(this);
        playerView.setFullScreenListener(this);
        playerView.setOnBufferListener(this);
    }

    @Override
    public void onResume() {
        // The noisy receiver is registered here and unregistered in onPause, so it is active only
        // while the activity is in the foreground.
        playerView.registerNoisyReceiver(this);
        if (playerView.getResumeVideo()) {
            playerView.startPlayback();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        playerView.unregisterNoisyReceiver(this);
        // The position is saved before togglePlayback changes the player's state.
        playerView.savePosition();
        playerView.togglePlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Once the media is prepared, audio focus is handled and the playback controls are brought
        // back.
        playerView.handleAudioFocus(false);
        playerView.resumeController();
    }

    @Override
    public void onOrientationRequested(int orientation) {
    }

    private void initPlayer() {
        playerView = (VideoPlayerView) findViewById(R.id.videoPlayerView);
        playerView.initController(this);
        playerView.exitFullScreen(this, null);
        playerView.showLoading();
        if (getIntent() != null) {
            // This key matches the extra OfflineVideoFragment puts when it starts this activity
            // from a tapped card.
            String videoUrl = getIntent().getExtras().getString("video_url");
            playerView.setVideoUrl(videoUrl);
            playerView.setVideoUri();
        }
    }

    @Override
    public void onBackPressed() {
        if (playerView != null) {
            // The controller is hidden before the default back handling finishes the activity.
            playerView.hideController();
        }
        super.onBackPressed();
    }

}
