/*
 * Opens the referred patient chosen in the dialog built by ReferralSuccessListener. The clicked
 * index picks the Patient at the same position in patients, and its id starts a new
 * PatientActivity on tab 0 before the current activity finishes. patients must keep the same order
 * as the dialog's names for this to open the right record.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

import model.Patient;

class ReferralDialogClickListener implements DialogInterface.OnClickListener {
    final ReferralSuccessListener successListener;
    final ArrayList patients;
    ReferralDialogClickListener(ReferralSuccessListener successListener,
                                ArrayList patients) {
        this.successListener = successListener;
        this.patients = patients;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        di.dismiss();
        Intent intent = new Intent(successListener.listener.fragment.context, PatientActivity.class);
        Patient patient = (Patient) patients.get(i);
        intent.putExtra("pid", patient.id);
        intent.putExtra("currentTab", 0);
        successListener.listener.fragment.startActivity(intent);
        ((Activity) successListener.listener.fragment.context).finish();
    }
}
