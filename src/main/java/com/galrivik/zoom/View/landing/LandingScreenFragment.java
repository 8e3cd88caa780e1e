/*
 * Drives the home screen: a collapsing banner pager of featured stories above a two-column
 * staggered grid of stories, with pull-to-refresh, paging, ad placeholders, a banner ad and
 * splash-image caching. onViewCreated builds the views and then either requests the home feed and
 * categories or, when offline, restores them from landing.txt and dialer.txt. Each home page flows
 * through fetchHomeData, onHomeLoaded and insertFeaturedAds into homeStories, featuredItems and
 * the two adapters. Once the adapter asks for a page at or past the home result count, onLoadMore
 * switches to the recommended feed through fetchRecommendedStories and onRecommendedLoaded. Ad
 * placement state (adCounter, adInserted, insertedAdCount) and recommendedOffset persist across
 * these calls and are reset on refresh, and the host must implement ActionListener and
 * ProgressListener and be a LandingScreenActivity.
 */
package com.galrivik.zoom.View.landing;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.Common.BaseToolbar;
import com.galrivik.zoom.CustomView.VerticalSwipeRefreshLayout;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.AppConfig;
import com.galrivik.zoom.model.CategoryModel;
import com.galrivik.zoom.model.CategoryResponse;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.HomeResponseModel;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.UserProfile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfigManager;
import unnamed.AnalyticsManager;
import unnamed.AppUtils;
import unnamed.BitmapSaveTask;
import unnamed.CategoryManager;
import unnamed.DeviceUtils;
import unnamed.DialogUtils;
import unnamed.FileUtils;
import unnamed.GridSpacingDecoration;
import unnamed.ImageCallback;
import com.bumptech.glide.Glide;
import unnamed.ImageUtils;
import unnamed.NetworkUtils;
import unnamed.PrefStore;
import unnamed.RecommendedPagerAdapter;
import unnamed.RequestCallback;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import unnamed.ActionListener;
import unnamed.OnItemClickListener;
import unnamed.StoriesAdapter;
import unnamed.ZoomApiRequests;
import unnamed.AlertHelper;
import unnamed.ProgressListener;

public class LandingScreenFragment extends Fragment implements AppBarLayout
        .OnOffsetChangedListener, ViewPager.OnPageChangeListener, View.OnClickListener,
        OnItemClickListener, RecommendedPagerAdapter.OnPageClickListener, StoriesAdapter.LoadMoreListener, BitmapSaveTask.SaveCallback {

    /**
     * Coarse position of the app bar, used by onOffsetChanged so the toolbar scrim colour is set
     * only when the state changes rather than on every scroll step.
     */
    public enum OffsetState {
        EXPANDED, COLLAPSED, IDLE
    }

    public static final String TAG = LandingScreenFragment.class.getSimpleName();
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Starts as IDLE, so the first offset callback at either end (fully expanded or fully
     * collapsed) always applies a scrim colour.
     */
    private OffsetState offsetState = OffsetState.IDLE;
    private  ViewPager viewPager;
    private LinearLayout dotsLayout, networkErrorButton;
    private ImageView turnOnImage;
    private RecyclerView recyclerView;
    private RelativeLayout networkErrorContainer;
    private RecommendedPagerAdapter featuredAdapter;
    private HomeResponseModel homeResponse;
    private ArrayList<ImageView> dotViews;
    private ArrayList<RecommendedForYouResultItem> homeStories, featuredItems;
    private StoriesAdapter storiesAdapter;
    /**
     * Page index last requested from the home feed; set by onLoadMore, and also checked after a
     * home response to decide whether to cache that response as the first page.
     */
    private int currentPage;
    /**
     * Time of the last accepted grid click in elapsedRealtime milliseconds; onItemClick ignores
     * clicks within 1000 ms of it.
     */
    private long lastClickTime = 0L;
    private ArrayList<CategoryModel> categories;
    private BaseToolbar toolbar;
    private ActionListener popCornListener;
    private ProgressListener searchListener;
    /**
     * Last recommended-feed response; while null, the next load-more past the home pages sends
     * exclude "0". Refresh sets it back to null.
     */
    private RecommendedForYou recommendedResponse;
    /**
     * Offset into the recommended feed, where -1 means not started. onLoadMore moves it to 0 on
     * first use and by 10 after that, and each successful home response resets it to -1.
     */
    private int recommendedOffset = -1;
    private String splashImageUrl;
    private AppConfig.SplashScreenImage splashImage;
    /**
     * Static, so the count of stories since the last ad placeholder is shared by every instance of
     * this fragment and survives recreation; refresh sets it to 0.
     */
    private static int adCounter = 1;
    /**
     * True once the placeholder at the configured first position has been inserted; after that
     * only the repeat spacing applies. Reset on refresh.
     */
    private boolean adInserted;
    /**
     * Number of placeholders inserted into the latest recommended block; read by onLoadMore and
     * cleared there and in onRecommendedLoaded.
     */
    private int insertedAdCount = 0;
    private PublisherAdView adView;
    private RelativeLayout adContainer;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

        // The offset is 0 only when the app bar is fully expanded, so pull-to-refresh is allowed
        // only then; otherwise a downward drag is left to the app bar.
        if (i == 0) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        if (i == 0) {
            if (offsetState != OffsetState.EXPANDED) {
                collapsingToolbar.setContentScrimColor(AppUtils.getColorCompat(getActivity(),
                        R.color.transparent_color));
            }

            offsetState = OffsetState.EXPANDED;

        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {

            // Offsets are zero or negative, so an absolute value reaching getTotalScrollRange
            // means fully collapsed. Only this state gets the solid submit_btn colour; both other
            // states use the transparent one.
            if (offsetState != OffsetState.COLLAPSED) {
                collapsingToolbar.setContentScrimColor(AppUtils.getColorCompat(getActivity(),
                        R.color.submit_btn));
            }

            offsetState = OffsetState.COLLAPSED;

        } else {

            if (offsetState != OffsetState.IDLE) {
                collapsingToolbar.setContentScrimColor(AppUtils.getColorCompat(getActivity(),
                        R.color.transparent_color));
            }

            offsetState = OffsetState.IDLE;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_landing_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        initViews();
        // Online, the home feed starts at currentPage, which is 0 on a new instance, and
        // categories load in parallel. Offline, the copies last written by the success callbacks
        // are used instead.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            fetchHomeData(currentPage);
            fetchCategories();
        } else {
            String home_json = FileUtils.readInternalFile(getActivity(), "landing.txt");
            String dialer_json = FileUtils.readInternalFile(getActivity(), "dialer.txt");
            Gson gson = new Gson();
            final Type categoryType = new TypeToken<ArrayList<CategoryModel>>() {
            }.getType();
            // Only the home cache decides between cached content and the error screen; the
            // category cache is parsed without its own check.
            if (TextUtils.isEmpty(home_json)) {
                showNetworkError();
            } else {
                categories = gson.fromJson(dialer_json, categoryType);
                homeResponse = gson.fromJson(home_json, HomeResponseModel.class);
                onHomeLoaded();
                CategoryManager.getInstance().setCategories(categories);
            }
        }
        // The screen name built here is "Channel::Home".
        AnalyticsManager.getInstance().trackScreen("Channel:"
                .concat(":").concat("Home"));
        // Paired with the unregister call in onDestroy; the receiver refreshes the toolbar badge
        // on each "Key_notification" broadcast.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationReceiver,
                new IntentFilter("Key_notification"));

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // Runs before onCreateView and onViewCreated, so both listeners are set by the time
        // setupToolbar hands them to the toolbar. A host missing either interface fails here with
        // a RuntimeException.
        if (context instanceof ActionListener) {
            popCornListener = (ActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PopCornButtonClickListener");
        }
        if (context instanceof ProgressListener) {
            searchListener = (ProgressListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SearchButtonClickListener");
        }
    }

    private void setupToolbar() {

        // Needs getView(), so it is only called from onViewCreated, after the layout has been
        // inflated.
        toolbar = (BaseToolbar) getView().findViewById(R.id.base_toolbar);
        toolbar.findViewById(R.id.toolbar_back_action_container).setBackground(null);
        toolbar.showTitle(null, R.drawable.zoom_logo_home);
        toolbar.setPopCornButtonClickListener(popCornListener);
        // The cast requires the host to extend BaseActivity.
        toolbar.updatePopcornBadge((BaseActivity) getActivity());
        toolbar.setSearchButtonClickListener(searchListener);
        toolbar.setmCategoryName("Home");
        toolbar.setCategorColor(AppUtils.getColorCompat(
                getContext(), R.color.submit_btn));
        toolbar.clearLogoBackground();

    }

    private void initViews() {
        // Both lists exist before any data arrives, so onHomeLoaded and onRecommendedLoaded can
        // append to them and the click handlers can bounds-check them.
        homeStories = new ArrayList<>();
        featuredItems = new ArrayList<>();
        swipeRefreshLayout = (VerticalSwipeRefreshLayout) getView().findViewById(R.id
                .swipe_refresh_layout);
        networkErrorContainer = (RelativeLayout) getView().findViewById(R.id.networkErrorLayout);
        networkErrorContainer.setVisibility(View.GONE);
        appBarLayout = (AppBarLayout) getView().findViewById(R.id.appbarlayout);
        collapsingToolbar = (CollapsingToolbarLayout) getView().findViewById(R.id
                .collapsing_toolbar);
        networkErrorButton = (LinearLayout) networkErrorContainer.findViewById(R.id
                .network_error_layout);
        networkErrorButton.setOnClickListener(this);
        turnOnImage = (ImageView) getView().findViewById(R.id.image_turn_on);
        turnOnImage.setVisibility(View.VISIBLE);
        turnOnImage.setOnClickListener(this);
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        // The pager height is set in code from AppUtils.getBannerHeight, overriding the layout.
        viewPager.getLayoutParams().height = (int) AppUtils.getBannerHeight(getActivity());
        dotsLayout = (LinearLayout) getView().findViewById(R.id.dots);
        // Page changes drive updateDots, so the highlighted dot follows the visible banner.
        viewPager.addOnPageChangeListener(this);
        setupRecyclerView();
        setupSwipeRefresh();
    }

    /**
     * Creates a fresh banner ad view for the given ad unit id and puts it alone in the ads
     * container. loadAd is called before the listener is attached, and a null context skips the
     * whole load.
     */
    private void loadBannerAd(String val) {
        if (getContext() != null) {
            adView = new PublisherAdView(getContext());
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdUnitId(val);
            adContainer = (RelativeLayout) getView().findViewById(R.id.ads);
            // Clearing first means repeated calls, one per matching config or per home load, leave
            // only the newest ad view in the container.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            PublisherAdRequest request = new PublisherAdRequest.Builder().build();
            adView.loadAd(request);
            adView.resume();
            adView.setAdListener(adListener);
        }

    }

    /**
     * Reacts to banner load results: a failure hides the ads container, and a successful load
     * re-adds the current adView if the container was emptied, then shows the container.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();

        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            if (adView != null) {
                adContainer.setVisibility(View.GONE);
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
            if (adContainer.getChildCount() == 0) {
                adContainer.addView(adView);
            }
            adContainer.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Reads the ads config held by AppConfigManager and loads a banner for each entry whose key is
     * "1", using its code as the ad unit id. A missing config or list does nothing. With several
     * matches the last one's view stays, because loadBannerAd clears the container each time.
     */
    private void loadAdsFromConfig() {
        AdsConfigResponse adsConfig = AppConfigManager.getInstance().getAdsConfig();
        if (adsConfig != null) {
            ArrayList<AdsConfig> adsConfigs = adsConfig.getAdsConfigs();
            if (adsConfigs != null) {
                for (AdsConfig adsConfigData : adsConfigs) {
                    if (adsConfigData.getKey().equals("1")) {
                        loadBannerAd(adsConfigData.getCode());
                    }
                }
            }
        }
    }
    private void setupRecyclerView() {
        // Two vertical columns with a spacing decoration of 4; items may move between spans to
        // close gaps, and item animations are turned off.
        int spacing = 4;
        GridSpacingDecoration gridSpacing = new GridSpacingDecoration(spacing);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) getView().findViewById(R.id.staggered_recycler);
        recyclerView.addItemDecoration(gridSpacing);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager
                .GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(null);

    }

    private void setupSwipeRefresh() {

        swipeRefreshLayout.setColorSchemeResources(R.color.submit_btn,
                R.color.white, R.color.submit_btn);
        // Refresh drops the recommended response and resets the ad placement counters before
        // asking for page 0, so the home, recommended and ad sequences start over. onHomeLoaded
        // then sees isRefreshing() still true and clears the old items.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                recommendedResponse = null;
                if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                    adCounter = 0;
                    adInserted = false;
                    fetchHomeData(0);
                } else {
                    // Offline, the spinner is stopped at once, since no request will call
                    // hideRefreshing.
                    showNoNetworkDialog();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The offset listener is attached only while resumed and is removed again in onPause.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onResult(Boolean status) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Retry from the error screen repeats both initial requests for the current page.
            case R.id.network_error_layout:
                fetchHomeData(currentPage);
                fetchCategories();
                break;
            case R.id.image_turn_on:
                AnalyticsManager.getInstance().trackEvent("turnOn clicked", "", "");
                openCategories();
                break;
            default:
                break;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onItemClick(int position, View view) {
        // A second tap within 1000 ms of the last accepted one is dropped, so a double tap opens
        // only one detail screen.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            int redirectType = 0;
            // The position is checked against homeStories, which onHomeLoaded and
            // onRecommendedLoaded fill with the same lists, placeholders included, that they pass
            // to the adapter.
            if (position > -1 && !AppUtils.isEmptyList(homeStories) && !AppUtils.isIndexOutOfBounds((List) homeStories, position)) {
                RecommendedForYouResultItem selectedItem = homeStories.get(position);
                // Subtype -6 items redirect by their own type
                if (selectedItem.getSubtype() == -6) {
                    redirectType = selectedItem.getType();
                }
                // For every other subtype redirectType stays 0. The detail screen goes into
                // base_container with the story id, category name and home tag name.
                AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id
                                .base_container, selectedItem.getSubtype(), redirectType, selectedItem.getStoryId(),
                        selectedItem.getCategory().getCategoryName(), selectedItem.getHomeTag().getTagName());
            }
        } else {
            showNoNetworkDialog();
        }
    }

    @Override
    public void onPageItemClick(int position) {
        // Featured banners open with redirect type 0 whatever their subtype, and have no click
        // debounce.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            if (!AppUtils.isEmptyList(featuredItems) && !AppUtils.isIndexOutOfBounds((List) featuredItems, position)) {
                RecommendedForYouResultItem selectedItem = featuredItems.get(position);
                AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id
                                .base_container, selectedItem.getSubtype(), 0,
                        selectedItem.getStoryId(), selectedItem.getCategory().getCategoryName(),
                        selectedItem.getHomeTag().getTagName());
            }
        } else {
            showNoNetworkDialog();
        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        updateDots(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Called by the stories adapter with the next page index. While that index is below the home
     * feed's result count, the next home page is requested; after that, each call advances
     * recommendedOffset and asks the recommended feed for the next block of 10.
     */
    @Override
    public void onLoadMore(int page) {
        if (storiesAdapter != null) {
            currentPage = page;
            // Example: with getResultCount() returning 3, page indexes 1 and 2 fetch home pages
            // and index 3 is the first to switch to recommended stories.
            if (currentPage < homeResponse.getHomePageStories().getResultCount()) {
                if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                    fetchHomeData(currentPage);
                } else {
                    showNoNetworkDialog();
                }
            } else {
                // Offset sequence across calls is -1, 0, 10, 20 and so on; every branch after the
                // first adds 10, and the insertedAdCount branch also clears that count.
                if (recommendedOffset == -1) {
                    recommendedOffset = 0;
                } else if (recommendedOffset == 0) {
                    recommendedOffset += 10;
                } else if (insertedAdCount > 0) {
                    recommendedOffset += (10);
                    insertedAdCount = 0;
                } else {
                    recommendedOffset += 10;
                }
                // With no recommended response yet, the first block is requested with exclude "0".
                if (recommendedResponse == null) {
                    fetchRecommendedStories(recommendedOffset, "0");
                } else {
                    // Later blocks are requested only while the offset is below the feed's result
                    // count; once it reaches that count, further calls still advance the offset
                    // but fetch nothing.
                    if (recommendedOffset < recommendedResponse.getResultCount()) {
                        int count = recommendedResponse.getResultItems().size();
                        // Builds a comma-separated list of the story ids in the last response,
                        // e.g. ids 101, 102 and 103 give "101,102,103". "0" is a start marker that
                        // the first id replaces, and it is sent unchanged when the list is empty.
                        String exclude = "0";
                        for (int i = 0; i < count; i++) {
                            if (TextUtils.equals(exclude, "0")) {
                                exclude = String.valueOf(recommendedResponse.getResultItems().get(i).getStoryId());
                            } else {
                                exclude = exclude.concat(",").
                                        concat(String.valueOf(recommendedResponse.
                                                getResultItems().get(i).getStoryId()));
                            }
                        }
                        fetchRecommendedStories(recommendedOffset, exclude);
                    }
                }
            }
        }
    }

    private void hideRefreshing() {
        // Stops the pull-to-refresh spinner only if it is showing, and tolerates a view that is
        // not yet set up.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showLoading() {
        // Calls sendDeviceInfo on the host and is skipped when detached; the cast needs a
        // LandingScreenActivity host.
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).sendDeviceInfo();
        }
    }

    private void hideLoading() {
        // Calls fetchNotificationCount on the host after a request finishes, and is skipped when
        // detached.
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
        }
    }

    /**
     * Requests the given page of the home feed, 10 items, limited to the four listed fields. The
     * isAdded() guard in each callback drops responses that arrive after the fragment has left its
     * activity, since the handlers touch views and getActivity().
     */
    private void fetchHomeData(final int page) {
        // During a pull-to-refresh the swipe spinner already shows progress, so showLoading is
        // skipped.
        if (!swipeRefreshLayout.isRefreshing()) {
            showLoading();
        }
        String fields = "homePageStories,featuredOnApp,ads,splashScreenImage";
        new ZoomApiRequests().getHome(new RequestCallback<GenericResponse<HomeResponseModel>>() {

            @Override
            public void onSuccess(final GenericResponse<HomeResponseModel> result) {
                if (!isAdded()) {
                    return;
                }
                networkErrorContainer.setVisibility(View.GONE);
                homeResponse = result.getResponse();
                if (homeResponse != null) {
                    // Only a response received while currentPage is 0 is written to landing.txt,
                    // so the offline cache restored in onViewCreated holds the first page.
                    if (currentPage == 0) {
                        Gson gson = new Gson();
                        String jsonHomeObject = gson.toJson(homeResponse);
                        FileUtils.writeInternalFile(getActivity(), "landing.txt", jsonHomeObject);
                    }
                    AppConfig appConfig;
                    // Each home load re-reads the splash image from the app config and goes on to
                    // the storage permission check and the splash save.
                    if (AppConfigManager.getInstance().getAppConfig() != null) {
                        appConfig = AppConfigManager.getInstance().getAppConfig();
                        if (appConfig != null) {
                            splashImage = appConfig.getSplashScreen();
                            if (getActivity() != null) {
                                splashImageUrl = DeviceUtils.getImageUrl(getActivity(), splashImage);
                                checkStoragePermission();
                            }


                        }
                    }
                    // Resetting to -1 makes the recommended feed restart at offset 0 the next time
                    // paging passes the home pages.
                    recommendedOffset = -1;
                    onHomeLoaded();
                } else {
                    // A success with no body falls through to the recommended feed at the current
                    // offset, with no exclusions.
                    fetchRecommendedStories(recommendedOffset, "0");
                }
                hideLoading();


            }

            @Override
            public void onFailure() {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                hideRefreshing();
                // Both failure paths show the error overlay, whose button retries through onClick.
                showNetworkError();
            }

            @Override
            public void onError(final GenericResponse result) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                hideRefreshing();
                showNetworkError();

            }
        }, "home", "mobile", fields, page, 10);
    }

    // Inserts ad placeholder items (subtype -9) at the configured first and repeat positions.
    private void insertFeaturedAds() {
        // The loop bound is re-read on each pass, so every inserted placeholder lengthens both the
        // list and the loop. Example with first 3, repeat 2, adCounter 1 and adInserted false: i=3
        // inserts at index 2; i=4 raises adCounter to 2; i=5 inserts at index 4 and sets adCounter
        // to 0; i=6 and i=7 count up to 2; i=8 inserts at index 7.
        AppConfig appConfig;
        appConfig = AppConfigManager.getInstance().getAppConfig();
        if (appConfig != null) {
            AppConfig.AdConfig adConfig = appConfig.getAdConfig();
            if (adConfig != null ) {
                // Placeholders are added only when the switched-off flag is exactly "0"; any other
                // value, including null, leaves the stories unchanged.
                if(TextUtils.equals(adConfig.getSwitchedOff(),"0")){
                    int first = adConfig.getFirstPos();
                    int repeat = adConfig.getRepeatPos();
                    if (homeResponse != null && homeResponse.getHomePageStories() != null) {
                        for (int i = 1; i <= homeResponse.getHomePageStories().getResultItems().size(); i++) {
                            if (!adInserted) {
                                if (first == i) {
                                    RecommendedForYouResultItem adsObject = new RecommendedForYouResultItem();
                                    adsObject.setSubtype(-9);
                                    homeResponse.getHomePageStories().getResultItems().add(i - 1, adsObject);
                                    adInserted = true;
                                }
                            } else {
                                if (repeat == adCounter) {
                                    RecommendedForYouResultItem adsObject = new RecommendedForYouResultItem();
                                    adsObject.setSubtype(-9);
                                    homeResponse.getHomePageStories().getResultItems().add(i - 1, adsObject);
                                    // The counter resets to 0 here, whereas insertRecommendedAds
                                    // resets it to 1.
                                    adCounter = 0;
                                } else {
                                    adCounter++;
                                }
                            }
                        }
                    }
                }

            }
        }
    }
    /**
     * Requests 10 latest stories for the current user from the given offset, leaving out the story
     * ids in exclude. Unlike the home request, failures here only stop the progress indicators and
     * show no error overlay.
     */
    private void fetchRecommendedStories(int offset, String exclude) {
        if (!swipeRefreshLayout.isRefreshing()) {
            showLoading();
        }
        new ZoomApiRequests().getRecommendedForYouByRange(new RequestCallback
                <GenericResponse<RecommendedForYou>>() {

            @Override
            public void onSuccess(final GenericResponse<RecommendedForYou> result) {
                if (!isAdded()) {
                    return;
                }
                networkErrorContainer.setVisibility(View.GONE);
                recommendedResponse = result.getResponse();
                if (recommendedResponse != null) {
                    onRecommendedLoaded();
                }
                hideLoading();
            }

            @Override
            public void onFailure() {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                hideRefreshing();
            }

            @Override
            public void onError(final GenericResponse result) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                hideRefreshing();

            }
        }, "latest_stories", "mobile", offset, 10,
                "latest", UserProfile.getInstance().getUserId(), exclude);
    }

    private void onRecommendedLoaded() {
        // When a refresh reaches this point, the adapter's old items are cleared. Placeholders are
        // then inserted into the response list in place, so homeStories and the adapter both
        // receive the list with ads.
        if (swipeRefreshLayout.isRefreshing() && storiesAdapter != null) {
            storiesAdapter.clearItems();
        }
        // Counts only this block's placeholders, for onLoadMore to read on the next page.
        insertedAdCount = 0;
        insertRecommendedAds();
        homeStories.addAll(recommendedResponse.getResultItems());
        if (storiesAdapter == null) {
            setupStoriesAdapter();
        } else {
            storiesAdapter.addItems(recommendedResponse.getResultItems());
        }
        hideRefreshing();
    }
    private void insertRecommendedAds() {
        // Called only after a non-null recommendedResponse is stored. It uses the same placement
        // as insertFeaturedAds, except that each placeholder is counted in insertedAdCount and the
        // repeat counter restarts at 1. Example with repeat 3, adInserted true and adCounter 1:
        // i=1 and i=2 raise the counter to 3, then i=3 inserts at index 2 and sets it back to 1.
        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        if (appConfig != null) {
            AppConfig.AdConfig adConfig = appConfig.getAdConfig();
            if (adConfig != null) {
                if(TextUtils.equals(adConfig.getSwitchedOff(),"0")) {
                    int first = adConfig.getFirstPos();
                    int repeat = adConfig.getRepeatPos();
                    for (int i = 1; i <= recommendedResponse.getResultItems().size(); i++) {
                        if (!adInserted) {
                            if (first == i) {
                                RecommendedForYouResultItem adsObject = new RecommendedForYouResultItem();
                                adsObject.setSubtype(-9);
                                recommendedResponse.getResultItems().add(i - 1, adsObject);
                                adInserted = true;
                                insertedAdCount++;
                            }
                        } else {
                            if (repeat == adCounter) {
                                RecommendedForYouResultItem adsObject = new RecommendedForYouResultItem();
                                adsObject.setSubtype(-9);
                                recommendedResponse.getResultItems().add(i - 1, adsObject);
                                insertedAdCount++;
                                adCounter = 1;
                            } else {
                                adCounter++;
                            }
                        }
                    }
                }
            }
        }

    }

    private void onHomeLoaded() {
        // Merges the current homeResponse into the screen. On refresh, the old stories, banners
        // and both adapters' items are cleared first, and featuredAdapter is dropped so the pager
        // is rebuilt with fresh dots.
        if (swipeRefreshLayout.isRefreshing()) {
            homeStories.clear();
            featuredItems.clear();
            if (storiesAdapter != null) {
                storiesAdapter.clearItems();
            }
            if (featuredAdapter != null) {
                featuredAdapter.clearItems();
            }
            featuredAdapter = null;
        }
        // Placeholders go into the response list before it is copied, so homeStories and the
        // adapter both get the list with placeholders.
        insertFeaturedAds();
        if (homeResponse != null) {
            // The offline path also arrives here, so a restored cache needs both homePageStories
            // and featuredOnApp to be present.
            homeStories.addAll(homeResponse.getHomePageStories().getResultItems());
            featuredItems.addAll(homeResponse.getFeaturedOnApp().getResultItems());
            if (storiesAdapter == null) {
                setupStoriesAdapter();
            } else {
                storiesAdapter.addItems(homeResponse.getHomePageStories().getResultItems());

            }
            if (featuredAdapter == null) {
                setupFeaturedPager();
            } else {
                featuredAdapter.addItems(homeResponse.getFeaturedOnApp().getResultItems());
            }
            hideRefreshing();

        }
        // Runs on every call, so each home page, whether cached or fetched, triggers a fresh
        // banner load.
        loadAdsFromConfig();

    }

    private void setupFeaturedPager() {
        // Builds the banner pager from featuredOnApp with this fragment as the click listener,
        // starting at banner 0 with one dot per banner; a single banner hides the dots. With no
        // banners, the pager is hidden and the toolbar takes the solid colour it has when
        // collapsed.
        if (!isAdded()) {
            return;
        }
        if (homeResponse.getFeaturedOnApp().getResultItems().size() > 0) {
            featuredAdapter = new RecommendedPagerAdapter(getActivity(), homeResponse.getFeaturedOnApp().getResultItems(), this);
            viewPager.setAdapter(featuredAdapter);
            viewPager.setCurrentItem(0);
            int bannerCount = 0;
            if (homeResponse.getFeaturedOnApp().getResultItems() != null) {
                bannerCount = homeResponse.getFeaturedOnApp().getResultItems().size();
            }
            if (bannerCount == 1) {
                dotsLayout.setVisibility(View.GONE);
            }
            setupDots(bannerCount);
        } else {
            viewPager.setVisibility(View.GONE);
            collapsingToolbar.setContentScrimColor(AppUtils.getColorCompat(getActivity(),
                    R.color.submit_btn));
        }
    }

    private void checkStoragePermission() {
        // On API 23 and above, storage access is a runtime permission. If it is missing, both read
        // and write are requested with request code 2909 and saving waits for
        // onRequestPermissionsResult. Otherwise, and always below 23 where it is granted at
        // install, the splash image is saved at once.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
            } else {
                saveSplashImage();
            }
        } else {
            saveSplashImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (getActivity() != null) {
            switch (requestCode) {
                case 2909:
                    // On grant, the permission check runs again and now reaches saveSplashImage,
                    // provided a splash URL was resolved. A denial only shows a toast and skips
                    // the save.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), R.string.permission_granted, Toast
                                .LENGTH_LONG).show();
                        if (!TextUtils.isEmpty(splashImageUrl)) {
                            checkStoragePermission();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.permission_denied, Toast
                                .LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    public void saveSplashImage() {
        // When a date is stored under "imagedate", the splash is saved only if splashImage's
        // updated date differs, and the new date is stored first; with no stored date it is saved
        // unconditionally. GIF URLs are saved by loadSplashImage, others are decoded to a bitmap
        // and written by BitmapSaveTask. The ad image is fetched on every online call regardless
        // of the date.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            if (PrefStore.getInstance(getActivity()).contains("imagedate")) {
                if (PrefStore.getInstance(getActivity()).getLong("imagedate", 0L) != splashImage.getUpdatedDate()) {
                    PrefStore.getInstance(getActivity()).putLong("imagedate", (long) splashImage.getUpdatedDate());
                    if(ImageUtils.isGif(splashImageUrl)) {
                        loadSplashImage();
                    }else{
                        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                            ImageUtils.loadBitmapCallback(getActivity(), splashImageUrl, new ImageCallback() {

                                @Override
                                public void onLoadStarted() {

                                }

                                @Override
                                public void onImageLoaded(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        // The file name is the last path segment of the URL, e.g.
                                        // ".../images/splash.png" gives "splash.png".
                                        String filename = splashImageUrl.substring(splashImageUrl.lastIndexOf('/') + 1, splashImageUrl.length());
                                        BitmapSaveTask bitmapSaveTask = new BitmapSaveTask(filename, LandingScreenFragment.this, true, getActivity(), false);
                                        bitmapSaveTask.execute(bitmap);
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                if(ImageUtils.isGif(splashImageUrl)){
                    loadSplashImage();
                }else{
                    if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                        ImageUtils.loadBitmapCallback(getActivity(), splashImageUrl, new ImageCallback() {

                            @Override
                            public void onLoadStarted() {

                            }

                            @Override
                            public void onImageLoaded(Bitmap bitmap) {
                                if (bitmap != null) {
                                    String filename = splashImageUrl.substring(splashImageUrl.lastIndexOf('/') + 1, splashImageUrl.length());
                                    BitmapSaveTask bitmapSaveTask = new BitmapSaveTask(filename, LandingScreenFragment.this, true, getActivity(), false);
                                    bitmapSaveTask.execute(bitmap);
                                }
                            }
                        });
                    }
                }
            }
            loadAdImage();

        }
    }

    private void loadAdImage() {
        // Resolves the ad image URL for this device and saves the image through BitmapSaveTask,
        // named after the URL's last segment. The last constructor flag is true here and false for
        // the splash image.
        final String adImageUrl = DeviceUtils.getImageUrl(getActivity(), splashImage.getAdImage());
        ImageUtils.loadBitmapCallback(getActivity(), adImageUrl, new ImageCallback() {
            @Override
            public void onLoadStarted() {

            }

            @Override
            public void onImageLoaded(Bitmap bitmap) {


                if(bitmap!=null){
                    String adFileName = adImageUrl.substring(adImageUrl.lastIndexOf('/') + 1, adImageUrl.length());
                    BitmapSaveTask bitmapSaveTask = new BitmapSaveTask(adFileName, LandingScreenFragment.this, true, getActivity(), true);
                    bitmapSaveTask.execute(bitmap);

                }
            }
        });

    }

    public void loadSplashImage() {
        // Glide decodes the image as a bitmap and transcodes it to a byte array, which
        // FileUtils.saveSplashImage stores. The getActivity() check covers a result that arrives
        // after detach.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            Glide.with(getActivity())
                    .load(splashImageUrl)
                    .asBitmap()
                    .toBytes()
                    .into(new SimpleTarget<byte[]>() {

                        @Override
                        public void onResourceReady(byte[] resource,
                                      GlideAnimation<? super byte[]> transition) {
                            if(getActivity() != null) {
                                FileUtils.saveSplashImage(getActivity(), resource);
                            }
                        }


                    });
        }
    }

    private void showNetworkError() {
        networkErrorContainer.setVisibility(View.VISIBLE);
    }

    private void setupStoriesAdapter() {
        // Creates the grid adapter from whichever response exists, preferring the home stories;
        // the recommended branch covers a first load where the home response had no body. This
        // fragment receives both the load-more and the item-click callbacks.
        storiesAdapter = new StoriesAdapter(homeResponse != null ? homeResponse.getHomePageStories()
                .getResultItems() : recommendedResponse.getResultItems(), R.color.submit_btn, getActivity());
        storiesAdapter.setLoadMoreListener(this);
        storiesAdapter.setItemClickListener(this);
        recyclerView.setAdapter(storiesAdapter);
    }

    private void fetchCategories() {

        // Fetches the category list, caches it as JSON in dialer.txt for offline starts, and
        // publishes it to CategoryManager, which openCategories reads.
        showLoading();
        new ZoomApiRequests().getLegacyCategories(new RequestCallback<GenericResponse<CategoryResponse>>() {

            @Override
            public void onSuccess(final GenericResponse<CategoryResponse> result) {
                CategoryResponse response = result.getResponse();
                if (response != null) {
                    categories = response.getCategoryArrayList();
                    Gson gson = new Gson();
                    String jsonDialerObject = gson.toJson(categories);
                    FileUtils.writeInternalFile(getActivity(), "dialer.txt", jsonDialerObject);
                    CategoryManager.getInstance().setCategories(categories);
                }
                hideLoading();
            }

            @Override
            public void onFailure() {
                hideLoading();
            }

            @Override
            public void onError(final GenericResponse result) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                // Error responses are shown to the user through AlertHelper, while a plain failure
                // only ends the loading step.
                AlertHelper.showResponseAlert(getActivity().getSupportFragmentManager(), result);
            }
        }, "category", "mobile");
    }

    public void openCategories() {
        // Acts only once categories have been loaded here, online or from the cache, and then
        // shows the list held by CategoryManager in the host's rotary wheel.
        if (categories != null) {
            categories = CategoryManager.getInstance().getCategories();
            ((LandingScreenActivity) getActivity()).showRotatoryWheel(categories);
        }
    }

    public void setupDots(final int count) {
        // Rebuilds one dot per banner, all off and with margins in pixels, then lights the first
        // one to match setCurrentItem(0).
        dotViews = new ArrayList<>();
        int size = count;
        dotsLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView dotView = new ImageView(getActivity());
            dotView.setImageDrawable(AppUtils.getDrawableCompat(getActivity(), R.drawable.circle_off));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 10, 0, 10);
            dotsLayout.addView(dotView, params);
            dotViews.add(dotView);
        }
        updateDots(0);
    }

    public void updateDots(int posidIdx) {

        // Lights the dot at posidIdx and turns the rest off, iterating over the adapter count; the
        // size check skips positions that have no dot view.
        Resources res = getResources();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            int drawableRes;
            if (i == posidIdx) {
                drawableRes = R.drawable.circle_on;
            } else {
                drawableRes = R.drawable.circle_off;
            }
            Drawable drawable = res.getDrawable(drawableRes);
            // From API 22 on, the drawable is fetched again through the theme-aware overload, with
            // a null theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                drawable = res.getDrawable(drawableRes, null);
            }
            if (dotViews != null && dotViews.size() > i) {
                dotViews.get(i).setImageDrawable(drawable);
            }

        }

    }


    private void showNoNetworkDialog() {
        // Shared offline alert, used by refresh, item clicks and paging.
        DialogUtils.showDefaultAlert(getActivity().getSupportFragmentManager(), null,
                getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listeners handed to the toolbar in setupToolbar, so the toolbar no longer
        // references the host through them.
        toolbar.setPopCornButtonClickListener(null);
        toolbar.setSearchButtonClickListener(null);
        toolbar = null;
        popCornListener = null;
        searchListener = null;
    }

    @Override
    public void onDestroy() {
        // onDestroy runs before onDetach, so getActivity() is still available to unregister the
        // receiver registered in onViewCreated. The adapter's data is released before the adapter
        // is dropped.
        viewPager = null;
        dotsLayout = null;
        if (storiesAdapter != null) {
            storiesAdapter.releaseData();
        }
        storiesAdapter = null;
        adView = null;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
        super.onDestroy();

    }

    /**
     * Refreshes the popcorn badge on each "Key_notification" broadcast, but only while the toolbar
     * exists.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals("Key_notification")) {
                if (toolbar != null) {
                    toolbar.updatePopcornBadge((BaseActivity) getActivity());
                }
            }
        }
    };
}
