// Stand-in for Play feature delivery's SplitInstallManagerFactory
// (com.google.android.play.core.splitinstall): gives the SplitInstallManager of a context. The
// stand-in's manager keeps the installed module names in the app's own SharedPreferences file
// "play_core_split_install" (so they belong to the app and start afresh with fresh app data):
// "tutorial" comes with the install; "premium" (or "tutorial") is installed on request:
// startInstall succeeds with a non-zero session id, then a DOWNLOADING update (the whole
// download) and an INSTALLED update for that session reach the registered listeners on the main
// thread, posted after the task's success listeners, and the module is then listed by
// getInstalledModules(). A request for any other module fails with SplitInstallException(-2).
// deferredInstall lists the known modules at once and succeeds.
package com.google.android.play.core.splitinstall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SplitInstallManagerFactory {

    private SplitInstallManagerFactory() {
    }

    public static SplitInstallManager create(Context context) {
        Context application = context.getApplicationContext();
        return new LocalSplitInstallManager(application != null ? application : context);
    }

    /** The stand-in's manager: installs from the app itself, keeping the list in preferences. */
    private static final class LocalSplitInstallManager implements SplitInstallManager {

        private static final String PREFS_NAME = "play_core_split_install";
        private static final String KEY_INSTALLED = "installed_modules";
        private static final String KEY_LAST_SESSION_ID = "last_session_id";
        /** Modules this app is made of; "tutorial" comes with the install. */
        private static final Set<String> KNOWN_MODULES = new HashSet<>(Arrays.asList("tutorial", "premium"));
        private static final Set<String> INSTALLED_WITH_APP = Collections.singleton("tutorial");
        /** Size in bytes the stand-in reports for each module downloaded. */
        private static final long MODULE_DOWNLOAD_BYTES = 2L * 1024L * 1024L;
        private static final int ERROR_MODULE_UNAVAILABLE = -2;

        private final SharedPreferences preferences;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<SplitInstallStateUpdatedListener> listeners = new ArrayList<>();

        LocalSplitInstallManager(Context context) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        @Override
        public synchronized void registerListener(SplitInstallStateUpdatedListener listener) {
            listeners.add(listener);
        }

        @Override
        public synchronized void unregisterListener(SplitInstallStateUpdatedListener listener) {
            listeners.remove(listener);
        }

        @Override
        public Task<Integer> startInstall(SplitInstallRequest request) {
            final List<String> modules = request.getModuleNames();
            for (String module : modules) {
                if (!KNOWN_MODULES.contains(module)) {
                    return Tasks.forException(new SplitInstallException(ERROR_MODULE_UNAVAILABLE,
                            "Module unavailable: " + module));
                }
            }
            final int sessionId = nextSessionId();
            final long totalBytes = MODULE_DOWNLOAD_BYTES * modules.size();
            final TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
            // The task completes on the main thread, which queues its success listeners; the
            // session's updates are queued after them.
            mainHandler.post(() -> {
                source.setResult(sessionId);
                mainHandler.post(() -> {
                    notifyListeners(new SplitInstallSessionState(sessionId,
                            SplitInstallSessionStatus.DOWNLOADING, totalBytes, totalBytes));
                    mainHandler.post(() -> {
                        addInstalled(modules);
                        notifyListeners(new SplitInstallSessionState(sessionId,
                                SplitInstallSessionStatus.INSTALLED, totalBytes, totalBytes));
                    });
                });
            });
            return source.getTask();
        }

        @Override
        public Task<Void> deferredInstall(List<String> moduleNames) {
            List<String> known = new ArrayList<>();
            for (String module : moduleNames) {
                if (KNOWN_MODULES.contains(module)) {
                    known.add(module);
                }
            }
            addInstalled(known);
            return Tasks.forResult(null);
        }

        @Override
        public Set<String> getInstalledModules() {
            return new HashSet<>(preferences.getStringSet(KEY_INSTALLED, INSTALLED_WITH_APP));
        }

        private void addInstalled(List<String> modules) {
            Set<String> installed = getInstalledModules();
            installed.addAll(modules);
            preferences.edit().putStringSet(KEY_INSTALLED, installed).commit();
        }

        private synchronized int nextSessionId() {
            int sessionId = preferences.getInt(KEY_LAST_SESSION_ID, 0) + 1;
            preferences.edit().putInt(KEY_LAST_SESSION_ID, sessionId).commit();
            return sessionId;
        }

        private void notifyListeners(SplitInstallSessionState state) {
            List<SplitInstallStateUpdatedListener> current;
            synchronized (this) {
                current = new ArrayList<>(listeners);
            }
            for (SplitInstallStateUpdatedListener listener : current) {
                listener.onStateUpdate(state);
            }
        }
    }
}
