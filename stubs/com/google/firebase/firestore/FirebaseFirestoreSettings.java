/* Stand-in for Firebase Firestore's settings (com.google.firebase.firestore, not served): the cache
 * size the app asks for is kept; the local store has no size limit. */
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {

    public static final long CACHE_SIZE_UNLIMITED = -1;
    private final long cacheSizeBytes;

    private FirebaseFirestoreSettings(Builder builder) {
        cacheSizeBytes = builder.cacheSizeBytes;
    }

    public static final class Builder {
        private long cacheSizeBytes = 100 * 1024 * 1024;

        public Builder setCacheSizeBytes(long bytes) {
            // Firestore rejects sizes under 1 MB other than CACHE_SIZE_UNLIMITED; no check here.
            cacheSizeBytes = bytes;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
