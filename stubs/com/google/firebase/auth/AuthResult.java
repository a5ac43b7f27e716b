/* Stand-in for Firebase Auth's AuthResult (com.google.firebase.auth, not served): the account that a
 * sign-in or sign-up of the local FirebaseAuth stand-in reached. */
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface AuthResult {
    @Nullable
    FirebaseUser getUser();
}
