/*
 * Turns the referral query result from ParentInfoClickListener into a pick list. Each document
 * becomes a Patient, and only those whose referredBy equals the current patient's name, ignoring
 * case, are kept. They are held in two parallel lists: display names for the dialog and Patient
 * objects for ReferralDialogClickListener. An empty result gives a multi-line snackbar; otherwise
 * a themed dialog lists the names, and a pick is handled by ReferralDialogClickListener.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import model.Patient;

class ReferralSuccessListener implements OnSuccessListener<QuerySnapshot> {
    final ParentInfoClickListener listener;
    ReferralSuccessListener(ParentInfoClickListener listener) {
        this.listener = listener;
    }

    public void handleSnapshot(QuerySnapshot documentSnapshots) {
        if (documentSnapshots != null) {
            listener.fragment.hideLoadingIndicator();
            // Nothing is shown if the fragment has been detached by the time the result arrives,
            // though the indicator is still hidden.
            if (listener.fragment.isAdded() && listener.fragment.context != null) {
                ArrayList<String> _names = new ArrayList<>();
                ArrayList _patients = new ArrayList();
                for (QueryDocumentSnapshot document: documentSnapshots) {
                    Patient patient = document.toObject(Patient.class);
                    String referredBy = patient.referredBy;
                    if (referredBy != null) {
                        if (referredBy.equalsIgnoreCase(
                                ((PatientActivity) listener.fragment.context).patient.name)) {
                            _names.add(patient.name);
                            _patients.add(patient);
                        }
                    }
                }
                // _names.size() is always 0 here, so the text reads "<typed name> <prefix> 0
                // <suffix>" with the empty hint on a second line, which setSingleLine(false) keeps
                // visible.
                if (_names.isEmpty()) {
                    Snackbar snackbar = Snackbar.make(((Activity) listener.fragment.context).findViewById(android.R.id.content),
                            listener.fragment.nameInput.getText().toString() +
                                    " " + listener.fragment.getString(ResourceIds3.referralCountPrefix) +
                                    " " + _names.size() + " " + listener.fragment.getString(ResourceIds3.referralCountSuffix) +
                                    "\n" + listener.fragment.getString(ResourceIds3.referralEmptyHint),
                            Snackbar.LENGTH_LONG);
                    TextView textView = snackbar.getView().findViewById(
                            com.google.android.material.R.id.snackbar_text);
                    textView.setSingleLine(false);
                    snackbar.show();
                }
                else {
                    // Index i in names and in _patients refers to the same patient because both
                    // lists were filled in the same loop step.
                    CharSequence[] names = _names.toArray(new CharSequence[_names.size()]);

                    TypedValue typedValue = new TypedValue();
                    listener.fragment.context.getTheme()
                            .resolveAttribute(ThemeAttrIds.dialogTheme, typedValue, true);

                    // Failures while building or showing the dialog are swallowed, and the user
                    // then sees nothing; the inner block separately clears the platform's
                    // "titleDivider" if one is found.
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                listener.fragment.context, typedValue.resourceId);
                        builder.setIcon(DrawableIds.dialogIcon);

                        builder.setCancelable(true)
                                .setTitle(listener.fragment.nameInput.getText().toString() +
                                        " " + listener.fragment.getString(ResourceIds3.referralCountPrefix) +
                                        " " + _names.size() + " " + listener.fragment.getString(ResourceIds3.referralCountSuffix))
                                .setItems(names, new ReferralDialogClickListener(this, _patients));

                        Dialog dialog = builder.show();
                        try {
                            int dividerId = listener.fragment.getResources().getIdentifier(
                                    "titleDivider", "id", "android");
                            View divider = dialog.findViewById(dividerId);
                            if (divider != null) {
                                divider.setBackgroundColor(ContextCompat.getColor(
                                        listener.fragment.context, android.R.color.transparent));
                            }
                        } catch(Exception ignored) {}

                    } catch(Exception ignored) {}
                }
            }
        }
        else {
            listener.fragment.hideLoadingIndicator();
        }
    }
    @Override
    public void onSuccess(QuerySnapshot documentSnapshots) {
        this.handleSnapshot(documentSnapshots);
    }

}
