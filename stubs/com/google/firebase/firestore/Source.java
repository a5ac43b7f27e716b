/* Stand-in for Firebase Firestore's Source (com.google.firebase.firestore, not served): where a read
 * comes from. The local store is both cache and server, so every source reads the same documents. */
package com.google.firebase.firestore;

public enum Source {
    DEFAULT,
    SERVER,
    CACHE
}
