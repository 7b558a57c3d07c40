/*
 * Checks the way into the app: LauncherActivity picks onboarding, the tutorial, sign-in or the
 * main screen from two default preferences and whether a Firebase user exists. Onboarding's agree
 * button stores consent, opens the tutorial and switches on data collection from a worker thread.
 * The sign-in screen is tested both by skipping and by a Google attempt that fails. launch builds
 * a fresh launcher and returns the class name of the activity it started, and setPrefs commits the
 * two flags that launch reads.
 */
package com.fenleza.incrediblemath;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.fenleza.incrediblemath.tutorial.TutorialActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way in: launch routing, onboarding and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static String launch() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Throws NullPointerException if the launcher started no activity.
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    static void setPrefs(boolean onboardingComplete, boolean tutorialComplete) {
        // commit writes synchronously, so the next launch() already reads the new flags.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Onboarding Complete", onboardingComplete)
                .putBoolean("Tutorial Complete", tutorialComplete).commit();
    }

    @Test
    public void launchRoutesByOnboardingTutorialAndSignIn() {
        // Fresh preferences have neither flag, so the launcher goes to onboarding. Each later step
        // adds one condition, so the order of these steps matters.
        assertEquals(OnboardingActivity.class.getName(), launch());
        setPrefs(true, false);
        assertEquals(TutorialActivity.class.getName(), launch());
        setPrefs(true, true);
        assertEquals(SignInActivity.class.getName(), launch());
        FirebaseAuth.getInstance().signInAnonymously();
        // With both flags set and a user signed in, the launcher goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void onboardingAgreeStoresConsentAndMovesOn() throws InterruptedException {
        Activity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // The policy button fires an ACTION_VIEW intent for the policy address, which is handed to
        // whatever app shows web pages.
        onboarding.findViewById(R.id.viewPrivacyPolicyButton).performClick();
        Intent policy = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://policies.example/privacy-policy", policy.getDataString());

        onboarding.findViewById(R.id.AgreeAndContinue).performClick();
        // Agreeing sets both flags; with false as the default, a missing write fails the check.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(onboarding).getBoolean("Onboarding Complete", false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(onboarding).getBoolean("data_collection", false));
        assertEquals(TutorialActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        assertTrue(onboarding.isFinishing());
        // Collection is switched on from a worker thread.
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag("FirebaseCrashlytics").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("setAnalyticsCollectionEnabled true", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        assertEquals("setCollectionEnabled true", ShadowLog.getLogsForTag("MetricsCollector").get(0).msg);
        assertEquals("setCrashlyticsCollectionEnabled true", ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg);
    }

    @Test
    public void skipSignsInAnonymouslyAndOpensMainOnce() {
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.skipSignInButton).performClick();
        // Idling runs the completion of the anonymous sign-in that the skip button started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        // A second null start proves the main screen was opened only once.
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void googleSignInWithoutAccountStaysAndReportsNoInternet() {
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.signInWithGoogleButton).performClick();
        Intent request = shadowOf(signIn).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.getAction());

        // A cancelled result shows no toast.
        shadowOf(signIn).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // A result of OK whose extra holds this status code must show the no-internet message,
        // leave no user signed in and keep the screen open.
        shadowOf(signIn).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(signIn.getString(R.string.login_no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(signIn.isFinishing());
    }
}
