// Stand-in for Play Billing's Purchase (com.android.billingclient.api): one purchase, read from the
// purchase JSON that Play hands out, as the real class is.
//
// Test-only construction: new Purchase(json, signature), e.g.
//   new Purchase("{\"productId\":\"premium_month\",\"purchaseToken\":\"token-1\","
//           + "\"purchaseState\":0,\"acknowledged\":true}", "")
// JSON fields read: "productId" (getSku), "purchaseToken" (getPurchaseToken), "purchaseState"
// (Play's raw code: 4 means pending, any other value or none means purchased), "acknowledged"
// (boolean, false when absent). Nothing in the app builds a Purchase; only the billing stand-in
// hands them out, and only those a test has set (see BillingClient).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    /** Play's raw purchase-state code for a pending purchase. */
    private static final int RAW_STATE_PENDING = 4;

    final String originalJson;
    final String signature;
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return parsedJson.optInt("purchaseState", 0) == RAW_STATE_PENDING
                ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return parsedJson.optBoolean("acknowledged", false);
    }

    /** The same purchase, marked acknowledged. */
    Purchase acknowledged() {
        try {
            JSONObject json = new JSONObject(originalJson);
            json.put("acknowledged", true);
            return new Purchase(json.toString(), signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    /** The answer of BillingClient.queryPurchases: a response code and a list, never null. */
    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
