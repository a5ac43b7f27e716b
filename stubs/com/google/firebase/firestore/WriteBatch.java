/* Stand-in for Firebase Firestore's WriteBatch (com.google.firebase.firestore, not served): writes
 * gathered and applied to the local store together on commit. */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only set is offered here, while Firestore's WriteBatch also has update, delete and a set taking
 * SetOptions.
 */
public class WriteBatch {

    private final Map<String, Map<String, Object>> writes = new LinkedHashMap<>();
    private boolean committed;

    WriteBatch() {
    }

    @NonNull
    public WriteBatch set(@NonNull DocumentReference ref, @NonNull Object data) {
        checkNotCommitted();
        writes.put(ref.path, BeanMapper.toMap(data));
        return this;
    }

    @NonNull
    public Task<Void> commit() {
        checkNotCommitted();
        committed = true;
        return FirebaseFirestore.run(() -> {
            LocalDocumentStore.putAll(writes);
            return null;
        });
    }

    private void checkNotCommitted() {
        if (committed) throw new IllegalStateException("This write batch has been committed already.");
    }
}
