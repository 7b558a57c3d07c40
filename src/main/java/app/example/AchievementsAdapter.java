/*
 * Builds a six-row achievements list in a RecyclerView, with one row per entry in labels, and each
 * row shows a title, a description, a progress bar, a fraction and a percentage. For each row,
 * onBindViewHolder picks a progress value and a target maximum. Progress comes from the
 * constructor's counts or from the static helpers that read the per-day points map, whose keys are
 * dd-MM-yyyy date strings. The maximum is rounded up to a step value by niceMaxAtLeast.
 */
package app.example;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleza.incrediblemath.R;
import com.fenleza.incrediblemath.TargetsFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AchievementsAdapter extends RecyclerView.Adapter<AchievementsAdapter.AchievementViewHolder> {

    private final Context context;
    private final long questionsCorrect;
    /**
     * Row order and row count come from this array, and onBindViewHolder switches on these exact
     * strings, so a label changed here without its case lands in the default branch, which sets
     * progress and maximum to zero.
     */
    private final String[] labels = {"Content", "Questions", "Points", "Friends Invited", "Highest Streak", "Total Points"};
    /**
     * Mantissas for the rounded targets: each candidate is a step times a power of ten, giving 1,
     * 2, 5, 7, 10, 25, 50, 75, 100 and so on, because 2.5 and 7.5 are truncated when the power is
     * zero.
     */
    private final Double[] steps = new Double[]{1., 2.5, 5., 7.5};
    private final int friendsInvited;
    private final Map<String,Double> points;

    /**
     * Rounds with no floor, so an input of 0 gives 1 and an input of 7 gives 10.
     */
    private int niceMax(long input) {
        return niceMaxAtLeast(input, 0);
    }

    /**
     * Returns the first candidate strictly greater than input, then raises it to minimum if it is
     * lower. Candidates move through steps and, after the last step, on to the next power of ten.
     * For example, input 30 walks 1, 2, 5, 7, 10, 25 and stops at 50, which a minimum of 25 leaves
     * as 50; input 0 stops at 1 and is then raised to 25.
     */
    private int niceMaxAtLeast(long input, int minimum) {
        int j = 0;
        int i = 0;
        int output = (int) (steps[i] * Math.pow(10., j));
        while (output <= input) {
            if (i < steps.length - 1) {
                i++;
            } else {
                j++;
                i = 0;
            }
            output = (int) (steps[i] * Math.pow(10., j));
        }
        if (output >= minimum) {
            return output;
        } else {
            return minimum;
        }
    }

    /**
     * Sums the points recorded for today and each of the 29 days before it, looking each day up by
     * its dd-MM-yyyy key. Days with no entry add nothing, and a null map gives 0. The double total
     * is truncated to int, so 12.5 plus 3 gives 15.
     */
    private int countLast30Days(Map<String,Double> points) {
        double count = 0;

        if (points != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

            for (int i = 0; i < 30; i++) {
                // A fresh calendar on each pass means the offset of -i days is always taken from
                // the current time, not from the previous pass's date.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(Calendar.getInstance().getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -i);
                Log.i("Date", formatter.format(calendar.getTime()));
                Double total = points.get(formatter.format(calendar.getTime()));
                if (total == null) {
                    total = 0.;
                }
                count += total;
            }
        }

        return (int) count;
    }

    /**
     * Finds the largest total over any 30 consecutive days between today and the oldest key. Keys
     * are read as dd-MM-yyyy by fixed substring positions, so every key must have that shape. The
     * first window is the last 30 days, and the loop below then slides it one day further back per
     * step, keeping best as the largest total seen.
     */
    public static int bestThirtyDayTotal(Map<String,Double> points) {
        double best = 0;

        if (points != null) {
            List<String> keys = new ArrayList<>(points.keySet());
            List<String> newKeys = new ArrayList<>();

            for (String key : keys) {
                // Convert DD-MM-YYYY keys to YYYY-MM-DD so they sort chronologically
                newKeys.add(key.substring(6, 10) + "-" + key.substring(3, 5) + "-" + key.substring(0, 2));
            }

            SimpleDateFormat isoFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Log.i("Dates", String.valueOf(points));
            // After rewriting, plain string order is date order, so the first element is the
            // oldest date, which the next lines parse.
            Collections.sort(newKeys);
            Log.i("newKeys", String.valueOf(newKeys));
            Date oldestDate = null;
            try {
                oldestDate = isoFormatter.parse(newKeys.get(0));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Log.i("oldest date", String.valueOf(oldestDate));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(Calendar.getInstance().getTime());
            // Whole days between now and the oldest key, found by integer division of milliseconds
            // by 86,400,000, so a key from 45 and a half days ago gives 45.
            long daysAgo = (calendar.getTime().getTime() - oldestDate.getTime()) / (1000 * 60 * 60 * 24);
            Log.i("Days ago", String.valueOf(daysAgo));

            SimpleDateFormat regionalFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

            double total = 0;
            for (int i = 0; i < 30; i++) {
                calendar.setTime(Calendar.getInstance().getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -i);
                Log.i("Date", regionalFormatter.format(calendar.getTime()));
                Double dayTotal = points.get(regionalFormatter.format(calendar.getTime()));
                if (dayTotal == null) {
                    dayTotal = 0.;
                }
                total += dayTotal;
            }

            // When the history spans fewer than 30 days the sliding loop below does not run, and
            // the result is this last-30-days total.
            best = total;

            // Each step drops day i and adds day i+30, so after step i the window covers days i+1
            // through i+30 ago. For example, with daysAgo = 100, i runs from 0 to 70 and the last
            // window covers days 71 to 100 ago, the oldest key included.
            for (int i = 0; i <= daysAgo - 30; i++) {
                calendar.setTime(Calendar.getInstance().getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -i);
                Log.i("Date", regionalFormatter.format(calendar.getTime()));
                Double dayTotal = points.get(regionalFormatter.format(calendar.getTime()));
                if (dayTotal != null) {
                    total -= dayTotal;
                }

                calendar.setTime(Calendar.getInstance().getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -(i + 30));
                Log.i("Date", regionalFormatter.format(calendar.getTime()));
                dayTotal = points.get(regionalFormatter.format(calendar.getTime()));
                if (dayTotal != null) {
                    total += dayTotal;
                }

                if (total > best) {
                    best = total;
                }
            }
        }

        return (int) best;
    }

    /**
     * Counts consecutive days that have a key, ending today or, if today has no key yet, ending
     * yesterday. Keys are rewritten to yyyy-MM-dd and sorted newest first. The i-th key must then
     * match the date i days back (i+1 when today is missing), and the first mismatch stops the
     * count. For example, keys for today, yesterday, two and four days ago give 3, and keys for
     * yesterday and two days ago give 2.
     */
    public static int currentStreak(ArrayList<String> keys) {
        List<String> newKeys = new ArrayList<>();

        for (String key : keys) {
            // Convert DD-MM-YYYY keys to YYYY-MM-DD so they sort chronologically
            newKeys.add(key.substring(6, 10) + "-" + key.substring(3, 5) + "-" + key.substring(0, 2));
        }
        Collections.sort(newKeys, Collections.reverseOrder());
        Log.i("Dates", String.valueOf(newKeys));
        Log.i("Today", String.valueOf(Calendar.getInstance().getTime()));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Calendar.getInstance().getTime());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Only the newest key is compared with today, and the result shifts every later comparison
        // by one day.
        boolean alreadyActiveToday = formatter.format(calendar.getTime()).equals(newKeys.get(0));
        int count = 0;
        if (alreadyActiveToday) {
            count = 1;
        }
        // When today matched it is already counted, so checking starts at index 1, which is
        // compared with yesterday.
        for (int i = alreadyActiveToday ? 1 : 0; i < newKeys.size(); i++) {
            String key = newKeys.get(i);
            calendar.setTime(Calendar.getInstance().getTime());
            int days = -i;
            if (!alreadyActiveToday) {
                days -= 1;
            }
            calendar.add(Calendar.DAY_OF_MONTH, days);
            Log.i("Date", formatter.format(calendar.getTime()));
            if (formatter.format(calendar.getTime()).equals(key)) {
                count++;
            } else {
                break;
            }
        }

        return count;
    }

    /**
     * Adds the points of every recorded day and truncates the sum to int; a null map gives 0.
     */
    public static int totalPoints(Map<String,Double> points) {
        double count = 0;

        if (points != null) {
            List<Double> values = new ArrayList<>(points.values());

            for (double value : values) {
                count += value;
            }
        } else {
            return 0;
        }

        return (int) count;
    }

    /**
     * points may be null, and each point-based row in onBindViewHolder treats null as no points.
     */
    public AchievementsAdapter(Context context, long questionsCorrect, int friendsInvited, Map<String,Double> points) {
        this.context = context;
        this.questionsCorrect = questionsCorrect;
        this.friendsInvited = friendsInvited;
        this.points = points;
    }

    @Override
    public void onBindViewHolder(AchievementViewHolder holder, int position) {
        int maximum;
        int progress;

        switch (labels[position]) {
            case "Content":
                maximum = TargetsFragment.totalLevelCount();
                // Progress is a count from TargetsFragment, requested with 99% of its
                // algorithmStrength truncated to int.
                progress = TargetsFragment.countMasteredBelow((int) (TargetsFragment.algorithmStrength * 0.99));
                holder.title.setText(R.string.achievements_content_title);
                holder.text.setText(context.getString(R.string.achievements_content_description));
                break;
            case "Questions":
                holder.title.setText(R.string.achievements_questions_title);
                // The target is the next step above the correct-answer count and never below 25,
                // so 30 correct answers show 30 of 50.
                maximum = niceMaxAtLeast(questionsCorrect, 25);
                holder.text.setText(context.getString(R.string.achievements_questions_description, maximum));
                progress = (int) questionsCorrect;
                break;
            case "Points":
                progress = bestThirtyDayTotal(points);
                maximum = niceMaxAtLeast(progress, 25);
                holder.title.setText(R.string.achievements_points_title);
                // The description takes three numbers in this order: the target, the total of the
                // last 30 days and the best 30-day total.
                holder.text.setText(context.getString(R.string.achievements_points_description, maximum, countLast30Days(points), progress));
                break;
            case "Friends Invited":
                progress = friendsInvited;
                // The target is always one more than the invitations sent, so the bar is never
                // full: 3 invited shows 3 of 4 and 75%. The same maximum also picks the plural
                // form of the description.
                maximum = progress + 1;
                holder.title.setText(R.string.achievements_friends_invited_title);
                holder.text.setText(context.getResources().getQuantityString(R.plurals.achievements_friends_invited_description, maximum, maximum));
                break;
            case "Highest Streak":
                if (points != null) {
                    progress = currentStreak(new ArrayList<>(points.keySet()));
                } else {
                    progress = 0;
                }
                // No floor here, so a streak of 0 gets a maximum of 1 and a streak of 7 gets 10.
                maximum = niceMax(progress);
                holder.title.setText(R.string.achievements_streak_title);
                holder.text.setText(context.getResources().getQuantityString(R.plurals.achievements_streak_description, progress, progress));
                break;
            case "Total Points":
                progress = totalPoints(points);
                // Lifetime points use a higher floor of 50 than the other rounded targets.
                maximum = niceMaxAtLeast(progress, 50);
                holder.title.setText(R.string.achievements_total_points_title);
                holder.text.setText(context.getString(R.string.achievements_total_points_description, maximum));
                break;
            default:
                progress = 0;
                maximum = 0;
        }

        holder.progressBar.setMax(maximum);
        holder.progressBar.setProgress(progress);
        holder.fraction.setText(context.getString(R.string.achievements_fraction_complete, progress, maximum));
        // The percentage is computed in float and then truncated, so 30 of 50 gives 60 and 2 of 3
        // gives 66.
        holder.percentage.setText(context.getString(R.string.percentage, (int) ((100f * progress) / maximum)));
    }

    @Override
    public AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.achievements_recycler_view_item, parent, false);
        return new AchievementViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    /**
     * Looks up the row's five views once, when the row is inflated, so each bind only sets values.
     */
    static class AchievementViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;
        final ProgressBar progressBar;
        final TextView fraction;
        final TextView percentage;

        AchievementViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.achievementsTitle);
            text = itemView.findViewById(R.id.achievementsText);
            progressBar = itemView.findViewById(R.id.achievementsProgressBar);
            fraction = itemView.findViewById(R.id.achievementFraction);
            percentage = itemView.findViewById(R.id.achievementPercentageComplete);
        }
    }
}
