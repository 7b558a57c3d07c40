// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException (com.google.firebase.auth): the
// failure of linking a credential that already belongs to another user.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
