// Stand-in for Play feature delivery's SplitInstallSessionState
// (com.google.android.play.core.splitinstall): one update of an install session, as given to a
// SplitInstallStateUpdatedListener.
package com.google.android.play.core.splitinstall;

/**
 * Holds only the session id, status and byte counts; the library's state also reports errorCode()
 * and moduleNames(), absent here.
 */
public class SplitInstallSessionState {

    private final int sessionId;
    private final int status;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;

    SplitInstallSessionState(int sessionId, int status, long bytesDownloaded, long totalBytesToDownload) {
        this.sessionId = sessionId;
        this.status = status;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
    }

    public int sessionId() {
        return sessionId;
    }

    /** One of the SplitInstallSessionStatus values. */
    public int status() {
        return status;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    @Override
    public String toString() {
        return "SplitInstallSessionState{sessionId=" + sessionId + ", status=" + status
                + ", bytesDownloaded=" + bytesDownloaded + ", totalBytesToDownload=" + totalBytesToDownload + "}";
    }
}
