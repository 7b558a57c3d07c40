/*
 * Builds the end-of-level results screen inside the game activity. onCreateView binds the views,
 * pads the layout for system bars and loads an interstitial ad unless MainActivity.premium is set.
 * On a fresh start it runs recordLevelResults on a background thread, which saves local history
 * and statistics, posts score and stats updates to the UI thread, and, for a signed-in user,
 * chains Firestore reads: the level document through loadLevelStats, then the user document
 * through updateUserStats. The two buttons lead to finishLevel, which closes the game and may
 * offer premium or a review, and restartLevel, which relaunches the game with the same extras.
 */
package com.fenleza.incrediblemath;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ResultsFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView endScoreText;
    private TextView levelNumberText;
    private ConstraintLayout resultsLayout;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private TextView myAverageScoreText;
    private TextView myAverageTimeText;
    private TextView globalAverageScoreText;
    private TextView globalAverageTimeText;
    private TextView myScorePercentileText;
    private TextView myTimePercentileText;

    private TextView pointsEarnedText;
    private TextView timeTakenText;
    private Activity activity;

    /**
     * Shared by all instances; holds the next view ID that nextId hands out, starting at 1.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Hands out IDs in the range 1 to 0x00FFFFFF and wraps back to 1 after the top value, so IDs
     * stay positive. It is used for the banner's ID on platform versions without
     * View.generateViewId.
     */
    public static int nextId() {
        // Compare-and-set loop: if another thread changed the counter between the read and the
        // write, the set fails and the loop retries with the fresh value, so two callers never
        // receive the same value from one step.
        for (; ; ) {
            int id = idCounter.get();
            int newValue = id + 1;
            if (newValue > 0x00FFFFFF) newValue = 1;
            // Returns the value read before the increment; for example, a counter at 0x00FFFFFF
            // returns that value and resets to 1.
            if (idCounter.compareAndSet(id, newValue)) return id;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_results, container, false);
        // These view references are also read from the background thread's posted UI tasks and
        // from the Firestore callbacks, so all of them must be bound before recordLevelResults
        // starts.
        resultsLayout = view.findViewById(R.id.resultsConstraintLayout);
        progressBar = view.findViewById(R.id.ResultsProgressBar);
        myAverageScoreText = view.findViewById(R.id.myAverageScore);
        myAverageTimeText = view.findViewById(R.id.myAverageTime);
        globalAverageScoreText = view.findViewById(R.id.globalAverageScore);
        globalAverageTimeText = view.findViewById(R.id.globalAverageTime);
        myScorePercentileText = view.findViewById(R.id.myScorePercentile);
        myTimePercentileText = view.findViewById(R.id.myTimePercentile);
        endScoreText = view.findViewById(R.id.EndScore);
        levelNumberText = view.findViewById(R.id.ResultLevelNumber);
        pointsEarnedText = view.findViewById(R.id.PointsEarned);
        timeTakenText = view.findViewById(R.id.timeTakenText);
        Button continueButton = view.findViewById(R.id.continueButton);
        Button viewTargetsButton = view.findViewById(R.id.viewTargetsButton);
        // Kept in a field because the background work, the ad callbacks and the button handlers
        // all use the host activity.
        activity = getActivity();

        continueButton.setOnClickListener(this::onContinueClicked);

        viewTargetsButton.setOnClickListener(this::onViewTargetsClicked);

        // setOnApplyWindowInsetsListener exists only from API 20, so older devices get no inset
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            resultsLayout.setOnApplyWindowInsetsListener(ResultsFragment::applySystemWindowInsets);
        }
        // Non-premium users get ads; MobileAds is initialized before the interstitial is
        // requested.
        if (MainActivity.premium == false) {
            MobileAds.initialize(activity, ResultsFragment::onAdsInitialized);
            AdRequest adRequest = new AdRequest.Builder().build();

            // The load is asynchronous; until onAdLoaded runs, interstitialAd stays null and
            // finishLevel and restartLevel skip the ad.
            InterstitialAd.load(
                    activity,
                    "YOUR_INTERSTITIAL_AD_UNIT_ID",
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError interstitialAdError) {
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                        }
                    });
        }
        // On recreation, the texts saved in onSaveInstanceState are restored under the same keys,
        // and recordLevelResults is not run again, so history, statistics and Firestore are not
        // written twice for one game.
        if (savedInstanceState != null) {
            myAverageScoreText.setText(savedInstanceState.getString("mAverageScoreText"));
            myAverageTimeText.setText(savedInstanceState.getString("mAverageTimeText"));
            globalAverageScoreText.setText(savedInstanceState.getString("globalAverageScoreText"));
            globalAverageTimeText.setText(savedInstanceState.getString("globalAverageTimeText"));
            myScorePercentileText.setText(savedInstanceState.getString("mScorePercentileText"));
            myTimePercentileText.setText(savedInstanceState.getString("mTimePercentileText"));
            timeTakenText.setText(savedInstanceState.getString("TimeTakenText"));
            pointsEarnedText.setText(savedInstanceState.getString("PointsEarnedText"));
            endScoreText.setText(savedInstanceState.getString("ResultsScoreText"));
            levelNumberText.setText(savedInstanceState.getString("ResultsLevelText"));
        } else {
            // recordLevelResults does preference and Firestore work off the main thread and posts
            // every view change back through runOnUiThread.
            new Thread(this::recordLevelResults).start();
        }

        return view;
    }


    /**
     * Continue button: ends the game through finishLevel.
     */
    private void onContinueClicked(View view) {
        finishLevel();
    }

    /**
     * The targets button restarts the same level through restartLevel.
     */
    private void onViewTargetsClicked(View view) {
        restartLevel();
    }

    /**
     * Pads the results layout by the system window insets so content is not drawn under the status
     * or navigation bars.
     */
    private static WindowInsets applySystemWindowInsets(View view, WindowInsets insets) {
        view.setPadding(insets.getSystemWindowInsetLeft(),
                insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom());
        // The insets are returned rather than consumed.
        return insets;
    }

    /**
     * Completion callback of the in-app review flow started by requestReview.
     */
    private static void onReviewFlowComplete(Task<Void> task) {
        // The flow has finished. The API does not indicate whether the user
        // reviewed or not, or even whether the review dialog was shown. Thus, no
        // matter the result, we continue our app flow.
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * Success and failure listeners for the user-document write in updateUserStats.
     */
    private static void onWriteSuccess(Void aVoid) {
        Log.d("", "DocumentSnapshot successfully written!");
    }

    private static void onWriteFailure(Exception e) {
        Log.w("", "Error writing document", e);
    }

    /**
     * Static bridge used by the lambda posted from recordLevelResults; it just forwards to the
     * instance method showLevelStats.
     */
    public static void forwardShowLevelStats(
            ResultsFragment objectReference,
            int answerCount,
            String formattedAverage,
            int times_list_size,
            float time_total) {
        objectReference.showLevelStats(answerCount, formattedAverage, times_list_size, time_total);
    }

    /**
     * Keys written here must match the ones read in onCreateView; the end score, level and time
     * texts are cast to String rather than converted.
     */
    @Override
    public void onSaveInstanceState(
            Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mAverageScoreText", myAverageScoreText.getText().toString());
        outState.putString("mAverageTimeText", myAverageTimeText.getText().toString());
        outState.putString(
                "globalAverageScoreText", globalAverageScoreText.getText().toString());
        outState.putString(
                "globalAverageTimeText", globalAverageTimeText.getText().toString());
        outState.putString(
                "mScorePercentileText", myScorePercentileText.getText().toString());
        outState.putString(
                "mTimePercentileText", myTimePercentileText.getText().toString());
        outState.putString(
                "ResultsScoreText", (String) endScoreText.getText());
        outState.putString("ResultsLevelText", (String) levelNumberText.getText());
        outState.putString("TimeTakenText", (String) timeTakenText.getText());
        outState.putString("PointsEarnedText", pointsEarnedText.getText().toString());
    }

    /**
     * Runs when the user-document read started in loadLevelStats completes; nothing is written if
     * the read failed or the document does not exist. It adds this game's points to today's entry,
     * adds the score to questions_correct and refreshes content_mastered, then merges these into
     * users/<uid>.
     */
    private void updateUserStats(
            final double[] percentiles,
            final double timeTakenTotal,
            final double[] times,
            final FirebaseFirestore db,
            final FirebaseAuth firebaseAuth,
            final Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document.exists()) {
                // Points are stored per day, keyed by the formatted date.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                // Today's running total of points, read from the points map under today's
                // dd-MM-yyyy key; it becomes 0 when the map or today's entry is missing.
                Double previousEarnings;

                // Stored values are read back as a map of Double; each key is one day.
                Map<String, Double> pointsMap =
                        (Map<String, Double>) document.get("points");
                if (pointsMap != null) {
                    // Try to get previous points.
                    previousEarnings = pointsMap.get(formatter.format(Calendar.getInstance().getTime()));
                } else {
                    previousEarnings = 0D;
                }

                if (previousEarnings == null) {
                    // Set previous points to 0 if it is null.
                    previousEarnings = 0D;
                }

                double scorePercentile = percentileAtOrBelow(GameActivity.score * 10D, percentiles);
                double timePercentile = 100.0D - percentileBelow(timeTakenTotal, times);
                double adjustedScorePercentile;
                double adjustedTimePercentile;
                if (scorePercentile >= 50.0D) {
                    adjustedScorePercentile = 1.0 * Math.pow((scorePercentile / 50.0D), 1.9);
                } else {
                    adjustedScorePercentile = 1.0D - Math.pow(((scorePercentile - 50.0D) / 100.0D), 2.0D);
                }
                if (timePercentile >= 50.0D) {
                    adjustedTimePercentile = 1.0 * Math.pow((timePercentile / 50.0D), 1.9);
                } else {
                    adjustedTimePercentile = 1.0D - Math.pow(((timePercentile - 50.0D) / 100.0D), 2.0D);
                }

                // Users invited bonus earnings.
                long newUserInvitedBonus = FirebaseRemoteConfig.getInstance().getLong(
                        "new_user_invited_bonus");
                // Each invited user adds new_user_invited_bonus percent to the multiplier; for
                // example, a bonus of 10 with 3 invited users gives 10 / 100 * 3 + 1 = 1.3.
                List<String> usersInvitedArray = (List<String>)
                        document.get("users_invited");
                double usersInvitedMultiplier;
                double premiumMultiplier;
                if (usersInvitedArray != null) {
                    // If the array has been initialized then get its size.
                    usersInvitedMultiplier =
                            (double) newUserInvitedBonus / 100D * usersInvitedArray.size() + 1D;
                } else {
                    // If the array is null, there are no invited users.
                    usersInvitedMultiplier = 1D;
                }
                // Premium users earn 20 percent more points.
                if (MainActivity.premium) {
                    premiumMultiplier = 1.2D;
                } else {
                    premiumMultiplier = 1D;
                }

                Log.e("Score", String.valueOf(GameActivity.score));
                Log.e("ScorePercentile", String.valueOf(scorePercentile));
                Log.e("TimePercentile", String.valueOf(timePercentile));
                Log.e("ScoreMultiplier", String.valueOf(adjustedScorePercentile));
                Log.e("TimeMultiplier", String.valueOf(adjustedTimePercentile));
                Log.e("UsersInvitedMultiplier", String.valueOf(usersInvitedMultiplier));
                Log.e("PremiumMultiplier", String.valueOf(premiumMultiplier));

                // Calculate points gained from level.
                double pointsGained =
                        LevelScoring.scaledLevelRatio(
                                MainActivity.level,
                                GameActivity.score,
                                activity)
                                * premiumMultiplier
                                * usersInvitedMultiplier;
                // The base points come from LevelScoring for this level and score, then are scaled
                // by both multipliers; for example, a base of 50 with premium and the 1.3 invite
                // multiplier gives 50 * 1.2 * 1.3 = 78.
                Log.i("Points", String.valueOf(pointsGained));
                // A NaN result is neither shown nor added, so today's stored total keeps its
                // previous value.
                if (!Double.isNaN(pointsGained)) {
                    // Set points gained in UI.
                    try {
                        // getString needs the fragment to be attached; if it has been detached by
                        // the time this callback runs, the IllegalStateException is swallowed and
                        // only the text update is skipped.
                        pointsEarnedText.setText(getString(R.string.results_points_earned, String.valueOf((int) pointsGained)));
                    } catch (IllegalStateException ise) {
                    }
                    previousEarnings += pointsGained;
                }

                // Increment questions answered correctly in Firebase Firestore.
                Long questions_correct_old =
                        (Long) document.get("questions_correct");
                // Running total of correct answers across all games; it starts from this game's
                // score when the field is absent.
                Long questions_correct;
                if (questions_correct_old != null) {
                    questions_correct = questions_correct_old + GameActivity.score;
                } else {
                    questions_correct = (long) GameActivity.score;
                }
                // Only today's entry is sent; with SetOptions.merge the other days under points
                // stay as they are.
                Map<String, Double> updatedValuesOfDay = new HashMap<>();
                updatedValuesOfDay.put(formatter.format(Calendar.getInstance().getTime()), previousEarnings);
                // A strength of 0 means the targets have not been computed in this process yet, so
                // they are computed before counting mastered levels.
                if (TargetsFragment.algorithmStrength == 0) {
                    TargetsFragment.computeTargets(getActivity());
                }
                // Get amount of content mastered.
                final int currentAlgoStrength = (int) (TargetsFragment.algorithmStrength * 0.99D);
                // Computes the share of all levels mastered below 99 percent of the current
                // strength, truncated to tenths of a percent; for example, 37 mastered of 120
                // gives 308, which is stored as 30.8 after the 0.1 factor below.
                double contentMastered = (float) (int) ((float) TargetsFragment.countMasteredBelow(currentAlgoStrength)
                        / (float) TargetsFragment.totalLevelCount()
                        * 100F * 10F);
                Map<String, Object> updatedValuesofUser = new HashMap<>();
                updatedValuesofUser.put("points", updatedValuesOfDay);
                updatedValuesofUser.put("questions_correct", questions_correct);
                updatedValuesofUser.put("content_mastered", contentMastered * 0.1);
                // getUid was checked for null in recordLevelResults before this chain started.
                db.collection("users")
                        .document(firebaseAuth.getUid())
                        .set(updatedValuesofUser, SetOptions.merge())
                        .addOnSuccessListener(ResultsFragment::onWriteSuccess)
                        .addOnFailureListener(ResultsFragment::onWriteFailure);
            }
        }
    }

    /**
     * Runs when the read of levels/<level> completes. If the document exists, it fills the global
     * averages and this player's percentiles from the stored percentages and times lists, appends
     * this game's values, writes the lists back and then reads the user document for
     * updateUserStats. If the document is missing, it creates the document holding only this
     * game's percentage; in that case no user points are computed.
     */
    private void loadLevelStats(
            final double timeTakenTotal,
            final FirebaseFirestore db,
            final double time_total,
            final FirebaseAuth firebaseAuth,
            final Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document.exists()) {
                Log.d("", "DocumentSnapshot data: " + document.getData());
                // Get level percentages and times from Firebase Firestore.
                List<Long> percentages_list =
                        (List<Long>) document.get("percentages");
                // Percentages come back as Long and times as Double, matching how they are written
                // further down.
                List<Double> times_list =
                        (List<Double>) document.get("times");
                float averageScore = 0F;
                double[] percentiles;
                double averageTime = 0D;
                // Computes the mean stored percentage, copies the list into a double array for the
                // percentile helpers, and shows the share of stored percentages at or below this
                // game's score times ten, rounded up. For example, [40, 70, 90] with a score of 7
                // (70) counts 40 and 70, which gives 66.7 and is shown as 67.
                if (percentages_list != null) {
                    int accumulate = 0;
                    for (int i = 0; i < percentages_list.size(); i++) {
                        accumulate += (int) percentages_list.get(i).longValue();
                    }
                    // Integer sum divided as float, so the mean keeps its fraction, for example
                    // 73.4.
                    averageScore = (float) accumulate / (float) percentages_list.size();
                    // The helpers sort this array in place, so the copy handed to updateUserStats
                    // arrives sorted.
                    percentiles = new double[percentages_list.size()];

                    for (int i = 0; i < percentages_list.size(); i++) {
                        percentiles[i] = percentages_list.get(i);
                    }
                    myScorePercentileText.setText(String.valueOf((int) Math.ceil(percentileBelow(GameActivity.score * 10D, percentiles))));
                } else {
                    // An empty list stands in so this game's percentage can still be appended, and
                    // the empty array makes averageScore stay 0 so the global score text is left
                    // unchanged.
                    percentages_list = new ArrayList<>();
                    percentiles = new double[0];
                }

                // Stays empty when no times are stored, which skips the time statistics.
                double[] times = new double[0];

                if (times_list != null) {
                    times = new double[times_list.size()];
                }

                if (times_list != null) {
                    double time_total_2 = 0D;

                    for (int i = 0; i < times_list.size(); i++) {
                        time_total_2 += times_list.get(i);
                    }
                    // Mean of all stored times, in the same seconds-per-correct-answer unit that
                    // this method appends.
                    averageTime = time_total_2 / times_list.size();
                    for (int i = 0; i < times.length; i++) {
                        times[i] = times_list.get(i);
                    }

                    // Counts stored times strictly below this player's time, that is faster ones,
                    // and shows the rest. For example, times [3.0, 4.5, 6.0] with 5.0 counts 2,
                    // giving 66.7, rounded up to 67, which shows 100 - 67 = 33.
                    double fasterTimesShare = percentileAtOrBelow(timeTakenTotal, times);
                    myTimePercentileText.setText(String.valueOf((100 - (int) Math.ceil(fasterTimesShare))));
                }

                Arrays.sort(times);
                // Get level points cap value at 5th percentile.
                double levelPointsCap;
                if (times.length > 0) {
                    double index = (times.length * 0.05D);
                    levelPointsCap = times[(int) index];

                    double roundedTime = levelPointsCap - 1D;
                    roundedTime = roundedTime / 4D;
                    roundedTime = roundedTime + 0.6D;
                    Log.e("Time Multiplier", String.valueOf(roundedTime));
                }

                // Left unchanged when there are no stored times. Rounds to one decimal; for
                // example, 4.26 becomes 42.6, then 43, then 4.3.
                if (averageTime != 0D) {
                    // Round average time to nearest 10th.
                    float roundedTime = (float) Math.round(averageTime * 10D) / 10F;
                    // Passed through getString with the same IllegalStateException guard as in
                    // updateUserStats, because the fragment may be detached when the callback
                    // runs.
                    String formattedAverage = String.valueOf(roundedTime);
                    // Set average time in UI.
                    try {
                        globalAverageTimeText.setText(getString(R.string.statistics_unit_s, formattedAverage));
                    } catch (IllegalStateException ise) {
                    }
                }

                // The mean percentage is rounded to a whole number and divided by ten to give a
                // score out of ten; for example, 73.4 becomes 73 and is shown as 7.3.
                if (averageScore != 0F) {
                    // Convert the average percentage to a score out of ten.
                    float roundedScore = (float) Math.round(averageScore) / 10F;
                    String formattedAverage = String.valueOf(roundedScore);
                    // Set average score in UI.
                    globalAverageScoreText.setText(formattedAverage);
                }
                // The player's percentage is score / questionNumber * 100, truncated; for example,
                // 7 of 10 gives 70. Here the whole list is rewritten, so repeated values are kept.
                final DocumentReference
                        levelDocument = db.collection("levels").document(String.valueOf(MainActivity.level));
                // Append player percentage to percentages array.
                percentages_list.add(
                        (long) (int) (((float) GameActivity.score / (float) GameActivity.questionNumber * 100F)));
                // If the document has percentages but no times, a new list is started here.
                if (times_list == null) {
                    times_list = new ArrayList<>();
                }
                // Add player's time to the end of the previous list of times.
                if (time_total != 0D) {
                    // A time of 0, which recordLevelResults passes when the score is 0, is not
                    // recorded.
                    times_list.add(time_total);
                }
                // The merge write replaces both array fields with the full lists read above plus
                // this game's values.
                final Map<String, Object>
                        updatedLevelValues = new HashMap<>();
                updatedLevelValues.put("percentages", percentages_list);
                updatedLevelValues.put("times", times_list);
                // Update the level's data with the new percentages and times.
                levelDocument.set(updatedLevelValues, SetOptions.merge());
                // times is assigned twice, so the lambda below needs this final copy.
                final double[] times2 = times;
                // Update the user's data.
                final DocumentReference
                        userDocument = db.collection("users").document(firebaseAuth.getUid());
                // The user update starts only after this level read, because it needs the
                // percentiles and times gathered here.
                userDocument
                        .get()
                        .addOnCompleteListener(userTask -> updateUserStats(percentiles, timeTakenTotal, times2, db, firebaseAuth, userTask));
            } else {
                // First result for this level: no averages or percentiles can be shown yet.
                Log.d("", "No such document");
                final DocumentReference
                        levelDocument = db.collection("levels").document(String.valueOf(MainActivity.level));
                final Map<String, Object>
                        updatedLevelValues = new HashMap<>();
                // arrayUnion adds the value only if it is not already in the array, unlike the
                // list rewrite in the branch above.
                Object
                        percentages_list =
                        FieldValue.arrayUnion(
                                (int)
                                        (
                                                ((float) GameActivity.score
                                                        / (float) GameActivity.questionNumber)
                                                        * 100F));
                updatedLevelValues.put("percentages", percentages_list);
                // Create a new level document if it doesn't exist in Firebase Firestore and
                // update it with the player's percentage.
                levelDocument.set(updatedLevelValues, SetOptions.merge());
            }
        } else {
            // A failed read is only logged; the user document is not touched.
            Log.d("", "get failed with ", task.getException());
        }
    }

    /**
     * Runs on the UI thread, posted from recordLevelResults after the banner's ID is set.
     */
    private void addAdView() {
        resultsLayout.addView(adView);
        ConstraintSet constraintSet = new ConstraintSet();

        // The constraint set is cloned after addView, so the new banner is part of it; connect
        // needs the banner's ID, which is why that ID is assigned first.
        constraintSet.clone(resultsLayout);
        // Attach the banner's bottom to the layout's bottom.
        constraintSet.connect(adView.getId(), ConstraintSet.BOTTOM, resultsLayout.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(resultsLayout);
        // Loading happens only after the view is placed, since the ad size is taken from the
        // current display width.
        loadAd();
    }

    /**
     * Shows seconds per correct answer rounded to one decimal; for example, 5.04 becomes 50.4,
     * then 50, then 5.0.
     */
    private void showTimePerQuestion(final double timePerQuestion) {
        // getString needs an attached fragment, so a detached fragment skips the update instead of
        // throwing.
        if (getContext() != null) {
            timeTakenText.setText(
                    getString(
                            R.string.results_time_per_correct_question,
                            String.valueOf((float) Math.round(timePerQuestion * 10D) / 10F)));
        }
    }

    /**
     * Fills the level title and this player's averages from earlier games, as gathered in
     * recordLevelResults; counts of 0 clear the texts instead of showing figures.
     */
    private void showLevelStats(
            final int answerCount,
            final String formattedAverage,
            final int timesListSize,
            final float timeTotal) {
        int levelTitle;
        // For example, level 150 maps to geometryLevels row 49.
        if (MainActivity.level <= 100) {
            // Each series holds one hundred-level range (1-100, 101-200, 201-300), and the first
            // column of a row is the title string resource.
            levelTitle = LevelCatalog.numberLevels[MainActivity.level - 1][0];
        } else if (MainActivity.level <= 200) {
            levelTitle = LevelCatalog.geometryLevels[MainActivity.level - 101][0];
        } else {
            levelTitle = LevelCatalog.algebraLevels[MainActivity.level - 201][0];
        }
        levelNumberText.setText(getString(levelTitle));
        // formattedAverage is a score out of ten built in recordLevelResults, for example "7.4".
        if (answerCount > 0) {
            // Set my average score in the UI.
            myAverageScoreText.setText(formattedAverage);
        } else {
            myAverageScoreText.setText("");
        }

        // timeTotal is an average in milliseconds; dividing by 100, rounding and dividing by 10
        // gives seconds to one decimal, for example 3040 ms becomes 30.4, then 30, then 3.0 s.
        if (timesListSize > 0) {
            // Set my average time in UI.
            myAverageTimeText.setText(
                    getString(
                            R.string.statistics_unit_s,
                            String.valueOf(
                                    Math.round(timeTotal / 100F) / 10F)));
        } else {
            myAverageTimeText.setText("");
        }
    }

    /**
     * Counts the score up over two seconds on the progress bar and the score text.
     */
    private void animateScore() {
        // New animated progress bar.
        final ObjectAnimator scoreAnimation =
                ObjectAnimator.ofInt(progressBar, "progress", 0, GameActivity.score * 1000);
        // Progress runs to score * 1000 rather than score, which gives the bar many steps per
        // point.
        scoreAnimation.setDuration(2000);
        scoreAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each frame shows whole points by integer division; for example, progress 4500 shows 4.
        scoreAnimation.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        // The view's context, as the fragment may have left its activity while
                        // the score still counts up.
                        endScoreText.setText(
                                endScoreText.getContext().getString(
                                        R.string.score_out_of,
                                        progressBar.getProgress() / 1000,
                                        GameActivity.questionNumber));
                    }
                });
        // The final frame sets the exact score, whatever the last update frame showed.
        scoreAnimation.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        endScoreText.setText(
                                endScoreText.getContext().getString(
                                        R.string.score_out_of,
                                        GameActivity.score,
                                        GameActivity.questionNumber));
                    }
                });
        scoreAnimation.start();
    }

    /**
     * Sorts values in place and returns the percentage of entries strictly less than x; for
     * example, x = 70 over [40, 70, 90] gives 33.3. Null gives 0, and an empty array gives 0 / 0,
     * which is NaN.
     */
    private double percentileAtOrBelow(final double x, double[] values) {
        if (values != null) {
            Arrays.sort(values);
            int count = 0;
            for (double value : values) {
                // Because the array is sorted, the first entry not below x ends the count.
                if (x > value) {
                    count++;
                } else {
                    break;
                }
            }
            return 100D * ((double) count / (double) values.length);
        } else {
            return 0D;
        }
    }

    /**
     * Like percentileAtOrBelow, but entries equal to x are counted too; for example, x = 70 over
     * [40, 70, 90] gives 66.7. It also sorts the caller's array in place.
     */
    private double percentileBelow(final double x, double[] values) {
        if (values != null) {
            Arrays.sort(values);
            int count = 0;
            for (double value : values) {
                if (x >= value) {
                    count++;
                } else {
                    break;
                }
            }
            return 100D * ((double) count / (double) values.length);
        } else {
            return 0D;
        }
    }

    /**
     * Runs when requestReviewFlow completes; the review flow starts only if that request
     * succeeded.
     */
    private void requestReview(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            // We can get the ReviewInfo object
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(ResultsFragment::onReviewFlowComplete);
        }
    }

    /**
     * Adaptive banners take a width in dp, so the screen width in pixels is divided by the
     * density.
     */
    private AdSize createAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // For example, 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * The size is set on the banner before the request is made.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Keeps per-level rolling histories of the session's answer values and answer times in the
     * "Levels Data" preferences. Each list is stored as JSON under a key ending with the level
     * number.
     */
    private void saveLevelHistory() {
        // Retrieve the answer and time history lists for the specific level.
        List<Float> answerHistory = loadAnswerHistory("CorrectAnswers" + MainActivity.level);
        List<Float> timeHistory = loadAnswerHistory("CorrectTimes" + MainActivity.level);
        // Check if the answer and time histories are null, and if so, create a new list to store them.
        if (answerHistory == null) {
            // When a key is missing or decodes to null, a list is started here, so the histories
            // always exist before appending.
            answerHistory = new ArrayList<Float>();
        }
        if (timeHistory == null) {
            timeHistory = new ArrayList<Float>();
        }

        // Add the correct answers and times from the current session to the appropriate history lists.
        answerHistory.addAll(((GameActivity) activity).answers);
        // Both lists come from the host activity; recordLevelResults only calls this method when
        // the host is exactly GameActivity.
        timeHistory.addAll(((GameActivity) activity).answerTimes);

        // If the answer history list has more than 100 items, remove the oldest items to keep the list at a maximum of 100.
        if (answerHistory.size() > 100) {
            // Keeps the newest 100 by removing from the front; for example, 120 entries lose the
            // first 20.
            answerHistory.subList(0, answerHistory.size() - 100).clear();
        }
        // If the time history list has more than 100 items, remove the oldest items to keep the list at a maximum of 100.
        if (timeHistory.size() > 100) {
            timeHistory.subList(0, timeHistory.size() - 100).clear();
        }

        // Save the updated answer and time history lists for the specific level.
        saveAnswerHistory("CorrectAnswers" + MainActivity.level, answerHistory);
        saveAnswerHistory("CorrectTimes" + MainActivity.level, timeHistory);

        Log.e("Total Answers", String.valueOf(answerHistory));
        Log.e("Total Times", String.valueOf(timeHistory));
    }

    /**
     * Reads a JSON list of Float from the "Levels Data" preferences. A missing key yields the
     * empty default, and the caller handles a null result.
     */
    private List<Float> loadAnswerHistory(String key) {
        SharedPreferences sharedPrefs = activity.getSharedPreferences("Levels Data", Activity.MODE_PRIVATE);
        Gson gson = new Gson();
        String answerHistoryJson = sharedPrefs.getString(key, "");
        return gson.fromJson(answerHistoryJson, new TypeToken<List<Float>>() {
        }.getType());
    }

    /**
     * apply writes the list asynchronously, so the caller continues at once.
     */
    private void saveAnswerHistory(String key, List<Float> answerHistory) {
        SharedPreferences sharedPrefs = activity.getSharedPreferences("Levels Data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String answerHistoryJson = gson.toJson(answerHistory);
        editor.putString(key, answerHistoryJson);
        editor.apply();
    }

    /**
     * Continue path. It shows the interstitial if one loaded, closes the game activity, counts
     * finished games, and from that count may offer premium or request an in-app review.
     */
    public void finishLevel() {
        // The ad callbacks here only log, apart from clearing the reference once shown; unlike
        // restartLevel, finishing does not wait for the ad.
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            interstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
        // The finish comes right after show, so the ad's display and the activity's close are both
        // started here.
        activity.finish();
        // The counter is kept in its own preferences file and persists across games.
        SharedPreferences sharedPrefs =
                activity.getSharedPreferences("Premium Ad Data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        int gamesClosedAndFinished_new =
                sharedPrefs.getInt("Finish and closed game count", 0);
        // Together these decide the premium offer. Counts 2, 5 and 10 qualify because 1, 4 and 9
        // are squares. A count of 1 also passes the modulo test, since the square root of 0 minus
        // 1 is -1 and -1 % 1 is -0.0, which equals 0.0; that is why 1 is excluded explicitly.
        int dialogClosedCount = sharedPrefs.getInt("Dialog closed count", 0);
        gamesClosedAndFinished_new += 1;
        editor.putInt("Finish and closed game count", gamesClosedAndFinished_new);
        editor.apply();
        // Offer premium when the game count minus one is a perfect square, unless the user
        // closed the dialog at least three times.
        if ((dialogClosedCount < 3)
                && (MainActivity.premium == false)
                && ((Math.pow(gamesClosedAndFinished_new - 1, 0.5) - 1) % 1D == 0.0D)
                && (gamesClosedAndFinished_new != 1)) {
            ((GameActivity) activity).showPremiumAdDialog();
        }

        // A review is requested only on the first and third finished game, and only when remote
        // config enables it.
        if (((gamesClosedAndFinished_new == 1) || (gamesClosedAndFinished_new == 3))
                && FirebaseRemoteConfig.getInstance().getBoolean("in_app_reviews_available")) {
            ReviewManager manager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> task = manager.requestReviewFlow();
            task.addOnCompleteListener(completedTask -> requestReview(manager, completedTask));
        }
    }

    /**
     * Replays the same level by finishing this activity and starting a new GameActivity with the
     * current intent's extras. When an interstitial is loaded and the user is not premium, the
     * relaunch waits until the ad is dismissed or fails to show.
     */
    public void restartLevel() {
        // The relaunch lives in both the dismissal and the failure callbacks, so the player gets
        // back into the game whichever way the ad ends.
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            activity.finish();
                            Intent intent =
                                    new Intent(activity.getApplicationContext(), GameActivity.class);
                            intent.putExtras(activity.getIntent().getExtras());
                            startActivity(intent);
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            activity.finish();
                            Intent intent =
                                    new Intent(activity.getApplicationContext(), GameActivity.class);
                            intent.putExtras(activity.getIntent().getExtras());
                            startActivity(intent);
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            interstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
            // A loaded ad is skipped for premium users, who are relaunched directly.
            if (interstitialAd != null && MainActivity.premium == false) {
                interstitialAd.show(activity);
            } else {
                activity.finish();
                Intent intent = new Intent(activity.getApplicationContext(), GameActivity.class);
                intent.putExtras(activity.getIntent().getExtras());
                startActivity(intent);
            }
        } else {
            // No ad is loaded, so the game is relaunched at once.
            activity.finish();
            Intent intent = new Intent(activity.getApplicationContext(), GameActivity.class);
            intent.putExtras(activity.getIntent().getExtras());
            startActivity(intent);
        }
    }

    /**
     * Runs on the background thread started in onCreateView, so every view change here is posted
     * with runOnUiThread. It saves history, sets up the banner, derives the time per correct
     * answer, updates local level statistics and usage history, starts the score animation and,
     * when signed in, starts the Firestore chain.
     */
    public void recordLevelResults() {
        // Save the answer and time history.
        if (getActivity().getClass() == GameActivity.class) {
            // Only an exact GameActivity host has the answer and time lists that saveLevelHistory
            // reads.
            saveLevelHistory();
        }

        if (MainActivity.premium == false) {
            // The banner's ID must be set before addAdView, because the constraint connection
            // refers to it.
            adView = new AdView(activity);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Generate a non-conflicting ID.
                adView.setId(View.generateViewId());
            } else {
                // Generate a non-conflicting ID.
                adView.setId(nextId());
            }

            // Adding the view and loading the ad are done on the UI thread.
            getActivity().runOnUiThread(this::addAdView);
        }

        // Time taken in milliseconds.
        {
            // System.nanoTime minus the game's startTime, converted to milliseconds, so startTime
            // must be a nanoTime value.
            float time_total =
                    (System.nanoTime() - ((GameActivity) activity).startTime) / (1000.0f * 1000.0f);
            Log.i("Time Taken", String.valueOf(time_total));
            // Stays 0 when the score is 0, which avoids dividing by zero; loadLevelStats then
            // records no time.
            double timeTakenTotal = 0D;
            if (GameActivity.score > 0) {
                float time_per_question = time_total / GameActivity.score;
                Log.i("Time Taken Per Question", String.valueOf(time_per_question));
                // Milliseconds per correct answer converted to seconds at one decimal; for
                // example, 35000 ms over 7 correct gives 5000, then 50, then 5.0.
                timeTakenTotal =
                        (float) Math.round(time_per_question / 100F) / 10F;
                final double time_per_questionV2 = timeTakenTotal;
                getActivity().runOnUiThread(() -> showTimePerQuestion(time_per_questionV2));
            }

            // Log the level end event.
            Bundle params = new Bundle();
            // Analytics event tagged with the level label.
            params.putString("level_name", "Level " + MainActivity.level);
            FirebaseAnalytics.getInstance(activity).logEvent("level_end", params);
            // Per-level totals live in the "Statistics" preferences: correct and answered counts,
            // total milliseconds and correctly answered count, plus the text usage history.
            SharedPreferences sharedPrefs =
                    activity.getSharedPreferences("Statistics", Activity.MODE_PRIVATE);
            String previousHistory = sharedPrefs.getString("Usage History", "");
            String correctAnswersKey = "CorrectLevel" + MainActivity.level;
            String answeredQuestionsKey = "AnsweredLevel" + MainActivity.level;
            int previousCorrectAnswers = sharedPrefs.getInt(correctAnswersKey, 0);
            int previousAnsweredQuestions = sharedPrefs.getInt(answeredQuestionsKey, 0);
            // The average is computed from earlier games only, as a percentage truncated to an
            // integer; for example, 37 correct of 50 answered gives 74, shown as "7.4". With no
            // earlier games this is 0 / 0, which casts to 0, and showLevelStats clears the text
            // because the count is 0.
            int averageCorrectAnswers =
                    (int)
                            ((float) previousCorrectAnswers
                                            / (float) previousAnsweredQuestions
                                            * 100F);
            String correctAnswerRatio =
                    Float.toString((float) averageCorrectAnswers / 10F);
            // Taken before this game is added, so showLevelStats sees only earlier games.
            final int finalAnsweredQuestions = previousAnsweredQuestions;
            // Each game adds its score to the correct total and counts as ten answered questions.
            previousCorrectAnswers += GameActivity.score;
            previousAnsweredQuestions += 10;
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt(correctAnswersKey, previousCorrectAnswers);
            editor.putInt(answeredQuestionsKey, previousAnsweredQuestions);
            editor.apply();
            // A second pair of totals: milliseconds spent and correct answers, used for the
            // average time per correct answer.
            String timeAttribute = "TotalTimeTakenLevel" + MainActivity.level;
            String correctQuestionsKey = "CorrectlyAnsweredLevel" + MainActivity.level;
            float timeTakenAnswers;
            int correctQuestionsSolved;
            timeTakenAnswers = sharedPrefs.getFloat(timeAttribute, 0F);
            correctQuestionsSolved = sharedPrefs.getInt(correctQuestionsKey, 0);
            // Float division, so with no earlier correct answers this is NaN rather than an
            // exception; showLevelStats then clears the text because the count passed is 0.
            float averageTimePerQuestion = timeTakenAnswers / correctQuestionsSolved;
            final int finalCorrectQuestionsSolved = correctQuestionsSolved;
            // Both values are captured before this game's totals are added below, so the shown
            // averages cover earlier games only.
            activity.runOnUiThread(() -> forwardShowLevelStats(this, finalAnsweredQuestions, correctAnswerRatio, finalCorrectQuestionsSolved, averageTimePerQuestion));
            // This game's time and score are added after the averages are taken.
            correctQuestionsSolved += GameActivity.score;
            timeTakenAnswers += time_total;
            editor = sharedPrefs.edit();
            editor.putFloat(timeAttribute, timeTakenAnswers);
            editor.putInt(correctQuestionsKey, correctQuestionsSolved);
            editor.apply();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String time = sdf.format(cal.getTime());
            // Each entry is a timestamp, level and score line, placed in front of the previous
            // history so the newest game comes first.
            String mergedString =
                    formatter.format(date)
                            + " "
                            + time
                            + " "
                            + getString(R.string.level_level)
                            + ": "
                            + MainActivity.level
                            + " "
                            + getString(R.string.level_score)
                            + ": "
                            + GameActivity.score
                            + "/"
                            + GameActivity.questionNumber
                            + "\n"
                            + previousHistory;
            editor = sharedPrefs.edit();
            editor.putString("Usage History", mergedString);
            editor.apply();
            // Posted after the statistics are written; the animation reads GameActivity.score
            // directly.
            getActivity().runOnUiThread(this::animateScore);
            // Update user's level score in the Firestore database.
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            // Firestore is only touched when firebaseAuth.getUid() is not null.
            if (firebaseAuth.getUid() != null) {
                // The same seconds-per-correct-answer value is passed as both time arguments of
                // loadLevelStats.
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                final double time_total2 = timeTakenTotal;
                // Reading the level document first gives loadLevelStats the stored lists it
                // extends, and loadLevelStats then starts the user update.
                db.collection("levels")
                        .document(String.valueOf(MainActivity.level))
                        .get()
                        .addOnCompleteListener(
                                levelTask ->
                                        loadLevelStats(
                                                time_total2,
                                                db,
                                                time_total2,
                                                firebaseAuth,
                                                levelTask));
            }
        }
    }
}
