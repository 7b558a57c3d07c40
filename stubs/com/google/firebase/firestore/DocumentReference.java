// Stand-in for Cloud Firestore's DocumentReference (com.google.firebase.firestore): reads and
// writes one document of the in-memory store (see FirebaseFirestore). The returned Tasks are
// already complete; their listeners run on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /** Succeeds also for a missing document, whose snapshot does not exist. */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(firestore.read(path)));
    }

    /** Writes a map of fields; the only SetOptions there is, merge(), merges them in. */
    public Task<Void> set(Object data, SetOptions options) {
        firestore.merge(path, (Map<?, ?>) data);
        return Tasks.forResult(null);
    }
}
