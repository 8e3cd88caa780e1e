/*
 * Runs a RecyclerView quiz screen built from typed rows: a header image and text, a summary row of
 * category buttons, one card per question with two or four answer buttons, a submit button and a
 * result row, plus two more delegates that the adapter only holds so it can forward calls to them.
 * createDelegates registers the delegates, and each one inflates its layout in createViewHolder
 * and fills it from its paired item in bindViewHolder. Question rows read their question from a
 * shared list by adapter position, and answer taps raise the static score and answeredCount. The
 * submit click compares answeredCount with the count its item expects, and the result row maps
 * score onto the quiz's score scale. Because score, answeredCount and totalQuestions are static,
 * every adapter instance shares them and they outlive any single instance.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.AnswerChoice;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.Quiz;
import com.galrivik.zoom.model.QuizQuestionForAll;
import com.galrivik.zoom.model.QuizResponse;
import com.galrivik.zoom.model.ScoreScale;

import java.util.ArrayList;
import java.util.List;

public class QuizAdapter extends MultiTypeAdapter {
    /**
     * Static, so each new adapter overwrites the context stored by an earlier one.
     */
    private static Context appContext;
    /**
     * Counts correct first taps across all question rows; answerChoice increments it and
     * bindResult reads it. Nothing in this class sets it back to zero.
     */
    public static int score = 0;
    /**
     * Counts questions answered on their first tap, right or wrong; the submit click compares it
     * with SubmitItem.answerCount and zeroes it when they match.
     */
    public static int answeredCount = 0;
    /**
     * Reset to the question list size on each question bind and used only to detect the last
     * question row.
     */
    private static int questionCount = 0;
    /**
     * Denominator shown by bindResult; it holds the list size from the most recent question bind
     * in any instance, or 0 if no question has been bound yet.
     */
    private static int totalQuestions;
    /**
     * Kept from createDelegates so the public forwarding methods can reach these two delegates;
     * both stay null until createDelegates has run.
     */
    private WebCardDelegate progressItem;
    private RecommendedCardDelegate timerItem;

    public QuizAdapter(List<ItemType> items, Context context) {
        super(items);
        // Writes the static field, replacing the context of any adapter created earlier.
        appContext = context;
    }

    public void refreshSummary() {
        // Rebinds whatever row sits at adapter position 2, which re-runs that row's delegate bind,
        // for example bindSummary, so that updated button counts are drawn.
        notifyItemChanged(2);
    }

    @Override
    protected List<ViewTypeDelegate> createDelegates() {
        // Each call builds fresh delegates and replaces the two held references, so the forwarding
        // methods always reach the delegates from the latest call.
        List<ViewTypeDelegate> delegates = new ArrayList<>();
        delegates.add(new HeaderDelegate());
        progressItem = new WebCardDelegate();
        delegates.add(progressItem);
        delegates.add(new SummaryDelegate());
        delegates.add(new QuestionDelegate());
        delegates.add(new SubmitDelegate());
        timerItem = new RecommendedCardDelegate();
        delegates.add(timerItem);
        delegates.add(new ResultDelegate());
        return delegates;
    }

    public int getTimerValue() {
        if (timerItem != null) {
            // Returns -1 instead when createDelegates has not yet assigned the delegate.
            return timerItem.getCurrentPosition();
        }
        return -1;
    }

    public void setTimerEnabled(boolean enabled) {
        if (timerItem != null) {
            // Forwards the flag to setFirstLoad on the held delegate; does nothing while it is
            // null.
            timerItem.setFirstLoad(enabled);
        }
    }

    public void startProgress() {
        if (progressItem != null) {
            // Forwards to onPause on the held delegate; does nothing before createDelegates has
            // assigned it.
            progressItem.onPause();
        }
    }

    public void stopProgress() {
        if (progressItem != null) {
            // Forwards to onResume on the same held delegate, with the same null guard.
            progressItem.onResume();
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImage;
        private TextView headerTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.iv_article_large_img);
            headerTextView = itemView.findViewById(R.id.txt_header_info);
        }
    }

    /*******************************Header******************************************/
    public static class HeaderItem implements ItemType {
        private String imageUrl;
        private String headerText;

        @Override
        public int getViewType() {
            // Returns 0, the same number HeaderDelegate.getViewType returns; each item and
            // delegate pair in this file shares one number this way.
            return 0;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setHeaderText(String headerText) {
            this.headerText = headerText;
        }
    }

    public static class HeaderDelegate implements ViewTypeDelegate<HeaderViewHolder, HeaderItem> {
        @Override
        public HeaderViewHolder createViewHolder(ViewGroup parent) {
            return createHeaderHolder(parent);
        }

        @Override
        public void bindViewHolder(HeaderViewHolder holder, HeaderItem item, int position, OnItemClickListener listener) {
            bindHeader(holder, item, position, listener);
        }

        @Override
        public int getViewType() {
            return 0;
        }

        public HeaderViewHolder createHeaderHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_header_layout, parent, false);
            return new HeaderViewHolder(view);
        }

        public void bindHeader(HeaderViewHolder holder, HeaderItem item, int position, OnItemClickListener listener) {
            // Glide shows the placeholder until the image at imageUrl loads into the recycled
            // ImageView.
            Glide.with(holder.headerImage.getContext()).load(item.imageUrl).placeholder(R.drawable.placeholder_1_1).into(holder.headerImage);
            // Forces the text visible on every bind, whatever visibility the layout or an earlier
            // bind left.
            holder.headerTextView.setVisibility(View.VISIBLE);
            holder.headerTextView.setText(item.headerText);
        }
    }
    /*******************************Header******************************************/


    /*******************************Summary******************************************/
    public static class SummaryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout categoryButtonsContainer;
        private View divider;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            // These views are hidden once, when the holder is created, not on every bind.
            itemView.findViewById(R.id.txt_header_info).setVisibility(View.GONE);
            itemView.findViewById(R.id.txt_date).setVisibility(View.GONE);
            itemView.findViewById(R.id.txt_summary_info).setVisibility(View.GONE);
            itemView.findViewById(R.id.category_containor).setVisibility(View.GONE);
            itemView.findViewById(R.id.txt_event_time).setVisibility(View.GONE);
            itemView.findViewById(R.id.below_line).setVisibility(View.VISIBLE);
            categoryButtonsContainer = itemView.findViewById(R.id.ctg_btm_view);
            divider = itemView.findViewById(R.id.view);
        }
    }

    public static class SummaryItem implements ItemType {
        /**
         * A non-empty count marks a pending update for the button whose id equals buttonId;
         * bindSummary applies it and then clears count.
         */
        private String count;
        private boolean selected;
        private int buttonId;
        private String categoryName;
        public List<ButtonOptions> buttons;
        private Quiz quiz;

        public void setQuiz(Quiz quiz) {
            this.quiz = quiz;
        }

        @Override
        public int getViewType() {
            return 1;
        }

        public void setCount2(String count) {
            this.count = count;
        }


        public void setSelected4(boolean selected) {
            this.selected = selected;
        }


        public void setButtonId(int buttonId) {
            this.buttonId = buttonId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }

    public static class SummaryDelegate implements ViewTypeDelegate<SummaryViewHolder, SummaryItem> {
        @Override
        public SummaryViewHolder createViewHolder(ViewGroup parent) {
            return createSummaryHolder(parent);
        }

        @Override
        public void bindViewHolder(SummaryViewHolder holder, SummaryItem item, int position, OnItemClickListener listener) {
            bindSummary(holder, item, position, listener);
        }

        @Override
        public int getViewType() {
            return 1;
        }

        public SummaryViewHolder createSummaryHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_summary_layout, parent, false);
            return new SummaryViewHolder(view);
        }

        public void bindSummary(SummaryViewHolder holder, SummaryItem item, int position, OnItemClickListener listener) {
            // Replaces the divider's layout params on every bind, giving it a 20 dp top margin and
            // full width.
            int marginDP = holder.divider.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20_dp);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.setMargins(0, marginDP, 0, 0);
            holder.divider.setLayoutParams(mLayoutParams);

            // Removes children left by an earlier bind of this recycled holder before a new
            // CategoryBottomRow is created over the same container.
            if (holder.categoryButtonsContainer != null) {
                if (holder.categoryButtonsContainer.getChildCount() > 0) {
                    holder.categoryButtonsContainer.removeAllViews();
                }
            }
            if (holder.categoryButtonsContainer != null) {
                // Takes this branch when there is no pending count, building the row straight from
                // the quiz's buttons. item.quiz must be set, or the call dereferences null.
                if (TextUtils.isEmpty(item.count)) {
                    CategoryBottomRow mButtonLayout = new CategoryBottomRow(holder.categoryButtonsContainer.getContext(), item.quiz.getButtons(), holder.categoryButtonsContainer);
                    mButtonLayout.setStoryId(item.quiz.getQuizId());
                    mButtonLayout.setAnalyticsIds(item.quiz.getCategory().getCategoryName(), item.categoryName, item.quiz.getQuizTitle(), "LongQuiz");
                    mButtonLayout.setShareTittleName(item.quiz.getQuizTitle());
                } else {
                    // Example: count "12", selected true and buttonId 5 give the button with id 5
                    // count "12" and selected true. If no button has id 5, nothing is built and
                    // the container stays empty.
                    for (int i = 0; i < item.quiz.getButtons().size(); i++) {
                        if (item.quiz.getButtons().get(i).getButtonId() == item.buttonId) {
                            item.quiz.getButtons().get(i).setCount(item.count);
                            item.quiz.getButtons().get(i).setSelected(item.selected);
                            // Clearing count means the next bind takes the empty branch and
                            // rebuilds from the already updated button list instead of applying
                            // the change again.
                            item.count = "";
                            CategoryBottomRow mButtonLayout = new CategoryBottomRow(holder.categoryButtonsContainer.getContext(), item.quiz.getButtons(), holder.categoryButtonsContainer);
                            mButtonLayout.setStoryId(item.quiz.getQuizId());
                            mButtonLayout.setAnalyticsIds(item.quiz.getCategory().getCategoryName(), item.categoryName, item.quiz.getQuizTitle(), "LongQuiz");
                            mButtonLayout.setShareTittleName(item.quiz.getQuizTitle());
                        }
                    }
                }
            }
        }
    }
    /*******************************Summary******************************************/


    /*******************************Submit******************************************/
    public static class SubmitViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout submitLayout;
        public Button submitButton;

        public SubmitViewHolder(View itemView) {
            super(itemView);
            submitButton = itemView.findViewById(R.id.btn_submit);
            submitLayout = itemView.findViewById(R.id.submit_layout);
        }
    }

    public static class SubmitItem implements ItemType {
        public int answerCount;
        public String color;
        public VisibilityListener listener;

        public void setListener(VisibilityListener listener) {
            this.listener = listener;
        }

        @Override
        public int getViewType() {
            // Returns 4, matching SubmitDelegate.getViewType.
            return 4;
        }
    }

    public static class SubmitDelegate implements ViewTypeDelegate<SubmitViewHolder, SubmitItem> {
        @Override
        public SubmitViewHolder createViewHolder(ViewGroup parent) {
            return createSubmitHolder(parent);
        }

        @Override
        public void bindViewHolder(SubmitViewHolder holder, SubmitItem item, int position, OnItemClickListener listener) {
            bindSubmit(holder, item, position, listener);
        }

        @Override
        public int getViewType() {
            return 4;
        }

        public SubmitViewHolder createSubmitHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_consumption_submitbtn_layout, parent, false);
            return new SubmitViewHolder(view);
        }

        public void bindSubmit(SubmitViewHolder holder, final SubmitItem item, int position, OnItemClickListener listener) {
            // item.color must be a string that Color.parseColor accepts, such as "#RRGGBB";
            // otherwise binding throws.
            holder.submitLayout.setBackgroundColor(Color.parseColor(item.color));
            holder.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: answerCount 5 with answeredCount 3 calls onHide. With both at 5,
                    // both are zeroed and onShow runs, so a later click with both still at 0 calls
                    // onShow again.
                    if (item.listener != null) {
                        if (item.answerCount == answeredCount) {
                            answeredCount = 0;
                            item.answerCount = 0;
                            item.listener.onShow();
                        } else {
                            item.listener.onHide();
                        }
                    }
                }
            });

        }
    }
    /*******************************Submit******************************************/


    /*******************************Question******************************************/
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout logQuizLayout;
        public ImageView quizImage, viewLine;
        public TextView questionText;
        public Button firstAnswer, secondAnswer, thirdAnswer, fourthAnswer;
        public TextView semiCircleLeft, semiCircleRight;
        public LinearLayout quizImageContainer;
        public LinearLayout bottomLayout;
        public LinearLayout buttonContainer, cardQuestionContainer;
        public TextView firstPartQuestion;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            logQuizLayout = itemView.findViewById(R.id.log_quiz_layout);
            quizImage = itemView.findViewById(R.id.quiz_image_id);
            questionText = itemView.findViewById(R.id.question_id);
            firstAnswer = itemView.findViewById(R.id.first_ans_text);
            secondAnswer = itemView.findViewById(R.id.second_ans_text);
            thirdAnswer = itemView.findViewById(R.id.third_ans_text);
            fourthAnswer = itemView.findViewById(R.id.fourth_ans_text);
            semiCircleLeft = itemView.findViewById(R.id.semiCircle1);
            semiCircleRight = itemView.findViewById(R.id.semiCircle2);
            viewLine = itemView.findViewById(R.id.view_line);
            quizImageContainer = itemView.findViewById(R.id.quiz_img_container);
            bottomLayout = itemView.findViewById(R.id.bottom_layout);
            buttonContainer = itemView.findViewById(R.id.button_container);
            cardQuestionContainer = itemView.findViewById(R.id.card_ques_container);
            firstPartQuestion = itemView.findViewById(R.id.first_part_ques);
        }
    }

    public static class QuestionItem implements ItemType {
        /**
         * Holds every question and is indexed by adapter position minus 3; answerChoices carries
         * the selected flags that styleChoice uses to redraw answers after recycling.
         */
        private List<QuizQuestionForAll> questions;
        private List<AnswerChoice> answerChoices;
        public String cardColor;
        public String imageUrl = "";
        private int selectedIndex;
        public String imageColor;
        public boolean hasImage;

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setQuestions(List<QuizQuestionForAll> question) {
            this.questions = question;
        }

        public void setAnswerChoices(List<AnswerChoice> answerChoices) {
            this.answerChoices = answerChoices;
        }

        @Override
        public int getViewType() {
            // Returns 3, matching QuestionDelegate.getViewType.
            return 3;
        }
    }

    public static class QuestionDelegate implements ViewTypeDelegate<QuestionViewHolder, QuestionItem> {
        @Override
        public QuestionViewHolder createViewHolder(ViewGroup parent) {
            return createQuestionHolder(parent);
        }

        @Override
        public void bindViewHolder(QuestionViewHolder holder, QuestionItem item, int position, OnItemClickListener listener) {
            bindQuestion(holder, item, position, listener);
        }

        @Override
        public int getViewType() {
            return 3;
        }

        public QuestionViewHolder createQuestionHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_consumption_page_layout, parent, false);
            return new QuestionViewHolder(view);
        }

        // Questions start at adapter position 3, so position - 3 is the question index.
        public void bindQuestion(final QuestionViewHolder holder, final QuestionItem item, final int position, OnItemClickListener listener) {
            // cardColor is parsed on every bind and is reused below for both semicircles, so it
            // must be a valid color string.
            holder.logQuizLayout.setBackgroundColor(Color.parseColor(item.cardColor));

            // With an image, the card shows the picture plus questionText; without one, it shows
            // only the coloured text card.
            if(item.hasImage) {
                holder.cardQuestionContainer.setVisibility(View.GONE);
                holder.quizImage.setVisibility(View.VISIBLE);
                holder.questionText.setVisibility(View.VISIBLE);
                holder.quizImageContainer.setVisibility(View.VISIBLE);
                // Screen width minus two 25 dp dimensions; for example, a 1080 px screen with each
                // dimension at 70 px gives 940 px.
                int width = DeviceUtils.getScreenWidth(holder.quizImageContainer.getContext()) - (holder.quizImageContainer.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen_width_25_dp) + holder.quizImage.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen_width_25_dp));

                // Setting the height to that width makes the image container square; the existing
                // LayoutParams object is changed in place.
                holder.quizImageContainer.getLayoutParams().height = width;

                // The image and its background colour are applied only when imageUrl is non-null,
                // but the question text below is set either way.
                if (item.imageUrl != null) {
                    if (ImageUtils.isGif(item.imageUrl)) {
                        // GIF URLs go through loadImage, and all others through loadRoundedImage.
                        ImageUtils.loadImage(holder.quizImage.getContext(), item.imageUrl, R.drawable.placeholder_1_1, holder.quizImage,false);
                    } else {
                        ImageUtils.loadRoundedImage(holder.quizImage.getContext(), item.imageUrl, R.drawable.placeholder_1_1, holder.quizImage, false);
                    }
                    holder.quizImageContainer.setBackgroundResource(R.drawable.quiz_card_bg);
                    // The background was just reset to quiz_card_bg, so this cast relies on that
                    // drawable's current state being a GradientDrawable.
                    GradientDrawable gradientDrawable = (GradientDrawable) holder.quizImageContainer.getBackground().getCurrent();
                    // TextUtils.isEmpty treats both null and "" as empty, so either one falls back
                    // to black.
                    if(!TextUtils.isEmpty(item.questions.get(position - 3).getImgBgColor())){
                        gradientDrawable.setColor(Color.parseColor(item.questions.get(position - 3).getImgBgColor()));
                    }else{
                        gradientDrawable.setColor(Color.BLACK);
                    }
                }
                holder.questionText.setText(item.questions.get(position - 3).getQuestion());
            }else{
                holder.quizImageContainer.setVisibility(View.GONE);
                holder.quizImage.setVisibility(View.GONE);
                holder.questionText.setVisibility(View.GONE);
                holder.cardQuestionContainer.setVisibility(View.VISIBLE);
                holder.cardQuestionContainer.setBackgroundResource(R.drawable.quiz_card_bg);
                GradientDrawable gradientDrawable = (GradientDrawable) holder.cardQuestionContainer.getBackground().getCurrent();
                // imageColor must parse as a color in this branch, or binding throws.
                gradientDrawable.setColor(Color.parseColor(item.imageColor));
                holder.firstPartQuestion.setText(item.questions.get(position - 3).getQuestion());
            }

            ((GradientDrawable) holder.semiCircleRight.getBackground()).setColor(Color.parseColor(item.cardColor));
            ((GradientDrawable) holder.semiCircleLeft.getBackground()).setColor(Color.parseColor(item.cardColor));
            // Both fields are refreshed on every bind, so they track the size of the most recently
            // bound list.
            questionCount = item.questions.size();
            totalQuestions = item.questions.size();
            // With 5 questions at positions 3 to 7, position 7 equals 5 + 2, so only the last card
            // hides its separator line.
            if (position == questionCount + 2) {
                holder.viewLine.setVisibility(View.GONE);
            }
            // getRightAnswer is 1-based: 2 becomes index 1, the second button. A value of 0 gives
            // -1, which answerChoice treats as having no right answer.
            final int rightAnswer = item.questions.get(position - 3).getRightAnswer() - 1;
            // Two-choice questions hide the lower row that holds the third and fourth buttons.
            if (item.questions.get(position - 3).getNoOfChoices() == 2) {
                holder.bottomLayout.setVisibility(View.GONE);
                holder.firstAnswer.setText(item.answerChoices.get(0).getAnswer());
                holder.secondAnswer.setText(item.answerChoices.get(1).getAnswer());

                // Styling runs before the listeners are attached, so a recycled holder first shows
                // the saved answer state of this question.
                styleChoice(0, item, holder.firstAnswer, holder, rightAnswer);
                styleChoice(1, item, holder.secondAnswer, holder, rightAnswer);

                // Passes the adapter position read at bind time, not at click time. The last
                // argument, position - 2, is the 1-based question number; for example, position 3
                // gives question 1.
                attachChoiceClick(holder.getAdapterPosition(), 0, holder, item, holder.firstAnswer, rightAnswer, position - 2);
                attachChoiceClick(holder.getAdapterPosition(), 1, holder, item, holder.secondAnswer, rightAnswer, position - 2);

                holder.firstAnswer.setTag(holder);
                holder.secondAnswer.setTag(holder);
            }
            // Four-choice questions show the lower row. A count other than 2 or 4 sets no text,
            // styling or listeners on this bind.
            if (item.questions.get(position - 3).getNoOfChoices() == 4) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.firstAnswer.setText(item.answerChoices.get(0).getAnswer());
                holder.secondAnswer.setText(item.answerChoices.get(1).getAnswer());
                holder.thirdAnswer.setText(item.answerChoices.get(2).getAnswer());
                holder.fourthAnswer.setText(item.answerChoices.get(3).getAnswer());

                styleChoice(0, item, holder.firstAnswer, holder, rightAnswer);
                styleChoice(1, item, holder.secondAnswer, holder, rightAnswer);
                styleChoice(2, item, holder.thirdAnswer, holder, rightAnswer);
                styleChoice(3, item, holder.fourthAnswer, holder, rightAnswer);

                attachChoiceClick(holder.getAdapterPosition(), 0, holder, item, holder.firstAnswer, rightAnswer, position - 2);
                attachChoiceClick(holder.getAdapterPosition(), 1, holder, item, holder.secondAnswer, rightAnswer, position - 2);
                attachChoiceClick(holder.getAdapterPosition(), 2, holder, item, holder.thirdAnswer, rightAnswer, position - 2);
                attachChoiceClick(holder.getAdapterPosition(), 3, holder, item, holder.fourthAnswer, rightAnswer, position - 2);

                holder.firstAnswer.setTag(holder);
                holder.secondAnswer.setTag(holder);
                holder.thirdAnswer.setTag(holder);
                holder.fourthAnswer.setTag(holder);
            }
        }

        private static void attachChoiceClick(final int position, final int choice, final QuestionViewHolder holder,
                                              final QuestionItem item, final Button button, final int rightAnswer, final int questionNumber) {
            // Replaces any listener from an earlier bind, so a recycled button acts on the
            // question it now shows.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    answerChoice(position, choice, holder, item, button, rightAnswer, questionNumber);
                }
            });
        }

        private static void styleChoice(int choice, QuestionItem item, Button button, QuestionViewHolder holder, int rightAnswer) {
            // Redraws state from the selected flags. A selected right choice turns green. A
            // selected wrong choice turns red and also repaints the right button green. An
            // unselected choice gets the default background and black text.
            if (item.answerChoices.get(choice).isSelected()) {
                if (choice == rightAnswer) {
                    button.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.rounded_corner_button_green));
                    button.setTextColor(Color.WHITE);
                } else {
                    button.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.rounded_corner_button_red));
                    button.setTextColor(Color.WHITE);
                    Button correctButton = getChoiceButton(rightAnswer, holder);
                    correctButton.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.rounded_corner_button_green));
                    correctButton.setTextColor(Color.WHITE);
                }
            } else {
                button.setBackground(ContextCompat.getDrawable(button.getContext(), R.drawable.quiz_text_background));
                button.setTextColor(Color.BLACK);
            }
        }

        private static void answerChoice(int position, int choice, QuestionViewHolder holder, QuestionItem item, Button button, int rightAnswer, int questionNumber) {
            // Only the first tap on a question counts; the flag is set before rightAnswer is
            // checked, so later taps do nothing.
            if (!item.questions.get(position - 3).isAnswered()) {
                item.questions.get(position - 3).setAnswered(true);
                // When rightAnswer is -1, the question is still locked as answered, but nothing is
                // coloured or counted.
                if (rightAnswer > -1) {
                    if (choice == rightAnswer) {
                        button.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.rounded_corner_button_green));
                        button.setTextColor(Color.WHITE);
                        item.answerChoices.get(rightAnswer).setSelected(true);
                        // A correct tap raises both counters; a wrong tap below raises only
                        // answeredCount.
                        score++;
                        answeredCount++;
                    } else {
                        button.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.rounded_corner_button_red));
                        button.setTextColor(Color.WHITE);
                        Button correctButton = getChoiceButton(rightAnswer, holder);
                        correctButton.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.rounded_corner_button_green));
                        correctButton.setTextColor(Color.WHITE);
                        // Marking both the right choice and the wrong one as selected lets
                        // styleChoice redraw them red and green after the row is recycled.
                        item.answerChoices.get(rightAnswer).setSelected(true);
                        item.answerChoices.get(choice).setSelected(true);
                        answeredCount++;
                    }
                }
            }
        }

        private static Button getChoiceButton(int choice, QuestionViewHolder holder) {
            // Returns null for any choice outside 0 to 3, and callers use the result without a
            // null check.
            Button button = null;
            switch (choice) {
                case 0:
                    button = holder.firstAnswer;
                    break;
                case 1:
                    button = holder.secondAnswer;
                    break;
                case 2:
                    button = holder.thirdAnswer;
                    break;
                case 3:
                    button = holder.fourthAnswer;
                    break;
            }
            return button;
        }
    }
    /*******************************Question******************************************/


    /*******************************Result******************************************/
    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        public TextView answeredOutOfTotal;
        public TextView resultText;
        public TextView congratsMessage;
        public LinearLayout resultLayout;

        public ResultViewHolder(View itemView) {
            super(itemView);
            resultLayout = itemView.findViewById(R.id.resultLayout);
            resultText = itemView.findViewById(R.id.quiz_result);
            answeredOutOfTotal = itemView.findViewById(R.id.answered_outof_total);
            congratsMessage = itemView.findViewById(R.id.cngrats_msg);
        }
    }

    public static class ResultItem implements ItemType {
        public QuizResponse response;

        @Override
        public int getViewType() {
            // Returns 19, matching ResultDelegate.getViewType.
            return 19;
        }
    }

    public static class ResultDelegate implements ViewTypeDelegate<ResultViewHolder, ResultItem> {
        @Override
        public ResultViewHolder createViewHolder(ViewGroup parent) {
            return createResultHolder(parent);
        }

        @Override
        public void bindViewHolder(ResultViewHolder holder, ResultItem item, int position, OnItemClickListener listener) {
            bindResult(holder, item, position, listener);
        }

        @Override
        public int getViewType() {
            return 19;
        }

        public ResultViewHolder createResultHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_result_page, parent, false);
            return new ResultViewHolder(view);
        }

        public void bindResult(ResultViewHolder holder, ResultItem item, int position, OnItemClickListener listener) {
            holder.resultLayout.setBackgroundColor(Color.WHITE);
            int scoreScaleSize = item.response.getQuiz().getScoreScale().size();
            // Bounds are inclusive, and a later matching band overwrites an earlier one. For
            // example, with score 7 and bands 0–5 and 6–10, the 6–10 remark and statement are
            // shown. If no band matches, both texts keep their previous content.
            for (int i = 0; i < scoreScaleSize; i++) {
                int minVal = item.response.getQuiz().getScoreScale().get(i).getMinVal();
                int maxVal = item.response.getQuiz().getScoreScale().get(i).getMaxVal();
                if (score >= minVal && score <= maxVal) {
                    holder.resultText.setText(item.response.getQuiz().getScoreScale().get(i).getScaleRemark());
                    holder.congratsMessage.setText(item.response.getQuiz().getScoreScale().get(i).getScaleStatement());
                }
            }
            // Shows, for example, "7/10" from the static score and the question count recorded at
            // the last question bind.
            holder.answeredOutOfTotal.setText(score + "/" + totalQuestions);
        }
    }
    /*******************************Result******************************************/

}
