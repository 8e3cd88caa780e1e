/*
 * Drives a quiz screen in a RecyclerView by handing each row kind to its own delegate: a header
 * image with text, a summary row with category buttons, question cards with tappable answer
 * choices, a submit button and a result card. Question rows sit from adapter position 3 onward and
 * index the question list with position minus 3. Static fields carry quiz progress between
 * delegates. Tapping a choice adds its weight to score and bumps answeredCount, binding a question
 * records the question total, the submit click compares the two counters, and the result row looks
 * score up in the quiz's score scale. Because these fields are static, they are shared by every
 * adapter instance.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.AnswerChoice;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.Quiz;
import com.galrivik.zoom.model.QuizQuestionForAll;
import com.galrivik.zoom.model.QuizResponse;

import java.util.ArrayList;
import java.util.List;

public class QuizAdapter2 extends MultiTypeAdapter {
    /**
     * Running total of the weights of every chosen answer, read by bindResult to pick a
     * score-scale band; nothing in this class sets it back to 0.
     */
    public static int score = 0;
    /**
     * Questions answered since the last successful submit; selectChoice raises it by one per
     * question, and the submit click zeroes it when it equals questionCount.
     */
    public static int answeredCount = 0;
    /**
     * Size of the question list, rewritten on every question bind; it stays 0 until a question row
     * is bound, so a submit before then compares 0 with answeredCount.
     */
    private static int questionCount;
    /**
     * Set from the constructor, and static, so the most recently created adapter's context
     * replaces it for all instances.
     */
    private static Context appContext;
    /**
     * Kept so the host can forward pause and resume; assigned only inside createDelegates, so it
     * is null before that runs.
     */
    private WebCardDelegate headerController;
    private RecommendedCardDelegate scoreTracker;

    public QuizAdapter2(List<ItemType> items, Context context) {
        super(items);
        appContext = context;
    }

    /**
     * Rebinds whichever item sits at adapter position 2 without refreshing the whole list; if the
     * item list is ordered differently, a different row is rebound.
     */
    public void refreshSubmit() {

        notifyItemChanged(2);
    }

    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        // Registers one delegate per row kind; the header and score delegates are also kept in
        // fields so the adapter methods below can reach them.
        List<ViewTypeDelegate> delegates = new ArrayList<>();
        delegates.add(new HeaderDelegate());
        headerController = new WebCardDelegate();
        delegates.add(headerController);
        delegates.add(new SummaryDelegate());
        delegates.add(new SubmitDelegate());
        scoreTracker = new RecommendedCardDelegate();
        delegates.add(scoreTracker);
        delegates.add(new ResultDelegate());
        delegates.add(new QuestionDelegate());

        return delegates;
    }

    /**
     * Does nothing until createDelegates has run, because of the null check.
     */
    public void pauseHeader() {
        if (headerController != null) {
            headerController.onPause();
        }
    }

    public void resumeHeader() {
        if (headerController != null) {
            headerController.onResume();
        }
    }

    /**
     * Returns the score tracker's current position, or the sentinel -1 when createDelegates has
     * not created the tracker yet.
     */
    public int getSelectedCount() {
        if (scoreTracker != null)
            return scoreTracker.getCurrentPosition();
        else
            return -1;
    }

    /**
     * Unlike getSelectedCount there is no null check, so createDelegates must have run before this
     * is called.
     */
    public void setScoreEnabled(boolean b) {
        scoreTracker.setFirstLoad(b);
    }


    /**
     * Data for view type 0; HeaderDelegate.bindHeader reads its private fields directly.
     */
    public static class HeaderItem implements ItemType {
        private String imageUrl, headerText;

        @Override
        public int getViewType() {
            return 0;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setHeaderText(String s) {
            headerText = s;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImage;
        private TextView headerText;


        public HeaderViewHolder(View v) {
            super(v);
            headerImage = (ImageView) v.findViewById(R.id.iv_article_large_img);
            headerText = (TextView) v.findViewById(R.id.txt_header_info);
        }
    }

    public static class HeaderDelegate implements ViewTypeDelegate {
        /**
         * Returns 0, the same value as HeaderItem, and bindViewHolder's casts rely on that match;
         * each item/delegate pair below follows the same rule.
         */
        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createHeaderHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener clickListener) {
            bindHeader((HeaderViewHolder) holder, (HeaderItem) item, position, clickListener);

        }

        public HeaderViewHolder createHeaderHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_header_layout,
                    parent, false);
            return new HeaderViewHolder(view);
        }

        public void bindHeader(HeaderViewHolder holder, HeaderItem item, int position, OnItemClickListener clickListener) {
            // Glide shows the placeholder drawable while the image at imageUrl is loading.
            Glide.with(holder.headerImage.getContext()).load(item.imageUrl)
                    .placeholder(R.drawable.placeholder_1_1).into(holder.headerImage);
            // Made visible on every bind, so a recycled holder always shows the header text.
            holder.headerText.setVisibility(View.VISIBLE);
            holder.headerText.setText(item.headerText);

        }
    }

    /**
     * count and buttonId describe one pending update to a quiz button; an empty count means no
     * update is pending.
     */
    public static class SummaryItem implements ItemType {
        private boolean selected;
        public String title;
        public List<ButtonOptions> buttons;
        private String count;
        private int buttonId;
        private Quiz quiz;

        @Override
        public int getViewType() {
            return 1;
        }

        public void setQuiz(Quiz quiz) {
            this.quiz = quiz;
        }

        public void setCount3(String count) {
            this.count = count;
        }

        public void setSelected5(boolean selected) {
            this.selected = selected;
        }

        public void setTitle(String s) {
            title = s;
        }

        public void setButtonId(int buttonId) {
            this.buttonId = buttonId;
        }
    }

    public static class SummaryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout categoryContainer;
        private View divider;

        public SummaryViewHolder(View v) {
            super(v);
            // The constructor hides the date, text and category views once, so only the bottom
            // button row and the line below it show.
            v.findViewById(R.id.txt_header_info).setVisibility(View.GONE);
            v.findViewById(R.id.txt_date).setVisibility(View.GONE);
            v.findViewById(R.id.txt_summary_info).setVisibility(View.GONE);
            v.findViewById(R.id.category_containor).setVisibility(View.GONE);
            v.findViewById(R.id.txt_event_time).setVisibility(View.GONE);
            v.findViewById(R.id.below_line).setVisibility(View.VISIBLE);
            categoryContainer = (LinearLayout) v.findViewById(R.id.ctg_btm_view);
            divider = v.findViewById(R.id.view);
        }
    }

    public static class SummaryDelegate implements ViewTypeDelegate {
        @Override
        public int getViewType() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createSummaryHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener clickListener) {
            bindSummary((SummaryViewHolder) holder, (SummaryItem) item, position, clickListener);
        }

        public SummaryViewHolder createSummaryHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_summary_layout,
                    parent, false);
            return new SummaryViewHolder(view);
        }

        public void bindSummary(SummaryViewHolder holder, SummaryItem item, int position, OnItemClickListener clickListener) {
            // The divider's top margin is set through new layout params on every bind, which
            // replaces whatever params it had before.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, holder.divider.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20_dp), 0, 0);
            holder.divider.setLayoutParams(params);
            // Holders are recycled, so views left from an earlier bind are removed before the
            // button row is rebuilt.
            if (holder.categoryContainer != null && holder.categoryContainer.getChildCount() > 0)
                holder.categoryContainer.removeAllViews();
            if (holder.categoryContainer != null) {
                // An empty (null or "") count means nothing is pending, so the row is built
                // straight from the quiz's current buttons.
                if (TextUtils.isEmpty(item.count)) {
                    CategoryBottomRow categoryBottomRow = new CategoryBottomRow(holder.categoryContainer.getContext(), item.quiz.getButtons(), holder.categoryContainer);
                    categoryBottomRow.setStoryId(item.quiz.getQuizId());
                    categoryBottomRow.setAnalyticsIds(item.quiz.getCategory().getCategoryName(), item.title, item.quiz.getQuizTitle(), "QuizSurvey");
                    categoryBottomRow.setShareTittleName(item.quiz.getQuizTitle());
                } else {
                    // Otherwise the loop looks for the button whose id equals buttonId, copies the
                    // pending count and selected flag onto it, then clears count so the next bind
                    // of this item takes the plain branch. Example: buttonId 7 with count "12"
                    // sets button 7's count to "12" once. If no button has id 7, no row is built,
                    // the container stays empty and count stays set.
                    for (int i = 0; i < item.quiz.getButtons().size(); i++) {
                        if (item.quiz.getButtons().get(i).getButtonId() == item.buttonId) {
                            item.quiz.getButtons().get(i).setCount(item.count);
                            item.quiz.getButtons().get(i).setSelected(item.selected);
                            item.count = "";
                            CategoryBottomRow categoryBottomRow = new CategoryBottomRow(holder.categoryContainer.getContext(), item.quiz.getButtons(), holder.categoryContainer);
                            categoryBottomRow.setStoryId(item.quiz.getQuizId());
                            categoryBottomRow.setAnalyticsIds(item.quiz.getCategory().getCategoryName(), item.title, item.quiz.getQuizTitle(), "QuizSurvey");
                            categoryBottomRow.setShareTittleName(item.quiz.getQuizTitle());
                        }
                    }
                }
            }
        }
    }


    /**
     * Data for view type 4; the listener decides what happens after a submit tap.
     */
    public static class SubmitItem implements ItemType {
        public String backgroundColor;
        public VisibilityListener listener;

        @Override
        public int getViewType() {
            return 4;
        }

        public void setListener(VisibilityListener showPopupListener) {
            this.listener = showPopupListener;
        }
    }

    public static class SubmitViewHolder extends RecyclerView.ViewHolder {
        public Button submitButton;
        public LinearLayout submitLayout;

        public SubmitViewHolder(View v) {
            super(v);
            submitButton = (Button) v.findViewById(R.id.btn_submit);
            submitLayout = (LinearLayout) v.findViewById(R.id.submit_layout);

        }
    }

    public static class SubmitDelegate implements ViewTypeDelegate {
        @Override
        public int getViewType() {
            return 4;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createSubmitHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener clickListener) {
            bindSubmit((SubmitViewHolder) holder, (SubmitItem) item, position, clickListener);
        }

        public SubmitViewHolder createSubmitHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_consumption_submitbtn_layout,
                    parent, false);
            return new SubmitViewHolder(view);
        }

        public void bindSubmit(SubmitViewHolder holder, final SubmitItem item, int position, OnItemClickListener clickListener) {
            // backgroundColor must be a string that Color.parseColor accepts, such as "#RRGGBB",
            // or parsing throws.
            holder.submitLayout.setBackgroundColor(Color.parseColor(item.backgroundColor));
            holder.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing without a listener. Otherwise, when every question has
                    // been answered, both counters are zeroed and onShow fires; when some are
                    // still open, onHide fires. Example: with 5 questions, 3 answered gives
                    // onHide. After all 5 are answered, onShow fires and both counters return to
                    // 0, while score keeps its value.
                    if (item.listener != null) {
                        if (questionCount == answeredCount) {
                            answeredCount = 0;
                            questionCount = 0;
                            item.listener.onShow();
                        } else {
                            item.listener.onHide();
                        }
                    }
                }
            });

        }
    }


    public static class ResultItem implements ItemType {
        public QuizResponse response;

        @Override
        public int getViewType() {
            return 22;
        }
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        public TextView congratsText, quizResult, answeredOutOfTotal;
        public LinearLayout resultLayout;

        public ResultViewHolder(View v) {
            super(v);
            resultLayout = (LinearLayout) v.findViewById(R.id.resultLayout);
            quizResult = (TextView) v.findViewById(R.id.quiz_result);
            // The result and answered-out-of-total texts are hidden at creation; bindResult fills
            // in only the congratulation text.
            quizResult.setVisibility(View.GONE);
            answeredOutOfTotal = (TextView) v.findViewById(R.id.answered_outof_total);
            answeredOutOfTotal.setVisibility(View.GONE);
            congratsText = (TextView) v.findViewById(R.id.cngrats_msg);
        }
    }

    public static class ResultDelegate implements ViewTypeDelegate {


        @Override
        public int getViewType() {
            return 22;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createResultHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener clickListener) {
            bindResult((ResultViewHolder) holder, (ResultItem) item, position, clickListener);
        }

        public ResultViewHolder createResultHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_result_page,
                    parent, false);
            return new ResultViewHolder(view);
        }

        public void bindResult(final ResultViewHolder holder, ResultItem item, final int position, OnItemClickListener clickListener) {
            holder.resultLayout.setBackgroundColor(Color.WHITE);
            // Scans every band of the quiz's score scale. For each band whose inclusive min..max
            // range holds score, it writes the remark, " !" and the statement. A later matching
            // band overwrites an earlier one, and with no match the text keeps what it had.
            // Example: bands 0–4 and 5–10 with score 6 show the second band's text.
            int totalTypes = item.response.getQuiz().getScoreScale().size();
            for (int i = 0; i < totalTypes; i++) {
                int min = item.response.getQuiz().getScoreScale().get(i).getMinVal();
                int max = item.response.getQuiz().getScoreScale().get(i).getMaxVal();
                if (score >= min && score <= max) {
                    String res = item.response.getQuiz().getScoreScale().get(i).getScaleRemark() + " !" + item.response.getQuiz().getScoreScale().get(i).getScaleStatement();
                    holder.congratsText.setText(res);
                }
            }
        }
    }

    public static class QuestionItem implements ItemType {
        /**
         * questions holds the whole quiz's question list, indexed by adapter position minus 3.
         * choices holds the answers shown on this card, and choiceCount says how many of them are
         * rendered.
         */
        public boolean hasImage;
        public String accentColor, imageUrl, bgColor;
        public int choiceCount;
        private List<QuizQuestionForAll> questions;
        private int questionIndex;
        private List<AnswerChoice> choices;

        public void setQuestionIndex(int index) {
            this.questionIndex = index;
        }

        public void setQuestions(List<QuizQuestionForAll> questions) {
            this.questions = questions;
        }

        public void setChoices(List<AnswerChoice> choices) {
            this.choices = choices;
        }

        @Override
        public int getViewType() {
            return 23;
        }
    }


    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container, questionContainer, answerLayout, imageContainer;
        public TextView questionText, firstPartText, semiCircleLeft, semiCircleRight;
        public ImageView quizImage, viewLine;

        public QuestionViewHolder(View v) {

            super(v);
            container = (LinearLayout) v.findViewById(R.id.survy_container);
            questionContainer = (LinearLayout) v.findViewById(R.id.survey_ques_container);
            questionText = (TextView) v.findViewById(R.id.question_id);
            answerLayout = (LinearLayout) v.findViewById(R.id.answer_layout);
            firstPartText = (TextView) v.findViewById(R.id.first_part_ques);
            quizImage = (ImageView) v.findViewById(R.id.quiz_image_id);
            viewLine = (ImageView) v.findViewById(R.id.view_line);
            imageContainer = (LinearLayout) v.findViewById(R.id.quiz_img_container);
            semiCircleLeft = (TextView) v.findViewById(R.id.semiCircle1);
            semiCircleRight = (TextView) v.findViewById(R.id.semiCircle2);
        }
    }

    public static class QuestionDelegate implements ViewTypeDelegate {


        /**
         * Scratch fields overwritten by every createChoiceView call, so they hold only the most
         * recently created choice.
         */
        private View choiceView;
        private Button choiceButton;

        @Override
        public int getViewType() {
            return 23;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return createQuestionHolder(parent);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, ItemType item, int position, OnItemClickListener clickListener) {
            bindQuestion((QuestionViewHolder) holder, (QuestionItem) item, position, clickListener);
        }

        public QuestionViewHolder createQuestionHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.survy_consumption_page_layout,
                    parent, false);
            return new QuestionViewHolder(view);
        }


        public void bindQuestion(QuestionViewHolder holder, final QuestionItem item, final int position, OnItemClickListener clickListener) {
            // accentColor tints the card and both semicircles, so it must be a valid color string.
            holder.container.setBackgroundColor(Color.parseColor(item.accentColor));

            if (item.hasImage) {
                holder.questionContainer.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.VISIBLE);
                holder.quizImage.setVisibility(View.VISIBLE);
                holder.questionText.setVisibility(View.VISIBLE);
                // The image container's height is set to the screen width minus two side insets
                // taken from the same dimension. Example: a 1080 px screen with 70 px per inset
                // gives 940 px.
                int screenWidth = DeviceUtils.getScreenWidth(holder.imageContainer.getContext());
                int left_100_helpPage_dp = holder.imageContainer.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_width_25_dp);
                int right_100_helpPage_dp = holder.imageContainer.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_width_25_dp);
                int height = screenWidth - (left_100_helpPage_dp + right_100_helpPage_dp);
                holder.imageContainer.getLayoutParams().height = height;
                // With no imageUrl, the container keeps its previous background and no image is
                // loaded. GIFs go through loadImage and other images through loadRoundedImage,
                // both with the same placeholder.
                if (item.imageUrl != null) {
                    if (ImageUtils.isGif(item.imageUrl))
                        ImageUtils.loadImage(holder.quizImage.getContext(), item.imageUrl, R.drawable.placeholder_1_1, holder.quizImage, false);

                    else
                        ImageUtils.loadRoundedImage(holder.quizImage.getContext(), item.imageUrl, R.drawable.placeholder_1_1, holder.quizImage, false);

                    holder.imageContainer.setBackgroundResource(R.drawable.quiz_card_bg);
                    // getCurrent() returns the drawable actually shown, and the cast needs
                    // quiz_card_bg to resolve to a GradientDrawable. The color comes from the
                    // question's image background, or black when that is empty.
                    GradientDrawable drawable1 = (GradientDrawable) holder.imageContainer.getBackground().getCurrent();

                    if (!TextUtils.isEmpty(item.questions.get(position - 3).getImgBgColor()))
                        drawable1.setColor(Color.parseColor(item.questions.get(position - 3).getImgBgColor()));
                    else
                        drawable1.setColor(Color.BLACK);
                }
                // Index is adapter position minus 3: the first question binds at position 3, so it
                // reads index 0.
                holder.questionText.setText(item.questions.get(position - 3).getQuestion());
            } else {
                holder.imageContainer.setVisibility(View.GONE);
                holder.quizImage.setVisibility(View.GONE);
                holder.questionText.setVisibility(View.GONE);
                holder.questionContainer.setVisibility(View.VISIBLE);
                // On text-only cards the same card background is tinted with the item's bgColor
                // instead of the question's image color.
                holder.questionContainer.setBackgroundResource(R.drawable.quiz_card_bg);
                Drawable drawable = holder.questionContainer.getBackground();
                GradientDrawable drawable1 = (GradientDrawable) drawable.getCurrent();
                drawable1.setColor(Color.parseColor(item.bgColor));
                holder.firstPartText.setText(item.questions.get(position - 3).getQuestion());
            }

            // Both semicircle backgrounds must be GradientDrawable shapes for these casts to
            // succeed.
            GradientDrawable drawable11 = (GradientDrawable) holder.semiCircleRight.getBackground();
            drawable11.setColor(Color.parseColor(item.accentColor));

            GradientDrawable drawable = (GradientDrawable) holder.semiCircleLeft.getBackground();
            drawable.setColor(Color.parseColor(item.accentColor));

            //hide line below last Question
            questionCount = item.questions.size();
            // Questions occupy positions 3 to questionCount + 2, so this matches the last one:
            // with 5 questions, position 7.
            if (position == questionCount + 2)
                holder.viewLine.setVisibility(View.GONE);
            // Earlier choice views are removed, so a recycled holder shows only this question's
            // choices.
            if (holder.answerLayout.getChildCount() > 0) {
                holder.answerLayout.removeAllViews();
            }
            // Choice views are built first. A second pass then wires each button's click handler
            // and restores its style from the choice's isSelected flag, so a rebound card shows
            // the answer picked earlier.
            for (int i = 0; i < item.choiceCount; i++) {

                holder.answerLayout.addView(createChoiceView(holder.itemView.getContext(), item, i));
            }

            for (int j = 0; j < item.choiceCount; j++) {
                Button answerId = (Button) holder.answerLayout.getChildAt(j).findViewById(R.id.survy_button);

                // Passes holder.getAdapterPosition() as read at bind time; selectChoice also maps
                // it to a question by subtracting 3.
                setChoiceClickListener(holder.getAdapterPosition(), j, holder, item, answerId, position - 3);

                styleChoice(j, item, answerId);
            }
        }

        /**
         * Wraps selectChoice in a click listener; every argument is captured as it was when the
         * card was bound.
         */
        private static void setChoiceClickListener(final int position, final int j, final QuestionViewHolder holder, final QuestionItem item, final Button answerId, final int index) {
            answerId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectChoice(position, j, holder, item, answerId, index);
                }
            });
        }

        /**
         * Selected choices get the black rounded background with white text; all others get the
         * plain background with black text.
         */
        private static void styleChoice(int j, QuestionItem item, Button answerId) {
            if (item.choices.get(j).isSelected()) {
                answerId.setBackground(ContextCompat.getDrawable(answerId.getContext(), R.drawable.rounded_corner_button_black));
                answerId.setTextColor(Color.WHITE);
            } else {
                answerId.setBackground(ContextCompat.getDrawable(answerId.getContext(), R.drawable.quiz_text_background));
                answerId.setTextColor(Color.BLACK);
            }
        }

        /**
         * Only the first tap on an unanswered question counts. It marks the question answered and
         * loops over the question's own choice count. For the tapped choice j, it paints that
         * button as selected, adds the choice's weight to score, sets the choice selected and
         * increments answeredCount once. Every other choice is set unselected, but those buttons
         * are restyled only on the next bind. Example: tapping a choice of weight 3 on a fresh
         * question raises score by 3 and answeredCount by 1.
         */
        private static void selectChoice(int position, int j, QuestionViewHolder holder, QuestionItem item, Button answerId, int index) {
            if (!item.questions.get(position - 3).isAnswered()) {
                item.questions.get(position - 3).setAnswered(true);
                int choice = item.questions.get(position - 3).getNoOfChoices();
                for (int i = 0; i < choice; i++) {
                    if (i == j) {

                        answerId.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.rounded_corner_button_black));
                        answerId.setTextColor(Color.WHITE);
                        score = score + item.choices.get(j).getWeight();
                        item.choices.get(j).setSelected(true);
                        item.choices.set(j, item.choices.get(j));
                        answeredCount++;
                    } else {
                        item.choices.get(i).setSelected(false);
                        item.choices.set(i, item.choices.get(i));
                    }

                }
            } else {
                // Any tap after the question is answered disables the tapped button, whichever
                // choice it is.
                disableButton(answerId);
            }
        }

        private static void disableButton(Button answerId) {
            answerId.setEnabled(false);
        }


        private View createChoiceView(Context context, QuestionItem item, int j) {
            // Inflated with a null parent, so the root's layout attributes are dropped and addView
            // supplies default params. The tag stores the choice index.
            choiceView = LayoutInflater.from(context).inflate(R.layout.quiz_button_layout, null);
            choiceButton = (Button) choiceView.findViewById(R.id.survy_button);
            choiceButton.setTag(j);
            choiceButton.setText(item.choices.get(j).getAnswer());
            return choiceView;
        }

    }

}
