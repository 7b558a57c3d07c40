/*
 * Sets up a column-style written addition or subtraction question, with the larger operand
 * right-aligned above the smaller in two rows of four digit views, and reads the user's answer
 * from five single-digit input fields. GenerateQuestion picks operands from MainActivity.level,
 * clears and fills the rows, and then calls hideEmptyRows, which hides leading columns that have
 * no digits and rewires keyboard focus. Enter or an IME action goes through submitAnswer, which
 * parses the fields and hands off to checkAnswer; checkAnswer scores against correctAnswer,
 * animates feedback and reports to GameActivity or to the parent PracticeFragment. The canAnswer
 * flag blocks new submissions while feedback for a wrong answer plays, and the saved-state bundle
 * carries digits, visibilities, the symbol and correctAnswer across recreation.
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

public class WrittenAdditionSubtractionFragment extends Fragment {
    private TextView feedbackText;
    private ImageView feedbackImage;
    private TextView symbolText;
    private EditText answerDigit1;
    private EditText answerDigit2;
    private EditText answerDigit3;
    private EditText answerDigit4;
    private EditText answerDigit5;
    private TextView numberOneDigit1;
    private TextView numberOneDigit2;
    private TextView numberOneDigit3;
    private TextView numberOneDigit4;
    private TextView numberTwoDigit1;
    private TextView numberTwoDigit2;
    private TextView numberTwoDigit3;
    private TextView numberTwoDigit4;
    /**
     * The operand rows are in left-to-right order, four views each, and resultLayouts holds five
     * answer fields, so operand column i lines up with result index i+1 and index 0 is left for
     * the extra leading digit a sum can carry.
     */
    private ArrayList<TextView> numberOneViews = new ArrayList<>();
    private ArrayList<TextView> numberTwoViews = new ArrayList<>();
    private ArrayList<TextInputLayout> resultLayouts = new ArrayList<>();


    /**
     * Set by GenerateQuestion or restored from the saved bundle before any answer is checked, and
     * it is the only value checkAnswer compares against.
     */
    private int correctAnswer = 2;

    private Activity hostActivity;

    /**
     * Cleared while feedback for a wrong answer plays and set again when that animation ends. A
     * correct answer sets it back at once. It is not saved, so a recreated fragment accepts
     * answers again.
     */
    private boolean canAnswer = true;
    /**
     * Read later by the fade-out listener to decide whether a wrong answer still needs to be
     * reported.
     */
    private boolean answerCorrect;

    /**
     * Written by submitAnswer just before checkAnswer reads it. It is -1 when the fields don't
     * parse.
     */
    int userAnswer;
    /**
     * Used only while a question is being built. Restoring state does not bring them back, because
     * checking needs only correctAnswer.
     */
    private int operandOne;
    private int operandTwo;



    /**
     * Acts only on key release, so one Enter press submits once. It passes IME_ACTION_NEXT so the
     * press gets through the action filter in submitAnswer, and returning true consumes the key.
     */
    private boolean handleEnterKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction()== KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            submitAnswer(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        return false;
    }
    /**
     * Writes the digits right-aligned and touches only as many fields as there are digits. For
     * example, 47 into four fields puts '7' in index 3 and '4' in index 2, and indexes 0 and 1
     * keep whatever text they already had.
     */
    private void fillDigits(ArrayList<TextView> fields, int value) {
        // With four fields the limit is 10^4, so 9999 fits and 10000 throws. Generated operands
        // never exceed 9999.
        if(value >= Math.pow(10,fields.size())) {
            throw new IllegalStateException(value + " cannot fit in " + fields.size() + " digits");
        }
        String number = String.valueOf(value);
        for (int i = 0; i < number.length(); i++) {
            // Set answer to field by starting from last digit and moving towards the left
            fields.get(fields.size() - 1 - i).setText( String.valueOf(number.charAt(number.length() - 1 - i)));
        }
    }
    /**
     * Must run before fillDigits, which leaves unused leading fields untouched, so digits from a
     * longer previous number would otherwise remain. It also makes visible again everything
     * hideEmptyRows hid.
     */
    private void clearAnswerFields() {
        for(TextView view : numberOneViews) {
            view.setText("");
            view.setVisibility(View.VISIBLE);
        }
        for(TextView view : numberTwoViews) {
            view.setText("");
            view.setVisibility(View.VISIBLE);
        }
        for(TextInputLayout inputLayout : resultLayouts) {
            inputLayout.getEditText().setText("");
            inputLayout.setVisibility(View.VISIBLE);
        }

        // Rebuilds the focus chain from AnswerDigit5 down to AnswerDigit1, undoing the link
        // hideEmptyRows redirected for the previous question.
        answerDigit5.setNextFocusForwardId(R.id.AnswerDigit4);
        answerDigit4.setNextFocusForwardId(R.id.AnswerDigit3);
        answerDigit3.setNextFocusForwardId(R.id.AnswerDigit2);
        answerDigit2.setNextFocusForwardId(R.id.AnswerDigit1);
    }

    /**
     * Forwards every editor action. submitAnswer ignores any action other than DONE or NEXT, but
     * the event is consumed either way.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        submitAnswer(actionId);
        return true;
    }
    private void checkAnswer() {
        if(canAnswer) {
            // Counted for every checked answer, right or wrong, before the feedback starts.
            GameActivity.questionNumber++;
            if (userAnswer == correctAnswer) {
                feedbackText.setText(com.fenleza.incrediblemath.R.string.question_correct);
                feedbackImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_check_green_36dp));
                feedbackText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorGreen));
                answerCorrect = true;
                GameActivity.score++;
            } else {
                // The string resource is formatted with the correct answer and then parsed as HTML
                // for styling.
                String wrongAnswerText = getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer, String.valueOf(correctAnswer));
                feedbackText.setText(Html.fromHtml(wrongAnswerText));
                feedbackImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_clear_red_36dp));
                feedbackText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorRed));
                answerCorrect = false;
            }
            // Only an exact GameActivity host counts as a game. Any other host is assumed to have
            // a PracticeFragment as parent.
            if(hostActivity.getClass()==GameActivity.class) {
                ((GameActivity) hostActivity).animateProgressBar();
            }
            else {
                ((PracticeFragment) getParentFragment()).refreshProgress();

            }
            canAnswer = false;

            feedbackText.setVisibility(View.VISIBLE);

            // Timeline: the text and the icon fade in over 0 to 1000 ms, then both fade out over
            // 1000 to 2000 ms, and a wrong answer is reported at about 2000 ms.
            feedbackText.setAlpha(0.0f);
            feedbackText.animate()
                    .alpha(1f)
                    .setDuration(1000)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator a) {
                            super.onAnimationEnd(a);
                            feedbackText.animate()
                                    .alpha(0.0f)
                                    .setDuration(1000)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator a) {
                                            feedbackImage.setAlpha(1.0f);
                                            feedbackImage.setVisibility(View.VISIBLE);
                                            feedbackImage.animate()
                                                    .alpha(0.0f)
                                                    .setDuration(1000)
                                                    .setListener(null);

                                        }
                                        @Override
                                        public void onAnimationEnd(Animator a) {
                                            // Only the wrong-answer path finishes here, after the
                                            // feedback has been shown in full, and only while the
                                            // fragment is still in its host (not after rotation).
                                            if(!answerCorrect && isAdded()) {
                                                // Re-enables answering only for the wrong-answer
                                                // path. The correct path has already done so
                                                // synchronously.
                                                canAnswer = true;
                                                if(hostActivity.getClass()==GameActivity.class) {
                                                    ((GameActivity) hostActivity).recordAnswer(false);
                                                }
                                                else {
                                                    if(getParentFragment() != null)
                                                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(false);
                                                }
                                            }
                                        }
                                    });
                        }
                        @Override
                        public void onAnimationStart(Animator a) {
                            feedbackImage.setAlpha(0.0f);
                            feedbackImage.setVisibility(View.VISIBLE);
                            feedbackImage.animate()
                                    .alpha(1.0f)
                                    .setDuration(1000)
                                    .setListener(null);

                        }
                    });
            // A correct answer is reported at once while the animation is still running, so the
            // host can move on immediately. A wrong answer keeps input blocked until the fade-out
            // listener reports it.
            if(answerCorrect)
            {
                if(hostActivity.getClass()==GameActivity.class) {
                    ((GameActivity) hostActivity).recordAnswer(true);
                }
                else {
                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(true);

                }
                canAnswer = true;
            }
            else
            {
                canAnswer = false;
            }
        }

    }
    /**
     * Converts the typed digits into userAnswer and checks it only when answering is open, so
     * Enter presses during wrong-answer feedback are dropped.
     */
    private void submitAnswer(int actionId )
    {
        if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
        {
            // Empty or non-numeric input makes parseInt throw, and that counts as an answer of -1,
            // which no sum or difference here equals (equal operands give 0).
            try {
                userAnswer = readAnswer();
            }
            catch(Exception e) {
                userAnswer = -1;
            }
            // False during wrong-answer feedback. Input typed then is parsed but not scored.
            if(canAnswer) {
                checkAnswer();
            }
        }

    }

    private void hideEmptyRows() {
        // Requires four operand columns per row and one more result field than columns, which is
        // the alignment the i+1 indexing below depends on.
        if(numberOneViews.size() != numberTwoViews.size()
                || numberOneViews.size() != (resultLayouts.size() - 1)) {
            throw new RuntimeException("Incorrect sizing: numberOne: " + numberOneViews.size()
                    + " numberTwo: " + numberTwoViews.size() + " result: " + resultLayouts.size());
        }
        int nrOfRowsToSkip = 0;
        for(int i = 0; i < numberOneViews.size(); i++) {
            TextView one = numberOneViews.get(i);
            TextView two = numberTwoViews.get(i);
            // Because fillDigits right-aligns, a column where both operands are empty is always a
            // leading one, so the hidden columns form a block on the left.
            if(one.getText().length() == 0 && two.getText().length() == 0) {
                one.setVisibility(View.GONE);
                two.setVisibility(View.GONE);
                // One is aligned with the next layout, so index is one greater
                resultLayouts.get(i+1).setVisibility(View.GONE);
                nrOfRowsToSkip++;
            }
        }
        // Example: 87 over 5 leaves columns 0 and 1 empty, so 2 rows are skipped and the index is
        // 5 - (4 - 2) = 3. The field at result index 3, the leftmost one still shown after the
        // fixed index 0, then sends focus forward to AnswerDigit1.
        int lastShownEditTextIndex = resultLayouts.size() - (numberOneViews.size() - nrOfRowsToSkip);
        EditText nextField = resultLayouts.get(lastShownEditTextIndex).getEditText();
        nextField.setNextFocusForwardId(R.id.AnswerDigit1);
    }

    /**
     * Joins the five fields from AnswerDigit1 to AnswerDigit5 as one left-to-right string. Hidden
     * fields were cleared, so they add nothing, and a blank field in the middle just closes the
     * gap: "1", "", "5" reads as 15. An all-empty string makes parseInt throw.
     */
    private int readAnswer() {
        String result  =answerDigit1.getText().toString()+ answerDigit2.getText()
                +answerDigit3.getText()+answerDigit4.getText()+answerDigit5.getText();
        return Integer.parseInt(result);
    }
    /**
     * Must run after the views exist, because it writes into the lists built in onCreateView. It
     * ends with hideEmptyRows so that visibility and focus match the new digits.
     */
    public void GenerateQuestion() {
        clearAnswerFields();
        if( MainActivity.level == 67) { // addition, up to two digits
            // nextInt(99)+1 gives operands from 1 to 99 inclusive.
            operandOne = new Random().nextInt(99)+1;
            operandTwo = new Random().nextInt(99)+1;
            correctAnswer = operandOne + operandTwo;
            // The larger operand always goes in the top row, which keeps the column layout the
            // same for both operations.
            fillDigits(numberOneViews, Math.max(operandOne, operandTwo));
            fillDigits(numberTwoViews, Math.min(operandOne, operandTwo));
            symbolText.setText("+");
        }
        else if(MainActivity.level == 68) { // addition, up to three or four digits
            // Chooses between operands of up to three digits (1 to 999) and up to four digits (1
            // to 9999). The largest sum, 9999 + 9999 = 19998, still fits the five answer fields.
            int factor = ((new Random().nextBoolean()) ? 999 : 9999);
            operandOne = new Random().nextInt(factor)+1;
            operandTwo = new Random().nextInt(factor)+1;
            correctAnswer = operandOne + operandTwo;
            fillDigits(numberOneViews, Math.max(operandOne, operandTwo));
            fillDigits(numberTwoViews, Math.min(operandOne, operandTwo));
            symbolText.setText("+");
        }
        else if(MainActivity.level == 69) { // subtraction, up to two digits
            operandOne = new Random().nextInt(99)+1;
            operandTwo = new Random().nextInt(99)+1;
            // Subtracts the smaller from the larger, so the answer is never negative and matches
            // the top-minus-bottom layout.
            correctAnswer = Math.max(operandOne, operandTwo) - Math.min(operandOne, operandTwo);
            fillDigits(numberOneViews, Math.max(operandOne, operandTwo));
            fillDigits(numberTwoViews, Math.min(operandOne, operandTwo));
            symbolText.setText("-");
        }
        else if(MainActivity.level == 70) { // subtraction, up to three or four digits
            int factor = ((new Random().nextBoolean()) ? 999 : 9999);
            operandOne = new Random().nextInt(factor)+1;
            operandTwo = new Random().nextInt(factor)+1;
            correctAnswer = Math.max(operandOne, operandTwo) - Math.min(operandOne, operandTwo);
            fillDigits(numberOneViews, Math.max(operandOne, operandTwo));
            fillDigits(numberTwoViews, Math.min(operandOne, operandTwo));
            symbolText.setText("-");
        }
        else {
            // Levels other than 67 to 70 are rejected before any row is filled.
            throw new RuntimeException("Incorrect Level: " + MainActivity.level);
        }

        hideEmptyRows();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the exact-class checks that decide whether results go to GameActivity or to the
        // parent fragment.
        hostActivity = (Activity)context;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Makes this module's split code and resources available through the host activity before
        // the premium layout is inflated.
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
        View result = inflater.inflate(R.layout.fragment_written_addition_subtraction, container, false);
        feedbackText = result.findViewById(R.id.correctOrWrong2);
        feedbackImage = result.findViewById(R.id.correctOrWrongImage2);

        numberOneDigit1 = result.findViewById(R.id.textA1);
        numberOneDigit2 = result.findViewById(R.id.textA2);
        numberOneDigit3 = result.findViewById(R.id.textA3);
        numberOneDigit4 = result.findViewById(R.id.textA4);

        numberTwoDigit1 = result.findViewById(R.id.textB1);
        numberTwoDigit2 = result.findViewById(R.id.textB2);
        numberTwoDigit3 = result.findViewById(R.id.textB3);
        numberTwoDigit4 = result.findViewById(R.id.textB4);
        symbolText = result.findViewById(R.id.textSymbol);
        answerDigit1 = result.findViewById(R.id.AnswerDigit1);
        answerDigit2 = result.findViewById(R.id.AnswerDigit2);
        answerDigit3 = result.findViewById(R.id.AnswerDigit3);
        answerDigit4 = result.findViewById(R.id.AnswerDigit4);
        answerDigit5 = result.findViewById(R.id.AnswerDigit5);
        // A view made again for the same instance (back from the back stack) replaces the old
        // views in the lists instead of joining them.
        numberOneViews.clear();
        numberTwoViews.clear();
        resultLayouts.clear();
        numberOneViews.add(numberOneDigit1);
        numberOneViews.add(numberOneDigit2);
        numberOneViews.add(numberOneDigit3);
        numberOneViews.add(numberOneDigit4);
        numberTwoViews.add(numberTwoDigit1);
        numberTwoViews.add(numberTwoDigit2);
        numberTwoViews.add(numberTwoDigit3);
        numberTwoViews.add(numberTwoDigit4);
        resultLayouts.add(result.findViewById(R.id.result1));
        resultLayouts.add(result.findViewById(R.id.result2));
        resultLayouts.add(result.findViewById(R.id.result3));
        resultLayouts.add(result.findViewById(R.id.result4));
        resultLayouts.add(result.findViewById(R.id.result5));

        // All five answer fields share the same two handlers, so Enter or an IME action in any of
        // them submits the whole answer.
        for(TextInputLayout inputLayout : resultLayouts) {
            EditText editText = inputLayout.getEditText();
            editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
            editText.setOnKeyListener((v, keyCode, e) -> handleEnterKey(v, keyCode, e));
        }
        // Retrieve saved state of question
        if(savedInstanceState != null) {
            for(int i = 0; i < numberOneViews.size(); i++) {
                TextView view = numberOneViews.get(i);
                view.setText(savedInstanceState.getString("numberOneText" + i));
                view.setVisibility(savedInstanceState.getInt("numberOneVisibility" +i));
            }
            for(int i = 0; i < numberTwoViews.size(); i++) {
                TextView view = numberTwoViews.get(i);
                view.setText(savedInstanceState.getString("numberTwoText" + i));
                view.setVisibility(savedInstanceState.getInt("numberTwoVisibility" +i));
            }
            for(int i = 0; i < resultLayouts.size(); i++) {
                TextInputLayout inputLayout = resultLayouts.get(i);
                inputLayout.getEditText().setText(savedInstanceState.getString("resultsText" + i));
                inputLayout.setVisibility(savedInstanceState.getInt("resultsVisibility" +i));
            }

            symbolText.setText(savedInstanceState.getString("Symbol"));
            // Only the answer is restored, not the operands, which is enough for checkAnswer.
            correctAnswer = savedInstanceState.getInt("CorrectAnswer");
            // Visibility came back from the bundle, but focus links did not, so this reapplies the
            // redirect for the restored digits.
            hideEmptyRows();
        }
        // Generate a new question
        else {
            GenerateQuestion();
            // Opens the keyboard only when hosted directly by MainActivity and after at least one
            // question has been counted.
            if(this.getActivity().getClass()==MainActivity.class && GameActivity.questionNumber!=0 )
                showKeyboard();
        }

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys are suffixed with the list index and must stay in step with the restore block in
        // onCreateView.
        super.onSaveInstanceState(outState);
        // Save state of question
        for(int i = 0; i < numberOneViews.size(); i++) {
            TextView view = numberOneViews.get(i);
            outState.putString("numberOneText" + i, (String)view.getText());
            outState.putInt("numberOneVisibility" +i, view.getVisibility());
        }
        for(int i = 0; i < numberTwoViews.size(); i++) {
            TextView view = numberTwoViews.get(i);
            outState.putString("numberTwoText" + i, (String)view.getText());
            outState.putInt("numberTwoVisibility" +i, view.getVisibility());
        }
        for(int i = 0; i < resultLayouts.size(); i++) {
            TextInputLayout inputLayout = resultLayouts.get(i);
            outState.putString("resultsText" + i, inputLayout.getEditText().getText().toString());
            outState.putInt("resultsVisibility" +i, inputLayout.getVisibility());
        }

        outState.putString("Symbol",(String)symbolText.getText());
        outState.putInt("CorrectAnswer",correctAnswer);
    }

    /**
     * AnswerDigit5 is the head of the focus chain built in clearAnswerFields, so typing starts
     * there and moves leftward field by field.
     */
    public void showKeyboard() {
        answerDigit5.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(answerDigit5, InputMethodManager.SHOW_IMPLICIT);
    }
}
