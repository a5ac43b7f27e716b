/*
 * Handles a failed expenses query started by ProgressPaymentsListener. It shows the exception text
 * as a long Toast on the host screen, then hides the host's progress indicator so the screen does
 * not stay in its loading state.
 */
package com.solreren.cuspDemo;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

class LoadErrorListener implements OnFailureListener {
    final ProgressPaymentsListener progressListener;

    LoadErrorListener(ProgressPaymentsListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void onFailure(@androidx.annotation.NonNull Exception exception) {
        Toast.makeText(progressListener.expenseListener,
                exception.toString(),
                Toast.LENGTH_LONG).show();
        progressListener.expenseListener.hideProgress();
    }
}
