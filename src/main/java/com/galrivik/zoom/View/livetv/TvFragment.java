/*
 * Runs the live TV screen: it plays a live stream and lists schedule rows, comments, ad rows and
 * two paged carousels (popular videos and shows) below the player. On view creation it builds the
 * RecyclerView, then loadTvData fetches the first page. On success, loadButtons sends a second
 * request for button headers covering every story id in both carousels, and only that response
 * builds the rows (populateLists), sets the stream URL, loads ads and starts playback. Paging
 * repeats the same two-step fetch for one carousel (loadPage, then applyButtonHeaders) and
 * refreshes that row in place. Count broadcasts, received while resumed, push new button counts
 * into the matching carousel model.
 */
package com.galrivik.zoom.View.livetv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.CustomView.ScrollFeedbackRecyclerView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.Video.VideoBaseFragmentNew;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.event.ViewMoreFragment;
import com.galrivik.zoom.View.schedule.ScheduleBaseFragment;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.CommentBody;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.PostCommentModel;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.TvDataModel;
import com.galrivik.zoom.model.TvStoryModel;
import com.galrivik.zoom.model.Und;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdFeedItem;
import unnamed.AlertHelper;
import unnamed.AnalyticsManager;
import unnamed.AppConfigManager;
import unnamed.AppUtils;
import unnamed.BackListener;
import unnamed.ChoiceListener;
import unnamed.CommentListener;
import unnamed.CompletionListener;
import unnamed.DialogUtils;
import unnamed.FragmentNavigator;
import unnamed.FragmentStack;
import unnamed.HomeContentSections;
import unnamed.ItemClickListener;
import unnamed.MultiTypeAdapter;
import unnamed.NetworkUtils;
import unnamed.RecommendedListener;
import unnamed.RequestCallback;
import unnamed.ResultListener;
import unnamed.StatusListener;
import unnamed.SwipeListener;
import unnamed.TextListener;
import unnamed.ToggleListener;
import unnamed.ZoomApiRequests;

/**
 * Uses the player, recyclerView, toolbar, adLayout and adView inherited from VideoBaseFragmentNew.
 * It implements many callback interfaces so that the row models it builds can call back into it
 * for clicks, paging, comments, schedule and swipe events.
 */
public class TvFragment extends VideoBaseFragmentNew implements MediaPlayer.OnCompletionListener, View.OnClickListener, ToggleListener, ItemClickListener,RecommendedListener , ChoiceListener, TextListener, ResultListener, StatusListener, SwipeListener,CompletionListener,BackListener {
    public static final String TAG = TvFragment.class.getSimpleName();
    /**
     * Created once in setupSections over the sections list and null until the first load
     * completes, which is why the count and row updates check it before notifying.
     */
    private HomeContentSections adapter;
    /**
     * Holds the model from the last successful first-page request; paging responses are read
     * directly and never stored here.
     */
    private TvDataModel tvData;
    private RelativeLayout contentLayout;
    /**
     * Ordered row models the adapter renders; this fragment only appends to it. The video and show
     * carousels are found by scanning for view types 2 and 14.
     */
    private ArrayList<MultiTypeAdapter.ItemType> sections = new ArrayList<>();
    /**
     * Created empty in setupRecycler; onRecommendedLoaded can replace its contents wholesale.
     */
    private List<RecommendedForYouResultItem> popularVideos;
    private List<RecommendedForYouResultItem> shows;
    /**
     * Kept so the count receiver can update the carousel models directly, without scanning
     * sections for them.
     */
    private HomeContentSections.PopularVideosModel popularVideosSection;
    private HomeContentSections.RecommendedArticlesModel showsSection;
    /**
     * Shown on any failed or offline load; its click handler calls loadTvData again.
     */
    private RelativeLayout networkErrorLayout;
    private ArrayList<TvStoryModel> storyList;
    /**
     * Holds the position that triggered the last video page request, a multiple of 5; loadTvData
     * also sends it as its page argument.
     */
    private int popularVideosPage = 0;
    private int showsPage = 0;

    /**
     * Registered in onResume and unregistered in onPause through AppUtils, so count updates reach
     * this screen only while it is resumed.
     */
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            String action = intent.getAction();

            // A count_status intent carries the card type, story id, selection state, new count
            // text and button id; the card type picks which carousel is updated, and any other
            // card type is ignored.
            if(TextUtils.equals("count_status",action)){
                if(intent.getExtras() != null){
                    String cardId = intent.getStringExtra("card_type");
                    int showId = intent.getIntExtra("story_id",0);
                    boolean isSelected = intent.getBooleanExtra("is_selected",false);
                    String countVal = intent.getStringExtra("count_value");
                    // A missing button extra becomes -1, so it only matches a button whose id is
                    // -1.
                    int buttonId = intent.getIntExtra("call_to_action", -1);
                    if(TextUtils.equals(cardId,"popularVideos")) {
                        updateVideoCount(countVal, isSelected, showId, buttonId);
                    } else if(TextUtils.equals(cardId,"popularShows")){
                        updateShowCount(countVal, isSelected, showId, buttonId);
                    }
                }
            } else if(TextUtils.equals("Key_notification",action)){
                if (toolbar != null) {
                    toolbar.updatePopcornBadge((BaseActivity) getActivity());
                }
            }
        }
    };
    private Handler handler4 = new Handler();

    /**
     * Applies a count update to the shows carousel only when the item at the adapter's articles
     * position has the broadcast story id and one of its buttons has the broadcast button id;
     * otherwise nothing changes.
     */
    private void updateShowCount(String countVal, boolean isSelected, int showId, int buttonId) {
        if(adapter != null){
            int articlePos = adapter.getArticlesPosition();
            // A position of -1 means the adapter reports no articles position, so there is nothing
            // to match.
            if(articlePos > -1) {
                // The position indexes the accumulated shows list, so it is bounds-checked before
                // use.
                if (!AppUtils.isEmptyList(shows) && !AppUtils.isIndexOutOfBounds(shows,articlePos)) {
                    int storyId = shows.get(articlePos).getStoryId();
                    if (showId == storyId) {
                        // The loop does not stop at a match, so two buttons sharing the id would
                        // write the values and notify the row twice.
                        for (int i = 0; i < shows.get(articlePos).getButtonList().size(); i++) {
                            if (((ButtonOptions) shows.get(articlePos).getButtonList().get(i)).getButtonId() == buttonId) {
                                if (showsSection != null) {
                                    showsSection.setButtonId(buttonId);
                                    showsSection.setUpdatedCount(countVal);
                                    showsSection.setSelectedState(isSelected);
                                    showsSection.setStoryId(storyId);
                                    showsSection.setHasMore(false);
                                    // The flag comes from openLoginScreen, so it is true only in
                                    // the stack state that method accepts.
                                    showsSection.setNotifyOnUpdate(openLoginScreen());
                                }
                                if (sections != null) {
                                    // Looks up the adapter position of the row with view type 14,
                                    // the shows carousel, and redraws only that row.
                                    adapter.notifyItemChanged(AppUtils.findPositionById(sections, 14));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of updateShowCount for the popular videos carousel: it uses the adapter's videos
     * position, the popularVideos list, popularVideosSection and view type 2.
     */
    private void updateVideoCount(String countVal, boolean isSelected, int showId, int buttonId) {
        if(adapter != null){
            int videoPos = adapter.getVideosPosition();
            if(videoPos > -1) {
                // Bounds-checks against the accumulated video list, which grows as pages are
                // appended.
                if (!AppUtils.isEmptyList(popularVideos) && !AppUtils.isIndexOutOfBounds(popularVideos,videoPos)) {
                    int storyId = popularVideos.get(videoPos).getStoryId();
                    if (showId == storyId) {
                        for (int j = 0; j < popularVideos.get(videoPos).getButtonList().size(); j++) {
                            if (((ButtonOptions) popularVideos.get(videoPos).getButtonList().get(j)).getButtonId() == buttonId) {
                                if (popularVideosSection != null) {
                                    popularVideosSection.setButtonId(buttonId);
                                    popularVideosSection.setUpdatedCount(countVal);
                                    popularVideosSection.setSelectedState(isSelected);
                                    popularVideosSection.setStoryId(storyId);
                                    popularVideosSection.setHasMore(false);
                                    popularVideosSection.setNotifyOnUpdate(openLoginScreen());
                                }
                                if (sections != null) {
                                    // View type 2 identifies the popular videos row in sections.
                                    adapter.notifyItemChanged(AppUtils.findPositionById(sections, 2));
                                }
                            }
                        }
                    }
                }
            }
        }

    }
    /**
     * Listener for the banner created in loadBannerAd: it hides the ad strip when loading fails
     * and shows it when the ad loads or opens.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            if(adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if(adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Load callbacks can arrive after the fragment detaches, and getResources on a
            // detached fragment throws, so the padding work is skipped then.
            if (isAdded()) {
                if (recyclerView != null) {
                    // Reserves bottom space so the last rows are not covered by the banner strip.
                    recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_for_ads_bottom_52_dp));
                }
                if (adLayout != null) {
                    // loadBannerAd already adds the view, so this only re-adds it when the layout
                    // has since been emptied.
                    if (adLayout.getChildCount() == 0) {
                        adLayout.addView(adView);
                    }
                    adLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    // True only when the single TvFragment on the stack is the top one
    private boolean openLoginScreen() {
        // With zero or one fragment on the stack this returns false without inspecting the stack.
        boolean openLogin = false;
        FragmentStack fStack = FragmentStack.getInstance();
        if(fStack.size() > 1) {
            // Scans from the top down; a TvFragment at any index below the top returns false at
            // once.
            for (int i = fStack.size()-1; i >= 0; i--) {
                if (fStack.getFragment(i) instanceof TvFragment) {
                    if(i != fStack.size() - 1){
                        return false;
                    }else{
                        openLogin = true;
                    }
                }
            }
        }
        return openLogin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Registration here is paired with unregistration in onPause.
        super.onResume();

        if (getActivity() != null) {
            AppUtils.registerCountReceiver(getActivity(), countReceiver);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            AppUtils.unregisterCountReceiver(getActivity(), countReceiver);
        }

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title, back icon and colors all use the live TV color, set before any data arrives.
        setCategoryInfo(getString(R.string.live_tv), R.drawable.back, AppUtils.getColorCompat(getContext(), R.color.tv_color));
        setToolbarColor(AppUtils.getColorCompat(getActivity(), R.color.tv_color));
        setContainerBackground(R.color.tv_color);
        // Must run before any load, because the load callbacks append to the lists and set the
        // adapter on the recyclerView that this creates.
        setupRecycler();
        // When offline at creation no request is made; the error layout is shown, and tapping it
        // retries.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            loadTvData();
        } else {
            setupOffsetListener();
        }
    }

    /**
     * Shows the error state: error layout visible, toolbar and content hidden. onViewReady is its
     * inverse.
     */
    private void setupOffsetListener() {
        if (isAdded()) {
            if (networkErrorLayout != null) {
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    private void onViewReady() {
        if (isAdded()) {
            if (networkErrorLayout != null) {
                networkErrorLayout.setVisibility(View.GONE);
            }
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
            }
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() != null) {
            // Unregisters through LocalBroadcastManager directly as the fragment detaches.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(countReceiver);
        }
    }

    /**
     * Called when playback completes. It locks the screen to portrait, stops orientation tracking,
     * and, when online, releases the player and opens the schedule screen. The screen hit
     * "Channel::Tv" is tracked in every case.
     */
    @Override
    public void onComplete() {
        Log.d("TEST","onMOreClick");
        if(getActivity() != null){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        cancelOrientationReset();
        disableOrientationListener();
        if (getActivity() != null) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                if(videoPlayer != null){
                    videoPlayer.releasePlayer();
                }
                // Sets the inherited paused flag to match the released player before navigating
                // away.
                isVideoPaused = true;
                ScheduleBaseFragment scheduleBaseFragment = new ScheduleBaseFragment();
                FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container, scheduleBaseFragment, ScheduleBaseFragment.TAG);
            }
        } else {
            showLoginPrompt();
        }
        AnalyticsManager.getInstance().trackScreen("Channel:" + ":" + "Tv");
    }


    /**
     * Comments from the comment row arrive here. A logged-in user's text is posted; otherwise the
     * login activity opens and the comment listener is not called back.
     */
    @Override
    public void onResult(String message, CommentListener commentListener) {
        if (getContext() != null) {
            if (AppUtils.isUserLoggedIn(getContext())) {
                AnalyticsManager.getInstance().trackEvent("Live Tv","Comments","");
                sendComment(message,commentListener);
            } else {
                Intent signInIntent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(signInIntent);
            }
        }
    }


    /**
     * Stops and releases the player first, then opens the detail screen for the tapped carousel
     * item, chosen by card id and position in the accumulated list. When offline it shows the
     * alert dialog instead.
     */
    @Override
    public void onItemClick(int position, String cardId) {
        if(videoPlayer != null) {
            videoPlayer.pauseVideo();
            videoPlayer.releasePlayer();
            isVideoPaused = true;
        }
        Boolean shouldShow = false;
        RecommendedForYouResultItem recommendedForYouResultItem = new RecommendedForYouResultItem();
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            if (TextUtils.equals(cardId,"popularVideos")) {
                if (!AppUtils.isEmptyList(popularVideos) && !AppUtils.isIndexOutOfBounds(popularVideos,position)) {
                    recommendedForYouResultItem = popularVideos.get(position);
                    shouldShow = true;
                }
            } else if(TextUtils.equals(cardId,"popularShows")){
                if (!AppUtils.isEmptyList(shows) && !AppUtils.isIndexOutOfBounds(shows,position)) {
                    recommendedForYouResultItem = shows.get(position);
                    shouldShow = true;
                }
            }
            if(shouldShow) {
                String categoryName = "";
                // The tag name is used only when the item has a home tag with a non-empty name;
                // otherwise an empty string is passed.
                if (recommendedForYouResultItem.getHomeTag() != null && !TextUtils.isEmpty(recommendedForYouResultItem.getHomeTag().getTagName())) {
                    categoryName = recommendedForYouResultItem.getHomeTag().getTagName();
                }
                if(TextUtils.equals(cardId, "popularShows")) {
                    // Show items open detail only when showType is 1; tapping any other show does
                    // nothing. Video items always open.
                    if (recommendedForYouResultItem.getShowType() == 1) {
                        AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container, recommendedForYouResultItem.getSubtype(), 0, recommendedForYouResultItem.getStoryId(), recommendedForYouResultItem.getCategory().getCategoryName(),categoryName);
                    }
                } else {
                    AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container, recommendedForYouResultItem.getSubtype(), 0, recommendedForYouResultItem.getStoryId(), recommendedForYouResultItem.getCategory().getCategoryName(),categoryName);
                }
            }
        } else {
            showLoginPrompt();
        }
    }

    /**
     * Paging trigger: only positions that are multiples of 5 fetch, and only below the card's
     * total result count. For example, position 10 on popularVideos with a count of 23 stores 10
     * and calls loadPage("popularVideos", 10); position 7, or 25 with a count of 23, does nothing.
     */
    @Override
    public void onChoice(int position, String cardId) {
        if (position % 5 == 0) {
            if(TextUtils.equals(cardId, "popularVideos")){
                // Reads the totals from the first-page model, so tvData must already be loaded.
                if(position < tvData.getPopularVideos().getResultCount()){
                    popularVideosPage = position;
                    loadPage(cardId, popularVideosPage);
                }
            } else if(TextUtils.equals(cardId, "popularShows")){
                if(position < tvData.getShows().getResultCount()){
                    showsPage = position;
                    loadPage(cardId, showsPage);
                }
            }
        }
    }
    /**
     * Re-enables the has-more state of the named carousel row.
     */
    @Override
    public void onText(String cardId) {
        refreshRow(cardId);
    }

    private void showLoginPrompt() {
        // Passes a null listener, unlike showLoginDialog, which passes this fragment.
        DialogUtils.showDefaultAlert(getFragmentManager(),null,getActivity());
    }

    /**
     * Opens detail for a status button. Compared with onItemClick, it passes -1 where that passes
     * the subtype, buttonId where that passes the story id, and cardId where that passes the
     * category name. Nothing happens when offline.
     */
    @Override
    public void onStatus(int buttonId, String cardId) {
        if (getActivity() != null) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                if(videoPlayer != null) {
                    videoPlayer.pauseVideo();
                    videoPlayer.releasePlayer();
                    isVideoPaused = true;
                }
                AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container, -1, 0, buttonId, cardId, "");
            }
        } else {
            showLoginPrompt();
        }
    }

    /**
     * Creates fresh empty carousel lists and wires the recycler, player controller and error
     * layout; every later step assumes these exist.
     */
    private void setupRecycler() {
        if (isAdded()) {
            popularVideos = new ArrayList<>();
            shows = new ArrayList<>();
            recyclerView = (ScrollFeedbackRecyclerView) getView().findViewById(R.id.layout_recycler);
            recyclerView.setBackgroundColor(AppUtils.getColorCompat(getActivity(), R.color.tv_color));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Registers this fragment for play and pause events and initialises the player
            // controls with the activity.
            videoPlayer.setVideoPlayPauseListener(this);
            videoPlayer.initController(getActivity());
            // Without an item animator, the frequent notifyItemChanged calls redraw rows without
            // change animations.
            recyclerView.setItemAnimator(null);

            networkErrorLayout = (RelativeLayout) getView().findViewById(R.id.networkErrorLayout);
            // Hidden until a load fails; the click listener makes it a retry button.
            networkErrorLayout.setVisibility(View.GONE);
            networkErrorLayout.setOnClickListener(this);
            contentLayout = (RelativeLayout) getView().findViewById(R.id.vContainer);
        }
    }


    /**
     * Wraps the text as the single entry of a CommentBody list, tags it with subject LiveTv, the
     * user id and the question id of the loaded model, and posts it. Every outcome reports back
     * through commentListener. When offline it shows the dialog instead and the listener is not
     * called.
     */
    private void sendComment(String message, CommentListener commentListener) {
        if (getActivity() != null && isAdded()) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                Und und = new Und();
                und.setValue(message);

                CommentBody commentBody = new CommentBody();
                List<Und> uOb = new ArrayList<>();
                uOb.add(und);
                commentBody.setUnd(uOb);

                PostCommentModel postCommentModel = new PostCommentModel();
                postCommentModel.setSubject("LiveTv");
                postCommentModel.setCommentBody(commentBody);
                postCommentModel.setUserId(UserProfile.getInstance().getUserId());
                // The target id comes from tvData, so a comment can only be posted after the first
                // load succeeded.
                postCommentModel.setNid(tvData.getQuestionId());

                ZoomApiRequests requests = new ZoomApiRequests();
                requests.postComment(new RequestCallback() {
                    @Override
                    public void onError(Object response) {
                        onCommentError((GenericResponse) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        onCommentResponse((GenericResponse) response);
                    }

                    @Override
                    public void onFailure() {
                        commentListener.onFailure();
                    }

                    public void onCommentResponse(GenericResponse response) {
                        // Only status 200 counts as success; for example, 201 reports failure to
                        // the listener.
                        if (response.getHttpStatusCode() == 200) {
                            commentListener.onSuccess();
                            AnalyticsManager.getInstance().trackEvent("Live Event","Comments",message);
                        } else {
                            commentListener.onFailure();
                        }
                    }

                    public void onCommentError(GenericResponse response) {
                        commentListener.onFailure();
                        // On an error response the listener is told first, then an alert built
                        // from the response is shown.
                        AlertHelper.showResponseAlert(getFragmentManager(), response);
                    }
                }, postCommentModel);
            } else {
                showLoginDialog();
            }
        }
    }

    private void showLoginDialog() {
        if (isAdded() && getFragmentManager() != null) {
            DialogUtils.showDefaultAlert(getFragmentManager(), TvFragment.this, getActivity());
        }
    }


    /**
     * Attaches the same header list to the items of both carousels, matching headers to items
     * inside AppUtils.
     */
    private void addHeaderOptions(List<ButtonHeaderOptions> buttonHeaderOptions) {
        if (tvData != null) {
            if (tvData.getPopularVideos() != null && tvData.getPopularVideos().getResultItems() != null) {
                AppUtils.attachButtonHeaders(buttonHeaderOptions, tvData.getPopularVideos().getResultItems());
            }
            if (tvData.getShows() != null && tvData.getShows().getResultItems() != null) {
                AppUtils.attachButtonHeaders(buttonHeaderOptions, tvData.getShows().getResultItems());
            }
        }
    }


    /**
     * Second step of the initial load: it requests button headers for every story id on the first
     * page, and only its success builds the screen. Both error paths end in the error state.
     */
    private void loadButtons() {
        if (getActivity() != null && isAdded()) {
            String storyIds = "";
            if (tvData != null) {
                if (tvData.getPopularVideos() != null && tvData.getPopularVideos().getResultItems() != null && tvData.getPopularVideos().getResultItems().size() > 0) {
                    storyIds = storyIds.concat(AppUtils.joinStoryIds(tvData.getPopularVideos()));
                }
                if (tvData.getShows() != null && tvData.getShows().getResultItems() != null && tvData.getShows().getResultItems().size() > 0) {
                    // Adds a comma separator only when video ids are already present. If
                    // joinStoryIds returns A for videos and B for shows, the result is "A,B"; with
                    // no videos it is just "B", so there is no leading comma.
                    storyIds = TextUtils.isEmpty(storyIds) ? storyIds.concat(AppUtils.joinStoryIds(tvData.getShows())) : storyIds.concat(",").concat(AppUtils.joinStoryIds(tvData.getShows()));
                }
            }
            ZoomApiRequests requests = new ZoomApiRequests();
            requests.getButtonHeaders(new RequestCallback() {
                @Override
                public void onError(Object response) {
                    showFallback((CategoryEventHeader) response);
                }

                @Override
                public void onSuccess(Object response) {
                    applyHeaders((CategoryEventHeader) response);
                }

                @Override
                public void onFailure() {
                    if (isAdded()) {
                        hideLandingBar();
                        setupOffsetListener();
                    }
                }

                // Order matters here: the content is made visible, headers are attached to the
                // items before populateLists copies them into the carousel lists, and the loading
                // bar is hidden last. The rows are built even when the header list is null.
                public void applyHeaders(CategoryEventHeader categoryEventHeader) {
                    if (isAdded()) {
                        onViewReady();
                        List<ButtonHeaderOptions> buttonHeaderOptions = categoryEventHeader.getButtonHeaderOptions();
                        if (buttonHeaderOptions != null) {
                            addHeaderOptions(buttonHeaderOptions);
                        }
                        populateLists();
                        hideLandingBar();
                    }
                }

                public void showFallback(CategoryEventHeader categoryEventHeader) {
                    if (isAdded()) {
                        hideLandingBar();
                        setupOffsetListener();
                    }
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), storyIds);
        }
    }

    /**
     * First step of the initial load. It hides the player progress and shows the loading bar, then
     * fetches all three cards. The player progress is restored on success, which then chains to
     * loadButtons.
     */
    private void loadTvData() {
        if (getActivity() != null && isAdded()) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                if(videoPlayer != null) {
                    videoPlayer.setProgressVisibility(View.GONE);
                }
                showLandingBarWithCallback();
                ZoomApiRequests requests = new ZoomApiRequests();
                requests.getTvData(new RequestCallback() {
                    @Override
                    public void onError(Object response) {
                        showFallback((GenericResponse) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        applyTvData((GenericResponse) response);
                    }

                    @Override
                    public void onFailure() {
                        if (isAdded()) {
                            hideLandingBar();
                            setupOffsetListener();
                        }
                    }

                    public void applyTvData(GenericResponse tvDataGenericResponse) {
                        if (isAdded()) {
                            onViewReady();
                            // Replaces any earlier model; when the response carries no model, no
                            // button request is made and no rows are built.
                            tvData = (TvDataModel) tvDataGenericResponse.getResponse();
                            if(videoPlayer != null){
                                videoPlayer.setProgressVisibility(View.VISIBLE);
                            }
                            if (tvData != null) {
                                loadButtons();
                            }
                        }
                    }

                    public void showFallback(GenericResponse tvDataGenericResponse) {
                        if (isAdded()) {
                            hideLandingBar();
                            setupOffsetListener();
                        }
                    }
                }, "livetv", "mobile", "popularVideos,popularShows,liveTv", popularVideosPage, 5, UserProfile.getInstance().getUserId());
            }
        }
    }

    /**
     * Builds the screen from tvData in a fixed order: carousel lists, story rows and footer, the
     * remaining sections, the stream URL, ads, and finally playback. This lets a pre-roll ad URL
     * from loadAds be set before startPlayback.
     */
    private void populateLists() {
        if (isAdded()) {
            // Items are appended, so the lists hold every page fetched so far. Position lookups in
            // onItemClick and the count updates index into this combined list.
            if (tvData.getPopularVideos() != null && tvData.getPopularVideos().getResultItems() != null) {
                popularVideos.addAll(tvData.getPopularVideos().getResultItems());
            }
            if (tvData.getShows() != null && tvData.getShows().getResultItems() != null) {
                shows.addAll(tvData.getShows().getResultItems());
            }
            setupStories();
            setupSections();
            // Hands the live stream URL from the response to the inherited player setup.
            setVideoUrl2(tvData.getLiveTvUrl());
            loadAds();
            if(videoPlayer != null) {
                videoPlayer.startPlayback();
            }
        }
    }

    /**
     * Scans every ad config. Key "2" sets the player's pre-roll ad URL and key "1" loads the
     * banner; when several configs share a key, the later ones are applied after the earlier ones.
     */
    private void loadAds() {
        AdsConfigResponse adsConfigResponse = AppConfigManager.getInstance().getAdsConfig();
        if (adsConfigResponse != null) {
            ArrayList<AdsConfig> configs = adsConfigResponse.getAdsConfigs();
            if (configs != null) {
                for (AdsConfig adsConfig : configs) {
                    if (adsConfig.getKey().equals("2")) {
                        videoPlayer.setPreAdvUrl(adsConfig.getCode());
                    }
                    if (adsConfig.getKey().equals("1")) {
                        loadBannerAd(adsConfig.getCode());
                    }
                }
            }
        }
    }


    /**
     * Creates a new banner view with the standard banner size for the given ad unit, replaces
     * whatever the ad layout held, and starts the request.
     */
    private void loadBannerAd(String code) {
        if (getContext() != null) {
            adView = new PublisherAdView(getContext());
            adView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(code);
            adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
            adLayout.removeAllViews();
            adLayout.addView(adView);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            adView.resume();
            adView.setAdListener(adListener);
        }
    }

    /**
     * When stories exist, it tints the list with the first story's category color, records a page
     * hit for its show id, adds one row per story, and then adds the footer. Without stories only
     * the footer is added.
     */
    private void setupStories() {
        if (isAdded()) {
            storyList = tvData.getTvStoryModel();
            if (storyList != null && storyList.size() > 0 ) {
                if(recyclerView != null) {
                    recyclerView.setBackgroundColor(Color.parseColor(tvData.getTvStoryModel().get(0).getCategory().getCategoryColor()));
                }
                AppUtils.trackPageHit(storyList.get(0).getShowId());
                addStorySections();
                addFooterSection();
            }else{
                addFooterSection();
            }
        }
    }
    /**
     * Worked trace: the count starts at 1. With comments allowed the order is comments (count 2),
     * an ad row (count reset to 0), videos (1), then shows. Without comments it is videos (count
     * 2), an ad row, then shows. No ad row is checked after shows.
     */
    private void setupSections() {
        if (isAdded()) {
            // An ad row follows whenever the section count reaches two
            int sectionCount = 1;
            if (tvData.isAllowComments()) {
                addCommentsSection();
                sectionCount++;
            }
            if (setScrollFlags2(sectionCount)) {
                addAdSection();
                sectionCount = 0;
            }

                if (tvData.getPopularVideos() != null && tvData.getPopularVideos().getResultItems().size() > 0) {
                    addPopularVideosSection();
                    sectionCount++;
                }

                if(setScrollFlags2(sectionCount)){
                    addAdSection();
                    sectionCount = 0;
                }

                if (tvData.getShows() != null && tvData.getShows().getResultItems().size() > 0) {
                    addShowsSection();
                    sectionCount++;
                }

            // The adapter is created only after every row is appended; later changes go through
            // notifyItemChanged on this same list.
            adapter = new HomeContentSections(sections);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Adds an ad row only when a matching ad unit is configured, so with no match the feed has no
     * ad between sections. The row starts unloaded.
     */
    private void addAdSection() {
        if (isAdded()) {
            String code = getAdUnitId();
            if (!TextUtils.isEmpty(code)) {
                AdFeedItem adFeedItem = new AdFeedItem();
                adFeedItem.setAdUnitId(code);
                adFeedItem.setLoaded(false);
                adFeedItem.setPosition(AppUtils.getColorCompat(getActivity(), R.color.indigo));
                sections.add(adFeedItem);
            }
        }
    }

    /**
     * Looks up the section code for 218, the same value given to the videos row as its ad start
     * index, and returns the code of the first ad config whose key equals it. It returns an empty
     * string when there is no match or no config.
     */
    private String getAdUnitId() {
        String adUnitId = "";
        String code = AppUtils.getSectionCode(218, "");
        AdsConfigResponse adsConfigResponse = AppConfigManager.getInstance().getAdsConfig();
        if (adsConfigResponse != null) {
            ArrayList<AdsConfig> configs = adsConfigResponse.getAdsConfigs();
            if (configs != null) {
                for (AdsConfig adsConfig : configs) {
                    String key = adsConfig.getKey();
                    if (TextUtils.equals(key, code)) {
                        adUnitId = adsConfig.getCode();
                        break;
                    }
                }
            }
        }
        return adUnitId;
    }

    /**
     * True only when exactly two content sections have been added since the last ad row.
     */
    private boolean setScrollFlags2(int sectionCount) {
        return sectionCount == 2;
    }

    /**
     * Adds one schedule row per story, each calling back into this fragment. Only the first story
     * is flagged as the current show, and the flags on all other stories are reset.
     */
    private void addStorySections() {
        if (isAdded()) {
            int i = 0;
            for (TvStoryModel story : storyList) {
                HomeContentSections.ScheduleModel schedule2 = new HomeContentSections.ScheduleModel();
                schedule2.setStoryHolder(this);
                if(i == 0){
                    story.setCurrentShow(true);
                }else {
                    story.setCurrentShow(false);
                }
                i++;
                schedule2.setShow(story);
                sections.add(schedule2);
            }
        }
    }

    /**
     * Builds the videos carousel from the first page, starting at position 0 with has-more on.
     * Paging, click and section callbacks all route back to this fragment.
     */
    private void addPopularVideosSection() {
        if (isAdded()) {
            popularVideosSection = new HomeContentSections.PopularVideosModel();
            popularVideosSection.setTitle(getString(R.string.POPULAR_VIDEOS));
            popularVideosSection.setRecommendation(tvData.getPopularVideos());
            popularVideosSection.setAdStartIndex(218);
            popularVideosSection.setSectionListener(this);
            popularVideosSection.setSectionSource(this);
            popularVideosSection.setClickListener(this);
            popularVideosSection.setHasMore(true);
            popularVideosSection.setSubtitle(getString(R.string.live_tv));
            popularVideosSection.setStartPosition(0);
            popularVideosSection.setPagerListener(this);
            sections.add(popularVideosSection);
        }
    }

    /**
     * Built like the videos carousel, except that it sets no pager listener and no ad start index.
     */
    private void addShowsSection() {
        if (isAdded()) {
            showsSection = new HomeContentSections.RecommendedArticlesModel();
            showsSection.setTitle(getString(R.string.shows));
            showsSection.setRecommendation(tvData.getShows());
            showsSection.setSectionListener(this);
            showsSection.setSectionSource(this);
            showsSection.setClickListener(this);
            showsSection.setHasMore(true);
            showsSection.setSubtitle(getString(R.string.live_tv));
            showsSection.setStartPosition(0);
            sections.add(showsSection);
        }
    }
    /**
     * Footer row; its schedule callback is this fragment, whose onComplete opens the full
     * schedule.
     */
    private void addFooterSection() {
        if (isAdded()) {
            HomeContentSections.FullScheduleModel fullScheduleModel = new HomeContentSections.FullScheduleModel();
            fullScheduleModel.setSchedule(this);
            sections.add(fullScheduleModel);
        }
    }

    /**
     * This is only called when comments are allowed, so expanded is always set true. The comment
     * result count goes to setPosition, and the first story's show id goes to setCommentCount; a
     * null story list sets 0, and an empty one leaves it unset.
     */
    private void addCommentsSection() {
        if (isAdded()) {
            HomeContentSections.CommentsModel commentsModel = new HomeContentSections.CommentsModel();
            commentsModel.setExpanded(tvData.isAllowComments());
            if (tvData.getComments() != null) {
                commentsModel.setPosition(tvData.getComments().getResultCount());
            }
            commentsModel.setSortOrder(this);
            commentsModel.setFooter(this);
            if(tvData.getTvStoryModel() != null) {
                if (tvData.getTvStoryModel().size() > 0) {
                    commentsModel.setCommentCount(tvData.getTvStoryModel().get(0).getShowId());
                }
            } else {
                commentsModel.setCommentCount(0);
            }
            if(tvData.getComments() != null) {
                commentsModel.setComments(tvData.getComments().getCommentList());
            }
            sections.add(commentsModel);
        }
    }

    /**
     * Second step of paging: it fetches button headers for the new page's ids, attaches them, and
     * routes the page to the matching carousel update. Errors only hide the loading bar, leaving
     * the existing rows untouched.
     */
    private void applyButtonHeaders(final String cardId, final RecommendedForYou recommendedForYou) {
        if (getActivity() != null && isAdded()) {
            if (recommendedForYou != null) {
                String storyIds = AppUtils.joinStoryIds(recommendedForYou);
                ZoomApiRequests requests = new ZoomApiRequests();
                requests.getButtonHeaders(new RequestCallback() {
                    @Override
                    public void onError(Object response) {
                        showFallback((CategoryEventHeader) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        applyHeaders((CategoryEventHeader) response);
                    }

                    @Override
                    public void onFailure() {
                        if (isAdded()) {
                            hideLandingBar();
                        }
                    }

                    public void applyHeaders(CategoryEventHeader categoryEventHeader) {
                        // There is no isAdded check here; the update methods check it themselves
                        // before touching the rows.
                        List<ButtonHeaderOptions> buttonHeaderOptions = categoryEventHeader.getButtonHeaderOptions();
                        AppUtils.attachButtonHeaders(buttonHeaderOptions, recommendedForYou.getResultItems());
                        if (TextUtils.equals(cardId, "popularVideos")) {
                            updateVideos(recommendedForYou);
                        } else if(TextUtils.equals(cardId, "popularShows")){
                            updateShows(recommendedForYou);
                        }
                        hideLandingBar();
                    }

                    public void showFallback(CategoryEventHeader categoryEventHeader) {
                        if (isAdded()) {
                            hideLandingBar();
                        }
                    }
                }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), storyIds);
            }
        }
    }

    /**
     * Requests only the given card, in pages of 5 from pageNumber. A valid response goes to
     * applyButtonHeaders with the matching part of the model; an empty response changes nothing.
     * Failures and being offline show the error state.
     */
    private void loadPage(final String cardId, int pageNumber) {
        if (isAdded()) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                showLandingBarWithCallback();
                ZoomApiRequests requests = new ZoomApiRequests();
                requests.getTvData(new RequestCallback() {
                    @Override
                    public void onError(Object response) {
                        showFallback((GenericResponse) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        applyPage((GenericResponse) response);
                    }

                    @Override
                    public void onFailure() {
                        hideLandingBar();
                        setupOffsetListener();
                    }

                    public void applyPage(GenericResponse genericResponse) {
                        if (genericResponse != null && genericResponse.getResponse() != null) {
                            onViewReady();
                            if (TextUtils.equals(cardId, "popularVideos")) {
                                applyButtonHeaders(cardId, ((TvDataModel) genericResponse.getResponse()).getPopularVideos());
                            } else if (TextUtils.equals(cardId, "popularShows")) {
                                applyButtonHeaders(cardId, ((TvDataModel) genericResponse.getResponse()).getShows());
                            }
                        }
                    }

                    public void showFallback(GenericResponse genericResponse) {
                        hideLandingBar();
                        setupOffsetListener();
                    }
                }, "livetv", "mobile", cardId, pageNumber, 5, UserProfile.getInstance().getUserId());
            } else {
                setupOffsetListener();
            }
        }
    }

    /**
     * Appends the page to shows and points the first view-type-14 row at this page alone, with
     * start position showsPage. For example, if shows held 5 items and the page at position 5
     * returns 5, the new items sit at indexes 5 to 9, matching the start position 5. An empty page
     * changes nothing.
     */
    private void updateShows(RecommendedForYou recommendedForYou) {
        Boolean isAvailable = false;
        int position = 0;
        if (isAdded()) {
            if (recommendedForYou != null && recommendedForYou.getResultItems() != null && recommendedForYou.getResultItems().size() > 0) {
                shows.addAll(recommendedForYou.getResultItems());
                if (sections != null) {
                    for (int i = 0; i < sections.size(); i++) {
                        if (sections.get(i).getViewType() == 14) {
                            position = i;
                            isAvailable = true;
                            HomeContentSections.RecommendedArticlesModel recommendedArticles = (HomeContentSections.RecommendedArticlesModel) sections.get(i);
                            recommendedArticles.setRecommendation(recommendedForYou);
                            recommendedArticles.setStartPosition(showsPage);
                            // Clears has-more after a page is shown; refreshRow sets it again.
                            recommendedArticles.setHasMore(false);
                            break;
                        }
                    }
                }
                if (isAvailable && adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }


    /**
     * Same as updateShows, but for popularVideos, view type 2 and popularVideosPage.
     */
    private void updateVideos(RecommendedForYou recommendedForYou) {
        Boolean isAvailable = false;
        int position = 0;
        if (isAdded()) {
            if (recommendedForYou != null && recommendedForYou.getResultItems() != null && recommendedForYou.getResultItems().size() > 0) {
                popularVideos.addAll(recommendedForYou.getResultItems());
                for (int i = 0; i < sections.size(); i++) {
                    if (sections.get(i).getViewType() == 2) {
                        position = i;
                        isAvailable = true;
                        HomeContentSections.PopularVideosModel popularVideosModel = (HomeContentSections.PopularVideosModel) sections.get(i);
                        popularVideosModel.setRecommendation(recommendedForYou);
                        popularVideosModel.setStartPosition(popularVideosPage);
                        popularVideosModel.setHasMore(false);
                        break;
                    }
                }
                if (isAvailable && adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Posted through the handler, then run on the handler's thread. It sets has-more on the first
     * row of the named carousel and redraws it.
     */
    private void refreshRow(final String cardId) {
        handler4.post(new Runnable() {
            @Override
            public void run() {
                // RecyclerView throws if notifyItemChanged is called while it computes a layout,
                // so the change is deferred in that case.
                if (!recyclerView.isComputingLayout()) {
                    if (TextUtils.equals(cardId, "popularVideos")) {
                        for (int i = 0; i < sections.size(); i++) {
                            if (sections.get(i).getViewType() == 2) {
                                ((HomeContentSections.PopularVideosModel) sections.get(i)).setHasMore(true);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    } else if(TextUtils.equals(cardId, "popularShows")){
                        for (int j = 0; j < sections.size(); j++) {
                            if (sections.get(j).getViewType() == 14) {
                                ((HomeContentSections.RecommendedArticlesModel) sections.get(j)).setHasMore(true);
                                adapter.notifyItemChanged(j);
                                break;
                            }
                        }
                    }
                } else {
                    // Retry once the RecyclerView has finished its layout pass
                    refreshRow(cardId);
                }
            }
        });

    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose2() {

    }

    @Override
    public void onRecommendedLoaded(List<RecommendedForYouResultItem> recommendedForYouResultItems) {
        if(popularVideos != null){
            popularVideos.clear();
            popularVideos.addAll(recommendedForYouResultItems);
        }else{
            popularVideos = recommendedForYouResultItems;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the error layout is handled; tapping it reruns the full first load.
        switch (v.getId()){
            case R.id.networkErrorLayout:
                loadTvData();
                break;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false reports the info event as not handled.
        return false;
    }

    /**
     * Releases the player, then opens the view-more screen for the loaded question, colored by the
     * first story's category. Without stories the player is still released but nothing opens.
     */
    @Override
    public void onBack() {
        if(videoPlayer != null) {
            videoPlayer.pauseVideo();
            videoPlayer.releasePlayer();
            isVideoPaused = true;
        }
        if(tvData != null && tvData.getTvStoryModel() != null && tvData.getTvStoryModel().size() > 0) {
            ViewMoreFragment viewMoreFragment = ViewMoreFragment.newInstance(1, tvData.getQuestionId(), 0, 0, 0, tvData.getTvStoryModel().get(0).getCategory().getCategoryColor());
            FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container, viewMoreFragment, ViewMoreFragment.TAG);
        }
    }

    /**
     * A left swipe is tracked as Play and a right swipe as Pause; no playback call is made here.
     */
    @Override
    public void onSwipeLeft() {
        if(isAdded()) {
            AnalyticsManager.getInstance().trackEvent("Live Tv", "Play", "");
        }
    }

    @Override
    public void onSwipeRight() {
        if(isAdded()) {
            AnalyticsManager.getInstance().trackEvent("Live Tv", "Pause", "");
        }
    }

}
