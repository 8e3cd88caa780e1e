/*
 * Drives the landing screen's search. The search button pushes AutoSearchFragment, typed text
 * fetches suggestions from the backend, a tapped suggestion opens a detail fragment, and
 * submitting opens a tabbed results page. The current screen is read as the last entry of
 * FragmentStack, and each fragment change is flushed by idling the main looper before it is
 * checked. Lists are compared by their flattened texts. A row reads as a name followed by its
 * kind, for example "[Asha Verma, Celebrity]".
 */
package com.galrivik.zoom.View.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.Video.VideoConsumptionFragment;
import com.galrivik.zoom.View.Consumption.article.ArticleFragment;
import com.galrivik.zoom.View.Consumption.celeb.CelebrityFragment;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.AppUtils;
import unnamed.CategoryManager;
import unnamed.FragmentStack;
import zoomstub.ZoomBackend;

public class SearchTest extends BackendTest {

    /**
     * Built anew before every test, so each test starts from a loaded landing screen.
     */
    private LandingScreenActivity home;

    @Before
    public void openHome() throws Exception {
        home = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        Callable<Boolean> loaded = () -> CategoryManager.getInstance().getCategories() != null;
        // The second wait runs only when the first returns false, which doubles the time allowed.
        assertTrue(waitUntil(loaded) || waitUntil(loaded)); // the first request of a run may be slow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a device's clock is past the click debounces
    }

    private Fragment top() {
        return FragmentStack.getInstance().getFragment(FragmentStack.getInstance().size() - 1);
    }

    private static String itemTexts(RecyclerView list) {
        // Returns an empty string until an adapter is set, so waits compare against no items
        // rather than a list text.
        return list.getAdapter() == null ? "" : texts(list).toString();
    }

    /** The innermost view with a click listener that shows the text. */
    private static View withText(View root, String text) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                if (texts(child).contains(text)) {
                    View inner = withText(child, text);
                    if (inner != null || child.hasOnClickListeners()) {
                        return inner != null ? inner : child;
                    }
                }
            }
        }
        return null;
    }

    private AutoSearchFragment openSearch() throws Exception {
        home.findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof AutoSearchFragment);
        return (AutoSearchFragment) top();
    }

    @Test
    public void typingListsSuggestionsAndATappedCelebrityBecomesARecentSearch() throws Exception {
        AutoSearchFragment search = openSearch();
        RecyclerView list = search.getView().findViewById(R.id.auto_recycler);
        // Before anything is typed, the list already shows suggestions that include Asha Verma.
        assertTrue(waitUntil(() -> itemTexts(list).contains("Asha Verma")));
        EditText field = search.getView().findViewById(R.id.ed_txt_autosearch);
        field.setText("Mo"); // fewer than three characters asks nothing
        int[] polls = {0};
        // Each poll raises the counter, so the wait ends on the 41st check even when Monsoon
        // Letters never appears; the assert below needs it absent.
        waitUntil(() -> ++polls[0] > 40 || itemTexts(list).contains("Monsoon Letters"));
        assertTrue(itemTexts(list), !itemTexts(list).contains("Monsoon Letters") && itemTexts(list).contains("Rohan Kapoor"));
        field.setText("Asha");
        // Asha narrows the list, so Rohan Kapoor drops out.
        assertTrue(waitUntil(() -> !itemTexts(list).contains("Rohan Kapoor")));
        withText(list, "Asha Verma").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof CelebrityFragment);
        // The tap opens the celebrity with story id 3001, the one later listed as a recent search.
        assertEquals(3001, top().getArguments().getInt("story_id"));

        RecyclerView recent = openSearch().getView().findViewById(R.id.auto_recycler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Asha Verma, Celebrity]", itemTexts(recent));
    }

    @Test
    public void onlyTheFiveNewestTappedCelebritiesStayAsRecentSearches() throws Exception {
        // Six celebrities are tapped in order, and each search types only the first name.
        for (String name : new String[] {"Asha Verma", "Rohan Kapoor", "Kabir Sethi", "Nikhil Bose", "Priya Das", "Tara Joshi"}) {
            AutoSearchFragment search = openSearch();
            RecyclerView list = search.getView().findViewById(R.id.auto_recycler);
            ((EditText) search.getView().findViewById(R.id.ed_txt_autosearch)).setText(name.split(" ")[0]);
            assertTrue(waitUntil(() -> withText(list, name) != null));
            tap(withText(list, name));
            assertTrue(top() instanceof CelebrityFragment);
        }
        RecyclerView recent = openSearch().getView().findViewById(R.id.auto_recycler);
        shadowOf(Looper.getMainLooper()).idle();
        // Only five are kept, newest first, so Asha Verma, the first tapped, is gone.
        assertEquals("[Tara Joshi, Celebrity, Priya Das, Celebrity, Nikhil Bose, Celebrity, Kabir Sethi, Celebrity, "
                + "Rohan Kapoor, Celebrity]", itemTexts(recent));
    }

    @Test
    public void anOpenedCelebrityIsAmongTheTrending() throws Exception {
        AppUtils.showDetailFragment(home.getSupportFragmentManager(), R.id.base_container, -3, 0, 3006, "", "");
        // The page hit reaches the backend asynchronously, so the wait polls its stored hits for
        // 3006 before search is opened.
        assertTrue(waitUntil(() -> ZoomBackend.stored(18080, "hits").toString().contains("3006"))); // its page hit
        RecyclerView list = openSearch().getView().findViewById(R.id.auto_recycler);
        assertTrue(waitUntil(() -> itemTexts(list).contains("Tara Joshi")));
    }

    @Test
    public void submittingShowsResultsByKindAndATapOpensTheStory() throws Exception {
        EditText field = openSearch().getView().findViewById(R.id.ed_txt_autosearch);
        field.setText("Monsoon");
        // The search action submits the field as the IME's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof SearchBaseFragment);
        View results = top().getView();
        assertTrue(waitUntil(() -> ((TabLayout) results.findViewById(R.id.tabs)).getTabCount() > 0));
        // All counts every kind: 1 article + 1 video + 1 movie = 3.
        assertEquals("[All(3), Articles(1), Videos(1), Movies(1)]", texts(results.findViewById(R.id.tabs)).toString());
        ViewPager pager = results.findViewById(R.id.pager);
        assertTrue(waitUntil(() -> texts(pager).contains("Monsoon Letters crosses a milestone at the box office")));
        assertEquals(results.getHeight(), pager.getBottom()); // the results fill the screen
        withText(pager, "Monsoon Letters crosses a milestone at the box office").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof ArticleFragment);
        assertEquals(1101, top().getArguments().getInt("story_id"));
    }

    @Test
    public void aTagChipShowsTheTagsResultsInTheChosenOrder() throws Exception {
        AppUtils.showDetailFragment(home.getSupportFragmentManager(), R.id.base_container, 1, 0, 1101, "Bollywood", "Box Office");
        Fragment article = top();
        // The tag chip shows the second tag string with a # prefix.
        assertTrue(waitUntil(() -> article.getView() != null && texts(article.getView()).contains("#Box Office")));
        withText(article.getView(), "#Box Office").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof TagSearchingFragment);
        View tagPage = top().getView();
        RecyclerView grid = tagPage.findViewById(R.id.staggered_recycler);
        assertTrue(waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0));
        assertTrue(texts(grid.getChildAt(0)).contains("Monsoon Letters crosses a milestone at the box office"));
        Spinner sort = tagPage.findViewById(R.id.spinner);
        // Two sort options; the first is the default order, whose first item is the article.
        assertEquals(2, sort.getCount());
        sort.setSelection(1); // "popular"
        // After the sort change the trailer becomes the first grid item, and tapping it opens
        // video 1301.
        assertTrue(waitUntil(() -> texts(grid.getChildAt(0)).contains("Monsoon Letters official trailer")));
        withText(grid, "Monsoon Letters official trailer").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof VideoConsumptionFragment);
        assertEquals(1301, top().getArguments().getInt("story_id"));
    }
}
