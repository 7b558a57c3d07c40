// Stand-in for Play Billing's BillingClientStateListener (com.android.billingclient.api): told
// when BillingClient.startConnection has connected, or when the service goes away.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
