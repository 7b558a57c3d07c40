/*
 * Shows one area or perimeter question about a rectangle, triangle, parallelogram or trapezium,
 * chosen by MainActivity.level (105 to 112), and grades the typed answer. GenerateQuestion draws
 * random side lengths and computes correctAnswer. It also sets the shape image, tint, labels and
 * unit, and toggles which arrow and label overlays are visible. onCreateView calls it only when
 * there is no saved state; otherwise it rebuilds the same screen from the Bundle that
 * onSaveInstanceState writes. Pressing Enter or the IME next action runs submitAnswer, which
 * parses the box and calls checkAnswer. checkAnswer updates GameActivity's static counters, plays
 * the feedback fade, and reports to the host GameActivity or the parent PracticeFragment, while
 * canAnswer blocks resubmission.
 */
package app.example;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenleza.incrediblemath.GameActivity;
import com.fenleza.incrediblemath.MainActivity;
import com.fenleza.incrediblemath.PracticeFragment;
import com.fenleza.incrediblemath.R;

import java.util.Arrays;
import java.util.Random;

/*
 * Question 107 - Area of a triangle
 * Question 108 - Perimeter of a triangle
 * Question 109 - Area of a parallelogram
 * Question 110 - Perimeter of a parallelogram
 * Question 105 - Area of a rectangle
 * Question 106 - Perimeter of a rectangle
 * Question 111 - Area of a trapezium
 * Question 112 - Perimeter of a trapezium
 *
 * Algorithmic shape questions: area and perimeter of triangle/rectangle/parallelogram/trapezium.
 * Shape views (triangle, rectangle, parallelogram, trapezium) and their arrows and labels are toggled per level.
 * Question generation randomizes every dimension between 1 and 10 (trapezium sides are shown in ascending order).
 */
public class AreaPerimeterFragment extends Fragment
{
    /**
     * Set from a string resource in GenerateQuestion, so onSaveInstanceState can cast its text to
     * String and the restore path can put it back.
     */
    private TextView questionText;
    private TextView correctOrWrong;
    private TextView xLabel;
    private TextView yLabel;
    /**
     * Second side label on the triangle perimeter level (108). It and triangleText2 are hidden on
     * every other level.
     */
    private TextView triangleText;
    private TextView triangleText2;
    private TextView xTextParallelogram;
    private TextView parallelogramText;
    /**
     * On the trapezium levels this labels the second parallel side (level 111) or the
     * second-longest side (level 112).
     */
    private TextView trapeziumText;
    private TextView trapeziumText2;
    private TextView trapeziumText3;
    /**
     * Unit markup added after correctAnswer in the wrong-answer message. It is cm² HTML for area
     * levels and plain cm for perimeter levels. It is saved and parsed again with Html.fromHtml on
     * restore.
     */
    private String symbolHtml;

    /**
     * Float so that triangle and trapezium areas can keep halves, e.g. 3 × 5 / 2 = 7.5. Compared
     * with userAnswer by exact equality in checkAnswer.
     */
    private float correctAnswer = 2f;
    /**
     * Parsed from the answer box by submitAnswer. It becomes 0 when the text is not a number.
     */
    private float userAnswer;

    /**
     * Set in checkAnswer before the animation starts, then read inside the fade-out callback,
     * which decides from it whether to re-enable answering and report a miss.
     */
    private boolean answeredCorrectly;
    /**
     * Gate for checkAnswer. It is cleared while a wrong answer's feedback plays and set again when
     * the fade-out ends, or set at once after a correct answer.
     */
    private boolean canAnswer = true;

    /**
     * Holds a color resource id from shapeColors, not a resolved color. It is resolved with
     * getColor whenever the tint is applied and saved as is.
     */
    private int shapeColor;
    /**
     * Palette for the random shape tint. One entry is picked per question with
     * nextInt(shapeColors.length), so the index is always in range.
     */
    private final int [] shapeColors = {
            R.color.shape_red,
            R.color.shape_orange,
            R.color.shape_yellow,
            R.color.shape_green,
            R.color.shape_blue,
            R.color.shape_purple,
            R.color.shape_pink
    };

    /**
     * Side length used by levels 105 to 111. On level 111 it is the trapezium height shown on
     * yLabel. Level 112 uses a local sides array and leaves it unchanged.
     */
    private int dimensionA;
    /**
     * Second side length for levels 105 to 110. On level 111 it is one of the two parallel sides.
     */
    private int dimensionB;
    // The shape's drawable resource id, saved and set again on restore like shapeColor.
    private int shapeDrawable = R.drawable.shape_rectangle;

    private EditText answerBox;
    private TextView answerBoxSymbol;
    private ImageView correctOrWrongImage;
    private ImageView shapeView;

    private ImageView xArrow;
    private ImageView parallelogramArrow;
    private ImageView xArrowParallelogram;
    private ImageView yArrow;
    private ImageView triangleArrow;
    private ImageView triangleArrow2;
    private ImageView trapeziumArrow;
    private ImageView trapeziumArrow2;
    private ImageView trapeziumArrow3;

    /**
     * Set in onAttach. checkAnswer compares its exact runtime class with GameActivity to choose
     * where results are reported.
     */
    private Activity hostActivity;

    /**
     * Grades userAnswer against correctAnswer only while canAnswer is true. A correct answer bumps
     * GameActivity.score and is reported at once. A wrong answer shows the correct value and is
     * reported only after the two-second feedback fade, so input stays blocked until then.
     */
    private void checkAnswer()
    {
        if (canAnswer) {
            // Counts every graded attempt, so a wrong answer that is then retried increments it
            // again.
            GameActivity.questionNumber++;

            if (userAnswer == correctAnswer) {
                correctOrWrong.setText(R.string.question_correct);
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green_36dp));
                correctOrWrong.setTextColor(getResources().getColor(R.color.colorGreen));
                answeredCorrectly = true;
                GameActivity.score++;
            } else {
                // Float concatenation prints whole answers with a trailing .0, e.g. 12 becomes
                // "12.0" before the unit markup. The HTML is parsed on the next line so the
                // superscript 2 of cm² renders.
                String correctAnswerText = getString(R.string.question_wrong_correct_answer, correctAnswer + symbolHtml);
                correctOrWrong.setText(Html.fromHtml(correctAnswerText));
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_red_36dp));
                correctOrWrong.setTextColor(getResources().getColor(R.color.colorRed));
                answeredCorrectly = false;
            }

            // Exact class equality, so a subclass of GameActivity takes the else branch and is
            // treated as the practice host.
            if (hostActivity.getClass() == GameActivity.class) {
                ((GameActivity) hostActivity).animateProgressBar();
            } else {
                ((PracticeFragment) getParentFragment()).refreshProgress();
            }

            // Cleared before the animation starts so that a second Enter during the feedback
            // cannot grade the same question twice.
            canAnswer = false;
            correctOrWrong.setVisibility(View.VISIBLE);
            correctOrWrong.setAlpha(0);
            // The text fades in over 1000 ms while the tick or cross image fades in alongside it.
            // When the text has fully appeared, both fade back out over another 1000 ms.
            correctOrWrong.animate().alpha(1f)
                    .setDuration(1000)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            correctOrWrongImage.setAlpha(0f);
                            correctOrWrongImage.setVisibility(View.VISIBLE);
                            correctOrWrongImage.animate().alpha(1f)
                                    .setDuration(1000)
                                    .setListener(null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The fade-out is started from the end of the fade-in, so the two
                            // steps always run in sequence and never overlap.
                            super.onAnimationEnd(animation);
                            correctOrWrong.animate().alpha(0f)
                                    .setDuration(1000)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            correctOrWrongImage.setAlpha(1f);
                                            correctOrWrongImage.setVisibility(View.VISIBLE);
                                            correctOrWrongImage.animate().alpha(0f)
                                                    .setDuration(1000)
                                                    .setListener(null);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Only a wrong answer is handled here. The correct
                                            // case was already reported synchronously below, so
                                            // skipping it here avoids reporting twice.
                                            if (!answeredCorrectly) {
                                                canAnswer = true;

                                                // Unlike the other report sites, this one checks for
                                                // a parent before casting, because this callback
                                                // runs about two seconds later, when the fragment
                                                // may have been detached.
                                                if (hostActivity.getClass() == GameActivity.class) {
                                                    ((GameActivity) hostActivity).recordAnswer(false);
                                                } else if (getParentFragment() != null) {
                                                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(false);
                                                }
                                            }
                                        }
                                    });
                        }
                    });

            // Runs right after the animation is queued, not when it ends. The correct result
            // therefore reaches the host immediately, and canAnswer returns to true while the
            // feedback is still fading.
            if (answeredCorrectly) {
                if (hostActivity.getClass() == GameActivity.class) {
                    ((GameActivity) hostActivity).recordAnswer(true);
                } else {
                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(true);
                }
                canAnswer = true;
            } else {
                // Keeps input blocked after a wrong answer until the fade-out callback sets
                // canAnswer back to true.
                canAnswer = false;
            }
        }
    }

    /**
     * Adds the ints in order and returns 0 for an empty array. It is used for the trapezium
     * perimeter: e.g. {3, 9, 2, 5} gives 19.
     */
    public static int sum(int[] array) {
        int sum = 0;
        for (int i : array) {
            sum += i;
        }
        return sum;
    }

    /**
     * Forwards every IME action id and always returns true, consuming the event. submitAnswer then
     * ignores every id except IME_ACTION_NEXT.
     */
    private boolean onAnswerEditorAction(TextView view, int imeActionId, KeyEvent event) {
        submitAnswer(imeActionId);
        return true;
    }

    private boolean onAnswerKey(View view, int keyCode, KeyEvent event) {
        // Reacts only to key-up, so one hardware Enter press is submitted once rather than on both
        // down and up. It is mapped to IME_ACTION_NEXT so it passes the check in submitAnswer.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            submitAnswer(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        return false;
    }

    /**
     * Builds a new question for MainActivity.level. For a level outside 105 to 112 only the tint,
     * cm² unit and default overlays change, and correctAnswer keeps its previous value.
     */
    public void GenerateQuestion()
    {
       // A new Random is created for each draw. The resulting id is stored so that
       // onSaveInstanceState can keep the same tint.
       shapeColor = shapeColors[new Random().nextInt(shapeColors.length)];
       shapeView.setColorFilter(getResources().getColor(shapeColor));

       // Area levels keep this cm² markup. Each perimeter branch replaces both the field and the
       // visible symbol with plain cm.
       symbolHtml = "cm<sup><small><small>2</small></small></sup>";
       answerBoxSymbol.setText(Html.fromHtml("cm<sup><small><small>2</small></small></sup>"));

       // Resets the shared overlays to the rectangle layout: x and y arrows and labels shown,
       // triangle, trapezium and parallelogram arrows and labels hidden. Each level branch then
       // changes only what differs.
       answerBoxSymbol.setVisibility(View.VISIBLE);
       xArrow.setVisibility(View.VISIBLE);
       xLabel.setVisibility(View.VISIBLE);
       yArrow.setVisibility(View.VISIBLE);
       yLabel.setVisibility(View.VISIBLE);
       triangleArrow.setVisibility(View.GONE);
       triangleArrow2.setVisibility(View.GONE);
       triangleText.setVisibility(View.GONE);
       triangleText2.setVisibility(View.GONE);
       trapeziumText.setVisibility(View.GONE);
       trapeziumArrow.setVisibility(View.GONE);
       trapeziumText2.setVisibility(View.GONE);
       trapeziumArrow2.setVisibility(View.GONE);
       trapeziumText3.setVisibility(View.GONE);
       trapeziumArrow3.setVisibility(View.GONE);
       xArrowParallelogram.setVisibility(View.GONE);
       xTextParallelogram.setVisibility(View.GONE);
       parallelogramArrow.setVisibility(View.GONE);
       parallelogramText.setVisibility(View.GONE);

       // With both sides from 1 to 10 the product is at most 100, so the loop condition passes on
       // the first try, e.g. 7 and 9 give 63.
       if (MainActivity.level == 105) { // Question 105 - Area of a rectangle
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.shape_rectangle));
            questionText.setText(getString(R.string.question_area));

            do {
                dimensionA = new Random().nextInt(10) + 1;
                dimensionB = new Random().nextInt(10) + 1;
                correctAnswer = dimensionA * dimensionB;
            } while (correctAnswer > 100f || correctAnswer < 0f);

            answerBox.setText("");
            xLabel.setText(dimensionA + getString(R.string.unit_cm));
            yLabel.setText(dimensionB + getString(R.string.unit_cm));
        }
        else if (MainActivity.level == 106) { // Question 106 - Perimeter of a rectangle
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.shape_rectangle));
            questionText.setText(getString(R.string.question_perimeter));
            do {
                dimensionA = new Random().nextInt(10) + 1;
                dimensionB = new Random().nextInt(10) + 1;
                // Twice each side, e.g. 4 and 7 give 8 + 14 = 22. The maximum is 40.
                correctAnswer = (dimensionA * 2) + (dimensionB * 2);
            } while (correctAnswer > 100f || correctAnswer < 0f);

            answerBox.setText("");
            xLabel.setText(dimensionA + getString(R.string.unit_cm));
            yLabel.setText(dimensionB + getString(R.string.unit_cm));
            answerBoxSymbol.setText(R.string.unit_cm);
            symbolHtml = getString(R.string.unit_cm);
        }
        else if (MainActivity.level == 107) { // Question 107 - Area of a triangle
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.shape_triangle));
            questionText.setText(getString(R.string.question_area));
            do {
                dimensionA = new Random().nextInt(10) + 1;
                dimensionB = new Random().nextInt(10) + 1;
                // The cast to float before halving keeps odd products exact: 3 and 5 give 15 / 2 =
                // 7.5. Integer division would give 7, which would mark the true answer wrong.
                correctAnswer = (float)(dimensionA * dimensionB) / 2f;
            } while (correctAnswer > 100f || correctAnswer < 0f);

            answerBox.setText("");
            xLabel.setText(dimensionA + getString(R.string.unit_cm));
            yLabel.setText(dimensionB + getString(R.string.unit_cm));
        }
        else if (MainActivity.level == 108) { // Question 108 - Perimeter of a triangle
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.shape_triangle));
            questionText.setText(getString(R.string.question_perimeter));
            // The triangle perimeter shows three side labels (xLabel plus the two triangle
            // overlays), so the height arrow and label from the area layout are hidden.
            yArrow.setVisibility(View.GONE);
            yLabel.setVisibility(View.GONE);
            triangleArrow.setVisibility(View.VISIBLE);
            triangleArrow2.setVisibility(View.VISIBLE);
            triangleText.setVisibility(View.VISIBLE);
            triangleText2.setVisibility(View.VISIBLE);

            int dimensionC;
            do {
                dimensionA = new Random().nextInt(10) + 1;
                dimensionB = new Random().nextInt(10) + 1;
                dimensionC = new Random().nextInt(10) + 1;
                // Three sides of 1 to 10 sum to between 3 and 30, e.g. 4 + 6 + 9 = 19. No triangle
                // inequality check is made on the drawn values.
                correctAnswer = dimensionA + dimensionB + dimensionC;
            } while (correctAnswer > 100f || correctAnswer < 0f);

            answerBox.setText("");
            xLabel.setText(dimensionA + getString(R.string.unit_cm));
            triangleText.setText(dimensionB + getString(R.string.unit_cm));
            triangleText2.setText(dimensionC + getString(R.string.unit_cm));
            answerBoxSymbol.setText(R.string.unit_cm);
            symbolHtml = getString(R.string.unit_cm);
        }
        else if (MainActivity.level == 109) { // Question 109 - Area of a parallelogram
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.shape_parallelogram));
            questionText.setText(getString(R.string.question_area));
            // The slanted base has its own arrow and label, so the shared x overlay is hidden
            // while yLabel still shows the height.
            xArrowParallelogram.setVisibility(View.VISIBLE);
            xTextParallelogram.setVisibility(View.VISIBLE);
            xArrow.setVisibility(View.GONE);
            xLabel.setVisibility(View.GONE);
            do {
                dimensionA = new Random().nextInt(10) + 1;
                dimensionB = new Random().nextInt(10) + 1;
                correctAnswer = dimensionA * dimensionB;
            } while (correctAnswer > 100f || correctAnswer < 0f);

            answerBox.setText("");
            xTextParallelogram.setText(dimensionA + getString(R.string.unit_cm));
            yLabel.setText(dimensionB + getString(R.string.unit_cm));
        }
        else if (MainActivity.level == 110) { // Question 110 - Perimeter of a parallelogram
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.shape_parallelogram));
            questionText.setText(getString(R.string.question_perimeter));
            // Only the parallelogram's own two overlays are shown. The shared x and y overlays are
            // all hidden.
            xArrowParallelogram.setVisibility(View.VISIBLE);
            xTextParallelogram.setVisibility(View.VISIBLE);
            parallelogramText.setVisibility(View.VISIBLE);
            parallelogramArrow.setVisibility(View.VISIBLE);
            xArrow.setVisibility(View.GONE);
            xLabel.setVisibility(View.GONE);
            yArrow.setVisibility(View.GONE);
            yLabel.setVisibility(View.GONE);

            do {
                dimensionA = new Random().nextInt(10) + 1;
                dimensionB = new Random().nextInt(10) + 1;
                correctAnswer = (dimensionA * 2) + (dimensionB * 2);
            } while (correctAnswer > 100f || correctAnswer < 0f);

            answerBox.setText("");
            xTextParallelogram.setText(dimensionA + getString(R.string.unit_cm));
            parallelogramText.setText(dimensionB + getString(R.string.unit_cm));
            answerBoxSymbol.setText(R.string.unit_cm);
            symbolHtml = getString(R.string.unit_cm);
        }
        else if (MainActivity.level == 111) { // Question 111 - Area of a trapezium
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.shape_trapezium));
            questionText.setText(getString(R.string.question_area));
            trapeziumText.setVisibility(View.VISIBLE);
            trapeziumArrow.setVisibility(View.VISIBLE);
            int dimensionC;
            do {
                dimensionA = new Random().nextInt(10) + 1;
                dimensionB = new Random().nextInt(10) + 1;
                dimensionC = new Random().nextInt(10) + 1;
                // dimensionB and dimensionC are the parallel sides and dimensionA the height, e.g.
                // (4 + 6) × 5 / 2 = 25. The float cast keeps halves such as (3 + 4) × 1 / 2 = 3.5.
                correctAnswer = ((float) dimensionB + dimensionC) * dimensionA / 2f;
            } while (correctAnswer > 100f || correctAnswer < 0f);

            answerBox.setText("");
            // The parallel sides go on xLabel and trapeziumText, and the height goes on yLabel.
            xLabel.setText(dimensionB + getString(R.string.unit_cm));
            trapeziumText.setText(dimensionC + getString(R.string.unit_cm));
            yLabel.setText(dimensionA + getString(R.string.unit_cm));
        }
        else if (MainActivity.level == 112) { // Question 112 - Perimeter of a trapezium
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.shape_trapezium));
            questionText.setText(getString(R.string.question_perimeter));
            trapeziumText.setVisibility(View.VISIBLE);
            trapeziumArrow.setVisibility(View.VISIBLE);
            trapeziumText2.setVisibility(View.VISIBLE);
            trapeziumArrow2.setVisibility(View.VISIBLE);
            trapeziumText3.setVisibility(View.VISIBLE);
            trapeziumArrow3.setVisibility(View.VISIBLE);
            yArrow.setVisibility(View.GONE);
            yLabel.setVisibility(View.GONE);

            int[] sides = new int[4];

            do {
                sides[0] = new Random().nextInt(10) + 1;
                sides[1] = new Random().nextInt(10) + 1;
                sides[2] = new Random().nextInt(10) + 1;
                sides[3] = new Random().nextInt(10) + 1;
                // The sum is taken before sorting. Sorting only reorders the sides for display and
                // does not change the answer.
                correctAnswer = sum(sides);
            } while (correctAnswer > 100f || correctAnswer < 0f);

            // Ascending order: the longest side goes on xLabel and the others descend through the
            // three trapezium labels. E.g. 3, 9, 2, 5 sorts to 2, 3, 5, 9, so xLabel shows 9 cm
            // and trapeziumText3 shows 2 cm.
            Arrays.sort(sides);

            answerBox.setText("");
            xLabel.setText(sides[3] + getString(R.string.unit_cm));
            trapeziumText.setText(sides[2] + getString(R.string.unit_cm));
            trapeziumText2.setText(sides[1] + getString(R.string.unit_cm));
            trapeziumText3.setText(sides[0] + getString(R.string.unit_cm));
            answerBoxSymbol.setText(R.string.unit_cm);
            symbolHtml = getString(R.string.unit_cm);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to a non-Activity context.
        // checkAnswer later relies on this field being set.
        hostActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view reference is bound here before the restore or generate step. GenerateQuestion
        // and the restore code both write to all of these views.
        View rootView = inflater.inflate(R.layout.fragment_game_area_perimeter, container, false);

        answerBox = rootView.findViewById(R.id.AnswerBox);
        answerBoxSymbol = rootView.findViewById(R.id.AnswerBoxSymbol);
        questionText = rootView.findViewById(R.id.QuestionText);
        correctOrWrong = rootView.findViewById(R.id.CorrectOrWrong);
        correctOrWrongImage = rootView.findViewById(R.id.CorrectOrWrongImage);
        shapeView = rootView.findViewById(R.id.ShapeView);
        xLabel = rootView.findViewById(R.id.xText);
        yLabel = rootView.findViewById(R.id.yText);
        xArrow = rootView.findViewById(R.id.xArrow);
        yArrow = rootView.findViewById(R.id.yArrow);
        triangleArrow = rootView.findViewById(R.id.triangleArrow);
        triangleArrow2 = rootView.findViewById(R.id.triangleArrow2);
        triangleText = rootView.findViewById(R.id.triangleText);
        triangleText2 = rootView.findViewById(R.id.triangleText2);
        xTextParallelogram = rootView.findViewById(R.id.xTextParrallelogram);
        xArrowParallelogram = rootView.findViewById(R.id.xArrowParrallelogram);
        parallelogramText = rootView.findViewById(R.id.parallelogramText);
        parallelogramArrow = rootView.findViewById(R.id.parallelogramArrow);
        trapeziumArrow = rootView.findViewById(R.id.trapeziumArrow);
        trapeziumText = rootView.findViewById(R.id.trapeziumText);
        trapeziumArrow2 = rootView.findViewById(R.id.trapeziumArrow2);
        trapeziumText2 = rootView.findViewById(R.id.trapeziumText2);
        trapeziumArrow3 = rootView.findViewById(R.id.trapeziumArrow3);
        trapeziumText3 = rootView.findViewById(R.id.trapeziumText3);

        answerBox.setOnEditorActionListener((v, actionId, event) -> onAnswerEditorAction(v, actionId, event));
        answerBox.setOnKeyListener((v, keyCode, event) -> onAnswerKey(v, keyCode, event));

        // A saved Bundle means the view is being recreated, e.g. after rotation, so the same
        // question is rebuilt from saved texts, visibilities, answer and shape instead of
        // generating a new one.
        if (savedInstanceState != null) {
            // Overwritten a few lines below by the parsed symbolHtml, which is the value that
            // actually decides the unit shown.
            answerBoxSymbol.setText(savedInstanceState.getString("AnswerBoxSymbol"));
            correctAnswer = savedInstanceState.getFloat("CorrectAnswer");
            questionText.setText(savedInstanceState.getString("Question"));
            answerBox.setVisibility(savedInstanceState.getInt("QAnswerBoxVisibility"));
            xLabel.setText(savedInstanceState.getString("xT"));
            yLabel.setText(savedInstanceState.getString("yT"));
            triangleText.setText(savedInstanceState.getString("tT"));
            triangleText2.setText(savedInstanceState.getString("t2T"));
            symbolHtml = savedInstanceState.getString("SymbolHTML");
            // Parsed again because a Bundle stores only the raw markup string, not the styled
            // text.
            answerBoxSymbol.setText(Html.fromHtml(symbolHtml));
            xArrow.setVisibility(savedInstanceState.getInt("xArrowVisibility"));
            yArrow.setVisibility(savedInstanceState.getInt("yArrowVisibility"));
            triangleArrow.setVisibility(savedInstanceState.getInt("triangleArrowVisibility"));
            triangleArrow2.setVisibility(savedInstanceState.getInt("triangle2ArrowVisibility"));
            xLabel.setVisibility(savedInstanceState.getInt("xTextVisibility"));
            yLabel.setVisibility(savedInstanceState.getInt("yTextVisibility"));
            triangleText.setVisibility(savedInstanceState.getInt("triangleTextVisibility"));
            triangleText2.setVisibility(savedInstanceState.getInt("triangle2TextVisibility"));
            parallelogramText.setVisibility(savedInstanceState.getInt("parallelogramTextVisibility"));
            xTextParallelogram.setVisibility(savedInstanceState.getInt("xTextParallelogramVisibility"));
            parallelogramText.setText(savedInstanceState.getString("parallelogramTextText"));
            xTextParallelogram.setText(savedInstanceState.getString("xTextParallelogramText"));
            parallelogramArrow.setVisibility(savedInstanceState.getInt("parallelogramArrowVisibility"));
            xArrowParallelogram.setVisibility(savedInstanceState.getInt("xArrowParallelogramVisibility"));
            trapeziumText.setVisibility(savedInstanceState.getInt("trapeziumTextVisibility"));
            trapeziumArrow.setVisibility(savedInstanceState.getInt("trapeziumArrowVisibility"));
            trapeziumText2.setVisibility(savedInstanceState.getInt("trapeziumText2Visibility"));
            trapeziumArrow2.setVisibility(savedInstanceState.getInt("trapeziumArrow2Visibility"));
            trapeziumText3.setVisibility(savedInstanceState.getInt("trapeziumText3Visibility"));
            trapeziumArrow3.setVisibility(savedInstanceState.getInt("trapeziumArrow3Visibility"));
            trapeziumText.setText(savedInstanceState.getString("trapeziumTextText"));
            trapeziumText2.setText(savedInstanceState.getString("trapeziumText2Text"));
            trapeziumText3.setText(savedInstanceState.getString("trapeziumText3Text"));
            // Restores the resource id saved from GenerateQuestion, so the same shape outline
            // comes back rather than the field's default rectangle.
            shapeDrawable = savedInstanceState.getInt("ShapeDrawable");
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable));
            // If reading the saved color id or resolving it throws, a random palette color is
            // used, so the shape is still tinted.
            try {
                shapeColor = savedInstanceState.getInt("ShapeColor");
                shapeView.setColorFilter(getResources().getColor(shapeColor));
            } catch (Exception e) {
                shapeColor = shapeColors[new Random().nextInt(shapeColors.length)];
                shapeView.setColorFilter(getResources().getColor(shapeColor));
            }
        } else {
            GenerateQuestion();

            // The keyboard is raised only for a new question on a MainActivity host after at least
            // one graded answer. questionNumber 0 means no answer has been graded yet.
            if (getActivity().getClass() == MainActivity.class && GameActivity.questionNumber != 0)
            {
                showKeyboard();
            }
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        super.onSaveInstanceState(instanceState);
        // Each key here must match the key read in onCreateView. Text is cast to String, which
        // matches how these labels are filled with plain strings.
        instanceState.putString("Question", (String) questionText.getText());
        instanceState.putInt("A", dimensionA);
        instanceState.putInt("B", dimensionB);
        instanceState.putString("xT", (String) xLabel.getText());
        instanceState.putString("yT", (String) yLabel.getText());
        instanceState.putString("tT", (String) triangleText.getText());
        instanceState.putString("t2T", (String) triangleText2.getText());
        // Stored as a float so half-unit answers such as 7.5 survive a configuration change.
        instanceState.putFloat("CorrectAnswer", correctAnswer);
        // The raw markup is saved instead of answerBoxSymbol's text, because that text is styled
        // HTML output.
        instanceState.putString("SymbolHTML", symbolHtml);
        instanceState.putInt("xArrowVisibility", xArrow.getVisibility());
        instanceState.putInt("yArrowVisibility", yArrow.getVisibility());
        instanceState.putInt("triangleArrowVisibility", triangleArrow.getVisibility());
        instanceState.putInt("triangle2ArrowVisibility", triangleArrow2.getVisibility());
        instanceState.putInt("xTextVisibility", xLabel.getVisibility());
        instanceState.putInt("yTextVisibility", yLabel.getVisibility());
        instanceState.putInt("triangleTextVisibility", triangleText.getVisibility());
        instanceState.putInt("triangle2TextVisibility", triangleText2.getVisibility());
        instanceState.putInt("xTextParallelogramVisibility", xTextParallelogram.getVisibility());
        instanceState.putInt("parallelogramTextVisibility", parallelogramText.getVisibility());
        instanceState.putString("xTextParallelogramText", (String) xTextParallelogram.getText());
        instanceState.putString("parallelogramTextText", (String) parallelogramText.getText());
        instanceState.putInt("parallelogramArrowVisibility", parallelogramArrow.getVisibility());
        instanceState.putInt("xArrowParallelogramVisibility", xArrowParallelogram.getVisibility());
        instanceState.putInt("QAnswerBoxVisibility", answerBox.getVisibility());
        instanceState.putInt("ShapeColor", shapeColor);
        instanceState.putInt("ShapeDrawable", shapeDrawable);
        instanceState.putInt("trapeziumTextVisibility", trapeziumText.getVisibility());
        instanceState.putInt("trapeziumArrowVisibility", trapeziumArrow.getVisibility());
        instanceState.putInt("trapeziumText2Visibility", trapeziumText2.getVisibility());
        instanceState.putInt("trapeziumArrow2Visibility", trapeziumArrow2.getVisibility());
        instanceState.putInt("trapeziumText3Visibility", trapeziumText3.getVisibility());
        instanceState.putInt("trapeziumArrow3Visibility", trapeziumArrow3.getVisibility());
        instanceState.putString("trapeziumTextText", (String) trapeziumText.getText());
        instanceState.putString("trapeziumText2Text", (String) trapeziumText2.getText());
        instanceState.putString("trapeziumText3Text", (String) trapeziumText3.getText());
    }

    /**
     * Ignores every action except IME_ACTION_NEXT, which is what both the editor listener and the
     * Enter key handler pass in.
     */
    public void submitAnswer(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            try {
                userAnswer = Float.parseFloat(answerBox.getText().toString());
            } catch (Exception e) {
                // Empty or non-numeric input counts as 0. No generated question has 0 as its
                // answer (the smallest is 1 × 1 / 2 = 0.5), so such input is graded wrong.
                userAnswer = 0f;
            }

            // Checked here as well as inside checkAnswer, so parsing still updates userAnswer
            // while input is blocked but no grading happens.
            if (canAnswer) {
                checkAnswer();
            }
        }
    }

    public void showKeyboard() {
        // Focus is requested first because showSoftInput acts on the view that currently has input
        // focus. SHOW_IMPLICIT lets the system decline to show the keyboard.
        answerBox.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(answerBox, InputMethodManager.SHOW_IMPLICIT);
    }
}
