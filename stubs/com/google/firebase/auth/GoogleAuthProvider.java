// Stand-in for Firebase Auth's GoogleAuthProvider (com.google.firebase.auth): turns a Google ID
// token into a credential for FirebaseAuth.signInWithCredential / FirebaseUser.linkWithCredential.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
