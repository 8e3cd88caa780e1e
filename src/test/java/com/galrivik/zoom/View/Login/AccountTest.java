/*
 * Exercises the sign-in screens of LoginActivity against the backend. Forms are filled by view id
 * and submitted by click. The test then waits for a fragment swap, an error text, a dialog line or
 * the activity finishing. Helpers build the activity, read the fragment in the host container or
 * the texts of the dialog tagged fragment_name, and drive a social button through its provider
 * activity and back as activity results. Social accounts are set through static setters before a
 * test and cleared after each one. Outcomes are checked in PrefStore and UserProfile.
 */
package com.galrivik.zoom.View.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.UserProfile;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.PrefStore;
import unnamed.TwitterSession;

/** Sign up, sign in, resend activation, reset password, social sign-in and log out. */
public class AccountTest extends BackendTest {

    /** Unique per run: the backend may outlive this class when another run serves the port. */
    static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    /**
     * Runs after every test so an account set by one social test cannot sign in a later one. The
     * Facebook account is held in two places: LoginManager and the current access token.
     */
    @After
    public void noAccounts() {
        LoginManager.setAccount(null);
        AccessToken.setCurrentAccessToken(null);
        GoogleSignInAccount.setAccount(null);
        TwitterSession.setAccount(null);
    }

    static LoginActivity login(Intent intent) {
        // setup runs create, start and resume, so the form views exist as soon as this returns.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static Fragment shown(LoginActivity login) {
        // The fragment now in the host container, which shows whether the screen switched between
        // sign in, sign up and forgot password.
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_host_container);
    }

    static List<String> dialog(LoginActivity login) {
        DialogFragment d = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("fragment_name");
        // Returns an empty list while the dialog is missing or not yet created, so a waitUntil
        // poll can keep checking instead of throwing.
        return d == null || d.getDialog() == null ? Collections.<String>emptyList() : texts(d.getDialog().getWindow().getDecorView());
    }

    /** The password field shows dots, not the typed text. */
    static boolean hidden(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void signIn(LoginActivity login, String email, String password) {
        // findViewById searches the whole activity, so this fills whichever fragment currently
        // holds these ids; sign up reuses the same email and password ids.
        type(login, R.id.ed_email_id, email);
        type(login, R.id.ed_password, password);
        login.findViewById(R.id.bt_login).performClick();
    }

    /** Signs up an account straight at the backend (not yet activated). */
    static void backendSignUp(String email) throws Exception {
        // Posts straight to the backend, bypassing the app, so the account exists but is not
        // activated.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/cms/signup").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The JSON is built by concatenation, so the email must contain no quote or backslash.
            // The fixed password is the one notActivatedOffersResendLinkThatActivates signs in
            // with.
            out.write(("{\"email\":\"" + email + "\",\"password\":\"pw12!ab\",\"fullName\":\"Account Test\"}").getBytes("UTF-8"));
        }
        // Only the status is checked; the response body is never read.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void signUpCreatesAccountAndReturnsToSignIn() throws Exception {
        String email = "account-new-" + RUN + "@example.com";
        LoginActivity login = login(new Intent());
        assertTrue(hidden(login, R.id.ed_password));
        login.findViewById(R.id.txt_sign).performClick();
        // The switch to SignUpFragment is posted to the main looper, so the looper is idled before
        // the fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(login) instanceof SignUpFragment);
        assertTrue(hidden(login, R.id.ed_password) && hidden(login, R.id.txt_confirm_password));
        type(login, R.id.ed_fullName, "New Account");
        type(login, R.id.ed_email_id, email);
        type(login, R.id.ed_password, "abc12!x");
        type(login, R.id.txt_confirm_password, "abc12!x");
        login.findViewById(R.id.rb_terms_condition).performClick();
        login.findViewById(R.id.bt_sign_up).performClick();

        // The dialog names the address, so this wait also proves the request carried this run's
        // email.
        assertTrue(waitUntil(() -> dialog(login).contains("A verification mail has been sent to " + email)));
        assertTrue(dialog(login).contains("Thank you"));
        // Once the dialog shows, the sign-in fragment is back in the host container, ready for the
        // check below.
        assertTrue(shown(login) instanceof SignInFragment);
        // The account exists, not yet activated: signing in offers the activation link.
        signIn(login, email, "abc12!x");
        // The account is not activated yet, so sign-in shows the resend link instead of finishing
        // the activity.
        assertTrue(waitUntil(() -> login.findViewById(R.id.txt_resend_link).getVisibility() == View.VISIBLE));
    }

    @Test
    public void signUpFormMistakesShowWithoutRequest() throws Exception {
        LoginActivity login = login(new Intent());
        login.findViewById(R.id.txt_sign).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.ed_fullName, "Form Mistake");
        type(login, R.id.ed_email_id, "account-form@example.com");
        // No digit in the password, so the error is the one-numeric rule.
        type(login, R.id.ed_password, "abcdefg");
        login.findViewById(R.id.bt_sign_up).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_err_msg_pswd).getVisibility());
        assertTrue(texts(login.findViewById(R.id.tv_err_msg_pswd)).contains(login.getString(R.string.err_one_numeric)));

        // Clearing the email makes it the failing field. The password error then hides even though
        // the password is still invalid, so only the first failing field's message shows.
        type(login, R.id.ed_email_id, "");
        login.findViewById(R.id.bt_sign_up).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_err_msg_email).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tv_err_msg_pswd).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(login) instanceof SignUpFragment);
        // No dialog and no fragment change, which shows that neither form mistake reached the
        // backend.
        assertTrue(dialog(login).isEmpty());
    }

    @Test
    public void signInEmptyEmailShowsMessage() throws Exception {
        LoginActivity login = login(new Intent());
        signIn(login, "", "demo1234");
        assertTrue(texts(login.findViewById(R.id.tv_err_msg)).contains("Please enter a valid email address"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsBackendMessage() throws Exception {
        LoginActivity login = login(new Intent());
        signIn(login, "demo@example.com", "wrong-pass");
        assertTrue(waitUntil(() -> texts(login.findViewById(R.id.tv_err_msg)).contains("The email or password is not correct.")));
        // An active account with a wrong password keeps the resend link hidden; only not-activated
        // accounts show it.
        assertEquals(View.GONE, login.findViewById(R.id.txt_resend_link).getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInSavesProfileAndOpensTurnMeOn() throws Exception {
        // The Turn On extra must pass from the login intent to the landing activity it starts.
        LoginActivity login = login(new Intent().putExtra("Turn On", true));
        signIn(login, "demo@example.com", "demo1234");
        assertTrue(waitUntil(login::isFinishing));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LandingScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Turn On", false));
        PrefStore prefs = PrefStore.getInstance(login);
        // The stored id is the backend's id for the demo account, and the email is kept under the
        // rememeberMe key.
        assertEquals("101", prefs.getString("userId", "-1"));
        assertEquals("demo@example.com", prefs.getString("rememeberMe", ""));
        assertFalse(UserProfile.getInstance().getSessionToken().isEmpty());
        // Remember-me fills the form next time.
        LoginActivity again = login(new Intent());
        // A fresh LoginActivity reads the remembered email into the form.
        assertEquals("demo@example.com", ((EditText) again.findViewById(R.id.ed_email_id)).getText().toString());
    }

    @Test
    public void notActivatedOffersResendLinkThatActivates() throws Exception {
        String email = "account-pending-" + RUN + "@example.com";
        backendSignUp(email);
        LoginActivity login = login(new Intent());
        signIn(login, email, "pw12!ab");
        TextView link = login.findViewById(R.id.txt_resend_link);
        assertTrue(waitUntil(() -> link.getVisibility() == View.VISIBLE));
        // performClick on a TextView does not reach a span, so the first clickable span is called
        // directly.
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), ClickableSpan.class);
        spans[0].onClick(link);
        assertTrue(waitUntil(() -> dialog(login).contains("A verification mail has been sent to " + email)));
        // After the resend the link hides; the second sign-in finishing shows the account is
        // activated by then.
        assertEquals(View.GONE, link.getVisibility());
        signIn(login, email, "pw12!ab");
        assertTrue(waitUntil(login::isFinishing));
    }

    @Test
    public void forgotPasswordSendsMailOrShowsBackendMessage() throws Exception {
        LoginActivity login = login(new Intent());
        login.findViewById(R.id.txt_forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(login) instanceof ForgotPasswordFragment);
        type(login, R.id.ed_email, "nobody@example.com");
        login.findViewById(R.id.bt_reset_password).performClick();
        assertTrue(waitUntil(() -> texts(login.findViewById(R.id.tv_err_msg)).contains("No account uses this email.")));

        type(login, R.id.ed_email, "demo@example.com");
        login.findViewById(R.id.bt_reset_password).performClick();
        assertTrue(waitUntil(() -> dialog(login).contains(
                "A link to reset your password has been sent to demo@example.com" + login.getString(R.string.msg_to_reset_psw))));
        // A successful reset puts the sign-in fragment back.
        assertTrue(shown(login) instanceof SignInFragment);
    }

    /** Taps a social button, runs the login activity it starts and hands its result back. */
    static LoginActivity social(int button, Class<? extends Activity> expected) throws Exception {
        LoginActivity login = login(new Intent());
        login.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        Activity provider = Robolectric.buildActivity(expected, started.intent).setup().get();
        ShadowActivity.IntentForResult inner = shadowOf(provider).getNextStartedActivityForResult();
        if (inner != null) { // Google's own account screen
            // The inner screen's class is loaded by name from its intent, since this test never
            // refers to it.
            Activity hub = Robolectric.buildActivity(Class.forName(inner.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), inner.intent).setup().get();
            shadowOf(provider).receiveResult(inner.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        }
        // Only a finished provider has its final result code and intent, so the wait comes before
        // the result is read.
        assertTrue(waitUntil(provider::isFinishing));
        shadowOf(login).receiveResult(started.intent, shadowOf(provider).getResultCode(), shadowOf(provider).getResultIntent());
        return login;
    }

    static void assertSignedInAs(LoginActivity login, String email, String name) throws Exception {
        assertTrue(waitUntil(login::isFinishing));
        PrefStore prefs = PrefStore.getInstance(login);
        // -1 is the default, so any other id means an account was stored.
        assertNotEquals("-1", prefs.getString("userId", "-1"));
        assertEquals(email, prefs.getString("useremail", ""));
        assertEquals(name, UserProfile.getInstance().getUserName());
    }

    @Test
    public void facebookSignIn() throws Exception {
        // The profile object carries id, name, email and a nested picture url, set before the
        // button is tapped.
        JSONObject me = new JSONObject().put("id", "fb-77").put("name", "Face Account").put("email", "account-fb@example.com")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "http://x/p.jpg")));
        LoginManager.setAccount(new AccessToken("fb-token", me));
        assertSignedInAs(social(R.id.iv_facebook_login, FacebookLoginActivity.class), "account-fb@example.com", "Face Account");
    }

    @Test
    public void googleSignIn() throws Exception {
        GoogleSignInAccount.setAccount(new GoogleSignInAccount("g-77", "g-token", "account-g@example.com", "Gee Account", Uri.parse("http://x/g.jpg")));
        assertSignedInAs(social(R.id.iv_google_plus_login, GooglePlusLoginActivity.class), "account-g@example.com", "Gee Account");
    }

    @Test
    public void twitterSignIn() throws Exception {
        TwitterSession.setAccount(new TwitterSession(new TwitterAuthToken("t-token", "t-secret"), 77L, "Tweet Account", "account-tw@example.com", "http://x/t.jpg"));
        assertSignedInAs(social(R.id.iv_twitter_login, TwitterActivity.class), "account-tw@example.com", "Tweet Account");
    }

    @Test
    public void socialWithoutAccountIsCancelled() throws Exception {
        // No account was set, because the @After method cleared them, so each provider returns
        // without one. Index i pairs each button with the screen it must start.
        int[] buttons = {R.id.iv_facebook_login, R.id.iv_google_plus_login, R.id.iv_twitter_login};
        Class<?>[] screens = {FacebookLoginActivity.class, GooglePlusLoginActivity.class, TwitterActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            LoginActivity login = social(buttons[i], screens[i].asSubclass(Activity.class));
            shadowOf(Looper.getMainLooper()).idle();
            // Login stays open on sign in, and the user id keeps its signed-out value of -1.
            assertFalse(login.isFinishing());
            assertTrue(shown(login) instanceof SignInFragment);
            assertEquals("-1", UserProfile.getInstance().getUserId());
        }
    }

    @Test
    public void logOutFromMoreMenu() throws Exception {
        LoginActivity login = login(new Intent());
        signIn(login, "demo@example.com", "demo1234");
        assertTrue(waitUntil(login::isFinishing));
        // Stored before the landing activity is built, so its badge reads 3 during setup.
        PrefStore.getInstance(login).putInt("Key_notification", 3);
        LandingScreenActivity landing = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        // The result is not asserted; if the button never appears, the next lines fail on a null
        // view.
        waitUntil(() -> landing.findViewById(R.id.moreBtn) != null);
        // With the popcorn badge's count shown, More is still there to tap.
        assertEquals("3", ((TextView) landing.findViewById(R.id.text_view_notification)).getText().toString());
        touch(landing.getWindow().getDecorView(), landing.findViewById(R.id.moreBtn));
        // The More button shows its menu as a popup window, which is fetched from the application
        // shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView logout = menu.getContentView().findViewById(R.id.logout_tv);
        assertEquals("Logout", logout.getText().toString());
        logout.performClick();
        assertTrue(waitUntil(() -> "-1".equals(UserProfile.getInstance().getUserId())));
        assertEquals("", UserProfile.getInstance().getSessionToken());
        // The default x tells a removed key from a cleared one: a missing key would return x, so
        // an empty string means the email was overwritten with empty.
        assertEquals("", PrefStore.getInstance(landing).getString("useremail", "x"));
    }
}
