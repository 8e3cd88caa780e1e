/*
 * Shows the global search screen for a query passed in the arguments. It fills the search box and
 * title, skips searching when the query begins with a symbol or digit, and otherwise asks
 * RecommendedSearchLoader for the first ten results ordered by latest. When onResult delivers
 * results, it adds one custom tab per results breakup entry and builds a SearchPagerAdapter over
 * the same result, and onTabSelected and a page change listener keep the tab strip and ViewPager
 * in step. Tapping the search box or search icon replaces any open AutoSearchFragment, the back
 * icon pops the shared FragmentStack, and tapping the error layout retries the load. Tab positions
 * live in static fields, so every instance shares them.
 */
package com.galrivik.zoom.View.Search;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.turnmeon.TurnMeOnFragment;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.SearchResultsBreakup;

import java.util.List;

import unnamed.ActionListener;
import unnamed.AnalyticsManager;
import unnamed.FragmentNavigator;
import unnamed.FragmentStack;
import unnamed.NetworkUtils;
import unnamed.RecommendedSearchLoader;
import unnamed.SearchPagerAdapter;
import unnamed.TextSpacer;
import unnamed.ToggleListener;

public class SearchBaseFragment extends Fragment
        implements TabLayout.OnTabSelectedListener, View.OnClickListener,
        RecommendedSearchLoader.SearchListener, ToggleListener, ActionListener {

    /**
     * Holds the simple name of the SearchFragment class.
     */
    public static final String TAG = SearchFragment.class.getSimpleName();

    private EditText searchEdit;
    private TextView searchNameView;
    private TextView noContentView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The last non-null result passed to onResult; the pager adapter is built from it.
     */
    private RecommendedForYou result;

    /**
     * Set from the "searchname" argument in applySearchQuery, then reused by the retry click and
     * the pager adapter.
     */
    private String searchQuery;

    private SearchPagerAdapter pagerAdapter;

    /**
     * Stays true until the first tab selection. While it is true, onResult builds the tabs and
     * pager, and animateTab does not reverse a previous tab.
     */
    private boolean firstLoad = true;

    private RelativeLayout errorLayout;
    private LinearLayout retryLayout;

    /**
     * Static, so the value outlives this instance and is shared with any other; only onTabSelected
     * writes it.
     */
    private static int selectedTabPosition = 0;
    /**
     * Position of the tab selected before the current one; animateTab reads it to reverse that
     * tab's background. It is static like selectedTabPosition.
     */
    private static int lastSelectedTab = 0;


    /**
     * Stores the query under "searchname", the key that applySearchQuery reads back.
     */
    public static SearchBaseFragment newInstance(String query) {
        SearchBaseFragment fragment = new SearchBaseFragment();
        Bundle args = new Bundle();
        args.putString("searchname", query);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchBaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because applySearchQuery writes into searchEdit and
        // searchNameView and may call loadResults, whose offline path shows errorLayout.
        initViews();
        applySearchQuery();
        // Joining "Channel:", ":" and "GlobalSearch" gives the screen name
        // "Channel::GlobalSearch".
        AnalyticsManager.getInstance().trackScreen("Channel:".concat(":").concat("GlobalSearch"));


    }

    private void initViews() {

        // Every lookup goes through getView(), so this only works once onCreateView has returned
        // the inflated layout.
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.search_toolbar);
        searchEdit = (EditText) toolbar.findViewById(R.id.ed_txt_autosearch);
        searchNameView = (TextView) getView().findViewById(R.id.tv_search_name);
        tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        noContentView = (TextView) getView().findViewById(R.id.txt_no_content);
        ImageView leftIcon = (ImageView) getView().findViewById(R.id.iv_backward);
        ImageView rightIcon = (ImageView) getView().findViewById(R.id.iv_search_btn);
        TextView searchResultFor = (TextView) getView().findViewById(R.id.search_rersult_for);

        searchResultFor.setText(TextSpacer.insertDoubleSpaces(getString(R.string.search_result_for)));
        errorLayout = (RelativeLayout) getView().findViewById(R.id.networkErrorLayout);
        errorLayout.setVisibility(View.GONE);
        viewPager = (ViewPager) getView().findViewById(R.id.pager);
        retryLayout = (LinearLayout) getView().findViewById(R.id.network_error_layout);


        retryLayout.setOnClickListener(this);
        // Because the box cannot take focus, tapping it does not start editing here. The tap
        // reaches onClick instead, which opens AutoSearchFragment with the current text.
        searchEdit.setFocusable(false);
        tabLayout.setOnTabSelectedListener(this);
        searchEdit.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager selects the matching tab, which runs onTabSelected and so also
                // animates the tab backgrounds.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void applySearchQuery() {
        Bundle args = getArguments();
        // A missing or empty query leaves the screen with neither a search nor the no-content
        // message.
        if(!TextUtils.isEmpty(args.getString("searchname"))) {
            searchQuery = args.getString("searchname");

            if (searchQuery != null) {
                searchEdit.setText(searchQuery);
                searchNameView.setText(searchQuery);

                // queries starting with a symbol or digit are not searched
                if (searchQuery.toString().substring(0, 1).matches(".*[!@#$%^&*.,;:`+-/0-9].*")) {
                    // The class holds the range +-/, which covers + , - . and /. So a query like
                    // "9lives" or "-abc" stops here with the no-content text, while "abc" goes on
                    // to loadResults.
                    noContentView.setVisibility(View.VISIBLE);

                } else {

                    // Uses offset 0, order "latest", nature 0 and page size 10; the retry click
                    // sends exactly the same request.
                    loadResults(searchQuery, 0, "latest", 0, 10);

                }
            }
        }
    }

    /**
     * Each custom tab background must be a TransitionDrawable or the cast fails. The transition
     * runs forward over 800 ms on the new tab and, after the first selection, backward on the tab
     * at lastSelectedTab.
     */
    private void animateTab(TabLayout.Tab tab) {
        ((TransitionDrawable) tab.getCustomView().getBackground()).startTransition(800);
        if (!firstLoad) {
            ((TransitionDrawable) tabLayout.getTabAt(lastSelectedTab).getCustomView()
                    .getBackground()).reverseTransition(800);
        }
    }

    /**
     * Adds one tab per breakup entry, titled with its count; for example, title "Videos" with
     * count 12 shows "Videos(12)". index only moves on when a tab is actually added, so the tabs
     * stay contiguous even if the activity is gone for some entries.
     */
    private void addTabs(int count, List<SearchResultsBreakup> list) {
        int index = 0;
        for(int i = 0; i < list.size(); i++) {
            int resultCount = list.get(i).getResultCount();
            if(getActivity() != null) {
                TextView tabTextView =
                        (TextView) LayoutInflater.from(getActivity()).
                                inflate(R.layout.searchresult_customtab_layout, null);

                // Only the first tab's view starts in the selected state.
                if (i == 0)
                    tabTextView.setSelected(true);

                tabTextView.setText(list.get(i).getResultTitle() + "(" + resultCount + ")");

                tabLayout.addTab(tabLayout.newTab().setCustomView(tabTextView), index);
                index++;
            }

        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // animateTab must run before lastSelectedTab is overwritten, because it reverses the
        // previously selected tab. Clearing firstLoad afterwards stops later results from adding
        // tabs again.
        selectedTabPosition = tab.getPosition();
        animateTab(tab);
        viewPager.setCurrentItem(tab.getPosition());
        lastSelectedTab = tab.getPosition();
        firstLoad = false;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        // Handles all four click sources registered in initViews; any other view id falls through
        // and does nothing.
        FragmentStack stack = FragmentStack.getInstance();
        switch (v.getId()) {
            case R.id.iv_backward:
                stack.pop(getActivity().getSupportFragmentManager());
                break;
            case R.id.network_error_layout:
                loadResults(searchQuery, 0, "latest", 0, 10);
                break;
            case R.id.ed_txt_autosearch:
                // Drops any existing AutoSearchFragment from FragmentStack and from the fragment
                // manager before a new one is shown, so the new one is not stacked on top of an
                // old one.
                FragmentStack listener = FragmentStack.getInstance();
                Fragment oldFragment = listener.findByTag(AutoSearchFragment.TAG);
                listener.remove2(oldFragment);

                if (oldFragment != null) {
                    FragmentNavigator.removeFragment(getActivity().getSupportFragmentManager(), oldFragment);
                }

                AutoSearchFragment searchFragment = AutoSearchFragment.newInstance(searchEdit.getText().toString());
                FragmentNavigator.showFragment(
                        getActivity().getSupportFragmentManager(), R.id.base_container, searchFragment, AutoSearchFragment.TAG);
                break;

            // Behaves the same as tapping the search box.
            case R.id.iv_search_btn:
                FragmentStack listener1 = FragmentStack.getInstance();
                Fragment oldFragment1 = listener1.findByTag(AutoSearchFragment.TAG);
                listener1.remove2(oldFragment1);

                if (oldFragment1 != null) {
                    FragmentNavigator.removeFragment(getActivity().getSupportFragmentManager(), oldFragment1);
                }

                AutoSearchFragment searchFragment1 = AutoSearchFragment.newInstance(searchEdit.getText().toString());
                FragmentNavigator.showFragment(
                        getActivity().getSupportFragmentManager(), R.id.base_container, searchFragment1, AutoSearchFragment.TAG);
                break;
        }
    }

    /**
     * Only calls sendDeviceInfo on the host, which must be a LandingScreenActivity for the cast to
     * succeed.
     */
    private void showLoading() {
        if(getActivity() != null)
            ((LandingScreenActivity)getActivity()).sendDeviceInfo();
    }

    /**
     * Only calls fetchNotificationCount on the host, with the same cast as showLoading.
     */
    private void hideLoading() {
        if(getActivity() != null)
            ((LandingScreenActivity)getActivity()).fetchNotificationCount();
    }

    /**
     * With any network, a new RecommendedSearchLoader runs the search with this fragment as
     * listener and append set to false, so answers come back through onResult and onDone. Without
     * a network, the error layout shows, and tapping it calls this again.
     */
    private void loadResults(String query, int offset, String orderby, int nature, int pageSize) {
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            showLoading();

            RecommendedSearchLoader loader = new RecommendedSearchLoader(this);
            loader.search(getActivity().getSupportFragmentManager(), query, offset, orderby, nature, pageSize, false);
        }else {
            hideLoading();

            showErrorLayout();
        }
    }


    @Override
    public void onResult(RecommendedForYou result, boolean append) {
        // Hides the error layout even for a null result; nothing else changes in that case.
        hideErrorLayout();
        hideLoading();
        if(result != null) {
            this.result = result;

            // A zero total or a zero count in the first breakup entry means no content; for
            // example, a total of 5 with a first entry of 0 still shows the message. The breakup
            // list must have an entry whenever the total is nonzero.
            if(this.result.getResultCount() == 0){
                noContentView.setVisibility(View.VISIBLE);
            }else if(((SearchResultsBreakup) this.result.getResultsBreakup().get(0)).getResultCount() == 0){
                noContentView.setVisibility(View.VISIBLE);
            }else {
                // Tabs and pager are built only while firstLoad is true, so a later result does
                // not add a second set of tabs.
                if (firstLoad) {
                    noContentView.setVisibility(View.GONE);
                    addTabs(this.result.getResultCount(), this.result.getResultsBreakup());
                    // The tab count is read after addTabs, so the adapter gets one page per tab
                    // that was actually added.
                    pagerAdapter = new SearchPagerAdapter(
                            getChildFragmentManager(), tabLayout.getTabCount(), this.result, searchQuery);
                    viewPager.setAdapter(pagerAdapter);
                }
            }
        }

    }

    @Override
    public void onDone() {
        hideLoading();

    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose2() {

    }

    /**
     * Shows TurnMeOnFragment in base_container through the child fragment manager.
     */
    @Override
    public void onPopcornClick() {
        FragmentNavigator.showFragment(
                getChildFragmentManager(), R.id.base_container, new TurnMeOnFragment(),
                TurnMeOnFragment.TAG);
    }

    /**
     * The null checks let these run even when initViews has not run yet.
     */
    private void showErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }



}
