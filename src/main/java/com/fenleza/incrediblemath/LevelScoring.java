/*
 * Turns each level's stored answer history into a ratio from 0 to 300 and uses those ratios to
 * score a practice session. computeLevelRatios reads the per-level answer flags and times that
 * PracticeFragment stores, fills the shared levelRatios array, and also fills the accuracy, speed
 * and time-percentile arrays in TargetsFragment. scaledLevelRatio and computeScore both recompute
 * every ratio before they use one, so results follow the latest stored answers. computeScore then
 * starts an asynchronous read of the signed-in user's Firestore document, and updateUserPoints
 * merges today's points, the running correct-answer count and a mastery percentage into it.
 */
package com.fenleza.incrediblemath;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.android.gms.tasks.Task;

public class LevelScoring {
    /**
     * Indexed by level number. Index 0 is never written by computeLevelRatios, and a level outside
     * the catalog ranges with no stored answers holds null.
     */
    public static final Integer[] levelRatios = new Integer[300];

    static void computeLevelRatios(Activity activity) {

        // Loaded first because the percentile step below reads TargetsFragment.globalTimes[i].
        TargetsFragment.loadGlobalTimes(activity);

        for (int i = 1; i < 300; i++) {
            List<Float> correctAnswers = TargetsFragment.loadLevelTimes("CorrectAnswers" + i, activity);
            List<Float> correctTimes = TargetsFragment.loadLevelTimes("CorrectTimes" + i, activity);
            // PracticeFragment.recordAnswer saves the flags and times side by side, so index j of
            // one list belongs with index j of the other. Times are read only for correct answers.
            if (correctAnswers != null) {

                float accuracySum = 0.0f;
                List<Float> onlyCorrectTimes = new ArrayList<>();
                int answerCount = correctAnswers.size();
                for (int j = 0; j < answerCount; j++) {
                    float answer = correctAnswers.get(j);
                    accuracySum += answer;
                    if (answer == 1) onlyCorrectTimes.add(correctTimes.get(j));
                }

                // Flags are 1 or 0, so the mean is the fraction correct; e.g. [1, 0, 1, 1] gives
                // 0.75. An empty list gives NaN, which fails the comparison with accuracyAim below
                // and so keeps the ratio at 300.
                double accuracy = accuracySum / correctAnswers.size();

                TargetsFragment.accuracies[i] = (float) accuracy;

                Integer calcRatio = null;

                if (onlyCorrectTimes.size() > 0) {
                    // Stored times are in milliseconds, because recordAnswer divides nanoseconds
                    // by 1e6, so dividing by 1000 gives seconds to compare with globalTimes.
                    double averageTimeSeconds = TargetsFragment.median(onlyCorrectTimes) / 1000.0;
                    TargetsFragment.averageSpeeds[i] = averageTimeSeconds;
                    Double percentile = TargetsFragment.percentileRank(averageTimeSeconds, TargetsFragment.globalTimes[i]);
                    // A null rank leaves calcRatio null, so accuracy alone decides the ratio.
                    if (percentile != null) {
                        percentile = 100 - percentile;
                        TargetsFragment.timePercentileRanks[i] = percentile.intValue();
                    }
                    else TargetsFragment.timePercentileRanks[i] = null;

                    if (percentile != null) {
                        if (percentile >= TargetsFragment.timeAim) {

                            // Maps a percentile between timeAim and timeAimTopBound linearly onto
                            // 300 down to 0, and caps it at 0 past the top bound. For example, aim
                            // 50, top 90 and percentile 70 give x = 0.5 and a ratio of 150. Below
                            // the aim the ratio is the maximum, 300.
                            double x = percentile - TargetsFragment.timeAim;
                            x = x / (TargetsFragment.timeAimTopBound - TargetsFragment.timeAim);
                            if (x > 1) x = 1;
                            calcRatio = (int) ((1 - x) * 300);
                        } else calcRatio = 300;

                    }
                }

                int accuracyRatio = 300;
                boolean percentileMin = false;
                // Same linear mapping for accuracy. Any accuracy below accuracyAim keeps 300,
                // whatever the time ratio is.
                if (accuracy >= TargetsFragment.accuracyAim) {
                    double x = accuracy - TargetsFragment.accuracyAim;
                    x = x / (TargetsFragment.accuracyAimTopBound - TargetsFragment.accuracyAim);
                    if (x > 1) x = 1;
                    accuracyRatio = (int) ((1 - x) * 300);

                    if (calcRatio != null) {
                        if (calcRatio > accuracyRatio) percentileMin = true;
                    }
                }

                // Net effect: when accuracy is at or above its aim, the level gets the larger of
                // the two ratios, or the accuracy ratio alone if there is no time ratio. Otherwise
                // it gets 300.
                if (percentileMin) {
                    levelRatios[i] = calcRatio;
                } else levelRatios[i] = accuracyRatio;
            } else {
                // With no stored answers, a level that exists in the catalog (1 to
                // numberLevels.length, 101 onward, 201 onward) starts at the maximum of 300, and
                // any other index becomes null.
                if ((i > 0 && i <= LevelCatalog.numberLevels.length) ||
                        (100 < i && i <= 100 + LevelCatalog.geometryLevels.length) ||
                        (200 < i && i <= 200 + LevelCatalog.algebraLevels.length)) {
                    levelRatios[i] = 300;
                } else levelRatios[i] = null;
            }

        }

        Log.e("Level Ratios", Arrays.toString(levelRatios));

    }

    /**
     * Recomputes every ratio, then scales this level's ratio by result percent; e.g. ratio 150 and
     * result 100 give 1.5. The level's ratio is unboxed, so it must be non-null: the level has
     * stored answers or lies in a catalog range.
     */
    static float scaledLevelRatio(int level, int result, Activity activity) {

        computeLevelRatios(activity);

        return ((float) (levelRatios[level] * result)) / 100f;
    }

    /**
     * levelsPlayedEx and levelsCorrectEx are parallel lists, so entry i of each describes the same
     * answer. A correct answer earns its level's ratio divided by 100 and a wrong one earns 0. For
     * example, a correct answer on a ratio-300 level plus a wrong one on a ratio-120 level gives
     * 3.0.
     */
    static double computeScore(ArrayList<Integer> levelsPlayedEx, ArrayList<Boolean> levelsCorrectEx, Activity activity) {

        computeLevelRatios(activity);

        Log.e("Levels Played", levelsPlayedEx.toString());
        Log.e("Levels Correct", levelsCorrectEx.toString());

        int correctQuestions = 0;
        for (boolean levelCorrect : levelsCorrectEx) {
            if (levelCorrect) correctQuestions++;
        }

        float totalPoints = 0;
        for (int i = 0; i < levelsPlayedEx.size(); i++) {
            int greenRedProportion = levelRatios[levelsPlayedEx.get(i)];
            int trueOrFalse;
            if (levelsCorrectEx.get(i)) {
                trueOrFalse = 1;
            }
            else trueOrFalse = 0;

            float result = ((float) (trueOrFalse * greenRedProportion)) / 100f;
            Log.i("Level " + String.valueOf(levelsPlayedEx.get(i)), String.valueOf(result));
            totalPoints += result;
        }

        double pointsMultiplier = 1;
        // The premium multiplier is part of the returned value and of the points passed to
        // updateUserPoints.
        if (MainActivity.premium) pointsMultiplier = 1.2;

        final double finalPoints = pointsMultiplier * totalPoints;

        // add the points to the signed-in user's document
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseAuth mAuth = FirebaseAuth.getInstance();

        // Copied into a final local because correctQuestions changes in the loop, and the listener
        // lambda can only capture effectively final values.
        final int questionsCorrectFinal = correctQuestions;
        // The upload runs asynchronously and only when mAuth.getUid() is non-null; the returned
        // score does not wait for it.
        if (mAuth.getUid() != null) {
            db.collection("users").document(mAuth.getUid())
                    .get().addOnCompleteListener(task -> updateUserPoints(finalPoints, questionsCorrectFinal, db, mAuth, task));
        }

        return finalPoints;
    }

    private static void onWriteSuccess(Void aVoid) {
        Log.d("", "DocumentSnapshot successfully written!");
    }

    private static void onWriteFailure(Exception e) {
        Log.w("", "Error writing document", e);
    }

    /**
     * Writes nothing unless the read succeeded and the document exists, so a user without a
     * document gets no points. Points are kept per day under a dd-MM-yyyy key in the default
     * locale. The session's points, times the invite multiplier, are added to today's stored
     * value; e.g. 10 stored plus 3.0 × 3 gives 19.
     */
    private static void updateUserPoints(double finalPoints, int questionsCorrectFinal, FirebaseFirestore db, FirebaseAuth mAuth, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document.exists()) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Map<String, Double> mapPoints = (Map<String, Double>) document.get("points");
                Double userPoints;
                if (mapPoints != null) {
                    userPoints = mapPoints.get(sdf.format(Calendar.getInstance().getTime()));
                } else {
                    userPoints = 0d;
                }

                // Covers a points map that has no entry for today yet.
                if (userPoints == null) userPoints = 0d;

                FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                final long newUserInvitedBonus = mFirebaseRemoteConfig.getLong("new_user_invited_bonus");

                List<String> userList = (List<String>) document.get("users_invited");
                double userListPoints = 1d;
                // Each invited user raises the points by bonus percent, as in ResultsFragment;
                // e.g. bonus 50 and 4 invites multiply them by 1 + 2 = 3.
                if (userList != null) userListPoints += (double) newUserInvitedBonus / 100d * (double) userList.size();

                double pointsDifference = finalPoints * userListPoints;
                // A NaN result is skipped so that it does not turn the stored day total into NaN.
                if (!Double.isNaN(pointsDifference)) userPoints += pointsDifference;

                // Firestore returns whole numbers as Long, hence the cast. When the field is
                // absent, the count starts from this session's correct answers.
                Long previousTotalQuestions = (Long) document.get("questions_correct");
                Long totalQuestionsCorrect;
                if (previousTotalQuestions != null)
                    totalQuestionsCorrect = previousTotalQuestions + questionsCorrectFinal;
                else totalQuestionsCorrect = Long.valueOf(questionsCorrectFinal);

                Map<String,Object> points = new HashMap<>();
                points.put(sdf.format(Calendar.getInstance().getTime()), userPoints);

                // The count TargetsFragment returns for 99 percent of algorithmStrength, divided
                // by totalLevelCount and multiplied by 100.
                float percentageLevelsCompleted = (float) TargetsFragment.countMasteredBelow((int) (TargetsFragment.algorithmStrength * 0.99)) / TargetsFragment.totalLevelCount() * 100f;
                // Truncates to one decimal place: 37.46 becomes 374 here and about 37.4 after the
                // multiplication by 0.1 below.
                float contentMastery = (float) (int) (percentageLevelsCompleted * 10f);

                Map<String, Object> userData = new HashMap<>();
                userData.put("points", points);
                userData.put("questions_correct", totalQuestionsCorrect);
                userData.put("content_mastered", contentMastery * 0.1);
                // With merge, fields not named here are kept, and nested maps merge too, so only
                // today's key inside points is replaced.
                db.collection("users").document(mAuth.getUid())
                        .set(userData, SetOptions.merge())
                        .addOnSuccessListener(v -> onWriteSuccess(v))
                        .addOnFailureListener(e -> onWriteFailure(e));
            }
        }
    }
}
