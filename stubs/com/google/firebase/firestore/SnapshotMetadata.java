/* Stand-in for Firebase Firestore's SnapshotMetadata (com.google.firebase.firestore, not served):
 * where a snapshot's documents came from. The local store is both cache and server, so every read
 * reaches the server and none comes from the cache alone. */
package com.google.firebase.firestore;

public class SnapshotMetadata {

    public boolean isFromCache() {
        return false;
    }
}
