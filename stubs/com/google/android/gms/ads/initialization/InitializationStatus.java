// Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms.ads.initialization):
// what MobileAds.initialize hands to its listener. The app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
