/*
 * Drives the event page inside LandingScreenActivity: its content and layout, posting comments and
 * questions, the full comment list, the signed-out path and the embedded story's lifecycle. Each
 * test opens the page through AppUtils.showDetailFragment and takes the newest fragment from
 * FragmentStack, then waits for a marker text so the backend data has arrived. Signed-in tests
 * call signIn first, which writes the same profile into both PrefStore and the UserProfile
 * singleton. Comment and question posts are checked through success toasts, the reloaded page, or
 * the stub backend's stored records.
 */
package com.galrivik.zoom.View.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.UserProfile;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.FragmentStack;
import unnamed.PrefStore;
import zoomstub.ZoomBackend;

public class EventTest extends BackendTest {

    /**
     * Set in open for every test; storyCardPausesAndResumesWithThePage replaces it with an
     * activity whose controller it keeps.
     */
    private LandingScreenActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
    }

    /** Signs the demo user in as SignInFragment stores a profile. */
    private void signIn() {
        // No network is involved; the pref keys and the singleton are filled directly, so both
        // places that may be read agree.
        UserProfile profile = new UserProfile();
        profile.setUserId("101");
        profile.setFullName("Demo User");
        profile.setEmailId("demo@example.com");
        PrefStore.getInstance(activity).putString("userId", "101");
        PrefStore.getInstance(activity).putString("username", "Demo User");
        PrefStore.getInstance(activity).putString("useremail", "demo@example.com");
        UserProfile.getInstance().copyUserProfile(profile);
    }

    private Fragment openEvent(int eventId, String shown) throws Exception {
        // Type -4 with an event id opens an event page here; the page is pushed on top of
        // base_container.
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, -4, 0, eventId, "Events", "Awards");
        // The page just shown is the last entry in FragmentStack, read right after the call.
        Fragment page = FragmentStack.getInstance().getFragment(FragmentStack.getInstance().size() - 1);
        // The marker text doubles as the failure message and proves the event's data has been
        // drawn, not only the empty view.
        assertTrue(shown, waitUntil(() -> page.getView() != null && shownText(page.getView(), shown) != null));
        return page;
    }

    @Test
    public void showsEventPage() throws Exception {
        Fragment page = openEvent(4001, "Social");
        for (String text : new String[]{"Star Awards Night", "Rohan Kapoor", "Who will win best actor?",
                "The red carpet is open!", "Red carpet looks from the Star Awards", "Premiere: City of Echoes"}) {
            assertNotNull(text, shownText(page.getView(), text));
        }
        // The y coordinate in window, index 1, orders the Social heading against a post below it.
        int[] heading = new int[2], post = new int[2];
        shownText(page.getView(), "Social").getLocationInWindow(heading);
        shownText(page.getView(), "The red carpet is open!").getLocationInWindow(post);
        assertTrue(heading[1] < post[1]); // the Social heading above its posts
        // Tapping the celebrity's name opens that celebrity's page, found in FragmentStack by its
        // tag.
        tap(shownText(page.getView(), "Asha Verma"));
        assertTrue(waitUntil(() -> FragmentStack.getInstance().findByTag("CelebrityFragment") != null));
    }

    @Test
    public void postedCommentAppearsAndEmptyIsNotSent() throws Exception {
        signIn();
        Fragment page = openEvent(4001, "Who will win best actor?");
        View row = commentBox(page.getView(), "Who will win best actor?");
        // The first send is made with an empty box; it must produce no toast and no request.
        row.findViewById(R.id.image_send).performClick();
        ((EditText) row.findViewById(R.id.edit_text_comment)).setText("Best night of the year");
        row.findViewById(R.id.image_send).performClick();
        assertTrue(waitUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(activity.getString(R.string.successfull_comment), ShadowToast.getTextOfLatestToast());
        // This wait is expected to time out, its result ignored, giving a second toast time to
        // appear before asserting there is exactly one.
        waitUntil(() -> ShadowToast.shownToastCount() > 1);
        assertEquals(1, ShadowToast.shownToastCount());

        // Reopening the event shows the posted comment with the signed-in user's name next to it.
        Fragment again = openEvent(4001, "Best night of the year");
        assertNotNull(shownText(again.getView(), "Demo User"));
    }

    @Test
    public void questionGoesToPostQuestion() throws Exception {
        signIn();
        Fragment page = openEvent(4001, "Post");
        // The Post label's parent row holds the question's edit box.
        View row = (View) shownText(page.getView(), "Post").getParent();
        ((EditText) row.findViewById(R.id.edit_text_comment)).setText("Who hosts the show?");
        shownText(page.getView(), "Post").performClick();
        assertTrue(waitUntil(() -> {
            // The stub backend on port 18080 keeps the posted questions; one must carry both the
            // text and the event id 4001.
            for (JsonElement q : ZoomBackend.stored(18080, "questions")) {
                if (q.toString().contains("Who hosts the show?") && q.toString().contains("4001")) return true;
            }
            return false;
        }));
    }

    @Test
    public void signedOutCommentOpensSignIn() throws Exception {
        // No signIn here, so the guest's send is routed to the login screen instead of the
        // backend.
        Fragment page = openEvent(4001, "Who will win best actor?");
        View row = commentBox(page.getView(), "Who will win best actor?");
        ((EditText) row.findViewById(R.id.edit_text_comment)).setText("Hello");
        row.findViewById(R.id.image_send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewMoreListsTheCommentsAndPostsOne() throws Exception {
        signIn();
        // Event 4002 starts with no comments.
        Fragment page = openEvent(4002, "No Comments");
        // Six comments exceed what the event page shows inline; each post redraws the page, so its
        // views are waited for again every round.
        for (int i = 1; i <= 6; i++) { // more comments than the event page shows; a post redraws the page
            assertTrue(waitUntil(() -> shownText(page.getView(), "Premiere: City of Echoes") != null
                    && page.getView().findViewById(R.id.edit_text_comment) != null));
            ((EditText) page.getView().findViewById(R.id.edit_text_comment)).setText("Premiere note " + i);
            page.getView().findViewById(R.id.image_send).performClick();
            // A copy of i that the lambda can capture; toast count n means post number n
            // succeeded, for example 3 toasts after the third.
            int n = i;
            assertTrue(waitUntil(() -> ShadowToast.shownToastCount() == n));
        }
        Fragment again = openEvent(4002, "View more");
        tap(shownText(again.getView(), "View more"));
        // View more pushes a ViewMoreFragment on top of the stack.
        Fragment more = FragmentStack.getInstance().getFragment(FragmentStack.getInstance().size() - 1);
        assertTrue(more instanceof ViewMoreFragment);
        // The full list: the oldest comment too, which the page no longer shows.
        assertTrue(waitUntil(() -> more.getView() != null && shownText(more.getView(), "Premiere note 1") != null));
        ((EditText) more.getView().findViewById(R.id.edit_text_comment)).setText("Posted from the full list");
        more.getView().findViewById(R.id.image_send).performClick();
        // The seventh success toast is the comment posted from the full list.
        assertTrue(waitUntil(() -> ShadowToast.shownToastCount() == 7));
        assertEquals(activity.getString(R.string.successfull_comment), ShadowToast.getTextOfLatestToast());
        // openEvent fails unless the event page itself now shows that comment.
        openEvent(4002, "Posted from the full list");
    }

    @Test
    public void storyCardPausesAndResumesWithThePage() throws Exception {
        // The controller is kept so pause and resume can be driven; the field is replaced so
        // openEvent uses this activity.
        ActivityController<LandingScreenActivity> screen = Robolectric.buildActivity(LandingScreenActivity.class).setup();
        activity = screen.get();
        Fragment page = openEvent(4001, "Star Awards Night");
        assertTrue(waitUntil(() -> first(page.getView(), WebView.class) != null));
        WebView story = first(page.getView(), WebView.class);
        screen.pause();
        // Pausing the activity must pause the story's WebView, and resuming must resume it.
        assertTrue(shadowOf(story).wasOnPauseCalled());
        screen.resume();
        assertTrue(shadowOf(story).wasOnResumeCalled());
    }
}
