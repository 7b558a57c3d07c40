/*
 * Runs one shape quiz question inside a host activity, in one of two forms: pick the picture that
 * matches a named shape from four image buttons, or pick the name of a shown picture from four
 * text buttons. GenerateQuestion chooses parallel name, image and colour arrays from
 * MainActivity.level, and setUpQuestion puts the correct answer on a random button, fills the
 * other three with distinct decoys, and records the correct index and the resource ids in fields.
 * Each tap goes through a fixed per-button handler to onAnswerSelected. That method updates the
 * static counters in GameActivity, plays colour animations, and reports the result to GameActivity
 * or to a parent PracticeFragment, while the ready flag rejects taps until the animations end.
 * onSaveInstanceState writes the recorded fields to a Bundle, and onCreateView reads them back
 * instead of generating a new question.
 */
package app.example;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenleza.incrediblemath.GameActivity;
import com.fenleza.incrediblemath.MainActivity;
import com.fenleza.incrediblemath.PracticeFragment;
import com.fenleza.incrediblemath.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MultipleChoiceFragment extends Fragment {
    private TextView questionText;
    /**
     * Index from 0 to 3 of the button that holds the right answer, in the same order as
     * imageButtons and textButtons. It is set by setUpQuestion or restored from the Bundle, and
     * compared with the tapped index in onAnswerSelected.
     */
    private int correctButton;
    private ImageButton imageButton1;
    private ImageButton imageButton2;
    private ImageButton imageButton3;
    private ImageButton imageButton4;
    private Button textButton1;
    private Button textButton2;
    private Button textButton3;
    private Button textButton4;
    private ImageView questionImage;
    /**
     * Drawable resource id shown in questionImage in the name-the-shape form. It is kept as an id
     * rather than a drawable so that it fits in the saved Bundle.
     */
    private int questionImageId;
    /**
     * The resource ids shown on the four buttons, by button number, kept for saving and restoring.
     * The picture form sets all four to drawable ids. The name form writes only the correct
     * button's slot, and writes a string id there.
     */
    private int imageId1;
    private int imageId2;
    private int imageId3;
    private int imageId4;
    /**
     * Both visibility fields mirror the last value passed to the matching setter, either
     * View.VISIBLE or View.GONE, so that onSaveInstanceState can store the current form.
     */
    private int textButtonsVisibility;
    private int imageButtonsVisibility;
    /**
     * Built in onCreateView in the order button1 to button4, so index 0 to 3 here matches
     * answerIndex and correctButton.
     */
    private ImageButton imageButtons[];
    private Button textButtons[];
    /**
     * Colour resource ids, not resolved colours, for image buttons 1 to 4 in order. The picture
     * form rebuilds the list with exactly four entries, and the restore code reads it back by
     * position.
     */
    private ArrayList<Integer> imageButtonColors = new ArrayList<>();
    /**
     * Colour resource id used to tint questionImage in the name form, stored for restoring after
     * recreation.
     */
    private int questionImageColor;
    /**
     * Host activity captured in onAttach. onAnswerSelected compares its class with GameActivity to
     * decide which host gets the result, and hideKeyboard reads focus from it.
     */
    private Activity activity;
    /**
     * True while a tap may be scored. onAnswerSelected clears it after starting the feedback, and
     * the final animation end callback sets it back. onCreateView sets it to true for each new
     * view.
     */
    private boolean ready;
    /**
     * Each image array is parallel to the names array of the same set: entry i of basicShapeImages
     * is the picture for entry i of basicShapeNames. setUpQuestion uses one random index into both
     * arrays, so reordering one array without the other breaks the pairing.
     */
    public static final int basicShapeImages[] = new int[]{R.drawable.shape_square, R.drawable.shape_rectangle,
            R.drawable.shape_triangle, R.drawable.shape_circle, R.drawable.shape_pentagon, R.drawable.shape_hexagon};

    public static final int basicShapeNames[] = new int[]{R.string.shape_square, R.string.shape_rectangle,
            R.string.shape_triangle, R.string.shape_circle, R.string.shape_pentagon, R.string.shape_hexagon};

    /**
     * Thirteen shapes in the same order as advancedShapeNames. Level 102 uses this set.
     */
    public static final int advancedShapeImages[] = new int[]{R.drawable.shape_square, R.drawable.shape_rectangle,
            R.drawable.shape_triangle, R.drawable.shape_circle, R.drawable.shape_star, R.drawable.shape_rhombus,
            R.drawable.shape_parallelogram, R.drawable.shape_oval, R.drawable.shape_hexagon, R.drawable.shape_pentagon,
            R.drawable.shape_trapezium, R.drawable.shape_octagon, R.drawable.shape_semicircle};

    public static final int advancedShapeNames[] = new int[]{R.string.shape_square, R.string.shape_rectangle,
            R.string.shape_triangle, R.string.shape_circle, R.string.shape_star, R.string.shape_rhombus,
            R.string.shape_parallelogram, R.string.shape_oval, R.string.shape_hexagon, R.string.shape_pentagon,
            R.string.shape_trapezium, R.string.shape_octagon, R.string.shape_semicircle};

    /**
     * Level 103 uses this set. Entry 2 pairs the square-based pyramid picture with the plain
     * pyramid name.
     */
    public static final int solidShapeImages[] = new int[]{R.drawable.shape_cube, R.drawable.shape_cuboid,
            R.drawable.shape_square_based_pyramid, R.drawable.shape_sphere, R.drawable.shape_cylinder};

    public static final int solidShapeNames[] = new int[]{R.string.shape_cube, R.string.shape_cuboid,
            R.string.shape_pyramid, R.string.shape_sphere, R.string.shape_cylinder};

    /**
     * Eleven solids used by level 104, paired by index with advancedSolidShapeNames.
     */
    public static final int advancedSolidShapeImages[] = new int[]{R.drawable.shape_cube, R.drawable.shape_cuboid,
            R.drawable.shape_square_based_pyramid, R.drawable.shape_sphere, R.drawable.shape_cylinder,
            R.drawable.shape_triangular_based_pyramid, R.drawable.shape_cone, R.drawable.shape_triangular_prism,
            R.drawable.shape_pentagonal_prism, R.drawable.shape_hexagonal_prism, R.drawable.shape_hexagonal_based_pyramid};

    public static final int advancedSolidShapeNames[] = new int[]{R.string.shape_cube, R.string.shape_cuboid,
            R.string.shape_square_based_pyramid, R.string.shape_sphere, R.string.shape_cylinder, R.string.shape_triangular_based_pyramid,
            R.string.shape_cone, R.string.shape_triangular_prism, R.string.shape_pentagonal_prism, R.string.shape_hexagonal_prism,
            R.string.shape_hexagonal_based_pyramid};

    /**
     * Seven colour ids used for the flat shape levels. The picture form needs four distinct
     * indices, so this array must keep at least four entries.
     */
    public static final int shapeColors[] = new int[]{R.color.shape_red, R.color.shape_orange, R.color.shape_yellow,
            R.color.shape_green, R.color.shape_blue, R.color.shape_purple, R.color.shape_pink};

    /**
     * Colour ids used for the solid shape levels 103 and 104, with the same at-least-four rule as
     * shapeColors.
     */
    public static final int threeDShapeColors[] = new int[]{R.color.three_d_shape_red, R.color.three_d_shape_orange,
            R.color.three_d_shape_yellow, R.color.three_d_shape_green, R.color.three_d_shape_blue,
            R.color.three_d_shape_purple, R.color.three_d_shape_pink};

    /**
     * Each of the eight click handlers passes a fixed index from 0 to 3 and a flag that says
     * whether the tap came from the image group or the text group.
     */
    private void onImageButton1Clicked(View view) {
        onAnswerSelected(0, true);
    }

    private void onImageButton2Clicked(View view) {
        onAnswerSelected(1, true);
    }

    private void onImageButton3Clicked(View view) {
        onAnswerSelected(2, true);
    }

    private void onImageButton4Clicked(View view) {
        onAnswerSelected(3, true);
    }

    private void onTextButton1Clicked(View view) {
        onAnswerSelected(0, false);
    }

    private void onTextButton2Clicked(View view) {
        onAnswerSelected(1, false);
    }

    private void onTextButton3Clicked(View view) {
        onAnswerSelected(2, false);
    }

    private void onTextButton4Clicked(View view) {
        onAnswerSelected(3, false);
    }

    /**
     * Update listener body. On every animation frame it copies the ArgbEvaluator's current colour
     * into the background of the button at buttonIndex, which is the button the player tapped.
     */
    private void setImageButtonColor(int buttonIndex, ValueAnimator animator)
    {
        imageButtons[buttonIndex].setBackgroundColor((Integer) animator.getAnimatedValue());
    }

    private void setTextButtonColor(int buttonIndex, ValueAnimator animator)
    {
        textButtons[buttonIndex].setBackgroundColor((Integer) animator.getAnimatedValue());
    }

    /**
     * Reads correctButton on each frame rather than capturing it, so the green fade follows
     * whatever index the field holds while the animation runs.
     */
    private void animateCorrectImageButtonColor(ValueAnimator animator)
    {
        imageButtons[correctButton].setBackgroundColor((Integer) animator.getAnimatedValue());
    }

    private void animateCorrectTextButtonColor(ValueAnimator animator)
    {
        textButtons[correctButton].setBackgroundColor((Integer) animator.getAnimatedValue());
    }

    /**
     * Same frame update as animateCorrectImageButtonColor. The correct-answer path uses this one,
     * and the wrong-answer path uses the animate variant.
     */
    private void setCorrectImageButtonColor(ValueAnimator animator)
    {
        imageButtons[correctButton].setBackgroundColor((Integer) animator.getAnimatedValue());
    }

    private void setCorrectTextButtonColor(ValueAnimator animator)
    {
        textButtons[correctButton].setBackgroundColor((Integer) animator.getAnimatedValue());
    }

    /**
     * Updates the cached field first so the saved state always matches what the four views were
     * last set to.
     */
    private void setImageButtonsVisibility(int visibility)
    {
        imageButtonsVisibility = visibility;
        imageButton1.setVisibility(visibility);
        imageButton2.setVisibility(visibility);
        imageButton3.setVisibility(visibility);
        imageButton4.setVisibility(visibility);
    }

    private void setTextButtonsVisibility(int visibility)
    {
        textButtonsVisibility = visibility;
        textButton1.setVisibility(visibility);
        textButton2.setVisibility(visibility);
        textButton3.setVisibility(visibility);
        textButton4.setVisibility(visibility);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden image takes no layout space in the picture
     * form.
     */
    private void setQuestionImageVisible(boolean visible)
    {
        if (visible)
            questionImage.setVisibility(View.VISIBLE);
        else
            questionImage.setVisibility(View.GONE);
    }

    /**
     * Builds one question from a parallel name array and image array plus a colour array.
     * stringArray must have at least four entries, because three decoys distinct from the correct
     * index are drawn by retrying. With fewer entries the retry loop never ends. The picture form
     * needs colorArray to have at least four entries for the same reason.
     */
    private void setUpQuestion(int stringArray[], int imageArray[], int colorArray[])
    {
        int questionForm;
        int correctShapeIndex;
        int imageQuestion;
        int colorIndex;
        int decoyIndex;
        boolean found;
        boolean unusedColor;
        // nextInt(2) returns 0 or 1, so each form is chosen about half the time. 0 gives the
        // pick-the-picture form.
        questionForm = new Random().nextInt(2);
        if (questionForm == 0)
        {
            setQuestionImageVisible(false);
            setImageButtonsVisibility(View.VISIBLE);
            setTextButtonsVisibility(View.GONE);
            correctShapeIndex = new Random().nextInt(stringArray.length);
            // The name comes from stringArray at correctShapeIndex, and the matching picture comes
            // from imageArray at the same index.
            questionText.setText(getString(R.string.question_select, getString(stringArray[correctShapeIndex])));
            // The correct answer lands on any of the four buttons with equal chance, independent
            // of which shape was chosen.
            correctButton = new Random().nextInt(4);
            // usedIndices collects every shape index already shown on a button, so the correct
            // shape is added first and no decoy can repeat it.
            List<Integer> usedIndices = new ArrayList<>();
            List<ImageButton> availableButtons = new ArrayList<>();
            usedIndices.add(correctShapeIndex);
            // Each branch puts the correct picture on one button and lists the other three, in
            // ascending order, as decoy slots. The later mapping from usedIndices to imageId
            // fields relies on that order.
            if (correctButton == 0)
            {
                imageButton1.setImageDrawable(getResources().getDrawable(imageArray[correctShapeIndex]));
                availableButtons.add(imageButton2);
                availableButtons.add(imageButton3);
                availableButtons.add(imageButton4);
                imageId1 = imageArray[correctShapeIndex];
            }
            else if (correctButton == 1)
            {
                imageButton2.setImageDrawable(getResources().getDrawable(imageArray[correctShapeIndex]));
                availableButtons.add(imageButton1);
                availableButtons.add(imageButton3);
                availableButtons.add(imageButton4);
                imageId2 = imageArray[correctShapeIndex];
            }
            else if (correctButton == 2)
            {
                imageButton3.setImageDrawable(getResources().getDrawable(imageArray[correctShapeIndex]));
                availableButtons.add(imageButton1);
                availableButtons.add(imageButton2);
                availableButtons.add(imageButton4);
                imageId3 = imageArray[correctShapeIndex];
            }
            else if (correctButton == 3)
            {
                imageButton4.setImageDrawable(getResources().getDrawable(imageArray[correctShapeIndex]));
                availableButtons.add(imageButton1);
                availableButtons.add(imageButton2);
                availableButtons.add(imageButton3);
                imageId4 = imageArray[correctShapeIndex];
            }
            for (ImageButton imageButton : availableButtons)
            {
                // Rejection sampling: draw a random shape index and retry while it is already in
                // use. With the six basic shapes, the first decoy succeeds on a draw with chance
                // 5/6 and the third with chance 3/6.
                do
                {
                    found = true;
                    decoyIndex = new Random().nextInt(stringArray.length);
                    if (usedIndices.contains(decoyIndex))
                        found = false;
                }
                while (!found);
                imageButton.setImageDrawable(getResources().getDrawable(imageArray[decoyIndex]));
                // Recording the decoy here is what keeps the next decoy from matching this one.
                usedIndices.add(decoyIndex);
            }
            // usedIndices holds the correct shape at position 0, then the decoys in the order
            // availableButtons was filled, which is always the other buttons in ascending order.
            // For example, with correctButton 2 the decoys went to buttons 1, 2 and 4, so entries
            // 1, 2 and 3 map to imageId1, imageId2 and imageId4.
            if (correctButton == 0)
            {
                imageId2 = imageArray[usedIndices.get(1)];
                imageId3 = imageArray[usedIndices.get(2)];
                imageId4 = imageArray[usedIndices.get(3)];
            }
            else if (correctButton == 1)
            {
                imageId1 = imageArray[usedIndices.get(1)];
                imageId3 = imageArray[usedIndices.get(2)];
                imageId4 = imageArray[usedIndices.get(3)];
            }
            else if (correctButton == 2)
            {
                imageId1 = imageArray[usedIndices.get(1)];
                imageId2 = imageArray[usedIndices.get(2)];
                imageId4 = imageArray[usedIndices.get(3)];
            }
            else if (correctButton == 3)
            {
                imageId1 = imageArray[usedIndices.get(1)];
                imageId2 = imageArray[usedIndices.get(2)];
                imageId3 = imageArray[usedIndices.get(3)];
            }
            // Every image button, the correct one included, gets its own tint. The same retry rule
            // keeps the four colour indices distinct, which needs at least four colours.
            List<ImageButton> allButtons = new ArrayList<>();
            allButtons.add(imageButton1);
            allButtons.add(imageButton2);
            allButtons.add(imageButton3);
            allButtons.add(imageButton4);
            List<Integer> usedColorIndices = new ArrayList<>();
            // Cleared so the list ends with exactly four entries in button order, which the
            // restore code reads by position 0 to 3.
            imageButtonColors.clear();
            for (ImageButton imageButton : allButtons)
            {
                do
                {
                    unusedColor = true;
                    colorIndex = new Random().nextInt(colorArray.length);
                    if (usedColorIndices.contains(colorIndex))
                        unusedColor = false;
                }
                while (!unusedColor);
                // setColorFilter tints the picture itself, while the button background stays free
                // for the answer animation. The resource id, not the resolved colour, is stored
                // next so it can be resolved again after a restore.
                imageButton.setColorFilter(getResources().getColor(colorArray[colorIndex]));
                imageButtonColors.add(colorArray[colorIndex]);
                usedColorIndices.add(colorIndex);
            }
        }
        else
        {
            // Name-the-shape form: one tinted picture is shown and the four text buttons offer
            // names.
            setQuestionImageVisible(true);
            setImageButtonsVisibility(View.GONE);
            setTextButtonsVisibility(View.VISIBLE);
            questionText.setText(R.string.question_shape_name);
            // One random index picks both the picture and, because the arrays are parallel, its
            // correct name.
            imageQuestion = new Random().nextInt(stringArray.length);
            questionImage.setImageDrawable(getResources().getDrawable(imageArray[imageQuestion]));
            questionImageId = imageArray[imageQuestion];
            // The single picture only needs one colour, so no distinctness check is needed here.
            colorIndex = new Random().nextInt(colorArray.length);
            questionImage.setColorFilter(getResources().getColor(colorArray[colorIndex]));
            questionImageColor = colorArray[colorIndex];
            // As in the picture form, the correct name lands on a uniformly random button and the
            // other three are queued in ascending order.
            correctButton = new Random().nextInt(4);
            List<Integer> usedIndices = new ArrayList<>();
            List<Button> incorrectButtons = new ArrayList<>();
            usedIndices.add(imageQuestion);
            if (correctButton == 0)
            {
                textButton1.setText(stringArray[imageQuestion]);
                imageId1 = stringArray[imageQuestion];
                incorrectButtons.add(textButton2);
                incorrectButtons.add(textButton3);
                incorrectButtons.add(textButton4);
            }
            else if (correctButton == 1)
            {
                textButton2.setText(stringArray[imageQuestion]);
                imageId2 = stringArray[imageQuestion];
                incorrectButtons.add(textButton1);
                incorrectButtons.add(textButton3);
                incorrectButtons.add(textButton4);
            }
            else if (correctButton == 2)
            {
                textButton3.setText(stringArray[imageQuestion]);
                imageId3 = stringArray[imageQuestion];
                incorrectButtons.add(textButton1);
                incorrectButtons.add(textButton2);
                incorrectButtons.add(textButton4);
            }
            else if (correctButton == 3)
            {
                textButton4.setText(stringArray[imageQuestion]);
                imageId4 = stringArray[imageQuestion];
                incorrectButtons.add(textButton1);
                incorrectButtons.add(textButton2);
                incorrectButtons.add(textButton3);
            }
            // Same distinct-index rule as the image form. usedIndices starts with the shown
            // shape, so no decoy repeats it or another decoy.
            for (Button button : incorrectButtons)
            {
                do
                {
                    decoyIndex = new Random().nextInt(stringArray.length);
                    found = true;
                    if (usedIndices.contains(decoyIndex))
                        found = false;
                }
                while (!found);
                // setText with a resource id shows the string for that id. The text is saved later
                // as a plain string by onSaveInstanceState.
                button.setText(stringArray[decoyIndex]);
                usedIndices.add(decoyIndex);
            }
        }
    }


    /**
     * Levels 101 and 102 use the flat shape sets with shapeColors, and levels 103 and 104 use the
     * solid sets with threeDShapeColors. Any other level value matches no branch, so the views
     * keep their current content. The method needs attached views, because setUpQuestion writes
     * into them.
     */
    public void GenerateQuestion()
    {
        // Picks the shape and colour sets according to the selected level
        if(MainActivity.level == 101)
        {
            setUpQuestion(basicShapeNames, basicShapeImages, shapeColors);
        }
        else if(MainActivity.level == 102)
        {
            setUpQuestion(advancedShapeNames, advancedShapeImages, shapeColors);
        }
        else if(MainActivity.level == 103)
        {
            setUpQuestion(solidShapeNames, solidShapeImages, threeDShapeColors);
        }
        else if(MainActivity.level == 104)
        {
            setUpQuestion(advancedSolidShapeNames, advancedSolidShapeImages, threeDShapeColors);
        }
    }

    /**
     * Scores one tap and plays the feedback. answerIndex runs from 0 to 3 within the group that
     * was tapped. The score, question count and progress display update at once, but the host's
     * recordAnswer (or onAnswerSubmitted) runs only after the last animation ends.
     */
    private void onAnswerSelected(int answerIndex, boolean imageButtonSelected)
    {

        //Clicks are ignored while the previous answer is still being animated
        if (ready)
        {
            // The question count goes up once for each accepted tap, right away and before any
            // animation, while score only goes up on a match.
            GameActivity.questionNumber++;
            //Checks if the answer selected by the user was correct
            if (answerIndex == correctButton)
            {
                //Answer was correct
                GameActivity.score++;
                //Fades the button to green, waits briefly and fades it back. This is achieved using animation
                if (imageButtonSelected)
                {
                    // Correct picture: fade from transparent to green over 400 ms, pause 200 ms,
                    // fade back over 400 ms. That gives about one second before ready is set again
                    // and the host is told.
                    int blank = getResources().getColor(R.color.transparent);
                    int green = getResources().getColor(R.color.colorGreen);
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), blank, green);
                    colorAnimation.setDuration(400);
                    colorAnimation.addUpdateListener(animator -> setCorrectImageButtonColor(animator));
                    colorAnimation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Handler() with no argument uses the looper of the current thread.
                            // Animator callbacks arrive on the thread that started the animator,
                            // so the second fade is posted back to that same thread.
                            new Handler().postDelayed(() -> {
                                ValueAnimator colorAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(), green, blank);
                                colorAnimation2.setDuration(400);
                                colorAnimation2.addUpdateListener(animator -> setCorrectImageButtonColor(animator));
                                colorAnimation2.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        ready = true;
                                        // The check is exact class equality, so only a
                                        // GameActivity host gets recordAnswer. Any other host
                                        // falls through to the parent-fragment branch, which is
                                        // skipped when there is no parent fragment.
                                        if(activity.getClass() == GameActivity.class)
                                        {
                                            //Checks if GameActivity is currently open to avoid accessing methods from GameActivity when PracticeFragment is active
                                            ((GameActivity)activity).recordAnswer(true);
                                        }
                                        else if(getParentFragment() != null)
                                        {
                                            ((PracticeFragment)getParentFragment()).onAnswerSubmitted(true);
                                        }
                                    }
                                });
                                colorAnimation2.start();
                            }, 200);
                        }
                    });
                    colorAnimation.start();
                }
                else
                {
                    //Stores the current text button background so it can be restored after the animation
                    Drawable background = textButtons[correctButton].getBackground();
                    // setBackgroundColor in the update listener replaces the button's background
                    // drawable with a plain colour, so the saved drawable is put back when the
                    // last fade ends.
                    int blank = getResources().getColor(R.color.transparent);
                    int green = getResources().getColor(R.color.colorGreen);
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), blank, green);
                    colorAnimation.setDuration(400);
                    colorAnimation.addUpdateListener(animator -> setCorrectTextButtonColor(animator));
                    colorAnimation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            new Handler().postDelayed(() -> {
                                ValueAnimator colorAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(), green, blank);
                                colorAnimation2.setDuration(400);
                                colorAnimation2.addUpdateListener(animator -> setCorrectTextButtonColor(animator));
                                colorAnimation2.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Restores the drawable captured before the first fade, so
                                        // after the feedback the text button looks as it did
                                        // before the tap.
                                        textButtons[correctButton].setBackground(background);
                                        ready = true;
                                        if(activity.getClass() == GameActivity.class)
                                        {
                                            ((GameActivity)activity).recordAnswer(true);
                                        }
                                        else if(getParentFragment() != null)
                                        {
                                            ((PracticeFragment)getParentFragment()).onAnswerSubmitted(true);
                                        }
                                    }
                                });
                                colorAnimation2.start();
                            }, 200);
                        }
                    });
                    colorAnimation.start();
                }
            }
            else
            {
                if (imageButtonSelected)
                {
                    // Wrong answer: the tapped button fades to red while the correct button fades
                    // to green, both over 800 ms and started back to back. Only the green animator
                    // has an end listener, so the rest of the sequence is timed from it.
                    int blank = getResources().getColor(R.color.transparent);
                    int green = getResources().getColor(R.color.colorGreen);
                    int red = getResources().getColor(R.color.colorRed);
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), blank, red);
                    colorAnimation.setDuration(800);
                    colorAnimation.addUpdateListener(animator -> setImageButtonColor(answerIndex, animator));
                    colorAnimation.start();
                    ValueAnimator colorAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(), blank, green);
                    colorAnimation2.setDuration(800);
                    colorAnimation2.addUpdateListener(animator -> animateCorrectImageButtonColor(animator));
                    colorAnimation2.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // After a 400 ms hold, both buttons fade back over 800 ms. The host is
                            // told when the green fade-out ends, about two seconds after the tap.
                            new Handler().postDelayed(() -> {
                                ValueAnimator colorAnimation3 = ValueAnimator.ofObject(new ArgbEvaluator(), red, blank);
                                colorAnimation3.setDuration(800);
                                colorAnimation3.addUpdateListener(animator -> setImageButtonColor(answerIndex, animator));
                                colorAnimation3.start();
                                ValueAnimator colorAnimation4 = ValueAnimator.ofObject(new ArgbEvaluator(), green, blank);
                                colorAnimation4.setDuration(800);
                                colorAnimation4.addUpdateListener(animator -> animateCorrectImageButtonColor(animator));
                                colorAnimation4.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        ready = true;
                                        if(activity.getClass() == GameActivity.class)
                                        {
                                            ((GameActivity)activity).recordAnswer(false);
                                        }
                                        else
                                        {
                                            // A host that is not a GameActivity and has no parent
                                            // fragment gets no callback. ready is still reset
                                            // above, so taps work again.
                                            if(getParentFragment() != null)
                                            {
                                                ((PracticeFragment)getParentFragment()).onAnswerSubmitted(false);
                                            }
                                        }
                                    }
                                });
                                colorAnimation4.start();
                            }, 400);
                        }
                    });
                    colorAnimation2.start();
                }
                else
                {
                    // The text-button version of the wrong-answer sequence, with the same timings:
                    // 800 ms out, 400 ms hold, 800 ms back. It leaves the solid transparent colour
                    // as the background, without putting back the original drawable.
                    int blank = getResources().getColor(R.color.transparent);
                    int green = getResources().getColor(R.color.colorGreen);
                    int red = getResources().getColor(R.color.colorRed);
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), blank, red);
                    colorAnimation.setDuration(800);
                    colorAnimation.addUpdateListener(animator -> setTextButtonColor(answerIndex, animator));
                    colorAnimation.start();
                    ValueAnimator colorAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(), blank, green);
                    colorAnimation2.setDuration(800);
                    colorAnimation2.addUpdateListener(animator -> animateCorrectTextButtonColor(animator));
                    colorAnimation2.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            new Handler().postDelayed(() -> {
                                ValueAnimator colorAnimation3 = ValueAnimator.ofObject(new ArgbEvaluator(), red, blank);
                                colorAnimation3.setDuration(800);
                                colorAnimation3.addUpdateListener(animator -> setTextButtonColor(answerIndex, animator));
                                colorAnimation3.start();
                                ValueAnimator colorAnimation4 = ValueAnimator.ofObject(new ArgbEvaluator(), green, blank);
                                colorAnimation4.setDuration(800);
                                colorAnimation4.addUpdateListener(animator -> animateCorrectTextButtonColor(animator));
                                colorAnimation4.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // ready goes true before the host callback, so if the host
                                        // generates the next question during the callback, that
                                        // question is tappable at once.
                                        ready = true;
                                        if(activity.getClass() == GameActivity.class)
                                        {
                                            ((GameActivity)activity).recordAnswer(false);
                                        }
                                        else
                                        {
                                            if(getParentFragment() != null)
                                            {
                                                ((PracticeFragment)getParentFragment()).onAnswerSubmitted(false);
                                            }
                                        }
                                    }
                                });
                                colorAnimation4.start();
                            }, 400);
                        }
                    });
                    colorAnimation2.start();
                }
            }
            //Updates the progress for the newly answered question in GameActivity or the parent PracticeFragment
            if(activity.getClass() == GameActivity.class)
            {
                ((GameActivity)activity).animateProgressBar();
            }
            else
            {
                ((PracticeFragment)getParentFragment()).refreshProgress();
            }
            // The animators' end callbacks run on later frames, so clearing ready at the end of
            // this call still happens before they set it back to true. Any tap in between is
            // ignored by the check at the top.
            ready = false;
        }
    }

    /**
     * Asks the input method service to hide the soft keyboard for the focused view's window. If
     * nothing in the activity has focus, it does nothing.
     */
    private void hideKeyboard()
    {
        // Hides the soft keyboard if a view currently has focus
        InputMethodManager imm;
        View view;
        view = activity.getCurrentFocus();
        if (view != null)
        {
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The cast requires the fragment's context to be an Activity. The reference is stored here,
     * before onCreateView runs, because the tap and keyboard code read it later.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters here: the views are looked up before the index arrays are built, and both
     * happen before the restore or GenerateQuestion, which write into those views. ready is reset
     * so a recreated view never inherits a blocked state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_game_multiple_choice, container, false);
        ready = true;
        questionImage = v.findViewById(R.id.imageView);
        questionText = v.findViewById(R.id.Question);
        imageButton1 = v.findViewById(R.id.imageButton1);
        imageButton2 = v.findViewById(R.id.imageButton2);
        imageButton3 = v.findViewById(R.id.imageButton3);
        imageButton4 = v.findViewById(R.id.imageButton4);
        textButton1 = v.findViewById(R.id.button1);
        textButton2 = v.findViewById(R.id.button2);
        textButton3 = v.findViewById(R.id.button3);
        textButton4 = v.findViewById(R.id.button4);

        // The arrays hold the same button objects as the individual fields, so the animation
        // helpers that index into them act on the visible buttons.
        imageButtons = new ImageButton[]{imageButton1, imageButton2, imageButton3, imageButton4};
        textButtons = new Button[]{textButton1, textButton2, textButton3, textButton4};

        imageButton1.setOnClickListener(view -> onImageButton1Clicked(view));
        imageButton2.setOnClickListener(view -> onImageButton2Clicked(view));
        imageButton3.setOnClickListener(view -> onImageButton3Clicked(view));
        imageButton4.setOnClickListener(view -> onImageButton4Clicked(view));

        textButton1.setOnClickListener(view -> onTextButton1Clicked(view));
        textButton2.setOnClickListener(view -> onTextButton2Clicked(view));
        textButton3.setOnClickListener(view -> onTextButton3Clicked(view));
        textButton4.setOnClickListener(view -> onTextButton4Clicked(view));

        // The keys read here must match those written in onSaveInstanceState exactly. A missing
        // int key reads back as 0.
        if (savedInstanceState != null)
        {   //Fragment has been restored. Restore settings and data.
            // Going through the setters, rather than the views directly, refreshes the cached
            // visibility fields so a later save stores them again.
            setImageButtonsVisibility(savedInstanceState.getInt("ImageButtonsVisibility"));
            setTextButtonsVisibility(savedInstanceState.getInt("TextButtonsVisibility"));
            questionText.setText(savedInstanceState.getString("QuestionText"));
            questionImageId = savedInstanceState.getInt("QuestionImageID");
            textButton1.setText(savedInstanceState.getString("TB1Text"));
            textButton2.setText(savedInstanceState.getString("TB2Text"));
            textButton3.setText(savedInstanceState.getString("TB3Text"));
            textButton4.setText(savedInstanceState.getString("TB4Text"));
            imageId1 = savedInstanceState.getInt("IB1ImageID");
            imageId2 = savedInstanceState.getInt("IB2ImageID");
            imageId3 = savedInstanceState.getInt("IB3ImageID");
            imageId4 = savedInstanceState.getInt("IB4ImageID");
            // Restores the view's own visibility value as saved, which is View.VISIBLE or
            // View.GONE depending on the form.
            questionImage.setVisibility(savedInstanceState.getInt("QuestionImageVisibility"));
            correctButton = savedInstanceState.getInt("CorrectButton");
            questionImageColor = savedInstanceState.getInt("QImageColor");
            // Not every id field is set by every question form, so a load can fail with
            // Resources.NotFoundException. Each load has its own try, so one failure is logged and
            // the other views are still restored.
            try {
                questionImage.setImageDrawable(getResources().getDrawable(questionImageId));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            try {
                imageButton1.setImageDrawable(getResources().getDrawable(imageId1));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            try {
                imageButton2.setImageDrawable(getResources().getDrawable(imageId2));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            try {
                imageButton3.setImageDrawable(getResources().getDrawable(imageId3));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            try {
                imageButton4.setImageDrawable(getResources().getDrawable(imageId4));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            try {
                questionImage.setColorFilter(getResources().getColor(questionImageColor));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // One try covers all four tints, so the first failure skips the rest. For example, an
            // empty list throws at get(0) and leaves every button untinted.
            imageButtonColors = savedInstanceState.getIntegerArrayList("ImageButtonColors");
            try {
                imageButton1.setColorFilter(getResources().getColor(imageButtonColors.get(0)));
                imageButton2.setColorFilter(getResources().getColor(imageButtonColors.get(1)));
                imageButton3.setColorFilter(getResources().getColor(imageButtonColors.get(2)));
                imageButton4.setColorFilter(getResources().getColor(imageButtonColors.get(3)));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        } else {
            // A fresh creation with no saved state gets a new random question for the current
            // level.
            GenerateQuestion();
        }

        //Closes the keyboard when hosted by MainActivity after at least one question has been answered
        if(getActivity().getClass() == MainActivity.class) {
            if (GameActivity.questionNumber != 0) {
                hideKeyboard();
            }
        }

        return v;
    }

    /**
     * Saves resource ids rather than drawables or resolved colours, and saves button texts as
     * plain strings, so onCreateView can rebuild the same question after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store any relevant data about the question, as well as the current layout so that it can be restored in the event that the fragment is recreated
        outState.putInt("ImageButtonsVisibility", imageButtonsVisibility);
        outState.putInt("TextButtonsVisibility", textButtonsVisibility);
        // Reads the view's actual visibility, since no field tracks the question image.
        outState.putInt("QuestionImageVisibility", questionImage.getVisibility());
        outState.putString("QuestionText", String.valueOf(questionText.getText()));
        outState.putInt("QuestionImageID", questionImageId);
        outState.putString("TB1Text", String.valueOf(textButton1.getText()));
        outState.putString("TB2Text", String.valueOf(textButton2.getText()));
        outState.putString("TB3Text", String.valueOf(textButton3.getText()));
        outState.putString("TB4Text", String.valueOf(textButton4.getText()));
        outState.putInt("IB1ImageID", imageId1);
        outState.putInt("IB2ImageID", imageId2);
        outState.putInt("IB3ImageID", imageId3);
        outState.putInt("IB4ImageID", imageId4);
        outState.putInt("CorrectButton", correctButton);
        outState.putInt("QImageColor", questionImageColor);
        // Stores the colour id list in the Bundle. The restore reads it back by position, with
        // buttons 1 to 4 at entries 0 to 3.
        outState.putIntegerArrayList("ImageButtonColors", imageButtonColors);
    }

}
