// Stand-in for Play Billing's BillingResult (com.android.billingclient.api): the response code
// (BillingClient.BillingResponseCode) and debug message of a billing call.
package com.android.billingclient.api;

/**
 * Holds a response code and debug message fixed by the Builder; unlike Play Billing's class, it
 * has no getDebugMessage().
 */
public final class BillingResult {

    private int responseCode;
    private String debugMessage = "";

    private BillingResult() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + ", debugMessage=" + debugMessage + "}";
    }

    public static class Builder {
        private int responseCode;
        private String debugMessage = "";

        private Builder() {
        }

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            this.debugMessage = debugMessage;
            return this;
        }

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.responseCode = responseCode;
            result.debugMessage = debugMessage;
            return result;
        }
    }
}
