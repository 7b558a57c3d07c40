/*
 * Robolectric tests that reach each question screen through GameActivity's level routing and check
 * how it judges, counts and replaces answers. start sets the static level, builds the activity and
 * moves past any worked example. rightThenWrong then reads the right answers from the fragment's
 * private fields, submits them once as they are and once spoiled, and checks the static score and
 * question number and the activity's answers list after the delay before the next question.
 * Further tests cover rotation, shape pictures and labels, worked-example text, multiple-choice
 * feedback colours and rules that randomly drawn questions must keep. The written-sum fragments
 * are hosted in a plain FragmentActivity instead. The controller and game fields always refer to
 * the activity most recently built by start, and game is not updated when the controller rebuilds
 * it.
 */
package com.fenleza.incrediblemath;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.example.ExampleAreaPerimeterFragment;
import app.example.ExampleFragment;
import app.example.GridExampleFragment;
import app.example.MultipleChoiceFragment;
import com.fenleza.incrediblemath.premium.GameAlgebraFragment;
import com.fenleza.incrediblemath.premium.MixedNumberFragment;
import com.fenleza.incrediblemath.premium.WrittenAdditionSubtractionFragment;
import com.fenleza.incrediblemath.premium.WrittenDivisionFragment;
import com.fenleza.incrediblemath.premium.WrittenMultiplicationFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each question screen reached through GameActivity's level routing judges, counts and replaces
 * one right and one wrong answer.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    /**
     * recreate swaps the activity inside controller, but game keeps pointing at the instance that
     * start built.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    /**
     * Moves the looper clock forward by millis and runs delayed tasks that fall due, for example
     * the 3000 ms before a new question is shown.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(target);
        // A whole float is printed without its decimal part, so 4.0f gives "4" while 2.5f gives
        // "2.5", matching what a user would type.
        return value instanceof Float && (Float) value % 1 == 0 ? String.valueOf(((Float) value).intValue()) : value.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts the level as MainMenuAdapter does, passes the worked example (if any) and returns the question. */
    private Fragment start(int level, Class<?> example) {
        MainActivity.level = level;
        // Cleared with isPremiumLevel false so the routing goes straight to the question without
        // any paywall.
        MainActivity.premium = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("isPremiumLevel", false)
                .putExtra("requiresPremiumModuleDownload", false);
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        idle(10);
        Fragment shown = game.getSupportFragmentManager().findFragmentById(R.id.exampleFrag);
        // Compares exact classes, so a null example means no worked example may be shown.
        assertEquals(example, shown == null ? null : shown.getClass());
        if (example != null) {
            assertEquals(View.GONE, game.findViewById(R.id.questionParent).getVisibility());
            game.findViewById(R.id.ContinueButton).performClick();
            // The example hides the question area until Continue is pressed, and 1000 ms lets the
            // question appear.
            idle(1000);
        }
        assertEquals(View.VISIBLE, game.findViewById(R.id.questionParent).getVisibility());
        return game.getSupportFragmentManager().findFragmentById(R.id.QuestionFragment);
    }

    /** Answers right, then wrong (first box off by a digit); each is judged, counted and followed by a new, empty question. */
    private void rightThenWrong(Fragment question, Callable<String[]> right, int... boxes) throws Exception {
        View root = question.getView();
        for (int i = 0; i < 2; i++) {
            String[] values = right.call();
            // Spoils the first value by appending a digit, for example "7" becomes "71", so it can
            // no longer be right.
            if (i == 1) values[0] += "1";
            for (int b = 0; b < boxes.length; b++) ((EditText) root.findViewById(boxes[b])).setText(values[b]);
            ((EditText) root.findViewById(boxes[0])).onEditorAction(EditorInfo.IME_ACTION_NEXT);
            String feedback = text(root, R.id.CorrectOrWrong);
            assertTrue(feedback, i == 0 ? feedback.equals("Correct!") : feedback.startsWith("Wrong"));
            // The score stays 1 in both rounds because only the first answer is right, while the
            // question number goes from 1 to 2.
            assertEquals(1, GameActivity.score);
            assertEquals(i + 1, GameActivity.questionNumber);
            idle(3000);
            // Each answer is recorded as 1f when right and 0f when wrong, so the list is [1.0]
            // after the first round and [1.0, 0.0] after the second; the empty first box shows a
            // new question was drawn.
            assertEquals(Arrays.asList(1f, 0f).subList(0, i + 1), game.answers);
            assertEquals("", text(root, boxes[0]));
        }
        assertEquals("1/2", text(game.findViewById(android.R.id.content), R.id.ScoreNumberText));
    }

    @Test
    public void fraction() throws Exception {
        Fragment f = start(35, null);
        rightThenWrong(f, () -> new String[]{get(f, "correctNumerator"), get(f, "correctDenominator")}, R.id.AnswerBox, R.id.AnswerBox2);
    }

    @Test
    public void mixedNumber() throws Exception {
        Fragment f = start(42, null);
        rightThenWrong(f, () -> new String[]{get(f, "correctNumerator"), get(f, "correctDenominator"), get(f, "correctNumber")},
                R.id.AnswerBox, R.id.AnswerBox2, R.id.AnswerBox3);
    }

    @Test
    public void fractionOfAmount() throws Exception {
        Fragment f = start(46, null);
        rightThenWrong(f, () -> new String[]{get(f, "correctNumerator"), get(f, "correctDenominator")}, R.id.answerBoxTop, R.id.answerBoxBottom);
    }

    @Test
    public void negativeIndices() throws Exception {
        Fragment f = start(56, null);
        rightThenWrong(f, () -> new String[]{get(f, "correctNumerator"), get(f, "correctDenominator")}, R.id.AnswerBox, R.id.AnswerBox2);
    }

    @Test
    public void areaAndPerimeter() throws Exception {
        Fragment f = start(107, ExampleAreaPerimeterFragment.class);
        // The example's question text is the level's description string.
        assertEquals(game.getString(R.string.level_description_107), text(game.findViewById(R.id.exampleFrag), R.id.QuestionText));
        rightThenWrong(f, () -> new String[]{get(f, "correctAnswer")}, R.id.AnswerBox);
    }

    @Test
    public void volumeAndSurfaceArea() throws Exception {
        Fragment f = start(113, null);
        rightThenWrong(f, () -> new String[]{get(f, "correctAnswer")}, R.id.AnswerBox);
    }

    /** The picture stays on rotation; a question of another level hides the old shape's own labels. */
    @Test
    public void shapesKeepTheirPictureAndDropOldLabels() throws Exception {
        // Each row gives the level, the expected picture, a label belonging only to that shape and
        // a level of another kind; levels below 113 begin with the area example.
        int[][] cases = {{110, R.drawable.shape_parallelogram, R.id.parallelogramText, 105}, {117, R.drawable.ic_3d_square_based_pyramid, R.id.yTextPyramid, 113}};
        for (int[] c : cases) {
            start(c[0], c[0] < 113 ? ExampleAreaPerimeterFragment.class : null);
            controller.recreate();
            idle(10);
            Fragment q = controller.get().getSupportFragmentManager().findFragmentById(R.id.QuestionFragment);
            // The picture must come from the same drawable resource after the rebuild.
            assertEquals(c[1], shadowOf(((ImageView) q.getView().findViewById(R.id.ShapeView)).getDrawable()).getCreatedFromResId());
            assertEquals(c[0] == 110 ? "cm" : "cm3", text(q.getView(), R.id.AnswerBoxSymbol));
            assertEquals(View.VISIBLE, q.getView().findViewById(c[2]).getVisibility());
            MainActivity.level = c[3];
            // GenerateQuestion is called by reflection because the fragment's class differs from
            // case to case.
            q.getClass().getMethod("GenerateQuestion").invoke(q);
            assertEquals(View.GONE, q.getView().findViewById(c[2]).getVisibility());
        }
    }

    @Test
    public void meanAndModeExamplesWorkTowardsTheirResult() {
        start(201, ExampleFragment.class);
        ExampleFragment example = (ExampleFragment) game.getSupportFragmentManager().findFragmentById(R.id.exampleFrag);
        View root = example.getView();
        // The static example name selects what refreshExample writes.
        GameActivity.exampleName = "Finding the mean";
        example.refreshExample();
        String working = text(root, R.id.ExampleWorking); // "(2 + 4 + 9) ÷ 3 = 5"
        // The count of terms must equal the divisor: "(2 + 4 + 9) ÷ 3 = 5" splits into 3 pieces on
        // " + ", and the divisor is 3.
        assertEquals(working, String.valueOf(working.split(" \\+ ").length), working.replaceAll(".*÷ (\\d+) =.*", "$1"));
        GameActivity.exampleName = "Finding the mode";
        example.refreshExample();
        String mode = text(root, R.id.ExampleWorking).replace("Mode = ", "");
        // The mode, with its prefix removed, must end the description.
        assertTrue(text(root, R.id.ExampleDescription2).endsWith("the mode is " + mode + "."));
    }

    @Test
    public void angles() throws Exception {
        Fragment f = start(123, null);
        rightThenWrong(f, () -> new String[]{get(f, "correctAnswer")}, R.id.AnswerBox);
    }

    @Test
    public void shapesMultipleChoice() throws Exception {
        Fragment f = start(102, GridExampleFragment.class);
        RecyclerView grid = game.findViewById(R.id.gridRecyclerViewExample);
        assertEquals(MultipleChoiceFragment.advancedShapeNames.length, grid.getAdapter().getItemCount());
        assertEquals(game.getString(MultipleChoiceFragment.advancedShapeNames[0]), text(grid.getChildAt(0), R.id.shapeDescription));
        View root = f.getView();
        for (int i = 0; i < 2; i++) {
            // A question shows either the image buttons or the text buttons, so the test picks the
            // set that is visible.
            int[] buttons = root.findViewById(R.id.imageButton1).getVisibility() == View.VISIBLE
                    ? new int[]{R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4}
                    : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4};
            // correctButton counts from 0 over the four buttons; i=1 takes the next one and wraps
            // around, so 3 gives 0, which is a wrong choice.
            View tapped = root.findViewById(buttons[(Integer.parseInt(get(f, "correctButton")) + i) % 4]);
            ((TextView) root.findViewById(R.id.Question)).setText("");
            List<Integer> colours = new ArrayList<>();
            // This drawable records every colour set on it, so the green or red feedback is seen
            // even if it is reset before the check.
            tapped.setBackground(new ColorDrawable() {
                @Override
                public void setColor(int colour) {
                    colours.add(colour);
                    super.setColor(colour);
                }
            });
            tapped.performClick();
            assertEquals(1, GameActivity.score);
            assertEquals(i + 1, GameActivity.questionNumber);
            idle(3000);
            assertTrue(colours.contains(game.getColor(i == 0 ? R.color.colorGreen : R.color.colorRed)));
            assertEquals(Arrays.asList(1f, 0f).subList(0, i + 1), game.answers);
            assertNotEquals("", text(root, R.id.Question));
        }
    }

    /** Drawn questions: a proper fraction in the mixed number to convert, two letters and two independent equations. */
    @Test
    public void drawnQuestionsAreWellFormed() throws Exception {
        MixedNumberFragment mixed = (MixedNumberFragment) start(41, null);
        View root = mixed.getView();
        for (int i = 0; i < 50; i++) {
            mixed.GenerateQuestion();
            // Across 50 draws, the fraction part of the mixed number must stay proper.
            assertTrue(Integer.parseInt(text(root, R.id.frac1Numerator)) < Integer.parseInt(text(root, R.id.frac1Denominator)));
        }
        GameAlgebraFragment f = (GameAlgebraFragment) start(209, null);
        root = f.getView();
        // Group 1 is the first coefficient (empty means 1 and "-" means -1), group 2 the sign and
        // group 3 the second coefficient; for "-x + 3y = 7" that gives -1 and 3.
        Pattern equation = Pattern.compile("(-?\\d*)[a-z] ([+-]) (\\d*)[a-z] = -?\\d+");
        for (int level : new int[]{209, 210, 215}) {
            MainActivity.level = level;
            for (int i = 0; i < 400; i++) {
                f.GenerateQuestion();
                assertNotEquals(text(root, R.id.AnswerBoxSymbol), text(root, R.id.answerBoxSymbol2));
                String[] lines = text(root, R.id.QuestionText).split("\n");
                int[] c = new int[4];
                // Level 215 is checked only for its two distinct letters.
                for (int k = 0; k < 2 && level != 215; k++) {
                    Matcher m = equation.matcher(lines[k]);
                    assertTrue(lines[k], m.matches());
                    c[2 * k] = m.group(1).isEmpty() ? 1 : m.group(1).equals("-") ? -1 : Integer.parseInt(m.group(1));
                    c[2 * k + 1] = (m.group(3).isEmpty() ? 1 : Integer.parseInt(m.group(3))) * (m.group(2).equals("-") ? -1 : 1);
                }
                // a*d differing from b*c means neither equation is a multiple of the other; "2x +
                // 3y = 7" with "4x + 6y = 1" would fail, since 2*6 equals 3*4.
                assertTrue(Arrays.toString(lines), level == 215 || c[0] * c[3] != c[1] * c[2]);
            }
        }
    }

    /** A rotation keeps both answers of a two-letter question; a wrong answer's feedback fading out then reports nothing to the old screen. */
    @Test
    public void rotationDuringAQuestion() throws Exception {
        Fragment f = start(209, null);
        // The answers are read before the rebuild and typed into the rebuilt view, so the restored
        // question must have kept them.
        String[] right = {get(f, "correctAnswer1"), get(f, "correctAnswer2")};
        controller.recreate();
        View root = controller.get().getSupportFragmentManager().findFragmentById(R.id.QuestionFragment).getView();
        ((EditText) root.findViewById(R.id.AnswerBox)).setText(right[0]);
        ((EditText) root.findViewById(R.id.answerBox2)).setText(right[1]);
        ((EditText) root.findViewById(R.id.answerBox2)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals("Correct!", text(root, R.id.CorrectOrWrong));

        // A new start makes game the level-42 activity, and the empty submission below is judged
        // wrong.
        root = start(42, null).getView();
        TextView feedback = root.findViewById(R.id.CorrectOrWrong);
        ((EditText) root.findViewById(R.id.AnswerBox)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // Runs tasks until the feedback is fully shown, then until it starts to fade, so the
        // rebuild happens during the fade-out.
        do shadowOf(Looper.getMainLooper()).runOneTask(); while (feedback.getAlpha() < 1);
        do shadowOf(Looper.getMainLooper()).runOneTask(); while (feedback.getAlpha() == 1);
        controller.recreate();
        idle(1000);
        // game still refers to the activity from before the rebuild, and its answers list must
        // stay empty.
        assertEquals(new ArrayList<Float>(), game.answers);
    }

    /** The written sums, which no level routes to: a view made again for the same fragment (as back from the back stack), and a box for each product digit. */
    @Test
    public void writtenSums() throws Exception {
        // A plain FragmentActivity hosts each fragment directly in android.R.id.content, with no
        // GameActivity involved.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        FragmentManager fm = host.getSupportFragmentManager();
        int[] levels = {68, 74};
        Fragment[] sums = {new WrittenAdditionSubtractionFragment(), new WrittenDivisionFragment()};
        int[] digits = {R.id.textA4, R.id.textA1};
        for (int i = 0; i < 2; i++) {
            MainActivity.level = levels[i];
            fm.beginTransaction().replace(android.R.id.content, sums[i]).commitNow();
            // Detaching destroys the view and attaching builds a new one for the same fragment,
            // whose digit box must be filled again.
            fm.beginTransaction().detach(sums[i]).commitNow();
            fm.beginTransaction().attach(sums[i]).commitNow();
            assertNotEquals("", text(sums[i].getView(), digits[i]));
        }
        MainActivity.level = 72;
        WrittenMultiplicationFragment f = new WrittenMultiplicationFragment();
        fm.beginTransaction().replace(android.R.id.content, f).commitNow();
        do f.GenerateQuestion();
        while (get(f, "correctAnswer").length() < 4 || Math.min(Integer.parseInt(get(f, "firstFactor")), Integer.parseInt(get(f, "secondFactor"))) > 9);
        int shown = 0;
        for (int id : new int[]{R.id.resultD1, R.id.resultD2, R.id.resultD3, R.id.resultD4, R.id.resultD5, R.id.resultD6}) {
            if (f.getView().findViewById(id).getVisibility() == View.VISIBLE) shown++;
        }
        // Exactly four result boxes must be visible, one for each digit of the product; the answer
        // is shown if the check fails.
        assertEquals(get(f, "correctAnswer"), 4, shown);
    }
}
