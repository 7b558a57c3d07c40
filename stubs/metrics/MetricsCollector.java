// Stand-in for the app's performance collection (metrics.MetricsCollector, in the place of
// Firebase Performance Monitoring): records in the log (tag "MetricsCollector") whether collection
// is switched on; it measures nothing and decides nothing. It is thread-safe.
package metrics;

import android.util.Log;

public final class MetricsCollector {

    private static final String TAG = "MetricsCollector";
    private static final MetricsCollector INSTANCE = new MetricsCollector();

    private MetricsCollector() {
    }

    public static MetricsCollector getInstance() {
        return INSTANCE;
    }

    public void setCollectionEnabled(boolean enabled) {
        Log.d(TAG, "setCollectionEnabled " + enabled);
    }
}
