/*
 * A Runnable that holds a results fragment and the level figures it is given, and when run passes
 * them unchanged to ResultsFragment.forwardShowLevelStats.
 */
package app.example;

import com.fenleza.incrediblemath.ResultsFragment;

/**
 * Every field is final and set once in the constructor, so each run forwards the same values.
 */
public final class ShowLevelStatsRunnable implements Runnable { public final ResultsFragment target; public final int answerCount; public final String formattedAverage; public final int timesListSize; public final float timeTotal; public ShowLevelStatsRunnable(ResultsFragment target, int answerCount, String formattedAverage, int timesListSize, float timeTotal) { this.target = target; this.answerCount = answerCount; this.formattedAverage = formattedAverage; this.timesListSize = timesListSize; this.timeTotal = timeTotal; } @Override public final void run() { ResultsFragment.forwardShowLevelStats(target, answerCount, formattedAverage, timesListSize, timeTotal); } }
