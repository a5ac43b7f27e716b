/*
 * Copies one year's expense documents from a query result into the expenses store of the backup
 * listener's user. Each copied id is also queued in FirestoreProvider.pendingLookups.
 */
package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import model.Expense;

class ExpenseCopyListener implements OnSuccessListener {

    final UserMergeListener parent;
    /**
     * The year string names the collection the expenses are written into.
     */
    final String year;

    ExpenseCopyListener(UserMergeListener parent, String year) {
        this.parent = parent;
        this.year = year;
    }

    /**
     * A null snapshot copies nothing. Each document is written with set to
     * users/{userId}/{year}/expenses/expenses/{expense.id}, which replaces any document with that
     * id. For a user "u1" and a year "Y", the target is users/u1/Y/expenses/expenses/{id}.
     */
    public void copyExpenses(QuerySnapshot expSnapshot) {
        if (expSnapshot != null) {
            for (QueryDocumentSnapshot documentSnapshot : expSnapshot) {
                Expense expense = documentSnapshot.toObject(Expense.class);
                parent.backupListener.firestore.collection("users/" + parent.backupListener.userId + "/" + year).document("expenses").collection("expenses").document(expense.id).set(expense);
                // The write is not awaited. The id is queued right after set is called.
                FirestoreProvider.pendingLookups.add(expense.id);
            }
        }
    }

    @Override
    public void onSuccess(Object object) {
        // The result is cast to QuerySnapshot, so the task this listens to must be a query.
        copyExpenses((QuerySnapshot) object);
    }
}
