// Stand-in for Play feature delivery's SplitInstallStateUpdatedListener
// (com.google.android.play.core.splitinstall): receives the updates of install sessions.
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
