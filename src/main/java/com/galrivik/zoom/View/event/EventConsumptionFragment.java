/*
 * Shows one event's detail screen: a header with either a live video player or a 16:9 image, a
 * RecyclerView of cards built from the event data, and a banner ad. On view creation it reads the
 * story id, category name and primary tag from the arguments, then chains three requests: event
 * details, then button headers for the event and its recommended and highlight stories, then
 * social data, after which buildSections picks the card set for the live, past or upcoming state
 * and installs an ArticleDetailAdapter. Later pages of recommended stories, highlights and
 * participants are fetched on demand and patched into the existing cards with notifyItemChanged.
 * Favorite and count broadcasts update the matching card between onResume and onPause. Video
 * playback, screen orientation and the app bar's scroll position share the resumePending,
 * resumeAfterSeek, prepared and keyguardRestricted flags, which onPrepared reads to decide how the
 * freshly prepared player is left.
 */
package com.galrivik.zoom.View.event;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.galrivik.zoom.Common.BaseToolbar;
import com.galrivik.zoom.CustomView.ScrollFeedbackRecyclerView;
import com.galrivik.zoom.CustomView.VideoPlayerView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.MovieDetails.MovieDetailFragment;
import com.galrivik.zoom.View.Consumption.Video.TextureVideoView;
import com.galrivik.zoom.View.Consumption.celeb.CelebrityFragment;
import com.galrivik.zoom.View.Consumption.photo.PhotoFragment;
import com.galrivik.zoom.View.Consumption.turnmeon.TurnMeOnFragment;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.Search.AutoSearchFragment;
import com.galrivik.zoom.View.Search.SearchFragment;
import com.galrivik.zoom.View.Search.TagSearchingFragment;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.BaseEvent;
import com.galrivik.zoom.model.BaseTag;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.CelebParticipant;
import com.galrivik.zoom.model.CelebsFollowed;
import com.galrivik.zoom.model.CommentBody;
import com.galrivik.zoom.model.CommentModel;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.PostCommentModel;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.Social;
import com.galrivik.zoom.model.Tag;
import com.galrivik.zoom.model.TurnMeOnModel;
import com.galrivik.zoom.model.Und;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionListener;
import unnamed.AdFeedItem;
import unnamed.AdsController;
import unnamed.AlertHelper;
import unnamed.AnalyticsManager;
import unnamed.AppConfigManager;
import unnamed.AppUtils;
import unnamed.ArticleDetailAdapter;
import unnamed.BackButtonListener;
import unnamed.BackListener;
import unnamed.ChoiceListener;
import unnamed.CloseListener;
import unnamed.CommentListener;
import unnamed.CountListener;
import unnamed.DeviceUtils;
import unnamed.DialogUtils;
import unnamed.DismissListener;
import unnamed.FragmentNavigator;
import unnamed.FragmentStack;
import com.bumptech.glide.Glide;
import unnamed.ItemClickListener;
import unnamed.LogUtils;
import unnamed.MultiTypeAdapter;
import unnamed.NetworkUtils;
import unnamed.OrientationAware;
import unnamed.OrientationListener;
import unnamed.ParticipantClickListener;
import unnamed.ProgressListener;
import unnamed.RecommendedCardItem;
import unnamed.RecommendedListener;
import unnamed.RequestCallback;
import unnamed.ResultListener;
import unnamed.SwipeListener;
import unnamed.TextListener;
import unnamed.TextSpacer;
import unnamed.TitleListener;
import unnamed.ToggleListener;
import unnamed.ViewStateListener;
import unnamed.WebCardItem;
import unnamed.WebHandler;
import unnamed.ZoomApiRequests;

/**
 * Implements many listener interfaces so the cards, the toolbar, the video player and the host
 * activity can all call back into this one fragment; most callbacks either pause the video and
 * navigate, or refresh a single card.
 */
public class EventConsumptionFragment extends Fragment implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        BaseActivity.BackPressListener, VideoPlayerView.AddErrorListener,
        TextureVideoView.FullScreenListener, MultiTypeAdapter.OnItemClickListener, BackButtonListener, ToggleListener,
        OrientationAware, ItemClickListener, RecommendedListener, ChoiceListener, ParticipantClickListener, CountListener,TextListener, DismissListener, ActionListener,ResultListener,TitleListener, ProgressListener,WebHandler, SwipeListener, BackListener, CloseListener, ViewStateListener, AdsController.AdCompletionListener {

    /**
     * Used as the transaction tag when a BaseTag of subtype -4 opens another instance of this
     * fragment on top of this one.
     */
    public static final String FRAGMENT_TAG = EventConsumptionFragment.class.getSimpleName();
    private AppBarLayout appBarLayout;

    /**
     * Assigned only by the offset listener from addOffsetListener: EXPANDED when the offset is 0,
     * COLLAPSED once the offset reaches the full scroll range; onPrepared reads it.
     */
    public enum AppBarState {
        COLLAPSED,
        EXPANDED,
        IDLE
    }
    /**
     * The offset listener calls onStateChanged only on a transition, so a listener sees each state
     * once until the bar moves to the other state.
     */
    public interface OnAppBarStateListener {
        void onStateChanged(AppBarState state);
    }

    /**
     * Counts content sections added since the last ad card; isPageFull reports true at 2, and
     * every caller then resets it to 0 and inserts an ad card.
     */
    private int sectionCount = 0;
    /**
     * Flat list of every highlight story loaded so far, across pages; onItemClick indexes it by
     * position, and the broadcast handlers index it by the adapter's current highlights page.
     */
    private List<RecommendedForYouResultItem> highlightItems;
    /**
     * Set once a question, participants or comments section has been added; later sections receive
     * it as their visibility or expanded flag.
     */
    private boolean sectionAdded;
    private BaseEvent event;
    /**
     * Last offset passed to onChoice; it is also the page value for the first event request, for
     * the social request, and the offset written onto the recommended card by appendRecommended.
     */
    private int pageIndex = 0;
    /**
     * Offset of the highlights page being fetched; appendHighlights writes it onto the highlights
     * card as its page.
     */
    private int highlightsPage = 0;
    private BaseToolbar toolbar;
    /**
     * eventId comes from the "story_id" argument; eventType starts from the "event_type" argument
     * (only read when online) and is then recomputed by updateEventType from server time.
     */
    private int eventId, eventType;
    private boolean inFullscreen;
    /**
     * Set whenever this fragment pauses the video for navigation, for onPause, or for the header
     * scroll; onPrepared recomputes it and passes it to handleAudioFocus and uses it to choose
     * whether to show the controller.
     */
    private boolean resumePending = false;
    /**
     * Set when the header is scrolled to about half its range; onPrepared turns it into
     * resumePending once and then clears it.
     */
    private boolean resumeAfterSeek = false;
    private boolean loginRequested = false;
    private String categoryName = "";
    /**
     * Bound to the looper of the thread that creates the fragment; refreshSection posts onto it so
     * its RecyclerView updates run after the current layout pass.
     */
    private Handler handler = new Handler();
    /**
     * Frame grabbed from the paused player in onPause; restoreThumbnail shows it when the view is
     * rebuilt.
     */
    private Bitmap thumbnailBitmap;
    private FrameLayout parallaxContainer;
    /**
     * Cleared when a recommended page comes back empty or a button-header request fails; onChoice
     * then stops requesting recommended pages.
     */
    private boolean hasMoreRecommended = true;
    /**
     * Updated by setUserVisible; onViewCreated only restarts playback when true, and onPrepared
     * holds playback back when false.
     */
    private boolean isVisibleToUser = true;
    private String primaryTag = "";
    private Social social;
    private CategoryEventHeader<ButtonHeaderOptions> categoryHeader;
    /**
     * Time of the last accepted tap in onItemClick(int, View, String), from
     * SystemClock.elapsedRealtime so wall-clock changes do not affect the one-second window.
     */
    private long lastClickTime = 0;
    /**
     * Holds the pending orientationResetRunnable; removeOrientationCallbacks cancels it on
     * navigation and in onDestroy.
     */
    private Handler delayHandler = new Handler();
    /**
     * Pre-roll and mid-roll ad URLs from the ad configs; they are stored because loadAdConfigs
     * runs in initViews before the player exists, and setupLivePlayer applies them when it builds
     * the player.
     */
    private String preAdUrl, midAdsUrl;
    /**
     * Posted 3 s after handleBackPress leaves fullscreen and locks portrait; it then returns the
     * orientation to unspecified so the device can rotate again.
     */
    private Runnable orientationResetRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.logDebug("TEST", "runnable");
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    };


    /**
     * Created by startOrientationListener for live video; disableOrientationListener sets it to
     * null so enableOrientationListener knows to create a new one.
     */
    private OrientationListener orientationListener;
    private VideoPlayerView videoPlayer;
    private FrameLayout videoContainer;
    /**
     * Flat list of recommended stories in the order the recommended card shows them; onItemClick
     * indexes it by position and the broadcast handlers by the adapter's poll position.
     */
    private List<RecommendedForYouResultItem> recommendedItems;
    private ArrayList<CelebParticipant> celebItems;
    private ArticleDetailAdapter adapter;
    /**
     * The list backing the adapter, rebuilt by buildSections; cards are later found in it by view
     * type (12 recommended, 16 highlights, 8 participants), since positions shift when ad cards
     * are inserted.
     */
    private ArrayList<MultiTypeAdapter.ItemType> items;
    private GoogleApiClient apiClient;
    private LinearLayout adLayout;
    private ScrollFeedbackRecyclerView recyclerView;
    private PublisherAdView adView;
    /**
     * References to cards kept after buildSections so broadcast handlers can change their fields
     * in place before notifying the adapter.
     */
    private RecommendedCardItem recommendedSection;
    private ArticleDetailAdapter.HighlightsItem highlightsSection;
    private ArticleDetailAdapter.SummaryItem infoSection;
    private ArticleDetailAdapter.SocialItem socialSection;
    /**
     * True after the player reports onPrepared; the offset listener only pauses the video once
     * this is set, and onViewCreated resets it.
     */
    private boolean prepared = false;
    private Boolean pendingFlag = false;
    /**
     * Refreshed by isKeyguardLocked inside onPrepared and cleared at the end of onPrepared, so it
     * holds only during that call.
     */
    private boolean keyguardRestricted = false;
    private OnAppBarStateListener stateListener;
    private AppBarState appBarState;

    public BaseEvent getEvent() {
        return event;
    }

    /**
     * Handles "favorite_status" broadcasts: it reads the story id and selected flag and hands them
     * to both b (recommended card) and a (highlights card), because the story may appear in
     * either; each side only reacts if its currently shown story matches. Registered in onResume
     * and unregistered in onPause.
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("favorite_status".equals(action)) {
                if (adapter != null && intent.getExtras() != null) {
                    int storyId = intent.getIntExtra("story_id", 0);
                    boolean isSelected = intent.getBooleanExtra("is_selected", false);
                    b(isSelected, storyId);
                    a(isSelected, storyId);
                }
            }
        }
    };
    /**
     * Matches the broadcast story against the highlight the adapter currently shows: the page
     * index must lie inside highlightItems and its story id must equal storyId. For each button of
     * that story with id 5, it marks highlightsSection as pending with the new selected state,
     * turns off the adapter's poll and redraws the highlights card. Example: story 42 shown at
     * page 3 with buttons [1, 5] gives exactly one update; a story whose buttons lack id 5 changes
     * nothing.
     */
    private void a(boolean isSelected, int storyId) {
        if (adapter != null) {
            int position = adapter.getHighlightsPage();
            if (position > -1 && !AppUtils.isEmptyList(highlightItems) && !AppUtils.isIndexOutOfBounds(highlightItems,position)) {
                int featuredId = highlightItems.get(position).getStoryId();
                if (storyId == featuredId) {
                    for (int b = 0; b < highlightItems.get(position).getButtonList().size(); b++) {
                        if (highlightItems.get(position).getButtonList().get(b).getButtonId() == 5) {
                            if (highlightsSection != null) {
                                highlightsSection.setButtonId(5);
                                highlightsSection.setPendingUpdate(true);
                                highlightsSection.setSelected(isSelected);
                                // Tells the card whether another event screen lies beneath this
                                // one on FragmentStack.
                                highlightsSection.setNotifyAdapter(hasEventBelowInStack());
                                highlightsSection.setStoryId(featuredId);
                            }
                            adapter.setPollEnabled(false);
                            if (items != null) {
                                // 16 is the view type that appendHighlights casts to
                                // HighlightsItem, so this finds the highlights card even after ad
                                // cards shift positions.
                                int highlightsIndex = AppUtils.findPositionById(items,16);
                                adapter.notifyItemChanged(highlightsIndex);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same matching as a(boolean, int) but for the recommended card: the index comes from the
     * adapter's poll position, the list is recommendedItems, and the card is found by view type
     * 12.
     */
    private void b(boolean isSelected, int storyId) {
        if (adapter != null) {
            int position = adapter.getPollPosition();
            if (position > -1 && !AppUtils.isEmptyList(recommendedItems) && !AppUtils.isIndexOutOfBounds(recommendedItems,position)) {
                int featuredId = recommendedItems.get(position).getStoryId();
                if (storyId == featuredId) {
                    for (int b = 0; b < recommendedItems.get(position).getButtonList().size(); b++) {
                        if (recommendedItems.get(position).getButtonList().get(b).getButtonId() == 5) {
                            if (recommendedSection != null) {
                                recommendedSection.setButtonId(5);
                                recommendedSection.setFiveSelectPending(true);
                                recommendedSection.setSelected(isSelected);
                                recommendedSection.setNotifyOnChange(hasEventBelowInStack());
                                recommendedSection.setStoryId(featuredId);
                            }
                            adapter.setPollEnabled(false);
                            if (items != null) {
                                int recommndIndex = AppUtils.findPositionById(items,12);
                                adapter.notifyItemChanged(recommndIndex);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles two actions. "count_status": when the event has a story model and the broadcast
     * story is this event, the summary card gets the button id, count text and selected state and
     * the view type 1 card is redrawn; without a story model the "card_type" extra routes the
     * update to b (recommended) or a (highlights). "Key_notification" only refreshes the toolbar's
     * popcorn badge.
     */
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("count_status".equals(action)) {
                if (intent.getExtras() != null) {
                    int storyId = intent.getIntExtra("story_id", 0);
                    boolean isSelected = intent.getBooleanExtra("is_selected", false);
                    String totalCount = intent.getStringExtra("count_value");
                    // -1 is the default when the broadcast carries no button id; it then matches
                    // no button in the overloads below.
                    int buttonId = intent.getIntExtra("call_to_action", -1);
                    String type = intent.getStringExtra("card_type");
                    if (event.getEventStoryModel() != null) {
                        if (storyId == event.getEventStoryModel().getEventId() && adapter != null) {
                            if (infoSection != null) {
                                infoSection.setButtonId(buttonId);
                                infoSection.setComment(totalCount);
                                infoSection.setSelected(isSelected);
                            }
                            if (items != null) {
                                adapter.notifyItemChanged(AppUtils.findPositionById(items,1));
                            }
                        }
                    } else {
                        if (TextUtils.equals(type,"recommended")) {
                            b(totalCount,isSelected,storyId,buttonId);
                        } else if (TextUtils.equals(type,"highlights")) {
                            a(totalCount, isSelected,storyId,buttonId);
                        }
                    }
                }
            } else if ("Key_notification".equals(action)) {
                if (toolbar != null) {
                    // The badge update casts the host to BaseActivity, so this requires the
                    // fragment to be attached to one.
                    toolbar.updatePopcornBadge((BaseActivity) getActivity());
                }
            }
        }
    };

    /**
     * Like a(boolean, int) for the shown highlight, but matches the button whose id equals the
     * broadcast's buttonId and stores the count text on the highlights card.
     */
    private void a(String totalCount, boolean isSelected, int storyId, int buttonId) {
        if (adapter != null) {
            int position = adapter.getHighlightsPage();
            if (position > -1 && !AppUtils.isEmptyList(highlightItems) && !AppUtils.isIndexOutOfBounds(highlightItems,position)) {
                int featuredId = highlightItems.get(position).getStoryId();
                if (storyId == featuredId) {
                    for (int b = 0; b < highlightItems.get(position).getButtonList().size(); b++) {
                        if (highlightItems.get(position).getButtonList().get(b).getButtonId() == buttonId) {
                            if (highlightsSection != null) {
                                highlightsSection.setButtonId(buttonId);
                                highlightsSection.setCount(totalCount);
                                highlightsSection.setSelected(isSelected);
                                highlightsSection.setStoryId(featuredId);
                                highlightsSection.setNotifyAdapter(hasEventBelowInStack());
                            }
                            adapter.setPollEnabled(false);
                            if (items != null) {
                                int highlightsIndex = AppUtils.findPositionById(items,16);
                                adapter.notifyItemChanged(highlightsIndex);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Like b(boolean, int) for the shown recommended story, but matches the broadcast's buttonId
     * and stores the count text as the card's pending action.
     */
    private void b(String totalCount, boolean isSelected, int storyId, int buttonId) {
        if (adapter != null) {
            int position = adapter.getPollPosition();
            if (position > -1 && !AppUtils.isEmptyList(recommendedItems) && !AppUtils.isIndexOutOfBounds(recommendedItems,position)) {
                int featuredId = recommendedItems.get(position).getStoryId();
                if (storyId == featuredId) {
                    for (int b = 0; b < recommendedItems.get(position).getButtonList().size(); b++) {
                        if (recommendedItems.get(position).getButtonList().get(b).getButtonId() == buttonId) {
                            if (recommendedSection != null) {
                                recommendedSection.setButtonId(buttonId);
                                recommendedSection.setPendingAction(totalCount);
                                recommendedSection.setSelected(isSelected);
                                recommendedSection.setStoryId(featuredId);
                                recommendedSection.setNotifyOnChange(hasEventBelowInStack());
                            }
                            adapter.setPollEnabled(false);
                            if (items != null) {
                                int recommndIndex = AppUtils.findPositionById(items,12);
                                adapter.notifyItemChanged(recommndIndex);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the singleton FragmentStack from the top down and returns true if any
     * EventConsumptionFragment sits below the top entry; it checks the type only. Example: [Home,
     * Event, Search, Event] skips index 3 and matches index 1, giving true; a stack of one entry
     * always gives false.
     */
    private boolean hasEventBelowInStack() {
        FragmentStack stack = FragmentStack.getInstance();
        if (stack.size() > 1) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if ((stack.getFragment(i) instanceof EventConsumptionFragment) && i != stack.size() - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Listener for the banner in adLayout: a failed load hides the banner row, an opened ad shows
     * it, and a loaded ad pads the list and shows it.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            if (adLayout!=null) {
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
            if (adLayout!=null) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Ad callbacks can arrive after the fragment is detached, and getResources needs an
            // attached fragment.
            if (isAdded()) {
                if (recyclerView != null) {
                    // Bottom padding the size of the banner keeps the last card from sitting under
                    // the ad; the background takes the category colour so the padded strip matches
                    // the screen.
                    recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_for_ads_bottom_52_dp));
                    if (event != null && event.getEventStoryModel() != null && event.getEventStoryModel().getCategory() != null) {
                        recyclerView.setBackgroundColor(Color.parseColor(event.getEventStoryModel().getCategory().getCategoryColor()));
                    }
                }
                if (adLayout!=null) {
                    // setupAds already added adView, so it is only re-added if the layout was
                    // emptied; adding a view that already has a parent throws.
                    if (adLayout.getChildCount() == 0) {
                        adLayout.addView(adView);
                    }
                    adLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("TEST", "on create");

        // The App Indexing client is built once per fragment instance, connected in onStart and
        // disconnected in onStop.
        apiClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    public void onStop() {
        // Ends the view action before disconnecting, because ending it needs the connected client;
        // it is skipped until the event has loaded or when no call-to-action URL exists.
        if (event != null) {
            Action viewAction = buildAppIndexAction();
            if (viewAction != null) {
                AppIndex.AppIndexApi.end(apiClient, viewAction);
            }
        }
        apiClient.disconnect();
        super.onStop();
    }

    /**
     * Scans the story's buttons and keeps the URL of the last button with id 1; for [id 1 url A,
     * id 3, id 1 url B] the URL is B. Returns null when no such URL exists or there is no story
     * model, otherwise a completed VIEW action on a Thing built from the title, summary and URL.
     * Callers must check that event is non-null first.
     */
    public Action buildAppIndexAction() {
        String ctaUrl = "";
        Action action = null;
        if (event.getEventStoryModel() != null && event.getEventStoryModel().getButtonList() != null) {
            for (int i = 0; i < event.getEventStoryModel().getButtonList().size(); i++) {
                ctaUrl = event.getEventStoryModel().getButtonList().get(i).getButtonId() == 1 ?
                        event.getEventStoryModel().getButtonList().get(i).getFullUrl() : ctaUrl;
            }
        }
        if (TextUtils.isEmpty(ctaUrl)) {
            return action;
        }
        if (event.getEventStoryModel() != null) {
            Thing object = new Thing.Builder()
                    .setName(event.getEventStoryModel().getTitle())
                    .setDescription(event.getEventStoryModel().getSummary())
                    .setUrl(Uri.parse(ctaUrl))
                    .build();
            action = new Action.Builder(Action.TYPE_VIEW)
                    .setObject(object)
                    .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                    .build();
        }
        return action;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the layout's root are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.fragment_video, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three arguments are read before initViews and setupToolbar because the toolbar title
        // uses categoryName; a missing "categoryname" gives null, which setupToolbar treats as
        // empty.
        eventId = getArguments().getInt("story_id");
        categoryName = getArguments().getString("categoryname");
        primaryTag = getArguments().getString("primarytag");
        // initViews must run first: attachAppBar passes the appBarLayout it finds, and the load
        // chain needs the recycler view and lists it creates.
        initViews();
        setupToolbar();
        attachAppBar();
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            // Read only when online, so offline eventType keeps its default 0.
            eventType = getArguments().getInt("event_type");
            loadEventDetails();
            AppUtils.trackPageHit(eventId);
        }else{
            showNoConnection();
        }
        // videoPlayer survives onDestroyView and is released only in onDestroy, so when the view
        // is rebuilt from the back stack the frame captured in onPause is shown until playback
        // resumes.
        restoreThumbnail();
        if (isVisibleToUser) {
            refreshPlayback();
            // Cleared so the header-scroll pause in the offset listener waits for the next
            // onPrepared.
            prepared = false;
        }
    }

    /**
     * Lets the device rotate again after a forced orientation: on each orientation event it
     * returns the request to unspecified, but only when the system auto-rotate setting is on and
     * the activity currently requests a fixed orientation.
     */
    private void startOrientationListener() {
        LogUtils.logDebug("TEST", "set listener");
        orientationListener = new OrientationListener(getContext()) {
            @Override
            public void onRequestedOrientationChanged(int requestedOrientation) {
                LogUtils.logDebug("TEST", "simple orientation change");
                if (getActivity() != null && Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1 && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        };
        orientationListener.enable();
    }

    /**
     * Title falls back to "Events" when no category name was passed; this fragment receives the
     * back, popcorn, search and more taps, and the badge update casts the host to BaseActivity.
     */
    private void setupToolbar() {
        toolbar = getView().findViewById(R.id.base_toolbar);
        if (TextUtils.isEmpty(categoryName)) {
            toolbar.showTitle(TextSpacer.insertSpaces("Events"), R.drawable.close_btn);
        } else {
            toolbar.showTitle(TextSpacer.insertSpaces(categoryName), R.drawable.close_btn);
        }
        toolbar.setBackgroundColor(AppUtils.getColorCompat(getContext(), R.color.submit_btn));
        toolbar.setBackButtonClickListener(this);
        toolbar.setPopCornButtonClickListener(this);
        toolbar.setSearchButtonClickListener(this);
        toolbar.setMoreButtonClickListener(this);
        toolbar.updatePopcornBadge((BaseActivity) getActivity());
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Casts the host to LandingScreenActivity and calls sendDeviceInfo; the network loads call
     * this before sending their request, so the host must be a LandingScreenActivity.
     */
    private void showProgress() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).sendDeviceInfo();
        }
    }

    /**
     * Casts the host to LandingScreenActivity and calls fetchNotificationCount; called when a load
     * chain finishes or fails and from onBackClick.
     */
    private void hideProgress() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
        }
    }

    @Override
    public void onResume() {
        LogUtils.logDebug("TEST", "Resume"+isVisibleToUser);
        // Receivers are registered here and unregistered in onPause, so card updates from
        // broadcasts only arrive while this screen is resumed.
        super.onResume();

        if (videoPlayer != null && !videoPlayer.isContentPlaying()) {
            videoPlayer.showController();
        }
        AppUtils.registerCountReceiver(getActivity(), countReceiver);
        AppUtils.registerFavoriteReceiver(getActivity(), favoriteReceiver);
        refreshAdapter();
    }

    /**
     * Re-arms the phone-state listener and noisy-audio receiver that onPause removed, and restarts
     * playback only when the player was flagged to resume; the highlight carousel restarts as
     * well.
     */
    private void refreshPlayback() {
        if (videoPlayer != null) {
            videoPlayer.startPhoneListener(getActivity());
            videoPlayer.registerNoisyReceiver(getActivity());
            if(videoPlayer.getResumeVideo()) {

                videoPlayer.startPlayback();
            }
        }
        if (adapter != null) {
            adapter.startCarousel();
        }
    }


    public void refreshAdapter() {
        if (adapter != null) {
            adapter.startCarousel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
       // The frame is grabbed before the player is toggled below; captureThumbnail only grabs it
       // when content is not playing.
       captureThumbnail();

        // Pause order: hide the controller, drop the phone and noisy-audio hooks, save the
        // position, toggle playback, then flag the player to resume so refreshPlayback can start
        // it again.
        if (videoPlayer != null) {
            videoPlayer.hideController();
            videoPlayer.stopPhoneListener(getActivity());
            videoPlayer.unregisterNoisyReceiver(getActivity());
            videoPlayer.savePosition();
            videoPlayer.togglePlayback();
            videoPlayer.setResumeVideo(true);
        }
        if (getActivity() != null) {
            AppUtils.unregisterCountReceiver(getActivity(), countReceiver);
            AppUtils.unregisterFavoriteReceiver(getActivity(), favoriteReceiver);
        }
        if (adapter != null) {
            adapter.stopCarousel();
        }
        // Marks playback as waiting, so a later onPrepared can keep it from taking audio focus.
        resumePending = true;
    }

    /**
     * Exceptions from getBitmap are logged and ignored, leaving any earlier bitmap in place.
     */
    private void captureThumbnail() {
        if(videoPlayer!=null && !videoPlayer.isContentPlaying()){
            try {
                thumbnailBitmap = videoPlayer.getBitmap();
            }catch (Exception e){
                Log.d("TEST","exception "+e.getMessage());
            }

        }
    }

    private void restoreThumbnail() {
        if(videoPlayer!=null && thumbnailBitmap!=null){
            videoPlayer.setImageThumbnail(thumbnailBitmap);
            videoPlayer.setThumbnailVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onDestroyView() {
        LogUtils.logDebug("TEST", "onDestroy View");
        super.onDestroyView();
        // Locks portrait as the screen leaves; disableOrientationListener also requests portrait
        // through onOrientationRequested when a listener is active.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        disableOrientationListener();
    }

    @Override
    public void onDetach() {
        LogUtils.logDebug("TEST", "onDetach");
        super.onDetach();
        // Clears every toolbar callback so the toolbar stops referring to this fragment once
        // detached.
        if (toolbar != null) {
            toolbar.setPopCornButtonClickListener(null);
            toolbar.setSearchButtonClickListener(null);
            toolbar.setMorePopButtonClickListner(null);
            toolbar.setMoreButtonClickListener(null);
            toolbar = null;
        }

    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug("TEST", "onDetach");
        super.onDestroy();
        if(getActivity()!=null) {
            ((BaseActivity) getActivity()).setBackPressListener(null);
        }
        if (videoPlayer != null) {
            videoPlayer.clearListeners();
            videoPlayer.release();
            videoPlayer = null;
        }
        removeOrientationCallbacks();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Toolbar close: hideProgress, then FragmentStack pops this screen with auto-rotate turned on.
     */
    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            hideProgress();
            FragmentStack stack = FragmentStack.getInstance();
            stack.setAutoRotate(true);
            stack.pop(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onResult(String text, CommentListener listener) {
        // Logged-in users get an analytics event and the comment posted; others are sent to
        // LoginActivity and the typed text is dropped. The analytics call requires the event and
        // its story model to be loaded.
        if (AppUtils.isUserLoggedIn(getContext())) {
            AnalyticsManager.getInstance().trackEvent("Comments", categoryName.concat("-").concat(getString(R.string.comment_count)), event.getEventStoryModel().getTitle());
            postComment(text,listener);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Same login gate as onResult for posting a question; the analytics label comes from the
     * post_question_title string.
     */
    @Override
    public void onTitle(String title) {
        if (getContext() != null) {
            if (AppUtils.isUserLoggedIn(getContext())) {
                String event = getString(R.string.post_question_title);
                AnalyticsManager.getInstance().trackEvent("Post a question", categoryName.concat("-").concat(event), this.event.getEventStoryModel().getTitle());
                postQuestion(title);
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
            }
        }

    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose2() {

    }

    /**
     * Paging trigger from the recommended and highlights cards, which use pages of 5: only offsets
     * that are multiples of 5 fetch. Example: offset 10 on "recommended" loads the page at 10
     * while hasMoreRecommended holds; offset 7 loads nothing. Highlights stop once the offset
     * reaches the event's highlight result count.
     */
    @Override
    public void onChoice(int offset, String type) {
        pageIndex = offset;
        if (offset % 5 == 0) {
            if (TextUtils.equals(type, "recommended")) {
                if (hasMoreRecommended) {
                    pageIndex = offset;
                    loadEventSection(type, pageIndex);
                }
            } else if(TextUtils.equals(type,"highlights")) {
                if (offset < event.getHighlights().getResultCount()) {
                    highlightsPage = offset;
                    loadEventSection(type,highlightsPage);
                }
            }
        }
    }

    /**
     * Pauses the video, then opens the tapped story with its subtype, id and category; position
     * indexes the flat list of all loaded pages for the given card type.
     */
    @Override
    public void onItemClick(int position, String type){
        if (videoPlayer != null) {
            videoPlayer.savePosition();
            videoPlayer.togglePlayback();
            resumePending = true;
        }
        if (getActivity() != null) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                RecommendedForYouResultItem item;
                if (TextUtils.equals(type,"highlights")) {
                    item = highlightItems.get(position);
                } else {
                    item = recommendedItems.get(position);
                }
                AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container, item.getSubtype(), 0,
                        item.getStoryId(), item.getCategory().getCategoryName(), AppUtils.getEventStatusLabel(eventType));
            }else{
                showNoConnection();
            }
        }
    }

    /**
     * The video is paused even when the tap is then ignored by the one-second debounce. A Tag on
     * the view opens tag search; a BaseTag opens by subtype: -2 movie details, -4 another event
     * screen with event_type 102, -3 celebrity; any other subtype does nothing.
     */
    @Override
    public void onItemClick(int position, View view, String sectionName) {
        if (videoPlayer != null) {
            resumePending = true;
            videoPlayer.savePosition();
            videoPlayer.togglePlayback();
        }

        // ignore taps within a second of the previous one
        if((SystemClock.elapsedRealtime() - lastClickTime) < 1000){
            // Taps within 1000 ms of the last accepted one return here without updating
            // lastClickTime, so the window counts from the last accepted tap.
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            if (view.getTag() instanceof Tag) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("tag_name", (Tag) view.getTag());
                TagSearchingFragment tagSearchingFragment = new TagSearchingFragment();
                tagSearchingFragment.setArguments(bundle);
                FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container, tagSearchingFragment, "tag");
            } else if (view.getTag() instanceof BaseTag) {
                BaseTag baseTag = (BaseTag) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putInt("story_id", baseTag.getId());
                // Every screen opened from a BaseTag receives this event's category name and
                // primary tag alongside the tagged story id.
                bundle.putString("categoryname", event.getEventStoryModel().getCategory().getCategoryName());
                bundle.putString("primarytag", primaryTag);
                switch (baseTag.getSubType()) {
                    case -2:
                        MovieDetailFragment consumptionFragment = new MovieDetailFragment();
                        consumptionFragment.setArguments(bundle);
                        FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container, consumptionFragment, "movie");
                        break;
                    case -4:
                        EventConsumptionFragment eventConsumptionFragment = new EventConsumptionFragment();
                        bundle.putInt("event_type", 102);
                        eventConsumptionFragment.setArguments(bundle);
                        FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container, eventConsumptionFragment, FRAGMENT_TAG);
                        break;

                    case -3:
                        CelebrityFragment celebrityFragment = new CelebrityFragment();
                        celebrityFragment.setArguments(bundle);
                        FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container, celebrityFragment, PhotoFragment.TAG);
                        break;
                }
            }

        }else{
            showNoConnection();
        }
    }

    /**
     * The second argument is the buffering percentage, passed straight to the player's buffer bar.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        if (videoPlayer != null) {
            videoPlayer.setBufferProgress(i);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Hides the player's progress indicator when playback completes.
        if (videoPlayer != null) {
            videoPlayer.setProgressVisibility(View.GONE);
        }
    }
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // i1 is the extra error code: the first three codes show the connection-lost message,
        // -1001 shows the no-connection message, and any other code shows nothing.
        if (i1 == -1004 || i1 == -1008 || i1 == -1) {
            showErrorMessage(getResources().getString(R.string.connection_lost_message));
        } else if (i1 == -1001) {
            showErrorMessage(getResources().getString(R.string.no_connection));
        }
        return false;
    }
    private void showErrorMessage(String message) {
        if (videoPlayer != null) {
            // Saves the position before showing the error so playback can later continue from the
            // same point.
            videoPlayer.savePosition();
            videoPlayer.showError(message);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
      LogUtils.logDebug("TEST", "onPRepared");
      // Refreshes keyguardRestricted from the KeyguardManager before the flags below are computed.
      isKeyguardLocked();
      if(appBarState == AppBarState.COLLAPSED) {
          resumePending = false;
      }
      // resumePending ends true when the header was scrolled to its midpoint before preparing
      // (resumeAfterSeek, cleared here), when the lock screen is up, or when the screen is hidden;
      // otherwise it ends false.
      if(!resumeAfterSeek) {
          resumePending = false;
      }else{
          resumePending = true;
          resumeAfterSeek = false;
      }
      if(keyguardRestricted) {
          resumePending = true;
      }
      prepared = true;
      prepared = true;
      if(videoPlayer!=null) {
          // A fragment that setUserVisible(false) has marked hidden also waits, so audio
          // focus is not taken for a screen the user cannot see.
          if(!isVisibleToUser)
            resumePending = true;
          // The computed flag goes to the player's audio-focus handling.
          videoPlayer.handleAudioFocus(resumePending);
      }
      // When playback is held: the controller is shown if content is not playing and the lock
      // screen is not up; with the lock screen up the controller is shown and playback toggled.
      if(resumePending) {
          if (!videoPlayer.isContentPlaying() && !keyguardRestricted) {
              videoPlayer.showController();
          }
          if (isKeyguardLocked()) {
              videoPlayer.showController();
              videoPlayer.togglePlayback();
          }
      }

      // After all the above, content that is playing is paused.
      if(videoPlayer.isContentPlaying()) {
          videoPlayer.pauseVideo();
      }
      keyguardRestricted = false;

    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public void onOrientationRequested(int orientation) {
        // Hides the controller before applying the orientation; disableOrientationListener routes
        // its portrait request through here.
        if (videoPlayer != null) {
            videoPlayer.hideController();
        }
        getActivity().setRequestedOrientation(orientation);
    }

    /**
     * Stores and returns whether the lock screen currently restricts input.
     */
    public Boolean isKeyguardLocked() {
        KeyguardManager myKM = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        keyguardRestricted = myKM.inKeyguardRestrictedInputMode();
        return keyguardRestricted;
    }

    private void scheduleOrientationReset(){
        if(delayHandler!=null) {
            // Runs orientationResetRunnable after 3000 ms.
            delayHandler.postDelayed(orientationResetRunnable, 3000);
        }
    }

    /**
     * Only called if the host activity handles orientation changes itself. Landscape hides the ad
     * row, list and toolbar, marks fullscreen, hands the player to exitFullScreen with the header
     * container and clears the header's scroll flags; portrait reverses each step, scrolls the
     * list to the top and restores scroll plus exit-until-collapsed. With no video player nothing
     * changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getActivity() != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (videoPlayer != null) {
                    if (adLayout!=null) {
                        adLayout.setVisibility(View.GONE);
                    }
                    inFullscreen = true;
                    recyclerView.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    videoPlayer.exitFullScreen(getActivity(), parallaxContainer);
                    setScrollFlags3(0);
                }
            } else {
                if (videoPlayer != null) {
                    if (adLayout!=null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    if (toolbar != null) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    inFullscreen = false;
                    videoPlayer.enterFullScreen(getActivity(), parallaxContainer);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.scrollToPosition(0);
                    setScrollFlags3(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                }
            }
        }
    }

    /**
     * Changes the flags on the collapsing toolbar's existing layout params; 0 stops the header
     * from scrolling away.
     */
    private void setScrollFlags3(int flags) {
        if (isAdded()) {
            CollapsingToolbarLayout toolbarLayout = getView().findViewById(R.id.collapsing_toolbar);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
            params.setScrollFlags(flags);
        }
    }

    @Override
    public void handleBackPress() {
        // Portrait is requested on every back press. From fullscreen it only leaves fullscreen and
        // schedules the 3 s orientation unlock; otherwise it pauses ad playback and pops this
        // screen.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (inFullscreen) {
            inFullscreen = false;
            if (videoPlayer != null) {
                videoPlayer.enterFullScreen(getActivity(), parallaxContainer);
            }
            scheduleOrientationReset();
        } else {
            if(videoPlayer!=null){
                videoPlayer.pauseAdPlayback();
            }
            FragmentStack stack = FragmentStack.getInstance();
            stack.setAutoRotate(true);
            stack.pop(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Locks portrait, cancels pending orientation work and pauses the video before leaving.
     * Logged-in users get TurnMeOnFragment unless it is already on top of FragmentStack; others go
     * to login with the "Turn On" extra.
     */
    @Override
    public void onPopcornClick() {
        if(getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        removeOrientationCallbacks();
        disableOrientationListener();
        resumePending = true;
        if (videoPlayer != null) {
            videoPlayer.savePosition();
            videoPlayer.togglePlayback();
        }
        if (getActivity() != null) {
            if (AppUtils.isUserLoggedIn(getActivity())) {
                FragmentStack stack = FragmentStack.getInstance();
                if (stack.size() > 0) {
                    if (!(stack.getFragment(stack.size() - 1) instanceof TurnMeOnFragment)) {
                        FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container, new TurnMeOnFragment(), TurnMeOnFragment.TAG);
                    }
                } else {
                    FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container, new TurnMeOnFragment(), TurnMeOnFragment.TAG);
                }
            } else {
                loginRequested = true;
                openLogin();
            }
        }
    }
    private void openLogin() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("Turn On",true);
            startActivity(intent);
        }
    }

    /**
     * Same pause as onPopcornClick, then any SearchFragment found by tag is dropped from
     * FragmentStack and the fragment manager before AutoSearchFragment opens with the tapped value
     * as its "color" argument.
     */
    @Override
    public void onProgress(int position) {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        removeOrientationCallbacks();
        disableOrientationListener();
        if(videoPlayer!=null){
            resumePending = true;
            videoPlayer.savePosition();
            videoPlayer.togglePlayback();
        }
        FragmentStack stack = FragmentStack.getInstance();
        Fragment searchFragment = stack.findByTag(SearchFragment.TAG);
        stack.remove2(searchFragment);
        if(searchFragment != null) {
            FragmentNavigator.removeFragment(getActivity().getSupportFragmentManager(), searchFragment);
        }
        AutoSearchFragment autoSearchFragment = new AutoSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("color", position);
        autoSearchFragment.setArguments(bundle);
        FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container, autoSearchFragment, AutoSearchFragment.TAG);
    }

    /**
     * Called when the dialog closes: locks portrait, cancels the orientation reset and pauses the
     * video.
     */
    @Override
    public void onDismiss() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        removeOrientationCallbacks();
        disableOrientationListener();
        if(videoPlayer!=null){
            resumePending = true;
            videoPlayer.savePosition();
            videoPlayer.togglePlayback();
        }
    }

    private void initViews(){
        // The lists are created anew for every view, so pages loaded into an earlier view are not
        // carried over.
        if (isAdded()) {
            highlightItems = new ArrayList<>();
            recommendedItems = new ArrayList<>();
            celebItems = new ArrayList<>();
            videoContainer = getView().findViewById(R.id.youtube_video_view);
            recyclerView = getView().findViewById(R.id.layout_recycler);
            appBarLayout = getView().findViewById(R.id.appbarlayout);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            parallaxContainer = getView().findViewById(R.id.parallax_container);
            // With no item animator, the many notifyItemChanged calls from broadcasts and paging
            // redraw cards without a cross-fade.
            recyclerView.setItemAnimator(null);
            // Runs last because it may call setupAds, which looks up the ad layout in the view.
            loadAdConfigs();
        }
    }

    /**
     * Creates a banner-size ad view for the given unit, puts it in ad_layout and starts loading;
     * adListener later shows or hides the row and adds padding.
     */
    private void setupAds(String adCode) {
        if(getContext()!=null) {
            adView = new PublisherAdView(getContext());
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdUnitId(adCode);
            adLayout = getView().findViewById(R.id.ad_layout);
            adLayout.removeAllViews();
            adLayout.addView(adView);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.resume();
            adView.setAdListener(adListener);
        }
    }


    /**
     * Title falls back to "Events" like setupToolbar; the toolbar takes the category colour, which
     * requires the event's story model to be loaded.
     */
    private void updateToolbarTitle() {
        if (isAdded() && toolbar != null) {
            if (TextUtils.isEmpty(categoryName)) {
                toolbar.setmCategoryName("Events");
            } else {
                toolbar.setmCategoryName(categoryName);
            }
            if (event.getEventStoryModel().getCategory() != null) {
                toolbar.setBackgroundColor(Color.parseColor(event.getEventStoryModel().getCategory().getCategoryColor()));
            }
        }
    }

    private void postComment(String text, CommentListener listener){
        if (isAdded()) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity().getApplicationContext())) {
                // The text goes into a single Und, which goes into the comment body.
                Und und = new Und();
                und.setValue(text);
                CommentBody body = new CommentBody();
                List<Und> unds = new ArrayList<>();
                unds.add(und);
                body.setUnd(unds);
                PostCommentModel commentModel = new PostCommentModel();
                // Subject follows eventType (100 live, 102 past, 101 upcoming); any other value
                // leaves the subject unset.
                if(eventType == 100){
                    commentModel.setSubject("event-live");
                }else if(eventType == 102){
                    commentModel.setSubject("event-past");
                }else if(eventType == 101){
                    commentModel.setSubject("event-upcoming");
                }
                commentModel.setCommentBody(body);
                commentModel.setUserId(UserProfile.getInstance().getUserId());
                commentModel.setNid(eventId);
                // The listener gets exactly one outcome: failure on a network failure (plus the
                // no-connection dialog), on an error response (plus an alert) or on a non-200
                // status; success only for HTTP 200, which is also logged to analytics with the
                // text.
                new ZoomApiRequests().postComment(new RequestCallback() {
                    @Override
                    public void onFailure() {
                        listener.onFailure();
                        showNoConnection();
                    }

                    @Override
                    public void onError(Object errorResponse) {
                        onErrorResponse((GenericResponse)errorResponse);
                    }


                    @Override
                    public void onSuccess(Object actualResponse) {
                        handleResponse((GenericResponse)actualResponse);
                    }

                    public void onErrorResponse(GenericResponse response) {
                        listener.onFailure();
                        AlertHelper.showResponseAlert(getFragmentManager(),response);
                    }

                    public void handleResponse(GenericResponse response){
                        if (response.getHttpStatusCode() == 200) {
                            listener.onSuccess();
                            AnalyticsManager.getInstance().trackEvent("Event", "Comments", text);
                        } else {
                            listener.onFailure();
                        }
                    }
                }, commentModel);
            }else{
                showNoConnection();
            }
        }

    }
    /**
     * Sends the user id, event id and question; a success response is ignored, failures show the
     * no-connection dialog and error responses an alert.
     */
    private void postQuestion(String question) {
        if (isAdded()) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity().getApplicationContext())) {
                CommentModel commentModel = new CommentModel();
                commentModel.setUserId(UserProfile.getInstance().getUserId());
                commentModel.setEventId(eventId);
                commentModel.setQuestion(question);
                new ZoomApiRequests().submitComment(new RequestCallback() {
                    @Override
                    public void onFailure() {
                        showNoConnection();
                    }

                    @Override
                    public void onError(Object errorResponse) {
                        onErrorResponse((GenericResponse)errorResponse);
                    }


                    @Override
                    public void onSuccess(Object actualResponse) {
                        handleResponse((GenericResponse)actualResponse);
                    }

                    public void onErrorResponse(GenericResponse response) {
                        AlertHelper.showResponseAlert(getFragmentManager(),response);
                    }

                    public void handleResponse(GenericResponse response){
                        
                    }
                }, commentModel);
            }else{
                showNoConnection();
            }
        }
    }

    /**
     * With a story model, the buttons of the header whose id equals the event id become the
     * story's button list. Without one, the headers are attached to the recommended and highlight
     * stories instead.
     */
    private void applyButtonOptions(List<ButtonHeaderOptions> options) {
        if (options != null) {
            for (ButtonHeaderOptions headerOptions : options) {
                if (event.getEventStoryModel() != null) {
                    if (headerOptions.getId() == event.getEventStoryModel().getEventId()) {
                        event.getEventStoryModel().setButtonList(headerOptions.getButtons());
                    }
                } else {
                    ArrayList<RecommendedForYouResultItem> highlights = event.getRecommendedForYou().getResultItems();
                    if (highlights != null) {
                        AppUtils.attachButtonHeaders(options, highlights);
                    }
                    if (event.getHighlights().getResultItems() != null) {
                        AppUtils.attachButtonHeaders(options, event.getHighlights().getResultItems());
                    }
                }
            }
        }
    }

    /**
     * Last step of the initial load chain. buildSections runs after success, failure and error
     * alike, so the cards are built even without social data; social then stays null and the
     * social card is skipped.
     */
    private void loadSocialInfo(int storyId) {
        if (isAdded()) {
            new ZoomApiRequests().getSocial(new RequestCallback() {
                @Override
                public void onFailure() {
                    if (isAdded()) {
                        buildSections();
                        hideProgress();
                    }
                }

                @Override
                public void onError(Object errorResponse) {
                    onErrorResponse((GenericResponse)errorResponse);
                }


                @Override
                public void onSuccess(Object actualResponse) {
                    handleResponse((GenericResponse)actualResponse);
                }

                public void onErrorResponse(GenericResponse response) {
                    if (isAdded()) {
                        buildSections();
                        hideProgress();
                    }
                }

                public void handleResponse(GenericResponse<Social> response){
                    // Stores the social data before buildSections, which reads it when adding the
                    // social card.
                    social = response.getResponse();
                    buildSections();
                    hideProgress();
                }
            }, "social_comments", storyId, 2, pageIndex, 5,"mobile");
        }
    }

    /**
     * Builds a comma-separated list of story ids, the event first, then recommended, then
     * highlights: event 10 with recommended "21,22" and highlights "31" gives "10,21,22,31".
     * Without a story model the list stays empty and the request is still sent.
     */
    private void loadButtonsInfo() {
        if (getActivity() != null && isAdded()) {
            String storyIds = "";
            if (event != null && event.getEventStoryModel() != null) {
               storyIds = storyIds.concat(String.valueOf(event.getEventStoryModel().getEventId()));
                if (event.getRecommendedForYou() != null && event.getRecommendedForYou().getResultItems() != null && event.getRecommendedForYou().getResultItems().size() > 0) {
                    if (TextUtils.isEmpty(storyIds)) {
                        storyIds = storyIds.concat(AppUtils.joinStoryIds(event.getRecommendedForYou()));
                    } else {
                        storyIds = storyIds.concat(",").concat(AppUtils.joinStoryIds(event.getRecommendedForYou()));
                    }
                }
                if (event.getHighlights() != null && event.getHighlights().getResultItems() != null && event.getHighlights().getResultItems().size() > 0) {
                    if (TextUtils.isEmpty(storyIds)) {
                        storyIds = storyIds.concat(AppUtils.joinStoryIds(event.getHighlights()));
                    } else {
                        storyIds = storyIds.concat(",").concat(AppUtils.joinStoryIds(event.getHighlights()));
                    }
                }
            }
            new ZoomApiRequests().getButtonHeaders(new RequestCallback() {
                @Override
                public void onFailure() {
                    if (isAdded()) {
                        // On failure or error the chain stops here: hasMoreRecommended is cleared,
                        // and loadSocialInfo and buildSections are not called, so no cards are
                        // built.
                        hasMoreRecommended = false;
                        hideProgress();
                    }
                }

                @Override
                public void onError(Object errorResponse) {
                    onErrorResponse((CategoryEventHeader)errorResponse);
                }


                @Override
                public void onSuccess(Object actualResponse) {
                    handleHeader((CategoryEventHeader)actualResponse);
                }

                public void onErrorResponse(CategoryEventHeader response) {
                    if (isAdded()) {
                        hasMoreRecommended = false;
                        hideProgress();
                    }
                }

                public void handleHeader(CategoryEventHeader<ButtonHeaderOptions> header){
                    // Kept as a field because updateEventType reads its server time when the cards
                    // are built.
                    categoryHeader = header;
                    if (categoryHeader != null) {
                        List<ButtonHeaderOptions> options = categoryHeader.getButtonHeaderOptions();
                        applyButtonOptions(options);
                        // Continues the chain with the social request for this event.
                        loadSocialInfo(event.getEventStoryModel().getEventId());
                    } else {
                        hideProgress();
                    }
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(),storyIds);
        }
    }

    /**
     * First request of the chain, asking for the event details, participants, highlights, comments
     * and recommended sections with page index pageIndex and a page size of 5; a stored event
     * leads to loadButtonsInfo.
     */
    private void loadEventDetails(){
        if (isAdded()) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity().getApplicationContext())) {
                showProgress();
                new ZoomApiRequests().getBaseEvents(new RequestCallback() {
                    @Override
                    public void onFailure() {
                        if (isAdded()) {
                            hideProgress();
                            showNoConnection();
                        }
                    }

                    @Override
                    public void onError(Object errorResponse) {
                        onErrorResponse((GenericResponse)errorResponse);
                    }


                    @Override
                    public void onSuccess(Object actualResponse) {
                        handleEventResponse((GenericResponse)actualResponse);
                    }

                    public void onErrorResponse(GenericResponse response) {
                        if (isAdded()) {
                            hideProgress();
                            AlertHelper.showResponseAlert(getFragmentManager(),response);
                        }
                    }

                    public void handleEventResponse(GenericResponse<BaseEvent> response){
                        event = response.getResponse();
                        if (event != null && isAdded()) {
                            loadButtonsInfo();
                        }
                    }
                }, "event", eventId,"mobile", "eventDetails,participants,highlights,comments,recommended",pageIndex,5,UserProfile.getInstance().getUserId());
            }else{
                showNoConnection();
            }
        }
    }

    // 100: live, 102: past, 101: upcoming
    private void updateEventType() {
        // Compares the server time from the button headers with the story's start and end: with
        // start 1000 and end 2000, time 1500 gives 100, 2500 gives 102, 500 gives 101. A time
        // exactly equal to the start or end matches no branch, so eventType keeps its earlier
        // value.
        if (categoryHeader.getCurrentTime() > event.getEventStoryModel().getStartTime() && categoryHeader.getCurrentTime() < event.getEventStoryModel().getEndTime()) {
            eventType = 100;
        } else if (categoryHeader.getCurrentTime() > event.getEventStoryModel().getEndTime()) {
            eventType = 102;
        } else if (categoryHeader.getCurrentTime() < event.getEventStoryModel().getStartTime()) {
            eventType = 101;
        }
    }

    /**
     * Builds the card list once the chain ends. recommendedItems is appended to rather than
     * cleared, while items and the adapter are created fresh each call. An eventType other than
     * 100, 101 or 102 adds no sections but still installs an empty adapter.
     */
    private void buildSections() {
        if (isAdded()) {
            items = new ArrayList<>();
            // Items are appended, not replaced. Later pages from appendRecommended and
            // onRecommendedLoaded keep adding to or replacing this same list, and onItemClick
            // indexes into it.
            recommendedItems.addAll(event.getRecommendedForYou().getResultItems());
            // The event type must be computed before the sections are chosen below.
            updateToolbarTitle();
            updateEventType();
            recyclerView.setBackgroundColor(Color.parseColor(event.getEventStoryModel().getCategory().getCategoryColor()));
            toolbar.setCategorColor(Color.parseColor(event.getEventStoryModel().getCategory().getCategoryColor()));

            // The header height is derived from the screen width for a 16:9 box: 1080 px wide
            // gives 1080 * 9 / 16 = 607 px after integer division.
            int screenHeight = DeviceUtils.getScreenWidth(getActivity());
            int reducedHeight = screenHeight * 9 / 16;
            parallaxContainer.getLayoutParams().height = reducedHeight;
            if (eventType == 100) {
                addLiveSections();
               AnalyticsManager.getInstance().trackScreen(categoryName.concat(":").concat(primaryTag).concat(":Event:").concat(event.getEventStoryModel().getTitle()));
            } else if (eventType == 102) {
                highlightItems.clear();
                addHighlightsSections();
                AnalyticsManager.getInstance().trackScreen(categoryName.concat(":").concat(primaryTag).concat(":Event:").concat(event.getEventStoryModel().getTitle()));
            } else if (eventType == 101) {
                addUpcomingSections();
                AnalyticsManager.getInstance().trackScreen(categoryName.concat(":").concat(primaryTag).concat(":Event:").concat(event.getEventStoryModel().getTitle()));
            }
            // The adapter is created only after items is complete, and this fragment receives its
            // item clicks.
            adapter = new ArticleDetailAdapter(items, getActivity());
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Live card order: header media, header, story, summary, an optional question card, then
     * comments, social and recommended. With a question card the counter reaches 2, so an ad card
     * follows it.
     */
    private void addLiveSections() {
        if (isAdded()) {
            setupHeaderMedia();
            addHeaderSection();
            addStorySection();
            addInfoSection(false);
            sectionCount = sectionCount + 1;
            if (event.getEventStoryModel().isPostYourQuestion()) {
                // sectionAdded is still false here unless an earlier build set it, so the question
                // card starts hidden.
                addPostQuestionSection(sectionAdded);
                sectionAdded = true;
                sectionCount = sectionCount + 1;
            }
            if(isPageFull(sectionCount)){
                sectionCount = 0;
                addAdSection();
            }
            addSocialSection();
        }
    }

    private void addHeaderSection() {
        if(isAdded()) {
            ArticleDetailAdapter.HeaderItem headerItem = new ArticleDetailAdapter.HeaderItem();
            headerItem.setType(eventType);
            headerItem.setEventDetail(event.getEventStoryModel());
            items.add(headerItem);
        }
    }

    /**
     * Past-event card order matches the live one, with highlights in place of the question card;
     * summary plus highlights reach 2 and put an ad card after the highlights.
     */
    private void addHighlightsSections() {
        if (isAdded()) {
            setupHeaderMedia();
            addHeaderSection();
            addStorySection();
            addInfoSection(false);
            sectionCount = sectionCount + 1;
            if(event.getHighlights().getResultItems().size() > 0){
                addHighlightsSection();
                sectionCount = sectionCount + 1;
            }
            if(isPageFull(sectionCount)){
                sectionCount = 0;
                addAdSection();
            }
            addSocialSection();
        }
    }

    /**
     * Adds an ad card only when an ad unit exists for config key "19"; it starts as not loaded.
     */
    private void addAdSection() {
        if (isAdded()) {
            String adCode = getAdCode();
            if (!TextUtils.isEmpty(adCode)) {
                AdFeedItem adFeedItem = new AdFeedItem();
                adFeedItem.setAdUnitId(adCode);
                adFeedItem.setLoaded(false);
                items.add(adFeedItem);
            }
        }
    }

    /**
     * Returns the code of the first config whose key is "19", or an empty string when there is
     * none.
     */
    private String getAdCode() {
        AdsConfigResponse adsConfigResponse = AppConfigManager.getInstance().getAdsConfig();
        if (adsConfigResponse != null) {
            ArrayList<AdsConfig> adsConfigs = adsConfigResponse.getAdsConfigs();
            if (adsConfigs != null) {
                for (AdsConfig config : adsConfigs) {
                    if (TextUtils.equals(config.getKey(), "19")) {
                        return config.getCode();
                    }
                }
            }
        }
        return "";
    }

    // an ad card is inserted after every second section
    private boolean isPageFull(int sectionCount){
        // Each caller adds one per section before checking and resets to 0 when this is true.
        return sectionCount == 2;
    }

    /**
     * Upcoming card order: header media, header, story, summary with the reminder option,
     * participants, question, then comments, social and recommended. Example: summary and
     * participants give 2 and an ad; question then comments give 2 again and a second ad.
     */
    private void addUpcomingSections() {
        if (isAdded()) {
            setupHeaderMedia();
            addHeaderSection();
            addStorySection();
            addInfoSection(event.getEventStoryModel().isAllowSetReminder());
            sectionCount = sectionCount + 1;
            if (event.getParticipants().getCelebDetails().size() > 0) {
                // celebItems starts with the first page of participants; loadFollowedCelebs
                // appends later pages to it.
                celebItems.addAll(event.getParticipants().getCelebDetails());
                addCelebSection();
                sectionCount = sectionCount + 1;
                sectionAdded = true;
            }
            if(isPageFull(sectionCount)){
                sectionCount = 0;
                addAdSection();
            }
            if (event.getEventStoryModel().isPostYourQuestion()) {
                addPostQuestionSection(sectionAdded);
                sectionCount = sectionCount + 1;
                sectionAdded = true;
            }
            if(isPageFull(sectionCount)){
                sectionCount = 0;
                addAdSection();
            }
            addSocialSection();
        }
    }

    /**
     * Kept in infoSection so countReceiver can update its count; allowReminder decides whether the
     * reminder control is visible.
     */
    public void addInfoSection(boolean allowReminder) {
        if(isAdded()) {
            infoSection = new ArticleDetailAdapter.SummaryItem();
            infoSection.setEventDetail(event.getEventStoryModel());
            infoSection.setColorIndex(eventType);
            infoSection.setUrlOrTitle(primaryTag);
            infoSection.setVisible(allowReminder);
            items.add(infoSection);
        }
    }

    private void setupHeaderMedia(){
        if(getActivity()!=null) {
            ((BaseActivity) getActivity()).setBackPressListener(this);
            if (isAdded()) {
                // A live URL gets the video player with free rotation and the orientation
                // listener; otherwise a static image is shown and portrait is locked.
                if (!TextUtils.isEmpty(event.getEventStoryModel().getLiveUrl())) {
                    setupLivePlayer();
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    startOrientationListener();
                } else {
                    addHeaderImage(event.getEventStoryModel().getImageThumb());
                    disableOrientationListener();
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }
    /**
     * Inflates the image header, loads the URL with Glide behind a 16:9 placeholder, and sizes it
     * to width * 9 / 16, the same height buildSections gives the container.
     */
    private void addHeaderImage(String headerImageUrl) {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.event_header_layout,null);
        ImageView thumbnail = headerView.findViewById(R.id.image_thumbnail);
        int screenHeight = DeviceUtils.getScreenWidth(getActivity());
        int reducedHeight = screenHeight * 9 / 16;
        Glide.with(getContext()).load(headerImageUrl).placeholder(R.drawable.placeholder_16_9).into(thumbnail);
        thumbnail.getLayoutParams().height = reducedHeight;

        parallaxContainer.addView(headerView);

    }
    private void setupLivePlayer() {
        if (getActivity() != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Any earlier player is unhooked and released before a new one is inflated.
            if (videoPlayer != null) {
                videoPlayer.stopPhoneListener(getActivity());
                videoPlayer.unregisterNoisyReceiver(getActivity());
                videoPlayer.clearListeners();
                videoPlayer.release();
            }
            videoPlayer = (VideoPlayerView) inflater.inflate(R.layout.video_header, null);
            // Every player callback comes to this fragment; onPrepared and onError decide how
            // playback and errors are handled.
            videoPlayer.setOnCompletionListener(this);
            videoPlayer.setOnInfoListener(this);
            videoPlayer.setOnPreparedListener(this);
            videoPlayer.setOnErrorListener(this);
            videoPlayer.setFullScreenListener(this);
            videoPlayer.setOnBufferListener(this);
            videoPlayer.setAdCompleteListener(this);
            videoPlayer.setAddErrorListener(this);
            videoPlayer.initController(getActivity());
            videoPlayer.setVideoUrl(event.getEventStoryModel().getLiveUrl());
            videoPlayer.setImageThumbnail(event.getEventStoryModel().getImageThumb());
            videoPlayer.setVisibility(View.VISIBLE);
            parallaxContainer.addView(videoPlayer);
            videoPlayer.registerNoisyReceiver(getActivity());
            videoPlayer.setVideoPlayPauseListener(this);
            videoPlayer.setVideoConsumptionTag("4");
            // Applies the ad URLs loadAdConfigs stored before the player existed; empty ones are
            // skipped.
            if(!TextUtils.isEmpty(preAdUrl)){
                videoPlayer.setPreAdvUrl(preAdUrl);
            }
            if(!TextUtils.isEmpty(midAdsUrl)){
                videoPlayer.setMidAdsUrl(midAdsUrl);
            }
            // Each call registers another offset listener on the app bar.
            addOffsetListener();
        }
    }

    // ad unit codes are looked up by their config key
    private void loadAdConfigs() {
        // Key "3" gives the pre-roll URL, "23" the mid-roll URL and "1" the banner unit passed to
        // setupAds; other keys are ignored.
        AdsConfigResponse adsConfigResponse = AppConfigManager.getInstance().getAdsConfig();
        if (adsConfigResponse != null) {
            ArrayList<AdsConfig> adsConfigs = adsConfigResponse.getAdsConfigs();
            if (adsConfigs != null) {
                for (AdsConfig config : adsConfigs) {
                    if (config.getKey().equals("3")) {
                        if(videoPlayer!=null){
                            videoPlayer.setPreAdvUrl(config.getCode());
                        }
                        preAdUrl = config.getCode();
                    }else if (config.getKey().equals("23")) {
                        if(videoPlayer!=null){
                            videoPlayer.setMidAdsUrl(config.getCode());
                        }
                        midAdsUrl = config.getCode();
                    }else if(config.getKey().equals("1")) {
                        setupAds(config.getCode());
                    }
                }

            }
        }
    }

    private void addOffsetListener(){
        AppBarLayout.OnOffsetChangedListener listener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Offset 0 means fully expanded and an offset equal to the total scroll range
                // means fully collapsed; the state listener hears only transitions.
                if (offset == 0) {
                    if (stateListener != null && appBarState != AppBarState.EXPANDED) {
                        stateListener.onStateChanged(EventConsumptionFragment.AppBarState.EXPANDED);
                    }
                    appBarState = EventConsumptionFragment.AppBarState.EXPANDED;
                } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                    if (stateListener != null && appBarState != EventConsumptionFragment.AppBarState.COLLAPSED) {
                        stateListener.onStateChanged(EventConsumptionFragment.AppBarState.COLLAPSED);
                    }
                    appBarState = EventConsumptionFragment.AppBarState.COLLAPSED;
                }

                // header scrolled to about half its range
                if (prepared && offset != 0 && Math.abs(offset) >= ((appBarLayout.getTotalScrollRange() / 2) - 50) && Math.abs(offset) <= ((appBarLayout.getTotalScrollRange() / 2) + 50)) {
                    // Runs when the offset is within 50 px of half the scroll range and playback
                    // is prepared: a 600 px range pauses between 250 and 350 px. It flags playback
                    // as held for onPrepared and, when content is not playing, saves the position,
                    // toggles playback and shows the controller.
                    resumePending = true;
                    resumeAfterSeek = true;
                    if (videoPlayer != null && !videoPlayer.isContentPlaying()) {
                        videoPlayer.savePosition();
                        videoPlayer.togglePlayback();
                        videoPlayer.showController();
                    }
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(listener);
    }

    /**
     * The question card is visible only when hasComments is true, and this fragment receives the
     * posted question through onTitle.
     */
    private void addPostQuestionSection(boolean hasComments) {
        if(isAdded()) {
            ArticleDetailAdapter.QuestionItem questionItem = new ArticleDetailAdapter.QuestionItem();
            questionItem.setListener(this);
            questionItem.setColorHex(event.getEventStoryModel().getCategory().getCategoryColor());
            questionItem.visible = hasComments;
            items.add(questionItem);
        }
    }

    /**
     * Shows the story summary in a web card; this fragment handles its web actions and its
     * fullscreen switches through onViewState.
     */
    private void addStorySection() {
        if(isAdded()) {
            WebCardItem webCardItem = new WebCardItem();
            webCardItem.setContent(event.getEventStoryModel().getSummary());
            webCardItem.setWebHandler(this);
            webCardItem.setFullscreenHandler(this);
            webCardItem.setContext(getActivity());
            items.add(webCardItem);
        }
    }

    /**
     * Adds comments if allowed, then the social card if social data loaded; the social card only
     * counts toward the ad spacing when it has results. sectionAdded is set before the recommended
     * card so that card is always expanded.
     */
    private void addSocialSection() {
        if (isAdded()) {
            if (event.getEventStoryModel().isAllowComments()) {
                addCommentsSection(sectionAdded);
                sectionCount = sectionCount + 1;
                sectionAdded = true;
            }
            if(isPageFull(sectionCount)){
                sectionCount = 0;
                addAdSection();
            }
            if (social != null) {
                addSocialItem();
                if(social.getResultItems()!=null && social.getResultItems().size() > 0) {
                    sectionCount = sectionCount + 1;
                }
            }
            if(isPageFull(sectionCount)){
                sectionCount = 0;
                addAdSection();
            }
            sectionAdded = true;
            // Requires the event's recommended list to be non-null when the recommended section is
            // present.
            if (event.getRecommendedForYou()!=null && event.getRecommendedForYou().getResultItems().size() > 0) {
                addRecommendedSection(sectionAdded);
            }
        }
    }

    /**
     * Comments card: posted comments come back through onResult, and its position is set to the
     * event id.
     */
    private void addCommentsSection(boolean hasSocial) {
        if(isAdded()) {
            ArticleDetailAdapter.CommentsItem commentsItem = new ArticleDetailAdapter.CommentsItem();
            commentsItem.setComments(event.getComments());
            commentsItem.setListener(this);
            commentsItem.setExpanded(event.getEventStoryModel().isAllowComments());
            commentsItem.setClickListener(this);
            commentsItem.setPosition(eventId);
            commentsItem.hasComments = hasSocial;
            commentsItem.setColorHex(event.getEventStoryModel().getCategory().getCategoryColor());
            items.add(commentsItem);
        }
    }

    /**
     * Kept in socialSection; the card shows the social data fetched in loadSocialInfo.
     */
    private void addSocialItem() {
       if(isAdded()) {
           socialSection = new ArticleDetailAdapter.SocialItem();
           socialSection.setListener(this);
           socialSection.setSocial(social);
           socialSection.setColorHex(event.getEventStoryModel().getCategory().getCategoryColor());
           items.add(socialSection);
       }
    }

    /**
     * Recommended card starting at offset 0; this fragment serves as its analytics, card source,
     * card state and layout config.
     */
    private void addRecommendedSection(boolean hasComments) {
        if (isAdded()) {
            recommendedSection = new RecommendedCardItem();
            recommendedSection.setAnalytics(this);
            recommendedSection.setCardSource(this);
            recommendedSection.setCardState(this);
            recommendedSection.setExpanded(hasComments);
            recommendedSection.setData(event.getRecommendedForYou());
            recommendedSection.setBackgroundColor(event.getEventStoryModel().getCategory().getCategoryColor());
            recommendedSection.setCategoryId(88);
            recommendedSection.setPageName((categoryName));
            recommendedSection.setOffset(0);
            recommendedSection.setLayoutConfig(this);
            items.add(recommendedSection);
        }
    }

    /**
     * Seeds highlightItems with the first page so positions in onItemClick match the card, and
     * starts the card on page 0, selected.
     */
    private void addHighlightsSection() {
        if (isAdded()) {
            highlightItems.addAll(event.getHighlights().getResultItems());
            highlightsSection = new ArticleDetailAdapter.HighlightsItem();
            highlightsSection.setForYouData(event.getHighlights());
            highlightsSection.setChoiceListener(this);
            highlightsSection.setItemClickListener(this);
            highlightsSection.setTextListener(this);
            highlightsSection.setSelected(true);
            highlightsSection.setSubtitle(categoryName);
            highlightsSection.setPage(0);
            highlightsSection.setColorHex(event.getEventStoryModel().getCategory().getCategoryColor());
            items.add(highlightsSection);
        }
    }

    /**
     * Participants card starting at position 0; paging requests come back through onCount.
     */
    private void addCelebSection() {
        if (isAdded()) {
            ArticleDetailAdapter.ParticipantsItem participantsItem = new ArticleDetailAdapter.ParticipantsItem();
            participantsItem.setParticipants(event.getParticipants().getCelebDetails());
            participantsItem.setClickListener(this);
            participantsItem.setCountListener(this);
            participantsItem.setPosition(0);
            participantsItem.setColorHex(event.getEventStoryModel().getCategory().getCategoryColor());
            items.add(participantsItem);
        }
    }

    /**
     * Shows the default alert only while attached and with a fragment manager.
     */
    private void showNoConnection(){
        if(isAdded()) {
            if(getFragmentManager()!=null) {
                DialogUtils.showDefaultAlert(getFragmentManager(),EventConsumptionFragment.this,getActivity());
            }
        }
    }

    /**
     * Second paging step: fetches button headers for the new page's story ids, attaches them to
     * the stories, then appends the page by type. A failure or error clears hasMoreRecommended
     * even for highlights.
     */
    private void loadRecommendedButtons(final String type, final RecommendedForYou forYou) {
        if (getActivity() != null && isAdded()) {
            String storyIds = AppUtils.joinStoryIds(forYou);
            new ZoomApiRequests().getButtonHeaders(new RequestCallback() {
                @Override
                public void onFailure() {
                    if (isAdded()) {
                        hasMoreRecommended = false;
                        hideProgress();
                    }
                }

                @Override
                public void onError(Object errorResponse) {
                    onErrorResponse((CategoryEventHeader)errorResponse);
                }

                @Override
                public void onSuccess(Object actualResponse) {
                    handleHeader((CategoryEventHeader) actualResponse);
                }

                public void onErrorResponse(CategoryEventHeader header) {
                    if (isAdded()) {
                        hasMoreRecommended = false;
                        hideProgress();
                    }
                }

                public void handleHeader(CategoryEventHeader<ButtonHeaderOptions> header) {
                    List<ButtonHeaderOptions> options = header.getButtonHeaderOptions();
                    AppUtils.attachButtonHeaders(options, forYou.getResultItems());
                       if (TextUtils.equals(type,"recommended")) {
                           appendRecommended(forYou);
                       } else if(TextUtils.equals(type,"highlights")) {
                           appendHighlights(forYou);
                       }
                    hideProgress();
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), storyIds);
        }
    }

 /**
  * First paging step: requests only the named section at the given offset with page size 5 and
  * passes the returned section to loadRecommendedButtons; a null response does nothing. The
  * parameter hides the pageIndex field.
  */
 private void loadEventSection(final String type, final int pageIndex) {
     if(isAdded()) {
         showProgress();
         new ZoomApiRequests().getBaseEvents(new RequestCallback() {
             @Override
             public void onFailure() {
                 if (isAdded()) {
                     showProgress();
                     showNoConnection();
                 }
             }

             @Override
             public void onError(Object errorResponse) {
                 onErrorResponse((GenericResponse)errorResponse);
             }


             @Override
             public void onSuccess(Object actualResponse) {
                 handleEventResponse((GenericResponse)actualResponse);
             }

             public void onErrorResponse(GenericResponse response) {
                 if (isAdded()) {
                     showProgress();
                     AlertHelper.showResponseAlert(getFragmentManager(),response);
                 }
             }

             public void handleEventResponse(GenericResponse<BaseEvent> response){
                 if (response != null && response.getResponse() != null) {
                     if (TextUtils.equals(type,"recommended")) {
                         loadRecommendedButtons(type, response.getResponse().getRecommendedForYou());
                     } else if (TextUtils.equals(type,"highlights")){
                         loadRecommendedButtons(type ,response.getResponse().getHighlights());
                     }
                 }
             }
         }, "event", eventId, "mobile", type, pageIndex, 5, UserProfile.getInstance().getUserId());
     }
 }

    /**
     * Adds the page to the flat highlightItems list, then gives the first highlights card only the
     * new page and the page offset, marks it not selected and redraws it. An empty or missing page
     * changes nothing.
     */
    private void appendHighlights(RecommendedForYou highlights) {
        if (isAdded() && highlights!=null && highlights.getResultItems() != null && highlights.getResultItems().size() > 0) {
            highlightItems.addAll(highlights.getResultItems());
            boolean isAttached = false;
            int attachedIndex = 0;
            if (items != null) {
                for (int k = 0; k < items.size(); k++) {
                    if (items.get(k).getViewType() == 16) {
                        ArticleDetailAdapter.HighlightsItem highlightsItem = (ArticleDetailAdapter.HighlightsItem) items.get(k);
                        highlightsItem.setForYouData(highlights);
                        highlightsItem.setPage(highlightsPage);
                        highlightsItem.setSelected(false);
                        isAttached = true;
                        attachedIndex = k;
                        break;
                    }
                }
            }
            if (isAttached) {
                if (adapter != null) {
                    adapter.notifyItemChanged(attachedIndex);
                }
            }

        }
    }

    /**
     * An empty page clears hasMoreRecommended so onChoice stops fetching. Otherwise the page is
     * appended to recommendedItems and the recommended card gets only the new page with pageIndex
     * as its offset, then is redrawn with the poll turned off.
     */
    private void appendRecommended(RecommendedForYou forYou) {
        boolean isAttached = false;
        int attachedIndex = 0;
        if (isAdded() && forYou != null && forYou.getResultItems() != null) {
            if (forYou.getResultItems().size() == 0) {
                hasMoreRecommended = false;
            } else {
                recommendedItems.addAll(forYou.getResultItems());
                if (items != null) {
                    for (int k = 0; k < items.size(); k++) {
                        if (items.get(k).getViewType() == 12) {
                            RecommendedCardItem recommendedCardItem = (RecommendedCardItem) items.get(k);
                            recommendedCardItem.setData(forYou);
                            recommendedCardItem.setOffset(pageIndex);
                            isAttached = true;
                            attachedIndex = k;
                            break;
                        }
                    }
                }

                if (isAttached) {
                    if (adapter != null) {
                        adapter.notifyItemChanged(attachedIndex);
                        adapter.setPollEnabled(false);
                    }
                }
            }

        }
    }

    @Override
    public void onParticipantClick(int position) {
        // Requires the event's participants to be loaded; position indexes celebItems, which
        // includes pages from loadFollowedCelebs, and opens that celebrity's detail screen.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            if (event.getParticipants() != null) {
                int celebId = celebItems.get(position).getCelebId();
                AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container, -3, 0,
                        celebId, "Celeb", AppUtils.getEventStatusLabel(eventType));
            }
        } else {
            showNoConnection();
        }
    }

    @Override
    public void onText(final String type) {
        refreshSection(type);
    }
    /**
     * Posts to the handler; while the RecyclerView is computing a layout it re-posts itself, since
     * notifying changes during a layout throws. "recommended" turns the poll on and redraws every
     * recommended card; "highlights" marks the first highlights card selected and redraws it.
     */
    private void refreshSection(final String tag){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    if (TextUtils.equals(tag,"recommended")) {
                        adapter.setPollEnabled(true);
                        for(int pos=0; pos<items.size(); pos++){
                            if(items.get(pos).getViewType() == 12){
                                adapter.notifyItemChanged(pos);
                            }
                        }
                    } else if(TextUtils.equals(tag,"highlights")) {
                        for(int pos=0; pos<items.size(); pos++){
                            if(items.get(pos).getViewType() == 16){
                                ArticleDetailAdapter.HighlightsItem item = (ArticleDetailAdapter.HighlightsItem) items.get(pos);
                                item.setSelected(true);
                                adapter.notifyItemChanged(pos);
                                break;
                            }
                        }
                    }
                } else {
                    // retry once the recycler view has finished its layout pass
                    refreshSection(tag);
                }
            }
        });
    }

    @Override
    public void onCount(int offset) {
        // Participants paging in steps of 5: with 12 celebrities, offsets 5 and 10 fetch and 15
        // does not.
        if (offset < event.getParticipants().getTotalCelebs() && offset % 5 == 0) {
            loadFollowedCelebs(offset);
        }
    }

    /**
     * Requests only the participants section at newPosition; the followed celebrities in the
     * response are appended to celebItems, and the participants card gets the whole list with
     * newPosition as its position.
     */
    private void loadFollowedCelebs(final int newPosition) {
        if(isAdded()) {
            showProgress();
            new ZoomApiRequests().getBaseEvents(new RequestCallback() {
                @Override
                public void onFailure() {
                    if (isAdded()) {
                        hideProgress();
                        showNoConnection();
                    }
                }

                @Override
                public void onError(Object errorResponse) {
                    onErrorResponse((GenericResponse)errorResponse);
                }

                @Override
                public void onSuccess(Object actualResponse) {
                    handleResponse((GenericResponse)actualResponse);
                }

                public void onErrorResponse(GenericResponse response) {
                    if (isAdded()) {
                        hideProgress();
                        AlertHelper.showResponseAlert(getFragmentManager(),response);
                    }
                }

                public void handleResponse(GenericResponse<TurnMeOnModel> response){
                    CelebsFollowed followed = response.getResponse().getFollowedCelebs();
                    if(followed!=null) {
                        if (followed.getCelebDetails() != null) {
                            celebItems.addAll(followed.getCelebDetails());
                        }
                    }
                    boolean isAttached = false;
                    int attachedIndex = 0;
                    if (items != null) {
                        for (int k = 0; k < items.size(); k++) {
                            if (items.get(k).getViewType() == 8) {
                                ArticleDetailAdapter.ParticipantsItem participantsItems = (ArticleDetailAdapter.ParticipantsItem) items.get(k);
                                participantsItems.setParticipants(celebItems);
                                participantsItems.setPosition(newPosition);
                                isAttached = true;
                                attachedIndex = k;
                                break;
                            }
                        }
                    }

                    if (isAttached) {
                        if (adapter != null) {
                            adapter.notifyItemChanged(attachedIndex);
                        }
                    }
                  
                    hideProgress();
                }
            }, "event", eventId,"mobile", "participants", newPosition, 5, UserProfile.getInstance().getUserId());
        }
    }

    @Override
    public void onBack() {
        // Opens the view-more screen for this event's id with the category colour.
        Fragment fragment = ViewMoreFragment.newInstance(1,eventId,0,0,0,event.getEventStoryModel().getCategory().getCategoryColor());
        FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container, fragment, ViewMoreFragment.TAG);
    }

    @Override
    public void onClose() {
        // Opens the view-more screen for the story model's event id with the category colour.
        Fragment fragment = ViewMoreFragment.newInstance(0,event.getEventStoryModel().getEventId(),2,5,20,event.getEventStoryModel().getCategory().getCategoryColor());
        FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container, fragment, ViewMoreFragment.TAG);
    }
    @Override
    public void onSwipeLeft() {
        if(isAdded()) {
            if(event.getEventStoryModel()!=null) {
                // Logs a "Play" analytics event with the event title; onSwipeRight logs "Pause".
                AnalyticsManager.getInstance().trackEvent("Event", "Play", event.getEventStoryModel().getTitle());
            }
        }
    }

    @Override
    public void onSwipeRight() {
        if(isAdded()) {
            if(event.getEventStoryModel()!=null) {
                AnalyticsManager.getInstance().trackEvent("Event", "Pause", event.getEventStoryModel().getTitle());
            }
        }
    }

    @Override
    public void onAdsCompleted() {
        if (videoPlayer != null) {
            // Shows the player's progress indicator once the video ads have finished.
            videoPlayer.setProgressVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopPlayback() {
        // Pauses the video from outside the player and flags playback as held for onPrepared.
        if(videoPlayer!=null) {
            videoPlayer.savePosition();
            videoPlayer.togglePlayback();
        }
        resumePending = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Cancels a pending orientationResetRunnable so it cannot unlock orientation after the screen
     * has moved on.
     */
    private void removeOrientationCallbacks() {
        if (delayHandler != null) {
            delayHandler.removeCallbacks(orientationResetRunnable);

        }
    }
    /**
     * If a listener is active it is stopped and portrait is requested; the field is always nulled
     * so enableOrientationListener builds a new one.
     */
    private void disableOrientationListener() {
        LogUtils.logDebug("TEST", "disable orienation");
        if (orientationListener != null) {
            orientationListener.disable();
            onOrientationRequested(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        orientationListener = null;
    }

    /**
     * Re-enables the existing listener, or creates one when disableOrientationListener has cleared
     * it.
     */
    private void enableOrientationListener() {
        LogUtils.logDebug("TEST", "enable orienation");
        if (orientationListener != null) {
            orientationListener.enable();
        } else {
            startOrientationListener();
        }
    }

    @Override
    public void setUserVisible(boolean visible) {
        // Visible re-enables the orientation listener and shows the controller; hidden disables
        // it, which also requests portrait. The flag is stored last and read by onPrepared.
        if (visible) {
            enableOrientationListener();
            if (videoPlayer != null) {
                videoPlayer.showController();
            }
        } else {
            disableOrientationListener();
        }
        isVisibleToUser = visible;
    }

    /**
     * Hands the app bar to the host, so it needs initViews to have run and a LandingScreenActivity
     * host.
     */
    private void attachAppBar(){
        ((LandingScreenActivity)getActivity()).setAppBarLayout(appBarLayout);
    }
    @Override
    public void onRecommendedLoaded(List<RecommendedForYouResultItem> items) {
        // Replaces the contents of recommendedItems with the card's full list, keeping the same
        // list object, so positions in onItemClick match what the card shows; the parameter hides
        // the items field.
        if(recommendedItems!=null){
            recommendedItems.clear();
            recommendedItems.addAll(items);
        }else {
            recommendedItems = items;
        }
    }
    @Override
    public void onViewState(boolean isFullscreen, View view) {
        // Fullscreen empties the video container and fades the view out; leaving fullscreen adds
        // the view back and fades it in.
        if(isFullscreen){
            videoContainer.removeAllViews();
            AppUtils.fadeOut(view);
            videoContainer.setVisibility(View.GONE);
        }else{
            videoContainer.addView(view);
            AppUtils.fadeIn(view);
            videoContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onError3(String error) {

    }
}
