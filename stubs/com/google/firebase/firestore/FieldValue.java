// Stand-in for Cloud Firestore's FieldValue (com.google.firebase.firestore): arrayUnion(elements)
// written with DocumentReference.set adds each element the array lacks (making the array if the
// field holds none).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public abstract class FieldValue {

    FieldValue() {
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue() {
            @Override
            Object applyTo(Object old) {
                List<Object> array = old instanceof List ? new ArrayList<>((List<?>) old) : new ArrayList<>();
                for (Object element : elements) {
                    Object value = FirebaseFirestore.normalise(element);
                    if (!array.contains(value)) array.add(value);
                }
                return array;
            }
        };
    }

    /** The field's new value, given its stored one (null if none). */
    abstract Object applyTo(Object old);
}
