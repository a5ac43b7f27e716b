/* Stand-in for Firebase Firestore's CollectionReference (com.google.firebase.firestore, not served): a
 * collection path in the local store, queried as a whole, with new documents under generated ids. */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.security.SecureRandom;

public class CollectionReference extends Query {

    private static final String ID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(ID_CHARACTERS.charAt(random.nextInt(ID_CHARACTERS.length())));
        return document(id.toString());
    }

    public DocumentReference document(@NonNull String documentPath) {
        // Firestore rejects a path that ends on a collection rather than a document; no check
        // here.
        return new DocumentReference(firestore, path + "/" + LocalDocumentStore.normalize(documentPath));
    }
}
