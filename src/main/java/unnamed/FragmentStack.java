/*
 * An eager singleton wrapping an ArrayList. push appends. pop and clearAll remove from the end and
 * have FragmentNavigator take each fragment out of the FragmentManager, while reset only empties
 * the list. OrientationAware fragments are told about visibility: push hides the covered top, and
 * pop shows the new top when autoRotate is on. No method is synchronized.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * The shared back stack of content fragments added through FragmentNavigator.showFragment. Index 0
 * is the oldest entry, size() - 1 the top. The fragment below a popped one is still attached, so
 * it shows again. The two static values hold the interstitial schedule of FragmentNavigator.
 */
public class FragmentStack {

    private static final FragmentStack INSTANCE = new FragmentStack();
    /**
     * These static fields are shared with FragmentNavigator; reset sets them back to 0 and false.
     */
    private static int savedOrientation;
    private static boolean fullscreenLocked;

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * When this is false, a fragment uncovered by pop is not told it is visible again, but push
     * still hides a covered one.
     */
    private boolean autoRotate = true;

    public static FragmentStack getInstance() {
        return INSTANCE;
    }

    /** A covered OrientationAware fragment is told it is hidden. */
    public void push(Fragment fragment) {
        if (size() > 0 && getFragment(size() - 1) instanceof OrientationAware) {
            ((OrientationAware) getFragment(size() - 1)).setUserVisible(false);
        }
        fragments.add(fragment);
    }

    public int size() {
        return fragments.size();
    }

    public int getCount() {
        return size();
    }

    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to size() - 1.
     */
    public Fragment getFragment(int index) {
        return fragments.get(index);
    }

    /**
     * Removes the entry from the list only; the fragment stays in the FragmentManager and no
     * visibility call is made.
     */
    public void removeAt(int index) {
        fragments.remove(index);
    }

    /**
     * Removes the first equal entry, if any, from the list only, without touching the manager.
     */
    public void remove(Fragment fragment) {
        fragments.remove(fragment);
    }

    public void remove2(Fragment fragment) {
        remove(fragment);
    }

    /**
     * Returns the oldest fragment whose tag matches. A null tag or no match gives null.
     */
    public Fragment findByTag(String tag) {
        for (Fragment fragment : fragments) {
            if (tag != null && tag.equals(fragment.getTag())) {
                return fragment;
            }
        }
        return null;
    }

    /** Drops the top entry, removes it from the manager and shows the one below again. */
    public void pop(FragmentManager fm) {
        if (size() > 0) {
            // The entry leaves the list before updateOrientation runs, so size() - 1 then points
            // at the uncovered fragment and not the popped one.
            Fragment top = fragments.remove(size() - 1);
            FragmentNavigator.removeFragment(fm, top);
            updateOrientation();
        }
    }

    public void popFragment(FragmentManager fm) {
        pop(fm);
    }

    public void clearAll(FragmentManager fm) {
        // Empties the stack from the top down with no visibility calls. On an empty stack it does
        // nothing.
        while (size() > 0) {
            FragmentNavigator.removeFragment(fm, fragments.remove(size() - 1));
        }
    }

    /** Empties the stack and restarts the interstitial schedule. */
    public void reset() {
        // Unlike clearAll, this leaves the fragments in the FragmentManager.
        fragments.clear();
        savedOrientation = 0;
        fullscreenLocked = false;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    /** With auto-rotate on, an OrientationAware top fragment is told it is visible again. */
    public void updateOrientation() {
        if (autoRotate && size() > 0 && getFragment(size() - 1) instanceof OrientationAware) {
            ((OrientationAware) getFragment(size() - 1)).setUserVisible(true);
        }
    }

    public static int getSavedOrientation() {
        return savedOrientation;
    }

    public static void setSavedOrientation(int value) {
        savedOrientation = value;
    }

    public static boolean isFullscreenLocked() {
        return fullscreenLocked;
    }

    public static void setFullscreenLocked(boolean locked) {
        fullscreenLocked = locked;
    }
}
