/*
 * Tests practice, its results and the targets screen. TargetsFragment, PracticeFragment,
 * GameActivity and MainActivity keep state in statics, and the app computes weights and targets on
 * its own threads. So each test first calls reset, which joins those threads and clears every
 * static, and then seeds the answer histories that drive the weights. Bounded polls wait for the
 * first question or the mastered figure, and answers go in through the fragment's views or by
 * calling onAnswerSubmitted directly. The checks cover scores and progress, the stored histories,
 * the batched upload of results to each level's shared document, which levels practice draws and
 * how the targets are ranked.
 */
package com.fenleza.incrediblemath;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.example.BasicQuestionFragment;

import static com.fenleza.incrediblemath.MainScreenTest.content;
import static com.fenleza.incrediblemath.MainScreenTest.drawerItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Practice, its results and the targets, opened from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTargetsTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the app's background workers (weights, targets) so the statics stay put. */
    private static void joinWorkers() throws InterruptedException {
        // Takes every live thread. A thread counts as the app's if its class is in the app's
        // package or its stack names an incrediblemath class; each one other than the current
        // thread is joined for up to 10 s. The 100 ms idle then runs anything those threads
        // posted.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            boolean app = t.getKey().getClass().getName().startsWith("com.fenleza") || Arrays.toString(t.getValue()).contains("incrediblemath.");
            if (app && t.getKey() != Thread.currentThread()) t.getKey().join(10000);
        }
        idle(100);
    }

    /** The statics live on between tests: workers of earlier tests first, then every value. */
    private static Application reset() throws Exception {
        joinWorkers();
        // Only the entries are set to null; the arrays keep their sizes, since they are indexed by
        // level number.
        for (Object[] a : new Object[][]{TargetsFragment.targetProbabilities, TargetsFragment.masteredFactors,
                TargetsFragment.isSpeedTarget, TargetsFragment.rawProbabilities, TargetsFragment.scoreProbabilities,
                TargetsFragment.timeProbabilities, TargetsFragment.timePercentileRanks, TargetsFragment.accuracies,
                TargetsFragment.averageSpeeds}) Arrays.fill(a, null);
        for (Double[] row : TargetsFragment.globalTimes) Arrays.fill(row, null);
        // The owned SKUs are kept in a private static, so it is cleared by reflection.
        Field skus = TargetsFragment.class.getDeclaredField("ownedSkus");
        skus.setAccessible(true);
        skus.set(null, null);
        PracticeFragment.levelsPlayed.clear();
        PracticeFragment.levelsCorrect.clear();
        // The chained assignment sets both counters to 0.
        GameActivity.score = GameActivity.questionNumber = 0;
        MainActivity.level = 0;
        MainActivity.premium = false;
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a level's answer history (1 right, 0 wrong), each answer taking the given ms. */
    private static void history(Application app, int level, float ms, float... answers) {
        // Each answer gets the same time: history(app, 201, 1000, 1f, 0f) stores CorrectAnswers201
        // as [1.0,0.0] and CorrectTimes201 as [1000.0,1000.0].
        Float[] times = new Float[answers.length];
        Arrays.fill(times, ms);
        app.getSharedPreferences("Levels Data", Context.MODE_PRIVATE).edit()
                .putString("CorrectAnswers" + level, new Gson().toJson(answers))
                .putString("CorrectTimes" + level, new Gson().toJson(times)).commit();
    }

    /**
     * The first right entries are 1 and the rest keep Java's default of 0, so answers(4, 1) gives
     * [1, 1, 1, 1, 0].
     */
    private static float[] answers(int right, int wrong) {
        float[] a = new float[right + wrong];
        Arrays.fill(a, 0, right, 1f);
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits (bounded) for practice's first question, shown after the weights are computed. */
    private static BasicQuestionFragment question(MainActivity a) throws Exception {
        PracticeFragment practice = (PracticeFragment) content(a);
        // Polls at most 250 rounds of 20 ms real and 100 ms looper time; it returns null if no
        // question appeared.
        for (int i = 0; i < 250 && practice.getChildFragmentManager().findFragmentById(R.id.practiceContentFrameLayout) == null; i++) {
            Thread.sleep(20);
            idle(100);
        }
        return (BasicQuestionFragment) practice.getChildFragmentManager().findFragmentById(R.id.practiceContentFrameLayout);
    }

    private static void answer(BasicQuestionFragment q, boolean right) throws Exception {
        // Joining first keeps a background draw from changing MainActivity.level while the answer
        // is read and submitted.
        joinWorkers();
        Field accepted = BasicQuestionFragment.class.getDeclaredField("acceptedAnswers");
        accepted.setAccessible(true);
        ((EditText) q.getView().findViewById(R.id.AnswerBox)).setText(right ? ((List<?>) accepted.get(q)).get(0).toString() : "zzz");
        q.getView().findViewById(R.id.SubmitAnswerButton).performClick();
        // 2100 ms lets the feedback delay pass so the next question is shown.
        idle(2100);
    }

    /** Waits (bounded) until the targets screen has filled its table and mastered figure. */
    private static View targets(MainActivity a, String mastered) throws Exception {
        View v = content(a).getView();
        // Polls the same way until the mastered percentage reads the expected text; the caller's
        // assertions then show whether it did.
        for (int i = 0; i < 250 && !text(v, R.id.percentageMastered).equals(mastered); i++) {
            Thread.sleep(20);
            idle(100);
        }
        return v;
    }

    @Test
    public void practiceShowsACatalogueLevelAndRecordsTheAnswer() throws Exception {
        Application app = reset();
        // Nine results of each level wait to be sent: the tenth goes out to the shared statistics.
        for (int level = 201; level <= 206; level++) {
            // Each of levels 201 to 206 has nine right results waiting and a shared document whose
            // percentages hold [50].
            app.getSharedPreferences("Data To Send", Context.MODE_PRIVATE).edit().putString("Time " + level, "[1,1,1,1,1,1,1,1,1]")
                    .putString("Score " + level, "[true,true,true,true,true,true,true,true,true]").commit();
            FirebaseFirestore.getInstance().collection("levels").document("" + level)
                    .set(Collections.singletonMap("percentages", Collections.singletonList(50L)), SetOptions.merge());
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerItem(a, R.id.nav_practice);
        BasicQuestionFragment q = question(a);
        View v = content(a).getView();
        int level = MainActivity.level;
        // The drawn level must be one of the six seeded levels.
        assertTrue(level >= 201 && level <= 206);
        assertEquals(View.GONE, v.findViewById(R.id.loadingProgressBar).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.practiceScoreText).getVisibility());
        assertEquals("Level " + level, text(v, R.id.practiceLevelText));
        assertEquals("0/0", text(v, R.id.practiceScoreText));
        assertTrue(text(q.getView(), R.id.QuestionText).length() > 0);

        answer(q, true);
        assertEquals("1/1", text(v, R.id.practiceScoreText));
        // The bar runs to 10000: 1 of 1 gives 10000, and 1 of 2 gives 5000 below.
        assertEquals(10000, ((ProgressBar) v.findViewById(R.id.practiceProgressBar)).getProgress());
        SharedPreferences data = app.getSharedPreferences("Levels Data", Context.MODE_PRIVATE);
        // The answer is added to the drawn level's history as 1.0, with one time.
        assertEquals("[1.0]", data.getString("CorrectAnswers" + level, null));
        assertEquals(1, new Gson().fromJson(data.getString("CorrectTimes" + level, null), List.class).size());
        // The level label follows MainActivity.level, which may already have moved to the next
        // draw.
        assertEquals("Level " + MainActivity.level, text(v, R.id.practiceLevelText));
        DocumentSnapshot shared = FirebaseFirestore.getInstance().collection("levels").document("" + level).get().getResult();
        // Ten right results out of ten make 100, which is added after the seeded 50. The score
        // queue is then left as an empty JSON list.
        assertEquals(Arrays.asList(50L, 100L), shared.get("percentages"));
        assertEquals(1, ((List<?>) shared.get("times")).size());
        assertEquals("[]", app.getSharedPreferences("Data To Send", Context.MODE_PRIVATE).getString("Score " + level, null));

        // The level is read again because the draw after the first answer may have changed it.
        level = MainActivity.level;
        answer(q, false);
        assertEquals("1/2", text(v, R.id.practiceScoreText));
        assertEquals(5000, ((ProgressBar) v.findViewById(R.id.practiceProgressBar)).getProgress());
        // The wrong answer is added to that level's history as 0.0.
        assertTrue(data.getString("CorrectAnswers" + level, null).endsWith("0.0]"));
        assertEquals(Arrays.asList(true, false), PracticeFragment.levelsCorrect);

        // A multiple-choice question taken off the screen (as by rotation) while its right
        // answer's feedback still plays has no parent to report to.
        MainActivity.level = 101;
        app.example.MultipleChoiceFragment choice = new app.example.MultipleChoiceFragment();
        content(a).getChildFragmentManager().beginTransaction().replace(R.id.practiceContentFrameLayout, choice).commitNow();
        Field right = choice.getClass().getDeclaredField("correctButton");
        right.setAccessible(true);
        // Uses the image buttons when the first image button is visible and the text buttons
        // otherwise; correctButton indexes the right one.
        Field buttons = choice.getClass().getDeclaredField(choice.getView().findViewById(R.id.imageButton1).getVisibility() == View.VISIBLE ? "imageButtons" : "textButtons");
        buttons.setAccessible(true);
        ((View[]) buttons.get(choice))[right.getInt(choice)].performClick();
        // The fragment is removed before its feedback delay ends; the 2000 ms idle then runs the
        // delayed step with no parent, and the test passes if nothing throws.
        content(a).getChildFragmentManager().beginTransaction().remove(choice).commitNow();
        idle(2000);
        joinWorkers();
    }

    @Test
    public void endPracticeShowsTheResultsAndContinueReturnsToTheMenu() throws Exception {
        Application app = reset();
        FirebaseAuth.getInstance().signInAnonymously();
        idle(10);
        String uid = FirebaseAuth.getInstance().getUid();
        Map<String, Object> user = new HashMap<>();
        user.put("questions_correct", 3L);
        // Three answers are already counted, so two right ones here make 5.
        FirebaseFirestore.getInstance().collection("users").document(uid).set(user, SetOptions.merge());
        // One wrong answer in each level's history: a right one then earns the full 3 points.
        for (int level = 201; level <= 206; level++) history(app, level, 1000, 0f);

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerItem(a, R.id.nav_practice);
        BasicQuestionFragment q = question(a);
        answer(q, true);
        answer(q, true);
        content(a).getView().findViewById(R.id.endPractiseButton).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        View v = content(a).getView();
        assertTrue(content(a) instanceof PracticeResultsFragment);
        // The end score counts up from 0/2 and reads 2/2 after 2100 ms.
        assertEquals("0/2", text(v, R.id.EndScore));
        idle(2100);
        assertEquals("2/2", text(v, R.id.EndScore));
        // Two right answers at 3 points each make 6.
        assertEquals("Points earned: 6", text(v, R.id.PointsEarned));
        DocumentSnapshot doc = FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult();
        // The points map holds a single entry, 6.0.
        assertEquals(Collections.singletonList(6.0), new ArrayList<>(((Map<?, ?>) doc.get("points")).values()));
        assertEquals(5L, doc.get("questions_correct"));
        // Ending practice resets GameActivity's question count to 0.
        assertEquals(0, GameActivity.questionNumber);

        v.findViewById(R.id.continueButton).performClick();
        idle(100);
        assertTrue(content(a) instanceof MainMenuFragment);

        // A second practice is ended with no answers given; the button with this id on its results
        // screen opens targets.
        drawerItem(a, R.id.nav_practice);
        question(a);
        content(a).getView().findViewById(R.id.endPractiseButton).performClick();
        idle(100);
        content(a).getView().findViewById(R.id.viewTargetsButton).performClick();
        idle(100);
        assertTrue(content(a) instanceof TargetsFragment);
        joinWorkers();
    }

    @Test
    public void targetsListATargetForAPlayedLevelAndTheMasteredPercentage() throws Exception {
        Application app = reset();
        // Level 202 has 2 right out of 4, so its current accuracy reads 50%. Level 201 has 10 of
        // 10 right.
        history(app, 202, 1000, 0f, 0f, 1f, 1f);
        history(app, 201, 1000, answers(10, 0));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerItem(a, R.id.nav_targets);
        // 1/14 of the 14 algebra levels rounds to 7.1%.
        View v = targets(a, "7.1%");
        assertEquals("7.1%", text(v, R.id.percentageMastered));
        assertEquals(View.VISIBLE, v.findViewById(R.id.targetsTable).getVisibility());
        assertEquals(a.getString(R.string.level_description_202), text(v, R.id.skill1Text));
        assertEquals("Improve accuracy", text(v, R.id.target1Text));
        assertEquals("50%", text(v, R.id.current1Text));
        assertEquals(a.getString(R.string.level_description_201), text(v, R.id.skill2Text));
        // Only two levels have been played, so the third to fifth rows stay hidden.
        for (int id : new int[]{R.id.skill3Text, R.id.aim3Text, R.id.skill4Text, R.id.skill5Text}) {
            assertEquals(View.GONE, v.findViewById(id).getVisibility());
        }
        joinWorkers();
    }

    @Test
    public void targetsPracticeButtonOpensPractice() throws Exception {
        reset();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerItem(a, R.id.nav_targets);
        // With no history the mastered figure is 0.0%. The practice button then opens practice,
        // checks its drawer item and shows a question.
        targets(a, "0.0%").findViewById(R.id.practiceButton).performClick();
        idle(100);
        assertTrue(content(a) instanceof PracticeFragment);
        assertTrue(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_practice).isChecked());
        assertNotNull(question(a));
        joinWorkers();
    }

    /**
     * Weights are prepared in the background: practice left before they are ready shows nothing,
     * and with no weights (as a restarted process has) its controls come back after the answer.
     */
    @Test
    public void practiceWaitsForItsWeightsOnlyWhileShown() throws Exception {
        reset();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu actions are run directly, without the drawer, so practice is replaced by
        // targets before its weights are ready.
        for (int id : new int[]{R.id.nav_practice, R.id.nav_targets}) {
            ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
            a.getSupportFragmentManager().executePendingTransactions();
        }
        joinWorkers();
        // Targets is still shown after the workers end, so the practice that was left put up
        // nothing.
        assertTrue(content(a) instanceof TargetsFragment);

        drawerItem(a, R.id.nav_practice);
        BasicQuestionFragment q = question(a);
        joinWorkers();
        // Clearing the weights after the first question copies a restarted process; the answer
        // must still bring back the controls.
        Arrays.fill(TargetsFragment.targetProbabilities, null);
        answer(q, true);
        joinWorkers();
        View v = content(a).getView();
        assertEquals(View.GONE, v.findViewById(R.id.loadingProgressBar).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.endPractiseButton).getVisibility());
    }

    /**
     * A level's tenth result is kept when its shared document is missing; a batch is sent once, and
     * an answer given before the send completes stays for the next batch.
     */
    @Test
    public void practiceSendsEachBatchOnceAndLosesNoAnswer() throws Exception {
        Application app = reset();
        // Levels 202 to 206 get 101 right answers each, which weighs 0, so practice keeps drawing
        // 201.
        for (int level = 202; level <= 206; level++) history(app, level, 1000, answers(101, 0));
        SharedPreferences send = app.getSharedPreferences("Data To Send", Context.MODE_PRIVATE);
        send.edit().putString("Time 201", "[1,1,1,1,1,1,1,1,1]")
                .putString("Score 201", "[true,true,true,true,true,true,true,true,true]").commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerItem(a, R.id.nav_practice);
        question(a);
        PracticeFragment practice = (PracticeFragment) content(a);
        joinWorkers();
        // The tenth result cannot be sent while 201's shared document is missing, so it is added
        // to the queue, which reaches ten entries.
        practice.onAnswerSubmitted(false);
        joinWorkers();
        assertEquals("[true,true,true,true,true,true,true,true,true,false]", send.getString("Score 201", null));

        // Once the document exists with [50], the next answers can send a batch.
        FirebaseFirestore.getInstance().collection("levels").document("201")
                .set(Collections.singletonMap("percentages", Collections.singletonList(50L)), SetOptions.merge());
        // Two right answers in a row: one batch reaches the document, adding 90 after the 50. A
        // single result, with its time, stays queued for the next batch.
        practice.onAnswerSubmitted(true);
        practice.onAnswerSubmitted(true);
        joinWorkers();
        DocumentSnapshot shared = FirebaseFirestore.getInstance().collection("levels").document("201").get().getResult();
        assertEquals(Arrays.asList(50L, 90L), shared.get("percentages"));
        assertEquals("[true]", send.getString("Score 201", null));
        assertEquals(1, new Gson().fromJson(send.getString("Time 201", null), List.class).size());
    }

    /**
     * A perfect history of 100 answers weighs 1, one of 101 weighs 0: practice draws every level of
     * positive weight and no other, premium 207 only with premium, 209 not without its module.
     */
    @Test
    public void practiceDrawsByTargetWeightAndPremium() throws Exception {
        Application app = reset();
        // Levels 206, 207 and 209 get 100 right answers, which weighs 1; the rest get 101, which
        // weighs 0.
        for (int level = 201; level <= 209; level++) history(app, level, 1000, answers(level == 206 || level == 207 || level == 209 ? 100 : 101, 0));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerItem(a, R.id.nav_practice);
        question(a);
        PracticeFragment practice = (PracticeFragment) content(a);
        // The set starts with the level drawn for the first question.
        Set<Integer> drawn = new HashSet<>(Collections.singleton(MainActivity.level));
        for (int i = 0; i < 50; i++) {
            // The first ten draws, made without premium, give only 206. Premium is then switched
            // on so that 207 can be drawn; 209 never can, since its module is not there.
            if (i == 10) {
                assertEquals(Collections.singleton(206), drawn);
                MainActivity.premium = true;
            }
            joinWorkers();
            // Each submitted answer draws the next level into MainActivity.level; joining before
            // it keeps the draws in order.
            practice.onAnswerSubmitted(true);
            drawn.add(MainActivity.level);
        }
        // Premium is turned off again so the next test does not inherit it.
        MainActivity.premium = false;
        assertEquals(new HashSet<>(Arrays.asList(206, 207)), drawn);
        joinWorkers();
    }

    /**
     * Targets rank played, unlocked levels by their weight (peaking at the accuracy aim), show the
     * top five and make a level a speed target when its time weight beats its accuracy weight.
     */
    @Test
    public void targetsRankTheTopFiveByWeightAccuracyOrSpeed() throws Exception {
        Application app = reset();
        history(app, 201, 1000, answers(4, 1));   // 80 %: the aim, top weight
        history(app, 202, 1000, answers(1, 1));   // 50 %
        history(app, 203, 8000, answers(3, 0));   // all right but slower than 80 % of players
        history(app, 204, 1000, answers(9, 1));   // 90 %, fast: its time weight stays lower
        history(app, 205, 1000, answers(19, 1));  // 95 %: sixth, no target
        history(app, 206, 1000, answers(3, 7));   // 30 %
        history(app, 207, 1000, answers(4, 1));   // premium level: locked
        // Levels 203 and 204 get global times of 1 to 10 s, against which 203's 8 s answers count
        // as slow.
        String global = "[1.0,2.0,3.0,4.0,5.0,6.0,7.0,8.0,9.0,10.0]";
        app.getSharedPreferences("Global Time Data", Context.MODE_PRIVATE).edit().putString("203", global).putString("204", global).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerItem(a, R.id.nav_targets);
        View v = targets(a, "14.3%");
        int[] skills = {R.id.skill1Text, R.id.skill2Text, R.id.skill3Text, R.id.skill4Text, R.id.skill5Text};
        // The expected order of the top five rows, from the highest weight down.
        int[] ranked = {201, 202, 204, 206, 203};
        for (int i = 0; i < 5; i++) {
            int description = a.getResources().getIdentifier("level_description_" + ranked[i], "string", a.getPackageName());
            assertEquals(a.getString(description), text(v, skills[i]));
        }
        assertEquals("Improve accuracy", text(v, R.id.target3Text));
        // Level 204 shows 90% now against an aim of 95%.
        assertEquals("90%", text(v, R.id.current3Text));
        assertEquals("95%", text(v, R.id.aim3Text));
        assertEquals("Improve speed", text(v, R.id.target5Text));
        // Level 203 shows 8.0 s now against an aim of 1.0 s.
        assertEquals("8.0s", text(v, R.id.current5Text));
        assertEquals("1.0s", text(v, R.id.aim5Text));
        // The practice weights: top target boosted, the sixth not, the locked level out.
        assertEquals(218, (int) TargetsFragment.targetProbabilities[201]);
        assertEquals(21, (int) TargetsFragment.targetProbabilities[205]);
        assertNull(TargetsFragment.targetProbabilities[207]);
        joinWorkers();
    }
}
