/* Stand-in for Firebase Firestore's entry point (com.google.firebase.firestore, not served; its server
 * can't be had): every instance works on the process's LocalDocumentStore. Reads and writes are applied
 * at once, as on Firestore's local cache, and their results come through the real play-services Task,
 * whose listeners run on the main thread. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();
    private final PersistentCacheIndexManager indexManager = new PersistentCacheIndexManager();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, LocalDocumentStore.normalize(collectionPath));
    }

    public WriteBatch batch() {
        return new WriteBatch();
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        // Firestore throws IllegalStateException once the instance has been used; here settings
        // are taken at any time and never read.
        this.settings = settings;
    }

    public PersistentCacheIndexManager getPersistentCacheIndexManager() {
        return indexManager;
    }

    /** Every write is already in the store when its call returns. */
    public Task<Void> waitForPendingWrites() {
        return run(() -> null);
    }

    /** BackupTask ends the instance before it restores a Firestore backup: the database is closed, and read again on the next call. */
    public Task<Void> terminate() {
        // Firestore's terminated instance refuses further calls; this one keeps working.
        return run(() -> {
            LocalDocumentStore.close();
            return null;
        });
    }

    /** A Task holding the work's result, or its exception. */
    static <T> Task<T> run(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        try {
            source.setResult(work.call());
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
