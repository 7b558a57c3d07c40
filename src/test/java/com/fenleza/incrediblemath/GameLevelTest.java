/*
 * Plays level 201 in Robolectric's GameActivity: it seeds the Firebase user and level documents
 * and the shared preferences, starts the game with intent extras and then goes through the worked
 * example, Help, ten answers and the results screen. Along the way it checks the visible views,
 * the static score counters on GameActivity and the values stored in Firestore. The helpers read
 * the right answer by reflection and submit text through the question fragment's own views, and
 * idle moves the main looper's virtual clock so that delayed feedback and fragment swaps run. The
 * tests share the static fields of MainActivity and GameActivity, so each one sets
 * MainActivity.level and premium before it builds a GameActivity.
 */
package com.fenleza.incrediblemath;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.example.BasicQuestionFragment;
import app.example.ExampleFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A free level from the worked example through ten answers to the results screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLevelTest {

    /**
     * Moves the main looper's simulated clock forward by millis and runs every task posted for
     * that span, so delays in the app pass without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads the private acceptedAnswers list by reflection and returns its first entry as text, so
     * any generated question can be answered correctly. It throws if the field is missing, and
     * throws IndexOutOfBoundsException on an empty list.
     */
    private static String rightAnswer(BasicQuestionFragment fragment) throws Exception {
        Field field = BasicQuestionFragment.class.getDeclaredField("acceptedAnswers");
        field.setAccessible(true);
        return ((List<?>) field.get(fragment)).get(0).toString();
    }

    /**
     * The fragment's view must already exist; before onCreateView, getView() returns null and the
     * call throws.
     */
    private static void answer(BasicQuestionFragment fragment, String text) {
        ((EditText) fragment.getView().findViewById(R.id.AnswerBox)).setText(text);
        fragment.getView().findViewById(R.id.SubmitAnswerButton).performClick();
    }

    @Test
    public void playsAFreeLevelToItsResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The anonymous sign-in completes on the main looper, so idle(10) must run before the uid
        // is read; the assertNotNull keeps the Firestore paths below from being built on a null
        // id.
        FirebaseAuth.getInstance().signInAnonymously();
        idle(10);
        String uid = FirebaseAuth.getInstance().getUid();
        assertNotNull(uid);
        Map<String, Object> user = new HashMap<>();
        // Three answers are already counted, so the later check for 12 proves nine were added: 3 +
        // 9 = 12.
        user.put("questions_correct", 3L);
        FirebaseFirestore.getInstance().collection("users").document(uid).set(user, SetOptions.merge());
        Map<String, Object> level = new HashMap<>();
        level.put("percentages", new ArrayList<>(Arrays.asList(50L, 70L)));
        FirebaseFirestore.getInstance().collection("levels").document("201").set(level, SetOptions.merge());
        // A stored count of 1 makes this game's finish the second one, which the dialog check at
        // the end relies on; commit writes at once, so the activity reads the value.
        app.getSharedPreferences("Premium Ad Data", Context.MODE_PRIVATE).edit().putInt("Finish and closed game count", 1).commit();

        Robolectric.buildActivity(MainActivity.class).setup();
        // The statics are assigned after MainActivity's setup, so nothing that setup does can
        // leave other values in them when GameActivity reads them.
        MainActivity.level = 201;
        MainActivity.premium = false;
        // Both extras are false for a free level; the play-again intent is later checked for the
        // same isPremiumLevel value.
        Intent intent = new Intent(app, GameActivity.class)
                .putExtra("isPremiumLevel", false)
                .putExtra("requiresPremiumModuleDownload", false);
        // setup() runs create, start and resume; idle(10) then runs the posted work that shows the
        // example fragment.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle(10);

        // The worked example comes first.
        assertTrue(game.getSupportFragmentManager().findFragmentById(R.id.exampleFrag) instanceof ExampleFragment);
        assertEquals(View.GONE, game.findViewById(R.id.questionParent).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.ContinueButton).getVisibility());
        TextView exampleQuestion = game.findViewById(R.id.ExampleQuestion);
        assertEquals("One step equations", ((TextView) game.findViewById(R.id.ExampleTitle)).getText().toString());

        ((CheckBox) game.findViewById(R.id.DoNotShowAgainCheckBox)).setChecked(true);
        // The default of true makes this fail unless ticking the box wrote false under the
        // example's title at once.
        assertFalse(app.getSharedPreferences("Example", Context.MODE_PRIVATE).getBoolean("One step equations", true));

        game.findViewById(R.id.ContinueButton).performClick();
        // One second of looper time covers the delay before the question replaces the example.
        idle(1000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.questionParent).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.ContinueButton).getVisibility());

        // Help brings a new example back, Continue returns to the question.
        game.findViewById(R.id.HelpButton).performClick();
        // Help hides the question and shows the example with its Continue button again.
        idle(1000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ContinueButton).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.questionParent).getVisibility());
        game.findViewById(R.id.ContinueButton).performClick();
        idle(1000);

        // The fragment is looked up only now, after the return from Help, so the reference points
        // at the question that is on screen.
        BasicQuestionFragment question = (BasicQuestionFragment) game.getSupportFragmentManager().findFragmentById(R.id.QuestionFragment);
        TextView questionText = question.getView().findViewById(R.id.QuestionText);
        TextView feedback = question.getView().findViewById(R.id.CorrectOrWrong);
        // Level 201 asks a letter plus a number equals a number, for example "x + 4 = 9".
        assertTrue(questionText.getText().toString().matches("[a-z] \\+ \\d+ = \\d+"));

        answer(question, rightAnswer(question));
        assertEquals("Correct!", feedback.getText().toString());
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertEquals(1, GameActivity.score);
        assertEquals(1, GameActivity.questionNumber);
        // Right after one correct answer both counters are 1 and the score text reads "1/1".
        assertEquals("1/1", ((TextView) game.findViewById(R.id.ScoreNumberText)).getText().toString());
        // 2100 ms lets the feedback delay pass so the next question loads; answering earlier would
        // hit the old question.
        idle(2100);

        // A fixed text the test treats as wrong: the feedback starts with "Not quite" and the
        // score stays at 1.
        answer(question, "99");
        assertTrue(feedback.getText().toString().startsWith("Not quite"));
        assertEquals(1, GameActivity.score);
        idle(2100);
        // Once the delay has passed the text reads one right out of two asked.
        assertEquals("1/2", ((TextView) game.findViewById(R.id.ScoreNumberText)).getText().toString());

        // Eight more right answers bring the count to 10 questions and 1 + 8 = 9 right.
        for (int i = 0; i < 8; i++) {
            answer(question, rightAnswer(question));
            idle(100);
        }
        assertEquals(10, GameActivity.questionNumber);
        assertEquals(9, GameActivity.score);

        // The results are worked out on a background thread and posted back.
        View results = game.findViewById(R.id.resultsFragmentFrameLayout);
        TextView pointsEarned = null;
        // Up to 200 rounds, each sleeping 20 ms of real time so the background thread can work and
        // then idling 100 ms so its posted result is applied. The loop stops once the points text
        // is filled and the end score reads 9/10.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(20);
            idle(100);
            pointsEarned = game.findViewById(R.id.PointsEarned);
            if (pointsEarned != null && pointsEarned.getText().length() > 0
                    && "9/10".equals(((TextView) game.findViewById(R.id.EndScore)).getText().toString())) {
                break;
            }
        }
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("9/10", ((TextView) game.findViewById(R.id.EndScore)).getText().toString());
        assertTrue(((TextView) game.findViewById(R.id.timeTakenText)).getText().toString().startsWith("Time per correct answer"));
        assertTrue(pointsEarned.getText().toString().startsWith("Points earned"));
        // Under the fake clock the get() task is already complete, so getResult() can be read
        // directly.
        Object points = FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().get("points");
        assertNotNull(points);
        // The seeded 3 plus this round's 9 right answers gives 12.
        assertEquals(12L, FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().get("questions_correct"));

        // Play again restarts the level with the same extras.
        game.findViewById(R.id.viewTargetsButton).performClick();
        // getNextStartedActivity removes the intent it returns, so the premium check below sees
        // only starts made after this one.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), again.getComponent().getClassName());
        // The default of true makes the assertion fail if the extra is missing as well as if it is
        // true.
        assertFalse(again.getBooleanExtra("isPremiumLevel", true));

        // Continue closes the game; the second finished game offers premium, whose positive
        // button opens PremiumActivity.
        game.findViewById(R.id.continueButton).performClick();
        idle(100);
        assertTrue(game.isFinishing());
        // The premium offer is read as the most recently shown dialog, which is why nothing else
        // may open one between the click and this call.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent premium = shadowOf(app).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
    }

    /** A rotation keeps the round's answers and times, and Continue may come mid-count. */
    @Test
    public void roundSurvivesRotationAndAnEarlyContinue() throws Exception {
        // The start time lets each stored answer time be checked against the total time this test
        // has run.
        long started = System.nanoTime();
        Application app = RuntimeEnvironment.getApplication();
        // With the example marked as not to be shown again, the level opens directly on a
        // question, so the loop finds the question fragment at once.
        app.getSharedPreferences("Example", Context.MODE_PRIVATE).edit().putBoolean("One step equations", false).commit();
        app.getSharedPreferences("Premium Ad Data", Context.MODE_PRIVATE).edit().putInt("Finish and closed game count", 3).commit();
        MainActivity.level = 201;
        MainActivity.premium = false;
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, new Intent(app, GameActivity.class)
                .putExtra("isPremiumLevel", false).putExtra("requiresPremiumModuleDownload", false)).setup();
        for (int i = 0; i < 10; i++) {
            // recreate() on the fourth question acts as a rotation; the fragment is looked up from
            // game.get() on every pass because recreation replaces both the activity and its
            // fragments.
            if (i == 3) game.recreate();
            idle(500);
            BasicQuestionFragment question = (BasicQuestionFragment) game.get().getSupportFragmentManager().findFragmentById(R.id.QuestionFragment);
            answer(question, rightAnswer(question));
        }
        ShadowChoreographer.setPaused(true); // the score now counts up with the clock
        TextView endScore = null;
        // Waits, up to 200 rounds of 20 ms real and 10 ms looper time, until EndScore has any
        // text.
        for (int i = 0; i < 200 && (endScore == null || endScore.getText().length() == 0); i++) {
            Thread.sleep(20);
            idle(10);
            endScore = game.get().findViewById(R.id.EndScore);
        }
        // Gson parses JSON numbers in a raw List as Double, which is what the cast below relies
        // on.
        List<?> times = new Gson().fromJson(app.getSharedPreferences("Levels Data", Context.MODE_PRIVATE).getString("CorrectTimes201", null), List.class);
        assertEquals(10, times.size());
        // Each time in ms must be less than the elapsed time: the nanoTime difference / 1e6 gives
        // ms, so 4.2 s of running allows anything under 4200.0.
        for (Object time : times) assertTrue(times.toString(), (Double) time < (System.nanoTime() - started) / 1e6);

        // Continue is clicked while the score is still counting. The activity is then torn down
        // and 2100 ms of delayed tasks run after destroy; the test passes if nothing throws.
        game.get().findViewById(R.id.continueButton).performClick();
        game.pause().stop().destroy();
        idle(2100);
    }

    /** A level without an example shows no Help button after one that had it. */
    @Test
    public void helpIsHiddenOnALevelWithoutAnExample() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.premium = false;
        MainActivity.level = 201;
        // A first game on level 201, which has an example, is built and left open, so the next
        // game starts after one that had Help.
        Robolectric.buildActivity(GameActivity.class, new Intent(app, GameActivity.class).putExtra("isPremiumLevel", false)).setup();
        // Level 209 is opened as premium and needing the module; Help stays hidden both at first
        // and after recreate().
        MainActivity.level = 209;
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, new Intent(app, GameActivity.class)
                .putExtra("isPremiumLevel", true).putExtra("requiresPremiumModuleDownload", true)).setup();
        assertEquals(View.GONE, game.get().findViewById(R.id.HelpButton).getVisibility());
        assertEquals(View.GONE, game.recreate().get().findViewById(R.id.HelpButton).getVisibility());
    }
}
