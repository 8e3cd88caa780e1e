/*
 * Shows one long quiz in a RecyclerView. Arguments supply the story id, category name and primary
 * tag; the quiz and its recommended stories are fetched, then a second request fetches button
 * options for the quiz and those stories, and only after that does the list get built into a
 * QuizAdapter. The list holds title, summary, info card, one card per question, a submit card and
 * a recommended card. Submitting replaces the list with a result layout and posts the submission,
 * while paging the recommended card fetches further pages and merges their button options. Local
 * broadcasts for count and favourite changes update the info card and the selected recommended
 * card, and a banner ad and an app indexing action follow the fragment lifecycle.
 */
package com.galrivik.zoom.View.Consumption.Quiz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.galrivik.zoom.Common.CustomDialog;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.AnswerChoice;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.Category;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.QuizQuestionForAll;
import com.galrivik.zoom.model.QuizResponse;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.SubmitQuiz;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionListener;
import unnamed.DialogUtils;
import unnamed.AlertHelper;
import unnamed.AnalyticsManager;
import unnamed.AppConfigManager;
import unnamed.AppUtils;
import unnamed.BackButtonListener;
import unnamed.ChoiceListener;
import unnamed.DeviceUtils;
import unnamed.FragmentStack;
import unnamed.ItemClickListener;
import unnamed.MultiTypeAdapter;
import unnamed.NetworkUtils;
import unnamed.ProgressListener;
import unnamed.QuizAdapter;
import unnamed.RecommendedCardItem;
import unnamed.RecommendedListener;
import unnamed.RequestCallback;
import unnamed.TextListener;
import unnamed.TextSpacer;
import unnamed.ToggleListener;
import unnamed.VisibilityListener;
import unnamed.ViewStateListener;
import unnamed.WebCardItem;
import unnamed.ZoomApiRequests;

/**
 * The fragment passes itself to the toolbar, the submit card, the recommended card and the summary
 * card in the add and init methods below, so the callbacks in this class are driven by those
 * items. The host context must implement ActionListener (onAttach throws otherwise).
 */
public class LongQuizFragment extends Fragment implements View.OnClickListener,
        BackButtonListener, ToggleListener, ItemClickListener, RecommendedListener,
        ChoiceListener, TextListener, VisibilityListener, ViewStateListener {

    public static final String TAG = LongQuizFragment.class.getSimpleName();
    private BaseToolbar toolbar;
    /**
     * Set only by a successful loadQuiz response and nulled in onDetach; most builder methods
     * below read it through this field and call getQuiz() on it without checking.
     */
    private QuizResponse quizResponse;
    private RecyclerView recyclerView;
    private QuizAdapter adapter;
    /**
     * Reassigned for every question in addQuestionItem, so after binding it refers only to the
     * last question card.
     */
    private QuizAdapter.QuestionItem questionItem;
    /**
     * Kept after binding so countReceiver can push a new count, button id and selection into the
     * info card and then ask the adapter to refresh it.
     */
    private QuizAdapter.SummaryItem quizInfoItem;
    private ActionListener interactionListener;
    private ProgressListener secondaryListener;
    /**
     * Backs the adapter directly: the add methods append to it, refreshQuiz clears it, and
     * onDetach nulls it, which is why several callbacks check it for null.
     */
    private ArrayList<MultiTypeAdapter.ItemType> items = new ArrayList<>();
    private int storyId;
    /**
     * Shared by retryRefreshAdapter, which posts to it repeatedly until the RecyclerView has
     * finished computing its layout.
     */
    private Handler handler = new Handler();
    /**
     * Sent as the page argument of both getQuizzes requests; onChoice overwrites it with the card
     * position, and loadMoreRecommended passes it to the recommended card as its offset.
     */
    private int pageNumber = 0;
    private boolean hasMoreRecommendations = true;
    /**
     * Created in addRecommendedSection and updated by both receivers when the story selected in
     * the card changes state.
     */
    private RecommendedCardItem recommendedSection;
    private String categoryName = "";
    /**
     * Flat list of every recommended story loaded so far, first page plus later pages in order, so
     * adapter.getTimerValue() and onItemClick positions index into it directly.
     */
    private List<RecommendedForYouResultItem> recommendedItems;
    private String primaryTag = "";
    private GoogleApiClient apiClient;
    private LinearLayout networkErrorView;
    private RelativeLayout networkErrorLayout;
    private PublisherAdView publisherAdView;
    private LinearLayout adLayout;
    private FrameLayout videoContainer;
    private RelativeLayout containerLayout;

    /**
     * Updates the recommended card when the favourite button (id 5) of the selected story changes.
     */
    private void setRecommendedSelection(int index, boolean selected, int storyId) {
        // Does nothing unless index falls inside recommendedItems. The loop scans that story's
        // button list for a button with id 5, and each match rewrites the card's pending state, so
        // a story with no such button leaves the card untouched.
        if (!AppUtils.isEmptyList(recommendedItems) && !AppUtils.isIndexOutOfBounds(recommendedItems, index)) {
            for (int i = 0; i < recommendedItems.get(index).getButtonList().size(); i++) {
                if (recommendedItems.get(index).getButtonList().get(i).getButtonId() == 5) {
                    if (recommendedSection != null) {
                        recommendedSection.setButtonId(5);
                        recommendedSection.setFiveSelectPending(true);
                        recommendedSection.setSelected(selected);
                        // The card is told whether another LongQuizFragment sits in the fragment
                        // stack besides the entry at its last index, as computed by
                        // isLongQuizInBackStack.
                        recommendedSection.setNotifyOnChange(isLongQuizInBackStack());
                        recommendedSection.setStoryId(storyId);
                    }
                    if (adapter != null) {
                        // The timer is switched off before the card is redrawn. The 12 passed here
                        // is the same value loadMoreRecommended compares with getViewType to find
                        // the recommended card.
                        adapter.setTimerEnabled(false);
                        adapter.notifyItemChanged(AppUtils.findPositionById(items, 12));
                    }
                }
            }
        }
    }

    /**
     * Walks the fragment stack from the last index down to 0 and returns true at the first
     * LongQuizFragment found below the last index. The else branch only holds until the next
     * iteration, so it has no lasting effect. With fewer than two entries the result is false.
     * Example: stack of Landing, LongQuiz A, LongQuiz B gives i=2 as a LongQuiz at the last index,
     * which is skipped, then i=1 as a LongQuiz, which returns true. Landing then Detail gives
     * false.
     */
    private boolean isLongQuizInBackStack() {
        boolean result = false;
        FragmentStack stack = FragmentStack.getInstance();
        if (stack.size() > 1) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.getFragment(i) instanceof LongQuizFragment) {
                    // The entry at the last index is ignored, so a quiz sitting there does not
                    // count as being in the back stack.
                    if (i == stack.size() - 1) continue;
                    result = true;
                    break;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Listens to change in favorite status of the selected card in recommended for you section card.
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only on the favorite_status action and only once the adapter exists, since the
            // selected card position is read from it.
            if ("favorite_status".equals(action) && adapter != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // A missing story id reads as 0, and a missing flag reads as not selected.
                    int storyId = intent.getIntExtra("story_id", 0);
                    boolean isSelected = intent.getBooleanExtra("is_selected", false);
                    // The adapter's timer value is used as an index into recommendedItems for the
                    // card currently selected. Values below zero or past the end of the list are
                    // ignored.
                    int timerValue = adapter.getTimerValue();
                    if (timerValue > -1 && !AppUtils.isEmptyList(recommendedItems) &&
                            !AppUtils.isIndexOutOfBounds(recommendedItems, timerValue)) {
                        int id = recommendedItems.get(timerValue).getStoryId();
                        // The broadcast is applied only when it refers to the same story as the
                        // selected recommended item.
                        if (storyId == id) {
                            setRecommendedSelection(timerValue, isSelected, storyId);
                        }
                    }
                }
            }
        }
    };

    /**
     * Listens to change in count of this quiz in quiz info card and of the selected recommended
     * for you card. Also listens to notification updates.
     */
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("count_status".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Defaults: story id 0, not selected, count null and button id -1 when an
                    // extra is missing.
                    int storyId = intent.getIntExtra("story_id", 0);
                    boolean is_selected = intent.getBooleanExtra("is_selected", false);
                    String countValue = intent.getStringExtra("count_value");
                    int buttonId = intent.getIntExtra("call_to_action", -1);
                    // The recommended-card branch below runs whether or not the response has a quiz.
                    if (quizResponse != null && quizResponse.getQuiz() != null) {
                        // When the broadcast is about this quiz, the info card takes the new
                        // button id, count and selection, and the adapter's refreshSummary redraws
                        // it.
                        int id = quizResponse.getQuiz().getQuizId();
                        if (storyId == id && adapter != null) {
                            if (quizInfoItem != null) {
                                quizInfoItem.setButtonId(buttonId);
                                quizInfoItem.setCount2(countValue);
                                quizInfoItem.setSelected4(is_selected);
                            }
                            adapter.refreshSummary();
                        }
                    }
                    if (adapter != null) {
                            int timerValue = adapter.getTimerValue();
                            // Same bounds rule as favoriteReceiver: the adapter's timer value must
                            // be a valid index into recommendedItems.
                            if (timerValue > -1 && !AppUtils.isEmptyList(recommendedItems) && !AppUtils.isIndexOutOfBounds(recommendedItems, timerValue)) {
                                int storyId2 = recommendedItems.get(timerValue).getStoryId();
                                if (storyId == storyId2) {
                                    for (int i = 0; i < recommendedItems.get(timerValue).getButtonList().size(); i++) {
                                        int id = recommendedItems.get(timerValue).getButtonList().get(i).getButtonId();
                                        // Only a button of the selected story whose id matches the
                                        // broadcast button id updates the card, carrying the count
                                        // as the pending action.
                                        if (id == buttonId) {
                                            if (recommendedSection != null) {
                                                recommendedSection.setButtonId(buttonId);
                                                recommendedSection.setPendingAction(countValue);
                                                recommendedSection.setSelected(is_selected);
                                                recommendedSection.setStoryId(storyId2);
                                                recommendedSection.setNotifyOnChange(isLongQuizInBackStack());
                                            }
                                            // As in setRecommendedSelection, the timer is turned
                                            // off before the recommended card position, located
                                            // via the value 12, is redrawn.
                                            adapter.setTimerEnabled(false);
                                            if (items != null) {
                                                adapter.notifyItemChanged(AppUtils.findPositionById(items, 12));
                                            }
                                        }
                                    }
                                }
                            }
                    }
                }
            } else if ("Key_notification".equals(action)) {

                // The same badge refresh that notificationReceiver performs; getActivity() is cast
                // to BaseActivity.
                if (toolbar != null)
                    toolbar.updatePopcornBadge((BaseActivity) getActivity());

            }
        }
    };

    /**
     * Shows the banner once loaded and adds bottom padding to the list when it scrolls.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            // A failed load hides the ad layout so no empty space is left for the banner.
            super.onAdFailedToLoad(i);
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
            // Runs only while the fragment is attached, because the scroll listener below reads
            // resources.
            if (isAdded()) {
                if (adLayout != null) {
                    // loadBannerAd has already added the ad view, so it is added again only if the
                    // layout was emptied in the meantime.
                    if (adLayout.getChildCount() == 0) {
                        adLayout.addView(publisherAdView);
                    }
                    adLayout.setVisibility(View.VISIBLE);
                }
                if (recyclerView != null) {
                    // A new scroll listener is registered on each onAdLoaded call.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView view, int dx, int dy) {
                            // Only downward scrolls (dy > 0) apply the ad bottom padding and the
                            // category background. Color.parseColor throws
                            // IllegalArgumentException for a string it cannot parse, so the
                            // category color must be in a format it accepts, such as #RRGGBB.
                            if (dy > 0) {
                                recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_for_ads_bottom_52_dp));
                                if (quizResponse.getQuiz() != null) {
                                    if (quizResponse.getQuiz().getCategory() != null) {
                                        recyclerView.setBackgroundColor(Color.parseColor(quizResponse.getQuiz().getCategory().getCategoryColor()));
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Registered for Key_notification in onViewCreated and unregistered in onDestroy, so it
     * outlives pause and resume, unlike the count and favourite receivers.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("onReceive", "onReceive message");
            if (intent.getAction().equals("Key_notification")) {
                if (toolbar != null)
                    toolbar.updatePopcornBadge((BaseActivity) getActivity());
            }
        }
    };

    /**
     * Creates instance of client that will be used to invoke app indexing api.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is connected in onStart and disconnected in onStop, bracketing the end call
        // made in onStop.
        apiClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects on every start; onStop disconnects it again.
        apiClient.connect();
    }

    /**
     * Ends the app indexing action for this quiz.
     */
    @Override
    public void onStop() {
        // An indexing action is ended only once a quiz has been loaded; buildAppIndexAction
        // returns null when the quiz has no button with a URL.
        if (quizResponse != null) {
            Action action = buildAppIndexAction();
            if (action != null) {
                AppIndex.AppIndexApi.end(apiClient, action);
            }
        }
        apiClient.disconnect();
        super.onStop();
    }

    /**
     * Builds the app indexing action from this quiz's deep link url, or null if there is none.
     */
    public Action buildAppIndexAction() {
        // Every button is visited and url keeps the full URL of the last button whose id is 1.
        // Example: buttons with ids 1 (url a), 3 and 1 (url b) give url b. With no such button,
        // url stays empty and null is returned.
        Action action = null;
        String url = "";
        if (quizResponse.getQuiz() != null) {
            if (quizResponse.getQuiz().getButtons() != null) {
                for (int i = 0; i < quizResponse.getQuiz().getButtons().size(); i++) {
                    url = quizResponse.getQuiz().getButtons().get(i).getButtonId() == 1 ?
                            quizResponse.getQuiz().getButtons().get(i).getFullUrl() : url;
                }
            }
        }
        if (!TextUtils.isEmpty(url)) {
            if (quizResponse != null && quizResponse.getQuiz() != null) {
                Thing object = new Thing.Builder().setName(quizResponse.getQuiz().getQuizTitle()).
                        setDescription(quizResponse.getQuiz().getSummary()).setUrl(Uri.parse(url)).
                        build();

                // Uses the schema.org ViewAction type with a completed status, naming the quiz by
                // its title and summary.
                action = new Action.Builder("http://schema.org/ViewAction")
                        .setObject(object)
                        .setActionStatus("http://schema.org/CompletedActionStatus")
                        .build();
            }

        }
        return action;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views found later in initViews and loadBannerAd come from this layout.
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null. A missing story id reads as 0, and missing strings read
        // as null, which replaces the empty defaults of categoryName and primaryTag.
        storyId = getArguments().getInt("story_id");
        categoryName = getArguments().getString("categoryname");
        primaryTag = getArguments().getString("primarytag");
        // Without a network, the toolbar and request are skipped and the error layout is shown.
        // The error layout's click handler in onClick repeats these steps.
        initViews();
        // The network check runs once here. The error layout's click handler in onClick reloads
        // without checking again.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            initToolbar();
            loadQuiz(storyId);
        } else {
            showNetworkError();
        }
        if (notificationReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).
                    registerReceiver(notificationReceiver,
                            new IntentFilter("Key_notification"));
        }
    }

    /**
     * Registers receiver to listen to state of this quiz as well as card of this quiz (that was part
     * of recommended for you and is currently selected) since it's adding and deleting on user
     * request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Count and favourite broadcasts are received only while resumed, so changes made
            // while this fragment is paused are missed.
            AppUtils.registerCountReceiver(getActivity(), countReceiver);
            AppUtils.registerFavoriteReceiver(getActivity(), favoriteReceiver);
        }
        if (adapter != null) {
            // In this pairing, resuming calls stopProgress and pausing calls startProgress on the
            // adapter.
            adapter.stopProgress();
        }
    }

    /**
     * Unregisters receiver that listens to state of this quiz as well as card of this quiz (that was part
     * of recommended for you and is currently selected) since it's adding and deleting on user
     * request.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            AppUtils.unregisterCountReceiver(getActivity(), countReceiver);
            AppUtils.unregisterFavoriteReceiver(getActivity(), favoriteReceiver);
        }
        if (adapter != null) {
            adapter.startProgress();
        }
    }

    /**
     * Binds listeners from parent to be triggered on popcorn and search clicks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ActionListener or a RuntimeException is thrown. ProgressListener
        // is optional, and when it is missing the toolbar search listener gets null.
        if (context instanceof ActionListener) {
            interactionListener = (ActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof ProgressListener) {
            secondaryListener = (ProgressListener) context;
        }
    }

    /**
     * Unbinds listeners from parent that are triggered on popcorn and search clicks.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the response, list, adapter and toolbar listeners so no callback can reach them
        // after detach.
        quizResponse = null;
        recyclerView = null;
        adapter = null;
        items = null;
        if (toolbar != null) {
            toolbar.setPopCornButtonClickListener(null);
            toolbar.setSearchButtonClickListener(null);
            toolbar = null;
        }
        interactionListener = null;
        secondaryListener = null;
        // score and answeredCount are static fields on QuizAdapter, shared by every instance, so
        // they are reset here to let the next quiz start from zero.
        QuizAdapter.score = 0;
        QuizAdapter.answeredCount = 0;
    }

    /**
     * Initializes toolbar for this quiz.
     */
    private void initToolbar() {
        if (isAdded()) {
            // getView() must already exist, so this runs only after onViewCreated, either from
            // there or from the retry click.
            toolbar = (BaseToolbar) getView().findViewById(R.id.base_toolbar);
            toolbar.setBackButtonClickListener(this);
            // Popcorn clicks go to the host's ActionListener and search clicks go to its
            // ProgressListener, which may be null.
            toolbar.setPopCornButtonClickListener(interactionListener);
            toolbar.setSearchButtonClickListener(secondaryListener);
            toolbar.updatePopcornBadge((BaseActivity) getActivity());
            toolbar.hideTitle();
        }
    }

    /**
     * Applies category color and category name in title, falling back to the category name passed
     * in arguments.
     */
    private void applyCategoryStyle(Category currentCategory) {
        // The category color is applied whenever a category exists, and the title uses the
        // category's own name unless it is empty. Example: a category with an empty name and
        // argument "Sports" gives the title "Sports". A null category also falls back to the
        // argument.
        if (isAdded()) {
            boolean hasCategoryName = false;
            if (currentCategory != null) {
                if (toolbar != null) {
                    toolbar.setCategorColor(Color.parseColor(currentCategory.getCategoryColor()));
                }
                if (!TextUtils.isEmpty(currentCategory.getCategoryName())) {
                    hasCategoryName = true;
                }
            }
            if (hasCategoryName) {
                setCategoryTitle(currentCategory.getCategoryName());
            } else {
                setCategoryTitle(categoryName);
            }
        }
    }

    /**
     * Applies category name in title of this long quiz card.
     */
    private void setCategoryTitle(String category) {
        // The title text goes through TextSpacer.insertSpaces, while the raw name is stored on the
        // toolbar. category must be non-null here, since concat is called on it.
        if (isAdded()) {
            if (toolbar != null) {
                toolbar.showTitle(TextSpacer.insertSpaces(category), R.drawable.close_btn);
                toolbar.setmCategoryName(category);
            }
            if (quizResponse.getQuiz() != null) {
                // The screen name joins category, primary tag, the literal LongQuiz and the quiz
                // title with colons. Example: "Science", "Space", "Planets" gives
                // "Science:Space:LongQuiz:Planets".
                AnalyticsManager.getInstance().trackScreen(category.concat(":").
                        concat(primaryTag).concat(":LongQuiz:").
                        concat(quizResponse.getQuiz().getQuizTitle()));
            }
        }
    }

    /**
     * Initializes views of fragment.
     */
    private void initViews() {
        // Also called by the retry click, so it must tolerate running more than once; it only
        // looks views up and resets their state.
        if (getActivity() != null && isAdded()) {
            videoContainer = (FrameLayout) getView().findViewById(R.id.video_view);
            adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
            containerLayout = (RelativeLayout) getView().findViewById(R.id.container);
            recyclerView = (RecyclerView) getView().findViewById(R.id.layout_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            networkErrorLayout = (RelativeLayout) getView().findViewById(R.id.networkErrorLayout);
            networkErrorLayout.setVisibility(View.GONE);
            // Item animations are disabled, so notifyItemChanged calls redraw cards in place.
            recyclerView.setItemAnimator(null);
            networkErrorView = (LinearLayout) networkErrorLayout.findViewById(R.id.network_error_layout);
            // A click on the error view reaches onClick, which retries the whole load.
            networkErrorView.setOnClickListener(this);
        }
    }

    /**
     * Reads the ads config and loads the banner ad configured under key "1".
     */
    private void loadAdsConfig() {
        // Each config entry whose key is "1" starts a banner load. getKey() must be non-null. With
        // several matches, each load empties the ad layout, so only the last banner stays in it.
        AdsConfigResponse adsConfigResponse = AppConfigManager.getInstance().getAdsConfig();
        if (adsConfigResponse != null) {
            ArrayList<AdsConfig> adsConfigs = adsConfigResponse.getAdsConfigs();
            if (adsConfigs != null) {
                for (AdsConfig adsConfig : adsConfigs) {
                    if (adsConfig.getKey().equals("1")) {
                        loadBannerAd(adsConfig.getCode());
                    }
                }
            }
        }
    }

    /**
     * Fetches ad based on specified ad unit id and adds it to this fragment's view layout.
     */
    private void loadBannerAd(String adUnitId) {
        // Needs an attached context and an existing view. The layout is emptied before the new ad
        // view is added so that only one banner is shown.
        if (getContext() != null) {
            publisherAdView = new PublisherAdView(getContext());
            publisherAdView.setAdSizes(AdSize.BANNER);
            publisherAdView.setAdUnitId(adUnitId);
            adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
            adLayout.removeAllViews();
            adLayout.addView(publisherAdView);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            publisherAdView.loadAd(adRequest);
            publisherAdView.resume();
            // The listener registered here shows or hides adLayout once the request completes.
            publisherAdView.setAdListener(adListener);
        }
    }

    /**
     * Calls sendDeviceInfo on the host, which must be a LandingScreenActivity or the cast throws
     * ClassCastException. It runs before each getQuizzes request.
     */
    private void hideLandingNavigation() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).sendDeviceInfo();
        }
    }

    /**
     * Calls fetchNotificationCount on the host, with the same cast requirement. It runs after each
     * request finishes and on back navigation.
     */
    private void showLandingNavigation() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
        }
    }

    /**
     * Builds list items from the fetched quiz and sets up the adapter.
     */
    private void bindQuizResponse(QuizResponse quizResponse) {
        // Items are appended in a fixed order: title at 0, summary at 1, info card at 2, questions
        // starting at 3, then the submit card and the recommended card. retryRefreshAdapter
        // depends on position 3 in this layout.
        if (getActivity() != null && isAdded() && quizResponse != null) {
            addQuizTitleItem(quizResponse);
            addSummaryItem(quizResponse);
            addQuizInfoItem(quizResponse);
            if (quizResponse.getQuiz() != null) {
                if (quizResponse.getQuiz().getQuizQuestions() != null) {
                    for (int i = 0; i < quizResponse.getQuiz().getQuizQuestions().size(); i++) {
                        addQuestionItem(items, quizResponse.getQuiz().getQuizQuestions(), i);
                    }
                }
            }
            if (items != null) {
                addFooterItem(items);
            }
            // The recommended card is added only when there is at least one recommended story and
            // the quiz has a category; the card uses that category's name.
            if (this.quizResponse.getRecommendedForYou() != null && this.quizResponse.getRecommendedForYou().getResultItems() != null &&
                    this.quizResponse.getRecommendedForYou().getResultItems().size() > 0 && this.quizResponse.getQuiz().getCategory() != null) {
                String categoryName = this.quizResponse.getQuiz().getCategory().getCategoryName();
                addRecommendedSection(true, categoryName);
            }
            // Rebuilt on each bind from the first page, so later pages are appended by
            // loadMoreRecommended.
            recommendedItems = new ArrayList<>();
            if (this.quizResponse.getRecommendedForYou() != null && this.quizResponse.getRecommendedForYou().getResultItems() != null) {
                recommendedItems.addAll(this.quizResponse.getRecommendedForYou().getResultItems());
            }
            if (items != null) {
                // A fresh adapter is created for each bind and attached to the RecyclerView.
                adapter = new QuizAdapter(items, getActivity());
                recyclerView.setAdapter(adapter);
            }
            // Ads are requested only after the list is in place.
            loadAdsConfig();
        }
    }

    private void addQuizTitleItem(QuizResponse quizResponse) {
        if (isAdded()) {
            QuizAdapter.HeaderItem headerItem = new QuizAdapter.HeaderItem();
            // The header image URL comes from DeviceUtils.getImageUrl applied to the quiz.
            headerItem.setImageUrl(DeviceUtils.getImageUrl(getActivity(), quizResponse.getQuiz()));
            headerItem.setHeaderText(quizResponse.getQuiz().getQuizTitle());
            items.add(headerItem);
        }
    }

    /**
     * Adds quiz info card with its buttons to items that are to be displayed on recycler view.
     */
    private void addQuizInfoItem(QuizResponse quizResponse) {
        if (isAdded()) {
            // The primary tag, not the category name, is passed as the card's category name.
            quizInfoItem = new QuizAdapter.SummaryItem();
            quizInfoItem.setCategoryName(primaryTag);
            quizInfoItem.setQuiz(quizResponse.getQuiz());
            quizInfoItem.buttons = quizResponse.getQuiz().getButtons();
            items.add(quizInfoItem);
        }
    }

    /**
     * Adds question item to items that is to be displayed on recycler view.
     */
    private void addQuestionItem(ArrayList<MultiTypeAdapter.ItemType> items, List<QuizQuestionForAll> quizQuestionList, int index) {
        if (isAdded()) {
            questionItem = new QuizAdapter.QuestionItem();
            // Records the position this card will take in the list. Example: after title, summary
            // and info, the first question gets 3 and the second gets 4.
            questionItem.setSelectedIndex(items.size());
            questionItem.setQuestions(quizQuestionList);
            // The quiz must have a category here, since its color is read without a null check.
            questionItem.cardColor = quizResponse.getQuiz().getCategory().getCategoryColor();
            List<AnswerChoice> answerList = quizResponse.getQuiz().getQuizQuestions().get(index).getAnswerChoices();
            questionItem.setAnswerChoices(answerList);
            questionItem.hasImage = quizResponse.getQuiz().isHasImage();
            if (quizResponse.getQuiz().isHasImage()) {
                String imageUrl = DeviceUtils.getImageUrl(getActivity(), quizQuestionList.get(index));
                questionItem.imageUrl = imageUrl;
            } else {
                // Without images, question colors cycle through the response's color list.
                // Example: with 4 colors, question index 5 uses 5 % 4 = 1. The list must be
                // non-empty, or the modulo divides by zero.
                if (index >= quizResponse.getCategoryColor().size()) {
                    int newIndex = index % quizResponse.getCategoryColor().size();
                    questionItem.imageColor = quizResponse.getCategoryColor().get(newIndex).getCategoryColor();
                } else {
                    questionItem.imageColor = quizResponse.getCategoryColor().get(index).getCategoryColor();
                }
            }
            items.add(questionItem);
        }
    }

    /**
     * Adds card with button to submit quiz response that is to be rendered in recycler view.
     */
    private void addFooterItem(ArrayList<MultiTypeAdapter.ItemType> items) {
        if (isAdded()) {
            QuizAdapter.SubmitItem submitItem = new QuizAdapter.SubmitItem();
            // answerCount is the number of questions in the quiz, and the card calls back into
            // this fragment through setListener.
            submitItem.color = quizResponse.getQuiz().getCategory().getCategoryColor();
            submitItem.answerCount = quizResponse.getQuiz().getQuizQuestions().size();
            submitItem.setListener(this);
            items.add(submitItem);
        }
    }

    /**
     * Adds card with list of stories that is to be rendered in recycler view.
     */
    private void addRecommendedSection(boolean isExpanded, String categoryName) {
        if (isAdded()) {
            // Offset starts at 0 for the first page. The card is expanded when first bound and
            // collapsed when rebuilt after submission.
            recommendedSection = new RecommendedCardItem();
            recommendedSection.setAnalytics(this);
            recommendedSection.setCardSource(this);
            recommendedSection.setCardState(this);
            recommendedSection.setExpanded(isExpanded);
            recommendedSection.setBackgroundColor(quizResponse.getQuiz().getCategory().getCategoryColor());
            recommendedSection.setCategoryId(quizResponse.getQuiz().getCategory().getCategoryId());
            recommendedSection.setData(quizResponse.getRecommendedForYou());
            recommendedSection.setPageName(categoryName);
            recommendedSection.setOffset(0);
            recommendedSection.setLayoutConfig(this);
            items.add(recommendedSection);
        }
    }

    /**
     * Pops this fragment from the back stack.
     */
    @Override
    public void onBackClick() {
        // The notification count is fetched before this fragment is popped from the shared
        // FragmentStack.
        if (getActivity() != null) {
            showLandingNavigation();
            FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // Unregisters the receivers registered in onViewCreated, then sets the slide-out
            // transition on the activity.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
        }
        getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(countReceiver);
        super.onDestroy();
    }

    /**
     * Refreshes this quiz to display result.
     */
    private void refreshQuiz(QuizResponse quizResponse) {
        // Scrolls to the top, clears the list and notifies the adapter so it sees an empty list
        // before the result layout is appended. The result layout holds the title, result card,
        // info card and, when stories exist, a collapsed recommended card; summary, questions and
        // submit card are not re-added.
        if (isAdded()) {
            recyclerView.scrollToPosition(0);
            items.clear();
            adapter.notifyDataSetChanged();
            addQuizTitleItem(quizResponse);
            addQuizDataItem(items);
            addQuizInfoItem(quizResponse);
            // getResultItems() is read without a null check here, unlike in bindQuizResponse.
            if (this.quizResponse.getRecommendedForYou() != null && this.quizResponse.getRecommendedForYou().getResultItems().size() > 0) {
                addRecommendedSection(false, quizResponse.getQuiz().getCategory().getCategoryName());
            }
        }
    }

    /**
     * Adds summary of this quiz.
     */
    private void addSummaryItem(QuizResponse quizResponse) {
        if (isAdded()) {
            WebCardItem webCardItem = new WebCardItem();
            // Holds the quiz summary, and the fragment is registered as the card's fullscreen
            // handler.
            webCardItem.setContent(quizResponse.getQuiz().getSummary());
            webCardItem.setContext(getActivity());
            webCardItem.setFullscreenHandler(this);
            items.add(webCardItem);
        }
    }

    /**
     * Adds result item for this quiz.
     */
    private void addQuizDataItem(ArrayList<MultiTypeAdapter.ItemType> items) {
        if (isAdded()) {
            QuizAdapter.ResultItem resultItem = new QuizAdapter.ResultItem();
            // The result card receives the whole response, not just a score.
            resultItem.response = quizResponse;
            items.add(resultItem);
        }
    }

    /**
     * Tracks the submission, refreshes this quiz to show the result and submits the quiz to the server.
     */
    @Override
    public void onShow() {
        // Order matters: the event is tracked, the list switches to the result layout, and only
        // then is the submission sent, so the result is shown without waiting for the server.
        if (quizResponse != null) {
            AnalyticsManager.getInstance().trackEvent("Quiz",
                    "Submit", quizResponse.getQuiz().getQuizTitle());
            refreshQuiz(quizResponse);
            submitQuiz(quizResponse.getQuiz().getQuizId());
        }
    }

    /**
     * Shows error when user has not answered all questions on click of view result.
     */
    @Override
    public void onHide() {
        if (isAdded()) {
            // Shows a dialog built from the give_all_answer string with an OK button. The dialog
            // retains its instance across configuration changes.
            CustomDialog customDialog = CustomDialog.newInstance(null,
                    getString(R.string.give_all_answer), getString(R.string.ok), null);
            customDialog.setRetainInstance(true);
            customDialog.show(getFragmentManager(), "fragment_name");
        }
    }

    private void showLoginDialog() {
        // Used when a recommended story is tapped without a network connection and when loading a
        // recommended page fails.
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    /**
     * Applies button options to this quiz and to each of the recommended stories.
     */
    private void applyButtonHeaders(List<ButtonHeaderOptions> buttonHeaders) {
        // A header whose id matches the quiz id replaces the quiz's buttons. attachButtonHeaders
        // runs inside the loop, so with n headers it is applied n times over the same full
        // recommended list.
        if (buttonHeaders != null) {
            for (ButtonHeaderOptions headerOptions : buttonHeaders) {
                if (quizResponse != null) {
                    if (this.quizResponse.getQuiz() != null) {
                        if (headerOptions.getId() == quizResponse.getQuiz().getQuizId()) {
                            quizResponse.getQuiz().setButtons(headerOptions.getButtons());
                        }
                    }
                    if (this.quizResponse.getRecommendedForYou() != null) {
                        if (this.quizResponse.getRecommendedForYou().getResultItems() != null) {
                            AppUtils.attachButtonHeaders(buttonHeaders, this.quizResponse.getRecommendedForYou().getResultItems());
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches list of five action for this quiz and each of the stories that appear in recommended for you card.
     */
    private void loadButtonsInfo() {
        // Builds the comma-joined id list sent to buttons_info. With a non-empty recommended list,
        // the quiz id gets a trailing comma before the joined story ids, for example quiz 42 gives
        // "42," followed by the ids. A null recommended section or result list leaves articleId
        // empty. The quiz itself must be non-null here.
        if (getActivity() != null && isAdded()) {
            String articleId = "";
            if (quizResponse != null && quizResponse.getRecommendedForYou() != null &&
                    quizResponse.getRecommendedForYou().getResultItems() != null) {
                if (this.quizResponse.getRecommendedForYou().getResultItems().size() > 0) {
                    articleId = articleId.concat(this.quizResponse.getQuiz().getQuizId() + ",");
                } else {
                    articleId = articleId.concat(this.quizResponse.getQuiz().getQuizId() + "");
                }
                articleId = articleId.concat(AppUtils.joinStoryIds(quizResponse.getRecommendedForYou()));
            }
            ZoomApiRequests zoomApiRequests = new ZoomApiRequests();
            zoomApiRequests.getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {
                @Override
                public void onSuccess(CategoryEventHeader<ButtonHeaderOptions> response) {
                    // On success, button options are merged into the response before the list is
                    // built, so the cards are created with their final buttons.
                    hideNetworkError();
                    List<ButtonHeaderOptions> buttonHeaders = response.getButtonHeaderOptions();
                    if (buttonHeaders != null) {
                        applyButtonHeaders(buttonHeaders);
                    }
                    if (quizResponse != null) {
                        bindQuizResponse(quizResponse);
                    }
                    showLandingNavigation();
                }

                @Override
                public void onFailure() {
                    if (isAdded()) {
                        showLandingNavigation();
                        // The error layout is shown when the request fails and is hidden only on
                        // success.
                        showNetworkError();
                    }
                }

                @Override
                public void onError(CategoryEventHeader<ButtonHeaderOptions> error) {
                    if (isAdded()) {
                        showLandingNavigation();
                        showNetworkError();

                    }
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(),
                    articleId);
        }
    }

    /**
     * Fetches quiz from server based on story id and adapts it to recycler view.
     */
    public void loadQuiz(int storyId) {
        // Runs the first of the two requests. The trailing 5 matches the multiple-of-5 check in
        // onChoice, and pageNumber is 0 on the first load.
        if (getActivity() != null && isAdded()) {
            hideLandingNavigation();
            ZoomApiRequests zoomApiRequests = new ZoomApiRequests();
            zoomApiRequests.getQuizzes(new RequestCallback<GenericResponse<QuizResponse>>() {
                @Override
                public void onSuccess(GenericResponse<QuizResponse> response) {
                    // The category color and title are applied as soon as the quiz arrives, but
                    // the list appears only after loadButtonsInfo succeeds. A null response leaves
                    // the screen empty with no error shown.
                    hideNetworkError();
                    quizResponse = response.getResponse();
                    if (quizResponse != null) {
                        if (quizResponse.getQuiz() != null) {
                            if (quizResponse.getQuiz().getCategory() != null) {
                                applyCategoryStyle(quizResponse.getQuiz().getCategory());
                            }
                        }
                        loadButtonsInfo();
                    }
                }

                @Override
                public void onFailure() {
                    showLandingNavigation();
                    showNetworkError();
                }

                @Override
                public void onError(GenericResponse<QuizResponse> error) {
                    showLandingNavigation();
                    showNetworkError();
                }
            }, "quiz_consumption", storyId, "mobile", "quizDetails,recommended", UserProfile.getInstance().getUserId(),
                    pageNumber, 5);
        }
    }

    /**
     * Closes the screen.
     */
    @Override
    public void onOpen() {
        // Finishes the host activity rather than popping this fragment.
        getActivity().finish();
    }

    /**
     * Closes the screen.
     */
    @Override
    public void onClose2() {
        // Behaves exactly like onOpen and finishes the host activity.
        getActivity().finish();
    }

    /**
     * Loads more stories for recommended card in quiz page.
     */
    @Override
    public void onChoice(int position, String value) {
        // pageNumber takes the position on every call, but a page is requested only when the
        // position is a multiple of 5. Example: positions 5 and 10 load pages and 7 does not;
        // position 0 also passes the check.
        pageNumber = position;
        if (position % 5 == 0) {
            loadRecommendedPage();
        }
    }

    /**
     * Fetches button options for the next page of recommended stories and adds them to the
     * recommended for you card.
     */
    private void loadMoreRecommended(RecommendedForYou recommendedForYou) {
        // Runs the second step of paging: fetches button options for the new page's stories,
        // attaches them, appends the stories to recommendedItems so indices continue across pages,
        // and hands the page to the recommended card.
        if (getActivity() != null && isAdded()) {
            String articleIds = AppUtils.joinStoryIds(recommendedForYou);
            ZoomApiRequests zoomApiRequests = new ZoomApiRequests();
            zoomApiRequests.getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {
                @Override
                public void onSuccess(CategoryEventHeader<ButtonHeaderOptions> response) {
                    if (isAdded()) {
                        hideNetworkError();
                        List<ButtonHeaderOptions> buttonHeaders = response.getButtonHeaderOptions();
                        if (recommendedForYou != null && recommendedForYou.getResultItems() != null) {
                            if (buttonHeaders != null && recommendedForYou.getResultItems() != null) {
                                AppUtils.attachButtonHeaders(buttonHeaders, recommendedForYou.getResultItems());
                            }
                            if (recommendedForYou.getResultItems().size() > 0) {
                                // Appending keeps recommendedItems aligned with the card's growing
                                // list, which the receivers and onItemClick index into.
                                recommendedItems.addAll(recommendedForYou.getResultItems());
                                if (items != null) {
                                    boolean isViewFound = false;
                                    int i = 0;
                                    // Finds the first item with view type 12 and casts it to
                                    // RecommendedCardItem. The break runs inside the body before
                                    // i++, so i is left at the card's position for
                                    // notifyItemChanged.
                                    for (i = 0; i < items.size(); i++) {
                                        if (items.get(i).getViewType() == 12) {
                                            RecommendedCardItem recommendedSection = (RecommendedCardItem) items.get(i);
                                            recommendedSection.setData(recommendedForYou);
                                            // The card's offset becomes the current page number
                                            // set by onChoice.
                                            recommendedSection.setOffset(pageNumber);
                                            isViewFound = true;
                                        }
                                        if (isViewFound) {
                                            break;
                                        }
                                    }
                                    if (isViewFound && adapter != null) {
                                        adapter.notifyItemChanged(i);
                                        adapter.setTimerEnabled(false);
                                    }
                                }
                            }
                        }
                        showLandingNavigation();
                    }
                }

                @Override
                public void onFailure() {
                    if (isAdded()) {
                        showLandingNavigation();
                        showNetworkError();
                    }
                }

                @Override
                public void onError(CategoryEventHeader<ButtonHeaderOptions> error) {
                    if (isAdded()) {
                        showLandingNavigation();
                        showNetworkError();
                    }
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(),
                    articleIds);
        }
    }

    /**
     * Requests only the recommended section for the current pageNumber. An empty page sets
     * hasMoreRecommendations to false, and a non-empty one goes on to loadMoreRecommended.
     */
    private void loadRecommendedPage() {
        if (isAdded()) {
            hideLandingNavigation();
            ZoomApiRequests zoomApiRequests = new ZoomApiRequests();
            zoomApiRequests.getQuizzes(new RequestCallback<GenericResponse<QuizResponse>>() {
                @Override
                public void onSuccess(GenericResponse<QuizResponse> response) {
                    if (isAdded()) {
                        // getResponse() must be non-null here, since it is dereferenced without a
                        // check.
                        RecommendedForYou recommendedForYou = response.getResponse().getRecommendedForYou();
                        if (recommendedForYou != null && recommendedForYou.getResultItems() != null) {
                            if (recommendedForYou.getResultItems().size() == 0) {
                                hasMoreRecommendations = false;
                            } else {
                                loadMoreRecommended(recommendedForYou);
                            }
                        }
                    }
                }

                @Override
                public void onFailure() {
                    showLandingNavigation();
                    // Failure opens the default alert dialog, while an error response shows the
                    // server's alert.
                    showLoginDialog();
                }

                @Override
                public void onError(GenericResponse<QuizResponse> error) {
                    showLandingNavigation();
                    AlertHelper.showResponseAlert(getFragmentManager(), error);
                }
            }, "quiz_consumption", storyId, "mobile", "recommended",
                    UserProfile.getInstance().getUserId(), pageNumber, 5);
        }
    }

    /**
     * Performs the action expected when respective view is clicked.
     */
    @Override
    public void onClick(View v) {
        // Retrying re-runs view setup, toolbar setup and the quiz load without checking the
        // network first; if the load fails again, the error layout is shown again.
        switch (v.getId()) {
            case R.id.network_error_layout:
                initViews();
                initToolbar();
                loadQuiz(storyId);
                break;
            default:
                break;
        }
    }

    /**
     * Navigates to detail article of any of the stories under recommended for you card.
     */
    @Override
    public void onItemClick(int position, String label) {
        // position indexes recommendedItems directly. The detail fragment gets the item's home tag
        // name when it is non-empty, otherwise this fragment's primary tag, and the item's
        // category must be non-null.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            String primarytag = primaryTag;
            RecommendedForYouResultItem selectedItem = recommendedItems.get(position);
            if (selectedItem.getHomeTag() != null) {
                if (!TextUtils.isEmpty(selectedItem.getHomeTag().getTagName())) {
                    primarytag = selectedItem.getHomeTag().getTagName();
                }
            }
            // Opens the detail screen in base_container with the story's subtype, 0, its story id,
            // category name and chosen tag.
            AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(),
                    R.id.base_container, selectedItem.getSubtype(), 0, selectedItem.getStoryId(),
                    selectedItem.getCategory().getCategoryName(), primarytag);
        } else {
            showLoginDialog();
        }
    }

    /**
     * Shows network error layout.
     */
    private void showNetworkError() {
        // Error layout visibility is the only error feedback for failed loads, and
        // hideNetworkError undoes it on any later success.
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides network error layout.
     */
    private void hideNetworkError() {
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onText(String status) {
        // status is not read, and every call re-enables the timer and refreshes position 3.
        retryRefreshAdapter();
    }

    /**
     * Refreshes the item at position 3, retrying until the list is no longer computing its layout.
     */
    private void retryRefreshAdapter() {
        // RecyclerView throws IllegalStateException when notified while computing layout, so the
        // work is posted and posts itself again until layout is done. Position 3 is the first
        // question card after bindQuizResponse and the recommended card after refreshQuiz.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    if (adapter != null) {
                        adapter.setTimerEnabled(true);
                        adapter.notifyItemChanged(3);
                    }
                } else {
                    retryRefreshAdapter();
                }
            }
        });
    }

    private void submitQuiz(int quizId) {
        // Sends only the user id and quiz id. All three callbacks are empty, so neither success
        // nor failure changes the screen, which already shows the result.
        SubmitQuiz quiz = new SubmitQuiz();
        quiz.setUserId(UserProfile.getInstance().getUserId());
        quiz.setQuizId(quizId);
        ZoomApiRequests zoomApiRequests = new ZoomApiRequests();
        zoomApiRequests.submitQuiz(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Object error) {

            }
        }, quiz);
    }

    /**
     * Replaces the existing list of recommended stories with the new list.
     */
    @Override
    public void onRecommendedLoaded(List<RecommendedForYouResultItem> resultItems) {
        // An existing list is cleared and refilled in place; when there is none, the caller's list
        // itself is stored and later appended to by loadMoreRecommended.
        if (recommendedItems != null) {
            recommendedItems.clear();
            recommendedItems.addAll(resultItems);
        } else {
            recommendedItems = resultItems;
        }
    }

    /**
     * Removes the given view from the video container when hidden, otherwise shows it there.
     *
     * @param isHidden true if view to be hidden, false otherwise
     * @param view     view to be hidden or displayed
     */
    @Override
    public void onViewState(boolean isHidden, View view) {
        // Hiding empties the video container, fades the view out and hides the container; showing
        // adds the view to the container, fades it in and makes the container visible.
        if (isHidden) {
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
