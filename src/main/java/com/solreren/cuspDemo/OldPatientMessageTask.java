/*
 * Runs off the UI thread and waits for every year's payment queries to be counted. It then builds
 * one message item per matched payment whose patient was not found among the recent payers.
 * Finally it opens a message-list dialog with those items, tagged as coming from the old-patients
 * search.
 */
package com.solreren.cuspDemo;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import model.PatientLookup;
import model.ProgressPayment;
import model.User;

class OldPatientMessageTask implements Runnable {

    final OldPatientsQueryListener parent;
    /**
     * counts is the one-element counter shared with the query listeners. Each finished year raises
     * counts[0] by one.
     */
    final int[] counts;
    final User user;

    OldPatientMessageTask(OldPatientsQueryListener parent, int[] counts, User user) {
        this.parent = parent;
        this.counts = counts;
        this.user = user;
    }

    @Override
    public void run() {
        // Wait until the query of every year has finished
        while (counts[0] < user.progressPaymentsYears.size()) {
            try {
                // Polls once a second. An interrupt is ignored, and the loop keeps waiting. With
                // no years, the loop ends at once.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        for (PatientLookup lookup : parent.matchedLookups) {
            // A patient is skipped when any year showed a payment on or after the cutoff. For each
            // remaining patient, every matched payment with that patient's id adds an item whose
            // date is that payment's dateMillis, formatted.
            if (!parent.paidLookups.contains(lookup)) {
                for (ProgressPayment payment : parent.matchedPayments) {
                    if (payment.pid.equals(lookup.id)) {
                        // The item carries the lookup's name, both phones, id and email, the
                        // formatted payment date, and empty strings for the other fields.
                        parent.messageItems.add(new MessageItem(lookup.name, lookup.phone1, lookup.phone2, "", "", "", lookup.id, parent.dateFormatter.formatDate(payment.dateMillis, false), "", lookup.email));
                    }
                }
            }
        }
        FragmentManager fm = parent.activity.getSupportFragmentManager();
        MessageListDialogFragment listFragment = new MessageListDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("messageitems", parent.messageItems);
        // "from" tells the dialog which search produced the list.
        args.putString("from", "findoldpatients");
        listFragment.setArguments(args);
        listFragment.show(fm, "dialog");
    }
}
