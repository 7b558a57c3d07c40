/*
 * Shows a consent screen with two buttons: one opens the privacy policy through a view intent, and
 * the other records agreement, turns on analytics, metrics and crash reporting, and moves on.
 * After agreeing, the user goes to a tutorial screen, loaded by class name, if the tutorial
 * preference is unset and remote config enables it. Otherwise the user goes to MainActivity. Each
 * path finishes this activity, so pressing back does not return here.
 */
package com.fenleza.incrediblemath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import metrics.MetricsCollector;

public class OnboardingActivity extends AppCompatActivity {

    /**
     * Switches all three collectors to the same value, so they stay in step.
     */
    private void setDataCollectionEnabled(boolean enabled) {
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(enabled);
        MetricsCollector.getInstance().setCollectionEnabled(enabled);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
    }

    private void onPrivacyPolicyClicked(View view) {
        openPrivacyPolicy();
    }

    private void enableDataCollection() {
        setDataCollectionEnabled(true);
    }

    private void onAgreeClicked(View view) {
        // Enabling collection runs on its own thread, so saving preferences and navigating do not
        // wait for it.
        new Thread(this::enableDataCollection).start();

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).edit();

        //prevent displaying onboarding again
        editor.putBoolean("Onboarding Complete", true);
        //save data collection agreement
        editor.putBoolean("data_collection", true);


        // apply() writes to disk asynchronously, but the read on the next line already sees the
        // new values in memory.
        editor.apply();
        if (!PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).getBoolean("Tutorial Complete",false) && FirebaseRemoteConfig.getInstance().getBoolean("tutorial_enabled")){
            try {
                // Loading the tutorial by name lets this compile without a direct reference to it.
                // If the class is not present, the catch block falls back to MainActivity.
                startActivity(new Intent(getApplicationContext(), Class.forName("com.fenleza.incrediblemath.tutorial.TutorialActivity")));
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                finish();
            }
        }else {
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();
        }
    }

    private void openPrivacyPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/privacy-policy")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        Button privacyPolicy = findViewById(R.id.viewPrivacyPolicyButton);
        privacyPolicy.setOnClickListener(this::onPrivacyPolicyClicked);

        Button agree = findViewById(R.id.AgreeAndContinue);
        agree.setOnClickListener(this::onAgreeClicked);
    }

}
