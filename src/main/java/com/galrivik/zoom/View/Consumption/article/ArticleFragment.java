/*
 * Shows one article as a vertical list made of a header, the story's web content, a summary row
 * and a card of recommended stories, with a banner ad below. Loading runs as a chain:
 * onViewCreated reads the story id and names from the arguments, and loadArticle fetches the story
 * with its first recommendations. loadRecommendationButtons then fetches button data for all those
 * story ids, and only after that does setupAdapter build the rows and loadAdsConfig place the
 * banner. Further recommendation pages follow the same two-request chain through onChoice,
 * loadMoreRecommendations and loadRecommendedButtons. Two broadcast receivers, active between
 * onResume and onPause, keep the button states of the summary row and the recommended card in step
 * with actions taken elsewhere.
 */
package com.galrivik.zoom.View.Consumption.article;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.galrivik.zoom.Common.SettingsActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.MovieDetails.MovieDetailFragment;
import com.galrivik.zoom.View.Consumption.celeb.CelebrityFragment;
import com.galrivik.zoom.View.Consumption.photo.PhotoFragment;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.Search.TagSearchingFragment;
import com.galrivik.zoom.View.event.EventConsumptionFragment;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.ArticleResponseModel;
import com.galrivik.zoom.model.BaseTag;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.CategoryModel;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.Tag;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.RequestCallback;
import unnamed.ZoomApiRequests;
import unnamed.ArticleStoryAdapter;
import unnamed.AppConfigManager;
import unnamed.AnalyticsManager;
import unnamed.BackButtonListener;
import unnamed.ChoiceListener;
import unnamed.DialogUtils;
import unnamed.AlertHelper;
import unnamed.FragmentNavigator;
import unnamed.FragmentStack;
import unnamed.ItemClickListener;
import unnamed.NetworkUtils;
import unnamed.PagingListener;
import unnamed.ActionListener;
import unnamed.RecommendedCardItem;
import unnamed.RecommendedListener;
import unnamed.ProgressListener;
import unnamed.MultiTypeAdapter;
import unnamed.TextSpacer;
import unnamed.TextListener;
import unnamed.ToggleListener;
import unnamed.AppUtils;
import unnamed.ViewStateListener;
import unnamed.WebCardItem;

/**
 * setupAdapter and the add* helpers pass this fragment as the listener for its rows, so most
 * callbacks below run on behalf of a list item rather than the toolbar. The only toolbar callback
 * implemented here is onBackClick, through BackButtonListener.
 */
public class ArticleFragment extends Fragment implements View.OnClickListener, MultiTypeAdapter.OnItemClickListener, BackButtonListener,
        ToggleListener, ItemClickListener, RecommendedListener,ChoiceListener,
        TextListener,PagingListener,ViewStateListener {
    public static final String FRAGMENT_TAG = ArticleFragment.class.getSimpleName();
    private BaseToolbar toolbar;
    /**
     * Taken from the "story_id" argument and sent as the key for both the first article request
     * and every later recommendation page request.
     */
    private int storyId;
    private RecyclerView recyclerView;
    private LinearLayout retryLayout;
    private RelativeLayout errorLayout;
    private ArticleStoryAdapter adapter;
    private ActionListener popCornListener;
    private ProgressListener searchListener;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; refreshRecommendedItems uses it to defer adapter updates.
     */
    private Handler handler = new Handler();
    private PublisherAdView adView;
    private LinearLayout adLayout;
    /**
     * Rows handed to ArticleStoryAdapter in display order. setupAdapter recreates the list and
     * releaseViews nulls it, so code that can run after destruction must check it for null first,
     * as refreshRecommendedItems does.
     */
    private ArrayList<MultiTypeAdapter.ItemType> items;
    /**
     * Holds the last index passed to onChoice and is sent as the page parameter; it starts at 0,
     * so the first article request asks for page 0.
     */
    private int pageNumber = 0;
    /**
     * Time of the last accepted tag click, in SystemClock.elapsedRealtime milliseconds, used by
     * onItemClick to drop repeated taps.
     */
    private long lastClickTime = 0;
    /**
     * Fallback title for the toolbar when the story's own category has no name; the "categoryname"
     * argument replaces it and may set it to null when that key is absent.
     */
    private String categoryName = "";
    private String primaryTag = "";
    /**
     * Summary row kept so countReceiver can change its button id, count text and selection before
     * asking the adapter to refresh the summary.
     */
    private ArticleStoryAdapter.ArticleSummaryItem headerItem;
    /**
     * The single recommended card; both update helpers write pending button state into it, and it
     * stays null when the article had no recommendations or no category.
     */
    private RecommendedCardItem recommendedItem;
    private ArticleResponseModel articleResponse;
    private GoogleApiClient googleApiClient;
    /**
     * Set to true after a successful article load and to false after any failed request or an
     * empty recommendation page.
     */
    private boolean isLoaded = true;
    private FrameLayout videoContainer;

    /**
     * Flat list of every recommended story loaded so far, in order. Positions reported by
     * adapter.getPlayerState and by onItemClick index into it, so it must stay aligned with what
     * the card shows.
     */
    private List<RecommendedForYouResultItem> recommendedItems;

    /**
     * Reacts only to the "favorite_status" action. It updates state only when the changed story is
     * the recommended item at the adapter's current player position; changes to any other story
     * are ignored here.
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("favorite_status".equals(action)) {
                if (adapter != null && intent.getExtras() != null) {
                    int storyId = intent.getIntExtra("story_id", 0);
                    boolean is_selected = intent.getBooleanExtra("is_selected", false);

                    int position;
                    // getPlayerState is treated as a position in recommendedItems; -1 or lower
                    // means no item is active, and nothing is updated.
                    if ((position = adapter.getPlayerState()) > -1) {
                        if (!AppUtils.isEmptyList(recommendedItems)) {
                            if (!AppUtils.isIndexOutOfBounds(recommendedItems, position)) {
                                // Compares ids so that a broadcast for a story that is not
                                // currently at the player position does not change the card.
                                if (storyId == recommendedItems.get(position).getStoryId()) {
                                    updateButtonState(position, is_selected, storyId);
                                }
                            }
                        }
                    }
                }
            }


        }
    };

    /**
     * Handles "count_status" for both the main story and the active recommended item, and
     * "Key_notification" to refresh the toolbar badge. Extras are read with defaults: story id 0,
     * button id -1 and selection false.
     */
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("count_status".equals(action)) {
                if (intent.getExtras() != null) {
                    int storyId = intent.getIntExtra("story_id", 0);
                    int button_id = intent.getIntExtra("call_to_action", -1);
                    boolean is_selected = intent.getBooleanExtra("is_selected", false);
                    String count_value = intent.getStringExtra("count_value");

                    if (articleResponse != null && articleResponse.getStory() != null) {
                        // A story id equal to the displayed article updates the summary row; any
                        // other id is checked against the recommended item at the player position.
                        if (storyId == articleResponse.getStory().getStoryId()) {
                            if (adapter != null) {
                                if (headerItem != null) {
                                    headerItem.setButtonId(button_id);
                                    headerItem.setCount(count_value);
                                    headerItem.setSelected(is_selected);
                                }
                                // Runs even when headerItem is null, so the adapter re-renders its
                                // summary whatever the state of the row object.
                                adapter.refreshSummary();

                            }


                        } else {
                            if (adapter != null) {

                                int position;
                                if ((position = adapter.getPlayerState()) > -1) {
                                    if (!AppUtils.isEmptyList(recommendedItems)) {
                                        if (!AppUtils.isIndexOutOfBounds(recommendedItems, position)) {
                                            int recommendedStoryId = recommendedItems.get(position).getStoryId();
                                            if (storyId == recommendedStoryId) {
                                                updateButtonStateWithText(position, is_selected, button_id, count_value, recommendedStoryId);

                                            }
                                        }

                                    }


                                }
                            }
                        }
                    }
                }

            } else if ("Key_notification".equals(action)) {
                // The toolbar is nulled in onDetach, so a late broadcast after detaching does
                // nothing here.
                if (toolbar != null) {
                    toolbar.updatePopcornBadge((BaseActivity) getActivity());
                }
            }


        }
    };

    /**
     * Looks through the button list of the recommended story at position and, for each button
     * whose id is 5, writes the new selection and story id into the card. It then rebinds the row
     * found for 12. Autoplay is switched off before rebinding, and buttons with other ids are left
     * alone.
     */
    private void updateButtonState(int position, boolean isSelected, int storyId) {
        if (!AppUtils.isEmptyList(recommendedItems)) {
            if (!AppUtils.isIndexOutOfBounds(recommendedItems, position)) {
                RecommendedForYouResultItem item = recommendedItems.get(position);
                List<ButtonOptions> options = item.getButtonList();
                for (int i = 0; i < options.size(); i++) {
                    switch (options.get(i).getButtonId()) {

                        case 5: {
                            if (recommendedItem != null) {
                                recommendedItem.setButtonId(5);
                                recommendedItem.setFiveSelectPending(true);
                                recommendedItem.setSelected(isSelected);
                                // The flag is true only when another ArticleFragment sits below
                                // the top of the fragment stack, as worked through in
                                // isPreviousArticleInStack.
                                recommendedItem.setNotifyOnChange(isPreviousArticleInStack());
                                recommendedItem.setStoryId(storyId);

                                if (adapter != null) {
                                    adapter.setAutoPlay(false);
                                    // The row to rebind is found through AppUtils.findPositionById
                                    // with 12, the view type that releaseViews and
                                    // refreshRecommendedItems cast to RecommendedCardItem.
                                    adapter.notifyItemChanged(AppUtils.findPositionById(items, 12));
                                }
                            }
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Like updateButtonState but for any button id: when the story at position has a button
     * matching buttonId, it stores the count text as the card's pending action and rebinds the
     * card row. The rebind happens even when recommendedItem is null.
     */
    private void updateButtonStateWithText(int position, boolean isSelected, int buttonId, String pending_action, int storyId) {

        if (!AppUtils.isEmptyList(recommendedItems)) {
            if (!AppUtils.isIndexOutOfBounds(recommendedItems, position)) {
                List<ButtonOptions> options = recommendedItems.get(position).getButtonList();
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getButtonId() == buttonId) {
                        if (recommendedItem != null) {
                            recommendedItem.setButtonId(buttonId);
                            recommendedItem.setPendingAction(pending_action);
                            recommendedItem.setSelected(isSelected);
                            recommendedItem.setStoryId(storyId);
                            recommendedItem.setNotifyOnChange(isPreviousArticleInStack());

                        }

                        if (adapter != null) {
                            adapter.setAutoPlay(false);
                            adapter.notifyItemChanged(AppUtils.findPositionById(items, 12));
                        }


                    }

                }
            }
        }
    }

    /**
     * Scans the shared FragmentStack from top to bottom for an ArticleFragment at any index except
     * the top one. For example, the stack [home, article, article] returns true from index 1,
     * while [home, article] returns false because the only article is the top entry. A stack of
     * one or none returns false at once.
     */
    private boolean isPreviousArticleInStack() {
        FragmentStack navigator = FragmentStack.getInstance();
        if (navigator.size() > 1) {
            for (int i = navigator.size() - 1; i >= 0; i--) {

                if (navigator.getFragment(i) instanceof ArticleFragment) {
                    if (i != navigator.size() - 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tears down in order. The card rows lose their data and analytics listener while items still
     * exists, the RecyclerView drops its views and adapter, the adapter's player is released, and
     * finally the row list is emptied and nulled. Anything that touches these fields later must
     * check them for null.
     */
    private void releaseViews() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Rows of view type 12 are cast to RecommendedCardItem here, so any row of that
                // type must be that class.
                if (items.get(i).getViewType() == 12) {
                    RecommendedCardItem cardItem = (RecommendedCardItem) items.get(i);
                    cardItem.setData((RecommendedForYou) null);
                    cardItem.setAnalytics(null);
                }
            }
        }

        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (adapter != null) {
            adapter.releasePlayer();
            adapter = null;

        }

        if (items != null) {
            items.clear();
            items = null;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The client is built once per fragment instance and connected in onStart, so it exists
        // before any onStart or onStop runs.
        googleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
    }



    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        // Only a loaded article can produce an action. buildAppIndexAction returns null when no
        // button with id 1 carries a URL, and then end is skipped.
        if (articleResponse != null) {

            Action viewAction = buildAppIndexAction();

            if ((viewAction != null) && (googleApiClient != null)) {
                AppIndex.AppIndexApi.end(googleApiClient, viewAction);
            }
        }
        // Disconnecting after the end call keeps the client connected while the action is
        // reported.
        googleApiClient.disconnect();
        super.onStop();
    }


    /**
     * Builds a schema.org ViewAction whose object is the story's title, content and web link. The
     * link is the full URL of a button with id 1, and the method returns null when there is no
     * link or no story.
     */
    public Action buildAppIndexAction() {
        String webDeepLink = "";

        if (articleResponse != null && articleResponse.getStory() != null &&
                articleResponse.getStory().getButtonList() != null) {
            for (int i = 0; i < articleResponse.getStory().getButtonList().size(); i++) {
                // Every matching button overwrites the previous value, so the last one wins:
                // buttons with ids 1 (URL A), 3, 1 (URL B) give URL B, and no id 1 leaves the
                // empty string.
                webDeepLink = articleResponse.getStory().getButtonList().get(i).getButtonId() == 1 ?
                        articleResponse.getStory().getButtonList().get(i).getFullUrl() : webDeepLink;
            }
        }


        Action action = null;

        if (!TextUtils.isEmpty(webDeepLink)) {
            if (articleResponse != null && articleResponse.getStory() != null) {
                Thing thing = new Thing.Builder().setName(articleResponse.getStory().getStoryTitle())
                        .setDescription(articleResponse.getStory().getStoryContent())
                        .setUrl(Uri.parse(webDeepLink)).build();

                action = new Action.Builder("http://schema.org/ViewAction").setObject(thing)
                        .setActionStatus("http://schema.org/CompletedActionStatus").build();
            }
        }


        return action;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_article, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first because setupToolbar, loadArticle and showErrorLayout all use
        // the fields initViews fills.
        initViews();
        if (getArguments() != null) {

            // Bundle.getString returns null for a missing key, so categoryName and primaryTag can
            // become null here despite their empty defaults.
            storyId = getArguments().getInt("story_id");
            categoryName = getArguments().getString("categoryname");
            primaryTag = getArguments().getString("primarytag");

            setupToolbar();
            // Without a network no request is made and the error layout stays visible; tapping it
            // calls loadArticle again through onClick.
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                loadArticle();
                AppUtils.trackPageHit(storyId);
            } else {
                showErrorLayout();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ActionListener or attaching fails with a
        // RuntimeException; ProgressListener is optional and searchListener stays null without it.
        if (context instanceof ActionListener) {
            popCornListener = (ActionListener) context;

        } else {
            throw new RuntimeException(context.toString()
                    + " must implement mPopCornButtonClickListener");
        }
        if (context instanceof ProgressListener) {
            searchListener = (ProgressListener) context;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Receivers are registered here and removed in onPause, so broadcasts sent while the
            // fragment is paused are missed rather than queued.
            AppUtils.registerCountReceiver(getActivity(), countReceiver);
            AppUtils.registerFavoriteReceiver(getActivity(), favoriteReceiver);
        }
        if (adapter != null) {
            adapter.resumePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Mirrors onResume; the player is paused as well, so video stops while the fragment is
            // not in the foreground.
            AppUtils.unregisterCountReceiver(getActivity(), countReceiver);
            AppUtils.unregisterFavoriteReceiver(getActivity(), favoriteReceiver);
        }
        if (adapter != null) {
            adapter.pausePlayer();
        }
    }

    /**
     * The toolbar starts with its title hidden; applyCategory shows the category title once the
     * article has loaded.
     */
    private void setupToolbar() {
        if (isAdded()) {
            toolbar = (BaseToolbar) getView().findViewById(R.id.base_toolbar);
            toolbar.setBackButtonClickListener(this);
            toolbar.setPopCornButtonClickListener(popCornListener);
            toolbar.setSearchButtonClickListener(searchListener);
            toolbar.updatePopcornBadge((BaseActivity) getActivity());
            toolbar.hideTitle();
        }
    }

    /**
     * Tints the toolbar with the category colour and titles it with the category name. When the
     * category is null or has no name, it falls back to the categoryName argument, and shows no
     * title when that is also empty.
     */
    private void applyCategory(CategoryModel category) {
        if (isAdded()) {
            boolean hasCategory = false;
            if (category != null) {
                if (toolbar != null) {
                    // Color.parseColor throws IllegalArgumentException for a colour string it
                    // cannot parse, so the category colour must be a valid colour string.
                    toolbar.setCategorColor(Color.parseColor(category.getCategoryColor()));
                }
                hasCategory = !TextUtils.isEmpty(category.getCategoryName());

            }
            if (hasCategory) {
                showCategoryName(category.getCategoryName());

            } else if (!TextUtils.isEmpty(categoryName)) {
                showCategoryName(categoryName);
            }
        }


    }

    /**
     * The parameter shadows the categoryName field, so the title and the analytics screen name use
     * the value the caller passed, not the fragment argument.
     */
    private void showCategoryName(String categoryName) {
        if (isAdded()) {
            if (toolbar != null) {
                toolbar.showTitle(TextSpacer.insertSpaces(categoryName),
                        R.drawable.close_btn);
                toolbar.setmCategoryName(categoryName);
            }

            if (articleResponse != null && articleResponse.getStory() != null) {
                // The screen name joins four parts with colons; for example the category "Movies",
                // the tag "news" and the title "Trailer out" give "Movies:news:Article:Trailer
                // out".
                AnalyticsManager.getInstance().trackScreen(categoryName
                        .concat(":")
                        .concat(primaryTag)
                        .concat(":")
                        .concat("Article")
                        .concat(":")
                        .concat(articleResponse.getStory().getStoryTitle()));
            }
        }

    }

    /**
     * Runs only while the fragment is attached and has a view; the error layout starts hidden and
     * the retry area inside it routes taps to onClick.
     */
    private void initViews() {
        if (getActivity() != null) {
            if (isAdded()) {
                videoContainer = (FrameLayout) getView().findViewById(R.id.video_view);
                adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
                errorLayout = (RelativeLayout) (getView().findViewById(R.id.networkErrorLayout));
                errorLayout.setVisibility(View.GONE);
                retryLayout = (LinearLayout) (errorLayout.findViewById(R.id.network_error_layout));
                retryLayout.setOnClickListener(this);
                recyclerView = (RecyclerView) getView().findViewById(R.id.layout_recycler);
                LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(manager);

                // With no item animator, notifyItemChanged on the card rebinds in place without
                // the default change animation.
                recyclerView.setItemAnimator(null);
            }
        }
    }

    /**
     * Reads the ads configuration from AppConfigManager and shows a banner for each entry whose
     * key is "1". When several entries match, the last banner stays, because showAdBanner clears
     * the layout before adding its view.
     */
    private void loadAdsConfig() {

        AdsConfigResponse response = AppConfigManager.getInstance().getAdsConfig();
        if (response != null) {
            ArrayList<AdsConfig> adsConfigs = response.getAdsConfigs();
            if (adsConfigs != null) {
                for (AdsConfig config : adsConfigs) {
                    if (config.getKey().equals("1")) {
                        String adUnitId = config.getCode();
                        showAdBanner(adUnitId);
                    }
                }
            }
        }
    }

    /**
     * Creates a fresh banner view for the unit id, replaces whatever the ad layout held, and
     * starts loading. The listener is attached after loadAd, so adListener reacts to the load
     * result and decides whether the layout shows.
     */
    private void showAdBanner(String adUnitId) {
        if (getContext() != null) {
            adView = new PublisherAdView(getContext());
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdUnitId(adUnitId);
            // The layout is looked up again from the current view, so this needs getView to be
            // non-null as well as a context.
            adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
            adLayout.removeAllViews();
            adLayout.addView(adView);

            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.resume();
            adView.setAdListener(adListener);
        }
    }

    private void showErrorLayout() {

        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideErrorLayout() {

        if (retryLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The cast requires the host to be LandingScreenActivity; any other host would throw
     * ClassCastException, as in every other cast to that class in this fragment.
     */
    private void showLoading() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).sendDeviceInfo();

        }
    }

    /**
     * First step of the load chain. On success it stores the response, applies the category and
     * starts loadRecommendationButtons; the list is built only after that second request succeeds.
     */
    private void loadArticle() {
        if (getActivity() != null) {
            if (isAdded()) {
                showLoading();
                // Requests both the story details and the first page of recommendations, five per
                // page, for pageNumber, which is 0 on first load.
                new ZoomApiRequests().getArticles(new RequestCallback<GenericResponse<ArticleResponseModel>>() {
                    @Override
                    public void onSuccess(GenericResponse<ArticleResponseModel> responseModelGenericResponse) {
                        hideErrorLayout();
                        // Replaces any earlier response, so a retry overwrites the article that
                        // countReceiver and the click handlers read.
                        articleResponse = responseModelGenericResponse.getResponse();
                        if (articleResponse != null) {
                            if (articleResponse.getStory() != null) {
                                if (articleResponse.getStory().getCategory() != null) {
                                    applyCategory(articleResponse.getStory().getCategory());
                                }


                            }

                            // Runs even when the story is null, but loadRecommendationButtons
                            // reads the story id whenever recommendations are present.
                            loadRecommendationButtons();
                        }

                        isLoaded = true;

                    }

                    @Override
                    public void onFailure() {
                        // The error layout is shown when a request fails and hidden only in
                        // onSuccess.
                        if (isAdded()) {

                            // Failure and error are handled the same way: mark not loaded, ask the
                            // host to refresh notifications, and show the retry layout.
                            isLoaded = false;
                            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
                            showErrorLayout();
                        }
                    }

                    @Override
                    public void onError(GenericResponse<ArticleResponseModel> responseModelGenericResponse) {
                        if (isAdded()) {
                            isLoaded = false;
                            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
                            showErrorLayout();
                        }
                    }
                }, "consumption", storyId, "mobile", "storyDetails,recommended",
                        UserProfile.getInstance().getUserId(), pageNumber, 5);
            }
        }
    }

    /**
     * For each header entry, copies its buttons onto the main story when the ids match, and hands
     * the whole header list to AppUtils.attachButtonHeaders for the recommended items. That call
     * sits inside the loop, so it repeats once per entry with the same arguments.
     */
    private void applyButtonHeaders(List<ButtonHeaderOptions> buttonHeaderOptions) {
        if (buttonHeaderOptions != null) {

            for (ButtonHeaderOptions buttonHeader : buttonHeaderOptions) {
                if (articleResponse != null) {

                    if (articleResponse.getStory() != null) {
                        if (buttonHeader.getId() == articleResponse.getStory().getStoryId()) {
                            articleResponse.getStory().setButtonList(buttonHeader.getButtons());
                        }
                    }
                    if (articleResponse.getRecommendedForYou() != null) {
                        if (!AppUtils.isEmptyList(articleResponse.getRecommendedForYou().getResultItems())) {
                            AppUtils.attachButtonHeaders(buttonHeaderOptions, articleResponse.getRecommendedForYou().getResultItems());
                        }
                    }
                }
            }
        }
    }

    /**
     * Second step of the load chain: fetches button data for the main story and its
     * recommendations in one request, then builds the list on success.
     */
    private void loadRecommendationButtons() {
        if (getActivity() != null) {
            if (isAdded()) {
                String joinedStoryIds = "";
                if (articleResponse != null && articleResponse.getRecommendedForYou() != null) {

                    if (articleResponse.getRecommendedForYou().getResultItems() != null) {
                        if (articleResponse.getRecommendedForYou().getResultItems().size() > 0) {
                            // A comma follows the main story id only when recommendations exist.
                            // For example, story 10 with recommendations gives "10," followed by
                            // whatever AppUtils.joinStoryIds returns, and an empty list gives just
                            // "10". A null recommendation block or item list leaves the string
                            // empty, so the main story id is not sent either.
                            joinedStoryIds = joinedStoryIds.concat(String.valueOf(articleResponse.getStory().getStoryId() + ","));
                        } else {
                            joinedStoryIds = joinedStoryIds.concat(String.valueOf(articleResponse.getStory().getStoryId()));
                        }

                        joinedStoryIds = joinedStoryIds.concat(AppUtils.joinStoryIds(articleResponse.getRecommendedForYou()));
                    }

                }
                new ZoomApiRequests().getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {
                    @Override
                    public void onSuccess(CategoryEventHeader<ButtonHeaderOptions> info) {
                        if (isAdded()) {
                            hideErrorLayout();
                            List<ButtonHeaderOptions> buttonHeaderOptions = info.getButtonHeaderOptions();
                            if (buttonHeaderOptions != null) {
                                applyButtonHeaders(buttonHeaderOptions);
                            }
                            // The adapter is built only here, after button data is merged, so rows
                            // never show a story without its buttons. If this request fails, the
                            // article has no list at all.
                            setupAdapter();
                            if (getActivity() != null) {
                                ((LandingScreenActivity) getActivity()).fetchNotificationCount();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {

                        if (isAdded()) {
                            isLoaded = false;

                            if (getActivity() != null) {
                                ((LandingScreenActivity) getActivity()).fetchNotificationCount();
                            }

                            showErrorLayout();
                        }
                    }

                    @Override
                    public void onError(CategoryEventHeader<ButtonHeaderOptions> info) {
                        if (isAdded()) {
                            isLoaded = false;
                            if (getActivity() != null) {
                                ((LandingScreenActivity) getActivity()).fetchNotificationCount();
                            }

                            showErrorLayout();
                        }
                    }
                }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), joinedStoryIds);
            }
        }
    }

    /**
     * Rebuilds every row from articleResponse in order: header, web content (only when the story
     * has content), summary, then the recommended card. The card is added only when there is at
     * least one recommendation and the story has a category. recommendedItems is reset and
     * refilled each time, so a retry does not duplicate stories.
     */
    private void setupAdapter() {
        if (isAdded()) {
            items = new ArrayList<>();
            recommendedItems = new ArrayList<>();
            addStoryHeader();

            // An empty story body adds no content row, so the summary follows the header directly.
            if (TextUtils.isEmpty(articleResponse.getStory().getStoryContent())) {
                if (getActivity() != null) {
                    ((LandingScreenActivity) getActivity()).fetchNotificationCount();
                }

            } else {
                addStoryContent();
            }


            addStoryInfo();
            if (articleResponse.getRecommendedForYou() != null) {
                if (articleResponse.getRecommendedForYou().getResultItems() != null) {

                    if (articleResponse.getRecommendedForYou().getResultItems().size() > 0) {
                        if (articleResponse.getStory() != null) {
                            if (articleResponse.getStory().getCategory() != null) {
                                addCategoryItem(articleResponse.getStory().getCategory().getCategoryName());
                            }

                        }


                    }
                    // Runs even when the card was not added, so recommendedItems can hold stories
                    // while recommendedItem stays null.
                    recommendedItems.addAll(articleResponse.getRecommendedForYou().getResultItems());
                }
            }

            adapter = new ArticleStoryAdapter(items);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // The ad is set up last, once the list exists, so the banner's scroll listener has a
            // RecyclerView to attach to.
            loadAdsConfig();

        }
    }

    /**
     * The web row gets this fragment as its fullscreen handler; onViewState receives its calls.
     */
    private void addStoryContent() {
        if (isAdded()) {
            WebCardItem webCardItem = new WebCardItem();
            webCardItem.setContent(articleResponse.getStory().getStoryContent());
            webCardItem.setContext(getActivity());
            webCardItem.setFullscreenHandler(this);
            items.add(webCardItem);
        }

    }

    private void addStoryHeader() {
        if (isAdded()) {
            ArticleStoryAdapter.ArticleHeaderItem articleHeaderItem = new ArticleStoryAdapter.ArticleHeaderItem();
            articleHeaderItem.setStoryModel(articleResponse.getStory());
            articleHeaderItem.setListener(this);
            items.add(articleHeaderItem);
        }
    }

    /**
     * Kept in headerItem so countReceiver can update this row's button state later.
     */
    private void addStoryInfo() {
        if (isAdded()) {
            headerItem = new ArticleStoryAdapter.ArticleSummaryItem();
            headerItem.setStoryModel(articleResponse.getStory());
            headerItem.setCategoryId(primaryTag);
            items.add(headerItem);
        }
    }

    /**
     * The card gets this fragment for analytics, card source, card state and layout config, and
     * starts collapsed at offset 0 with the first recommendation page as its data.
     */
    private void addCategoryItem(String pageName) {
        if (isAdded()) {
            recommendedItem = new RecommendedCardItem();
            recommendedItem.setAnalytics(this);
            recommendedItem.setCardSource(this);
            recommendedItem.setCardState(this);
            recommendedItem.setExpanded(false);
            recommendedItem.setPageName(pageName);
            recommendedItem.setBackgroundColor(articleResponse.getStory().getCategory().getCategoryColor());
            recommendedItem.setCategoryId(articleResponse.getStory().getCategory().getCategoryId());
            recommendedItem.setData(articleResponse.getRecommendedForYou());
            recommendedItem.setOffset(0);
            recommendedItem.setLayoutConfig(this);
            items.add(recommendedItem);
        }

    }

    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
            // Pops through the shared FragmentStack, which isPreviousArticleInStack also reads, so
            // the two stay consistent.
            FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
        }

    }

    /**
     * releaseViews runs before the base class is destroyed. countReceiver is also unregistered
     * from LocalBroadcastManager here, in addition to the removal in onPause.
     */
    @Override
    public void onDestroy() {
        releaseViews();
        if (getActivity() != null) {
            LocalBroadcastManager localBroadcastManager = null;
            if (getActivity() != null) {
                localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
                localBroadcastManager.unregisterReceiver(countReceiver);
            }
        }
        super.onDestroy();
    }


    /**
     * Used whenever a navigation or page request is attempted without a network or fails outright.
     */
    private void showNoNetworkDialog() {
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose2() {

    }

    /**
     * Stores the chosen index as the page number and loads the next page only when it is a
     * multiple of five: index 5 or 10 triggers a request, index 7 does not, and index 0 also
     * triggers one since 0 % 5 is 0.
     */
    @Override
    public void onChoice(int item, String label) {
        pageNumber = item;
        // Fetch the next page of recommendations on every fifth item
        int nrOfPages = 5;
        if (pageNumber % nrOfPages == 0) {
            loadMoreRecommendations();
        }


    }

    /**
     * Appends a non-empty page to recommendedItems and gives the page to the first card row, with
     * pageNumber as its offset, then rebinds only that row. An empty page changes nothing.
     */
    private void addRecommendedItems(RecommendedForYou data) {
        if (data.getResultItems().size() > 0) {

            recommendedItems.addAll(data.getResultItems());
            int position = 0;
            boolean found = false;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getViewType() == 12) {
                    RecommendedCardItem cardItem = (RecommendedCardItem) items.get(i);
                    cardItem.setData(data);
                    // The offset is the page number that triggered the request, not a count of
                    // items already shown.
                    cardItem.setOffset(pageNumber);
                    found = true;
                    position = i;
                    break;

                }
            }
            // Autoplay is switched off after the rebind request, so the card does not start
            // playing on its own after a page is added.
            if (found && adapter != null) {
                adapter.notifyItemChanged(position);
                adapter.setAutoPlay(false);
            }
        }
    }

    /**
     * Fetches button data for a page of recommendations, merges it into those items and then
     * appends them. A failure shows the error layout and the page is not added.
     */
    private void loadRecommendedButtons(final RecommendedForYou data) {
        if (getActivity() != null) {
            if (isAdded()) {
                String joinedStoryIds = AppUtils.joinStoryIds(data);
                new ZoomApiRequests().getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {

                    @Override
                    public void onSuccess(CategoryEventHeader<ButtonHeaderOptions> info) {
                        if (isAdded()) {
                            hideErrorLayout();
                            List<ButtonHeaderOptions> buttonHeaderOptions = info.getButtonHeaderOptions();
                            if (data != null) {
                                if (data.getResultItems() != null) {

                                    if (buttonHeaderOptions != null && data != null) {
                                        if (data.getResultItems() != null) {
                                            AppUtils.attachButtonHeaders(buttonHeaderOptions, data.getResultItems());
                                        }
                                    }

                                    // Runs even when no header data came back, so stories are
                                    // still appended, only without merged buttons.
                                    addRecommendedItems(data);
                                }
                            }

                            if (getActivity() != null) {
                                ((LandingScreenActivity) getActivity()).fetchNotificationCount();
                            }

                        }
                    }

                    @Override
                    public void onFailure() {

                        if (isAdded()) {
                            isLoaded = false;

                            if (getActivity() != null) {
                                ((LandingScreenActivity) getActivity()).fetchNotificationCount();
                            }

                            showErrorLayout();
                        }
                    }

                    @Override
                    public void onError(CategoryEventHeader<ButtonHeaderOptions> info) {
                        if (isAdded()) {
                            isLoaded = false;

                            if (getActivity() != null) {
                                ((LandingScreenActivity) getActivity()).fetchNotificationCount();
                            }

                            showErrorLayout();
                        }
                    }
                }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), joinedStoryIds);

            }
        }
    }


    /**
     * Requests only the recommendations for the current pageNumber, five per page. A page with no
     * items marks the fragment as not loaded and stops; a non-empty page continues to
     * loadRecommendedButtons.
     */
    private void loadMoreRecommendations() {
        if (getActivity() != null) {
            if (isAdded()) {
                if (getActivity() != null) {
                    ((LandingScreenActivity) getActivity()).sendDeviceInfo();
                }
                new ZoomApiRequests().getArticles(new RequestCallback<GenericResponse<ArticleResponseModel>>() {
                    @Override
                    public void onSuccess(GenericResponse<ArticleResponseModel> responseModelGenericResponse) {
                        if (isAdded()) {
                            // Assumes the response body is present on success; only the
                            // recommendation block and its item list are checked for null.
                            RecommendedForYou data = responseModelGenericResponse.getResponse().getRecommendedForYou();
                            if (data != null && data.getResultItems() != null) {
                                if (data.getResultItems().size() == 0) {
                                    isLoaded = false;

                                } else {
                                    loadRecommendedButtons(data);
                                }
                            }


                        }
                    }

                    @Override
                    public void onFailure() {
                        if (getActivity() != null) {
                            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
                        }
                        // Unlike the first load, a failed page shows a dialog rather than the
                        // error layout, so the article already on screen stays visible.
                        showNoNetworkDialog();
                    }

                    @Override
                    public void onError(GenericResponse<ArticleResponseModel> responseModelGenericResponse) {
                        if (getActivity() != null) {
                            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
                        }
                        if (getActivity() != null) {
                            // Passes the failed response to AlertHelper so the user sees the
                            // server's answer.
                            AlertHelper.showResponseAlert(getActivity().getSupportFragmentManager(),
                                    responseModelGenericResponse);
                        }

                    }
                }, "consumption", storyId, "mobile", "recommended",
                        UserProfile.getInstance().getUserId(), pageNumber, 5);
            }
        }
    }

    /**
     * Resumes the player when the fragment becomes visible to the user; hiding it does not pause
     * the player here, which happens only in onPause.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (adapter != null) {
                adapter.resumePlayer();
            }

        }
    }

    @Override
    public void onItemClick(int pos, View view, String imageId) {
        // Preventing multiple clicks using threshold of 1 second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Example: a click accepted at 5000 ms makes one at 5600 ms return early (600 < 1000),
        // while one at 6100 ms is accepted and becomes the new reference.
        lastClickTime = SystemClock.elapsedRealtime();
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {

            // A Tag on the clicked view opens tag search; a BaseTag opens a detail screen chosen
            // by its subtype, and any other tag does nothing.
            if (view.getTag() instanceof Tag) {
                Bundle args = new Bundle();
                args.putSerializable("tag_name", (Tag) view.getTag());
                TagSearchingFragment tagSearchingFragment = new TagSearchingFragment();
                tagSearchingFragment.setArguments(args);
                FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(),
                        R.id.base_container, tagSearchingFragment, "tag");
            } else if (view.getTag() instanceof BaseTag) {
                BaseTag tag = (BaseTag) view.getTag();
                Bundle bundle = new Bundle();
                bundle.putInt("story_id", tag.getId());
                bundle.putString("categoryname", articleResponse.getStory().getCategory().getCategoryName());
                bundle.putString("primarytag", primaryTag);
                // Subtype -3 opens CelebrityFragment, -2 opens MovieDetailFragment and -4 opens
                // EventConsumptionFragment; other subtypes open nothing. Each screen receives the
                // tag id as its story id plus this article's category name and primary tag.
                switch (tag.getSubType()) {
                    case -3: {
                        CelebrityFragment celebrityFragment = new CelebrityFragment();
                        celebrityFragment.setArguments(bundle);
                        FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(),
                                R.id.base_container, celebrityFragment, PhotoFragment.TAG);
                    }
                    break;
                    case -2: {
                        MovieDetailFragment movieFragment = new MovieDetailFragment();
                        movieFragment.setArguments(bundle);
                        FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(),
                                R.id.base_container, movieFragment, "movie");
                    }
                    break;
                    case -4: {
                        EventConsumptionFragment eventFragment = new EventConsumptionFragment();
                        // Only the event screen gets an extra "event_type" value of 102, added to
                        // the shared bundle before it is attached.
                        bundle.putInt("event_type", 102);
                        eventFragment.setArguments(bundle);
                        FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(),
                                R.id.base_container, eventFragment, EventConsumptionFragment.FRAGMENT_TAG);
                    }
                    break;
                }


            }
        } else {
            showNoNetworkDialog();
        }


    }

    /**
     * Opens the detail screen for the recommended story at pos. It uses that story's home tag name
     * when it has one and otherwise this article's primary tag, and ignores a pos outside
     * recommendedItems.
     */
    @Override
    public void onItemClick(int pos, String imageId) {

        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            String tagName = primaryTag;
            if (!AppUtils.isIndexOutOfBounds(recommendedItems, pos)) {
                RecommendedForYouResultItem item = recommendedItems.get(pos);
                if (item.getHomeTag() != null) {
                    if (!TextUtils.isEmpty(item.getHomeTag().getTagName())) {
                        tagName = item.getHomeTag().getTagName();

                    }
                }
                AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(),
                        R.id.base_container, item.getSubtype(), 0, item.getStoryId(),
                        item.getCategory().getCategoryName(), tagName);

            }
        } else {
            showNoNetworkDialog();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the retry area is wired to this listener in initViews; tapping it restarts the
            // whole load chain from loadArticle.
            case R.id.network_error_layout: {
                loadArticle();
                break;
            }
        }
    }

    @Override
    public void onText(String text) {
        refreshRecommendedItems();
    }

    /**
     * Turns autoplay back on and rebinds every card row. The work is posted through handler
     * because RecyclerView rejects adapter change notifications while it is computing a layout.
     * Reposting while a layout is in progress tries again on a later message, until the pass ends
     * or the views are released.
     */
    private void refreshRecommendedItems() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // releaseViews nulls both fields, so a message that runs after destruction stops
                // here.
                if (recyclerView == null || adapter == null) {
                    return;
                }
                if (!recyclerView.isComputingLayout()) {
                    adapter.setAutoPlay(true);
                    if (items == null) {
                        return;
                    }
                    for (int i = 0; i < items.size(); i++) {
                        int viewType = items.get(i).getViewType();
                        if (viewType == 12) {
                            adapter.notifyItemChanged(i);
                        }
                    }
                } else {
                    // Retry once the RecyclerView has finished its layout pass
                    refreshRecommendedItems();
                }

            }
        });

    }

    /**
     * Drops the toolbar and both host listeners so the detached fragment holds no reference to the
     * activity through them.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (toolbar != null) {
            toolbar.setPopCornButtonClickListener(null);
            toolbar.setSearchButtonClickListener(null);
            toolbar = null;
        }
        popCornListener = null;
        searchListener = null;
    }

    /**
     * Opens SettingsActivity with the story's id and title as "movieId" and "Moviename", so it
     * needs a loaded articleResponse with a story.
     */
    @Override
    public void onLoadMore() {
        if (getContext() != null) {
            BaseActivity activity = (BaseActivity) getContext();

            Intent intent = new Intent(activity, SettingsActivity.class);
            intent.putExtra("frag_id", "MOVIEFRAGMENT");
            intent.putExtra("movieId", articleResponse.getStory().getStoryId());
            intent.putExtra("Moviename", articleResponse.getStory().getStoryTitle());
            getContext().startActivity(intent);
        }

    }

    /**
     * Opens the login screen; no state in this fragment changes.
     */
    @Override
    public void onRetry() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Restarts the full load chain, the same as tapping the retry area.
     */
    public void reload() {
        loadArticle();
    }

    /**
     * Replaces the contents in place when the list already exists, so the list object stays the
     * same; otherwise adopts the caller's list itself.
     */
    @Override
    public void onRecommendedLoaded(List<RecommendedForYouResultItem> mRecommendedForYouResultItems) {
        if (recommendedItems != null) {
            recommendedItems.clear();
            recommendedItems.addAll(mRecommendedForYouResultItems);
        } else {
            recommendedItems = mRecommendedForYouResultItems;
        }

    }

    /**
     * A true flag empties and hides the video container and fades the given view out; false adds
     * the view to the container, fades it in and shows the container.
     */
    @Override
    public void onViewState(boolean isShowFullScreen, View view) {
        if (isShowFullScreen) {
            videoContainer.removeAllViews();
            AppUtils.fadeOut(view);
            videoContainer.setVisibility(View.GONE);

        } else {
            videoContainer.addView(view);
            AppUtils.fadeIn(view);
            videoContainer.setVisibility(View.VISIBLE);
        }
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            // A failed load hides the whole ad layout, so no empty space is left for the banner.
            super.onAdFailedToLoad(i);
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
            // Opening the ad makes the layout visible, in case a failed load hid it earlier.
            super.onAdOpened();
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (isAdded()) {
                if (adLayout != null) {
                    // showAdBanner adds the banner once, so it is added again here only if the
                    // layout was emptied in the meantime.
                    if (adLayout.getChildCount() == 0) {
                        adLayout.addView(adView);
                    }
                    adLayout.setVisibility(View.VISIBLE);
                }

                if (recyclerView != null) {
                    // A new scroll listener is added on every successful ad load, not once per
                    // fragment.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView view, int dx, int dy) {
                            if (dy > 0) {
                                // On any downward scroll the list gets bottom padding so its last
                                // rows can scroll clear of the banner, and it takes the category
                                // colour as its background when the story has a category.
                                recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_for_ads_bottom_52_dp));
                                if (articleResponse != null) {
                                    if (articleResponse.getStory() != null) {
                                        if (articleResponse.getStory().getCategory() != null) {
                                            recyclerView.setBackgroundColor(Color.parseColor(articleResponse.getStory().getCategory().getCategoryColor()));
                                        }
                                    }
                                }

                            }
                        }
                    });
                }
            }
        }
    };

}
