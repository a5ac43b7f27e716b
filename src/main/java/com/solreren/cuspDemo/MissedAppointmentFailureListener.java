/*
 * Shows the message of a failed Firestore write of a missed appointment as a long toast. It
 * reaches the context back through the confirm and click listeners to the edit dialog, and any
 * error while showing it is ignored.
 */
package com.solreren.cuspDemo;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

class MissedAppointmentFailureListener implements OnFailureListener {
    final MissedAppointmentConfirmListener confirmListener;

    MissedAppointmentFailureListener(MissedAppointmentConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onFailure(@androidx.annotation.NonNull Exception e) {
        try {
            Toast.makeText(confirmListener.clickListener.dialog.context, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception ignored) {
        }
    }
}
