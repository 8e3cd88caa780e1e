/*
 * Wraps a video surface, thumbnail, play button, progress bar, duration label and error area into
 * one player view that plays a content URL with optional pre-roll and mid-roll ads. A play tap
 * runs startVideo, which gives the content path to TextureVideoView and loads the pre-roll tag
 * through AdsController. When MediaController reports a threshold, playMidRoll loads the mid-roll
 * tag. Playback, ad and surface events come back through the listener interfaces the class
 * implements, and those callbacks switch the overlays. savedPosition, resumeVideo and adStarted
 * are shared across these paths; hosts call initController before any audio-focus or controller
 * call, pair each receiver or phone-listener start with its stop, and call release last.
 */
package com.galrivik.zoom.CustomView;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.Video.TextureVideoView;
import com.galrivik.zoom.model.AddPoints;
import com.galrivik.zoom.model.UserProfile;

import unnamed.AdsController;
import unnamed.DeviceUtils;
import unnamed.DialogUtils;
import com.bumptech.glide.Glide;
import unnamed.MediaController;
import unnamed.NetworkUtils;
import unnamed.PlayButtonListener;
import unnamed.RequestCallback;
import unnamed.SwipeListener;
import unnamed.ZoomApiRequests;

/**
 * Acts as the callback target for several collaborators: registerPlayerListener hooks it to
 * TextureVideoView, findViews passes it to AdsController as the ad error listener, initController
 * passes it to MediaController, and playMidRoll sets it as the mid-roll completion listener.
 */
public class VideoPlayerView extends RelativeLayout
        implements
        View.OnClickListener,
        TextureVideoView.PlayerListener,
        TextureVideoView.MidRollCompleteListener,
        MediaController.ThresholdListener,
        AdsController.AdErrorListener {

    /**
     * videoUrl gates the start paths: onClick and startPlayback do nothing with it when it is
     * empty. videoDuration keeps only the last text given to setVideoDuration.
     */
    private String videoUrl, videoDuration;

    private TextView durationText;

    private TextView errorText;

    private LinearLayout errorLayout;

    /**
     * Set true when togglePlayback pauses content and false once startPlayback gets audio focus;
     * hosts read it through getResumeVideo.
     */
    private boolean resumeVideo = false;

    /**
     * Set true only when togglePlayback cuts off an ad that was playing.
     */
    private boolean adStarted = false;

    private Boolean prepared = false;

    private Boolean mediaReady = false;

    private Boolean completed = false;

    private AudioManager audioManager;

    private String consumptionTag;

    private PlayButtonListener playBtnListener;

    private NoisyAudioReceiver noisyReceiver;

    private AdsController adManager;
    /**
     * hasAds counts ads as present only when both tags are non-empty, yet playPreRoll loads the
     * pre-roll tag whatever hasAds returns.
     */
    private String midAdsUrl, preAdvUrl;

    private TextureVideoView videoView;

    private MediaController videoController;

    private AdsController.AdCompletionListener adCompleteListener;

    private ProgressBar progressBar;

    private ImageView thumbnailImage;

    private ImageView playImage;

    private SwipeListener playPauseListener;

    /**
     * Playback offset written by savePosition or a retry tap and applied by startPlayback and
     * restorePosition; it stays 0 until one of those writes it.
     */
    private int savedPosition;

    /**
     * Messages with what 0 are consumed with no action. onMidRollComplete removes pending ones,
     * and once cancelHandler has set the field to null that removal is skipped.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int i = msg.what;
            if (i == 0) {
            }
            return true;
        }
    });

    public VideoPlayerView(Context context) {
        super(context);
        initialize(context);
    }

    public void setAddErrorListener(AddErrorListener addErrorListener) {
        this.addErrorListener = addErrorListener;
    }

    /**
     * Receives the error strings that onError2 forwards; onError2 calls it without a check, so set
     * it before errors can arrive.
     */
    private AddErrorListener addErrorListener;

    public interface AddErrorListener {
        void onError3(String error);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    @Override
    public void onClick(View view) {
        // Only the play button is handled. Offline, an alert is shown; online with an empty URL,
        // the tap does nothing. Otherwise the overlays switch to loading before startVideo runs,
        // and the host listener hears about the tap afterwards.
        if (view == playImage) {
            if (NetworkUtils.isAnyNetworkConnected(getContext())) {
                if (!TextUtils.isEmpty(videoUrl)) {
                    showLoading();
                    startVideo();
                    if (playBtnListener != null) {
                        playBtnListener.onPlayClick();
                    }
                }
            } else {
                DialogUtils.showAlert(getContext(), getContext().getResources().getString(R.string.no_network_title),
                        getContext().getResources().getString(R.string.no_network_msg));
            }
        }
    }

    public void setPlayBtnClickListener(PlayButtonListener playBtnListener) {
        this.playBtnListener = playBtnListener;
    }

    public void setVideoPlayPauseListener(SwipeListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    /**
     * adManager is created during construction and cleared by release, so this and
     * setAdLoadedListener only work before release.
     */
    public void setAdCompleteListener(AdsController.AdCompletionListener adListener) {
        adCompleteListener = adListener;
        adManager.setAdListener(adCompleteListener);
    }

    public void setAdLoadedListener(AdsController.AdPlaybackListener playbackListener) {
        adManager.setPlaybackListener(playbackListener);
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    public boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    public void setMidAdsUrl(String midAdsUrl) {
        this.midAdsUrl = midAdsUrl;
    }

    public void setPreAdvUrl(String preadvUrl) {
        this.preAdvUrl = preadvUrl;
    }

    public void releaseController() {
        videoController.releaseSeekListener();
    }

    /**
     * Reports the video view's ad-playing state. handleAudioFocus, onPlaybackCompleted and
     * onPrepared2 use it to keep the play button and controller off while an ad runs.
     */
    public boolean isContentPlaying() {
        return videoView.isPlayingAd();
    }

    public boolean getAdStarted() {
        return adStarted;
    }

    public boolean getResumeVideo() {
        return resumeVideo;
    }

    public void resumeAds() {
        adManager.resume();
    }

    public void savePosition() {
        savedPosition = videoView.getCurrentPosition();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * This method and the two after it use videoController without a check, so initController must
     * have run and release must not have.
     */
    public void resumeController() {
        videoController.hideFullscreenButton();
    }

    public void pauseController() {
        videoController.showDuration();
    }

    /**
     * onThresholdReached, which comes from MediaController.ThresholdListener, is what starts
     * playMidRoll.
     */
    public void playController() {
        videoController.resetThresholds();
    }

    public void playVideo() {
        videoView.reset();
    }

    public void releasePlayer() {
        if (videoView != null) videoView.release();
    }

    public void setBufferProgress(int percent) {
        if (videoView != null) videoView.setCurrentBuffering(percent);
    }

    /**
     * Unlike showController, this shows the default controller only when it is not already
     * showing, and it does not reattach it.
     */
    public void showControllerIfHidden() {
        if (videoController != null && !videoController.isShowing()) {
            videoController.showDefault();
        }
    }

    public void showController() {
        Log.d( "TEST", "!" );
        if (videoController != null) {
            Log.d("TEST", "controller showing ");
            videoController.attachAndShow();
        }
    }

    public void hideController() {
        Log.d("TEST", "hiding ");
        if (videoController != null && videoController.isShowing()) {
            videoController.hide();
        }
    }

    /**
     * Releases the ad manager rather than pausing it; togglePlayback pauses and then releases when
     * it cuts an ad off.
     */
    public void pauseAdPlayback() {
        if (adManager != null) {
            adManager.release();
        }
    }

    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /**
     * Registers a new receiver on the given activity on every call. unregisterNoisyReceiver must
     * be given the same activity, and it nulls the field so that a second call does nothing.
     */
    public void registerNoisyReceiver(Activity activity) {
        IntentFilter noisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        noisyReceiver = new NoisyAudioReceiver();
        activity.registerReceiver(noisyReceiver, noisyIntentFilter);
    }


    /**
     * Registers the single phoneStateListener for call-state changes; stopPhoneListener detaches
     * that same instance with LISTEN_NONE. Without a telephony service nothing is registered.
     */
    public void startPhoneListener(Context context) {
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void unregisterNoisyReceiver(Activity activity) {
        if (noisyReceiver != null) {
            activity.unregisterReceiver(noisyReceiver);
        }
        noisyReceiver = null;
    }

    class NoisyAudioReceiver extends BroadcastReceiver {

        private NoisyAudioReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires when audio output is about to become noisy, for example when headphones are
            // unplugged. Only a playing video is paused, and nothing here resumes it.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (videoView.isPlaying()) videoView.pause();
            }
        }
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        videoView.setOnInfoListener(listener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        videoView.setOnCompletionListener(listener);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        videoView.setOnPreparedListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        videoView.setOnErrorListener(listener);
    }

    public void setFullScreenListener(TextureVideoView.FullScreenListener fullScreenListener) {
        videoView.setFullScreenListener(fullScreenListener);
    }

    public void setOnBufferListener(MediaPlayer.OnBufferingUpdateListener listener) {
        videoView.setOnBufferListener(listener);
    }

    /**
     * Clears the six player listeners on the video view and the local ad completion reference; the
     * listener already handed to adManager through setAdListener is not reset here.
     */
    public void clearListeners() {
        videoView.setOnCompletionListener(null);
        videoView.setOnErrorListener(null);
        videoView.setOnPreparedListener(null);
        videoView.setFullScreenListener(null);
        videoView.setOnBufferListener(null);
        videoView.setOnInfoListener(null);
        adCompleteListener = null;
    }

    /**
     * Releases the player and controller, then drops the controller, ad manager and audio manager.
     * Methods that use those fields, such as handleAudioFocus, startPlayback,
     * setAdCompleteListener or togglePlayback during an ad, must not run afterwards.
     */
    public void release() {
        releasePlayer();
        if (videoController != null) {
            videoController.releaseAll();
        }
        videoController = null;
        adManager = null;
        audioManager = null;

    }

    /**
     * This is the only place audioManager is set, so it must run before startPlayback or
     * handleAudioFocus. onPrepared2 reattaches this same controller after each prepare.
     */
    public void initController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        videoController = new MediaController(context, this);
        videoView.setMediaController(videoController);
    }

    /**
     * Requests music-stream focus on every call. If focus is denied nothing changes, and the
     * progress bar keeps its state. When it is granted, isPaused chooses between pause and play,
     * and playing with no ad running also brings back the default controller.
     */
    public void handleAudioFocus(boolean isPaused) {
        int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (!isPaused) {
                videoView.play();
                progressBar.setVisibility(GONE);
                if (!isContentPlaying()) {
                    videoController.showDefault();
                }
            } else {
                videoView.pause();
                progressBar.setVisibility(GONE);
            }
        }
    }

    /**
     * Clears the fullscreen flag on phones or leaves immersive mode on tablets, then sizes the
     * parent to a 16:9 box spanning the screen width.
     */
    public void enterFullScreen(Activity activity, FrameLayout parentLayout) {
        if (activity.getResources().getBoolean(R.bool.isTablet)) {
            DeviceUtils.disableImmersiveMode(activity);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (videoController != null) {
            videoController.updateFullscreenIcon();
        }
        int videoWidth = DeviceUtils.getScreenWidth(activity);
        // Integer math: a screen 1080 pixels wide gives 1080 * 9 / 16 = 607 pixels of height, with
        // the fraction dropped.
        int videoHeight = DeviceUtils.getScreenWidth(activity) * 9 / 16;
        parentLayout.getLayoutParams().height = videoHeight;
        parentLayout.getLayoutParams().width = videoWidth;
        // The new params object supersedes the field writes made on the old one just above.
        parentLayout.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight));
    }

    /**
     * Reverses enterFullScreen: turns on immersive mode on tablets or the fullscreen flag on
     * phones, then stretches to the full screen width and height. The screen height is read before
     * the window flags change.
     */
    public void exitFullScreen(Activity activity, FrameLayout parentLayout) {
        int videoWidth, videoHeight;
        videoHeight = DeviceUtils.getScreenHeight(activity);
        if (videoController != null) {
            videoController.updateFullscreenIcon();
        }
        videoWidth = DeviceUtils.getScreenWidth(activity);
        if (activity.getResources().getBoolean(R.bool.isTablet)) {
            DeviceUtils.enableImmersiveMode(activity);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (parentLayout != null) {
            parentLayout.getLayoutParams().height = videoHeight;
            parentLayout.getLayoutParams().width = videoWidth;
            parentLayout.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight));
        } else {
            videoView.getLayoutParams().height = videoHeight;
            videoView.getLayoutParams().width = videoWidth;
            this.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, videoHeight));
        }
    }

    /**
     * Loads the content URL and, once audio focus is granted, seeks to savedPosition and leaves
     * the video paused, so the view ends up ready at the stored offset rather than playing. With
     * an empty URL only the progress bar changes, and it stays visible.
     */
    public void startPlayback() {
        progressBar.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(videoUrl)) {
            videoView.setVideoURI(Uri.parse(videoUrl));
            int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                videoView.seekTo(savedPosition);
                videoView.pause();
                resumeVideo = false;
            }
        }
    }

    /**
     * Ringing pauses active playback and idle resumes only playback that ringing paused. The
     * off-hook state leaves playback as it is.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Kept on the single listener instance, so its value persists across stopPhoneListener and
        // startPhoneListener calls.
        private boolean pausedByCall = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    pausedByCall = true;
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE && pausedByCall) {
                pausedByCall = false;
                videoView.play();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    public void stopPhoneListener(Context context) {
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public void restorePosition() {
        videoView.seekTo(savedPosition);
    }

    /**
     * While an ad runs, the ad is paused and released, the surface is reported gone, the content
     * URI is reloaded, and adStarted records the cut. While content runs, it pauses and sets
     * resumeVideo. onSwipeRight is called in both cases and also when nothing is playing.
     */
    public void togglePlayback() {
        if (videoView != null) {
            if (videoView.isPlayingAd()) {
                adManager.pause();
                adManager.release();
                pauseVideo();
                reloadVideo();
                adStarted = true;
            } else if (videoView.isPlaying()) {
                videoView.pause();
                resumeVideo = true;
            }
            if (playPauseListener != null) {
                playPauseListener.onSwipeRight();
            }
        }
    }

    public void setImagePlayVisibility(int visibility) {
        playImage.setVisibility(visibility);
    }

    /**
     * Inflation must come first, because findViews looks up the children it adds and builds
     * AdsController from them.
     */
    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_header_layout, this);
        findViews();
        registerPlayerListener();
    }

    private void registerPlayerListener() {
        if (videoView != null) {
            videoView.setPlayerListener(this);
        }
    }

    private void findViews() {
        videoView = findViewById(R.id.texture_video_view);
        progressBar = findViewById(R.id.progress_bar);
        playImage = findViewById(R.id.image_play);
        thumbnailImage = findViewById(R.id.image_thumbnail);
        durationText = findViewById(R.id.text_view_duration);
        errorLayout = findViewById(R.id.linear_error_layout);
        errorText = findViewById(R.id.text_view_error);
        playImage.setOnClickListener(this);
        ViewGroup container = findViewById(R.id.video_container);
        // AdsController gets the video view, the ad container and this view as its error listener;
        // the field holds it from construction until release.
        adManager = new AdsController(this.getContext(), videoView, container, this);
    }

    /**
     * A retry tap copies the video view's current position into savedPosition and calls
     * startPlayback, which restores that offset paused. Offline, the tap shows the same error
     * again, and it can be repeated.
     */
    public void showErrorWithRetry(String errorMsg) {
        showError(errorMsg);
        errorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                if (NetworkUtils.isAnyNetworkConnected(progressBar.getContext())) {
                    savedPosition = videoView.getmCurrentPos();
                    startPlayback();
                } else {
                    showError(errorMsg);
                }
                // Inside the anonymous listener this call resolves to the enclosing
                // VideoPlayerView, so it clears this view's click listener; the retry listener on
                // errorText stays attached.
                setOnClickListener(null);
            }
        });
    }

    public void showError(String errorMsg) {
        errorLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(GONE);
        errorText.setText(errorMsg);
    }

    public void hideError() {
        errorLayout.setVisibility(View.GONE);
    }

    public void setImageThumbnail(String url) {
        progressBar.setVisibility(View.GONE);
        Glide.with(getContext())
                .load(url)
                .placeholder(R.drawable.placeholder_16_9)
                .into(thumbnailImage);
        if (playImage != null) {
            playImage.setVisibility(VISIBLE);
        }
    }

    public void hideThumbnail() {
        if (thumbnailImage != null) {
            thumbnailImage.setVisibility(GONE);
        }
    }

    public void setImageThumbnail(Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        thumbnailImage.setImageBitmap(bitmap);
    }

    /**
     * Hides only the error text, not the error layout. isShown is false whenever this view or an
     * ancestor is hidden, so in that case the thumbnail and play button are made visible too.
     */
    public void showThumbnail() {
        errorText.setVisibility(GONE);
        if (!thumbnailImage.isShown()) {
            thumbnailImage.setVisibility(VISIBLE);
            playImage.setVisibility(VISIBLE);
        }
    }

    public void setThumbnailVisibility(int visibility) {
        if (thumbnailImage != null) {
            thumbnailImage.setVisibility(visibility);
        }
    }

    public void setVideoDuration(String duration) {
        videoDuration = duration;
        if (durationText != null) durationText.setText(duration);
    }

    public void cancelHandler() {
        if (messageHandler != null) {
            messageHandler.removeMessages(0);
            messageHandler = null;
        }
    }

    /**
     * Leaves the error layout as it is; onPlaybackStarted later hides the progress bar again.
     */
    public void showLoading() {
        thumbnailImage.setVisibility(View.GONE);
        progressBar.setVisibility(VISIBLE);
        playImage.setVisibility(View.GONE);
        durationText.setVisibility(View.GONE);
    }

    /**
     * Returns true only when both ad tags are set. When both are empty it also sets the content
     * path and video URI as a side effect, so every call reloads the content URI, including the
     * one made on each mid-roll threshold. When exactly one tag is set it returns false and
     * changes nothing.
     */
    private boolean hasAds() {
        if (!TextUtils.isEmpty(midAdsUrl) && !TextUtils.isEmpty(preAdvUrl)) {
            return true;
        } else  if (TextUtils.isEmpty(preAdvUrl) && TextUtils.isEmpty(midAdsUrl) && TextUtils.isEmpty(preAdvUrl)) {
            videoView.setContentVideoPath(videoUrl);
            setVideoUri();
        }
        return false;
    }

    /**
     * Hides the controller and sets the content path, then loads the pre-roll tag through
     * playPreRoll whatever hasAds returns. A consumption tag triggers a points request. notifyPlay
     * calls the swipe listener without a check, so setVideoPlayPauseListener must be called before
     * playback starts.
     */
    public void startVideo() {
        hideController();
        videoView.setContentVideoPath(videoUrl);
        if (hasAds()) {
            playPreRoll();
            notifyPlay();
        } else {
            playPreRoll();
        }
        if (consumptionTag != null) {
            sendPoints();
        }
        notifyPlay();
    }

    /**
     * Runs on each controller threshold. With both tags set, it registers this view for mid-roll
     * completion, has the video view save its position, and loads the mid-roll tag.
     */
    private void playMidRoll() {
        if (hasAds()) {
            videoView.setMidRollAdsCompleteListener(this);
            videoView.savePosition();
            loadAd2(midAdsUrl);
        }
    }

    public void playContent() {
        videoView.clearPosition();
    }

    public void setVideoConsumptionTag(String consumptionTag) {
        this.consumptionTag = consumptionTag;
    }

    /**
     * Has the video view save its position before loading the pre-roll tag; playContent clears
     * that saved position.
     */
    private void playPreRoll() {
        videoView.savePosition();
        loadAd2(preAdvUrl);
    }

    /**
     * Does nothing once release has cleared adManager.
     */
    private void loadAd2(String adTag) {
        if (adManager != null) {
            adManager.loadAds(adTag);
        }
    }

    public void setVideoUri() {
        if (videoUrl != null) {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
    }

    public void notifyPlay() {
        playPauseListener.onSwipeLeft();
    }

    /**
     * Reports action id 1 for the current profile's user. All three callbacks are empty, so a
     * failure is ignored and nothing waits on the result.
     */
    private void sendPoints() {
        AddPoints addPoints = new AddPoints();
        addPoints.setActionId(1);
        addPoints.setUserId(UserProfile.getInstance().getUserId());
        new ZoomApiRequests().addPoints(new RequestCallback() {
            @Override
            public void onError(Object responseModel) {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(Object responseModel) {
            }
        }, addPoints);
    }

    @Override
    public void onMidRollComplete() {
        if (messageHandler != null) {
            messageHandler.removeMessages(0);
        }
    }

    @Override
    public void onThresholdReached() {
        playMidRoll();
    }

    @Override
    public void onPlaybackStarted() {
        // The thumbnail is hidden together with the progress bar, so both stay as they are when
        // the bar is missing.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            setThumbnailVisibility(GONE);
        }
        if (playImage != null) {
            playImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlaybackCompleted() {
        // After completion it rewinds to 0; the play button comes back only when no ad is playing.
        if (!isContentPlaying()) playImage.setVisibility(VISIBLE);
        videoView.seekTo(0);
        prepared = true;
    }

    @Override
    public void onPlaybackPaused() {

    }

    @Override
    public void onSurfaceDestroyed() {

    }

    @Override
    public void onSurfaceAvailable() {
        if (!mediaReady) {
            mediaReady = true;
        }
    }

    @Override
    public void onPlayerCreating() {
        setProgressVisibility(View.VISIBLE);
        playImage.setVisibility(View.GONE);
    }

    @Override
    public void onPrepared2() {
        // Reattaches the controller on every prepare and shows it only when no ad is playing;
        // onSurfaceAvailable also sets mediaReady.
        videoView.setMediaController(videoController);
        mediaReady = true;
        if (!isContentPlaying()) {
            showControllerIfHidden();
        }
    }

    public Bitmap getBitmap() {
        return videoView.getBitmap();
    }

    /**
     * Reports a fresh surface before setting the URI again; togglePlayback calls pauseVideo first,
     * which reports the surface gone, to restart content after an ad.
     */
    public void reloadVideo() {
        videoView.notifySurfaceAvailable();
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    public void markCompleted() {
        completed = true;
    }

    /**
     * Forwards the error text to the listener from setAddErrorListener.
     */
    @Override
    public void onError2(String error) {
        addErrorListener.onError3(error);
    }

    public void setResumeVideo(boolean resumeVideo) {
        this.resumeVideo = resumeVideo;
    }

    /**
     * A boxed Boolean overload, separate from View.setVisibility(int): it sets only the video
     * view's visibility, while int calls still change this whole layout.
     */
    public void setVisibility(Boolean visibility) {
        videoView.setVisibility(visibility);
    }

    /**
     * Reports the surface as destroyed to the video view; reloadVideo reports it available again.
     */
    public void pauseVideo() {
        videoView.notifySurfaceDestroyed();
    }
}
