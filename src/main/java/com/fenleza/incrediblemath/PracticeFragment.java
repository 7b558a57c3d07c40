/*
 * Runs an open-ended practice session. Each question's level is drawn at random in proportion to
 * TargetsFragment.targetProbabilities, and its fragment is shown in a child container. Each answer
 * is recorded in three places: the static levelsPlayed and levelsCorrect lists for the session,
 * per-level answer and time lists of the last 100 answers in the Levels Data preferences, and
 * PracticeStats batches in Data To Send, which go to the shared Firestore level document once ten
 * are stored. When the weights sum to zero, the views are hidden and targets are computed on a
 * background thread before a level is picked. After every pick, targets are recomputed in the
 * background for the next question.
 */
package com.fenleza.incrediblemath;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import app.example.AreaPerimeterFragment;
import app.example.BasicQuestionFragment;
import app.example.VolumeSurfaceAreaFragment;
import app.example.MultipleChoiceFragment;
import com.google.android.gms.tasks.Task;

/**
 * Practice mode: picks a level at random weighted by TargetsFragment.targetProbabilities, shows its
 * question fragment in the child container, and records each answer locally and in the shared
 * level statistics.
 */
public class PracticeFragment extends Fragment {

    private Button endButton;
    private ProgressBar progressBar;
    /**
     * System.nanoTime() from when the current question was shown. It is saved in instance state so
     * a recreated fragment measures from the same moment.
     */
    private long startTime;
    private ProgressBar loadingBar;
    /**
     * Set once a level has been shown. A fragment restored with false picks a level again in
     * onCreateView.
     */
    private boolean questionGenerated = false;
    private Activity activity;
    private TextView levelText, scoreText;
    /**
     * Child manager that holds the question fragment in practiceContentFrameLayout. It is assigned
     * in onCreateView before any level is picked.
     */
    FragmentManager childFragments;

    /**
     * Static, so these lists outlive this fragment and its recreation. Entry i of levelsPlayed and
     * entry i of levelsCorrect describe the same answer.
     */
    static final ArrayList<Integer> levelsPlayed = new ArrayList<>();
    static final ArrayList<Boolean> levelsCorrect = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_practice_manager, container, false);

        activity = getActivity();

        progressBar = fragmentView.findViewById(R.id.practiceProgressBar);

        levelText = fragmentView.findViewById(R.id.practiceLevelText);
        endButton = fragmentView.findViewById(R.id.endPractiseButton);
        scoreText = fragmentView.findViewById(R.id.practiceScoreText);

        loadingBar = fragmentView.findViewById(R.id.loadingProgressBar);

        endButton.setOnClickListener((final View view) -> onEndPractice(view));

        Log.e(String.valueOf(GameActivity.questionNumber), String.valueOf(GameActivity.score));

        ConstraintLayout constraintLayout = fragmentView.findViewById(R.id.practiceManagerConstraint);

        // Must be assigned before chooseNextLevel below, which uses it to show the chosen level.
        childFragments = getChildFragmentManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Pads the bottom of the layout by the system window inset so content stays above it.
            constraintLayout.setOnApplyWindowInsetsListener((v, insets) -> {
                v.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                return insets;
            });
        }

        // On recreation the child manager restores the shown question fragment, so a level is
        // picked again only if none was generated. The level_start event is logged only on a fresh
        // start.
        if (savedInstanceState != null) {
            startTime = savedInstanceState.getLong("StartTime");
            questionGenerated = savedInstanceState.getBoolean("questionGenerated");

            if (!questionGenerated) chooseNextLevel();
        }
        else {
            // for analytics
            Bundle bundle = new Bundle();
            bundle.putString("level_name", "Practice");
            FirebaseAnalytics.getInstance(activity).logEvent("level_start", bundle);

            // Only a session with no recorded answers resets GameActivity's counters, so reopening
            // the fragment mid-session keeps the score.
            if (levelsPlayed.size() == 0 && levelsCorrect.size() == 0) {
                GameActivity.questionNumber = 0;
                GameActivity.score = 0;
            }

            chooseNextLevel();

        }

        levelText.setText(getString(R.string.level_text, MainActivity.level));
        scoreText.setText(getString(R.string.score_text, GameActivity.score, GameActivity.questionNumber));

        return fragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("StartTime", startTime);
        outState.putBoolean("questionGenerated", questionGenerated);
    }

    /**
     * Animates the bar to score over questionNumber on a 0 to 10000 scale, e.g. 7 of 10 gives
     * 7000, over one second, then refreshes the level and score texts.
     */
    public void refreshProgress() {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), (int) (((float) GameActivity.score / GameActivity.questionNumber) * 10000f));
        animation.setDuration(1000);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();

        levelText.setText(getString(R.string.level_text, MainActivity.level));
        scoreText.setText(getString(R.string.score_text, GameActivity.score, GameActivity.questionNumber));
    }

    /**
     * The answer is recorded before the next level is picked, because recordAnswer reads
     * MainActivity.level and chooseNextLevel overwrites it. The progress animation uses
     * GameActivity's counters as they stand when this is called.
     */
    public void onAnswerSubmitted(boolean correct) {

        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), (int) (((float) GameActivity.score / GameActivity.questionNumber) * 10000f));
        animation.setDuration(1000);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();

        recordAnswer(correct);

        chooseNextLevel();
    }

    /**
     * Stores the answer in the session lists, in the last-100 level history read by
     * LevelScoring.computeLevelRatios, and in the PracticeStats batch.
     */
    private void recordAnswer(boolean correct) {
        levelsPlayed.add(MainActivity.level);
        levelsCorrect.add(correct);

        List<Float> totalAnswers = loadLevelFloats("CorrectAnswers" + MainActivity.level);
        List<Float> totalTimes = loadLevelFloats("CorrectTimes" + MainActivity.level);

        // Null on the first answer for a level, because nothing is stored yet.
        if (totalAnswers == null) totalAnswers = new ArrayList<>();
        if (totalTimes == null) totalTimes = new ArrayList<>();

        float answer;
        if (correct) answer = 1f;
        else answer = 0f;
        totalAnswers.add(answer);

        long endTime = System.nanoTime();
        // Nanoseconds to milliseconds. This covers the whole time since the question was shown.
        float duration = (float) (endTime - startTime) / 1000000f;
        totalTimes.add(duration);

        // Keeps only the newest 100 entries by dropping from the front; e.g. 103 entries lose the
        // first 3. Both lists stay aligned because each grows by one per answer.
        if (totalAnswers.size() > 100) totalAnswers.subList(0, totalAnswers.size() - 100).clear();
        if (totalTimes.size() > 100) totalTimes.subList(0, totalTimes.size() - 100).clear();

        saveLevelFloats("CorrectAnswers" + MainActivity.level, totalAnswers);
        saveLevelFloats("CorrectTimes" + MainActivity.level, totalTimes);

        Log.e("Total Answers", String.valueOf(totalAnswers));
        Log.e("Total Times", String.valueOf(totalTimes));

        // Also adds the answer to the batch for the shared per-level statistics.
        PracticeStats.recordLevelResult(MainActivity.level, correct, duration, activity);
    }

    /**
     * Returns null when the key is absent, because Gson parses the empty default string as null.
     */
    private List<Float> loadLevelFloats(String key) {
        SharedPreferences prefs = activity.getSharedPreferences("Levels Data", Context.MODE_PRIVATE);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = prefs.getString(key, "");
        Type type = new com.google.gson.reflect.TypeToken<List<Float>>() {}.getType();
        return gson.fromJson(json, type);
    }

    private void saveLevelFloats(String key, List<Float> list){
        SharedPreferences prefs = activity.getSharedPreferences("Levels Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * sum must be the total of the non-null weights and above zero, because Random.nextInt throws
     * for zero or less.
     */
    private void pickAndShowLevel(int sum, boolean waitLoading) {

        Fragment chosenLevel = null;

        // Draws until the chosen index lies in a catalog range and
        // LevelCatalog.createLevelFragment returns a fragment. An index outside the ranges goes to
        // the next draw through continue, which still tests the loop condition.
        do {
            // r lies between 0 and sum - 1.
            int r = new Random().nextInt(sum);

            for (int i = 0; i < TargetsFragment.targetProbabilities.length; i++) {
                if (TargetsFragment.targetProbabilities[i] != null) {
                    // Walks the non-null weights, subtracting each from r until r is below the
                    // current weight; e.g. weights [null, 3, 5] and r = 4 give r = 1 after index
                    // 1, then pick index 2.
                    if (r >= TargetsFragment.targetProbabilities[i]) r -= TargetsFragment.targetProbabilities[i];
                    else {
                        MainActivity.level = i;
                        break;
                    }
                }
            }

            if (!(MainActivity.level > 0 && MainActivity.level <= LevelCatalog.numberLevels.length)
                    && !(100 < MainActivity.level && MainActivity.level <= 100 + LevelCatalog.geometryLevels.length)
                    && !(200 < MainActivity.level && MainActivity.level <= 200 + LevelCatalog.algebraLevels.length)
            ) continue;
            chosenLevel = LevelCatalog.createLevelFragment(MainActivity.level);

        } while(chosenLevel == null);


        levelText.setText(getString(R.string.level_text, MainActivity.level));

        Fragment currentFragment = childFragments.findFragmentById(R.id.practiceContentFrameLayout);
        // The same fragment class is already shown, so it is asked for a new question instead of
        // being replaced; after background preparation it is replaced on the path that reveals
        // the hidden views.
        if (!waitLoading && currentFragment != null && chosenLevel.getClass() == currentFragment.getClass()) {
            GenerateQuestion();
        }
        else if (!waitLoading) {
            // commitNow applies the replace synchronously, so the new fragment is in place before
            // startTime is taken below.
            childFragments.beginTransaction().replace(R.id.practiceContentFrameLayout, chosenLevel).commitNow();
        }
        else {

            // This path follows background preparation and reveals the views hidden by
            // chooseNextLevel. It may run after the state is saved (app in the background): a
            // fragment restored from that state still has questionGenerated false and picks again.
            try {
                childFragments.beginTransaction().replace(R.id.practiceContentFrameLayout, chosenLevel).commitNowAllowingStateLoss();
                levelText.setText(getString(R.string.level_text, MainActivity.level));
                scoreText.setText(getString(R.string.score_text, GameActivity.score, GameActivity.questionNumber));

                loadingBar.setVisibility(View.GONE);
                levelText.setVisibility(View.VISIBLE);
                scoreText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                endButton.setVisibility(View.VISIBLE);
            }
            catch (IllegalStateException ignored) {
                // the fragment transaction could not be committed
            }
        }

        // Timing starts only after the question is on screen, and recordAnswer measures the answer
        // time from here.
        startTime = System.nanoTime();

        questionGenerated = true;

        // Runs off the UI thread, so the next chooseNextLevel reads whatever
        // TargetsFragment.computeTargets has left in targetProbabilities by then.
        Thread computeTargetsThread = new Thread() {
            public void run() {
                TargetsFragment.computeTargets(activity);
            }
        };
        computeTargetsThread.start();
    }

    /**
     * Asks the fragment shown in practiceContentFrameLayout for a new question. The known question
     * classes are tried by cast; a failed cast is caught and leaves the variable null. The premium
     * classes are then tried by reflection. The first class whose GenerateQuestion call succeeds
     * handles it; if none succeeds, nothing happens.
     */
    private void GenerateQuestion() {
        BasicQuestionFragment basicQuestionFragment = null;
        try {
            basicQuestionFragment = (BasicQuestionFragment) getChildFragmentManager().
                    findFragmentById(R.id.practiceContentFrameLayout);
        }
        catch (Exception ignored) {
        }
        if (basicQuestionFragment != null) {
            basicQuestionFragment.GenerateQuestion();
        } else {
            MultipleChoiceFragment multipleChoiceFragment = null;
            try {
                multipleChoiceFragment = (MultipleChoiceFragment) getChildFragmentManager().
                        findFragmentById(R.id.practiceContentFrameLayout);
            }
            catch (Exception ignored) {
            }
            if (multipleChoiceFragment != null) {
                multipleChoiceFragment.GenerateQuestion();
            } else {
                AreaPerimeterFragment areaPerimeterFragment = null;
                try {
                    areaPerimeterFragment = (AreaPerimeterFragment) getChildFragmentManager().
                            findFragmentById(R.id.practiceContentFrameLayout);
                }
                catch (Exception ignored) {
                }
                if (areaPerimeterFragment != null) {
                    areaPerimeterFragment.GenerateQuestion();
                } else {
                    VolumeSurfaceAreaFragment volumeSurfaceAreaFragment = null;
                    try {
                        volumeSurfaceAreaFragment = (VolumeSurfaceAreaFragment) getChildFragmentManager().
                                findFragmentById(R.id.practiceContentFrameLayout);
                    }
                    catch (Exception ignored) {
                    }
                    if (volumeSurfaceAreaFragment != null) {
                        volumeSurfaceAreaFragment.GenerateQuestion();
                    }
                    else {
                        Fragment levelFragment = getChildFragmentManager().findFragmentById(R.id.practiceContentFrameLayout);
                        if (levelFragment != null) {
                            try {   // premium levels
                                // Looked up by name, so these classes are found at run time. A
                                // missing class, a fragment of another class, or an exception from
                                // the call itself makes this throw, and the next name is tried.
                                Class<?> clazz = Class.forName("com.fenleza.incrediblemath.premium.AngleFragment");
                                Method method = clazz.getMethod("GenerateQuestion");
                                method.invoke(levelFragment);
                            } catch (Exception ignored) {
                                try {
                                    Class<?> clazz = Class.forName("com.fenleza.incrediblemath.premium.FractionFragment");
                                    Method method = clazz.getMethod("GenerateQuestion");
                                    method.invoke(levelFragment);
                                } catch (Exception ignored2) {
                                    try {
                                        Class<?> clazz = Class.forName("com.fenleza.incrediblemath.premium.MixedNumberFragment");
                                        Method method = clazz.getMethod("GenerateQuestion");
                                        method.invoke(levelFragment);
                                    } catch (Exception ignored3) {
                                        try {
                                            Class<?> clazz = Class.forName("com.fenleza.incrediblemath.premium.GameAlgebraFragment");
                                            Method method = clazz.getMethod("GenerateQuestion");
                                            method.invoke(levelFragment);
                                        } catch (Exception ignored4) {
                                            try {
                                                Class<?> clazz = Class.forName("com.fenleza.incrediblemath.premium.GameQuestionFractionFragment");
                                                Method method = clazz.getMethod("GenerateQuestion");
                                                method.invoke(levelFragment);
                                            }
                                            catch (Exception ignored7) {
                                                try {
                                                    // negative index levels
                                                    Class<?> clazz = Class.forName("com.fenleza.incrediblemath.premium.NegativeIndicesFragment");
                                                    Method method = clazz.getMethod("GenerateQuestion");
                                                    method.invoke(levelFragment);
                                                }
                                                catch (Exception ignored8) {}
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes the soft keyboard through the focused view's window token. With nothing focused there
     * is nothing to hide.
     */
    private void hideKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Always takes the waitLoading path, which reveals the views that chooseNextLevel hid.
     */
    private void showLevel(int sum) {
        pickAndShowLevel(sum, true);
    }

    /**
     * Runs on a background thread; the level is shown via runOnUiThread because views may only be
     * touched on the UI thread, and only while this fragment is still added (a recreated one
     * picks its own level).
     */
    private void prepareLevels() {

        // Runs on the background thread so the UI is not blocked. The sum is taken afterwards from
        // the updated weights.
        TargetsFragment.computeTargets(activity);
        final int sum = TargetsFragment.sumNonNull(TargetsFragment.targetProbabilities);

        activity.runOnUiThread(() -> { if (isAdded()) showLevel(sum); });
    }

    /**
     * Logs level_end to pair with the level_start from onCreateView. It closes the keyboard before
     * the results open, since the question may have had a text field focused. activity must be a
     * MainActivity, as it is cast.
     */
    private void onEndPractice(final View view) {
        Bundle bundle = new Bundle();
        bundle.putString("level_name", "Practice");
        FirebaseAnalytics.getInstance(activity).logEvent("level_end", bundle);

        hideKeyboard();

        ((MainActivity) activity).openPracticeResults();
    }

    /**
     * When the weights sum above zero, a level is picked and shown at once on the calling thread.
     * A zero sum from TargetsFragment.sumNonNull hides the level, score, progress and end views
     * behind the loading bar and starts prepareLevels on a new thread. prepareLevels then shows a
     * level through the path that reveals those views.
     */
    private void chooseNextLevel() {

        Integer[] levels = TargetsFragment.targetProbabilities;

        Log.e("Level probabilities", Arrays.toString(levels));

        final int sum = TargetsFragment.sumNonNull(levels);

        if (sum == 0) {

            loadingBar.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.INVISIBLE);
            scoreText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            endButton.setVisibility(View.INVISIBLE);

            Thread prepareLevelsThread = new Thread(this::prepareLevels);
            prepareLevelsThread.start();

        } else {
            pickAndShowLevel(sum, false);
        }
    }

    /**
     * Per-level answer batches kept in the Data To Send preferences as parallel Time and Score
     * lists keyed by level number. Each batch of at least ten answers becomes one percentage and
     * one average time appended to that level's Firestore document.
     */
    private static class PracticeStats {

        /** Levels whose batch is being sent; another batch of theirs waits until it is added. */
        private static final Set<Integer> sendingLevels = new HashSet<>();

        /**
         * Mean of the list, or 0 for an empty one; e.g. [1000, 3000] gives 2000.0.
         */
        private static double averageTime(List<Float> list) {
            Float avg = 0.0f;
            if (!list.isEmpty()) {
                for (Float time : list)
                    avg += time;
                return avg.doubleValue() / list.size();
            }
            return avg;
        }

        /**
         * Share of true entries as a whole percent, truncated: 7 of 9 gives 77. An empty list
         * gives 0.
         */
        private static int percentCorrect(List<Boolean> list) {
            if (!list.isEmpty()) {
                int correct = 0;
                for (Boolean t : list) {
                    if (t) correct++;
                }
                return (int) ((float) correct / (float) list.size() * 100f);
            }
            return 0;
        }

        /**
         * The sent batch leaves the stored lists only after a successful read of an existing
         * document; otherwise it stays stored and is sent again on a later answer.
         */
        private static void onStatsLoaded(long percentCorrect, double timeSeconds, FirebaseFirestore db, int level,
                                          List<Float> totalTimes, List<Boolean> totalScores, Activity activity, Task<DocumentSnapshot> task) {
            // Removed first, so the level can send its next batch whatever the outcome of this
            // read.
            sendingLevels.remove(level);
            if (task.isSuccessful()) {
                DocumentSnapshot document = task.getResult();
                if (document.exists()) {
                    Log.d("", "DocumentSnapshot data: " + document.getData());
                    // Each sent batch appends one entry to each list. times may be absent and then
                    // starts empty.
                    List<Long> percentages = (List<Long>) document.get("percentages");
                    List<Double> times = (List<Double>) document.get("times");

                    percentages.add(percentCorrect);
                    if (times == null) times = new ArrayList<>();
                    times.add(timeSeconds);

                    // Writes both lists back with merge, so other fields of the level document are
                    // kept. No listener is attached to this write.
                    DocumentReference levelDocument = db.collection("levels").document(String.valueOf(level));
                    Map<String, Object> levelData = new HashMap<>();
                    levelData.put("percentages", percentages);
                    levelData.put("times", times);
                    levelDocument
                            .set(levelData, SetOptions.merge());

                    // The stored lists begin with the sent batch; answers stored after it stay for
                    // the next batch.
                    List<Float> storedTimes = loadTimes("Time " + level, activity);
                    List<Boolean> storedScores = loadScores("Score " + level, activity);
                    // For example, if 10 answers were sent and 2 more arrived meanwhile, the
                    // stored lists hold 12. The first 10 are cut and 2 remain for the next batch.
                    storedTimes.subList(0, totalTimes.size()).clear();
                    storedScores.subList(0, totalScores.size()).clear();

                    saveTimes("Time " + level, storedTimes, activity);
                    saveScores("Score " + level, storedScores, activity);
                }
            }
        }

        /**
         * Null when no batch is stored for the key.
         */
        private static List<Float> loadTimes(String key, Activity activity) {
            SharedPreferences prefs = activity.getSharedPreferences("Data To Send", Context.MODE_PRIVATE);
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String json = prefs.getString(key, "");
            Type type = new com.google.gson.reflect.TypeToken<List<Float>>() {}.getType();
            return gson.fromJson(json, type);
        }

        /**
         * Null when no batch is stored for the key.
         */
        private static List<Boolean> loadScores(String key, Activity activity) {
            SharedPreferences prefs = activity.getSharedPreferences("Data To Send", Context.MODE_PRIVATE);
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String json = prefs.getString(key, "");
            Type type = new com.google.gson.reflect.TypeToken<List<Boolean>>() {}.getType();
            return gson.fromJson(json, type);
        }

        /**
         * apply writes to disk asynchronously but updates the in-memory preferences at once, so a
         * following load sees the new list.
         */
        private static void saveTimes(String key, List<Float> list, Activity activity){
            SharedPreferences prefs = activity.getSharedPreferences("Data To Send", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String json = gson.toJson(list);
            editor.putString(key, json);
            editor.apply();
        }

        private static void saveScores(String key, List<Boolean> list, Activity activity){
            SharedPreferences prefs = activity.getSharedPreferences("Data To Send", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String json = gson.toJson(list);
            editor.putString(key, json);
            editor.apply();
        }

        /**
         * Adds this answer to the level's stored batch. When both lists hold ten or more entries
         * and the level has no batch in flight, the percent correct and the average time of the
         * whole stored batch are sent. The lists are saved in both branches, so the answer is kept
         * either way.
         */
        public static void recordLevelResult(int level, boolean correct, float time, Activity activity) {

            List<Float> totalTimes = loadTimes("Time " + level, activity);
            List<Boolean> totalScores = loadScores("Score " + level, activity);

            if (totalTimes == null) totalTimes = new ArrayList<>();
            if (totalScores == null) totalScores = new ArrayList<>();

            totalTimes.add(time);
            totalScores.add(correct);

            // The batch is saved before it is sent, and a level has one batch in flight at a time;
            // answers given meanwhile are stored after it.
            if (totalTimes.size() >= 10 && totalScores.size() >= 10 && sendingLevels.add(level)) {

                FirebaseFirestore db = FirebaseFirestore.getInstance();
                DocumentReference docRef = db.collection("levels").document(String.valueOf(level));

                // Times are in milliseconds, so dividing by 1000 gives seconds; e.g. an average of
                // 2500 sends 2.5.
                double timeSeconds = averageTime(totalTimes) / 1000.0;
                long percentCorrect = percentCorrect(totalScores);

                // Final copies for the lambda. Their sizes tell onStatsLoaded how many stored
                // entries this batch covered.
                final List<Float> finalTotalTimes = totalTimes;
                final List<Boolean> finalTotalScores = totalScores;
                saveTimes("Time " + level, totalTimes, activity);
                saveScores("Score " + level, totalScores, activity);
                docRef.get().addOnCompleteListener(task ->
                        onStatsLoaded(percentCorrect, timeSeconds, db, level, finalTotalTimes,
                                finalTotalScores, activity, task));

            } else {
                saveTimes("Time " + level, totalTimes, activity);
                saveScores("Score " + level, totalScores, activity);
            }
        }

    }
}
