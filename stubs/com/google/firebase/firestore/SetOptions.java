// Stand-in for Cloud Firestore's SetOptions (com.google.firebase.firestore): merge() makes
// DocumentReference.set merge the fields into the document instead of replacing it.
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
