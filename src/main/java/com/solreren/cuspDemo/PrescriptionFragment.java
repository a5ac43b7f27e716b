/*
 * Runs a prescription dialog for the patient open in PatientActivity; the patient text, alerts,
 * phones and email arrive as fragment arguments. Drug lines are built from several inputs and
 * appended to one prescription field, with drug names for autocomplete loaded from Firestore or
 * the local DentalRecordStore. Print and share pass the text to ReportPrintAdapter and mark it as
 * printed. Save adds the dated text to the activity's comments and notifies the target fragment,
 * asking first if nothing was printed. Send wraps the text in a MessageItem for
 * MessageListDialogFragment. The host must be a PatientActivity and the target fragment must
 * implement OnCommentsSavedListener.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import prefs.PreferencesHelper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;

import model.Drug;

public class PrescriptionFragment extends AppCompatDialogFragment {

    /**
     * Its text is the formatted date; save, print and share use it as it stands.
     */
    EditText dateInput;
    AutoCompleteTextView drugInput;
    EditText commentInput;
    /**
     * Patient phone numbers from the arguments; send needs at least one of them to be non-empty.
     */
    String phone1, phone2;
    Context context;
    /**
     * Set by print or share and never reset; while it is false, save asks for confirmation.
     */
    boolean printed = false;
    /**
     * True for two seconds after a first back press; a second press within that time dismisses the
     * dialog.
     */
    boolean backPressed = false;
    Calendar calendar;
    DateFormatter dateFormatter = new DateFormatter();
    String email = "";

    /**
     * Implemented by the target fragment and called after save has updated PatientActivity's
     * comments.
     */
    public interface OnCommentsSavedListener {
        void onCommentsSaved();
    }

    /**
     * Installs the autocomplete adapter for the drug field; an empty list is swapped for the
     * built-in defaultDrugNames array.
     */
    private void setDrugAdapter(ArrayList<String> commentsList) {
        // Create the adapter and set it to the AutoCompleteTextView
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, commentsList);
        // Check if list is empty
        if (commentsList.isEmpty()) {
            adapter = new ArrayAdapter<>(
                    context, android.R.layout.simple_spinner_dropdown_item,
                    new ArrayList<>(Arrays.asList(getResources().getStringArray(ResourceIds.defaultDrugNames))));
        }
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        drugInput.setAdapter(adapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment must be created with arguments that carry these keys.
        String patientInfo = getArguments().getString("patientinfo");
        String patientAlerts = getArguments().getString("patientalerts");
        phone1 = getArguments().getString("patientphone1");
        phone2 = getArguments().getString("patientphone2");
        email = getArguments().getString("patientemail");

        AppCompatDialog dialog = new AppCompatDialog(context, StyleIds.dialogTheme);
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResourceIds.patientInfoDialog);
        dialog.setCancelable(true);
        // Touches outside the dialog do nothing, so the dialog closes only through back presses or
        // its own buttons, which protects unsaved text.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Button saveButton = dialog.findViewById(ViewIds.saveButton);
        Button addButton = dialog.findViewById(ViewIds.addButton);
        ImageButton printButton = dialog.findViewById(ViewIds.printButton);
        ImageButton shareButton = dialog.findViewById(ViewIds.shareButton);

        EditText patientInput = dialog.findViewById(ViewIds.patientInfoInput);
        EditText alertsInput = dialog.findViewById(ViewIds.alertsInput);
        commentInput = dialog.findViewById(ViewIds.commentInput);
        EditText qtyInput = dialog.findViewById(ViewIds.quantityInput);
        EditText dosageInput = dialog.findViewById(ViewIds.dosageInput);
        EditText durationInput = dialog.findViewById(ViewIds.durationInput);
        EditText notesInput = dialog.findViewById(ViewIds.notesInput);
        drugInput = dialog.findViewById(ViewIds.drugInput);
        EditText prescription = dialog.findViewById(ViewIds.prescriptionInput);
        EditText remarksInput = dialog.findViewById(ViewIds.remarksInput);
        dateInput = dialog.findViewById(ViewIds.dateInput);
        ImageButton sendButton = dialog.findViewById(ViewIds.sendButton);

        Spinner categories = dialog.findViewById(ViewIds.categorySpinner);

        IconArrayAdapter iconAdapter = new IconArrayAdapter(context,
                new ArrayList<>(Arrays.asList(getResources().getStringArray(ResourceIds.commentPhrases))), null);
        categories.setAdapter(iconAdapter);

        // Handle back press
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Force user to click back twice to avoid accidental loss of work
                if (backPressed) {
                    dialog.dismiss();
                    return;
                }
                backPressed = true;
                Toast.makeText(context, getString(StringIds.pressBackAgain), Toast.LENGTH_SHORT).show();
                // Clears the flag after 2000 ms, so two presses further apart only show the toast
                // again.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
            }
        });

        // Set search icon inline of hint
        String hintStr;
        SpannableStringBuilder hint;
        ImageSpan hintSpan;
        try {
            // The hint becomes three spaces plus the old hint, with the search icon spanning the
            // second space. The icon is sized 1.25 × the text size, for example 40 px for 32 px
            // text. If any step fails, the plain hint stays.
            hintStr = drugInput.getHint().toString();
            Drawable search = ResourcesCompat.getDrawable(getResources(),
                    android.R.drawable.ic_menu_search, null);
            hint = new SpannableStringBuilder("   ");
            hint.append(hintStr);
            int textSize = (int) (drugInput.getTextSize() * 1.25);
            search.setBounds(0, 0, textSize, textSize);
            hintSpan = new ImageSpan(search);
            hint.setSpan(hintSpan, 1, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            drugInput.setHint(hint);
        } catch (Exception err) {
        }

        // Set the default date
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        today.set(year, month, day, 0, 0, 0);
        dateInput.setText(dateFormatter.formatDate(today.getTimeInMillis(), false));

        patientInput.setText(patientInfo);
        alertsInput.setText(patientAlerts);

        // Load the drug names, from the server only when the license check and the network check pass
        boolean online = new LicenseChecker(context, false).isTrialOver()
                && new NetworkChecker(context).checkNetwork(false);

        if (online) {
            loadDrugs(Source.DEFAULT);
        } else {
            loadDrugs(Source.CACHE);
        }

        // Appends one drug block to the prescription text and clears the drug inputs for the next
        // one.
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String optional = "";
                String qty = "";

                // Notes optional
                if (!notesInput.getText().toString().isEmpty()) {
                    optional = "\n" + getString(StringIds.notesLabel) +
                            " " + notesInput.getText().toString();
                }

                // Quantity optional
                if (!qtyInput.getText().toString().isEmpty()) {
                    qty = " x " + qtyInput.getText() + getString(StringIds.quantitySuffix);
                }

                // Example with an empty prescription, drug "X", dosage "1", comment "daily",
                // quantity "10", duration "5" and no notes: "<medication>:\nX\n1 daily x
                // 10<suffix>\n<duration> 5\n". Notes, when given, go on their own line after the
                // drug name.
                String comment = prescription.getText().toString() +
                        getString(StringIds.medicationLabel) + ":\n" +
                        drugInput.getText() + optional + "\n" +
                        dosageInput.getText().toString() + " " + commentInput.getText() +
                        qty + "\n" +
                        getString(StringIds.durationLabel) + " " +
                        durationInput.getText() + "\n";

                prescription.setText(comment);
                categories.setSelection(0);
                drugInput.setText("");
                dosageInput.setText("");
                commentInput.setText("");
                qtyInput.setText("");
                durationInput.setText("");
                notesInput.setText("");
                Toast.makeText(context,
                        "+ " +
                                getString(StringIds.medicationLabel), Toast.LENGTH_SHORT).show();
            }
        });

        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on today, not on the date chosen before.
                calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog2 = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year1, int month1, int dayOfMonth) {
                        Calendar calendar1 = Calendar.getInstance();
                        // The picked month goes straight into Calendar because both use months
                        // counted from zero.
                        calendar1.set(year1, month1, dayOfMonth, 0, 0, 0);
                        dateInput.setText(dateFormatter.formatDate(calendar1.getTimeInMillis(), false));
                    }
                }, year, month, day);
                dialog2.setTitle(StringIds.selectDateTitle);
                dialog2.show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Check input for errors
                if (prescription.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar.make(
                            dialog.getWindow().findViewById(android.R.id.content),
                            getString(StringIds.emptyPrescriptionError), Snackbar.LENGTH_LONG);
                    TextView mainTextView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    mainTextView.setSingleLine(false);
                    snackbar.show();
                    return;
                }

                // Without a print or share first, the save only happens after the user confirms.
                if (!printed) {
                    TypedValue dialogTheme = new TypedValue();
                    context.getTheme().resolveAttribute(ThemeAttrIds.dialogThemeAttr, dialogTheme, true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, dialogTheme.resourceId);
                    builder.setMessage(StringIds.saveWithoutPrintingMessage)
                            .setCancelable(true)
                            .setPositiveButton(StringIds.confirmButton, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Update mOralComments
                                    String imgSource = dateInput.getText().toString()
                                            + ". " + prescription.getText();
                                    ((PatientActivity) context).oral.mOralComments = imgSource +
                                            ((PatientActivity) context).oral.mOralComments;
                                    ((PatientActivity) context).patient.mouthComments = imgSource +
                                            ((PatientActivity) context).patient.mouthComments;

                                    // Notify the listener that the comments changed
                                    ((OnCommentsSavedListener) getTargetFragment()).onCommentsSaved();

                                    dismiss();
                                }
                            });
                    builder.show();
                } else {
                    // Update mOralComments
                    String imgSource = dateInput.getText().toString() + ". " + prescription.getText();
                    ((PatientActivity) context).oral.mOralComments = imgSource +
                            ((PatientActivity) context).oral.mOralComments;
                    ((PatientActivity) context).patient.mouthComments = imgSource +
                            ((PatientActivity) context).patient.mouthComments;

                    // Notify the listener that the comments changed
                    ((OnCommentsSavedListener) getTargetFragment()).onCommentsSaved();

                    dismiss();
                }
            }
        });

        categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen phrase is appended to the comment field. The spinner is then reset to
                // item 0 so the same phrase can be picked again, since selecting the current item
                // fires no event.
                String addComment = categories.getSelectedItem().toString();
                String curText = commentInput.getText().toString();

                // Add to editText
                commentInput.setText(String.format("%s%s", curText, addComment));
                categories.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Print prescription click
        printButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //get a print manager instance
                PrintManager printManager =
                        (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                // create a print job with name and adapter instance
                String jobName = getString(StringIds.prescriptionTitle) + "_" + dateInput.getText().toString();
                // Prints without a signature under the job name "<title>_<date>".
                boolean addSignature = false;
                ReportPrintAdapter printAdapter = new ReportPrintAdapter(
                        context, patientInput.getText().toString(), alertsInput.getText().toString(),
                        prescription.getText().toString(), remarksInput.getText().toString(),
                        dateInput.getText().toString(), addSignature);
                printManager.print(jobName, printAdapter, null);
                // print only opens the print flow, so printed becomes true whether or not the user
                // finishes the job.
                printed = true;
            }
        });

        // Share prescription click
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //get a print manager instance
                PrintManager printManager =
                        (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                // create a print job with name and adapter instance
                String jobName = getString(StringIds.prescriptionTitle) + "_share";
                // Share follows the same path as print but adds the signature and uses the job
                // name "<title>_share".
                boolean addSignature = true;
                ReportPrintAdapter printAdapter = new ReportPrintAdapter(
                        context, patientInput.getText().toString(), alertsInput.getText().toString(),
                        prescription.getText().toString(), remarksInput.getText().toString(),
                        dateInput.getText().toString(), addSignature);
                printManager.print(jobName, printAdapter, null);
                printed = true;
            }
        });

        // Send prescription click
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Check if the patient has been saved
                if (((PatientActivity) context).patient.id == null || ((PatientActivity) context).patient.id.isEmpty()) {
                    return;
                }

                // Check input for errors
                if (prescription.getText().toString().isEmpty()) {
                    Snackbar snackbar = Snackbar.make(
                            dialog.getWindow().findViewById(android.R.id.content),
                            getString(StringIds.emptyPrescriptionError), Snackbar.LENGTH_LONG);
                    TextView mainTextView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    mainTextView.setSingleLine(false);
                    snackbar.show();
                    return;
                }

                // At least one phone number is needed to send.
                if (phone1.isEmpty() && phone2.isEmpty()) {
                    Snackbar snackbar = Snackbar.make(
                            dialog.getWindow().findViewById(android.R.id.content),
                            getString(StringIds.noPhoneNumberError), Snackbar.LENGTH_LONG);
                    TextView mainTextView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    mainTextView.setSingleLine(false);
                    snackbar.show();
                    return;
                }

                String name = ((PatientActivity) context).patient.name;
                String mobileNo = phone1.toString();
                String fixedNo = phone2;
                // The message always takes the first entry of the messageCategories array.
                String category = getResources().getStringArray(ResourceIds.messageCategories)[0];
                String image = getString(StringIds.prescriptionTitle) + " " +
                        prescription.getText().toString() + "\n" + remarksInput.getText().toString();
                String key = ((PatientActivity) context).patient.id;
                String docemail = ((PatientActivity) context).patient.email;
                // Add to message list and show message list
                MessageItem item = new MessageItem(name, mobileNo, fixedNo, "",
                        category, image, key, "", "", docemail);
                ArrayList<MessageItem> list = new ArrayList<>();
                list.add(item);

                FragmentManager manager = getActivity().getSupportFragmentManager();
                MessageListDialogFragment messageList = new MessageListDialogFragment();
                // Send the message list to the listdialog fragment
                Bundle bundle = new Bundle();
                // The single-item list and the "prescription" origin are passed to the message
                // list dialog through these keys.
                bundle.putParcelableArrayList("messageitems", list);
                bundle.putString("from", "prescription");
                messageList.setArguments(bundle);
                messageList.show(manager, "dialog");
            }
        });

        return dialog;
    }

    /**
     * Fills the drug suggestions from the given Firestore source or from the local database,
     * depending on the "firestore" preference.
     */
    public void loadDrugs(Source source) {
        ArrayList<String> commentsList = new ArrayList<>();
        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
            FirebaseFirestore db = FirestoreProvider.getFirestore();
            // With nobody signed in the uid becomes "empty"; the toast only warns, and the query
            // still runs on that path.
            String uid = FirebaseAuth.getInstance().getCurrentUser() ==
                    null ? "empty" :
                    Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();
            if (uid.equals("empty")) {
                Toast.makeText(context, "Please restart the app and login.",
                        Toast.LENGTH_LONG).show();
            }
            // Reads "users/<uid>/drugs" sorted by name A to Z. The adapter is set only in the
            // success callback, so it is not set when the snapshot is null, and failures only show
            // a toast.
            db.collection("users/" + uid + "/drugs")
                    .orderBy("name", Query.Direction.ASCENDING)
                    .get(source).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot value) {
                    if (value != null) {
                        for (QueryDocumentSnapshot doc : value) {
                            Drug drug = doc.toObject(Drug.class);

                            commentsList.add(drug.name);
                        }
                        // Set the comments adapter
                        setDrugAdapter(commentsList);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Local path: rows are read synchronously from the "_drug_name" column, and the store
            // is closed before the adapter is set.
            DentalRecordStore local = new DentalRecordStore(context);
            local.open();
            try {
                Cursor dbaseCursor = local.getDrugs();
                if (dbaseCursor != null) {

                    if (dbaseCursor.moveToFirst()) {
                        do {
                            commentsList.add(dbaseCursor.getString(
                                    dbaseCursor.getColumnIndexOrThrow("_drug_name")));
                        } while (dbaseCursor.moveToNext());
                    }
                    dbaseCursor.close();
                }
            } catch (Exception err) {
                // On a read error the toast is shown and the adapter is still set, using the names
                // collected so far, or the defaults if there are none.
                Toast.makeText(context, err.toString(), Toast.LENGTH_LONG).show();
            }
            local.close();
            // Set the comments adapter
            setDrugAdapter(commentsList);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host context; onCreateDialog and loadDrugs use it and also cast it to
        // PatientActivity.
        this.context = context;
    }
}
