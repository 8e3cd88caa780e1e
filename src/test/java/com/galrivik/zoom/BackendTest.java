package com.galrivik.zoom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.galrivik.zoom.model.UserProfile;

import unnamed.ActivityTracker;
import unnamed.AppConfigManager;
import unnamed.CategoryManager;
import unnamed.FragmentStack;
import unnamed.LaunchHelper;
import unnamed.PrefStore;
import unnamed.SessionManager;
import unnamed.VideoDownloader;
import zoomstub.ZoomBackend;

/** Runs the app against the stand-in backend (stubs/backend) on this machine, at the app's api_base_url. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // As on a device, Retrofit answers on the main looper: its platform is chosen once, by java.vm.name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        try {
            ZoomBackend.start(18080);
        } catch (BindException e) {
            // Already served from another Robolectric sandbox of this JVM.
        }
    }

    /** Each test is a new start of the app: its singletons begin empty, as in a new process. */
    @Before
    public void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[] {PrefStore.class, VideoDownloader.class, LaunchHelper.class,
                ActivityTracker.class, SessionManager.class, CategoryManager.class, AppConfigManager.class}) {
            clear(type, "instance");
        }
        clear(UserProfile.class, "sUserProfile");
        clear(Glide.class, "glide");
        clear(LocalBroadcastManager.class, "mInstance");
        FragmentStack.getInstance().reset();
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** Lays the view out on a tall phone screen; then the shown text view with this text under it, or null. */
    public static TextView shownText(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return find(root, text);
    }

    /** A signed-in user of the test's own, stored as the sign-in screen stores it. */
    public static void signInAs(String userId) {
        UserProfile profile = new UserProfile();
        profile.setUserId(userId);
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).putString("userId", userId);
        UserProfile.getInstance().copyUserProfile(profile);
    }

    /** The first view of the type in the tree under the view (the view itself first), or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /** The comment box (with its send button) around the shown text. */
    public static View commentBox(View root, String text) {
        View box = (View) shownText(root, text).getParent();
        while (box.findViewById(R.id.edit_text_comment) == null) {
            box = (View) box.getParent();
        }
        return box;
    }

    /** Taps the view as a finger would: the nearest of it and its parents that has a click listener handles it. */
    public static void tap(View view) {
        // The clock of a fresh Robolectric device stands near 0; many listeners drop taps within a second of it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Lays the screen out on a tall phone and touches it where the view is drawn: what lies there takes the tap. */
    public static void touch(View root, View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the listeners' start-up debounce
        shownText(root, "");
        int[] at = new int[2], origin = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of each row of a list, scrolling to every row in turn. */
    public static List<List<String>> rows(android.support.v7.widget.RecyclerView list) throws Exception {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            final int p = i;
            waitUntil(() -> {
                list.scrollToPosition(p); // again after any reload of the list
                return list.findViewHolderForAdapterPosition(p) != null;
            });
            out.add(texts(list.findViewHolderForAdapterPosition(p).itemView));
        }
        return out;
    }

    /** The texts of the shown text views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
