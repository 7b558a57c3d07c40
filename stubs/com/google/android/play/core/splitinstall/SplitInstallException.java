// Stand-in for Play feature delivery's SplitInstallException
// (com.google.android.play.core.splitinstall): the failure of a SplitInstallManager task, with its
// error code (for example -2: module unavailable, -6: network error).
package com.google.android.play.core.splitinstall;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class SplitInstallException extends ApiException {

    private final int errorCode;

    SplitInstallException(int errorCode, String message) {
        super(new Status(errorCode, message));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
