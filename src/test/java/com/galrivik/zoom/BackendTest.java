package com.galrivik.zoom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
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
