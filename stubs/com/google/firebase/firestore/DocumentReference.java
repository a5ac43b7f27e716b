/* Stand-in for Firebase Firestore's DocumentReference (com.google.firebase.firestore, not served): a
 * path in the local store, with get, set, update and delete. */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + LocalDocumentStore.normalize(collectionPath));
    }

    public Task<DocumentSnapshot> get() {
        return get(Source.DEFAULT);
    }

    public Task<DocumentSnapshot> get(Source source) {
        // The source is ignored: even Source.SERVER reads the local store.
        return FirebaseFirestore.run(this::read);
    }

    DocumentSnapshot read() {
        return new DocumentSnapshot(this, LocalDocumentStore.get(path));
    }

    public Task<Void> set(@NonNull Object data) {
        return FirebaseFirestore.run(() -> {
            write(data);
            return null;
        });
    }

    public Task<Void> update(@NonNull String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> fields = fieldsOf(field, value, moreFieldsAndValues);
        return FirebaseFirestore.run(() -> {
            applyUpdate(fields);
            return null;
        });
    }

    public Task<Void> delete() {
        return FirebaseFirestore.run(() -> {
            LocalDocumentStore.delete(path);
            return null;
        });
    }

    void write(Object data) {
        LocalDocumentStore.put(path, BeanMapper.toMap(data));
    }

    /** Sets the given fields of an existing document; "a.b" names field b of map a. */
    @SuppressWarnings("unchecked")
    void applyUpdate(Map<String, Object> fields) throws Exception {
        synchronized (LocalDocumentStore.class) {
            Map<String, Object> doc = LocalDocumentStore.get(path);
            // Firestore fails with a FirebaseFirestoreException of code NOT_FOUND; this stub gives
            // a plain Exception whose message starts with NOT_FOUND.
            if (doc == null) throw new Exception("NOT_FOUND: No document to update: " + path);
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                String[] names = e.getKey().split("\\.");
                Map<String, Object> m = doc;
                for (int i = 0; i < names.length - 1; i++) {
                    Object inner = m.get(names[i]);
                    if (!(inner instanceof Map)) {
                        inner = new LinkedHashMap<String, Object>();
                        m.put(names[i], inner);
                    }
                    m = (Map<String, Object>) inner;
                }
                m.put(names[names.length - 1], BeanMapper.encode(e.getValue()));
            }
            LocalDocumentStore.put(path, doc);
        }
    }

    static Map<String, Object> fieldsOf(String field, Object value, Object... more) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        if (more.length % 2 != 0) throw new IllegalArgumentException("Missing value in call to update(): field and value arguments must come in pairs.");
        for (int i = 0; i < more.length; i += 2) fields.put((String) more[i], more[i + 1]);
        return fields;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
