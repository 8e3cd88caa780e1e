/*
 * Opens a listicle story (type 4, story 1401) through StoryPage and checks its items, its links
 * and the recommended cards at the end of its list. A link inside an item is found by searching
 * the web views for the HTML each one was given. It is then passed to that view's WebViewClient,
 * and the WebFragment that opens must load the same URL. The last test follows a recommended card
 * to its own page, presses two of that page's action buttons, and checks that the card's
 * ButtonOptions tags reflect the changes after going back.
 */
package com.galrivik.zoom.View.Consumption.listicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.StoryPage;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.View.webViewMainHolder.WebFragment;
import com.galrivik.zoom.model.ButtonOptions;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import unnamed.ActionRowTest;

/**
 * A tall screen, so that more rows of the listicle are laid out at once.
 */
@Config(qualifiers = "w360dp-h3000dp")
public class ListicleTest extends BackendTest {

    @Test
    public void listicleShowsItsStoryAndItems() throws Exception {
        LandingScreenActivity activity = StoryPage.open(4, 0, 1401);
        List<String> shown = StoryPage.waitForTexts(activity, "Five songs to play this weekend");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("1. Rain Song", "2. City Lights", "4. Echoes")));
        // an item's picture takes the square frame the adapter sizes for it on the 360 px wide screen
        assertEquals(360, StoryPage.top(activity).getView().findViewById(R.id.iv_listicle_large_img).getHeight());
    }

    @Test
    public void aLinkInAnItemOpensInTheWebPage() throws Exception {
        LandingScreenActivity activity = StoryPage.open(4, 0, 1401);
        StoryPage.waitForTexts(activity, "4. Echoes");
        WebView item = itemWithLink(StoryPage.top(activity).getView());
        String link = "http://127.0.0.1/web/city-of-echoes";
        // Passing the URL to the item's WebViewClient is what a tap on the link inside the loaded
        // HTML would do.
        shadowOf(item).getWebViewClient().shouldOverrideUrlLoading(item, link); // the link is tapped
        waitUntil(() -> StoryPage.top(activity) instanceof WebFragment && StoryPage.top(activity).getView() != null);
        // The web page is the first web view under the new top fragment, whatever data it holds.
        WebView page = (WebView) itemWithLink(StoryPage.top(activity).getView(), null);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void likeAndFavouriteOnARecommendedStoryShowOnItsCard() throws Exception {
        LandingScreenActivity activity = StoryPage.open(4, 0, 1401);
        StoryPage.waitForTexts(activity, "4. Echoes");
        signInAs("9401");
        Fragment listicle = StoryPage.top(activity);
        RecyclerView list = listicle.getView().findViewById(R.id.layout_recycler);
        ViewPager cards = first(list.findViewHolderForAdapterPosition(rows(list).size() - 1).itemView, ViewPager.class);
        // Climbing from the title to the pager's direct child gives the whole card page, whose
        // action buttons are read further down.
        View card = shownText(cards, "Live from the concert stage"); // the first card
        while (card.getParent() != cards) {
            card = (View) card.getParent();
        }
        StoryPage.tap(card, "Live from the concert stage");
        // The test waits for the new story page to have its action row, with a button at index 5.
        assertTrue(waitUntil(() -> StoryPage.top(activity) != listicle && StoryPage.top(activity).getView() != null
                && ActionRowTest.button(StoryPage.top(activity).getView(), 5) != null));
        // The card's like tag is captured before liking on the story page, so the wait below sees
        // the change reach the card's own ButtonOptions object.
        ButtonOptions likes = (ButtonOptions) ActionRowTest.button(card, 0).getTag();
        ActionRowTest.button(StoryPage.top(activity).getView(), 0).performClick();
        assertTrue(waitUntil(() -> "31".equals(likes.getCount())));
        ActionRowTest.button(StoryPage.top(activity).getView(), 5).performClick();
        activity.onBackPressed();
        assertTrue(waitUntil(() -> StoryPage.top(activity) == listicle));
        // After going back, the card's button 5 tag is selected, as the same button on the story
        // page was.
        assertTrue(((ButtonOptions) ActionRowTest.button(card, 5).getTag()).isSelected());
    }

    private static WebView itemWithLink(View view) {
        // The closing quote matches the link's end inside an attribute in the item's HTML.
        return itemWithLink(view, "city-of-echoes\"");
    }

    /** The web view under the view whose loaded data holds the text (any web view for null). */
    private static WebView itemWithLink(View view, String text) {
        // For null any web view matches. Otherwise the view's last loadDataWithBaseURL data must
        // exist and contain the text, and the search is depth first, the view before its children.
        if (view instanceof WebView && (text == null || shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null
                && shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.contains(text))) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = itemWithLink(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
