/*
 * Shows the end-of-practice results by reading the shared static score and question count from
 * GameActivity and the level lists from PracticeFragment. It animates a progress bar from zero up
 * to the fraction answered correctly while the score text counts up with it. Only on a fresh
 * creation does it then reset those shared values, after the texts and animation target have
 * already read them. On recreation the two texts come back from the Bundle that
 * onSaveInstanceState fills. The host activity must implement ResultsListener, which handles the
 * view-targets button, while the continue button calls MainActivity directly.
 */
package com.fenleza.incrediblemath;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class PracticeResultsFragment extends Fragment {

    private ProgressBar resultsProgressBar;
    TextView scoreText, pointsEarnedText;
    Button continueButton, viewTargetsButton;
    ResultsListener listener;

    interface ResultsListener {
        void onResultsAction();
    }

    /**
     * Casts the host to MainActivity without a check, so this screen only works inside that
     * activity.
     */
    private void onContinueClicked(View v){
        ((MainActivity)getActivity()).openMenu();
    }

    private void onViewTargetsClicked(View v){
        listener.onResultsAction();
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        // Failing here at attach time guarantees listener is set before any button click can reach
        // onViewTargetsClicked.
        if (context instanceof ResultsListener) {
            listener = (ResultsListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate view
        View v = inflater.inflate(R.layout.fragment_practice_results, container, false);

        //Initialize views
        scoreText = v.findViewById(R.id.EndScore);
        continueButton = v.findViewById(R.id.continueButton);
        viewTargetsButton = v.findViewById(R.id.viewTargetsButton);
        pointsEarnedText = v.findViewById(R.id.PointsEarned);
        resultsProgressBar = v.findViewById(R.id.ResultsProgressBar);

        //Set click listeners for buttons
        continueButton.setOnClickListener(this::onContinueClicked);
        viewTargetsButton.setOnClickListener(this::onViewTargetsClicked);

        //Set the score and points earned text fields
        scoreText.setText(getString(R.string.score_out_of, GameActivity.score, GameActivity.questionNumber));
        // The points value comes from the level lists that PracticeFragment filled, and the cast
        // truncates the computed score to a whole number before it is shown.
        pointsEarnedText.setText(getString(R.string.results_points_earned, String.valueOf((int) LevelScoring.computeScore(PracticeFragment.levelsPlayed, PracticeFragment.levelsCorrect, getActivity()))));

        // Copied into finals because the animator callbacks run after this method returns, when
        // the static fields below have already been reset to zero.
        final int score = GameActivity.score;
        final int questionNumber = GameActivity.questionNumber;

        // Set up and start progress bar animation
        ObjectAnimator progressBarAnimation = ObjectAnimator.ofInt(resultsProgressBar, "progress", 0, questionNumber == 0 ? 0 : resultsProgressBar.getMax() * score / questionNumber);
        // The animation target is max * score / questionNumber; with a max of 100, 7 correct of 10
        // gives 70. Zero questions is guarded to a target of 0 so the division never runs.
        progressBarAnimation.setDuration(2000);
        progressBarAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        progressBarAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reverses the target formula to count the score up, so progress 35 of 100 with 10
                // questions shows 3. The context check skips updates once the fragment is detached
                // during the two-second run.
                if (getContext() != null) scoreText.setText(getString(R.string.score_out_of, resultsProgressBar.getProgress() * questionNumber / resultsProgressBar.getMax(), questionNumber));
            }
        });
        progressBarAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact final score, because the integer division in the update step can
                // land one below it.
                if (getContext() != null) scoreText.setText(getString(R.string.score_out_of, score, questionNumber));
            }
        });
        // A recreated view gets its texts from the saved state instead, so the animation is not
        // replayed.
        if (savedInstanceState == null) progressBarAnimation.start();

        if (savedInstanceState != null){
            scoreText.setText(savedInstanceState.getString("scoreText"));
            pointsEarnedText.setText(savedInstanceState.getString("pointsEarnedText"));
        }else{
            //Clear arrays used to compute score
            PracticeFragment.levelsPlayed.clear();
            // Clearing happens only on a fresh creation, and only after the texts and the captured
            // finals above have read these values.
            PracticeFragment.levelsCorrect.clear();
            //Reset score and question number
            GameActivity.score = 0;
            GameActivity.questionNumber = 0;
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        // The String cast relies on both texts having been set from plain Strings by getString.
        outState.putString("scoreText", (String) scoreText.getText());
        outState.putString("pointsEarnedText", (String) pointsEarnedText.getText());
    }

}
