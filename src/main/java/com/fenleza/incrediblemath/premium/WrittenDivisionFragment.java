/*
 * Presents an exact long-division exercise for levels 73 and 74. It picks a divisor and a
 * quotient, writes their product as the dividend into up to four digit views, and hides the
 * working cells the problem will not use. The player's quotient is read from four answer-digit
 * fields when Enter or an IME done/next action fires, and checkAnswer compares it with the stored
 * quotient, plays a fading correct/wrong message and reports to a GameActivity host or a parent
 * PracticeFragment. The fields canAnswer and isCorrect are shared between the submit path and the
 * animation callbacks. onCreateView must build the view lists before GenerateQuestion or
 * updateRowVisibility can run.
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
import java.util.List;
import java.util.Random;

import com.google.android.play.core.splitcompat.SplitCompat;

public class WrittenDivisionFragment extends Fragment {
    private TextView firstDividendDigit;
    private TextView secondDividendDigit;
    private TextView thirdDividendDigit;
    private TextView fourthDividendDigit;
    private TextView divisorText;
    private TextView correctOrWrongText;
    private ImageView correctOrWrongImage;
    private EditText answerDigit1;
    private EditText answerDigit2;
    private EditText answerDigit3;
    private EditText answerDigit4;
    private ImageView line;
    private TextView minusSign;

    /**
     * Dividend digits from left to right. fillDigits writes from index 0, so a number shorter than
     * four digits leaves the trailing views empty, and updateRowVisibility counts that emptiness.
     */
    private ArrayList<TextView> dividendViews = new ArrayList<>();

    /**
     * Each list holds one working row's input layouts in left-to-right order. onCreateView sizes
     * them A 4, B 3, C 4, D 4, E 3, F 3, G 2, H 2, I 1, and updateRowVisibility hides a row's last
     * cell through size() - 1.
     */
    private ArrayList<TextInputLayout> resultsA = new ArrayList<>();
    private ArrayList<TextInputLayout> resultsB = new ArrayList<>();
    private ArrayList<TextInputLayout> resultsC = new ArrayList<>();
    private ArrayList<TextInputLayout> resultsD = new ArrayList<>();
    private ArrayList<TextInputLayout> resultsE = new ArrayList<>();
    private ArrayList<TextInputLayout> resultsF = new ArrayList<>();
    private ArrayList<TextInputLayout> resultsG = new ArrayList<>();
    private ArrayList<TextInputLayout> resultsH = new ArrayList<>();
    private ArrayList<TextInputLayout> resultsI = new ArrayList<>();

    private int product;
    private int divisor;
    /**
     * The quotient the player must enter. GenerateQuestion overwrites the initial 2, and the value
     * is saved under "CorrectAnswer" so a recreated view checks against the question still on
     * screen.
     */
    private int correctAnswer = 2;
    /**
     * Result of the latest checkAnswer, read again later by the fade-out callback to decide
     * whether a wrong answer must be reported.
     */
    private boolean isCorrect;
    /**
     * Gate for checkAnswer. It stays false from a wrong submission until its message has faded
     * out, so repeated Enter presses in that window count no extra questions.
     */
    private boolean canAnswer = true;
    /**
     * Last parsed entry, or 0 when the answer fields could not be parsed.
     */
    int userAnswer;

    /**
     * Host cached in onAttach(Context); its class picks GameActivity calls or parent
     * PracticeFragment calls.
     */
    private Activity activity;
    private View rootView;

    private void updateRowVisibility() {
        //Hide Rows
        if (Integer.parseInt((String) divisorText.getText()) < 10) {
            resultsB.get(resultsB.size() - 1).setVisibility(View.GONE);
            resultsC.get(resultsC.size() - 1).setVisibility(View.GONE);
            resultsD.get(resultsD.size() - 1).setVisibility(View.GONE);
        }

        int zerosCounter = 0;
        //Count the empty digits of the dividend
        for( TextView view : dividendViews ) {
            if ( view.getText().length() == 0 ) {
                ++zerosCounter;
            }
        }

        // Because the product is at least 2 and is written from the left, any empty view means the
        // dividend has three digits or fewer.
        if ( zerosCounter >= 1 ) {
            resultsA.get(resultsA.size() - 1).setVisibility(View.GONE);
            fourthDividendDigit.setVisibility(View.GONE);
            resultsD.get(resultsD.size() - 1).setVisibility(View.GONE);
            resultsE.get(resultsE.size() - 1).setVisibility(View.GONE);
            resultsF.get(resultsF.size() - 1).setVisibility(View.GONE);
            resultsG.get(resultsG.size() - 1).setVisibility(View.GONE);
            resultsH.get(resultsH.size() - 1).setVisibility(View.GONE);
            resultsI.get(resultsI.size() - 1).setVisibility(View.GONE);
        }

        // A two-digit divisor or a short dividend both shorten the layout. The last two rows and
        // their line and minus sign are removed, and row G takes over submitting.
        if ( Integer.parseInt((String) divisorText.getText()) >= 10 || zerosCounter >= 1 ) {
            setVisibilityAll(resultsI, View.GONE);
            setVisibilityAll(resultsH, View.GONE);
            line.setVisibility(View.GONE);
            minusSign.setVisibility(View.GONE);

            //Rows H and I are hidden, so row G submits the answer
            for (TextInputLayout inputField : resultsG) {
                EditText editText = inputField.getEditText();
                editText.setOnEditorActionListener((v, actionId, event) -> onEditorActionG1(v, actionId, event));
                editText.setOnKeyListener((view, keyCode, event) -> onDigitKeyG1(view, keyCode, event));
            }
        }
    }

    /**
     * Concatenates the four answer fields and parses the result, so empty fields simply drop out:
     * "1", "4", "2", "" gives 142. All fields empty, or a non-digit, throws NumberFormatException,
     * which submitAnswer turns into 0.
     */
    private int readAnswer() {
        return Integer.parseInt(answerDigit1.getText().toString() + answerDigit2.getText() + answerDigit3.getText() + answerDigit4.getText());

    }

    /**
     * A hardware Enter on key-up submits as a NEXT action and consumes the event. Key-down and
     * every other key return false, so normal editing still happens.
     */
    private boolean onDigitKeyG1( View v, int keyCode, KeyEvent event ) {
        if ((event.getAction() == KeyEvent.ACTION_UP) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            submitAnswer(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        return false;
    }

    /**
     * Same Enter handling as onDigitKeyG1, attached to the row A fields.
     */
    private boolean onDigitKeyA1( View v, int keyCode, KeyEvent event ) {
        if ((event.getAction() == KeyEvent.ACTION_UP) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            submitAnswer(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        return false;
    }

    private boolean onDigitKeyI1( View v, int keyCode, KeyEvent event ) {
        if ((event.getAction() == KeyEvent.ACTION_UP) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            submitAnswer(EditorInfo.IME_ACTION_NEXT);
            return true;
        }
        return false;
    }

    /**
     * Rejects a number with more digits than the list has views (with four views, anything from
     * 10000 up). Otherwise it writes one character per view starting at index 0, so 994 fills
     * views 0 to 2. Views past the number's length are left untouched, which is why
     * GenerateQuestion calls clearInputs first.
     */
    private void fillDigits(ArrayList<TextView> list, int n) {
        int length = list.size();
        if (n >= Math.pow(10, length))
            throw new IllegalStateException(n + " cannot fit in " + length + " digits");

        String numberString = String.valueOf(n);
        for (int i = 0; i < numberString.length(); i++) {
            list.get(i).setText(String.valueOf(numberString.charAt(i)));
        }
    }

    /**
     * Empties and shows the dividend views and every cell of rows A through G again, undoing what
     * updateRowVisibility hid in those rows for the previous question.
     */
    private void clearInputs() {
        for( TextView field : dividendViews) {
            field.setText( "" );
            field.setVisibility( View.VISIBLE );
        }
        for( TextInputLayout field : resultsA) {
            field.getEditText().setText( "" );
            field.setVisibility( View.VISIBLE );
        }
        for( TextInputLayout field : resultsB) {
            field.getEditText().setText( "" );
            field.setVisibility( View.VISIBLE );
        }
        for( TextInputLayout field : resultsC) {
            field.getEditText().setText( "" );
            field.setVisibility( View.VISIBLE );
        }
        for( TextInputLayout field : resultsD) {
            field.getEditText().setText( "" );
            field.setVisibility( View.VISIBLE );
        }
        for( TextInputLayout field : resultsE) {
            field.getEditText().setText( "" );
            field.setVisibility( View.VISIBLE );
        }
        for( TextInputLayout field : resultsF) {
            field.getEditText().setText( "" );
            field.setVisibility( View.VISIBLE );
        }
        for( TextInputLayout field : resultsG) {
            field.getEditText().setText( "" );
            field.setVisibility( View.VISIBLE );
        }
    }

    /**
     * A correct answer is reported at once and re-enables input by the end of this method. A wrong
     * answer keeps canAnswer false through about two seconds of fade-in and fade-out, and its
     * report and unlock happen only in the fade-out end callback.
     */
    private void checkAnswer() {
        if (canAnswer) {
            // Every submission counts as a question, but only a correct one raises score.
            ++GameActivity.questionNumber;

            if (userAnswer == correctAnswer) {
                correctOrWrongText.setText(com.fenleza.incrediblemath.R.string.question_correct);
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_check_green_36dp));
                correctOrWrongText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorGreen));
                isCorrect = true;
                ++GameActivity.score;
            } else {
                // The wrong-answer string takes the correct quotient as a format argument and is
                // parsed as HTML, so markup in the string resource is rendered.
                String wrongAnswerText = getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer, String.valueOf(correctAnswer));
                correctOrWrongText.setText(Html.fromHtml(wrongAnswerText));
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_clear_red_36dp));
                correctOrWrongText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorRed));
                isCorrect = false;
            }
            // The host is either GameActivity itself or a parent PracticeFragment.
            if (activity.getClass() == GameActivity.class) {
                ((GameActivity) activity).animateProgressBar();
            } else {
                ((PracticeFragment) getParentFragment()).refreshProgress();
            }

            // Locks further submissions before the animations start; the branch at the end of the
            // method decides whether the lock is lifted right away.
            canAnswer = false;

            correctOrWrongText.setVisibility( View.VISIBLE );

            // The text starts fully transparent and fades in over 1000 ms. Its end listener then
            // chains a 1000 ms fade-out, so the whole message lasts about two seconds.
            correctOrWrongText.setAlpha(0);
            correctOrWrongText.animate().alpha(1).setDuration( 1000 ).setListener( new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd( Animator animation ) {
                    super.onAnimationEnd( animation );
                    correctOrWrongText.animate().alpha(0).setDuration( 1000 ).setListener( new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd( Animator animation ) {
                            // isCorrect is read when the fade-out ends, so it holds the result of
                            // this submission unless a new one has already replaced it. A
                            // fragment no longer in its host (after rotation) reports nothing.
                            if ( !isCorrect && isAdded() ) {
                                canAnswer = true;

                                if ( activity.getClass() == GameActivity.class ) {
                                    ((GameActivity) activity).recordAnswer(false);
                                } else {
                                    if (getParentFragment() != null) {
                                        ((PracticeFragment) getParentFragment()).onAnswerSubmitted(false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAnimationStart( Animator animation ) {
                            // The icon fades out in step with the text's fade-out.
                            correctOrWrongImage.setAlpha( 1 );
                            correctOrWrongImage.setVisibility( View.VISIBLE );
                            correctOrWrongImage.animate().alpha( 0 ).setDuration( 1000 ).setListener( null );
                        }
                    } );
                }

                @Override
                public void onAnimationStart( Animator animation ) {
                    // The icon fades in alongside the text, starting from transparent.
                    correctOrWrongImage.setAlpha( 0 );
                    correctOrWrongImage.setVisibility( View.VISIBLE );
                    correctOrWrongImage.animate().alpha( 1 ).setDuration( 1000 ).setListener( null );
                }
            } );

            // A correct result is reported before the message has finished animating, and input is
            // released immediately.
            if ( isCorrect ) {
                if ( activity.getClass() == GameActivity.class ) {
                    ((GameActivity) activity).recordAnswer(true);
                } else {
                    ((PracticeFragment)getParentFragment()).onAnswerSubmitted(true);
                }
                canAnswer = true;
            } else {
                // A wrong result stays locked; only the fade-out end callback sets canAnswer back
                // to true.
                canAnswer = false;
            }
        }
    }

    /**
     * Only DONE and NEXT actions trigger a check; other action ids do nothing here, although the
     * editor listeners still consume them. Parsing runs before the canAnswer test, so userAnswer
     * is overwritten even while input is locked.
     */
    private void submitAnswer(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            try {
                userAnswer = readAnswer();
            } catch (Exception e) {
                userAnswer = 0;
            }

            if (canAnswer) {
                checkAnswer();
            }
        }
    }

    private void setVisibilityAll(List<TextInputLayout> list, int visibility) {
        for( View v : list ) {
            v.setVisibility( visibility );
        }
    }

    /**
     * Builds the dividend as quotient times divisor, so every division is exact. For level 73,
     * when maxRandom is 999 and the divisor is 7, 999 / 7 = 142, and nextInt(142) + 1 gives a
     * quotient from 1 to 142 with a product of at most 994. Any other level throws. The views and
     * lists from onCreateView must already exist.
     */
    public void GenerateQuestion() {
        //Set all the boxes back to VISIBLE
        clearInputs();
        if ( MainActivity.level == 73 ) {
            //maxRandom is 999 or 9999
            int maxRandom = new Random().nextBoolean() ? 999 : 9999;
            divisor = new Random().nextInt(8) + 2;
            correctAnswer = new Random().nextInt(maxRandom / divisor - 1 + 1) + 1;
            product = correctAnswer * divisor;

            fillDigits(dividendViews, product);
            divisorText.setText(String.valueOf(divisor));
        } else if ( MainActivity.level == 74 ) {
            // nextInt(98) + 2 gives a divisor from 2 to 99. The quotient then runs up to 9999 /
            // divisor; for divisor 99 that is 1 to 101, with a product of at most 9999, which
            // still fits the four views.
            divisor = new Random().nextInt(100 - 2) + 2;
            correctAnswer = new Random().nextInt(9999 / divisor - 1 + 1) + 1;
            product = correctAnswer * divisor;

            fillDigits(dividendViews, product);
            divisorText.setText(String.valueOf(divisor));
        } else {
            throw new RuntimeException("Incorrect Level: " + MainActivity.level);
        }

        updateRowVisibility();
    }

    @Override
    public void onAttach( Activity activity ) {
        super.onAttach( activity );
        SplitCompat.install( activity );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unqualified R resolves to this module's package and supplies the layout and view ids,
        // while strings, drawables and colours come from com.fenleza.incrediblemath.R.
        rootView = inflater.inflate(R.layout.fragment_written_division, container, false);

        correctOrWrongText = rootView.findViewById(R.id.correctOrWrong2);
        correctOrWrongImage = rootView.findViewById(R.id.correctOrWrongImage2);
        firstDividendDigit = rootView.findViewById(R.id.textA1);
        secondDividendDigit = rootView.findViewById(R.id.textA2);
        thirdDividendDigit = rootView.findViewById(R.id.textA3);
        fourthDividendDigit = rootView.findViewById(R.id.textA4);

        divisorText = rootView.findViewById(R.id.textB1);

        line = rootView.findViewById(R.id.line5);
        minusSign = rootView.findViewById(R.id.minus4);

        // A view made again for the same instance (back from the back stack) replaces the old
        // views in the lists instead of joining them.
        dividendViews.clear();
        resultsA.clear(); resultsB.clear(); resultsC.clear(); resultsD.clear(); resultsE.clear();
        resultsF.clear(); resultsG.clear(); resultsH.clear(); resultsI.clear();

        dividendViews.add(firstDividendDigit);
        dividendViews.add(secondDividendDigit);
        dividendViews.add(thirdDividendDigit);
        dividendViews.add(fourthDividendDigit);

        resultsA.add(rootView.findViewById(R.id.resultA1));
        resultsA.add(rootView.findViewById(R.id.resultA2));
        resultsA.add(rootView.findViewById(R.id.resultA3));
        resultsA.add(rootView.findViewById(R.id.resultA4));

        answerDigit1 = rootView.findViewById(R.id.AnswerDigitA1);
        answerDigit2 = rootView.findViewById(R.id.AnswerDigitA2);
        answerDigit3 = rootView.findViewById(R.id.AnswerDigitA3);
        answerDigit4 = rootView.findViewById(R.id.AnswerDigitA4);

        resultsB.add(rootView.findViewById(R.id.resultB1));
        resultsB.add(rootView.findViewById(R.id.resultB2));
        resultsB.add(rootView.findViewById(R.id.resultB3));

        resultsC.add(rootView.findViewById(R.id.resultC1));
        resultsC.add(rootView.findViewById(R.id.resultC2));
        resultsC.add(rootView.findViewById(R.id.resultC3));
        resultsC.add(rootView.findViewById(R.id.resultC4));

        resultsD.add(rootView.findViewById(R.id.resultD1));
        resultsD.add(rootView.findViewById(R.id.resultD2));
        resultsD.add(rootView.findViewById(R.id.resultD3));
        resultsD.add(rootView.findViewById(R.id.resultD4));

        resultsE.add(rootView.findViewById(R.id.resultE1));
        resultsE.add(rootView.findViewById(R.id.resultE2));
        resultsE.add(rootView.findViewById(R.id.resultE3));

        resultsF.add(rootView.findViewById(R.id.resultF1));
        resultsF.add(rootView.findViewById(R.id.resultF2));
        resultsF.add(rootView.findViewById(R.id.resultF3));

        resultsG.add(rootView.findViewById(R.id.resultG1));
        resultsG.add(rootView.findViewById(R.id.resultG2));

        resultsH.add(rootView.findViewById(R.id.resultH1));
        resultsH.add(rootView.findViewById(R.id.resultH2));

        resultsI.add(rootView.findViewById(R.id.resultI1));

        for( TextInputLayout inputField : resultsA ) {
            EditText editText = inputField.getEditText();
            editText.setOnEditorActionListener((v, actionId, event) -> onEditorActionA1(v, actionId, event));
            editText.setOnKeyListener((view, keyCode, event) -> onDigitKeyA1(view, keyCode, event));
        }

        for( TextInputLayout inputField : resultsI ) {
            EditText editText = inputField.getEditText();
            editText.setOnEditorActionListener((v, actionId, event) -> onEditorActionI1(v, actionId, event));
            editText.setOnKeyListener((view, keyCode, event) -> onDigitKeyI1(view, keyCode, event));
        }

        // Keys here must match onSaveInstanceState. A missing visibility key reads as 0, which is
        // View.VISIBLE.
        if (savedInstanceState != null) {

            for( int i = 0; i < dividendViews.size(); ++i ) {
                TextView field = dividendViews.get( i );
                field.setText( savedInstanceState.getString( "numberOneText" + i ) );
                field.setVisibility( savedInstanceState.getInt( "numberOneVisibility" + i ) );
            }

            divisorText.setText(savedInstanceState.getString("numberTwoText"));
            divisorText.setVisibility(savedInstanceState.getInt("numberTwoVisibility"));

            for( int i = 0; i < resultsA.size(); ++i ) {
                TextInputLayout inputField = resultsA.get( i );
                EditText field = inputField.getEditText();
                field.setText( savedInstanceState.getString( "resultsText" + i ) );
                inputField.setVisibility( savedInstanceState.getInt( "resultsVisibility" + i ) );
            }

            for( int i = 0; i < resultsB.size(); ++i ) {
                TextInputLayout inputField = resultsB.get( i );
                EditText field = inputField.getEditText();
                field.setText( savedInstanceState.getString( "row1Text" + i ) );
                inputField.setVisibility( savedInstanceState.getInt( "row1Visibility" + i ) );
            }

            for( int i = 0; i < resultsC.size(); ++i ) {
                TextInputLayout inputField = resultsC.get( i );
                EditText field = inputField.getEditText();
                field.setText( savedInstanceState.getString( "row2Text" + i ) );
                inputField.setVisibility( savedInstanceState.getInt( "row2Visibility" + i ) );
            }

            for( int i = 0; i < resultsD.size(); ++i ) {
                TextInputLayout inputField = resultsD.get( i );
                EditText field = inputField.getEditText();
                field.setText( savedInstanceState.getString( "row3Text" + i ) );
                inputField.setVisibility( savedInstanceState.getInt( "row3Visibility" + i ) );
            }

            // Restoring the quotient makes the check compare against the dividend shown, not a
            // freshly generated question.
            correctAnswer = savedInstanceState.getInt("CorrectAnswer");

            updateRowVisibility();
        } else {
            // The keyboard is opened only under MainActivity, and not on the very first question,
            // when questionNumber is still 0.
            GenerateQuestion();
            if ( this.getActivity().getClass() == MainActivity.class ) {
                if ( GameActivity.questionNumber != 0 ) {
                    showKeyboard();
                }
            }
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );

        for( int i = 0; i < dividendViews.size(); ++i ) {
            TextView field = dividendViews.get( i );
            outState.putString( "numberOneText" + i, (String) field.getText() );
            outState.putInt( "numberOneVisibility" + i, field.getVisibility() );
        }

        outState.putString("numberTwoText", (String) divisorText.getText());
        outState.putInt("numberTwoVisibility", divisorText.getVisibility());

        for( int i = 0; i < resultsA.size(); ++i ) {
            TextInputLayout inputField = resultsA.get( i );
            EditText field = inputField.getEditText();
            outState.putString( "resultsText" + i, field.getText().toString() );
            outState.putInt( "resultsVisibility" + i, inputField.getVisibility() );
        }

        for( int i = 0; i < resultsB.size(); ++i ) {
            TextInputLayout inputField = resultsB.get( i );
            EditText field = inputField.getEditText();
            outState.putString( "row1Text" + i, field.getText().toString() );
            outState.putInt( "row1Visibility" + i, inputField.getVisibility() );
        }

        for( int i = 0; i < resultsC.size(); ++i ) {
            TextInputLayout inputField = resultsC.get( i );
            EditText field = inputField.getEditText();
            outState.putString( "row2Text" + i, field.getText().toString() );
            outState.putInt( "row2Visibility" + i, inputField.getVisibility() );
        }

        for( int i = 0; i < resultsD.size(); ++i ) {
            TextInputLayout inputField = resultsD.get( i );
            EditText field = inputField.getEditText();
            outState.putString( "row3Text" + i, field.getText().toString() );
            outState.putInt( "row3Visibility" + i, inputField.getVisibility() );
        }

        outState.putInt("CorrectAnswer", correctAnswer);
    }

    /**
     * Focuses the first answer digit and asks for the soft keyboard with SHOW_IMPLICIT, a request
     * the system may decline. It needs an attached fragment, because getContext() supplies the
     * input method service.
     */
    public void showKeyboard() {
        answerDigit1.requestFocus();
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(answerDigit1, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    /**
     * Forwards any IME action id to submitAnswer, which filters it, and reports the action as
     * consumed in every case.
     */
    private boolean onEditorActionG1(TextView v, int actionId, KeyEvent event) {
        submitAnswer(actionId);
        return true;
    }

    /**
     * Same forwarding as onEditorActionG1, for the row A fields.
     */
    private boolean onEditorActionA1(TextView v, int actionId, KeyEvent event) {
        submitAnswer(actionId);
        return true;
    }

    private boolean onEditorActionI1(TextView v, int actionId, KeyEvent event) {
        submitAnswer(actionId);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
