/*
 * Hosts the schedule screen: a toolbar, a tab strip with one tab per day, and a pager whose pages
 * come from ScheduleFragmentAdapter. After the view is created it sets up the toolbar and views,
 * then asks ZoomApiRequests for the current week's headers. On success it builds tab titles, adds
 * custom tab views and attaches the adapter. On failure, or with no network, it shows an error
 * layout that reruns the request when tapped. Tab taps and pager swipes are kept in step by two
 * listeners, and the selected tab index lives in a static field shared by every instance.
 */
package com.galrivik.zoom.View.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.Common.BaseToolbar;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.ScheduleHeaderResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionListener;
import unnamed.ZoomApiRequests;
import unnamed.BackButtonListener;
import unnamed.FragmentStack;
import unnamed.NetworkUtils;
import unnamed.ProgressListener;
import unnamed.RequestCallback;
import unnamed.ScheduleCallback;
import unnamed.ScheduleFragmentAdapter;
import unnamed.DateUtils;
import unnamed.ToggleListener;
import unnamed.AppUtils;

/**
 * Fragment class for Schedule Screen
 */
public class ScheduleBaseFragment extends Fragment implements View.OnClickListener, BackButtonListener, ScheduleCallback, ToggleListener {
    public static final String TAG = ScheduleBaseFragment.class.getSimpleName();

    private BaseToolbar toolbar;
    private RelativeLayout networkErrorLayout;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ScheduleFragmentAdapter pagerAdapter;
    private LinearLayout networkErrorView;
    /**
     * Taken from the host context in onAttach. It is required, so attaching to a context that is
     * not an ActionListener throws.
     */
    private ActionListener popCornListener;
    /**
     * Static, so the last selected position outlives this fragment and every instance sees it.
     * animateTab reads it as the previously selected tab before onTabSelected overwrites it.
     */
    private static int selectedTab = 0;
    /**
     * Optional: it stays null when the host is not a ProgressListener, and that null is handed to
     * the toolbar as is.
     */
    private ProgressListener searchListener;
    /**
     * True until the first tab selection. While it is true, animateTab skips reversing a previous
     * tab, because no earlier tab background has been transitioned yet.
     */
    private boolean firstTabPending = true;

    /**
     * Refreshes the toolbar's popcorn badge when a broadcast with the action Key_notification
     * arrives. It is registered in onResume and unregistered in onPause, so it only reacts while
     * the fragment is resumed. The null check covers the toolbar being cleared in onDetach.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Key_notification".equals(intent.getAction())) {
                if (toolbar != null) {
                    toolbar.updatePopcornBadge((BaseActivity) getActivity());
                }
            }
        }
    };
    /**
     * Drives the pager from the tab strip; the opposite direction is wired in initViews with a
     * TabLayoutOnPageChangeListener.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // animateTab must run before selectedTab is updated, because it uses the old value to
            // find the tab to reverse. Example: with tab 2 selected, tapping tab 4 starts tab 4's
            // transition and reverses tab 2's, then selectedTab becomes 4.
            animateTab(tab);
            firstTabPending = false;
            selectedTab = tab.getPosition();
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * animate tab
     */
    private void animateTab(TabLayout.Tab tab) {
        // Every tab's custom view must have a TransitionDrawable background or this cast fails.
        // The new tab's transition runs forward over 800 ms, and the previous tab's runs backward
        // over the same time.
        TransitionDrawable transition = (TransitionDrawable) tab.getCustomView().getBackground();
        transition.startTransition(800);
        if (!firstTabPending) {
            // reverse the previous selected tab.
            TransitionDrawable otherTransition = (TransitionDrawable) tabLayout.getTabAt(selectedTab).getCustomView().getBackground();
            otherTransition.reverseTransition(800);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. initToolbar and initViews look views up through getView(), which is only
        // available once onCreateView has returned. loadSchedule relies on the pager, tab strip
        // and error layout that initViews assigns. The listeners passed to the toolbar were set in
        // onAttach, which runs earlier.
        initToolbar();
        initViews();
        loadSchedule();
    }

    /**
     * set schedule toolbar
     */
    private void initToolbar() {
        toolbar = (BaseToolbar) getView().findViewById(R.id.base_toolbar);
        toolbar.showTitle(getString(R.string.schedule), R.drawable.close_btn);
        toolbar.setBackButtonClickListener(this);
        toolbar.setPopCornButtonClickListener(popCornListener);
        toolbar.setSearchButtonClickListener(searchListener);
        toolbar.updatePopcornBadge((BaseActivity) getActivity());
        toolbar.setCategorColor(AppUtils.getColorCompat(getContext(), R.color.schedule_bg));
    }

    /**
     * this initializes views
     */
    private void initViews() {
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        tabLayout = (TabLayout) getView().findViewById(R.id.tabLayout);
        // Reset here so a recreated view starts with no previous tab to reverse, even though the
        // static selectedTab keeps its old value.
        firstTabPending = true;
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        // A pager swipe selects the matching tab, which in turn runs tabSelectedListener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        networkErrorLayout = (RelativeLayout) getView().findViewById(R.id.networkErrorLayout);
        // Stays hidden until a request fails or no network is found.
        networkErrorLayout.setVisibility(View.GONE);
        networkErrorView = (LinearLayout) networkErrorLayout.findViewById(R.id.network_error_layout);
        networkErrorView.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActionListener) {
            popCornListener = (ActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement mPopCornButtonClickListener");
        }
        if (context instanceof ProgressListener) {
            searchListener = (ProgressListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unhooks the activity-backed listeners from the toolbar before dropping the references;
        // the broadcast receiver null-checks toolbar because of this.
        toolbar.setPopCornButtonClickListener(null);
        toolbar.setSearchButtonClickListener(null);
        toolbar = null;
        popCornListener = null;
        searchListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.registerCountReceiver(getActivity(), notificationReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.unregisterCountReceiver(getActivity(), notificationReceiver);
    }

    /**
     * This loads Schedule view
     */
    private void loadSchedule() {
        // Also reached from the retry tap, so it returns early once the fragment is no longer
        // attached.
        if (!isAdded()) {
            return;
        }
        // With no connection the request is skipped and only the error layout is shown; tapping
        // that layout calls this method again.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            showLoading();
            new ZoomApiRequests().getScheduleHeaders(new RequestCallback<GenericResponse<List<ScheduleHeaderResponse>>>() {
                @Override
                public void onFailure() {
                    // Callbacks can arrive after the fragment is detached, so the UI is only
                    // touched while it is added.
                    if (isAdded()) {
                        hideLoading();
                        showNetworkError();
                    }
                }

                @Override
                public void onSuccess(GenericResponse<List<ScheduleHeaderResponse>> response) {
                    // A null response leaves the screen unchanged. A non-null one hides any
                    // earlier error before the tabs are built.
                    if (response != null) {
                        hideNetworkError();
                        showSchedule(response.getResponse());
                    }
                }

                @Override
                public void onError(GenericResponse response) {
                    if (isAdded()) {
                        hideLoading();
                        showNetworkError();
                    }
                }
            }, "currentweek");
        } else {
            showNetworkError();
        }
    }

    /**
     * Calls sendDeviceInfo on the host activity. The host must be a LandingScreenActivity or the
     * cast throws.
     */
    private void showLoading() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).sendDeviceInfo();
        }
    }

    /**
     * Calls fetchNotificationCount on the host activity, with the same cast requirement as
     * showLoading.
     */
    private void hideLoading() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
        }
    }

    private void showSchedule(List<ScheduleHeaderResponse> response) {
        if (!isAdded()) {
            return;
        }
        // An empty list builds no tabs and sets no adapter, which leaves the pager empty.
        if (response.size() > 0) {
            int selected = buildTabTitles(response);
            addTabViews();
            // The adapter receives the tab count, the full header list and this fragment as its
            // callback.
            pagerAdapter = new ScheduleFragmentAdapter(getChildFragmentManager(), tabTitles.size(), response, this);

            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(selected);
            // Selecting the tab as well as the page runs tabSelectedListener, which records
            // selectedTab and starts that tab's background transition.
            tabLayout.getTabAt(selected).select();
        }
    }

    /**
     * Build tab titles
     *
     * @param response Schedule Response List
     * @return int tab Selected Position
     */
    private int buildTabTitles(List<ScheduleHeaderResponse> response) {
        // Defaults to the first tab when no header is flagged as the current date. If several are
        // flagged, each one is titled Today and the last one is selected.
        int tabSelected = 0;
        tabTitles.clear();
        for (int index = 0; index < response.size(); index++) {
            if (response.get(index).getCurrentdate()) {
                tabTitles.add("Today");
                tabSelected = index;
            } else {
                // getTimestamp is treated as seconds: it is multiplied by 1000 to get milliseconds
                // and passed to formatDayName as a string, so 86400 becomes "86400000".
                tabTitles.add(DateUtils.formatDayName("" + response.get(index).getTimestamp() * 1000L));
            }
        }
        return tabSelected;
    }

    /**
     * Adds tab views
     */
    private void addTabViews() {
        // Each tab is inserted at the same index as its title, so tab positions line up with pager
        // pages. When the fragment has no activity, no tab is added for that title.
        for (int index = 0; index < tabTitles.size(); index++) {
            // create custom view for tabs
            if (getActivity() != null) {
                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.schedule_custom_tab, null);
                textView.setText(tabTitles.get(index));
                tabLayout.addTab(tabLayout.newTab().setCustomView(textView), index);
            }
        }
    }

    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            hideLoading();
            // hideLoading runs first. Then this fragment is popped from the shared FragmentStack
            // using the activity's fragment manager.
            FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose2() {

    }

    /**
     * show Network error layout
     */
    private void showNetworkError() {
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the error layout registers this listener, so a tap here is always a retry.
            case R.id.network_error_layout:
                loadSchedule();
                break;
        }
    }

    /**
     * hide network error layout
     */
    private void hideNetworkError() {
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.GONE);
        }
    }
}
