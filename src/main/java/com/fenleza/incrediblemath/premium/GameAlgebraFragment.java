/*
 * Builds two-answer algebra questions for levels 209 to 215, reads the two answer boxes, grades
 * them and reports the result to the host. The levels cover systems of two linear equations,
 * quadratics with integer or two-decimal roots, and a linear equation paired with a quadratic.
 * GenerateQuestion picks a branch from MainActivity.level, writes the question text and the two
 * answer labels, and stores the expected answers in fields that checkAnswer reads later. Enter or
 * the keyboard's Next action on either box goes through readAnswersAndCheck into checkAnswer,
 * which reports to a GameActivity host or to a PracticeFragment parent. The question state
 * survives recreation through the Bundle that onSaveInstanceState writes and onCreateView reads;
 * without a Bundle a fresh question is generated.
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

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Random;

import com.google.android.play.core.splitcompat.SplitCompat;

/**
 * onAttach sets hostActivity before onCreateView wires the listeners, so every grading path can
 * rely on hostActivity and the looked-up views being set.
 */
public class GameAlgebraFragment extends Fragment {
    /**
     * Set in onAttach(Context). checkAnswer compares its exact class with GameActivity to choose
     * between the activity and the parent-fragment reporting paths.
     */
    private Activity hostActivity;
    private TextView questionText;
    private TextView feedbackText;
    /**
     * The texts of the two labels are compared in checkAnswer: swapped or repeated integer answers
     * count only when both labels show the same letter.
     */
    private TextView answerBoxSymbol;
    private TextView answerBoxSymbol2;
    private EditText answerBox;
    private EditText answerBox2;
    private ImageView correctOrWrongImage;

    /**
     * The roots as floats, used for grading only when floatAnswer is true (levels 213 and 214).
     */
    private float firstCorrectAnswer;
    private float secondCorrectAnswer;
    /**
     * coefficientA and coefficientB are scratch values that each level's generator overwrites
     * while it draws. correctAnswer1 and correctAnswer2 are the integer answers that the integer
     * check compares against.
     */
    private int coefficientA, coefficientB, correctAnswer1 = 2, correctAnswer2 = 2;
    /**
     * Filled by readAnswersAndCheck from the two boxes; text that cannot be parsed becomes NaN.
     */
    private float userAnswer1, userAnswer2;
    /**
     * readyForNext gates checkAnswer. answeredCorrectly is also read later by the animation
     * callback. floatAnswer selects the float check. usesHtml and stringAnswer are only reset,
     * saved and restored in this class.
     */
    private boolean readyForNext = true, answeredCorrectly, usesHtml = false, floatAnswer = false, stringAnswer = false;

    /**
     * questionHtml and correctAnswerStrings pass through the saved Bundle; GenerateQuestion only
     * resets questionHtml to null.
     */
    private String questionHtml = null;
    private ArrayList<String> correctAnswerStrings = new ArrayList<>();

    /**
     * The 24 letters from which variable names are drawn at random; "o" and "s" are not among
     * them. The array is public and static, so other classes can read it.
     */
    public static final String[] AlgebraLetters = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "p", "q", "r", "t", "u", "v", "w", "x", "y", "z"};

    // --- Helpers and Overrides ---
    private static int gcdOfThree(int a, int b, int c) {
        // Works in BigInteger so that gcd can be used; BigInteger.gcd always returns a
        // non-negative value.
        BigInteger bigA = BigInteger.valueOf(a), bigB = BigInteger.valueOf(b), bigC = BigInteger.valueOf(c);
        BigInteger gcdab = bigA.gcd(bigB), gcdac = bigA.gcd(bigC), gcdbc = bigB.gcd(bigC);
        // Repeats pairwise gcds until all three agree, using each freshly updated value in the
        // next step. For 6, 10, 15 the first pass gives 2, 3, 5; the next gives gcd(2,3)=1,
        // gcd(3,5)=1, gcd(5,1)=1, so the result is 1. For 4, 8, 12 all three start at 4 and 4 is
        // returned at once.
        while(!gcdab.equals(gcdac) || !gcdac.equals(gcdbc) || !gcdbc.equals(gcdab)) {
            gcdab = gcdab.gcd(gcdac); gcdac = gcdac.gcd(gcdbc); gcdbc = gcdbc.gcd(gcdab);
        }
        // The gcd is no larger than the largest input's absolute value, so it fits back into an
        // int.
        return gcdab.intValue();
    }
    /**
     * Both editor listeners return true, so they consume every editor action. readAnswersAndCheck
     * acts only on IME_ACTION_NEXT and ignores the rest.
     */
    private boolean onFirstBoxEditor(TextView v, int actionId, KeyEvent e) { readAnswersAndCheck(actionId); return true; }
    private boolean onSecondBoxEditor(TextView v, int actionId, KeyEvent e) { readAnswersAndCheck(actionId); return true; }
    /**
     * The key listeners turn the release of Enter into IME_ACTION_NEXT, so a hardware Enter grades
     * like the keyboard's Next button. Any other key, and the Enter press itself, returns false
     * and reaches the EditText as usual.
     */
    private boolean onFirstBoxKey(View v, int keyCode, KeyEvent e) { if (e.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) { readAnswersAndCheck(EditorInfo.IME_ACTION_NEXT); return true; } return false; }
    private boolean onSecondBoxKey(View v, int keyCode, KeyEvent e) { if (e.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) { readAnswersAndCheck(EditorInfo.IME_ACTION_NEXT); return true; } return false; }

    // --- CHECK ANSWER LOGIC ---
    private void checkAnswer() {
        // While readyForNext is false (during a wrong answer's feedback), any further submit is
        // ignored entirely.
        if (readyForNext) {
            // Counts every graded attempt, right or wrong. onCreateView reads this counter to
            // decide whether to open the keyboard.
            GameActivity.questionNumber++;

            // Levels 213 and 214 set floatAnswer; every other level is graded against the integer
            // answers below.
            if (floatAnswer) {
                // --- FLOAT ANSWER CHECK ---
                // Check answers in the given order
                boolean match1 = (userAnswer1 == firstCorrectAnswer && userAnswer2 == secondCorrectAnswer);

                // Check swapped order OR a double root
                boolean match2 = (firstCorrectAnswer == secondCorrectAnswer && (firstCorrectAnswer == userAnswer1 || secondCorrectAnswer == userAnswer2 || firstCorrectAnswer == userAnswer2)) ||
                        (secondCorrectAnswer == userAnswer1 && firstCorrectAnswer == userAnswer2);

                // Order does not matter here because both boxes always share one letter on these
                // levels. With roots 1.5 and -4, typing -4 then 1.5 passes through the swapped
                // clause. For a double root of 2, a 2 in either box is enough, whatever the other
                // box holds.
                if (match1 || match2) {
                    feedbackText.setText(com.fenleza.incrediblemath.R.string.question_correct);
                    correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_check_green_36dp));
                    feedbackText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorGreen));
                    answeredCorrectly = true;
                    // The static score is raised on every correct answer, including when a
                    // PracticeFragment is the host.
                    GameActivity.score++;
                } else {
                    // Wrong Logic
                    correctAnswer1 = (int)firstCorrectAnswer;
                    // Floats print in Java's form, so the correct answers appear as, for example,
                    // "1.5" and "-4.0" after their labels.
                    feedbackText.setText(getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer, answerBoxSymbol.getText()+" "+ firstCorrectAnswer +", "+answerBoxSymbol2.getText()+" "+secondCorrectAnswer));
                    correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_clear_red_36dp));
                    feedbackText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorRed));
                    answeredCorrectly = false;
                }

            } else {
                // --- INTEGER ANSWER CHECK ---

                // Exact match check
                boolean exactMatch = (userAnswer1 == correctAnswer1 && userAnswer2 == correctAnswer2);

                // Swapped check
                // Only allow swap if both answer boxes are for the same letter
                boolean swappedMatch = answerBoxSymbol.getText().equals(answerBoxSymbol2.getText()) &&
                        (userAnswer1 == correctAnswer2 && userAnswer2 == correctAnswer1);

                // Duplicate number check, also only if both answer boxes are for the same letter
                boolean duplicateMatch = answerBoxSymbol.getText().equals(answerBoxSymbol2.getText()) &&
                        (correctAnswer1 == correctAnswer2) &&
                        (correctAnswer1 == userAnswer1 || correctAnswer1 == userAnswer2);

                // Levels 211 and 212 give both labels the same letter, so answers there are
                // accepted in either order, and a double root such as 4 and 4 passes if either box
                // holds 4. Levels 209, 210 and 215 use two different letters, so only the exact
                // order is accepted. Example: roots 3 and -5 on level 211 accept both "3, -5" and
                // "-5, 3".
                if (exactMatch || swappedMatch || duplicateMatch) {
                    feedbackText.setText(com.fenleza.incrediblemath.R.string.question_correct);
                    correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_check_green_36dp));
                    feedbackText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorGreen));
                    answeredCorrectly = true;
                    GameActivity.score++;
                } else {
                    // Wrong Logic
                    feedbackText.setText(getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer, answerBoxSymbol.getText()+" "+correctAnswer1+", "+answerBoxSymbol2.getText()+" "+correctAnswer2));
                    correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_clear_red_36dp));
                    feedbackText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorRed));
                    answeredCorrectly = false;
                }
            }

            // --- ANIMATION AND TRANSITION ---
            if (hostActivity.getClass() == GameActivity.class) {
                ((GameActivity) hostActivity).animateProgressBar();
            } else {
                ((PracticeFragment) this.getParentFragment()).refreshProgress();
            }

            // Grading stays blocked from here on. Only the branch at the end of this method, or
            // the end of a wrong answer's fade-out, sets readyForNext back to true.
            readyForNext = false;
            feedbackText.setVisibility(View.VISIBLE);
            feedbackText.setAlpha(0f);
            // The feedback text fades in over 1 s and then fades out over 1 s. The icon follows
            // each phase in step because its animation starts from the text animation's start
            // callbacks.
            feedbackText.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator a) {
                    // The icon starts from alpha 0 so that it fades in and does not appear at once
                    // at a leftover opacity.
                    correctOrWrongImage.setAlpha(0f);
                    correctOrWrongImage.setVisibility(View.VISIBLE);
                    correctOrWrongImage.animate().alpha(1f).setDuration(1000).setListener(null);
                }
                @Override
                public void onAnimationEnd(Animator a) {
                    super.onAnimationEnd(a);
                    // The fade-out is chained from the fade-in's end callback, so the whole
                    // sequence lasts about 2 s.
                    feedbackText.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator a2) {
                            // The icon's alpha is set to 1 first, so it fades out from fully
                            // visible even if its own fade-in was still running.
                            correctOrWrongImage.setAlpha(1f);
                            correctOrWrongImage.setVisibility(View.VISIBLE);
                            correctOrWrongImage.animate().alpha(0f).setDuration(1000).setListener(null);
                        }
                        @Override
                        public void onAnimationEnd(Animator a2) {
                            // A wrong answer moves on only after the fade-out, about 2 s after the
                            // check; until then input stays blocked. The fragment may have left
                            // its host by then (rotation, screen closed), and then reports nothing.
                            if (!answeredCorrectly && isAdded()) {
                                readyForNext = true;
                                // Unlike the correct-answer path, this path checks the parent
                                // fragment for null before casting, because it runs about 2 s
                                // later, when the parent may be gone.
                                if (hostActivity.getClass() == GameActivity.class) {
                                    ((GameActivity) hostActivity).recordAnswer(false);
                                } else if (GameAlgebraFragment.this.getParentFragment() != null) {
                                    ((PracticeFragment) GameAlgebraFragment.this.getParentFragment()).onAnswerSubmitted(false);
                                }
                            }
                        }
                    });
                }
            });

            // A correct answer is reported at once and does not wait for the animation, while a
            // wrong one is reported only when the fade-out ends.
            if (answeredCorrectly) {
                // getClass() matches GameActivity exactly; any other host goes through the parent
                // fragment, which is cast to PracticeFragment.
                if (hostActivity.getClass() == GameActivity.class) {
                    ((GameActivity) hostActivity).recordAnswer(true);
                } else {
                    ((PracticeFragment) this.getParentFragment()).onAnswerSubmitted(true);
                }
                // Reopening the gate right away lets the next submit be graded while the feedback
                // is still fading.
                readyForNext = true;
            } else {
                readyForNext = false;
            }
        }
    }

    /**
     * Both boxes are always read, so a submit from either box grades the pair together.
     */
    private void readAnswersAndCheck(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // Empty or non-numeric text reads as NaN, which equals no answer, not even a root of 0.
            try { userAnswer1 = Float.parseFloat(answerBox.getText().toString()); } catch (Exception e) { userAnswer1 = Float.NaN; }
            try { userAnswer2 = Float.parseFloat(answerBox2.getText().toString()); } catch (Exception e) { userAnswer2 = Float.NaN; }
            // Parsing also runs while grading is blocked; the parsed values then wait until a
            // later submit reaches checkAnswer.
            if (readyForNext) checkAnswer();
        }
    }

    /**
     * Formats a coefficient and a letter as one term: 1 gives "x", -1 gives "-x", 4 gives "4x",
     * and -4 gives "-4x". A 0 would give "0x", but every caller draws only nonzero coefficients.
     */
    private String signedTerm(int v, String var) {
        if (v == 1) return var;
        if (v == -1) return "-" + var;
        return v + var;
    }

    /**
     * Clears the previous question's mode flags and labels, then runs the branch for
     * MainActivity.level. For a level outside 209 to 215 no branch matches, so only these resets
     * happen and the question text is left as it was.
     */
    public void GenerateQuestion() {
        answerBoxSymbol.setText(null);
        answerBoxSymbol2.setText(null);
        usesHtml = false; floatAnswer = false; stringAnswer = false; questionHtml = null;
        // Equation-system levels need several lines; the quadratic levels set this back to one
        // line.
        questionText.setMaxLines(Integer.MAX_VALUE);

        // Level 209: Two linear equations
        if(MainActivity.level == 209) {
            // Only the first label's visibility is set here; the second keeps whatever visibility
            // the layout or a restored Bundle gave it.
            answerBoxSymbol.setVisibility(View.VISIBLE);

            String symbol1;
            String symbol2;
            String firstEquation = null;
            String secondEquation = null;
            // The first equation's coefficients as written, signs included; det is zero when the
            // second equation is a multiple of the first and the system has no single solution.
            int b1 = 0, a1 = 0, det = 0;

            // The two letters are redrawn until they differ, so each box names a different
            // variable.
            do{
                symbol1 = AlgebraLetters[new Random().nextInt(AlgebraLetters.length)];
                symbol2 = AlgebraLetters[new Random().nextInt(AlgebraLetters.length)];
            }while(symbol1.equals(symbol2));

            // Both answers lie in -10..10 excluding 0.
            do{
                correctAnswer1 = new Random().nextInt(21)-10;
                correctAnswer2 = new Random().nextInt(21)-10;
            }while(correctAnswer1 == 0 || correctAnswer2 == 0);

            // Decides which coefficient is regenerated for the second equation
            boolean addition2 = new Random().nextBoolean();

            // Rebuilt until the two equations differ as text and det is nonzero; letters, answers
            // and addition2 are kept across attempts.
            equations:
            do {
                StringBuilder questionBoth = new StringBuilder();
                for (int k = 0; k < 2; k++) {
                    // With one coefficient carried over, the second equation may have no valid
                    // draw at all; after 1000 tries both equations are drawn again.
                    int tries = 0;
                    // Each equation chooses its own form: b·x + a·y or b·x − a·y. Its right-hand
                    // side is computed from the answers, so the pair (correctAnswer1,
                    // correctAnswer2) satisfies both equations.
                    boolean addition = new Random().nextBoolean();
                    if(addition){
                        // A draw is accepted when coefficientA is in 1..10, coefficientB is
                        // nonzero, and the right-hand side stays within -60..60. When k is 1 only
                        // one coefficient is redrawn and the other is carried over from the first
                        // equation.
                        do{
                            if(k == 1 && !addition2) coefficientA = new Random().nextInt(21)-10;
                            else if(k == 1 && addition2) coefficientB = new Random().nextInt(21)-10;
                            else{
                                coefficientA = new Random().nextInt(21)-10;
                                coefficientB = new Random().nextInt(21)-10;
                            }
                        }while((coefficientB*correctAnswer1+correctAnswer2*coefficientA> 60 || coefficientB*correctAnswer1+correctAnswer2*coefficientA< -60 || coefficientA< 0 || correctAnswer1 == 0 || coefficientB == 0 || coefficientA == 0 || coefficientB > 10 || coefficientB < -10 || coefficientA > 10) && ++tries < 1000);
                        // A labelled continue in a do-while(true) goes to the always-true
                        // condition, so the whole pair is drawn again from the first equation.
                        if(tries == 1000) continue equations;

                        if(k==0){
                            // The same formatted text is stored for the duplicate test and
                            // appended to the displayed question.
                            firstEquation = getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_adding, signedTerm(coefficientB,symbol1), signedTerm(coefficientA,symbol2), String.valueOf(coefficientB*correctAnswer1+correctAnswer2*coefficientA));
                        }else secondEquation = getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_adding, signedTerm(coefficientB,symbol1), signedTerm(coefficientA,symbol2), String.valueOf(coefficientB*correctAnswer1+correctAnswer2*coefficientA));
                        questionBoth.append(getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_adding, signedTerm(coefficientB,symbol1), signedTerm(coefficientA,symbol2), String.valueOf(coefficientB*correctAnswer1+correctAnswer2*coefficientA)));
                    }else{
                        do{
                            if(k == 1 && !addition2) coefficientA = new Random().nextInt(21)-10;
                            else if(k == 1 && addition2) coefficientB = new Random().nextInt(21)-10;
                            else{
                                coefficientA = new Random().nextInt(21)-10;
                                coefficientB = new Random().nextInt(21)-10;
                            }
                        }while((coefficientB*correctAnswer1-correctAnswer2*coefficientA> 60 || coefficientB*correctAnswer1-correctAnswer2*coefficientA< -60 || coefficientA< 0 || correctAnswer1 == 0 || coefficientB == 0 || coefficientA == 0 || coefficientB > 10 || coefficientB < -10 || coefficientA > 10) && ++tries < 1000);
                        if(tries == 1000) continue equations;

                        if(k==0){
                            firstEquation = getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_subtracting, signedTerm(coefficientB,symbol1), signedTerm(coefficientA,symbol2), String.valueOf(coefficientB*correctAnswer1-correctAnswer2*coefficientA));
                        }else secondEquation = getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_subtracting, signedTerm(coefficientB,symbol1), signedTerm(coefficientA,symbol2), String.valueOf(coefficientB*correctAnswer1-correctAnswer2*coefficientA));
                        questionBoth.append(getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_subtracting, signedTerm(coefficientB,symbol1), signedTerm(coefficientA,symbol2), String.valueOf(coefficientB*correctAnswer1-correctAnswer2*coefficientA)));
                    }
                    questionBoth.append("\n");
                    // With the signs applied, det = b1·a2 − b2·a1. Example with answers 2 and −3:
                    // the first equation 4x + 5y = −7 gives b1 = 4 and a1 = 5. If a is carried
                    // over and the second equation is −x − 5y = 13, then det = 4·(−5) − (−1)·5 =
                    // −15, which is nonzero, so the pair is kept.
                    if(k == 0){ b1 = coefficientB; a1 = addition ? coefficientA : -coefficientA; }
                    else det = b1*(addition ? coefficientA : -coefficientA) - coefficientB*a1;
                }
                // Identical texts of the two equations, or one
                // equation a multiple of the other, forces another attempt.
                if(!firstEquation.equals(secondEquation) && det != 0){
                    // setText receives the StringBuilder; both lines end with a newline.
                    questionText.setText(questionBoth);
                    break;
                }
            }while(true);

            // The boxes are emptied and each label is built from the question_equation_prefix
            // string with its own letter.
            answerBox.setText("");
            answerBox2.setText("");
            answerBoxSymbol.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol1));
            answerBoxSymbol2.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol2));
        }
        // Level 210: Two linear equations
        else if(MainActivity.level == 210) {
            answerBoxSymbol.setVisibility(View.VISIBLE);
            String symbol1, symbol2;
            do{
                symbol1 = AlgebraLetters[new Random().nextInt(AlgebraLetters.length)];
                symbol2 = AlgebraLetters[new Random().nextInt(AlgebraLetters.length)];
            }while(symbol1.equals(symbol2));

            do{
                correctAnswer1 = new Random().nextInt(21)-10;
                correctAnswer2 = new Random().nextInt(21)-10;
            }while(correctAnswer1 == 0 || correctAnswer2 == 0);

            String firstEquation = null;
            String secondEquation = null;
            // As at level 209: det is zero when one equation is a multiple of the other.
            int b1 = 0, a1 = 0, det = 0;
            
            StringBuilder questionBoth;
            // Here both coefficients are drawn fresh for each equation, so each inner loop can
            // always succeed, and the pair is redrawn with no retry limit until the texts differ
            // and det is nonzero.
            do {
                questionBoth = new StringBuilder();
                for (int k = 0; k < 2; k++) {
                    boolean addition = new Random().nextBoolean();
                    if(addition){
                        do{
                            coefficientA = new Random().nextInt(21)-10;
                            coefficientB = new Random().nextInt(21)-10;
                        }while(coefficientB*correctAnswer1+correctAnswer2*coefficientA> 60 || coefficientB*correctAnswer1+correctAnswer2*coefficientA< -60 || coefficientA< 0 || correctAnswer1 == 0 || coefficientB == 0 || coefficientA == 0 || coefficientB > 10 || coefficientB < -10 || coefficientA > 10);

                        if(k==0){
                            firstEquation = getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_adding, signedTerm(coefficientB,symbol1), signedTerm(coefficientA,symbol2), String.valueOf(coefficientB*correctAnswer1+correctAnswer2*coefficientA));
                        }else secondEquation = getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_adding, signedTerm(coefficientB,symbol1), signedTerm(coefficientA,symbol2), String.valueOf(coefficientB*correctAnswer1+correctAnswer2*coefficientA));
                        questionBoth.append(getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_adding, signedTerm(coefficientB,symbol1), signedTerm(coefficientA,symbol2), String.valueOf(coefficientB*correctAnswer1+correctAnswer2*coefficientA)));
                    }else{
                        do{
                            coefficientA = new Random().nextInt(21)-10;
                            coefficientB = new Random().nextInt(21)-10;
                        }while(coefficientB*correctAnswer1-correctAnswer2*coefficientA> 60 || coefficientB*correctAnswer1-correctAnswer2*coefficientA< -60 || coefficientA< 0 || correctAnswer1 == 0 || coefficientB == 0 || coefficientA == 0 || coefficientB > 10 || coefficientB < -10 || coefficientA > 10);

                        if(k==0){
                            firstEquation = getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_subtracting, signedTerm(coefficientB,symbol1), signedTerm(coefficientA,symbol2), String.valueOf(coefficientB*correctAnswer1-correctAnswer2*coefficientA));
                        }else secondEquation = getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_subtracting, signedTerm(coefficientB,symbol1), signedTerm(coefficientA,symbol2), String.valueOf(coefficientB*correctAnswer1-correctAnswer2*coefficientA));
                        questionBoth.append(getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_subtracting, signedTerm(coefficientB,symbol1), signedTerm(coefficientA,symbol2), String.valueOf(coefficientB*correctAnswer1-correctAnswer2*coefficientA)));
                    }
                    questionBoth.append("\n");
                    if(k == 0){ b1 = coefficientB; a1 = addition ? coefficientA : -coefficientA; }
                    else det = b1*(addition ? coefficientA : -coefficientA) - coefficientB*a1;
                }
            }while(firstEquation.equals(secondEquation) || det == 0);

            questionText.setText(questionBoth);
            answerBox.setText("");
            answerBox2.setText("");
            answerBoxSymbol.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol1));
            answerBoxSymbol2.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol2));
        }
        // Level 211: Quadratic equation (factorable)
        else if(MainActivity.level == 211){
            // Quadratic questions fit on one line.
            questionText.setMaxLines(1);
            answerBoxSymbol.setVisibility(View.VISIBLE);
            String symbol = AlgebraLetters[new Random().nextInt(AlgebraLetters.length)];
            answerBoxSymbol.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol));
            // Both labels show the same letter, which turns on the swapped and repeated-root
            // acceptance in checkAnswer.
            answerBoxSymbol2.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol));

            // Unlike the linear levels, the roots here may be 0 or equal to each other.
            correctAnswer1 = new Random().nextInt(21)-10;
            correctAnswer2 = new Random().nextInt(21)-10;
            // The equation is x² − (r1 + r2)x + r1·r2 = 0. For roots 3 and −5 this gives
            // coefficientB = 2 and coefficientC = −15, written as " + 2x" and " - 15". A zero
            // coefficient leaves its term out.
            coefficientB = - correctAnswer1 - correctAnswer2;
            int coefficientC = - correctAnswer1 * - correctAnswer2;
            // The unqualified R is this package's resource class; the com.fenleza.incrediblemath.R
            // references elsewhere point to the base package's resources.
            String questionSentence = getString(R.string.question_quadratic_equation, symbol,
                    (coefficientB > 0 ? " + " + coefficientB + symbol : coefficientB == 0 ? "" : " - " + - coefficientB + symbol),
                    (coefficientC > 0 ? " + " + coefficientC : coefficientC == 0 ? "" : " - " + - coefficientC)
            );
            questionText.setText(questionSentence);
            answerBox.setText("");
            answerBox2.setText("");
        }
        // Level 212: Quadratic equation (random split with x^2)
        else if(MainActivity.level == 212){
            questionText.setMaxLines(1);
            answerBoxSymbol.setVisibility(View.VISIBLE);
            String symbol = AlgebraLetters[new Random().nextInt(AlgebraLetters.length)];
            answerBoxSymbol.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol));
            answerBoxSymbol2.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol));

            correctAnswer1 = new Random().nextInt(21)-10;
            correctAnswer2 = new Random().nextInt(21)-10;
            coefficientB = - correctAnswer1 - correctAnswer2;
            int coefficientC = - correctAnswer1 * - correctAnswer2;

            // Every term starts in the form " ± term": index 1 holds the sign and index 3 is where
            // the term itself begins.
            String x2 = " + " + symbol + "\u00B2";
            String bTerm = (coefficientB > 0 ? " + " + coefficientB + symbol : coefficientB == 0 ? "" : " - " + - coefficientB + symbol);
            String cTerm = (coefficientC > 0 ? " + " + coefficientC : coefficientC == 0 ? "" : " - " + - coefficientC);
            String left = ""; String right = "";

            // Each term independently stays on the left or moves to the right with its sign
            // flipped. An empty b or c term is simply dropped.
            if(new Random().nextBoolean()) left += x2; else right += " - " + x2.substring(3);
            // The sign at index 1 decides the flip: " + 2x" moves as " - 2x", and " - 15" moves as
            // " + 15".
            if(new Random().nextBoolean()) left += bTerm; else if(!bTerm.isEmpty()) { if(String.valueOf(bTerm.charAt(1)).equals("+")) right += " - " + bTerm.substring(3); else right += " + " + bTerm.substring(3); }
            if(new Random().nextBoolean()) left += cTerm; else if(!cTerm.isEmpty()) { if(String.valueOf(cTerm.charAt(1)).equals("+")) right += " - " + cTerm.substring(3); else right += " + " + cTerm.substring(3); }

            // Cleanup with roots 3 and −5, when only the b term moves: left " + x² - 15" becomes
            // "+ x² - 15" and then "x² - 15"; right " - 2x" becomes "- 2x" and then "-2x". An
            // empty side becomes "0".
            if(left.length() != 0) left = left.substring(1); else left = "0";
            if(right.length() != 0) right = right.substring(1); else right = "0";
            if(String.valueOf(left.charAt(0)).equals("+")) left = left.substring(2);
            if(String.valueOf(right.charAt(0)).equals("+")) right = right.substring(2);
            if(String.valueOf(left.charAt(0)).equals("-")) left = "-" + left.substring(2);
            if(String.valueOf(right.charAt(0)).equals("-")) right = "-" + right.substring(2);

            String questionSentence = getString(com.fenleza.incrediblemath.R.string.question_equation, left, right);
            questionText.setText(questionSentence);
            answerBox.setText("");
            answerBox2.setText("");
        }
        // Level 213: Quadratic equation (FLOAT - factorable)
        else if(MainActivity.level == 213){
            // Roots may be fractions here, so grading uses the float fields.
            floatAnswer = true;
            questionText.setMaxLines(1);
            answerBoxSymbol.setVisibility(View.VISIBLE);
            String symbol = AlgebraLetters[new Random().nextInt(AlgebraLetters.length)];
            int a, b, c, g;
            answerBoxSymbol.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol));
            answerBoxSymbol2.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol));

            do {
                // (ax+b)(cx+d)
                a = new Random().nextInt(21)-10;
                b = new Random().nextInt(21)-10;
                c = new Random().nextInt(21)-10;
                int d = new Random().nextInt(21)-10;

                // In a do-while(true), continue goes to the always-true condition, so any zero
                // factor leads to a fresh draw.
                if(a == 0 || c == 0 || b == 0 || d == 0) continue;

                // The roots of (ax + b)(cx + d) are −b/a and −d/c.
                firstCorrectAnswer = (float)-b / a;
                secondCorrectAnswer = (float)-d / c;
                // Expands to (ac)x² + (ad + bc)x + bd. Because a·c is nonzero the gcd is positive,
                // so dividing keeps the leading coefficient's sign.
                coefficientA = a*c; coefficientB = a*d+c*b; g = b*d;
                int commonDivisor = gcdOfThree(coefficientA, coefficientB, g);
                coefficientA/=commonDivisor; coefficientB/=commonDivisor; g/=commonDivisor;
                // A draw is kept when |A·g| ≤ 100 and each root is unchanged by truncation to two
                // decimals. For a = 2, b = −3, c = 1, d = 4: roots 1.5 and −4, A = 2, B = 5, g =
                // −12, so the draw is kept. A root of −1/3 gives −33/100f, which differs from the
                // root, so that draw is rejected.
                if(!((coefficientA*g > 100 || coefficientA*g < -100) || ((int)(firstCorrectAnswer*100)/100f != firstCorrectAnswer || (int)(secondCorrectAnswer*100)/100f != secondCorrectAnswer))) break;
            } while(true);

            // A leading coefficient of 1 or −1 is written without its digit: "" or "-".
            String coeffA = coefficientA == 1 ? "" : coefficientA == -1 ? "-" : String.valueOf(coefficientA);
            String coeffB = (coefficientB > 0 ? " + " + coefficientB + symbol : coefficientB == 0 ? "" : " - " + - coefficientB + symbol);
            String coeffC = (g > 0 ? " + " + g : g == 0 ? "" : " - " + - g);

            String questionSentence = getString(R.string.question_quadratic_equation_2,symbol, coeffA, coeffB, coeffC);
            questionText.setText(questionSentence);
            answerBox.setText("");
            answerBox2.setText("");
        }
        // Level 214: Quadratic equation (FLOAT - random split with x^2)
        else if(MainActivity.level == 214){
            floatAnswer = true;
            questionText.setMaxLines(1);
            answerBoxSymbol.setVisibility(View.VISIBLE);
            String symbol = AlgebraLetters[new Random().nextInt(AlgebraLetters.length)];
            int a, b, c;
            answerBoxSymbol.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol));
            answerBoxSymbol2.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol));

            do {
                // (ax+b)(cx+d)
                a = new Random().nextInt(21)-10;
                b = new Random().nextInt(21)-10;
                c = new Random().nextInt(21)-10;
                int d = new Random().nextInt(21)-10;

                if(a == 0 || c == 0 || b == 0 || d == 0) continue;

                firstCorrectAnswer = (float)-b / a;
                secondCorrectAnswer = (float)-d / c;
                coefficientA = a*c; coefficientB = a*d+c*b; int g = b*d;
                int commonDivisor = gcdOfThree(coefficientA, coefficientB, g);
                coefficientA/=commonDivisor; coefficientB/=commonDivisor; g/=commonDivisor;
                // Uses the same acceptance test as level 213; a rejected draw restarts the loop.
                if(((coefficientA*g > 100 || coefficientA*g < -100) || ((int)(firstCorrectAnswer*100)/100f != firstCorrectAnswer || (int)(secondCorrectAnswer*100)/100f != secondCorrectAnswer))) continue;

                // Unlike the other terms, the squared term has no " + " prefix. It may start with
                // a '-', which the move to the right-hand side checks for.
                String x2 = coefficientA == 1 ? symbol + "\u00B2" : coefficientA == -1 ? "-"+symbol + "\u00B2" : coefficientA + symbol + "\u00B2";
                String bx = (coefficientB > 0 ? " + " + coefficientB + symbol : coefficientB == 0 ? "" : " - " + - coefficientB + symbol);
                String c_term = g > 0 ? " + " + g : g == 0 ? "" : " - " + - g;
                String left = ""; String right = "";

                // When moved right, a negative x² term becomes positive by dropping its '-';
                // otherwise " - " is put in front.
                if (new Random().nextBoolean()) left += x2; else right += String.valueOf(x2.charAt(0)).equals("-") ? "" + x2.substring(1) : " - " + x2;
                if (new Random().nextBoolean()) left += bx; else if (!bx.isEmpty()) { if(String.valueOf(bx.charAt(1)).equals("+")) right += " - " + bx.substring(3); else right += " + " + bx.substring(3); }
                if (new Random().nextBoolean()) left += c_term; else if (!c_term.isEmpty()) { if(String.valueOf(c_term.charAt(1)).equals("+")) right += " - " + c_term.substring(3); else right += " + " + c_term.substring(3); }
                
                // Example with 2x² + 5x − 12: if x² and the constant move, left " + 5x" becomes
                // "5x" and right " - 2x² + 12" becomes "-2x² + 12". An empty side becomes "0".
                if(left.length() != 0) { if(String.valueOf(left.charAt(0)).equals(" ")) left = left.substring(1); } else left = "0";
                if(right.length() != 0) { if(String.valueOf(right.charAt(0)).equals(" ")) right = right.substring(1); } else right = "0";
                if(left.length() > 0 && String.valueOf(left.charAt(0)).equals("+")) left = left.substring(2);
                if(right.length() > 0 && String.valueOf(right.charAt(0)).equals("+")) right = right.substring(2);
                if(String.valueOf(left.charAt(0)).equals("-")) { if(String.valueOf(left.charAt(1)).equals(" ")) left = "-"+left.substring(2); else left = "-" + left.substring(1); }
                if(String.valueOf(right.charAt(0)).equals("-")) right = "-" + right.substring(2);

                String questionSentence = getString(com.fenleza.incrediblemath.R.string.question_equation, left, right);
                questionText.setText(questionSentence);
                answerBox.setText("");
                answerBox2.setText("");
                // Building happens inside the loop, so break leaves only after a question has been
                // set.
                break;
            } while(true);
        }
        // Level 215: Quadratic equation from 2 linear equations
        else if(MainActivity.level == 215){
            answerBoxSymbol.setVisibility(View.VISIBLE);
            String symbol1, symbol2;
            do{
                symbol1 = AlgebraLetters[new Random().nextInt(AlgebraLetters.length)];
                symbol2 = AlgebraLetters[new Random().nextInt(AlgebraLetters.length)];
            }while(symbol1.equals(symbol2));
            answerBoxSymbol.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol1));
            answerBoxSymbol2.setText(getString(com.fenleza.incrediblemath.R.string.question_equation_prefix, symbol2));

            do{
                correctAnswer1 = new Random().nextInt(21)-10;
                correctAnswer2 = new Random().nextInt(21)-10;
            }while(correctAnswer1 == 0 || correctAnswer2 == 0);

            String firstEquation = null;
            String secondEquation = null;

            StringBuilder questionBoth;
            // The first equation is linear and the second quadratic; the pair is redrawn only when
            // both texts are equal.
            do {
                questionBoth = new StringBuilder();
                // Builds the linear equation in the two letters, with the same coefficient limits
                // as level 209.
                if(new Random().nextBoolean()){
                    do{
                        coefficientA = new Random().nextInt(21) - 10;
                        coefficientB = new Random().nextInt(21) - 10;
                    }while(coefficientB * correctAnswer1 + correctAnswer2 * coefficientA > 60 ||
                            coefficientB * correctAnswer1 + correctAnswer2 * coefficientA < -60 ||
                            coefficientA < 0 ||
                            correctAnswer1 == 0 || coefficientB == 0 || coefficientA == 0 ||
                            coefficientB > 10 || coefficientB < -10 || coefficientA > 10);

                    questionBoth.append(getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_adding,
                            signedTerm(coefficientB, symbol1),
                            signedTerm(coefficientA, symbol2),
                            String.valueOf(coefficientB * correctAnswer1 + correctAnswer2 * coefficientA)));

                    firstEquation = getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_adding,
                            signedTerm(coefficientB, symbol1),
                            signedTerm(coefficientA, symbol2),
                            String.valueOf(coefficientB*correctAnswer1 + correctAnswer2*coefficientA));
                }else{
                    do{
                        coefficientA = new Random().nextInt(21) - 10;
                        coefficientB = new Random().nextInt(21) - 10;
                    }while(coefficientB * correctAnswer1 - correctAnswer2 * coefficientA > 60 ||
                            coefficientB * correctAnswer1 - correctAnswer2 * coefficientA < -60 ||
                            coefficientA < 0 ||
                            correctAnswer1 == 0 || coefficientB == 0 || coefficientA == 0 ||
                            coefficientB > 10 || coefficientB < -10 || coefficientA > 10);

                    questionBoth.append(getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_subtracting,
                            signedTerm(coefficientB, symbol1),
                            signedTerm(coefficientA, symbol2),
                            String.valueOf(coefficientB * correctAnswer1 - correctAnswer2 * coefficientA)));

                    firstEquation = getString(com.fenleza.incrediblemath.R.string.question_equation_one_step_subtracting,
                            signedTerm(coefficientB, symbol1),
                            signedTerm(coefficientA, symbol2),
                            String.valueOf(coefficientB*correctAnswer1 - correctAnswer2*coefficientA));
                }
                questionBoth.append("\n");

                //Algebra quadratic equation from 2 simple equations
                coefficientB = -correctAnswer1 - correctAnswer2;
                // coefficientB now holds the quadratic's middle coefficient, no longer the linear
                // equation's.
                int coefficientC = -correctAnswer1 * -correctAnswer2;
                // The quadratic is in symbol1 only, and its roots are correctAnswer1 and
                // correctAnswer2. The labels use two different letters, so checkAnswer accepts
                // only the exact order.
                secondEquation = getString(R.string.question_quadratic_equation, symbol1,
                        (coefficientB > 0 ? " + " + coefficientB + symbol1 : coefficientB == 0 ? "" : " - " + - coefficientB + symbol1),
                        (coefficientC > 0 ? " + " + coefficientC : coefficientC == 0 ? "" : " - " + - coefficientC)
                );
                questionBoth.append(secondEquation);

            }while(firstEquation.equals(secondEquation));

            // The question shows the linear equation, a newline, then the quadratic.
            questionText.setText(questionBoth);
            answerBox.setText("");
            answerBox2.setText("");
        }
    }

    /**
     * SplitCompat.install gives the activity access to the code and resources of installed split
     * modules; this module's layout and strings are used through it.
     */
    @Override public void onAttach(final Activity activity) { super.onAttach(activity); SplitCompat.install(activity); }
    /**
     * androidx's onAttach(Context) forwards to onAttach(Activity) when an activity hosts the
     * fragment, so SplitCompat.install runs before hostActivity is set. The cast requires the
     * context to be an Activity.
     */
    @Override public void onAttach(Context context) { super.onAttach(context); hostActivity = (Activity) context; }
    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // Inflates this package's layout. Every view field below is looked up from it before any
        // listener can fire.
        View v = inflater.inflate(R.layout.fragment_game_algebra, container, false);
        answerBox = v.findViewById(R.id.AnswerBox);
        questionText = v.findViewById(R.id.QuestionText);
        feedbackText = v.findViewById(R.id.CorrectOrWrong);
        correctOrWrongImage = v.findViewById(R.id.CorrectOrWrongImage);
        answerBoxSymbol = v.findViewById(R.id.AnswerBoxSymbol);
        answerBoxSymbol2 = v.findViewById(R.id.answerBoxSymbol2);
        answerBox2 = v.findViewById(R.id.answerBox2);

        // A saved Bundle restores the previous question and its answers; otherwise a new question
        // is generated.
        if (b != null) {
            answerBoxSymbol.setText(b.getString("AnswerBoxSymbol"));
            correctAnswer1 = b.getInt("CorrectAnswer");
            correctAnswer2 = b.getInt("CorrectAnswer2");
            firstCorrectAnswer = b.getFloat("CorrectAnswerFloat");
            secondCorrectAnswer = b.getFloat("CorrectAnswerFloat2");
            floatAnswer = b.getBoolean("floatAnswer");
            String q = b.getString("Question");
            ((TextView) v.findViewById(R.id.QuestionText)).setText(q);
            usesHtml = b.getBoolean("UsesHTML");
            if (usesHtml) {
                questionHtml = b.getString("QuestionHTML");
                ((TextView) v.findViewById(R.id.QuestionText)).setText(Html.fromHtml(questionHtml));
            }
            // Visibilities are stored as the raw View constants and passed straight back to
            // setVisibility.
            answerBox.setVisibility(b.getInt("QAnswerBoxVisibility"));
            // Bundle.getStringArrayList returns null for a missing key, so this field may become
            // null.
            correctAnswerStrings = b.getStringArrayList("CorrectAnswerString");
            stringAnswer = b.getBoolean("stringAnswer");
            answerBoxSymbol.setVisibility(b.getInt("AlgebraLettersVisibility"));
            answerBoxSymbol.setText(b.getString("AlgebraLettersText"));
            answerBoxSymbol2.setVisibility(b.getInt("AlgebraLetters2Visibility"));
            answerBoxSymbol2.setText(b.getString("AlgebraLetters2Text"));
        } else GenerateQuestion();

        // Wired after the question exists, so a submit always finds answers to compare.
        answerBox.setOnEditorActionListener(this::onFirstBoxEditor);
        answerBox2.setOnEditorActionListener(this::onSecondBoxEditor);

        answerBox.setOnKeyListener(this::onFirstBoxKey);
        answerBox2.setOnKeyListener(this::onSecondBoxKey);
        // The keyboard opens by itself only under MainActivity exactly, and only after
        // GameActivity.questionNumber is nonzero.
        if(this.getActivity().getClass() == MainActivity.class && GameActivity.questionNumber != 0) showKeyboard();
        // The keyboard, when shown, is focused on the first answer box.
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        // If the shown text is not a String the cast throws and "Question" is not stored; on
        // restore getString then returns null for it.
        try { b.putString("Question", (String) questionText.getText()); } catch (ClassCastException ignored) {}
        // These keys must match the ones read in onCreateView; changing a key on one side only
        // loses that value on recreation.
        b.putInt("A", coefficientA); b.putInt("B", coefficientB); b.putInt("CorrectAnswer", correctAnswer1); b.putInt("CorrectAnswer2", correctAnswer2);
        b.putFloat("CorrectAnswerFloat", firstCorrectAnswer); b.putFloat("CorrectAnswerFloat2", secondCorrectAnswer); b.putBoolean("floatAnswer", floatAnswer);
        b.putBoolean("UsesHTML", usesHtml); b.putStringArrayList("CorrectAnswerString", correctAnswerStrings);
        b.putBoolean("stringAnswer", stringAnswer);
        if (usesHtml) b.putString("QuestionHTML", questionHtml);
        b.putInt("QAnswerBoxVisibility", answerBox.getVisibility());
        b.putInt("AlgebraLettersVisibility", answerBoxSymbol.getVisibility());
        // The label text is cast to String, like the question text, but without a catch around it.
        b.putString("AlgebraLettersText", (String) answerBoxSymbol.getText());
        b.putInt("AlgebraLetters2Visibility", answerBoxSymbol2.getVisibility());
        b.putString("AlgebraLetters2Text", (String) answerBoxSymbol2.getText());
    }

    /**
     * Moves focus to the first box and asks for the soft keyboard. getContext() is used, so this
     * must run while the fragment is attached.
     */
    public void showKeyboard(){
        answerBox.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, and the input method may decline it.
        keyboard.showSoftInput(answerBox, InputMethodManager.SHOW_IMPLICIT);
    }
}
