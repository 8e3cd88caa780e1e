/*
 * Checks that web links reach the right content screen in LandingScreenActivity. The links arrive
 * as a browser launch, as a fresh start, as a new intent to an already running activity, and as an
 * app invitation. Each test builds the activity, then shownWith waits until the base container's
 * fragment shows an expected text. The test then checks the fragment's class and, where given, its
 * story id.
 */
package com.galrivik.zoom.View.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.Quiz.LongQuizFragment;
import com.galrivik.zoom.View.Consumption.Quiz.QuizSurveyFragment;
import com.galrivik.zoom.View.Consumption.ShowDetails.ShowDetailsFragment;
import com.galrivik.zoom.View.Consumption.article.ArticleFragment;

import com.google.android.gms.appinvite.AppInvite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Web links (ACTION_VIEW) open their content through LandingScreenActivity.handleDeepLink's URL shapes. */
public class DeepLinkTest extends BackendTest {

    private static Intent link(String url) {
        // Wraps the URL as an ACTION_VIEW intent with the URL as data, as a browser or another app
        // would send it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** The fragment shown on top in the app's base container, once its texts contain the given one. */
    private static Fragment shownWith(LandingScreenActivity activity, String text) throws Exception {
        // The wait's result is ignored on purpose. The assertion below repeats the check with a
        // message naming the fragment and the texts it did show.
        waitUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.base_container);
            return f != null && f.getView() != null && texts(f.getView()).contains(text);
        });
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.base_container);
        assertTrue(text + " not shown by " + f + ": " + texts(f.getView()), texts(f.getView()).contains(text));
        return f;
    }

    @Test
    public void webLinkOpensItsStory() throws Exception {
        // As a browser opens it: the package manager picks the activity for links of the app's web host only.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // CATEGORY_BROWSABLE makes the resolve match only activities that accept links from a
        // browser. The trailing query parameter must not stop the article from being found.
        Intent web = link("http://127.0.0.1:18080/article/rohan-kapoor-signs/1102?utm_source=share").addCategory(Intent.CATEGORY_BROWSABLE);
        // The package manager resolves the intent against the app's declared link filters; the
        // activity it picks is taken from the result.
        ActivityInfo target = pm.resolveActivity(web, 0).activityInfo;
        assertEquals(LandingScreenActivity.class.getName(), target.name);
        // The same host resolves over https and without the port. The next line shows that a link
        // on another host resolves to nothing.
        assertNotNull(pm.resolveActivity(link("https://127.0.0.1/tv/shows/5001/episodes/0").addCategory(Intent.CATEGORY_BROWSABLE), 0));
        assertNull(pm.resolveActivity(link("https://web.example/article/rohan-kapoor-signs/1102").addCategory(Intent.CATEGORY_BROWSABLE), 0));
        LandingScreenActivity activity = Robolectric.buildActivity(LandingScreenActivity.class,
                web.setClassName(target.packageName, target.name)).setup().get();
        Fragment shown = shownWith(activity, "Rohan Kapoor signs his next thriller");
        assertTrue(shown instanceof ArticleFragment);
    }

    @Test
    public void quizLinkSlugPicksTheQuizKind() throws Exception {
        // The two links differ in the path segment before the slug (quiz or survey). That segment
        // alone decides between LongQuizFragment and QuizSurveyFragment.
        Fragment quiz = shownWith(Robolectric.buildActivity(LandingScreenActivity.class,
                link("https://web.example/fun/quiz/the-big-movie-quiz/7002")).setup().get(), "The big movie quiz");
        assertTrue(quiz instanceof LongQuizFragment);
        Fragment survey = shownWith(Robolectric.buildActivity(LandingScreenActivity.class,
                link("https://web.example/fun/survey/music-fan/7003")).setup().get(), "What kind of music fan are you?");
        assertTrue(survey instanceof QuizSurveyFragment);
    }

    @Test
    public void showLinkToRunningAppOpensTheShow() throws Exception {
        ActivityController<LandingScreenActivity> app = Robolectric.buildActivity(LandingScreenActivity.class).setup();
        // newIntent delivers the link to the activity already set up, not to a new instance, so
        // the running app must switch to the show itself.
        app.newIntent(link("https://web.example/tv/shows/5001/episodes/0"));
        Fragment show = shownWith(app.get(), "The first countdown.");
        assertTrue(show instanceof ShowDetailsFragment);
        // The show id taken from the link's path arrives as the fragment's story_id argument.
        assertEquals(5001, show.getArguments().getInt("story_id"));
    }

    @Test
    public void appInviteLinkOpensItsStory() throws Exception {
        // The activity starts with no intent data. The invitation set beforehand is the only place
        // the link comes from, and it must still open the article.
        AppInvite.setInvitation(link("https://web.example/article/rohan-kapoor-signs/1102"));
        Fragment shown = shownWith(Robolectric.buildActivity(LandingScreenActivity.class).setup().get(),
                "Rohan Kapoor signs his next thriller");
        assertTrue(shown instanceof ArticleFragment);
    }
}
