/*
 * Opens quizzes and a survey as detail pages of type -6 on the landing activity and answers them
 * through their list rows. open() waits until the page's RecyclerView holds at least the expected
 * number of rows. row() scrolls a position into view and waits for its holder, and the tap and
 * choose helpers click inside that row. Results are checked both in the result row and in what the
 * backend on port 18080 has stored. The inline quiz cards (quiz 7001) are reached through the
 * category wheel or a celebrity page, and the inlineCard and answerWrongly helpers serve both of
 * those tests.
 */
package com.galrivik.zoom.View.Consumption.Quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galrivik.zoom.BackendTest;
import com.galrivik.zoom.Common.SplashScreenActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppUtils;
import unnamed.CategoryManager;
import zoomstub.ZoomBackend;

/** A long quiz and a survey opened as the app routes them (type -6), answered, submitted, result shown. */
public class QuizTest extends BackendTest {

    private LandingScreenActivity activity;
    private RecyclerView list;

    private void open(int kind, int quizId, int rows) throws Exception {
        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, -6, kind, quizId, "", "");
        // The field list is reassigned on every pass because the fragment's view may be replaced
        // while the page loads, so only the latest list is counted.
        assertTrue(waitUntil(() -> {
            list = activity.getSupportFragmentManager().findFragmentById(R.id.base_container).getView().findViewById(R.id.layout_recycler);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= rows;
        }));
    }

    private View row(int position) throws Exception {
        // Off-screen rows have no holder until they are scrolled to, and the holder is then
        // created on a later pass of the looper.
        list.scrollToPosition(position);
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position, int buttonId) throws Exception {
        row(position).findViewById(buttonId).performClick();
    }

    private void choose(int position, int choice) throws Exception {
        ((ViewGroup) row(position).findViewById(R.id.answer_layout)).getChildAt(choice).findViewById(R.id.survy_button).performClick();
    }

    private static int top(View row, int id) {
        // The window y coordinate is enough to compare the vertical order of two views within one
        // row.
        int[] at = new int[2];
        row.findViewById(id).getLocationInWindow(at);
        return at[1];
    }

    private String text(View row, int id) {
        // Every shown text under the view, joined by List.toString, so a single text reads as
        // "[text]".
        return texts(row.findViewById(id)).toString();
    }

    @Test
    public void longQuizCountsRightAndWrongAnswersAndEarnsPoints() throws Exception {
        // Positions 3 to 6 hold the four questions and 7 holds submit, after the three header
        // rows.
        open(2, 7002, 8); // title, summary, info, 4 questions, submit
        // Signing in happens after the page has opened, which is still early enough for the score
        // to be sent under user 102.
        signInAs("102");
        assertEquals("[Where are the letters left in Monsoon Letters?]", text(row(3), R.id.first_part_ques));
        assertTrue(top(row(3), R.id.first_part_ques) < top(row(3), R.id.first_ans_text)); // the question above its answers
        assertFalse(row(4).findViewById(R.id.third_ans_text).isShown()); // two choices, two buttons
        tap(3, R.id.third_ans_text); // right
        tap(4, R.id.first_ans_text); // right
        tap(5, R.id.first_ans_text); // wrong
        tap(7, R.id.btn_submit); // one question left: asked to answer all
        // The dialog that asks for every answer is looked up by the tag "fragment_name".
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_name") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_name");
        assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).contains(activity.getString(R.string.give_all_answer)));
        dialog.dismiss();
        tap(6, R.id.first_ans_text); // wrong
        tap(7, R.id.btn_submit);
        View result = row(1);
        // Two right answers out of four lead to the title Fan, the score 2/4 and the message
        // shown. The backend must then record 20 points for user 102 and quiz 7002.
        assertEquals("[Fan]", text(result, R.id.quiz_result));
        assertEquals("[2/4]", text(result, R.id.answered_outof_total));
        assertEquals("[Not bad at all]", text(result, R.id.cngrats_msg));
        assertTrue(waitUntil(() -> ZoomBackend.stored(18080, "quizResults").toString().contains("{\"userId\":\"102\",\"quizId\":7002,\"points\":20}")));
    }

    @Test
    public void longQuizOpenedOfflineOffersARetryThatLoadsIt() throws Exception {
        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the page shows its error layout instead of loading. The earlier
        // network is kept so that it can be restored before the retry.
        shadowOf(network).setActiveNetworkInfo(null);
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, -6, 2, 7002, "", "");
        waitUntil(() -> true);
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.base_container).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.networkErrorLayout).getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);
        // Clicking the error layout retries the load, which must then fill the list with all eight
        // rows.
        page.findViewById(R.id.network_error_layout).performClick();
        list = page.findViewById(R.id.layout_recycler);
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 8));
    }

    @Test
    public void surveyAddsChoiceWeights() throws Exception {
        // Positions 3 and 4 are the two questions and 5 is submit.
        open(3, 7003, 6); // title, summary, buttons, 2 questions, submit
        choose(3, 2); // Often: 2
        choose(4, 1); // Yes: 3
        tap(5, R.id.btn_submit);
        // The two chosen weights, 2 plus 3, sum to 5, and the result row shows the message for
        // that total.
        assertEquals("[Music lover !Music is your life]", text(row(1), R.id.cngrats_msg));
    }

    /** Waits for the question of quiz 7001 on the top screen; the card (the nearest parent holding the answers). */
    private View inlineCard() throws Exception {
        View[] card = new View[1];
        // The one-element array lets the lambda hand the found view back out.
        assertTrue(waitUntil(() -> (card[0] = shownText(activity.getSupportFragmentManager().findFragmentById(R.id.base_container).getView(),
                "Who plays the lead in Monsoon Letters?")) != null));
        while (card[0].findViewById(R.id.container_quiz_option) == null) card[0] = (View) card[0].getParent();
        // The card is the nearest parent holding container_quiz_option. The answers load
        // separately from the question, so the test also waits for the choice text.
        assertTrue(waitUntil(() -> shownText(card[0], "Rohan Kapoor") != null));
        return card[0];
    }

    /** A wrong answer shows the right one and is sent (submitQuiz) for the user. */
    private View answerWrongly(String userId) throws Exception {
        View card = inlineCard();
        BackendTest.tap(shownText(card, "Rohan Kapoor"));
        // After a wrong answer the card shows the right one, Asha Verma.
        assertEquals("[Asha Verma]", text(card, R.id.txt_quiz_answer));
        assertTrue(waitUntil(() -> ZoomBackend.stored(18080, "quizResults").toString().contains("{\"userId\":\"" + userId + "\",\"quizId\":7001")));
        return card;
    }

    @Test
    public void categoryQuizCardAnswers() throws Exception {
        // Only the splash screen loads the quiz frequency, so it runs before the landing activity.
        Robolectric.buildActivity(SplashScreenActivity.class).setup(); // the launcher loads the quiz frequency
        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        signInAs("9302");
        // The wheel needs the categories loaded before it can be turned.
        assertTrue(waitUntil(() -> CategoryManager.getInstance().getCategories() != null));
        activity.findViewById(R.id.image_turn_on).performClick(); // the wheel answers with category 1
        // The wheel's activity result is faked with the first category, and the landing screen
        // then shows that category's quiz card.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("category", CategoryManager.getInstance().getCategories().get(0)));
        View card = answerWrongly("9302");
        assertNull(shownText(card, "Rohan Kapoor")); // the answers give way to the result
    }

    @Test
    public void celebrityQuizCardAnswers() throws Exception {
        activity = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        signInAs("9301");
        // A detail page of type -3 for id 3001 carries the same inline quiz card.
        AppUtils.showDetailFragment(activity.getSupportFragmentManager(), R.id.base_container, -3, 0, 3001, "Bollywood", "Bollywood News");
        answerWrongly("9301");
    }
}
