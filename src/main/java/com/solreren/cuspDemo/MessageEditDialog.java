/*
 * Dialog for editing reminder text: type "recall" edits three message templates and type
 * "birthday" edits one message. On creation it loads the stored text, either from the signed-in
 * user's Firestore document when the "firestore" preference is true or from the local
 * DentalRecordStore, and populateFields then fills and shapes the views. The close button writes
 * the fields back to that same store and dismisses; the back button needs two presses within two
 * seconds. onAttach must have stored the context before onCreateDialog runs, since every step uses
 * it.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;

import model.User;
import prefs.PreferencesHelper;

public class MessageEditDialog extends AppCompatDialogFragment {

    TextView titleText, subtitleText, firstExtraText, secondExtraText;
    EditText firstMessageField, secondMessageField, thirdMessageField;
    Context context;
    /**
     * exitPending is set by the first back press and cleared 2000 ms later. fieldsLoaded is set
     * only by populateFields, so closing before loading finishes saves nothing and blank fields
     * never overwrite stored messages.
     */
    boolean exitPending = false, fieldsLoaded = false;
    /**
     * type comes from the "type" argument; any value other than "recall" or "birthday" leaves the
     * layout as inflated and saves nothing. recallMessage is filled only on the local path and
     * holds the packed template string.
     */
    String type = "", birthdayMessage = "", recallMessage = "";
    /**
     * Raw list from the Firestore user; populateFields reads entries 0–2 as CharSequence.
     */
    ArrayList reminderMessages;

    /**
     * Starts empty, so reading templates before or without a Firestore load throws inside
     * populateFields' catch and leaves the fields blank.
     */
    public MessageEditDialog() {
        reminderMessages = new ArrayList();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AppCompatDialog dialog = new AppCompatDialog(context);

        // requestFeature has to come before setContentView, because a window feature cannot be
        // requested once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.messageEditDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Shows the keyboard at once and resizes the window so the fields stay above it.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Button CloseButton = dialog.findViewById(ViewIds.closeButton);
        firstMessageField = dialog.findViewById(ViewIds.firstMessageField);
        thirdMessageField = dialog.findViewById(ViewIds.thirdMessageField);
        secondMessageField = dialog.findViewById(ViewIds.secondMessageField);
        titleText = dialog.findViewById(ViewIds.titleText);
        subtitleText = dialog.findViewById(ViewIds.subtitleText);
        firstExtraText = dialog.findViewById(ViewIds.firstExtraText);
        secondExtraText = dialog.findViewById(ViewIds.secondExtraText);

        // Arguments must be set before the dialog is shown; only "type" is read, defaulting to "".
        Bundle args = getArguments();
        type = args.getString("type", "");

        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {

            FirebaseFirestore db = FirestoreProvider.getFirestore();
            String userId;

            // With no signed-in user the id becomes the literal "empty": the user gets a toast,
            // and the read still runs against a document of that name.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                userId = "empty";
            } else {
                userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }
            if (userId.equals("empty")) {
                Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            // Reads from the server or cache when checkNetwork(false) returns true, otherwise from
            // the local cache only. On failure only a toast appears and fieldsLoaded stays false.
            db.collection("users").document(userId).get(new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {

                    // A missing document or user still reaches populateFields, so the fields show
                    // blank text but count as loaded.
                    if (documentSnapshot != null) {
                        User user = documentSnapshot.toObject(User.class);
                        if (user != null){
                            reminderMessages = user.reminderMessages;
                            birthdayMessage = user.birthdayMessage;
                        }
                    }
                    populateFields();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            });

        } else {

            // Slot 0 holds the recall templates and slot 1 the birthday message; both are read
            // whatever the type.
            DentalRecordStore store = new DentalRecordStore(context);
            store.openDatabase();
            recallMessage = store.getMessage(0);
            birthdayMessage = store.getMessage(1);
            store.closeDatabase();
            populateFields();
        }

        CloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText firstMessageField = dialog.findViewById(ViewIds.firstMessageField);
                EditText secondMessageField = dialog.findViewById(ViewIds.secondMessageField);
                EditText thirdMessageField = dialog.findViewById(ViewIds.thirdMessageField);

                // Guards against the asynchronous load still running or having failed.
                if (!fieldsLoaded) {
                    dismiss();
                    return;
                }

                if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                    FirebaseFirestore db = FirestoreProvider.getFirestore();
                    String userId;

                    // As when loading, no signed-in user sends the update to the document named
                    // "empty".
                    if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                        userId = "empty";
                    } else {
                        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    }
                    if (userId.equals("empty")) {
                        Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                    }

                    if (!userId.isEmpty()) {

                        if (type.equals("recall")) {

                            // Entry order 0–2 matches what populateFields reads back. The update
                            // is not awaited, so the toast and dismiss follow whatever the write's
                            // outcome.
                            ArrayList template = new ArrayList();
                            template.add(0, firstMessageField.getText().toString().trim());
                            template.add(1, secondMessageField.getText().toString().trim());
                            template.add(2, thirdMessageField.getText().toString().trim());

                            db.collection("users").document(userId)
                                    .update("reminderMessages", template);

                        } else if (type.equals("birthday")) {

                            db.collection("users").document(userId)
                                    .update("birthdayMessage", firstMessageField.getText().toString().trim());
                        }

                        Toast.makeText(context, getString(StringIds.messagesSaved), Toast.LENGTH_SHORT).show();
                        dismiss();

                    } else {

                        Toast.makeText(context, "No user found!", Toast.LENGTH_LONG).show();
                    }

                } else {

                    DentalRecordStore store = new DentalRecordStore(context);
                    store.openDatabase();

                    if (type.equals("recall")) {

                        // Packs the three texts behind markers, e.g.
                        // "*template1*Hi*template2*Bye*template3*See you", which populateFields
                        // splits again; the texts must not contain these markers.
                        store.saveMessage("*template1*" + firstMessageField.getText().toString().trim() + "*template2*" + secondMessageField.getText().toString().trim() + "*template3*" + thirdMessageField.getText().toString().trim(), 0);

                    } else if (type.equals("birthday")) {

                        store.saveMessage(firstMessageField.getText().toString().trim(), 1);
                    }

                    store.closeDatabase();

                    Toast.makeText(context, getString(StringIds.messagesSaved), Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        });

        //catch back button
        dialog.getOnBackPressedDispatcher().addCallback(MessageEditDialog.this, new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {

                // A second press while the flag is still set closes the dialog; otherwise the
                // first press arms the flag and shows a hint.
                if (exitPending) {

                    dialog.dismiss();

                } else {

                    exitPending = true;
                    Toast.makeText(context, getString(StringIds.pressBackAgainToExit), Toast.LENGTH_SHORT).show();

                    //a second back press within 2 seconds closes the dialog
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //reset exit
                            exitPending = false;
                        }
                    }, 2000);
                }
            }
        });

        return dialog;
    }

    /**
     * Marks the fields loaded before filling them, then fills the fields for the type; for
     * birthday it hides everything except the first field.
     */
    private void populateFields() {
        fieldsLoaded = true;
        if (type.equals("recall")){
            titleText.setText(StringIds.recallMessageTitle);
            if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                try {
                    // A list shorter than three, or a null list, throws here, and any fields not
                    // yet filled stay blank.
                    firstMessageField.setText((CharSequence) reminderMessages.get(0));
                    secondMessageField.setText((CharSequence) reminderMessages.get(1));
                    thirdMessageField.setText((CharSequence) reminderMessages.get(2));
                } catch (Exception e) {
                }
            } else {
                // Text without the markers is shown whole in the first field.
                firstMessageField.setText(recallMessage);
                if (recallMessage.contains("*template1*")) {
                    // 11 is the length of each marker. Once "*template1*" is found, the other two
                    // markers must follow in order, or substring throws.
                    String template1 = recallMessage.substring(recallMessage.indexOf("*template1*") + 11, recallMessage.indexOf("*template2*"));
                    String template2 = recallMessage.substring(recallMessage.indexOf("*template2*") + 11, recallMessage.indexOf("*template3*"));
                    String template3 = recallMessage.substring(recallMessage.indexOf("*template3*") + 11);

                    firstMessageField.setText(template1);
                    secondMessageField.setText(template2);
                    thirdMessageField.setText(template3);
                }
            }
        } else if (type.equals("birthday")){
            // Birthday uses only the first field, so the second and third fields and both extra
            // texts are hidden.
            titleText.setText(StringIds.birthdayMessageTitle);
            firstMessageField.setText(birthdayMessage);
            subtitleText.setText(StringIds.birthdayMessageSubtitle);
            secondMessageField.setVisibility(View.GONE);
            thirdMessageField.setVisibility(View.GONE);
            secondExtraText.setVisibility(View.GONE);
            firstExtraText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
