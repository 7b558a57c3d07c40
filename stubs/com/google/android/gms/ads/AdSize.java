// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): the width and height, in dp,
// of a banner.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /** Height in dp of an anchored adaptive banner in the stand-in. */
    private static final int ANCHORED_BANNER_HEIGHT = 50;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, ANCHORED_BANNER_HEIGHT);
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
