/*
 * Shows a single listicle story with its images, summary and recommended stories in one
 * RecyclerView, and keeps their rating state current from broadcasts. After the view is created,
 * fetchStory loads the story with its recommendations, fetchButtonsInfo then loads button data for
 * those story ids, and only then does buildAdapter assemble the item list, set the adapter and
 * load the banner ad. Later pages of recommendations come from onChoice through
 * fetchMoreRecommended and fetchRecommendedButtons into appendRecommended. The two receivers and
 * the adapter callbacks share buttonItem, detailItem, recommendedSection and recommendedItems,
 * which stay null until buildAdapter has run.
 */
package com.galrivik.zoom.View.Consumption.listicle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.CategoryModel;
import com.galrivik.zoom.model.GalleryImage;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.ListicleResponseModel;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertHelper;
import unnamed.AnalyticsManager;
import unnamed.AppConfigManager;
import unnamed.AppUtils;
import unnamed.BackButtonListener;
import unnamed.ChoiceListener;
import unnamed.DialogUtils;
import unnamed.FragmentStack;
import unnamed.ItemClickListener;
import unnamed.ListicleAdapter;
import unnamed.MultiTypeAdapter;
import unnamed.NetworkUtils;
import unnamed.PagingListener;
import unnamed.ProgressListener;
import unnamed.RecommendedCardItem;
import unnamed.RecommendedListener;
import unnamed.RequestCallback;
import unnamed.TextListener;
import unnamed.TextSpacer;
import unnamed.ToggleListener;
import unnamed.ViewStateListener;
import unnamed.WebCardItem;
import unnamed.ZoomApiRequests;
import unnamed.ActionListener;

/**
 * The fragment is its own handler for the toolbar back button, the network error view, the item
 * cards' callbacks and the video full-screen switch, so one instance is passed to several items in
 * buildAdapter.
 */
public class ListicleFragment extends Fragment implements View.OnClickListener,
        BackButtonListener, ToggleListener, ItemClickListener, RecommendedListener, ChoiceListener, TextListener, PagingListener, ViewStateListener {

    public static final String TAG = ListicleFragment.class.getSimpleName();


    /**
     * The adapter's rows in display order, rebuilt from scratch by buildAdapter; positions found
     * here are the positions notified on the adapter.
     */
    private ArrayList<MultiTypeAdapter.ItemType> items;
    private boolean hasMorePages = true;

    /**
     * Optional host callback; stays null when the host activity does not implement
     * ProgressListener.
     */
    private ProgressListener searchListener;

    /**
     * Last story response; null until the first successful fetchStory, and most methods check it
     * before reading the story.
     */
    private ListicleResponseModel listicleResponse;


    private RecyclerView recyclerView;

    private RecommendedCardItem recommendedSection;


    private ListicleAdapter adapter;

    /**
     * Every recommended story loaded so far, first page plus appended pages, so that a card
     * position from onItemClick or the adapter's rated index maps to an entry here.
     */
    private List<RecommendedForYouResultItem> recommendedItems;

    private BaseToolbar toolbar;

    private ActionListener listener;


    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Extras must be present, otherwise the intent is ignored; a missing story_id defaults
            // to 0 and is_selected to false.
            if (TextUtils.equals("favorite_status", action) && intent.getExtras() != null) {
                int storyId = intent.getIntExtra("story_id", 0);
                boolean selected = intent.getBooleanExtra("is_selected", false);
                // A matching story id updates the story's own summary and button items. The
                // recommended card is consulted whether or not the story is loaded.
                if (listicleResponse != null && listicleResponse.getStory() != null) {
                    if (storyId == listicleResponse.getStory().getStoryId()) {
                        if (adapter != null) {
                            if (buttonItem != null) {
                                // The favourite broadcast marks the rating as settled, with a
                                // count of "1", unlike the count broadcast which leaves it
                                // pending.
                                buttonItem.setRatingPending(false);
                                buttonItem.setSelected(selected);
                                buttonItem.setRatingCount("1");
                            }
                            if (detailItem != null) {
                                detailItem.setRatingText("1");
                                detailItem.setRatingPending(false);
                                detailItem.setSelected(selected);
                                // Views are refreshed only inside the summary branch, so an update
                                // with no summary item waits for the next refresh.
                                adapter.refreshRatingViews();
                            }
                        }
                    }
                }
                if (adapter != null) {
                        // The rated index comes from the adapter and must fall inside
                        // recommendedItems; -1 means no recommended card is being rated.
                        int ratedIndex = adapter.getRatedIndex();
                        if (ratedIndex > -1) {
                            if (!AppUtils.isEmptyList(recommendedItems)) {
                                if (recommendedItems.size() > ratedIndex) {
                                    int ratedStoryId = recommendedItems.get(ratedIndex).getStoryId();
                                    if (storyId == ratedStoryId) {
                                        // The recommended card changes only when the rated story
                                        // carries a button with id 5; each such button triggers
                                        // another notify of the same position.
                                        for (int i = 0; i < recommendedItems.get(ratedIndex).getButtonList().size(); i++) {
                                            if (recommendedItems.get(ratedIndex).getButtonList().get(i).getButtonId() == 5) {
                                                if (recommendedSection != null) {
                                                    recommendedSection.setButtonId(5);
                                                    recommendedSection.setFiveSelectPending(true);
                                                    recommendedSection.setSelected(selected);
                                                    recommendedSection.setStoryId(storyId);
                                                    // Whether the card should notify its own listeners
                                                    // depends on isStackedListicle at the moment the
                                                    // broadcast arrives.
                                                    recommendedSection.setNotifyOnChange(isStackedListicle());
                                                }
                                                // Rating stays disabled until refreshAdapterItems
                                                // turns it back on after onText.
                                                adapter.setRatingEnabled(false);
                                                // 12 is the view type of the recommended card
                                                int position = AppUtils.findPositionById(items, 12);
                                                adapter.notifyItemChanged(position);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                }
            }
        }
    };


    private BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals("count_status", action)) {
                if (intent.getExtras() != null) {
                    // Defaults: story id 0, and call_to_action -1, which matches no button id
                    // unless one is -1.
                    int storyId = intent.getIntExtra("story_id", 0);
                    boolean selected = intent.getBooleanExtra("is_selected", false);
                    String result = intent.getStringExtra("count_value");
                    int callToAction = intent.getIntExtra("call_to_action", -1);
                    // A matching story id updates the story's own summary and button items. The
                    // recommended card is consulted whether or not the story is loaded.
                    if (listicleResponse != null && listicleResponse.getStory() != null) {
                        if (storyId == listicleResponse.getStory().getStoryId()) {
                            if (adapter != null) {
                                if (buttonItem != null) {
                                    buttonItem.setPosition(callToAction);
                                    // Unlike the favourite broadcast, this leaves the rating
                                    // pending and shows the count string sent in count_value,
                                    // which may be null.
                                    buttonItem.setRatingPending(true);
                                    buttonItem.setRatingCount(result);
                                    buttonItem.setSelected(selected);
                                }
                                if (detailItem != null) {
                                    detailItem.setRatingPending(true);
                                    detailItem.setButtonId(callToAction);
                                    detailItem.setRatingText(result);
                                    detailItem.setSelected(selected);
                                }
                                adapter.refreshRatingViews();
                            }
                        }
                    }
                    if (adapter != null) {
                            int ratedIndex = adapter.getRatedIndex();
                            if (ratedIndex > -1) {
                                if (!AppUtils.isEmptyList(recommendedItems)) {
                                    if (recommendedItems.size() > ratedIndex) {
                                        int ratedStoryId = recommendedItems.get(ratedIndex).getStoryId();
                                        if (storyId == ratedStoryId) {
                                            for (int i = 0; i < recommendedItems.get(ratedIndex).getButtonList().size(); i++) {
                                                // Here the matching button is the one whose id
                                                // equals the broadcast's call_to_action rather than
                                                // a fixed id.
                                                if (recommendedItems.get(ratedIndex).getButtonList().get(i).getButtonId() == callToAction) {
                                                    if (recommendedSection != null) {
                                                        recommendedSection.setButtonId(callToAction);
                                                        recommendedSection.setPendingAction(result);
                                                        recommendedSection.setSelected(selected);
                                                        recommendedSection.setStoryId(storyId);
                                                        recommendedSection.setNotifyOnChange(isStackedListicle());
                                                    }
                                                    adapter.setRatingEnabled(false);
                                                    // 12 is the view type of the recommended card
                                                    int position = AppUtils.findPositionById(items, 12);
                                                    adapter.notifyItemChanged(position);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                    }
                }
            } else {
                // Any other action reaching this receiver only refreshes the toolbar badge;
                // toolbar is null after onDetach, hence the check.
                if (TextUtils.equals("Key_notification", action)) {
                    if (toolbar != null) {
                        toolbar.updatePopcornBadge((BaseActivity) getActivity());
                    }
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app indexing client is built once per fragment instance and connected or
        // disconnected by onStart and onStop.
        appIndexClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        appIndexClient.connect();
    }

    @Override
    public void onStop() {
        Action viewAction;
        // The view action is ended only if a story was loaded and it has a URL; the client is
        // disconnected in every case.
        if (listicleResponse != null) {
            viewAction = buildAppIndexAction();
            if (viewAction != null) {
                AppIndex.AppIndexApi.end(appIndexClient, viewAction);
            }
        }

        appIndexClient.disconnect();
        super.onStop();
    }

    /**
     * Builds a completed view action for the story, or returns null when no button has id 1 or
     * that button's URL is empty.
     */
    public Action buildAppIndexAction() {
        String url = "";
        Action action = null;
        if (listicleResponse != null && listicleResponse.getStory() != null &&
                listicleResponse.getStory().getButtonList() != null) {
            // The loop does not stop at a match, so with several id-1 buttons the URL of the last
            // one wins; other buttons keep the previous value.
            for (int i = 0; i < listicleResponse.getStory().getButtonList().size(); i++) {
                url = listicleResponse.getStory().getButtonList().get(i).getButtonId() == 1 ?
                        listicleResponse.getStory().getButtonList().get(i).getFullUrl() : url;
            }
        }

        if (TextUtils.isEmpty(url)) {
            return action;
        }

        if (listicleResponse != null && listicleResponse.getStory() != null) {
            Thing thing = new Thing.Builder()
                    .setName(listicleResponse.getStory().getStoryTitle())
                    .setDescription(listicleResponse.getStory().getSummary())
                    .setUrl(Uri.parse(url))
                    .build();
            action = new Action.Builder(Action.TYPE_VIEW).setObject(thing).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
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
        if (getActivity() != null) {
            // getArguments must be non-null here; the three keys supply the story to load and the
            // fallback title and tag used in the toolbar and analytics.
            storyId = getArguments().getInt("story_id");
            categoryName = getArguments().getString("categoryname");
            primaryTag = getArguments().getString("primarytag");
            // Views and toolbar are set up before the request because its callbacks show or hide
            // networkErrorLayout and set the toolbar title.
            initViews();
            setupToolbar();
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                fetchStory();
                AppUtils.trackPageHit(storyId);
            } else {
                // Offline, nothing is requested; tapping the error view later calls fetchStory
                // through onClick.
                showNetworkError();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ActionListener or attaching fails with a
        // RuntimeException; ProgressListener is optional.
        if (context instanceof ActionListener) {
            listener = (ActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof ProgressListener) {
            searchListener = (ProgressListener) context;
        }
    }

    /**
     * Casts the host to LandingScreenActivity and asks it to send device info; a different host
     * activity makes the cast throw ClassCastException.
     */
    private void showLandingProgress() {
        if (getActivity() != null) {
            LandingScreenActivity activity = (LandingScreenActivity) getActivity();
            activity.sendDeviceInfo();
        }
    }

    /**
     * Casts the host to LandingScreenActivity and asks it to fetch the notification count; called
     * after each request finishes or fails.
     */
    private void hideLandingProgress() {
        if (getActivity() != null) {
            LandingScreenActivity activity = (LandingScreenActivity) getActivity();
            activity.fetchNotificationCount();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the toolbar listeners and the field lets the count receiver's null check skip
        // badge updates once detached.
        if (toolbar != null) {
            toolbar.setPopCornButtonClickListener(null);
            toolbar.setSearchButtonClickListener(null);
            toolbar = null;
        }
        listener = null;
        searchListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Receivers are registered only while resumed and paired with the unregister calls in
            // onPause, so broadcasts sent while paused are not seen here.
            AppUtils.registerCountReceiver(getActivity(), countReceiver);
            AppUtils.registerFavoriteReceiver(getActivity(), favoriteReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            AppUtils.unregisterCountReceiver(getActivity(), countReceiver);
            AppUtils.unregisterFavoriteReceiver(getActivity(), favoriteReceiver);
        }
    }


    private void setupToolbar() {
        if (isAdded()) {
            // getView must already exist, so this runs only from onViewCreated after the layout is
            // inflated.
            toolbar = (BaseToolbar) getView().findViewById(R.id.base_toolbar);
            toolbar.setBackButtonClickListener(this);
            // The popcorn and search buttons forward to the host callbacks captured in onAttach;
            // searchListener may be null.
            toolbar.setPopCornButtonClickListener(listener);
            toolbar.setSearchButtonClickListener(searchListener);
            toolbar.updatePopcornBadge((BaseActivity) getActivity());
            toolbar.hideTitle();
        }
    }

    /**
     * Tints the toolbar with the category colour and picks the title: the category's own name when
     * present, otherwise the categoryname argument.
     */
    private void applyCategory(CategoryModel category) {
        if (isAdded()) {
            boolean validData = false;
            if (category != null) {
                if (toolbar != null) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so the category colour must be a valid colour string.
                    toolbar.setCategorColor(Color.parseColor(category.getCategoryColor()));
                }
                if (!TextUtils.isEmpty(category.getCategoryName())) {
                    validData = true;
                }
            }
            if (validData) {
                applyCategoryName(category.getCategoryName());
            } else {
                applyCategoryName(categoryName);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name, so this shows whichever name applyCategory
     * chose.
     */
    private void applyCategoryName(String categoryName) {
        if (isAdded()) {
            if (toolbar != null) {
                toolbar.showTitle(TextSpacer.insertSpaces(categoryName), R.drawable.close_btn);
                toolbar.setmCategoryName(categoryName);
            }
            if (listicleResponse != null && listicleResponse.getStory() != null) {
                // The screen name joins category, primary tag, a fixed marker and the title, for
                // example "Movies:Reviews:Listicle:Top Ten" for category Movies, tag Reviews and
                // title Top Ten.
                AnalyticsManager.getInstance().trackScreen(categoryName
                        .concat(":")
                        .concat(primaryTag)
                        .concat(":Listicle:")
                        .concat(listicleResponse.getStory().getStoryTitle()));
            }
        }
    }

    private void initViews() {
        if (getActivity() != null && isAdded()) {
            videoContainer = (FrameLayout) getView().findViewById(R.id.video_view);
            adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
            recyclerView = (RecyclerView) getView().findViewById(R.id.layout_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false));
            networkErrorLayout = (RelativeLayout) getView().findViewById(R.id.networkErrorLayout);
            networkErrorLayout.setVisibility(View.GONE);
            // Without an item animator, notifyItemChanged redraws a row in place instead of
            // cross-fading it.
            recyclerView.setItemAnimator(null);
            // views of type 29 are never recycled
            recyclerView.getRecycledViewPool().setMaxRecycledViews(29, 0);
            networkErrorView = (LinearLayout) networkErrorLayout.findViewById(R.id.network_error_layout);
            networkErrorView.setOnClickListener(this);

        }
    }


    /**
     * Every ads config entry with key "1" loads its code as an ad unit; with several matches each
     * replaces the previous ad view, so the last one stays.
     */
    private void loadAdsConfig() {
        AdsConfigResponse config = AppConfigManager.getInstance().getAdsConfig();
        if (config != null) {
            ArrayList<AdsConfig> adsConfigs = config.getAdsConfigs();
            if (adsConfigs != null) {
                for (AdsConfig adsConfig : adsConfigs) {
                    if (adsConfig.getKey().equals("1")) {
                        loadAdUnit(adsConfig.getCode());
                    }
                }
            }
        }
    }

    /**
     * Creates a smart banner for the given unit id and puts it alone in the ad layout, replacing
     * any earlier ad view.
     */
    private void loadAdUnit(String id) {
        if (getContext() != null) {
            adView = new PublisherAdView(getContext());
            adView.setAdSizes(AdSize.SMART_BANNER);
            adView.setAdUnitId(id);
            adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
            adLayout.removeAllViews();
            adLayout.addView(adView);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.resume();
            // The listener is attached after loadAd; its onAdLoaded shows the layout and
            // onAdFailedToLoad hides it.
            adView.setAdListener(adListener);
        }
    }

    /**
     * For a header whose id equals the story id, the story's button list is replaced; for each
     * header that does not match, the whole list is passed to the recommended items again.
     */
    private void applyButtonHeaders(List<ButtonHeaderOptions> buttonHeaderOptions) {
        if (buttonHeaderOptions != null) {
            for (ButtonHeaderOptions buttonHeadersModel : buttonHeaderOptions) {
                if (listicleResponse != null) {
                    if (listicleResponse.getStory() != null) {
                        if (buttonHeadersModel.getId() == listicleResponse.getStory().getStoryId()) {
                            listicleResponse.getStory().setButtonList(buttonHeadersModel.getButtons());
                        } else {
                            applyHeaderToRecommended(buttonHeaderOptions);
                        }
                    } else {
                        applyHeaderToRecommended(buttonHeaderOptions);
                    }
                }
            }
        }
    }

    /**
     * Requires listicleResponse to be non-null; callers check it first.
     */
    private void applyHeaderToRecommended(List<ButtonHeaderOptions> buttonHeaderOptions) {
        if (listicleResponse.getRecommendedForYou() != null) {
            ArrayList<RecommendedForYouResultItem> resultItems = listicleResponse.getRecommendedForYou().getResultItems();
            if (resultItems != null) {
                AppUtils.attachButtonHeaders(buttonHeaderOptions, resultItems);
            }
        }
    }

    /**
     * Requests button headers for the story and its recommended stories in one call, then builds
     * the adapter on success.
     */
    private void fetchButtonsInfo() {
        if (getActivity() != null && isAdded()) {
            String storyIds = "";
            if (listicleResponse != null) {
                if (listicleResponse.getRecommendedForYou() != null) {
                    ArrayList<RecommendedForYouResultItem> items = listicleResponse.getRecommendedForYou().getResultItems();
                    if (items != null) {
                        // With recommended items present the id list is the story id, a comma,
                        // then whatever joinStoryIds returns; with an empty list it is the story
                        // id followed by that result; with no recommendations at all it stays "".
                        storyIds = items.size() > 0 ? storyIds.concat(listicleResponse.getStory().getStoryId() + ",")
                                : storyIds.concat(listicleResponse.getStory().getStoryId() + "");
                        storyIds = storyIds.concat(AppUtils.joinStoryIds(listicleResponse.getRecommendedForYou()));
                    }
                }
            }
            new ZoomApiRequests().getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {

                @Override
                public void onFailure() {
                    if (isAdded()) {
                        hasMorePages = false;
                        hideLandingProgress();
                        showNetworkError();
                    }
                }

                @Override
                public void onSuccess(CategoryEventHeader<ButtonHeaderOptions> response) {
                    // Success does not check isAdded, unlike the failure paths; buildAdapter and
                    // the progress helpers check attachment themselves.
                    hideNetworkError();
                    List<ButtonHeaderOptions> buttonHeaderOptions = response.getButtonHeaderOptions();
                    if (buttonHeaderOptions != null) {
                        applyButtonHeaders(buttonHeaderOptions);
                    }
                    // The adapter is built only here, after button data is merged into the story
                    // and recommended items, so every row sees its buttons.
                    buildAdapter();
                    hideLandingProgress();
                }

                @Override
                public void onError(CategoryEventHeader response) {
                    if (isAdded()) {
                        hasMorePages = false;
                        hideLandingProgress();
                        showNetworkError();
                    }
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), storyIds);
        }
    }

    /**
     * First step of loading: shows progress, requests story details and recommendations at the
     * current offset and limit, and on success chains to fetchButtonsInfo.
     */
    private void fetchStory() {
        if (isAdded()) {
            showLandingProgress();
            new ZoomApiRequests().getListicles(new RequestCallback<GenericResponse<ListicleResponseModel>>() {

                @Override
                public void onFailure() {
                    hideLandingProgress();
                    showNetworkError();
                }

                @Override
                public void onSuccess(GenericResponse<ListicleResponseModel> response) {
                    hideNetworkError();
                    // The response replaces any earlier one, so reloadStory rebuilds everything
                    // from the new data.
                    listicleResponse = response.getResponse();
                    if (listicleResponse != null) {
                        if (listicleResponse.getStory() != null) {
                            if (listicleResponse.getStory().getCategory() != null) {
                                applyCategory(listicleResponse.getStory().getCategory());
                            }
                        }
                        fetchButtonsInfo();
                    }
                }

                @Override
                public void onError(GenericResponse response) {
                    hideLandingProgress();
                    showNetworkError();
                }
            }, "consumption", storyId, "mobile", STORY_DETAILS_RECOMMENDED_OPTIONS, UserProfile.getInstance().getUserId(), offset, limit);
        }
    }

    /**
     * Rebuilds the row list from listicleResponse: story header, web content, summary, gallery
     * rows, bottom buttons and recommended card, in that order.
     */
    private void buildAdapter() {
        if (isAdded()) {
            items = new ArrayList<>();
            if (listicleResponse != null) {
                addStoryHeader();
                addStoryContent();
                addDetailHeader();
                if (listicleResponse.getStory() != null) {
                    if (listicleResponse.getStory().getGalleryImages() != null) {
                        int loops = listicleResponse.getStory().getGalleryImages().size();
                        // One images row is added per gallery image, each holding the whole image
                        // list; three images give three identical rows.
                        for (int index = 0; index < loops; index++) {
                            addGalleryItem(listicleResponse.getStory().getGalleryImages());
                        }
                        // The bottom button row appears only when the gallery has at least one
                        // image.
                        if (loops > 0) {
                            addButtonItem();
                        }
                    }
                    // The recommended card needs a non-empty result list and a category, since
                    // addRecommendedSection reads the category's colour and id.
                    if (listicleResponse.getRecommendedForYou() != null && listicleResponse.getRecommendedForYou().getResultItems() != null &&
                            listicleResponse.getRecommendedForYou().getResultItems().size() > 0) {
                        if (listicleResponse.getStory().getCategory() != null) {
                            addRecommendedSection(listicleResponse.getStory().getCategory().getCategoryName());
                        }
                    }
                }
                // recommendedItems restarts from the first page, so indexes reported by the new
                // adapter line up with it.
                recommendedItems = new ArrayList<>();
                if (listicleResponse.getRecommendedForYou() != null) {
                    if (listicleResponse.getRecommendedForYou().getResultItems() != null) {
                        recommendedItems.addAll(listicleResponse.getRecommendedForYou().getResultItems());
                    }
                }
                if (items != null) {
                    adapter = new ListicleAdapter(items);
                }
                if (recyclerView != null) {
                    recyclerView.setAdapter(adapter);
                }
                // The ad is requested only after the rows are in place.
                loadAdsConfig();
            }
        }
    }

    private void addStoryHeader() {
        if (getActivity() != null && isAdded()) {
            ListicleAdapter.HeaderItem headerItem = new ListicleAdapter.HeaderItem();
            headerItem.setStory(listicleResponse.getStory());
            // The fragment is passed as the header's rating handler; its onText leads to
            // refreshAdapterItems.
            headerItem.setRatingModel(this);
            items.add(headerItem);
        }
    }

    private void addStoryContent() {
        if (isAdded()) {
            WebCardItem webCardItem = new WebCardItem();
            webCardItem.setContent(listicleResponse.getStory().getStoryContent());
            webCardItem.setFullscreenHandler(this);
            webCardItem.setContext(getActivity());
            items.add(webCardItem);
        }
    }

    private void addDetailHeader() {
        if (isAdded()) {
            // Kept in a field so the broadcast receivers can update its rating state later.
            detailItem = new ListicleAdapter.SummaryItem();
            detailItem.setStory(listicleResponse.getStory());
            detailItem.setSectionTitle(primaryTag);
            items.add(detailItem);
        }
    }

    private void addGalleryItem(List<GalleryImage> galleryImages) {
        if (isAdded()) {
            ListicleAdapter.ImagesItem imagesItem = new ListicleAdapter.ImagesItem();
            imagesItem.setImages(galleryImages);
            items.add(imagesItem);
        }
    }

    private void addButtonItem() {
        if (isAdded()) {
            // Kept in a field for the receivers; when the gallery is empty it is never created and
            // stays null.
            buttonItem = new ListicleAdapter.BottomItem();
            buttonItem.setButtons(listicleResponse.getStory().getButtonList());
            buttonItem.setStoryId(listicleResponse.getStory().getStoryId());
            buttonItem.setStory(listicleResponse.getStory());
            buttonItem.setSectionTitle(primaryTag);
            items.add(buttonItem);
        }
    }

    private void addRecommendedSection(String pageName) {
        if (isAdded()) {
            recommendedSection = new RecommendedCardItem();
            recommendedSection.setAnalytics(this);
            recommendedSection.setCardSource(this);
            recommendedSection.setCardState(this);
            recommendedSection.setExpanded(false);
            recommendedSection.setBackgroundColor(listicleResponse.getStory().getCategory().getCategoryColor());
            recommendedSection.setCategoryId(listicleResponse.getStory().getCategory().getCategoryId());
            recommendedSection.setData(listicleResponse.getRecommendedForYou());
            recommendedSection.setPageName(pageName);
            // The card starts at offset 0; appendRecommended later sets the offset of each page it
            // loads.
            recommendedSection.setOffset(0);
            recommendedSection.setLayoutConfig(this);
            items.add(recommendedSection);
        }
    }


    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            hideLandingProgress();
            // Pops this fragment from the shared stack after notifying the host through
            // hideLandingProgress.
            FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // The slide-out transition is set on the activity before the fragment is destroyed.
            getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        super.onDestroy();
    }


    private void showErrorDialog() {
        // Shows the default alert, with this fragment as its listener, for offline clicks and
        // failed paging requests.
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }


    @Override
    public void onOpen() {
        // do nothing;
    }

    @Override
    public void onClose2() {
        // do nothing;
    }


    /**
     * Paging triggers only on multiples of limit: page 10 gives 10 % 5 == 0 and fetches, page 7
     * does nothing, and page 0 also fetches.
     */
    @Override
    public void onChoice(int page, String cardType) {
        offset = page;
        if (offset % limit == 0) {
            fetchMoreRecommended();
        }
    }

    /**
     * Adds a fetched page to recommendedItems and hands it to the first row of the recommended
     * type, which receives only the new page with its offset.
     */
    private void appendRecommended(RecommendedForYou recommendedForYou) {
        if (recommendedForYou.getResultItems().size() > 0) {
            recommendedItems.addAll(recommendedForYou.getResultItems());
            boolean isRecommendationsNotifierRequired = false;
            int recommendationSectionItemPosition = 0;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    // 12 is the view type of the recommended card
                    if (items.get(i).getViewType() == 12) {
                        isRecommendationsNotifierRequired = true;
                        recommendationSectionItemPosition = i;
                        RecommendedCardItem recommendedCardItem = (RecommendedCardItem) items.get(i);
                        recommendedCardItem.setData(recommendedForYou);
                        recommendedCardItem.setOffset(offset);
                        break;
                    }
                }
            }
            // Nothing is notified when no recommended row exists, though the items are still
            // appended to recommendedItems.
            if (isRecommendationsNotifierRequired) {
                if (adapter != null) {
                    adapter.notifyItemChanged(recommendationSectionItemPosition);
                    adapter.setRatingEnabled(false);
                }
            }
        }
    }

    /**
     * Second step of paging: requests button headers for the new page's stories, attaches them and
     * appends the page.
     */
    private void fetchRecommendedButtons(final RecommendedForYou recommendedForYou) {
        if (getActivity() != null && isAdded() && recommendedForYou != null) {
            String storyIds = AppUtils.joinStoryIds(recommendedForYou);
            new ZoomApiRequests().getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {

                @Override
                public void onFailure() {
                    if (isAdded()) {
                        hasMorePages = false;
                        hideLandingProgress();
                        showNetworkError();
                    }
                }

                @Override
                public void onSuccess(CategoryEventHeader<ButtonHeaderOptions> response) {
                    if (isAdded()) {
                        hideNetworkError();
                        List<ButtonHeaderOptions> buttonHeaderOptions = response.getButtonHeaderOptions();
                        if (recommendedForYou != null && recommendedForYou.getResultItems() != null) {
                            if (buttonHeaderOptions != null && recommendedForYou.getResultItems() != null) {
                                AppUtils.attachButtonHeaders(buttonHeaderOptions, recommendedForYou.getResultItems());
                            }
                            appendRecommended(recommendedForYou);
                        }
                        hideLandingProgress();
                    }
                }

                @Override
                public void onError(CategoryEventHeader response) {
                    if (isAdded()) {
                        hasMorePages = false;
                        hideLandingProgress();
                        showNetworkError();
                    }
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), storyIds);
        }
    }

    /**
     * First step of paging: requests only recommendations at the current offset; an empty page
     * sets hasMorePages false and stops there.
     */
    private void fetchMoreRecommended() {
        if (isAdded()) {
            showLandingProgress();
            new ZoomApiRequests().getListicles(new RequestCallback<GenericResponse<ListicleResponseModel>>() {

                @Override
                public void onFailure() {
                    hideLandingProgress();
                    // Paging failures show a dialog rather than the full-screen error view used by
                    // the first load.
                    showErrorDialog();
                }

                @Override
                public void onSuccess(GenericResponse<ListicleResponseModel> response) {
                    // getResponse must be non-null here or reading the recommendations throws.
                    RecommendedForYou recommendedForYou = response.getResponse().getRecommendedForYou();
                    if (recommendedForYou != null && recommendedForYou.getResultItems() != null) {
                        if (recommendedForYou.getResultItems().size() == 0) {
                            hasMorePages = false;
                        } else {
                            fetchRecommendedButtons(recommendedForYou);
                        }
                    }
                }

                @Override
                public void onError(GenericResponse response) {
                    hideLandingProgress();
                    AlertHelper.showResponseAlert(getFragmentManager(), response);
                }
            }, "consumption", storyId, "mobile", "recommended", UserProfile.getInstance().getUserId(), offset, limit);
        }
    }


    /**
     * position indexes the accumulated recommendedItems, so cards from later pages open the right
     * story; out-of-range positions are ignored.
     */
    @Override
    public void onItemClick(int position, String actionType) {
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            String defaultPrimaryTag = primaryTag;
            if (!AppUtils.isIndexOutOfBounds(recommendedItems, position)) {
                RecommendedForYouResultItem item = recommendedItems.get(position);
                if (item.getHomeTag() != null && !TextUtils.isEmpty(item.getHomeTag().getTagName())) {
                    // The story's home tag name, when present, replaces this page's primary tag
                    // for the opened detail screen.
                    defaultPrimaryTag = item.getHomeTag().getTagName();
                }
                AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(),
                        R.id.base_container, item.getSubtype(), 0, item.getStoryId(),
                        item.getCategory().getCategoryName(), defaultPrimaryTag);
            }
        } else {
            showErrorDialog();
        }
    }

    private void showNetworkError() {
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The network error view acts as a retry button: it repeats the first load and counts
            // another page hit.
            case R.id.network_error_layout:
                fetchStory();
                AppUtils.trackPageHit(storyId);
                break;
        }
    }

    private void hideNetworkError() {
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onText(String text) {
        refreshAdapterItems();
    }

    /**
     * Re-enables rating and redraws every recommended row, posted to the handler because a
     * RecyclerView must not be notified while computing layout.
     */
    private void refreshAdapterItems() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    if (adapter != null) {
                        adapter.setRatingEnabled(true);
                        if (items != null) {
                            for (int i = 0; i < items.size(); i++) {
                                // 12 is the view type of the recommended card
                                if (items.get(i).getViewType() == 12) {
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                } else {
                    // While layout is in progress the runnable posts itself again, retrying on a
                    // later pass of the message loop until layout finishes.
                    refreshAdapterItems();
                }
            }
        });
    }


    /**
     * Opens SettingsActivity with a fragment id and the story's id and title; requires a loaded
     * story.
     */
    @Override
    public void onLoadMore() {
        if (getContext() != null) {
            BaseActivity context = (BaseActivity) getContext();
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra("frag_id", "MOVIEFRAGMENT");
            intent.putExtra("movieId", listicleResponse.getStory().getStoryId());
            intent.putExtra("Moviename", listicleResponse.getStory().getStoryTitle());
            getContext().startActivity(intent);
        }
    }


    /**
     * Opens the login screen.
     */
    @Override
    public void onRetry() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Public entry for the host to refetch the story with the current offset.
     */
    public void reloadStory() {
        fetchStory();
    }

    /**
     * Replaces the contents of recommendedItems; if it was null, the caller's list is adopted by
     * reference, so later appends change that list.
     */
    @Override
    public void onRecommendedLoaded(List<RecommendedForYouResultItem> items) {
        if (recommendedItems != null) {
            recommendedItems.clear();
            recommendedItems.addAll(items);
        } else {
            recommendedItems = items;
        }

    }

    @Override
    public void onViewState(boolean isFullScreen, View view) {
        // Full screen takes the view out of videoContainer and hides it; leaving full screen puts
        // it back, and addView requires the view to have no parent at that moment.
        if (isFullScreen) {
            videoContainer.removeAllViews();
            AppUtils.fadeOut(view);
            videoContainer.setVisibility(View.GONE);
        } else {
            videoContainer.addView(view);
            AppUtils.fadeIn(view);
            videoContainer.setVisibility(View.VISIBLE);
        }
    }

    private int storyId;

    private LinearLayout networkErrorView;
    private RelativeLayout networkErrorLayout;

    private FrameLayout videoContainer;

    private ListicleAdapter.BottomItem buttonItem;

    private ListicleAdapter.SummaryItem detailItem;


    /**
     * Page size for both listicle requests and the divisor used by onChoice.
     */
    private static final int limit = 5;
    private static final String STORY_DETAILS_RECOMMENDED_OPTIONS = "storyDetails,recommended";

    /**
     * Bound to the looper of the thread that creates the fragment; refreshAdapterItems posts its
     * runnable here.
     */
    private Handler handler = new Handler();
    /**
     * Offset sent with every listicle request; changed only by onChoice.
     */
    private int offset = 0;
    private String categoryName = "";
    private String primaryTag = "";

    private GoogleApiClient appIndexClient;

    private PublisherAdView adView;
    private LinearLayout adLayout;

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            // A failed ad load hides the ad area; a later successful load shows it again.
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
            if (isAdded()) {
                if (adLayout != null) {
                    // The ad view is added back only when the layout has been emptied, so it is
                    // never added twice.
                    if (adLayout.getChildCount() == 0) {
                        adLayout.addView(adView);
                    }
                    adLayout.setVisibility(View.VISIBLE);
                }
                if (recyclerView != null) {
                    // Each successful load adds another scroll listener; on any downward scroll it
                    // pads the list bottom by the ad height and paints the list with the category
                    // colour.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (dy > 0) {
                                recyclerView.setPadding(0,0,0,
                                        getResources().getDimensionPixelSize(R.dimen.dimen_for_ads_bottom_52_dp));
                                if (listicleResponse != null && listicleResponse.getStory() != null) {
                                    if (listicleResponse.getStory().getCategory() != null) {
                                        recyclerView.setBackgroundColor(Color.parseColor(listicleResponse.getStory().getCategory().getCategoryColor()));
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
     * True only when the stack holds more than one fragment and no ListicleFragment sits below the
     * top: a two-entry stack with a listicle on top gives true, a one-entry stack false, and a
     * listicle at index 0 under other fragments false.
     */
    private boolean isStackedListicle() {
        boolean result = false;
        FragmentStack stack = FragmentStack.getInstance();
        if (stack.size() > 1) {
            boolean stacked = true;
            for (int j = stack.size() - 1; j >= 0; j--) {
                if (stack.getFragment(j) instanceof ListicleFragment) {
                    if (j != stack.size() - 1) {
                        stacked = false;
                    }
                }
            }
            result = stacked;
        }
        return result;
    }
}
