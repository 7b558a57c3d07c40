/*
 * Shows the tutorial as a swipeable series of pages with one button that advances them. On the
 * last page the same button saves completion flags in the default shared preferences and opens
 * either sign-in or the main screen, depending on whether a Firebase user is signed in. A
 * page-change listener swaps the button's label and click handler each time a page is selected.
 * Back steps to the previous page until the first. Analytics records a begin event on a fresh
 * launch and a complete event when the tutorial finishes.
 */
package com.fenleza.incrediblemath.tutorial;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.fenleza.incrediblemath.MainActivity;
import com.fenleza.incrediblemath.SignInActivity;
import com.pixelcan.inkpageindicator.InkPageIndicator;

public class TutorialActivity extends AppCompatActivity {

    /**
     * Page order of the tutorial. The last entry is where the button finishes the tutorial instead
     * of advancing. Each activity has its own pages, since a fragment belongs to one manager.
     */
    public final Fragment[] Fragments = new Fragment[] {
            new TutorialLevelsFragment(),
            new TutorialLearnFragment(),
            new TutorialLearnAndPracticeFragment(),
            new TutorialTargetsFragment(),
            new TutorialStatisticsFragment(),
            new TutorialFriendsFragment()
    };

    /**
     * Shared by the back handling, the indicator and both button handlers, which read its current
     * item to step by one page.
     */
    private ViewPager viewPager;
    /**
     * Its click listener is replaced on every page selection, so what a click does depends on the
     * last page selected.
     */
    Button getStartedButton;

    /**
     * Serves the prebuilt instances from Fragments by position, so the page count and order follow
     * that array exactly: six pages, positions 0 to 5.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return Fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return Fragments[position];
        }
    }

    @Override
    public void onBackPressed() {
        // From the first page back leaves the activity as usual; from any other page it moves one
        // page back, for example from page 3 to page 2.
        if (this.viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // The bundle is null only on a fresh launch, so recreating the activity, as on rotation,
        // does not log the begin event again.
        if (savedInstanceState == null) {
            analytics.logEvent("tutorial_begin", null);
        }


        viewPager = findViewById(R.id.pager);
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        getStartedButton = findViewById(R.id.get_started);
        // Until a page is selected, the button only advances; the page-change listener later
        // replaces this handler.
        getStartedButton.setOnClickListener(view -> goToNextPage(view));


        InkPageIndicator inkPageIndicator = findViewById(R.id.page_indicator);
        inkPageIndicator.setViewPager(viewPager);

        // Keeps up to two pages on each side of the current one attached, so nearby pages are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // With six pages, selecting position 5 switches the button to completion; any of
            // positions 0 to 4 sets it back to advancing.
            @Override
            public void onPageSelected(int position) {
                // On the last page the button finishes the tutorial instead of paging forward
                if (position == Fragments.length - 1) {
                    getStartedButton.setText(R.string.tutorial_get_started);
                    getStartedButton.setOnClickListener(view -> completeTutorial(analytics, view));
                } else {
                    getStartedButton.setText(R.string.tutorial_next);
                    getStartedButton.setOnClickListener(view -> showNextPage(view));
                }
                Log.i("Viewpager page", String.valueOf(position));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Does the same as goToNextPage; the listener installs this handler whenever a page
            // other than the last is selected.
            private void showNextPage(View view) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }

            private void completeTutorial(FirebaseAnalytics analytics, View view) {
                // Both flags are written in one editor; apply saves them in the background, so the
                // next screen is started without waiting for the disk write.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("Tutorial Complete", true);
                editor.putBoolean("data_collection", true);
                editor.apply();
                // Signed-out users go to sign-in, others straight to the main screen
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    startActivity(new Intent(getApplicationContext(), SignInActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
                analytics.logEvent("tutorial_complete", null);
                // Finishing removes the tutorial, so back from the screen just started does not
                // return here.
                finish();
            }
        });
    }

    /**
     * Moves one page forward from the current item; this is the button's first handler, set in
     * onCreate.
     */
    private void goToNextPage(View view) {
        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
    }
}
