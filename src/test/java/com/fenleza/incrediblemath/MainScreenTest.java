/*
 * Checks MainActivity's navigation. The drawer swaps the fragment in the content container, and
 * Back first closes the drawer, then returns to the level menu, then finishes the activity. The
 * level menu's tabs fill a RecyclerView, and tapping a row starts GameActivity with the level's
 * premium extras. The static helpers open drawer items, lay out the list by hand and tap rows;
 * PracticeTargetsTest imports content and drawerItem from here.
 */
package com.fenleza.incrediblemath;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's drawer and Back, and the level menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static Fragment content(MainActivity a) {
        // Returns the fragment currently in the content container, or null if there is none.
        return a.getSupportFragmentManager().findFragmentById(R.id.ContentFragment);
    }

    /** Lets the drawer slide: Robolectric draws no frames, so the settling step is run as a frame would. */
    static void slide(DrawerLayout drawer, boolean open) {
        // Runs at most 50 rounds of computeScroll plus 20 ms, about 1 s of looper time, stopping
        // once the drawer is fully open or no longer visible at all; the assertion then fails if
        // it has not settled.
        for (int i = 0; i < 50 && (open ? !drawer.isDrawerOpen(GravityCompat.START) : drawer.isDrawerVisible(GravityCompat.START)); i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(open, drawer.isDrawerVisible(GravityCompat.START));
    }

    /** Opens the drawer with the toolbar's button and taps the item. */
    static void drawerItem(MainActivity a, int id) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The toolbar's drawer toggle is an ImageButton child, so every ImageButton child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        slide(drawer, true);
        // An id of 0 only opens the drawer and leaves it open, which the Back check uses.
        if (id == 0) return;
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        slide(drawer, false);
    }

    @Test
    public void opensOnLevelMenuAndBackReturnsToIt() {
        FirebaseAuth.getInstance().signInAnonymously();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = a.findViewById(R.id.nav_view);
        assertTrue(content(a) instanceof MainMenuFragment);
        assertTrue(nav.getMenu().findItem(R.id.nav_levels).isChecked());

        drawerItem(a, R.id.nav_about);
        assertTrue(content(a) instanceof AboutFragment);
        drawerItem(a, R.id.nav_levels);
        assertTrue(content(a) instanceof MainMenuFragment);
        assertTrue(nav.getMenu().findItem(R.id.nav_levels).isChecked());

        drawerItem(a, R.id.nav_settings);
        drawerItem(a, 0);
        // With the drawer open, the first Back only closes it and the settings screen stays.
        a.onBackPressed();
        slide(a.findViewById(R.id.drawer_layout), false);
        assertTrue(content(a) instanceof app.example.SettingsFragment);
        // The second Back returns to the level menu and checks Levels again; the third finishes
        // the activity.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(a) instanceof MainMenuFragment);
        assertTrue(nav.getMenu().findItem(R.id.nav_levels).isChecked());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    static RecyclerView tab(MainActivity a, int id) {
        View menu = content(a).getView();
        // Clicks the tab, lets the fragment rebuild its list and returns the list laid out.
        menu.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return laidOut(menu.findViewById(R.id.MainMenuRecyclerView));
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Lays the list out by hand at 1080 × 20000 px so that every row gets a view holder;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    static Intent tapLevel(MainActivity a, RecyclerView list, int position) {
        // Throws if the row at that position is not laid out. Ten ms of idle time runs the posted
        // start, and the started intent is returned, or null if there is none.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void levelMenuListsAlgebraAndStartsALevel() {
        MainActivity.level = 0;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        RecyclerView list = content(a).getView().findViewById(R.id.MainMenuRecyclerView);
        // Before any tab is chosen, and on the Geometry and Numbers tabs, the list is empty.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, tab(a, R.id.Geometry).getAdapter().getItemCount());
        assertEquals(0, tab(a, R.id.Numbers).getAdapter().getItemCount());

        list = tab(a, R.id.Algebra);
        // Algebra lists 14 levels, 201 to 214. Row i shows the string level_description_(201 + i),
        // so row 0 shows the one for 201 and row 13 the one for 214.
        assertEquals(14, list.getAdapter().getItemCount());
        for (int i = 0; i < 14; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            int text = a.getResources().getIdentifier("level_description_" + (201 + i), "string", a.getPackageName());
            assertEquals(a.getString(text), ((TextView) row.findViewById(R.id.LevelDescription)).getText().toString());
            // Rows 6 and up, that is levels 207 onward, carry both premium marks.
            int mark = i >= 6 ? View.VISIBLE : View.GONE;
            assertEquals(mark, row.findViewById(R.id.PremiumImage).getVisibility());
            assertEquals(mark, row.findViewById(R.id.premiumStripe).getVisibility());
        }

        // After recreate() the list must be laid out again, since the new fragment's views have
        // not been measured.
        a = main.recreate().get(); // the chosen tab is kept
        list = laidOut(content(a).getView().findViewById(R.id.MainMenuRecyclerView));
        assertEquals(14, list.getAdapter().getItemCount());

        // Row 0 starts level 201 as free with no module needed, and row 8 starts 209 as premium
        // with the module needed.
        Intent start = tapLevel(a, list, 0);
        assertEquals(GameActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(201, MainActivity.level);
        assertFalse(start.getBooleanExtra("isPremiumLevel", true));
        assertFalse(start.getBooleanExtra("requiresPremiumModuleDownload", true));

        start = tapLevel(a, list, 8);
        assertEquals(209, MainActivity.level);
        assertTrue(start.getBooleanExtra("isPremiumLevel", false));
        assertTrue(start.getBooleanExtra("requiresPremiumModuleDownload", false));
    }
}
