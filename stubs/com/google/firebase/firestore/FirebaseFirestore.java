// Stand-in for Cloud Firestore (com.google.firebase.firestore.FirebaseFirestore): a small
// in-memory document store for the process (see ProcessState), kept by path "collection/document".
// Written values are stored as Firestore returns them: whole numbers (Integer, Short, Byte, Long)
// as Long, decimals (Float, Double) as Double, lists and maps as fresh copies, also nested;
// FieldValue.arrayUnion is applied on writing. Reads give fresh mutable copies. It is thread-safe.
package com.google.firebase.firestore;

import com.google.firebase.standin.ProcessState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final ProcessState<Map<String, Map<String, Object>>> documents =
            new ProcessState<Map<String, Map<String, Object>>>() {
                @Override
                protected Map<String, Map<String, Object>> create() {
                    return new HashMap<>();
                }
            };

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        Objects.requireNonNull(collectionPath, "Provided collection path must not be null.");
        return new CollectionReference(this, collectionPath);
    }

    /** A copy of the stored document, or null if there is none. */
    synchronized Map<String, Object> read(String path) {
        Map<String, Object> document = documents.get().get(path);
        return document == null ? null : copy(document);
    }

    /** Merges data into the document (creating it): maps deeply, everything else replaced. */
    synchronized void merge(String path, Map<?, ?> data) {
        Map<String, Map<String, Object>> store = documents.get();
        Map<String, Object> document = store.get(path);
        if (document == null) {
            document = new HashMap<>();
            store.put(path, document);
        }
        mergeInto(document, data);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> mergeInto(Map<String, Object> target, Map<?, ?> data) {
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            Object old = target.get(key);
            if (value instanceof FieldValue) {
                target.put(key, ((FieldValue) value).applyTo(old));
            } else if (value instanceof Map && old instanceof Map && !((Map<?, ?>) value).isEmpty()) {
                mergeInto((Map<String, Object>) old, (Map<?, ?>) value);
            } else {
                target.put(key, normalise(value));
            }
        }
        return target;
    }

    /** The value as Firestore stores it: Long, Double, String, Boolean, ArrayList, HashMap. */
    static Object normalise(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            return mergeInto(new HashMap<>(), (Map<?, ?>) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(normalise(element));
            }
            return list;
        }
        return value;
    }

    /** A deep copy of a stored value, so callers may change what they read. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                map.put(entry.getKey(), copy(entry.getValue()));
            }
            return (T) map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(copy(element));
            }
            return (T) list;
        }
        return value;
    }
}
