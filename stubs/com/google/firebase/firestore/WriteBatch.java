/* Stand-in for Firebase Firestore's WriteBatch (com.google.firebase.firestore, not served): writes
 * gathered and applied to the local store together on commit; an update of a document that is missing
 * at that point fails the commit before anything is written. */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteBatch {

    private interface Write {
        void apply() throws Exception;
    }

    private final List<Write> writes = new ArrayList<>();
    /** Per write: its document, and whether that document exists after it (null for an update). */
    private final List<DocumentReference> refs = new ArrayList<>();
    private final List<Boolean> existsAfter = new ArrayList<>();
    private boolean committed;

    WriteBatch() {
    }

    @NonNull
    public WriteBatch set(@NonNull DocumentReference ref, @NonNull Object data) {
        Map<String, Object> fields = BeanMapper.toMap(data);
        return add(ref, true, () -> ref.write(fields));
    }

    @NonNull
    public WriteBatch update(@NonNull DocumentReference ref, @NonNull String field, Object value, Object... moreFieldsAndValues) {
        return update(ref, DocumentReference.fieldsOf(field, value, moreFieldsAndValues));
    }

    @NonNull
    public WriteBatch update(@NonNull DocumentReference ref, @NonNull Map<String, Object> data) {
        return add(ref, null, () -> ref.applyUpdate(data));
    }

    @NonNull
    public WriteBatch delete(@NonNull DocumentReference ref) {
        return add(ref, false, () -> LocalDocumentStore.delete(ref.getPath()));
    }

    @NonNull
    public Task<Void> commit() {
        checkNotCommitted();
        committed = true;
        return FirebaseFirestore.run(() -> {
            synchronized (LocalDocumentStore.class) {
                Map<String, Boolean> exists = new HashMap<>();
                for (int i = 0; i < writes.size(); i++) {
                    String path = refs.get(i).getPath();
                    if (existsAfter.get(i) != null) exists.put(path, existsAfter.get(i));
                    else if (!exists.computeIfAbsent(path, p -> LocalDocumentStore.get(p) != null))
                        throw new Exception("NOT_FOUND: No document to update: " + path);
                }
                for (Write w : writes) w.apply();
            }
            return null;
        });
    }

    private WriteBatch add(DocumentReference ref, Boolean exists, Write w) {
        checkNotCommitted();
        refs.add(ref);
        existsAfter.add(exists);
        writes.add(w);
        return this;
    }

    private void checkNotCommitted() {
        if (committed) throw new IllegalStateException("This write batch has been committed already.");
    }
}
