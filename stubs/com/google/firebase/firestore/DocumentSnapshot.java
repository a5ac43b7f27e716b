/* Stand-in for Firebase Firestore's DocumentSnapshot (com.google.firebase.firestore, not served): the
 * fields a document of the local store held when it was read, or none when it did not exist. */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    @NonNull
    public String getId() {
        return reference.getId();
    }

    @NonNull
    public DocumentReference getReference() {
        return reference;
    }

    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        return data == null ? null : BeanMapper.toObject(data, valueType);
    }

    /** The value of a field, for the query's order. */
    Object value(String field) {
        return data == null ? null : valueAt(data, field);
    }

    /** The value at a field path ("a.b" is field b of map a), or null. */
    @SuppressWarnings("unchecked")
    static Object valueAt(Map<String, Object> data, String field) {
        Object v = data;
        for (String name : field.split("\\.")) {
            if (!(v instanceof Map)) return null;
            v = ((Map<String, Object>) v).get(name);
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    static boolean contains(Map<String, Object> data, String field) {
        String[] names = field.split("\\.");
        Map<String, Object> m = data;
        for (int i = 0; i < names.length - 1; i++) {
            Object inner = m.get(names[i]);
            if (!(inner instanceof Map)) return false;
            m = (Map<String, Object>) inner;
        }
        return m.containsKey(names[names.length - 1]);
    }
}
