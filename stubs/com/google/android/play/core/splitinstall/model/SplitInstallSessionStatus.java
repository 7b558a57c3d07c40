// Stand-in for Play feature delivery's SplitInstallSessionStatus
// (com.google.android.play.core.splitinstall.model): the states of an install session.
package com.google.android.play.core.splitinstall.model;

public @interface SplitInstallSessionStatus {
    int PENDING = 1;
    int DOWNLOADING = 2;
    int INSTALLING = 4;
    int INSTALLED = 5;
}
