/*
 * Shows one generated volume or surface-area question about a cuboid, a triangular prism or a
 * square-based pyramid, checks the typed answer and reports the outcome to its host.
 * GenerateQuestion picks random whole dimensions for the current MainActivity.level, fills the
 * labels and stores correctAnswer and the unit HTML. onSaveInstanceState and onCreateView carry
 * that state, plus every label's text and visibility, across recreation. A keyboard submission
 * goes through handleAnswerAction to showAnswerResult, which updates the shared GameActivity
 * counters, animates the verdict and reports to GameActivity or to the parent PracticeFragment.
 * canAnswer blocks new submissions until a wrong answer's feedback has faded out.
 */
package app.example;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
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
import androidx.fragment.app.Fragment;

import com.fenleza.incrediblemath.GameActivity;
import com.fenleza.incrediblemath.MainActivity;
import com.fenleza.incrediblemath.PracticeFragment;
import com.fenleza.incrediblemath.R;

import java.util.Random;

public class VolumeSurfaceAreaFragment extends Fragment {

    private EditText answerBox;
    private TextView answerBoxSymbol;
    private TextView questionText;
    private TextView yLabel;
    private TextView zLabel;
    private TextView correctOrWrongText;
    private ImageView correctOrWrongImage;
    private ImageView shapeView;
    /**
     * Starting value only: onCreateView always replaces it, from saved state or from
     * GenerateQuestion. It is compared with exact float equality, so a value such as 7.5 must be
     * typed as 7.5.
     */
    private float correctAnswer = 2f;
    private float userAnswer;
    /**
     * Gate for showAnswerResult. It is cleared when a verdict is shown, then set again at once
     * after a correct answer, but only when the fade-out ends after a wrong one.
     */
    private boolean canAnswer = true;
    /**
     * Outcome of the latest submission, read later by the fade-out callback to decide whether to
     * reopen answering and report a wrong answer.
     */
    private boolean answeredCorrectly;
    /**
     * Set in onAttach. Its exact class decides whether results go to GameActivity or to the parent
     * PracticeFragment.
     */
    private Activity hostActivity;
    /**
     * Random side lengths from 1 to 10, used both in the answer formulas and in the label texts.
     */
    private int dimensionA;
    private int dimensionB;
    private int dimensionC;
    private TextView xLabel;
    /**
     * HTML for the answer unit (cubic or square centimetres). It is shown beside the answer box
     * and appended to the correct answer in the wrong-answer message, and it is saved so the unit
     * survives recreation.
     */
    private String symbolHtml;
    private ImageView xArrow;
    private ImageView yArrow;
    private ImageView zArrow;
    /**
     * A separate label and arrow set used only on the pyramid levels. The volume level uses
     * yLabelPyramid and yArrowPyramid, while the surface-area level uses yLabelPyramid2 and
     * yArrowPyramid2 instead.
     */
    private TextView xLabelPyramid;
    private TextView yLabelPyramid;
    private TextView zLabelPyramid;
    private ImageView xArrowPyramid;
    private ImageView yArrowPyramid;
    private ImageView zArrowPyramid;
    private TextView yLabelPyramid2;
    private ImageView yArrowPyramid2;
    // The shape's drawable resource id, saved and set again on restore.
    private int shapeDrawable = R.drawable.ic_3d_cuboid;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_game_volume_surface_area, container, false);

        answerBox = v.findViewById(R.id.AnswerBox);
        answerBoxSymbol = v.findViewById(R.id.AnswerBoxSymbol);
        questionText = v.findViewById(R.id.QuestionText);
        correctOrWrongText = v.findViewById(R.id.CorrectOrWrong);
        correctOrWrongImage = v.findViewById(R.id.CorrectOrWrongImage);
        shapeView = v.findViewById(R.id.ShapeView);
        xLabel = v.findViewById(R.id.xText);
        yLabel = v.findViewById(R.id.yText);
        zLabel = v.findViewById(R.id.zText);
        xArrow = v.findViewById(R.id.xArrow);
        yArrow = v.findViewById(R.id.yArrow);
        zArrow = v.findViewById(R.id.zArrow);

        xLabelPyramid = v.findViewById(R.id.xTextPyramid);
        yLabelPyramid = v.findViewById(R.id.yTextPyramid);
        yLabelPyramid2 = v.findViewById(R.id.yTextPyramid2);
        zLabelPyramid = v.findViewById(R.id.zTextPyramid);
        xArrowPyramid = v.findViewById(R.id.xArrowPyramid);
        yArrowPyramid = v.findViewById(R.id.yArrowPyramid);
        yArrowPyramid2 = v.findViewById(R.id.yArrowPyramid2);
        zArrowPyramid = v.findViewById(R.id.zArrowPyramid);

        // Every editor action is forwarded, but handleAnswerAction only acts on IME_ACTION_NEXT.
        // Returning true consumes all of them.
        answerBox.setOnEditorActionListener((view, actionId, event) -> {
            handleAnswerAction(actionId);
            return true;
        });
        // A hardware Enter key takes the same path as the soft keyboard's next action. Only key-up
        // is handled, so one press submits once.
        answerBox.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                handleAnswerAction(EditorInfo.IME_ACTION_NEXT);
                return true;
            }
            return false;
        });

        // Recreation reads back the keys written in onSaveInstanceState, so both lists must stay
        // in step. The shape, unit, texts and every label and arrow visibility are set again
        // instead of generating a new question.
        if (savedInstanceState != null) {
            answerBoxSymbol.setText(savedInstanceState.getString("AnswerBoxSymbol"));
            correctAnswer = savedInstanceState.getFloat("CorrectAnswer");
            questionText.setText(savedInstanceState.getString("Question"));
            answerBox.setVisibility(savedInstanceState.getInt("QAnswerBoxVisibility"));
            xLabel.setText(savedInstanceState.getString("xT"));
            yLabel.setText(savedInstanceState.getString("yT"));
            zLabel.setText(savedInstanceState.getString("zT"));
            xLabelPyramid.setText(savedInstanceState.getString("xTPyramid"));
            yLabelPyramid.setText(savedInstanceState.getString("yTPyramid"));
            yLabelPyramid2.setText(savedInstanceState.getString("yT2Pyramid"));
            zLabelPyramid.setText(savedInstanceState.getString("zTPyramid"));
            shapeDrawable = savedInstanceState.getInt("ShapeDrawable");
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable));
            // Rendering the saved HTML gives the answer box its unit again, for example the square
            // unit on a surface-area level.
            symbolHtml = savedInstanceState.getString("SymbolHTML");
            //noinspection deprecation
            answerBoxSymbol.setText(Html.fromHtml(symbolHtml));
            xArrow.setVisibility(savedInstanceState.getInt("xArrowVisibility"));
            yArrow.setVisibility(savedInstanceState.getInt("yArrowVisibility"));
            zArrow.setVisibility(savedInstanceState.getInt("zArrowVisibility"));
            xLabel.setVisibility(savedInstanceState.getInt("xTextVisibility"));
            yLabel.setVisibility(savedInstanceState.getInt("yTextVisibility"));
            zLabel.setVisibility(savedInstanceState.getInt("zTextVisibility"));
            xArrowPyramid.setVisibility(savedInstanceState.getInt("xArrowPyramidVisibility"));
            yArrowPyramid.setVisibility(savedInstanceState.getInt("yArrowPyramidVisibility"));
            yArrowPyramid2.setVisibility(savedInstanceState.getInt("yArrowPyramid2Visibility"));
            zArrowPyramid.setVisibility(savedInstanceState.getInt("zArrowPyramidVisibility"));
            xLabelPyramid.setVisibility(savedInstanceState.getInt("xTextPyramidVisibility"));
            yLabelPyramid.setVisibility(savedInstanceState.getInt("yTextPyramidVisibility"));
            yLabelPyramid2.setVisibility(savedInstanceState.getInt("yTextPyramid2Visibility"));
            zLabelPyramid.setVisibility(savedInstanceState.getInt("zTextPyramidVisibility"));
        } else {
            // A fresh creation gets a new question for the current level.
            GenerateQuestion();
        }
        // The keyboard opens by itself only when getActivity() yields a MainActivity and at least
        // one answer has already been submitted.
        if (getActivity().getClass() == MainActivity.class &&
                GameActivity.questionNumber != 0) {
            showKeyboard();
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here must match the ones onCreateView reads when the fragment is
        // recreated.
        super.onSaveInstanceState(outState);
        outState.putString("Question", (String) questionText.getText());
        outState.putInt("A", dimensionA);
        outState.putInt("B", dimensionB);
        outState.putInt("C", dimensionC);
        outState.putString("xT", (String) xLabel.getText());
        outState.putString("yT", (String) yLabel.getText());
        outState.putString("zT", (String) zLabel.getText());
        outState.putString("xTPyramid", (String) xLabelPyramid.getText());
        outState.putString("yTPyramid", (String) yLabelPyramid.getText());
        outState.putString("yT2Pyramid", (String) yLabelPyramid2.getText());
        outState.putString("zTPyramid", (String) zLabelPyramid.getText());
        outState.putInt("ShapeDrawable", shapeDrawable);
        outState.putFloat("CorrectAnswer", correctAnswer);
        outState.putString("SymbolHTML", symbolHtml);
        outState.putInt("xArrowVisibility", xArrow.getVisibility());
        outState.putInt("yArrowVisibility", yArrow.getVisibility());
        outState.putInt("zArrowVisibility", zArrow.getVisibility());
        outState.putInt("xTextVisibility", xLabel.getVisibility());
        outState.putInt("yTextVisibility", yLabel.getVisibility());
        outState.putInt("zTextVisibility", zLabel.getVisibility());
        outState.putInt("xArrowPyramidVisibility", xArrowPyramid.getVisibility());
        outState.putInt("yArrowPyramidVisibility", yArrowPyramid.getVisibility());
        outState.putInt("yArrowPyramid2Visibility", yArrowPyramid2.getVisibility());
        outState.putInt("zArrowPyramidVisibility", zArrowPyramid.getVisibility());
        outState.putInt("xTextPyramidVisibility", xLabelPyramid.getVisibility());
        outState.putInt("yTextPyramidVisibility", yLabelPyramid.getVisibility());
        outState.putInt("yTextPyramid2Visibility", yLabelPyramid2.getVisibility());
        outState.putInt("zTextPyramidVisibility", zLabelPyramid.getVisibility());
        outState.putInt("QAnswerBoxVisibility", answerBox.getVisibility());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept so the result routing can test its exact class. Because the test uses
        // getClass() ==, a subclass of GameActivity would take the PracticeFragment path.
        hostActivity = (Activity) context;
    }

    /**
     * Parses the box before checking canAnswer: "7.5" gives 7.5, while an empty or non-numeric
     * entry such as "abc" becomes 0, so it is scored as the answer 0.
     */
    void handleAnswerAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            try {
                userAnswer = Float.parseFloat(answerBox.getText().toString());
            } catch (Exception e) {
                userAnswer = 0;
            }
            if (canAnswer) showAnswerResult();
        }
    }

    /**
     * Focus has to be on the box before showSoftInput. SHOW_IMPLICIT marks this as an implicit
     * request, which the input method may decline.
     */
    public void showKeyboard() {
        answerBox.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(answerBox, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Scores the current answer once. It increments GameActivity.questionNumber, increments score
     * on a match, updates progress, then fades the verdict in and out over about two seconds.
     */
    private void showAnswerResult() {
        if (canAnswer) {
            GameActivity.questionNumber += 1;
            // Uses exact float equality. On level 115 with sides 3, 5 and 1 the answer is 7.5, so
            // "7.5" or "7.50" match, while "7" and "8" do not.
            if (userAnswer == correctAnswer) {
                correctOrWrongText.setText(R.string.question_correct);
                correctOrWrongImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green_36dp));
                correctOrWrongText.setTextColor(getResources().getColor(R.color.colorGreen));

                answeredCorrectly = true;
                GameActivity.score += 1;
            } else {
                // The float is concatenated as text, so an answer of 24 appears as 24.0 followed
                // by the unit HTML, which fromHtml then renders.
                String wrongMessage = getString(R.string.question_wrong_correct_answer, correctAnswer + symbolHtml);
                correctOrWrongText.setText(Html.fromHtml(wrongMessage));

                correctOrWrongImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_red_36dp));
                correctOrWrongText.setTextColor(getResources().getColor(R.color.colorRed));

                answeredCorrectly = false;
            }

            // A GameActivity host animates its own progress bar. Any other host is expected to
            // nest this fragment inside a PracticeFragment.
            if (hostActivity.getClass() == GameActivity.class) {
                ((GameActivity) hostActivity).animateProgressBar();
            } else {
                ((PracticeFragment) getParentFragment()).refreshProgress();
            }

            // Cleared before the animation starts; the block after the animation setup decides
            // whether it is set again right away.
            canAnswer = false;

            correctOrWrongText.setVisibility(View.VISIBLE);
            correctOrWrongText.setAlpha(0.0f);
            // The text fades in over one second, and the image fades in alongside it, started from
            // the text animation's start callback. When that ends, both fade out over another
            // second.
            correctOrWrongText.animate().alpha(1.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    correctOrWrongImage.setAlpha(0.0f);
                    correctOrWrongImage.setVisibility(View.VISIBLE);
                    correctOrWrongImage.animate().alpha(1.0f).setDuration(1000).setListener(null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    correctOrWrongText.animate().alpha(0.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            correctOrWrongImage.setAlpha(1.0f);
                            correctOrWrongImage.setVisibility(View.VISIBLE);
                            correctOrWrongImage.animate().alpha(0.0f).setDuration(1000).setListener(null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only a wrong answer waits for the whole animation. Answering reopens
                            // and the wrong result is reported only after the correct answer has
                            // been on screen throughout.
                            if (!answeredCorrectly) {
                                canAnswer = true;
                                if (hostActivity.getClass() == GameActivity.class) {
                                    ((GameActivity) hostActivity).recordAnswer(false);
                                } else  {
                                    if (getParentFragment() != null) ((PracticeFragment) getParentFragment()).onAnswerSubmitted(false);
                                }
                            }
                        }
                    });
                }
            });
            // A correct answer is reported and answering reopens immediately, without waiting for
            // the animation. The fade callbacks still read answeredCorrectly when they run later.
            if (answeredCorrectly) {
                if (hostActivity.getClass() == GameActivity.class) {
                    ((GameActivity)hostActivity).recordAnswer(true);
                } else  {
                    ((PracticeFragment) getParentFragment()).onAnswerSubmitted(true);
                }
                canAnswer = true;
            } else {
                canAnswer = false;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void GenerateQuestion() {
        answerBoxSymbol.setText(null);
        // symbolHtml is stored as well as rendered, because it is what gets saved and appended to
        // the wrong-answer message.
        symbolHtml = "cm<sup><small><small>3</small></small></sup>";
        //noinspection deprecation
        answerBoxSymbol.setText(Html.fromHtml("cm<sup><small><small>3</small></small></sup>"));
        xLabel.setVisibility(View.VISIBLE);
        yLabel.setVisibility(View.VISIBLE);
        zLabel.setVisibility(View.VISIBLE);
        xArrow.setVisibility(View.VISIBLE);
        yArrow.setVisibility(View.VISIBLE);
        zArrow.setVisibility(View.VISIBLE);
        xLabelPyramid.setVisibility(View.GONE);
        yLabelPyramid.setVisibility(View.GONE);
        yLabelPyramid2.setVisibility(View.GONE);
        zLabelPyramid.setVisibility(View.GONE);
        xArrowPyramid.setVisibility(View.GONE);
        yArrowPyramid.setVisibility(View.GONE);
        yArrowPyramid2.setVisibility(View.GONE);
        zArrowPyramid.setVisibility(View.GONE);
        if (MainActivity.level == 113) {
            // shapeDrawable is assigned inside the call, so the saved id always matches the
            // picture shown.
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.ic_3d_cuboid));
            // Level 113 uses a·b·c. For example, 2, 5 and 10 give 100 and are kept, while 3, 5 and
            // 7 give 105 and are drawn again.
            do {
                // nextInt(10) + 1 gives 1 to 10 inclusive, so every side is at least 1.
                dimensionA = new Random().nextInt(10) + 1;
                dimensionB = new Random().nextInt(10) + 1;
                dimensionC = new Random().nextInt(10) + 1;
                correctAnswer = dimensionA * dimensionB * dimensionC;
            } while (correctAnswer > 100f || correctAnswer < 0f);
            // Clears the previously typed answer so the new question starts empty.
            answerBox.setText("");
            xLabel.setText(dimensionA + getString(R.string.unit_cm));
            yLabel.setText(dimensionB + getString(R.string.unit_cm));
            zLabel.setText(dimensionC + getString(R.string.unit_cm));
            questionText.setText(R.string.question_volume);
        } else if (MainActivity.level == 114) {
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.ic_3d_cuboid));
            // Level 114 uses 2·(ab + bc + ca). For example, 2, 3 and 4 give 2·(6 + 12 + 8) = 52.
            do {
                dimensionA = new Random().nextInt(10) + 1;
                dimensionB = new Random().nextInt(10) + 1;
                dimensionC = new Random().nextInt(10) + 1;
                correctAnswer =
                        2 * (dimensionA * dimensionB) +
                                2 * (dimensionB * dimensionC) +
                                2 * (dimensionC * dimensionA);
            } while (correctAnswer > 100f || correctAnswer < 0f);
            answerBox.setText("");
            xLabel.setText(dimensionA + getString(R.string.unit_cm));
            yLabel.setText(dimensionB + getString(R.string.unit_cm));
            zLabel.setText(dimensionC + getString(R.string.unit_cm));
            questionText.setText(R.string.question_surface_area);
            // Surface-area levels replace the default cubic unit with the square one.
            symbolHtml = "cm<sup><small><small>2</small></small></sup>";
            //noinspection deprecation
            answerBoxSymbol.setText(Html.fromHtml("cm<sup><small><small>2</small></small></sup>"));
        } else if (MainActivity.level == 115) {
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.ic_3d_triangular_prism));
            // Level 115 uses a·b·c / 2 as a float, so odd products give halves. For example, 3, 5
            // and 1 give 7.5, and the player must type the .5.
            do {
                dimensionA = new Random().nextInt(10) + 1;
                dimensionB = new Random().nextInt(10) + 1;
                dimensionC = new Random().nextInt(10) + 1;
                correctAnswer = (dimensionA * dimensionB * dimensionC) / 2f;
            } while (correctAnswer > 100f || correctAnswer < 0f);
            answerBox.setText("");
            xLabel.setText(dimensionA + getString(R.string.unit_cm));
            yLabel.setText(dimensionB + getString(R.string.unit_cm));
            zLabel.setText(dimensionC + getString(R.string.unit_cm));
            questionText.setText(R.string.question_volume);
        } else if (MainActivity.level == 116) {
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.ic_3d_triangular_prism));
            // Level 116 uses a·b + 3·a·c. For example, 2, 3 and 4 give 6 + 24 = 30.
            do {
                dimensionA = new Random().nextInt(10) + 1;
                dimensionB = new Random().nextInt(10) + 1;
                dimensionC = new Random().nextInt(10) + 1;
                correctAnswer = dimensionA * dimensionB + 3 * (dimensionA * dimensionC);
            } while (correctAnswer > 100f || correctAnswer < 0f);
            answerBox.setText("");
            xLabel.setText(dimensionA + getString(R.string.unit_cm));
            yLabel.setText(dimensionB + getString(R.string.unit_cm));
            zLabel.setText(dimensionC + getString(R.string.unit_cm));
            questionText.setText(R.string.question_surface_area);
            symbolHtml = "cm<sup><small><small>2</small></small></sup>";
            //noinspection deprecation
            answerBoxSymbol.setText(Html.fromHtml("cm<sup><small><small>2</small></small></sup>"));
        } else if (MainActivity.level == 117) {
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.ic_3d_square_based_pyramid));
            // Pyramid levels hide the cuboid labels and arrows and show the pyramid set.
            // yLabelPyramid2 stays hidden from the reset above.
            xLabel.setVisibility(View.GONE);
            yLabel.setVisibility(View.GONE);
            zLabel.setVisibility(View.GONE);
            xArrow.setVisibility(View.GONE);
            yArrow.setVisibility(View.GONE);
            zArrow.setVisibility(View.GONE);
            xLabelPyramid.setVisibility(View.VISIBLE);
            yLabelPyramid.setVisibility(View.VISIBLE);
            zLabelPyramid.setVisibility(View.VISIBLE);
            xArrowPyramid.setVisibility(View.VISIBLE);
            yArrowPyramid.setVisibility(View.VISIBLE);
            zArrowPyramid.setVisibility(View.VISIBLE);
            // Level 117 uses a·b·c / 3, and the result must also be whole. For example, 2, 3 and 4
            // give 8 and are kept, while 1, 1 and 2 give about 0.67 and are drawn again, so the
            // expected answer is always an integer.
            do {
                dimensionA = new Random().nextInt(10) + 1;
                dimensionB = new Random().nextInt(10) + 1;
                dimensionC = new Random().nextInt(10) + 1;
                correctAnswer = (dimensionA * dimensionB * dimensionC) / 3f;
            } while (correctAnswer > 100f || correctAnswer < 0f || correctAnswer != (int) correctAnswer);
            answerBox.setText("");
            xLabelPyramid.setText(dimensionA + getString(R.string.unit_cm));
            yLabelPyramid.setText(dimensionB + getString(R.string.unit_cm));
            zLabelPyramid.setText(dimensionC + getString(R.string.unit_cm));
            questionText.setText(R.string.question_volume);
        } else if (MainActivity.level == 118) {
            shapeView.setImageDrawable(getResources().getDrawable(shapeDrawable = R.drawable.ic_3d_square_based_pyramid_surface_area));
            // Level 118 shows the second y label and arrow instead of the set used by the volume
            // level.
            xLabel.setVisibility(View.GONE);
            yLabel.setVisibility(View.GONE);
            zLabel.setVisibility(View.GONE);
            xArrow.setVisibility(View.GONE);
            yArrow.setVisibility(View.GONE);
            zArrow.setVisibility(View.GONE);
            xLabelPyramid.setVisibility(View.VISIBLE);
            yLabelPyramid2.setVisibility(View.VISIBLE);
            zLabelPyramid.setVisibility(View.VISIBLE);
            xArrowPyramid.setVisibility(View.VISIBLE);
            yArrowPyramid2.setVisibility(View.VISIBLE);
            zArrowPyramid.setVisibility(View.VISIBLE);
            // Level 118 uses c·a + 2·a·b. For example, 4, 5 and 4 give 16 + 40 = 56.
            do {
                dimensionA = new Random().nextInt(10) + 1;
                dimensionB = new Random().nextInt(10) + 1;
                dimensionC = new Random().nextInt(10) + 1;
                correctAnswer = (dimensionC * dimensionA) + 2 * (dimensionA * dimensionB);
            } while (correctAnswer > 100f || correctAnswer < 0f);
            answerBox.setText("");
            xLabelPyramid.setText(dimensionA + getString(R.string.unit_cm));
            yLabelPyramid2.setText(dimensionB + getString(R.string.unit_cm));
            zLabelPyramid.setText(dimensionC + getString(R.string.unit_cm));
            questionText.setText(R.string.question_surface_area);
            symbolHtml = "cm<sup><small><small>2</small></small></sup>";
            //noinspection deprecation
            answerBoxSymbol.setText(Html.fromHtml("cm<sup><small><small>2</small></small></sup>"));
        }
    }
}
