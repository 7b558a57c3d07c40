package com.fenleza.incrediblemath;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.example.AchievementsAdapter;
import app.example.AchievementsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statistics and Usage history after a played level; Achievements and their rules; the last login. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsAchievementsTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 6000);
        return v;
    }

    /** Taps the drawer item and returns the screen it shows, before anything else runs. */
    private static View open(MainActivity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        a.getSupportFragmentManager().executePendingTransactions();
        return layout(a.getSupportFragmentManager().findFragmentById(R.id.ContentFragment).getView());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(c.getTime());
    }

    @Test
    public void playedLevelShowsInStatisticsAndUsageHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putString("Usage History", "older line\n").commit();
        MainActivity.level = 201;
        MainActivity.premium = false;
        GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent(app, GameActivity.class)
                .putExtra("isPremiumLevel", false).putExtra("requiresPremiumModuleDownload", false)).setup().get();
        // A round as GameActivity keeps it: right answers in 1..7 s, wrong ones in 9 s; the tenth, wrong, ends it.
        game.answers.addAll(Arrays.asList(1f, 1f, 0f, 1f, 1f, 0f, 1f, 1f, 1f));
        game.answerTimes.addAll(Arrays.asList(1000f, 2000f, 9000f, 3000f, 4000f, 9000f, 5000f, 6000f, 7000f));
        GameActivity.score = 7;
        GameActivity.questionNumber = 10;
        game.recordAnswer(false);
        for (int i = 0; i < 200 && app.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getString("Usage History", "").startsWith("older"); i++) {
            Thread.sleep(20);
            idle(10);
        }

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = open(a, R.id.nav_statistics);
        // Number and geometry tables are empty: three title rows, then level 201.
        View row = ((RecyclerView) screen.findViewById(R.id.StatisticsRecyclerView)).findViewHolderForAdapterPosition(3).itemView;
        assertEquals(a.getString(R.string.level_description_201), text(row, R.id.StatisticsLevelTitle));
        assertEquals("70%", text(row, R.id.PercentageText));
        assertEquals("4.0 s", text(row, R.id.AverageTime));

        ((TabLayout) screen.findViewById(R.id.Tabs)).getTabAt(1).select();
        idle(10);
        String history = text(layout(screen), R.id.UsageHistoryText);
        assertTrue(history, history.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d Level: 201 Score: 7/10\nolder line\n"));
    }

    @Test
    public void achievementsShowLoadingThenSixRows() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        idle(10);
        Map<String, Object> points = new HashMap<>();
        points.put(day(0), 7.5);
        points.put(day(-1), 5.0);
        Map<String, Object> user = new HashMap<>();
        user.put("questions_correct", 75L);
        user.put("points", points);
        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid()).set(user, SetOptions.merge());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        View screen = open(a, R.id.nav_achievements);
        RecyclerView list = screen.findViewById(R.id.achievementsRecyclerView);
        View loading = screen.findViewById(R.id.achievementsProgressBar);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        for (int i = 0; i < 200 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertEquals(View.GONE, loading.getVisibility());
        layout(screen);
        // Each next target is the first of 1, 2, 5, 7, 10, 25... above the progress, raised to the row's floor.
        String[][] rows = {
                {"Content mastered", TargetsFragment.countMasteredBelow((int) (TargetsFragment.algorithmStrength * 0.99)) + "/14"},
                {"Questions", "75/100"}, {"Points", "12/25"}, {"Friends invited", "0/1"}, {"Streak", "2/5"}, {"Total points", "12/50"}};
        assertEquals(6, list.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rows[i][0], text(row, R.id.achievementsTitle));
            assertEquals(rows[i][1], text(row, R.id.achievementFraction));
        }
        View questions = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Answer 100 questions correctly", text(questions, R.id.achievementsText));
        assertEquals("75%", text(questions, R.id.achievementPercentageComplete));
        assertEquals("Earn 25 points in 30 days. Last 30 days: 12 points; best 30 days: 12 points",
                text(list.findViewHolderForAdapterPosition(2).itemView, R.id.achievementsText));

        // Restored after the process was killed, the static points gone: they are fetched again.
        Field lost = AchievementsFragment.class.getDeclaredField("points");
        lost.setAccessible(true);
        lost.set(null, null);
        screen = main.recreate().get().getSupportFragmentManager().findFragmentById(R.id.ContentFragment).getView();
        list = screen.findViewById(R.id.achievementsRecyclerView);
        for (int i = 0; i < 200 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle(10);
        }
        layout(screen);
        assertEquals("12/25", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.achievementFraction));
    }

    @Test
    public void skippedSignInWritesTodaysLastLoginAndAchievementsLoad() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.skipSignInButton).performClick();
        idle(10);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
        idle(10);
        assertEquals(day(0), FirebaseFirestore.getInstance().collection("users")
                .document(FirebaseAuth.getInstance().getUid()).get().getResult().get("last_login"));

        View screen = open(a, R.id.nav_achievements);
        RecyclerView list = screen.findViewById(R.id.achievementsRecyclerView);
        for (int i = 0; i < 200 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertEquals(View.GONE, screen.findViewById(R.id.achievementsProgressBar).getVisibility());
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void achievementRules() {
        // Streak: consecutive days ending today, or yesterday when today is missing.
        ArrayList<String> days = new ArrayList<>(Arrays.asList(day(-4), day(-1), day(-2)));
        assertEquals(2, AchievementsAdapter.currentStreak(days));
        days.add(day(0));
        assertEquals(3, AchievementsAdapter.currentStreak(days));
        assertEquals(0, AchievementsAdapter.currentStreak(new ArrayList<>(Arrays.asList(day(-2)))));

        // Best 30 days: the window slides back until it holds the oldest day.
        Map<String, Double> points = new HashMap<>();
        points.put(day(-40), 100.0);
        points.put(day(-12), 30.0);
        points.put(day(-5), 2.5);
        assertEquals(130, AchievementsAdapter.bestThirtyDayTotal(points));
        assertEquals(132, AchievementsAdapter.totalPoints(points));

        // A user without points yet: every row starts from 0 towards its first target.
        RecyclerView list = new RecyclerView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new AchievementsAdapter(list.getContext(), 3, 2, null));
        layout(list);
        String[] fractions = {"3/25", "0/25", "2/3", "0/1", "0/50"};
        for (int i = 0; i < 5; i++) {
            assertEquals(fractions[i], text(list.findViewHolderForAdapterPosition(i + 1).itemView, R.id.achievementFraction));
        }
    }
}
