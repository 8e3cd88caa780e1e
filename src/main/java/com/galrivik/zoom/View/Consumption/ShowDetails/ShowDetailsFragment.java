/*
 * Renders one show's screen: a video player for the show's first episode, a summary row, and
 * latest, popular and recommended card sections, each shown only when it has results. On view
 * creation a full getShows request is made. Its result is stored, and then getButtonHeaders
 * fetches button state for every id it contains. Only after that are the sections and adapter
 * built, so the rows start out with their button lists already patched. Tapping a latest card
 * repeats the two requests for that episode and reloads the player. Count and favorite broadcasts
 * patch single rows in place, and page requests from the sections append more cards through the
 * same fetch-buttons-then-update path.
 */
package com.galrivik.zoom.View.Consumption.ShowDetails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.Common.BaseToolbar;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.Video.VideoBaseFragmentNew;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.Episode;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.ImageModel;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.ShowDetails;
import com.galrivik.zoom.model.ShowResponse;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdsController;
import unnamed.AnalyticsManager;
import unnamed.AppConfigManager;
import unnamed.AppUtils;
import unnamed.AlertHelper;
import unnamed.BackButtonListener;
import unnamed.ChoiceListener;
import unnamed.DeviceUtils;
import unnamed.DialogUtils;
import unnamed.FragmentStack;
import unnamed.ItemClickListener;
import unnamed.MultiTypeAdapter;
import unnamed.NetworkUtils;
import unnamed.OrientationAware;
import unnamed.RecommendedCardItem;
import unnamed.RecommendedListener;
import unnamed.RecommendedSectionAdapter;
import unnamed.RequestCallback;
import unnamed.SwipeListener;
import unnamed.TextListener;
import unnamed.TextSpacer;
import unnamed.ToggleListener;
import unnamed.ZoomApiRequests;

// Shows the details, latest, popular and recommended videos of a single show
@SuppressWarnings("unchecked")
public class ShowDetailsFragment extends VideoBaseFragmentNew
        implements View.OnClickListener,
        MultiTypeAdapter.OnItemClickListener, BackButtonListener, ToggleListener, OrientationAware,
        ItemClickListener, RecommendedListener, ChoiceListener, TextListener, SwipeListener,
        AdsController.AdPlaybackListener {
    public static final String TAG = ShowDetailsFragment.class.getSimpleName();

    /**
     * Built only by bindShowDetails and stays null until the first full load has finished. Every
     * broadcast, click and update path either checks it for null or runs only after it exists.
     */
    private RecommendedSectionAdapter adapter;

    /**
     * Holds the response of the full load, which is a fetchShowDetails call with
     * updateswithNewResponse false. The latest-episode refetch keeps its response in a local
     * variable, so this field keeps the first full response. applyButtonOptions changes its button
     * lists in place.
     */
    private ShowResponse showResponse;
    private GoogleApiClient googleApiClient;

    /**
     * storyId comes from the arguments and is sent with every getShows call and with trackPageHit.
     * episodeId starts from the arguments, or 0 when the key is missing. It is then overwritten
     * with the first episode's id after a full load and in updatePlayerWithDetails. loadMoreItems
     * and the retry click send its current value.
     */
    private int storyId;
    private int episodeId;

    private LinearLayout networkErrorView;
    private RelativeLayout networkErrorLayout;

    private BaseToolbar toolbar2;

    /**
     * Flat copies of each section's results. They are extended by every loaded page, and click and
     * broadcast handlers index them with adapter positions, so they must stay in the order the
     * cards are shown.
     */
    private List<RecommendedForYouResultItem> recommendedItems;
    private List<RecommendedForYouResultItem> latestItems;
    private List<RecommendedForYouResultItem> popularItems;

    /**
     * References to the section rows that bindShowDetails creates, kept so that broadcasts and
     * reloads can change a row directly without searching sections.
     */
    private RecommendedSectionAdapter.LatestEpisodesItem latestSection;
    private RecommendedSectionAdapter.SummaryItem detailsSection;
    private RecommendedCardItem recommendedSection;
    private RecommendedSectionAdapter.PopularVideosItem popularSection;
    /**
     * Row list owned by the adapter, with the summary row always at index 0. Rows are found by
     * view type: 13 is cast to the latest row, 11 to popular and 12 to recommended.
     */
    private ArrayList<MultiTypeAdapter.ItemType> sections;

    /**
     * The last page offset that onChoice accepted for each section. Each starts at 0, and the
     * recommended value is also sent as the page of the full load.
     */
    private int recommendedPage = 0;
    private int latestPage = 0;
    private int popularPage = 0;

    /**
     * Stays true until bindShowDetails adds the first section after the summary. That decides
     * whether popular refreshes its header and whether recommended starts expanded.
     */
    private boolean isFirstSection = true;
    /**
     * Cleared when a button request fails and when a recommended page comes back empty.
     */
    private boolean hasMoreRecommended = true;


    /**
     * Created by the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. notifyRowChanged queues its row updates here.
     */
    private Handler handler2 = new Handler();
    private String categoryName = "";
    private String primaryTag = "";

    /**
     * Set by onPrepared. Once it is true, updatePlayerWithDetails restarts playback on the new URL
     * straight away instead of leaving only the thumbnail.
     */
    private Boolean isPlayerPrepared = false;
    /**
     * thumbnailUrl is set only when the show has no episodes. After onBack applies it,
     * isThumbnailLoaded becomes false, which makes onResume and setUserVisible apply it again.
     * fetchShowDetails sets the flag back to true.
     */
    private Boolean isThumbnailLoaded = true;
    private String thumbnailUrl = null;

    /**
     * Checks only the latest card at the adapter's current latest position. If that card's story
     * id matches the broadcast and its button list has a button with id 5, the row's state is set
     * and row 13 is redrawn. Cards at other positions are left unchanged.
     */
    private void updateLatestFavorite(boolean selected, int storyId) {
        if (adapter != null) {
            int pos = adapter.getLatestPosition();
            if (pos > -1) {
                if (!AppUtils.isEmptyList(latestItems) && !(AppUtils.isIndexOutOfBounds(latestItems, pos)))
                {
                    int id = latestItems.get(pos).getStoryId();

                    if (storyId == id) {
                        for (int j = 0; j < latestItems.get(pos).getButtonList().size(); j++) {
                            if (latestItems.get(pos).getButtonList().get(j).getButtonId() == 5) {
                                // The fields are set before the redraw so the row's view holder
                                // reads the new state on rebind. setNotifyOnChange gets true only
                                // when an earlier ShowDetailsFragment sits lower in the stack.
                                if (latestSection != null) {
                                    latestSection.setButtonId(5);
                                    latestSection.setNeedsReset(true);
                                    latestSection.setSelected(selected);
                                    latestSection.setNotifyOnChange(setupOffsetListener());
                                    latestSection.setStoryId(id);
                                }
                                adapter.setTopStoriesVisible(false);
                                if (sections != null)
                                    adapter.notifyItemChanged(AppUtils.findPositionById(sections, 13));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same check as the latest case but against the current popular position. It redraws the row
     * found by view type 11, and only when sections has been built.
     */
    private void updatePopularFavorite(boolean selected, int storyId) {
        if (adapter != null) {
            int pos = adapter.getPopularPosition();
            if (pos > -1) {
                if (!AppUtils.isEmptyList(popularItems) && !(AppUtils.isIndexOutOfBounds(popularItems, pos)))
                {
                    int id = popularItems.get(pos).getStoryId();
                    if (storyId == id) {
                        for (int i = 0; i < popularItems.get(pos).getButtonList().size(); i++) {
                            if (popularItems.get(pos).getButtonList().get(i).getButtonId() == 5) {
                                if (popularSection != null) {
                                    popularSection.setButtonId(5);
                                    popularSection.setNeedsReset(true);
                                    popularSection.setSelected(selected);
                                    popularSection.setNotifyOnChange(setupOffsetListener());
                                    popularSection.setStoryId(id);

                                }
                                adapter.setTopStoriesVisible(false);
                                if (sections != null)
                                    adapter.notifyItemChanged(AppUtils.findPositionById(sections, 11));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Same check for the recommended card at the top-stories position, redrawing row 12. This
     * section is told through setFiveSelectPending instead of setNeedsReset.
     */
    private void updateRecommendedFavorite(boolean selected, int storyId) {
        if (adapter != null) {
            int pos = adapter.getTopStoriesPosition();
            if (pos > -1) {
                if (!AppUtils.isEmptyList(recommendedItems) && !(AppUtils.isIndexOutOfBounds(recommendedItems, pos)))
                {
                    int id = recommendedItems.get(pos).getStoryId();

                    if (storyId == id) {
                        for (int j = 0; j < recommendedItems.get(pos).getButtonList().size(); j++) {
                            if (recommendedItems.get(pos).getButtonList().get(j).getButtonId() == 5) {
                                if (recommendedSection != null) {
                                    recommendedSection.setButtonId(5);
                                    recommendedSection.setFiveSelectPending(true);
                                    recommendedSection.setSelected(selected);
                                    recommendedSection.setNotifyOnChange(setupOffsetListener());
                                    recommendedSection.setStoryId(id);

                                }
                                adapter.setTopStoriesVisible(false);
                                adapter.notifyItemChanged(AppUtils.findPositionById(sections, 12));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives favorite changes made elsewhere and passes them to all three sections. Each section
     * applies the change only if its visible card has the same story id, so a broadcast for a
     * story that isn't shown changes nothing.
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("favorite_status".equals(action)) {
                if (adapter != null)
                    if (intent.getExtras() != null) {
                        // A missing story_id reads as 0 and is_selected as false. The position and
                        // id checks in the update methods then decide whether anything matches.
                        int id = intent.getIntExtra("story_id", 0);
                        boolean selected = intent.getBooleanExtra("is_selected", false);
                        updateRecommendedFavorite(selected, id);
                        updatePopularFavorite(selected, id);
                        updateLatestFavorite(selected, id);
                    }
            }
        }
    };
    /**
     * Handles two actions. count_status carries a new count and selection for one button of one
     * card, and Key_notification refreshes the toolbar badge.
     */
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("count_status".equals(action)) {
                if (intent.getExtras() != null) {
                    String cardType = intent.getStringExtra("card_type");
                    int storyId = intent.getIntExtra("story_id", 0);
                    boolean selected = intent.getBooleanExtra("is_selected", false);
                    String count = intent.getStringExtra("count_value");
                    // A missing call_to_action reads as -1, so no button in any list matches it
                    // and no section row changes.
                    int buttonId = intent.getIntExtra("call_to_action", -1);

                    // Only an id equal to the show id is applied to the summary row. When no
                    // response or details are stored yet the event can't refer to the summary, so
                    // every miss goes to updateCount by card type.
                    if (showResponse != null) {
                        if (showResponse.getShowDetails() != null) {
                            if (storyId == showResponse.getShowDetails().getShowId()) {
                                if (adapter != null) {
                                    //Update the show details row
                                    if (detailsSection != null) {
                                        // The summary row gets the button id, the pending count
                                        // text and the selection, and refreshFirstItem redraws
                                        // only row 0.
                                        detailsSection.setButtonId(buttonId);
                                        detailsSection.setPendingCount(count);
                                        detailsSection.setSelected(selected);
                                    }
                                    adapter.refreshFirstItem();
                                }
                            } else {
                                updateCount(cardType, count, selected, storyId, buttonId);
                            }
                        } else {
                            updateCount(cardType, count, selected, storyId, buttonId);
                        }
                    } else {
                        updateCount(cardType, count, selected, storyId, buttonId);
                    }

                }
            } else if ("Key_notification".equals(action)) {
                // toolbar2 is null after onDetach, so a badge broadcast that arrives after
                // detaching does nothing.
                if (toolbar2 != null)
                    toolbar2.updatePopcornBadge((BaseActivity) getActivity());
            }
        }
    };

    /**
     * Picks the section by card type. For example "popularVideos" updates only popular, while null
     * or any other value, such as "home", tries all three. Each list still needs an id match at
     * its current position.
     */
    private void updateCount(String cardType, String count, boolean selected, int storyId, int buttonId) {
        if (TextUtils.equals(cardType, "recommended")) {
            updateRecommendedCount(count, selected, storyId, buttonId);
        } else if (TextUtils.equals(cardType, "popularVideos")) {
            updatePopularCount(count, selected, storyId, buttonId);
        } else if (TextUtils.equals(cardType, "latestVideos")) {
            updateLatestCount(storyId, count, selected, buttonId);
        } else {
            //Any other card type: sync every list
            updateRecommendedCount(count, selected, storyId, buttonId);
            updatePopularCount(count, selected, storyId, buttonId);
            updateLatestCount(storyId, count, selected, buttonId);
        }
    }

    /**
     * The storyId parameter comes first here, unlike the other two count methods, and is compared
     * with the card's episode id instead of its story id. The latest cards are keyed by episode.
     */
    private void updateLatestCount(int storyId, String count, boolean selected, int buttonId) {
        if (adapter != null) {
            int pos = adapter.getLatestPosition();
            if (pos > -1) {
                if (!AppUtils.isEmptyList(latestItems) && !(AppUtils.isIndexOutOfBounds(latestItems, pos)))
                {
                    // A non-numeric episode id makes Integer.parseInt throw NumberFormatException
                    // inside the broadcast receiver.
                    int episodeid = Integer.parseInt(latestItems.get(pos).getEpisodeId());
                    if (storyId == episodeid) {
                        for (int j = 0; j < latestItems.get(pos).getButtonList().size(); j++) {
                            if (latestItems.get(pos).getButtonList().get(j).getButtonId() == buttonId) {
                                // Unlike the favorite path, setPendingUpdate(false) is set here,
                                // and a count is stored instead of a reset flag. Only the button
                                // whose id equals the broadcast's call_to_action triggers this.
                                if (latestSection != null) {
                                    latestSection.setButtonId(buttonId);
                                    latestSection.setCountValue(count);
                                    latestSection.setSelected(selected);
                                    latestSection.setStoryId(episodeid);
                                    latestSection.setPendingUpdate(false);
                                    latestSection.setNotifyOnChange(setupOffsetListener());
                                }
                                if (sections != null) {
                                    adapter.notifyItemChanged(AppUtils.findPositionById(sections, 13));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches the popular card at the adapter's popular position by story id and by the broadcast
     * button id. It stores the count and selection and redraws row 11.
     */
    private void updatePopularCount(String count, boolean selected, int storyId, int buttonId) {
        if (adapter != null) {
            int pos = adapter.getPopularPosition();
            if (pos > -1) {
                if (!AppUtils.isEmptyList(popularItems) && !(AppUtils.isIndexOutOfBounds(popularItems, pos)))
                {
                    int id = popularItems.get(pos).getStoryId();
                    if (storyId == id) {
                        for (int i = 0; i < popularItems.get(pos).getButtonList().size(); i++) {
                            if (popularItems.get(pos).getButtonList().get(i).getButtonId() == buttonId) {
                                if (popularSection != null) {

                                    popularSection.setButtonId(buttonId);
                                    popularSection.setCountValue(count);
                                    popularSection.setSelected(selected);
                                    popularSection.setStoryId(id);
                                    popularSection.setPendingUpdate(false);
                                    popularSection.setNotifyOnChange(setupOffsetListener());
                                }
                                if (sections != null) {
                                    adapter.notifyItemChanged(AppUtils.findPositionById(sections, 11));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recommended counts are passed through setPendingAction instead of setCountValue. The row is
     * redrawn after top stories are marked not visible, in the same order as the favorite path.
     */
    private void updateRecommendedCount(String count, boolean selected, int storyId, int buttonId) {
        if (adapter != null) {
            int pos = adapter.getTopStoriesPosition();
            if (pos > -1) {
                if (!AppUtils.isEmptyList(recommendedItems) && !(AppUtils.isIndexOutOfBounds(recommendedItems, pos)))
                {
                    int id = recommendedItems.get(pos).getStoryId();

                    if (storyId == id) {
                        for (int j = 0; j < recommendedItems.get(pos).getButtonList().size(); j++) {
                            if (recommendedItems.get(pos).getButtonList().get(j).getButtonId() == buttonId) {
                                if (recommendedSection != null) {

                                    recommendedSection.setButtonId(buttonId);
                                    recommendedSection.setPendingAction(count);
                                    recommendedSection.setSelected(selected);
                                    recommendedSection.setStoryId(id);
                                    recommendedSection.setNotifyOnChange(setupOffsetListener());
                                }
                                adapter.setTopStoriesVisible(false);
                                adapter.notifyItemChanged(AppUtils.findPositionById(sections, 12));
                            }
                        }
                    }
                }
            }
        }
    }

    // Whether another ShowDetailsFragment sits below the top of the fragment stack
    private boolean setupOffsetListener() {
        // Scans from the top of the stack downward and skips the top entry itself. For example,
        // with 3 entries where index 0 is a ShowDetailsFragment, the loop checks 2 (skipped as
        // top), then 1, then 0, and returns true. With one entry, or with no earlier
        // ShowDetailsFragment, it returns false.
        boolean found = true;
        FragmentStack fragmentStack = FragmentStack.getInstance();
        if (fragmentStack.getCount() > 1) {
            for (int i = fragmentStack.getCount() - 1; i >= 0; i--) {
                if (fragmentStack.getFragment(i) instanceof ShowDetailsFragment && i != fragmentStack.getCount() - 1) {
                    return found;
                }
            }
        }
        return false;
    }


    /**
     * Listener for the banner made in createBannerAd. Only load and failure change the UI: a
     * failure hides the ad area, and a load shows it.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            if (adLayout != null)
                adLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            // The bottom padding of the ad dimension stops the banner from covering the last
            // cards. Scrolling to position 0 afterwards brings the top of the list back into view
            // after the padding change.
            if (isAdded()) {
                if (recyclerView != null)
                    recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_for_ads_bottom_52_dp));
                if (adLayout != null) {
                    // createBannerAd has already added the view. It is added again only when the
                    // layout is empty, so the same view is never added twice.
                    if (adLayout.getChildCount() == 0)
                        adLayout.addView(adView);
                    adLayout.setVisibility(View.VISIBLE);

                    if (recyclerView != null)
                        recyclerView.scrollToPosition(0);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built once per fragment with the App Indexing API. onStart connects it and
        // onStop disconnects it, so it is connected only while the fragment is started.
        googleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        // The view action ends before disconnecting, because AppIndexApi.end needs the connected
        // client. It runs only when a response exists and openLoginScreen built an action.
        if (showResponse != null) {
            Action viewAction = openLoginScreen();
            if (viewAction != null)
                AppIndex.AppIndexApi.end(googleApiClient, viewAction);
        }

        googleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Builds the App Indexing view action for the show. The deep link is the full URL of the
     * button with id 1 in the show's button list. It returns null when there is no such button,
     * the URL is empty, or the response has no details. The caller must make sure showResponse is
     * not null.
     */
    public Action openLoginScreen() {
        String deepLink = "";
        if (showResponse.getShowDetails() != null && showResponse.getShowDetails().getButtonList() != null)
            for (int i = 0; i < showResponse.getShowDetails().getButtonList().size(); i++) {
                // The loop doesn't stop at the first match, so if several buttons have id 1, the
                // last one's URL is used.
                if (showResponse.getShowDetails().getButtonList().get(i).getButtonId() == 1) {
                    deepLink = showResponse.getShowDetails().getButtonList().get(i).getFullUrl();
                }
            }
        Action viewAction = null;
        if (!TextUtils.isEmpty(deepLink)) {
            if (showResponse.getShowDetails() != null) {
                Thing object = null;
                object = new Thing.Builder()
                        .setName(showResponse.getShowDetails().getShowTitle())
                        .setDescription(showResponse.getShowDetails().getDescription())
                        .setUrl(Uri.parse(deepLink))
                        .build();

                // The schema.org ViewAction type with a completed status, describing the show by
                // its title, description and deep link.
                viewAction = new Action.Builder("http://schema.org/ViewAction")
                        .setObject(object)
                        .setActionStatus("http://schema.org/CompletedActionStatus")
                        .build();
            }
        }
        return viewAction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's layout unchanged. The views it contains are looked up later in
        // initViews, onViewReady and createBannerAd.
        View rootLayout = super.onCreateView(inflater, container, savedInstanceState);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must be present. story_id reads as 0 if missing, and episode_id is checked
        // with containsKey so that a missing key gives 0.
        categoryName = getArguments().getString("categoryname");


        storyId = getArguments().getInt("story_id");

        //Fall back to 0 when no episode id is passed.
        if (getArguments().containsKey("episode_id")) {
            episodeId = getArguments().getInt("episode_id");
        } else
            episodeId = 0;
        primaryTag = getArguments().getString("primarytag");
        // initViews and onViewReady must run before the request: showNetworkError and the request
        // callbacks rely on the error layout and toolbar they find. Without them those calls would
        // do nothing.
        initViews();

        onViewReady();
        // The first load asks for all four parts in one getShows call. Offline, only the error
        // layout is shown, and tapping it repeats this same request through onClick.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            //first fetch details
            fetchShowDetails(String.valueOf(episodeId), false, "showDetails,recommended,latestVideos,popularVideos");
            AppUtils.trackPageHit(storyId);
        } else {
            showNetworkError();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Registered in onResume and removed in onPause, so broadcasts change rows only while
            // the fragment is resumed. Changes sent while paused are not applied.
            AppUtils.registerCountReceiver(getActivity(), countReceiver);
            AppUtils.registerFavoriteReceiver(getActivity(), favoriteReceiver);
        }
        // Applies the no-episode thumbnail again after returning, because onBack marked it as
        // shown once.
        if (!isThumbnailLoaded)
            onBack();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            AppUtils.unregisterCountReceiver(getActivity(), countReceiver);
            AppUtils.unregisterFavoriteReceiver(getActivity(), favoriteReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != toolbar2) {
            // Clears the listeners that were set to this fragment and drops the toolbar reference.
            // After this, later badge broadcasts and onViewReady's references no longer reach it.
            toolbar2.setPopCornButtonClickListener(null);
            toolbar2.setSearchButtonClickListener(null);
            toolbar2 = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        super.onPrepared(mediaPlayer);
        // Records preparation for updatePlayerWithDetails and passes it to the player.
        isPlayerPrepared = true;
        if (videoPlayer != null)
            videoPlayer.onPrepared2();
    }

    private void onViewReady() {
        if (isAdded()) {
            // Sets up the shared toolbar, with this fragment as the back, badge and search
            // listener and the default colour. fetchShowDetails later tints it with the category
            // colour.
            toolbar2 = (BaseToolbar) getView().findViewById(R.id.base_toolbar);
            toolbar2.setBackButtonClickListener(this);
            toolbar2.setPopCornButtonClickListener(this);
            toolbar2.setSearchButtonClickListener(this);
            toolbar2.updatePopcornBadge((BaseActivity) getActivity());
            toolbar2.setBackgroundColor(AppUtils.getColorCompat(getContext(), R.color.submit_btn));
            toolbar2.showTitle(TextSpacer.insertSpaces(getString(R.string.shows)), R.drawable.close_btn);
            toolbar2.setmCategoryName(getString(R.string.shows));

        }
    }

    private void sendScreenAnalytics() {
        // Returns when detached or when the response has no details. The tracked name joins the
        // shows string, primaryTag, ":Show:" and the title. For example, with tag "Drama" and
        // title "Pilot" it is "<shows>:Drama:Show:Pilot".
        if (!isAdded() || showResponse.getShowDetails() == null)
            return;
        AnalyticsManager.getInstance().trackScreen(getString(R.string.shows)
                .concat(":")
                .concat(primaryTag)
                .concat(":Show:")
                .concat(showResponse.getShowDetails().getShowTitle()));


    }

    private void initViews() {
        if (getActivity() != null && isAdded()) {

            // The player sends play and pause events and ad-loaded events to this fragment. The
            // error layout starts hidden until a request fails.
            if (videoPlayer != null) {
                videoPlayer.setVideoPlayPauseListener(this);
                videoPlayer.setAdLoadedListener(this);
            }

            networkErrorLayout = (RelativeLayout) getView().findViewById(R.id.networkErrorLayout);
            networkErrorLayout.setVisibility(View.GONE);

            // With no item animator, the many notifyItemChanged calls from broadcasts and page
            // loads redraw rows without change animations.
            if (recyclerView != null)
                recyclerView.setItemAnimator(null);
            networkErrorView = (LinearLayout) networkErrorLayout.findViewById(R.id.network_error_layout);
            networkErrorView.setOnClickListener(this);
        }
    }

    private void loadAdsFromConfig() {
        // Reads the ad settings once per call. An entry with key "24" goes to setPreAdvUrl2, "25"
        // to setMidAdsUrl2 and "1" to createBannerAd. Every matching entry acts, so a repeated key
        // overwrites the URL or builds a new banner.
        AdsConfigResponse adsConfigResponse = AppConfigManager.getInstance().getAdsConfig();
        if (adsConfigResponse != null) {
            ArrayList<AdsConfig> adsConfigs = adsConfigResponse.getAdsConfigs();
            if (adsConfigs != null) {
                for (AdsConfig model : adsConfigs) {
                    if (model.getKey().equals("24")) {
                        setPreAdvUrl2(model.getCode());
                    }
                    if (model.getKey().equals("25")) {
                        setMidAdsUrl2(model.getCode());
                    }
                    if (model.getKey().equals("1")) {
                        createBannerAd(model.getCode());
                    }
                }
            }
        }
    }


    private void createBannerAd(String code) {
        if (getContext() != null) {
            // Each call makes a new banner view and clears ad_layout first, so repeated calls from
            // bindShowDetails and updatePlayerWithDetails leave only one banner in the layout.
            adView = new PublisherAdView(getContext());
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdUnitId(code);

            adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
            adLayout.removeAllViews();
            adLayout.addView(adView);

            PublisherAdRequest request = new PublisherAdRequest.Builder().build();
            // load ad
            adView.loadAd(request);
            adView.resume();
            // The listener is set after loadAd is called. onAdLoaded then pads the list, shows the
            // layout and adds the view if it was removed.
            adView.setAdListener(adListener);
        }
    }


    private void updatePlayerWithDetails(ShowDetails showDetails) {
        if (videoPlayer != null) {
            loadAdsFromConfig();
            // When something is playing or set to resume, the player runs through play, content
            // and release before the new episode is loaded, so the old stream is released first.
            if (videoPlayer.isVideoPlaying() || videoPlayer.getResumeVideo()) {
                videoPlayer.playVideo();
                videoPlayer.playContent();
                videoPlayer.releasePlayer();
            }

            videoPlayer.setImagePlayVisibility(View.VISIBLE);
            videoPlayer.playController();
            // The shown episode becomes the first episode of the new response. Later load-more
            // requests and the retry send this id.
            episodeId = Integer.parseInt(showDetails.getEpisodes().get(0).getEpisodeId());
            videoPlayer.setImageThumbnail(showDetails.getEpisodes().get(0).getImageThumb());
            videoPlayer.showThumbnail();
            videoPlayer.setVideoUrl(showDetails.getEpisodes().get(0).getVideoUrl());
            // Before preparation, only the thumbnail and URL change. After it, the player is
            // paused, reloaded and restarted on the new URL with the thumbnail hidden.
            if (isPlayerPrepared) {
                videoPlayer.pauseVideo();
                videoPlayer.reloadVideo();
                videoPlayer.startVideo();
                videoPlayer.hideThumbnail();
            }
        }
        // The summary row gets the new details, the whole list is redrawn, and the app bar is
        // expanded so the player comes into view.
        if (detailsSection != null)
            detailsSection.setDetails(showDetails);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        expandAppBar();

    }

    /**
     * Copies fetched button states into response objects. With updateswithNewResponse true it
     * writes into the response passed in; otherwise it writes into the stored field, which then
     * also patches recommended and popular. Option buttons are copied into the button list by
     * index, so both lists must use the same button order.
     */
    private void applyButtonOptions(List<ButtonHeaderOptions> buttonHeaderOptions, boolean updateswithNewResponse, ShowResponse showResponse) {
        //Applies button options either to the given response or to the current one
        if (buttonHeaderOptions != null) {
            if (updateswithNewResponse) {
                for (ButtonHeaderOptions options : buttonHeaderOptions) {
                    if (showResponse != null) {
                        if (showResponse.getShowDetails() != null && showResponse.getShowDetails().getEpisodes() != null && showResponse.getShowDetails().getEpisodes().size() > 0) {
                            // An option whose id equals the first episode's id gives every button
                            // except id 7. One whose id equals the show id gives only id 7. For
                            // example, options for episode 42 with buttons [2, 7, 3] write indexes
                            // 0 and 2.
                            if (options.getId() == Integer.parseInt(showResponse.getShowDetails().getEpisodes().get(0).getEpisodeId())) {
                                for (int i = 0; i < options.getButtons().size(); i++) {
                                    if (options.getButtons().get(i).getButtonId() != 7)
                                        showResponse.getShowDetails().getButtonList().get(i).setter(options.getButtons().get(i));
                                }
                            } else if (options.getId() == showResponse.getShowDetails().getShowId()) {
                                for (int i = 0; i < options.getButtons().size(); i++) {
                                    if (options.getButtons().get(i).getButtonId() == 7)
                                        showResponse.getShowDetails().getButtonList().get(i).setter(options.getButtons().get(i));
                                }
                            }
                        }
                        // Runs once for each option entry, each time passing the whole options
                        // list. applyButtonsToItems matches latest cards by episode id.
                        if (showResponse.getLatest().getResultItems() != null)
                            applyButtonsToItems(buttonHeaderOptions, showResponse.getLatest().getResultItems());
                    }
                }
            } else {
                for (ButtonHeaderOptions options : buttonHeaderOptions) {
                    if (this.showResponse != null) {
                        //update ShowDetails with events
                        if (this.showResponse.getShowDetails() != null && this.showResponse.getShowDetails().getEpisodes() != null && this.showResponse.getShowDetails().getEpisodes().size() > 0) {
                            if (options.getId() == Integer.parseInt(this.showResponse.getShowDetails().getEpisodes().get(0).getEpisodeId())) {
                                for (int i = 0; i < options.getButtons().size(); i++) {
                                    if (options.getButtons().get(i).getButtonId() != 7)
                                        this.showResponse.getShowDetails().getButtonList().get(i).setter(options.getButtons().get(i));
                                }
                            } else if (options.getId() == this.showResponse.getShowDetails().getShowId()) {
                                for (int i = 0; i < options.getButtons().size(); i++) {
                                    if (options.getButtons().get(i).getButtonId() == 7)
                                        this.showResponse.getShowDetails().getButtonList().get(i).setter(options.getButtons().get(i));
                                }
                            }
                        }
                        //update recommendation button options
                        ArrayList<RecommendedForYouResultItem> resultItems = this.showResponse.getRecommendedForYou().getResultItems();
                        // Recommended and popular cards are matched through
                        // AppUtils.attachButtonHeaders, while latest cards use this class's
                        // episode-id matcher.
                        if (resultItems != null) {
                            AppUtils.attachButtonHeaders(buttonHeaderOptions, resultItems);
                        }
                        if (this.showResponse.getLatest().getResultItems() != null)
                            applyButtonsToItems(buttonHeaderOptions, this.showResponse.getLatest().getResultItems());
                        if (this.showResponse.getPopular().getResultItems() != null)
                            AppUtils.attachButtonHeaders(buttonHeaderOptions, this.showResponse.getPopular().getResultItems());
                    }
                }
            }
        }
    }

    /**
     * Builds a comma list of ids and asks getButtonHeaders for their button states. On success it
     * applies them and then either rebuilds the player and latest section for a refetched episode,
     * or binds the whole screen for a full load. The showResponse parameter is null on the
     * full-load path and is read only when updateswithNewResponse is true.
     */
    private void fetchButtonsInfo(boolean updateswithNewResponse, ShowResponse showResponse) {
        if (getActivity() != null && isAdded()) {
            String episodeId = "";

            if (updateswithNewResponse) {
                if (showResponse != null) {
                    if (showResponse.getShowDetails() != null) {
                        // The order is show id, then first episode id, then latest episode ids.
                        // For example, show 10 with episodes 55 and 56 gives "10,55,55,56".
                        episodeId = episodeId.concat(String.valueOf(showResponse.getShowDetails().getShowId()));
                        if (showResponse.getShowDetails().getEpisodes() != null && showResponse.getShowDetails().getEpisodes().size() > 0) {
                            episodeId = episodeId.concat(",").concat(showResponse.getShowDetails().getEpisodes().get(0).getEpisodeId());
                        }
                    }
                    if (showResponse.getLatest() != null && showResponse.getLatest().getResultItems() != null && showResponse.getLatest().getResultItems().size() > 0) {
                        // A comma is added only when the string already has ids, so a response
                        // without details doesn't start with a comma.
                        if (TextUtils.isEmpty(episodeId))
                            episodeId = episodeId.concat(joinEpisodeIds(showResponse.getLatest()));
                        else
                            episodeId = episodeId.concat(",").concat(joinEpisodeIds(showResponse.getLatest()));
                    }
                }
            } else {
                if (this.showResponse != null) {
                    if (this.showResponse.getShowDetails() != null) {
                        episodeId = episodeId.concat(String.valueOf(this.showResponse.getShowDetails().getShowId()));
                        if (this.showResponse.getShowDetails().getEpisodes() != null && this.showResponse.getShowDetails().getEpisodes().size() > 0) {
                            episodeId = episodeId.concat(",").concat(this.showResponse.getShowDetails().getEpisodes().get(0).getEpisodeId());
                        }
                    }
                    // The full load also adds recommended and popular story ids after the latest
                    // episode ids. All of them are fetched in one request.
                    if (this.showResponse.getRecommendedForYou() != null && this.showResponse.getRecommendedForYou().getResultItems() != null && this.showResponse.getRecommendedForYou().getResultItems().size() > 0) {
                        if (TextUtils.isEmpty(episodeId))
                            episodeId = episodeId.concat(AppUtils.joinStoryIds(this.showResponse.getRecommendedForYou()));
                        else
                            episodeId = episodeId.concat(",").concat(AppUtils.joinStoryIds(this.showResponse.getRecommendedForYou()));
                    }
                    if (this.showResponse.getLatest() != null && this.showResponse.getLatest().getResultItems() != null && this.showResponse.getLatest().getResultItems().size() > 0) {
                        if (TextUtils.isEmpty(episodeId))
                            episodeId = episodeId.concat(joinEpisodeIds(this.showResponse.getLatest()));
                        else
                            episodeId = episodeId.concat(",").concat(joinEpisodeIds(this.showResponse.getLatest()));
                    }
                    if (this.showResponse.getPopular() != null && this.showResponse.getPopular().getResultItems() != null && this.showResponse.getPopular().getResultItems().size() > 0) {
                        if (TextUtils.isEmpty(episodeId))
                            episodeId = episodeId.concat(AppUtils.joinStoryIds(this.showResponse.getPopular()));
                        else
                            episodeId = episodeId.concat(",").concat(AppUtils.joinStoryIds(this.showResponse.getPopular()));
                    }
                }
            }
            //hit api
            ZoomApiRequests zoomZoomApiRequests = new ZoomApiRequests();
            // Failures clear hasMoreRecommended, hide the loading bar and show the error layout,
            // but only while attached. A failure therefore leaves the screen unbound until the
            // user retries.
            zoomZoomApiRequests.getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {
                @Override
                public void onFailure() {
                    if (isAdded()) {
                        hasMoreRecommended = false;
                        hideLandingBar();
                        showNetworkError();
                    }
                }

                @Override
                public void onError(CategoryEventHeader<ButtonHeaderOptions> error) {
                    if (isAdded()) {
                        hasMoreRecommended = false;
                        hideLandingBar();
                        showNetworkError();
                    }
                }

                @Override
                public void onSuccess(CategoryEventHeader<ButtonHeaderOptions> response) {
                    // onSuccess has no isAdded guard. bindShowDetails and the section methods
                    // check isAdded themselves.
                    hideNetworkError();
                    List<ButtonHeaderOptions> buttonHeaderOptions = response.getButtonHeaderOptions();
                    if (buttonHeaderOptions != null) {
                        applyButtonOptions(buttonHeaderOptions, updateswithNewResponse, showResponse);
                    }
                    // Binding happens here, after the button options are applied, so the sections
                    // are built from patched button lists.
                    if (updateswithNewResponse) {
                        updatePlayerWithDetails(showResponse.getShowDetails());
                        populateLatestSection(showResponse);
                    } else
                        bindShowDetails();
                    hideLandingBar();
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), episodeId);
        }
    }


    private void fetchShowDetails(String episodeId, boolean updateswithNewResponse, String consumptionType) {
        // The flag is reset so that onBack can apply the no-episode thumbnail again. The loading
        // bar shows until the full load binds or the update path succeeds.
        isThumbnailLoaded = true;
        if (getActivity() != null && isAdded()) {
            showLandingBarWithCallback();
            ZoomApiRequests zoomZoomApiRequests = new ZoomApiRequests();
            zoomZoomApiRequests.getShows(new RequestCallback<GenericResponse<ShowResponse>>() {
                @Override
                public void onFailure() {
                    hideLandingBar();
                    showNetworkError();
                }

                @Override
                public void onError(GenericResponse<ShowResponse> error) {
                    hideLandingBar();
                    showNetworkError();
                }

                @Override
                public void onSuccess(GenericResponse<ShowResponse> response) {
                    // A latest-episode refetch only goes on when there are episodes. Its response
                    // stays local and goes straight into fetchButtonsInfo, so the stored full
                    // response is not replaced.
                    if (updateswithNewResponse) {
                        hideLandingBar();
                        if (response != null) {
                            ShowResponse showResponse = response.getResponse();
                            if (showResponse != null) {
                                if (showResponse.getShowDetails() != null && showResponse.getShowDetails().getEpisodes().size() > 0)
                                    fetchButtonsInfo(true, showResponse);
                            }
                        }
                    } else {
                        hideNetworkError();
                        // response.getResponse() is stored even when it is null. Later code checks
                        // the field for null before using it.
                        showResponse = response.getResponse();
                        if (showResponse != null) {
                            if (showResponse.getShowDetails() != null && showResponse.getShowDetails().getEpisodes() != null && showResponse.getShowDetails().getEpisodes().size() > 0) {
                                // The first episode's id replaces the argument value, so retries
                                // and load-more requests send the episode actually shown.
                                ShowDetailsFragment.this.episodeId = Integer.parseInt(showResponse.getShowDetails().getEpisodes().get(0).getEpisodeId());
                            }
                            // Button states are fetched next, and that callback binds the screen.
                            fetchButtonsInfo(false, null);
                            //Tint the toolbar with the category colour
                            if (showResponse.getShowDetails().getCategory() != null)
                                if (toolbar2 != null) {
                                    // An empty colour string is skipped. Any other value must be a
                                    // format Color.parseColor accepts, or it throws
                                    // IllegalArgumentException.
                                    if (!showResponse.getShowDetails().getCategory().getCategoryColor().equals("")) {
                                        if (showResponse.getShowDetails().getCategory() != null) {
                                            toolbar2.setCategorColor(Color.parseColor(showResponse.getShowDetails().getCategory().getCategoryColor()));
                                            setToolbarColor(Color.parseColor(showResponse.getShowDetails().getCategory().getCategoryColor()));
                                        }
                                    }
                                }
                            // Called only when the response exists. It returns early itself when
                            // details are missing.
                            sendScreenAnalytics();
                        }
                    }
                }
            }, "show_consumption", storyId, "mobile", consumptionType, UserProfile.getInstance().getUserId(), recommendedPage, 5, episodeId, episodeId);
        }
    }

    private void populateLatestSection(ShowResponse showResponse) {
        // Replaces the latest cards with the refetched list and resets the row to page 0 with
        // pendingUpdate false and refreshHeader true. The old pages and old latest state are gone
        // after this.
        if (latestItems != null) {
            latestItems.clear();
            latestItems.addAll(showResponse.getLatest().getResultItems());
        }
        if (latestSection != null) {
            latestSection.setRecommendation(showResponse.getLatest());
            latestSection.setActionListener((ItemClickListener) this);
            latestSection.setCardConfig((ChoiceListener) this);
            latestSection.setAnalyticsTracker((TextListener) this);
            latestSection.setPendingUpdate(false);
            latestSection.setPageKey(getString(R.string.shows));
            latestSection.setCurrentPage(0);
            latestSection.setRefreshHeader(true);
        }
        if (isAdded() && adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void bindShowDetails() {
        if (isAdded()) {
            // Runs once the button options for a full load are applied. It sets the list
            // background to the category colour, configures the player, and builds the sections,
            // the three item lists and the adapter in that order.
            if (!TextUtils.isEmpty(showResponse.getShowDetails().getCategory().getCategoryColor())) {
                recyclerView.setBackgroundColor(Color.parseColor(showResponse.getShowDetails().getCategory().getCategoryColor()));
            }

            if (showResponse.getShowDetails().getEpisodes() != null) {
                if (showResponse.getShowDetails().getEpisodes().size() > 0) {
                    // With episodes, the first episode gives the player's thumbnail and URL, and
                    // the consumption tag is set to "4".
                    String thumbnailUrl = DeviceUtils.getImageUrl(getActivity(), (ImageModel) showResponse.getShowDetails().getEpisodes().get(0));
                    if (videoPlayer != null) {
                        videoPlayer.setImageThumbnail(thumbnailUrl);
                        videoPlayer.setVideoUrl(showResponse.getShowDetails().getEpisodes().get(0).getVideoUrl());
                        videoPlayer.setVideoConsumptionTag("4");
                    }
                } else {
                    // Without episodes, the show's own image is kept in the field and onBack shows
                    // it on the player with the play and progress controls hidden.
                    this.thumbnailUrl = DeviceUtils.getImageUrl(getActivity(), showResponse.getShowDetails());
                    onBack();
                }
            }
            // A new list is made on every bind. The summary is always row 0, followed by latest,
            // popular and recommended in that order, each only when it has results.
            sections = new ArrayList<>();
            //Summary, it will be in first position always
            addDetailsSection();

            if (showResponse.getLatest() != null && showResponse.getLatest().getResultItems() != null && showResponse.getLatest().getResultItems().size() > 0) {
                addLatestSection();
                isFirstSection = false;
            }

            // isFirstSection goes false after the first added section. For example, with no latest
            // but popular and recommended both present, popular gets refreshHeader true and
            // recommended starts expanded.
            if ((showResponse.getPopular() != null && showResponse.getPopular().getResultItems() != null && showResponse.getPopular().getResultItems().size() > 0)) {
                addPopularSection(isFirstSection);
                isFirstSection = false;
            }

            if (showResponse.getRecommendedForYou() != null && showResponse.getRecommendedForYou().getResultItems() != null && showResponse.getRecommendedForYou().getResultItems().size() > 0) {
                addRecommendedSection(isFirstSection);
                isFirstSection = false;
            }

            // Fresh copies are taken, so later appends from load more and updates from
            // onRecommendedLoaded don't change the response's lists. Position handlers read these
            // copies.
            recommendedItems = new ArrayList<>();
            if (showResponse.getRecommendedForYou().getResultItems() != null) {
                recommendedItems.addAll(showResponse.getRecommendedForYou().getResultItems());
            }

            latestItems = new ArrayList<>();
            popularItems = new ArrayList<>();


            if (showResponse.getLatest().getResultItems() != null) {
                latestItems.addAll(showResponse.getLatest().getResultItems());
            }
            if (showResponse.getPopular().getResultItems() != null) {
                popularItems.addAll(showResponse.getPopular().getResultItems());
            }

            // The adapter gets this sections list. Later updates change the row objects in it and
            // notify by index.
            adapter = new RecommendedSectionAdapter(sections);

            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
            // Ads load after the adapter is attached, so onAdLoaded can pad and scroll the list.
            // The video duration is set only when episodes exist.
            loadAdsFromConfig();
            if (videoPlayer != null && showResponse.getShowDetails().getEpisodes() != null && showResponse.getShowDetails().getEpisodes().size() > 0) {
                videoPlayer.setVideoDuration(showResponse.getShowDetails().getEpisodes().get(0).getDuration());
            }
        }

    }

    public void onBack() {
        // Waits 100 ms on a new main-thread handler so the player views exist before it changes
        // them. It does nothing unless thumbnailUrl was set by the no-episode case. After it runs,
        // isThumbnailLoaded is false, so onResume and setUserVisible apply the thumbnail again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (thumbnailUrl != null) {
                    videoPlayer.setImageThumbnail(thumbnailUrl);
                    videoPlayer.setImagePlayVisibility(View.GONE);
                    videoPlayer.setProgressVisibility(View.GONE);
                    isThumbnailLoaded = false;
                }
            }
        }, 100);

    }


    /**
     * Only built while attached. The summary row gets the show details and primaryTag as its
     * tracking label.
     */
    private void addDetailsSection() {
        if (isAdded()) {
            detailsSection = new RecommendedSectionAdapter.SummaryItem();
            detailsSection.setDetails(showResponse.getShowDetails());
            detailsSection.setTrackingLabel(primaryTag);
            sections.add(detailsSection);
        }
    }

    private void addLatestSection() {
        if (isAdded()) {
            // New latest rows start with pendingUpdate true and page 0. This fragment receives
            // card clicks, page requests through onChoice and text events through onText.
            latestSection = new RecommendedSectionAdapter.LatestEpisodesItem();
            latestSection.setRecommendation(showResponse.getLatest());
            latestSection.setActionListener((ItemClickListener) this);
            latestSection.setCardConfig((ChoiceListener) this);
            latestSection.setAnalyticsTracker((TextListener) this);
            latestSection.setPendingUpdate(true);
            latestSection.setPageKey(getString(R.string.shows));
            latestSection.setCurrentPage(0);
            sections.add(latestSection);
        }
    }

    private void addPopularSection(boolean isFirstSection) {
        if (isAdded()) {
            popularSection = new RecommendedSectionAdapter.PopularVideosItem();
            popularSection.setRecommendation(showResponse.getPopular());
            popularSection.setActionListener((ItemClickListener) this);
            popularSection.setCardConfig((ChoiceListener) this);
            popularSection.setAnalyticsTracker((TextListener) this);
            popularSection.setPendingUpdate(true);
            popularSection.setPageKey(getString(R.string.shows));
            // Popular refreshes its header only when it is the first section after the summary.
            popularSection.refreshHeader = isFirstSection;
            popularSection.setCurrentPage(0);
            sections.add(popularSection);
        }
    }

    private void addRecommendedSection(boolean isFirstSection) {
        if (isAdded()) {
            // The recommended card receives the same three listeners under different setter names,
            // plus this fragment as the RecommendedListener that delivers onRecommendedLoaded.
            recommendedSection = new RecommendedCardItem();
            recommendedSection.setAnalytics((ChoiceListener) this);
            recommendedSection.setCardSource((ItemClickListener) this);
            recommendedSection.setCardState((TextListener) this);
            recommendedSection.setData(showResponse.getRecommendedForYou());
            recommendedSection.setCategoryId(showResponse.getShowDetails().getCategory().getCategoryId());
            recommendedSection.setPageName(getString(R.string.shows));
            recommendedSection.setOffset(0);
            recommendedSection.setLayoutConfig((RecommendedListener) this);
            // Recommended starts collapsed only when it is the first section, that is, when
            // neither latest nor popular had results.
            if (isFirstSection)
                recommendedSection.setExpanded(false);
            else
                recommendedSection.setExpanded(true);
            sections.add(recommendedSection);
        }
    }


    @Override
    public void onBackClick() {

        if (getActivity() != null) {
            hideLandingBar();
            // The loading bar is hidden before popping so it doesn't stay up after the fragment
            // leaves.
            FragmentStack.getInstance().popFragment(getActivity().getSupportFragmentManager());
        }

    }


    @Override
    public void onDestroy() {
        // The slide-out animation is set before super.onDestroy while the activity is still
        // available.
        if (getActivity() != null)
            getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        super.onDestroy();
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose2() {

    }


    private void openLoginScreen2() {
        // The default alert is used for offline clicks and failed load-more requests.
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    @Override
    public void onChoice(int page, String type) {
        //Only whole pages trigger a load more
        if (page % 5 != 0) {
            // Only multiples of 5 go on. For example, 10 loads and 7 returns; 0 also passes.
            return;
        }

        // Recommended pages always load. Latest and popular load only while the page is below that
        // section's result count, for example page 10 of 12 loads but page 15 does not.
        if (TextUtils.equals(type, "recommended")) {
            recommendedPage = page;
            loadMoreItems(type, recommendedPage);
        } else if (TextUtils.equals(type, "latestVideos")) {
            if (page < showResponse.getLatest().getResultCount()) {
                latestPage = page;
                loadMoreItems(type, latestPage);
            }
        } else if (TextUtils.equals(type, "popularVideos")) {
            if (page < showResponse.getPopular().getResultCount()) {
                popularPage = page;
                loadMoreItems(type, popularPage);
            }
        }
    }

    /**
     * Latest items (updateswithNewResponse true) are matched by episode id through
     * applyButtonsToItems. Recommended and popular go through AppUtils.attachButtonHeaders. The page
     * reaches its section only after the button options are applied.
     */
    private void fetchSectionItems(String type, RecommendedForYou response, boolean updateswithNewResponse) {
        if (getActivity() != null && isAdded()) {
            String episodeId = "";
            // Latest pages send joined episode ids, and the others send story ids through
            // AppUtils.joinStoryIds. The choice must match the matcher used in onSuccess.
            if (updateswithNewResponse) {
                episodeId = joinEpisodeIds(response);
            } else {
                episodeId = AppUtils.joinStoryIds(response);
            }

            //hit api
            ZoomApiRequests zoomZoomApiRequests = new ZoomApiRequests();

            //live Call for buttons
            zoomZoomApiRequests.getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {
                @Override
                public void onFailure() {
                    if (isAdded()) {
                        hasMoreRecommended = false;
                        hideLandingBar();
                        showNetworkError();
                    }
                }

                @Override
                public void onError(CategoryEventHeader<ButtonHeaderOptions> error) {
                    if (isAdded()) {
                        hasMoreRecommended = false;
                        hideLandingBar();
                        showNetworkError();
                    }
                }

                @Override
                public void onSuccess(CategoryEventHeader<ButtonHeaderOptions> bacthResponse) {
                    hideNetworkError();

                    //updateButtonHeaders
                    List<ButtonHeaderOptions> buttonHeaderOptions = bacthResponse.getButtonHeaderOptions();

                    if (updateswithNewResponse) {
                        applyButtonsToItems(buttonHeaderOptions, response.getResultItems());
                    } else {
                        AppUtils.attachButtonHeaders(buttonHeaderOptions, response.getResultItems());
                    }

                    // Each section gets only this page's response, while the fragment's item lists
                    // gather every page.
                    if (TextUtils.equals(type, "recommended")) {
                        updateRecommendedSection(response);
                    } else if (TextUtils.equals(type, "latestVideos")) {
                        updateLatestSection(response);
                    } else if (TextUtils.equals(type, "popularVideos")) {
                        updatePopularSection(response);
                    }

                    hideLandingBar();
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), episodeId);
        }
    }


    /**
     * Joins result episode ids with commas and no trailing comma, for example "7", "8", "9" give
     * "7,8,9". A null argument or an empty result list gives "".
     */
    public static String joinEpisodeIds(RecommendedForYou recommendedForYou) {
        String episodeId = "";
        if (recommendedForYou != null) {
            for (int i = 0; i < recommendedForYou.getResultItems().size(); i++) {
                if (i < recommendedForYou.getResultItems().size() - 1) {
                    episodeId = episodeId.concat(recommendedForYou.getResultItems().get(i).getEpisodeId() + ",");
                } else {
                    episodeId = episodeId.concat("" + recommendedForYou.getResultItems().get(i).getEpisodeId());
                }
            }
        }
        return episodeId;
    }

    /**
     * Gives each item whose numeric episode id equals an option id that option's button list. When
     * several options have the same id, the last one wins. A non-numeric episode id throws
     * NumberFormatException.
     */
    public static void applyButtonsToItems(List<ButtonHeaderOptions> buttons, ArrayList<RecommendedForYouResultItem> items) {

        for (ButtonHeaderOptions options : buttons) {
            for (RecommendedForYouResultItem item : items) {
                if (Integer.parseInt(item.getEpisodeId()) == options.getId())
                    item.setButtonList(options.getButtons());
            }
        }
    }

    /**
     * Requests one more page of a single section type using the page from onChoice and the current
     * episodeId. On success, the section's button states are fetched before the row changes. A
     * failure shows the default alert, and an error shows the response alert.
     */
    private void loadMoreItems(String type, int page) {

        if (isAdded()) {
            //hit api
            showLandingBarWithCallback();
            ZoomApiRequests zoomZoomApiRequests = new ZoomApiRequests();
            zoomZoomApiRequests.getShows(new RequestCallback<GenericResponse<ShowResponse>>() {
                @Override
                public void onFailure() {
                    hideLandingBar();
                    // Unlike the first load, a failed page request doesn't show the error layout.
                    // The cards already shown stay as they are.
                    openLoginScreen2();
                }

                @Override
                public void onError(GenericResponse<ShowResponse> error) {
                    hideLandingBar();
                    AlertHelper.showResponseAlert(getFragmentManager(), error);
                }

                @Override
                public void onSuccess(GenericResponse<ShowResponse> response) {
                    if (response != null && response.getResponse() != null) {
                        // Latest results are matched by episode id (true). Recommended and popular
                        // are matched by story id (false).
                        if (TextUtils.equals(type, "recommended")) {
                            //First apply the button options, then update the list
                            fetchSectionItems(type, response.getResponse().getRecommendedForYou(), false);
                        } else if (TextUtils.equals(type, "latestVideos")) {
                            fetchSectionItems(type, response.getResponse().getLatest(), true);
                        } else if (TextUtils.equals(type, "popularVideos")) {
                            fetchSectionItems(type, response.getResponse().getPopular(), false);
                        }
                    }
                    hideLandingBar();
                }
            }, "show_consumption", storyId, "mobile", type, UserProfile.getInstance().getUserId(), page, 5, String.valueOf(episodeId), "0");
        }


    }

    /**
     * Appends the page to latestItems first, so positions from later clicks reach the new cards.
     * It then points the row with view type 13 at this page. An empty page, null response or
     * detached fragment changes nothing.
     */
    private void updateLatestSection(RecommendedForYou response) {
        if (!isAdded())
            return;
        if (response == null)
            return;
        if (response.getResultItems() == null)
            return;
        if (response.getResultItems().size() > 0) {
            int section = 0;
            boolean isSectionUpdate = false;

            latestItems.addAll(response.getResultItems());

            if (sections != null) {
                for (int i = 0; i < sections.size(); i++) {
                    // section keeps the index where the loop stopped, and the flag tells whether
                    // the row was actually found before notifying that index.
                    section = i;
                    if (sections.get(i).getViewType() == 13) {
                        isSectionUpdate = true;
                        RecommendedSectionAdapter.LatestEpisodesItem itemPopular = ((RecommendedSectionAdapter.LatestEpisodesItem) sections.get(i));
                        itemPopular.setRecommendation(response);
                        itemPopular.setCurrentPage(latestPage);
                        itemPopular.setRefreshHeader(false);
                        itemPopular.setPendingUpdate(false);
                        break;
                    }
                }
            }

            if (isSectionUpdate && adapter != null) {
                adapter.notifyItemChanged(section);
            }
        }
    }

    /**
     * Same steps as the latest case for popular rows (view type 11), but refreshHeader is left as
     * it is.
     */
    private void updatePopularSection(RecommendedForYou response) {
        if (!isAdded())
            return;
        if (response == null)
            return;
        if (response.getResultItems() == null)
            return;
        if (response.getResultItems().size() > 0) {
            int section = 0;
            boolean isSectionUpdate = false;

            popularItems.addAll(response.getResultItems());

            if (sections != null) {
                for (int i = 0; i < sections.size(); i++) {
                    section = i;
                    if (sections.get(i).getViewType() == 11) {
                        isSectionUpdate = true;
                        RecommendedSectionAdapter.PopularVideosItem itemPopular = ((RecommendedSectionAdapter.PopularVideosItem) sections.get(i));
                        itemPopular.setRecommendation(response);
                        itemPopular.setCurrentPage(popularPage);
                        itemPopular.setPendingUpdate(false);
                        break;
                    }
                }
            }
            if (isSectionUpdate && adapter != null)
                adapter.notifyItemChanged(section);

        }
    }

    /**
     * An empty recommended page clears hasMoreRecommended and changes nothing else. Otherwise the
     * page is appended, and the row with view type 12 gets the new data and the current
     * recommended offset.
     */
    private void updateRecommendedSection(RecommendedForYou response) {
        if (!isAdded())
            return;
        if (response == null)
            return;
        if (response.getResultItems() == null)
            return;
        if (response.getResultItems().size() == 0) {
            hasMoreRecommended = false;
        } else {
            recommendedItems.addAll(response.getResultItems());
            int section = 0;
            boolean isSectionUpdate = false;
            if (sections != null) {
                for (int i = 0; i < sections.size(); i++) {
                    section = i;
                    if (sections.get(i).getViewType() == 12) {
                        isSectionUpdate = true;
                        RecommendedCardItem itemPopular = ((RecommendedCardItem) sections.get(i));
                        itemPopular.setData(response);
                        itemPopular.setOffset(recommendedPage);
                        break;
                    }
                }
            }
            if (isSectionUpdate && adapter != null) {
                adapter.notifyItemChanged(section);
                // Top stories are marked not visible after the row is redrawn, as in the other
                // recommended updates.
                adapter.setTopStoriesVisible(false);
            }
        }
    }

    /**
     * position indexes the fragment's accumulated list for the tag. A latest card reloads this
     * screen for that episode. Popular and any other tag open a new detail screen from popular or
     * recommended. Offline, only the default alert is shown.
     */
    @Override
    public void onItemClick(int position, String tag) {
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            if (TextUtils.equals(tag, "latestVideos")) {
                // Only summary and latest are requested, and the callback for this path updates
                // just the player and the latest row.
                fetchShowDetails(String.valueOf(latestItems.get(position).getEpisodeId()), true, "showDetails,latestVideos");
            } else if (TextUtils.equals(tag, "popularVideos")) {
                openItem(popularItems.get(position));
            } else {
                openItem(recommendedItems.get(position));
            }
        } else {
            openLoginScreen2();
        }
    }

    @Override
    public void onItemClick(int position, View v, String tag) {
    }

    /**
     * The card's own home tag replaces the screen's primaryTag when it has a non-empty name. The
     * new screen gets the card's subtype, story id and category name.
     */
    private void openItem(RecommendedForYouResultItem item) {
        String primaryTag_1 = primaryTag;
        if (item.getHomeTag() != null && !TextUtils.isEmpty(item.getHomeTag().getTagName()))
            primaryTag_1 = item.getHomeTag().getTagName();

        AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container, item.getSubtype(), 0, item.getStoryId(), item.getCategory().getCategoryName(), primaryTag_1);
    }

    private void showNetworkError() {
        if (networkErrorLayout != null)
            networkErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideNetworkError() {
        if (networkErrorLayout != null)
            networkErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Sections report changes through onText, and the row update is queued on handler2 instead of
     * being done in the caller's stack.
     */
    @Override
    public void onText(String tag) {
        notifyRowChanged(tag);
    }

    private void notifyRowChanged(final String sectionName) {
        handler2.post(new Runnable() {
            @Override
            public void run() {
                // RecyclerView doesn't allow adapter notifications during a layout pass, so the
                // runnable posts itself again until the pass is over.
                if (!recyclerView.isComputingLayout()) {
                    if (TextUtils.equals(sectionName, "recommended")) {
                        // Recommended only switches top stories to visible before redrawing.
                        // Latest and popular rows are marked pending again so that their holders
                        // rebuild.
                        adapter.setTopStoriesVisible(true);
                        for (int i = 0; i < sections.size(); i++) {
                            if (sections.get(i).getViewType() == 12) {
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    } else if (TextUtils.equals(sectionName, "latestVideos")) {
                        for (int i = 0; i < sections.size(); i++) {
                            if (sections.get(i).getViewType() == 13) {
                                ((RecommendedSectionAdapter.LatestEpisodesItem) sections.get(i)).setPendingUpdate(true);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    } else if (TextUtils.equals(sectionName, "popularVideos")) {
                        for (int i = 0; i < sections.size(); i++) {
                            if (sections.get(i).getViewType() == 11) {
                                ((RecommendedSectionAdapter.PopularVideosItem) sections.get(i)).setPendingUpdate(true);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                } else {
                    //Retry once the layout pass is over
                    notifyRowChanged(sectionName);
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Tapping the error layout repeats the full first load and page hit with the current story
        // and episode ids.
        switch (v.getId()) {
            case R.id.network_error_layout:
                //fetch latest Data
                fetchShowDetails(String.valueOf(episodeId), false, "showDetails,recommended,latestVideos,popularVideos");
                AppUtils.trackPageHit(storyId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwipeLeft() {

    }

    @Override
    public void onSwipeRight() {

    }

    /**
     * Replaces the recommended copies with the section's list. If none exists yet, the given list
     * is used directly.
     */
    @Override
    public void onRecommendedLoaded(List<RecommendedForYouResultItem> items) {
        if (recommendedItems != null) {
            recommendedItems.clear();
            recommendedItems.addAll(items);
        } else recommendedItems = items;

    }

    @Override
    public void setUserVisible(boolean visible) {

        super.setUserVisible(visible);
        // Becoming visible applies the no-episode thumbnail again, as onResume does.
        if (visible && !isThumbnailLoaded)
            onBack();
    }

    @Override
    public void onStarted() {
        super.onStarted();
        // videoPlayer is used without a null check, unlike most other player calls here.
        videoPlayer.onPlaybackStarted();
    }
}
