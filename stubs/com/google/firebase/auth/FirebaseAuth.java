// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth): a sign-in service whose
// users live in memory for the process (see ProcessState). signInAnonymously() creates a user with
// a fresh random 28-character alphanumeric uid (or returns the anonymous user already signed in);
// a Google credential signs in the user that Google account is linked to, or creates one for it.
// The Google account's id, e-mail and name are read from the credential's ID token. The current
// user is set before the returned Task's listeners run (they run on the main thread).
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.standin.ProcessState;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int UID_LENGTH = 28;

    /** The users of this process: the signed-in one and the owner of each linked Google id. */
    private static final class Users {
        FirebaseUser current;
        final Map<String, FirebaseUser> byGoogleId = new HashMap<>();
    }

    private final ProcessState<Users> users = new ProcessState<Users>() {
        @Override
        protected Users create() {
            return new Users();
        }
    };
    private final SecureRandom random = new SecureRandom();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return users.get().current;
    }

    public synchronized String getUid() {
        FirebaseUser user = users.get().current;
        return user == null ? null : user.getUid();
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        Users state = users.get();
        if (state.current == null || state.current.hasProvider(GoogleAuthProvider.PROVIDER_ID)) {
            state.current = newUser(null, null);
        }
        return result(state.current);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Users state = users.get();
        UserInfo google = googleUserInfo(credential);
        FirebaseUser user = state.byGoogleId.get(google.getUid());
        if (user == null) {
            user = newUser(google.getDisplayName(), google.getEmail());
            user.addProvider(google);
            state.byGoogleId.put(google.getUid(), user);
        }
        state.current = user;
        return result(user);
    }

    /** FirebaseUser.linkWithCredential: adds the Google account to that same user object. */
    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        Users state = users.get();
        UserInfo google = googleUserInfo(credential);
        FirebaseUser owner = state.byGoogleId.get(google.getUid());
        if (owner != null && owner != user) {
            return Tasks.forException(new FirebaseAuthUserCollisionException(
                    "This credential is already associated with a different user account."));
        }
        if (user.hasProvider(GoogleAuthProvider.PROVIDER_ID)) {
            return Tasks.forException(new IllegalStateException("User has already been linked to the given provider."));
        }
        user.addProvider(google);
        state.byGoogleId.put(google.getUid(), user);
        return result(user);
    }

    private FirebaseUser newUser(String displayName, String email) {
        StringBuilder uid = new StringBuilder(UID_LENGTH);
        for (int i = 0; i < UID_LENGTH; i++) {
            uid.append(UID_CHARACTERS.charAt(random.nextInt(UID_CHARACTERS.length())));
        }
        FirebaseUser user = new FirebaseUser(uid.toString());
        user.addProvider(new ProviderUserInfo("firebase", uid.toString(), displayName, email));
        return user;
    }

    private static Task<AuthResult> result(FirebaseUser user) {
        return Tasks.forResult(() -> user);
    }

    /** Reads the Google account from the credential's ID token (a JWT: header.claims.signature). */
    private static UserInfo googleUserInfo(AuthCredential credential) {
        String claims = credential.idToken.split("\\.")[1];
        try {
            JSONObject json = new JSONObject(new String(Base64.decode(claims, Base64.URL_SAFE), StandardCharsets.UTF_8));
            return new ProviderUserInfo(GoogleAuthProvider.PROVIDER_ID, json.getString("sub"),
                    json.optString("name", null), json.optString("email", null));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid Google ID token", e);
        }
    }
}
