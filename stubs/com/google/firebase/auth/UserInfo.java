// Stand-in for Firebase Auth's UserInfo (com.google.firebase.auth): one provider entry of a user.
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {

    String getProviderId();

    String getUid();

    String getDisplayName();

    String getEmail();

    Uri getPhotoUrl();
}
