/*
 * Robolectric tests that reach the account, settings and about screens through the main screen's
 * drawer. They check name editing, Google account linking, the dark theme across a restart, and
 * the about screen's version text and link buttons. Every activity is started through open, which
 * records its controller, so destroyActivities can tear them all down and reset the default night
 * mode after each test. idle drains the main looper so that queued Firebase callbacks and UI posts
 * have run before the assertions that follow.
 */
package com.fenleza.incrediblemath;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.example.SettingsFragment;

import static com.fenleza.incrediblemath.MainScreenTest.content;
import static com.fenleza.incrediblemath.MainScreenTest.drawerItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account, settings and about screens, opened from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsAboutTest {

    /**
     * Controllers in start order; the dark-theme test removes index 0 to restart its first
     * activity, so the order matters.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts an activity; all are destroyed after the test, so a night-mode change of another test recreates none. */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        // The reset comes after the destroys, so none of this test's activities is still alive to
        // be recreated by the mode change.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    static void idle() {
        // Runs every task queued on the paused main looper, so callbacks posted by the code under
        // test finish before the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in anonymously and opens the account screen through the drawer's Account item. */
    Activity openAccount() {
        FirebaseAuth.getInstance().signInAnonymously();
        // Lets the anonymous sign-in complete, so getUid below returns the new user's id.
        idle();
        Map<String, Object> user = new HashMap<>();
        user.put("display_name", "Old name");
        user.put("points", 5L);
        // The document is written under the new uid before any screen opens; merge keeps fields
        // that are already stored.
        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid()).set(user, SetOptions.merge());
        MainActivity main = open(MainActivity.class, null);
        // The drawer click only records the intent to start the account screen.
        drawerItem(main, R.id.nav_account);
        // The account activity is built from that recorded intent, so it gets whatever extras the
        // main screen put in.
        Activity account = open(AccountActivity.class, shadowOf(main).getNextStartedActivity());
        // Lets the account screen load the user document before the caller reads its fields.
        idle();
        return account;
    }

    @Test
    public void accountSavesANewNameAndRefusesAShortOne() {
        Activity account = openAccount();
        String uid = FirebaseAuth.getInstance().getUid();
        assertEquals(uid, ((TextView) account.findViewById(R.id.uidText)).getText().toString());
        EditText name = account.findViewById(R.id.usernameInput);
        Button save = account.findViewById(R.id.saveUsernameButton);
        assertEquals("Old name", name.getText().toString());
        // Save starts disabled while the field still holds the stored name.
        assertFalse(save.isEnabled());

        // A three-letter name and the unchanged name both keep Save off; "Anna", four letters and
        // new, is the first value that turns it on.
        name.setText("Abc");
        assertFalse(save.isEnabled());
        name.setText("Old name");
        assertFalse(save.isEnabled());
        name.setText("Anna");
        assertTrue(save.isEnabled());
        save.performClick();
        idle();
        // After the save the stored name equals the field again, so Save turns off.
        assertFalse(save.isEnabled());
        Map<String, Object> doc = FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().getData();
        assertEquals("Anna", doc.get("display_name"));
        // points survives, so the save changed display_name without replacing the document.
        assertEquals(5L, doc.get("points"));
    }

    /**
     * Clicks Link, checks that a Google sign-in request was started for a result, and answers it
     * with RESULT_OK carrying the given account.
     */
    static void linkGoogle(Activity account, GoogleSignInAccount google) {
        account.findViewById(R.id.LinkWithGoogleButton).performClick();
        Intent request = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.getAction());
        shadowOf(account).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, google));
        idle();
    }

    @Test
    public void googleAccountAppearsLinkedAndAUsedOneIsRefused() {
        GoogleSignInAccount used = new GoogleSignInAccount("g9", "used@example.com", "Used");
        // Signing in with this Google account first makes it known to auth; openAccount then signs
        // in anonymously, so linking it later collides with an existing user.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(used.getIdToken(), null));
        idle();
        Activity account = openAccount();
        Button link = account.findViewById(R.id.LinkWithGoogleButton);
        assertEquals(View.VISIBLE, account.findViewById(R.id.noLinkedAccountsError).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.googleEmail).getVisibility());

        linkGoogle(account, used);
        TextView message = account.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(account.getString(R.string.account_already_linked), message.getText().toString());
        // The refused link leaves the button usable and the no-linked-accounts notice still shown.
        assertTrue(link.isEnabled());
        assertEquals(View.VISIBLE, account.findViewById(R.id.noLinkedAccountsError).getVisibility());

        linkGoogle(account, new GoogleSignInAccount("g2", "ann@example.com", "Ann"));
        // An unused account links: the button is disabled and relabelled, and the linked list
        // shows its e-mail.
        assertFalse(link.isEnabled());
        assertEquals(account.getString(R.string.account_linked_with_google), link.getText().toString());
        assertEquals(View.GONE, account.findViewById(R.id.noLinkedAccountsError).getVisibility());
        assertEquals(View.VISIBLE, account.findViewById(R.id.linkedAccountsTitle).getVisibility());
        assertEquals(account.getString(R.string.accounts_google, "ann@example.com"), ((TextView) account.findViewById(R.id.googleEmail)).getText().toString());
    }

    static boolean night(Activity a) {
        // Masks uiMode to its night bits only, so the other bits it carries do not affect the
        // result.
        return (a.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    @Test
    public void darkThemeAppliesAtOnceAndAfterARestart() throws Exception {
        // AppCompat would recreate, on the theme change, the activities earlier tests left alive; forget them.
        Field active = AppCompatDelegate.class.getDeclaredField("sActiveDelegates");
        // sActiveDelegates is a private static field of AppCompatDelegate, so it is reached by
        // reflection and emptied before the theme changes.
        active.setAccessible(true);
        ((Collection<?>) active.get(null)).clear();

        FirebaseAuth.getInstance().signInAnonymously();
        MainActivity main = open(MainActivity.class, null);
        drawerItem(main, R.id.nav_settings);
        SettingsFragment settings = (SettingsFragment) content(main);
        assertFalse(settings.findPreference("experimental").isVisible());
        ListPreference theme = settings.findPreference("theme");
        theme.performClick();
        idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // findIndexOfValue maps the value "Dark" to its row, so the test does not depend on the
        // order of the entries.
        shadowOf(choices).performItemClick(theme.findIndexOfValue("Dark"));
        idle();
        // The choice applies at once: the default night mode becomes YES and the live MainActivity
        // is already in night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(night(MainActivity.instance));

        // The first MainActivity is destroyed and removed from the list, so destroyActivities does
        // not destroy it a second time.
        opened.remove(0).pause().stop().destroy();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); // as in a new process
        main = open(MainActivity.class, null);
        // The new activity brings back YES from the stored setting, so the choice outlasts the
        // restart.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(night(main));
    }

    static String clicked(MainActivity main, View about, int button) {
        about.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Returns the action and data joined by a space, or null when the click started no
        // activity.
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void aboutShowsTheVersionAndOpensLinks() {
        MainActivity main = open(MainActivity.class, null);
        drawerItem(main, R.id.nav_about);
        View about = content(main).getView();
        // The expected text formats "1.0" and 1 into about_version_number.
        assertEquals(main.getString(R.string.about_version_number, "1.0", 1), ((TextView) about.findViewById(R.id.versionNumber)).getText().toString());
        // Only a browser is installed: an intent nothing handles fails as on a device.
        shadowOf(main.getApplication()).checkActivities(true);
        // With no browser either, the app-or-web buttons do nothing.
        for (int button : new int[] {R.id.messengerButton, R.id.instagramButton, R.id.FenleZaButton, R.id.MazeFunPlay, R.id.aboutMarcLED}) assertEquals(null, clicked(main, about, button));
        // Registers a browser activity for VIEW intents on http and https, so web links now
        // resolve.
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, web);

        // The website button opens its page through a plain VIEW intent.
        assertEquals(Intent.ACTION_VIEW + " https://numbers.example", clicked(main, about, R.id.websiteButton));
        // The apps are missing, so their buttons fall back to the web pages; with no mail app, e-mail does nothing.
        assertEquals(Intent.ACTION_VIEW + " https://m.me/ExampleApp", clicked(main, about, R.id.messengerButton));
        assertEquals(Intent.ACTION_VIEW + " http://instagram.com/exampleapp", clicked(main, about, R.id.instagramButton));
        assertEquals(null, clicked(main, about, R.id.emailButton));
        // With the Messenger app installed, only the app opens.
        ComponentName messenger = new ComponentName("test.messenger", "test.messenger.Chat");
        // Registers an activity for the fb-messenger scheme, so the chat app counts as installed.
        IntentFilter chat = new IntentFilter(Intent.ACTION_VIEW);
        chat.addCategory(Intent.CATEGORY_DEFAULT);
        chat.addDataScheme("fb-messenger");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(messenger, chat);
        assertEquals(Intent.ACTION_VIEW + " fb-messenger://user/ExampleApp", clicked(main, about, R.id.messengerButton));
        // Nothing else was started, so the button did not also open the web page.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
