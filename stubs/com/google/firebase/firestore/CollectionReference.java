// Stand-in for Cloud Firestore's CollectionReference (com.google.firebase.firestore): names a
// collection of the in-memory store (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.util.Objects;

public class CollectionReference {

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        Objects.requireNonNull(documentPath, "Provided document path must not be null.");
        return new DocumentReference(firestore, path + "/" + documentPath);
    }
}
