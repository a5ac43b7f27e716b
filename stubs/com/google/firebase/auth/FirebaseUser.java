/* Stand-in for Firebase Auth's FirebaseUser (com.google.firebase.auth, not served): a local account of
 * the FirebaseAuth stand-in. */
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Concrete here, while Firebase Auth's FirebaseUser is an abstract class.
 */
public class FirebaseUser {

    private final String uid;
    private final String email;
    private final FirebaseUserMetadata metadata;

    FirebaseUser(String uid, String email, FirebaseUserMetadata metadata) {
        this.uid = uid;
        this.email = email;
        this.metadata = metadata;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public FirebaseUserMetadata getMetadata() {
        return metadata;
    }
}
