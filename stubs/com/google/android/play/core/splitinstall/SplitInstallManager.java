// Stand-in for Play feature delivery's SplitInstallManager
// (com.google.android.play.core.splitinstall): installs on-demand modules and says which are
// installed. SplitInstallManagerFactory.create gives the stand-in's implementation.
package com.google.android.play.core.splitinstall;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.Set;

public interface SplitInstallManager {

    void registerListener(SplitInstallStateUpdatedListener listener);

    void unregisterListener(SplitInstallStateUpdatedListener listener);

    Task<Integer> startInstall(SplitInstallRequest request);

    Task<Void> deferredInstall(List<String> moduleNames);

    Set<String> getInstalledModules();
}
