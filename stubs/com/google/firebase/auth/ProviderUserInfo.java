// Part of the Firebase Auth stand-in (no public Firebase class): the UserInfo entries the stand-in
// gives its users. Provider id and uid are never null; there is no photo.
package com.google.firebase.auth;

import android.net.Uri;

final class ProviderUserInfo implements UserInfo {

    private final String providerId;
    private final String uid;
    private final String displayName;
    private final String email;

    ProviderUserInfo(String providerId, String uid, String displayName, String email) {
        this.providerId = providerId;
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public Uri getPhotoUrl() {
        return null;
    }
}
