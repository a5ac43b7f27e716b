/*
 * Shows a dialog for editing one drug's name, filled from the Drug passed as the "drug" argument,
 * with a preset spinner that can overwrite the typed name. Save inserts a record when the drug has
 * no id and updates it otherwise; delete only acts on a drug with an id and asks for confirmation
 * in a second dialog. Each store action opens and closes its own DentalRecordStore or addresses
 * the signed-in user's Firestore drugs collection, then reloads the host's list and dismisses. The
 * context field is set in onAttach and must be set before onCreateDialog runs, since both dialogs
 * are built from it.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Arrays;

import model.Drug;
import prefs.PreferencesHelper;

/**
 * Edit dialog for one drug. It saves and deletes through the local DentalRecordStore unless the
 * "firestore" preference is on. The host context must be a DrugsActivity, because both save and
 * delete cast it to reload the list.
 */
public class DrugEditDialogFragment extends AppCompatDialogFragment {
    /**
     * Replaced by the "drug" argument in onCreateDialog; a null or empty id marks a drug not yet
     * stored, which decides insert versus update on save and whether delete does anything.
     */
    Drug drug = new Drug("", "");
    EditText nameEditText;
    /**
     * Set in onAttach; used to build both dialogs, read preferences and show toasts, and cast to
     * DrugsActivity after each write.
     */
    Context context;
    /**
     * True for two seconds after a first back press; while it is set, the next back press
     * dismisses the dialog.
     */
    boolean exitPending = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog d = new AppCompatDialog(context);
        // The no-title feature has to be requested before setContentView, so this call comes
        // first.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(AppResourceIds.drugEditLayout);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);
        d.show();
        Button saveButton = d.findViewById(ViewIds.saveButton);
        ImageButton deleteButton = d.findViewById(ViewIds.deleteButton);
        nameEditText = d.findViewById(ViewIds.nameInput);
        Spinner presetSpiner = d.findViewById(ViewIds.presetSpinner);
        // Spinner entries come from the drugPresets string array, wrapped in a new ArrayList.
        IconArrayAdapter ik = new IconArrayAdapter(this.getActivity(), new ArrayList<>(Arrays.asList(getResources().getStringArray(ResourceIds.drugPresets))), null);
        presetSpiner.setAdapter(ik);

        try {
            // Any exception while reading the argument, for example a missing arguments bundle,
            // shows the error on the activity's content view and dismisses the fragment.
            drug = (Drug) this.getArguments().getSerializable("drug");
        } catch (Exception ex) {
            Snackbar sb = Snackbar.make(this.getActivity().findViewById(android.R.id.content), this.getString(StringIds.errorTitle) + " " + this.getString(StringIds.errorLoadingData) + " " + ex.toString(), Snackbar.LENGTH_LONG);
            ((TextView) sb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
            sb.show();
            this.dismiss();
        }
        // Prefills the input with the stored name; a drug with an empty name gives an empty field.
        nameEditText.setText(drug.name);
        // a second back press within two seconds closes the dialog
        d.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (exitPending == true) {
                    d.dismiss();
                    return;
                }
                exitPending = true;
                Toast.makeText(context, DrugEditDialogFragment.this.getString(StringIds.pressBackAgainToClose), Toast.LENGTH_SHORT).show();
                // The reset is posted to the main looper, so exitPending is only changed on the UI
                // thread; 2000 ms later a back press shows the toast again instead of closing.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                exitPending = false;
                            }
                        }, 2000);
            }
        });
        presetSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View v, int position, long id) {
                String selected = presetSpiner.getSelectedItem().toString();
                // The "-" entry leaves the typed name alone and any other preset replaces it;
                // Spinner also reports its initial selection, so a first entry other than "-" is
                // applied when the dialog opens.
                if (!selected.equals("-")) {
                    nameEditText.setText(selected);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A drug without an id has never been stored, so tapping delete does nothing for
                // it.
                if (drug.id != null && !drug.id.isEmpty()) {
                    AppCompatDialog dd = new AppCompatDialog(context);
                    dd.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dd.setContentView(AppResourceIds.drugInfoLayout);
                    dd.setCancelable(true);
                    Button confirmDeleteButton = dd.findViewById(ViewIds.confirmDeleteButton);
                    TextView deleteMessage = dd.findViewById(ViewIds.deleteMessage);
                    // The prompt is followed by the drug name on its own line, for example the
                    // confirm text then "Ibuprofen".
                    deleteMessage.setText(DrugEditDialogFragment.this.getString(StringIds.confirmDeleteDrug) + "\n" + drug.name);
                    dd.show();

                    confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The preference is read at confirm time, not when the dialog opened.
                            if (!PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                                DentalRecordStore drs = new DentalRecordStore(context);
                                drs.open();

                                // deleteDrug reports success as a boolean; the store is closed and
                                // the list reloaded in both cases.
                                if (drs.deleteDrug(drug.id)) {
                                    Toast.makeText(context, getString(StringIds.drugDeleted), Toast.LENGTH_LONG).show();

                                } else {
                                    Toast.makeText(context, "Error deleting drug item", Toast.LENGTH_LONG).show();
                                }
                                drs.close();
                                ((DrugsActivity) context).loadDrugs();
                            } else {
                                FirebaseFirestore db = FirestoreProvider.getFirestore();
                                String uid;
                                // With no signed-in user the handler returns here, before
                                // dd.dismiss, so both dialogs stay open.
                                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                    uid = "empty";
                                } else {
                                    uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                }
                                if (uid.equals("empty")) {
                                    Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The document path is users/{uid}/drugs/{id}, for example
                                // users/abc/drugs/42.
                                DocumentReference drugsRef = db.collection("users/" + uid + "/drugs").document(drug.id);
                                // The returned task is not observed; the success toast and the
                                // reload run straight after the call.
                                drugsRef.delete();

                                Toast.makeText(context, getString(StringIds.drugDeleted), Toast.LENGTH_LONG).show();
                                ((DrugsActivity) context).loadDrugs();
                            }

                            // Reached after either store branch completes, closing the confirm
                            // dialog and then the edit dialog.
                            dd.dismiss();
                            dismiss();
                        }
                    });
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trims, then removes every line separator inside, e.g. " Para\ncetamol " becomes
                // "Paracetamol"; the separator is used as a regex pattern.
                String name = nameEditText.getText().toString().trim().replaceAll(System.getProperty("line.separator"), "");

                // A name that is empty after trimming shows a toast and keeps the dialog open.
                if (name.isEmpty()) {
                    Toast.makeText(context, getString(StringIds.drugNameEmpty), Toast.LENGTH_LONG).show();
                    return;
                }
                // ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - lastSaveTime < 2000) {
                    return;
                }
                // The timestamp is taken after the empty-name check and before the write, so only
                // a valid tap starts the two-second window, and a failed save still blocks retries
                // for two seconds.
                lastSaveTime = SystemClock.elapsedRealtime();
                if (!PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                    DentalRecordStore drs = new DentalRecordStore(context);
                    drs.open();
                    // insertDrug returns an empty string on failure; drug.id is not changed by the
                    // insert, so the update block below is skipped for a new drug.
                    if (drug.id == null || drug.id.isEmpty()) {
                        if (drs.insertDrug(name).isEmpty()) {
                            Toast.makeText(context, "Error insert drug in database", Toast.LENGTH_LONG).show();
                            drs.close();
                            return;
                        }
                        Toast.makeText(context, getString(StringIds.drugSaved), Toast.LENGTH_SHORT).show();
                    }
                    if (drug.id != null && !drug.id.isEmpty()) {
                        if (!drs.updateDrug(drug.id, name)) {
                            Toast.makeText(context, "Error edit drug in database", Toast.LENGTH_LONG).show();
                            drs.close();
                            return;
                        }
                        Toast.makeText(context, getString(StringIds.drugSaved), Toast.LENGTH_SHORT).show();
                    }
                    drs.close();
                    ((DrugsActivity) context).loadDrugs();
                    // Dismisses only after a successful local write; each failure path closes the
                    // store and returns with the dialog open.
                    dismiss();
                } else {
                    FirebaseFirestore db = FirestoreProvider.getFirestore();
                    if (drug.id == null || drug.id.isEmpty()) {
                        String uid;
                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            uid = "empty";
                        } else {
                            uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        }
                        if (uid.equals("empty")) {
                            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // document() with no argument makes a new id on the client, which is also
                        // stored in the Drug's id field.
                        DocumentReference doc = db.collection("users/" + uid + "/drugs").document();
                        // Only a failed write is reported, using the task's string; the success
                        // toast, reload and dismiss below run without waiting for completion.
                        doc.set(new Drug(doc.getId(), name)).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (!task.isSuccessful()) {
                                    Toast.makeText(context, task.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        Toast.makeText(context, getString(StringIds.drugSaved), Toast.LENGTH_SHORT).show();
                        ((DrugsActivity) context).loadDrugs();
                        dismiss();
                    }
                    if (drug.id != null && !drug.id.isEmpty()) {
                        String uid;
                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            uid = "empty";
                        } else {
                            uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        }
                        if (uid.equals("empty")) {
                            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Only the name field of the existing document is changed, and the update
                        // task is not observed.
                        db.collection("users/" + uid + "/drugs").document(drug.id).update("name", name);
                        Toast.makeText(context, getString(StringIds.drugSaved), Toast.LENGTH_SHORT).show();
                        ((DrugsActivity) context).loadDrugs();
                        dismiss();
                    }
                }
            }
        });
        return d;
    }

    /**
     * elapsedRealtime of the last accepted save; starting at 0 lets the first tap pass unless the
     * device booted less than two seconds ago.
     */
    private long lastSaveTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host context for onCreateDialog and the click handlers; it is the object later
        // cast to DrugsActivity.
        this.context = context;
    }
}
