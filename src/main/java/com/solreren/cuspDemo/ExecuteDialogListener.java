/*
 * When the dialog button is clicked, checks for a network connection and, only if there is one,
 * starts the activity's LoginActivity2 task on the shared thread pool with the invoice number,
 * customer name and document reference.
 */
package com.solreren.cuspDemo;

import android.content.DialogInterface;
import android.os.AsyncTask;

class ExecuteDialogListener implements DialogInterface.OnClickListener {
    final InvoiceActivity invoiceActivity;
    final String invNo;
    final String custName;

    ExecuteDialogListener(InvoiceActivity invoiceActivity, String invNo, String custName) {
        this.invoiceActivity = invoiceActivity;
        this.invNo = invNo;
        this.custName = custName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!(new NetworkChecker(invoiceActivity.context).checkNetwork(true)))
            return;
        // The empty fourth slot tells this path apart from the list click, which passes
        // "clickedfromlist" and an amount instead.
        invoiceActivity.new LoginActivity2(invoiceActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{invNo, custName, invoiceActivity.documentRef, ""});
    }
}
