/*
 * Shows the stories for the Tag passed under "tag_name" in a two-column staggered grid, with a
 * spinner of filter options. fetchTagResults sends the tag request through ZoomApiRequests, and
 * showResults either replaces the grid contents or appends a page, creating the recycler with the
 * first page. Choosing a filter reloads from offset 0 with that filter as the order, scrolling
 * loads further pages of ten, and tapping the error layout retries the current offset. Tapping a
 * story opens its detail screen; for events, it first works out whether they are live, upcoming or
 * finished.
 */
package com.galrivik.zoom.View.Search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrivik.zoom.Common.BaseToolbar;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.Tag;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertHelper;
import unnamed.AnalyticsManager;
import unnamed.AppUtils;
import unnamed.BackButtonListener;
import unnamed.DialogUtils;
import unnamed.FragmentStack;
import unnamed.StoriesAdapter;
import unnamed.NetworkUtils;
import unnamed.OnItemClickListener;
import unnamed.RequestCallback;
import unnamed.TagResultAdapter;
import unnamed.ToggleListener;
import unnamed.ZoomApiRequests;

public class TagSearchingFragment extends Fragment
        implements View.OnClickListener, BackButtonListener, ToggleListener, StoriesAdapter.LoadMoreListener, OnItemClickListener{

    private RecyclerView recyclerView;
    private Spinner filterSpinner;
    /**
     * Read from the arguments in onViewCreated. Its id goes into every request, and its name goes
     * into the title, analytics and detail screens.
     */
    private Tag tag;
    private TextView noDataView;
    private RelativeLayout errorLayout;
    private LinearLayout retryLayout;

    /**
     * Every item currently shown; onItemClick indexes into it, so it must match the adapter's
     * contents.
     */
    private ArrayList<RecommendedForYouResultItem> items;
    /**
     * The latest response page; onLoadMore reads its total count.
     */
    private RecommendedForYou result;
    private TagResultAdapter adapter;

    private BaseToolbar toolbar;

    /**
     * Stays null until the spinner reports a selection while a network is present; while it is
     * null, each shown result rebuilds the spinner.
     */
    private String selectedFilter = null;
    /**
     * Offset for the next request; onLoadMore sets it and a filter change resets it to 0.
     */
    private int currentPage = 0;

    /**
     * True after any successful answer, false after a failed call; onOpen and onClose2 read it.
     */
    private boolean loaded = false;


    /**
     * Lets setupFilter ignore the selection the spinner reports when it is first set up.
     */
    private boolean firstSpinnerSelection = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tag_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The tag must be stored as a Serializable Tag under "tag_name".
            tag = (Tag) getArguments().getSerializable("tag_name");

            initViews();

            setupToolbar();

            // Offline, only the error layout shows; tapping it calls fetchTagResults with the same
            // arguments.
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                fetchTagResults(false, "latest", currentPage, 1);

            } else {
                showErrorLayout();

            }
        }

        // With tag name "music", the screen name becomes "Channel::music".
        AnalyticsManager.getInstance().trackScreen("Channel:".concat(":").concat(tag.getTagName()));

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the toolbar reference once the fragment is detached.
        toolbar = null;
    }

    /**
     * Only calls sendDeviceInfo on the host, which must be a LandingScreenActivity.
     */
    private void showLoading() {
        if(getActivity() != null)
            ((LandingScreenActivity)getActivity()).sendDeviceInfo();
    }

    /**
     * Only calls fetchNotificationCount on the host, with the same cast.
     */
    private void hideLoading() {
        if(getActivity() != null)
            ((LandingScreenActivity)getActivity()).fetchNotificationCount();
    }

    /**
     * append decides whether the page is added to the current list or replaces it. Every request
     * asks for ten items starting at offset. hideLoading runs on success, on error and on failure.
     */
    private void fetchTagResults(final boolean append, String orderBy, int offset, int nature) {
        showLoading();
        // The request also carries the tag id, the current user's id, the type "tag_search" and
        // the platform "mobile".
        new ZoomApiRequests().getRecommendedForYou(new RequestCallback<GenericResponse<RecommendedForYou>>() {
            @Override
            public void onSuccess(GenericResponse<RecommendedForYou> response) {
                // Success hides the error layout even when the response holds no result; in that
                // case the grid stays as it was.
                hideErrorLayout();
                result = response.getResponse();
                if(result != null) {
                    showResults(append);
                }
                hideLoading();
                loaded = true;

            }

            @Override
            public void onError(GenericResponse response) {
                hideLoading();

                // Error alerts need an activity, so an answer that arrives after detach only
                // clears the loading state.
                if (getActivity() != null) {
                    AlertHelper.showResponseAlert(
                            getActivity().getSupportFragmentManager(), response);
                }

            }

            @Override
            public void onFailure() {
                // A failed call resets loaded and shows the no-network dialog.
                loaded = false;
                hideLoading();

                showNoNetwork();
            }
        }, "tag_search", tag.getTagId(), 0,
                orderBy, "mobile", UserProfile.getInstance().getUserId(), offset, 10, nature);
    }

    private void showNoNetwork() {
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    private void showResults(boolean append) {
        // Does nothing once the fragment is no longer added.
        if (isAdded()) {
            // The spinner is rebuilt from this page's filter options until a filter has been
            // picked.
            if (selectedFilter == null) {
                setupFilter(result.getFilterOptions());
            }
            if (result.getResultItems() != null) {
                if (result.getResultCount() > 0) {
                    if (noDataView != null) {
                        noDataView.setVisibility(View.GONE);
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (append) {
                        items.addAll(result.getResultItems());
                        adapter.updateItems(result.getResultItems(), false);
                    } else {
                        // A null recyclerView means the grid was never built, so the first page
                        // creates it. Later full loads replace the adapter contents in place and
                        // scroll back to the top.
                        if (recyclerView == null) {
                            items.addAll(result.getResultItems());
                            setupRecycler(result.getResultItems());
                        } else {
                            items.clear();
                            items.addAll(result.getResultItems());
                            adapter.updateItems(result.getResultItems(), true);
                        }
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                } else {
                    // A zero count, like a null item list below, hides the grid and shows the
                    // no-data view.
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                    if (noDataView != null) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
                if (noDataView != null) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setupToolbar() {
        toolbar = (BaseToolbar) getView().findViewById(R.id.base_toolbar);
        // The title is the tag name with '#' in front, e.g. "#music"; the back button calls
        // onBackClick.
        toolbar.showTitle("#".concat(tag.getTagName()), R.drawable.back);
        toolbar.setBackButtonClickListener(this);
        toolbar.hidePopcornControls();
    }

    private void initViews() {
        // items is created here, so initViews must run before any fetch result arrives.
        items = new ArrayList<>();

        filterSpinner = (Spinner) getView().findViewById(R.id.spinner);
        noDataView = (TextView) getView().findViewById(R.id.txt_no_data);
        errorLayout = (RelativeLayout) getView().findViewById(R.id.networkErrorLayout);
        errorLayout.setVisibility(View.GONE);
        retryLayout = (LinearLayout) getView().findViewById(R.id.network_error_layout);

        retryLayout.setOnClickListener(this);
    }

    private void setupFilter(final List<String> filters) {
        if (getActivity() != null) {

            // Each adapter row reads the spinner's current selection, so the adapter needs the
            // spinner itself.
            filterSpinner.setAdapter(new TagFilterAdapter(getActivity(), filters, filterSpinner));
            filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if(NetworkUtils.isAnyNetworkConnected(getActivity())) {
                        // selectedFilter is set on the automatic first call too, so later results
                        // no longer rebuild the spinner.
                        selectedFilter = filters.get(position);
                        // the spinner fires once on setup; only later selections reload
                        if(!firstSpinnerSelection) {
                            currentPage = 0;
                            fetchTagResults(false, selectedFilter, currentPage, 1);
                        }
                    }else {
                        showNoNetwork();
                    }
                    // Cleared even when offline, so the next selection always reloads.
                    firstSpinnerSelection = false;

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * The parameter shadows the items field, so the adapter gets this page's list rather than the
     * field.
     */
    private void setupRecycler(List<RecommendedForYouResultItem> items) {
        if (isAdded()) {
            StaggeredGridLayoutManager layoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // Lets the grid move items between the two columns to close gaps.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView = (RecyclerView) getView().findViewById(R.id.staggered_recycler);
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new TagResultAdapter(getActivity(), items, tag);
            adapter.setItemClickListener(this);
            adapter.setItemActionListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(int position, View itemView) {
        RecommendedForYouResultItem item = items.get(position);
        int eventType = 0;

        // events: 100 live, 102 finished, 101 upcoming
        if(item.getSubtype() == -4) {
            // With start 100 and end 200, a current time of 150 gives 100, 250 gives 102 and 50
            // gives 101. A current time equal to the start or end matches no branch and leaves 0.
            if (item.getCurrentTime() > item.getStartTime() && item.getCurrentTime() < item.getEndTime()) {
                eventType = 100;
            }else if (item.getCurrentTime() > item.getEndTime()) {
                eventType = 102;
            } else if (item.getCurrentTime() < item.getStartTime()) {
                eventType = 101;
            }
        }
        // Every tapped item opens with this tag's name, whatever its own home tag is.
        AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(),
                R.id.base_container, item.getSubtype(), eventType, item.getStoryId(), item.getCategory().getCategoryName(), tag.getTagName());
    }

    @Override
    public void onBackClick() {
        if(getActivity() != null) {
            // Runs the host's fetchNotificationCount before popping this fragment off the shared
            // FragmentStack.
            hideLoading();
            FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_error_layout:
                // Retries at the current offset with order "latest", replacing the grid contents
                // rather than appending.
                fetchTagResults(false, "latest", currentPage, 1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onLoadMore(int offset) {
        // Loads only at multiples of ten below the total, using the chosen filter as the order;
        // for example, with a total of 25 it loads at 10 and 20, but not at 15 or 30.
        currentPage = offset;
        if (offset < result.getResultCount()) {
            if (offset % 10 == 0) {
                fetchTagResults(true, selectedFilter, currentPage, 1);
            }
        }
    }

    @Override
    public void onOpen() {
        // Until a successful answer arrives, opening or closing shows the no-data view.
        if(!loaded && noDataView != null)
            noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClose2() {
        if(!loaded && noDataView != null)
            noDataView.setVisibility(View.VISIBLE);
    }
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
    /**
     * Spinner adapter over the filter names; it styles each row from the spinner's current
     * selection rather than from its own state.
     */
    public class TagFilterAdapter extends BaseAdapter {

        private List<String> items;
        private Spinner spinner;
        private final LayoutInflater inflater;

        public TagFilterAdapter(Context context, List<String> items, Spinner spinner) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
            this.spinner = spinner;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // There is no item object or stable id; onItemSelected reads the chosen filter by
            // position from the list instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner shows the selected entry's text, whatever position is asked for.
            View newView = inflater.inflate(R.layout.spinner_item, null);
            TextView textView = (TextView) newView.findViewById(android.R.id.text1);
            textView.setText(items.get(spinner.getSelectedItemPosition()));
            return newView;
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View newView = inflater.inflate(R.layout.spinner_dropdown_item, null);
            // The row of the current selection gets a grey background.
            if (spinner.getSelectedItemPosition() == position) {
                newView.setBackgroundColor(AppUtils.getColorCompat(getActivity(), R.color.grey));
            }
            TextView textView = (TextView) newView.findViewById(android.R.id.text1);
            textView.setText(items.get(position));
            return newView;
        }
    }
}
