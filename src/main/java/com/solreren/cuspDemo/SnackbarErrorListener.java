/*
 * Handles a failed per-year payments query in the pending-balances flow. It first reports that
 * year to PatientTotalsListener as empty, so the finished count can still reach the number of
 * years. It then shows the exception text in a Snackbar with an OK action.
 */
package com.solreren.cuspDemo;

import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.snackbar.Snackbar;


class SnackbarErrorListener implements OnFailureListener {
    final UserProfileListener profileListener;
    final PatientTotalsListener totalsListener;

    SnackbarErrorListener(UserProfileListener profile, PatientTotalsListener totals) {
        this.profileListener = profile;
        this.totalsListener = totals;
    }

    @Override
    public void onFailure(Exception exception) {
        // A failed year counts as a loaded year without payments, so the totals are still built
        // after the last year.
        totalsListener.onYearPaymentsLoaded(null);

        // LENGTH_INDEFINITE keeps the Snackbar up until it is dismissed, for example through the
        // OK action.
        Snackbar snackbar = Snackbar.make(profileListener.paymentHost.findViewById(android.R.id.content), exception.toString(), Snackbar.LENGTH_INDEFINITE).setAction(profileListener.paymentHost.getString(android.R.string.ok), new DismissClickListener(this)).setActionTextColor(profileListener.paymentHost.getResources().getColor(ColorRes.snackbarAction));
        ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
        snackbar.show();
    }
}
