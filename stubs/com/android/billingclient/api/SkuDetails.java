// Stand-in for Play Billing's SkuDetails (com.android.billingclient.api): a product's details, read
// from the product JSON that Play hands out, as the real class is.
//
// Test-only construction: new SkuDetails(json), e.g.
//   new SkuDetails("{\"productId\":\"premium_month\",\"type\":\"subs\",\"price\":\"$1.00\","
//           + "\"price_amount_micros\":1000000,\"freeTrialPeriod\":\"P1W\"}")
// JSON fields read: "productId" (getSku), "type" ("subs" or "inapp"), "price" (getPrice),
// "price_amount_micros" (getPriceAmountMicros), "freeTrialPeriod" (getFreeTrialPeriod, "" when
// absent). The billing stand-in invents no products: it hands out only those a test has set.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String originalJson;
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.parsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getPrice() {
        return parsedJson.optString("price");
    }

    public long getPriceAmountMicros() {
        return parsedJson.optLong("price_amount_micros");
    }

    public String getFreeTrialPeriod() {
        return parsedJson.optString("freeTrialPeriod");
    }

    String getType() {
        return parsedJson.optString("type");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
