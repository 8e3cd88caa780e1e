/*
 * Opens a video story through StoryPage and checks what its page shows and does. The tests check
 * its texts, start playback once a surface exists, switch to landscape, page through the
 * recommended videos at the end of the story list, and check that headphone unplugging is listened
 * for after a pause and resume. Media sources are observed through ShadowMediaPlayer's media info
 * provider. Each test builds its own activity from the fresh state BackendTest prepares.
 */
package com.galrivik.zoom.View.Consumption.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.Video.TextureVideoView;
import com.galrivik.zoom.View.Consumption.StoryPage;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppUtils;

/**
 * A tall screen, so that more of the story's list is laid out at once.
 */
@Config(qualifiers = "w360dp-h3000dp")
public class VideoTest extends BackendTest {

    @Test
    public void videoShowsItsStory() throws Exception {
        LandingScreenActivity activity = StoryPage.open(3, 0, 1301);
        List<String> shown = StoryPage.waitForTexts(activity, "Monsoon Letters official trailer");
        // "02:31" matches the 151000 ms duration used in the playback test: 151 s is 2 min 31 s.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("02:31", "120 Like", "#Box Office")));
    }

    @Test
    public void playStartsTheVideoOnceTheAdErrorResumesContent() throws Exception {
        List<DataSource> opened = new ArrayList<>();
        // Every source a player opens is recorded, and each is reported as 151 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(151000, 0);
        });
        LandingScreenActivity activity = StoryPage.open(3, 0, 1301);
        StoryPage.waitForTexts(activity, "Monsoon Letters official trailer");
        View page = StoryPage.top(activity).getView();
        TextureVideoView video = page.findViewById(R.id.texture_video_view);
        // On a device the drawn TextureView hands over its surface.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // BackendTest.tap advances the clock one second first, so the play control does not drop
        // the tap.
        tap(page.findViewById(R.id.image_play));
        assertTrue(waitUntil(video::isPlaying));
        // The last source opened must be the backend's file for story 1301.
        assertEquals(DataSource.toDataSource("http://127.0.0.1/video/1301.mp4"), opened.get(opened.size() - 1));
    }

    @Test
    public void landscapeShowsThePlayerFullScreen() throws Exception {
        LandingScreenActivity activity = StoryPage.open(3, 0, 1301);
        StoryPage.waitForTexts(activity, "Monsoon Letters official trailer");
        RuntimeEnvironment.setQualifiers("+land");
        // Changing the qualifiers does not notify the activity, so the new configuration is passed
        // to it by a direct call.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        // Landscape hides the story's list and sets the window full screen.
        assertEquals(View.GONE, StoryPage.top(activity).getView().findViewById(R.id.layout_recycler).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void draggingPastTheLastRecommendedVideoPagesInMore() throws Exception {
        LandingScreenActivity activity = StoryPage.open(3, 0, 1301);
        StoryPage.waitForTexts(activity, "Monsoon Letters official trailer");
        RecyclerView list = StoryPage.top(activity).getView().findViewById(R.id.layout_recycler);
        List<List<String>> rows = rows(list);
        // The last row of the list holds the pager of recommended videos, found after rows() has
        // scrolled through every row.
        ViewPager pager = first(list.findViewHolderForAdapterPosition(rows.size() - 1).itemView, ViewPager.class);
        assertEquals(5, pager.getAdapter().getCount());
        // Index 4 is the last of the five cards, and a drag of -300 px from there has no card to
        // settle on.
        pager.setCurrentItem(4, false);
        pager.beginFakeDrag(); // on the last card the drag has nowhere to settle
        pager.fakeDragBy(-300);
        pager.endFakeDrag();
        // More recommended videos are loaded from the backend, so the adapter grows past five.
        assertTrue(waitUntil(() -> pager.getAdapter().getCount() > 5));
    }

    @Test
    public void swipingToTheLastRecommendedVideoPagesInMore() throws Exception {
        LandingScreenActivity activity = StoryPage.open(3, 0, 1301);
        StoryPage.waitForTexts(activity, "Monsoon Letters official trailer");
        RecyclerView list = StoryPage.top(activity).getView().findViewById(R.id.layout_recycler);
        ViewPager pager = first(list.findViewHolderForAdapterPosition(rows(list).size() - 1).itemView, ViewPager.class);
        pager.setCurrentItem(3, false);
        // Moving from 3 to 4 with smooth scrolling starts a settle animation, which the looper
        // idle and the two computeScroll calls carry through.
        pager.setCurrentItem(4, true); // a swipe's end: the pager settles on the last card
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pager.computeScroll(); // the frames drawn while it settles
        pager.computeScroll();
        assertTrue(waitUntil(() -> pager.getAdapter().getCount() > 5));
    }

    @Test
    public void playerListensForUnpluggedHeadphonesAgainWhenTheAppReturns() throws Exception {
        ActivityController<LandingScreenActivity> screen = Robolectric.buildActivity(LandingScreenActivity.class).setup();
        AppUtils.showDetailFragment(screen.get().getSupportFragmentManager(), R.id.base_container, 3, 0, 1301, "Bollywood", "Bollywood News");
        StoryPage.waitForTexts(screen.get(), "Monsoon Letters official trailer");
        // The receiver must be registered again on resume, after the pause.
        screen.pause().resume();
        boolean listening = false;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // OR-ing over every receiver means a single filter with the noisy-audio action is
            // enough.
            listening |= receiver.getIntentFilter().hasAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        }
        assertTrue(listening);
    }
}
