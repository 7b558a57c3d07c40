// Stand-in for Cloud Firestore's DocumentSnapshot (com.google.firebase.firestore): a document as
// read from the in-memory store (see FirebaseFirestore). A missing document does not exist and
// has no data. Every read gives a fresh mutable copy.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return FirebaseFirestore.copy(data);
    }

    public Object get(String field) {
        return data == null ? null : FirebaseFirestore.copy(data.get(field));
    }

    public Long getLong(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }
}
