/*
 * Poses and grades one fraction question at a time, with the type picked by MainActivity.level: 41
 * turns a mixed number into an improper fraction, 42 does the reverse, and 43 and 44 ask for a
 * fraction of a whole number. GenerateQuestion draws random operands, fills the question views and
 * stores the expected answer in correctNumerator, correctDenominator and correctNumber.
 * submitAnswer parses the edit boxes into the entered fields and hands over to checkAnswer, which
 * compares the two sets, animates the feedback and reports the result to GameActivity or to the
 * parent PracticeFragment. Views are bound in onCreateView before GenerateQuestion or showKeyboard
 * touch them. A shown question and its expected answer survive recreation through the
 * saved-instance Bundle.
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

public class MixedNumberFragment extends Fragment {

    TextView numeratorText;
    TextView denominatorText;
    TextView wholeNumberText;
    TextView questionText;
    TextView valueText;
    TextView symbolText;
    TextView correctNumeratorText;
    TextView correctDenominatorText;
    /**
     * Holds the answer numerator on types 41 and 42; on 43 and 44 it is made invisible, so it
     * parses as 0.
     */
    private EditText answerBox;
    /**
     * Their meaning depends on the type: the shown numerator and whole part on 41 and 42, the
     * whole value and denominator on 43 and 44.
     */
    private int firstOperand;
    private int secondOperand;
    /**
     * The expected answer fraction, in lowest terms, for types 41 and 42; the value 2 only holds
     * until GenerateQuestion runs.
     */
    private float correctNumerator = 2;
    private float correctDenominator = 2;
    /**
     * answerBox2 takes the answer denominator and answerBox3 the whole part on type 42.
     */
    private EditText answerBox2;
    private EditText answerBox3;
    /**
     * The single-number answer box used on types 43 and 44.
     */
    private EditText answerInputBox;
    private TextView correctOrWrongText;
    private ImageView correctOrWrongImage;
    private ImageView fractionLine3;
    private ImageView correctAnswerLine;
    private Activity hostActivity;
    /**
     * Gates checkAnswer. After a wrong answer it stays false until the feedback fade-out ends, so
     * a second submission in that window is ignored.
     */
    private boolean acceptingInput = true;
    private float enteredNumerator;
    private float enteredDenominator;
    /**
     * Expected whole part on type 42 and expected result on 43 and 44. On 41 it is 0, and
     * answerBox3 is hidden and empty, so it parses as 0 and the whole-part test still matches.
     */
    private float correctNumber;
    private float enteredNumber;
    private float enteredAnswer;
    /**
     * Result of the last check, read later by the animation callback to decide whether a wrong
     * answer still has to be reported.
     */
    private boolean answeredCorrectly;

    /**
     * Installing SplitCompat on the host activity lets it load code and resources delivered in
     * this split, such as the layout inflated in onCreateView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SplitCompat.install(activity);
    }

    /**
     * Counts the question, decides right or wrong, sets the feedback text, icon and colour,
     * updates progress, runs a two-stage fade and reports the result, with input closed while a
     * wrong answer's feedback plays.
     */
    private void checkAnswer() {
        if (acceptingInput) {
            GameActivity.questionNumber++;
            // A match needs all three entered parts to equal the expected ones, which covers 41
            // and 42, or, on 43 and 44, the single number to equal correctNumber. Example: for an
            // expected 1 1/3, entering 1 and 2/6 fails because the fraction must be in lowest
            // terms.
            if (!((enteredNumerator == correctNumerator && enteredDenominator == correctDenominator && enteredNumber == correctNumber) || ((MainActivity.level == 43 || MainActivity.level == 44) && correctNumber == enteredAnswer))) {
                String toSetText;
                if (MainActivity.level == 43 || MainActivity.level == 44) {
                    toSetText = getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer, String.valueOf((int) correctNumber));
                } else {
                    // On type 41 correctNumber is 0, so the message gets an empty whole part and
                    // the correct fraction set below stands beside it.
                    if (correctNumber == 0) {
                        toSetText = getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer, "");
                    } else {
                        toSetText = getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer, String.valueOf((int) correctNumber));
                    }

                    // These texts are filled for every type except 43 and 44, but only 41 and 42
                    // fade them in below.
                    correctNumeratorText.setText(String.valueOf((int) correctNumerator));
                    correctDenominatorText.setText(String.valueOf((int) correctDenominator));
                }
                correctOrWrongText.setText(Html.fromHtml(toSetText));
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_clear_red_36dp));
                correctOrWrongText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorRed));
                answeredCorrectly = false;
                // The correct fraction fades in over one second and then out over another; the
                // denominator and fraction line start from the numerator's start callbacks, so all
                // three move together.
                if (MainActivity.level == 41 || MainActivity.level == 42) {
                    correctNumeratorText.setVisibility(View.VISIBLE);
                    correctNumeratorText.setAlpha(0);
                    correctNumeratorText.animate().alpha(1).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            correctDenominatorText.setAlpha(0);
                            correctDenominatorText.setVisibility(View.VISIBLE);
                            correctDenominatorText.animate().alpha(1).setDuration(1000).setListener(null);
                            correctAnswerLine.setAlpha(0);
                            correctAnswerLine.setVisibility(View.VISIBLE);
                            correctAnswerLine.animate().alpha(1).setDuration(1000).setListener(null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            correctNumeratorText.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    correctDenominatorText.setAlpha(1);
                                    correctDenominatorText.setVisibility(View.VISIBLE);
                                    correctDenominatorText.animate().alpha(0).setDuration(1000).setListener(null);
                                    correctAnswerLine.setAlpha(1);
                                    correctAnswerLine.setVisibility(View.VISIBLE);
                                    correctAnswerLine.animate().alpha(0).setDuration(1000).setListener(null);
                                }
                            });
                        }
                    });
                }
            } else {
                // A previous wrong answer's fade-out leaves this line VISIBLE at alpha 0, so it is
                // hidden again here.
                correctAnswerLine.setVisibility(View.GONE);
                correctOrWrongText.setText(com.fenleza.incrediblemath.R.string.question_correct);
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_check_green_36dp));
                correctOrWrongText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorGreen));
                answeredCorrectly = true;
                GameActivity.score++;
            }
            // This is an exact class check, so a subclass of GameActivity takes the other branch,
            // which needs this fragment to be nested in a PracticeFragment.
            if (hostActivity.getClass() == GameActivity.class) {
                ((GameActivity) hostActivity).animateProgressBar();
            } else {
                ((PracticeFragment) getParentFragment()).refreshProgress();
            }
            // Input closes for the feedback; for a correct answer it reopens right after the
            // report below.
            acceptingInput = false;
            correctOrWrongText.setVisibility(View.VISIBLE);
            correctOrWrongText.setAlpha(0);
            // The text fades in over 1000 ms with the icon started alongside it, then both fade
            // out, so feedback lasts about two seconds.
            correctOrWrongText.animate().alpha(1).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    correctOrWrongImage.setAlpha(0);
                    correctOrWrongImage.setVisibility(View.VISIBLE);
                    correctOrWrongImage.animate().alpha(1).setDuration(1000).setListener(null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    correctOrWrongText.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            correctOrWrongImage.setAlpha(1);
                            correctOrWrongImage.setVisibility(View.VISIBLE);
                            correctOrWrongImage.animate().alpha(0).setDuration(1000).setListener(null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // After a wrong answer, input is blocked and the result is reported
                            // only when the fade-out ends, about two seconds after submission,
                            // and only if the fragment is still in its host (not after rotation).
                            if (!answeredCorrectly && isAdded()) {
                                // This is the only place input reopens after a wrong answer.
                                acceptingInput = true;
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

            // A correct answer is reported at once while its feedback is still playing, whereas a
            // wrong one waits for the fade-out callback above.
            if (answeredCorrectly) {
                if (hostActivity.getClass() == GameActivity.class) {
                    ((GameActivity) hostActivity).recordAnswer(true);
                } else {
                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(true);
                }
                acceptingInput = true;
            } else {
                // Keeps input closed until the fade-out callback reopens it.
                acceptingInput = false;
            }
        }
    }


    /**
     * Only the Next action submits. Each entered field is reset to 0 first, so an empty, hidden or
     * unparsable box, where Float.parseFloat throws, counts as 0 instead of keeping an earlier
     * value. The boxes are parsed even while input is closed, but the check is then skipped.
     */
    private void submitAnswer(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            enteredNumerator = 0;
            enteredDenominator = 0;
            enteredNumber = 0;
            enteredAnswer = 0;
            try {
                enteredNumerator = Float.parseFloat(answerBox.getText().toString());
            } catch (Exception ignored) {

            }
            try {
                enteredDenominator = Float.parseFloat(answerBox2.getText().toString());
            } catch (Exception ignored) {

            }
            try {
                enteredNumber = Float.parseFloat(answerBox3.getText().toString());
            } catch (Exception ignored) {

            }
            try {
                enteredAnswer = Float.parseFloat(answerInputBox.getText().toString());
            } catch (Exception ignored) {

            }

            if (acceptingInput) {
                checkAnswer();
            }
        }
    }

    /**
     * Binds every view, routes soft-keyboard actions and hardware Enter to submitAnswer, then
     * either restores the saved question or draws a new one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mixed_number, container, false);
        answerBox = root.findViewById(R.id.AnswerBox);
        answerBox2 = root.findViewById(R.id.AnswerBox2);
        answerBox3 = root.findViewById(R.id.AnswerBox3);
        correctOrWrongText = root.findViewById(R.id.CorrectOrWrong);
        correctOrWrongImage = root.findViewById(R.id.CorrectOrWrongImage);
        numeratorText = root.findViewById(R.id.frac1Numerator);
        denominatorText = root.findViewById(R.id.frac1Denominator);
        wholeNumberText = root.findViewById(R.id.frac1Number);
        questionText = root.findViewById(R.id.topQuestionText);
        valueText = root.findViewById(R.id.value);
        fractionLine3 = root.findViewById(R.id.fractionLine3);
        symbolText = root.findViewById(R.id.QuestionText);
        answerInputBox = root.findViewById(R.id.answerInputBox);
        correctNumeratorText = root.findViewById(R.id.correctOrWrongFractionNumerator);
        correctDenominatorText = root.findViewById(R.id.correctOrWrongFractionDenominator);
        correctAnswerLine = root.findViewById(R.id.CorrectAnswerFractionLine);

        // One listener serves all four boxes, so Next from whichever box has focus submits every
        // box at once.
        TextView.OnEditorActionListener onEditorActionListener = this::onEditorAction;
        answerBox.setOnEditorActionListener(onEditorActionListener);
        answerBox2.setOnEditorActionListener(onEditorActionListener);
        answerBox3.setOnEditorActionListener(onEditorActionListener);
        answerInputBox.setOnEditorActionListener(onEditorActionListener);

        View.OnKeyListener onKeyListener = this::handleEnterKey;
        answerBox.setOnKeyListener(onKeyListener);
        answerBox2.setOnKeyListener(onKeyListener);
        answerBox3.setOnKeyListener(onKeyListener);
        answerInputBox.setOnKeyListener(onKeyListener);

        // Restoring replaces GenerateQuestion, so a rotation keeps the same question and expected
        // answer.
        if (savedInstanceState != null) {
            correctNumerator = savedInstanceState.getFloat("CorrectAnswerNumerator");
            correctDenominator = savedInstanceState.getFloat("CorrectAnswerDenominator");
            correctNumber = savedInstanceState.getFloat("CorrectAnswerNumber");

            answerBox.setVisibility(savedInstanceState.getInt("QAnswerBoxVisibility"));
            numeratorText.setText(savedInstanceState.getString("Fraction1NumeratorText"));
            denominatorText.setText(savedInstanceState.getString("Fraction1DenominatorText"));
            wholeNumberText.setText(savedInstanceState.getString("Fraction1NumberText"));
            valueText.setText(savedInstanceState.getString("ValueText"));
            valueText.setVisibility(savedInstanceState.getInt("ValueTextVisibility"));
            fractionLine3.setVisibility(savedInstanceState.getInt("FractionLine3Visibility"));
            symbolText.setText(savedInstanceState.getString("SymbolText"));
            questionText.setText(savedInstanceState.getString("QuestionText"));
            answerInputBox.setVisibility(savedInstanceState.getInt("AnswerBoxVisibility"));
            questionText.setVisibility(savedInstanceState.getInt("QuestionTextVisibility"));
            answerBox.setVisibility(savedInstanceState.getInt("QuestionAnswerBoxVisibility"));
            answerBox2.setVisibility(savedInstanceState.getInt("QuestionAnswerBox2Visibility"));
            answerBox3.setVisibility(savedInstanceState.getInt("QuestionAnswerBox3Visibility"));

        } else {
            GenerateQuestion();
            // The keyboard is raised only when the host is exactly MainActivity and
            // GameActivity.questionNumber, which checkAnswer increments, is not 0.
            if (getActivity().getClass() == MainActivity.class && GameActivity.questionNumber != 0) {
                showKeyboard();
            }
        }

        return root;

    }

    /**
     * Treats a hardware Enter key-up like the Next action and consumes it; other keys return false
     * so the box handles them normally.
     */
    private boolean handleEnterKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            submitAnswer(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        return false;
    }

    /**
     * Greatest common divisor through BigInteger; for the positive arguments used here the result
     * is at least 1. Example: gcd(8, 6) = 2.
     */
    private static int gcd(int a, int b) {
        return BigInteger.valueOf(a).gcd(BigInteger.valueOf(b)).intValue();
    }

    /**
     * Clears all four boxes, resets correctNumber, then sets up the views and redraws operands for
     * the current level until that type's limits hold. A level other than 41 to 44 only clears the
     * boxes.
     */
    public void GenerateQuestion() {
        answerBox.setText("");
        answerBox2.setText("");
        answerBox3.setText("");
        answerInputBox.setText("");
        // Type 41 never sets correctNumber, so this reset makes it expect an empty whole part.
        correctNumber = 0;
        if (MainActivity.level == 41) {
            wholeNumberText.setVisibility(View.VISIBLE);
            questionText.setText(R.string.question_convert_to_fraction);
            answerBox3.setVisibility(View.GONE);
            valueText.setVisibility(View.GONE);
            // Each type redraws until its limits hold. Every draw is at least 1, so gcd never
            // returns 0 and the divisions are defined.
            do {
                firstOperand = new Random().nextInt(10) + 1;
                secondOperand = new Random().nextInt(10) + 1;
                int denominator = new Random().nextInt(10) + 1;
                correctNumerator = firstOperand + secondOperand * denominator;
                correctDenominator = denominator;

                int divisor = gcd((int) correctNumerator, (int) correctDenominator);

                correctNumerator = correctNumerator / divisor;  // reduce to lowest terms
                correctDenominator = correctDenominator / divisor;
                // Only reduced fractions with both parts in 1..20 are accepted, and neither the
                // drawn nor the reduced denominator may be 1, so the answer is never a whole
                // number. firstOperand < denominator keeps the shown fraction proper, as in type
                // 42. Example: 3, 2 and 4 give 3 + 2*4 = 11, gcd(11, 4) = 1, so 2 3/4 becomes
                // 11/4.
                if (correctNumerator > 0 && correctNumerator <= 20 && correctDenominator > 0 && correctDenominator <= 20 && denominator != 1 && correctDenominator != 1 && firstOperand < denominator) {

                    // The shown fraction is reduced as well. Example: 2, 3 and 4 give 14/4,
                    // reduced by 2 to the answer 7/2, and the shown 2/4 becomes 1/2 with whole
                    // part 3, so the question is 3 1/2.
                    int numerator = firstOperand / gcd(firstOperand, denominator);

                    denominator = denominator / gcd(firstOperand, denominator);
                    firstOperand = numerator;

                    numeratorText.setText(String.valueOf(numerator));
                    denominatorText.setText(String.valueOf(denominator));
                    wholeNumberText.setText(String.valueOf(secondOperand));
                    break;
                }
            } while (true);
        } else if (MainActivity.level == 42) {
            // Type 42 shows an improper fraction with an empty whole part and expects the whole
            // part in answerBox3 plus the remaining proper fraction in lowest terms.
            answerBox3.setVisibility(View.VISIBLE);
            answerInputBox.setVisibility(View.GONE);
            questionText.setText(R.string.convert_to_mixed_number);
            valueText.setVisibility(View.GONE);
            do {
                firstOperand = new Random().nextInt(10) + 1;
                secondOperand = new Random().nextInt(10) + 1;
                int denominator = new Random().nextInt(10) + 1;
                correctNumerator = firstOperand + secondOperand * denominator;

                correctDenominator = denominator;

                int divisor = gcd((int) correctNumerator, (int) correctDenominator);
                correctNumerator = correctNumerator / divisor;  // reduce to lowest terms
                correctDenominator = correctDenominator / divisor;

                // The views are written on every draw; a rejected draw is simply overwritten by
                // the next one.
                numeratorText.setText(String.valueOf((int) correctNumerator));
                denominatorText.setText(String.valueOf((int) correctDenominator));
                wholeNumberText.setText("");

                if (correctNumerator > 0 && correctNumerator <= 20 && correctDenominator > 0 && correctDenominator <= 20 && denominator != 1 && correctDenominator != 1 && firstOperand < denominator) {
                    // Example: 2, 1 and 6 give 8/6, shown reduced as 4/3; the answer becomes whole
                    // part 1 and 2/6, reduced to 1/3.
                    correctNumerator = firstOperand;
                    correctDenominator = denominator;
                    correctNumber = secondOperand;

                    divisor = gcd((int) correctNumerator, (int) correctDenominator);

                    correctNumerator = correctNumerator / divisor;  // reduce to lowest terms
                    correctDenominator = correctDenominator / divisor;

                    break;
                }
            } while (true);
        } else if (MainActivity.level == 43) {
            // Types 43 and 44 hide the fraction answer boxes and ask for one whole number in
            // answerInputBox, with symbolText set to the question_of string between fraction and
            // value.
            valueText.setVisibility(View.VISIBLE);
            answerBox.setVisibility(View.INVISIBLE);
            answerBox2.setVisibility(View.GONE);
            answerBox3.setVisibility(View.GONE);
            fractionLine3.setVisibility(View.GONE);
            symbolText.setText(R.string.question_of);
            answerInputBox.setVisibility(View.VISIBLE);
            wholeNumberText.setText("");
            questionText.setVisibility(View.GONE);
            do {
                // Value is drawn from 1 to 100 and the denominator from 1 to 10; the shown
                // fraction is always 1 over the denominator.
                int value = new Random().nextInt(100) + 1;
                firstOperand = value;
                int denominator = new Random().nextInt(10) + 1;
                secondOperand = denominator;
                correctNumber = (float) value / denominator;

                int integerResult = value / denominator;

                numeratorText.setText(String.valueOf(1));
                denominatorText.setText(String.valueOf(secondOperand));
                valueText.setText(String.valueOf(firstOperand));

                // Integer division matches the float quotient only when value is a multiple of
                // denominator, so the answer is always a whole number from 1 to 20. Example: 12
                // and 4 give 1/4 of 12 = 3.
                if (integerResult == correctNumber && denominator != 1 && correctNumber <= 20) {
                    break;
                }
            } while (true);
        } else if (MainActivity.level == 44) {
            valueText.setVisibility(View.VISIBLE);
            answerBox.setVisibility(View.INVISIBLE);
            answerBox2.setVisibility(View.GONE);
            answerBox3.setVisibility(View.GONE);
            fractionLine3.setVisibility(View.GONE);
            symbolText.setText(R.string.question_of);
            answerInputBox.setVisibility(View.VISIBLE);
            wholeNumberText.setText("");
            questionText.setVisibility(View.GONE);
            do {
                int value = new Random().nextInt(100) + 1;
                firstOperand = value;
                int denominator = new Random().nextInt(10) + 1;
                secondOperand = denominator;
                // The numerator, from 1 to 10, is reduced together with the denominator before the
                // limits are tested.
                int numerator = new Random().nextInt(10) + 1;
                int divisor = gcd(secondOperand, numerator);
                denominator = secondOperand / divisor;
                secondOperand = denominator;
                numerator = numerator / divisor;
                // The float result equals the integer-division result only when value divides
                // exactly by the reduced denominator. Example: 12 with 4/6 reduced to 2/3 gives
                // 12/3*2 = 8, while 20 with 2/3 gives 13.33 against 12 and is redrawn.
                correctNumber = (float) value / secondOperand * numerator;

                // After the reduction above, denominator equals secondOperand, so both results use
                // the same divisor.
                int integerResult = value / denominator * numerator;

                numeratorText.setText(String.valueOf(numerator));
                denominatorText.setText(String.valueOf(secondOperand));
                valueText.setText(String.valueOf(firstOperand));

                if (integerResult == correctNumber && denominator != 1 && correctNumber <= 20) {
                    // A numerator that reduces to 1 is kept only on a coin flip, so unit fractions
                    // come up less often than their raw share of draws.
                    if (numerator == 1) {
                        if (new Random().nextBoolean()) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } while (true);
        }

    }

    /**
     * Every editor action is consumed by returning true, though only Next leads to a check.
     */
    private boolean onEditorAction(TextView v, int actionId,
                                   KeyEvent event) {
        submitAnswer(actionId);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the expected answer, the question texts and the visibility of each view the types
     * change, under the keys onCreateView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        saveInstanceState.putInt("A", firstOperand);
        saveInstanceState.putInt("B", secondOperand);
        saveInstanceState.putFloat("CorrectAnswerNumerator", correctNumerator);
        saveInstanceState.putFloat("CorrectAnswerDenominator", correctDenominator);
        saveInstanceState.putFloat("CorrectAnswerNumber", correctNumber);
        saveInstanceState.putString("Fraction1NumeratorText", (String) numeratorText.getText());
        saveInstanceState.putString("Fraction1DenominatorText", (String) denominatorText.getText());
        saveInstanceState.putString("Fraction1NumberText", (String) wholeNumberText.getText());
        saveInstanceState.putString("ValueText", (String) valueText.getText());
        saveInstanceState.putInt("ValueTextVisibility", valueText.getVisibility());
        saveInstanceState.putInt("FractionLine3Visibility", fractionLine3.getVisibility());
        saveInstanceState.putString("SymbolText", (String) symbolText.getText());
        saveInstanceState.putString("QuestionText", (String) questionText.getText());
        saveInstanceState.putInt("AnswerBoxVisibility", answerInputBox.getVisibility());
        saveInstanceState.putInt("QuestionTextVisibility", questionText.getVisibility());
        saveInstanceState.putInt("QuestionAnswerBoxVisibility", answerBox.getVisibility());
        saveInstanceState.putInt("QuestionAnswerBox2Visibility", answerBox2.getVisibility());
        saveInstanceState.putInt("QuestionAnswerBox3Visibility", answerBox3.getVisibility());
        saveInstanceState.putInt("QAnswerBoxVisibility", answerBox.getVisibility());
    }

    /**
     * Focuses answerBox when answerInputBox is gone, as on type 42, otherwise answerInputBox, and
     * asks the input method to show the soft keyboard implicitly.
     */
    public void showKeyboard() {
        if (answerInputBox.getVisibility() == View.GONE) {
            answerBox.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(answerBox, InputMethodManager.SHOW_IMPLICIT);
        } else {
            answerInputBox.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(answerInputBox, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // checkAnswer reads hostActivity with an exact class test to decide whether to report to
        // GameActivity or to the parent PracticeFragment.
        hostActivity = (Activity) context;
    }
}
