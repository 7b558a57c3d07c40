/*
 * Decides which screen to open at launch and then finishes itself. It first configures Firebase
 * Remote Config and starts an asynchronous fetch-and-activate, whose result is only logged.
 * Routing checks, in order, onboarding not done, then the tutorial (not done, enabled remotely and
 * its module installed), then whether a Firebase user is signed in, to choose sign-in or the main
 * screen. Preferences are the default SharedPreferences, and the flags read here are "Onboarding
 * Complete" and "Tutorial Complete".
 */
package com.fenleza.incrediblemath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

import java.util.Collections;
import java.util.Set;

import config.fetch.FetchSettings;

@SuppressWarnings("ALL")
public class LauncherActivity
        extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Only logs; a failed fetch is ignored, and routing in onCreate never waits for this callback.
     */
    private static void onRemoteConfigFetched(Task<Boolean> task) {
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("Remote Settings", "Config params updated: " + updated);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        // A minimum fetch interval of 3600 limits how often fetchAndActivate reaches the server;
        // calls inside that window use cached values.
        remoteConfig.setConfigSettingsAsync(new FetchSettings.Builder().setMinimumFetchInterval(3600L).build());
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // This completes asynchronously, so the getBoolean("tutorial_enabled") check below reads
        // whatever values are active at that moment, which may not include this launch's fetch.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, LauncherActivity::onRemoteConfigFetched);

        SplitInstallManager store = SplitInstallManagerFactory.create(this);
        // Names of the feature modules already installed; the tutorial branch needs "tutorial" in
        // this set.
        Set<String> unlockedFeatures = store.getInstalledModules();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());

        boolean onboardingComplete = sharedPreferences.getBoolean("Onboarding Complete", false);
        boolean tutorialComplete = sharedPreferences.getBoolean("Tutorial Complete", false);

        // Onboarding wins over everything else; the tutorial and sign-in checks run only once
        // "Onboarding Complete" is true.
        if (!onboardingComplete) {
            Intent onboardingIntent = new Intent(LauncherActivity.this, OnboardingActivity.class);
            startActivity(onboardingIntent);
        } else if (!tutorialComplete && remoteConfig.getBoolean("tutorial_enabled") && unlockedFeatures.contains("tutorial")) {
            try {
                // The class is loaded by name. If it is absent, "tutorial" is passed to store.deferredInstall
                // and no activity is started.
                Class<?> cls = Class.forName("com.fenleza.incrediblemath.tutorial.TutorialActivity");
                Intent settingsIntent = new Intent(LauncherActivity.this, cls);
                startActivity(settingsIntent);
            } catch (ClassNotFoundException e) {
                store.deferredInstall(Collections.singletonList("tutorial"));
                e.printStackTrace();
            }
        } else {
            //Check if signed in, if not start SignInActivity.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                Intent signInIntent = new Intent(LauncherActivity.this, SignInActivity.class);
                startActivity(signInIntent);
            } else {
                Intent mainIntent = new Intent(LauncherActivity.this, MainActivity.class);
                startActivity(mainIntent);
            }
        }

        // Every branch ends here, so the launcher is removed from the back stack whichever screen
        // was started.
        LauncherActivity.this.finish();
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
    }
}
