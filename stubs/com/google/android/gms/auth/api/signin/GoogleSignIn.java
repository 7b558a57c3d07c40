// Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms.auth.api.signin): no account
// picker exists here. The client's sign-in intent has an action of the stand-in's own, which
// nothing handles (under Robolectric starting it is only recorded). An account comes back only if
// a test hands one in: the result Intent given to onActivityResult carries it as the Parcelable
// extra EXTRA_ACCOUNT, e.g. new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT,
// new GoogleSignInAccount("1234", "ann@example.com", "Ann")). Otherwise reading the result fails
// with ApiException(Status(code)), code being the int extra EXTRA_STATUS_CODE (e.g. 7,
// CommonStatusCodes.NETWORK_ERROR) or SIGN_IN_REQUIRED when there is none (or no Intent at all).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Action of the stand-in's sign-in intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";
    /** Result extra (a GoogleSignInAccount) a test puts in to sign in with that account. */
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    /** Result extra (an int status code) a test puts in to make the sign-in fail with that code. */
    public static final String EXTRA_STATUS_CODE = "googleSignInStatusCode";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : data.getParcelableExtra(EXTRA_ACCOUNT);
        if (account != null) {
            return Tasks.forResult(account);
        }
        int statusCode = data == null ? CommonStatusCodes.SIGN_IN_REQUIRED
                : data.getIntExtra(EXTRA_STATUS_CODE, CommonStatusCodes.SIGN_IN_REQUIRED);
        return Tasks.forException(new ApiException(new Status(statusCode)));
    }
}
