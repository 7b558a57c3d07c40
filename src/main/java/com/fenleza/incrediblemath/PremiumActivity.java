/*
 * Runs the premium flow by swapping fragments in one container. It starts with PremiumFragment,
 * then uses listener callbacks to switch to PracticeHost when premium is confirmed or installed,
 * or to PremiumModuleDownloadFragment when it is still required. closeScreen ends the activity.
 */
package com.fenleza.incrediblemath;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.splitcompat.SplitCompat;

public class PremiumActivity extends AppCompatActivity implements PremiumFragment.PremiumListener, PremiumModuleDownloadFragment.PremiumListener, PracticeHost.PracticeListener{

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // SplitCompat is installed after the base context is attached and before onCreate, so the
        // feature modules' code and resources are ready there.
        SplitCompat.install(this);
    }

    @Override
    public void onPremiumConfirmed() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.PremiumActivityContent, new PracticeHost())
                .commit();
    }

    /**
     * Each replace removes the current fragment, so only one screen is shown at a time.
     */
    @Override
    public void onPremiumRequired() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.PremiumActivityContent, new PremiumModuleDownloadFragment())
                .commit();
    }

    @Override
    public void onPremiumInstalled(){
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.PremiumActivityContent, new PracticeHost())
                .commit();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        // These flags, applied from API 20, let the content draw behind the status and navigation
        // bars.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT_WATCH){
            FrameLayout content = findViewById(R.id.PremiumActivityContent);
            content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // On recreation the fragment manager restores the current fragment itself. Replacing it
        // again here would reset the flow to PremiumFragment.
        if (savedInstanceState == null) getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.PremiumActivityContent, new PremiumFragment())
                .commit();
    }
}
