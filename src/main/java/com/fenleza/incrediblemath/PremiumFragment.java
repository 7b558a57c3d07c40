/*
 * Shows the premium subscription screen and runs its purchase flow through the Play Billing
 * client. onCreateView picks layout and inset handling by host activity class, shows cached prices
 * from the "Premium Cache" preferences, then connects billing. Once connected, it refreshes owned
 * subscriptions and queries product details, whose callback sets live prices, the trial length,
 * the savings percentage and each buy button's click action. Purchase updates come back through
 * onPurchasesUpdated, which acknowledges purchases and calls refreshPurchases again. That method
 * sets MainActivity.premium, updates the badges and buttons, informs the host through
 * PremiumListener and records the premium flag in Firestore.
 */
package com.fenleza.incrediblemath;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The fragment is its own PurchasesUpdatedListener, so it receives the result of every billing
 * flow it launches through onPurchasesUpdated.
 */
public class PremiumFragment extends Fragment implements PurchasesUpdatedListener {

    TextView monthPriceView, yearPriceView, saveTextView;
    Button monthPurchaseButton, yearPurchaseButton;
    ImageView monthlyActiveView, yearlyActiveView;
    /**
     * Raw prices in micros (millionths of the currency unit), filled by the product details
     * callback and used only for the savings percentage.
     */
    long monthPriceMicros, yearPriceMicros;
    /**
     * Formatted price strings from the product details, shown in the price views and written to
     * the "Premium Cache" preferences.
     */
    String yearPriceText, monthPriceText;
    /**
     * Host activity captured in onCreateView; its runtime class decides layout, insets, dismiss
     * visibility and whether premium is confirmed.
     */
    private Activity activity;
    /**
     * Set in onAttach, which throws unless the host implements PremiumListener, so the notify
     * helpers can call it without a null check.
     */
    private PremiumListener listener;
    /**
     * Built and connected in onCreateView; refreshPurchases, hasActivePurchase and handlePurchase
     * all assume that has already happened.
     */
    private BillingClient billingClient;
    /**
     * Written as a side effect of hasActivePurchase and read right afterwards by the click
     * handlers as the old purchase token when switching plans.
     */
    String purchaseToken;
    /**
     * Assigned at the end of onCreateView and passed to every acknowledgePurchase call made by
     * handlePurchase.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener;
    /**
     * Split install manager; its installed module names serve as the entitlement check in
     * refreshPurchases.
     */
    SplitInstallManager premiumStore;
    /**
     * Installed module names, read in onCreateView and read again for each purchase in
     * refreshPurchases before it looks for "premium".
     */
    Set<String> activeEntitlements;

    /**
     * Callback contract for the host activity: onPremiumRequired when a subscription exists but no
     * "premium" module is installed, onPremiumConfirmed when it is installed and the host is
     * GameActivity.
     */
    public interface PremiumListener{
        void onPremiumConfirmed();
        void onPremiumRequired();
    }

    /**
     * Dismiss handler; finishes the whole host activity, not just this fragment.
     */
    private void closeActivity(View view){
        activity.finish();
    }

    private void openHelpCentre(View view){
        Uri location = Uri.parse("https://app-site.example/help-centre");
        // Reassigns the URI when the default locale string is exactly "pl_PL", so other Polish
        // variants or plain "pl" keep the first URI.
        if (Locale.getDefault().toString().equals("pl_PL")){
            location = Uri.parse("https://app-site.example/help-centre");
        }
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
        // If no app can handle the view intent, the exception is swallowed and the tap does
        // nothing.
        try{
            startActivity(mapIntent);
        } catch (ActivityNotFoundException ignore){

        }
    }

    private void openInstagram(View view){
        Uri uri = Uri.parse("http://instagram.com/_u/sampleaccount");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // Restricting the intent to this package opens the profile in that app; if the app is
        // missing, startActivity throws and the catch below retries with a web URI and no package.
        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException ignore) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/sampleaccount")));
        }
    }


    /**
     * Pads only the bottom edge by the system window inset; setPadding also resets left, right and
     * top padding to 0.
     */
    private static WindowInsets applyBottomInset (View view, WindowInsets insets)
    {
        view.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    /**
     * Pads top and bottom by the system window insets so content clears both bars when the layout
     * draws behind them.
     */
    private static WindowInsets applyVerticalInsets (View view, WindowInsets insets)
    {
        view.setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());
        return insets;
    }


    /**
     * Resizes a scrim view so its height matches the status bar height taken from the top inset.
     */
    private static WindowInsets applyStatusBarHeight (View view, WindowInsets insets)
    {
        // get system inset for top
        int height = insets.getSystemWindowInsetTop();

        // if we do not have the right height, apply change
        if (view.getLayoutParams().height != height)
        {
            // Only changes the height and requests layout when it differs; requesting layout on
            // every inset pass would trigger needless layout passes.
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
        return insets;
    }

    /**
     * Tries the messenger app's own URI scheme first and falls back to a web link when no app
     * handles it.
     */
    private void openMessenger(View view){
        Uri uri = Uri.parse("fb-messenger://user/sampleaccount");
        Intent messengerIntent = new Intent(Intent.ACTION_VIEW, uri);

        try{
            startActivity(messengerIntent);
        } catch (ActivityNotFoundException ignore){
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://m.me/sampleaccount")));
        }
    }

    /**
     * Opens a mailto URI; with no mail app installed the exception is caught and nothing happens.
     */
    private void sendSupportEmail(View view){
        Uri email = Uri.parse("mailto:support@app-site.example");
        Intent emailIntent = new Intent(Intent.ACTION_VIEW, email);
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ignore){
        }
    }

    /**
     * Binds the host as PremiumListener; attaching to any other activity throws a
     * RuntimeException, so every host must implement the interface.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if(context instanceof PremiumListener){
            listener = (PremiumListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    private void notifyPremiumRequired(){
        listener.onPremiumRequired();
    }

    private void notifyPremiumConfirmed(){
        listener.onPremiumConfirmed();
    }

    /**
     * Scans the cached subscription purchases for the given product id and, when one matches,
     * stores its token in purchaseToken. The loop does not stop at a match, so with several
     * matches the last token wins; with no match purchaseToken keeps its old value.
     */
    private boolean hasActivePurchase(String productId){
        boolean hasActivePurchase = false;
        for (Purchase purchase : billingClient.queryPurchases("subs").getPurchasesList()) {
            if(purchase.getSku().equals(productId)) {
                hasActivePurchase = true;
                purchaseToken = purchase.getPurchaseToken();
            }
        }
        return hasActivePurchase;
    }

    /**
     * Only purchases in the PURCHASED state that are not yet acknowledged are acknowledged;
     * PENDING purchases are left alone until a later update reports them as purchased.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgeParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The result arrives asynchronously at acknowledgeListener, which points to
                // handleAcknowledgeResult.
                billingClient.acknowledgePurchase(acknowledgeParams, acknowledgeListener);
            }

        } else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){

            // Here you can confirm to the user that they've started the pending
            // purchase, and to complete it, they should follow instructions that
            // are given to them. You can also choose to remind the user in the
            // future to complete the purchase if you detect that it is still
            // pending.
        }

    }

    private void processPurchases(@Nullable List<Purchase> purchases) {
    }

    private static void handleAcknowledgeResult(@NonNull BillingResult billingResult) {
    }

    /**
     * Reads the locally cached subscriptions and brings the premium flag, plan badges, button
     * labels, host callbacks and the Firestore user document in line with them.
     */
    public void refreshPurchases() {

        billingClient.isReady();

        // Queried twice, once for processPurchases and again for the loop below; an empty list
        // leaves MainActivity.premium and the views as they were.
        final Purchase.PurchasesResult result = billingClient.queryPurchases("subs");

        if (result == null) {
            // on error
            processPurchases(null);
        } else if (result.getPurchasesList() == null) {
            // on empty list of purchases
            processPurchases(null);
        } else {
            // on list of purchases
            processPurchases(result.getPurchasesList());


        }
        for (Purchase purchase : billingClient.queryPurchases("subs").getPurchasesList()) {

            // Re-read on every pass so a module installed since onCreateView counts.
            activeEntitlements = premiumStore.getInstalledModules();

            // Example: an owned "premium_month" shows the monthly badge, hides the yearly one,
            // relabels monthly as manage and yearly as change. The "premium_year" branch below is
            // the mirror image.
            if (purchase.getSku().equals("premium_month")){
                MainActivity.premium = true;
                monthlyActiveView.setVisibility(View.VISIBLE);
                yearlyActiveView.setVisibility(View.GONE);
                monthPurchaseButton.setText(R.string.premium_manage_subscription);

                yearPurchaseButton.setText(R.string.premium_change_subscription);


                // Owning the subscription without the "premium" module makes the host act on
                // onPremiumRequired; with the module, only a GameActivity host is told premium is
                // confirmed.
                if (!activeEntitlements.contains("premium")){
                    notifyPremiumRequired();
                }else if(activity.getClass()== GameActivity.class){
                    notifyPremiumConfirmed();
                }

                // Merges premium = "true" (a string, not a boolean) into users/{uid}, leaving the
                // document's other fields untouched.
                Map<String, Object> name = new HashMap<>();
                name.put("premium", "true");
                FirebaseFirestore.getInstance().collection("users")
                        .document(FirebaseAuth.getInstance().getUid())
                        .set(name, SetOptions.merge());

            } else if (purchase.getSku().equals("premium_year")) {
                MainActivity.premium = true;
                yearlyActiveView.setVisibility(View.VISIBLE);
                monthlyActiveView.setVisibility(View.GONE);

                yearPurchaseButton.setText(R.string.premium_manage_subscription);

                monthPurchaseButton.setText(R.string.premium_change_subscription);

                if (!activeEntitlements.contains("premium")){

                    notifyPremiumRequired();
                }else if(activity.getClass()== GameActivity.class){
                    notifyPremiumConfirmed();
                }




                Map<String, Object> name = new HashMap<>();
                name.put("premium", "true");
                FirebaseFirestore.getInstance().collection("users")
                        .document(FirebaseAuth.getInstance().getUid())
                        .set(name, SetOptions.merge());
            } else {
                // Any other product id clears the flag, so MainActivity.premium ends up reflecting
                // the last purchase in the list.
                MainActivity.premium = false;

            }
        }


    }

    /**
     * Billing calls this after each purchase flow. Purchases are acknowledged only when the
     * response is OK and the list is non-null; two error codes show a toast.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }

        int responseCode = billingResult.getResponseCode() ;

        // processPurchases is reached only on OK; other response codes skip it but still reach the
        // refresh below.
        if(responseCode == BillingClient.BillingResponseCode.OK) {

            processPurchases(purchases);

        } else if(responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR){
            Toast.makeText(getContext(), "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys.",
                    Toast.LENGTH_LONG).show();
        } else if(responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            Toast.makeText(getContext(), "onPurchasesUpdated: The user already owns this item",
                    Toast.LENGTH_LONG).show();
        }

        // Runs for every response code, including cancellations and errors, so the screen always
        // reflects the current cached purchases.
        refreshPurchases();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    /**
     * Sets up views, insets and cached prices, then connects billing; prices and button actions
     * become live only after the asynchronous setup and product details callbacks run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_premium, container, false);

        Button messengerButton = view.findViewById(R.id.MessengerButton);

        Button helpCentreButton = view.findViewById(R.id.helpCenterButton);

        // The activity is captured here, before any of the class comparisons below use it.
        activity = getActivity();

        Button instagramButton = view.findViewById(R.id.instagramButton);




        ImageButton dismissButton = view.findViewById(R.id.dismisButton);
        // Exact class comparison, not instanceof, so subclasses of MainActivity would still show
        // the dismiss button.
        if(activity.getClass() == MainActivity.class){
            dismissButton.setVisibility(View.GONE);
        } else {
            dismissButton.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button is hidden, so it has no effect in
        // MainActivity.
        dismissButton.setOnClickListener(this::closeActivity);


        helpCentreButton.setOnClickListener(this::openHelpCentre);

        instagramButton.setOnClickListener(this::openInstagram);


        // Each host gets its own inset handling: MainActivity only needs bottom padding, while
        // GameActivity and PremiumActivity draw full screen and need top and bottom padding.
        if(activity.getClass() == MainActivity.class){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                ConstraintLayout premiumConstraintLayout = view.findViewById(R.id.premiumMainConstraintLayout);
                // Window inset listeners exist only from API 20 (KITKAT_WATCH), hence the version
                // guard around each setup.
                premiumConstraintLayout.setOnApplyWindowInsetsListener((v, windowInsets) -> {
                    PremiumFragment.applyBottomInset(v, windowInsets);
                    return windowInsets;
                });
            }
        } else if (activity.getClass() == GameActivity.class || activity.getClass() == PremiumActivity.class) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                ScrollView parentScrollView = view.findViewById(R.id.premiumParentScrollView);
                ConstraintLayout premiumConstraintLayout = view.findViewById(R.id.premiumMainConstraintLayout);

                // These flags let the scroll view lay out behind the status and navigation bars,
                // which is why the vertical inset padding below is needed.
                parentScrollView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                premiumConstraintLayout.setOnApplyWindowInsetsListener((v, windowInsets) -> {
                    PremiumFragment.applyVerticalInsets(v, windowInsets);
                    return windowInsets;
                });


                // The status bar scrim belongs to the PremiumActivity layout, so it is looked up
                // on the activity rather than on this fragment's view.
                if (activity.getClass() == PremiumActivity.class) {
                    View statusBarScrim = activity.findViewById(R.id.status_bar_scrim_premium);
                    statusBarScrim.setOnApplyWindowInsetsListener((v, windowInsets) -> {
                        PremiumFragment.applyStatusBarHeight(v, windowInsets);
                        return windowInsets;
                    });
                }
            }
        }

        // Created before billing connects so refreshPurchases can read installed modules as soon
        // as purchases are known.
        premiumStore = SplitInstallManagerFactory.create(getContext());

        activeEntitlements = premiumStore.getInstalledModules();


         monthlyActiveView = view.findViewById(R.id.monthlyActive);
         yearlyActiveView = view.findViewById(R.id.yearlyActive);

         monthPurchaseButton = view.findViewById(R.id.monthPurchaseButton);
         yearPurchaseButton = view.findViewById(R.id.yearPurchaseButton);

        Button contactButton = view.findViewById(R.id.EmailButton);

         // A Remote Config string picks the buy label; only the exact values "Free Trial" and "Try
         // For Free" match, and anything else, including an empty value, falls to the default
         // label.
         String purchaseButtonText = FirebaseRemoteConfig.getInstance().getString("premium_buy_button_text");

        switch (purchaseButtonText) {
            case "Free Trial":
                monthPurchaseButton.setText(R.string.premium_buy_free_trial);
                yearPurchaseButton.setText(R.string.premium_buy_free_trial);
                break;
            case "Try For Free":
                monthPurchaseButton.setText(R.string.premium_try_for_free);
                yearPurchaseButton.setText(R.string.premium_try_for_free);
                break;
            default:
                monthPurchaseButton.setText(R.string.premium_buy);
                yearPurchaseButton.setText(R.string.premium_buy);
                break;
        }


         monthPriceView = view.findViewById(R.id.monthPrice);
         yearPriceView = view.findViewById(R.id.yearPrice);
         saveTextView = view.findViewById(R.id.SaveText);

        // Logs the screen view only on first creation, not when the view is recreated from saved
        // state.
        if (savedInstanceState == null) {
            // Obtain the FirebaseAnalytics instance.
            Bundle params = new Bundle();
            params.putString("activity", activity.getClass().getSimpleName());
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            mFirebaseAnalytics.logEvent("view_premium", params);
        }

        messengerButton.setOnClickListener(this::openMessenger);

        contactButton.setOnClickListener(this::sendSupportEmail);



        // Shows the last known prices from preferences straight away so the screen is not blank
        // while billing loads; missing keys become empty strings in the template.
        try {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("Premium Cache", Context.MODE_PRIVATE);
            // Always uses the free trial template here, even when the cached trial length is "0".
            monthPriceView.setText(getString(R.string.premium_free_trial, sharedPreferences.getString("premium_month_free_trial", ""), getString(R.string.premium_price_month, sharedPreferences.getString("premium_month_price", ""))));
            yearPriceView.setText(getString(R.string.premium_free_trial, sharedPreferences.getString("premium_year_free_trial", ""), getString(R.string.premium_price_year, sharedPreferences.getString("premium_year_price", ""))));

        } catch (NullPointerException ignore){

        }

        // enablePendingPurchases lets purchases arrive in PENDING state, which handlePurchase then
        // skips until they complete.
        billingClient = BillingClient.newBuilder(getContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Connection is asynchronous; the callback below runs on success or failure, and a
        // disconnect is ignored, so nothing reconnects here.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Only on an OK setup are purchases refreshed and both subscription product
                // details requested; otherwise the response code is just logged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    //This refreshes purchases
                    refreshPurchases();

                    List<String> idArray = new ArrayList<>();
                    idArray.add("premium_month");
                    idArray.add("premium_year");

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(idArray).setType("subs");

                    // Product details come back asynchronously to handleSkuDetails, which needs
                    // this fragment's views to still exist.
                    billingClient.querySkuDetailsAsync(params.build(), this::handleSkuDetails);
                } else {
                    Log.e("Billing", String.valueOf(billingResult.getResponseCode()));
                }
            }

            // Turns product details into prices, trial text, cache entries and click actions, then
            // computes the yearly saving. IllegalStateException (getString on a detached fragment)
            // and NullPointerException (null context) are caught so a late callback does nothing.
            private void handleSkuDetails(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                try {
                    // Both products are handled in one pass; the savings line runs after the loop
                    // using whichever micros values were set.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String productId = skuDetails.getSku();
                            String price = skuDetails.getPrice();
                            long priceAmountMicros = skuDetails.getPriceAmountMicros();
                            // An ISO 8601 duration such as "P7D" or "P1W", or empty when the
                            // product has no trial.
                            String freeTrialPeriod = skuDetails.getFreeTrialPeriod();

                            boolean hasFreeTrial = false;
                            // Held as a string so it can be cached and formatted directly; stays
                            // "0" and hasFreeTrial stays false when the period string is empty.
                            String durationPeriod = "0";

                            // Sum up the trial period in days, reading one number and unit at a time
                            while(freeTrialPeriod.length() > 1){
                                try {
                                    // Reads the single character after "P" as the count and checks
                                    // the next character for "W". Example: "P1W" adds 1 × 7 = 7
                                    // days; "P3D" adds 3.
                                    String freeTrialUnit = freeTrialPeriod.substring(1, 2);
                                    try {
                                        if(freeTrialPeriod.startsWith("W", 2)){

                                            int freeTrialDaysInNumber =
                                                    Integer.parseInt(freeTrialUnit);

                                            freeTrialDaysInNumber =
                                                    freeTrialDaysInNumber * 7;
                                            durationPeriod =
                                                    String.valueOf(Integer.parseInt(durationPeriod)
                                                            + freeTrialDaysInNumber);


                                        } else {
                                            // Non-week units are added as plain days; if parsing
                                            // fails the inner catch skips the addition but the
                                            // loop still advances.
                                            durationPeriod =
                                                    String.valueOf(Integer.parseInt(durationPeriod)
                                                            + Integer.parseInt(freeTrialUnit));
                                        }

                                    } catch (Exception ignore) {

                                    }
                                    // Set whenever the loop body runs, so any non-empty period
                                    // marks a trial.
                                    hasFreeTrial = true;

                                    StringBuilder sb = new StringBuilder(freeTrialPeriod);

                                    // Drops the count and unit just read, so "P3D" becomes "P" and
                                    // the loop ends once length is 1.
                                    sb.replace(1, 3, "");

                                    freeTrialPeriod = sb.toString();
                                } catch (Exception ignore){
                                    break;
                                }

                            }

                            // Effectively final copy required for use inside the click lambdas and
                            // string formatting below.
                            String finalDurationPeriod = durationPeriod;


                            // Prices and trial days are cached here so the next onCreateView can
                            // show them before billing connects.
                            SharedPreferences.Editor sharedPreferencesEditor = getContext().getSharedPreferences("Premium Cache", Context.MODE_PRIVATE).edit();
                            if ("premium_month".equals(productId)) {

                                String monthTrialString = finalDurationPeriod;

                                monthPriceText = price;

                                monthPriceMicros = priceAmountMicros;


                                sharedPreferencesEditor.putString("premium_month_price", monthPriceText);
                                sharedPreferencesEditor.putString("premium_month_free_trial", monthTrialString);



                                // With a trial, the monthly price is nested into the trial
                                // template together with the trial day count.
                                if(hasFreeTrial){
                                    monthPriceView.setText(
                                            getString(R.string.premium_free_trial, monthTrialString, getString(R.string.premium_price_month, monthPriceText)));
                                } else {
                                    monthPriceView.setText(getString(R.string.premium_price_month, monthPriceText));
                                }





                                // The click action is decided on each tap from current purchases:
                                // manage an owned monthly plan, switch from yearly, or start a new
                                // purchase.
                                monthPurchaseButton.setOnClickListener(v -> {


                                    // hasActivePurchase also sets purchaseToken, and the second
                                    // call's token is what the switch branch below passes as the
                                    // old purchase.
                                    if (hasActivePurchase("premium_month")) {

                                        monthPurchaseButton.setText(R.string.premium_manage_subscription);

                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/account/subscriptions?sku=premium_month&package=com.fenleza.incrediblemath")));


                                    } else if (hasActivePurchase("premium_year")) {

                                        // setOldSku replaces the owned yearly subscription with
                                        // the monthly one using that purchase's token.
                                        final BillingFlowParams purchaseParams =
                                                BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetails)
                                                        .setOldSku("premium_year", purchaseToken)
                                                        .build();

                                        // The launch response code is discarded; the outcome
                                        // arrives later in onPurchasesUpdated.
                                        billingClient.launchBillingFlow(activity, purchaseParams).getResponseCode();

                                        Bundle params = new Bundle();
                                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, productId);
                                        params.putString("activity", activity.getClass().getSimpleName());

                                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);


                                    } else {
                                        // With no owned subscription, a plain purchase flow is
                                        // started for the monthly product.
                                        final BillingFlowParams purchaseParams =
                                                BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetails)
                                                        .build();

                                        billingClient.launchBillingFlow(activity, purchaseParams).getResponseCode();

                                        Bundle params = new Bundle();
                                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, productId);
                                        params.putString("activity", activity.getClass().getSimpleName());

                                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);

                                    }
                                });
                            } else if ("premium_year".equals(productId)) {
                                yearPriceText = price;
                                yearPriceMicros = priceAmountMicros;

                                sharedPreferencesEditor.putString("premium_year_price", yearPriceText);
                                sharedPreferencesEditor.putString("premium_year_free_trial", finalDurationPeriod);

                                if(hasFreeTrial){
                                    yearPriceView.setText(
                                            getString(R.string.premium_free_trial, finalDurationPeriod, getString(R.string.premium_price_year, yearPriceText)));
                                } else {
                                    yearPriceView.setText(getString(R.string.premium_price_year, yearPriceText));
                                }

                                // Mirror of the monthly handler: manage an owned yearly plan,
                                // switch from monthly, or start a new yearly purchase.
                                yearPurchaseButton.setOnClickListener(v -> {

                                    if (hasActivePurchase("premium_year")) {

                                        yearPurchaseButton.setText(R.string.premium_manage_subscription);

                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/account/subscriptions?sku=premium_year&package=com.fenleza.incrediblemath")));


                                    } else if (hasActivePurchase("premium_month")) {
                                        // purchaseToken here comes from the
                                        // hasActivePurchase("premium_month") call in the condition
                                        // just above.
                                        final BillingFlowParams purchaseParams =
                                                BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetails)
                                                        .setOldSku("premium_month", purchaseToken)
                                                        .build();

                                        billingClient.launchBillingFlow(activity, purchaseParams).getResponseCode();

                                        Bundle params = new Bundle();
                                        params.putString(FirebaseAnalytics.Param.ITEMS, productId);
                                        params.putString("activity", activity.getClass().getSimpleName());

                                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);


                                    } else {
                                        final BillingFlowParams purchaseParams =
                                                BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetails)
                                                        .build();

                                        billingClient.launchBillingFlow(activity, purchaseParams).getResponseCode();

                                        Bundle params = new Bundle();
                                        params.putString(FirebaseAnalytics.Param.ITEMS, productId);
                                        params.putString("activity", activity.getClass().getSimpleName());

                                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);

                                    }
                                });
                            }

                            // Applied once per product, asynchronously, after that product's price
                            // and trial keys are set.
                            sharedPreferencesEditor.apply();

                        }

                        // Savings of the yearly plan against twelve monthly payments, in whole
                        // percent. Example: monthly 10,000,000 micros and yearly 90,000,000 give
                        // (90,000,000 − 120,000,000) × −100 / 120,000,000 = 25.
                        long percentage = (yearPriceMicros - monthPriceMicros * 12L) * -100L / (monthPriceMicros * 12L);


                        // The percentage is formatted into the savings text even when only one
                        // product's micros arrived in this response.
                        saveTextView.setText(getString(R.string.premium_save, percentage));


                    } else {
                        Log.e("Billing", String.valueOf(billingResult.getResponseCode()));
                    }
                } catch (IllegalStateException | NullPointerException ignored) {

                }

            }

            // Left empty: losing the connection is not handled, and later billing calls rely on
            // the client still being connected.
            @Override
            public void onBillingServiceDisconnected() {


            }
        });


        // Assigned after startConnection, but handlePurchase only runs from purchase updates that
        // arrive later.
        acknowledgeListener = PremiumFragment::handleAcknowledgeResult;

        return view;
    }


    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so no
     * state may be passed in here.
     */
    public PremiumFragment() {
        // Required empty public constructor
    }

}
