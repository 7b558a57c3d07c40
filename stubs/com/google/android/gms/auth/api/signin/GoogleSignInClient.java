// Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms.auth.api.signin): gives
// the sign-in intent, which opens nothing real (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
