package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.turnmeon.TurnMeOnFragment;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.ButtonOptions;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J15: the action row (CategoryBottomRow) on an article and a celebrity page, and what it changes in the hub. */
public class ActionRowTest extends BackendTest {

    private LandingScreenActivity activity;

    /** The shown action-row cell (its text) for a button id, on the top screen's first rows. */
    static TextView button(View v, int id) {
        if (v instanceof TextView && v.getTag() instanceof ButtonOptions && ((ButtonOptions) v.getTag()).getButtonId() == id && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = button(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.base_container).getView();
    }

    private TextView open(int type, int storyId, int buttonId) throws Exception {
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, type, 0, storyId, "", "");
        assertTrue(waitUntil(() -> {
            RecyclerView list = top().findViewById(R.id.layout_recycler);
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 1) list.scrollToPosition(1);
            return button(top(), buttonId) != null;
        }));
        return button(top(), buttonId);
    }

    private static int count(TextView cell) {
        return Integer.parseInt(cell.getText().toString().split(" ")[0]);
    }

    private static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/cms/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void likeFavouriteAndFollowShowInTheHub() throws Exception {
        // An account of this test's own, activated, signed in through the app's form.
        post("signup", "{\"email\":\"actionrow@example.com\",\"password\":\"row1234\",\"fullName\":\"Action Row\"}");
        post("resendlink", "{\"email\":\"actionrow@example.com\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_email_id)).setText("actionrow@example.com");
        ((EditText) login.findViewById(R.id.ed_password)).setText("row1234");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(waitUntil(login::isFinishing));

        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        TextView like = open(1, 1102, 0);
        int likes = count(like);
        like.performClick();
        assertEquals((likes + 1) + " likes", like.getText().toString());
        button(top(), 5).performClick();
        TextView follow = open(-3, 3002, 2);
        int followers = count(follow);
        follow.performClick();
        assertEquals((followers + 1) + " followers", follow.getText().toString());

        activity.findViewById(R.id.popcorn_icon).performClick();
        assertTrue(waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.base_container) instanceof TurnMeOnFragment
                && ((RecyclerView) top().findViewById(R.id.layout_recycler)).getAdapter() != null));
        List<List<String>> hub = rows((RecyclerView) top().findViewById(R.id.layout_recycler));
        assertTrue(row(hub, "Celebs you follow").contains("Rohan Kapoor"));
        // The favourite, with the like count the backend now holds.
        List<String> favourites = row(hub, "Favorites");
        assertTrue(favourites.contains("Rohan Kapoor signs his next thriller"));
        assertTrue(favourites.contains((likes + 1) + " Like"));
    }

    static List<String> row(List<List<String>> rows, String label) {
        for (List<String> row : rows) if (row.contains(label)) return row;
        return java.util.Collections.emptyList();
    }

    @Test
    public void guestIsSentToSignIn() throws Exception {
        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        TextView like = open(1, 1103, 0);
        String before = like.getText().toString();
        like.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, like.getText().toString());
        button(top(), 5).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
