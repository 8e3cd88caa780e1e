/*
 * Static helpers for story page tests. open builds and sets up a landing activity and pushes a
 * detail fragment into its base container, and everything else reads whichever fragment that
 * container holds. Tests call open, then waitForTexts until the wanted texts are on screen, then
 * tap. tap searches only shown views, so texts that are not yet laid out or are hidden cannot be
 * tapped.
 */
package com.galrivik.zoom.View.Consumption;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppUtils;

/** Opens a story page on the landing screen the way the app does, and waits for texts on it. */
public final class StoryPage {

    private StoryPage() {
    }

    /**
     * The three numbers go to showDetailFragment unchanged, together with fixed category labels.
     * The tests pass a section type, an episode or sub id, and a story id.
     */
    public static LandingScreenActivity open(int sectionType, int episodeId, int storyId) {
        LandingScreenActivity activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, sectionType, episodeId,
                storyId, "Bollywood", "Bollywood News");
        return activity;
    }

    /**
     * Returns null while nothing is in the base container, so the callers that use getView on the
     * result need open to have run first.
     */
    public static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.base_container);
    }

    /** Taps the view that shows the text: its nearest clickable view. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        // Climbs to the first ancestor that has a click listener. The text view itself is used
        // when it has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a device is up for longer than the app's 1 s click debounce
        v.performClick();
    }

    /**
     * Depth-first search in child order for a shown TextView whose text equals the string exactly.
     * It returns the first match, or null. contentEquals compares against the CharSequence, so
     * styled text also matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the top page shows all the texts; returns what it shows. */
    public static List<String> waitForTexts(FragmentActivity activity, String... wanted) throws Exception {
        // Polls until the top fragment has a view whose texts contain every wanted string. With no
        // wanted texts it only waits for the view.
        BackendTest.waitUntil(() -> top(activity).getView() != null
                && BackendTest.texts(top(activity).getView()).containsAll(java.util.Arrays.asList(wanted)));
        return BackendTest.texts(top(activity).getView());
    }
}
