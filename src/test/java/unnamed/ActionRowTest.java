/*
 * Exercises the action row of buttons on article, celebrity, movie and event pages: counts that
 * change on a tap, their effect on the Turn Me On hub, rating, tickets, sharing with a deep link
 * back, a failed like and signed-out paths. Buttons are located by walking the view tree for a
 * shown TextView tagged with a ButtonOptions of the wanted id. Accounts are created through HTTP
 * calls to the stub backend on port 18080 and signed in through the real login form, and points
 * are read straight from the backend. Each test builds its own LandingScreenActivity and opens
 * pages with AppUtils.showDetailFragment.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.turnmeon.TurnMeOnFragment;
import com.galrivik.zoom.Common.ZoomApplication;
import com.galrivik.zoom.View.Login.FacebookLoginActivity;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.Login.TwitterActivity;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.View.webViewMainHolder.WebFragment;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.UserProfile;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The action row (CategoryBottomRow) on an article and a celebrity page, and what it changes in the hub. */
public class ActionRowTest extends BackendTest {

    /**
     * Replaced by each test before top, open or socialPost are used.
     */
    private LandingScreenActivity activity;

    /** The shown action-row cell (its text) for a button id, on the top screen's first rows. */
    public static TextView button(View v, int id) {
        // Depth-first, in child order: the first shown TextView whose ButtonOptions tag has the id
        // wins; hidden cells are skipped.
        if (v instanceof TextView && v.getTag() instanceof ButtonOptions && ((ButtonOptions) v.getTag()).getButtonId() == id && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = button(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        // Null when nothing matches, so callers can poll until the row is drawn.
        return null;
    }

    /**
     * Root view of the fragment in base_container; null while the fragment has no view, which
     * socialPost checks for.
     */
    private View top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.base_container).getView();
    }

    private TextView open(int type, int storyId, int buttonId) throws Exception {
        // The type and story id select the page; both title arguments are empty.
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, type, 0, storyId, "", "");
        assertTrue(waitUntil(() -> {
            RecyclerView list = top().findViewById(R.id.layout_recycler);
            // The action row is expected in row 1, so the list is scrolled there once it has more
            // than one item, to get that row bound.
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 1) list.scrollToPosition(1);
            return button(top(), buttonId) != null;
        }));
        return button(top(), buttonId);
    }

    private static int count(TextView cell) {
        return count(cell.getText().toString());
    }

    /**
     * Reads the leading number of a cell's text: "12 likes" gives 12; text without a leading
     * number throws NumberFormatException.
     */
    private static int count(String text) {
        return Integer.parseInt(text.split(" ")[0]);
    }

    private static void post(String path, String json) throws Exception {
        // Paths are relative to the stub's /cms/ root, for example "signup".
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/cms/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        // Anything but HTTP 200 fails the test here, before the login is tried.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void likeFavouriteAndFollowShowInTheHub() throws Exception {
        signIn("actionrow@example.com");

        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        // Button 0 on article 1102 is its like cell.
        TextView like = open(1, 1102, 0);
        int likes = count(like);
        touch(top(), like);
        // For 12 likes before, one touch must show "13 likes" at once.
        assertEquals((likes + 1) + " likes", like.getText().toString());
        // Button 5 adds the article to favourites, which the hub's Favorites row shows later.
        button(top(), 5).performClick();
        // Button 2 on celebrity page 3002 is its follow cell.
        TextView follow = open(-3, 3002, 2);
        int followers = count(follow);
        follow.performClick();
        assertEquals((followers + 1) + " followers", follow.getText().toString());

        activity.findViewById(R.id.popcorn_icon).performClick();
        assertTrue(waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.base_container) instanceof TurnMeOnFragment
                && ((RecyclerView) top().findViewById(R.id.layout_recycler)).getAdapter() != null));
        RecyclerView list = top().findViewById(R.id.layout_recycler);
        // Posts from the followed celebrity load after the rest of the hub, so their text is
        // waited for.
        assertTrue(waitUntil(() -> rows(list).toString().contains("Set diary, day 6"))); // the followed celebrity's posts
        List<List<String>> hub = rows(list);
        assertTrue(row(hub, "Celebs you follow").contains("Rohan Kapoor"));
        assertTrue(hub.toString().contains("Play a quiz to earn points.")); // not the tip to follow a celebrity
        // The favourite, with the like count the backend now holds.
        List<String> favourites = row(hub, "Favorites");
        assertTrue(favourites.contains("Rohan Kapoor signs his next thriller"));
        // The hub shows the count the backend holds after the like, for example "13 Like".
        assertTrue(favourites.contains((likes + 1) + " Like"));
    }

    /** Signs in, through the app's form, to an activated account of the test's own. */
    private static void signIn(String email) throws Exception {
        // Each test passes its own address, so accounts, likes and points are not shared between
        // tests.
        post("signup", "{\"email\":\"" + email + "\",\"password\":\"row1234\",\"fullName\":\"Action Row\"}");
        post("resendlink", "{\"email\":\"" + email + "\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_email_id)).setText(email);
        ((EditText) login.findViewById(R.id.ed_password)).setText("row1234");
        login.findViewById(R.id.bt_login).performClick();
        // The login screen finishes itself once sign-in has succeeded.
        assertTrue(waitUntil(login::isFinishing));
    }

    private static String points() throws Exception {
        // Asks the backend for the current user's details, using the user id the login stored in
        // UserProfile.
        URL url = new URL("http://127.0.0.1:18080/zoomtv/turnMeOn.php?action=turn_me_on&fields=userDetails&userId="
                + UserProfile.getInstance().getUserId());
        // The \A delimiter makes next() return the whole response as one token.
        try (java.util.Scanner in = new java.util.Scanner(url.openStream(), "UTF-8")) {
            return new com.google.gson.JsonParser().parse(in.useDelimiter("\\A").next()).getAsJsonObject()
                    .getAsJsonObject("response").getAsJsonObject("userDetails").get("userPoints").getAsString();
        }
    }

    @Test
    public void rateBookTicketsAndShareOnAMovie() throws Exception {
        signIn("actionrow-movie@example.com");
        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        // Button 3 on movie 2001 opens the rating popup.
        tap(open(-2, 2001, 3));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The rating bar is set by a touch on it, not by a call, before rate_button submits.
        touch(popup.getContentView(), popup.getContentView().findViewById(R.id.rating)); // a finger on the stars
        popup.getContentView().findViewById(R.id.rate_button).performClick();
        // The page reloads: the rating is counted and the star is on.
        assertTrue(waitUntil(() -> shownText(top(), "RATINGS (1)") != null));
        // The rate cell's ButtonOptions tag records the rating as selected.
        assertTrue(((ButtonOptions) button(top(), 3).getTag()).isSelected());

        // Button 4 opens the movie's ticket page in a WebFragment whose weburl argument is
        // checked.
        tap(button(top(), 4));
        assertTrue(waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.base_container) instanceof WebFragment));
        assertEquals("http://127.0.0.1/tickets/2001",
                activity.getSupportFragmentManager().findFragmentById(R.id.base_container).getArguments().getString("weburl"));
        // Going back redraws the movie page, so the share cell is looked up again.
        activity.onBackPressed();
        assertTrue(waitUntil(() -> button(top(), 1) != null));
        tap(button(top(), 1));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Points: 1 for booking, 10 for sharing.
        assertTrue(waitUntil(() -> points().equals("11")));
    }

    @Test
    public void sharedLinkOpensTheSharedPage() throws Exception {
        // Each entry supplies showDetailFragment's type, its second argument and the story id.
        int[][] pages = {{1, 0, 1102}, {-6, 3, 7003}, {-1, 0, 5001}}; // type, kind, id
        for (int[] p : pages) {
            activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
            AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, p[0], p[1], p[2], "", "");
            assertTrue(waitUntil(() -> button(top(), 1) != null));
            // The page's class is kept to compare with what the deep link opens.
            Class<?> shared = activity.getSupportFragmentManager().findFragmentById(R.id.base_container).getClass();
            tap(button(top(), 1));
            // The chooser wraps the share intent in EXTRA_INTENT; its text ends with a URL whose
            // link parameter is the deep link.
            String text = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
            // The last line of the text is taken; with no newline, lastIndexOf gives -1, so
            // substring starts at 0 and the whole text is used.
            String link = android.net.Uri.parse(text.substring(text.lastIndexOf('\n') + 1)).getQueryParameter("link");
            // A fresh landing activity started with ACTION_VIEW of the link must open the same
            // page class with the same story id.
            activity = Robolectric.buildActivity(LandingScreenActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))).setup().get();
            assertTrue(link, waitUntil(() -> shared.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.base_container))));
            assertEquals(link, p[2], activity.getSupportFragmentManager().findFragmentById(R.id.base_container).getArguments().getInt("story_id"));
        }
    }

    @Test
    public void failedLikeRevertsTheCount() throws Exception {
        signIn("actionrow-fail@example.com");
        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        TextView like = open(1, 1101, 0);
        String before = like.getText().toString();
        // The CMS server can't be reached: the like request fails.
        java.lang.reflect.Field cms = ZoomApplication.class.getDeclaredField("sCmsApi");
        cms.setAccessible(true);
        ZoomApplication.getCmsApi();
        // The static sCmsApi field now points at port 1 on the loopback address, so the like
        // request fails.
        cms.set(null, new ApiClient2("http://127.0.0.1:1/cms/"));
        try {
            like.performClick();
            // The count goes up at once on click, before the request has answered.
            assertEquals((count(before) + 1) + " likes", like.getText().toString());
            // After the failure the cell shows the original text; it is looked up again through
            // top because the row may be redrawn.
            assertTrue(waitUntil(() -> before.equals(button(top(), 0).getText().toString())));
        } finally {
            // Clearing the field in finally keeps this client out of later tests even when an
            // assertion fails.
            cms.set(null, null);
        }
    }

    /** The first embedded social post on the top screen, scrolling its list to it. */
    private SocialItemView socialPost() throws Exception {
        // A one-element array lets the polling lambda hand its result out.
        SocialItemView[] found = new SocialItemView[1];
        assertTrue(waitUntil(() -> {
            RecyclerView list = top() == null ? null : top().findViewById(R.id.layout_recycler);
            // Each position is scrolled to and the list measured and laid out at 1080 by 1920, so
            // its holder gets bound; the scan stops at the first SocialItemView.
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount() && found[0] == null; i++) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                found[0] = h == null ? null : find(h.itemView);
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static SocialItemView find(View v) {
        // Depth-first search that returns the view itself or the first match among its
        // descendants.
        if (v instanceof SocialItemView) return (SocialItemView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SocialItemView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps a post's button; the login it opens, in publish mode for that action, finds no account and closes. */
    private Intent publish(SocialItemView post, int buttonId, Class<?> login, String action) throws Exception {
        post.findViewById(buttonId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(login.getName(), intent.getComponent().getClassName());
        // The login must be in publish mode and carry the action name for that button.
        assertTrue(intent.getBooleanExtra("isPublishPage", false));
        assertEquals(action, intent.getStringExtra("actiontype"));
        // Built from the same intent, the login activity has to finish on its own.
        assertTrue(waitUntil(Robolectric.buildActivity(login.asSubclass(android.app.Activity.class), intent).setup().get()::isFinishing));
        return intent;
    }

    @Test
    public void socialActionsWithoutAnAccountOpenTheLogin() throws Exception {
        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        // executePendingTransactions makes the page's view exist before socialPost searches it.
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, -3, 0, 3001, "", "");
        activity.getSupportFragmentManager().executePendingTransactions();
        SocialItemView tweet = socialPost();
        // Buttons and expected action strings are paired by index.
        int[] buttons = {R.id.iv_like, R.id.iv_insta_post, R.id.iv_reply};
        String[] actions = {"Reply", "Retweet", "Favorite"};
        for (int i = 0; i < 3; i++) {
            // Each of the three tweet buttons opens TwitterActivity with tweet id 7001001.
            assertEquals(7001001L, publish(tweet, buttons[i], TwitterActivity.class, actions[i]).getLongExtra("twitterid", 0));
        }
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, -4, 0, 4001, "", "");
        activity.getSupportFragmentManager().executePendingTransactions();
        SocialItemView post = socialPost();
        // The event's post opens FacebookLoginActivity with page id 7001002, once for like and
        // once for comment.
        assertEquals("7001002", publish(post, R.id.iv_like, FacebookLoginActivity.class, "like").getStringExtra("pageid"));
        assertEquals("7001002", publish(post, R.id.iv_insta_post, FacebookLoginActivity.class, "comment").getStringExtra("pageid"));
    }

    static List<String> row(List<List<String>> rows, String label) {
        // First row containing the label; an empty list otherwise, so contains checks fail instead
        // of throwing.
        for (List<String> row : rows) if (row.contains(label)) return row;
        return java.util.Collections.emptyList();
    }

    @Test
    public void guestIsSentToSignIn() throws Exception {
        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        TextView like = open(1, 1103, 0);
        String before = like.getText().toString();
        // As a guest, like opens the login and the count text stays unchanged.
        like.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, like.getText().toString());
        button(top(), 5).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Exactly two activities were started, one for each tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
