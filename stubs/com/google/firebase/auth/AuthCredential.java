// Stand-in for Firebase Auth's AuthCredential (com.google.firebase.auth): an opaque credential;
// the stand-in's Google credential carries the Google ID token.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
