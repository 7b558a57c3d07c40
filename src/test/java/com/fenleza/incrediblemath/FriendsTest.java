/*
 * Robolectric tests of the friends leaderboard, the profile friends list, username changes, friend
 * removal and the invite screen, each reached from MainActivity's drawer. Before every test,
 * seedFriends signs in anonymously and writes three user documents that list each other, with
 * points for today. user reads a document back, and rows lays out a RecyclerView so the text of
 * its bound rows can be read. idle drains the main looper so Firestore callbacks have run before
 * assertions; some tests recreate the activity or leave the screen mid-save to check that later
 * results still reach the shown pages.
 */
package com.fenleza.incrediblemath;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends screens reached through MainActivity's drawer, on seeded Firestore documents. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * uid of the anonymous user, set in seedFriends before each test.
     */
    private String me;

    private static Map<String, Object> user(String id) {
        // getResult is called at once, which needs the Task already complete; callers use it only
        // after a write or an idle.
        return FirebaseFirestore.getInstance().collection("users").document(id).get().getResult().getData();
    }

    private static void seed(String id, String name, double points, String... friends) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("display_name", name);
        // Copied into an ArrayList, because Arrays.asList returns a fixed-size view.
        doc.put("friends", new ArrayList<>(Arrays.asList(friends)));
        // points is a map keyed by today's date as dd-MM-yyyy, so the value falls inside the
        // 30-day window; seeding 20.0 gives one entry for today worth 20.
        doc.put("points", Collections.singletonMap(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()), points));
        // merge keeps fields from earlier writes, so a test can reseed a user to change name,
        // points or friends.
        FirebaseFirestore.getInstance().collection("users").document(id).set(doc, SetOptions.merge());
    }

    @Before
    public void seedFriends() {
        FirebaseAuth.getInstance().signInAnonymously();
        me = FirebaseAuth.getInstance().getUid();
        // The user lists both friends and each friend lists the user, so both sides have filled
        // friends lists.
        seed(me, "Myself", 20.0, "alice", "bob");
        seed("alice", "Alice", 30.0, me);
        seed("bob", "Bob", 10.0, me);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity open(int drawerItem) {
        // The drawer item is opened through its menu action, the same path a tap on it takes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        idle();
        return main;
    }

    /** The text of view `id` in each row of the list, after a layout pass. */
    private static List<String> rows(MainActivity main, int list, int id) {
        RecyclerView rv = main.findViewById(list);
        // Width exactly 1000 and height unspecified, then a 3000-pixel-tall layout, so every row
        // of these short lists is bound and attached; only attached children are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1000, 3000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void leaderboardRanksUserAndFriendsBy30DayPoints() {
        MainActivity main = open(R.id.nav_friends);
        // Rows follow points, Alice 30, user 20, Bob 10, and the current user shows as "You
        // (name)".
        assertEquals(Arrays.asList("Alice", "You (Myself)", "Bob"), rows(main, R.id.friendsList, R.id.friendName));
        assertEquals(Arrays.asList("1", "2", "3"), rows(main, R.id.friendsList, R.id.Position));
        assertEquals(Arrays.asList("30", "20", "10"), rows(main, R.id.friendsList, R.id.FriendScore));
        // The progress bar is hidden once the lists have loaded.
        assertEquals(View.GONE, main.findViewById(R.id.friendsLeaderboardProgressBar).getVisibility());

        // A recycled premium row rebound to a user without a premium flag drops the badge.
        RecyclerView.Adapter adapter = new app.example.FriendsAdapter(main, new String[][]{{"a", "1", "A", "true"}, {"b", "2", "B", null}}, null);
        // One holder bound twice, first to the premium row then to the one with a null flag, so
        // the second bind must clear the badge the first one set.
        RecyclerView.ViewHolder row = adapter.createViewHolder(main.findViewById(R.id.friendsList), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.friendsPremiumBadge).getVisibility());
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.friendsPremiumBadge).getVisibility());
    }

    @Test
    public void friendWithoutADocumentStillLetsBothListsLoad() {
        // ghost is added as a friend but has no document.
        seed(me, "Myself", 20.0, "alice", "bob", "ghost");
        MainActivity main = open(R.id.nav_friends);
        // ghost shows under the fallback name "User ghost" after Bob, and the other rows still
        // load.
        assertEquals(Arrays.asList("Alice", "You (Myself)", "Bob", "User ghost"), rows(main, R.id.friendsList, R.id.friendName));
        // The profile list holds friends only, without the current user.
        assertEquals(Arrays.asList("Alice", "Bob", "User ghost"), rows(main, R.id.ProfileFriendsRecyclerView, R.id.FriendName));
    }

    @Test
    public void reloadAfterRecreationReachesTheShownPages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_friends, 0);
        idle();
        // recreate rebuilds the activity and its fragments; the reseed then renames Bob to Bobby
        // with 40 points, so fresh data can be told from stale.
        controller.recreate();
        seed("bob", "Bobby", 40.0, me);
        // refresh on the new instance must reach the recreated pages: Bobby now ranks first with
        // 40.
        controller.get().refresh();
        idle();
        assertEquals(Arrays.asList("Bobby", "Alice", "You (Myself)"), rows(controller.get(), R.id.friendsList, R.id.friendName));
        assertEquals(Arrays.asList("Bobby", "Alice"), rows(controller.get(), R.id.ProfileFriendsRecyclerView, R.id.FriendName));
    }

    @Test
    public void leavingBeforeTheNewNameIsStoredKeepsTheApp() {
        // The button that opens the name dialog on tab 0 and on tab 1 of the pager.
        int[] buttons = {R.id.ChangeUsername, R.id.editUsername};
        for (int tab = 0; tab < 2; tab++) {
            // A new MainActivity each round, since the previous one has navigated away from the
            // friends screen.
            MainActivity main = open(R.id.nav_friends);
            ((ViewPager) main.findViewById(R.id.Container)).setCurrentItem(tab);
            idle();
            main.findViewById(buttons[tab]).performClick();
            idle();
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.usernameInput)).setText("Leaver" + tab);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);
            // Runs the fragment replacement now, before idle lets the save complete.
            main.getSupportFragmentManager().executePendingTransactions();
            idle();
            // The new name still reaches the document although the screen that asked for it has
            // been replaced.
            assertEquals("Leaver" + tab, user(me).get("display_name"));
        }
    }

    @Test
    public void shortNameIsRefusedAndLongerOneSavedFromBothTabs() {
        MainActivity main = open(R.id.nav_friends);
        String[] names = {"abcd", "wxyz"};
        int[] buttons = {R.id.ChangeUsername, R.id.editUsername};
        for (int tab = 0; tab < 2; tab++) {
            ((ViewPager) main.findViewById(R.id.Container)).setCurrentItem(tab);
            idle();
            // The stored name before the attempt, to show that the refused name writes nothing.
            Object before = user(me).get("display_name");
            main.findViewById(buttons[tab]).performClick();
            idle();
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.usernameInput)).setText("abc");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(dialog.isShowing());
            assertEquals(main.getString(R.string.friends_username_too_short),
                    ((TextInputLayout) dialog.findViewById(R.id.usernameInputLayout)).getError().toString());
            assertEquals(before, user(me).get("display_name"));

            ((TextView) dialog.findViewById(R.id.usernameInput)).setText(names[tab]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertEquals(names[tab], user(me).get("display_name"));
            // friends is unchanged, so saving the name did not overwrite other fields.
            assertEquals(Arrays.asList("alice", "bob"), user(me).get("friends"));
            assertTrue(rows(main, R.id.friendsList, R.id.friendName).contains("You (" + names[tab] + ")"));
            assertEquals(names[tab], ((TextView) main.findViewById(R.id.playerName)).getText().toString());
        }
    }

    @Test
    public void removingAFriendTakesThemOffBothListsAndTheScreen() {
        MainActivity main = open(R.id.nav_friends);
        ((ViewPager) main.findViewById(R.id.Container)).setCurrentItem(1);
        idle();
        assertEquals(Arrays.asList("Alice", "Bob"), rows(main, R.id.ProfileFriendsRecyclerView, R.id.FriendName));
        ((RecyclerView) main.findViewById(R.id.ProfileFriendsRecyclerView)).getChildAt(1).performClick();
        // Advances the clock 10 ms, so work the click posts with a short delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;

        // FriendActivity is built from the intent MainActivity started for a result, so it gets
        // the same extras.
        FriendActivity friend = Robolectric.buildActivity(FriendActivity.class, intent).setup().get();
        assertEquals("Bob", ((TextView) friend.findViewById(R.id.friendUsername)).getText().toString());
        friend.findViewById(R.id.removeFriendButton).performClick();
        idle();
        // Confirms the removal dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(friend.isFinishing());
        // Removal is two-sided: Bob leaves the user's list and the user leaves Bob's.
        assertEquals(Collections.singletonList("alice"), user(me).get("friends"));
        assertEquals(Collections.emptyList(), user("bob").get("friends"));

        // Hands FriendActivity's result back to MainActivity, which reloads both lists, as the
        // next assertions check.
        shadowOf(main).receiveResult(intent, shadowOf(friend).getResultCode(), shadowOf(friend).getResultIntent());
        idle();
        assertEquals(Collections.singletonList("Alice"), rows(main, R.id.ProfileFriendsRecyclerView, R.id.FriendName));
        // The leaderboard now holds Alice with 30 and the user with 20.
        assertEquals(Arrays.asList("Alice", "You (Myself)"), rows(main, R.id.friendsList, R.id.friendName));
    }

    @Test
    public void inviteShowsTheLinkAsQrCodeAndSharesIt() throws Exception {
        MainActivity main = open(R.id.nav_invite);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The checked drawer item is found by its index, so this check shifts if items are added
        // before it.
        assertTrue(drawer.getMenu().getItem(6).isChecked());
        ImageView qr = main.findViewById(R.id.QRView);
        // Polls up to 500 times, 20 ms apart, about 10 seconds in all, idling the looper each
        // round until the code image is set.
        for (int i = 0; i < 500 && qr.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, main.findViewById(R.id.qrCodeProgress).getVisibility());
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The pixels are copied into an int array, the form RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                // The code is drawn pixel-exact, so it is read as a pure barcode (finder-pattern
                // search on a plain drawing misses about one random link in a hundred).
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The decoded text must be an invite link; it is shown as the message when the check
        // fails.
        assertTrue(link, link.startsWith("https://invite.example/"));

        main.findViewById(R.id.SendInviteLink).performClick();
        // The share button starts a chooser wrapping a SEND intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text embeds the same link the code image holds.
        assertEquals(main.getString(R.string.invite_text, link), send.getStringExtra(Intent.EXTRA_TEXT));

        // The leaderboard's Invite button shows the same screen with the same drawer item checked.
        drawer.getMenu().performIdentifierAction(R.id.nav_friends, 0);
        idle();
        // The leaderboard's Invite button.
        main.findViewById(R.id.InviteFriend).performClick();
        idle();
        // The content area now holds an InviteFragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ContentFragment) instanceof InviteFragment);
        assertTrue(drawer.getMenu().getItem(6).isChecked());
    }
}
