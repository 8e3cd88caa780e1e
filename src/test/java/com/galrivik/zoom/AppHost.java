/*
 * Extends BackendTest, so the local backend is running and the app's singletons are cleared before
 * start runs. The loop follows only activities that were actually started, building each one from
 * its intent, and it stops early if a screen starts nothing. The 360x640dp xxhdpi qualifier and
 * native graphics mode make the final draw produce real pixels at the same size a phone would
 * show.
 */
package com.galrivik.zoom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrivik.zoom.Common.SplashScreenActivity;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of the README's start command (mvn -B test -Dtest=AppHost): starts the stand-in backend, launches
 * the launcher activity, follows the screens it opens to the home screen, prints the texts shown and writes
 * target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppHost extends BackendTest {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.setupActivity(SplashScreenActivity.class);
        // This runs the splash screen's delayed work, meaning anything posted to run within the
        // next five seconds.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each started screen is followed
        // once, and the loop ends when a screen starts nothing.
        while (!(activity instanceof LandingScreenActivity) && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("opens " + next.getComponent().getShortClassName());
            // The screen is built with the intent that started it, so its extras arrive, and it is
            // taken through create, start and resume.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            View skip = activity.findViewById(R.id.skip);
            // Screens without a skip view pass through unchanged.
            if (skip != null) {
                skip.performClick();
            }
        }
        final View screen = activity.getWindow().getDecorView();
        // If the grid never fills, waitUntil returns false after its tries run out, and the layout
        // and screenshot still go ahead.
        waitUntil(() -> {
            RecyclerView grid = screen.findViewById(R.id.staggered_recycler);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0;
        });
        // 1080x1920 px is the 360x640dp of the config multiplied by xxhdpi's factor of 3.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The layout above has to come first, or the views would draw at zero size.
        screen.draw(new Canvas(bitmap));
        // The target directory has to exist already; try-with-resources closes the file even if
        // compress throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/home.png");
    }
}
