/*
 * Shows one video story and its list of recommendations. On view creation it fetches the story
 * with a first page of recommendations, then fetches button metadata for those story ids, merges
 * it into the models, and builds the card list behind a VideoStoryAdapter. Two broadcast receivers
 * keep button counts and deleted-video state in step with the visible cards; they are registered
 * in onResume and unregistered in onPause. Paging is driven by onChoice: another video request is
 * made, and its recommendations go through a second button-info request before they are appended
 * to recommendedItems and the carousel card. It also records an app-indexing view action on stop,
 * sets up ads from the app config, and routes tag and recommendation clicks to other fragments.
 */
package com.galrivik.zoom.View.Consumption.Video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.Common.CustomDialog;
import com.galrivik.zoom.Common.SettingsActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.MovieDetails.MovieDetailFragment;
import com.galrivik.zoom.View.Consumption.celeb.CelebrityFragment;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.Search.TagSearchingFragment;
import com.galrivik.zoom.View.event.EventConsumptionFragment;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.BaseTag;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.Tag;
import com.galrivik.zoom.model.UserProfile;
import com.galrivik.zoom.model.VideoResponseModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertHelper;
import unnamed.AnalyticsManager;
import unnamed.AppConfigManager;
import unnamed.AppUtils;
import unnamed.ChoiceListener;
import unnamed.FragmentNavigator;
import unnamed.FragmentStack;
import unnamed.ItemClickListener;
import unnamed.MultiTypeAdapter;
import unnamed.NetworkUtils;
import unnamed.PagingListener;
import unnamed.RecommendedCardItem;
import unnamed.RecommendedListener;
import unnamed.RequestCallback;
import unnamed.SwipeListener;
import unnamed.TextListener;
import unnamed.ToggleListener;
import unnamed.ViewStateListener;
import unnamed.VideoStoryAdapter;
import unnamed.WebCardItem;
import unnamed.WebHandler;
import unnamed.ZoomApiRequests;

public class VideoConsumptionFragment extends VideoBaseFragmentNew implements MultiTypeAdapter.OnItemClickListener, ToggleListener, ItemClickListener, RecommendedListener, ChoiceListener, TextListener, PagingListener, WebHandler, SwipeListener, ViewStateListener {

    public static final String TAG = VideoConsumptionFragment.class.getSimpleName();
    /**
     * Ordered card list that backs the adapter, rebuilt by setupVideoContent. onDetach clears it
     * and sets it to null, so the receivers and paging code check it for null before use.
     */
    private ArrayList<MultiTypeAdapter.ItemType> cardItems;
    /**
     * Recommendations accumulated across pages; onItemClick(int, String) indexes it by position.
     * onRecommendedLoaded replaces its contents.
     */
    private List<RecommendedForYouResultItem> recommendedItems;
    private VideoStoryAdapter adapter;
    private VideoResponseModel videoResponse;
    private int storyId;
    /**
     * The carousel card; updateButtonStatus pushes like and count changes for the playing
     * recommendation into it.
     */
    private RecommendedCardItem recommendedItem;
    private GoogleApiClient googleApiClient;
    /**
     * Copied into the summary card's ready flag in addDetailItem; nothing else in this class
     * assigns it.
     */
    private boolean isAutoPlay = false;
    /**
     * Set from the position passed to onChoice. It is sent as the page argument of both video
     * requests and becomes the carousel card's offset when a page is appended.
     */
    private int currentPage = 0;
    /**
     * Summary card for the main story, kept so that count_status broadcasts for that story can
     * update it in place.
     */
    private VideoStoryAdapter.VideoSummaryItem buttonItem;
    /**
     * refreshAdapter posts its retries to this handler, which is bound to the thread that
     * constructed the fragment.
     */
    private Handler handler3 = new Handler();
    private String categoryName = "";
    /**
     * Cleared by any button-info failure or error, and when a page comes back with no
     * recommendations. Once false, onChoice stops paging; no code in this class sets it back to
     * true.
     */
    private boolean canLoadMore = true;

    private String primaryTag = "";

    /**
     * Elapsed-realtime timestamp of the last accepted tap in onItemClick(int, View, String), used
     * to drop taps that come within one second.
     */
    private long lastClickTime = 0;

    /**
     * Applies a button change to the carousel only when the broadcast story is the recommendation
     * at the adapter's player position. Example: getPlayerState returns 2 and
     * recommendedItems.get(2) has story id 57; a broadcast for story 57 with button id 3 updates
     * the card only if item 2 owns a button with id 3.
     */
    private void updateButtonStatus(int storyId, int buttonId, String plusCount, boolean isLiked) {

        if (adapter != null) {
            // The player state doubles as an index into recommendedItems, and -1 means nothing is
            // playing.
            int currentPos = adapter.getPlayerState();
            if (currentPos > -1 && !AppUtils.isEmptyList(recommendedItems)) {

                if (!AppUtils.isIndexOutOfBounds(recommendedItems, currentPos)) {
                    int currentId = recommendedItems.get(currentPos).getStoryId();
                    if (storyId == currentId) {
                        for (int j = 0; j < recommendedItems.get(currentPos).getButtonList().size(); j++) {
                            if (((ButtonOptions) recommendedItems.get(currentPos).getButtonList().get(j)).getButtonId() == buttonId) {

                                if (recommendedItem != null) {
                                    recommendedItem.setButtonId(buttonId);
                                    recommendedItem.setPendingAction(plusCount);
                                    recommendedItem.setSelected(isLiked);
                                    recommendedItem.setStoryId(currentId);
                                    // onViewReady is true only when another instance of this
                                    // fragment sits below the top of the stack.
                                    recommendedItem.setNotifyOnChange(onViewReady());
                                }
                                // Autoplay is switched off, then the card whose position
                                // AppUtils.findPositionById returns for 12 is redrawn.
                                adapter.setAutoPlay(false);
                                adapter.notifyItemChanged(AppUtils.findPositionById(cardItems, 12));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles two actions. "count_status" carries a story id, a selected flag, count text and a
     * button id. "Key_notification" only refreshes the toolbar badge.
     */
    private BroadcastReceiver countStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("count_status".equals(action)) {

                if (intent.getExtras() != null) {
                    // Each extra has its own default when absent: story id 0, unselected, null
                    // count, and button id -1.
                    int storyId = intent.getIntExtra("story_id", 0);
                    boolean isLiked = intent.getBooleanExtra("is_selected", false);
                    String plusCount = intent.getStringExtra("count_value");
                    int buttonId = intent.getIntExtra("call_to_action", -1);


                    // Routing works as follows. If the main story exists and its id matches, the
                    // summary card is updated. If the main story exists but the id differs,
                    // nothing happens. If either the response or its story is null, the carousel
                    // path in updateButtonStatus is tried instead.
                    if (videoResponse != null) {

                        if (videoResponse.getStory() != null) {
                            if (storyId == videoResponse.getStory().getStoryId() && adapter != null) {

                                if (buttonItem != null) {
                                    buttonItem.setButtonId(buttonId);
                                    buttonItem.setCount(plusCount);
                                    buttonItem.setSelected(isLiked);
                                }
                                // The summary card is redrawn after buttonItem has taken the new
                                // values. When buttonItem is null it is still refreshed, but with
                                // no changes.
                                adapter.refreshSummary();
                            }
                        } else {
                            updateButtonStatus(storyId, buttonId, plusCount, isLiked);
                        }

                    } else {
                        updateButtonStatus(storyId, buttonId, plusCount, isLiked);
                    }


                }


            } else if ("Key_notification".equals(action)) {

                if (toolbar != null) {
                    // toolbar comes from the base fragment and the cast requires the host activity
                    // to be a BaseActivity.
                    toolbar.updatePopcornBadge((BaseActivity) getActivity());
                }

            }

        }
    };

    /**
     * Reacts only when the deleted story is this screen's main story. It then rebinds the first
     * card with view type 1; no card is removed from cardItems.
     */
    private BroadcastReceiver deleteStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("delete_video_status".equals(action)) {

                int storyId = intent.getIntExtra("story_id", 0);

                if (videoResponse != null && videoResponse.getStory() != null && storyId == videoResponse.getStory().getStoryId()) {

                    // pos stays -1 when cardItems is null or holds no type-1 card, and then
                    // nothing is redrawn.
                    int pos = -1;

                    if (cardItems != null) {
                        for (int i = 0; i < cardItems.size(); i++) {
                            if (cardItems.get(i).getViewType() == 1) {
                                pos = i;
                                break;
                            }
                        }
                    }

                    if (pos > -1 && adapter != null) {
                        adapter.notifyItemChanged(pos);
                    }
                }


            }

        }

    };

    // True when another VideoConsumptionFragment sits below the top of the fragment stack
    private boolean onViewReady() {
        boolean ready = true;

        FragmentStack stack = FragmentStack.getInstance();

        // With one fragment or none on the stack the result is false. Otherwise the stack is
        // scanned from the top down, and the top index itself is excluded, so this fragment being
        // on top does not count. ready is always true, so the first match returns true.
        if (stack.size() > 1) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Object o = stack.getFragment(i);
                if (o instanceof VideoConsumptionFragment && i != stack.size() - 1) {
                    return ready;
                }
            }
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One client per instance with only the App Indexing API. It is connected in onStart and
        // disconnected in onStop.
        googleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        // The view action is ended while the client is still connected; disconnect follows
        // afterwards. onBack is reached only when videoResponse is non-null, which it needs.
        if (videoResponse != null) {
            Action viewAction = onBack();
            if (viewAction != null) {
                AppIndex.AppIndexApi.end(googleApiClient, viewAction);
            }
        }
        googleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Builds the app-indexing view action from the story's title, content and a URL. Returns null
     * when no button with id 1 supplies a non-empty URL. Precondition: videoResponse is non-null.
     */
    public Action onBack() {
        String url = "";

        if (videoResponse.getStory() != null && videoResponse.getStory().getButtonList() != null) {
            for (int i = 0; i < videoResponse.getStory().getButtonList().size(); i++) {
                // The ternary keeps the previous url when the id is not 1, so the last matching
                // button wins. Example: for button ids [2, 1, 1], the URL of index 2 is used.
                url = ((ButtonOptions) videoResponse.getStory().getButtonList().get(i)).getButtonId() == 1 ? ((ButtonOptions) videoResponse.getStory().getButtonList().get(i)).getFullUrl() : url;
            }
        }

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Action viewAction = null;

        if (videoResponse.getStory() != null) {
            Thing object = new Thing.Builder()
                    .setName(videoResponse.getStory().getStoryTitle())
                    .setDescription(videoResponse.getStory().getStoryContent())
                    .setUrl(Uri.parse(url))
                    .build();

            viewAction = new Action.Builder(Action.TYPE_VIEW)
                    .setObject(object)
                    .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                    .build();
        }


        return viewAction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // getArguments must be non-null. A missing story_id reads as 0, and missing strings read
        // as null.
        storyId = bundle.getInt("story_id");
        categoryName = bundle.getString("categoryname");
        primaryTag = bundle.getString("primarytag");
        setContainerBackground(R.color.white);

        // When offline no request is made and only the error dialog appears; loadVideo repeats the
        // same check.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            loadVideo();
            AppUtils.trackPageHit(storyId);
        } else {
            showErrorDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // The receivers are live only between onResume and onPause, so broadcasts sent while
            // this fragment is paused are not seen.
            AppUtils.registerCountReceiver(getActivity(), countStatusReceiver);
            AppUtils.registerDeleteVideoReceiver(getActivity(), deleteStatusReceiver);
        }

        if (adapter != null) {
            // adapter stays null until setupVideoContent runs, so a resume before the content has
            // loaded skips the player.
            adapter.resumePlayer();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() != null) {
            AppUtils.unregisterCountReceiver(getActivity(), countStatusReceiver);
            AppUtils.unregisterDeleteVideoReceiver(getActivity(), deleteStatusReceiver);
        }
        if (adapter != null) {
            adapter.pausePlayer();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void stopPlayback() {

        // Forces portrait, then pauses the player and hands it parallaxContainer through
        // enterFullScreen, and finally marks the video as paused.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
            videoPlayer.enterFullScreen(getActivity(), parallaxContainer);
        }

        isVideoPaused = true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);

        if (videoPlayer != null) {
            // The player's own preparation step runs after the base class has handled the
            // MediaPlayer.
            videoPlayer.onPrepared2();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the card list and adapter. Later callbacks such as updateButtonStatus,
        // addRecommendedItems and onResume guard against these nulls.
        if (cardItems != null) {
            cardItems.clear();
        }
        cardItems = null;
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * When the main story exists, only the header whose id equals the story id replaces the
     * story's button list, and recommendation items are left as they came. When the story is null,
     * the whole header list is attached to the recommendation items, once per header in the loop.
     */
    private void applyButtonHeaders(List<ButtonHeaderOptions> buttonHeaders) {

        if (buttonHeaders != null) {
            for (ButtonHeaderOptions bf : buttonHeaders) {

                if (videoResponse.getStory() != null) {
                    if (bf.getId() == videoResponse.getStory().getStoryId()) {
                        videoResponse.getStory().setButtonList(bf.getButtons());
                    }
                } else {

                    if (videoResponse.getRecommendedForYou().getResultItems() != null) {
                        AppUtils.attachButtonHeaders(buttonHeaders, videoResponse.getRecommendedForYou().getResultItems());
                    }

                }

            }
        }

    }

    private void loadButtonsInfo() {

        if (getActivity() != null && isAdded()) {

            // Comma-separated story ids sent to the button-info request. Example: story 10 with a
            // non-empty recommendation page gives "10," followed by AppUtils.joinStoryIds of that
            // page. The string stays empty when there are no recommendations.
            String pluckedIds = "";

            if (videoResponse != null && videoResponse.getRecommendedForYou() != null && videoResponse.getRecommendedForYou().getResultItems() != null) {

                // getStory() is dereferenced here, so a response that has recommendations must
                // also have a story.
                pluckedIds = videoResponse.getRecommendedForYou().getResultItems().size() > 0 ? pluckedIds.concat(videoResponse.getStory().getStoryId() + ",") : pluckedIds.concat(String.valueOf(videoResponse.getStory().getStoryId()));
                pluckedIds = pluckedIds.concat(AppUtils.joinStoryIds(videoResponse.getRecommendedForYou()));
            }

            // On success the headers are merged and the cards are built. Failure and error only
            // stop paging and hide the landing bar, so no adapter is ever set.
            new ZoomApiRequests().getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {

                @Override
                public void onFailure() {
                    if (isAdded()) {
                        canLoadMore = false;
                        hideLandingBar();
                    }

                }

                @Override
                public void onSuccess(final CategoryEventHeader<ButtonHeaderOptions> result) {

                    List<ButtonHeaderOptions> buttonHeaders = result.getButtonHeaderOptions();

                    if (buttonHeaders != null) {
                        applyButtonHeaders(buttonHeaders);
                    }
                    // The cards are built whether or not headers came back; setupVideoContent
                    // performs its own isAdded check.
                    setupVideoContent();
                    hideLandingBar();
                }

                @Override
                public void onError(final CategoryEventHeader<ButtonHeaderOptions> result) {
                    if (isAdded()) {
                        canLoadMore = false;
                        hideLandingBar();
                    }
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), pluckedIds);
        }
    }

    /**
     * First load of the story plus the first page of five recommendations. The landing bar stays
     * visible across the chained button-info request and is hidden by that request's callbacks.
     */
    private void loadVideo() {
        if (videoPlayer != null) {
            // The play/pause listener is attached before the request so that it is in place once
            // the player receives its URL.
            videoPlayer.setVideoPlayPauseListener(this);
        }
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {

            showLandingBarWithCallback();

            new ZoomApiRequests().getVideos(new RequestCallback<GenericResponse<VideoResponseModel>>() {
                @Override
                public void onFailure() {
                    if (isAdded()) {
                        hideLandingBar();
                        showErrorDialog();
                    }
                }

                @Override
                public void onSuccess(final GenericResponse<VideoResponseModel> result) {


                    // A null response stops the chain here: no button request is made and no card
                    // is built.
                    videoResponse = result.getResponse();

                    if (videoResponse != null) {
                        loadButtonsInfo();
                    }

                }

                @Override
                public void onError(final GenericResponse<VideoResponseModel> error) {

                    if (isAdded()) {
                        hideLandingBar();
                        AlertHelper.showResponseAlert(getFragmentManager(), error);
                    }

                }
            }, "consumption", storyId, "mobile", "recommendedForYou", UserProfile.getInstance().getUserId(), currentPage, 5);

        } else {
            showErrorDialog();
        }

    }


    /**
     * Must run after videoResponse is set and the button headers are merged. It assumes getStory()
     * is non-null for the URL, thumbnail and duration.
     */
    private void setupVideoContent() {

        if (isAdded()) {

            if (videoResponse.getStory() != null && videoResponse.getStory().getCategory() != null) {
                AnalyticsManager manager = AnalyticsManager.getInstance();
                // Screen name format is Category:primaryTag:Video:Title. Example: "Drama",
                // "trailers" and "Pilot" give "Drama:trailers:Video:Pilot".
                manager.trackScreen(videoResponse.getStory().getCategory().getCategoryName().concat(":").concat(primaryTag).concat(":Video:").concat(videoResponse.getStory().getStoryTitle()));
            }

            // Cards are added in a fixed order: header 0, web content 1, summary 2, and carousel 3
            // when recommendations exist. refreshAdapter relies on the carousel sitting at index
            // 3.
            cardItems = new ArrayList<>();

            addStoryItem();
            addContentItem();
            addDetailItem();

            // Without a recommendations object, recommendedItems keeps its earlier value, which is
            // null on the first load.
            if (videoResponse.getRecommendedForYou() != null) {

                if (videoResponse.getRecommendedForYou().getResultItems() != null) {
                    if (videoResponse.getRecommendedForYou().getResultItems().size() > 0) {
                        addRecommendedItem();
                    }
                }

                // Paging appends to recommendedItems, so onItemClick positions index the
                // accumulated list.
                recommendedItems = new ArrayList<>();
                recommendedItems.addAll(videoResponse.getRecommendedForYou().getResultItems());

            }

            // The video URL and consumption tag are passed to the base player before loadAds can
            // set the mid-roll and pre-roll ad URLs.
            setVideoUrl2(videoResponse.getStory().getVideoUrl());
            videoPlayer.setVideoConsumptionTag("4");

            loadAds();

            if (videoPlayer != null) {
                videoPlayer.setImageThumbnail(videoResponse.getStory().getImageUri());
                videoPlayer.setVideoDuration(videoResponse.getStory().getDuration());
            }

            if (videoResponse.getStory().getCategory() != null) {

                if (videoResponse.getStory().getCategory().getCategoryColor() != null) {
                    // Color.parseColor accepts #RRGGBB, #AARRGGBB or a named color, and throws
                    // IllegalArgumentException for anything else.
                    setToolbarColor(Color.parseColor(videoResponse.getStory().getCategory().getCategoryColor()));
                }

                setCategoryFromModel(videoResponse.getStory().getCategory(), R.drawable.close_btn);
            }

            // The adapter is created last, after every card exists. From then on a non-null
            // adapter lets the receivers and lifecycle methods act.
            adapter = new VideoStoryAdapter(cardItems);
            recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(this);
        }

    }

    /**
     * Each config's key is compared as a string against "4", "5" and "1", and its code goes to the
     * mid-roll setter, the pre-roll setter or the banner respectively. Keys that match none of
     * these are ignored.
     */
    private void loadAds() {
        AdsConfigResponse adsConfigResponse = AppConfigManager.getInstance().getAdsConfig();
        if (adsConfigResponse != null) {
            ArrayList<AdsConfig> configs = adsConfigResponse.getAdsConfigs();
            if (configs != null) {
                for (AdsConfig config : configs) {

                    if (config.getKey().equals("4")) {
                        setMidAdsUrl2(config.getCode());
                    }
                    if (config.getKey().equals("5")) {
                        setPreAdvUrl2(config.getCode());
                    }
                    if (config.getKey().equals("1")) {
                        createBannerAd(config.getCode());
                    }

                }
            }
        }
    }

    /**
     * Builds a standard banner and makes it the only child of ad_layout, then loads and resumes
     * it. getView() must be non-null at this point.
     */
    private void createBannerAd(String adUnitId) {

        if (getContext() != null) {
            adView = new PublisherAdView(getContext());
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdUnitId(adUnitId);
            adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
            // Clearing the container first means that repeated "1" configs leave only the newest
            // banner.
            adLayout.removeAllViews();
            adLayout.addView(adView);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.resume();
            // The listener is attached after loadAd is called.
            adView.setAdListener(adListener);

        }
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            // A banner that fails to load collapses its container so that it takes no space.
            if (adLayout != null) {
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
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            // Once a banner has loaded, the list gets bottom padding from the ads dimension and,
            // when the category has a color, that background.
            if (isAdded()) {
                if (recyclerView != null) {
                    recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_for_ads_bottom_52_dp));
                    if (videoResponse.getStory().getCategory() != null && videoResponse.getStory().getCategory().getCategoryColor() != null) {
                        int backgroundColor = Color.parseColor(videoResponse.getStory().getCategory().getCategoryColor());
                        recyclerView.setBackgroundColor(backgroundColor);
                    }
                }
                if (adLayout != null) {
                    // The banner is put back if the container was emptied in the meantime, so the
                    // container always shows this adView.
                    if (adLayout.getChildCount() == 0) {
                        adLayout.addView(adView);
                    }

                    adLayout.setVisibility(View.VISIBLE);
                    // Scrolls the list back to the top after the banner becomes visible.
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    };

    private void addStoryItem() {
        // Header card; it holds the story and uses this fragment as its listener.
        VideoStoryAdapter.VideoHeaderItem header = new VideoStoryAdapter.VideoHeaderItem();
        header.setStoryModel(videoResponse.getStory());
        header.setListener(this);
        cardItems.add(header);
    }

    private void addContentItem() {

        // Web card for the story's HTML content. This fragment serves as both its web handler and
        // its fullscreen handler.
        WebCardItem webCardItem = new WebCardItem();
        webCardItem.setContent(videoResponse.getStory().getStoryContent());
        webCardItem.setWebHandler(this);
        webCardItem.setFullscreenHandler(this);
        webCardItem.setContext(getActivity());

        cardItems.add(webCardItem);
    }

    private void addDetailItem() {

        // Kept in buttonItem so that count_status broadcasts can update it. primaryTag is passed
        // as its category id.
        buttonItem = new VideoStoryAdapter.VideoSummaryItem();
        buttonItem.setStoryModel(videoResponse.getStory());
        buttonItem.setCategoryId(primaryTag);
        buttonItem.ready = isAutoPlay;
        buttonItem.setPlayer(this);

        cardItems.add(buttonItem);
    }

    private void addRecommendedItem() {

        // Carousel card, which uses this fragment for analytics, card source, card state and
        // layout config. It requires the story's category to be non-null, because color, id and
        // name are read from it.
        recommendedItem = new RecommendedCardItem();
        recommendedItem.setAnalytics(this);
        recommendedItem.setCardSource(this);
        recommendedItem.setCardState(this);
        recommendedItem.setExpanded(false);
        recommendedItem.setBackgroundColor(videoResponse.getStory().getCategory().getCategoryColor());
        recommendedItem.setCategoryId(videoResponse.getStory().getCategory().getCategoryId());
        recommendedItem.setData(videoResponse.getRecommendedForYou());
        recommendedItem.setPageName(videoResponse.getStory().getCategory().getCategoryName());
        recommendedItem.setOffset(0);
        recommendedItem.setLayoutConfig(this);
        cardItems.add(recommendedItem);

    }

    @Override
    public void onOpen() {
        // Both close callbacks pop the activity's back stack, leaving this screen.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onClose2() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void showErrorDialog() {

        // Shows a retained dialog with only an OK button, with this fragment as its callback.
        // Nothing is shown when there is no fragment manager.
        if (getFragmentManager() != null) {
            CustomDialog customDialog = CustomDialog.newInstance(null, null, getString(R.string.ok), null);
            customDialog.setCallback(this);
            customDialog.setRetainInstance(true);
            customDialog.show(getFragmentManager(), "fragment_name");
        }
    }

    @Override
    public void onChoice(int position, String result) {

        // The position always replaces currentPage, even when no load follows. Example: position 7
        // only stores 7, while position 10 gives 10 % 5 == 0 and loads. Position 0 also triggers a
        // load.
        if (canLoadMore) {
            currentPage = position;
            // Fetch the next page of recommendations every fifth position
            if (currentPage % 5 == 0) {
                loadMoreVideos();
            }
        }


    }

    /**
     * Appends the new page to recommendedItems, then gives the first card with view type 12 only
     * this page and currentPage as its offset. The card holds the latest page while the list keeps
     * every page.
     */
    private void addRecommendedItems(RecommendedForYou item) {
        if (item.getResultItems().size() > 0) {
            recommendedItems.addAll(item.getResultItems());
            boolean found = false;
            int pos = 0;

            if (cardItems != null) {
                for (int i = 0; i < cardItems.size(); i++) {
                    if (cardItems.get(i).getViewType() == 12) {
                        RecommendedCardItem cardItem = (RecommendedCardItem) cardItems.get(i);
                        cardItem.setData(item);
                        cardItem.setOffset(currentPage);
                        found = true;
                        pos = i;
                        break;
                    }
                }
            }

            if (found && adapter != null) {
                // The carousel is redrawn first, and autoplay is turned off afterwards.
                adapter.notifyItemChanged(pos);
                adapter.setAutoPlay(false);
            }
        }
    }

    /**
     * Fetches button info for the new page's ids only, attaches it to those items, and then
     * appends them. item must be non-null, or nothing is requested.
     */
    private void loadMoreRecommended(final RecommendedForYou item) {

        if (getActivity() != null && isAdded() && item != null) {

            String pluckedIds = "";

            pluckedIds = AppUtils.joinStoryIds(item);

            new ZoomApiRequests().getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {

                @Override
                public void onFailure() {
                    if (isAdded()) {
                        canLoadMore = false;
                        hideLandingBar();
                    }
                }

                @Override
                public void onSuccess(final CategoryEventHeader<ButtonHeaderOptions> result) {


                    if (isAdded()) {
                        List<ButtonHeaderOptions> buttonHeaders = result.getButtonHeaderOptions();

                        if (item != null && item.getResultItems() != null) {

                            if (buttonHeaders != null && item.getResultItems() != null) {
                                AppUtils.attachButtonHeaders(buttonHeaders, item.getResultItems());
                            }

                            if (item.getResultItems().size() > 0) {
                                addRecommendedItems(item);
                            }
                        }

                    }

                    // The landing bar is hidden here even when the fragment is no longer added.
                    hideLandingBar();
                }

                @Override
                public void onError(final CategoryEventHeader<ButtonHeaderOptions> result) {

                    if (isAdded()) {
                        canLoadMore = false;
                        hideLandingBar();
                    }

                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), pluckedIds);
        }
    }

    /**
     * Fetches one more page of five recommendations at currentPage, using the "recommended"
     * section instead of "recommendedForYou". The landing bar shown here is hidden by
     * loadMoreRecommended's callbacks.
     */
    private void loadMoreVideos() {
        showLandingBarWithCallback();

        new ZoomApiRequests().getVideos(new RequestCallback<GenericResponse<VideoResponseModel>>() {
            @Override
            public void onFailure() {
                if (isAdded()) {
                    hideLandingBar();
                    showErrorDialog();
                }
            }

            @Override
            public void onSuccess(final GenericResponse<VideoResponseModel> result) {

                RecommendedForYou item = result.getResponse() != null ? result.getResponse().getRecommendedForYou() : null;

                if (item != null && item.getResultItems() != null) {

                    // An empty page ends paging. A null response or a null list does nothing and
                    // leaves the landing bar shown.
                    if (item.getResultItems().size() == 0) {
                        canLoadMore = false;
                    } else {
                        loadMoreRecommended(item);
                    }

                }
            }

            @Override
            public void onError(final GenericResponse<VideoResponseModel> error) {

                if (isAdded()) {
                    hideLandingBar();
                    AlertHelper.showResponseAlert(getFragmentManager(), error);
                }

            }
        }, "consumption", storyId, "mobile", "recommended", UserProfile.getInstance().getUserId(), currentPage, 5);

    }

    @Override
    public void onItemClick(int position, View view, String payload) {

        // Portrait is forced on every tap, including taps that the debounce below drops.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Taps within 1000 ms of the last accepted tap are ignored without updating lastClickTime.
        // Example: after a tap accepted at 5000 ms, a tap at 5800 is dropped and one at 6001 is
        // accepted.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        isVideoPaused = true;

        // When offline the tap returns silently, having already marked the video as paused.
        if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
            return;
        }

        // Tag is tested before BaseTag. A BaseTag opens a screen chosen by subtype: -4 opens an
        // event screen with event_type 102, -3 a celebrity screen, and -2 a movie screen. Any
        // other subtype does nothing.
        if (view.getTag() instanceof Tag) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("tag_name", (Tag) view.getTag());
            TagSearchingFragment fragment = new TagSearchingFragment();
            fragment.setArguments(bundle);
            FragmentNavigator.showFragment(getFragmentManager(), R.id.base_container, fragment, "tag");
        } else if (view.getTag() instanceof BaseTag) {
            BaseTag baseTag = (BaseTag) view.getTag();
            // The target screen receives the tag id as story_id, the tag name as categoryname, and
            // this screen's primary tag.
            Bundle args = new Bundle();
            args.putInt("story_id", baseTag.getId());
            args.putString("categoryname", baseTag.getName());
            args.putString("primarytag", primaryTag);

            switch (baseTag.getSubType()) {
                case -4:

                    EventConsumptionFragment eventConsumptionFragment = new EventConsumptionFragment();

                    args.putInt("event_type", 102);

                    eventConsumptionFragment.setArguments(args);
                    // Only the event screen is added through the activity's support fragment
                    // manager; the others use getFragmentManager.
                    FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container, eventConsumptionFragment, EventConsumptionFragment.FRAGMENT_TAG);
                    break;

                case -3:
                    CelebrityFragment celeb = new CelebrityFragment();
                    celeb.setArguments(args);
                    FragmentNavigator.showFragment(getFragmentManager(), R.id.base_container, celeb, "Celeb");

                    break;
                case -2:

                    MovieDetailFragment movieNew = new MovieDetailFragment();
                    movieNew.setArguments(args);
                    FragmentNavigator.showFragment(getFragmentManager(), R.id.base_container, movieNew, "Movie");
                    break;

            }

        } else {
            // A view whose tag is neither a Tag nor a BaseTag shows the error dialog.
            showErrorDialog();
        }
    }

    @Override
    public void onItemClick(int position, String payload) {

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Unlike the view-based overload, this overload shows the error dialog when offline.
        if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
            showErrorDialog();
            return;
        }

        // The item's home tag name replaces primaryTag when it is present and non-empty.
        String atag = primaryTag;

        // position indexes the accumulated recommendedItems, not just the page the carousel card
        // currently holds.
        RecommendedForYouResultItem item = recommendedItems.get(position);

        if (item.getHomeTag() != null && !TextUtils.isEmpty(item.getHomeTag().getTagName())) {
            atag = item.getHomeTag().getTagName();
        }
        AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container, item.getSubtype(),
                0, item.getStoryId(), item.getCategory().getCategoryName(), atag);
    }

    @Override
    public void onText(String text) {
        // Any text callback redraws the carousel card with autoplay on.
        refreshAdapter();
    }

    // Retries on the next loop until the RecyclerView is no longer computing its layout
    private void refreshAdapter() {
        handler3.post(new Runnable() {
            @Override
            public void run() {

                // RecyclerView throws IllegalStateException when notified during a layout pass, so
                // the update waits for a loop in which isComputingLayout is false.
                if (!recyclerView.isComputingLayout()) {
                    if (adapter != null) {
                        adapter.setAutoPlay(true);
                        // Index 3 is the carousel's position under the card order built in
                        // setupVideoContent.
                        adapter.notifyItemChanged(3);
                    }
                } else {
                    refreshAdapter();
                }
            }
        });
    }

    @Override
    public void onSwipeLeft() {
        // A left swipe is logged as a Play event with the story title, and a right swipe as a
        // Pause event; with no story nothing is logged.
        if (videoResponse != null) {
            if (videoResponse.getStory() != null) {
                AnalyticsManager
                        .getInstance()
                        .trackEvent("Video", "Play", videoResponse.getStory().getStoryTitle());
            }
        }
    }

    @Override
    public void onSwipeRight() {

        if (videoResponse != null) {
            if (videoResponse.getStory() != null) {

                AnalyticsManager
                        .getInstance()
                        .trackEvent("Video", "Pause", videoResponse.getStory().getStoryTitle());
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Opens SettingsActivity on its movie screen with the story id and title. The context must
        // be a BaseActivity, and videoResponse and its story must be non-null.
        BaseActivity baseActivity = (BaseActivity) getContext();
        Intent intent = new Intent(baseActivity, SettingsActivity.class);
        intent.putExtra("frag_id", "MOVIEFRAGMENT");
        intent.putExtra("movieId", videoResponse.getStory().getStoryId());
        intent.putExtra("Moviename", videoResponse.getStory().getStoryTitle());
        getContext().startActivity(intent);
    }

    @Override
    public void onRetry() {
        // Opens the login screen.
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    public void setupOffsetListener() {
        // Repeats the first load, using whatever currentPage holds at the time.
        loadVideo();
    }

    @Override
    public void onRecommendedLoaded(List<RecommendedForYouResultItem> items) {
        // An existing list is refilled in place, so the object stays the same. When there is none,
        // the caller's list itself is adopted, and later pages are appended to it.
        if (recommendedItems != null) {
            recommendedItems.clear();
            recommendedItems.addAll(items);
        } else {
            recommendedItems = items;
        }

    }

    @Override
    public void onViewState(boolean hide, View view) {
        // Hiding empties the video container and fades the view out before collapsing the
        // container. Showing adds the view and fades it in; the view must not already have another
        // parent.
        if (hide) {
            videoContainer.removeAllViews();
            AppUtils.fadeOut(view);
            videoContainer.setVisibility(View.GONE);
        } else {
            videoContainer.addView(view);
            AppUtils.fadeIn(view);
            videoContainer.setVisibility(View.VISIBLE);
        }
    }
}
