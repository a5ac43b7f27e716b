/*
 * Handles a click that launches the activity's LoginActivity2 task for one invoice and then closes
 * the dialog that holds the view. With no network it returns early, so the dialog stays open.
 */
package com.solreren.cuspDemo;

import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

class ExecuteOnClickListener implements View.OnClickListener {
    final InvoiceActivity invoiceActivity;
    final String invNo;
    final String custName;
    final String amount;
    final AppCompatDialog dialog;

    ExecuteOnClickListener(InvoiceActivity invoiceActivity, String invNo, String custName, String amount, AppCompatDialog dialog) {
        this.invoiceActivity = invoiceActivity;
        this.invNo = invNo;
        this.custName = custName;
        this.amount = amount;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!(new NetworkChecker(invoiceActivity.context).checkNetwork(true)))
            return;
        // The slots hold invoice number, customer name, amount and the marker "clickedfromlist";
        // the dialog-button path passes the document reference and an empty marker instead.
        invoiceActivity.new LoginActivity2(invoiceActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{invNo, custName, amount, "clickedfromlist"});
        // Dismissed only after the task is queued.
        dialog.dismiss();
    }
}
