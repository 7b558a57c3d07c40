// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): records what
// it is given in the log (tag "FirebaseAnalytics"); it sends nothing and decides nothing. It is
// thread-safe.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static final class Event {
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String LEVEL_START = "level_start";
        public static final String SHARE = "share";

        private Event() {
        }
    }

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEMS = "items";
        public static final String LEVEL_NAME = "level_name";

        private Param() {
        }
    }

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored here.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Names go unchecked here, whereas the library rejects event names that break its rules, such
     * as those over 40 characters.
     */
    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "logEvent " + name + " " + params);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.d(TAG, "setAnalyticsCollectionEnabled " + enabled);
    }
}
