/*
 * Checks the launch flow. A first start goes from the splash screen to onboarding, skipping
 * onboarding opens the landing screen, and a second splash in the same test goes straight to
 * landing, so the first visit must be remembered between the two splash runs.
 */
package com.galrivik.zoom.Common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.OnBoardingActivity;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends BackendTest {

    /**
     * Starts a new splash activity, runs its delayed work on the main looper and returns the
     * intent it started next. Each call builds a fresh splash, so the two calls in the test see
     * whatever the first run stored.
     */
    private static Intent afterSplash() {
        Activity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // Advances the main looper five seconds so a delayed hand-off queued by the splash runs
        // before the started activity is read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsOnboardingThenLaterRunsGoStraightToLanding() {
        Intent first = afterSplash();
        assertEquals(OnBoardingActivity.class.getName(), first.getComponent().getClassName());

        // Builds onboarding from the very intent the splash produced, so any extras it carries
        // reach the activity.
        Activity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, first).setup().get();
        onboarding.findViewById(R.id.skip).performClick();
        assertEquals(LandingScreenActivity.class.getName(),
                shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());

        // The second splash run must skip onboarding, which only holds if skipping it above was
        // recorded.
        assertEquals(LandingScreenActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
