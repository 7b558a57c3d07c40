// Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms.ads): the
// callbacks of a full-screen ad being shown. No ad loads in the stand-in, so nothing calls them.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
