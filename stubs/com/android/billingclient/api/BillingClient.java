// Stand-in for Play Billing's BillingClient (com.android.billingclient.api, the 3.x API with
// SkuDetails and queryPurchases). No store here: the client connects (onBillingSetupFinished with
// OK, posted to the main thread) and answers "not paid":
//   - queryPurchases returns OK with an empty list (never null);
//   - querySkuDetailsAsync invents no products or prices: it answers ITEM_UNAVAILABLE with an
//     empty list unless a test has set details for the products asked about;
//   - launchBillingFlow ends as USER_CANCELED through the PurchasesUpdatedListener unless a test
//     has set the purchase that the flow completes with;
//   - acknowledgePurchase marks an owned purchase acknowledged and answers OK.
// All answers are posted to the main thread.
//
// TEST-ONLY calls (nothing in src/main calls them): setTestPurchases, setTestSkuDetails,
// setTestFlowPurchase below. What they set belongs to the Application of the context given, so it
// does not carry over to the next Robolectric test (each test gets a fresh Application).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** What the store knows for one Application: only what a test has set. */
    private static final class StoreState {
        final Map<String, List<Purchase>> purchasesByType = new HashMap<>();
        final List<SkuDetails> skuDetails = new ArrayList<>();
        Purchase flowPurchase;

        List<Purchase> purchases(String skuType) {
            List<Purchase> list = purchasesByType.get(skuType);
            if (list == null) {
                list = new ArrayList<>();
                purchasesByType.put(skuType, list);
            }
            return list;
        }
    }

    private static final Map<Context, StoreState> STATES = new WeakHashMap<>();

    private static StoreState stateOf(Context context) {
        Context application = context.getApplicationContext();
        if (application == null) {
            application = context;
        }
        synchronized (STATES) {
            StoreState state = STATES.get(application);
            if (state == null) {
                state = new StoreState();
                STATES.put(application, state);
            }
            return state;
        }
    }

    /**
     * TEST-ONLY: the purchases of the given type ({@link SkuType}) that the user owns in the
     * context's Application, replacing any set before.
     */
    public static void setTestPurchases(Context context, String skuType, List<Purchase> purchases) {
        StoreState state = stateOf(context);
        synchronized (state) {
            List<Purchase> list = state.purchases(skuType);
            list.clear();
            list.addAll(purchases);
        }
    }

    /**
     * TEST-ONLY: the products (with their prices) the store offers in the context's Application,
     * replacing any set before. Each SkuDetails' JSON "type" says whether it is "subs" or "inapp".
     */
    public static void setTestSkuDetails(Context context, List<SkuDetails> skuDetailsList) {
        StoreState state = stateOf(context);
        synchronized (state) {
            state.skuDetails.clear();
            state.skuDetails.addAll(skuDetailsList);
        }
    }

    /**
     * TEST-ONLY: the purchase that the next purchase flow for the same product completes with, as
     * if the user had paid (null: flows end as USER_CANCELED again). The flow then adds it to the
     * owned purchases (replacing the subscription named by setOldSku) and reports it with OK.
     */
    public static void setTestFlowPurchase(Context context, Purchase purchase) {
        StoreState state = stateOf(context);
        synchronized (state) {
            state.flowPurchase = purchase;
        }
    }

    private final StoreState state;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.state = stateOf(context);
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned;
        synchronized (state) {
            owned = new ArrayList<>(state.purchases(skuType));
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), owned);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (state) {
            for (SkuDetails details : state.skuDetails) {
                if (details.getType().equals(params.getSkuType())
                        && params.getSkusList() != null
                        && params.getSkusList().contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        final BillingResult billingResult = found.isEmpty()
                ? result(BillingResponseCode.ITEM_UNAVAILABLE, "No product details available.")
                : result(BillingResponseCode.OK, "");
        mainHandler.post(() -> listener.onSkuDetailsResponse(billingResult, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase bought = null;
        synchronized (state) {
            Purchase expected = state.flowPurchase;
            if (expected != null && params.skuDetails != null
                    && expected.getSku().equals(params.skuDetails.getSku())) {
                bought = expected;
                state.flowPurchase = null;
                String skuType = params.skuDetails.getType().isEmpty()
                        ? SkuType.SUBS : params.skuDetails.getType();
                List<Purchase> owned = state.purchases(skuType);
                for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
                    String sku = it.next().getSku();
                    if (sku.equals(bought.getSku()) || sku.equals(params.oldSku)) {
                        it.remove();
                    }
                }
                owned.add(bought);
            }
        }
        final BillingResult flowResult;
        final List<Purchase> purchases;
        if (bought != null) {
            flowResult = result(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(bought);
        } else {
            flowResult = result(BillingResponseCode.USER_CANCELED, "The purchase was cancelled.");
            purchases = new ArrayList<>();
        }
        if (purchasesUpdatedListener != null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(flowResult, purchases));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        boolean found = false;
        synchronized (state) {
            for (List<Purchase> owned : state.purchasesByType.values()) {
                for (int i = 0; i < owned.size(); i++) {
                    if (owned.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                        owned.set(i, owned.get(i).acknowledged());
                        found = true;
                    }
                }
            }
        }
        final BillingResult billingResult = found
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token.");
        if (listener != null) {
            mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(billingResult));
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
