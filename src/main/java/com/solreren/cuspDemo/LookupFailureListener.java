/*
 * Handles a failed patient-lookup query started by PatientLookupTouchListener: it hides the
 * fragment's loading indicator and shows the exception text in a long toast.
 */
package com.solreren.cuspDemo;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

class LookupFailureListener implements OnFailureListener {
    final PatientLookupTouchListener touchListener;
    LookupFailureListener(PatientLookupTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onFailure(Exception e) {
        touchListener.fragment.hideLoadingIndicator();
        Toast.makeText(touchListener.fragment.context, e.toString(), Toast.LENGTH_LONG).show();
    }
}
