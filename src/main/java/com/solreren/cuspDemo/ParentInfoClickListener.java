/*
 * Shows which patients were referred by the patient open in PatientActivity and lets the user open
 * one. A click needs a non-empty patient id; the "firestore" preference then picks the source.
 * Online, it queries the user's Firestore patients ordered by referredBy and leaves filtering and
 * display to ReferralSuccessListener or ReferralFailureListener, which reach the fragment and
 * nameInput through this listener. Offline, it reads a name-to-id map from DentalRecordStore and
 * builds the snackbar or picker dialog itself.
 */
package com.solreren.cuspDemo;
import prefs.PreferencesHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.Map;


class ParentInfoClickListener implements View.OnClickListener {
    final PatientEditFragment fragment;
    final View container;
    ParentInfoClickListener(PatientEditFragment fragment, View container) {
        this.fragment = fragment;
        this.container = container;
    }
    public void onClick(View view) {
        // nameInput is stored on the fragment here because the offline lookup and the referral
        // callbacks all read its text.
        fragment.nameInput = container.findViewById(ViewIds.nameInput);
        // Without an id on the current patient nothing is queried; the user only sees a toast.
        if (((PatientActivity) fragment.context).patient.id == null ||
                ((PatientActivity) fragment.context).patient.id.isEmpty()) {
            Toast.makeText(fragment.context, ResourceIds3.missingPatientIdMessage, Toast.LENGTH_LONG).show();
            return;
        }
        boolean isOnline = PreferencesHelper.getPreferences(fragment.context)
                .getBoolean("firestore", false);
        if (isOnline) {
            FirebaseFirestore db = FirestoreProvider.getFirestore();
            String uid;
            // Without a signed-in user, uid becomes the literal "empty"; that only adds a login
            // toast, and the query below still runs with that value in its path.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                uid = "empty";
            }
            else {
                uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }
            if (uid.equals("empty")) {
                Toast.makeText(fragment.context, "Please restart the app and login.",
                        Toast.LENGTH_LONG).show();
            }
            // Both referral listeners hide this indicator again when the query finishes. When
            // NetworkChecker reports no network the read is served from Source.CACHE, otherwise
            // from Source.DEFAULT.
            fragment.showLoadingIndicator();
            // range query over "referredBy" bounded by the current patient's name
            db.collection("users/" + uid + "/patients")
                    .whereNotEqualTo("referredBy", "")
                    .orderBy("referredBy")
                    .startAt(((PatientActivity) fragment.context).patient.name.toUpperCase())
                    .endAt(((PatientActivity) fragment.context).patient.name.toLowerCase() + "\uf8ff")
                    .get(! new NetworkChecker(fragment.context).checkNetwork(false) ?
                            Source.CACHE : Source.DEFAULT)
                    .addOnSuccessListener(new ReferralSuccessListener(this))
                    .addOnFailureListener(new ReferralFailureListener(this));
        }
        else {
            // The store is opened for this one lookup and closed before any UI is built.
            DentalRecordStore dentalRecordStore = new DentalRecordStore(fragment.context);
            dentalRecordStore.open();
            // Keys are display names and values are patient ids; the id is what a pick later
            // passes as "pid".
            Map<String, String> list = dentalRecordStore
                    .getPatientsByReferrer(fragment.nameInput.getText().toString());
            dentalRecordStore.close();

            int count = list.size();
            if (list.isEmpty()) {
                Snackbar snackbar = Snackbar.make(((Activity) fragment.context).findViewById(android.R.id.content),
                        fragment.nameInput.getText().toString() +
                                " " + fragment.getString(ResourceIds3.referralCountPrefix) +
                                " " + count + " " + fragment.getString(ResourceIds3.referralCountSuffix) +
                                "\n" + fragment.getString(ResourceIds3.referralEmptyHint),
                        Snackbar.LENGTH_LONG);
                // Allowing several lines keeps the hint after the newline visible.
                TextView textView = snackbar.getView().findViewById(
                        com.google.android.material.R.id.snackbar_text);
                textView.setSingleLine(false);
                snackbar.show();
                return;
            }
            // Picker order follows the map's key order, and names[i] leads back to its id through
            // the same map.
            CharSequence[] names = list.keySet().toArray(new CharSequence[0]);

            // The dialog style is resolved from the theme's ThemeAttrIds.dialogTheme attribute,
            // following references through to a resource id.
            TypedValue typedValue = new TypedValue();
            fragment.context.getTheme()
                    .resolveAttribute(ThemeAttrIds.dialogTheme, typedValue, true);
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context, typedValue.resourceId);
            builder.setIcon(DrawableIds.dialogIcon);
            builder.setCancelable(true)
                    .setTitle(fragment.nameInput.getText().toString() +
                                    " " + fragment.getString(ResourceIds3.referralCountPrefix) +
                                    " " + count + " " + fragment.getString(ResourceIds3.referralCountSuffix))
                            .setItems(names, (di, i) -> {
                                // A pick opens a new PatientActivity on tab 0 for that patient's
                                // id and finishes the current activity instead of stacking on it.
                                di.dismiss();
                                Intent intent = new Intent(fragment.context, PatientActivity.class);
                                intent.putExtra("pid", list.get(names[i]));
                                intent.putExtra("currentTab", 0);
                                fragment.startActivity(intent);
                                ((Activity) fragment.context).finish();
                            });
                Dialog dialog = builder.show();
            // The platform title divider is looked up by name; when it is not found, divider is
            // null and nothing changes, and any exception is swallowed since the dialog is already
            // shown.
            try {
                int dividerId = fragment.getResources().getIdentifier(
                        "titleDivider", "id", "android");
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(
                            fragment.context, android.R.color.transparent));
                }
            } catch (Exception ignored) {}
        }
    }
}
