/*
 * Generates a random "find angle x" problem for the type in MainActivity.level and grades the
 * number typed into the answer box. onCreateView binds the views and then either restores the
 * previous question from the saved Bundle or calls GenerateQuestion. GenerateQuestion picks a
 * figure drawable, shows only the labels that figure uses, and draws random given angles until the
 * missing angle falls in range. Hardware Enter and editor actions both reach submitAnswer, which
 * parses the text and hands it to evaluateAnswer. evaluateAnswer updates the static
 * GameActivity.questionNumber and score, plays a fade-in/fade-out of the feedback and reports the
 * result, while answerEnabled blocks further grading as long as a wrong answer's feedback plays.
 * The fields correctAnswer, figureId and symbolHtml carry the question between generation, grading
 * and the saved state.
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

/**
 * Shows one "find angle x" question chosen by MainActivity.level 119 to 128 and checks the
 * typed answer. The result goes to the hosting GameActivity, or otherwise to the parent
 * PracticeFragment.
 */
public class AngleFragment extends Fragment {
	/**
	 * Answer for the question on screen, written by GenerateQuestion or restored from the Bundle,
	 * and compared exactly with userAnswer. It is a float because type 124 can compute a half
	 * degree before its loop rejects it, so every accepted value is a whole number.
	 */
	private float correctAnswer = 2, userAnswer;
	/**
	 * Unit shown beside the answer box and appended to the answer in the wrong-answer message;
	 * GenerateQuestion sets it to the degree sign and it is saved and restored with the question.
	 */
	private String symbolHtml;
	private EditText answerBox;
	private TextView answerSymbol, questionText, feedbackText;
	private ImageView feedbackImage, angleView;
	/**
	 * First random given angle; in every type the missing angle is computed from it.
	 */
	private int firstAngle;
	/**
	 * Drawable id of the current figure, kept so it can be saved and redrawn after recreation; it
	 * stays 0 until a type from 119 to 128 has been generated.
	 */
	private int figureId;
	private int secondAngle;
	/**
	 * Labels laid over the figure, each type using its own subset: 119 and 120 use 1 to 3, 121 and
	 * 122 use 4 to 6, 123 and 124 use 7 to 9, 125 uses 10 and 11, 126 uses 12 to 15, 127 uses 16
	 * to 19 and 128 uses 19 to 22, so label 19 is shared.
	 */
	private TextView angleLabel1, angleLabel2, angleLabel3, angleLabel4, angleLabel5, angleLabel6, angleLabel7, angleLabel8, angleLabel9,
	angleLabel10, angleLabel11, angleLabel12, angleLabel13, angleLabel14, angleLabel15, angleLabel16, angleLabel17, angleLabel18, angleLabel19, angleLabel20, angleLabel21, angleLabel22;
	/**
	 * Result of the last grading; read right after scoring and again by the fade-out listener.
	 */
	private boolean answeredCorrectly;
	/**
	 * Set in onAttach(Context); its exact class decides whether results go to GameActivity or to
	 * the parent PracticeFragment.
	 */
	private Activity hostActivity;
	/**
	 * True while an answer may be graded; false from the moment a wrong answer is scored until its
	 * fade-out finishes.
	 */
	private boolean answerEnabled = true;

	/**
	 * Grades userAnswer against correctAnswer, shows the feedback and passes the result on. A
	 * correct answer is reported at once and grading unlocks immediately, while a wrong one is
	 * reported only after about two seconds of feedback, with grading locked in between.
	 */
	private void evaluateAnswer() {
		if (answerEnabled) {
			// Counted before the comparison, so every scored submission, right or wrong, adds to
			// questionNumber.
			GameActivity.questionNumber++;
			// Exact float equality: typing 30 or 30.0 matches an answer of 30, while 30.5 or 29.99
			// does not.
			if(userAnswer==correctAnswer)
			{
				feedbackText.setText(com.fenleza.incrediblemath.R.string.question_correct);
				feedbackImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_check_green_36dp));
				feedbackText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorGreen));
				answeredCorrectly=true;
				// Only a correct answer raises score, while questionNumber above counts every
				// graded submission.
				GameActivity.score++;
			}
			else
			{
				// The int cast binds to correctAnswer before the concatenation, so an answer of
				// 65.0 becomes the text 65 followed by the unit; nothing is lost since generated
				// answers are whole.
				String htmlAnswer = getString(com.fenleza.incrediblemath.R.string.question_wrong_correct_answer,(int) correctAnswer+(symbolHtml));
				feedbackText.setText(Html.fromHtml(htmlAnswer));
				feedbackImage.setImageDrawable(getResources().getDrawable(com.fenleza.incrediblemath.R.drawable.ic_clear_red_36dp));
				feedbackText.setTextColor(getResources().getColor(com.fenleza.incrediblemath.R.color.colorRed));
				answeredCorrectly=false;
			}
			// The exact class is compared, so a subclass of GameActivity would take the
			// parent-fragment branch. That branch requires getParentFragment() to be a
			// PracticeFragment.
			if (hostActivity.getClass() == GameActivity.class) {
				((GameActivity) hostActivity).animateProgressBar();
			} else {
				((PracticeFragment) getParentFragment()).refreshProgress();
			}

			// Locks grading at once; the block after the animation setup then sets the final value
			// for this answer.
			answerEnabled = false;

			feedbackText.setVisibility(View.VISIBLE);
			// Alpha is reset to 0 before the fade so each feedback starts from transparent even if
			// the previous one is still visible.
			feedbackText.setAlpha(0f);
			// The animation starts on a later frame, so the block after this chain runs before any
			// of these callbacks. The text takes one second to fade in and one to fade out.
			feedbackText.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					feedbackImage.setAlpha(0f);
					feedbackImage.setVisibility(View.VISIBLE);
					// animate() returns the view's shared ViewPropertyAnimator, so
					// setListener(null) drops any listener left on it from an earlier run.
					feedbackImage.animate().alpha(1f).setDuration(1000).setListener(null);
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The fade-out starts only when the fade-in ends, and setting its listener
					// replaces the fade-in listener on the same animator.
					feedbackText.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							feedbackImage.setAlpha(1f);
							feedbackImage.setVisibility(View.VISIBLE);
							feedbackImage.animate().alpha(0f).setDuration(1000).setListener(null);
						}
						@Override
						public void onAnimationEnd(Animator animation) {
							// answeredCorrectly is read when the fade-out ends, about two seconds
							// after scoring, not at the moment it was set. Only a wrong answer
							// re-enables input and finishes the question here, and only while the
							// fragment is still in its host (not after rotation).
							if (!answeredCorrectly && isAdded()) {
								// Grading is unlocked before the wrong result is passed on.
								answerEnabled = true;
								if (hostActivity.getClass() == GameActivity.class) {
									((GameActivity) hostActivity).recordAnswer(false);
								} else {
									if (getParentFragment() != null) {
										((PracticeFragment) getParentFragment()).onAnswerSubmitted(false);
									}
								}
							}
						}
					});
				}
			});

			// Runs right after the animations are scheduled, with answeredCorrectly just set. A
			// correct answer is reported now and unlocks grading; a wrong answer stays locked
			// until the fade-out listener unlocks and reports it.
			if (answeredCorrectly) {
				if (hostActivity.getClass() == GameActivity.class) {
					((GameActivity) hostActivity).recordAnswer(true);
				} else {
					((PracticeFragment) getParentFragment()).onAnswerSubmitted(true);
				}
				answerEnabled = true;
			} else {
				answerEnabled = false;
			}
		}
	}

	/**
	 * Shared entry for both listeners. Only IME_ACTION_NEXT counts as a submission, which is also
	 * the code handleKeyEvent passes for Enter.
	 */
	private void submitAnswer(int actionId) {
		if(actionId == EditorInfo.IME_ACTION_NEXT)
		{
			try {
				// An empty box also fails to parse. It becomes NaN, which equals no answer, so it
				// is wrong even where the generated answer is 0, for instance type 119 with a 180°
				// given angle.
				userAnswer = Float.parseFloat(answerBox.getText().toString());
			}
			catch (Exception e) {
				userAnswer=Float.NaN;//if not a valid number like if user types a full stop and no more numbers it will crash so just set as NaN which will be incorrect answer any way.
			}
			// The text is parsed even while grading is locked, but the value is then not graded;
			// evaluateAnswer checks the same flag again.
			if(answerEnabled) {
				evaluateAnswer();
			}
		}
	}

	/**
	 * Maps a hardware Enter release onto the same path as the keyboard's Next action. Only that
	 * release is consumed; every other key event returns false so typing still reaches the box.
	 */
	private boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
		if (event.getAction()== KeyEvent.ACTION_UP) {
			if(keyCode==KeyEvent.KEYCODE_ENTER){
				submitAnswer(EditorInfo.IME_ACTION_NEXT);
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws new random angles for MainActivity.level and fills the labels, so the view
	 * fields must already be bound by onCreateView. For a type outside 119 to 128 only the reset
	 * below runs: labels 1 and 2 stay visible, the box is not cleared and correctAnswer keeps its
	 * old value.
	 */
	public void GenerateQuestion()
	{
		// The reset shows labels 1 and 2 and hides 3 to 22, so each branch only has to adjust the
		// labels its figure uses; later branches still hide 1 and 2 themselves.
		symbolHtml= "°";
		answerSymbol.setText(Html.fromHtml(symbolHtml));
		angleLabel1.setVisibility(View.VISIBLE);
		angleLabel2.setVisibility(View.VISIBLE);
		angleLabel3.setVisibility(View.GONE);
		angleLabel4.setVisibility(View.GONE);
		angleLabel5.setVisibility(View.GONE);
		angleLabel6.setVisibility(View.GONE);
		angleLabel7.setVisibility(View.GONE);
		angleLabel8.setVisibility(View.GONE);
		angleLabel9.setVisibility(View.GONE);
		angleLabel10.setVisibility(View.GONE);
		angleLabel11.setVisibility(View.GONE);
		angleLabel12.setVisibility(View.GONE);
		angleLabel13.setVisibility(View.GONE);
		angleLabel14.setVisibility(View.GONE);
		angleLabel15.setVisibility(View.GONE);
		angleLabel16.setVisibility(View.GONE);
		angleLabel17.setVisibility(View.GONE);
		angleLabel18.setVisibility(View.GONE);
		angleLabel19.setVisibility(View.GONE);
		angleLabel20.setVisibility(View.GONE);
		angleLabel21.setVisibility(View.GONE);
		angleLabel22.setVisibility(View.GONE);
		// Type 119: two angles on a line. firstAngle is 1 to 180, so x = 180 - firstAngle is 0 to
		// 179; for example 50 gives x = 130.
		if (MainActivity.level == 119)
		{
			// figureId is assigned inside the call so the id that is drawn is also the one saved.
			angleView.setImageDrawable(getResources().getDrawable(figureId = R.drawable.angle_on_a_line));
			do {
				firstAngle = new Random().nextInt(180) + 1;//sets max of 180 for minimum answer of 0
				correctAnswer = 180 - firstAngle;
			} while (correctAnswer > 180 || correctAnswer < 0);
			// The larger value goes on label 1, the smaller on label 2: with 50 and x = 130, label
			// 1 shows x and label 2 shows 50°. Equal values, 90 and 90, take the else branch.
			if (correctAnswer>firstAngle) {
				angleLabel1.setText(R.string.angle_x);
				angleLabel2.setText(getString(R.string.unit_degree, firstAngle));
			} else {
				angleLabel2.setText(R.string.angle_x);
				angleLabel1.setText(getString(R.string.unit_degree, firstAngle));
			}
			// Each matched type ends by clearing the previous answer and setting the question
			// text.
			answerBox.setText("");
			questionText.setText(R.string.question_find_angle_x);
		}
		else if (MainActivity.level == 120)
		{
			angleView.setImageDrawable(getResources().getDrawable(figureId = R.drawable.angle_on_a_line_2));
			angleLabel3.setVisibility(View.VISIBLE);
			// Type 120: three angles on a line, x = 180 - firstAngle - secondAngle, drawn again
			// while negative; 120 and 90 give -30 and are redrawn, while 40 and 60 give x = 80.
			do {   //do while will make sure it loops this until the answer isn't larger than max of 180 and isn't negative
				firstAngle = new Random().nextInt(180)+1;//sets max of 180 for minimum answer of 0
				secondAngle = new Random().nextInt(180)+1;
				correctAnswer = 180 - firstAngle-secondAngle;
			}while (correctAnswer>180 || correctAnswer<0);

			// The nested comparisons sort the three values so label 3 holds the largest, label 2
			// the middle and label 1 the smallest; with 40, 60 and x = 80, label 3 shows x, label
			// 2 60° and label 1 40°.
			if (correctAnswer>firstAngle) {
				if (correctAnswer>secondAngle) {
					angleLabel3.setText(R.string.angle_x);
					if (secondAngle>firstAngle){
						angleLabel2.setText(getString(R.string.unit_degree, secondAngle));
						angleLabel1.setText(getString(R.string.unit_degree, firstAngle));
					} else {
						angleLabel2.setText(getString(R.string.unit_degree, firstAngle));
						angleLabel1.setText(getString(R.string.unit_degree, secondAngle));
					}
				} else {
					angleLabel3.setText(getString(R.string.unit_degree, secondAngle));
					angleLabel2.setText(R.string.angle_x);
					angleLabel1.setText(getString(R.string.unit_degree, firstAngle));
				}
			} else {
				if (firstAngle>secondAngle) {
					angleLabel3.setText(getString(R.string.unit_degree, firstAngle));
					if (secondAngle>correctAnswer) {
						angleLabel2.setText(getString(R.string.unit_degree, secondAngle));
						angleLabel1.setText(R.string.angle_x);
					} else {
						angleLabel2.setText(R.string.angle_x);
						angleLabel1.setText(getString(R.string.unit_degree, secondAngle));
					}
				} else {
					angleLabel3.setText(getString(R.string.unit_degree, secondAngle));
					angleLabel2.setText(getString(R.string.unit_degree, firstAngle));
					angleLabel1.setText(R.string.angle_x);
				}
			}
			answerBox.setText("");
			questionText.setText(R.string.question_find_angle_x);
		}
		else if (MainActivity.level == 121)
		{
			angleView.setImageDrawable(getResources().getDrawable(figureId = R.drawable.angle_on_a_point));
			angleLabel1.setVisibility(View.GONE);
			angleLabel2.setVisibility(View.GONE);
			angleLabel3.setVisibility(View.GONE);
			angleLabel4.setVisibility(View.VISIBLE);
			angleLabel5.setVisibility(View.VISIBLE);
			angleLabel6.setVisibility(View.GONE);
			// Type 121: angles around a point, x = 360 - firstAngle, from 0 to 359.
			do {   //do while will make sure it loops this until the answer isn't larger than max of 360 and isn't negative
				firstAngle = new Random().nextInt(360)+1;//sets max of 360 for minimum answer of 0
				correctAnswer = 360 - firstAngle;
			}while (correctAnswer>360 || correctAnswer<0);
			// Label 4 gets the larger of the pair: x goes there when above 180, otherwise the
			// given angle, which is then at least 180. For example 100 gives x = 260 on label 4
			// and 100° on label 5.
			if (correctAnswer>180) {
				angleLabel4.setText(R.string.angle_x);
				angleLabel5.setText(getString(R.string.unit_degree, firstAngle));
			} else {
				angleLabel5.setText(R.string.angle_x);
				angleLabel4.setText(getString(R.string.unit_degree, firstAngle));
			}
			answerBox.setText("");
			questionText.setText(R.string.question_find_angle_x);
		}
		else if (MainActivity.level == 122)
		{
			angleView.setImageDrawable(getResources().getDrawable(figureId = R.drawable.angle_on_a_point_2));
			angleLabel1.setVisibility(View.GONE);
			angleLabel2.setVisibility(View.GONE);
			angleLabel3.setVisibility(View.GONE);
			angleLabel4.setVisibility(View.VISIBLE);
			angleLabel5.setVisibility(View.VISIBLE);
			angleLabel6.setVisibility(View.VISIBLE);
			// Type 122: x = 360 - firstAngle - secondAngle, drawn again while the two given angles
			// sum above 360; 150 and 100 give x = 110.
			do {   //do while will make sure it loops this until the answer isn't larger than max of 360 and isn't negative
				firstAngle = new Random().nextInt(360)+1;//sets max of 360 for minimum answer of 0
				secondAngle = new Random().nextInt(360)+1;
				correctAnswer = 360 - firstAngle - secondAngle;
			}while (correctAnswer > 360 || correctAnswer < 0);
			// Sorted like type 120, with label 4 holding the largest value, label 5 the middle and
			// label 6 the smallest. With 150, 100 and x = 110, label 4 shows 150°, label 5 shows x
			// and label 6 shows 100°.
			if (correctAnswer>firstAngle) {
				if (correctAnswer>secondAngle) {
					angleLabel4.setText(R.string.angle_x);
					if (secondAngle>firstAngle){
						angleLabel5.setText(getString(R.string.unit_degree, secondAngle));
						angleLabel6.setText(getString(R.string.unit_degree, firstAngle));
					} else {
						angleLabel5.setText(getString(R.string.unit_degree, firstAngle));
						angleLabel6.setText(getString(R.string.unit_degree, secondAngle));
					}
				} else {
					angleLabel4.setText(getString(R.string.unit_degree, secondAngle));
					angleLabel5.setText(R.string.angle_x);
					angleLabel6.setText(getString(R.string.unit_degree, firstAngle));
				}
			} else {
				if (firstAngle>secondAngle) {
					angleLabel4.setText(getString(R.string.unit_degree, firstAngle));
					if (secondAngle>correctAnswer) {
						angleLabel5.setText(getString(R.string.unit_degree, secondAngle));
						angleLabel6.setText(R.string.angle_x);
					} else {
						angleLabel5.setText(R.string.angle_x);
						angleLabel6.setText(getString(R.string.unit_degree, secondAngle));
					}
				} else {
					angleLabel4.setText(getString(R.string.unit_degree, secondAngle));
					angleLabel5.setText(getString(R.string.unit_degree, firstAngle));
					angleLabel6.setText(R.string.angle_x);
				}
			}
			answerBox.setText("");
			questionText.setText(R.string.question_find_angle_x);
		}
		else if (MainActivity.level == 123)
		{
			angleView.setImageDrawable(getResources().getDrawable(figureId = R.drawable.angles_triangle));
			angleLabel1.setVisibility(View.GONE);
			angleLabel2.setVisibility(View.GONE);
			angleLabel3.setVisibility(View.GONE);
			angleLabel4.setVisibility(View.GONE);
			angleLabel5.setVisibility(View.GONE);
			angleLabel6.setVisibility(View.GONE);
			angleLabel7.setVisibility(View.VISIBLE);
			angleLabel8.setVisibility(View.VISIBLE);
			angleLabel9.setVisibility(View.VISIBLE);
			// Type 123: triangle angle sum, x = 180 - firstAngle - secondAngle, drawn again while
			// negative; 70 and 50 give x = 60.
			do {   //do while will make sure it loops this until the answer isn't larger than max of 180 and isn't negative
				firstAngle = new Random().nextInt(180)+1;//sets max of 180 for minimum answer of 0
				secondAngle = new Random().nextInt(180)+1;
				correctAnswer = 180 - firstAngle-secondAngle;
			}while (correctAnswer > 180 || correctAnswer < 0);

			// Same sort as type 120 onto labels 9 (largest), 8 (middle) and 7 (smallest).
			if (correctAnswer>firstAngle) {
				if (correctAnswer>secondAngle) {
					angleLabel9.setText(R.string.angle_x);
					if (secondAngle>firstAngle){
						angleLabel8.setText(getString(R.string.unit_degree, secondAngle));
						angleLabel7.setText(getString(R.string.unit_degree, firstAngle));
					} else {
						angleLabel8.setText(getString(R.string.unit_degree, firstAngle));
						angleLabel7.setText(getString(R.string.unit_degree, secondAngle));
					}
				} else {
					angleLabel9.setText(getString(R.string.unit_degree, secondAngle));
					angleLabel8.setText(R.string.angle_x);
					angleLabel7.setText(getString(R.string.unit_degree, firstAngle));
				}
			} else {
				if (firstAngle>secondAngle) {
					angleLabel9.setText(getString(R.string.unit_degree, firstAngle));
					if (secondAngle>correctAnswer) {
						angleLabel8.setText(getString(R.string.unit_degree, secondAngle));
						angleLabel7.setText(R.string.angle_x);
					} else {
						angleLabel8.setText(R.string.angle_x);
						angleLabel7.setText(getString(R.string.unit_degree, secondAngle));
					}
				} else {
					angleLabel9.setText(getString(R.string.unit_degree, secondAngle));
					angleLabel8.setText(getString(R.string.unit_degree, firstAngle));
					angleLabel7.setText(R.string.angle_x);
				}
			}
			answerBox.setText("");
			questionText.setText(R.string.question_find_angle_x);
		}
		else if (MainActivity.level == 124)
		{
			angleView.setImageDrawable(getResources().getDrawable(figureId = R.drawable.angles_triangle_iscosoles));
			angleLabel1.setVisibility(View.GONE);
			angleLabel2.setVisibility(View.GONE);
			angleLabel3.setVisibility(View.GONE);
			angleLabel4.setVisibility(View.GONE);
			angleLabel5.setVisibility(View.GONE);
			angleLabel6.setVisibility(View.GONE);
			angleLabel7.setVisibility(View.VISIBLE);
			angleLabel8.setVisibility(View.VISIBLE);
			angleLabel9.setVisibility(View.VISIBLE);
			// Type 124: each pass flips a coin. Either the given angle is a base angle and x = 180
			// - 2 * firstAngle is the apex on label 7, or the given angle is the apex on label 7
			// and x is a base angle. The base value goes on label 8 or 9 at random and the other
			// base label is blanked.
			do {   //do while will make sure it loops this until the answer isn't larger than max of 180, isn't negative and is a whole number
				firstAngle = new Random().nextInt(180)+1;//sets max of 180 for minimum answer of 0
				if (new Random().nextBoolean()) {
					correctAnswer = 180 - firstAngle * 2;
					angleLabel7.setText(R.string.angle_x);
					if (new Random().nextBoolean()) {
						angleLabel8.setText(getString(R.string.unit_degree, firstAngle));
						angleLabel9.setText("");
					} else {
						angleLabel8.setText("");
						angleLabel9.setText(getString(R.string.unit_degree, firstAngle));
					}
				} else {
					// The cast applies to the difference before dividing, so the division is in
					// float: 50 gives 65, while 51 gives 64.5, which the whole-number test below
					// rejects.
					correctAnswer = (float) (180 - firstAngle) / 2;
					angleLabel7.setText(getString(R.string.unit_degree, firstAngle));
					if (new Random().nextBoolean()) {
						angleLabel8.setText(R.string.angle_x);
						angleLabel9.setText("");
					} else {
						angleLabel8.setText("");
						angleLabel9.setText(R.string.angle_x);
					}
				}
			}while (correctAnswer > 180 || correctAnswer < 0 || (int) correctAnswer != correctAnswer);
			answerBox.setText("");
			questionText.setText(R.string.question_find_angle_x);
		}
		else if (MainActivity.level == 125)
		{
			angleView.setImageDrawable(getResources().getDrawable(figureId = R.drawable.angles_triangle_right_angle));
			angleLabel1.setVisibility(View.GONE);
			angleLabel2.setVisibility(View.GONE);
			angleLabel3.setVisibility(View.GONE);
			angleLabel4.setVisibility(View.GONE);
			angleLabel5.setVisibility(View.GONE);
			angleLabel6.setVisibility(View.GONE);
			angleLabel7.setVisibility(View.GONE);
			angleLabel8.setVisibility(View.GONE);
			angleLabel9.setVisibility(View.GONE);
			angleLabel10.setVisibility(View.VISIBLE);
			angleLabel11.setVisibility(View.VISIBLE);
			// Type 125: the two acute angles of the right triangle sum to 90, so x = 90 -
			// firstAngle is 0 to 89.
			do
			{   //do while will make sure it loops this until the answer isn't larger than max of 90 and isn't negative
				firstAngle = new Random().nextInt(90) + 1;//sets max of 90 for minimum answer of 0
				correctAnswer = 90 - firstAngle;
			} while (correctAnswer > 90 || correctAnswer < 0);
			// The larger value goes on label 10: 30 gives x = 60 on label 10 and 30° on label 11.
			if (correctAnswer>firstAngle) {
				angleLabel10.setText(R.string.angle_x);
				angleLabel11.setText(getString(R.string.unit_degree, firstAngle));
			} else {
				angleLabel11.setText(R.string.angle_x);
				angleLabel10.setText(getString(R.string.unit_degree, firstAngle));
			}
			answerBox.setText("");
			questionText.setText(R.string.question_find_angle_x);
		}
		else if (MainActivity.level == 126)
		{
			angleView.setImageDrawable(getResources().getDrawable(figureId = R.drawable.angles_quadrilateral));
			angleLabel1.setVisibility(View.GONE);
			angleLabel2.setVisibility(View.GONE);
			angleLabel3.setVisibility(View.GONE);
			angleLabel4.setVisibility(View.GONE);
			angleLabel5.setVisibility(View.GONE);
			angleLabel6.setVisibility(View.GONE);
			angleLabel7.setVisibility(View.GONE);
			angleLabel8.setVisibility(View.GONE);
			angleLabel9.setVisibility(View.GONE);
			angleLabel10.setVisibility(View.GONE);
			angleLabel11.setVisibility(View.GONE);
			angleLabel12.setVisibility(View.VISIBLE);
			angleLabel13.setVisibility(View.VISIBLE);
			angleLabel14.setVisibility(View.VISIBLE);
			angleLabel15.setVisibility(View.VISIBLE);
			// Only this type draws a third given angle, and it is not kept in a field or saved.
			int thirdAngle;
			// Type 126: quadrilateral angle sum, x = 360 minus the three given angles, drawn again
			// while they sum above 360; 100, 80 and 90 give x = 90.
			do {   //do while will make sure it loops this until the answer isn't larger than max of 360 and isn't negative
				firstAngle = new Random().nextInt(360)+1;//sets max of 360 for minimum answer of 0
				secondAngle = new Random().nextInt(360)+1;
				thirdAngle = new Random().nextInt(360)+1;
				correctAnswer = 360 - firstAngle-secondAngle-thirdAngle;
			}while (correctAnswer > 360 || correctAnswer < 0);
			// Comparisons of x with the three given angles decide which of labels 15, 14, 13 and
			// 12 shows x and where each given value goes. When x is above all three it goes on 15
			// and the rest go in descending order on 14, 13 and 12. With 100, 80, 90 and x = 90,
			// label 15 shows 100°, 14 shows 90°, 13 shows x and 12 shows 80°.
			if (correctAnswer>firstAngle) {
				if (correctAnswer>secondAngle) {
					if (correctAnswer>thirdAngle) {
						angleLabel15.setText(R.string.angle_x);
						if (firstAngle>secondAngle){
							if (firstAngle>thirdAngle) {
								angleLabel14.setText(getString(R.string.unit_degree, firstAngle));
								if (secondAngle>thirdAngle){
									angleLabel13.setText(getString(R.string.unit_degree, secondAngle));
									angleLabel12.setText(getString(R.string.unit_degree, thirdAngle));
								} else {
									angleLabel13.setText(getString(R.string.unit_degree, thirdAngle));
									angleLabel12.setText(getString(R.string.unit_degree, secondAngle));
								}
							} else {
								angleLabel14.setText(getString(R.string.unit_degree, thirdAngle));
								angleLabel13.setText(getString(R.string.unit_degree, firstAngle));
								angleLabel12.setText(getString(R.string.unit_degree, secondAngle));
							}
						} else {
							if (secondAngle>thirdAngle){
								angleLabel14.setText(getString(R.string.unit_degree, secondAngle));
								if (firstAngle>thirdAngle) {
									angleLabel13.setText(getString(R.string.unit_degree, firstAngle));
									angleLabel12.setText(getString(R.string.unit_degree, thirdAngle));
								} else {
									angleLabel13.setText(getString(R.string.unit_degree, thirdAngle));
									angleLabel12.setText(getString(R.string.unit_degree, firstAngle));
								}
							} else {
								angleLabel14.setText(getString(R.string.unit_degree, thirdAngle));
								angleLabel13.setText(getString(R.string.unit_degree, secondAngle));
								angleLabel12.setText(getString(R.string.unit_degree, firstAngle));
							}
						}
					} else {
						angleLabel15.setText(getString(R.string.unit_degree, thirdAngle));
						angleLabel14.setText(R.string.angle_x);
						if (firstAngle>secondAngle) {
							angleLabel13.setText(getString(R.string.unit_degree, firstAngle));
							angleLabel12.setText(getString(R.string.unit_degree, secondAngle));
						} else {
							angleLabel13.setText(getString(R.string.unit_degree, secondAngle));
							angleLabel12.setText(getString(R.string.unit_degree, firstAngle));
						}
					}
				} else {
					if (thirdAngle>secondAngle) {
						angleLabel15.setText(getString(R.string.unit_degree, thirdAngle));
						angleLabel14.setText(getString(R.string.unit_degree, secondAngle));
						angleLabel13.setText(R.string.angle_x);
						angleLabel12.setText(getString(R.string.unit_degree, firstAngle));
					} else {
						angleLabel15.setText(getString(R.string.unit_degree, secondAngle));
						angleLabel14.setText(getString(R.string.unit_degree, thirdAngle));
						angleLabel13.setText(R.string.angle_x);
						angleLabel12.setText(getString(R.string.unit_degree, firstAngle));
					}
				}
			} else {
				if (firstAngle>secondAngle) {
					if (firstAngle>thirdAngle) {
						angleLabel15.setText(getString(R.string.unit_degree, firstAngle));
						if (correctAnswer>secondAngle) {
							if (correctAnswer>thirdAngle) {
								angleLabel14.setText(R.string.angle_x);
								if (secondAngle>thirdAngle){
									angleLabel13.setText(getString(R.string.unit_degree, secondAngle));
									angleLabel12.setText(getString(R.string.unit_degree, thirdAngle));
								} else {
									angleLabel13.setText(getString(R.string.unit_degree, thirdAngle));
									angleLabel12.setText(getString(R.string.unit_degree, secondAngle));
								}
							} else {
								angleLabel14.setText(getString(R.string.unit_degree, thirdAngle));
								angleLabel13.setText(R.string.angle_x);
								angleLabel12.setText(getString(R.string.unit_degree, secondAngle));
							}
						} else {
							if (correctAnswer>thirdAngle) {
								// Here the second angle is at least x, and x is above the third.
								angleLabel14.setText(getString(R.string.unit_degree, secondAngle));
								angleLabel13.setText(R.string.angle_x);
								angleLabel12.setText(getString(R.string.unit_degree, thirdAngle));
							} else {
								if (secondAngle>thirdAngle) {
									angleLabel14.setText(getString(R.string.unit_degree, secondAngle));
									angleLabel13.setText(getString(R.string.unit_degree, thirdAngle));
								} else {
									angleLabel14.setText(getString(R.string.unit_degree, thirdAngle));
									angleLabel13.setText(getString(R.string.unit_degree, secondAngle));
								}
								angleLabel12.setText(R.string.angle_x);
							}
						}
					} else {
						angleLabel15.setText(getString(R.string.unit_degree, thirdAngle));
						angleLabel14.setText(getString(R.string.unit_degree, firstAngle));
						if (correctAnswer>secondAngle) {
							angleLabel13.setText(R.string.angle_x);
							angleLabel12.setText(getString(R.string.unit_degree, secondAngle));
						} else {
							angleLabel13.setText(getString(R.string.unit_degree, secondAngle));
							angleLabel12.setText(R.string.angle_x);
						}
					}
				} else {
					angleLabel15.setText(getString(R.string.unit_degree, firstAngle));
					angleLabel14.setText(getString(R.string.unit_degree, secondAngle));
					angleLabel13.setText(R.string.angle_x);
					angleLabel12.setText(getString(R.string.unit_degree, thirdAngle));
				}
			}
			answerBox.setText("");
			questionText.setText(R.string.question_find_angle_x);
		}
		else if (MainActivity.level == 127)
		{
			angleView.setImageDrawable(getResources().getDrawable(figureId = R.drawable.angles_parrallelogram));
			angleLabel1.setVisibility(View.GONE);
			angleLabel2.setVisibility(View.GONE);
			angleLabel3.setVisibility(View.GONE);
			angleLabel4.setVisibility(View.GONE);
			angleLabel5.setVisibility(View.GONE);
			angleLabel6.setVisibility(View.GONE);
			angleLabel7.setVisibility(View.GONE);
			angleLabel8.setVisibility(View.GONE);
			angleLabel9.setVisibility(View.GONE);
			angleLabel10.setVisibility(View.GONE);
			angleLabel11.setVisibility(View.GONE);
			angleLabel12.setVisibility(View.GONE);
			angleLabel13.setVisibility(View.GONE);
			angleLabel14.setVisibility(View.GONE);
			angleLabel15.setVisibility(View.GONE);
			angleLabel16.setVisibility(View.VISIBLE);
			angleLabel17.setVisibility(View.VISIBLE);
			angleLabel18.setVisibility(View.VISIBLE);
			angleLabel19.setVisibility(View.VISIBLE);
			// Type 127: the coin picks whether x equals the opposite angle, firstAngle, or the
			// adjacent one, 180 - firstAngle. firstAngle runs to 360, so draws that put x outside
			// 0 to 180 repeat; 250 gives 250 or -70 and is always redrawn.
			do {
				firstAngle = new Random().nextInt(360)+1;//sets max of 360
				// Cleared every pass because a pass writes only two of the four labels, and a
				// rejected pass may have written different ones.
				angleLabel16.setText("");
				angleLabel17.setText("");
				angleLabel18.setText("");
				angleLabel19.setText("");
				if (new Random().nextBoolean()) {
					correctAnswer = firstAngle;
					// Values under 90 are placed on labels 18 and 19 and the others on 16 and 17,
					// so in the equal case both land on one pair, in random order.
					if (correctAnswer < 90) {
						if (new Random().nextBoolean()) {
							angleLabel18.setText(getString(R.string.unit_degree, firstAngle));
							angleLabel19.setText(R.string.angle_x);
						} else {
							angleLabel19.setText(getString(R.string.unit_degree, firstAngle));
							angleLabel18.setText(R.string.angle_x);
						}
					} else {
						if (new Random().nextBoolean()) {
							angleLabel16.setText(getString(R.string.unit_degree, firstAngle));
							angleLabel17.setText(R.string.angle_x);
						} else {
							angleLabel17.setText(getString(R.string.unit_degree, firstAngle));
							angleLabel16.setText(R.string.angle_x);
						}
					}
				} else {
					// Adjacent case: firstAngle and x go on opposite pairs by size, each on a
					// randomly picked label of its pair, leaving two labels blank. 70 gives x =
					// 110, with 70° on 18 or 19 and x on 16 or 17.
					correctAnswer = 180 - firstAngle;
					if (correctAnswer < 90) {
						if (new Random().nextBoolean()) {
							angleLabel16.setText(getString(R.string.unit_degree, firstAngle));
						} else {
							angleLabel17.setText(getString(R.string.unit_degree, firstAngle));
						}
						if (new Random().nextBoolean()) {
							angleLabel18.setText(R.string.angle_x);
						} else {
							angleLabel19.setText(R.string.angle_x);
						}
					} else {
						if (new Random().nextBoolean()) {
							angleLabel18.setText(getString(R.string.unit_degree, firstAngle));
						} else {
							angleLabel19.setText(getString(R.string.unit_degree, firstAngle));
						}
						if (new Random().nextBoolean()) {
							angleLabel16.setText(R.string.angle_x);
						} else {
							angleLabel17.setText(R.string.angle_x);
						}
					}
				}
			}while(correctAnswer>180 || correctAnswer<0);
			answerBox.setText("");
			questionText.setText(R.string.question_find_angle_x);
		}
		else if (MainActivity.level == 128)
		{
			angleView.setImageDrawable(getResources().getDrawable(figureId = R.drawable.angles_trapezium));
			angleLabel1.setVisibility(View.GONE);
			angleLabel2.setVisibility(View.GONE);
			angleLabel3.setVisibility(View.GONE);
			angleLabel4.setVisibility(View.GONE);
			angleLabel5.setVisibility(View.GONE);
			angleLabel6.setVisibility(View.GONE);
			angleLabel7.setVisibility(View.GONE);
			angleLabel8.setVisibility(View.GONE);
			angleLabel9.setVisibility(View.GONE);
			angleLabel10.setVisibility(View.GONE);
			angleLabel11.setVisibility(View.GONE);
			angleLabel12.setVisibility(View.GONE);
			angleLabel13.setVisibility(View.GONE);
			angleLabel14.setVisibility(View.GONE);
			angleLabel15.setVisibility(View.GONE);
			angleLabel16.setVisibility(View.GONE);
			angleLabel17.setVisibility(View.GONE);
			angleLabel18.setVisibility(View.GONE);
			angleLabel19.setVisibility(View.VISIBLE);
			angleLabel20.setVisibility(View.VISIBLE);
			angleLabel21.setVisibility(View.VISIBLE);
			angleLabel22.setVisibility(View.VISIBLE);
			do {
				// Type 128: x = 180 - firstAngle.
				firstAngle = new Random().nextInt(180)+1;//sets max of 180 for minimum answer of 0
				correctAnswer = 180 - firstAngle;
				// Blanked every pass since only one pair of the four labels gets written.
				angleLabel19.setText("");
				angleLabel20.setText("");
				angleLabel21.setText("");
				angleLabel22.setText("");
				// Either the pair 19 and 20 or the pair 21 and 22 is used, with the value of at
				// most 90 on label 19 or 21. 60 gives x = 120, shown as 60° and x on 19 and 20, or
				// on 21 and 22.
				if (firstAngle<90) {
					if (new Random().nextBoolean()) {
						angleLabel19.setText(getString(R.string.unit_degree, firstAngle));
						angleLabel20.setText(R.string.angle_x);
					} else {
						angleLabel21.setText(getString(R.string.unit_degree, firstAngle));
						angleLabel22.setText(R.string.angle_x);
					}
				} else {
					if (new Random().nextBoolean()) {
						angleLabel20.setText(getString(R.string.unit_degree, firstAngle));
						angleLabel19.setText(R.string.angle_x);
					} else {
						angleLabel22.setText(getString(R.string.unit_degree, firstAngle));
						angleLabel21.setText(R.string.angle_x);
					}
				}
			}while(correctAnswer>=180 || correctAnswer<=0);
			answerBox.setText("");
			questionText.setText(R.string.question_find_angle_x);
		}
	}

	/**
	 * hostActivity is assigned only in onAttach(Context). This overload just passes the activity
	 * to SplitCompat.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The androidx onAttach(Context) calls this overload from its super call, so SplitCompat
		// is installed before hostActivity is assigned.
		SplitCompat.install(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflated without attaching; the returned view is added to the container by the fragment
		// manager.
		View view = inflater.inflate(R.layout.fragment_angle, container, false);
		angleView = view.findViewById(R.id.AngleView);
		answerBox = view.findViewById(R.id.AnswerBox);
		answerSymbol = view.findViewById(R.id.AnswerBoxSymbol);
		questionText = view.findViewById(R.id.QuestionText);
		feedbackText = view.findViewById(R.id.CorrectOrWrong);
		feedbackImage = view.findViewById(R.id.CorrectOrWrongImage);
		//used for the angles
		angleLabel1 = view.findViewById(R.id.angle);
		angleLabel2 = view.findViewById(R.id.angle2);
		angleLabel3 = view.findViewById(R.id.angle3);
		angleLabel4 = view.findViewById(R.id.angle4);
		angleLabel5 = view.findViewById(R.id.angle5);
		angleLabel6 = view.findViewById(R.id.angle6);
		angleLabel7 = view.findViewById(R.id.angle7);
		angleLabel8 = view.findViewById(R.id.angle8);
		angleLabel9 = view.findViewById(R.id.angle9);
		angleLabel10 = view.findViewById(R.id.angle10);
		angleLabel11 = view.findViewById(R.id.angle11);
		angleLabel12 = view.findViewById(R.id.angle12);
		angleLabel13 = view.findViewById(R.id.angle13);
		angleLabel14 = view.findViewById(R.id.angle14);
		angleLabel15 = view.findViewById(R.id.angle15);
		angleLabel16 = view.findViewById(R.id.angle16);
		angleLabel17 = view.findViewById(R.id.angle17);
		angleLabel18 = view.findViewById(R.id.angle18);
		angleLabel19 = view.findViewById(R.id.angle19);
		angleLabel20 = view.findViewById(R.id.angle20);
		angleLabel21 = view.findViewById(R.id.angle21);
		angleLabel22 = view.findViewById(R.id.angle22);
		// Both listeners end in submitAnswer: editor actions pass their own action id and hardware
		// Enter passes IME_ACTION_NEXT.
		answerBox.setOnEditorActionListener(this::handleEditorAction);
		answerBox.setOnKeyListener(this::handleKeyEvent);
		// After recreation the shown question is restored instead of generated again, so the
		// expected answer survives rotation. The grading flags start from their field defaults in
		// the new instance.
		if (savedInstanceState != null) {
			answerSymbol.setText(savedInstanceState.getString("AnswerBoxSymbol"));
			// Restored together with the labels so the displayed figure and the graded answer
			// still match.
			correctAnswer = savedInstanceState.getFloat("CorrectAnswer");
			questionText.setText(savedInstanceState.getString("Question"));
			answerBox.setVisibility(savedInstanceState.getInt("QAnswerBoxVisibility"));
			symbolHtml = savedInstanceState.getString("SymbolHTML");
			figureId = savedInstanceState.getInt("Figure");
			// figureId is 0 when no figure was chosen before saving, and 0 is never a valid
			// resource id, so the drawable is only loaded for a real id.
			if (figureId != 0)
				angleView.setImageDrawable(getResources().getDrawable(figureId));
			// Sets the symbol again from the restored symbolHtml, replacing what the earlier
			// setText wrote.
			answerSymbol.setText(Html.fromHtml(symbolHtml));
			angleLabel1.setText(savedInstanceState.getString("angleText"));
			angleLabel2.setText(savedInstanceState.getString("angle2Text"));
			angleLabel3.setText(savedInstanceState.getString("angle3Text"));
			angleLabel4.setText(savedInstanceState.getString("angle4Text"));
			angleLabel5.setText(savedInstanceState.getString("angle5Text"));
			angleLabel6.setText(savedInstanceState.getString("angle6Text"));
			angleLabel7.setText(savedInstanceState.getString("angle7Text"));
			angleLabel8.setText(savedInstanceState.getString("angle8Text"));
			angleLabel9.setText(savedInstanceState.getString("angle9Text"));
			angleLabel10.setText(savedInstanceState.getString("angle10Text"));
			angleLabel11.setText(savedInstanceState.getString("angle11Text"));
			angleLabel12.setText(savedInstanceState.getString("angle12Text"));
			angleLabel13.setText(savedInstanceState.getString("angle13Text"));
			angleLabel14.setText(savedInstanceState.getString("angle14Text"));
			angleLabel15.setText(savedInstanceState.getString("angle15Text"));
			angleLabel16.setText(savedInstanceState.getString("angle16Text"));
			angleLabel17.setText(savedInstanceState.getString("angle17Text"));
			angleLabel18.setText(savedInstanceState.getString("angle18Text"));
			angleLabel19.setText(savedInstanceState.getString("angle19Text"));
			angleLabel20.setText(savedInstanceState.getString("angle20Text"));
			angleLabel21.setText(savedInstanceState.getString("angle21Text"));
			angleLabel22.setText(savedInstanceState.getString("angle22Text"));
			// Visibility ints come straight from View.getVisibility, so VISIBLE, INVISIBLE and
			// GONE round-trip unchanged; a missing key reads as 0, which is VISIBLE.
			angleLabel1.setVisibility(savedInstanceState.getInt("angleVisibility"));
			angleLabel2.setVisibility(savedInstanceState.getInt("angle2Visibility"));
			angleLabel3.setVisibility(savedInstanceState.getInt("angle3Visibility"));
			angleLabel4.setVisibility(savedInstanceState.getInt("angle4Visibility"));
			angleLabel5.setVisibility(savedInstanceState.getInt("angle5Visibility"));
			angleLabel6.setVisibility(savedInstanceState.getInt("angle6Visibility"));
			angleLabel7.setVisibility(savedInstanceState.getInt("angle7Visibility"));
			angleLabel8.setVisibility(savedInstanceState.getInt("angle8Visibility"));
			angleLabel9.setVisibility(savedInstanceState.getInt("angle9Visibility"));
			angleLabel10.setVisibility(savedInstanceState.getInt("angle10Visibility"));
			angleLabel11.setVisibility(savedInstanceState.getInt("angle11Visibility"));
			angleLabel12.setVisibility(savedInstanceState.getInt("angle12Visibility"));
			angleLabel13.setVisibility(savedInstanceState.getInt("angle13Visibility"));
			angleLabel14.setVisibility(savedInstanceState.getInt("angle14Visibility"));
			angleLabel15.setVisibility(savedInstanceState.getInt("angle15Visibility"));
			angleLabel16.setVisibility(savedInstanceState.getInt("angle16Visibility"));
			angleLabel17.setVisibility(savedInstanceState.getInt("angle17Visibility"));
			angleLabel18.setVisibility(savedInstanceState.getInt("angle18Visibility"));
			angleLabel19.setVisibility(savedInstanceState.getInt("angle19Visibility"));
			angleLabel20.setVisibility(savedInstanceState.getInt("angle20Visibility"));
			angleLabel21.setVisibility(savedInstanceState.getInt("angle21Visibility"));
			angleLabel22.setVisibility(savedInstanceState.getInt("angle22Visibility"));
		} else {
			// Fresh creation: MainActivity.level must already hold the wanted type at this point.
			GenerateQuestion();
			// The keyboard opens by itself only under MainActivity and only once
			// GameActivity.questionNumber is non-zero, so not for the very first question.
			if (getActivity().getClass()==MainActivity.class)
				if (GameActivity.questionNumber!=0)
					showKeyboard();
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Keys written here must match those read in onCreateView; label 1 uses angleText and
		// angleVisibility without a number, the others angleNText and angleNVisibility.
		savedInstanceState.putString("Question", (String) questionText.getText());
		savedInstanceState.putInt("A", firstAngle);// first given angle
		savedInstanceState.putInt("B", secondAngle);// second given angle
		savedInstanceState.putFloat("CorrectAnswer", correctAnswer);
		// Saving the drawable id lets the restored fragment redraw the same figure without
		// regenerating the question.
		savedInstanceState.putInt("Figure", figureId);
		savedInstanceState.putString("SymbolHTML", symbolHtml);
		savedInstanceState.putString("angleText", (String) angleLabel1.getText());
		savedInstanceState.putString("angle2Text", (String) angleLabel2.getText());
		savedInstanceState.putString("angle3Text", (String) angleLabel3.getText());
		savedInstanceState.putString("angle4Text", (String) angleLabel4.getText());
		savedInstanceState.putString("angle5Text", (String) angleLabel5.getText());
		savedInstanceState.putString("angle6Text", (String) angleLabel6.getText());
		savedInstanceState.putString("angle7Text", (String) angleLabel7.getText());
		savedInstanceState.putString("angle8Text", (String) angleLabel8.getText());
		savedInstanceState.putString("angle9Text", (String) angleLabel9.getText());
		savedInstanceState.putString("angle10Text", (String) angleLabel10.getText());
		savedInstanceState.putString("angle11Text", (String) angleLabel11.getText());
		savedInstanceState.putString("angle12Text", (String) angleLabel12.getText());
		savedInstanceState.putString("angle13Text", (String) angleLabel13.getText());
		savedInstanceState.putString("angle14Text", (String) angleLabel14.getText());
		savedInstanceState.putString("angle15Text", (String) angleLabel15.getText());
		savedInstanceState.putString("angle16Text", (String) angleLabel16.getText());
		savedInstanceState.putString("angle17Text", (String) angleLabel17.getText());
		savedInstanceState.putString("angle18Text", (String) angleLabel18.getText());
		savedInstanceState.putString("angle19Text", (String) angleLabel19.getText());
		savedInstanceState.putString("angle20Text", (String) angleLabel20.getText());
		savedInstanceState.putString("angle21Text", (String) angleLabel21.getText());
		savedInstanceState.putString("angle22Text", (String) angleLabel22.getText());
		savedInstanceState.putInt("angleVisibility", angleLabel1.getVisibility());
		savedInstanceState.putInt("angle2Visibility", angleLabel2.getVisibility());
		savedInstanceState.putInt("angle3Visibility", angleLabel3.getVisibility());
		savedInstanceState.putInt("angle4Visibility", angleLabel4.getVisibility());
		savedInstanceState.putInt("angle5Visibility", angleLabel5.getVisibility());
		savedInstanceState.putInt("angle6Visibility", angleLabel6.getVisibility());
		savedInstanceState.putInt("angle7Visibility", angleLabel7.getVisibility());
		savedInstanceState.putInt("angle8Visibility", angleLabel8.getVisibility());
		savedInstanceState.putInt("angle9Visibility", angleLabel9.getVisibility());
		savedInstanceState.putInt("angle10Visibility", angleLabel10.getVisibility());
		savedInstanceState.putInt("angle11Visibility", angleLabel11.getVisibility());
		savedInstanceState.putInt("angle12Visibility", angleLabel12.getVisibility());
		savedInstanceState.putInt("angle13Visibility", angleLabel13.getVisibility());
		savedInstanceState.putInt("angle14Visibility", angleLabel14.getVisibility());
		savedInstanceState.putInt("angle15Visibility", angleLabel15.getVisibility());
		savedInstanceState.putInt("angle16Visibility", angleLabel16.getVisibility());
		savedInstanceState.putInt("angle17Visibility", angleLabel17.getVisibility());
		savedInstanceState.putInt("angle18Visibility", angleLabel18.getVisibility());
		savedInstanceState.putInt("angle19Visibility", angleLabel19.getVisibility());
		savedInstanceState.putInt("angle20Visibility", angleLabel20.getVisibility());
		savedInstanceState.putInt("angle21Visibility", angleLabel21.getVisibility());
		savedInstanceState.putInt("angle22Visibility", angleLabel22.getVisibility());
		savedInstanceState.putInt("QAnswerBoxVisibility", answerBox.getVisibility());
	}

	/**
	 * Focus moves to the answer box first because showSoftInput acts on the view that holds input
	 * focus; SHOW_IMPLICIT is a request the system may decline.
	 */
	public void showKeyboard() {
		answerBox.requestFocus();
		// getContext() is non-null only while the fragment is attached, as it is when called from
		// onCreateView.
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(answerBox, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// For an activity host the context passed here is that activity, so it is kept as an
		// Activity for the exact-class checks in evaluateAnswer.
		hostActivity = (Activity) context;
	}

	/**
	 * Returns true for every action, including ones submitAnswer ignores, so the editor's default
	 * handling, such as moving focus on Next, does not run.
	 */
	private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
		submitAnswer(actionId);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
