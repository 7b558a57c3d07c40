/*
 * Shows a spinner until two jobs, started together, have both finished, then swaps it for the
 * achievements list. One job reads the signed-in user's document from the Firestore users
 * collection. The other runs TargetsFragment.computeTargets on a new thread. Each job sets its
 * volatile flag and calls showIfReady, which posts showAchievements to the UI thread once both
 * flags are true. Counts and flags are kept in the saved instance state, while the points map sits
 * in a static field that lasts only as long as the process.
 */
package app.example;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.fenleza.incrediblemath.R;
import com.fenleza.incrediblemath.TargetsFragment;

import java.util.List;
import java.util.Map;

public class AchievementsFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Volatile because the Firestore callback and the worker thread each set one flag and then
     * read the other.
     */
    private volatile boolean algorithmCalculated, dataFetched;
    private long questionsCorrect;
    private int friendsInvited;
    private static Map<String,Double> points;
    Activity activity;

    /**
     * Returns true when it has posted the list, so that a caller restoring state knows whether the
     * jobs must run again.
     */
    private boolean showIfReady() {
        if (algorithmCalculated && dataFetched) {
            activity.runOnUiThread(this::showAchievements);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both flags are cleared before the jobs start, so restored flags cannot let the list show
     * before both new results are in.
     */
    private void fetchData() {
        algorithmCalculated = false;
        dataFetched = false;

        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                .get().addOnCompleteListener(this::onDataFetched);

        new Thread(this::runCalculation).start();
    }

    private void showAchievements() {
        AchievementsAdapter achievementsAdapter = new AchievementsAdapter(getContext(),
                questionsCorrect, friendsInvited, points);
        recyclerView.setAdapter(achievementsAdapter);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A failed read or a missing document leaves dataFetched false, so the spinner stays up. A
     * missing questions_correct fails when unboxed and falls back to 0, friends are counted by the
     * length of users_invited, and points is stored as read, possibly null.
     */
    private void onDataFetched(@NonNull Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document.exists()) {
                try {
                    questionsCorrect = document.getLong("questions_correct");
                } catch (Exception e) {
                    questionsCorrect = 0;
                }

                List<String> keys = (List<String>) document.get("users_invited");
                if (keys != null) {
                    friendsInvited = keys.size();
                } else {
                    friendsInvited = 0;
                }

                points = (Map<String,Double>) document.get("points");

                dataFetched = true;
                showIfReady();
            }
        }
    }

    /**
     * Runs on the worker thread started by fetchData, and the flag is set only after
     * computeTargets returns.
     */
    private void runCalculation() {
        TargetsFragment.computeTargets(activity);
        algorithmCalculated = true;
        showIfReady();
    }

    /**
     * Pads the bottom by the system window's bottom inset and returns the insets so they are
     * passed on unchanged.
     */
    private static WindowInsets applyBottomInset(View v, WindowInsets insets) {
        v.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievements, container, false);
        recyclerView = view.findViewById(R.id.achievementsRecyclerView);
        progressBar = view.findViewById(R.id.achievementsProgressBar);
        // Kept in a field because runCalculation and showIfReady use it from the worker thread.
        activity = getActivity();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Wait till the calculation is done and the user data is fetched before showing the achievement list.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayout background = view.findViewById(R.id.achievementsLinearLayout);

        // On new Android versions, add a bottom padding so the navigation bar doesn't cover the content.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            background.setOnApplyWindowInsetsListener((v, insets) -> applyBottomInset(v, insets));
        }

        // If both flags were saved as true, the list is shown at once using the restored counts
        // and the static points. Otherwise, or when the statics were lost with the process (points
        // is null), both jobs start over.
        if (savedInstanceState != null) {
            algorithmCalculated = savedInstanceState.getBoolean("algorithmCalculated");
            dataFetched = savedInstanceState.getBoolean("dataFetched");
            questionsCorrect = savedInstanceState.getLong("questionsCorrect");
            friendsInvited = savedInstanceState.getInt("friendsInvited");
            if (points == null || !showIfReady()) {
                fetchData();
            }
        } else {
            fetchData();
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("dataFetched", dataFetched);
        savedInstanceState.putBoolean("algorithmCalculated", algorithmCalculated);
        savedInstanceState.putLong("questionsCorrect", questionsCorrect);
        savedInstanceState.putInt("friendsInvited", friendsInvited);
    }
}
