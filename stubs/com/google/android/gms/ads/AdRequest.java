// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): a request for an ad,
// built with AdRequest.Builder. It carries nothing; the stand-in never serves an ad.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
