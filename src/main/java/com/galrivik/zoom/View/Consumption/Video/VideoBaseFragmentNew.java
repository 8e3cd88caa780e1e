/*
 * Hosts a video player in a collapsing app bar above a recycler list, and serves as the player's
 * listener for preparation, errors, full screen and ads, and as the toolbar's click handler.
 * onCreateView sets up the toolbar and views, hands the app bar to the hosting
 * LandingScreenActivity, and starts an orientation listener that unlocks rotation when auto-rotate
 * is on. Playback state is carried by savedPosition, isVideoPaused, isKeyguardLocked and
 * appBarState: onPause and loss of visibility save the position and toggle playback, while
 * onResume and onPrepared restore or resume it. The popcorn, search and dismiss handlers lock
 * portrait and drop the orientation listener before pausing. Subclass checks on TvFragment and
 * VideoConsumptionFragment choose between resuming ads and resuming content.
 */
package com.galrivik.zoom.View.Consumption.Video;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.Common.BaseToolbar;
import com.galrivik.zoom.CustomView.ScrollFeedbackRecyclerView;
import com.galrivik.zoom.CustomView.VideoPlayerView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.turnmeon.TurnMeOnFragment;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.Search.AutoSearchFragment;
import com.galrivik.zoom.View.Search.SearchFragment;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.View.livetv.TvFragment;
import com.galrivik.zoom.model.CategoryModel;

import unnamed.ActionListener;
import unnamed.AppUtils;
import unnamed.AdsController;
import unnamed.BackButtonListener;
import unnamed.DeviceUtils;
import unnamed.DismissListener;
import unnamed.FragmentNavigator;
import unnamed.FragmentStack;
import unnamed.LogUtils;
import unnamed.OrientationAware;
import unnamed.OrientationListener;
import unnamed.ProgressListener;
import unnamed.TextSpacer;

public class VideoBaseFragmentNew extends Fragment
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        BaseActivity.BackPressListener, VideoPlayerView.AddErrorListener, TextureVideoView.FullScreenListener,
        BackButtonListener, OrientationAware, DismissListener, ActionListener, ProgressListener,
        AdsController.AdCompletionListener, AdsController.AdPlaybackListener {
    protected FrameLayout videoContainer;
    /**
     * Inflated on its own from video_header and added into parallaxContainer by initViews. It is
     * nulled in onDestroy, which is why most callers check it for null.
     */
    public VideoPlayerView videoPlayer;
    public ScrollFeedbackRecyclerView recyclerView;
    public BaseToolbar toolbar;
    public LinearLayout adLayout;
    public PublisherAdView adView;
    /**
     * Set true on every pause path. For TvFragment, onPrepared passes it to handleAudioFocus.
     */
    public boolean isVideoPaused = false;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    protected FrameLayout parallaxContainer;
    /**
     * cancelOrientationReset removes orientationRunnable from this handler.
     */
    private Handler handler = new Handler();
    /**
     * Null until the first offset callback. After that it holds the last extreme the app bar
     * reached, EXPANDED or COLLAPSED.
     */
    private AppBarState appBarState;
    /**
     * Set true at the end of onPrepared and false in onViewCreated. The half-scroll pause in the
     * offset listener only runs while it is true.
     */
    private boolean isPrepared;
    /**
     * Unlocks the requested orientation, but only while the fragment is still attached to an
     * activity.
     */
    private Runnable orientationRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.logDebug("TEST", "orientation runnable");
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    };
    /**
     * Defaults to true, so the first onPrepared unlocks orientation unless setUserVisible(false)
     * came first.
     */
    private boolean isVisibleToUser = true;
    /**
     * -1 means no position has been captured yet. onOpen overwrites it with the player's current
     * position, and onPrepared reads it.
     */
    private int savedPosition = -1;
    /**
     * Refreshed at the start of onPrepared and cleared at its end, so it only holds meaning during
     * that call.
     */
    private boolean isKeyguardLocked;
    private boolean isLandscape;
    private AppBarStateListener stateListener;
    /**
     * Created by onBack and set to null by disableOrientationListener. onClose2 checks for null to
     * decide whether to re-enable it or build a new one.
     */
    OrientationEventListener orientationListener;

    /**
     * Works only after initViews has set collapsingToolbar. Passing 0 keeps the collapsing toolbar
     * from scrolling.
     */
    private void setScrollFlags(int val) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        params.setScrollFlags(val);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Branches on the extra code. -1004, -1008 and -1 show the connection-lost message, -1001
        // shows the no-connection message, and 0 only reveals the controls. Returning true marks
        // the error as handled, so MediaPlayer does not go on to call onCompletion.
        if (i1 == -1004 || i1 == -1008 || i1 == -1) {
            onText(getResources().getString(R.string.connection_lost_message));
        } else if (i1 == -1001) {
            onText(getResources().getString(R.string.no_connection));
        } else if (i1 == 0) {
            videoPlayer.showControllerIfHidden();
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false reports that no info event was consumed here.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d("TEST", "onPrepare " + isVisibleToUser);
        // Called for its side effect of refreshing the isKeyguardLocked field; the return value is
        // ignored.
        isKeyguardLocked();
        if (isVisibleToUser) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // TvFragment branch: a collapsed app bar counts as paused, so handleAudioFocus then
        // receives true. When the screen is locked, the controller is shown and
        // handleAudioFocus(true) is called again.
        if (this instanceof TvFragment) {
            if (appBarState == AppBarState.COLLAPSED) {
                isVideoPaused = true;
            }
            videoPlayer.handleAudioFocus(isVideoPaused);
            videoPlayer.releaseController();
            if (isKeyguardLocked) {
                videoPlayer.showController();
                videoPlayer.handleAudioFocus(true);
            }
        } else {
            // Other fragments: a positive saved position, for example 12000, is restored and
            // handleAudioFocus(false) is called, with the controller shown only when not locked. A
            // position of 0 or -1 skips the restore. Any other negative value takes neither
            // branch.
            if (savedPosition != -1 && savedPosition > 0) {
                videoPlayer.restorePosition();
                videoPlayer.handleAudioFocus(false);
                if (!isKeyguardLocked)
                    videoPlayer.showController();
            } else if (savedPosition == 0 || savedPosition == -1) {
                if (isKeyguardLocked) {
                    videoPlayer.showController();
                    videoPlayer.handleAudioFocus(true);
                } else videoPlayer.handleAudioFocus(false);
            }
        }
        if (videoPlayer.isContentPlaying()) {
            videoPlayer.resumeAds();
        }
        isKeyguardLocked = false;
        isPrepared = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getActivity() != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (adLayout != null)
                    adLayout.setVisibility(View.GONE);
                isLandscape = true;
                videoPlayer.exitFullScreen(getActivity(), parallaxContainer);
                recyclerView.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                if (adView != null)
                    adView.setVisibility(View.GONE);
                // no scrolling while in landscape
                setScrollFlags(0);
            } else {
                if (adLayout != null)
                    adLayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                if (adView != null)
                    adView.setVisibility(View.VISIBLE);

                isLandscape = false;
                videoPlayer.enterFullScreen(getActivity(), parallaxContainer);
                recyclerView.setVisibility(View.VISIBLE);
                // Brings the list back to its top when returning to portrait.
                recyclerView.scrollToPosition(0);
                setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            }
        }
    }

    @Override
    public void onError3(String message) {

    }

    @Override
    public void onBackClick() {
        // Locks portrait and asks the host activity to fetch the notification count through
        // hideLandingBar. It then pops the top entry of the shared FragmentStack.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            hideLandingBar();
            FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;

        if (videoPlayer != null) {
            if (isVisibleToUser) {
                if (!videoPlayer.isContentPlaying())
                    videoPlayer.showController();
                onClose2();
            } else {
                disableOrientationListener();
                if (this instanceof TvFragment)
                    videoPlayer.pauseAdPlayback();
                else {
                    videoPlayer.savePosition();
                    onOpen();
                }
                videoPlayer.togglePlayback();
            }
            videoPlayer.setVisibility(isVisibleToUser);
        }
    }

    /**
     * Copies the player's current position into savedPosition for the next onPrepared.
     */
    private void onOpen() {
        savedPosition = videoPlayer.getCurrentPosition();
    }

    /**
     * disableOrientationListener sets the field to null, so in that case a fresh listener is built
     * through onBack.
     */
    private void onClose2() {
        if (orientationListener != null)
            orientationListener.enable();
        else onBack();
    }

    @Override
    public void onDismiss() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        cancelOrientationReset();
        disableOrientationListener();
        if (videoPlayer != null) {
            isVideoPaused = true;
            videoPlayer.savePosition();
            if (!videoPlayer.isContentPlaying()) {
                videoPlayer.togglePlayback();
                videoPlayer.showController();
            }
        }
    }


    @Override
    public void onPopcornClick() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        cancelOrientationReset();
        disableOrientationListener();
        isVideoPaused = true;
        if (videoPlayer != null) {
            videoPlayer.savePosition();
            videoPlayer.togglePlayback();
        }

        if (getActivity() != null)
            if (AppUtils.isUserLoggedIn(getActivity())) {
                FragmentStack fragmentStack = FragmentStack.getInstance();
                if (fragmentStack.size() > 0) {
                    videoPlayer.hideController();
                    Fragment currentFragment = fragmentStack.getFragment(fragmentStack.size() - 1);
                    if (!(currentFragment instanceof TurnMeOnFragment)) {
                        FragmentNavigator.showFragment(
                                getActivity().getSupportFragmentManager(),
                                R.id.base_container,
                                new TurnMeOnFragment(),
                                TurnMeOnFragment.TAG
                        );
                    }

                } else {
                    videoPlayer.hideController();
                    FragmentNavigator.showFragment(
                            getActivity().getSupportFragmentManager(),
                            R.id.base_container,
                            new TurnMeOnFragment(),
                            TurnMeOnFragment.TAG
                    );
                }
            } else {
                videoPlayer.hideController();
                openLoginScreen();
            }

    }

    private void openLoginScreen() {
        if (getActivity() != null) {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            // The boolean extra "Turn On" is read by LoginActivity under that exact key.
            loginIntent.putExtra("Turn On", true);
            startActivity(loginIntent);
        }
    }

    @Override
    public void handleBackPress() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (isLandscape) {
            isLandscape = false;
            if (videoPlayer != null) {
                videoPlayer.enterFullScreen(getActivity(), parallaxContainer);
            }
        } else {
            if (videoPlayer != null) {
                videoPlayer.pauseAdPlayback();
            }
            FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onProgress(int color) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        cancelOrientationReset();
        disableOrientationListener();
        if (videoPlayer != null) {
            isVideoPaused = true;
            videoPlayer.savePosition();
            videoPlayer.togglePlayback();
        }

        Bundle searchArgs = new Bundle();
        Fragment searchFragment;
        FragmentStack fragmentStack = FragmentStack.getInstance();
        //Remove previous search fragment if any.
        Fragment previous = fragmentStack.findByTag(SearchFragment.TAG);
        fragmentStack.remove2(previous);

        if (previous != null) {

            FragmentNavigator.removeFragment(getActivity().getSupportFragmentManager(), previous);

        }

        searchFragment = new AutoSearchFragment();
        searchArgs.putInt("color", color);

        searchFragment.setArguments(searchArgs);
        FragmentNavigator.showFragment(
                getActivity().getSupportFragmentManager(),
                R.id.base_container,
                searchFragment,
                AutoSearchFragment.TAG
        );
    }

    @Override
    public void onAdsCompleted() {

    }

    @Override
    public void onOrientationRequested(int requestedOrientation) {
        videoPlayer.hideController();
        getActivity().setRequestedOrientation(requestedOrientation);
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the model's color string is not a valid
     * color. The title is shown with letter spacing from TextSpacer.insertSpaces.
     */
    public void setCategoryFromModel(CategoryModel categoryModel, int resource) {
        if (toolbar != null) {
            toolbar.showTitle(TextSpacer.insertSpaces(categoryModel.getCategoryName()), resource);
            toolbar.setmCategoryName(categoryModel.getCategoryName());
            toolbar.setCategorColor(Color.parseColor(categoryModel.getCategoryColor()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        initToolbar(view);
        initViews(view);
        showLandingBar();
        onBack();
        return view;
    }

    public void showLandingBarWithCallback() {
        // The host must be a LandingScreenActivity, otherwise the cast throws ClassCastException.
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).sendDeviceInfo();
        }
    }

    public void hideLandingBar() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
        }
    }

    /**
     * Registers this fragment for back, popcorn, search and more clicks. The badge update requires
     * a BaseActivity host.
     */
    private void initToolbar(View view) {
        toolbar = (BaseToolbar) view.findViewById(R.id.base_toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setBackButtonClickListener(this);
        toolbar.setPopCornButtonClickListener(this);
        toolbar.setSearchButtonClickListener(this);
        toolbar.setMoreButtonClickListener(this);
        toolbar.setBackgroundColor(AppUtils.getColorCompat(getContext(), R.color.submit_btn));
        toolbar.updatePopcornBadge((BaseActivity) getActivity());
        toolbar.hideTitle();
    }

    private void initViews(View view) {
        videoContainer = (FrameLayout) view.findViewById(R.id.youtube_video_view);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbarlayout);
        adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
        parallaxContainer = (FrameLayout) view.findViewById(R.id.parallax_container);
        // 16:9 player height based on the screen width
        int height = DeviceUtils.getScreenWidth(getActivity()) * 9 / 16;
        // For example, a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 with integer division.
        parallaxContainer.getLayoutParams().height = height;
        // Inflated with no parent, so it takes its layout params when added to parallaxContainer
        // below.
        videoPlayer = (VideoPlayerView) LayoutInflater.from(getActivity()).inflate(R.layout.video_header, null);
        recyclerView = (ScrollFeedbackRecyclerView) view.findViewById(R.id.layout_recycler);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        ((BaseActivity) getActivity()).setBackPressListener(this);
        parallaxContainer.addView(videoPlayer);
        setupOffsetListener();
        setupVideoListeners();
        // TvFragment marks the player as completed at setup.
        if (this instanceof TvFragment) {
            videoPlayer.markCompleted();
        }
    }

    /**
     * Routes every player and ad callback back to this fragment. initController needs the
     * activity.
     */
    private void setupVideoListeners() {
        videoPlayer.setOnCompletionListener(this);
        videoPlayer.setOnInfoListener(this);
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnErrorListener(this);
        videoPlayer.setFullScreenListener(this);
        videoPlayer.setOnBufferListener(this);
        videoPlayer.initController(getActivity());
        videoPlayer.setAdCompleteListener(this);
        videoPlayer.setAdLoadedListener(this);
        videoPlayer.setAddErrorListener(this);
    }

    private void showLandingBar() {
        ((LandingScreenActivity) getActivity()).setAppBarLayout(appBarLayout);
    }

    private void onBack() {
        // Each call builds and enables a new listener. ACCELEROMETER_ROTATION defaults to 0 when
        // unreadable, and the orientation is only written when it is not already UNSPECIFIED.
        orientationListener = new OrientationListener(getContext()) {
            @Override
            public void onRequestedOrientationChanged(int orientation) {
                // only unlock the orientation when auto-rotate is on
                if (getActivity() != null && Settings.System.getInt(getActivity().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }
        };
        orientationListener.enable();
    }

    private void setupOffsetListener() {
        AppBarLayout.OnOffsetChangedListener listener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (stateListener != null && appBarState != AppBarState.EXPANDED) {
                        stateListener.onAppBarStateChanged(AppBarState.EXPANDED);
                    }
                    appBarState = AppBarState.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (stateListener != null && appBarState != AppBarState.COLLAPSED) {
                        stateListener.onAppBarStateChanged(AppBarState.COLLAPSED);
                    }
                    appBarState = AppBarState.COLLAPSED;
                }

                // pause the video when the app bar is scrolled about halfway
                if (isPrepared && verticalOffset != 0) {
                    // With a total scroll range of 600, an absolute offset between 250 and 350
                    // qualifies. The save, toggle and controller steps run only when
                    // isContentPlaying is false.
                    if (Math.abs(verticalOffset) >= (appBarLayout.getTotalScrollRange() / 2) - 50
                            && Math.abs(verticalOffset) <= (appBarLayout.getTotalScrollRange() / 2) + 50) {
                        if (videoPlayer != null) {
                            if (!videoPlayer.isContentPlaying()) {
                                isVideoPaused = true;
                                if (videoPlayer != null) {
                                    videoPlayer.savePosition();
                                    videoPlayer.togglePlayback();
                                    videoPlayer.showController();
                                }
                            }
                        }
                    }
                }
            }
        };

        appBarLayout.addOnOffsetChangedListener(listener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
        isPrepared = false;
    }

    /**
     * These setters are ignored when no player exists, that is before onCreateView or after
     * onDestroy.
     */
    public void setVideoUrl2(String url) {
        if (videoPlayer != null) {
            videoPlayer.setVideoUrl(url);
        }
    }

    public void setPreAdvUrl2(String url) {
        if (videoPlayer != null) {
            videoPlayer.setPreAdvUrl(url);
        }
    }

    public void setMidAdsUrl2(String url) {
        if (videoPlayer != null) {
            videoPlayer.setMidAdsUrl(url);
        }
    }

    public void setToolbarColor(int color) {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(color);
        }
    }

    /**
     * color is a resource id resolved through getColorCompat. The fragment's view must already
     * exist.
     */
    public void setContainerBackground(int color) {
        ((CoordinatorLayout) getView().findViewById(R.id.ll_container)).setBackgroundColor(
                AppUtils.getColorCompat(getActivity(), color));
    }

    /**
     * categoryColor is already a color int, unlike setCategoryFromModel, which parses a string.
     */
    public void setCategoryInfo(String name, int color, int categoryColor) {
        if (toolbar != null) {
            toolbar.showTitle(TextSpacer.insertSpaces(name), color);
            toolbar.setmCategoryName(name);
            toolbar.setCategorColor(categoryColor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePlayerState();
        if (videoPlayer != null && !videoPlayer.isContentPlaying()) {
            videoPlayer.showController();
        }
    }

    private void onViewReady() {

    }

    /**
     * The phone listener and noisy receiver registered here are removed in onPause. If content is
     * playing, ads resume once started. Otherwise the resume flag set in onPause decides whether
     * to resume.
     */
    protected void updatePlayerState() {
        if (videoPlayer != null) {
            videoPlayer.startPhoneListener(getActivity());
            videoPlayer.registerNoisyReceiver(getActivity());
            if (videoPlayer.isContentPlaying()) {
                if (videoPlayer.getAdStarted())
                    videoPlayer.resumeAds();
            } else {
                // With the resume flag set, VideoConsumptionFragment plays again directly. Other
                // subclasses show progress and call resumeAds instead.
                if (this instanceof VideoConsumptionFragment) {
                    if (videoPlayer.getResumeVideo()) {
                        videoPlayer.playVideo();
                    }
                } else {
                    if (videoPlayer.getResumeVideo()) {
                        videoPlayer.setProgressVisibility(View.VISIBLE);
                        videoPlayer.resumeAds();
                    }

                }
            }
        }
    }

    public void cancelOrientationReset() {
        // Cancels only a pending orientationRunnable; an unlock that has already run is not
        // undone.
        handler.removeCallbacks(orientationRunnable);
    }

    /**
     * Portrait is forced only when a listener existed. Because the field is then set to null,
     * repeated calls do nothing.
     */
    public void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
            onOrientationRequested(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        orientationListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets orientation and player timers before the view goes away, then drops the
        // orientation listener.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (videoPlayer != null) {
            videoPlayer.cancelHandler();
        }
        disableOrientationListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (toolbar != null) {
            toolbar.setPopCornButtonClickListener(null);
            toolbar.setSearchButtonClickListener(null);
            toolbar = null;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseActivity) getActivity()).setBackPressListener(null);
        if (videoPlayer != null) {
            videoPlayer.clearListeners();
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    public Boolean isKeyguardLocked() {
        // Stores the keyguard's restricted-input state in the field and returns it boxed.
        KeyguardManager myKM = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        isKeyguardLocked = myKM.inKeyguardRestrictedInputMode();
        return isKeyguardLocked;
    }

    private void onText(String statusMssage) {
        videoPlayer.showError(statusMssage);
    }

    @Override
    public void onStarted() {
        videoPlayer.setProgressVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.hideController();
            videoPlayer.stopPhoneListener(getActivity());
            videoPlayer.unregisterNoisyReceiver(getActivity());
            videoPlayer.savePosition();
            // The position is saved and playback toggled. setResumeVideo(true) lets
            // updatePlayerState resume when the fragment resumes.
            videoPlayer.togglePlayback();
            videoPlayer.setResumeVideo(true);
        }
        if (!(this instanceof TvFragment)) {
            videoPlayer.savePosition();
            onOpen();
        }
    }

    public void expandAppBar() {
        // Expands the bar and scrolls the list to its top together, so the player and the first
        // item are both visible.
        appBarLayout.setExpanded(true);
        recyclerView.scrollToPosition(0);
    }

    /**
     * Receives EXPANDED or COLLAPSED from the offset listener, once per change.
     */
    public interface AppBarStateListener {
        void onAppBarStateChanged(AppBarState appBarState);
    }

    /**
     * IDLE is never assigned in this class.
     */
    public enum AppBarState {
        COLLAPSED, EXPANDED, IDLE
    }
}
