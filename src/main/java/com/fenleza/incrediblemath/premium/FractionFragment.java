/*
 * Poses one fraction question chosen by MainActivity.level (add, subtract, multiply or divide two
 * fractions, or raise a bracketed fraction to a power), reads the answer as a numerator and a
 * denominator from two boxes, and checks it against a fully reduced correct answer.
 * GenerateQuestion fills the labels and the expected answer. The IME action or Enter key leads
 * through submitAnswer to checkAnswer, which shows a fading right/wrong banner and reports the
 * result either to GameActivity or to a parent PracticeFragment. The canAnswer flag blocks a
 * second submission while feedback is showing. The shown question and the layout visibilities go
 * into the saved-state Bundle and are rebuilt in onCreateView, so a recreated fragment keeps its
 * question.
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
import java.util.Random;

import com.google.android.play.core.splitcompat.SplitCompat;

public class FractionFragment extends Fragment {

    private EditText answerBox, answerBox2;
    private TextView correctOrWrongText, topQuestionText, fracBracket1, fracBracket2;
    TextView fraction1Numerator, fraction1Denominator, fraction2Numerator, fraction2Denominator, symbolText;
    private ImageView correctOrWrongImage, fractionLineImage;
    private Activity activity;

    /**
     * Expected answer in lowest terms, stored as floats so that it compares directly with the
     * parsed user input; GenerateQuestion overwrites the defaults.
     */
    private float correctNumerator = 2;
    private float correctDenominator = 2;
    private String questionHtml;

    /**
     * What the user typed; submitAnswer sets both to 0 when either box fails to parse.
     */
    private float userNumerator;
    private float userDenominator;
    /**
     * Raw random operands before display reduction; in the level 58 branch firstOperand is the
     * exponent rather than a numerator.
     */
    private int firstOperand;
    private int secondOperand;

    /**
     * Gate shared by submitAnswer, checkAnswer and the feedback animation callback; false while
     * wrong-answer feedback is still fading.
     */
    private boolean canAnswer = true;
    /**
     * Result of the latest check, kept in a field because the animation callback reads it after
     * checkAnswer has returned.
     */
    private boolean correct;
    /**
     * Set by the level 58 branch and by restore; it tells onSaveInstanceState and onCreateView to
     * carry the exponent HTML for the right bracket.
     */
    private boolean usesHtml;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fraction, container, false); // Inflate the layout for this fragment
        answerBox = rootView.findViewById(R.id.AnswerBox);
        answerBox2 = rootView.findViewById(R.id.AnswerBox2);
        correctOrWrongText = rootView.findViewById(R.id.CorrectOrWrong);
        correctOrWrongImage = rootView.findViewById(R.id.CorrectOrWrongImage);
        fraction1Numerator = rootView.findViewById(R.id.frac1Numerator);
        fraction1Denominator = rootView.findViewById(R.id.frac1Denominator);
        fraction2Numerator = rootView.findViewById(R.id.frac2Numerator);
        fraction2Denominator = rootView.findViewById(R.id.frac2Denominator);
        symbolText = rootView.findViewById(R.id.Symbol);
        fractionLineImage = rootView.findViewById(R.id.fractionLine);
        fracBracket1 = rootView.findViewById(R.id.fracBracket1);
        fracBracket2 = rootView.findViewById(R.id.fracBracket2);
        topQuestionText = rootView.findViewById(R.id.topQuestionText);
        
        // Both boxes share one editor-action handler, which submits only on IME_ACTION_NEXT; each
        // key listener maps a hardware Enter to that same action.
        answerBox.setOnEditorActionListener(this::onEditorAction);
        answerBox2.setOnEditorActionListener(this::onEditorAction);
        answerBox.setOnKeyListener(this::onAnswerBoxKey);
        answerBox2.setOnKeyListener(this::onAnswerBox2Key);
        
        // Recreated fragment: rebuild the previous question from the Bundle instead of generating
        // a new one, so rotation does not change the question.
        if (savedInstanceState != null)
        {
            correctNumerator = savedInstanceState.getFloat("CorrectAnswerNumerator");
            correctDenominator = savedInstanceState.getFloat("CorrectAnswerDenominator");
            answerBox.setVisibility(savedInstanceState.getInt("QAnswerBoxVisibility"));
            
            symbolText.setText(savedInstanceState.getString("SymbolText"));
            fraction1Numerator.setText(savedInstanceState.getString("Fraction1NumeratorText"));
            fraction1Denominator.setText(savedInstanceState.getString("Fraction1DenominatorText"));
            fraction2Numerator.setText(savedInstanceState.getString("Fraction2NumeratorText"));
            fraction2Denominator.setText(savedInstanceState.getString("Fraction2DenominatorText"));

            fracBracket1.setVisibility(savedInstanceState.getInt("FracBracket1Visibility"));
            fracBracket2.setVisibility(savedInstanceState.getInt("FracBracket2Visibility"));
            fraction1Numerator.setVisibility(savedInstanceState.getInt("Fraction1NumeratorVisibility"));
            fraction1Denominator.setVisibility(savedInstanceState.getInt("Fraction1DenominatorVisibility"));
            fraction2Numerator.setVisibility(savedInstanceState.getInt("Fraction2NumeratorVisibility"));
            fraction2Denominator.setVisibility(savedInstanceState.getInt("Fraction2DenominatorVisibility"));
            symbolText.setVisibility(savedInstanceState.getInt("SymbolVisibility"));
            fractionLineImage.setVisibility(savedInstanceState.getInt("FractionLineVisibility"));
            // The exponent is stored as its HTML source and rendered again here, because the saved
            // Bundle holds plain strings.
            usesHtml = savedInstanceState.getBoolean("UsesHTML");
            if (usesHtml)
            {
                questionHtml = savedInstanceState.getString("QuestionHTML");
                fracBracket2.setText(Html.fromHtml(questionHtml));
            }
        }
        else
        {
            // Fresh fragment: pick a new question, and raise the keyboard only when hosted by
            // MainActivity after the first question.
            GenerateQuestion();
            if (getActivity().getClass() == MainActivity.class)
            {
                if (GameActivity.questionNumber != 0) // not on the first question
                {
                    showKeyboard();
                }
            }
        }

        return rootView;
    }

    /**
     * This overload only calls SplitCompat. The activity field used by checkAnswer is set in
     * onAttach(Context) below.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // SplitCompat.install lets the activity reach code and resources from an installed
        // on-demand module, which this fragment's layout and strings need.
        SplitCompat.install(activity);
    }

    /**
     * Always returns true, so the editor action is consumed even when actionId is not NEXT and
     * nothing is submitted.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        submitAnswer(actionId);
        return true;
    }

    /**
     * Only the key-up of Enter submits; it returns false for every other key so ordinary typing
     * still reaches the EditText.
     */
    private boolean onAnswerBoxKey(View v, int keyCode, KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            if (keyCode == KeyEvent.KEYCODE_ENTER)
            {
                submitAnswer(EditorInfo.IME_ACTION_NEXT);
                return true;
            }
        }
        return false;
    }

    /**
     * Same Enter handling as the first box, so Enter submits from whichever box has focus.
     */
    private boolean onAnswerBox2Key(View v, int keyCode, KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            if (keyCode == KeyEvent.KEYCODE_ENTER)
            {
                submitAnswer(EditorInfo.IME_ACTION_NEXT);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Both boxes are read on every submission, so pressing Next in the numerator box checks an
     * answer whose denominator may still be empty.
     */
    private void submitAnswer(int actionId)
    {
        if (actionId == EditorInfo.IME_ACTION_NEXT)
        {
            
            // An empty or non-numeric box throws NumberFormatException; both values then become 0,
            // and 0/0 never matches because every question branch requires a positive reduced
            // numerator and denominator.
            try
            {
                userNumerator = Float.parseFloat(answerBox.getText().toString());
                userDenominator = Float.parseFloat(answerBox2.getText().toString());
            }
            catch (Exception e)
            {
                userNumerator = 0;
                userDenominator = 0;
            }

            // Parsing happens even when blocked, but the answer is checked only while canAnswer is
            // true.
            if (canAnswer)
            {
                checkAnswer();
            }
        }
    }

    /**
     * Counts the attempt, shows feedback, updates progress, then reports a right answer at once
     * and a wrong one only after the feedback animation ends.
     */
    private void checkAnswer()
    {
        if (canAnswer)
        {
            // Each check counts as a question, whether it is right or wrong.
            GameActivity.questionNumber++;
            // Exact float equality on the reduced form: for an expected 2/3, input "2" and "3" or
            // "2.0" and "3.0" match, while an unreduced 4/6 is marked wrong.
            if (userNumerator == correctNumerator && userDenominator == correctDenominator)
            {
                correctOrWrongText.setText(com.fenleza.incrediblemath.R.string.question_correct);
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_check_green_36dp));
                correctOrWrongText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorGreen));
                correct = true;
                GameActivity.score++;
            }
            else
            {
                // The expected values hold whole numbers, so the int casts print them as, for
                // example, "2/3" inside the formatted wrong-answer string.
                String wrongAnswerString = getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer, ((int)correctNumerator + "/" + (int)correctDenominator));
                correctOrWrongText.setText(Html.fromHtml(wrongAnswerString));
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_clear_red_36dp));
                correctOrWrongText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorRed));
                correct = false;
            }
            
            // The host is either GameActivity itself or, anywhere else, a PracticeFragment
            // parent. The cast fails if the parent is anything else.
            if (activity.getClass() == GameActivity.class)
            {
                ((GameActivity) activity).animateProgressBar();
            }
            else
            {
                ((PracticeFragment) getParentFragment()).refreshProgress();
            }
            
            // Locks answering before the animation starts, so a repeated Enter during the feedback
            // is ignored.
            canAnswer = false;

            // Text fades in over one second and then out over one second; the image animation
            // starts inside the text animation's start callbacks, so both move together.
            correctOrWrongText.setVisibility(View.VISIBLE);
            correctOrWrongText.setAlpha(0); //begin fading in
            correctOrWrongText.animate().alpha(1).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    correctOrWrongImage.setAlpha(0); //begin fading in
                    correctOrWrongImage.setVisibility(View.VISIBLE);
                    // A ViewPropertyAnimator keeps its listener across animate() calls, so it is
                    // cleared here to stop an earlier listener from firing on this image
                    // animation.
                    correctOrWrongImage.animate().alpha(1).setDuration(1000).setListener(null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Setting a new listener replaces the fade-in listener, so this fade-out's end
                    // callback runs only once.
                    correctOrWrongText.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            correctOrWrongImage.setAlpha(1);
                            correctOrWrongImage.setVisibility(View.VISIBLE);
                            correctOrWrongImage.animate().alpha(0).setDuration(1000).setListener(null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // After a wrong answer the same question stays up, so answering
                            // reopens only once the feedback has fully faded. A fragment no longer
                            // in its host (after rotation) reports nothing.
                            if (!correct && isAdded()) {
                                canAnswer = true;
                                if (activity.getClass() == GameActivity.class) {
                                    ((GameActivity) activity).recordAnswer(false);
                                }
                                else
                                {
                                    if (getParentFragment() != null)
                                    {
                                        ((PracticeFragment) getParentFragment()).onAnswerSubmitted(false);
                                    }
                                }
                            }
                        }
                    });
                }
            });

            // A right answer is reported immediately and answering reopens at once; this overrides
            // the lock set above, while the animation still plays.
            if (correct)
            {
                if (activity.getClass() == GameActivity.class) {
                    ((GameActivity) activity).recordAnswer(true);
                }
                else
                {
                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(true);
                }
                canAnswer = true;
            }
            else
            {
                // A wrong answer stays locked; the fade-out end callback reopens answering about
                // two seconds later.
                canAnswer = false;
            }
        }
    }

    /**
     * Focuses the numerator box first, because showSoftInput targets a view that should hold
     * focus.
     */
    public void showKeyboard() {
        answerBox.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(answerBox, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Keeps the host so checkAnswer can tell GameActivity apart from other hosts; the cast
        // assumes that the context is an Activity.
        activity = (Activity) context;
    }

    /**
     * BigInteger.gcd always returns a non-negative value: gcd(-4, 6) is 2, gcd(0, 6) is 6, and
     * gcd(0, 0) is 0.
     */
    private static int gcd(int a, int b)
    {
        BigInteger bigA = BigInteger.valueOf(a);
        BigInteger bigB = BigInteger.valueOf(b);
        BigInteger gcd = bigA.gcd(bigB);
        return gcd.intValue();
    }
    
    /**
     * Each level branch draws random values in a loop until the reduced answer and the shown
     * fractions meet its limits; it writes the symbol and labels and sets the expected answer. A
     * level not listed here only clears the boxes.
     */
    public void GenerateQuestion()
    {
        int i, j;
        answerBox.setText("");
        answerBox2.setText("");
        
        // Level 35: a/i + b/i with one shared denominator, e.g. 3/8 + 3/8 gives 6/8, which gcd 2
        // reduces to 3/4.
        if (MainActivity.level == 35)
        {
            symbolText.setText(R.string.symbol_plus);
            while (true)
            {
                firstOperand = new Random().nextInt(10) + 1;
                secondOperand = new Random().nextInt(10) + 1;
                i = new Random().nextInt(10) + 1;

                // Sum over the common denominator, then divided by its gcd to reach lowest terms.
                correctNumerator = firstOperand + secondOperand;
                correctDenominator = i;
                int answersGCD = gcd((int)correctNumerator, (int)correctDenominator);
                
                correctNumerator = correctNumerator / answersGCD;
                correctDenominator = correctDenominator / answersGCD;

                // Rejects a denominator of 1 and any answer that reduces to a whole number, e.g.
                // 4/8 + 4/8 = 1/1.
                if (correctNumerator > 0 && correctNumerator <= 20 && correctDenominator > 0 && correctDenominator <= 20 && i != 1 && correctDenominator != 1)
                {
                    break;
                }
            }
            fraction1Numerator.setText(String.valueOf(firstOperand));
            fraction2Numerator.setText(String.valueOf(secondOperand));
            fraction1Denominator.setText(String.valueOf(i));
            fraction2Denominator.setText(String.valueOf(i));
        }
        else if (MainActivity.level == 36)
        {
            // Level 36: as level 35, but each addend is shown reduced on its own, so the shown
            // denominators differ while the answer still uses the shared denominator i.
            symbolText.setText(R.string.symbol_plus);
            while (true)
            {
                firstOperand = new Random().nextInt(10) + 1;
                secondOperand = new Random().nextInt(10) + 1;
                i = new Random().nextInt(10) + 1;

                // Separate gcds reduce each shown fraction, e.g. a=2, b=3, i=6 shows 1/3 + 1/2,
                // and the answer is 5/6.
                int firstFracGCD = gcd(firstOperand, i);
                int secondFracGCD = gcd(secondOperand, i);

                correctNumerator = firstOperand + secondOperand;
                correctDenominator = i;
                int answersGCD = gcd((int)correctNumerator, (int)correctDenominator);

                correctNumerator = correctNumerator / answersGCD;
                correctDenominator = correctDenominator / answersGCD;

                // Labels are rewritten on every pass, so the values left showing are those of the
                // pass that breaks the loop.
                fraction1Numerator.setText(String.valueOf(firstOperand / firstFracGCD));
                fraction2Numerator.setText(String.valueOf(secondOperand / secondFracGCD));
                fraction1Denominator.setText(String.valueOf(i / firstFracGCD));
                fraction2Denominator.setText(String.valueOf(i / secondFracGCD));
                
                // Besides the range limits, the shown denominators must differ and neither may be
                // 1; this forces the user to find a common denominator.
                if (correctNumerator > 0 && correctNumerator <= 20 &&
                        correctDenominator > 0 && correctDenominator <= 20 &&
                        i != 1 && correctDenominator != 1 &&
                        i / firstFracGCD != i / secondFracGCD &&
                        i / firstFracGCD != 1 && i / secondFracGCD != 1)
                    break;
            }
        }
        else if (MainActivity.level == 37)
        {
            // Level 37: a/i - b/i. A difference of zero reduces to 0/1 and a negative one keeps a
            // negative numerator, so both are rejected, e.g. 7/6 - 3/6 = 4/6, which reduces to
            // 2/3.
            symbolText.setText(R.string.symbol_minus);
            while (true)
            {
                firstOperand = new Random().nextInt(10) + 1;
                secondOperand = new Random().nextInt(10) + 1;
                i = new Random().nextInt(10) + 1;

                // gcd is non-negative, so the numerator keeps its sign after division and the > 0
                // check can filter out negative results.
                correctNumerator = firstOperand - secondOperand;
                correctDenominator = i;
                int answersGCD = gcd((int)correctNumerator, (int)correctDenominator);

                correctNumerator = correctNumerator / answersGCD;
                correctDenominator = correctDenominator / answersGCD;
                
                if (correctNumerator > 0 && correctNumerator <= 20 && correctDenominator > 0 && correctDenominator <= 20 && i != 1 && correctDenominator != 1)
                {
                    break;
                }
            }
            fraction1Numerator.setText(String.valueOf(firstOperand));
            fraction2Numerator.setText(String.valueOf(secondOperand));
            fraction1Denominator.setText(String.valueOf(i));
            fraction2Denominator.setText(String.valueOf(i));
        }
        else if (MainActivity.level == 38)
        {
            // Level 38: the subtraction form of level 36, with each term reduced on its own and
            // only a positive, non-whole answer accepted.
            symbolText.setText(R.string.symbol_minus);
            while (true)
            {
                firstOperand = new Random().nextInt(10) + 1;
                secondOperand = new Random().nextInt(10) + 1;
                i = new Random().nextInt(10) + 1;

                int firstFracGCD = gcd(firstOperand, i);
                int secondFracGCD = gcd(secondOperand, i);

                correctNumerator = firstOperand - secondOperand;
                correctDenominator = i;
                int answersGCD = gcd((int)correctNumerator, (int)correctDenominator);

                correctNumerator = correctNumerator / answersGCD;
                correctDenominator = correctDenominator / answersGCD;

                fraction1Numerator.setText(String.valueOf(firstOperand / firstFracGCD));
                fraction2Numerator.setText(String.valueOf(secondOperand / secondFracGCD));
                fraction1Denominator.setText(String.valueOf(i / firstFracGCD));
                fraction2Denominator.setText(String.valueOf(i / secondFracGCD));

                if (correctNumerator > 0 && correctNumerator <= 20 &&
                        correctDenominator > 0 && correctDenominator <= 20 &&
                        i != 1 && correctDenominator != 1 &&
                        i / firstFracGCD != i / secondFracGCD &&
                        i / firstFracGCD != 1 && i / secondFracGCD != 1)
                    break;
            }
        }
        else if (MainActivity.level == 39)
        {
            // Level 39: a/i × b/j with separate denominators, each shown reduced, e.g. 2/3 × 3/4 =
            // 6/12, which reduces to 1/2.
            symbolText.setText(R.string.symbol_multiplication);
            while (true)
            {
                firstOperand = new Random().nextInt(10) + 1;
                secondOperand = new Random().nextInt(10) + 1;
                i = new Random().nextInt(10) + 1;
                j = new Random().nextInt(10) + 1;

                int firstFracGCD = gcd(firstOperand, i);
                int secondFracGCD = gcd(secondOperand, j);

                // The product uses the raw operands; reducing afterwards gives the same lowest
                // terms as multiplying the shown reduced fractions.
                correctNumerator = firstOperand * secondOperand;
                correctDenominator = i * j;
                int answersGCD = gcd((int)correctNumerator, (int)correctDenominator);

                correctNumerator = correctNumerator / answersGCD;
                correctDenominator = correctDenominator / answersGCD;

                fraction1Numerator.setText(String.valueOf(firstOperand / firstFracGCD));
                fraction2Numerator.setText(String.valueOf(secondOperand / secondFracGCD));
                fraction1Denominator.setText(String.valueOf(i / firstFracGCD));
                fraction2Denominator.setText(String.valueOf(j / secondFracGCD));

                if (correctNumerator > 0 && correctNumerator <= 20 &&
                        correctDenominator > 0 && correctDenominator <= 20 &&
                        i != 1 && correctDenominator != 1 &&
                        i / firstFracGCD != j / secondFracGCD &&
                        i / firstFracGCD != 1 && j / secondFracGCD != 1)
                    break;
            }
        }
        else if (MainActivity.level == 40)
        {
            // Level 40: a/i ÷ b/j, worked as a/i × j/b, e.g. 1/2 ÷ 3/4 = 4/6, which reduces to
            // 2/3.
            symbolText.setText(R.string.symbol_division);
            while (true)
            {
                firstOperand = new Random().nextInt(10) + 1;
                secondOperand = new Random().nextInt(10) + 1;
                i = new Random().nextInt(10) + 1;
                j = new Random().nextInt(10) + 1;

                int firstFracGCD = gcd(firstOperand, i);
                int secondFracGCD = gcd(secondOperand, j);

                // Cross-multiplying inverts the divisor; b and i are at least 1, so the
                // denominator is never zero.
                correctNumerator = firstOperand * j;
                correctDenominator = i * secondOperand;
                int answersGCD = gcd((int)correctNumerator, (int)correctDenominator);

                correctNumerator = correctNumerator / answersGCD;
                correctDenominator = correctDenominator / answersGCD;

                fraction1Numerator.setText(String.valueOf(firstOperand / firstFracGCD));
                fraction2Numerator.setText(String.valueOf(secondOperand / secondFracGCD));
                fraction1Denominator.setText(String.valueOf(i / firstFracGCD));
                fraction2Denominator.setText(String.valueOf(j / secondFracGCD));

                if (correctNumerator > 0 && correctNumerator <= 20 &&
                        correctDenominator > 0 && correctDenominator <= 20 &&
                        i != 1 && correctDenominator != 1 &&
                        i / firstFracGCD != j / secondFracGCD &&
                        i / firstFracGCD != 1 && j / secondFracGCD != 1)
                    break;
            }
        }
        else if (MainActivity.level == 58)
        {
            // Level 58 swaps the layout to a single bracketed fraction: it hides the first
            // fraction, the symbol and the fraction line, and shows both brackets.
            symbolText.setVisibility(View.GONE);
            fraction1Numerator.setVisibility(View.GONE);
            fraction1Denominator.setVisibility(View.GONE);
            fractionLineImage.setVisibility(View.GONE);
            fracBracket1.setVisibility(View.VISIBLE);
            fracBracket2.setVisibility(View.VISIBLE);
            topQuestionText.setText(R.string.question_calculate);
            // Marks the question as HTML-rendered so the exponent survives saved-state restore.
            usesHtml = true;

            while (true)
            {
                // Exponent in -4..4; the base fraction secondOperand/i has parts from 1 to 10.
                firstOperand = new Random().nextInt(9) - 4;
                secondOperand = new Random().nextInt(10) + 1;
                i = new Random().nextInt(10) + 1;
                
                int firstFracGCD = gcd(secondOperand,i);
                
                // A negative exponent flips the base, e.g. shown 3/2 to the power -2 gives 2²/3² =
                // 4/9. Powers reach at most 10⁴, which a float holds exactly.
                if (firstOperand >= 0)
                {
                    correctNumerator = (float) Math.pow(secondOperand, firstOperand);
                    correctDenominator = (float) Math.pow(i, firstOperand);
                }
                else
                {
                    correctNumerator = (float) Math.pow(i, -firstOperand);
                    correctDenominator = (float) Math.pow(secondOperand, -firstOperand);
                }

                int answersGCD = gcd((int)correctNumerator, (int)correctDenominator);

                correctNumerator = correctNumerator / answersGCD;
                correctDenominator = correctDenominator / answersGCD;

                fraction2Numerator.setText(String.valueOf(secondOperand / firstFracGCD));
                fraction2Denominator.setText(String.valueOf(i / firstFracGCD));

                // The closing bracket is followed by the exponent, raised by nested sup tags and
                // shrunk by nested small tags.
                questionHtml = ")<sup><sup><sup><small><small><small><small>" + firstOperand + "</small></small></small></small></sup></sup></sup>";
                fracBracket2.setText(Html.fromHtml(questionHtml));
                
                // Exponents 0 and 1 are excluded as trivial, the answer must not be whole, and
                // both parts may go up to 200 because powers grow fast.
                if (correctNumerator > 0 && correctNumerator <= 200 &&
                        correctDenominator > 0 && correctDenominator <= 200 &&
                        correctDenominator != 1 && firstOperand != 1 && firstOperand != 0)
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Adds nothing beyond the Fragment default; all setup happens in onCreateView and
        // onAttach.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the keys that onCreateView reads back on recreation, so the shown question and
        // its answer stay the same.
        super.onSaveInstanceState(outState);
        //Save the fragment's state here

        outState.putInt("A", firstOperand);
        outState.putInt("B", secondOperand);
        outState.putFloat("CorrectAnswerNumerator", correctNumerator);
        outState.putFloat("CorrectAnswerDenominator", correctDenominator);

        // Label texts are stored as shown, so restore needs no level logic and no regeneration.
        outState.putString("SymbolText", (String) symbolText.getText());
        outState.putString("Fraction1NumeratorText", (String) fraction1Numerator.getText());
        outState.putString("Fraction1DenominatorText", (String) fraction1Denominator.getText());
        outState.putString("Fraction2NumeratorText", (String) fraction2Numerator.getText());
        outState.putString("Fraction2DenominatorText", (String) fraction2Denominator.getText());
        // The HTML is written only with its flag, and onCreateView reads it only when that flag is
        // true.
        if (usesHtml) // only save the html string if needed
        {
            outState.putString("QuestionHTML", questionHtml);
        }
        outState.putBoolean("UsesHTML", usesHtml);

        // Visibilities keep the level 58 layout, with brackets shown and the first fraction
        // hidden, across recreation.
        outState.putInt("FracBracket1Visibility", fracBracket1.getVisibility());
        outState.putInt("FracBracket2Visibility", fracBracket2.getVisibility());
        outState.putInt("Fraction1NumeratorVisibility", fraction1Numerator.getVisibility());
        outState.putInt("Fraction1DenominatorVisibility", fraction1Denominator.getVisibility());
        outState.putInt("Fraction2NumeratorVisibility", fraction2Numerator.getVisibility());
        outState.putInt("Fraction2DenominatorVisibility", fraction2Denominator.getVisibility());
        outState.putInt("SymbolVisibility", symbolText.getVisibility());
        outState.putInt("FractionLineVisibility", fractionLineImage.getVisibility());
    }
}
