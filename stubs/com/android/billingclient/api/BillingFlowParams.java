// Stand-in for Play Billing's BillingFlowParams (com.android.billingclient.api): what
// BillingClient.launchBillingFlow buys (the product's SkuDetails) and, for a subscription change,
// the old subscription's sku and purchase token.
package com.android.billingclient.api;

public class BillingFlowParams {

    SkuDetails skuDetails;
    String oldSku;
    String oldSkuPurchaseToken;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String oldSku;
        private String oldSkuPurchaseToken;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            this.oldSku = oldSku;
            this.oldSkuPurchaseToken = purchaseToken;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            params.skuDetails = skuDetails;
            params.oldSku = oldSku;
            params.oldSkuPurchaseToken = oldSkuPurchaseToken;
            return params;
        }
    }
}
