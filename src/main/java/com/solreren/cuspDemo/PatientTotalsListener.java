/*
 * Gathers the progress payments of one year per call into the payment list held by
 * UserProfileListener, and counts finished years in a one-element array. When the count equals the
 * number of entries in user.progressPaymentsYears, it works out each patient's pending balance
 * from cost, paid amount and completed healthplan copay. It then fills the balance list, the grand
 * total and the header on the host screen, switches to the pending layout and can start a print
 * job. SnackbarErrorListener calls onYearPaymentsLoaded with null for a failed year, so the count
 * still reaches its target.
 */
package com.solreren.cuspDemo;

import android.print.PrintManager;
import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Iterator;
import java.util.Locale;

import model.PatientLookup;
import model.ProgressPayment;
import model.User;

class PatientTotalsListener implements OnSuccessListener {
    final UserProfileListener profileListener;
    /**
     * One-element array, so the increment made here is seen by every holder of the same array;
     * index 0 counts finished year queries.
     */
    final int[] loadedCount;
    final User user;

    PatientTotalsListener(UserProfileListener profile, int[] counts, User u) {
        this.profileListener = profile;
        this.loadedCount = counts;
        this.user = u;
    }

    @Override
    public void onSuccess(Object obj) {
        // The Task callback delivers an untyped result, which is cast to the Firestore
        // QuerySnapshot this listener expects.
        onYearPaymentsLoaded((QuerySnapshot) obj);
    }

    public void onYearPaymentsLoaded(QuerySnapshot value) {
        // A null value (SnackbarErrorListener's failed year) adds no payments but still counts.
        if (value != null) {
            for (QueryDocumentSnapshot document : value) {
                ProgressPayment payment = document.toObject(ProgressPayment.class);
                profileListener.payments.add(payment);
            }
        }

        int[] iArr = loadedCount;
        int i = iArr[0] + 1;
        iArr[0] = i;
        // Every year's query increments loadedCount, failed ones too. So the totals are built once,
        // when the count reaches the number of years, whatever order the years arrive in.
        if (i == user.progressPaymentsYears.size()) {

            for (Object lookupObject : profileListener.paymentHost.patientLookups) {
                PatientLookup patient = (PatientLookup) lookupObject;
                // One-element arrays hold running sums for the current patient and are reset to
                // zero for each PatientLookup.
                double[] patientTotal = {0.0d};
                double[] patientPaid = {0.0d};
                double[] patientHealthplan = {0.0d};
                double[] patientBalance = {0.0d};
                double[] patientHealthplanBalance = {0.0d};
                // Scans every payment collected across all years for each patient, so the work
                // grows as patients times payments.
                Iterator it = profileListener.payments.iterator();
                while (it.hasNext()) {
                    ProgressPayment payment = (ProgressPayment) it.next();
                    if (patient.id.equals(payment.pid)) {
                        // A null or "NaN" cost is skipped, and an unparseable string is swallowed
                        // by the catch, so a bad value adds nothing instead of stopping the
                        // totals.
                        if (payment.cost != null && !payment.cost.equals("NaN")) {
                            try {
                                patientTotal[0] = patientTotal[0] + Double.parseDouble(payment.cost);
                            } catch (Exception ignored) {
                            }
                        }

                        if (payment.payment != null && !payment.payment.equals("NaN")) {
                            try {
                                patientPaid[0] = patientPaid[0] + Double.parseDouble(payment.payment);
                            } catch (Exception ignored) {
                            }
                        }

                        // A copay counts only when healthplanCompleted is 1, and it is subtracted
                        // from the balance as an amount the healthplan owes rather than the
                        // patient.
                        try {
                            if (payment.healthplanCompleted == 1 && payment.healthplanCopay != null && !payment.healthplanCopay.equals("NaN")) {
                                patientHealthplan[0] = patientHealthplan[0] + Double.parseDouble(payment.healthplanCopay);
                            }
                        } catch (Exception ignored2) {
                        }

                        // Recomputed after every matching payment, so it ends up reflecting all of
                        // them; for example, cost 100, paid 30 and copay 20 give a balance of 50
                        // and a healthplan balance of -20.
                        patientBalance[0] = (patientTotal[0] - patientPaid[0]) - patientHealthplan[0];
                        patientHealthplanBalance[0] = 0.0d - patientHealthplan[0];
                    }
                }

                // Only patients with a positive balance are listed and added to the total; a
                // patient with no matching payments stays at 0 and is skipped.
                if (patientBalance[0] > 0.0d) {
                    String patientName = patient.name;
                    if (patientHealthplanBalance[0] != 0.0d) {
                        // Adds a second line with the healthplan label and amount; "%.2f" with
                        // Locale.ENGLISH gives formatAmount a dot-decimal string such as "-20.00"
                        // whatever the device locale.
                        patientName = patientName + "\n" + profileListener.paymentHost.getString(ResourceIds3.healthplanLabel) + ": " + profileListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientHealthplanBalance[0])) + profileListener.paymentHost.currencySymbol;
                    }
                    profileListener.paymentHost.patientBalances.add(new PaymentHost.PatientBalance(patient.id, String.valueOf(patientName), profileListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", patientBalance[0])) + profileListener.paymentHost.currencySymbol));
                    // totals[0] accumulates the grand pending total shown in pendingTotalText and
                    // passed to the print adapter.
                    profileListener.totals[0] = profileListener.totals[0] + patientBalance[0];
                }
            }

            // Shows the balance rows and clears the detail and month lists, so only the pending
            // view holds data.
            profileListener.paymentHost.balanceAdapter = new TwoLineListAdapter(profileListener.paymentHost, profileListener.paymentHost.patientBalances);
            profileListener.paymentHost.balanceList.setAdapter(profileListener.paymentHost.balanceAdapter);
            profileListener.paymentHost.detailList.setAdapter(null);
            profileListener.paymentHost.monthList.setAdapter(null);
            profileListener.paymentHost.pendingTotalText.setText(String.format("%s%s", profileListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", profileListener.totals[0])), profileListener.paymentHost.currencySymbol));
            // The empty view is hidden only when at least one balance was added; otherwise its
            // visibility is left unchanged.
            if (profileListener.paymentHost.patientBalances != null && !profileListener.paymentHost.patientBalances.isEmpty()) {
                profileListener.paymentHost.emptyView.setVisibility(View.GONE);
            }
            profileListener.paymentHost.pendingLayout.setVisibility(View.VISIBLE);
            profileListener.paymentHost.yearLayout.setVisibility(View.GONE);
            profileListener.paymentHost.getSupportActionBar().setSubtitle(ResourceIds3.pendingPaymentsTitle);
            if (profileListener.paymentHost.patientBalances != null) {
                // Header reads as the patient count followed by the label, for example "3 " plus
                // the patients label.
                profileListener.paymentHost.headerText.setText(String.format("%s %s", profileListener.paymentHost.patientBalances.size(), profileListener.paymentHost.getString(ResourceIds3.patientsLabel)));
            }

            profileListener.paymentHost.hideProgress();

            // With the print flag set, the same balances and the formatted total go to a
            // PendingPaymentsPrintAdapter under a fixed job name.
            if (profileListener.print) {
                ((PrintManager) profileListener.paymentHost.getSystemService("print")).print("Cusp_pending_payments", new PendingPaymentsPrintAdapter(profileListener.paymentHost, profileListener.paymentHost.getString(ResourceIds3.pendingPaymentsTitle), profileListener.formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", profileListener.totals[0])), profileListener.paymentHost.patientBalances), null);
            }
        }
    }


}
