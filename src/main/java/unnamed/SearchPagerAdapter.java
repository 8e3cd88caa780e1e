/*
 * A FragmentStatePagerAdapter that builds one SearchFragment per page, passing it the query and
 * that breakup entry's result id. The page count comes from the caller, not from the breakup list.
 * If the count exceeds that list's size, getItem fails on the missing index.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galrivik.zoom.View.Search.SearchFragment;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.SearchResultsBreakup;

/**
 * One SearchFragment per result breakup tab. The tab for page 0, the page the search screen
 * already fetched, shows that result instead of fetching it again.
 */
public class SearchPagerAdapter extends FragmentStatePagerAdapter {
    private final int count;
    private final RecommendedForYou result;
    private final String searchQuery;

    public SearchPagerAdapter(FragmentManager fm, int count, RecommendedForYou result, String searchQuery) {
        super(fm);
        this.count = count;
        this.result = result;
        this.searchQuery = searchQuery;
    }

    @Override
    public Fragment getItem(int position) {
        // The breakup list's elements are read as SearchResultsBreakup, so the element at this
        // position has to be one.
        int pageId = ((SearchResultsBreakup) result.getResultsBreakup().get(position)).getResultId();
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        // The fragment manager keeps arguments across recreation, while the result below is handed
        // over by a plain call.
        args.putString("searchname", searchQuery);
        args.putInt("pageid", pageId);
        fragment.setArguments(args);
        // Result id 0 marks the breakup entry whose results are already in result, and only that
        // fragment receives it.
        if (pageId == 0) {
            fragment.setResult(result);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }
}
