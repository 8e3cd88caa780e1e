/*
 * Shows one day's schedule as a list, for the timestamp that newInstance stores in the arguments.
 * onViewCreated formats that timestamp as yyyy-MM-dd, sets up the RecyclerView and requests the
 * day's schedule. When the day has shows, a second request fetches button headers for those show
 * ids. Only after that second request succeeds does the fragment build the list rows, scroll to
 * the show running at the model's current timestamp, attach the button options to the shows and
 * load a banner ad. scheduleResponse and scheduleModel are written by the first request and read
 * by the second, so the two requests must run in that order.
 */
package com.galrivik.zoom.View.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.ScheduleModel;
import com.galrivik.zoom.model.ScheduleResponse;
import com.galrivik.zoom.model.ScheduleShowsList;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.ZoomApiRequests;
import unnamed.AppConfigManager;
import unnamed.DialogUtils;
import unnamed.AlertHelper;
import unnamed.ErrorListener;
import unnamed.NetworkUtils;
import unnamed.RequestCallback;
import unnamed.ScheduleAdapter;
import unnamed.ScheduleCallback;
import unnamed.MultiTypeAdapter;
import unnamed.DateUtils;
import unnamed.ToggleListener;
import unnamed.AppUtils;

/**
 * This class loads fragment and set data to its corresponding view
 */
public class ScheduleFragment extends Fragment implements ToggleListener, ErrorListener {
    private RecyclerView recyclerView;
    /**
     * Set from the first request's result, then read when joining ids, building rows and applying
     * button options.
     */
    private ScheduleResponse scheduleResponse;
    private ScheduleModel<ScheduleResponse> scheduleModel;
    /**
     * Package-private day string in yyyy-MM-dd form, sent as the date of the schedule request.
     */
    String formattedDate;
    private ScheduleAdapter scheduleAdapter;
    private TextView noDataView;
    /**
     * Position of the row whose show spans the current time. -1 means none was found, and then
     * setupAdapter does not scroll.
     */
    private int todayIndex = -1;
    private ScheduleCallback callback;
    private PublisherAdView adView;
    private LinearLayout adContainer;

    public void setCallback(ScheduleCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    /**
     * get instance of current page
     *
     * @param timeStamp time stamp of schedule
     * @return returns fragment
     */
    public static Fragment newInstance(Long timeStamp) {
        // The timestamp travels in the arguments Bundle rather than a constructor, so it is
        // available again when the system recreates the fragment.
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("timestamp", timeStamp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing timestamp falls back to 0. With no arguments at all, nothing is set up or
            // loaded.
            formattedDate = DateUtils.formatDate(bundle.getLong("timestamp", 0), "yyyy-MM-dd");
            initRecycler(view);
            loadSchedule(formattedDate);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * This initialize the recycler view
     */
    private void initRecycler(View view) {
        // When there is no activity the views are left null.
        if (getActivity() != null) {
            recyclerView = (RecyclerView) view.findViewById(R.id.schedule_recycler);
            noDataView = (TextView) view.findViewById(R.id.txt_no_data);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager
                    .VERTICAL, false));
        }
    }

    /**
     * This method appends the button headers
     *
     * @param buttonHeaderOptions list of button header options
     */
    private void applyButtonOptions(List<ButtonHeaderOptions> buttonHeaderOptions) {
        // Matches each returned option to every show with the same id and gives that show the
        // option's buttons. A null list leaves the shows untouched, and shows with no match keep
        // whatever options they had. The nested loops cost one comparison per show for each
        // option.
        if (buttonHeaderOptions != null) {
            List<ScheduleShowsList> showsList = scheduleResponse.getShowsList();
            for (ButtonHeaderOptions options : buttonHeaderOptions) {
                for (ScheduleShowsList response : showsList) {
                    if (response.getId() == options.getId()) {
                        //add options
                        response.setCatBottomOptions(options.getButtons());
                    }
                }
            }
        }
    }

    /**
     * Loads button headers for the listed shows
     */

    private void loadButtonHeaders() {
        if (getActivity() == null || !isAdded()
                ) {
            return;
        }
        // Joins the show ids with commas and no trailing comma. Ids 4, 7 and 9 give "4,7,9", a
        // single id gives just "4", and no shows leave the string empty.
        String appendedIds = "";
        if (scheduleResponse != null && scheduleResponse.getShowsList() != null) {
            List<ScheduleShowsList> scheduleShows = scheduleResponse.getShowsList();
            for (int index = 0; index < scheduleShows.size(); index++) {
                if (index < scheduleShows.size() - 1) {
                    appendedIds = appendedIds.concat(scheduleResponse.getShowsList().get(index).getId() + ",");
                } else {
                    appendedIds = appendedIds.concat(scheduleResponse.getShowsList().get(index).getId() + "");
                }
            }
        }

        // Sent with the current user's id and the joined show ids.
        new ZoomApiRequests().getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {
            @Override
            public void onFailure() {
                if (isAdded()) {
                    hideLoading();
                    if (noDataView != null) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(CategoryEventHeader<ButtonHeaderOptions> response) {
                // The fragment may have left the screen while the request ran, and setupAdapter
                // needs the view.
                if (!isAdded() || getView() == null) {
                    return;
                }

                List<ButtonHeaderOptions> buttonHeaders = response.getButtonHeaderOptions();
                // Rows are built before the options are applied. Each row holds the same show
                // object as the list, so the options set next land on the objects the rows point
                // to.
                setupAdapter(scheduleResponse.getShowsList(), scheduleModel.getCurrentTimestamp());
                applyButtonOptions(buttonHeaders);
                hideLoading();
            }

            @Override
            public void onError(CategoryEventHeader response) {
                if (isAdded()) {
                    hideLoading();
                    if (noDataView != null) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), appendedIds);
    }

    /**
     * Loads the schedule for the given date
     */

    private void loadSchedule(String date) {
        if (getActivity() == null || !isAdded()
                ) {
            return;
        }
        // showLoading and hideLoading only call into the host LandingScreenActivity.
        showLoading();
        new ZoomApiRequests().getCategories(new RequestCallback<ScheduleModel<ScheduleResponse>>() {
            @Override
            public void onFailure() {
                if (isAdded()) {
                    hideLoading();
                    if (noDataView != null) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(ScheduleModel<ScheduleResponse> response) {
                // Stored even when null. The button-header callback only reads it after a non-null
                // result has led to loadButtonHeaders.
                scheduleModel = response;
                if (response != null && response.getResponse() != null) {
                    scheduleResponse = response.getResponse();
                    // An empty show list shows the no-data text and skips the button request, so
                    // no rows are built for that day.
                    if (scheduleResponse.getShowsList().size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        loadButtonHeaders();
                    }
                }
                // Runs on every success, including a null result, while loadButtonHeaders may
                // still be pending; that request calls hideLoading again when it finishes.
                hideLoading();
            }

            @Override
            public void onError(ScheduleModel response) {
                if (isAdded()) {
                    hideLoading();
                    // Server errors show an alert built from the response, and the no-data text is
                    // hidden here, whereas onFailure shows it.
                    AlertHelper.showModelAlert(getFragmentManager(), response);
                    if (noDataView != null) {
                        noDataView.setVisibility(View.GONE);
                    }
                }
            }
        }, "schedule", "mobile", date);
    }

    private void setupAdapter(List<ScheduleShowsList> responses, long currentTime) {
        // The empty list is handed to the adapter constructor first and filled by buildItems
        // afterwards.
        ArrayList<MultiTypeAdapter.ItemType> rowItems = new ArrayList<>();
        scheduleAdapter = new ScheduleAdapter(rowItems);
        buildItems(rowItems, responses, currentTime);
        recyclerView.setAdapter(scheduleAdapter);
        // Scrolls only when a current show was found.
        if (todayIndex > -1) {
            recyclerView.scrollToPosition(todayIndex);
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    private ScheduleAdapter.ScheduleRowItem currentItem;

    private void buildItems(ArrayList<MultiTypeAdapter.ItemType> rowItems, List<ScheduleShowsList>
            scheduleShowsLists, long currentTime) {

        // Each show becomes one row that carries the show, the shared current time, the show id as
        // its row index and the title as its label.
        for (int i = 0; i < scheduleShowsLists.size(); i++) {
            currentItem = new ScheduleAdapter.ScheduleRowItem();
            currentItem.show = scheduleShowsLists.get(i);
            currentItem.currentTime = currentTime;
            currentItem.rowIndex = scheduleShowsLists.get(i).getId();
            currentItem.setLabel(scheduleShowsLists.get(i).getTitle());
            currentItem.setClickListener(this);
            rowItems.add(currentItem);
            long startTime = scheduleShowsLists.get(i).getStartTime();
            long endTime = scheduleShowsLists.get(i).getEndTime();
            // Both bounds are strict: with start 100 and end 200, a current time of 150 marks the
            // row, but 100 or 200 does not. If ranges overlap, the last matching row wins.
            if (currentTime > startTime && currentTime < endTime) {
                todayIndex = i;
            }
        }
        // Ads are requested each time rows are built, after the list has been filled.
        loadAds();
    }

    private void showLoading() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).sendDeviceInfo();
        }
    }

    private void hideLoading() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
        }
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose2() {

    }

    /**
     * Shows the default alert with this fragment as its listener.
     */
    private void showLoginDialog() {
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    /**
     * With a network connection, the action code and message open a detail screen in
     * base_container. Without one, the default alert from showLoginDialog is shown instead.
     */
    @Override
    public void onErrorResult(int actionCode, String message) {
        if (getActivity() != null) {
            if (NetworkUtils.isAnyNetworkConnected(
                    getActivity())) {
                AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id
                        .base_container, -1, 0, actionCode,
                        message, "");
            } else {
                showLoginDialog();
            }
        }
    }

    /**
     * This loads the ads
     */

    private void loadAds() {
        // Every config whose key is "1" calls loadBannerAd. Each call clears the container first,
        // so only the last such config's banner stays in it.
        AdsConfigResponse adsConfig = AppConfigManager.getInstance().getAdsConfig();
        if (adsConfig != null) {
            ArrayList<AdsConfig> adsConfigArrayList = adsConfig.getAdsConfigs();
            if (adsConfigArrayList != null) {
                for (AdsConfig adsConfigItem : adsConfigArrayList) {
                    if (adsConfigItem.getKey().equals("1")) {
                        loadBannerAd(adsConfigItem.getCode());
                    }
                }
            }
        }
    }

    /**
     * This loads the banner ad
     */

    private void loadBannerAd(String code) {
        if (getContext() != null) {
            // Builds a new banner view on each call and replaces anything already in ad_layout.
            adView = new PublisherAdView(getContext());
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdUnitId(code);
            adContainer = (LinearLayout) getView().findViewById(R.id.ad_layout);
            adContainer.removeAllViews();
            adContainer.addView(adView);
            PublisherAdRequest request = new PublisherAdRequest.Builder().build();
            adView.loadAd(request);
            adView.resume();
            adView.setAdListener(adListener);
        }
    }

    /**
     * It will show the Ad Always on bottom, and will hide if ad fails to load.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();

        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            // Hides the whole ad layout when the banner fails, so the layout takes no space.
            if (adView != null && adContainer != null) {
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
            // Makes the ad layout visible again when the ad opens.
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (isAdded()) {
                if (adContainer != null) {
                    // Re-adds the banner only if the container has no children, so the view is not
                    // added a second time.
                    if (adContainer.getChildCount() == 0) {
                        adContainer.addView(adView);
                    }
                    adContainer.setVisibility(View.VISIBLE);
                }
                if (recyclerView != null) {
                    // Each loaded ad adds another scroll listener. On any downward scroll (dy > 0)
                    // it sets the list's bottom padding to the ad-bottom dimension; upward scrolls
                    // leave the padding as it is.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView view, int dx, int dy) {
                            if (dy > 0) {
                                recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_for_ads_bottom_52_dp));
                            }
                        }
                    });
                }
            }
        }
    };
}
