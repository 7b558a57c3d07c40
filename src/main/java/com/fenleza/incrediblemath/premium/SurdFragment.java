/*
 * Asks surd questions for the shared MainActivity.level. Level 75 asks to simplify the root of a
 * whole number, and level 76 asks to multiply two surds and simplify the result. Each answer is a
 * coefficient in firstInput and a radicand in secondInput. GenerateQuestion redraws random values
 * until they fit its size limits and uses squareRoot to find the simplified answer. Enter keys and
 * IME actions go through submitAnswer to checkAnswer, which updates the shared GameActivity
 * counters, reports to a host GameActivity or parent PracticeFragment, and fades the feedback text
 * and image. readyForAnswer keeps input locked after a wrong answer until the feedback has faded,
 * and the question and answer survive recreation through the saved-state bundle.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.google.android.play.core.splitcompat.SplitCompat;

public class SurdFragment extends Fragment {

    /**
     * Coefficient box, for the number outside the root; secondInput holds the radicand under it.
     */
    private EditText firstInput;
    private TextView questionText;
    private TextView feedbackText;
    private ImageView feedbackImage;
    private EditText secondInput;
    /**
     * Cleared while an answer is judged, set again at once after a correct answer, or after the
     * fade-out following a wrong one.
     */
    private boolean readyForAnswer = true;
    private Activity hostActivity;
    private boolean answeredCorrectly;
    /**
     * Simplified answer as coefficient and radicand, for example 3 and 2 for 3√2.
     */
    private int correctValueA = 2;
    private int correctValueB = 2;
    /**
     * The level 75 draw, or the first surd of level 76; kept only for the saved state.
     */
    private int radicand;
    private int coefficient;
    /**
     * Parsed inputs, 1 when a box is empty or doesn't hold a whole number.
     */
    int userValueA;
    int userValueB;

    /**
     * Acts only on the Enter key release, submitting as the IME Next action would; other keys
     * return false and reach the box.
     */
    private boolean onFirstInputKey(View view, int keyCode, KeyEvent event)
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
     * Same Enter handling, applied to the radicand box.
     */
    private boolean onSecondInputKey(View view, int keyCode, KeyEvent event)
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
     * Both parts must match exactly. A wrong answer shows the simplified pair through a format
     * resource that takes both numbers.
     */
    private void checkAnswer() {
        if (readyForAnswer) {
            // The shared question counter is bumped before judging, right or wrong.
            GameActivity.questionNumber++;
            if ((userValueA == correctValueA) && (userValueB == correctValueB)) {
                feedbackText.setText(com.fenleza.incrediblemath.R.string.question_correct);
                feedbackImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_check_green_36dp));
                feedbackText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorGreen));
                answeredCorrectly = true;
                GameActivity.score++;
            } else {
                String wrongAnswerText = getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer_surd, correctValueA, correctValueB);
                feedbackText.setText(Html.fromHtml(wrongAnswerText));
                feedbackImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_clear_red_36dp));
                feedbackText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorRed));
                answeredCorrectly = false;
            }
            // An exact GameActivity host animates its progress bar; any other host expects the
            // parent fragment to be a PracticeFragment.
            if (hostActivity.getClass() == GameActivity.class)
                ((GameActivity) hostActivity).animateProgressBar();
            else
                ((PracticeFragment) getParentFragment()).refreshProgress();
            readyForAnswer = false;

            feedbackText.setVisibility(View.VISIBLE);
            feedbackText.setAlpha(0);

            // The text fades in over one second and out over one second, and the image follows
            // through the onAnimationStart callbacks.
            feedbackText.animate().alpha(1).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    feedbackText.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // A fragment no longer in its host (after rotation) reports nothing.
                            if (!answeredCorrectly && isAdded()) {
                                // A wrong answer unlocks input and is reported only once the
                                // feedback has faded, and only while the fragment is still added.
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


            // A correct answer is reported at once and input reopens without waiting for the
            // animation.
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // SplitCompat.install makes this split's code and resources available to the activity;
        // AndroidX's onAttach(Context) reaches this overload through its super call.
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
        // Cached for checkAnswer's exact-class test against GameActivity.
        hostActivity = (Activity)context;
    }


    /**
     * Splits a number into {outside, inside} so that outside² × inside equals the input. Each pass
     * tries i from 2 upward, pulls out the first i² that divides, and restarts. For 72 it pulls 2,
     * leaving 18, then 3, leaving 2, and returns {6, 2}.
     */
    public static int[] squareRoot(int number) {
        List<Integer> rootList = new ArrayList<>();
        boolean recurr;

        // repeatedly divide out square factors until none remain
        do {
            recurr = false;

            // Because i < number bounds the search, a perfect square such as 16 reduces 16→4→1 and
            // returns {4, 1}. Inputs below 4 come back as {1, number}.
            for (int i = 2; i < number; i++) {

                if (number % (i * i) == 0) {
                    rootList.add(i);
                    number /= (i * i);
                    recurr = true;
                    break;
                }
            }
        } while(recurr);

        int product = 1;

        // The outside part is the product of every square root pulled out, 2×3 = 6 for 72.
        for (int num: rootList) {
            product *= num;
        }

        return new int[]{product, number};

    }

    /**
     * Only Next or Done submit. A blank box reads as 1, so √5 can be answered with the coefficient
     * box left empty.
     */
    private void submitAnswer(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE)
        {
            try {
                userValueA = Integer.parseInt(firstInput.getText().toString());
            }
            catch (Exception e)
            {
                userValueA = 1;
            }
            try {
                userValueB = Integer.parseInt(secondInput.getText().toString());
            }
            catch (Exception e)
            {
                userValueB = 1;
            }
            // Inputs are parsed on every submit but judged only while readyForAnswer is set.
            if (readyForAnswer)
                checkAnswer();
        }
    }

    /**
     * A coefficient of 1 is left out, and a radicand of 1 drops the root. For example, (3, 1)
     * gives "3" and (1, 5) gives the root sign followed by "5".
     */
    private String formatSurd(int coefficient, int radicand)
    {
        final char rootSign = (char) 0x221A;
        // The radicand test comes first, so (1, 1) prints "1".
        if (radicand == 1)
            return String.valueOf(coefficient);
        else if (coefficient == 1)
            return rootSign + String.valueOf(radicand);
        else
            return String.valueOf(coefficient) + rootSign + String.valueOf(radicand);
    }

    /**
     * Clears both boxes, then builds a level 75 or level 76 question; any other level throws.
     */
    public void GenerateQuestion() {
        firstInput.setText("");
        secondInput.setText("");
        if (MainActivity.level == 75) {

            int answer;

            do
            {
                // Coefficient 2..10 and radicand 2..20 are redrawn until c² × r ≤ 100, and the
                // question shows that product. The answer comes from squareRoot and can differ
                // from the drawn pair: 2 and 8 give 32, which is answered as 4√2.
                coefficient = new Random().nextInt(9) + 2;
                radicand = new Random().nextInt(19) + 2;

                answer = ((int) Math.pow(coefficient, 2) * radicand);

            } while (answer > 100);

            int [] ret = squareRoot(answer);

            correctValueA = ret[0];
            correctValueB = ret[1];

            String questionString = getString(com.fenleza.incrediblemath.R.string.question_surd, answer);
            questionText.setText(questionString);
        } else {

            if (MainActivity.level != 76) {
                throw new RuntimeException("Incorrect Level: " + MainActivity.level);
            }

            int coefficient2;
            int radicand2;
            int newRadicand;
            do
            {
                // Both surds get a coefficient of 1..10 and a radicand of 1..20. Their product is
                // newCoefficient√newRadicand, then simplified; for example, 2√3 times 3√6 is 6√18,
                // which simplifies to 18√2.
                coefficient = new Random().nextInt(10) + 1;
                radicand = new Random().nextInt(20) + 1;

                coefficient2 = new Random().nextInt(10) + 1;
                radicand2 = new Random().nextInt(20) + 1;

                int newCoefficient = coefficient * coefficient2;
                newRadicand = radicand * radicand2;

                // Draws repeat until the simplified coefficient is at most 50, the simplified
                // radicand at most 100 and the raw product radicand at most 150.
                int [] ret = squareRoot(newRadicand);
                correctValueA = newCoefficient * ret[0];
                correctValueB = ret[1];


            } while (correctValueA > 50 || correctValueB > 100 || newRadicand > 150);

            // Each factor is shown through formatSurd, so 1s drop out; for example, (3, 1) shows
            // as 3.
            questionText.setText(getString(com.fenleza.incrediblemath.R.string.question_surd_2, formatSurd(coefficient, radicand), formatSurd(coefficient2, radicand2)));

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_surd, container, false);
        feedbackText = fragmentView.findViewById(R.id.correctOrWrong2);
        feedbackImage = fragmentView.findViewById(R.id.correctOrWrongImage2);
        firstInput = fragmentView.findViewById(R.id.surdDigit1);
        secondInput = fragmentView.findViewById(R.id.surdDigit2);
        questionText = fragmentView.findViewById(R.id.QuestionText);
        firstInput.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> onFirstInputAction(v, actionId, event));
        firstInput.setOnKeyListener((View v, int keyCode, KeyEvent event) -> onFirstInputKey(v, keyCode, event));
        secondInput.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> onSecondInputAction(v, actionId, event));
        secondInput.setOnKeyListener((View v, int keyCode, KeyEvent event) -> onSecondInputKey(v, keyCode, event));
        // Saved state restores the same question and answer across recreation; otherwise a new
        // question is drawn.
        if (savedInstanceState != null)
        {
            questionText.setText(savedInstanceState.getString("Question"));
            coefficient = savedInstanceState.getInt("A");
            radicand = savedInstanceState.getInt("B");
            correctValueA = savedInstanceState.getInt("CorrectAnswerA");
            correctValueB = savedInstanceState.getInt("CorrectAnswerB");

        }
        else
        {
            GenerateQuestion();
        }
        // The keyboard opens only under a MainActivity host once the shared question counter is
        // non-zero.
        if ((getActivity().getClass() == MainActivity.class && GameActivity.questionNumber != 0))
            showKeyboard();
        return fragmentView;
    }

    private boolean onFirstInputAction(TextView v, int actionId, KeyEvent event) {
        submitAnswer(actionId);
        return true;
    }

    private boolean onSecondInputAction(TextView v, int actionId, KeyEvent event) {
        submitAnswer(actionId);
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored as plain text. The cast expects the question to be a String, as GenerateQuestion
        // and the restore path set it.
        outState.putString("Question", (String)questionText.getText());
        outState.putInt("A", coefficient);
        outState.putInt("B", radicand);
        outState.putInt("CorrectAnswerA", correctValueA);
        outState.putInt("CorrectAnswerB", correctValueB);

    }



    // displays soft keyboard and highlights the edittext field
    public void showKeyboard()
    {
            // The coefficient box takes focus at both levels.
            firstInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(firstInput, InputMethodManager.SHOW_IMPLICIT);

    }
}
