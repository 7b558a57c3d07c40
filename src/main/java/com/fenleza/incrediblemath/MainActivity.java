package com.fenleza.incrediblemath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.example.AchievementsFragment;
import app.example.SettingsFragment;

/**
 * The main screen: a toolbar, a navigation drawer and one content container that shows the screen
 * chosen in the drawer. A fresh start shows the level menu. The screens it hosts check for their
 * listener interfaces, so it implements them all.
 */
public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        MainMenuFragment.MainMenuListener,
        AboutFragment.OnFragmentInteractionListener,
        StatisticsFragment.StatisticsListener,
        InviteFragment.InviteListener,
        FriendsFragment.FriendsListener,
        ProfileFragment.ProfileListener,
        PracticeResultsFragment.ResultsListener,
        PremiumFragment.PremiumListener,
        PremiumModuleDownloadFragment.PremiumListener {

    /** The level being played: 1-99 numbers, 101-199 geometry, 201-299 algebra. */
    public static int level;
    /** True while a premium subscription is active. */
    public static boolean premium;
    /** The running main screen, or null when there is none. */
    public static MainActivity instance;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved theme choice is applied before the window is created.
        applyThemePreference();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Today's date, keyed like the points of the same document, is the friends' "last login".
        // merge() keeps the document's other fields, and creates it for a user who skipped sign-in.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("last_login", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime()));
            FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                    .set(data, SetOptions.merge());
        }

        // After recreation the fragment manager restores the screen that was shown.
        if (savedInstanceState == null) {
            showFragment(new MainMenuFragment(), R.id.nav_levels);
        }
    }

    /**
     * Same mapping as the theme list in SettingsFragment.
     */
    private void applyThemePreference() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        switch (preferences.getString("theme", "System")) {
            case "System":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case "Dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case "Light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "Battery":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
        }
    }

    private void showFragment(Fragment fragment, int itemId) {
        getSupportFragmentManager().beginTransaction().replace(R.id.ContentFragment, fragment).commit();
        navigationView.setCheckedItem(itemId);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        drawerLayout.closeDrawer(GravityCompat.START);

        if (id == R.id.nav_levels) {
            showFragment(new MainMenuFragment(), id);
        } else if (id == R.id.nav_practice) {
            showFragment(new PracticeFragment(), id);
        } else if (id == R.id.nav_targets) {
            showFragment(new TargetsFragment(), id);
        } else if (id == R.id.nav_statistics) {
            showFragment(new MainStatisticsFragment(), id);
        } else if (id == R.id.nav_achievements) {
            showFragment(new AchievementsFragment(), id);
        } else if (id == R.id.nav_friends) {
            showFragment(new MainFriendsFragment(), id);
        } else if (id == R.id.nav_invite) {
            showFragment(new InviteFragment(), id);
        } else if (id == R.id.nav_premium) {
            showFragment(new PremiumFragment(), id);
        } else if (id == R.id.nav_settings) {
            showFragment(new SettingsFragment(), id);
        } else if (id == R.id.nav_about) {
            showFragment(new AboutFragment(), id);
        } else if (id == R.id.nav_account) {
            // The account screen is its own activity; the shown screen stays checked.
            startActivity(new Intent(this, AccountActivity.class));
            return false;
        } else {
            return false;
        }
        return true;
    }

    public void openMenu() {
        showFragment(new MainMenuFragment(), R.id.nav_levels);
    }

    public void openPlayScreen() {
        showFragment(new PracticeFragment(), R.id.nav_practice);
    }

    /**
     * Shows the results of the practice round; Practice stays checked.
     */
    public void openPracticeResults() {
        showFragment(new PracticeResultsFragment(), R.id.nav_practice);
    }

    @Override
    public void onResultsAction() {
        showFragment(new TargetsFragment(), R.id.nav_targets);
    }

    /**
     * Reloads the friends screen's data when it is the one shown.
     */
    private void reloadFriends() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ContentFragment);
        if (fragment instanceof MainFriendsFragment) {
            ((MainFriendsFragment) fragment).loadUserData();
        }
    }

    @Override
    public void refresh() {
        reloadFriends();
    }

    @Override
    public void onUsernameChanged() {
        reloadFriends();
    }

    @Override
    public void onPremiumConfirmed() {
        premium = true;
    }

    @Override
    public void onPremiumRequired() {
        showFragment(new PremiumModuleDownloadFragment(), R.id.nav_premium);
    }

    @Override
    public void onPremiumInstalled() {
        openMenu();
    }

    /**
     * Request 0 is FriendActivity, started from the friends list; its result reloads the friends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            reloadFriends();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!(getSupportFragmentManager().findFragmentById(R.id.ContentFragment) instanceof MainMenuFragment)) {
            openMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
