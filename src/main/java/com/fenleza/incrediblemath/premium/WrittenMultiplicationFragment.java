/*
 * Runs one written-multiplication exercise: GenerateQuestion picks two factors by
 * MainActivity.level, writes the larger right-aligned into the top digit views and the smaller
 * into the bottom ones, and arrangeInputFields then hides the partial-product rows, product boxes
 * and columns that these sizes don't need and rewires keyboard focus between the boxes that stay.
 * The answer is read from the six AnswerDigitD boxes. An editor action or an Enter release on a
 * product box sends it through submitAnswer into checkAnswer, which scores it against
 * correctAnswer, plays animated feedback and reports to GameActivity or to the parent
 * PracticeFragment. The canAnswer flag, shared by submitAnswer, checkAnswer and the animation
 * callbacks, blocks repeat checks while a wrong answer's feedback plays. On recreation, the
 * digits, box texts, visibilities and correctAnswer come back from the saved bundle instead of a
 * new question.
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

import com.google.android.material.textfield.TextInputLayout;
import com.fenleza.incrediblemath.GameActivity;
import com.fenleza.incrediblemath.MainActivity;
import com.fenleza.incrediblemath.PracticeFragment;

import java.util.ArrayList;
import java.util.Random;

import com.google.android.play.core.splitcompat.SplitCompat;

/**
 * GenerateQuestion, resetViews and showKeyboard use views and lists that are bound only in
 * onCreateView, so none of them may run before the view exists.
 */
public class WrittenMultiplicationFragment extends Fragment {
    private TextView correctOrWrongText;
    private ImageView correctOrWrongImage;
    private TextView topDigit1;
    private TextView topDigit2;
    private TextView topDigit3;
    private TextView bottomDigit1;
    private TextView bottomDigit2;
    private TextView bottomDigit3;
    /**
     * Digit views ordered left to right; an empty text marks a leading position the number doesn't
     * use, which is how arrangeInputFields counts digits.
     */
    private ArrayList<TextView> numberOneViews = new ArrayList<>();
    private ArrayList<TextView> numberTwoViews = new ArrayList<>();
    /**
     * Six product boxes, resultD1 to resultD6 from left to right; arrangeInputFields requires
     * twice as many of them as there are top digit views.
     */
    private ArrayList<TextInputLayout> productLayouts = new ArrayList<>();
    /**
     * Each partial-product row holds four boxes, ordered left to right; the per-blank hiding loop
     * never hides index 0.
     */
    private ArrayList<TextInputLayout> partialLayouts1 = new ArrayList<>();
    private ArrayList<TextInputLayout> partialLayouts2 = new ArrayList<>();
    private ArrayList<TextInputLayout> partialLayouts3 = new ArrayList<>();
    private EditText answerDigit1;
    private EditText answerDigit2;
    private EditText answerDigit3;
    private EditText answerDigit4;
    private EditText answerDigit5;
    private EditText answerDigit6;
    /**
     * Set in onAttach(Context); its exact class decides whether results go to GameActivity or to
     * the parent PracticeFragment.
     */
    private Activity activity;
    int enteredAnswer;
    /**
     * False while a wrong answer's feedback animation runs; submitAnswer checks it so that no
     * second check starts in that time.
     */
    private boolean canAnswer = true;
    /**
     * Read again by the fade-out callback, which runs after checkAnswer has returned.
     */
    private boolean answeredCorrectly;
    /**
     * Holds 2 only until GenerateQuestion or a restored bundle sets it.
     */
    private int correctAnswer = 2;
    private int firstFactor;
    private int secondFactor;
    private View rootView;
    /**
     * Returns false for every other key event, including the ACTION_DOWN of Enter, so the key-down
     * is not consumed and only the release submits.
     */
    private boolean handleKeyEnter(View v, int keyCode, KeyEvent event) {
        // When the enter key is released, submit the answer as if "next" was pressed.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            submitAnswer(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        return false;
    }

    /**
     * Writes the number right-aligned, one digit per view, and leaves views to the left untouched,
     * so callers clear them first; for example, 47 in three views sets view 2 to "7" and view 1 to
     * "4".
     */
    private void fillDigits(ArrayList<TextView> numbers, int numberToFillIn) {
        // With three views the limit is 10^3 = 1000, so 999 fits and 1000 throws before any view
        // changes.
        if (numberToFillIn >= Math.pow(10,numbers.size())) {
            throw new IllegalStateException(numberToFillIn + " cannot fit in " + numbers.size() + " digits");
        }
        String numberStr = String.valueOf(numberToFillIn);
        // Index i counts from the right in both the string and the list, which keeps the ones
        // digit in the last view.
        for(int i = 0; i < numberStr.length(); i++) {
            numbers.get(numbers.size() - 1 - i).setText(String.valueOf(numberStr.charAt(numberStr.length() - 1 - i)));
        }
    }

    /**
     * Restores every view that fillDigits or arrangeInputFields may have emptied or hidden,
     * because arrangeInputFields only ever hides views and counts blanks by empty text.
     */
    private void resetViews() {
        for (TextView view : numberOneViews) {
            view.setText("");
            view.setVisibility(View.VISIBLE);
        }
        for (TextView view : numberTwoViews) {
            view.setText("");
            view.setVisibility(View.VISIBLE);
        }
        for (TextInputLayout resultLayout : productLayouts) {
            resultLayout.getEditText().setText("");
            resultLayout.setVisibility(View.VISIBLE);
        }
        for (TextInputLayout row1Layout : partialLayouts1) {
            row1Layout.getEditText().setText("");
            row1Layout.setVisibility(View.VISIBLE);
        }
        for (TextInputLayout row2Layout : partialLayouts2) {
            row2Layout.getEditText().setText("");
            row2Layout.setVisibility(View.VISIBLE);
        }
        for (TextInputLayout row3Layout : partialLayouts3) {
            row3Layout.getEditText().setText("");
            row3Layout.setVisibility(View.VISIBLE);
        }

        // The spacers and fractionLine4 are hidden for short bottom numbers and must be shown
        // again before the next layout pass.
        rootView.findViewById(R.id.spaceA0).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.spaceA1).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.spaceA2).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.spaceA3).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.fractionLine4).setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless canAnswer is set; otherwise it scores once, updates the host's progress,
     * plays the feedback and either reports a correct answer at once or leaves a wrong one locked
     * until the feedback ends.
     */
    private void checkAnswer() {
        if(canAnswer) {
            // GameActivity.questionNumber is incremented for every checked answer, and score only for correct
            // ones.
            GameActivity.questionNumber++;
            // An unreadable answer arrives here as 0, which no generated product matches because
            // both factors are at least 1.
            if (enteredAnswer == correctAnswer) {

                correctOrWrongText.setText(com.fenleza.incrediblemath.R.string.question_correct);
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_check_green_36dp));
                correctOrWrongText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorGreen));
                answeredCorrectly = true;
                GameActivity.score++;
            } else {
                // The formatted string is parsed with Html.fromHtml, so any markup in the resource
                // is rendered rather than shown as text.
                String text = getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer, String.valueOf(correctAnswer));
                correctOrWrongText.setText(Html.fromHtml(text));
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_clear_red_36dp));
                correctOrWrongText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorRed));
                answeredCorrectly = false;
            }

            // An exact class match; any other host is treated as having a PracticeFragment parent.
            if(activity.getClass() == GameActivity.class) {
                ((GameActivity) activity).animateProgressBar();
            } else {
                ((PracticeFragment)getParentFragment()).refreshProgress();
            }

            // Locks input before the animations start, so no submission can be checked while the
            // feedback is being set up.
            canAnswer = false;

            correctOrWrongText.setVisibility(View.VISIBLE);
            correctOrWrongText.setAlpha(0);
            // The text fades in over 1000 ms while the image fades in alongside it; when that
            // ends, both fade out over another 1000 ms, so the whole feedback takes about two
            // seconds.
            correctOrWrongText.animate()
                    .alpha(1.0f)
                    .setDuration(1000)
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            correctOrWrongImage.setAlpha(0f);
                            correctOrWrongImage.setVisibility(View.VISIBLE);
                            correctOrWrongImage.animate()
                                    .alpha(1f)
                                    .setDuration(1000)
                                    .setListener(null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);

                            // Chained from the fade-in's end, so the fade-out and the unlock of a
                            // wrong answer always follow the full fade-in.
                            correctOrWrongText.animate()
                                    .alpha(0.0f)
                                    .setDuration(1000)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            correctOrWrongImage.setAlpha(1f);
                                            correctOrWrongImage.setVisibility(View.VISIBLE);
                                            correctOrWrongImage.animate()
                                                    .alpha(0f)
                                                    .setDuration(1000)
                                                    .setListener(null);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // Only a wrong answer is reopened here; a correct one
                                            // was already handled when checkAnswer returned. A
                                            // fragment no longer in its host (rotation) reports nothing.
                                            if (!answeredCorrectly && isAdded()) {
                                                canAnswer = true;
                                                if (activity.getClass() == GameActivity.class) {
                                                    ((GameActivity) activity).recordAnswer(false);
                                                } else if (getParentFragment() != null) {
                                                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(false);
                                                }
                                            }
                                        }
                                    });
                        }

                    });

            // A correct answer is recorded and reopened at once, without waiting for the
            // animations.
            if (answeredCorrectly) {
                if (activity.getClass() == GameActivity.class) {
                    ((GameActivity) activity).recordAnswer(true);
                } else {
                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(true);
                }
                canAnswer = true;
            } else {
                // A wrong answer stays locked until the fade-out callback sets canAnswer again and
                // reports false.
                canAnswer = false;
            }
        }
    }

    /**
     * Any other action ID is ignored, but onEditorAction still reports it as handled.
     */
    private void submitAnswer(int actionId) {
        // The keyboard's "next" or "done" action submits the answer
        if(actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE) {
            // Integer.parseInt throws on an empty or non-numeric string, for example when every
            // answer box is blank.
            try { enteredAnswer = this.readAnswer();}
            catch (Exception ex) {
                // Turns any unreadable input into 0, so a bad entry counts as a wrong answer
                // instead of crashing.
                enteredAnswer =0;
            }
            // Reading the answer above happens even while locked; only the check is skipped.
            if(this.canAnswer) {
                checkAnswer();
            }
        }
    }

    /**
     * Fits the input grid to the digits already written: it counts blank leading digits, hides
     * unused partial boxes, digit columns and product boxes, drops rows for short bottom numbers
     * and sets nextFocusForwardId along the remaining boxes.
     */
    private void arrangeInputFields() {
        // Throws before touching any view if the lists don't match the expected grid, such as
        // three digits per number, six product boxes and equal partial rows.
        if(numberOneViews.size() != numberTwoViews.size() || numberOneViews.size()*2 != productLayouts.size() || partialLayouts1.size() != partialLayouts2.size() || partialLayouts2.size() != partialLayouts3.size()) {
            throw new RuntimeException("Incorrect sizing: numberOne: " + numberOneViews.size() + " numberTwo: " + numberTwoViews.size() + " result: " + productLayouts.size());
        }

        int numberOneBlanks = 0;
        for(TextView view : numberOneViews) {
            if(view.getText().length() == 0) {
                numberOneBlanks++;
            }
        }
        int numberTwoBlanks = 0;
        for(TextView view : numberTwoViews) {
            if(view.getText().length() == 0) {
                numberTwoBlanks++;
            }
        }

        // Digit counts; for 47 × 23 in three-wide rows both are 2, with one blank each.
        int topDigits = numberOneViews.size() - numberOneBlanks;
        int bottomDigits = numberTwoViews.size() - numberTwoBlanks;

        //Hide the partial-product digits that the shorter top number doesn't need
        for(int i = 0; i < numberOneBlanks; i++) {
            // For 47 × 23 this hides index 1 (resultA2, resultB2, resultC2) and keeps index 0, 2
            // and 3.
            partialLayouts1.get(i + 1).setVisibility(View.GONE);
            partialLayouts2.get(i + 1).setVisibility(View.GONE);
            partialLayouts3.get(i + 1).setVisibility(View.GONE);
        }
        //Change the focus of the last digit of the multiplication to be the first digit of the multiple.
        partialLayouts1.get(1 + numberOneBlanks).getEditText().setNextFocusForwardId(R.id.AnswerDigitA1);
        partialLayouts2.get(1 + numberOneBlanks).getEditText().setNextFocusForwardId(R.id.AnswerDigitB1);
        partialLayouts3.get(1 + numberOneBlanks).getEditText().setNextFocusForwardId(R.id.AnswerDigitC1);

        //Hide the columns where both numbers are blank
        for(int i = 0; i < numberOneViews.size(); i++) {
            TextView topDigit = numberOneViews.get(i);
            TextView bottomDigit = numberTwoViews.get(i);
            // Because the larger factor goes on top, a blank top column also has a blank bottom
            // column, so exactly the first numberOneBlanks columns are hidden.
            if(topDigit.getText().length() == 0 && bottomDigit.getText().length() == 0) {
                topDigit.setVisibility(View.GONE);
                bottomDigit.setVisibility(View.GONE);
            }
        }

        // A product of an a-digit and a b-digit number has at most a + b digits; for 47 × 23 this
        // hides 6 − 2 − 2 = 2 boxes, resultD1 and resultD2, leaving four for at most 9801.
        int numberOfEmptyDigits = productLayouts.size() - topDigits - bottomDigits;
        for(int i = 0; i < numberOfEmptyDigits; i++) {
            productLayouts.get(i).setVisibility(View.GONE);
        }

        // A bottom number of two digits or fewer needs no third partial row, so that row and its
        // spacers go, and the second row's first box forwards focus to AnswerDigitD6.
        if(numberTwoBlanks >= 1) {
            for(TextInputLayout layout : partialLayouts3) {
                layout.setVisibility(View.GONE);
            }

            partialLayouts2.get(0).getEditText().setNextFocusForwardId(R.id.AnswerDigitD6);

            rootView.findViewById(R.id.spaceA0).setVisibility(View.GONE);
            rootView.findViewById(R.id.spaceA1).setVisibility(View.GONE);
            rootView.findViewById(R.id.spaceA2).setVisibility(View.GONE);
            rootView.findViewById(R.id.spaceA3).setVisibility(View.GONE);
        }

        // With a one-digit bottom no partial rows are shown at all, and the product is entered
        // directly under the line.
        if(numberTwoBlanks >= 2) {
            for(TextInputLayout layout : partialLayouts2) {
                layout.setVisibility(View.GONE);
            }
            for(TextInputLayout layout : partialLayouts1) {
                layout.setVisibility(View.GONE);
            }

            rootView.findViewById(R.id.fractionLine4).setVisibility(View.GONE);

            // This block runs after the product loop, which may already have hidden resultD3.
            // Making it visible again leaves resultD3, resultD5 and resultD6 as the boxes for a
            // one-digit bottom number. For 47 × 5 the loop hides resultD1 to resultD3, and this
            // block swaps resultD4 for resultD3. A three-digit top number has no blank, and its
            // product of up to four digits keeps resultD3 to resultD6.
            if(numberOneBlanks >= 1) {
                rootView.findViewById(R.id.resultD4).setVisibility(View.GONE);//Get rid of the space
                rootView.findViewById(R.id.resultD3).setVisibility(View.VISIBLE);
                ((TextInputLayout)rootView.findViewById(R.id.resultD5)).getEditText().setNextFocusForwardId(R.id.resultD3);
                ((TextInputLayout)rootView.findViewById(R.id.resultD3)).getEditText().setNextFocusForwardId(R.id.resultD6);
            }
        }

        // Only a one-digit top can have two blanks; for 7 × 5 the product loop hides resultD1 to
        // resultD4, the block above re-shows resultD3, and this hides resultD5, leaving resultD3
        // and resultD6 with focus moving from resultD6 to resultD3.
        if(numberTwoBlanks >= 2 && numberOneBlanks >= 2) {
            rootView.findViewById(R.id.resultD5).setVisibility(View.GONE);
            ((TextInputLayout)rootView.findViewById(R.id.resultD6)).getEditText().setNextFocusForwardId(R.id.resultD3);
        }

        // Index numberOfEmptyDigits is the leftmost box the product loop left shown; for 47 × 23
        // that is index 2, resultD3.
        productLayouts.get(productLayouts.size() - topDigits - bottomDigits).getEditText().setNextFocusForwardId(R.id.AnswerDigitA4);
    }

    /**
     * Joins the six boxes left to right, so blank leading boxes add nothing; blanks followed by
     * "2", "3" and "5" read as 235.
     */
    private int readAnswer() {
        String answerString = answerDigit1.getText().toString() + answerDigit2.getText() + answerDigit3.getText() + answerDigit4.getText() + answerDigit5.getText() + answerDigit6.getText();
        return Integer.parseInt(answerString);
    }

    /**
     * Clears the previous question first, because fillDigits writes only as many views as the
     * number has digits and arrangeInputFields only hides views.
     */
    public void GenerateQuestion() {
        resetViews();

        int level = MainActivity.level;
        if (level == 71) {
            // nextInt(99) + 1 gives 1 to 99, so the largest product is 99 × 99 = 9801; level 72
            // gives 1 to 999 and at most 998001, which still fits six boxes and an int.
            firstFactor = (new Random()).nextInt(99) + 1;
            secondFactor = (new Random()).nextInt(99) + 1;
            correctAnswer = firstFactor * secondFactor;

            //Display the numbers to be multiplied, make sure to show the bigger number on top
            fillDigits(numberOneViews, Math.max(firstFactor, secondFactor));
            fillDigits(numberTwoViews, Math.min(firstFactor, secondFactor));
        } else if (level == 72) {
            firstFactor = (new Random()).nextInt(999) + 1;
            secondFactor = (new Random()).nextInt(999) + 1;
            correctAnswer = firstFactor * secondFactor;

            fillDigits(numberOneViews, Math.max(firstFactor, secondFactor));
            fillDigits(numberTwoViews, Math.min(firstFactor, secondFactor));

        } else {
            // Any level other than 71 or 72 throws, after resetViews has already run.
            throw new RuntimeException("Incorrect Level: " + MainActivity.level);
        }

        // Runs after both numbers are written, since it counts blanks from the digit texts.
        arrangeInputFields();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // SplitCompat.install lets this activity context reach code and resources from installed
        // feature splits, such as the layout and IDs in this package's R.
        SplitCompat.install(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_written_multiplication, container, false);
        // Kept for the views that resetViews and arrangeInputFields look up by ID instead of
        // through the lists.
        rootView = view;
        correctOrWrongText = view.findViewById(R.id.correctOrWrong2);
        correctOrWrongImage = view.findViewById(R.id.correctOrWrongImage2);
        topDigit1 = view.findViewById(R.id.textA1);
        topDigit2 = view.findViewById(R.id.textA2);
        topDigit3 = view.findViewById(R.id.textA3);
        bottomDigit1 = view.findViewById(R.id.textB1);
        bottomDigit2 = view.findViewById(R.id.textB2);
        bottomDigit3 = view.findViewById(R.id.textB3);
        // A view made again for the same instance (back from the back stack) replaces the old
        // views in the lists instead of joining them.
        numberOneViews.clear();
        numberTwoViews.clear();
        productLayouts.clear();
        partialLayouts1.clear();
        partialLayouts2.clear();
        partialLayouts3.clear();
        numberOneViews.add(topDigit1);
        numberOneViews.add(topDigit2);
        numberOneViews.add(topDigit3);
        numberTwoViews.add(bottomDigit1);
        numberTwoViews.add(bottomDigit2);
        numberTwoViews.add(bottomDigit3);

        // These six boxes are the only source of the answer that readAnswer reads.
        answerDigit1 = view.findViewById(R.id.AnswerDigitD1);
        answerDigit2 = view.findViewById(R.id.AnswerDigitD2);
        answerDigit3 = view.findViewById(R.id.AnswerDigitD3);
        answerDigit4 = view.findViewById(R.id.AnswerDigitD4);
        answerDigit5 = view.findViewById(R.id.AnswerDigitD5);
        answerDigit6 = view.findViewById(R.id.AnswerDigitD6);
        productLayouts.add(view.findViewById(R.id.resultD1));
        productLayouts.add(view.findViewById(R.id.resultD2));
        productLayouts.add(view.findViewById(R.id.resultD3));
        productLayouts.add(view.findViewById(R.id.resultD4));
        productLayouts.add(view.findViewById(R.id.resultD5));
        productLayouts.add(view.findViewById(R.id.resultD6));

        partialLayouts1.add(view.findViewById(R.id.resultA1));
        partialLayouts1.add(view.findViewById(R.id.resultA2));
        partialLayouts1.add(view.findViewById(R.id.resultA3));
        partialLayouts1.add(view.findViewById(R.id.resultA4));
        partialLayouts2.add(view.findViewById(R.id.resultB1));
        partialLayouts2.add(view.findViewById(R.id.resultB2));
        partialLayouts2.add(view.findViewById(R.id.resultB3));
        partialLayouts2.add(view.findViewById(R.id.resultB4));
        partialLayouts3.add(view.findViewById(R.id.resultC1));
        partialLayouts3.add(view.findViewById(R.id.resultC2));
        partialLayouts3.add(view.findViewById(R.id.resultC3));
        partialLayouts3.add(view.findViewById(R.id.resultC4));

        // Only the product boxes get submit listeners; the partial-product boxes submit nothing.
        for(TextInputLayout layout : productLayouts) {
            EditText editText = layout.getEditText();
            editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
            editText.setOnKeyListener((v, keyCode, event) -> handleKeyEnter(v, keyCode, event));
        }

        // A restored view keeps the old question: texts and visibilities are read back under the
        // same indexed keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            for(int i = 0; i < numberOneViews.size(); i++) {
                TextView topDigit = numberOneViews.get(i);
                topDigit.setText(savedInstanceState.getString("numberOneText" + i));
                topDigit.setVisibility(savedInstanceState.getInt("numberOneVisibility" + i));
            }

            for(int i = 0; i < numberTwoViews.size(); i++) {
                TextView bottomDigit = numberTwoViews.get(i);
                bottomDigit.setText(savedInstanceState.getString("numberTwoText" + i));
                bottomDigit.setVisibility(savedInstanceState.getInt("numberTwoVisibility" + i));
            }

            for(int i = 0; i < productLayouts.size(); i++) {
                TextInputLayout layout = productLayouts.get(i);
                layout.getEditText().setText(savedInstanceState.getString("resultsText" + i));
                layout.setVisibility(savedInstanceState.getInt("resultsVisibility" + i));
            }

            for(int i = 0; i < partialLayouts1.size(); i++) {
                TextInputLayout layout = partialLayouts1.get(i);
                layout.getEditText().setText(savedInstanceState.getString("row1Text" + i));
                layout.setVisibility(savedInstanceState.getInt("row1Visibility" + i));
            }

            for(int i = 0; i < partialLayouts2.size(); i++) {
                TextInputLayout layout = partialLayouts2.get(i);
                layout.getEditText().setText(savedInstanceState.getString("row2Text" + i));
                layout.setVisibility(savedInstanceState.getInt("row2Visibility" + i));
            }

            for(int i = 0; i < partialLayouts3.size(); i++) {
                TextInputLayout layout = partialLayouts3.get(i);
                layout.getEditText().setText(savedInstanceState.getString("row3Text" + i));
                layout.setVisibility(savedInstanceState.getInt("row3Visibility" + i));
            }

            // Only the product is restored; the factors are not saved and are not needed to check
            // the answer.
            correctAnswer = savedInstanceState.getInt("CorrectAnswer");

            // Re-run because nextFocusForwardId settings and the hidden spacers and fraction line
            // are not part of the saved bundle.
            arrangeInputFields();

        } else {
            GenerateQuestion();

            // The keyboard opens only when the exact host is MainActivity and GameActivity.questionNumber is
            // non-zero.
            if(getActivity().getClass() == MainActivity.class && (GameActivity.questionNumber != 0)) {
                showKeyboard();
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each key is a prefix plus the list index, and it must match the names read back in
        // onCreateView.
        super.onSaveInstanceState(outState);

        for (int i = 0; i < numberOneViews.size(); i++) {
            TextView view = numberOneViews.get(i);
            outState.putString("numberOneText" + i, (String)view.getText());
            outState.putInt("numberOneVisibility" + i, view.getVisibility());
        }

        for (int i = 0; i < numberTwoViews.size(); i++) {
            TextView view = numberTwoViews.get(i);
            outState.putString("numberTwoText" + i, (String)view.getText());
            outState.putInt("numberTwoVisibility" + i, view.getVisibility());
        }

        for (int i = 0; i < productLayouts.size(); i++) {
            TextInputLayout layout = productLayouts.get(i);
            outState.putString("resultsText" + i, layout.getEditText().getText().toString());
            outState.putInt("resultsVisibility" + i, layout.getVisibility());
        }

        for (int i = 0; i < partialLayouts1.size(); i++) {
            TextInputLayout layout = partialLayouts1.get(i);
            outState.putString("row1Text" + i, layout.getEditText().getText().toString());
            outState.putInt("row1Visibility" + i, layout.getVisibility());
        }

        for (int i = 0; i < partialLayouts2.size(); i++) {
            TextInputLayout layout = partialLayouts2.get(i);
            outState.putString("row2Text" + i, layout.getEditText().getText().toString());
            outState.putInt("row2Visibility" + i, layout.getVisibility());
        }

        for (int i = 0; i < partialLayouts3.size(); i++) {
            TextInputLayout layout = partialLayouts3.get(i);
            outState.putString("row3Text" + i, layout.getEditText().getText().toString());
            outState.putInt("row3Visibility" + i, layout.getVisibility());
        }

        // Saved so that a restored question is checked against the same product as the one on
        // screen.
        outState.putInt("CorrectAnswer", correctAnswer);
    }

    public void showKeyboard() {
        // AnswerDigitD6 is the rightmost answer box, where the ones digit of the product goes.
        this.answerDigit6.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(answerDigit6, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is an Activity; checkAnswer reads this field to choose where results
        // go.
        activity = (Activity) context;
    }

    /**
     * Returns true for every action, so the keyboard's default handling of actions such as moving
     * focus is always consumed, even when submitAnswer ignores the action.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        submitAnswer(actionId);

        return true;
    }
}
