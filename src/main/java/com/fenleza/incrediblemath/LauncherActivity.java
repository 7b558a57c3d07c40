package com.fenleza.incrediblemath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.Set;

import l4.i_2;

/**
 * This activity routes to onboarding, the tutorial, sign-in or the main screen, then finishes
 * itself.
 */
@SuppressWarnings("ALL")
public class LauncherActivity
        extends androidx.appcompat.app.AppCompatActivity {

    private static void onRemoteConfigFetched(i_2<Boolean> task) {
        if (task.s()) {
            boolean updated = task.o();
            Log.d("Remote Settings", "Config params updated: " + updated);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.n();

        remoteConfig.y(new n8.l_2.b_2().e(3600L).c());
        remoteConfig.z(R.xml.remote_config_defaults);

        // The fetch result is only logged, and the routing below does not wait for it.
        remoteConfig.i().b(this, LauncherActivity::onRemoteConfigFetched);

        r5.b_2 store = r5.c_2.a(this);
        Set<String> unlockedFeatures = store.d();

        SharedPreferences sharedPreferences = PreferenceManager.b(this.getBaseContext());

        boolean onboardingComplete = sharedPreferences.getBoolean("Onboarding Complete", false);
        boolean tutorialComplete = sharedPreferences.getBoolean("Tutorial Complete", false);

        if (!onboardingComplete) {
            Intent onboardingIntent = new Intent(LauncherActivity.this, OnboardingActivity.class);
            startActivity(onboardingIntent);
        } else if (!tutorialComplete && remoteConfig.k("tutorial_enabled") && unlockedFeatures.contains("tutorial")) {
            try {
                // The class is loaded by name. If it is absent, "tutorial" is passed to store.e
                // and no activity is started.
                Class<?> cls = Class.forName("com.fenleza.incrediblemath.tutorial.TutorialActivity");
                Intent settingsIntent = new Intent(LauncherActivity.this, cls);
                startActivity(settingsIntent);
            } catch (ClassNotFoundException e) {
                store.e(Collections.singletonList("tutorial"));
                e.printStackTrace();
            }
        } else {
            //Check if signed in, if not start SignInActivity.
            if (FirebaseAuth.getInstance().d() == null) {
                Intent mainIntent = new Intent(LauncherActivity.this, SignInActivity.class);
                startActivity(mainIntent);
            } else {
                Intent mainIntent = new Intent(LauncherActivity.this, MainActivity.class);
                startActivity(mainIntent);
            }
        }

        // Finishing here keeps this activity out of the back stack behind the screen it started.
        LauncherActivity.this.finish();
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
    }
}
