/*
 * Presents standard-form questions in two modes chosen by the shared MainActivity.level. Level 77
 * shows a plain decimal and asks for its coefficient and exponent; level 78 shows a coefficient
 * ×10 to a power and asks for the decimal value. GenerateQuestion draws random values and chooses
 * which input boxes are visible. Enter keys and editor actions on any box go through submitAnswer,
 * which parses the input and calls checkAnswer. checkAnswer updates the shared GameActivity
 * counters, reports to the host GameActivity or the parent PracticeFragment, and plays a fade-in,
 * fade-out feedback animation, while readyForAnswer blocks further answers in the meantime. The
 * question, the answer values and the box visibilities are kept in the saved-state bundle so they
 * survive recreation.
 */
package com.fenleza.incrediblemath.premium;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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

import java.text.DecimalFormat;
import java.util.Random;

import com.google.android.play.core.splitcompat.SplitCompat;

public class StandardFormFragment extends Fragment {

    private EditText answerBox;
    private TextView questionText;
    private TextView feedbackText;
    private ImageView feedbackImage;
    private Activity hostActivity;
    /**
     * Gates checkAnswer. It is cleared while an answer is being judged, set again at once after a
     * correct answer, and set only after the feedback fades following a wrong one.
     */
    private boolean readyForAnswer = true;
    private TextView symbolText;
    private EditText coefficientBox;
    private EditText exponentBox;
    /**
     * Result of the last check, read by the fade-out listener to decide whether a wrong answer
     * still has to be reported.
     */
    private boolean answeredCorrectly;
    /**
     * Parsed user inputs. At level 77 these are the coefficient and the exponent; at level 78 only
     * userValueA, the decimal value, is compared. Either is NaN when its box can't be parsed.
     */
    double userValueA;
    double userValueB;
    /**
     * Level 78 question parts, shown as coefficient×10^exponent and otherwise kept only for the
     * saved state.
     */
    private double coefficient;
    private int exponent;
    /**
     * Level 77 answer pair. At level 78 correctCoefficient holds the full expanded decimal
     * instead, and correctExponent is not compared.
     */
    private double correctCoefficient = 2;
    private int correctExponent = 2;


    /**
     * Acts only on the key release, so one press of Enter submits once, as if the IME Next action
     * had fired. Returning false lets every other key reach the box.
     */
    private boolean onFirstBoxKey(View view, int keyCode, KeyEvent event)
    {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER))
        {
            submitAnswer(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        else
            return false;
    }

    /**
     * Same Enter handling as the coefficient box, applied to the exponent box.
     */
    private boolean onSecondBoxKey(View view, int keyCode, KeyEvent event)
    {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER))
        {
            submitAnswer(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        else
            return false;
    }

    /**
     * Same Enter handling, applied to the level 78 single answer box.
     */
    private boolean onAnswerBoxKey(View view, int keyCode, KeyEvent event)
    {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER))
        {
            submitAnswer(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        else
            return false;
    }

    /**
     * Used on restore because the Html round trip of the saved question can leave trailing
     * newlines. Null gives an empty string, and all-whitespace input gives an empty subsequence
     * because i ends at -1.
     */
    public static CharSequence trimTrailingWhitespace(CharSequence source) {

        if(source == null)
            return "";

        int i = source.length();

        // loop back to the first non-whitespace character
        while(--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        // i is the last non-whitespace index. For "ab\n\n" the loop stops at index 1, so this
        // returns "ab".
        return source.subSequence(0, i+1);
    }



    private void checkAnswer() {
        if (readyForAnswer) {
            // The shared question counter is bumped before judging, whether the answer is right or
            // wrong.
            GameActivity.questionNumber++;
            // Level 77 needs both values exactly, for example 4.7 and -3. Level 78 casts both
            // sides to float, which drops the extra double precision that the Math.pow product
            // carries.
            if (((MainActivity.level == 77) && (userValueA == correctCoefficient) && (userValueB == correctExponent)) || ((MainActivity.level == 78) && ((float)userValueA == (float)correctCoefficient))) {
                feedbackText.setText(com.fenleza.incrediblemath.R.string.question_correct);
                feedbackImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_check_green_36dp));
                feedbackText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorGreen));
                answeredCorrectly = true;
                GameActivity.score++;
            } else {

                String text;
                // The corrected answer is built as HTML. Level 77 shows the coefficient followed
                // by the exponent as a small superscript.
                if (MainActivity.level == 77)
                    text = getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_standard_form, String.valueOf(correctCoefficient)) + "<sup><small><small>" + correctExponent + "</small></small></sup>";
                else
                {
                    // Pattern # with up to eight fraction digits prints the expected value without
                    // exponent notation and rounds off any float tail beyond eight decimals.
                    DecimalFormat df = new DecimalFormat("#");
                    df.setMaximumFractionDigits(8);
                    text = getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer, df.format(correctCoefficient));
                }
                feedbackText.setText(Html.fromHtml(text));
                feedbackImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_clear_red_36dp));
                feedbackText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorRed));
                answeredCorrectly = false;
            }
            // Exact class match. A GameActivity host is told directly; any other host requires the
            // parent fragment to be a PracticeFragment.
            if (hostActivity.getClass() == GameActivity.class)
                ((GameActivity) hostActivity).animateProgressBar();
            else
                ((PracticeFragment) getParentFragment()).refreshProgress();
            // Blocks resubmission while the feedback plays.
            readyForAnswer = false;

            feedbackText.setVisibility(View.VISIBLE);
            feedbackText.setAlpha(0);

            // The text fades in over one second, then out over one second. The onAnimationStart
            // callbacks fade the image in and out alongside it, so the feedback lasts about two
            // seconds.
            feedbackText.animate().alpha(1).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    feedbackText.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // A fragment no longer in its host (after rotation) reports nothing.
                            if (!answeredCorrectly && isAdded()) {
                                // A wrong answer re-enables input and is reported to the host only
                                // here, after the feedback has fully faded.
                                readyForAnswer = true;
                                if (hostActivity.getClass() == GameActivity.class)
                                    ((GameActivity) hostActivity).recordAnswer(false);
                                else if (getParentFragment() != null)
                                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(false);
                            }


                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            feedbackImage.setAlpha(1);
                            feedbackImage.setVisibility(View.VISIBLE);
                            feedbackImage.animate().alpha(0).setDuration(1000).setListener(null);
                        }
                    });
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    feedbackImage.setAlpha(0);
                    feedbackImage.setVisibility(View.VISIBLE);
                    feedbackImage.animate().alpha(1).setDuration(1000).setListener(null);
                }
            });

            // A correct answer is reported immediately, without waiting for the animation, and
            // input opens again at once.
            if (answeredCorrectly)
            {
                if (hostActivity.getClass() == GameActivity.class)
                    ((GameActivity) hostActivity).recordAnswer(true);
                else
                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(true);

                readyForAnswer = true;

            }
            else
                readyForAnswer = false;
        }
    }

    /**
     * Only the IME Next and Done actions submit; the key listeners pass Next. Both inputs are
     * parsed on every call, even while input is locked.
     */
    private void submitAnswer(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE)
        {
            // Level 77 reads the coefficient box and level 78 the single answer box. Empty or
            // unparsable input reads as NaN, which equals no answer.
            try {
                if (MainActivity.level == 77)
                    userValueA = Double.parseDouble(coefficientBox.getText().toString());
                else
                    userValueA = Double.parseDouble(answerBox.getText().toString());
            }
            catch (Exception e)
            {
                userValueA = Double.NaN;
            }
            try {
                // Read at both levels but compared only at level 77, where the parsed double -3.0
                // equals the int exponent -3.
                userValueB = Double.parseDouble(exponentBox.getText().toString());
            }
            catch (Exception e)
            {
                userValueB = Double.NaN;
            }
            // Parsed values are judged only when readyForAnswer is set, so a submit made during
            // wrong-answer feedback is dropped.
            if (readyForAnswer)
                checkAnswer();
        }
    }

    /**
     * Clears all three boxes, shows the inputs for the current level and builds a random question.
     * Any level other than 77 or 78 throws.
     */
    public void GenerateQuestion() {
        coefficientBox.setText("");
        exponentBox.setText("");
        answerBox.setText("");
        if (MainActivity.level == 77) {
            coefficientBox.setVisibility(View.VISIBLE);
            exponentBox.setVisibility(View.VISIBLE);
            symbolText.setVisibility(View.VISIBLE);
            answerBox.setVisibility(View.GONE);

            double normal;

            do
            {
                // nextInt(90)+10 gives 10..99, which is divided by 10 to make a coefficient of
                // 1.0..9.9. nextInt(12)-5 gives exponents -5..6, and 0 is redrawn. For example, 47
                // and -3 give 4.7×10^-3, shown as the value 0.0047.
                correctCoefficient = new Random().nextInt(90) + 10;
                correctExponent = new Random().nextInt(12) - 5;
                correctCoefficient /= 10F;
                normal = correctCoefficient * Math.pow(10, correctExponent);

            } while (correctExponent == 0);

            // Formats the decimal shown in the question so large and small values appear in full
            // rather than in exponent notation.
            DecimalFormat df = new DecimalFormat("#");
            df.setMaximumFractionDigits(8);
            questionText.setText(getString(R.string.question_convert_to_standard_form, df.format(normal)));
        } else if (MainActivity.level == 78) {
            coefficientBox.setVisibility(View.GONE);
            exponentBox.setVisibility(View.GONE);
            answerBox.setVisibility(View.VISIBLE);
            symbolText.setVisibility(View.GONE);
            // Same coefficient range as level 77, but exponents 0 and 1 are redrawn, leaving
            // -5..-1 and 2..6. correctCoefficient receives the expanded value, so 4.7 and 2 expect
            // 470.
            do {
                coefficient = new Random().nextInt(90) + 10;
                exponent = new Random().nextInt(12) - 5;
                coefficient /= 10F;
                correctCoefficient = coefficient * Math.pow(10, exponent);
            } while ((exponent == 1) || (exponent == 0));
            DecimalFormat df = new DecimalFormat("#");
            df.setMaximumFractionDigits(8);
            // The coefficient prints through double-to-string, for example 4.7, and the exponent
            // as small superscript HTML. Html.fromHtml then turns it into styled text.
            String text = getString(R.string.question_convert_from_standard_form, coefficient + "×10<sup><small><small>" + exponent + "</small></small></sup>");
            questionText.setText(Html.fromHtml(text));
        } else
        {
            // Reached only when the shared level is neither 77 nor 78.
            throw new RuntimeException("Incorrect Level: " + MainActivity.level);
        }
    }

    /**
     * With AndroidX, the onAttach(Context) below reaches this overload through its super call.
     * SplitCompat.install makes this split's code and resources available to the activity before
     * the view is inflated.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SplitCompat.install(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host is cached for checkAnswer, which compares its exact class with GameActivity.
        hostActivity = (Activity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_standard_form, container, false);
        feedbackText = fragmentView.findViewById(R.id.correctOrWrong2);
        feedbackImage = fragmentView.findViewById(R.id.correctOrWrongImage2);
        coefficientBox = fragmentView.findViewById(R.id.standardFormDigit1);
        exponentBox = fragmentView.findViewById(R.id.standardFormDigit2);
        answerBox = fragmentView.findViewById(R.id.AnswerBox);
        questionText = fragmentView.findViewById(R.id.QuestionText);
        symbolText = fragmentView.findViewById(R.id.standardFormSymbol);
        // Each box submits both from its IME action and from a hardware Enter key release.
        coefficientBox.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> onFirstBoxAction(v, actionId, event));
        coefficientBox.setOnKeyListener((View v, int keyCode, KeyEvent event) -> onFirstBoxKey(v, keyCode, event));
        exponentBox.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> onSecondBoxAction(v, actionId, event));
        exponentBox.setOnKeyListener((View v, int keyCode, KeyEvent event) -> onSecondBoxKey(v, keyCode, event));
        answerBox.setOnKeyListener((View v, int keyCode, KeyEvent event) -> onAnswerBoxKey(v, keyCode, event));
        answerBox.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> onAnswerBoxAction(v, actionId, event));
        // Saved state restores the question, the answer values and the box visibilities instead of
        // drawing a new question, so rotation keeps the same question.
        if (savedInstanceState != null)
        {
            // The question was saved as HTML. fromHtml re-parses the superscript, and the trim
            // drops the newlines added by the round trip.
            Spanned question = Html.fromHtml(savedInstanceState.getString("Question"));
            questionText.setText(trimTrailingWhitespace(question));
            coefficient = savedInstanceState.getDouble("A");
            exponent = savedInstanceState.getInt("B");
            correctCoefficient = savedInstanceState.getDouble("CorrectAnswerA");
            correctExponent = savedInstanceState.getInt("CorrectAnswerB");

            answerBox.setVisibility(savedInstanceState.getInt("AnswerBoxVisibility"));
            coefficientBox.setVisibility(savedInstanceState.getInt("answerAVisibility"));
            exponentBox.setVisibility(savedInstanceState.getInt("answerBVisibility"));
            symbolText.setVisibility(savedInstanceState.getInt("StandardFormSymbolVisibility"));

        }
        else
        {
            GenerateQuestion();
        }
        // The keyboard opens only when the host is MainActivity and the shared question counter is
        // no longer zero.
        if ((getActivity().getClass() == MainActivity.class && GameActivity.questionNumber != 0))
            showKeyboard();
        return fragmentView;
    }

    private boolean onFirstBoxAction(TextView v, int actionId, KeyEvent event) {
        submitAnswer(actionId);
        return true;
    }

    private boolean onSecondBoxAction(TextView v, int actionId, KeyEvent event) {
        submitAnswer(actionId);
        return true;
    }


    private boolean onAnswerBoxAction(TextView v, int actionId, KeyEvent event) {
        submitAnswer(actionId);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        try
        {
            // Level 78 questions are Spanned text from fromHtml and are saved as HTML to keep the
            // superscript. A question set as a plain String fails the cast and is saved as its
            // text.
            outState.putString("Question", Html.toHtml((Spanned) questionText.getText()));
        }
        catch (ClassCastException e)
        {
            outState.putString("Question", questionText.getText().toString());
        }
        outState.putDouble("A", coefficient);
        outState.putInt("B", exponent);
        outState.putDouble("CorrectAnswerA", correctCoefficient);
        outState.putInt("CorrectAnswerB", correctExponent);
        // Visibilities are saved as the raw View constants and passed straight back to
        // setVisibility on restore.
        outState.putInt("AnswerBoxVisibility", answerBox.getVisibility());
        outState.putInt("answerAVisibility", coefficientBox.getVisibility());
        outState.putInt("answerBVisibility", exponentBox.getVisibility());
        outState.putInt("StandardFormSymbolVisibility", symbolText.getVisibility());

    }


    // displays soft keyboard and highlights the edittext field
    public void showKeyboard()
    {
        // Focuses the first input of the current level: the coefficient box at level 77, the
        // single answer box otherwise.
        if (MainActivity.level == 77) {
            coefficientBox.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(coefficientBox, InputMethodManager.SHOW_IMPLICIT);
        }
        else {
            answerBox.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(answerBox, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
