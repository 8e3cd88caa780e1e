/*
 * Drives saving a video for offline use through the landing activity. download() opens a video
 * page, presses its download control, checks the request given to the shadowed DownloadManager,
 * then ends that request with a chosen status, broadcasts the completion and runs the
 * SaveVideoService the app asked to start. saveVideo() waits for the stored MediaVideo record to
 * reach the successful status, and openSavedVideos() reaches the saved-videos screen through the
 * more menu. The tests then check what that screen shows, play a saved file from it or delete one.
 */
package com.galrivik.zoom.View.Category.savedvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.Common.SaveVideoService;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.MediaVideo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;

/** Save a video for offline from its action row, then watch or delete it from the saved videos. */
public class OfflineVideoTest extends BackendTest {

    private LandingScreenActivity landing;

    @Before
    public void landing() throws Exception {
        // Granted before setup() builds the activity, so the permissions already hold whenever the
        // app checks them during a test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        landing = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
    }

    /** Taps the video page's download option, then lets the system DownloadManager end it with this status. */
    private void download(int storyId, int status) throws Exception {
        AppUtils.showDetailFragment(landing.getSupportFragmentManager(), R.id.base_container, 3, 0, storyId, "", "");
        // The detail page fills in from the backend on other threads, so the view with id 6 only
        // appears after the main looper has run for a while.
        assertTrue(waitUntil(() -> landing.findViewById(6) != null));
        ((ViewGroup) landing.findViewById(6)).getChildAt(0).performClick(); // the option's button inside its cell
        // The tap alone stores a MediaVideo keyed by the story id, and it must read status 2
        // before any completion is reported.
        MediaVideo recorded = MediaVideo.findById(MediaVideo.class, storyId);
        assertEquals(2, recorded.getStatus());
        DownloadManager manager = (DownloadManager) landing.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager system = shadowOf(manager);
        DownloadManager.Request request = system.getRequest(recorded.getDownloadId());
        assertEquals(Uri.parse("http://127.0.0.1/video/" + storyId + ".mp4"), shadowOf(request).getUri());

        // The status set on the shadow request is what a DownloadManager query then reports, and
        // the broadcast carries the download id just as the system's completion broadcast does.
        shadowOf(request).setStatus(status);
        landing.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, recorded.getDownloadId()));
        // With a condition that is already true, waitUntil idles the main looper once and returns
        // at once, which lets the app's receiver handle the broadcast.
        waitUntil(() -> true);
        Intent service;
        // Started services are taken in the order they were started, skipping any that are not
        // SaveVideoService. The one found is then created and given a single start command by
        // hand, because Robolectric does not run started services itself.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(SaveVideoService.class.getName()));
        Robolectric.buildService(SaveVideoService.class, service).create().startCommand(0, 1);
    }

    private MediaVideo saveVideo(int storyId) throws Exception {
        download(storyId, DownloadManager.STATUS_SUCCESSFUL);
        // The record reaches the successful status only once the service has run, and it is then
        // read again so the caller sees the saved URI.
        assertTrue(waitUntil(() -> MediaVideo.findById(MediaVideo.class, storyId).getStatus() == DownloadManager.STATUS_SUCCESSFUL));
        return MediaVideo.findById(MediaVideo.class, storyId);
    }

    private View openSavedVideos() throws Exception {
        landing.findViewById(R.id.moreBtn).performClick();
        // The saved-videos entry sits in the popup window that the more button has just opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.saved_videos).performClick();
        assertTrue(waitUntil(() -> landing.getSupportFragmentManager().findFragmentByTag(OfflineVideoFragment.TAG) != null));
        View screen = landing.getSupportFragmentManager().findFragmentByTag(OfflineVideoFragment.TAG).getView();
        // This waits for either the empty view (semiCircle1) or a card pager holding pages,
        // without asserting which; each test checks the state it expects.
        waitUntil(() -> screen.findViewById(R.id.semiCircle1) != null
                || (screen.findViewById(R.id.cardViewPager) != null && first(screen, ViewPager.class) != null && first(screen, ViewPager.class).getChildCount() > 0));
        return screen;
    }

    @Test
    public void downloadCompletesIntoSavedVideos() throws Exception {
        MediaVideo saved = saveVideo(1301);
        // The saved file is referred to by a content URI rather than by a file path.
        assertTrue(saved.getVideoUri().startsWith("content://"));
        View screen = openSavedVideos();
        assertTrue(texts(screen).contains("Monsoon Letters official trailer"));
    }

    @Test
    public void failedDownloadIsRemoved() throws Exception {
        download(1302, DownloadManager.STATUS_FAILED);
        // A failed download deletes its record outright instead of keeping it with a failed
        // status.
        assertTrue(waitUntil(() -> MediaVideo.findById(MediaVideo.class, 1302) == null));
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // semiCircle1 is what the screen shows when no video is saved.
        assertTrue(openSavedVideos().findViewById(R.id.semiCircle1) != null);
    }

    @Test
    public void savedVideoPlaysTheLocalFile() throws Exception {
        MediaVideo pending = new MediaVideo(); // a download still running, stored before the saved one: it shows no card
        pending.setId(1300L);
        pending.setStoryId(1300);
        pending.setStatus(DownloadManager.STATUS_RUNNING);
        pending.save();
        MediaVideo saved = saveVideo(1301);
        View screen = openSavedVideos();
        // Child 0 is the saved video's card because the running download has none. BackendTest.tap
        // first moves the clock on by one second.
        tap(first(screen, ViewPager.class).getChildAt(0));
        Intent play = shadowOf(landing).getNextStartedActivity();
        assertEquals(saved.getVideoUri(), play.getStringExtra("video_url"));

        List<MediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer the activity creates is recorded, and every data source is given 60 s
        // of media info, which ShadowMediaPlayer needs before it accepts a source.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        FullScreenVideoActivity player = Robolectric.buildActivity(FullScreenVideoActivity.class, play).setup().get();
        TextureView surface = first(player.findViewById(R.id.videoPlayerView), TextureView.class);
        // On a device the drawn TextureView reports its surface; here that is done by hand, so the
        // player can open its source.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 608);
        waitUntil(() -> true);
        // The last player created is the one the activity opened, and its source must be the saved
        // local URI rather than the backend URL.
        assertEquals(Uri.parse(saved.getVideoUri()), shadowOf(players.get(players.size() - 1)).getSourceUri());
    }

    @Test
    public void deleteRemovesTheSavedVideoAfterConfirmation() throws Exception {
        saveVideo(1302);
        View screen = openSavedVideos();
        ((ViewGroup) first(screen, ViewPager.class).findViewById(11)).getChildAt(0).performClick();
        // button1 is the dialog's positive button, so pressing it confirms the delete that the
        // click inside the pager asked for.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(() -> screen.findViewById(R.id.semiCircle1) != null);
        // Deleting removes the stored record, and the screen falls back to its empty view.
        assertNull(MediaVideo.findById(MediaVideo.class, 1302));
        assertTrue(screen.findViewById(R.id.semiCircle1) != null);
    }
}
