/*
 * A dialog fragment that creates, renames or deletes one condition record for the signed-in user
 * in Firestore, under users/<uid>/conditions. onCreateDialog reads the condition and its type from
 * the fragment arguments and pre-fills the name field. It then wires the save, delete, check-name
 * and back-press handlers. Save and delete both finish by dismissing the dialog and telling the
 * hosting ConditionListActivity to reload its list from the local cache. The context stored in
 * onAttach, and the exitPending and lastSaveTime fields, are shared by these handlers.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import model.Condition;

public class ConditionDialog extends AppCompatDialogFragment {


    /**
     * Set in onAttach, which the fragment framework calls before onCreateDialog. It must be a
     * ConditionListActivity, because the save and delete handlers cast it to reload the list.
     */
    Context context;

    EditText nameInput;

    /**
     * True for two seconds after a first back press; a second press in that window closes the
     * dialog.
     */
    boolean exitPending = false;
    int conditionType = 0;
    /**
     * The default empty condition stays in place only if reading the arguments throws.
     */
    Condition condition = new Condition();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResourceIds.conditionDialog);
        dialog.setCancelable(true);
        // Touching outside does nothing; the back-press callback below decides when the dialog
        // closes.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        try {
            // The caller must supply a serializable "condition" and an int "type" in the
            // arguments.
            condition = (Condition) getArguments().getSerializable("condition");
            conditionType = getArguments().getInt("type");
        } catch (Exception e) {
            // The snackbar is attached to the activity's content view and allowed to wrap, so a
            // long exception text stays readable.
            Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
            TextView snackbarTextView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            snackbarTextView.setSingleLine(false);
            snackbar.show();
            // Dismissing does not return from this method, so the views below are still set up
            // with the default condition.
            dismiss();
        }

        Button save = (Button) dialog.findViewById(ViewIds.saveButton);
        ImageButton delete = (ImageButton) dialog.findViewById(ViewIds.deleteButton);
        nameInput = (EditText) dialog.findViewById(ViewIds.nameInput);
        ImageButton checkName = (ImageButton) dialog.findViewById(ViewIds.checkNameButton);

        nameInput.setText(condition.name);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a condition that already has a Firestore id can be deleted; for a new,
                // unsaved one the button does nothing.
                if (condition.id != null && !condition.id.isEmpty()) {
                    final AppCompatDialog confirmDialog = new AppCompatDialog(context);
                    confirmDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    confirmDialog.setContentView(AppResourceIds.deleteConditionDialog);
                    confirmDialog.setCancelable(true);
                    Button deleteBtn = (Button) confirmDialog.findViewById(ViewIds.confirmDeleteButton);
                    TextView text = (TextView) confirmDialog.findViewById(ViewIds.confirmDeleteText);
                    text.setText(getString(StringIds.deleteConditionPrompt) + "\n" + condition.name);
                    confirmDialog.show();

                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            FirebaseFirestore db = FirestoreProvider.getFirestore();

                            String uid;
                            // Without a signed-in user the placeholder "empty" is used as the uid
                            // in the path.
                            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                uid = "empty";
                            } else {
                                uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                            }

                            // This only warns; execution continues with that uid in the path.
                            if (uid.equals("empty")) {
                                Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            }

                            // The delete is issued without waiting for it to complete, and the
                            // list is reloaded from the cache straight afterwards.
                            db.collection("users/" + uid + "/conditions").document(condition.id).delete();
                            dismiss();
                            Toast.makeText(context, getString(StringIds.conditionDeleted), Toast.LENGTH_SHORT).show();
                            ((ConditionListActivity) context).loadConditions(Source.CACHE);
                            confirmDialog.dismiss();
                            dismiss();

                        }
                    });
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nametxt = nameInput.getText().toString().trim();
                // Trim and line-separator removal turn "  Heart\ndisease \n" into "Heartdisease".
                final String name = nametxt.replaceAll(System.getProperty("line.separator"), "");

                if (name.isEmpty()) {
                    Toast.makeText(context, getString(StringIds.conditionNameEmpty), Toast.LENGTH_LONG).show();
                    return;
                }

                long currentTime = SystemClock.elapsedRealtime();
                // Ignores a save within 2000 ms of the last accepted one: with an accepted click
                // at 5000 ms, a click at 6500 ms is dropped and one at 7100 ms goes through.
                if (currentTime - lastSaveTime < 2000) {
                    return;
                } else {
                    lastSaveTime = SystemClock.elapsedRealtime();
                }

                FirebaseFirestore db = FirestoreProvider.getFirestore();

                String uid;
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    uid = "empty";
                } else {
                    uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                }

                if (uid.equals("empty")) {
                    Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                }

                // A condition without an id is new, so a fresh document is created instead of
                // updated.
                if (condition.id == null || condition.id.isEmpty()) {
                    com.google.firebase.firestore.DocumentReference docRef = db.collection("users/" + uid + "/conditions").document();
                    // This local variable shadows the field, so the field's id stays empty and the
                    // update branch below is skipped for a new condition.
                    Condition condition = new Condition(name, conditionType);
                    condition.id = docRef.getId();
                    docRef.set(condition).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                            } else {
                                Toast.makeText(context, task.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    // Shown straight away, not after the write completes; a failure is reported
                    // later by the listener above.
                    Toast.makeText(context, getString(StringIds.conditionSaved), Toast.LENGTH_LONG).show();
                    ((ConditionListActivity) context).loadConditions(Source.CACHE);
                    dismiss();
                }

                if (condition.id != null && !condition.id.isEmpty()) {
                    // Only the name and type fields are changed; other fields of the stored
                    // document stay as they are.
                    db.collection("users/" + uid + "/conditions").document(condition.id).update("name", name, "type", conditionType);
                    Toast.makeText(context, getString(StringIds.conditionSaved), Toast.LENGTH_LONG).show();
                    ((ConditionListActivity) context).loadConditions(Source.CACHE);
                    dismiss();
                }
            }
        });

        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        dialog.getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {

                    @Override
                    public void handleOnBackPressed() {
                        if (exitPending) {
                            dialog.dismiss();
                        } else {
                            exitPending = true;
                            Toast.makeText(context, getString(StringIds.pressBackAgain), Toast.LENGTH_SHORT).show();
                            // Clears the pending flag after 2000 ms, so a press at 0 ms followed
                            // by one at 2500 ms only shows the toast again.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exitPending = false;
                                }
                            }, 2000);
                        }
                    }
                }
        );

        checkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed here, so a name of only spaces passes the empty check.
                String name = nameInput.getText().toString();
                if (name.isEmpty()) {
                    Toast.makeText(context, getString(StringIds.checkNameEmpty), Toast.LENGTH_LONG).show();
                    return;
                }
                DentalAiClient aiClient = new DentalAiClient(context);
                aiClient.checkMedicalConditions(nameInput.getText().toString());
            }
        });



        return dialog;
    }


    /**
     * Time of the last accepted save, from SystemClock.elapsedRealtime, used by the two-second
     * save guard.
     */
    private long lastSaveTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
