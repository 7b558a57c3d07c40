/*
 * Shows one sweets-probability question whose answer is a fraction. It reads the learner's
 * numerator and denominator from two boxes and grades them against a reduced correct fraction.
 * GenerateQuestion sets the question text and the correct fraction for MainActivity.level 46 or
 * 48. Enter or the Next editor action goes through submitAnswer, which parses both boxes, then
 * into checkAnswer. checkAnswer updates the shared GameActivity counters, shows a fading
 * correct/wrong alert and reports the result either to a GameActivity host or to a parent
 * PracticeFragment. readyForAnswer gates grading between these steps, and the correct fraction
 * survives recreation through the saved-state bundle.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenleza.incrediblemath.GameActivity;
import com.fenleza.incrediblemath.MainActivity;
import com.fenleza.incrediblemath.PracticeFragment;
import com.fenleza.incrediblemath.R;

import java.math.BigInteger;
import java.util.Random;

import com.google.android.play.core.splitcompat.SplitCompat;

public class GameQuestionFractionFragment extends Fragment {
    /**
     * Sweet counts of the two colours, each 1 to 30 from GenerateQuestion; saved under the keys
     * "A" and "B".
     */
    private int firstQuantity,  secondQuantity;
    /**
     * The correct fraction starts at 2/2 until GenerateQuestion or a restore overwrites it. All
     * values are whole numbers held as floats and are compared exactly with !=. submitAnswer
     * resets answerNumber and answerWhole to 0 and fills neither from input.
     */
    private float correctNumerator = 2, correctDenominator = 2, correctNumber, answerNumerator, answerDenominator, answerNumber, answerWhole;
    TextView questionText;
    private EditText topAnswerBox, bottomAnswerBox;
    private TextView correctOrWrongText;
    private ImageView correctOrWrongImage, fractionLine;
    TextView fractionNumeratorView, fractionDenominatorView;
    /**
     * Gate for grading: a check sets it false. It becomes true again at once after a correct
     * answer, but only when the alert has faded after a wrong one.
     */
    private boolean readyForAnswer = true;
    /**
     * Set in onAttach(Context). Its exact class decides whether results go to GameActivity or to a
     * parent PracticeFragment.
     */
    private Activity hostActivity;
    /**
     * Read by the alert's fade-out listener, which runs about two seconds after the check, to
     * decide whether to reopen grading.
     */
    private boolean lastAnswerCorrect;

    /**
     * Reacts only to the Enter key's ACTION_UP, so the matching ACTION_DOWN returns false and
     * passes on, and one Enter press grades once.
     */
    private boolean onTopBoxKey(final View v, final int keyCode, final KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            submitAnswer(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        else
            return false;
    }

    /**
     * Same rule as the top box. Both route to the same check, so Enter in either box grades the
     * two boxes together.
     */
    private boolean onBottomBoxKey(final View v, final int keyCode, final KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            submitAnswer(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        else
            return false;
    }

    /*This checks if the fraction answer is correct, and displays the correct/wrong alert*/
    private void checkAnswer() {
        //only check answer if this is the first time -> if there's no previous answer on screen
        if (readyForAnswer) {
            // This counts every check, including retries after a wrong answer, so one question can
            // raise questionNumber more than once. score rises only on a correct answer.
            GameActivity.questionNumber++; //increase questions counter
            // Wrong when the numerator, denominator or whole number differs. Values are compared
            // exactly, so an unreduced answer fails: with 3/8 correct, an answer of 6/16 gives 6
            // != 3 and is wrong. Levels 43 and 44 also pass when correctNumber equals answerWhole.
            if ((answerNumerator != correctNumerator || answerDenominator != correctDenominator || answerNumber != correctNumber) && !((MainActivity.level == 43 || MainActivity.level == 44) && correctNumber == answerWhole)) {
                //wrong answer
                String CorrectAnswerText = "";
                // Levels 43 and 44 show only the whole number. Other levels also put the correct
                // fraction into the two fraction views for the flash below.
                if ((MainActivity.level == 43) || (MainActivity.level == 44))
                    CorrectAnswerText = getString(R.string.question_wrong_correct_answer, String.valueOf((int) correctNumber));
                else {
                    // A zero whole part is passed as an empty string, so the message shows no
                    // whole number for a pure fraction.
                    if (correctNumber == 0)
                        CorrectAnswerText = getString(R.string.question_wrong_correct_answer, "");
                    else
                        CorrectAnswerText = getString(R.string.question_wrong_correct_answer, String.valueOf((int) correctNumber));
                    // The int casts drop the float's fractional part, so 3.0f shows as 3.
                    fractionNumeratorView.setText(String.valueOf((int) correctNumerator));
                    fractionDenominatorView.setText(String.valueOf((int) correctDenominator));
                }
                correctOrWrongText.setText(Html.fromHtml(CorrectAnswerText));
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_red_36dp));
                correctOrWrongText.setTextColor(getResources().getColor(R.color.colorRed));
                lastAnswerCorrect = false;
                //flash the correct answer
                if ((MainActivity.level == 46) || (MainActivity.level == 48)) {
                    // Levels 46 and 48 only. The numerator fades in over one second, and its start
                    // listener fades the denominator and line in alongside. Its end listener then
                    // fades all three out over another second, leaving them VISIBLE at alpha 0.
                    fractionNumeratorView.setVisibility(View.VISIBLE);
                    fractionNumeratorView.setAlpha(0f);
                    fractionNumeratorView.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            fractionDenominatorView.setAlpha(0f);
                            fractionDenominatorView.setVisibility(View.VISIBLE);
                            fractionDenominatorView.animate().alpha(1f).setDuration(1000).setListener(null);
                            fractionLine.setAlpha(0f);
                            fractionLine.setVisibility(View.VISIBLE);
                            fractionLine.animate().alpha(1f).setDuration(1000).setListener(null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            fractionNumeratorView.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    fractionDenominatorView.setAlpha(1f);
                                    fractionDenominatorView.setVisibility(View.VISIBLE);
                                    fractionDenominatorView.animate().alpha(0f).setDuration(1000).setListener(null);
                                    fractionLine.setAlpha(1f);
                                    fractionLine.setVisibility(View.VISIBLE);
                                    fractionLine.animate().alpha(0f).setDuration(1000).setListener(null);
                                }
                            });
                        }
                    });

                }
            }
            else
            {
                //correct answer
                fractionLine.setVisibility(View.GONE);
                // Only the fraction line is hidden here; the numerator and denominator views keep
                // their alpha and text from any earlier flash.
                correctOrWrongText.setText(R.string.question_correct);
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green_36dp));
                correctOrWrongText.setTextColor(getResources().getColor(R.color.colorGreen));
                lastAnswerCorrect = true;
                // Only this branch raises score. A question answered wrong and then right adds 2
                // to questionNumber and 1 to score.
                GameActivity.score++; //increase correct answers counter
            }

            //check if we're in game activity or question activity and inform the corresponding main screen activity that an answer was given
            if (hostActivity.getClass() == GameActivity.class) {
                //we're in game activity
                GameActivity gameActivity = ((GameActivity) hostActivity);
                // The getClass() test matches GameActivity exactly, not subclasses. Any other host
                // requires this fragment to be a child of a PracticeFragment for the cast to work.
                gameActivity.animateProgressBar();
            } else {
                //we're in question activity
                PracticeFragment questionHostFragment = ((PracticeFragment) getParentFragment());
                questionHostFragment.refreshProgress();
            }

            //correct or wrong -> display alert text and hide after 1 second
            readyForAnswer = false;
            // Alert sequence: the text fades in for 1000 ms and the image fades in with it. Then
            // both fade out for 1000 ms, about two seconds in all.
            correctOrWrongText.setVisibility(View.VISIBLE);
            correctOrWrongText.setAlpha(0f);

            correctOrWrongText.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    correctOrWrongImage.setAlpha(0f);
                    correctOrWrongImage.setVisibility(View.VISIBLE);
                    correctOrWrongImage.animate().alpha(1f).setDuration(1000).setListener(null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    correctOrWrongText.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            correctOrWrongImage.setAlpha(1f);
                            correctOrWrongImage.setVisibility(View.VISIBLE);
                            correctOrWrongImage.animate().alpha(0f).setDuration(1000).setListener(null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            //only return to give new answer if user got it wrong FIRST time, and
                            //only while the fragment is still in its host (not after rotation)
                            if (!lastAnswerCorrect && isAdded()) {
                                // Reopening grading here, and not at the check, keeps Enter
                                // presses during the alert from counting as new attempts.
                                readyForAnswer = true;

                                // The wrong result reaches the host only now, about two seconds
                                // after the check. A correct result is reported at once.
                                if (hostActivity.getClass() == GameActivity.class) {
                                    ((GameActivity) hostActivity).recordAnswer(false);
                                } else {
                                    //we're in question activity
                                    if (getParentFragment() != null) {
                                        PracticeFragment questionHostFragment = ((PracticeFragment) getParentFragment());
                                        questionHostFragment.onAnswerSubmitted(false);
                                    }
                                }
                            }
                        }
                    });
                }
            });

            // Correct answer -> move on to the next question
            if (lastAnswerCorrect) {
                // A correct answer is reported right away without waiting for the alert, and
                // grading reopens at once. The wrong-answer path waits for the fade-out instead.
                if (hostActivity.getClass() == GameActivity.class) {
                    ((GameActivity) hostActivity).recordAnswer(true);
                } else {
                    //we're in question activity
                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(true);
                }
                readyForAnswer = true;
            }
        }
    }

    /**
     * Only IME_ACTION_NEXT checks an answer. Both Enter-key handlers pass it to take the same path as
     * that editor action.
     */
    private void submitAnswer(final int actionId) {
        // Other action ids are consumed by onEditorAction but change nothing.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            //fraction answer
            answerNumerator = 0;
            answerDenominator = 0;
            answerNumber = 0;
            answerWhole = 0;
            try {
                // Float.parseFloat throws on empty or non-numeric text, and the empty catch leaves
                // 0, so an empty top box is graded as numerator 0. Decimals such as 3.5 parse but
                // never equal the integer counts.
                answerNumerator = Float.parseFloat(topAnswerBox.getText().toString());
            } catch (final Exception e) {
            }
            try {
                answerDenominator = Float.parseFloat(bottomAnswerBox.getText().toString());
            } catch (final Exception e) {
            }
            // Parsing still runs while the alert is up, but grading waits. checkAnswer tests the
            // flag again.
            if (readyForAnswer) {
                checkAnswer();
            }
        }
    }

    /**
     * Greatest common divisor through BigInteger. Both arguments are positive here because counts
     * start at 1, so the result is at least 1 and can be divided by. Example: gcd(6, 16) = 2.
     */
    private static int gcd(final int numerator, final int denominator) {
        return BigInteger.valueOf(numerator).gcd(BigInteger.valueOf(denominator)).intValue();
    }

    /*This generates a sweets probability question whose answer is a fraction*/
    public void GenerateQuestion() {
        // Both boxes are cleared before either level branch. A level other than 46 or 48 leaves
        // empty boxes and keeps the previous question and correct fraction.
        topAnswerBox.setText("");
        bottomAnswerBox.setText("");

        if (MainActivity.level == 46) {
            // Unlimited lines, so the long question sentence is not cut off.
            questionText.setMaxLines(Integer.MAX_VALUE);
            int[] plurals = new int[]{R.plurals.red_sweets, R.plurals.yellow_sweets, R.plurals.green_sweets, R.plurals.blue_sweets};
            int[] colors = new int[]{R.string.question_red, R.string.question_yellow, R.string.question_green, R.string.question_blue};
            int firstColor, secondColor;
            // Redraws both colours until they differ. With 4 colours, each try succeeds with
            // chance 3/4.
            do {
                firstColor = new Random().nextInt(4);
                secondColor = new Random().nextInt(4);
            } while (firstColor == secondColor); //generate random colors

            // Each count is 1 to 30, so the total is 2 to 60 and never zero.
            firstQuantity = (new Random().nextInt(30) + 1);
            secondQuantity = (new Random().nextInt(30) + 1);

            int askedColor;
            // A coin flip picks which colour is asked, and the answer is that colour's count over
            // the total. Example: 6 red and 10 blue with red asked gives 6/16.
            if (new Random().nextBoolean()) {
                correctNumerator = firstQuantity;
                correctDenominator = firstQuantity + secondQuantity;
                askedColor = firstColor;
            } else {
                correctNumerator = secondQuantity;
                correctDenominator = firstQuantity + secondQuantity;
                askedColor = secondColor;
            }

            //reduce answer
            int divisor = gcd((int) correctNumerator, (int) correctDenominator);
            // Dividing by the gcd gives simplest form, which the exact comparison in checkAnswer
            // requires: 6/16 with gcd 2 becomes 3/8.
            correctNumerator /= divisor;
            correctDenominator /= divisor;

            topAnswerBox.setText(""); //clear answer box
            // The asked colour fills the last slot. The simplest-form note comes from the premium
            // module's own R class and is appended after the formatted text.
            questionText.setText((getString(R.string.question_sweets_probability,
                                  getResources().getQuantityString(R.plurals.question_sweets_is_are, firstQuantity),
                                  getResources().getQuantityString(plurals[firstColor], firstQuantity, firstQuantity),
                                  getResources().getQuantityString(plurals[secondColor], secondQuantity, secondQuantity),
                                  getString(colors[askedColor])))
                                  +getString(com.fenleza.incrediblemath.premium.R.string.question_answer_in_simplest_form));
        } else if (MainActivity.level == 48) {
            questionText.setMaxLines(Integer.MAX_VALUE);
            int[] plurals = new int[]{R.plurals.red_sweets, R.plurals.yellow_sweets, R.plurals.green_sweets, R.plurals.blue_sweets};
            int firstColor, secondColor;
            do {
                firstColor = new Random().nextInt(4);
                secondColor = new Random().nextInt(4);
            } while (firstColor == secondColor); //generate random colors

            do {
                firstQuantity = (new Random().nextInt(30) + 1);
                secondQuantity = (new Random().nextInt(30) + 1);

                // The numerator is 2ab over (a+b)(a+b-1), with a and b the two counts. Example:
                // a=2, b=3 gives 12/20, gcd 4, so 3/5.
                correctNumerator = ((firstQuantity * secondQuantity + firstQuantity * secondQuantity));
                correctDenominator = ((firstQuantity + secondQuantity) * (firstQuantity - 1 + secondQuantity));

                //fix fraction
                int divisor = gcd((int) correctNumerator, (int) correctDenominator);
                // The whole draw repeats until the reduced fraction has both parts at most 20.
                // a=30, b=30 gives 1800/3540, reduced to 30/59, so it is redrawn. Products stay at
                // most 3540, well within int.
                correctNumerator = correctNumerator / divisor;
                correctDenominator = correctDenominator / divisor;

            } while ((correctNumerator > 20) || (correctDenominator > 20) || (correctDenominator == 0));

            topAnswerBox.setText(""); //clear answer box
            // Unlike level 46, no colour is named as asked and no simplest-form note is appended.
            questionText.setText(getString(R.string.question_sweets_probability_not_replaced_not,
                    getResources().getQuantityString(R.plurals.question_sweets_is_are, firstQuantity),
                    getResources().getQuantityString(plurals[firstColor], firstQuantity, firstQuantity),
                    getResources().getQuantityString(plurals[secondColor], secondQuantity, secondQuantity)));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // SplitCompat.install makes this split's code and resources usable through the activity.
        // AndroidX's onAttach(Context) calls this overload for Activity hosts, so it runs inside
        // that method's super call, before hostActivity is set.
        SplitCompat.install(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and view ids come from the premium module's R class, while strings, plurals
        // and drawables use the base R import.
        View view = inflater.inflate(com.fenleza.incrediblemath.premium.R.layout.fragment_game_question_fraction, container, false);

        // Get the widgets reference from view
        topAnswerBox = view.findViewById(com.fenleza.incrediblemath.premium.R.id.answerBoxTop);
        bottomAnswerBox = view.findViewById(com.fenleza.incrediblemath.premium.R.id.answerBoxBottom);
        correctOrWrongText = view.findViewById(com.fenleza.incrediblemath.premium.R.id.CorrectOrWrong);
        correctOrWrongImage = view.findViewById(com.fenleza.incrediblemath.premium.R.id.CorrectOrWrongImage);
        questionText = view.findViewById(com.fenleza.incrediblemath.premium.R.id.QuestionText);
        fractionNumeratorView = view.findViewById(com.fenleza.incrediblemath.premium.R.id.correctOrWrongFractionNumerator2);
        fractionDenominatorView = view.findViewById(com.fenleza.incrediblemath.premium.R.id.correctOrWrongFractionDenominator2);
        fractionLine = view.findViewById(com.fenleza.incrediblemath.premium.R.id.correctAnswerFractionLine);

        // One editor-action listener serves both boxes. The key listeners are separate methods
        // with the same behaviour.
        TextView.OnEditorActionListener doneListener = this::onEditorAction;
        topAnswerBox.setOnEditorActionListener(doneListener);
        bottomAnswerBox.setOnEditorActionListener(doneListener);

        View.OnKeyListener enterKeyListener = this::onTopBoxKey;
        topAnswerBox.setOnKeyListener(enterKeyListener);

        enterKeyListener = this::onBottomBoxKey;
        bottomAnswerBox.setOnKeyListener(enterKeyListener);


        //restore dynamic variables
        if (savedInstanceState != null) {
            // On restore, the saved correct fraction and question text are reused instead of
            // generating a new question, so the answer stays the same. readyForAnswer starts at
            // its default of true.
            correctNumerator = savedInstanceState.getFloat("CorrectAnswerNumerator");
            correctDenominator = savedInstanceState.getFloat("CorrectAnswerDenominator");
            correctNumber = savedInstanceState.getFloat("CorrectAnswerNumber");
            //restore GUI
            topAnswerBox.setVisibility(savedInstanceState.getInt("QAnswerBoxVisibility"));
            questionText.setText(savedInstanceState.getString("QuestionText"));
            questionText.setVisibility(savedInstanceState.getInt("QuestionTextVisibility"));
            topAnswerBox.setVisibility(savedInstanceState.getInt("QuestionAnswerBoxVisibility"));
            bottomAnswerBox.setVisibility(savedInstanceState.getInt("QuestionAnswerBox2Visibility"));
        } else {
            // First creation only: a fresh question for the current level.
            GenerateQuestion();
        }

        // The keyboard opens only when the host's exact class is MainActivity and at least one
        // check has been counted.
        if ((getActivity().getClass() == MainActivity.class) && (GameActivity.questionNumber != 0))
            showKeyboard();

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        //save dynamic variables
        savedInstanceState.putInt("A", firstQuantity);
        savedInstanceState.putInt("B", secondQuantity);
        savedInstanceState.putFloat("CorrectAnswerNumerator", correctNumerator);
        savedInstanceState.putFloat("CorrectAnswerDenominator", correctDenominator);
        savedInstanceState.putFloat("CorrectAnswerNumber", correctNumber);
        //save gui
        savedInstanceState.putString("QuestionText", (String) questionText.getText());
        savedInstanceState.putInt("QuestionTextVisibility", questionText.getVisibility());
        savedInstanceState.putInt("QuestionAnswerBoxVisibility", topAnswerBox.getVisibility());
        savedInstanceState.putInt("QuestionAnswerBox2Visibility", bottomAnswerBox.getVisibility());
        savedInstanceState.putInt("QAnswerBoxVisibility", topAnswerBox.getVisibility());
    }

    public void showKeyboard()
    {
        //show the keyboard for the top answer box
        topAnswerBox.requestFocus();
        // Focus is requested first so that SHOW_IMPLICIT has a focused view to target.
        // getContext() requires the fragment to be attached.
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(topAnswerBox, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires an Activity host. checkAnswer and its delayed listener later read this
        // field.
        hostActivity = (Activity) context;
    }

    /**
     * Registered for both boxes, so Next from the top box grades right away with whatever the
     * bottom box holds.
     */
    private boolean onEditorAction(final TextView v, final int actionID, final KeyEvent event) {
        // Every editor action is consumed, but only IME_ACTION_NEXT leads to a check.
        submitAnswer(actionID);
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
