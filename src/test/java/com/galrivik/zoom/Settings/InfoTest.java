/*
 * Covers the info screen from the more menu and the terms link on sign-up. The first test waits
 * for the three tabs and the About Us page loaded into a web view, then feeds two URLs to the
 * page's WebViewClient: a mailto link must become an ACTION_SENDTO intent, and a link to the local
 * backend must open a WebFragment tagged "Feedback". The second test taps the clickable span in
 * the sign-up terms text and checks that the info screen opens with the Terms of Use tab selected
 * and the pager on the same page.
 */
package com.galrivik.zoom.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.Common.SettingsActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.webViewMainHolder.WebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The info pages from the more menu. */
public class InfoTest extends BackendTest {

    @Test
    public void infoPageShownAndItsLinksOpen() throws Exception {
        // Opens the landing screen's more menu, taps Info and starts the settings activity with
        // the intent that tap produced.
        SettingsActivity info = SettingsTest.start(shadowOf(SettingsTest.tapMenu(R.id.info_tv)).getNextStartedActivity());
        TabLayout tabs = info.findViewById(R.id.tabs);
        // The tabs are filled asynchronously, so the test polls until all three exist.
        assertTrue(waitUntil(() -> tabs.getTabCount() == 3));
        assertEquals("About Us", ((android.widget.TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        // The view pager's bottom must equal the height of the tab layout's parent, meaning the
        // page reaches the bottom of that container.
        assertEquals(((android.view.View) tabs.getParent()).getHeight(), info.findViewById(R.id.viewpager).getBottom()); // the page fills the screen
        // Polls because both the web view and its loaded HTML may appear after the tabs; a missing
        // view or a load with no content yet counts as not ready.
        assertTrue(waitUntil(() -> {
            WebView page = info.findViewById(R.id.webView);
            ShadowWebView.LoadDataWithBaseURL data = page == null ? null : shadowOf(page).getLastLoadDataWithBaseURL();
            return data != null && data.data.contains("Zoom brings you entertainment news");
        }));

        WebView page = info.findViewById(R.id.webView);
        // Calls the client's URL hook directly, as a tapped link would, without loading anything.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:help@example.com");
        Intent mail = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());

        // A link to the local test server is handled inside the screen rather than sent out as an
        // intent.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:18080/help");
        // The wait result is ignored here; the assertion on the next line fails if the fragment
        // never appeared.
        waitUntil(() -> info.getSupportFragmentManager().findFragmentByTag("Feedback") != null);
        assertTrue(info.getSupportFragmentManager().findFragmentByTag("Feedback") instanceof WebFragment);
    }

    @Test
    public void signUpTermsLinkOpensTheTermsTab() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_sign).performClick();
        // Lets the sign-up view that the tap queued finish inflating before the terms text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView terms = login.findViewById(R.id.term_and_condition);
        ((Spanned) terms.getText()).getSpans(15, 35, ClickableSpan.class)[0].onClick(terms);
        SettingsActivity info = SettingsTest.start(shadowOf(login).getNextStartedActivity());
        TabLayout tabs = info.findViewById(R.id.tabs);
        assertTrue(waitUntil(() -> tabs.getTabCount() == 3));
        assertEquals("Terms of Use", ((TextView) tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView()).getText().toString());
        // The selected tab and the pager's current page must agree, so the tab and the content
        // shown match.
        assertEquals(tabs.getSelectedTabPosition(), ((ViewPager) info.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
