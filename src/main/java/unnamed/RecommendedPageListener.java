/*
 * Asks a ChoiceListener for the next page each time the ViewPager comes to rest, and reports page
 * selections as analytics swipe events. A request is made only when a page past the first is
 * selected, a recommendation is set and no request is pending. The loading flag stays set until
 * onRefresh is called, so the caller must call it after each load. The page adapter,
 * recommendation, screen name and section name must all be set before the user swipes.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;

/**
 * An OnPageChangeListener that asks the ChoiceListener for the next page when the ViewPager
 * comes to rest, and tracks swipes.
 *
 */
public class RecommendedPageListener implements ViewPager.OnPageChangeListener,RefreshListener {

    private int lastPage = -1;
    /**
     * Blocks overlapping requests; loadNextPage sets it and only onRefresh clears it.
     */
    private boolean loading = false;
    private ChoiceListener pageAdapter;
    private RefreshListener nextListener;
    private int scrollState;
    private int selectedPage;
    private int pageOffset;
    private String screenName;
    private String sectionName;
    private RecommendedForYou recommendation;

    public void setRecommendation(RecommendedForYou recommendation) {
        this.recommendation = recommendation;
    }

    /**
     * The listener registers itself as its own next listener.
     */
    public RecommendedPageListener() {
        this.setNextListener(this);
    }

    public ChoiceListener getPageAdapter() {
        return pageAdapter;
    }

    public void setPageAdapter(ChoiceListener pageAdapter) {
        this.pageAdapter = pageAdapter;
    }

    public void setScreenName(String screenName) {
        if (TextUtils.isEmpty(screenName)) {
            this.screenName = "";
        } else {
            this.screenName = screenName;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        trackSwipe(position);
        this.selectedPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Runs after scrollState is updated, so reaching IDLE loads whatever state came before.
        scrollState = state;
        handleScrollState(state);
    }

    private void handleScrollState(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            maybeLoadNext();
        }
    }

    private void maybeLoadNext() {
        // scrollState has just been set to the state passed in, so on the IDLE path this check is
        // never true and an idle pager always goes on to loadNextPage.
        if (!isSettling()) {
            loadNextPage();
        }
    }

    private boolean isSettling() {
        return scrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    private void loadNextPage() {
        if (selectedPage > 0 && !loading && recommendation != null) {
            loading = true;
            LogUtils.logDebug("crash", "handler inside: " + lastPage + " : " + selectedPage);
            // selectedPage is rewritten in place. With pageOffset 3, page 5 becomes 2 and onChoice
            // receives 3. Page 3 is not reduced and asks for 4.
            if (selectedPage > pageOffset) {
                selectedPage -= pageOffset;
            }
            // Throws NullPointerException if setPageAdapter was never called.
            getPageAdapter().onChoice(selectedPage + 1, sectionName);
        }
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public RefreshListener getNextListener() {
        return nextListener;
    }

    public void setNextListener(RefreshListener nextListener) {
        this.nextListener = nextListener;
    }

    @Override
    public void onRefresh() {
        loading = false;
    }

    private void trackSwipe(int position) {
        // The size check keeps get within bounds when the pager holds more pages than there are
        // result items.
        if(recommendation!=null && recommendation.getResultItems()!=null && recommendation.getResultItems().size()>position) {
            String item = ((RecommendedForYouResultItem) recommendation.getResultItems().get(position)).getTitle();
            // String.concat throws on a null argument, and screenName stays null until
            // setScreenName runs, so both names must be set before any tracked swipe.
            String label = screenName.concat("-").concat(sectionName);
            AnalyticsManager.getInstance().trackEvent("Swipe", label, item);
        }
    }
}
