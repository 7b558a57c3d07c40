/*
 * Poses negative-index questions for levels 56 and 57, takes the answer as a fraction in two
 * boxes, marks it, fades in feedback and reports the result to the host. onAttach stores the host
 * activity, and onCreateView binds the views, wires Enter and IME actions to submitAnswers, and
 * either restores the saved question or calls GenerateQuestion. submitAnswers parses both boxes
 * and calls checkAnswer, which compares them with correctNumerator and correctDenominator and
 * updates the static counters in GameActivity. It then sends the result to GameActivity or to the
 * parent PracticeFragment. The checkAnswers flag blocks a new submission until the current one has
 * been reported.
 */
package com.fenleza.incrediblemath.premium;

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

import java.util.Random;

import com.google.android.play.core.splitcompat.SplitCompat;

public class NegativeIndicesFragment extends Fragment {

    /**
     * Set in onAttach(Context); checkAnswer compares its exact class with GameActivity to decide
     * where results go.
     */
    private Activity hostActivity;

    /**
     * For level 57, questionExponent holds the numerator of the fraction exponent after it has
     * been reduced by hcf.
     */
    private int questionBase;
    private int questionExponent;

    private TextView questionText;
    /**
     * answerBox is parsed as the numerator and answerBox1 as the denominator of the user's answer.
     */
    private EditText answerBox;
    private EditText answerBox1;

    /**
     * Reset to 0 before each parse, so an empty or non-numeric box leaves 0 here.
     */
    private float userNumerator;
    private float userDenominator;

    private TextView correctOrWrongText;
    private ImageView correctOrWrongImage;

    /**
     * Shown only after a wrong answer, to fade in the expected fraction.
     */
    TextView fractionNumeratorText, fractionDenominatorText;
    private ImageView answerFractionLine;

    /**
     * When true, questionHTML is saved in onSaveInstanceState and rendered again through
     * Html.fromHtml on restore.
     */
    private boolean usesHTML = false;
    private String questionHTML = null;

    private float userExtraValue;
    private float expectedExtraValue;
    /**
     * Nothing in this fragment assigns correctAnswerValue, so it keeps 0 and the wrong-answer
     * message gets an empty argument.
     */
    private float correctAnswerValue;
    private boolean hasAnsweredCorrectly;
    /**
     * True while an answer may be submitted. It is cleared during feedback for a wrong answer and
     * set again once that feedback has faded.
     */
    private boolean checkAnswers = true;
    /**
     * These starting values of 2 are replaced by GenerateQuestion or by the restored state before
     * any answer is checked.
     */
    private float correctNumerator = 2;
    private float correctDenominator = 2;

    /**
     * The question depends on MainActivity.level; for any level other than 56 or 57, the boxes are
     * cleared and the question and expected fraction stay as they were.
     */
    public void GenerateQuestion() {
        answerBox.setText("");
        answerBox1.setText("");

        if (MainActivity.level == 56) {


            usesHTML = true;

            boolean skipThisValue = false;



            do {
                skipThisValue = false;
                // The base is 2 to 10 and the exponent is 1 to 3; for example base 3 and exponent
                // 2 give "3^-2 =" with expected answer 1/9.
                questionBase = new Random().nextInt(9)+2;
                questionExponent = new Random().nextInt(3) + 1;


                // The base is never 0 or 1, so only exponent 1 reaches the coin flip, which
                // redraws half of those cases and makes first powers less common.
                if (questionBase == 1 || questionBase == 0 || questionExponent == 1) {
                    if (new Random().nextInt(2) == 0)
                        skipThisValue = true;
                }

                // Powers above 100 are redrawn: 5^3 = 125 is rejected and 10^2 = 100 is kept.
                if (( (int)(Math.pow(questionBase, questionExponent)) ) > 100 || ((int)(Math.pow(questionBase,questionExponent)))<0) {
                    skipThisValue = true;
                }

            }
            while(skipThisValue);

            answerBox.setText("");
            // The nested sup and small tags raise and shrink the "-n" so that it reads as an
            // exponent.
            questionHTML = questionBase + "<sup><sup><small><small>-" + questionExponent + "</small></small></sup></sup> = ";
            questionText.setText(Html.fromHtml(questionHTML));

            correctNumerator = 1;
            // Math.pow returns a whole number for these integer inputs, so the float denominator
            // is exact.
            correctDenominator = (float) Math.pow(questionBase, questionExponent);

        }
        else if (MainActivity.level == 57) {




            usesHTML = true;
            boolean skipValue = false;

            do {
                skipValue = false;
                // The base is 2 to 12, and the exponent is a fraction whose numerator is 1 to 5
                // and denominator is 1 to 5 before reduction.
                questionBase = new Random().nextInt(11)+2;
                questionExponent = new Random().nextInt(5) + 1;

                int randomDenominator = new Random().nextInt(5) + 1;

                // Both inputs are at least 1, so the gcd is at least 1 and the divisions below are
                // exact; for example 4/2 reduces to 2/1.
                long gcd = hcf(questionExponent, randomDenominator);

                questionExponent = (int) ((float) questionExponent / (float) gcd);
                randomDenominator = (int) ((float) randomDenominator / (float) gcd);

                if ( (((int)Math.pow(questionBase,questionExponent))>200)||((int) Math.pow(questionBase,questionExponent))< 0) {
                    skipValue = true;
                }

                // After reduction the two parts can be equal only as 1/1, which is also rejected
                // below.
                if ( questionExponent == randomDenominator) {
                    skipValue = true;
                }

                // The number shown is base^denominator, so it must stay within 200; for example
                // base 3 and denominator 3 show 27.
                if ( Math.pow(questionBase,randomDenominator) > 200) {
                    skipValue = true;
                }

                // A reduced denominator of 1 would make the exponent a whole number, so only true
                // fractions get through.
                if ( randomDenominator == 1) {
                    skipValue = true;
                }

                if (skipValue == false) {
                    // Shows (base^d)^(-n/d), which equals base^-n. For example 27^(-2/3) equals
                    // 3^-2, so the expected fraction is 1/9.
                    questionHTML = (int)Math.pow(questionBase,randomDenominator) + "<sup><sup><sup><sup><small><small><small>-" + questionExponent + "</small></small></small></sup><small><small><small>/</small></small></small></sup><small><small><small>" + randomDenominator + "</small></small></small></sup></sup> = ";
                    questionText.setText(Html.fromHtml(questionHTML));

                    correctNumerator = 1;
                    correctDenominator = (float)Math.pow(questionBase,questionExponent);

                    break;
                }
            } while(true);
        }



    }

    /**
     * Euclid's algorithm by recursion: hcf(4, 2) calls hcf(2, 0) and returns 2.
     */
    public static long hcf(long a, long b)
    {
        return b == 0 ? a : hcf(b, a%b);
    }

    private void checkAnswer()
    {
        if (checkAnswers) {

            // Each marked answer increments the shared GameActivity question count, whether it is
            // right or wrong.
            GameActivity.questionNumber++;

            // Because && binds tighter than ||, the answer is right when both the numerator and
            // the denominator match exactly and the extra values are equal, or on levels 43 and 44
            // when correctAnswerValue equals expectedExtraValue. Numerator and denominator are
            // compared separately, so 2/18 does not match 1/9.
            if (userNumerator==correctNumerator&&userDenominator==correctDenominator&&userExtraValue == correctAnswerValue||((MainActivity.level==43||MainActivity.level==44)&&correctAnswerValue==expectedExtraValue)) {
                answerFractionLine.setVisibility(View.GONE);
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_check_green_36dp));
                correctOrWrongText.setText(com.fenleza.incrediblemath.R.string.question_correct);
                correctOrWrongText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorGreen));
                hasAnsweredCorrectly = true;
                GameActivity.score++;
            }
            else {
                String correctWrongText;
                // With a zero value the message gets an empty argument, and the expected fraction
                // is shown through the separate numerator and denominator views.
                if (correctAnswerValue == 0) {
                    correctWrongText = getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer, "");
                }
                else  {
                    correctWrongText = getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer, (int)correctAnswerValue+"");
                }
                // Cast to int for display, since both values are whole numbers.
                fractionNumeratorText.setText((int) correctNumerator + "");
                fractionDenominatorText.setText((int) correctDenominator + "");
                correctOrWrongText.setText(Html.fromHtml(correctWrongText));
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_clear_red_36dp));
                correctOrWrongText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorRed));
                hasAnsweredCorrectly = false;


                // Over the first second the numerator, denominator and fraction line fade in
                // together. When the numerator's fade-out starts, all three fade out over the next
                // second.
                if (MainActivity.level == 56 || MainActivity.level == 57) {
                    // fade the correct fraction in and out
                    fractionNumeratorText.setVisibility(View.VISIBLE);
                    fractionNumeratorText.setAlpha(0);
                    fractionNumeratorText.animate().alpha(1).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            fractionNumeratorText.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    fractionDenominatorText.setAlpha(1);
                                    fractionDenominatorText.setVisibility(View.VISIBLE);
                                    fractionDenominatorText.animate().alpha(0).setDuration(1000).setListener(null);


                                    answerFractionLine.setAlpha(1);
                                    answerFractionLine.setVisibility(View.VISIBLE);
                                    answerFractionLine.animate().alpha(0).setDuration(1000).setListener(null);
                                }
                            });
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            fractionDenominatorText.setAlpha(0);
                            fractionDenominatorText.setVisibility(View.VISIBLE);
                            fractionDenominatorText.animate().alpha(1).setDuration(1000).setListener(null);

                            answerFractionLine.setAlpha(0);
                            answerFractionLine.setVisibility(View.VISIBLE);
                            answerFractionLine.animate().alpha(1).setDuration(1000).setListener(null);
                        }
                    });
                }

            }
            // Dispatch goes by the exact host class. Any other host means this fragment is
            // nested, and the parent fragment is cast to PracticeFragment.
            if (hostActivity.getClass() == GameActivity.class) {
                ((GameActivity) hostActivity).animateProgressBar();
            }
            else {
                ((PracticeFragment) getParentFragment()).refreshProgress();
            }

            // Blocks further submissions while the feedback animations run.
            checkAnswers = false;

            correctOrWrongText.setVisibility(View.VISIBLE);
            correctOrWrongText.setAlpha(0);
            // The text and the image fade in together over one second and fade out over the next.
            // A wrong answer is reported only when that fade-out ends.
            correctOrWrongText.animate().alpha(1).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    correctOrWrongText.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                            correctOrWrongImage.setAlpha(1);
                            correctOrWrongImage.setVisibility(View.VISIBLE);
                            correctOrWrongImage.animate().alpha(0).setDuration(1000).setListener(null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // A wrong answer is reported as a result only after the feedback has
                            // faded, so the host does not move on while the correct fraction is
                            // still showing. A fragment no longer in its host (after rotation)
                            // reports nothing.
                            if (!hasAnsweredCorrectly && isAdded()) {
                                checkAnswers = true;
                                if (hostActivity.getClass() == GameActivity.class) {
                                    ((GameActivity) hostActivity).recordAnswer(false);
                                }
                                else if (getParentFragment() != null) {
                                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(false);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onAnimationStart(Animator animation)
                {
                    correctOrWrongImage.setAlpha(0);
                    correctOrWrongImage.setVisibility(View.VISIBLE);
                    correctOrWrongImage.animate().alpha(1).setDuration(1000).setListener(null);
                }
            });
            // A correct answer is reported at once and input reopens straight away; a wrong answer
            // keeps checkAnswers false until the listener above sets it again.
            if (hasAnsweredCorrectly) {
                if (hostActivity.getClass() == GameActivity.class)
                    ((GameActivity) hostActivity).recordAnswer(true);
                else
                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(true);
                checkAnswers = true;
            }
            else {
                checkAnswers = false;
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Installs SplitCompat into the host activity so that it can load the code and resources
        // of this feature module.
        SplitCompat.install(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The unqualified R is this package's R, so the layout comes from this module while some
        // ids come from the base app's R.
        View contextView = inflater.inflate(R.layout.fragment_negative_indices, container, false);

        //find the question text
        questionText = contextView.findViewById(com.fenleza.incrediblemath.R.id.QuestionText);

        //find the answer boxes
        answerBox = contextView.findViewById(R.id.answerBoxTop);
        answerBox1 = contextView.findViewById(R.id.answerBoxBottom);
        // These lookups replace the pair just above, so AnswerBox (numerator) and AnswerBox2
        // (denominator) are the boxes that get the listeners.
        answerBox = contextView.findViewById(R.id.AnswerBox);
        answerBox1 = contextView.findViewById(R.id.AnswerBox2);

        //find the text and image for telling the user if their answer was correct or wrong.
        correctOrWrongText = contextView.findViewById(R.id.CorrectOrWrong);
        correctOrWrongImage = contextView.findViewById(R.id.CorrectOrWrongImage);

        questionText = contextView.findViewById(R.id.QuestionText);

        fractionNumeratorText = contextView.findViewById(R.id.correctOrWrongFractionNumerator3);
        fractionDenominatorText = contextView.findViewById(R.id.correctOrWrongFractionDenominator3);
        answerFractionLine = contextView.findViewById(R.id.correctAnswerFractionLine3);

        TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> onEditorAction(v, actionId, event);
        View.OnKeyListener topBoxKeyListener = (v, keyCode, event) -> onTopBoxKey(v, keyCode, event);
        View.OnKeyListener bottomBoxKeyListener = (v, keyCode, event) -> onBottomBoxKey(v, keyCode, event);

        answerBox.setOnEditorActionListener(onEditorActionListener);
        answerBox1.setOnEditorActionListener(onEditorActionListener);

        answerBox.setOnKeyListener(topBoxKeyListener);
        answerBox1.setOnKeyListener(bottomBoxKeyListener);


        // On restore, the expected fraction, visibilities and question text are read back, and the
        // HTML form is drawn over the plain text when usesHTML is set. Otherwise a new question is
        // generated.
        if (savedInstanceState!=null) {
            correctNumerator = savedInstanceState.getFloat("CorrectAnswerNumerator");
            correctDenominator = savedInstanceState.getFloat("CorrectAnswerDenominator");

            answerBox.setVisibility(savedInstanceState.getInt("QAnswerBoxVisibility"));


            questionText.setText(savedInstanceState.getString("QuestionText"));
            questionText.setVisibility(savedInstanceState.getInt("QuestionTextVisibility"));
            answerBox.setVisibility(savedInstanceState.getInt("QuestionAnswerBoxVisibility"));
            answerBox1.setVisibility(savedInstanceState.getInt("QuestionAnswerBox2Visibility"));


            usesHTML = savedInstanceState.getBoolean("UsesHTML");

            if (usesHTML) {
                questionHTML = savedInstanceState.getString("QuestionHTML");
                questionText.setText(Html.fromHtml(questionHTML));
            }

        }
        else {
            GenerateQuestion();
        }

        // The keyboard is raised only when the host is exactly MainActivity and at least one
        // answer has already been counted.
        if (getActivity().getClass() == MainActivity.class && GameActivity.questionNumber != 0) {
            showKeyboard();
        }

        return contextView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("A", questionBase);
        outState.putInt("B", questionExponent);

        // These values are stored as floats to match the fields, so checkAnswer can still compare
        // exactly after a restore.
        outState.putFloat("CorrectAnswerNumerator",correctNumerator);
        outState.putFloat("CorrectAnswerDenominator",correctDenominator);


        if (usesHTML)
            outState.putString("QuestionHTML",questionHTML);
        outState.putBoolean("UsesHTML",usesHTML);
    }

    public void showKeyboard() {
        // Focus goes to the numerator box first. SHOW_IMPLICIT asks for the soft keyboard without
        // forcing it.
        answerBox.requestFocus();

        InputMethodManager imgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(answerBox, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        hostActivity = (Activity) context;
    }

    private void submitAnswers(int actionId) {

        // Any action other than IME_ACTION_NEXT is ignored, so a Done action does not submit.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            userNumerator = 0;
            userDenominator = 0;
            userExtraValue = 0;
            expectedExtraValue = 0;

            try {
                // Float.parseFloat accepts "9.0", which equals 9 and still matches. A box that
                // fails to parse keeps 0, which never equals the expected numerator of 1 or a
                // denominator of at least 2.
                userNumerator = Float.parseFloat(answerBox.getText().toString());
            } catch (Exception e) {}

            try {
                userDenominator = Float.parseFloat(answerBox1.getText().toString());
            } catch (Exception e) {}

            // Checked again here so that a submission during wrong-answer feedback is parsed but
            // not marked.
            if (checkAnswers)
                checkAnswer();

        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        submitAnswers(actionId);
        // Returning true consumes every editor action on both boxes, including those that
        // submitAnswers ignores.
        return true;
    }

    private boolean onTopBoxKey(View v, int keyCode, KeyEvent event) {
        // Enter is passed on as IME_ACTION_NEXT. Acting only on
        // ACTION_UP submits once per key press rather than on both down and up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            submitAnswers(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        else
            return false;
    }

    private boolean onBottomBoxKey(View v, int keyCode, KeyEvent event) {
        // Enter in the denominator box is handled like Enter in the numerator box, so either box
        // can submit the pair.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            submitAnswers(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        else
            return false;

    }

}
