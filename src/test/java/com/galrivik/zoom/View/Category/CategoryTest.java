/*
 * Tests what happens after a category is chosen on the rotary wheel. Each test first runs the
 * splash screen for the app config, opens the landing screen and waits for the CategoryManager to
 * hold categories. chooseOnWheel then opens the wheel, taps the chosen category's slice by
 * geometry and hands the wheel's result back to the landing screen. The results are read from the
 * card fragment, its card pager and the top of FragmentStack: tag tabs, story cards, swiping to
 * the next tag, event filtering, and categories that open their own screens.
 */
package com.galrivik.zoom.View.Category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.Common.RotatoryWheelActivity;
import com.galrivik.zoom.Common.SplashScreenActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.article.ArticleFragment;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.View.livetv.TvFragment;
import com.galrivik.zoom.model.CategoryModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.CategoryManager;
import unnamed.FragmentStack;

public class CategoryTest extends BackendTest {

    /**
     * Built anew before each test; every helper reads its fragments from this activity.
     */
    private LandingScreenActivity home;

    @Before
    public void openHome() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup(); // the launcher loads the app config (quiz frequency)
        home = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        // Categories are loaded in the background, so the test polls the singleton until its list
        // is set.
        Callable<Boolean> loaded = () -> CategoryManager.getInstance().getCategories() != null;
        // A second wait runs only when the first times out, giving a slow first request more time.
        assertTrue(waitUntil(loaded) || waitUntil(loaded)); // the first request of a run may be slow
    }

    /** Opens the wheel with the home screen's turn-on icon, taps the category's slice and hands the wheel's result back. */
    private void chooseOnWheel(int categoryId) {
        home.findViewById(R.id.image_turn_on).performClick();
        ShadowActivity.IntentForResult wheelIntent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RotatoryWheelActivity.class.getName(), wheelIntent.intent.getComponent().getClassName());
        RotatoryWheelActivity wheel = Robolectric.buildActivity(RotatoryWheelActivity.class, wheelIntent.intent).setup().get();
        // The pie chart is taken as the container's first child.
        View pie = ((ViewGroup) wheel.findViewById(R.id.chart_container)).getChildAt(0);
        // Measures and lays the pie out as an 800 by 800 square, centred at (400, 400), so slice
        // positions can be computed below.
        pie.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pie.layout(0, 0, 800, 800);
        List<CategoryModel> categories = CategoryManager.getInstance().getCategories();
        int slice = 0;
        // Finds the slice index as the category's position in the manager's list; an id missing
        // from the list runs past the end and throws.
        while (categories.get(slice).getCategoryId() != categoryId) {
            slice++;
        }
        // Slices are assumed to start at the top (-90 degrees) and run clockwise, each spanning
        // 360/n degrees; the angle aims at the middle of the slice. With 4 categories and slice 1
        // this is -90 + 1.5 * 90 = 45 degrees.
        double a = Math.toRadians(-90 + (slice + 0.5) * 360.0 / categories.size());
        // Uses a point 350 pixels from the centre, inside the 400-pixel radius. At 45 degrees it
        // lands near (647.5, 647.5).
        float x = 400 + (float) Math.cos(a) * 350, y = 400 + (float) Math.sin(a) * 350;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap the chart treats as a selection.
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // The wheel was started for a result, so its result code and intent are delivered back to
        // home by hand.
        shadowOf(home).receiveResult(wheelIntent.intent, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the card fragment's view, or null while that fragment has not been added yet, so it
     * can be polled.
     */
    private View cards() {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(CardBaseFragment.TAG);
        return f == null ? null : f.getView();
    }

    /**
     * The pager lives in the card fragment's first child fragment; each step returns null until it
     * exists, so callers can poll.
     */
    private ViewPager cardPager() {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(CardBaseFragment.TAG);
        if (f == null || f.getChildFragmentManager().getFragments().isEmpty()) {
            return null;
        }
        View v = f.getChildFragmentManager().getFragments().get(0).getView();
        return v == null ? null : (ViewPager) v.findViewById(R.id.cardViewPager);
    }

    /**
     * FragmentStack is a singleton, so its last entry reflects everything opened so far in this
     * test.
     */
    private Fragment top() {
        return FragmentStack.getInstance().getFragment(FragmentStack.getInstance().size() - 1);
    }

    @Test
    public void choosingACategoryOnTheWheelShowsItsTags() throws Exception {
        chooseOnWheel(1);
        // Category 1 must show exactly two tag tabs.
        assertTrue(waitUntil(() -> cards() != null && ((TabLayout) cards().findViewById(R.id.tabs)).getTabCount() == 2));
        List<String> shown = texts(cards());
        assertTrue(shown.toString(), shown.contains("Bollywood News") && shown.contains("Box Office"));
    }

    @Test
    public void tagCardsShowTheTagsStoriesAndOpenOne() throws Exception {
        chooseOnWheel(1);
        assertTrue(waitUntil(() -> cardPager() != null && cardPager().getAdapter().getCount() > 0));
        ViewPager pager = cardPager();
        assertEquals(((View) pager.getParent()).getHeight(), pager.getHeight()); // the cards fill the card area
        List<String> shown = texts(pager);
        // Only this tag's stories are shown, together with the category's quiz card.
        assertTrue(shown.toString(), shown.contains("Monsoon Letters crosses a milestone at the box office")
                && shown.contains("Rohan Kapoor signs his next thriller") && !shown.contains("Live from the concert stage")
                && shown.contains("Who starred in Monsoon Letters?")); // the category's quiz card among the stories
        // Scans the pager's laid-out pages and keeps the last one that shows the story; if none
        // does, card stays null and the next line throws.
        View card = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains("Monsoon Letters crosses a milestone at the box office")) {
                card = pager.getChildAt(i);
            }
        }
        View row = card.findViewById(R.id.ctg_btm_view);
        int[] rowAt = new int[2], areaAt = new int[2];
        row.getLocationInWindow(rowAt);
        pager.getLocationInWindow(areaAt);
        // The bottom of the card's action row must not pass the bottom of the pager.
        assertTrue(rowAt[1] + row.getHeight() <= areaAt[1] + pager.getHeight()); // the card's action row shows within the card area
        // Moves the clock two seconds forward so the click below is not swallowed as too soon
        // after start-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a device's clock is well past the click debounce
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof ArticleFragment);
        // The opened article must be story 1101, the card tapped above.
        assertEquals(1101, top().getArguments().getInt("story_id"));
    }

    /**
     * Performs a fake drag with 50 ms pauses between its steps; a negative distance drags toward
     * the next page.
     */
    private static void drag(ViewPager pager, float by) {
        pager.beginFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        pager.fakeDragBy(by);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipingPastTheLastCardTurnsToTheNextTag() throws Exception {
        chooseOnWheel(1);
        assertTrue(waitUntil(() -> cardPager() != null && cardPager().getAdapter().getCount() > 0));
        TabLayout tabs = cards().findViewById(R.id.tabs);
        ViewPager pager = cardPager();
        // Jumps to the last card without animation so the drag starts from the end.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // Dragging past the last card must move the tab selection to the next tag and load its
        // stories.
        drag(pager, -300); // no more stories of this tag
        assertTrue(waitUntil(() -> tabs.getSelectedTabPosition() == 1));
        assertTrue(waitUntil(() -> texts(pager).contains("Monsoon Letters official trailer")));
    }

    @Test
    public void eventsCategoryShowsOnlyTagsWithALiveEvent() throws Exception {
        // In category 88, tabs and cards are limited to tags that have a live event, and the event
        // itself is shown instead of that tag's ordinary stories.
        chooseOnWheel(88);
        assertTrue(waitUntil(() -> cardPager() != null && cardPager().getAdapter().getCount() > 0));
        List<String> tabs = texts(cards().findViewById(R.id.tabs));
        assertTrue(tabs.toString(), tabs.contains("Awards") && !tabs.contains("Premieres"));
        List<String> shown = texts(cardPager());
        assertTrue(shown.toString(), shown.contains("Star Awards Night") && !shown.contains("Red carpet looks from the Star Awards"));
    }

    @Test
    public void specialCategoriesOpenTheirOwnScreens() throws Exception {
        chooseOnWheel(218);
        // Category 218 must push a TvFragment onto FragmentStack.
        assertTrue(top() instanceof TvFragment);
        chooseOnWheel(251);
        // Choosing 251 afterwards must empty FragmentStack and remove the TvFragment added by the
        // previous choice.
        assertEquals(0, FragmentStack.getInstance().size());
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag(TvFragment.TAG));
        chooseOnWheel(160);
        // Category 160 opens the login screen as a new activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
