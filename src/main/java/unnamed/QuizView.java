/*
 * Renders a one-question quiz card. The constructor inflates the layout, stores the quiz, card
 * height, position and source, and then calls initViews, which finds the child views, fixes the
 * container height and binds the quiz. Answer buttons are built only after the first layout pass,
 * so each one can take an equal share of the height left over. Tapping a choice hides the options,
 * shows the result area with the correct or wrong image, and submits the quiz. dispatchDraw cuts
 * two half-circle notches at the ends of the divider.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.galrivik.zoom.model.SubmitQuiz;
import com.galrivik.zoom.model.UserProfile;

import java.util.List;

/**
 * Only the five-argument constructor inflates the layout and binds data; the two attribute-set
 * constructors leave every view field unset.
 */
public class QuizView extends LinearLayout {

    private Quiz quiz;
    private LinearLayout quizContainer;
    private RelativeLayout questionContainer;
    private LinearLayout optionContainer;
    private LinearLayout answerContainer;
    private TextView headerText;
    private TextView questionText;
    private ImageView resultImage;
    private TextView resultText;
    private TextView answerText;
    private LinearLayout bottomView;
    /**
     * Pixel height forced onto the quiz container, and the base for the result image's percentage
     * heights.
     */
    private int cardHeight;
    private View divider;
    private RectF semicircleBounds;
    private Path clipPath;
    /**
     * Radius of each divider notch in pixels, read from a dimension resource.
     */
    private int semicircleRadius;
    private int cardPosition;
    /**
     * Passed to the bottom row as one of its analytics ids.
     */
    private String source;
    private View layoutView;

    public QuizView(Context context, Quiz finalQuiz, int finalCardHeight, int position, String feed_data_source) {
        super(context);
        // Inflating with a null parent means the root's layout attributes from XML are not
        // applied.
        this.layoutView= LayoutInflater.from(getContext()).inflate(R.layout.quiz_layout, null);
        addView(this.layoutView);
        this.quiz=finalQuiz;
        this.cardHeight=finalCardHeight;
        this.cardPosition=position;
        this.source=feed_data_source;
        // Must run after the fields are set, because bindQuiz and showButtons read quiz,
        // cardHeight, cardPosition and source.
        initViews();

    }


    public QuizView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuizView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        semicircleRadius=getResources().getDimensionPixelSize(R.dimen.semicircle_dimen);
        clipPath=new Path();
        // On API 16 to 19 this view is drawn in software, so the path clipping in dispatchDraw
        // goes through the software canvas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        headerText=(TextView)layoutView.findViewById(R.id.txt_quiz_header);
        questionText=(TextView)layoutView.findViewById(R.id.txt_quiz_qustion);
        questionContainer=(RelativeLayout)layoutView.findViewById(R.id.questionContainer);
        optionContainer=(LinearLayout)layoutView.findViewById(R.id.container_quiz_option);
        answerContainer=(LinearLayout)layoutView.findViewById(R.id.answerContainer);
        quizContainer=(LinearLayout)layoutView.findViewById(R.id.quiz_container);
        resultImage=(ImageView)layoutView.findViewById(R.id.iv_quiz_result);
        resultText=(TextView)layoutView.findViewById(R.id.txt_quiz_result);
        answerText=(TextView)layoutView.findViewById(R.id.txt_quiz_answer);
        bottomView=(LinearLayout)layoutView.findViewById(R.id.ctg_btm_view);
        divider=layoutView.findViewById(R.id.divider);
        // Set before the first layout, so the height measured later in bindQuiz's listener
        // reflects this value.
        quizContainer.getLayoutParams().height=cardHeight;
        bindQuiz();
    }

    private void bindQuiz() {

        // Only the first question is used; an empty question list throws here.
        questionText.setText(quiz.getQuizQuestions().get(0).getQuestion());
        headerText.setText(quiz.getQuizTitle());
        showButtons(quiz.getButtons(), quiz.getQuizId());
        // If there are no choices, the integer division in the listener throws
        // ArithmeticException.
        final int answerCount = quiz.getQuizQuestions().get(0).getAnswerChoices().size();
        if (optionContainer.getChildCount() > 0) {
            optionContainer.removeAllViews();
        }
        // Child heights are zero until layout has run, so the buttons are sized and added only
        // once the global layout pass reports real sizes.
        optionContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a 900 px container with a 300 px question and a 120 px bottom row,
                // split over 4 answers, gives (900-300-120)/4 = 120 px per option.
                int individualViewHeight = (quizContainer.getHeight() -  questionContainer.getHeight()-bottomView.getHeight()) / answerCount;
                for (int i = 0; i < answerCount; i++) {
                    optionContainer.addView(createOptionView(individualViewHeight, quiz.getQuizQuestions().get(0).getAnswerChoices().get(i).getAnswer(),
                            quiz.getQuizQuestions().get(0).getAnswerChoices().get(i).getChoiceId(), quiz.getQuizQuestions().get(0).getRightAnswer(),quiz.getQuizId()));

                }
                // Without this removal, the layout passes triggered by the addView calls above
                // would run the listener again and add a second set of buttons.
                optionContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Builds one option row whose button fills its share of the height, minus the row's bottom
     * padding.
     */
    private LinearLayout createOptionView(int individualViewHeight, String answer, int choiceId, final int rightAnswer,final int quizId) {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.splash_quiz_btn, null);
        Button btnChoice = (Button) layout.findViewById(R.id.bt_option_first);
        // With a 120 px share and 8 px of bottom padding, the button is 112 px, so button and
        // padding together fill the share.
        btnChoice.getLayoutParams().height = individualViewHeight - layout.getPaddingBottom();
        btnChoice.setText(answer);
        // The choice id stored here is unboxed and compared with rightAnswer in onClick.
        btnChoice.setTag(choiceId);
        btnChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setBackgroundResource(R.drawable.quiz_selected_rounded_button);
                optionContainer.setVisibility(GONE);
                answerContainer.setVisibility(VISIBLE);
                if ((int) view.getTag() == rightAnswer) {
                    // A correct answer sizes the image to 40% of the card, for example 400 px on a
                    // 1000 px card.
                    resultImage.getLayoutParams().height= (cardHeight * 40) / 100;
                    ImageUtils.loadRoundedImage(getContext(), DeviceUtils.getImageUrl(getContext(), quiz.getCorrectImageList()), R.drawable.placeholder_1_1, resultImage, false);
                } else {
                    // A wrong answer uses 28% (280 px on a 1000 px card), or 18% (180 px) when the
                    // density bucket is "HDPI", leaving room for the result and answer texts.
                    resultImage.getLayoutParams().height = (cardHeight * 28) / 100;
                    if("HDPI".equals(DeviceUtils.getDensityBucket(getContext()))){
                        resultImage.getLayoutParams().height = (cardHeight * 18) / 100;
                    }
                    setWrongAnswerDetails(rightAnswer);
                }
                // Runs for right and wrong answers alike.
                submitAnswer(quizId);
            }
        });
        return layout;
    }

    /**
     * The request carries only the user id and the quiz id; all three callbacks are empty, so the
     * response leaves the view unchanged.
     */
    private void submitAnswer(int quizId) {
        SubmitQuiz submitQuiz = new SubmitQuiz();
        submitQuiz.setUserId(UserProfile.getInstance().getUserId());
        submitQuiz.setQuizId(quizId);
        new ZoomApiRequests().submitQuiz(new RequestCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(Object responseObject) {

            }

            @Override
            public void onError(Object error) {

            }
        }, submitQuiz);
    }

    /**
     * Shows the wrong-answer image together with the result text and the text of the correct
     * choice.
     */
    private void setWrongAnswerDetails(int rightAnswer) {
        ImageUtils.loadRoundedImage(getContext(), DeviceUtils.getImageUrl(getContext(), quiz.getWrongImageList()), R.drawable.placeholder_1_1, resultImage, false);
        resultText.setVisibility(VISIBLE);
        answerText.setVisibility(VISIBLE);
        answerText.setText(getAnswerText(rightAnswer, quiz.getQuizQuestions().get(0).getAnswerChoices()));
    }

    private String getAnswerText(int rightAnswer, List<AnswerChoice> answerChoices) {
        // rightAnswer is matched against each choice id, the same value the option buttons are
        // tagged with. No match gives null, which leaves the answer text empty.
        for (AnswerChoice choice : answerChoices) {
            if (choice.getChoiceId() == rightAnswer) {
                return choice.getAnswer();
            }
        }
        return null;
    }

    /**
     * bottomView is null until initViews has run, and in that case nothing is built.
     */
    public void showButtons(List<ButtonOptions> buttonsList, int storyId) {
        if (bottomView != null) {
            CategoryBottomRow btmView = new CategoryBottomRow(getContext(), buttonsList, bottomView);
            btmView.setStoryId(storyId);
            btmView.setAnalyticsIds(quiz.getCategory().getCategoryName(), quiz.getPrimaryTag(), quiz.getQuizTitle(), source);
            btmView.setCardType(quiz.getCardType());
            btmView.setStoryId(quiz.getQuizId());
            btmView.setCardPosition(cardPosition);
            btmView.setShareTittleName(quiz.getQuizTitle());
            // Marks the row as shown from the category screen.
            btmView.setFrom("category_screen");
        }
    }


    /**
     * Each clip uses DIFFERENCE, so the half-circles are removed from the drawable area before
     * super.dispatchDraw draws the children. The first arc, from 270 degrees sweeping 180, is the
     * right half of a circle centred on the divider's left end. The second, from 90 degrees
     * sweeping 180, is the left half of a circle centred at x equal to the divider's width.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Cut semicircular notches at both ends of the divider
        semicircleBounds = new RectF(divider.getX() - semicircleRadius, divider.getY() - semicircleRadius,
                divider.getX() + semicircleRadius, divider.getY() + semicircleRadius);
        clipPath.addArc(semicircleBounds,270,180);
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        semicircleBounds = new RectF(divider.getWidth() - semicircleRadius, divider.getY() - semicircleRadius,
                divider.getWidth() + semicircleRadius, divider.getY() + semicircleRadius);
        // A fresh Path makes the second clip contain only the right-hand half-circle.
        clipPath=new Path();
        clipPath.addArc(semicircleBounds,90,180);
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        super.dispatchDraw(canvas);
    }

}
