/*
 * Shows search results in a two-column staggered grid and loads more pages as the user scrolls. A
 * result handed over through setResult before the view is created is shown at once; otherwise
 * loadPage asks RecommendedSearchLoader for ten items ordered by latest. Each onResult adds the
 * page to items, which collects every loaded item and is what onItemClick indexes, and then either
 * appends the page to the adapter or builds a new adapter. Tapping an item opens its detail screen
 * and, for subtype -3, records it in the stored TrendingSearch list.
 */
package com.galrivik.zoom.View.Search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.TrendingSearch;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DialogUtils;
import unnamed.FragmentStack;
import unnamed.NetworkUtils;
import unnamed.OnItemClickListener;
import unnamed.RecommendedSearchLoader;
import unnamed.StoriesAdapter;
import unnamed.ToggleListener;

public class SearchFragment extends Fragment
        implements RecommendedSearchLoader.SearchListener,
        ToggleListener, OnItemClickListener,
        StoriesAdapter.LoadMoreListener {

    public static final String TAG = SearchFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private StoriesAdapter resultAdapter;

    private RecommendedForYou result;

    /**
     * Every item loaded so far, in load order; onItemClick turns an adapter position into an item
     * through this list.
     */
    private ArrayList<RecommendedForYouResultItem> items;
    private String searchQuery;

    /**
     * The last page number that onLoadMore reported; loadPage sends it with the next request.
     */
    private int currentPage = 0;
    /**
     * Read from the "pageid" argument and sent with every request; getInt gives 0 when the key is
     * missing.
     */
    private int pageId;

    public SearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            searchQuery = args.getString("searchname");
            pageId = args.getInt("pageid");

            // initRecycler must run before either branch, since both branches write into items.
            initRecycler(getView());


            // A result preset through setResult skips the network load.
            if (result != null) {
                items.addAll(result.getResultItems());
                setupAdapter();
            } else {
                loadPage("latest", false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentStack stack = FragmentStack.getInstance();
        // Calls updateOrientation on the shared FragmentStack every time this view is torn down.
        stack.updateOrientation();
    }

    private void initRecycler(View rootView) {

        items = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.staggered_recycler);

        // With no item animator, appended pages appear without animation.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void onItemClick(int position, View v) {

        // Does nothing until a result has arrived; without a network, a dialog shows instead.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {

            RecommendedForYouResultItem item;
            if (result != null) {
                item = items.get(position);
                // An item whose home tag has a non-empty name opens with that name; a missing tag
                // or empty name opens with an empty one.
                if (item.getHomeTag() == null) {
                    openItem(item, false);
                } else {
                    if (TextUtils.isEmpty(item.getHomeTag().getTagName())) {
                        openItem(item, false);
                    } else {
                        openItem(item, true);
                    }
                }
            }

        } else {
            showNoNetwork();
        }

    }

    private void openItem(RecommendedForYouResultItem item, boolean hasTag) {
        // Subtype -3 items are saved as recent searches, keyed by story id and labelled with their
        // title.
        if(item.getSubtype() == -3) {
            saveRecentSearch(item.getTitle(), String.valueOf(item.getStoryId()));
        }
        if (hasTag) {

            AppUtils.showDetailFragment(
                    getActivity().getSupportFragmentManager(), R.id.base_container,
                    item.getSubtype(),
                    0,
                    item.getStoryId(),
                    item.getCategory().getCategoryName(),
                    item.getHomeTag().getTagName());
        } else {
            AppUtils.showDetailFragment(
                    getActivity().getSupportFragmentManager(), R.id.base_container,
                    item.getSubtype(),
                    0,
                    item.getStoryId(),
                    item.getCategory().getCategoryName(),
                    "");
        }
    }

    /**
     * Deletes the first stored entry that has the same id, then saves the new one. Saving an id
     * again therefore removes it and adds it back, so the count stays the same.
     */
    private void saveRecentSearch(String searchQuery, String searchId) {
        List<TrendingSearch> searchIdList = TrendingSearch.listAll(TrendingSearch.class);
        if (searchIdList != null) {
            for (TrendingSearch search:searchIdList) {
                if (TextUtils.equals(search.getSearchId(), searchId)) {
                    search.delete();
                    break;
                }
            }
        }
        TrendingSearch search = new TrendingSearch();
        search.setSearchId(searchId);
        search.setSearchQuery(searchQuery);
        search.save();

        // drop the oldest entry once a sixth one is stored
        List<TrendingSearch> list = TrendingSearch.listAll(TrendingSearch.class);
        // Only an exact count of six deletes: with five entries stored and a new id, the list
        // reaches six, its first element is deleted, and five remain.
        if (list.size() == 6) {
            list.get(0).delete();
        }
    }


    private void showNoNetwork() {
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    private void setupAdapter() {
        if (getActivity() != null) {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            // The adapter gets only the latest page's items, not the items list. Setting a new
            // layout manager on each call starts a fresh grid.
            resultAdapter = new StoriesAdapter(result.getResultItems(), R.color.submit_btn, getActivity());
            resultAdapter.setItemClickListener(this);
            resultAdapter.setLoadMoreListener(this);

            recyclerView.setAdapter(resultAdapter);
        }
    }

    private void showLoading() {
        if(getActivity() != null)
            ((LandingScreenActivity)getActivity()).sendDeviceInfo();
    }

    private void hideLoading() {
        if(getActivity() != null)
            ((LandingScreenActivity)getActivity()).fetchNotificationCount();
    }

    @Override
    public void onLoadMore(int page) {

        if (getActivity() != null) {
            currentPage = page;

            // Fetches only at multiples of ten below the total: with 35 results, page 10 or 30
            // loads, while 15 or 40 does nothing. Offline, a dialog shows instead.
            if (result != null && page < result.getResultCount()) {
                if (page % 10 == 0) {
                    if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                        showLoading();
                        loadPage("latest", true);
                    } else {
                        showNoNetworkRetry();
                    }
                }
            }
        }

    }

    @Override
    public void onResult(RecommendedForYou result, boolean append) {
        hideLoading();
        if(result != null) {
            this.result = result;

            // items grows with every result, whether the page is appended to the adapter or a new
            // adapter is built.
            items.addAll(this.result.getResultItems());
            if (append)
                resultAdapter.addItems(result.getResultItems());
            else
                setupAdapter();

        }
    }

    @Override
    public void onDone() {
        hideLoading();

    }

    private void showNoNetworkRetry() {
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose2() {

    }

    /**
     * Takes effect only if called before onViewCreated, which then shows the result without
     * sending a request.
     */
    public void setResult(RecommendedForYou result){
        this.result = result;
    }

    private void loadPage(String orderBy, boolean append) {
        if (getActivity() != null) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                showLoading();
                RecommendedSearchLoader loader = new RecommendedSearchLoader(this);
                // pageId and currentPage fill the second and fourth search arguments; each request
                // asks for ten items, and append decides which branch of onResult runs.
                loader.search(getActivity().getSupportFragmentManager(), searchQuery, pageId, orderBy, currentPage, 10, append);
            } else {
                hideLoading();

                showNoNetwork();
            }
        }
    }



}
