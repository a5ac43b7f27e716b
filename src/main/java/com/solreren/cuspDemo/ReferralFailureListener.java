/*
 * Handles a failed referral query from ParentInfoClickListener by hiding the fragment's loading
 * indicator and showing the exception text in a long toast.
 */
package com.solreren.cuspDemo;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

class ReferralFailureListener implements OnFailureListener {
    final ParentInfoClickListener listener;
    ReferralFailureListener(ParentInfoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception e) {
        listener.fragment.hideLoadingIndicator();
        Toast.makeText(listener.fragment.context, e.toString(), Toast.LENGTH_LONG).show();
    }
}
