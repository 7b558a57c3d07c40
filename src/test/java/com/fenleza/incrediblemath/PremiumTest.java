/*
 * Robolectric tests that drive the premium flows of GameActivity, PremiumActivity and
 * MainActivity: the paywall for an unpaid user, a purchase through the billing client's test
 * hooks, the premium module download and the ready screen that follows it. Every test shares
 * static state on MainActivity (level and the premium flag). That flag is cleared before and after
 * each test, and an anonymous Firebase sign-in runs first so that premiumOfUser has a user
 * document to read. The helpers idle, in, text and field let each test step the main looper, find
 * the fragment in a container and read its text or private fields.
 */
package com.fenleza.incrediblemath;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fenleza.incrediblemath.premium.GameAlgebraFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.example.BasicQuestionFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Premium levels, the paywall, the module download and the premium screen. The billing stand-in
 * answers unpaid unless a test sets products or a purchase; "premium" is installed only on
 * request.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * Builds each Intent and is the context under which billing products, purchases and split
     * installs are registered for a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper, so posted billing answers, Firestore results and
     * fragment transactions finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the fragment now held by the container with this id, or null when the container is
     * empty.
     */
    private static Fragment in(FragmentActivity a, int id) {
        return a.getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Needs the fragment's view to exist; a fragment without one throws here.
     */
    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Looks only at fields declared on the runtime class itself, not on its superclasses, and
     * String.valueOf turns a null value into "null".
     */
    private static String field(Object o, String name) throws Exception {
        Field field = o.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return String.valueOf(field.get(o));
    }

    /**
     * A purchase of the monthly subscription product with an empty signature, used both as a flow
     * result and as an owned purchase.
     */
    private static Purchase month() throws Exception {
        return new Purchase("{\"productId\":\"premium_month\",\"purchaseToken\":\"t1\"}", "");
    }

    /** GameActivity as MainMenuAdapter starts it for an algebra level. */
    private ActivityController<GameActivity> game(int level, boolean download) {
        // The level is passed through this static field and not as an extra, so it has to be set
        // before the activity is built.
        MainActivity.level = level;
        return Robolectric.buildActivity(GameActivity.class, new Intent(app, GameActivity.class)
                .putExtra("isPremiumLevel", true)
                .putExtra("requiresPremiumModuleDownload", download));
    }

    /**
     * Calls getResult without waiting, so callers must idle first; it returns null while the user
     * document has no premium field.
     */
    private Object premiumOfUser() {
        return FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                .get().getResult().get("premium");
    }

    @Before
    public void signIn() {
        // Cleared before signing in so a flag left set elsewhere cannot skip the paywall.
        MainActivity.premium = false;
        // The anonymous sign-in supplies the uid that premiumOfUser uses for its document path.
        FirebaseAuth.getInstance().signInAnonymously();
        idle();
    }

    /** Other classes expect the flag's default (GameLevelTest's premium dialog). */
    @After
    public void unpaid() {
        MainActivity.premium = false;
    }

    @Test
    public void paywallAtAPremiumLevelForAnUnpaidUser() {
        // Level 207 with no download needed: an unpaid user gets the paywall, and neither the
        // question area nor a question fragment is shown.
        GameActivity game = game(207, false).setup().get();
        Fragment paywall = in(game, R.id.premiumFragmentFrameLayout);
        assertTrue(paywall instanceof PremiumFragment);
        assertEquals(View.GONE, game.findViewById(R.id.questionParent).getVisibility());
        assertNull(in(game, R.id.QuestionFragment));
        // No digit in any price or saving text shows that no product details were loaded, so no
        // price was filled in.
        assertFalse((text(paywall, R.id.monthPrice) + text(paywall, R.id.yearPrice) + text(paywall, R.id.SaveText)).matches(".*\\d.*"));

        // With no purchase set up for the billing flow, pressing buy changes nothing: the flag
        // stays false, no premium field is written and the paywall stays in place.
        paywall.getView().findViewById(R.id.monthPurchaseButton).performClick();
        idle();
        assertFalse(MainActivity.premium);
        assertNull(premiumOfUser());
        assertEquals(paywall, in(game, R.id.premiumFragmentFrameLayout));

        // Buttons and expected links are paired by index.
        int[] buttons = {R.id.helpCenterButton, R.id.instagramButton, R.id.MessengerButton, R.id.EmailButton};
        String[] links = {"https://app-site.example/help-centre", "http://instagram.com/_u/sampleaccount",
                "fb-messenger://user/sampleaccount", "mailto:support@app-site.example"};
        for (int i = 0; i < buttons.length; i++) {
            paywall.getView().findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            Intent link = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(links[i], link.getDataString());
        }

        // Dismissing the paywall finishes the game activity.
        paywall.getView().findViewById(R.id.dismisButton).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void purchaseAtThePaywallLeadsThroughPracticeHostToAThreeStepEquation() throws Exception {
        // With the premium module installed beforehand, the purchase leads straight to
        // PracticeHost instead of a download screen.
        SplitInstallManagerFactory.create(app).deferredInstall(Collections.singletonList("premium"));
        // These prices give the saving text: twelve months at 2.00 cost 24.00, and the year at
        // 18.00 saves 6.00, which is 25% of 24.00.
        BillingClient.setTestSkuDetails(app, Arrays.asList(
                new SkuDetails("{\"productId\":\"premium_month\",\"type\":\"subs\",\"price\":\"$2.00\",\"price_amount_micros\":2000000}"),
                new SkuDetails("{\"productId\":\"premium_year\",\"type\":\"subs\",\"price\":\"$18.00\",\"price_amount_micros\":18000000}")));
        // This purchase is what the billing flow returns when the month button launches it.
        BillingClient.setTestFlowPurchase(app, month());
        GameActivity game = game(207, false).setup().get();
        Fragment paywall = in(game, R.id.premiumFragmentFrameLayout);
        assertEquals("$2.00 per month", text(paywall, R.id.monthPrice));
        assertEquals("Save 25%", text(paywall, R.id.SaveText));

        paywall.getView().findViewById(R.id.monthPurchaseButton).performClick();
        idle();
        assertTrue(MainActivity.premium);
        // The user document stores the premium value so that it compares equal to the string
        // "true".
        assertEquals("true", premiumOfUser());
        assertNull(in(game, R.id.premiumFragmentFrameLayout));
        assertEquals(View.VISIBLE, game.findViewById(R.id.questionParent).getVisibility());
        Fragment host = in(game, R.id.QuestionFragment);
        assertTrue(host instanceof PracticeHost);

        // PracticeHost's continue leads to the level's worked example, whose ContinueButton then
        // shows the question.
        host.getView().findViewById(R.id.practiceHostContinueButton).performClick();
        idle();
        game.findViewById(R.id.ContinueButton).performClick();
        idle();
        Fragment question = in(game, R.id.QuestionFragment);
        assertTrue(question instanceof BasicQuestionFragment);
        // The shape matches a linear equation with the letter on both sides, for example "5x + 3 =
        // 2x - 9".
        assertTrue(text(question, R.id.QuestionText).matches("\\d+[a-z] \\+ \\d+ = \\d+[a-z] [+-] \\d+"));
    }

    @Test
    public void moduleDownloadAt209LeadsToAnAnsweredAlgebraQuestion() throws Exception {
        // An existing subscription with the module still missing, so the download screen replaces
        // the paywall.
        BillingClient.setTestPurchases(app, BillingClient.SkuType.SUBS, Collections.singletonList(month()));
        GameActivity game = game(209, true).create().start().get();
        List<String> texts = new ArrayList<>();
        // Steps one task at a time so each status text can be caught; it stops once PracticeHost
        // appears or after 50 tasks.
        for (int i = 0; i < 50 && !(in(game, R.id.QuestionFragment) instanceof PracticeHost); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Fragment f = in(game, R.id.QuestionFragment);
            if (f instanceof PremiumModuleDownloadFragment && f.getView() != null) {
                String t = text(f, R.id.premiumDownloadStatusText);
                // Adds a text only when it differs from the last one, so repeats of a status
                // collapse into the three expected stages.
                if (texts.isEmpty() || !texts.get(texts.size() - 1).equals(t)) texts.add(t);
            }
        }
        assertEquals(Arrays.asList("Waiting to download…", "Downloading: 100% of 2.0MB", "Installed"), texts);
        assertTrue(MainActivity.premium);
        assertNull(in(game, R.id.premiumFragmentFrameLayout));
        assertEquals(View.VISIBLE, game.findViewById(R.id.questionParent).getVisibility());

        in(game, R.id.QuestionFragment).getView().findViewById(R.id.practiceHostContinueButton).performClick();
        idle();
        Fragment question = in(game, R.id.QuestionFragment);
        assertTrue(question instanceof GameAlgebraFragment);
        EditText first = question.getView().findViewById(R.id.AnswerBox);
        EditText second = question.getView().findViewById(R.id.answerBox2);
        // Both right answers come from the fragment's private fields, and the editor action on the
        // second box submits them.
        first.setText(field(question, "correctAnswer1"));
        second.setText(field(question, "correctAnswer2"));
        second.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals("Correct!", text(question, R.id.CorrectOrWrong));
        // Score and question number are static on GameActivity; one right answer makes both 1 and
        // the score text "1/1".
        assertEquals(1, GameActivity.score);
        assertEquals(1, GameActivity.questionNumber);
        assertEquals("1/1", ((TextView) game.findViewById(R.id.ScoreNumberText)).getText().toString());
    }

    @Test
    public void aSubscriberWithoutTheModuleGetsItBeforeTheLevel() {
        // Setting the flag directly, with no billing data, is enough to skip the paywall; by the
        // end of setup the module is in place and PracticeHost is shown.
        MainActivity.premium = true;
        GameActivity game = game(211, true).setup().get();
        assertNull(in(game, R.id.premiumFragmentFrameLayout));
        assertEquals(View.VISIBLE, game.findViewById(R.id.questionParent).getVisibility());
        in(game, R.id.QuestionFragment).getView().findViewById(R.id.practiceHostContinueButton).performClick();
        idle();
        assertTrue(in(game, R.id.QuestionFragment) instanceof GameAlgebraFragment);
    }

    @Test
    public void premiumActivityShowsTheOfferAndClosesOncePremiumIsReady() throws Exception {
        BillingClient.setTestPurchases(app, BillingClient.SkuType.SUBS, Collections.singletonList(month()));
        // Started as the premium dialog's positive button starts it (GameLevelTest presses it).
        ActivityController<PremiumActivity> c = Robolectric.buildActivity(PremiumActivity.class, new Intent(app, PremiumActivity.class));
        // Created and started only, so the subscription has not been checked yet and the offer is
        // shown with its dismiss button.
        Fragment offer = in(c.create().start().get(), R.id.PremiumActivityContent);
        assertTrue(offer instanceof PremiumFragment);
        assertEquals(View.VISIBLE, offer.getView().findViewById(R.id.dismisButton).getVisibility());
        // The subscriber gets the module, then the ready screen, which a rotation keeps.
        c.resume().visible();
        // After resume, idling lets the subscription be found and the module installed, which sets
        // the flag.
        idle();
        assertTrue(MainActivity.premium);
        // The ready screen has to be back in the content container after the activity is rebuilt,
        // and its continue button closes the activity.
        c.recreate();
        Fragment host = in(c.get(), R.id.PremiumActivityContent);
        assertTrue(host instanceof PracticeHost);
        host.getView().findViewById(R.id.practiceHostContinueButton).performClick();
        assertTrue(c.get().isFinishing());
    }

    /** Rotated mid-download, only the new download screen hears the install and ends ready. */
    @Test
    public void premiumActivityRotatedMidDownloadEndsOnTheReadyScreen() throws Exception {
        BillingClient.setTestPurchases(app, BillingClient.SkuType.SUBS, Collections.singletonList(month()));
        ActivityController<PremiumActivity> c = Robolectric.buildActivity(PremiumActivity.class, new Intent(app, PremiumActivity.class)).create().start().resume();
        // Runs tasks until the download screen is in the container, so the rebuild below happens
        // while the download is still under way.
        for (int i = 0; i < 50 && !(in(c.get(), R.id.PremiumActivityContent) instanceof PremiumModuleDownloadFragment); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        c.recreate();
        idle();
        assertTrue(in(c.get(), R.id.PremiumActivityContent) instanceof PracticeHost);
    }

    @Test
    public void drawerPremiumItemShowsTheOfferInTheMainScreen() throws Exception {
        BillingClient.setTestPurchases(app, BillingClient.SkuType.SUBS, Collections.singletonList(month()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Triggers the drawer item's handler as a tap on the menu would.
        nav.getMenu().performIdentifierAction(R.id.nav_premium, 0);
        // Commits the pending replace without running other posted tasks, so the offer is checked
        // before the subscription check can replace it.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment offer = in(main, R.id.ContentFragment);
        assertTrue(offer instanceof PremiumFragment);
        // In the main screen the offer hides its dismiss button and marks the premium item as
        // checked.
        assertEquals(View.GONE, offer.getView().findViewById(R.id.dismisButton).getVisibility());
        assertTrue(nav.getMenu().findItem(R.id.nav_premium).isChecked());
        // A subscriber without the module gets it installed there, then the level menu.
        idle();
        assertTrue(in(main, R.id.ContentFragment) instanceof MainMenuFragment);
    }
}
