package com.fenleza.incrediblemath;

import android.app.Activity;
import android.widget.Button;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.fenleza.incrediblemath.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void pagingToTheEndAndGetStartedCompletesTheTutorial() {
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        Button button = tutorial.findViewById(R.id.get_started);
        assertEquals(6, pager.getAdapter().getCount());
        for (int page = 1; page < 6; page++) {
            button.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(tutorial.getString(R.string.tutorial_get_started), button.getText().toString());
        tutorial.onBackPressed();
        assertEquals(4, pager.getCurrentItem());
        button.performClick();

        button.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(tutorial).getBoolean("Tutorial Complete", false));
        assertEquals(SignInActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void aSecondTutorialShowsItsOwnPages() {
        Robolectric.buildActivity(TutorialActivity.class).setup();
        Activity second = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = second.findViewById(R.id.pager);
        assertEquals(3, pager.getChildCount());
    }
}
