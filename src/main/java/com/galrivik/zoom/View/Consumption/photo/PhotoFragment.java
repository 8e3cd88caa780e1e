/*
 * Shows one photo story. When the view is created, it fetches the story together with its first
 * page of recommendations. It then fetches button headers for the story and those recommendations,
 * merges them into the response, and only then builds a RecyclerView list of a gallery row, a
 * story-details row and, when recommendations exist, a recommended card. The response, row list,
 * recommendation list and adapter are shared fields that later callbacks reuse: paging requests
 * from the card append pages of 5, broadcast receivers update button states on the story row or
 * the card, and gallery download requests pass a storage permission check and a network-preference
 * check before a bitmap is saved. A banner ad is requested from the ads configuration only after
 * the adapter is attached, broadcast receivers are live only between onResume and onPause, and app
 * indexing runs between onStart and onStop.
 */
package com.galrivik.zoom.View.Consumption.photo;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.galrivik.zoom.View.Consumption.MovieDetails.MovieDetailFragment;
import com.galrivik.zoom.View.Consumption.celeb.CelebrityFragment;
import com.galrivik.zoom.View.Search.TagSearchingFragment;
import com.galrivik.zoom.View.event.EventConsumptionFragment;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.BaseTag;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.CategoryModel;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.PhotoResponseModel;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.Tag;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionListener;
import unnamed.AlertHelper;
import unnamed.AppConfigManager;
import unnamed.AppUtils;
import unnamed.BackButtonListener;
import unnamed.BitmapSaveTask;
import unnamed.ChoiceListener;
import unnamed.DialogUtils;
import unnamed.FragmentNavigator;
import unnamed.FragmentStack;
import unnamed.ImageCallback;
import unnamed.ImageGalleryAdapter;
import unnamed.ImageUtils;
import unnamed.ItemClickListener;
import unnamed.MultiTypeAdapter;
import unnamed.NetworkUtils;
import unnamed.PhotoAdapter;
import unnamed.ProgressListener;
import unnamed.RecommendedCardItem;
import unnamed.RecommendedListener;
import unnamed.RequestCallback;
import unnamed.TextListener;
import unnamed.TextSpacer;
import unnamed.ToggleListener;
import unnamed.ZoomApiRequests;

/**
 * The fragment is itself the listener for the toolbar back button, the network-error retry view,
 * the recommended card's callbacks, the gallery's download requests and the bitmap save result.
 * onAttach requires the host activity to implement ActionListener.
 */
public class PhotoFragment extends Fragment implements View.OnClickListener, MultiTypeAdapter.OnItemClickListener, BackButtonListener, ToggleListener, ItemClickListener, RecommendedListener, ChoiceListener, TextListener, ImageGalleryAdapter.DownloadListener, BitmapSaveTask.SaveCallback {
    public static final String TAG = PhotoFragment.class.getSimpleName();
    private LinearLayout networkErrorView;
    private BaseToolbar toolbar;
    private RecyclerView recyclerView;
    private RelativeLayout networkErrorLayout;
    private LinearLayout adLayout;
    private PublisherAdView adView;
    /**
     * Story to show, read from the "story_id" argument and reused by the retry tap and by every
     * paging request.
     */
    private int storyId;
    private ActionListener fragmentListener;
    /**
     * Set by the first story response and read by most later steps (category, button lists,
     * indexing, broadcast matching). It is null until that response arrives, which is why most
     * readers check it first.
     */
    private PhotoResponseModel photoResponse;
    /**
     * All loaded recommendation entries, accumulated across pages. The receivers index it with
     * adapter.getStoryPosition(), and onItemClick(int, String) indexes it with its first argument.
     */
    private List<RecommendedForYouResultItem> recommendedItems;
    private PhotoAdapter adapter;
    /**
     * Adapter rows in insertion order: gallery at 0, story details at 1, and the recommended card
     * at 2 when it is added; refreshWhenIdle relies on position 2.
     */
    private ArrayList<MultiTypeAdapter.ItemType> items;
    /**
     * Last page number reported through onChoice; it is sent as the page parameter on each photo
     * request, together with a page size of 5.
     */
    private int pageNumber = 0;
    /**
     * Cleared when a page comes back empty or a button-header request fails. Once false, onChoice
     * stops requesting pages, and nothing in this class sets it back to true.
     */
    private boolean hasMoreItems = true;
    private GoogleApiClient apiClient;
    /**
     * Remembers the requested image so onRequestPermissionsResult can resume the download after
     * the permission dialog closes.
     */
    private String downloadUrl;
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        // Handles only "favorite_status" broadcasts, and applies them only to the recommendation
        // at the adapter's current story position when the broadcast story id equals that entry's
        // id. A missing "story_id" extra reads as 0.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("favorite_status".equals(action)) {
                if (adapter != null) {
                    if (intent.getExtras() != null) {
                        int storyId = intent.getIntExtra("story_id", 0);
                        boolean isSelected = intent.getBooleanExtra("is_selected", false);
                        int storyPosition = adapter.getStoryPosition();
                        // A position of -1, an empty list or an out-of-range index all skip the
                        // update, so broadcasts that arrive before the list is built are dropped.
                        if (storyPosition > -1 && !AppUtils.isEmptyList(recommendedItems) && !AppUtils.isIndexOutOfBounds(recommendedItems, storyPosition)) {
                            if (storyId == recommendedItems.get(storyPosition).getStoryId()) {
                                updateFavoriteState(storyPosition, isSelected, storyId);
                            }
                        }
                    }
                }
            }
        }
    };
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {
        // "count_status" broadcasts carry a button id, a count string and a selected flag. When
        // the id belongs to the main story, they are written onto the story-details row and the
        // whole adapter refreshes. Any other id, or a broadcast before the response has loaded,
        // goes to updateCountStatus for the recommended card. "Key_notification" only refreshes
        // the toolbar badge.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("count_status".equals(action)) {
                if (intent.getExtras() != null) {

                    int storyId;
                    boolean isSelected = intent.getBooleanExtra("is_selected", false);
                    String pendingAction = intent.getStringExtra("count_value");
                    storyId = intent.getIntExtra("story_id", 0);
                    int buttonId = intent.getIntExtra("call_to_action", -1);
                    if (photoResponse != null && photoResponse.getStory() != null) {
                        if (storyId == photoResponse.getStory().getStoryId()) {
                            if (adapter != null) {
                                if (storyHeader != null) {
                                    storyHeader.setButtonId(buttonId);
                                    storyHeader.setCountValue(pendingAction);
                                    storyHeader.setSelected(isSelected);
                                }
                                // refresh() redraws the whole adapter here, while the card updates
                                // in updateCountStatus redraw only the card row.
                                adapter.refresh();
                            }

                        } else {
                            updateCountStatus(buttonId, storyId, pendingAction, isSelected);
                        }
                    } else {
                        updateCountStatus(buttonId, storyId, pendingAction, isSelected);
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
     * Bound to the thread that creates the fragment; refreshWhenIdle posts its retries to it.
     */
    private Handler handler = new Handler();
    /**
     * Fallback from the "categoryname" argument: the toolbar title and detail navigation use it
     * when the story has no category name.
     */
    private String categoryName = "";
    private String primaryTag = "";
    private RecommendedCardItem recommendedSection;
    /**
     * Elapsed-realtime timestamp of the last accepted onItemClick(int, View, String) call, used
     * for its 1000 ms debounce.
     */
    private long lastClickTime = 0;
    private ProgressListener searchListener;
    /**
     * Row for the main story, kept so countReceiver can change its button state without rebuilding
     * the list.
     */
    private PhotoAdapter.StoryDetailsItem storyHeader;
    /**
     * Hides the ad container when loading fails and shows it when loading succeeds; the other
     * callbacks only call super.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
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
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // The ad can report back after the fragment is no longer added, so all view and
            // resource work is skipped in that case.
            if (PhotoFragment.this.isAdded()) {
                if (adLayout != null) {
                    // loadBannerAd normally adds adView already; it is added only when the
                    // container is empty, because adding a view that already has a parent throws
                    // IllegalStateException.
                    if (adLayout.getChildCount() == 0)
                        adLayout.addView(adView);
                    adLayout.setVisibility(View.VISIBLE);
                }
                if (recyclerView != null) {
                    // Each time an ad loads, another scroll listener is attached. On any downward
                    // scroll (dy > 0), it gives the list bottom padding from
                    // dimen_for_ads_bottom_52_dp and the category color as background;
                    // Color.parseColor throws on an unparseable color string.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (dy > 0) {
                                PhotoFragment.this.recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_for_ads_bottom_52_dp));
                                if (photoResponse != null)
                                    if (photoResponse.getStory() != null)
                                        if (photoResponse.getStory().getCategory() != null)
                                            PhotoFragment.this.recyclerView.setBackgroundColor(Color.parseColor(photoResponse.getStory().getCategory().getCategoryColor()));
                            }
                        }
                    });
                }
            }
        }
    };

    public PhotoFragment() {
        // Required empty public constructor
    }

    /**
     * Rechecks the index because the list may have changed since the receiver checked it. For each
     * button with id 5 on that recommendation, it marks a pending favorite state on the card,
     * passes isTopOfStack() as the card's notify-on-change flag, and redraws only the card row,
     * found by view type 12. Several id-5 buttons repeat the same update once each.
     */
    private void updateFavoriteState(int storyPosition, boolean isSelected, int storyId) {
        if (!AppUtils.isEmptyList(recommendedItems) && !AppUtils.isIndexOutOfBounds(recommendedItems, storyPosition)) {

            for (int j = 0; j < recommendedItems.get(storyPosition).getButtonList().size(); j++) {
                if (recommendedItems.get(storyPosition).getButtonList().get(j).getButtonId() == 5) {
                    if (recommendedSection != null) {
                        recommendedSection.setButtonId(5);
                        recommendedSection.setFiveSelectPending(true);
                        recommendedSection.setSelected(isSelected);
                        recommendedSection.setNotifyOnChange(isTopOfStack());
                        recommendedSection.setStoryId(storyId);
                    }
                    if (adapter != null) {
                        adapter.setRefreshing(false);
                        adapter.notifyItemChanged(AppUtils.findPositionById(items, 12));
                    }
                }
            }
        }
    }

    /**
     * Same steps as updateFavoriteState but for any button id. The broadcast story id must equal
     * the recommendation at the adapter's story position, and each of its buttons whose id equals
     * buttonId copies the pending action, selection and story id onto the card and redraws the
     * card row. Nothing happens before the adapter exists or when the position is -1.
     */
    private void updateCountStatus(int buttonId, int storyId, String pendingAction, boolean isSelected) {
        if (adapter != null) {
            int storyPosition = adapter.getStoryPosition();
            if (storyPosition > -1 && !AppUtils.isEmptyList(recommendedItems) && !AppUtils.isIndexOutOfBounds(recommendedItems, storyPosition)) {
                int recommendedId = recommendedItems.get(storyPosition).getStoryId();
                if (storyId == recommendedId) {
                    for (int j = 0; j < recommendedItems.get(storyPosition).getButtonList().size(); j++) {

                        if (recommendedItems.get(storyPosition).getButtonList().get(j).getButtonId() == buttonId) {
                            if (recommendedSection != null) {
                                recommendedSection.setButtonId(buttonId);
                                recommendedSection.setPendingAction(pendingAction);
                                recommendedSection.setSelected(isSelected);
                                recommendedSection.setStoryId(recommendedId);
                                recommendedSection.setNotifyOnChange(isTopOfStack());
                            }
                            adapter.setRefreshing(false);
                            adapter.notifyItemChanged(AppUtils.findPositionById(items, 12));


                        }
                    }

                }
            }
        }
    }

    // True only when the top-most PhotoFragment on the stack is the last entry
    private boolean isTopOfStack() {

        // The scan runs from the newest entry down and returns false at the first PhotoFragment
        // found below the top. Example with [X, PhotoFragment, PhotoFragment]: i = 2 sets
        // topOfStack, then i = 1 returns false. With [X, PhotoFragment] the result is true; with a
        // single entry it is false, because the size check fails.
        FragmentStack fragmentStack = FragmentStack.getInstance();
        boolean topOfStack = false;
        if (fragmentStack.size() > 1) {
            for (int i = fragmentStack.size() - 1; i >= 0; i--) {
                if (fragmentStack.getFragment(i) instanceof PhotoFragment) {
                    if (i != fragmentStack.size() - 1) {
                        return false;
                    } else {
                        topOfStack = true;
                    }
                }
            }
        }
        return topOfStack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance; onStart connects it and onStop disconnects it.
        apiClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    public void onStop() {
        // Ends the indexing view action for the loaded story before the client is disconnected.
        // The call is skipped when no response has loaded or buildIndexAction finds no URL.
        if (photoResponse != null) {
            Action viewAction = buildIndexAction();
            if (viewAction != null) {
                AppIndex.AppIndexApi.end(apiClient, viewAction);
            }

        }
        apiClient.disconnect();
        super.onStop();
    }

    /**
     * The URL comes from the last button in the story's list whose id is 1. Example: buttons [id 1
     * → A, id 3 → B, id 1 → C] leave url = C. Returns a completed VIEW action named with the story
     * title and content, or null when no such URL exists or the story is missing.
     */
    public Action buildIndexAction() {
        String url = "";
        if (photoResponse != null)
            if (photoResponse.getStory() != null)
                if (photoResponse.getStory().getButtonList() != null) {
                    for (int i = 0; i < photoResponse.getStory().getButtonList().size(); i++) {
                        url = photoResponse.getStory().getButtonList().get(i).getButtonId() == 1 ? photoResponse.getStory().getButtonList().get(i).getFullUrl() : url;
                    }
                }

        if (!TextUtils.isEmpty(url))
            if (photoResponse != null)
                if (photoResponse.getStory() != null) {

                    Thing object = new Thing.Builder()
                            .setName(photoResponse.getStory().getStoryTitle())
                            .setDescription(photoResponse.getStory().getStoryContent())
                            .setUrl(Uri.parse(url))
                            .build();

                    return new Action.Builder(Action.TYPE_VIEW)
                            .setObject(object)
                            .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                            .build();
                }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_article, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to run before loadStory so that showNetworkError and the response handlers
        // find their views. getArguments() is read without a null check, so the fragment needs
        // arguments carrying these keys.
        if (getActivity() != null) {
            initViews();
            storyId = getArguments().getInt("story_id");
            categoryName = getArguments().getString("categoryname");
            primaryTag = getArguments().getString("primarytag");
            // When offline, the retry layout is shown instead of a request; tapping it reaches
            // loadStory through onClick.
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                loadStory(storyId);
                AppUtils.trackPageHit(storyId);
            } else {
                showNetworkError();
            }
            // The toolbar is looked up after the story request is issued, so applyCategory and
            // setToolbarTitle check it for null before use.
            initToolbar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Registered in onResume and removed in onPause, so broadcasts sent while the fragment
            // is paused never reach these receivers.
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

    private void initToolbar() {
        if (isAdded()) {

            // Wires the back button to onBackClick and forwards the popcorn and search buttons to
            // the host's listeners. The title stays hidden until applyCategory sets one.
            toolbar = getView().findViewById(R.id.base_toolbar);
            toolbar.setBackButtonClickListener(this);
            toolbar.setPopCornButtonClickListener(fragmentListener);
            toolbar.setSearchButtonClickListener(searchListener);
            toolbar.updatePopcornBadge((BaseActivity) getActivity());
            toolbar.hideTitle();
        }
    }

    /**
     * Colors the toolbar with the category color and titles it with the category name. A null
     * category or an empty name falls back to the "categoryname" argument. Color.parseColor throws
     * IllegalArgumentException for an unparseable color string.
     */
    private void applyCategory(CategoryModel category) {
        if (isAdded()) {


            boolean hasCategory = false;
            if (category != null) {
                if (toolbar != null)
                    toolbar.setCategorColor(Color.parseColor(category.getCategoryColor()));
                if (!TextUtils.isEmpty(category.getCategoryName()))
                    hasCategory = true;
            }
            if (hasCategory) {
                setToolbarTitle(category.getCategoryName());
            } else {
                setToolbarTitle(categoryName);
            }
        }
    }

    /**
     * The displayed text goes through TextSpacer.insertSpaces, while setmCategoryName stores the
     * unmodified title.
     */
    private void setToolbarTitle(String title) {
        if (isAdded()) {

            if (toolbar != null) {
                toolbar.showTitle(TextSpacer.insertSpaces(title), R.drawable.close_btn);
                toolbar.setmCategoryName(title);
            }

        }
    }

    private void initViews() {
        if (getActivity() != null) {
            if (isAdded()) {

                adLayout = getView().findViewById(R.id.ad_layout);
                recyclerView = getView().findViewById(R.id.layout_recycler);
                // A null item animator makes notifyItemChanged redraw rows without a change
                // animation.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                networkErrorLayout = getView().findViewById(R.id.networkErrorLayout);
                networkErrorLayout.setVisibility(View.GONE);
                recyclerView.setItemAnimator(null);
                networkErrorView = networkErrorLayout.findViewById(R.id.network_error_layout);
                // The inner error view is the retry button; onClick matches its id.
                networkErrorView.setOnClickListener(this);


            }
        }
    }




    /**
     * Loads a banner for every cached ads-config entry whose key is "1". If several match, each
     * loadBannerAd call clears the container first, so only the last banner stays in it.
     */
    private void loadAdsConfig() {
        AdsConfigResponse response = AppConfigManager.getInstance().getAdsConfig();
        if (response != null) {
            ArrayList<AdsConfig> adsConfigList = response.getAdsConfigs();
            if (adsConfigList != null) {
                for (AdsConfig adsConfig : adsConfigList) {
                    if (adsConfig.getKey().equals("1")) {
                        loadBannerAd(adsConfig.getCode());
                    }
                }
            }
        }
    }

    /**
     * Creates a new banner-size PublisherAdView, places it in the cleared ad container and starts
     * the request; adListener then controls the container's visibility. getView() is dereferenced
     * here, so it runs only from setupAdapter while the view exists.
     */
    private void loadBannerAd(String adCode) {
        if (getContext() != null) {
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
     * Casts the host to LandingScreenActivity and calls sendDeviceInfo; any other host type throws
     * ClassCastException. It is called at the start of each photo request.
     */
    private void showLoader() {
        if (this.getActivity() != null) {
            ((LandingScreenActivity) this.getActivity()).sendDeviceInfo();
        }
    }

    /**
     * Casts the host to LandingScreenActivity and calls fetchNotificationCount. It is called when
     * requests finish or fail, and before back navigation.
     */
    private void hideLoader() {
        if (this.getActivity() != null) {
            ((LandingScreenActivity) this.getActivity()).fetchNotificationCount();
        }
    }

    /**
     * Each header option whose id equals the main story id replaces that story's button list.
     * Recommended entries get their buttons from AppUtils.attachButtonHeaders, which receives the
     * whole header list on every pass of the loop. A null header list changes nothing.
     */
    private void applyButtonHeaders(List<com.galrivik.zoom.model.ButtonHeaderOptions> headers) {
        if (headers != null) {
            for (com.galrivik.zoom.model.ButtonHeaderOptions headerOption : headers) {
                if (photoResponse != null) {
                    if (photoResponse.getStory() != null && headerOption.getId() == photoResponse.getStory().getStoryId()) {
                        photoResponse.getStory().setButtonList(headerOption.getButtons());
                    }
                    if (photoResponse.getRecommendedForYou() != null) {
                        if (photoResponse.getRecommendedForYou().getResultItems() != null) {
                            AppUtils.attachButtonHeaders(headers, photoResponse.getRecommendedForYou().getResultItems());
                        }
                    }
                }
            }

        }
    }


    /**
     * Builds a comma-joined id list that starts with the main story id, then requests button
     * headers for all listed stories. Success merges them and builds the list; an error or failure
     * stops paging and shows the retry layout. Example: story 42 with recommendations gives "42,"
     * followed by the AppUtils.joinStoryIds output. When recommendedForYou or its list is null,
     * the request is sent with "".
     */
    private void fetchButtonsInfo() {
        if (getActivity() != null) {
            if (isAdded()) {
                String joinedStoryIds = "";
                if (photoResponse != null)
                    if (photoResponse.getRecommendedForYou() != null) {
                        if (photoResponse.getRecommendedForYou().getResultItems() != null) {
                            if (photoResponse.getRecommendedForYou().getResultItems().size() > 0) {
                                joinedStoryIds = joinedStoryIds.concat(photoResponse.getStory().getStoryId() + ",");
                            } else
                                joinedStoryIds = joinedStoryIds.concat(photoResponse.getStory().getStoryId() + "");
                            joinedStoryIds = joinedStoryIds.concat(AppUtils.joinStoryIds(photoResponse.getRecommendedForYou()));
                        }
                    }


                ZoomApiRequests zoomApiRequests = new ZoomApiRequests();
                zoomApiRequests.getButtonHeaders(new RequestCallback<CategoryEventHeader>() {

                    @Override
                    public void onError(CategoryEventHeader res) {

                        handleButtonHeaderFailure(res);
                    }

                    @Override
                    public void onSuccess(CategoryEventHeader response) {
                        handleButtonHeaders(response);
                    }

                    @Override
                    public void onFailure() {
                        if (isAdded()) {
                            hasMoreItems = false;
                            hideLoader();
                            showNetworkError();
                        }
                    }

                    // The parameter named photoResponse shadows the field only inside this method,
                    // and only its header options are read. setupAdapter runs even without
                    // headers, so the list is built either way.
                    public void handleButtonHeaders(CategoryEventHeader<com.galrivik.zoom.model.ButtonHeaderOptions> photoResponse) {
                        hideNetworkError();
                        List<com.galrivik.zoom.model.ButtonHeaderOptions> headers = photoResponse.getButtonHeaderOptions();
                        if (headers != null) {
                            applyButtonHeaders(headers);
                        }
                        setupAdapter();
                        hideLoader();
                    }

                    public void handleButtonHeaderFailure(CategoryEventHeader res) {
                        if (isAdded()) {
                            hasMoreItems = false;
                            hideLoader();
                            showNetworkError();
                        }
                    }
                }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), joinedStoryIds);
            }
        }
    }

    /**
     * Asks for the story and its first recommendations together ("recommended,storyDetails") with
     * the current pageNumber and page size 5. onError and onFailure both call hideLoader and show
     * the retry layout. A response with a null body hides the error view but builds no rows.
     */
    private void loadStory(int storyId) {
        if (isAdded()) {
            showLoader();
            ZoomApiRequests zoomApiRequests = new ZoomApiRequests();
            zoomApiRequests.getPhotos(new RequestCallback<GenericResponse<PhotoResponseModel>>() {

                @Override
                public void onError(GenericResponse<PhotoResponseModel> res) {
                    handleFailure(res);
                }

                @Override
                public void onSuccess(GenericResponse<PhotoResponseModel> response) {
                    handleResponse(response);
                }


                @Override
                public void onFailure() {
                    hideLoader();
                    showNetworkError();
                }

                public void handleResponse(GenericResponse<PhotoResponseModel> response) {
                    hideNetworkError();

                    // Stored before anything else, because applyCategory, fetchButtonsInfo and
                    // setupAdapter all read the field rather than a parameter.
                    photoResponse = response.getResponse();
                    if (photoResponse != null) {

                        if (photoResponse.getStory() != null)
                            if (photoResponse.getStory().getCategory() != null)
                                applyCategory(photoResponse.getStory().getCategory());
                        fetchButtonsInfo();

                    }
                }

                public void handleFailure(GenericResponse<PhotoResponseModel> genericResponse) {
                    hideLoader();
                    showNetworkError();

                }
            }, "consumption", storyId, "mobile", "recommended,storyDetails", UserProfile.getInstance().getUserId(), pageNumber, 5);


        }
    }

    /**
     * Rebuilds both lists from scratch, so a retry replaces rows instead of duplicating them. Row
     * order is gallery, story details, then the recommended card. The card is added only when
     * there is at least one recommendation and the story has a category, but recommendedItems is
     * filled whenever the result list is non-null. The ad request starts only after the adapter is
     * set.
     */
    private void setupAdapter() {
        if (isAdded()) {
            items = new ArrayList<>();
            recommendedItems = new ArrayList<>();
            addGalleryHeader();
            addStoryDetails();

            if (photoResponse.getRecommendedForYou() != null) {
                if (photoResponse.getRecommendedForYou().getResultItems() != null) {
                    if (photoResponse.getRecommendedForYou().getResultItems().size() > 0)
                        if (photoResponse.getStory().getCategory() != null)
                            addRecommendedSection(photoResponse.getStory().getCategory().getCategoryName());
                    recommendedItems.addAll(photoResponse.getRecommendedForYou().getResultItems());
                }
            }

            adapter = new PhotoAdapter(items);
            adapter.setDownloadListener(this);
            if (recyclerView != null)
                recyclerView.setAdapter(adapter);
            loadAdsConfig();


        }
    }

    /**
     * The gallery row uses the story's images and title, combined with the "categoryname" and
     * "primarytag" arguments rather than values from the response; the fragment is registered as
     * its listener.
     */
    private void addGalleryHeader() {
        if (isAdded()) {
            PhotoAdapter.GalleryItem galleryItem = new PhotoAdapter.GalleryItem();
            galleryItem.setImages(photoResponse.getStory().getGalleryImages());
            galleryItem.setListener(this);
            galleryItem.setCategoryName(categoryName);
            galleryItem.setPrimaryTag(primaryTag);
            galleryItem.setTitle(photoResponse.getStory().getStoryTitle());
            items.add(galleryItem);
        }
    }

    private void addStoryDetails() {
        if (isAdded()) {
            storyHeader = new PhotoAdapter.StoryDetailsItem();
            storyHeader.setStory(photoResponse.getStory());
            storyHeader.setPrimaryTag(primaryTag);
            items.add(storyHeader);
        }
    }


    /**
     * The card starts collapsed at offset 0, with the category's color and id and the first page
     * of recommendations, and the fragment is registered for four of its callbacks. The field is
     * kept so the receivers can update the card; appendRecommendations finds the card again by
     * view type 12.
     */
    private void addRecommendedSection(String categoryName) {
        if (isAdded()) {
            recommendedSection = new RecommendedCardItem();
            recommendedSection.setCardSource(this);
            recommendedSection.setCardState(this);
            recommendedSection.setAnalytics(this);
            recommendedSection.setExpanded(false);
            recommendedSection.setBackgroundColor(photoResponse.getStory().getCategory().getCategoryColor());
            recommendedSection.setCategoryId(photoResponse.getStory().getCategory().getCategoryId());
            recommendedSection.setData(photoResponse.getRecommendedForYou());

            recommendedSection.setPageName(categoryName);
            recommendedSection.setOffset(0);
            recommendedSection.setLayoutConfig(this);
            items.add(recommendedSection);
        }

    }

    /**
     * Branches on the connection code from NetworkUtils. Codes 1 and 8 download only when a mobile
     * connection is present, 101 downloads without further checks, 102 downloads only over Wi-Fi,
     * and 103 shows the download-preference dialog. Unmet conditions show the no-network dialog,
     * and any other code does nothing.
     */
    private void startDownloadIfAllowed(String url) {
        if (getActivity() != null) {
            switch (NetworkUtils.getConnectionCode(getActivity())) {

                case 1:
                case 8:
                    if (NetworkUtils.isMobileConnected(getActivity())) {
                        downloadImage(url);
                    } else {
                        showMessageDialog(getActivity().getResources().getString(R.string.download_pref_title_no_network_available), getActivity().getResources().getString(R.string.description_no_network_available));
                    }
                    break;

                case 101:
                    downloadImage(url);
                    break;

                case 102:
                    if (NetworkUtils.isWifiConnected(getActivity())) {
                        downloadImage(url);
                    } else
                        showMessageDialog(getActivity().getResources().getString(R.string.download_pref_title_no_network_available), getActivity().getResources().getString(R.string.description_no_network_available));


                    break;

                case 103:
                    showMessageDialog(getActivity().getResources().getString(R.string.download_pref_title), getActivity().getResources().getString(R.string.download_pref_setting_msg));
                    break;

            }
        }
    }

    /**
     * Shows a dialog whose single OK button only dismisses it; it reads getContext() without a
     * null check.
     */
    private void showMessageDialog(String title, String message) {
        Resources resources = getContext().getResources();
        DialogUtils.showDialog(getContext(), title, message, resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "", null, true);
    }

    /**
     * Loads the image as a bitmap and passes it to BitmapSaveTask, named with the part of the URL
     * after the last '/'. For example, "photos/123.jpg" gives "123.jpg"; a URL without '/' is used
     * whole, because lastIndexOf returns -1 and the substring starts at 0. The save result comes
     * back through onResult.
     */
    public void downloadImage(final String imageUrl) {
        if (getActivity() != null) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), getString(R.string.download_started), Toast.LENGTH_LONG).show();
                ImageUtils.loadBitmapCallback(getActivity(), imageUrl, new ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        if (bitmap == null)
                            Toast.makeText(getActivity(), R.string.download_failed, Toast.LENGTH_LONG).show();
                        final String imageName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
                        new BitmapSaveTask(imageName, PhotoFragment.this, false, getActivity(), false).execute(bitmap);
                    }

                    @Override
                    public void onLoadStarted() {
                        Toast.makeText(getActivity(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                    }
                });

            } else
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * From API 23 on, storage access is a runtime permission. If write access is missing, it asks
     * for write and read together with request code 2909 and resumes in
     * onRequestPermissionsResult. Otherwise, and on older versions, it goes straight to the
     * network checks.
     */
    @Override
    public void onDownloadRequested(int position, String image) {
        this.downloadUrl = image;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
            } else {
                startDownloadIfAllowed(image);
            }
        } else {
            startDownloadIfAllowed(image);
        }
    }

    /**
     * Only request code 2909 is handled, and only the first result, the write permission, decides
     * the outcome. A grant resumes the download saved in downloadUrl when one is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (getActivity() != null) {
            switch (requestCode) {
                case 2909:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), R.string.permission_granted, Toast.LENGTH_LONG).show();
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            startDownloadIfAllowed(downloadUrl);
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                    }
            }
        }
    }

    /**
     * Calls hideLoader, then pops the shared FragmentStack through the activity's support fragment
     * manager.
     */
    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            hideLoader();
            FragmentStack stack = FragmentStack.getInstance();
            stack.pop(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A host without ActionListener fails immediately with a RuntimeException. ProgressListener is
     * optional; without it, searchListener stays null and initToolbar passes null to the toolbar.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActionListener) {
            fragmentListener = (ActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof ProgressListener) {
            searchListener = (ProgressListener) context;
        }
    }

    /**
     * Removes the host listeners from the toolbar and drops every host reference, so the detached
     * fragment holds none; initToolbar sets them again when a new view is created.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (toolbar != null) {
            toolbar.setPopCornButtonClickListener(null);
            toolbar.setSearchButtonClickListener(null);
            toolbar = null;
        }
        fragmentListener = null;
        searchListener = null;
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose2() {
    }

    /**
     * Save callback from BitmapSaveTask: shows the saved or not-saved toast.
     */
    @Override
    public void onResult(Boolean result) {
        if (result) {
            Toast.makeText(getActivity(), getString(R.string.saved), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.not_saved), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows DialogUtils' default alert through the fragment manager. It is used by both click
     * handlers when offline and by loadMoreRecommendations on request failure.
     */
    private void showLoginDialog() {
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    /**
     * While paging is allowed, every reported page number is stored, but only multiples of 5 start
     * a request. Example: 3 is stored and nothing loads; 5 loads with pageNumber 5; 0 also loads,
     * since 0 % 5 == 0.
     */
    @Override
    public void onChoice(int pagenumber, String analytics) {
        if (hasMoreItems) {
            pageNumber = pagenumber;
            if (pagenumber % 5 == 0) {
                loadMoreRecommendations();
            }
        }
    }

    /**
     * Fetches button headers for the new page only, attaches them, and appends the page to
     * recommendedItems. It then gives the card (found by view type 12) only the new page, with the
     * current pageNumber as offset, and redraws that row. Without a card row, the entries are
     * still appended but no row is redrawn.
     */
    private void appendRecommendations(RecommendedForYou recommendedForYou) {
        if (getActivity() != null) {
            if (isAdded()) {


                String joinedStoryIds = AppUtils.joinStoryIds(recommendedForYou);
                ZoomApiRequests zoomApiRequests = new ZoomApiRequests();
                zoomApiRequests.getButtonHeaders(new RequestCallback<CategoryEventHeader>() {

                    @Override
                    public void onError(CategoryEventHeader res) {
                        handleButtonHeaderFailure(res);
                    }

                    @Override
                    public void onSuccess(CategoryEventHeader response) {
                        handleButtonHeaders(response);
                    }

                    @Override
                    public void onFailure() {
                        if (isAdded()) {
                            hasMoreItems = false;

                            hideLoader();
                            showNetworkError();
                        }
                    }

                    public void handleButtonHeaders(CategoryEventHeader<com.galrivik.zoom.model.ButtonHeaderOptions> photoResponse) {
                        hideNetworkError();
                        List<com.galrivik.zoom.model.ButtonHeaderOptions> headers = photoResponse.getButtonHeaderOptions();
                        if (recommendedForYou != null) {
                            if (recommendedForYou.getResultItems() != null) {
                                if (headers != null) {
                                    AppUtils.attachButtonHeaders(headers, recommendedForYou.getResultItems());
                                }
                            }
                            // recommendedItems keeps every page, while the card's setData below
                            // receives only this newest page.
                            recommendedItems.addAll(recommendedForYou.getResultItems());
                            boolean isExist = false;
                            if (items != null) {
                                int i;
                                for (i = 0; i < items.size(); i++) {
                                    if (items.get(i).getViewType() == 12) {
                                        RecommendedCardItem recommendedSection = (RecommendedCardItem) items.get(i);
                                        recommendedSection.setData(recommendedForYou);
                                        recommendedSection.setOffset(pageNumber);
                                        isExist = true;
                                        break;
                                    }
                                }

                                if (isExist) {
                                    adapter.notifyItemChanged(i);
                                    adapter.setRefreshing(false);
                                }


                            }
                        }
                        hideLoader();
                    }

                    public void handleButtonHeaderFailure(CategoryEventHeader res) {
                        if (isAdded()) {
                            hasMoreItems = false;
                            hideLoader();
                            showNetworkError();
                        }
                    }
                }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), joinedStoryIds);


            }
        }
    }

    /**
     * Requests only "recommended" for the current pageNumber with page size 5. An empty page ends
     * paging, and a non-empty one goes to appendRecommendations. onError shows the server alert
     * through AlertHelper, while onFailure shows the default dialog instead of the retry layout.
     */
    private void loadMoreRecommendations() {
        if (isAdded()) {
            showLoader();
            ZoomApiRequests zoomApiRequests = new ZoomApiRequests();
            zoomApiRequests.getPhotos(new RequestCallback<GenericResponse<PhotoResponseModel>>() {

                @Override
                public void onError(GenericResponse<PhotoResponseModel> res) {
                    handleFailure(res);
                }

                @Override
                public void onSuccess(GenericResponse<PhotoResponseModel> response) {
                    handleResponse(response);
                }


                @Override
                public void onFailure() {
                    hideLoader();


                    showLoginDialog();
                }

                public void handleResponse(GenericResponse<PhotoResponseModel> photoResponse) {
                    // The parameter named photoResponse shadows the field, so the main story
                    // response stays untouched by paging.
                    RecommendedForYou recommendedForYou = photoResponse.getResponse().getRecommendedForYou();
                    if (recommendedForYou != null) {
                        if (recommendedForYou.getResultItems() != null) {

                            if (recommendedForYou.getResultItems().size() == 0) {
                                hasMoreItems = false;
                            } else
                                appendRecommendations(recommendedForYou);


                        }
                    }
                }

                public void handleFailure(GenericResponse<PhotoResponseModel> genericResponse) {
                    hideLoader();
                    AlertHelper.showResponseAlert(getFragmentManager(), genericResponse);


                }
            }, "consumption", storyId, "mobile", "recommended", UserProfile.getInstance().getUserId(), pageNumber, 5);


        }
    }

    /**
     * Ignores clicks that come within 1000 ms of the last accepted one. A Tag on the view opens
     * tag search. A BaseTag opens a detail screen chosen by its sub type: -2 movie, -3 celebrity,
     * -4 event with "event_type" 102; other sub types do nothing. When offline, the default dialog
     * is shown instead.
     */
    @Override
    public void onItemClick(int viewType, View view, String analytics) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            if (view.getTag() instanceof Tag) {
                Bundle arg = new Bundle();
                Tag t = (Tag) view.getTag();
                arg.putSerializable("tag_name", t);

                TagSearchingFragment fragmnet = new TagSearchingFragment();
                fragmnet.setArguments(arg);
                FragmentNavigator.showFragment(getFragmentManager(), R.id.base_container, fragmnet, "tag");
            } else if (view.getTag() instanceof BaseTag) {
                BaseTag baseTag = (BaseTag) view.getTag();
                Bundle args = new Bundle();
                args.putInt("story_id", baseTag.getId());
                // This navigation requires a loaded story. Without a category, the categoryname argument is passed on.
                args.putString("categoryname", photoResponse.getStory().getCategory() != null ? photoResponse.getStory().getCategory().getCategoryName() : categoryName);
                args.putString("primarytag", primaryTag);
                switch (baseTag.getSubType()) {
                    case -2:
                        MovieDetailFragment movieDetailsFragment = new MovieDetailFragment();
                        movieDetailsFragment.setArguments(args);
                        FragmentNavigator.showFragment(this.getFragmentManager(), R.id.base_container, movieDetailsFragment, "Movie");
                        break;
                    case -3:
                        CelebrityFragment celebrityFragment = new CelebrityFragment();
                        celebrityFragment.setArguments(args);
                        FragmentNavigator.showFragment(this.getFragmentManager(), R.id.base_container, celebrityFragment, "Celeb");
                        break;
                    case -4:
                        EventConsumptionFragment eventConsumptionFragment = new EventConsumptionFragment();
                        args.putInt("event_type", 102);
                        eventConsumptionFragment.setArguments(args);
                        // The event screen is shown through the activity's support fragment
                        // manager, while the movie and celebrity screens use getFragmentManager().
                        FragmentNavigator.showFragment(this.getActivity().getSupportFragmentManager(), R.id.base_container, eventConsumptionFragment, EventConsumptionFragment.FRAGMENT_TAG);
                        break;
                }
            }
        } else {
            showLoginDialog();

        }
    }


    /**
     * The int argument is used as an index into recommendedItems, not as a view type. The local
     * primaryTag shadows the field, so a non-empty home tag name replaces it only for this
     * navigation. Example: with the field "x" and a home tag "y", the call passes "y" and the
     * field stays "x".
     */
    @Override
    public void onItemClick(int viewType, String analytics) {
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {

            String primaryTag = this.primaryTag;
            RecommendedForYouResultItem item = recommendedItems.get(viewType);
            if (item.getHomeTag() != null) {
                if (!TextUtils.isEmpty(item.getHomeTag().getTagName()))

                    primaryTag = item.getHomeTag().getTagName();
            }
            AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container, item.getSubtype(), 0, item.getStoryId(), item.getCategory().getCategoryName(), primaryTag);

        } else
            showLoginDialog();

    }

    private void showNetworkError() {
        if (networkErrorLayout != null)
            networkErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the network-error view is handled: it re-requests the story and records another
        // page hit for it.
        switch (v.getId()) {

            case R.id.network_error_layout:
                loadStory(storyId);
                AppUtils.trackPageHit(storyId);
                break;

        }
    }

    private void hideNetworkError() {
        if (networkErrorLayout != null)
            networkErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Any text callback only schedules a redraw of row 2 through refreshWhenIdle.
     */
    @Override
    public void onText(String text) {
        refreshWhenIdle();

    }

    // Retries on the next loop pass while the RecyclerView is still laying out
    private void refreshWhenIdle() {
        // Calling notifyItemChanged while the RecyclerView computes a layout throws
        // IllegalStateException, so the change waits for a pass where layout is done. It then
        // marks the adapter refreshing and redraws position 2, the recommended card when one was
        // added. recyclerView is read without a null check, so this needs the view to exist.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    if (adapter != null) {
                        adapter.setRefreshing(true);
                        adapter.notifyItemChanged(2);
                    }

                } else {

                    refreshWhenIdle();
                }
            }
        });
    }

    /**
     * Replaces the contents of recommendedItems in place, keeping the same list object that the
     * receivers and appendRecommendations use. When no list exists yet, it adopts the caller's
     * list directly, so later appends also change that list.
     */
    @Override
    public void onRecommendedLoaded(List<RecommendedForYouResultItem> recommendedForYouResultItems) {
        if (recommendedItems != null) {
            recommendedItems.clear();
            recommendedItems.addAll(recommendedForYouResultItems);
        } else
            recommendedItems = recommendedForYouResultItems;
    }


}
