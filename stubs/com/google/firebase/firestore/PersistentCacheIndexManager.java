/* Stand-in for Firebase Firestore's PersistentCacheIndexManager (com.google.firebase.firestore, not
 * served): the local store answers every query by scanning its collection, so there are no indexes
 * to create. */
package com.google.firebase.firestore;

public final class PersistentCacheIndexManager {

    PersistentCacheIndexManager() {
    }

    public void enableIndexAutoCreation() {
        // nothing to index: queries scan the collection
    }
}
