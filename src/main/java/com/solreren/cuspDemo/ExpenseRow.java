/*
 * Both fields are final, so a row's id and index are fixed once it is built.
 */
package com.solreren.cuspDemo;

/**
 * One row of ExpenseEditDialogFragment: the label is the expense's Firestore document id (empty
 * for a row not saved yet), the count the row's index into the dialog's amount and details fields.
 */
class ExpenseRow {
    final String label;
    final int count;

    ExpenseRow(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
