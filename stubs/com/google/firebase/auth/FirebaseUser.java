// Stand-in for Firebase Auth's FirebaseUser (com.google.firebase.auth): a user of the FirebaseAuth
// stand-in, with its uid and its provider entries ("firebase" plus "google.com" once a Google
// account is signed in or linked).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseUser {

    private final String uid;
    private final List<UserInfo> providerData = new CopyOnWriteArrayList<>();

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public List<? extends UserInfo> getProviderData() {
        return new ArrayList<>(providerData);
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }

    void addProvider(UserInfo info) {
        providerData.add(info);
    }

    boolean hasProvider(String providerId) {
        for (UserInfo info : providerData) {
            if (info.getProviderId().equals(providerId)) return true;
        }
        return false;
    }
}
