package com.fenleza.incrediblemath;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import config.fetch.FetchSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class TargetsFragment extends Fragment {
    /**
     * Every 300-slot array is indexed by level number: numbers 1-99, geometry 101-199, algebra
     * 201-299. Slot 0 is never filled.
     */
    public static final Integer[] targetProbabilities = new Integer[300]; //gets used to weight/calculate level selection
    public static final Integer[] masteredFactors = new Integer[300];
    public static final Integer[] isSpeedTarget = new Integer[300]; //is either 0 or 1 depending on if it is a "speed" target or not
    public static final Integer[] rawProbabilities = new Integer[300];
    public static final Integer[] scoreProbabilities = new Integer[300]; //pure-score probabilities
    public static final Integer[] timeProbabilities = new Integer[300];
    static final Float[] accuracies = new Float[300];
    static final Double[] averageSpeeds = new Double[300];
    /**
     * globalTimes holds 250 rows of up to 101 times each, also indexed by level number.
     */
    static final Double[][] globalTimes = new Double[250][101];
    static final Integer[] timePercentileRanks = new Integer[300];
    private static FirebaseRemoteConfig remoteConfig;
    private static Set<String> ownedSkus = null;
    public static int algorithmStrength;
    /**
     * These defaults hold only until computeTargets reads the remote values.
     */
    static double accuracyAim = 0.8f;
    static double accuracyAimTopBound = 0.98f;
    static double accuracyAimBottomBound = -0.05f;
    static int timeAim = 65;
    static int timeAimTopBound = 99;
    static int timeAimBottomBound = 0;
    private final Integer[] targetLevels = new Integer[5];
    private final TextView[][] targetRowViews = new TextView[5][4]; //which views need to be updated will depend on the type of target (~"speed" target or "aim" target)
    int unusedCounter = 0;
    private Activity activity;
    private TableLayout targetsTable;
    private TextView percentageMasteredText;
    private TextView percentageMasteredBelowText;
    private TextView percentageMasteredAboveText;
    private TextView targetsTitle;
    private ProgressBar masteredProgressBar;
    private ImageView targetsIcon;
    private float masteredPercent;

    public static void computeTargets(Activity callingActivity) {
        // The remote fetch is not awaited, so the values read below are whatever the config holds
        // at this moment.
        if (remoteConfig == null) initRemoteConfig(callingActivity);

        accuracyAim = remoteConfig.getDouble("accuracy_aim");
        accuracyAimTopBound = remoteConfig.getDouble("accuracy_aim_top_bound");
        accuracyAimBottomBound = remoteConfig.getDouble("accuracy_aim_bottom_bound");
        timeAim = (int) remoteConfig.getLong("time_aim");
        timeAimTopBound = (int) remoteConfig.getLong("time_aim_top_bound");
        timeAimBottomBound = (int) remoteConfig.getLong("time_aim_bottom_bound");
        algorithmStrength = (int) remoteConfig.getLong("algorithm_strength");

        //first, update the global times from where they were saved
        loadGlobalTimes(callingActivity);
        //next, for each level, we're going to make and save a probability estimate for the targets page
        for (int levelNumber = 1; levelNumber < 300; levelNumber++) { //start at 1 to skip level 0
            //load the arrays for correct answers and times with a key that we'll have stored previously
            List<Float> loadedLevelAnswers = loadLevelTimes("CorrectAnswers" + levelNumber, callingActivity);

            if (loadedLevelAnswers != null) {
                List<Float> loadedLevelTimes = loadLevelTimes("CorrectTimes" + levelNumber, callingActivity);
                List<Float> loadedLevelSpeedTimes = new ArrayList<>(); //load an array that will only include the times that were 'correct'

                float totalRawScore = 0;
                for (int answersCount = 0; answersCount < loadedLevelAnswers.size(); answersCount++) {
                    totalRawScore += loadedLevelAnswers.get(answersCount);
                    if (loadedLevelAnswers.get(answersCount) == 1) {
                        // The times list is read by the same index as the answers, so it must be
                        // at least as long. Only answers exactly equal to 1 contribute a time.
                        loadedLevelSpeedTimes.add(loadedLevelTimes.get(answersCount));
                    }
                }
                double averageRawScore = totalRawScore / loadedLevelAnswers.size();

                accuracies[levelNumber] = (float) averageRawScore;
                //first, calculate the target "boost" to apply to the calculated probabilities
                int questionPoolWeightingValue = (int) (100f / loadedLevelAnswers.size());

                Double levelSpeedTimePercentile = null, averageSpeed = null;
                //do the percentile rank using the global time distribution and the average speed for the level, if there are correct times to measure
                if (loadedLevelSpeedTimes.size() > 0) {
                    // Times are divided by 1000, so a median of 1800 ms becomes 1.8 s. median
                    // sorts loadedLevelSpeedTimes in place.
                    averageSpeed = median(loadedLevelSpeedTimes) / 1000;
                    averageSpeeds[levelNumber] = averageSpeed;
                    levelSpeedTimePercentile = percentileRank(averageSpeed, globalTimes[levelNumber]);
                    if (levelSpeedTimePercentile != null) {
                        // percentileRank counts global times at or below ours, so a low rank means
                        // fast. Flipping it makes a higher number mean faster. For example, 20 of
                        // 80 times at or below gives 25, which becomes 75.
                        levelSpeedTimePercentile = 100 - levelSpeedTimePercentile;
                        timePercentileRanks[levelNumber] = levelSpeedTimePercentile.intValue();
                    } else {
                        timePercentileRanks[levelNumber] = null;
                    }
                }

                //next, we'll apply the algorithm to declare a score (which will be unmodified and left for comparison purposes)
                double averageScoreProbability;
                if (averageRawScore >= accuracyAim) {
                    // Above the aim, the weight falls linearly from full strength at the aim to
                    // zero at the top bound. For example, with aim 0.8, top 0.98 and a score of
                    // 0.89, the position is 0.09/0.18 = 0.5, so the weight is
                    // 0.5*algorithmStrength.
                    double percentageOfTheRestOfTheScale = (averageRawScore - accuracyAim) / (accuracyAimTopBound - accuracyAim); //decide what percentage of the rest of the scale the user is after setting the aim
                    if (percentageOfTheRestOfTheScale > 1) percentageOfTheRestOfTheScale = 1;
                    averageScoreProbability = (1 - percentageOfTheRestOfTheScale) * algorithmStrength; //invert, since a high score is low probability
                } else {
                    // Below the aim, the weight also falls as accuracy drops, so it peaks exactly
                    // at the aim. For example, aim 0.8, bottom -0.05 and score 0.4 give 0.4/0.85 ≈
                    // 0.47, so the weight is about 0.53*algorithmStrength.
                    double percentageOfTheRestOfTheScale = (accuracyAim - averageRawScore) / (accuracyAim - accuracyAimBottomBound); //decide what percentage of the rest of the scale the user is after setting the aim
                    if (percentageOfTheRestOfTheScale > 1) percentageOfTheRestOfTheScale = 1;
                    averageScoreProbability = (1 - percentageOfTheRestOfTheScale) * algorithmStrength;
                }

                //do the same thing as for determining the score weight, for the time weight
                Integer averageTimeProbability = null, masteredTimeFactor = null;
                if (levelSpeedTimePercentile != null && levelSpeedTimePercentile >= timeAim) { //make sure that there is even a time percentile to calculate on
                    // This mirrors the accuracy scale on percentiles. For example, timeAim 65, top
                    // 99 and percentile 82 give 17/34 = 0.5, so the weight is
                    // 0.5*algorithmStrength.
                    double percentageOfTheRestOfTheScale = (levelSpeedTimePercentile - timeAim) / (double) (timeAimTopBound - timeAim); //decide what percentage of the rest of the scale the user is after setting the aim
                    if (percentageOfTheRestOfTheScale > 1) percentageOfTheRestOfTheScale = 1;
                    averageTimeProbability = (int) ((1 - percentageOfTheRestOfTheScale) * algorithmStrength); //invert, since a high percentile is low probability
                    masteredTimeFactor = averageTimeProbability;
                } else {
                    if (levelSpeedTimePercentile != null) { //below the time aim, so the mastered factor stays at full strength
                        double percentageOfTheRestOfTheScale = (timeAim - levelSpeedTimePercentile) / (double) (timeAim - timeAimBottomBound);
                        if (percentageOfTheRestOfTheScale > 1) percentageOfTheRestOfTheScale = 1;
                        averageTimeProbability = (int) ((1 - percentageOfTheRestOfTheScale) * algorithmStrength);
                        masteredTimeFactor = algorithmStrength;
                    }
                }

                //set the weight initially to the score weight, then tally on the other weight(s) if the level qualifies for them
                int originalTargetWeight = (int) averageScoreProbability;
                int masteredFactor = (int) averageScoreProbability;
                boolean isSpeedTarget;
                int rawTargetWeight = (int) averageScoreProbability;

                if (averageRawScore >= accuracyAim) {
                    // A level becomes a speed target only when its time weight is strictly higher
                    // than its score weight. Ties, or a missing time weight, keep it as an
                    // accuracy target.
                    if (averageTimeProbability != null && (averageTimeProbability > (int) averageScoreProbability)) { //make sure the level has a time probability to be calculated from
                        isSpeedTarget = true;
                        originalTargetWeight = averageTimeProbability + questionPoolWeightingValue;
                        masteredFactor = masteredTimeFactor + questionPoolWeightingValue;
                        rawTargetWeight = averageTimeProbability;
                    } else {
                        isSpeedTarget = false;
                        originalTargetWeight += questionPoolWeightingValue;
                        masteredFactor += questionPoolWeightingValue;
                        rawTargetWeight = (int) averageScoreProbability;
                    }
                } else {
                    isSpeedTarget = false;
                    originalTargetWeight += questionPoolWeightingValue;
                    // Below the accuracy aim the mastered factor is full strength plus the pool
                    // boost. For a positive strength, that is always above the 99% threshold in
                    // computeMasteredPercent, so the level never counts as mastered.
                    masteredFactor = algorithmStrength + questionPoolWeightingValue;
                    rawTargetWeight = (int) averageScoreProbability;
                }

                targetProbabilities[levelNumber] = originalTargetWeight;
                masteredFactors[levelNumber] = masteredFactor;
                TargetsFragment.isSpeedTarget[levelNumber] = isSpeedTarget ? 1 : 0;
                rawProbabilities[levelNumber] = rawTargetWeight;
                scoreProbabilities[levelNumber] = (int) averageScoreProbability;
                timeProbabilities[levelNumber] = averageTimeProbability;

                // A locked level keeps its score and time weights but loses the three arrays used
                // for picking and mastery. It is therefore neither a target nor counted as
                // mastered.
                if (!isLevelUnlocked(levelNumber, callingActivity)) { //clear the probabilities for locked levels
                    targetProbabilities[levelNumber] = null;
                    masteredFactors[levelNumber] = null;
                    rawProbabilities[levelNumber] = null;
                }
            } else if ((levelNumber > 0 && levelNumber <= LevelCatalog.numberLevels.length) || (100 < levelNumber && levelNumber <= LevelCatalog.geometryLevels.length + 100) || (200 < levelNumber && levelNumber <= LevelCatalog.algebraLevels.length + 200)) {
                targetProbabilities[levelNumber] = algorithmStrength; //it would have been null before, so just set it to unmastered probability if it's an existing level
                masteredFactors[levelNumber] = algorithmStrength;

                if (!isLevelUnlocked(levelNumber, callingActivity)) { //clear the probability for locked levels
                    targetProbabilities[levelNumber] = null;
                }
            } else {
                targetProbabilities[levelNumber] = null;
                masteredFactors[levelNumber] = null;
            }
        }

        //pick the top 5 raw probabilities
        Integer[][] tempTargets = {{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}};

        //keep the highest probability values, sorted in descending order by [0]
        for (int levelNumberIndex = 0; levelNumberIndex < rawProbabilities.length; levelNumberIndex++) {
            if (rawProbabilities[levelNumberIndex] != null && rawProbabilities[levelNumberIndex] > tempTargets[4][0]) {
                //place in correct order and then update array by sorting again
                tempTargets[4][0] = rawProbabilities[levelNumberIndex];
                tempTargets[4][1] = levelNumberIndex;
                Arrays.sort(tempTargets, TargetsFragment::compareTargetRows);
            }
        }

        Log.e("Targets to multiply", Arrays.deepToString(tempTargets));
        for (int targetRank = 0; targetRank < 5; targetRank++) {
            int currentTargetIndex = tempTargets[targetRank][1];
            if (currentTargetIndex != -1) {
                //multiply out of 5, so first is 5, second is 4, etc.
                int multiplyFactor = 5 - targetRank;
                double multiplierBoost = rawProbabilities[currentTargetIndex] * multiplyFactor;
                double multiplierBoostAdjusted = multiplierBoost * 0.2;
                targetProbabilities[currentTargetIndex] += (int) multiplierBoostAdjusted;
            }
        }
        //stuff is saved in the arrays as raw numbers, representing probabilities; grab those and use them for the table
        Log.e("Probabilities", Arrays.toString(targetProbabilities));
        Log.e("Mastered Factors", Arrays.toString(masteredFactors));
        Log.e("Raw Probabilities", Arrays.toString(rawProbabilities));
        Log.e("Score Probabilities", Arrays.toString(scoreProbabilities));
        Log.e("Time Probabilities", Arrays.toString(timeProbabilities));
        Log.e("Time Percentiles", Arrays.toString(timePercentileRanks));

        // Runs last, after every shared array above has been refreshed for this pass.
        LevelScoring.computeLevelRatios(callingActivity);
    }

    //pick levels based on probability
    private void pickTargets() {
        computeTargets(activity);
        //pick which levels will be included in the "temporary targets" that everything will be compared to

        // [][0] is the actual probability, [][1] is the level # for indexing
        Integer[][] tempTargets = {{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}};

        //keep the highest probability values, sorted in descending order by [0]
        for (int levelNumberIndex = 0; levelNumberIndex < rawProbabilities.length; levelNumberIndex++) {
            if (rawProbabilities[levelNumberIndex] != null && rawProbabilities[levelNumberIndex] > tempTargets[5][0]) {
                //place in correct order and then update array by sorting again
                tempTargets[5][0] = rawProbabilities[levelNumberIndex];
                tempTargets[5][1] = levelNumberIndex;
                Arrays.sort(tempTargets, TargetsFragment::compareAimRows);
            }
        }

        Log.e("Temp Targets", Arrays.deepToString(tempTargets));
        // This stays -1 when fewer than six levels have a raw weight.
        int probabilityToAim = tempTargets[5][0]; //the one remaining value after the top 5, so that what is not a target is below the "aim"
        Log.e("Aim Probability", String.valueOf(probabilityToAim));

        for (int targetPickingIndex = 0; targetPickingIndex < 5; targetPickingIndex++) {
            targetLevels[targetPickingIndex] = tempTargets[targetPickingIndex][1];
        }
        Log.e("Targets", Arrays.toString(targetLevels));

        //use parent UI thread to run
        activity.runOnUiThread(() -> showTargetRows(probabilityToAim));
    }


    private static boolean allNull(Object[] array) {
        for (Object i : array) {
            if (i != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * This sorts the caller's list in place. An even size averages the two middle values, so [1.2,
     * 1.8, 2.5, 3.0] gives 2.15. The list must be non-empty, because size 0 reads get(0).
     */
    static Double median(List<Float> array) {
        double returnScore;
        Collections.sort(array);
        if (array.size() % 2 == 0) {
            returnScore = ((double) array.get(array.size() / 2) + (double) array.get(array.size() / 2 - 1)) / 2;
        } else {
            returnScore = array.get(array.size() / 2);
        }
        return returnScore;
    }

    private void fetchGlobalTimeData() {
        SharedPreferences globalTimeData = activity.getSharedPreferences("Global Time Data", Context.MODE_PRIVATE);

        FirebaseFirestore.getInstance().collection("practice").document("grouped_time_data").get() //global times
                .addOnCompleteListener(task -> onGlobalDataFetched(globalTimeData, task));
    }

    public static int totalLevelCount() {
        return LevelCatalog.numberLevels.length + LevelCatalog.geometryLevels.length + LevelCatalog.algebraLevels.length;
    }

    /**
     * A null dataset returns 0.0, and a dataset whose entries are all null returns null. Otherwise
     * it returns the percent of non-null values at or below the datapoint, ties included. For
     * example, datapoint 2.5 in [1, 2, 3, 4] gives 50.
     */
    static Double percentileRank(double datapoint, Double[] dataset) {
        if (dataset != null) {
            if (!allNull(dataset)) {
                ArrayList<Double> adjustedDataSet = new ArrayList<>();
                for (Double score : dataset) {
                    if (score != null) adjustedDataSet.add(score); //copy over only scores that actually exist
                }

                Double[] sortedDataset = adjustedDataSet.toArray(new Double[0]);
                Arrays.sort(sortedDataset);
                int countUnder = 0;

                //iterate through array until hitting scores equal or greater
                for (Double score : sortedDataset) {
                    if (datapoint < score) break;
                    countUnder++;
                }
                return (double) countUnder / (double) sortedDataset.length * 100;
            }
            return null;
        } else {
            return 0.0;
        }
    }

    private static void initRemoteConfig(Activity callingActivity) {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FetchSettings configSettings = new FetchSettings.Builder().setMinimumFetchInterval(3600L).build(); //at max, it will try to update once per hour
        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.fetchAndActivate().addOnCompleteListener(callingActivity, TargetsFragment::onRemoteConfigFetched);
    }

    private static void loadOwnedSkus(Context context) {
        ownedSkus = SplitInstallManagerFactory.create(context).getInstalledModules();
    }

    /**
     * Sorts in descending order by [0]. Both rows must have a non-null [0].
     */
    private static int compareTargetRows(Integer[] a, Integer[] b) {
        return Integer.compare(b[0], a[0]);
    }

    private static int compareAimRows(Integer[] a, Integer[] b) {
        return Integer.compare(b[0], a[0]);
    }

    private void showTargetRows(int probabilityToAim) {
        for (int targetIndex = 0; targetIndex < 5; targetIndex++) {
            //some targets may be declared as "-1" in the array if not enough were found
            if (targetLevels[targetIndex] == null || targetLevels[targetIndex] == -1) { //hide rows without a target level
                targetRowViews[targetIndex][0].setText(null);
                for (TextView currentView : targetRowViews[targetIndex]) {
                    currentView.setVisibility(View.GONE);
                }
                continue;
            }

            //first determine which target (speed or aim) for the row, and then fill in the appropriate data
            String targetName = "level_description_" + targetLevels[targetIndex];
            // The resource name is built from the level number, for example level_description_105.
            targetRowViews[targetIndex][0].setText(activity.getResources().getIdentifier(targetName, "string", "com.fenleza.incrediblemath"));

            if (isSpeedTarget[ targetLevels[targetIndex] ] == 0) { //target is accuracy
                targetRowViews[targetIndex][1].setText(R.string.target_improve_accuracy);

                int currentAccuracy = (int) (accuracies[targetLevels[targetIndex]] * 100);
                targetRowViews[targetIndex][2].setText(currentAccuracy + "%");
                // The aim uses whichever is worse, the level's own time weight (0 if absent) or
                // the aim threshold. For example, worse 50, strength 100 and a bound gap of 0.18
                // give 1 - 0.09 = 0.91, which shows as 91%.
                int worseValue = Math.max(timeProbabilities[ targetLevels[targetIndex] ] != null ? timeProbabilities[ targetLevels[targetIndex] ] : 0, probabilityToAim);

                double currentDifference = accuracyAimTopBound-accuracyAim;
                float percentageDifference = (float) (worseValue * currentDifference) / algorithmStrength;
                double multiplier = 1f - percentageDifference;
                Log.e("Accuracy", accuracies[targetLevels[targetIndex]] + " " + multiplier);

                int targetAimAccuracy = (int) (multiplier * 100);
                // If the aim equals the current accuracy, it moves up by 1 so the row shows a
                // difference. The display then caps at 100%.
                targetAimAccuracy = currentAccuracy == targetAimAccuracy ? targetAimAccuracy + 1 : targetAimAccuracy;
                targetRowViews[targetIndex][3].setText(targetAimAccuracy > 100 ? 100 + "%" : targetAimAccuracy + "%");
            } else { //it's a speed target
                targetRowViews[targetIndex][1].setText(R.string.target_improve_speed);

                // This truncates to one decimal, so 1.87 s shows as 1.8s.
                float currentSpeed = (int) (averageSpeeds[targetLevels[targetIndex]].floatValue() * 10) / 10f;
                targetRowViews[targetIndex][2].setText(currentSpeed + "s");
                ArrayList<Double> adjustedDataSet = new ArrayList<>();
                for (Double score : globalTimes[targetLevels[targetIndex]]) {
                    if (score != null) adjustedDataSet.add(score); //copy over only scores that actually exist
                }

                try {
                    int worseValue = Math.max(scoreProbabilities[ targetLevels[targetIndex] ], probabilityToAim);

                    double currentDifference = timeAimTopBound - timeAim;
                    float percentageDifference = (float) (worseValue * currentDifference) / algorithmStrength;

                    // The stored global times are indexed by position in the order they were
                    // saved. For example, worseValue 50, timeAimTopBound 99 and timeAim 65 give
                    // 50*34/100 = 17, so with 101 entries the aim is the time at index 100*0.17 =
                    // 17.
                    double manualSpeedPercentile = (adjustedDataSet.size() - 1) * (double) (percentageDifference / 100); //"manual" percentile lets us see the actual global time of concern
                    double globalSpeedAim = adjustedDataSet.get((int) (manualSpeedPercentile)); //get the percentile time from the global data
                    Log.e("Speed", averageSpeeds[targetLevels[targetIndex]] + " " + globalSpeedAim);

                    float manualSpeedAim = (int) (globalSpeedAim * 10) / 10f;
                    // If the aim equals the current time, it moves 0.1s lower so the row shows a
                    // difference.
                    manualSpeedAim = currentSpeed == manualSpeedAim ? (float) (manualSpeedAim - 0.1) : manualSpeedAim;
                    targetRowViews[targetIndex][3].setText(((int) (manualSpeedAim * 10) / 10f) + "s");
                } catch (NullPointerException e) { //fall back to a stored global time
                    targetRowViews[targetIndex][3].setText(globalTimes[targetLevels[targetIndex]][10] + "s");
                }
            }
        }
        computeMasteredPercent();
    }

    /**
     * Runs from a fetch callback and saves the global times of levels 1-249. "Global Data
     * Available" is set only after every level is saved. computeTargets has already loaded the
     * older times, so these are used on its next run.
     */
    private void onGlobalDataFetched(SharedPreferences globalTimeData, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document.exists()) {
                Log.d("Fetch Practice", "DocumentSnapshot data: " + document.getData());
                for (int documentIndex = 1; documentIndex < 250; documentIndex++) {
                    List<Double> levelTimes = (List<Double>) document.get(String.valueOf(documentIndex));
                    saveGlobalTimes(String.valueOf(documentIndex), levelTimes);
                }
                SharedPreferences.Editor editor = globalTimeData.edit();
                editor.putBoolean("Global Data Available", true);
                editor.apply();
            } else {
                Log.d("Fetch Practice", "No such document");
            }
        } else {
            Log.d("Fetch Practice", "get failed with ", task.getException());
        }
    }

    private static void onRemoteConfigFetched(Task task) {
        if (task.isSuccessful()) {
            Log.d("Remote Settings", "Config params updated: " + task.getResult());
        } else {
            Log.d("Remote Settings", String.valueOf(task.getException()));
        }
    }

    private static WindowInsets applyBottomInset(View v, WindowInsets insets) {
        v.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    private void onPracticeClicked(View view) {
        ((MainActivity) activity).openPlayScreen();
    }

    private void animateMasteredReveal() {
        // Progress runs in tenths of a percent, so 42.5% animates to 425. The text divides by 10
        // again.
        ObjectAnimator masteredAnimation = ObjectAnimator.ofInt(masteredProgressBar, "progress", masteredProgressBar.getProgress(), (int) (masteredPercent * 10));
        masteredAnimation.setDuration(2000);
        masteredAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        masteredAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fragment can detach during the 2 s animation, and getString needs an
                // attached context.
                if (getContext() != null)
                    percentageMasteredText.setText(getString(R.string.percentage_mastered, String.valueOf((int) animation.getAnimatedValue() / 10f)));
            }
        });
        masteredAnimation.start();

        targetsIcon.setVisibility(View.VISIBLE);
        targetsIcon.setAlpha(0.0f);
        // The icon and title start at 1250 ms. The table waits 2000 ms, until the progress
        // animation has finished.
        targetsIcon.animate().alpha(1.0f).setStartDelay(1250).setDuration(1000);
        targetsTitle.setVisibility(View.VISIBLE);
        targetsTitle.setAlpha(0.0f);
        targetsTitle.animate().alpha(1.0f).setStartDelay(1250).setDuration(1000);

        targetsTable.setVisibility(View.VISIBLE);
        targetsTable.setAlpha(0.0f);
        targetsTable.animate().alpha(1.0f).setStartDelay(2000).setDuration(1000);
    }

    /**
     * Numbers are levels 1-99 and read row n-1. Geometry uses row n-101, so level 105 reads row 4.
     * Algebra uses row n-201. Column [1] is gated by MainActivity.premium and [2] by the owned
     * "premium" SKU.
     */
    private static boolean isLevelUnlocked(int levelNumber, Context context) {
        if (ownedSkus == null) loadOwnedSkus(context); //init owned skus if not already init'ed
        boolean premiumUnlocked = ownedSkus.contains("premium");
        if (levelNumber > 0 && levelNumber < 100)
            return (MainActivity.premium || LevelCatalog.numberLevels[levelNumber - 1][1] != 1) && (premiumUnlocked || LevelCatalog.numberLevels[levelNumber - 1][2] != 1); //[2] is the premium flag
        else if (levelNumber >= 100 && levelNumber < 200)
            return (MainActivity.premium || LevelCatalog.geometryLevels[levelNumber - 101][1] != 1) && (premiumUnlocked || LevelCatalog.geometryLevels[levelNumber - 101][2] != 1); //[2] is the premium flag
        else
            return (MainActivity.premium || LevelCatalog.algebraLevels[levelNumber - 201][1] != 1) && (premiumUnlocked || LevelCatalog.algebraLevels[levelNumber - 201][2] != 1); //[2] is the premium flag
    }

    static void loadGlobalTimes(Activity activity) {
        SharedPreferences globalSharedData = activity.getSharedPreferences("Global Time Data", Context.MODE_PRIVATE);

        com.google.gson.Gson gson = new com.google.gson.Gson();

        for (int levelNumber = 0; levelNumber < 250; levelNumber++) {
            //construct list of Doubles using the value selected from saved globals (in SharedPreferences), then if the json is null (no value found) skip the array copy
            List<Double> savedGlobal = gson.fromJson(globalSharedData.getString(String.valueOf(levelNumber), null), new com.google.gson.reflect.TypeToken<List<Double>>() {}.getType());
            // A missing key leaves the row as it was. A saved list replaces the row with a new one
            // of 101 slots (or longer for a longer list), so no times of an earlier load remain.
            if (savedGlobal != null) globalTimes[levelNumber] = savedGlobal.toArray(new Double[101]);
        }

        Log.i("Global Times", Arrays.deepToString(globalTimes));
    }

    static List<Float> loadLevelTimes(String key, Activity activity) {
        SharedPreferences thisSharedData = activity.getSharedPreferences("Levels Data", Context.MODE_PRIVATE);

        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(thisSharedData.getString(key, ""), new com.google.gson.reflect.TypeToken<List<Float>>() {}.getType());
    }

    private void computeMasteredPercent() {
        int totalLevels = totalLevelCount();
        // A level counts as mastered when its factor is at or below 99% of strength, so strength
        // 100 gives a threshold of 99. Null factors from locked or missing levels are skipped, but
        // totalLevelCount still counts them.
        int calculatedMasteredLevels = countMasteredBelow((int) (algorithmStrength * 0.99)) ;
        // For example, 37 of 120 levels gives 308.33, which rounds to 308 and becomes 30.8.
        masteredPercent = Math.round(((calculatedMasteredLevels / (double) totalLevels) * 1000)) * 0.1f; //percentage with one decimal place
        // This is reached from the UI thread through showTargetRows, and the animation is posted
        // back to it.
        activity.runOnUiThread(this::animateMasteredReveal);
    }

    public static int sumNonNull(Integer[] arr) {
        int sum = 0;
        for (Integer a : arr) {
            if (a != null) sum += a;
        }
        return sum;
    }

    public static int countMasteredBelow(int score) {
        int count = 0;
        for (Integer a : masteredFactors) {
            if (a != null && a <= score) count++;
        }
        return count;
    }

    public void saveGlobalTimes(String key, List<Double> times) {
        SharedPreferences timesData = activity.getSharedPreferences("Global Time Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = timesData.edit();

        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(times);
        editor.putString(key, json);
        editor.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View targetsView = inflater.inflate(R.layout.fragment_targets, container, false);
        //add the TextViews to a two-dimensional array for the table to make the methods easier
        TextView[] targetOneViews = {targetsView.findViewById(R.id.skill1Text), targetsView.findViewById(R.id.target1Text), targetsView.findViewById(R.id.current1Text), targetsView.findViewById(R.id.aim1Text)};
        targetRowViews[0] = targetOneViews;
        TextView[] targetTwoViews = {targetsView.findViewById(R.id.skill2Text), targetsView.findViewById(R.id.target2Text), targetsView.findViewById(R.id.current2Text), targetsView.findViewById(R.id.aim2Text)};
        targetRowViews[1] = targetTwoViews;
        TextView[] targetThreeViews = {targetsView.findViewById(R.id.skill3Text), targetsView.findViewById(R.id.target3Text), targetsView.findViewById(R.id.current3Text), targetsView.findViewById(R.id.aim3Text)};
        targetRowViews[2] = targetThreeViews;
        TextView[] targetFourViews = {targetsView.findViewById(R.id.skill4Text), targetsView.findViewById(R.id.target4Text), targetsView.findViewById(R.id.current4Text), targetsView.findViewById(R.id.aim4Text)};
        targetRowViews[3] = targetFourViews;
        TextView[] targetFiveViews = {targetsView.findViewById(R.id.skill5Text), targetsView.findViewById(R.id.target5Text), targetsView.findViewById(R.id.current5Text), targetsView.findViewById(R.id.aim5Text)};
        targetRowViews[4] = targetFiveViews;
        targetsTable = targetsView.findViewById(R.id.targetsTable);
        percentageMasteredText = targetsView.findViewById(R.id.percentageMastered);
        masteredProgressBar = targetsView.findViewById(R.id.contentMasteredProgressBar);
        targetsIcon = targetsView.findViewById(R.id.targetsIcon);
        percentageMasteredBelowText = targetsView.findViewById(R.id.percentageMasteredBelowText);
        percentageMasteredAboveText = targetsView.findViewById(R.id.percentageMasteredAboveText);
        targetsTitle = targetsView.findViewById(R.id.targetsTitle);
        ConstraintLayout targetsConstraintLayout = targetsView.findViewById(R.id.targetsConstraintLayout);
        //get activity here because this is when it is calling up the view
        activity = getActivity();

        // An empty placeholder text is removed from the layout rather than left taking space.
        if (percentageMasteredAboveText.getText().equals("")) percentageMasteredAboveText.setVisibility(View.GONE);
        if (percentageMasteredBelowText.getText().equals("")) percentageMasteredBelowText.setVisibility(View.GONE);

        // setOnApplyWindowInsetsListener needs API 20, hence the KITKAT_WATCH check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            //pad the layout by the bottom system inset
            targetsConstraintLayout.setOnApplyWindowInsetsListener((v, insets) -> TargetsFragment.applyBottomInset(v, insets));
        }

        Button practiceButton = targetsView.findViewById(R.id.practiceButton);
        practiceButton.setOnClickListener(this::onPracticeClicked);

        loadOwnedSkus(activity);
        initRemoteConfig(activity);

        // A restored instance only reloads the saved texts and percentage. It recomputes nothing
        // and fetches nothing.
        if (savedInstanceState != null) {
            //if data was saved, just load saved data to the views and don't actually compute percentage
            for (int rowIndex = 0; rowIndex < targetRowViews.length; rowIndex++) {
                for (int columnIndex = 0; columnIndex < targetRowViews[0].length; columnIndex++) {
                    //table dimensions are [5][4]
                    String currentButtonString = savedInstanceState.getString("TargetsTableItem" + rowIndex + "x" + columnIndex);
                    targetRowViews[rowIndex][columnIndex].setText(currentButtonString);
                }
            }

            targetsTable.setVisibility(View.VISIBLE);
            percentageMasteredText.setVisibility(View.VISIBLE);

            masteredProgressBar.setVisibility(View.VISIBLE);
            masteredPercent = savedInstanceState.getFloat("percentageMastered");
            // This truncates to one decimal before display.
            percentageMasteredText.setText(getString(R.string.percentage_mastered, String.valueOf((float) ((int) (masteredPercent * 10) / 10.0))));


            targetsIcon.setVisibility(View.VISIBLE);
            targetsTitle.setVisibility(View.VISIBLE);
            percentageMasteredAboveText.setVisibility(savedInstanceState.getInt("percentageMasteredAboveTextVisibility"));
            percentageMasteredBelowText.setVisibility(savedInstanceState.getInt("percentageMasteredBelowTextVisibility"));
        } else {
            //run the calculations off the UI thread
            Thread levelCalculationThread = new Thread() {
                @Override
                public void run() {
                    // Targets are computed before the fetch starts, so this run uses the
                    // previously saved global times.
                    pickTargets();
                    fetchGlobalTimeData();
                }
            };
            levelCalculationThread.start();

            //fade in the progress bar and the texts around it
            masteredProgressBar.setVisibility(View.VISIBLE);
            masteredProgressBar.setAlpha(0.0f);
            masteredProgressBar.animate().alpha(1.0f).setDuration(250);
            // Only texts still INVISIBLE fade in. Those hidden as GONE for empty text above stay
            // hidden.
            if (percentageMasteredBelowText.getVisibility() == View.INVISIBLE) { //these haven't been set to visible yet by "animate"
                percentageMasteredBelowText.setVisibility(View.VISIBLE);
                percentageMasteredBelowText.setAlpha(0.0f);
                percentageMasteredBelowText.animate().alpha(1.0f).setDuration(250);
            }
            if (percentageMasteredAboveText.getVisibility() == View.INVISIBLE) {
                percentageMasteredAboveText.setVisibility(View.VISIBLE);
                percentageMasteredAboveText.setAlpha(0.0f);
                percentageMasteredAboveText.animate().alpha(1.0f).setDuration(250);
            }
            percentageMasteredText.setVisibility(View.VISIBLE);
            percentageMasteredText.setAlpha(0.0f);
            percentageMasteredText.animate().alpha(1.0f).setDuration(250);

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            firebaseAnalytics.logEvent("view_targets", null);
        }

        return targetsView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int rowIndex = 0; rowIndex < targetRowViews.length; rowIndex++) {
            for (int columnIndex = 0; columnIndex < targetRowViews[0].length; columnIndex++) {
                //table dimensions are [5][4]
                outState.putString("TargetsTableItem" + rowIndex + "x" + columnIndex, (String) targetRowViews[rowIndex][columnIndex].getText());
            }
        }
        outState.putFloat("percentageMastered", masteredPercent);
        outState.putInt("percentageMasteredAboveTextVisibility", percentageMasteredAboveText.getVisibility());
        outState.putInt("percentageMasteredBelowTextVisibility", percentageMasteredBelowText.getVisibility());
    }
}
