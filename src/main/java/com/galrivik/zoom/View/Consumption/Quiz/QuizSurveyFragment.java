/*
 * Shows one quiz story and its recommended stories in a RecyclerView. It loads the quiz by story
 * id and then fetches button info for the quiz and its recommendations. It merges that info into
 * the response and then builds the list rows for a QuizAdapter2. The required call order is
 * onViewCreated → loadQuiz → loadButtonsInfo → populateQuiz → loadAds. Submitting the quiz
 * rebuilds the list as a result view. Broadcast receivers and adapter callbacks update the quiz
 * button row and the recommended card in place. When the user moves through the card,
 * recommendations are paged in groups of 5.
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

import unnamed.AlertHelper;
import unnamed.ActionListener;
import unnamed.AnalyticsManager;
import unnamed.AppConfigManager;
import unnamed.AppUtils;
import unnamed.BackButtonListener;
import unnamed.ChoiceListener;
import unnamed.DeviceUtils;
import unnamed.DialogUtils;
import unnamed.FragmentStack;
import unnamed.ItemClickListener;
import unnamed.MultiTypeAdapter;
import unnamed.NetworkUtils;
import unnamed.ProgressListener;
import unnamed.QuizAdapter2;
import unnamed.RecommendedCardItem;
import unnamed.RecommendedListener;
import unnamed.RequestCallback;
import unnamed.TextListener;
import unnamed.TextSpacer;
import unnamed.ToggleListener;
import unnamed.ViewStateListener;
import unnamed.VisibilityListener;
import unnamed.WebCardItem;
import unnamed.ZoomApiRequests;

/**
 * Adapter rows, the toolbar and the host activity call back into this fragment through these
 * interfaces. Submit and warning arrive as onShow/onHide, card paging as onChoice, card taps as
 * onItemClick, refresh requests as onText, and video mode changes as onViewState.
 */
public class QuizSurveyFragment extends Fragment implements View.OnClickListener,BackButtonListener, ToggleListener, ItemClickListener, RecommendedListener, ChoiceListener,TextListener,VisibilityListener,ViewStateListener {
    public static final String TAG=QuizSurveyFragment.class.getSimpleName();

    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the fragment.
     * refreshRecommendedItems uses it to delay adapter notifications until RecyclerView has
     * finished a layout pass.
     */
    private Handler handler;

    /**
     * Pop corn button listener
     */
    private ActionListener listener;
    /**
     * Search button listener
     */
    private ProgressListener searchListener;

    /**
     * List of elements in recyclerView
     */
    private ArrayList<MultiTypeAdapter.ItemType> items;

    /**
     * Toolbar instance
     */
    private BaseToolbar toolbar;

    /**
     * Quiz from service
     */
    private QuizResponse quizResponse;

    /**
     * Id of the quiz story
     */
    private int storyId;

    /**
     * Recycler view to hold all items
     */
    private RecyclerView recyclerView;

    /**
     * Adapter for recyclerView
     */
    private QuizAdapter2 adapter;
    private RelativeLayout container;

    /**
     * Flat copy of the recommended stories, indexed by the card's current selection in both
     * receivers and by position in onItemClick. populateQuiz replaces it, loadMoreRecommended
     * appends each new page to it, and onRecommendedLoaded overwrites its contents.
     */
    private List<RecommendedForYouResultItem> recommendedItems;

    /**
     * Paging start sent to getQuizzes, with a page size of 5. It starts at 0 for the first load
     * and is set by onChoice to the last position chosen on the card.
     */
    private int currentPosition = 0;
    /**
     * Category name from the "categoryname" argument. It is used as the toolbar title when the
     * service's category has no name.
     */
    private String categoryName = "";
    /**
     * Tag from the "primarytag" argument. It titles the button row, forms part of the tracked
     * screen name, and is the default tag when a recommended story is opened.
     */
    private String primaryTag = "";

    /**
     * Cleared when no more recommendations are available
     */
    private boolean hasMoreRecommendations = true;

    /**
     * Quiz buttons item
     */
    private QuizAdapter2.SummaryItem quizButtonsItem;
    /**
     * The recommended card row. Rows whose view type is 12 are cast to RecommendedCardItem in
     * loadMoreRecommended, which is why both receivers look up view type 12 to notify this row.
     */
    private RecommendedCardItem recommendedHeader;

    /**
     * Broadcast receiver for updates from buttons
     */
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to story 0, isSelected false, a null count and button id
            // -1. A -1 button id matches no button in the recommended loop below.
            String action = intent.getAction();

            // "count_status" carries a new counter for one button of one story. The story may be
            // this quiz, the recommended story on display, or neither.
            if ("count_status".equals(action)) {
                if (intent.getExtras() != null) {
                    int story = intent.getIntExtra("story_id", 0);
                    boolean isSelected = intent.getBooleanExtra("is_selected", false);
                    String count = intent.getStringExtra("count_value");
                    int buttonId = intent.getIntExtra("call_to_action", -1);

                    // A count broadcast updates the quiz's own button row when a quiz is present,
                    // and the recommended card for the currently selected index in any case.
                    if (quizResponse != null && quizResponse.getQuiz() != null) {
                        // Only a broadcast for this quiz's own id changes the button row. The item
                        // is changed in place because the adapter holds the same instance that
                        // addButtons put into items.
                        if (story == quizResponse.getQuiz().getQuizId() && adapter != null) {
                            if (quizButtonsItem != null) {
                                quizButtonsItem.setButtonId(buttonId);
                                quizButtonsItem.setCount3(count);
                                quizButtonsItem.setSelected5(isSelected);
                            }

                            // Redraws after the shared SummaryItem has been changed, so the button
                            // row shows the new count and selected state.
                            adapter.refreshSubmit();
                        }
                    }
                    if (adapter != null) {
                            // The adapter's selected count is used as an index into
                            // recommendedItems. A value of -1, an empty list or an out-of-range
                            // index skips the update.
                            int selection = adapter.getSelectedCount();

                            if (selection > -1 && !AppUtils.isEmptyList(recommendedItems)) {
                                if (!AppUtils.isIndexOutOfBounds(recommendedItems, selection)) {
                                    int recommendedId = recommendedItems.get(selection).getStoryId();

                                    if (story == recommendedId) {
                                        // Walks the button list of the displayed recommended
                                        // story. The header is updated only when that story has a
                                        // button whose id equals the broadcast's button id.
                                        for (int i = 0; i < recommendedItems.get(selection).getButtonList().size(); i++) {
                                            if (recommendedItems.get(selection).getButtonList().get(i).getButtonId() == buttonId) {
                                                if (recommendedHeader != null) {
                                                    recommendedHeader.setButtonId(buttonId);
                                                    recommendedHeader.setPendingAction(count);
                                                    recommendedHeader.setSelected(isSelected);
                                                    recommendedHeader.setStoryId(recommendedId);
                                                    // Tells the card whether a LongQuizFragment sits
                                                    // somewhere below the top of the fragment stack,
                                                    // computed by hasLongQuizBehind.
                                                    recommendedHeader.setNotifyOnChange(hasLongQuizBehind());
                                                }

                                                // Scoring is turned off before this row update.
                                                // refreshRecommendedItems turns it back on when
                                                // onText asks for a full refresh of the card.
                                                adapter.setScoreEnabled(false);
                                                // Notifies only the first row whose view type is 12,
                                                // which loadMoreRecommended shows to be the
                                                // recommended card.
                                                adapter.notifyItemChanged(AppUtils.findPositionById(items, 12));
                                            }
                                        }
                                    }
                                }
                            }
                    }
                }
            } else if ("Key_notification".equals(action)) {
                if (toolbar != null) {
                    toolbar.updatePopcornBadge((BaseActivity) getActivity());
                }
            }
        }
    };

    /**
     * Layout to hold banner ad
     */
    private LinearLayout adLayout;

    /**
     * Banner ads
     */
    private PublisherAdView adView;

    /**
     * Ad listener to show the ad layout when the ad is loaded
     */
    private AdListener adListener = new AdListener() {
        // Closed, left-application and opened events only defer to the base class; load success
        // and load failure are the ones that change the layout.
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Hides the ad strip on failure so no empty banner space stays under the list.
            super.onAdFailedToLoad(errorCode);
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
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            // The ad can finish loading after the fragment has been detached. Without the isAdded
            // check, getResources below would fail on a detached fragment.
            if (isAdded()) {
                if (adLayout != null) {
                    // loadBannerAd has already added adView to this layout, so the child count is
                    // normally non-zero. The check stops the same view being added twice, which
                    // Android rejects because the view already has a parent.
                    if (adLayout.getChildCount() == 0) {
                        adLayout.addView(adView);
                    }

                    adLayout.setVisibility(View.VISIBLE);
                }

                if (recyclerView != null) {
                    // Registers a listener each time an ad loads. On a downward scroll (dy > 0) it
                    // adds bottom padding of the banner height so the last rows stay above the ad,
                    // and it tints the list with the category color.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (dy > 0) {
                                QuizSurveyFragment.this.recyclerView.setPadding(0, 0, 0,
                                        getResources().getDimensionPixelSize(R.dimen.dimen_for_ads_bottom_52_dp));

                                if (quizResponse.getQuiz() != null && quizResponse.getQuiz().getCategory() != null) {
                                    // Color.parseColor throws IllegalArgumentException on a string
                                    // it cannot parse, so the service's category color must be in
                                    // a format Android accepts.
                                    QuizSurveyFragment.this.recyclerView.setBackgroundColor(Color.parseColor(quizResponse.getQuiz().getCategory().getCategoryColor()));
                                }
                            }
                        }
                    });
                }
            }
        }
    };
    /**
     * Clickable area inside networkErrorLayout. Its click runs the retry branch of onClick.
     */
    private LinearLayout networkErrorView;

    private RelativeLayout networkErrorLayout;
    /**
     * Holds the video player while it is not in fullscreen mode; onViewState moves the player in
     * and out of it.
     */
    private FrameLayout videoView;

    /**
     * Constructor
     */
    public QuizSurveyFragment() {
        handler = new Handler();
        // Created once. populateQuiz and refreshQuiz clear this same list object and refill it,
        // and each new QuizAdapter2 is given it.
        items = new ArrayList<>();
    }

    private GoogleApiClient apiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // App Indexing client. It is built here, connected in onStart and disconnected in onStop,
        // so onCreate must run before the first onStart.
        apiClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        apiClient.connect();
    }

    @Override
    public void onStop() {
        // getAppIndexAction reads quizResponse without a null check, so the view action is ended
        // only after a quiz has loaded.
        if (quizResponse != null) {
            Action action = getAppIndexAction();

            if (action != null) {
                AppIndex.AppIndexApi.end(apiClient, action);
            }
        }

        apiClient.disconnect();
        super.onStop();
    }

    /**
     * Method for getting Action for app indexing
     *
     * @return action
     */
    public Action getAppIndexAction() {
        // Uses the full URL of the quiz button whose id is 1; if several buttons match, the last
        // one wins. It returns null when there is no such button, the URL is empty, or the quiz is
        // null. quizResponse itself must be non-null.
        Action action;

        String url = "";
        if (quizResponse.getQuiz() != null && quizResponse.getQuiz().getButtons() != null) {
            for (int i = 0; i < quizResponse.getQuiz().getButtons().size(); i++) {
                if (quizResponse.getQuiz().getButtons().get(i).getButtonId() == 1) {
                    url = quizResponse.getQuiz().getButtons().get(i).getFullUrl();
                }
            }
        }

        if (TextUtils.isEmpty(url)) {
            action = null;
        } else {
            if (quizResponse.getQuiz() != null) {
                Thing object = new Thing.Builder().setName(quizResponse.getQuiz().getQuizTitle()).setDescription(quizResponse.getQuiz().getSummary()).setUrl(Uri.parse(url)).build();
                action = new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
            } else {
                action = null;
            }
        }

        return action;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up in onViewCreated through initViews,
        // because getView() returns the root only after this method returns.
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering in onResume and unregistering in onPause keeps the count and favorite
        // receivers active only while the fragment is in the foreground.
        if (getActivity() != null) {
            AppUtils.registerCountReceiver(getActivity(), countReceiver);
            AppUtils.registerFavoriteReceiver(getActivity(), favoriteReceiver);
        }

        // The adapter exists only after populateQuiz, so before the first load these calls are
        // skipped.
        if (adapter != null) {
            adapter.resumeHeader();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() != null) {
            AppUtils.unregisterCountReceiver(getActivity(), countReceiver);
            AppUtils.unregisterFavoriteReceiver(getActivity(), favoriteReceiver);
        }

        if (adapter != null) {
            adapter.pauseHeader();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are required, because getArguments() is dereferenced directly. A missing
        // "story_id" reads as 0.
        storyId = getArguments().getInt("story_id");
        categoryName = getArguments().getString("categoryname");
        primaryTag = getArguments().getString("primarytag");

        // Views must be bound before the network check, because showNetworkError needs
        // networkErrorLayout. When offline, the toolbar is left unset until the retry in onClick.
        initViews();
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            initToolbar();

            loadQuiz(storyId);
        } else {
            showNetworkError();
        }
        // Listens on LocalBroadcastManager for "Key_notification" for the lifetime of the view;
        // onDestroy unregisters it.
        if (notificationReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationReceiver, new IntentFilter("Key_notification"));
        }
    }

    /**
     * Initialize toolbar, setTitle etc.
     */
    private void initToolbar() {
        // Binds the toolbar and wires back, popcorn and search. searchListener may be null when
        // the host is not a ProgressListener. The title stays hidden until updateCategory has the
        // category.
        if (isAdded()) {
            toolbar = (BaseToolbar) getView().findViewById(R.id.base_toolbar);
            toolbar.setBackButtonClickListener(this);
            toolbar.setPopCornButtonClickListener(listener);
            toolbar.setSearchButtonClickListener(searchListener);
            toolbar.updatePopcornBadge((BaseActivity) getActivity());
            toolbar.hideTitle();
        }
    }

    /**
     * Updates title, color etc when the category element is available
     *
     * @param category Category
     */
    private void updateCategory(Category category) {
        // Tints the toolbar with the service's category color. For the title it uses the service's
        // category name when it is non-empty, and the "categoryname" argument otherwise; for
        // example, an empty service name falls back to the argument.
        if (isAdded()) {
            boolean updateTitle = false;

            if (category != null) {
                if (toolbar != null) {
                    toolbar.setCategorColor(Color.parseColor(category.getCategoryColor()));
                }

                if (!TextUtils.isEmpty(category.getCategoryName())) {
                    updateTitle = true;
                }
            }

            if (updateTitle) {
                updateTitle(category.getCategoryName());
            } else {
                updateTitle(categoryName);
            }
        }
    }

    /**
     * Updates category title
     *
     * @param category String
     */
    private void updateTitle(String category) {
        // Shows the spaced title with a close icon, then tracks a screen name built as
        // category:primaryTag:QuizSurvey:title. For example, "Sports", "News" and "Cup" give
        // "Sports:News:QuizSurvey:Cup". The category must be non-null because concat is called on
        // it, and quizResponse must already be set.
        if (isAdded()) {
            if (toolbar != null) {
                toolbar.showTitle(TextSpacer.insertSpaces(category), R.drawable.close_btn);
                toolbar.setmCategoryName(category);
            }

            if (quizResponse.getQuiz() != null) {
                AnalyticsManager.getInstance().trackScreen(category.concat(":").concat(primaryTag).concat(":QuizSurvey:")
                        .concat(quizResponse.getQuiz().getQuizTitle()));
            }
        }
    }

    /**
     * Initialize views
     */
    private void initViews() {
        // Can run again from the retry click; it re-finds every view and resets the error layout.
        // Setting the item animator to null makes the many single-row notifyItemChanged calls
        // redraw without change animations.
        if (getActivity() != null && isAdded()) {
            videoView = (FrameLayout) getView().findViewById(R.id.video_view);
            adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
            container = (RelativeLayout) getView().findViewById(R.id.container);
            recyclerView = (RecyclerView) getView().findViewById(R.id.layout_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            networkErrorLayout = (RelativeLayout) getView().findViewById(R.id.networkErrorLayout);

            networkErrorLayout.setVisibility(View.GONE);
            recyclerView.setItemAnimator(null);

            networkErrorView = (LinearLayout) networkErrorLayout.findViewById(R.id.network_error_layout);

            networkErrorView.setOnClickListener(this);
        }
    }

    /**
     * Load ads for elements in adsConfigs
     */
    private void loadAds() {
        // Loads one banner for each ads-config entry whose key equals "1". Each banner replaces
        // the previous one, because loadBannerAd clears the layout first.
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
     * Loads ads on the banner layout
     */
    private void loadBannerAd(String code) {
        // A new PublisherAdView is made on every call with banner size and the given unit id.
        // adLayout is looked up again, so getView() must be non-null here.
        adView = new PublisherAdView(getContext());
        adView.setAdSizes(AdSize.BANNER);
        adView.setAdUnitId(code);

        adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
        adLayout.removeAllViews();
        adLayout.addView(adView);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        adView.loadAd(adRequest);
        adView.resume();
        adView.setAdListener(adListener);
    }

    /**
     * Show progress bar
     */
    private void showProgress() {
        // Casts the host to LandingScreenActivity and calls sendDeviceInfo. The host must be that
        // class or the cast throws ClassCastException.
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).sendDeviceInfo();
        }
    }

    /**
     * Hide progress bar
     */
    private void hideProgress() {
        // Casts the host to LandingScreenActivity and calls fetchNotificationCount. The load
        // callbacks call it when a chain ends, and onBackClick calls it before popping.
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
        }
    }

    /**
     * Populates the views with quiz details
     *
     * @param quizResponse Response
     */
    private void populateQuiz(QuizResponse quizResponse) {
        // Row order is header, summary, button row, one question row per question, submit row, and
        // then the recommended card, which is added only when there are recommendations and a
        // category. The questions therefore start at index 3. A new adapter is set each time, and
        // ads are requested last.
        if (getActivity() != null && isAdded() && quizResponse != null) {
            items.clear();
            addQuizHeader(quizResponse);
            addSummary(quizResponse);
            addButtons(quizResponse);

            if (quizResponse.getQuiz() != null && quizResponse.getQuiz().getQuizQuestions() != null) {
                int size = quizResponse.getQuiz().getQuizQuestions().size();

                for (int i = 0; i < size; i++) {
                    addQuestion(quizResponse.getQuiz().getQuizQuestions(), i);
                }
            }

            addCategoryColorItem();

            // Uses the field rather than the parameter. The only caller shown passes the field
            // itself, so both refer to the same response.
            if (this.quizResponse.getRecommendedForYou() != null && this.quizResponse.getRecommendedForYou().getResultItems() != null
                    && this.quizResponse.getRecommendedForYou().getResultItems().size() > 0
                    && this.quizResponse.getQuiz() != null
                    && this.quizResponse.getQuiz().getCategory() != null) {
                addRecommendedSection(true, this.quizResponse.getQuiz().getCategory().getCategoryName());
            }

            // Rebuilt from the response on every populate so that the card's selection index
            // matches it. It becomes an empty list when there are no recommendations.
            recommendedItems = new ArrayList<>();

            if (this.quizResponse.getRecommendedForYou() != null && this.quizResponse.getRecommendedForYou().getResultItems() != null) {
                recommendedItems.addAll(this.quizResponse.getRecommendedForYou().getResultItems());
            }

            // Replaces any previous adapter. Both receivers and refreshQuiz use this field, so
            // they act on the newest one.
            adapter = new QuizAdapter2(items, getActivity());
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }

            loadAds();
        }
    }

    /**
     * Adds header to items
     *
     * @param quizResponse Quiz Response
     */
    private void addQuizHeader(QuizResponse quizResponse) {
        if (isAdded()) {
            QuizAdapter2.HeaderItem header = new QuizAdapter2.HeaderItem();
            // getQuiz() must be non-null here and in the other add methods, because it is
            // dereferenced without a check.
            header.setImageUrl(DeviceUtils.getImageUrl(getActivity(), quizResponse.getQuiz()));
            header.setHeaderText(quizResponse.getQuiz().getQuizTitle());

            items.add(header);
        }
    }

    /**
     * Adds summary item details
     *
     * @param quizResponse Quiz Response
     */
    private void addSummary(QuizResponse quizResponse) {
        if (isAdded()) {
            WebCardItem item = new WebCardItem();
            item.setContent(quizResponse.getQuiz().getSummary());
            // Hands this fragment to the card as its fullscreen handler, with the activity as its
            // context.
            item.setFullscreenHandler(this);
            item.setContext(getActivity());

            items.add(item);
        }
    }

    /**
     * Adds buttons to items
     *
     * @param quizResponse Quiz Response
     */
    private void addButtons(QuizResponse quizResponse) {
        if (isAdded()) {
            // Kept as a field so that countReceiver can change this row in place. addButtons runs
            // again in refreshQuiz, so the field follows the row on the current list.
            quizButtonsItem = new QuizAdapter2.SummaryItem();
            quizButtonsItem.buttons = quizResponse.getQuiz().getButtons();
            quizButtonsItem.setTitle(primaryTag);
            quizButtonsItem.setQuiz(quizResponse.getQuiz());

            items.add(quizButtonsItem);
        }
    }

    /**
     * Adds category color item
     */
    private void addCategoryColorItem() {
        if (isAdded()) {
            QuizAdapter2.SubmitItem colorItem = new QuizAdapter2.SubmitItem();
            colorItem.backgroundColor = quizResponse.getQuiz().getCategory().getCategoryColor();
            // Registers this fragment as the submit row's listener.
            colorItem.setListener(this);

            items.add(colorItem);
        }
    }

    /**
     * Adds the recommended section
     */
    private void addRecommendedSection(boolean isEnabled, String currentCategory) {
        if (isAdded()) {
            recommendedHeader = new RecommendedCardItem();
            recommendedHeader.setAnalytics((ChoiceListener) this);
            recommendedHeader.setCardSource((ItemClickListener) this);
            recommendedHeader.setCardState((TextListener) this);
            // Expanded on the first list and collapsed after submit, because refreshQuiz passes
            // false. The offset starts at 0 here and is moved to currentPosition by
            // loadMoreRecommended.
            recommendedHeader.setExpanded(isEnabled);
            recommendedHeader.setBackgroundColor(quizResponse.getQuiz().getCategory().getCategoryColor());
            recommendedHeader.setCategoryId(quizResponse.getQuiz().getCategory().getCategoryId());
            recommendedHeader.setData(quizResponse.getRecommendedForYou());
            recommendedHeader.setPageName(currentCategory);
            recommendedHeader.setOffset(0);
            recommendedHeader.setLayoutConfig((RecommendedListener) this);

            items.add(recommendedHeader);
        }
    }

    /**
     * Rebuilds the list to show the result after the quiz is submitted
     *
     * @param quizResponse Quiz Response
     */
    private void refreshQuiz(QuizResponse quizResponse) {
        // Runs after submit and reuses the existing adapter. It scrolls to the top, empties the
        // list and notifies, then refills with header, result, button row and a collapsed
        // recommended card. No question rows are added back.
        if (isAdded()) {
            recyclerView.scrollToPosition(0);
            items.clear();
            adapter.notifyDataSetChanged();

            addQuizHeader(quizResponse);
            addSubmitItem(items);
            addButtons(quizResponse);

            if (this.quizResponse.getRecommendedForYou() != null &&
                    this.quizResponse.getRecommendedForYou().getResultItems().size() > 0) {
                addRecommendedSection(false, this.quizResponse.getQuiz().getCategory().getCategoryName());
            }
        }
    }

    /**
     * Adds result item to the list of items
     *
     * @param items Items
     */
    private void addSubmitItem(ArrayList<MultiTypeAdapter.ItemType> items) {
        if (isAdded()) {
            // The result row holds the whole response, from which the adapter renders the outcome.
            QuizAdapter2.ResultItem item = new QuizAdapter2.ResultItem();
            item.response = quizResponse;

            items.add(item);
        }
    }

    /**
     * Adds question for all elements
     *
     * @param quizQuestionsForAll Questions
     * @param position            Position
     */
    private void addQuestion(List<QuizQuestionForAll> quizQuestionsForAll, int position) {
        if (isAdded()) {
            QuizAdapter2.QuestionItem item = new QuizAdapter2.QuestionItem();
            // The question index is the row's position in items, not the question's number. For
            // example, the first question gets 3, after the header, summary and button rows.
            item.setQuestionIndex(items.size());
            item.setQuestions(quizQuestionsForAll);
            item.accentColor = quizResponse.getQuiz().getCategory().getCategoryColor();

            // The question list is read again from the response to take this position's answer
            // choices and choice count.
            List<QuizQuestionForAll> choices = quizResponse.getQuiz().getQuizQuestions();

            item.setChoices(choices.get(position).getAnswerChoices());
            item.choiceCount = quizResponse.getQuiz().getQuizQuestions().get(position).getNoOfChoices();

            item.hasImage = quizResponse.getQuiz().isHasImage();

            // Image quizzes get an image URL for this question. Otherwise the row takes a
            // background color from the response's palette.
            if (quizResponse.getQuiz().isHasImage()) {
                item.imageUrl = DeviceUtils.getImageUrl(getActivity(), choices.get(position));
            } else {
                // Cycles through the palette. With 3 colors, position 4 uses index 4 % 3 = 1.
                // Positions below the palette size index it directly, which gives the same value
                // as the modulo.
                if (position >= quizResponse.getCategoryColor().size()) {
                    int index = position % quizResponse.getCategoryColor().size();

                    item.bgColor = quizResponse.getCategoryColor().get(index).getCategoryColor();
                } else {
                    item.bgColor = quizResponse.getCategoryColor().get(position).getCategoryColor();
                }
            }

            items.add(item);
        }
    }

    /**
     * Updates like item
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the adapter exists and the broadcast is "favorite_status". The local
            // storyId shadows the field. It matches the story against the recommended story on
            // display, found from the card's selected index.
            if ("favorite_status".equals(intent.getAction()) && adapter != null
                    && intent.getExtras() != null) {
                int storyId = intent.getIntExtra("story_id", 0);
                boolean isSelected = intent.getBooleanExtra("is_selected", false);
                int selection = adapter.getSelectedCount();

                if (selection > -1 && !AppUtils.isEmptyList(recommendedItems)) {
                    if (!AppUtils.isIndexOutOfBounds(recommendedItems, selection)) {
                        int recommendedId = recommendedItems.get(selection).getStoryId();

                        if (storyId == recommendedId) {
                            updateFavoriteItem(selection, isSelected, storyId);
                        }
                    }
                }
            }
        }
    };

    /**
     * Apply button headers from service
     */
    private void applyButtonHeaders(List<ButtonHeaderOptions> headerOptions) {
        // For each option whose id equals the quiz id, the quiz's buttons are replaced. The
        // attachButtonHeaders call sits inside the loop, so with 4 options it runs 4 times, each
        // time with the full list.
        if (headerOptions != null) {
            for (ButtonHeaderOptions options : headerOptions) {
                if (quizResponse != null) {
                    if (quizResponse.getQuiz() != null && options.getId() == quizResponse.getQuiz().getQuizId()) {
                        quizResponse.getQuiz().setButtons(options.getButtons());
                    }

                    if (quizResponse.getRecommendedForYou() != null && quizResponse.getRecommendedForYou().getResultItems() != null) {
                        AppUtils.attachButtonHeaders(headerOptions, quizResponse.getRecommendedForYou().getResultItems());
                    }
                }
            }
        }
    }

    /**
     * Updates hearts button item
     *
     * @param position Position
     * @param storyId  Story id
     */
    private void updateFavoriteItem(int position, boolean isSelected, int storyId) {
        // Looks for button id 5 in the story's buttons. For each match it flags a pending change
        // on the card with the selected state, then notifies the card row with scoring off.
        if (!AppUtils.isEmptyList(recommendedItems) && !AppUtils.isIndexOutOfBounds(recommendedItems, position)) {
            for (int i = 0; i < recommendedItems.get(position).getButtonList().size(); i++) {
                if (recommendedItems.get(position).getButtonList().get(i).getButtonId() == 5) {
                    if (recommendedHeader != null) {
                        recommendedHeader.setButtonId(5);
                        recommendedHeader.setFiveSelectPending(true);
                        recommendedHeader.setSelected(isSelected);
                        recommendedHeader.setNotifyOnChange(hasLongQuizBehind());
                        recommendedHeader.setStoryId(storyId);
                    }

                    if (adapter != null) {
                        adapter.setScoreEnabled(false);
                        adapter.notifyItemChanged(AppUtils.findPositionById(items, 12));
                    }
                }
            }
        }
    }

    /**
     * Checks if the fragment stack has a long quiz page below the top
     *
     * @return Result
     */
    private boolean hasLongQuizBehind() {
        // Scans the stack from top to bottom and returns true at the first LongQuizFragment that
        // is not the top entry. For example, with a stack of size 3 and one at index 1 it returns
        // true; with one only at index 2 it returns false; with a size of 0 or 1 it returns false.
        boolean hasLongQuiz;

        FragmentStack stack = FragmentStack.getInstance();

        if (stack.size() > 1) {
            hasLongQuiz = false;

            for (int i = stack.size() - 1; i >= 0; i--) {
                Fragment fragment = stack.getFragment(i);

                if (fragment instanceof LongQuizFragment) {
                    if (i != stack.size() - 1) {
                        hasLongQuiz = true;
                        break;
                    }
                }
            }
        } else {
            hasLongQuiz = false;
        }

        return hasLongQuiz;
    }

    /**
     * Loads button info
     */
    private void loadButtonsInfo() {
        // Builds the id list for button info: the quiz id, a comma when recommendations exist,
        // then AppUtils.joinStoryIds over them. For example, quiz 42 with results gives "42,"
        // followed by the joined ids. Without a recommended block, the string stays empty.
        if (getActivity() != null && isAdded()) {
            String arguments = "";

            if (quizResponse != null && quizResponse.getRecommendedForYou() != null
                    && quizResponse.getRecommendedForYou().getResultItems() != null) {
                if (quizResponse.getRecommendedForYou().getResultItems().size() > 0) {
                    arguments = arguments.concat(quizResponse.getQuiz().getQuizId() + ",");
                } else {
                    arguments = arguments.concat(quizResponse.getQuiz().getQuizId() + "");
                }

                arguments = arguments.concat(AppUtils.joinStoryIds(quizResponse.getRecommendedForYou()));
            }

            // The list is built only here, so it waits for button info. On failure or error, the
            // error screen is shown even though the quiz itself was loaded.
            new ZoomApiRequests().getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {
                @Override
                public void onFailure() {
                    if (isAdded()) {
                        hideProgress();
                        showNetworkError();
                    }
                }

                @Override
                public void onSuccess(CategoryEventHeader<ButtonHeaderOptions> response) {
                    // Runs without an isAdded check. hideNetworkError checks its view for null,
                    // and populateQuiz checks getActivity() and isAdded() itself.
                    hideNetworkError();
                    List<ButtonHeaderOptions> headers = response.getButtonHeaderOptions();

                    if (headers != null) {
                        applyButtonHeaders(headers);
                    }

                    if (QuizSurveyFragment.this.quizResponse != null) {
                        populateQuiz(QuizSurveyFragment.this.quizResponse);
                    }

                    hideProgress();
                }

                @Override
                public void onError(CategoryEventHeader response) {
                    if (isAdded()) {
                        hideProgress();
                        showNetworkError();
                    }
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), arguments);
        }
    }

    /**
     * Loads quiz from service
     *
     * @param aStoryId Id of the story
     */
    public void loadQuiz(final int aStoryId) {
        // Requests quiz details and the first recommended page: start at currentPosition, size 5.
        // Success stores the response, sets the category, and chains into loadButtonsInfo, whose
        // callbacks end the progress step.
        if (getActivity() != null && isAdded()) {
            showProgress();

            new ZoomApiRequests().getQuizzes(new RequestCallback<GenericResponse<QuizResponse>>() {
                @Override
                public void onFailure() {
                    hideProgress();
                    showNetworkError();
                }

                @Override
                public void onSuccess(GenericResponse<QuizResponse> response) {
                    hideNetworkError();

                    quizResponse = response.getResponse();

                    if (quizResponse != null && quizResponse.getQuiz() != null && quizResponse.getQuiz().getCategory() != null) {
                        updateCategory(quizResponse.getQuiz().getCategory());
                    }

                    loadButtonsInfo();
                }

                @Override
                public void onError(GenericResponse response) {
                    hideProgress();
                    showNetworkError();
                }
            }, "quiz_consumption", aStoryId, "mobile",
                    "quizDetails,recommended", UserProfile.getInstance().getUserId(), currentPosition, 5);
        }
    }

    /**
     * Callback when the quiz is submitted
     */
    @Override
    public void onShow() {
        // Tracks the submit, sends it without waiting for the outcome, and rebuilds the list as a
        // result view even when getQuiz() is null.
        if (quizResponse != null) {
            if (quizResponse.getQuiz() != null) {
                AnalyticsManager.getInstance().trackEvent("Quiz", "Submit", quizResponse.getQuiz().getQuizTitle());
                submitQuiz(quizResponse.getQuiz().getQuizId());
            }

            refreshQuiz(quizResponse);
        }
    }

    /**
     * Shows a warning when not all questions are answered
     */
    @Override
    public void onHide() {
        // Shows the give_all_answer dialog. setRetainInstance keeps the dialog fragment across
        // configuration changes.
        if (isAdded()) {
            CustomDialog customDialog = CustomDialog.newInstance(null,
                    getString(R.string.give_all_answer), getString(R.string.ok), null);
            customDialog.setRetainInstance(true);
            customDialog.show(getFragmentManager(), "fragment_name");
        }
    }

    /**
     * Finishes the activity
     */
    @Override
    public void onOpen() {
        // Finishes the host activity rather than popping this fragment.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Finishes the activity
     */
    @Override
    public void onClose2() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onBackClick() {
        // Calls the notification-count refresh and then pops this fragment through the
        // FragmentStack singleton.
        if (getActivity() != null) {
            hideProgress();

            FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Unregisters receivers and sets the exit animation
     */
    @Override
    public void onDestroy() {
        // Removes the "Key_notification" receiver registered in onViewCreated and sets the
        // slide-out transition for the host. Both steps are skipped when the fragment is no longer
        // attached.
        if (getActivity() != null) {
            if (notificationReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
            }

            getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            if (countReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(countReceiver);
            }
        }

        super.onDestroy();
    }

    /**
     * Attach listener
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement ActionListener or attaching throws RuntimeException.
        // ProgressListener is optional and leaves searchListener null when absent.
        if (context instanceof ActionListener) {
            listener = (ActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        if (context instanceof ProgressListener) {
            searchListener = (ProgressListener) context;
        }
    }

    /**
     * Detach listener
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Clears the toolbar listeners so that the toolbar no longer points to a host that is
        // detaching.
        if (toolbar != null) {
            toolbar.setPopCornButtonClickListener(null);
            toolbar.setSearchButtonClickListener(null);
            toolbar = null;
        }

        listener = null;
        searchListener = null;

        // score and answeredCount are static on QuizAdapter2 and shared by every adapter instance.
        // Zeroing them here makes the next quiz start from 0.
        QuizAdapter2.score = 0;
        QuizAdapter2.answeredCount = 0;
    }

    /**
     * Shown when the network is unavailable or a request fails
     */
    private void showLoginDialog() {
        // Shows DialogUtils' default alert with this fragment. It is used for an offline card tap
        // and for a recommended-page request that fails outright.
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    @Override
    public void onChoice(int position, String category) {
        // Stored before the check so that loadRecommendedPage sends this position as the page
        // start.
        currentPosition = position;

        // Requests page by 5 items from currentPosition, so the next page is fetched only when the
        // chosen position is a multiple of 5 and more recommendations remain. For example,
        // positions 0, 5 and 10 trigger a load, and position 3 does not.
        if ((position % 5) == 0 && hasMoreRecommendations) {
            loadRecommendedPage();
        }
    }

    /**
     * Loads more recommended items
     *
     * @param recommendedForYou New recommended items
     */
    private void loadMoreRecommended(final RecommendedForYou recommendedForYou) {
        // Gets button info for the new page's stories, attaches it, and appends the stories to
        // recommendedItems. It then gives the new page to the first view-type-12 row with offset
        // currentPosition; for example, choosing position 5 gives the card the 5 new items at
        // offset 5. A failure stops further paging.
        if (getActivity() != null && isAdded() && recommendedForYou != null) {
            String stories = AppUtils.joinStoryIds(recommendedForYou);

            new ZoomApiRequests().getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {
                @Override
                public void onFailure() {
                    if (isAdded()) {
                        // After a failed request paging stops, so later choices on the card do not
                        // retry.
                        hasMoreRecommendations = false;

                        hideProgress();
                        showNetworkError();
                    }
                }

                @Override
                public void onSuccess(CategoryEventHeader<ButtonHeaderOptions> response) {
                    if (isAdded()) {
                        hideNetworkError();

                        List<ButtonHeaderOptions> headers = response.getButtonHeaderOptions();

                        if (recommendedForYou != null && recommendedForYou.getResultItems() != null) {
                            if (headers != null && recommendedForYou.getResultItems() != null) {
                                AppUtils.attachButtonHeaders(headers, recommendedForYou.getResultItems());
                            }

                            if (recommendedForYou.getResultItems().size() > 0) {
                                QuizSurveyFragment.this.recommendedItems.addAll(recommendedForYou.getResultItems());
                                boolean update = false;
                                int position = 0;

                                if (QuizSurveyFragment.this.items != null) {
                                    for (int i = 0; i < QuizSurveyFragment.this.items.size(); i++) {
                                        if (QuizSurveyFragment.this.items.get(i).getViewType() == 12) {
                                            update = true;
                                            position = i;

                                            RecommendedCardItem item = (RecommendedCardItem) QuizSurveyFragment.this.items.get(position);
                                            item.setData(recommendedForYou);
                                            item.setOffset(currentPosition);

                                            break;
                                        }
                                    }
                                }

                                if (update && adapter != null) {
                                    adapter.notifyItemChanged(position);
                                    // Scoring is turned off here after the notify, whereas the
                                    // receivers turn it off before notifying.
                                    adapter.setScoreEnabled(false);
                                }
                            }
                        }
                    }

                    hideProgress();
                }

                @Override
                public void onError(CategoryEventHeader response) {
                    if (isAdded()) {
                        hasMoreRecommendations = false;

                        hideProgress();
                        showNetworkError();
                    }
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), stories);
        }
    }

    /**
     * Loads more items with new recommendations
     */
    private void loadRecommendedPage() {
        // Requests only the "recommended" part for this story, from currentPosition with size 5.
        // An empty page ends paging, a non-empty one chains to loadMoreRecommended, and a failure
        // shows a dialog while leaving the current list in place.
        if (isAdded()) {
            showProgress();
            new ZoomApiRequests().getQuizzes(new RequestCallback<GenericResponse<QuizResponse>>() {
                @Override
                public void onFailure() {
                    hideProgress();
                    showLoginDialog();
                }

                @Override
                public void onSuccess(GenericResponse<QuizResponse> response) {
                    if (isAdded()) {
                        RecommendedForYou recommendedForYou = response.getResponse().getRecommendedForYou();

                        if (recommendedForYou != null && recommendedForYou.getResultItems() != null) {
                            if (recommendedForYou.getResultItems().size() == 0) {
                                hasMoreRecommendations = false;
                            } else {
                                if (response.getResponse().getRecommendedForYou() != null) {
                                    loadMoreRecommended(response.getResponse().getRecommendedForYou());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(GenericResponse response) {
                    hideProgress();
                    AlertHelper.showResponseAlert(getFragmentManager(), response);
                }
            }, "quiz_consumption", storyId, "mobile", "recommended", UserProfile.getInstance().getUserId(), currentPosition, 5);
        }
    }

    @Override
    public void onItemClick(int position, String title) {
        // position indexes recommendedItems. The story's home tag replaces primaryTag when it has
        // a name, and the detail fragment opens in base_container.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            String currentTag = primaryTag;

            RecommendedForYouResultItem item = recommendedItems.get(position);

            if (item.getHomeTag() != null && !TextUtils.isEmpty(item.getHomeTag().getTagName())) {
                currentTag = item.getHomeTag().getTagName();
            }

            AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container,
                    item.getSubtype(), 0, item.getStoryId(),
                    item.getCategory().getCategoryName(), currentTag);
        } else {
            showLoginDialog();
        }
    }

    /**
     * Shows network error screen
     */
    private void showNetworkError() {
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All clicks for this fragment
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Retry path: rebinds views and toolbar and restarts the whole load chain for the same
        // story.
        switch (v.getId()) {
            case R.id.network_error_layout:
                initViews();
                initToolbar();

                loadQuiz(storyId);
                break;
        }
    }

    /**
     * Hides the network error screen
     */
    private void hideNetworkError() {
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onText(String count) {
        refreshRecommendedItems();
    }

    /**
     * Refreshes recommended view
     */
    private void refreshRecommendedItems() {
        // RecyclerView rejects adapter notifications during a layout pass. If one is in progress,
        // the runnable posts itself again until it has finished, then turns scoring on and
        // notifies every view-type-12 row.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    if (adapter != null) {
                        adapter.setScoreEnabled(true);

                        if (items != null) {
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).getViewType() == 12) {
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                } else {
                    refreshRecommendedItems();
                }
            }
        });
    }

    /**
     * Submits the quiz
     *
     * @param storyId Id of the quiz
     */
    private void submitQuiz(int storyId) {
        // Sends the user id and quiz id. All three callbacks are empty, so the outcome has no
        // effect on this screen.
        SubmitQuiz submitQuiz = new SubmitQuiz();
        submitQuiz.setUserId(UserProfile.getInstance().getUserId());
        submitQuiz.setQuizId(storyId);

        new ZoomApiRequests().submitQuiz(new RequestCallback<Object>() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onError(Object response) {

            }
        }, submitQuiz);
    }

    @Override
    public void onRecommendedLoaded(List<RecommendedForYouResultItem> items) {
        // Refills the existing list so that any holder of it sees the change. If the list is null
        // it adopts the caller's list object directly.
        if (recommendedItems != null) {
            recommendedItems.clear();
            recommendedItems.addAll(items);
        } else {
            recommendedItems = items;
        }

    }

    @Override
    public void onViewState(boolean isFullScreen, View playerView) {
        // True removes the player from videoView and hides it; false adds playerView back and
        // shows it. Adding requires playerView to have no parent at that point, or Android throws.
        if (isFullScreen) {
            videoView.removeAllViews();
            AppUtils.fadeOut(playerView);
            videoView.setVisibility(View.GONE);
        } else {
            videoView.addView(playerView);
            AppUtils.fadeIn(playerView);
            videoView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Logs each delivery and refreshes the popcorn badge for "Key_notification" while the toolbar
     * is set. The cast requires the host to be a BaseActivity.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("onReceive", "onReceive message");
            if (intent.getAction().equals("Key_notification") && toolbar!=null) {
                toolbar.updatePopcornBadge((BaseActivity) getActivity());
            }

        }
    };
}
