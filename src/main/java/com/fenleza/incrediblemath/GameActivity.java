/*
 * Runs one level of the math game. loadLevel reads two flags from the launching intent and
 * MainActivity.level, then shows one of three things: a paywall, a module-download screen, or an
 * optional worked-example page followed by the level's question fragment. Question fragments from
 * the premium module are created and driven by reflection on their class names. Each answer goes
 * through recordAnswer, which logs whether it was correct and how long it took, refreshes the
 * score line, and then either asks the current fragment for a new question or, once ten questions
 * are done, swaps in the results screen. Score and question number are public statics. The rest of
 * the progress is saved to and restored from the instance-state bundle. Views change with a
 * fade-in or a slide-out animation.
 */
package com.fenleza.incrediblemath;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.example.AreaPerimeterFragment;
import app.example.BasicQuestionFragment;
import app.example.ExampleAreaPerimeterFragment;
import app.example.ExampleFragment;
import app.example.GridExampleFragment;
import app.example.MultipleChoiceFragment;
import app.example.VolumeSurfaceAreaFragment;

/**
 * Acts as the listener for the premium paywall, the premium module download screen and the
 * practice host. The callbacks for these swap fragments in the question container or the paywall
 * container.
 */
public class GameActivity extends AppCompatActivity implements PremiumFragment.PremiumListener, PremiumModuleDownloadFragment.PremiumListener, PracticeHost.PracticeListener {
    /**
     * Public and static, so the value outlives this activity instance. onCreate zeroes it on a
     * fresh start and restores it from the bundle after recreation. Nothing in this class
     * increments it, and recordAnswer only reads it for the score line.
     */
    public static int score;
    /**
     * recordAnswer treats 10 as the end of a level, and animateProgressBar multiplies this by 1000
     * to get a progress value.
     */
    public static int questionNumber;//which question the user is on
    /**
     * True when loadLevel found an example page for the current level. ContinueClick reads it to
     * decide whether to reveal the Help button again.
     */
    public static boolean showingExample;
    /**
     * Key in the "Example" preferences under which the do-not-show choice for the current example
     * is stored. loadLevel sets it, and it is restored from the bundle after recreation.
     */
    public static String exampleName;
    /**
     * One entry per recorded answer, 1f for correct and 0f for wrong, kept in step with
     * answerTimes. Both lists are written to the bundle as Serializable values.
     */
    public final ArrayList<Float> answers = new ArrayList<>();
    public final ArrayList<Float> answerTimes = new ArrayList<>(); //the times it takes a user to answer each question
    public Fragment exampleFragment;
    /**
     * nanoTime when the questions began, set on a fresh start and again by ContinueClick.
     */
    public long startTime;
    /**
     * nanoTime of the previous answer, or of the start if none yet. recordAnswer measures each
     * answer's duration from it.
     */
    public long lastAnswerTime;
    /**
     * Assigned in onCreate only after the restore block. loadLevel and the premium callbacks use
     * it, so they must not run before that point.
     */
    FragmentManager fragmentManager;
    CheckBox DoNotShowAgainCheckBox;
    /**
     * correctAnswer, usesHTML, questionHTML, floatAnswer and correctAnswerFloat are only written
     * to and read back from the instance bundle in this class; nothing here sets them otherwise.
     */
    private int correctAnswer = 2;
    private boolean usesHTML = false;
    private String questionHTML = null;
    private boolean floatAnswer = false;
    private float correctAnswerFloat;
    private FrameLayout gameParentLayout;
    private TextView scoreText;
    /**
     * Question area. It takes turns on screen with the example views and the results frame.
     */
    private ConstraintLayout QuestionParent;
    private ProgressBar bar;

    private FrameLayout resultsFrameLayout;

    /**
     * Closes the soft keyboard through the window token of the focused view. When nothing has
     * focus there is no token, and the call is skipped.
     */
    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Makes the view visible at zero alpha, then fades it in over 500 ms. The end listener pins
     * alpha to 1 and translation to 0, so a view that hideView slid away comes back in place.
     */
    private void showView(final View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.VISIBLE);
                        view.setTranslationX(0);
                        view.setAlpha(1f);
                    }

                });
    }

    /**
     * Asks whichever fragment sits in the question container for a new question. Each cast throws
     * ClassCastException for a different fragment type, so the nested tries act as a type switch.
     * A null result means either a failed cast or an empty container. With an empty container
     * every branch falls through and nothing happens.
     */
    private void generateQuestion() {
        BasicQuestionFragment BQF = null;
        try {
            BQF = (BasicQuestionFragment) getSupportFragmentManager().findFragmentById(R.id.QuestionFragment);
        } catch (Exception e) {
            //not a BQF
        }
        if (BQF != null) {
            BQF.GenerateQuestion();
        } else {
            MultipleChoiceFragment MCF = null;
            try {
                MCF = (MultipleChoiceFragment) getSupportFragmentManager().findFragmentById(R.id.QuestionFragment);
            } catch (Exception e) {
                //not a MCF
            }
            if (MCF != null) {
                MCF.GenerateQuestion();
            } else {
                AreaPerimeterFragment APF = null;
                try {
                    APF = (AreaPerimeterFragment) getSupportFragmentManager().findFragmentById(R.id.QuestionFragment);
                } catch (Exception e) {
                    //not a APF
                }
                if (APF != null) {
                    APF.GenerateQuestion();
                } else {
                    VolumeSurfaceAreaFragment VSAF = null;
                    try {
                        VSAF = (VolumeSurfaceAreaFragment) getSupportFragmentManager().findFragmentById(R.id.QuestionFragment);
                    } catch (Exception e) {
                        //not a VSAF
                    }
                    if (VSAF != null) {
                        VSAF.GenerateQuestion();
                    } else {
                        // Premium fragments are reached by class name. Class.forName fails when
                        // the class can't be loaded, and invoke fails when f is not an instance of
                        // that class or when GenerateQuestion itself throws. Each failure drops to
                        // the next candidate in a fixed order: AngleFragment, FractionFragment,
                        // MixedNumberFragment, GameAlgebraFragment, GameQuestionFractionFragment,
                        // NegativeIndicesFragment.
                        Fragment f = getSupportFragmentManager().findFragmentById(R.id.QuestionFragment);
                        if (f != null) {
                            try {
                                Method method = Class.forName("com.fenleza.incrediblemath.premium.AngleFragment").getMethod("GenerateQuestion");
                                method.invoke(f);
                            } catch (Exception e) {
                                //not a AngleFragment
                                try {
                                    Method method = Class.forName("com.fenleza.incrediblemath.premium.FractionFragment").getMethod("GenerateQuestion");
                                    method.invoke(f);
                                } catch (Exception e1) {
                                    //not a FractionFragment
                                    try {
                                        Method method = Class.forName("com.fenleza.incrediblemath.premium.MixedNumberFragment").getMethod("GenerateQuestion");
                                        method.invoke(f);
                                    } catch (Exception e2) {
                                        //not a MixedNumberFragment
                                        try {
                                            Method method = Class.forName("com.fenleza.incrediblemath.premium.GameAlgebraFragment").getMethod("GenerateQuestion");
                                            method.invoke(f);
                                        } catch (Exception E3) {
                                            //not a GameAlgebraFragment
                                            try {
                                                Method method = Class.forName("com.fenleza.incrediblemath.premium.GameQuestionFractionFragment").getMethod("GenerateQuestion");
                                                method.invoke(f);
                                            } catch (Exception e4) {
                                                //not a GameQuestionFractionFragment
                                                try {
                                                    // When no candidate accepts the call, the current
                                                    // question stays and no error is reported.
                                                    Method method = Class.forName("com.fenleza.incrediblemath.premium.NegativeIndicesFragment").getMethod("GenerateQuestion");
                                                    method.invoke(f);
                                                } catch (Exception e5) {
                                                    //if this doesn't work, well then now we're just running out of options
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
    }

    /**
     * Resets the example page by calling the setup method of whichever example fragment is in the
     * example container. It tries ExampleFragment, then ExampleAreaPerimeterFragment, then
     * GridExampleFragment. The last cast has no catch, so any other type reaches the caller as a
     * ClassCastException, which onHelpClick swallows.
     */
    private void clearExample() {
        try {
            ExampleFragment Ex = (ExampleFragment) getSupportFragmentManager().findFragmentById(R.id.exampleFrag);
            Ex.generateExample();
        } catch (ClassCastException CCE) {
            try {
                ExampleAreaPerimeterFragment ExAr = (ExampleAreaPerimeterFragment) getSupportFragmentManager().findFragmentById(R.id.exampleFrag);
                ExAr.setupExample();
            } catch (ClassCastException E) {
                GridExampleFragment grid = (GridExampleFragment) getSupportFragmentManager().findFragmentById(R.id.exampleFrag);
                grid.onSetupComplete();
            }
        }
    }

    /**
     * Sets visibility at once, with no animation. loadLevel and the restore path use this, while
     * ContinueClick and showHelp animate each view instead.
     */
    private void setViewsVisibility(List<View> views, int visibility) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Slides the view left by the full width of the game layout while fading it out over 500 ms,
     * then marks it GONE and returns its translation to 0. Alpha is left at 0, which matches the
     * start value that showView sets.
     */
    private void hideView(final View view) {
        view.animate().translationX(-gameParentLayout.getWidth())
                .alpha(0)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                        view.setTranslationX(0);
                    }
                });
    }

    /**
     * Counts declines of the premium ad in the "Premium Ad Data" preferences: a missing count
     * reads as 0 and becomes 1, a stored 2 becomes 3. apply writes in the background, and then the
     * dialog is cancelled.
     */
    private void onPremiumDialogNegative(DialogInterface dialog, int which) {
        FirebaseAnalytics.getInstance(this).logEvent("premium_dialog_negative_click", null);

        SharedPreferences sharedPreferences = getSharedPreferences("Premium Ad Data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("Dialog closed count", sharedPreferences.getInt("Dialog closed count", 0) + 1);
        editor.apply();

        dialog.cancel();
    }

    /**
     * Opens the premium purchase screen, then dismisses the dialog. The dismiss is needed because
     * this runs from a listener set directly on the button, which replaces the dialog's own
     * close-on-click handling.
     */
    private void onPremiumDialogPositive(DialogInterface dialog, View view) {
        startActivity(new Intent(getApplicationContext(), PremiumActivity.class));
        FirebaseAnalytics.getInstance(this).logEvent("premium_dialog_positive_click", null);
        dialog.dismiss();
    }

    /**
     * Runs once the dialog is on screen, which is when getButton can return the button. The
     * builder gave the positive button a null listener, so its click is wired to
     * onPremiumDialogPositive here.
     */
    private void onPremiumDialogShown(DialogInterface dialog) {
        FirebaseAnalytics.getInstance(this).logEvent("view_premium_dialog", null);
        final AlertDialog alertDialog = (AlertDialog) dialog;
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {
            onPremiumDialogPositive(dialog, v);
        });
    }

    /**
     * Help button handler. showHelp can end in a ClassCastException from clearExample when the
     * example container holds an unexpected fragment; that case is ignored and the question stays
     * on screen.
     */
    private void onHelpClick(View v) {
        try {
            showHelp();
        } catch (ClassCastException ex) {
            //not a valid fragment
        }
    }

    /**
     * The four views that make up the example page, filled in onCreate: the do-not-show checkbox,
     * the Continue button, the example scroll view and the example container.
     */
    private final List<View> contentViews = new ArrayList<>();
    /**
     * Whether the example views were last shown or hidden, kept so it can be saved. Mid-animation
     * the views' own visibility would not yet reflect the change.
     */
    private int contentVisibility;


    /**
     * Pads the view by all four system window insets, so content laid out under the status and
     * navigation bars stays clear of them. The insets are returned as received, not consumed.
     */
    private static WindowInsets applyFullInsets(View v, WindowInsets insets) {
        //noinspection deprecation
        v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets;
    }

    /**
     * Same padding as applyFullInsets, used for the example layout.
     */
    private static WindowInsets applyExampleInsets(View v, WindowInsets insets) {
        //noinspection deprecation
        v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets;
    }

    /**
     * Pads only the left and right sides, leaving the paywall container unpadded at top and
     * bottom.
     */
    private static WindowInsets applyPremiumInsets(View v, WindowInsets insets) {
        //noinspection deprecation
        v.setPadding(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), 0);
        return insets;
    }

    /**
     * Sizes the scrim to the status bar height, taken as the top system inset. requestLayout runs
     * only when the height changes, so repeated inset passes with the same value cause no extra
     * layouts.
     */
    private static WindowInsets applyStatusBarInsets(View v, WindowInsets insets) {
        int height = insets.getSystemWindowInsetTop();
        if (v.getLayoutParams().height != height) {
            v.getLayoutParams().height = height;
            v.requestLayout();
        }

        return insets;
    }

    /**
     * Stores the inverse of the checkbox under the current exampleName: checked saves false, which
     * loadLevel reads as "skip the example". loadLevel's own setChecked calls can fire this
     * listener, but they only write back the value just read.
     */
    private void onDoNotShowChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences sharedPreferences = getSharedPreferences("Example", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(exampleName, !isChecked);
        editor.apply();
    }

    /**
     * Leaves the example page for the questions. A question is generated first, then the example
     * views slide out and the question area fades in.
     */
    public void ContinueClick(View v) {
        generateQuestion();
        contentVisibility = View.GONE;
        for (View view : contentViews) {
            hideView(view);
        }
        showView(QuestionParent);

        if (showingExample) {
            // If showing the Help button throws NullPointerException, the fallback fetches a help
            // button from the question fragment through GameAlgebraFragment's getHelpButton by
            // reflection. Any reflection failure is only printed.
            try {
                showView(findViewById(R.id.HelpButton));
            } catch (NullPointerException ex) {
                try {
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.QuestionFragment);
                    ImageButton ib = (ImageButton) Class.forName("com.fenleza.incrediblemath.premium.GameAlgebraFragment").getMethod("getHelpButton").invoke(f);
                    showView(ib);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Both clocks restart here, so the first answer's time does not include time spent on the
        // example page.
        lastAnswerTime = startTime = System.nanoTime();
    }

    /**
     * Animates the bar from its current progress to questionNumber × 1000 over one second, with
     * easing at both ends. For example, it runs from 2000 to 3000 when questionNumber becomes 3.
     */
    public void animateProgressBar() {
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(bar, "progress", bar.getProgress(), questionNumber * 1000);
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.start();
    }

    /**
     * Records one answer. It reads score and questionNumber as they stand and does not change
     * them.
     */
    public void recordAnswer(boolean correct) {
        answers.add(correct ? 1f : 0f);

        long current = System.nanoTime();
        // Time since the previous answer in milliseconds: nanoseconds divided by 1,000,000, so
        // 2,500,000,000 ns becomes 2500f.
        float time = (current - lastAnswerTime) / 1000000f;
        answerTimes.add(time);

        // A fresh nanoTime is taken rather than reusing current, so the moment between the two
        // reads counts toward neither answer.
        lastAnswerTime = System.nanoTime();
        scoreText.setText(getString(R.string.score_text, score, questionNumber));
        // Once the tenth answer is in, the level ends: results replace the question and no new
        // question is generated.
        if (questionNumber >= 10) {
            // A fragment commit after state is saved throws IllegalStateException, so the results
            // fragment is added only while state isn't saved. The view changes below happen either
            // way.
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.beginTransaction().replace(R.id.resultsFragmentFrameLayout, new ResultsFragment()).commit();
            }
            hideView(QuestionParent);
            showView(resultsFrameLayout);
            hideKeyBoard();
        } else {
            generateQuestion();
        }
    }

    /**
     * Returns from the question to the example page: closes the keyboard, resets the example,
     * slides the question out and fades the example views in. clearExample runs before any view
     * changes, so if it throws, nothing has moved yet.
     */
    public void showHelp() {
        hideKeyBoard();
        clearExample();
        hideView(QuestionParent);
        contentVisibility = View.VISIBLE;
        for (View view : contentViews) {
            showView(view);
        }
    }

    /**
     * Shows the premium ad only to users without premium. The dialog is built on
     * MainActivity.instance rather than this activity, and its positive button gets its real
     * listener in onPremiumDialogShown.
     */
    public void showPremiumAdDialog() {
        if (!MainActivity.premium) {
            Dialog dialog = new MaterialAlertDialogBuilder(MainActivity.instance, R.style.AppTheme_AlertDialog)
                    .setMessage(R.string.premium_ad_dialog_message)
                    .setTitle(getString(R.string.premium_ad_dialog_title))
                    .setPositiveButton(getString(R.string.premium_ad_dialog_positive), null)
                    .setNegativeButton(getString(R.string.premium_ad_dialog_negative), (clickedDialog, which) -> {
                        onPremiumDialogNegative(clickedDialog, which);
                    })
                    .create();
            dialog.setOnShowListener(shownDialog -> {
                onPremiumDialogShown(shownDialog);

            });
            dialog.show();
        }
    }

    /**
     * SplitCompat.install lets this activity load code and resources from installed on-demand
     * modules. The lookups of premium fragments by class name depend on this.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        SplitCompat.install(this);
    }

    /**
     * Puts PracticeHost in the question container, removes the paywall fragment and shows the
     * question area. If a commit throws IllegalStateException, the remaining steps are skipped.
     */
    @Override
    public void onPremiumConfirmed() {
        try {
            fragmentManager.beginTransaction().replace(R.id.QuestionFragment, new PracticeHost()).commit();
            fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.premiumFragmentFrameLayout)).commit();
            QuestionParent.setVisibility(View.VISIBLE);
        } catch (IllegalStateException ex) {
            //transaction could not be committed, ignored
        }
    }

    @Override
    public void onPremiumRequired() {
        fragmentManager.beginTransaction().replace(R.id.QuestionFragment, new PremiumModuleDownloadFragment()).commit();
        // The paywall covers the question view, which loadLevel hid; both give way to the download
        // screen, as in onPremiumConfirmed.
        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.premiumFragmentFrameLayout)).commit();
        QuestionParent.setVisibility(View.VISIBLE);
    }

    /**
     * Puts PracticeHost in the question container. Unlike onPremiumConfirmed, it removes no
     * fragment and changes no visibility.
     */
    @Override
    public void onPremiumInstalled() {
        fragmentManager.beginTransaction().replace(R.id.QuestionFragment, new PracticeHost()).commit();
    }

    /**
     * Re-runs loadLevel, which reads the intent flags, premium state and installed modules again.
     * A level that was locked can therefore open normally now.
     */
    @Override
    public void closeScreen() {
        loadLevel();
    }

    /**
     * Works in a fixed order: look up views and gather the example views, wire window insets,
     * apply saved or fresh state, and only then assign fragmentManager and call loadLevel, which
     * needs it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets AppCompat load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_game);

        TextView QuestionText = findViewById(R.id.QuestionText); //all the questions will be displayed here
        gameParentLayout = findViewById(R.id.gameParentFrameLayout);
        DoNotShowAgainCheckBox = findViewById(R.id.DoNotShowAgainCheckBox); //lets the user skip this example next time
        View statusScrim = findViewById(R.id.status_bar_scrim_game);
        ScrollView exampleScrollView = findViewById(R.id.ExampleScrollView);
        FrameLayout exampleContainer = findViewById(R.id.exampleFrag);
        resultsFrameLayout = findViewById(R.id.resultsFragmentFrameLayout);
        bar = findViewById(R.id.QuestionProgressBar);
        contentViews.add(DoNotShowAgainCheckBox);
        contentViews.add(findViewById(R.id.ContinueButton));
        contentViews.add(exampleScrollView);
        contentViews.add(exampleContainer);
        TextView levelText = findViewById(R.id.LevelText); //displays the current level
        scoreText = findViewById(R.id.ScoreNumberText); //displays the current user's standing

        ImageButton helpButton = findViewById(R.id.HelpButton);
        QuestionParent = findViewById(R.id.questionParent);
        // showingExample is static and may still hold the previous level's value, so a fresh
        // start hides Help and loadLevel shows it for a level with an example.
        if (savedInstanceState == null || !showingExample) {
            helpButton.setVisibility(View.GONE);
        }
        helpButton.setOnClickListener(this::onHelpClick);

        // Insets listeners need API 20 (KITKAT_WATCH). Below that, the layout is not extended
        // under the system bars and no inset padding is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            gameParentLayout.setSystemUiVisibility(flags); //extends the layout so the user scrolls under the navigation and status bars.
            // With the layout extended under the bars, each container gets an insets listener:
            // question and example areas are padded on all sides, the paywall only at its sides,
            // and the status bar scrim is sized to the top inset.
            QuestionParent.setOnApplyWindowInsetsListener(GameActivity::applyFullInsets);
            findViewById(R.id.ExampleConstraint).setOnApplyWindowInsetsListener(GameActivity::applyExampleInsets);
            findViewById(R.id.premiumFragmentFrameLayout).setOnApplyWindowInsetsListener(GameActivity::applyPremiumInsets);

            statusScrim.setOnApplyWindowInsetsListener(GameActivity::applyStatusBarInsets);
        }

        // Restoring from the bundle overwrites the statics with the saved values, so a recreated
        // activity continues the same level where it left off.
        if (savedInstanceState != null) {
            QuestionParent.setVisibility(savedInstanceState.getInt("QuestionVisibility"));
            resultsFrameLayout.setVisibility(savedInstanceState.getInt("ResultsVisibility"));
            score = savedInstanceState.getInt("Score");
            questionNumber = savedInstanceState.getInt("Question Number");
            correctAnswer = savedInstanceState.getInt("CorrectAnswer");
            correctAnswerFloat = savedInstanceState.getFloat("CorrectAnswerFloat");
            floatAnswer = savedInstanceState.getBoolean("floatAnswer");
            usesHTML = savedInstanceState.getBoolean("UsesHTML");
            // The HTML text is saved only when usesHTML is true, so it is read back only in that
            // case.
            if (usesHTML) {
                questionHTML = savedInstanceState.getString("QuestionHTML");
                //noinspection deprecation
                QuestionText.setText(Html.fromHtml(questionHTML));
            }
            contentVisibility = savedInstanceState.getInt("ExampleShown");
            setViewsVisibility(contentViews, contentVisibility);
            startTime = savedInstanceState.getLong("StartTime");
            lastAnswerTime = savedInstanceState.getLong("LastAnswerTime");
            // The answer lists are final and start empty, so the saved entries are appended rather
            // than assigned.
            answers.addAll((ArrayList<Float>) savedInstanceState.getSerializable("Answers"));
            answerTimes.addAll((ArrayList<Float>) savedInstanceState.getSerializable("AnswerTimes"));
            // Sets the same visibility again from a second key holding the same saved value; this
            // later call is the one that stands.
            QuestionParent.setVisibility(savedInstanceState.getInt("questionParentVisibility"));
            // The running level is restored as well, so the level label and any later loadLevel
            // call use it.
            MainActivity.level = savedInstanceState.getInt("Level");
        } else {
            // A fresh start zeroes the static counters, which may still hold a previous level's
            // values, and starts both clocks.
            score = 0;
            questionNumber = 0;
            // If the question container is still empty at this point, generateQuestion falls
            // through every branch and does nothing.
            generateQuestion();
            lastAnswerTime = startTime = System.nanoTime();
        }
        levelText.setText(getString(R.string.level_text, MainActivity.level));
        // Attached after the restore and before loadLevel, so checkbox changes made by loadLevel
        // reach onDoNotShowChanged.
        DoNotShowAgainCheckBox.setOnCheckedChangeListener(this::onDoNotShowChanged);
        fragmentManager = getSupportFragmentManager();


        if (savedInstanceState != null) {
            // getFragment resolves the reference that onSaveInstanceState stored for the question
            // fragment. With no saved question fragment, the paywall fragment is put back in its
            // own container instead.
            Fragment f = getSupportFragmentManager().getFragment(savedInstanceState, "QuestionFragment");
            if (f != null) {
                fragmentManager.beginTransaction().replace(R.id.QuestionFragment, f).commit();
            } else {
                fragmentManager.beginTransaction().replace(R.id.premiumFragmentFrameLayout, new PremiumFragment()).commit();
            }
            exampleName = savedInstanceState.getString("Example Name");
        } else {
            // A fresh start decides the level's content from the intent and premium state.
            loadLevel();
        }
        scoreText.setText(getString(R.string.score_text, score, questionNumber));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The keys written here must match those read in onCreate. QuestionVisibility and
        // questionParentVisibility hold the same value.
        super.onSaveInstanceState(outState);
        outState.putInt("ResultsVisibility", resultsFrameLayout.getVisibility());
        outState.putInt("Score", score);
        outState.putInt("Question Number", questionNumber);
        outState.putInt("CorrectAnswer", correctAnswer);
        outState.putFloat("CorrectAnswerFloat", correctAnswerFloat);
        outState.putBoolean("floatAnswer", floatAnswer);
        outState.putBoolean("UsesHTML", usesHTML);
        if (usesHTML) {
            outState.putString("QuestionHTML", questionHTML);
        }
        outState.putInt("ExampleShown", contentVisibility);
        outState.putInt("QuestionVisibility", QuestionParent.getVisibility());
        outState.putLong("StartTime", startTime);
        outState.putLong("LastAnswerTime", lastAnswerTime);
        outState.putSerializable("Answers", answers);
        outState.putSerializable("AnswerTimes", answerTimes);
        // putFragment stores only a reference that getFragment can resolve after recreation.
        // Nothing is stored when the question container is empty.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.QuestionFragment);
        if (f != null) {
            getSupportFragmentManager().putFragment(outState, "QuestionFragment", f);
        }
        outState.putString("Example Name", exampleName);
        outState.putInt("questionParentVisibility", QuestionParent.getVisibility());
        outState.putInt("Level", MainActivity.level);
    }

    /**
     * Decides what the level shows. installable stays true unless the level is a premium level and
     * the user lacks premium, or the premium module must be downloaded and is not installed. The
     * closing branches test the paywall before the download, so a level that is both unpaid and
     * not downloaded shows the paywall.
     */
    void loadLevel() {
        Bundle extras = getIntent().getExtras();
        boolean installable = true;
        boolean requiresPremium = false;
        if (extras.getBoolean("isPremiumLevel") && !MainActivity.premium) {
            requiresPremium = true;
            installable = false;
        }
        boolean requiresDownload = false;
        if (extras.getBoolean("requiresPremiumModuleDownload")) {
            // getInstalledModules lists the on-demand modules already on the device. If "premium"
            // is missing, the download screen is needed.
            if (!SplitInstallManagerFactory.create(this).getInstalledModules().contains("premium")) {
                requiresDownload = true;
                installable = false;
            }
        }

        // A level that is not installable shows no example, so a restore keeps Help hidden.
        showingExample = false;
        if (installable) {
            exampleFragment = null;
            showingExample = true;
            // Picks the example page and its preferences key by level. Several levels share one
            // example: levels 1 and 3 both use "Addition". Levels 101–104 use GridExampleFragment,
            // 105–112 use ExampleAreaPerimeterFragment, and every other listed level uses
            // ExampleFragment.
            switch (MainActivity.level) {
                case 1:
                case 3:
                    exampleName = "Addition";
                    exampleFragment = new ExampleFragment();
                    break;
                case 2:
                case 4:
                    exampleName = "Subtraction";
                    exampleFragment = new ExampleFragment();
                    break;
                case 5:
                case 7:
                    exampleName = "Multiplication";
                    exampleFragment = new ExampleFragment();
                    break;
                case 6:
                case 8:
                    exampleName = "Division";
                    exampleFragment = new ExampleFragment();
                    break;
                case 9:
                case 10:
                    exampleName = "Powers";
                    exampleFragment = new ExampleFragment();
                    break;
                case 11:
                case 12:
                    exampleName = "Roots";
                    exampleFragment = new ExampleFragment();
                    break;
                case 13:
                case 14:
                    exampleName = "Percentages";
                    exampleFragment = new ExampleFragment();
                    break;
                case 27: //percentage to decimal
                    exampleName = "Percentage to decimal";
                    exampleFragment = new ExampleFragment();
                    break;
                case 28: //reverse
                    exampleName = "Decimal to percentage";
                    exampleFragment = new ExampleFragment();
                    break;
                case 49:
                    exampleName = "Finding the mean";
                    exampleFragment = new ExampleFragment();
                    break;
                case 50: //median
                    exampleName = "Finding the median";
                    exampleFragment = new ExampleFragment();
                    break;
                case 51: //mode
                    exampleName = "Finding the mode";
                    exampleFragment = new ExampleFragment();
                    break;
                case 52: //range
                    exampleName = "Finding the range";
                    exampleFragment = new ExampleFragment();
                    break;
                case 201:
                case 202:
                    exampleName = "One step equations";
                    exampleFragment = new ExampleFragment();
                    break;
                case 205:
                case 206:
                    exampleName = "Two step equations";
                    exampleFragment = new ExampleFragment();
                    break;
                case 207:
                case 208:
                    exampleName = "Three step equations";
                    exampleFragment = new ExampleFragment();
                    break;
                case 211:
                case 212:
                    exampleName = "Quadratic Equations";
                    exampleFragment = new ExampleFragment();
                    break;
                case 203: //combining like terms
                case 204:
                    exampleName = "Simplifying Expressions";
                    exampleFragment = new ExampleFragment();
                    break;
                case 101:
                    exampleName = "Shapes 1";
                    exampleFragment = new GridExampleFragment();
                    break;
                case 102:
                    exampleName = "Shapes 2";
                    exampleFragment = new GridExampleFragment();
                    break;
                case 103:
                    exampleName = "Shapes 3";
                    exampleFragment = new GridExampleFragment();
                    break;
                case 104:
                    exampleName = "Shapes 4";
                    exampleFragment = new GridExampleFragment();
                    break;
                case 105:
                case 106:
                case 107:
                case 108:
                case 109:
                case 110:
                case 111:
                case 112:
                    exampleName = "Rectangle Area";
                    exampleFragment = new ExampleAreaPerimeterFragment();
                    break;
                case 53: //subunit convert
                    exampleName = "Converting between subunit";
                    exampleFragment = new ExampleFragment();
                    break;
                case 54: //currency convert
                    exampleName = "Converting currency";
                    exampleFragment = new ExampleFragment();
                    break;
                case 29:
                case 30: //length
                    exampleName = "Converting length";
                    exampleFragment = new ExampleFragment();
                    break;
                case 31:
                case 32: //mass
                    exampleName = "Converting mass";
                    exampleFragment = new ExampleFragment();
                    break;
                case 33:
                case 34: //volume
                    exampleName = "Converting volume";
                    exampleFragment = new ExampleFragment();
                    break;
                //others have no example
                default:
                    showingExample = false;
                    Bundle params = new Bundle();
                    params.putString("level", String.valueOf(MainActivity.level));
                    FirebaseAnalytics.getInstance(this).logEvent("explanation_missing", params);
                    break;
            }
            // The example fragment is committed only when one was created, since exampleFragment
            // stays null in the default branch.
            if (showingExample) {
                getSupportFragmentManager().beginTransaction().replace(R.id.exampleFrag, exampleFragment).commit();
            }
            // The stored flag defaults to true, so an example is shown until its do-not-show box
            // has been checked. For example, level 5 uses key "Multiplication": if the box was
            // checked on an earlier visit, the key holds false, the question appears at once, and
            // the checkbox shows as checked.
            SharedPreferences example = getSharedPreferences("Example", Context.MODE_PRIVATE);
            boolean showExample = example.getBoolean(exampleName, true);
            if (showingExample) {
                if (showExample) {
                    contentVisibility = View.VISIBLE;
                    QuestionParent.setVisibility(View.GONE);
                    setViewsVisibility(contentViews, contentVisibility);
                    DoNotShowAgainCheckBox.setChecked(false);
                } else {
                    DoNotShowAgainCheckBox.setChecked(true);
                    contentVisibility = View.GONE;
                    QuestionParent.setVisibility(View.VISIBLE);
                    setViewsVisibility(contentViews, contentVisibility);
                }
            } else {
                // With no example, the question area shows directly and the example views stay
                // hidden.
                contentVisibility = View.GONE;
                QuestionParent.setVisibility(View.VISIBLE);
                setViewsVisibility(contentViews, contentVisibility);
            }
            // onCreate hides the Help button before this call sets showingExample, so it is set
            // again here for the level just loaded.
            findViewById(R.id.HelpButton).setVisibility(showingExample ? View.VISIBLE : View.GONE);

            // Chooses the question fragment by level, each test catching what the earlier ones let
            // through. Basic questions cover levels below 35, 45, 47, 49–55, 59–99 and 200–208.
            // FractionFragment covers 35–40 and 58, MixedNumberFragment 41–44,
            // GameQuestionFractionFragment 46 and 48, NegativeIndicesFragment 56–57. Multiple
            // choice covers 100–104, area and perimeter 105–112, volume and surface area 113–118,
            // AngleFragment 119–199, and GameAlgebraFragment 209 and above.
            if (MainActivity.level < 35) {
                fragmentManager.beginTransaction().replace(R.id.QuestionFragment, new BasicQuestionFragment()).commit();
            } else if (MainActivity.level < 41) {
                // Premium fragments are created by class name through newInstance, which needs an
                // accessible no-argument constructor. If the class can't be loaded or created, the
                // stack trace is printed and the question container keeps whatever it already
                // held.
                try {
                    Class<?> c = Class.forName("com.fenleza.incrediblemath.premium.FractionFragment");
                    fragmentManager.beginTransaction().replace(R.id.QuestionFragment, (Fragment) c.newInstance()).commit();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            } else if (MainActivity.level < 45) {
                try {
                    Class<?> c = Class.forName("com.fenleza.incrediblemath.premium.MixedNumberFragment");
                    fragmentManager.beginTransaction().replace(R.id.QuestionFragment, (Fragment) c.newInstance()).commit();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            } else if (MainActivity.level < 46) {
                fragmentManager.beginTransaction().replace(R.id.QuestionFragment, new BasicQuestionFragment()).commit();
            } else if (MainActivity.level < 47) {
                try {
                    Class<?> c = Class.forName("com.fenleza.incrediblemath.premium.GameQuestionFractionFragment");
                    fragmentManager.beginTransaction().replace(R.id.QuestionFragment, (Fragment) c.newInstance()).commit();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            } else if (MainActivity.level < 48) {
                fragmentManager.beginTransaction().replace(R.id.QuestionFragment, new BasicQuestionFragment()).commit();
            } else if (MainActivity.level < 49) {
                try {
                    Class<?> c = Class.forName("com.fenleza.incrediblemath.premium.GameQuestionFractionFragment");
                    fragmentManager.beginTransaction().replace(R.id.QuestionFragment, (Fragment) c.newInstance()).commit();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            } else if (MainActivity.level < 56) {
                fragmentManager.beginTransaction().replace(R.id.QuestionFragment, new BasicQuestionFragment()).commit();
            } else if (MainActivity.level < 58) {
                try {
                    Class<?> c = Class.forName("com.fenleza.incrediblemath.premium.NegativeIndicesFragment");
                    fragmentManager.beginTransaction().replace(R.id.QuestionFragment, (Fragment) c.newInstance()).commit();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            } else if (MainActivity.level < 59) {
                try {
                    Class<?> c = Class.forName("com.fenleza.incrediblemath.premium.FractionFragment");
                    fragmentManager.beginTransaction().replace(R.id.QuestionFragment, (Fragment) c.newInstance()).commit();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
            else if (MainActivity.level < 100) {
                fragmentManager.beginTransaction().replace(R.id.QuestionFragment, new BasicQuestionFragment()).commit();
            } else if (MainActivity.level < 105) {
                fragmentManager.beginTransaction().replace(R.id.QuestionFragment, new MultipleChoiceFragment()).commit();
            } else if (MainActivity.level < 113) { //area of squares and rectangles
                fragmentManager.beginTransaction().replace(R.id.QuestionFragment, new AreaPerimeterFragment()).commit();
            } else if (MainActivity.level < 119) { //area and volume of prisms
                fragmentManager.beginTransaction().replace(R.id.QuestionFragment, new VolumeSurfaceAreaFragment()).commit();
            } else if (MainActivity.level < 200) { //measuring angles
                try {
                    Class<?> c = Class.forName("com.fenleza.incrediblemath.premium.AngleFragment");
                    fragmentManager.beginTransaction().replace(R.id.QuestionFragment, (Fragment) c.newInstance()).commit();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            } else if (MainActivity.level < 209) {
                fragmentManager.beginTransaction().replace(R.id.QuestionFragment, new BasicQuestionFragment()).commit();
            } else {
                try {
                    Class<?> c = Class.forName("com.fenleza.incrediblemath.premium.GameAlgebraFragment");
                    fragmentManager.beginTransaction().replace(R.id.QuestionFragment, (Fragment) c.newInstance()).commit();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        } else if (requiresPremium) {
            // Paywall: PremiumFragment goes in its own container while the question area and
            // example views are hidden. onPremiumConfirmed and onPremiumRequired remove that
            // fragment again.
            fragmentManager.beginTransaction().replace(R.id.premiumFragmentFrameLayout, new PremiumFragment()).commit();
            contentVisibility = View.GONE;
            QuestionParent.setVisibility(View.GONE);
            setViewsVisibility(contentViews, contentVisibility);
        } else if (requiresDownload) {
            // The download screen goes in the question container itself, so the question area's
            // visibility is left as is and only the example views are hidden.
            fragmentManager.beginTransaction().replace(R.id.QuestionFragment, new PremiumModuleDownloadFragment()).commit();
            contentVisibility = View.GONE;
            setViewsVisibility(contentViews, contentVisibility);
        } else {
            throw new RuntimeException("CANNOT DETERMINE LEVEL AVAILABILITY FOR USER\n" + "LEVEL:" + MainActivity.level);
        }
    }

}
