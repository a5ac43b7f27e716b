/* Stand-in for Firebase Auth's FirebaseUserMetadata (com.google.firebase.auth, not served): when the
 * local account was made and last signed in, in milliseconds. */
package com.google.firebase.auth;

/**
 * A class here, where Firebase Auth declares an interface.
 */
public class FirebaseUserMetadata {

    private final long creationTimestamp;
    private final long lastSignInTimestamp;

    FirebaseUserMetadata(long creationTimestamp, long lastSignInTimestamp) {
        this.creationTimestamp = creationTimestamp;
        this.lastSignInTimestamp = lastSignInTimestamp;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public long getLastSignInTimestamp() {
        return lastSignInTimestamp;
    }
}
