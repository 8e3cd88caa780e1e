/*
 * Plays video on a TextureView's surface through a single MediaPlayer that switches between
 * content clips and IMA ad clips. Once the surface texture is available and a URI is set,
 * openVideo builds a fresh player, wires the internal listeners and prepares it asynchronously;
 * onPrepared then starts playback if a play() was requested. playerState records what the player
 * is in, targetState what callers asked for, and isAdPlaying routes play, pause, completion and
 * progress to either the ad path or the content path. After an ad, reloadContent reopens the
 * stored content path and seeks back to the saved content position. setupAdPlayers must run before
 * getVideoAdPlayer or getContentProgressProvider return anything but null.
 */
package com.galrivik.zoom.View.Consumption.Video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DeviceUtils;
import unnamed.MediaController;

/***
 * Video view drawn on a {@link TextureView}, able to play content and IMA ads
 * on the same {@link MediaPlayer}.
 */
public class TextureVideoView extends TextureView implements
        MediaController.MediaPlayerControl {
    private String logTag = "TextureVideoView";
    private Uri videoUri;
    private Map<String, String> videoHeaders;

    /**
     * When false, play() neither starts an ad nor content; for content it only records targetState
     * PLAYING. It is changed through setVisibility(Boolean).
     */
    private Boolean controlsVisible = true;
    /**
     * Kept apart from videoUri because loading an ad overwrites videoUri; reloadContent reopens
     * this path to return to the content.
     */
    private String contentPath;

    // all possible internal states
    private static final int STATE_ERROR = -1;
    /**
     * Player states run from -1 to 5. The VOLUME_ values belong only to volumeState and the AD_
     * values only to adState; they use a separate number range so a value cannot be mistaken
     * across the three fields.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int VOLUME_NORMAL = 6;
    private static final int VOLUME_MUTED = 7;
    private static final int STATE_AD_PAUSED = 8;
    private static final int STATE_AD_PLAYING = 9;
    private static final int STATE_AD_IDLE = 10;

    // current state
    private int playerState = STATE_IDLE;
    /**
     * Survives player re-creation, so a play() issued before the surface or the preparation is
     * ready is still carried out in onPrepared or onSurfaceTextureSizeChanged.
     */
    private int targetState = STATE_IDLE;
    /**
     * Records the last mute request even when no player exists; setVolume is only applied to the
     * player present when mute() or unmute() runs.
     */
    private int volumeState = VOLUME_NORMAL;
    /**
     * Holds only the AD_ values; startAd reads it to choose between firing onPlay (idle) and
     * onResume (paused).
     */
    private int adState = STATE_AD_IDLE;

    /**
     * Wraps the current SurfaceTexture; null until onSurfaceTextureAvailable and again after the
     * texture is destroyed, and openVideo does nothing while it is null.
     */
    private Surface surface = null;
    private MediaPlayer mediaPlayer = null;
    private MediaController mediaController;

    /**
     * Video dimensions come from the player; surface dimensions only from
     * onSurfaceTextureSizeChanged. Automatic playback starts once both pairs match.
     */
    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;


    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private FullScreenListener fullScreenListener;
    private PlayerListener playerListener;

    /**
     * Zero means no session yet; the first non-zero id is reused by every later player so they
     * share one audio session.
     */
    private int audioSessionId = 0;
    private int bufferPercent;
    /**
     * Set true on the first preparation and never cleared in this class; isPlayEnabled returns it.
     */
    private boolean prepared;
    /**
     * Zero means no seek is pending. seekTo stores a position here while the player cannot seek,
     * and onPrepared or onSurfaceTextureSizeChanged apply it.
     */
    private int pendingSeekPosition;
    /**
     * Routes play, pause, completion, savePosition and the two progress providers between ad
     * handling and content handling.
     */
    private boolean isAdPlaying = false;
    /**
     * savePosition fills adPosition or contentPosition depending on isAdPlaying, and
     * restorePosition seeks back to the matching one.
     */
    private int adPosition;
    private int contentPosition;
    private boolean contentLoaded;
    /**
     * When true, reloadContent releases the player instead of starting the content; setupAdPlayers
     * resets it to false.
     */
    private boolean releaseOnReload;

    /**
     * Both stay null until setupAdPlayers creates them.
     */
    private VideoAdPlayer adPlayer = null;
    private ContentProgressProvider contentProgressProvider = null;
    /**
     * IMA callbacks notified on ad play, resume, pause and end; the list survives repeated
     * setupAdPlayers calls.
     */
    public List<VideoAdPlayerCallback> adCallbacks = new ArrayList<>(1);
    /**
     * Notified when a clip ends while isAdPlaying is false.
     */
    private ContentCompletionListener contentCompletionListener = null;
    private MidRollCompleteListener midRollListener = null;

    /**
     * Registered only on ICS or later by openVideo. A zero width or height is ignored, and the
     * buffer size follows the video so that onMeasure, which sizes from videoWidth and
     * videoHeight, gets the new dimensions through requestLayout.
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @TargetApi(15)
        public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();
            if (videoWidth == 0 || videoHeight == 0) {
                return;
            }

            getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
            requestLayout();
        }
    };

    /**
     * Listen for when media is ready to be played
     */
    MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        @TargetApi(15)
        public void onPrepared(MediaPlayer player) {
            // Setting PREPARED first makes isPlaybackState true, so the seekTo and play() calls
            // below reach the player instead of being deferred.
            TextureVideoView.this.playerState = STATE_PREPARED;
            TextureVideoView.this.prepared = true;
            if (playerListener != null) {
                playerListener.onPrepared2();
            }

            if (TextureVideoView.this.preparedListener != null) {
                TextureVideoView.this.preparedListener.onPrepared(TextureVideoView.this.mediaPlayer);
            }

            if (TextureVideoView.this.mediaController != null) {
                TextureVideoView.this.mediaController.setEnabled(true);
            }

            TextureVideoView.this.videoWidth = player.getVideoWidth();
            TextureVideoView.this.videoHeight = player.getVideoHeight();

            // If the user requested a seek immediately after starting
            // playback, jump to it.
            int seekToPosition = TextureVideoView.this.pendingSeekPosition;
            if (seekToPosition != 0) {
                TextureVideoView.this.seekTo(seekToPosition);
            }

            // A zero size, such as a clip with no video track, skips the surface-size match and
            // starts right away if requested.
            if (TextureVideoView.this.videoWidth != 0 && TextureVideoView.this.videoHeight != 0) {
                if (DeviceUtils.isIcsOrLater()) {
                    getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
                }

                // Only continue once the surface has the same size as the video.
                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                    if (targetState == STATE_PLAYING) {
                        /* The video is supposed to start playing immediately */
                        play();
                        if (TextureVideoView.this.mediaController != null) {
                            TextureVideoView.this.mediaController.showDefault();
                        }
                    } else if (!isPlaybackState() && (seekToPosition != 0 || getCurrentPosition() > 0)) {
                        if (TextureVideoView.this.mediaController != null) {
                            /*
                             * Not playing but a position is set, show the
                             * video controls.
                             */
                            TextureVideoView.this.mediaController.show(0);
                        }
                    }

                }
            } else if (targetState == STATE_PLAYING) {
                play();
            }
        }
    };

    /**
     * Listen for when media playback ends
     */
    private OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer player) {
            // The player listener hears every completion callback, even repeated ones that the
            // guard below ignores.
            if (playerListener != null)
                playerListener.onPlaybackCompleted();

            // Guards against a second completion for the same clip, so ad callbacks and the
            // content listener fire once per clip.
            if (TextureVideoView.this.playerState != STATE_PLAYBACK_COMPLETED) {
                // An ad end goes to the IMA callbacks; a content end goes to
                // contentCompletionListener.
                if (isAdPlaying) {
                    for (VideoAdPlayerCallback callback : TextureVideoView.this.adCallbacks) {
                        callback.onEnded();
                    }
                } else {
                    if (contentCompletionListener != null)
                        contentCompletionListener.onContentCompleted();
                }
                // PLAYBACK_COMPLETED still counts as a playback state, so getDuration and seekTo
                // keep working and play() can start the clip again.
                TextureVideoView.this.playerState = STATE_PLAYBACK_COMPLETED;
                TextureVideoView.this.targetState = STATE_PLAYBACK_COMPLETED;
                if (TextureVideoView.this.mediaController != null) {
                }
                if (TextureVideoView.this.completionListener != null) {
                    TextureVideoView.this.completionListener.onCompletion(TextureVideoView.this.mediaPlayer);
                }
            }
        }
    };

    private MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {
        // Always reports the event as handled, whatever the external listener does.
        public boolean onInfo(MediaPlayer player, int arg1, int arg2) {
            if (TextureVideoView.this.infoListener != null) {
                TextureVideoView.this.infoListener.onInfo(player, arg1, arg2);
            }
            return true;
        }
    };

    /**
     * Listen for when media window dislays an error
     */
    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer player, int arg1, int arg2) {
            // Saved before the state becomes ERROR, so the ad or content position stays available
            // for restorePosition or reloadContent.
            savePosition();

            Log.d(logTag, "Error: " + arg1 + "," + arg2);
            // ERROR makes isPlaybackState false, so play and seek are ignored or deferred until a
            // new clip is opened.
            TextureVideoView.this.playerState = STATE_ERROR;
            TextureVideoView.this.targetState = STATE_ERROR;


            if (TextureVideoView.this.mediaController != null) {
                TextureVideoView.this.mediaController.hide();
            }

            if (TextureVideoView.this.errorListener != null) {
                // The external listener's result only selects an early return; both paths return
                // true, and a true result tells MediaPlayer not to follow the error with an
                // onCompletion call.
                if (TextureVideoView.this.errorListener.onError(TextureVideoView.this.mediaPlayer, arg1, arg2)) {
                    return true;
                }
            }

            if (TextureVideoView.this.getWindowToken() != null) {

            }

            return true;
        }
    };

    private OnBufferingUpdateListener internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer player, int percent) {
            // Cached so getBufferPercentage can answer without querying the player.
            TextureVideoView.this.bufferPercent = percent;
            if (TextureVideoView.this.bufferingListener != null) {
                TextureVideoView.this.bufferingListener.onBufferingUpdate(player, percent);
            }
        }
    };


    public TextureVideoView(Context context) {
        super(context);
        init();
    }

    /**
     * This path runs init twice, once through the three-argument constructor and once here; each
     * step only reassigns the same values.
     */
    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Accessibility services see this class name instead of TextureView.
        event.setClassName(TextureVideoView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureVideoView.class.getName());
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /***
     * Runs the surface-destroyed handling for the current surface texture.
     */
    public void notifySurfaceDestroyed() {
        // Lets the host run the teardown (hide controls, release surface and player) without the
        // texture actually being destroyed.
        surfaceTextureListener.onSurfaceTextureDestroyed(getSurfaceTexture());
    }

    /***
     * Runs the surface-available handling for the current surface texture.
     */
    public void notifySurfaceAvailable() {
        // Reuses the last size from onSurfaceTextureSizeChanged, builds a new Surface from the
        // current texture and retries openVideo.
        surfaceTextureListener.onSurfaceTextureAvailable(getSurfaceTexture(), surfaceWidth, surfaceHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the video size under an UNSPECIFIED spec and the spec size under
        // AT_MOST or EXACTLY, with no aspect-ratio correction. Example: video 1280x720 with
        // EXACTLY 1080 wide and UNSPECIFIED height measures 1080x720.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    private void init() {
        videoWidth = 0;
        videoHeight = 0;
        setSurfaceTextureListener(surfaceTextureListener);
        // Focus is needed for key events to reach onKeyDown.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        playerState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    // ----------------------------------------------------------------------
    // Ad playback methods.

    public boolean isPlayingAd() {
        return isAdPlaying;
    }

    /***
     * Creates the ad player and the content progress provider
     */
    public void setupAdPlayers() {
        // Each call resets the ad flags and replaces the ad player and progress provider with new
        // instances; previously added callbacks remain in adCallbacks.
        isAdPlaying = false;
        releaseOnReload = false;
        adState = STATE_AD_IDLE;
        adPlayer = new VideoAdPlayer() {
            @Override
            public void playAd() {
                // Set first so play() takes the ad branch and goes to startAd.
                isAdPlaying = true;
                play();
            }

            @Override
            public void loadAd(String url) {

                // setVideo clears any pending seek and openVideo replaces the current player, so
                // the content position is kept only if savePosition ran before the ad was loaded.
                isAdPlaying = true;
                setAdvVideoPath(url);
            }

            @Override
            public void stopAd() {
                // Only resets adState, so the next startAd fires onPlay rather than onResume.
                adState = STATE_AD_IDLE;
            }

            @Override
            public void pauseAd() {
                // Set before pause() so a later resumeAd fires onResume even when the player was
                // not playing at that moment.
                adState = STATE_AD_PAUSED;
                pause();
            }

            @Override
            public void resumeAd() {
                // adState is PAUSED after pauseAd, so startAd fires onResume on this path.
                playAd();
            }

            @Override
            public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                adCallbacks.add(videoAdPlayerCallback);
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                adCallbacks.remove(videoAdPlayerCallback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // getDuration returns -1 outside playback states, so an ad still preparing reports
                // VIDEO_TIME_NOT_READY, as does any time content is playing.
                if (!isAdPlaying || getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(getCurrentPosition(), getDuration());
            }
        };

        contentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // Mirrors the ad check, so IMA never reads an ad's timeline as content progress.
                if (isAdPlaying || getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(getCurrentPosition(), getDuration());
            }
        };
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return adPlayer;
    }

    /**
     * Sets the content video path
     */
    public void setContentVideoPath(String videoPath) {
        // Only stores the path; reloadContent opens it.
        this.contentPath = videoPath;
    }

    /**
     * Sets the ad video to play
     */
    public void setAdvVideoPath(String path) {
        Uri uri = Uri.parse(path);
        setVideoURI(uri);
    }

    public void setVideoURI(Uri uri) {
        setVideo(uri, null);
    }

    // give the ability to set headers
    public void setVideo(Uri uri, Map<String, String> headers) {
        this.videoUri = uri;
        this.videoHeaders = headers;
        this.pendingSeekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void release() {
        // Stops and frees the player but keeps the surface and audio session id; a new setVideo or
        // surface event is needed to play again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    public void reset() {
        // Keeps the MediaPlayer object but returns it to idle; with playerState IDLE every
        // playback method is ignored until openVideo runs again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            playerState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    public void clearAdPlayer() {
        adPlayer = null;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return contentProgressProvider;
    }


    private synchronized void openVideo() {
        // Called from setVideo and onSurfaceTextureAvailable; whichever of the two arrives last
        // actually opens the clip.
        if (videoUri == null || surface == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        // Tell the music playback service to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        getContext().sendBroadcast(i);
        // keep the target state set by an earlier play()
        releasePlayer(false);

        try {
            mediaPlayer = new MediaPlayer();

            if (playerListener != null)
                playerListener.onPlayerCreating();

            // Reuse the audio session ID if one was already obtained
            if (audioSessionId != 0) {
                mediaPlayer.setAudioSessionId(audioSessionId);
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }

            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            // Matches the ICS check in onPrepared that resizes the texture buffer.
            if (DeviceUtils.isIcsOrLater()) {
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            }
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            // A new source starts with no buffered data.
            this.bufferPercent = 0;
            mediaPlayer.setDataSource(getContext(), videoUri, videoHeaders);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation continues in internalPreparedListener; until then playerState is
            // PREPARING and isPlaybackState is false.
            mediaPlayer.prepareAsync();
            // The controller can only be attached once a player exists; it stays disabled until
            // onPrepared enables it.
            attachMediaController();
            playerState = STATE_PREPARING;
        } catch (IOException ex) {
            Log.w(logTag, "Unable to open content: " + videoUri, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Log.w(logTag, "Unable to open content: " + videoUri, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }

    public void setMediaController(MediaController controller) {
        // The old controller is hidden before it is replaced.
        if (mediaController != null) {
            mediaController.hide();
        }
        this.mediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // The controller anchors to the parent when the parent is a View, otherwise to this
            // view itself.
            View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
            mediaController.setAnchorView((ViewGroup) anchorView);
            mediaController.setEnabled(isPlaybackState());
        }
    }

    public void detachMediaController() {
        if (mediaController != null) {
            // releaseListeners is called before the reference is dropped.
            mediaController.releaseListeners();
        }
        mediaController = null;
    }

    public void setCurrentBuffering(int l) {
        // Overwritten by the next buffering update from the player.
        this.bufferPercent = l;
    }

    public void setOnBufferListener(MediaPlayer.OnBufferingUpdateListener l) {
        this.bufferingListener = l;
    }

    public void setMidRollAdsCompleteListener(MidRollCompleteListener l) {
        midRollListener = l;
    }

    public void setFullScreenListener(FullScreenListener l) {
        this.fullScreenListener = l;
    }

    /**
     * Register a callback to be invoked when the media file is loaded and ready
     * to go. This must be called before the media is loaded, which means before
     * any of the various <code>setMedia...</code> methods are called.
     *
     * @param l
     *            The callback that will be run
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        this.preparedListener = l;
    }

    /**
     * Register a callback to be invoked when the end of a media file has been
     * reached during playback.
     *
     * @param l
     *            The callback that will be run
     */
    public void setOnCompletionListener(OnCompletionListener l) {
        this.completionListener = l;
    }

    /**
     * Register a callback to be invoked when an error occurs during playback or
     * setup.
     *
     * @param l
     *            The callback that will be run
     */
    public void setOnErrorListener(OnErrorListener l) {
        this.errorListener = l;
    }

    /**
     * Register a callback to be invoked when an informational event occurs
     * during playback or setup.
     *
     * @param l
     *            The callback that will be run
     */

    public void setOnInfoListener(OnInfoListener l) {
        this.infoListener = l;
    }

    private void releasePlayer(boolean clearTargetState) {
        // Resets and releases the player; false keeps the requested state across a reopen or
        // surface loss.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Toggles the controls only while the clip is actually playing; returning false leaves the
        // touch unconsumed for other handlers.
        if (isPlaybackState() && mediaController != null && mediaPlayer.isPlaying()) {
            toggleMediaController();
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Unlike touch, the trackball toggles the controls even while paused.
        if (isPlaybackState() && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys always fall through to super so their system behaviour
        // is unaffected.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
                keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_CALL &&
                keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isPlaybackState() && isKeyCodeSupported && mediaController != null) {
            // Play/pause toggles playback, showing the controls when paused and hiding them when
            // playing.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.showDefault();
                } else {
                    play();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!mediaPlayer.isPlaying()) {
                    play();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.showDefault();
                }
                return true;
            } else {
                // Any other supported key toggles the controls and still falls through to super.
                toggleMediaController();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toggleMediaController() {
        // Hiding is always allowed, but the controls are never shown while an ad plays.
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else if (!isAdPlaying) {
            mediaController.showDefault();
        }
    }

    @Override
    public void play() {
        // In the ad branch targetState is left unchanged, so an ad that is not yet prepared starts
        // in onPrepared only if targetState is already PLAYING.
        if (isAdPlaying && controlsVisible) {
            if (isPlaybackState()) {
                startAd();
            }
        } else {
            if (isPlaybackState() && controlsVisible) {
                startPlayback();
                if (playerListener != null) {
                    playerListener.onPlaybackStarted();
                }
            }
            // Recorded even when nothing started, so onPrepared or a surface size change can start
            // playback later.
            targetState = STATE_PLAYING;

        }
    }

    private void startAd() {
        // Both branches first seek to the saved ad position. If adState is already PLAYING, no
        // callback fires and the player is not restarted, so a second playAd only keeps the state.
        if (adState == STATE_AD_PAUSED) {
            restorePosition();
            for (VideoAdPlayerCallback callback : adCallbacks) {
                callback.onResume();
            }
            mediaPlayer.start();
        } else if (adState == STATE_AD_IDLE) {
            restorePosition();
            for (VideoAdPlayerCallback callback : adCallbacks) {
                callback.onPlay();
            }
            mediaPlayer.start();
        }
        adState = STATE_AD_PLAYING;

    }

    private void startPlayback() {
        // Only called once isPlaybackState is true.
        mediaPlayer.start();
        playerState = STATE_PLAYING;

    }

    @Override
    public void pause() {
        // Ad pauses leave targetState alone; content pauses record PAUSED so a later preparation
        // does not auto-start.
        if (isAdPlaying) {
            pauseAd2();
        } else {
            pauseContent();
            targetState = STATE_PAUSED;
        }

    }

    private void pauseAd2() {
        // IMA callbacks hear onPause even when the player was not playing; adState becomes PAUSED
        // only when the player really pauses.
        for (VideoAdPlayerCallback callback : adCallbacks) {
            callback.onPause();
        }
        if (isPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            adState = STATE_AD_PAUSED;
        }
    }

    private void pauseContent() {
        // The player listener is told only when playback actually paused.
        if (isPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerState = STATE_PAUSED;
            if (playerListener != null) {
                playerListener.onPlaybackPaused();
            }
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // -1 outside playback states; the progress providers use this to report not ready.
        return isPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        // 0 whenever the player cannot report a position.
        return isPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int i) {
        // Seeks now when possible, otherwise defers. Example: seekTo(5000) while preparing stores
        // 5000, and onPrepared applies it; seekTo(0) while preparing clears any pending seek,
        // since 0 means none.
        if (isPlaybackState()) {
            this.mediaPlayer.seekTo(i);
            this.pendingSeekPosition = 0;
        } else {
            this.pendingSeekPosition = i;
        }
    }

    @Override
    public boolean isPlaying() {
        return isPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getBufferPercentage() {
        // The cached percentage is reported only while a player exists.
        return this.mediaPlayer != null ? bufferPercent : 0;
    }

    private boolean isPlaybackState() {
        // True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED with a player present.
        return this.mediaPlayer != null && playerState != STATE_ERROR && playerState != STATE_IDLE && playerState != STATE_PREPARING;
    }

    @Override
    public boolean isPlayEnabled() {
        return prepared;
    }


    @Override
    public void mute() {
        // The recorded state always changes; the player volume changes only on an actual
        // transition.
        if (mediaPlayer != null && volumeState == VOLUME_NORMAL) {
            mediaPlayer.setVolume(0, 0);
        }
        volumeState = VOLUME_MUTED;
    }

    @Override
    public boolean isMuted() {
        // Reports false when no player exists, even after mute() was called.
        return mediaPlayer != null && volumeState == VOLUME_MUTED;
    }

    @Override
    public void unmute() {
        if (mediaPlayer != null && volumeState == VOLUME_MUTED) {
            mediaPlayer.setVolume(1, 1);
        }
        volumeState = VOLUME_NORMAL;
    }

    public int getAudioSessionId() {
        // With no session yet, a temporary player is created just to obtain an id, then released;
        // openVideo later reuses that id.
        if (audioSessionId == 0) {
            MediaPlayer foo = new MediaPlayer();
            audioSessionId = foo.getAudioSessionId();
            foo.release();
        }
        return audioSessionId;
    }

    @Override
    public boolean isFullscreen() {
        // Any orientation other than portrait, including undefined, counts as fullscreen.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void toggleFullscreen() {
        // fullScreenListener must be set before this is called; it receives the sensor orientation
        // to switch to.
        fullScreenListener.onOrientationRequested(isFullscreen() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    // ----------------------------------------------------------------------
    // TextureView.SurfaceTextureListener implementation methods.

    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // This is the only place surfaceWidth and surfaceHeight are updated. Playback starts
            // only when play was requested and the surface now matches the video size, for example
            // a 1280x720 surface for a 1280x720 clip.
            surfaceWidth = width;
            surfaceHeight = height;
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = (videoWidth == width && videoHeight == height);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (pendingSeekPosition != 0) {
                    seekTo(pendingSeekPosition);
                }
                play();
            }
        }

        /***
         * There has been a change in the status of the surface - inform any
         * listeners
         */
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
            // The width and height arguments are not stored here. Any exception while creating the
            // surface or opening the clip is discarded.
            if (playerListener != null)
                playerListener.onSurfaceAvailable();

            try {
                surface = new Surface(st);
                openVideo();
            } catch (Exception e) {
            }
        }

        /***
         * There has been a change in the status of the surface - inform any
         * listeners
         */
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true tells TextureView to release the SurfaceTexture itself. targetState
            // is kept, so when the surface returns and the clip reopens it starts again if play
            // was requested; the position is not saved here.
            if (playerListener != null)
                playerListener.onSurfaceDestroyed();

            if (mediaController != null) mediaController.hide();

            if (TextureVideoView.this.surface != null) {
                TextureVideoView.this.surface.release();
                TextureVideoView.this.surface = null;
            }
            releasePlayer(false);
            return true;
        }


        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /***
     * Save and Restore Playback functionality
     */

    public void saveAndPause() {
        // Saving comes first so the position is read before the pause.
        savePosition();
        pause();
    }

    public void savePosition() {
        // Nothing is saved without a player; otherwise the slot matching the current mode is
        // filled.
        if (mediaPlayer != null) {
            if (!isAdPlaying) {
                contentPosition = mediaPlayer.getCurrentPosition();
            } else {
                adPosition = mediaPlayer.getCurrentPosition();
            }
        }
    }

    public void clearPosition() {
        contentPosition = 0;
        adPosition = 0;
    }

    /***
     * Reloads the content video and continues it from the saved position
     */
    public void reloadContent() {
        // The multi-argument URI constructor percent-encodes characters a URL path may not
        // contain, e.g. "/a b.mp4" becomes "/a%20b.mp4". If parsing fails, the stack trace is
        // printed and the steps below still run against the current player.
        if (this.contentPath != null && !this.contentPath.isEmpty()) {
            URL url;
            try {
                url = new URL(contentPath);
                URI uri=null;
                try {
                    uri = new URI(url.getProtocol(),url.getUserInfo(),
                            url.getHost(), url.getPort(),url.getPath(),
                            url.getQuery(),url.getRef());
                    setVideoURI(Uri.parse(uri.toURL().toString()));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Cleared before restorePosition so it seeks to contentPosition. The new player is
            // still preparing, so the seek becomes pending and play() only sets targetState;
            // onPrepared then seeks and starts.
            isAdPlaying = false;
            contentLoaded = true;
            restorePosition();
            if (!this.releaseOnReload)
                play();
            else release();

            // Notified whether the content resumed or the player was released.
            if (midRollListener != null)
                midRollListener.onMidRollComplete();
        }
    }

    public int getmCurrentPos() {
        return this.contentPosition;
    }

    public void setmCurrentPos(int pos) {
        this.contentPosition = pos;
    }

    public void restorePosition() {
        // With nothing saved this seeks to 0, which also clears any pending seek.
        if (!isAdPlaying) {
            seekTo(contentPosition);
        } else {
            seekTo(adPosition);
        }
    }

    /***
     * Interfaces for configuring listeners
     */

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    // ----------------------------------------------------------------------
    public void setVisibility(Boolean visible) {
        controlsVisible = visible;
    }

    /**
     * onPrepared2 fires after the player is marked prepared and before the external prepared
     * listener; onPlayerCreating fires right after a new player is constructed.
     */
    public interface PlayerListener {

        public void onPlaybackStarted();

        public void onPlaybackCompleted();

        public void onPlaybackPaused();

        public void onSurfaceDestroyed();

        public void onSurfaceAvailable();

        public void onPlayerCreating();

        public void onPrepared2();
    }

    public interface MidRollCompleteListener {
        /**
         * Called at the end of reloadContent.
         */
        public void onMidRollComplete();
    }

    public interface ContentCompletionListener {
        public void onContentCompleted();
    }

    /**
     * Interface definition of a callback to be invoked when we need to handle
     * screen orientation. To enter fullscreen, use {@link ActivityInfo#SCREEN_ORIENTATION_SENSOR_LANDSCAPE}
     * . To turn on portrait, use {@link ActivityInfo#SCREEN_ORIENTATION_SENSOR_PORTRAIT}
     * .
     */
    public interface FullScreenListener {
        /**
         * Receives ActivityInfo sensor orientation constants from toggleFullscreen.
         */
        public void onOrientationRequested(int orientation);
    }
}
