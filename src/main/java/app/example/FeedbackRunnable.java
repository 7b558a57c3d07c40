package app.example;

import com.fenleza.incrediblemath.ResultsFragment;

/**
 * Holds the arguments for one ResultsFragment.forwardShowLevelStats call so it can run later on
 * whichever thread runs it.
 */
public final class FeedbackRunnable implements Runnable { public final ResultsFragment target; public final int index; public final String label; public final int count; public final float value; public FeedbackRunnable(ResultsFragment target, int index, String label, int count, float value) { this.target = target; this.index = index; this.label = label; this.count = count; this.value = value; } @Override public final void run() { ResultsFragment.forwardShowLevelStats(target, index, label, count, value); } }
