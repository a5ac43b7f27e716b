/*
 * Collects the details of a report to print and sends them to the system PrintManager through a
 * ReceiptPrintAdapter. The details are a record name from the "name" argument, a procedure name
 * with autocomplete, a spinner choice, a date and a time picked through dialogs, free text that
 * speech recognition can fill, a report type and a graph option. onAttach must run before
 * onCreateDialog, because the context it stores builds the dialog and reads preferences. Procedure
 * names arrive asynchronously from Firestore. The printing and exitPending flags decide how cancel
 * and back behave.
 */
package com.solreren.cuspDemo;
import prefs.PreferencesHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintManager;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import model.Procedure;

public class PrintDialogFragment extends AppCompatDialogFragment {

    /**
     * Tags the speech request so that onActivityResult handles only results coming back from it.
     */
    private final int speechRequestCode = 1000;
    /**
     * Filled with the first recognition match in onActivityResult, which replaces whatever was
     * typed.
     */
    EditText speechResultField;
    AutoCompleteTextView procedureNameField;
    Calendar cal_1;
    Context context;
    /**
     * Becomes true on the first print press and is never set back, so afterwards cancel closes
     * without asking.
     */
    boolean printing = false;
    /**
     * Stays true for two seconds after a first back press; a second press in that window closes
     * the dialog.
     */
    boolean exitPending = false;
    /**
     * Cleared and refilled by loadProcedures; its names feed the autocomplete adapter.
     */
    ArrayList<Procedure> procedures = new ArrayList<>();

    /**
     * setupProcedureAdapter()
     *
     * sets up a list of procedure names for AutoCompleteTextView
     * used for auto-filling the procedure name when the user types in procedure name
     * and the field is in focus
     */
    private void setupProcedureAdapter() {
        // Names keep the list order, and duplicates are kept, so the suggestions match the loaded
        // procedures one to one.
        ArrayList<String> procedureNames = new ArrayList<>();
        for (Procedure procedure : this.procedures) {
            procedureNames.add(procedure.name);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.context, android.R.layout.simple_list_item_1, procedureNames);
        // Needs procedureNameField to be set already, which onCreateDialog does before it calls
        // loadProcedures.
        this.procedureNameField.setAdapter(adapter);
    }

    /**
     * loadProcedures()
     *
     * loads procedures from the database for printing
     * gets procedures from Firestore
     */
    private void loadProcedures() {
        // Cleared first so that a repeated load does not append duplicates.
        this.procedures.clear();
        // When the "firestore" preference is off or missing, nothing is queried and the field gets
        // no suggestions.
        boolean firestoreEnabled = PreferencesHelper.getPreferences(this.context).getBoolean("firestore", false);
        if(firestoreEnabled) {
            FirebaseFirestore db = FirestoreProvider.getFirestore();
            // Without a signed-in user the id becomes "empty" and a toast asks for a new login;
            // the collection path below is then built from "empty".
            String userId = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
            if(userId.equals("empty")) {
                Toast.makeText(this.context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            Source source;
            // The check chooses the read source: when isTrialOver() is true, the server is used if
            // the network check passes and the cache otherwise; when it is false, only the cache
            // is read.
            LicenseChecker licenseChecker = new LicenseChecker(this.context, false);
            if (licenseChecker.isTrialOver()) {
                NetworkChecker networkChecker = new NetworkChecker(this.context);
                source = networkChecker.checkNetwork(false) ? Source.DEFAULT : Source.CACHE;
            }
            else {
                source = Source.CACHE;
            }

            // The collection path is per user, so uid "abc" reads "users/abc/procedures".
            db.collection("users/" + userId + "/procedures")
                    .get(source)
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            // Results are applied only when the snapshot is non-null, isAdded() is true
                            // and a context is still set.
                            if(queryDocumentSnapshots != null && isAdded() && context != null) {
                                for(QueryDocumentSnapshot snapshot : queryDocumentSnapshots) {
                                    // Each document is mapped onto a Procedure by field name, and
                                    // the adapter is rebuilt once after the loop.
                                    Procedure procedure = snapshot.toObject(Procedure.class);
                                    procedures.add(procedure);
                                }
                                setupProcedureAdapter();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Shows the exception text; the procedures list stays as it was after
                            // the clear.
                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    /**
     * startSpeechRecognition(requestCode)
     *
     * start speech recognition with the device
     * voice-to-text conversion
     * @param requestCode will help to identify the request
     */
    private void startSpeechRecognition(int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Uses the free-form model and the device's default locale, so any spoken text is
        // accepted.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        try {
            // The recognized text comes back through onActivityResult with this request code.
            startActivityForResult(intent, requestCode);
        }
        catch(ActivityNotFoundException e) {
            // Reached when no installed app handles the recognition intent, so the user gets a
            // toast instead of a crash.
            Toast.makeText(context, "Your device cannot do this.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * (everything pertaining to UI elements is set up in this function)
     *
     * sets up while UI is constructed
     * includes:
     * - auto-complete text box
     * - date and time fields
     * - speech recognition
     * - print button handing the entered data to the print adapter
     *
     * @param savedInstanceState standard
     * @return the dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires arguments holding a "name" string; without arguments getArguments() returns
        // null and the next line throws.
        final Bundle bundle = getArguments();
        final String name = bundle.getString("name");
        final CheckBox graphCheckbox;
        final ImageButton speechButtonField;
        final Spinner proceduresSpinner;
        final EditText cal_2TimeText;
        final EditText dateText;
        final RadioButton concise;
        final RadioButton officialActual;

        final AppCompatDialog dialog = new AppCompatDialog(this.context, StyleIds.dialogTheme);
        // requestFeature must come before setContentView, because Android throws once content has
        // been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResourceIds.printDialogLayout);
        dialog.setCancelable(true);
        // Back can still cancel the dialog, but the callback below intercepts it; touches outside
        // never close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Button tvCancel = dialog.findViewById(ViewIds.cancelButton);
        TextView recNameText = dialog.findViewById(ViewIds.recordName);
        // Assigned before loadProcedures runs, since the Firestore callback sets this field's
        // adapter.
        this.procedureNameField = dialog.findViewById(ViewIds.procedureName);
        concise = dialog.findViewById(ViewIds.conciseOption);
        officialActual = dialog.findViewById(ViewIds.officialOption);
        proceduresSpinner = dialog.findViewById(ViewIds.procedureSpinner);
        cal_2TimeText = dialog.findViewById(ViewIds.timeField);
        dateText = dialog.findViewById(ViewIds.dateField);
        graphCheckbox = dialog.findViewById(ViewIds.includeGraphCheckbox);
        ImageButton tvPrint = dialog.findViewById(ViewIds.printButton);
        speechButtonField = dialog.findViewById(ViewIds.speechButton);
        this.speechResultField = dialog.findViewById(ViewIds.speechResultField);
        final CheckBox graphCheckbox1 = graphCheckbox;

        // Starts checked by default; each print stores the current choice under "include_graph",
        // so the next dialog starts with that choice.
        graphCheckbox1.setChecked(PreferencesHelper.getPreferences(this.context).getBoolean("include_graph", true));

        recNameText.setText(name);
        loadProcedures();

        // puts a search icon in front of the procedure name hint
        try {
            // Keeps the existing hint text and prefixes three spaces; the ImageSpan from index 1
            // to 2 replaces the middle space with a search icon.
            String hint = this.procedureNameField.getHint().toString();
            Drawable icon = ResourcesCompat.getDrawable(this.getResources(), android.R.drawable.ic_menu_search, null);
            // The icon is a square 1.25 times the text size, so 40 px text gives a 50 px icon.
            int px = (int) (this.procedureNameField.getTextSize() * 1.25);
            icon.setBounds(0, 0, px, px);

            SpannableStringBuilder ssbu = new SpannableStringBuilder("   ");
            ssbu.append(hint);
            ssbu.setSpan(new ImageSpan(icon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.procedureNameField.setHint(ssbu);
        }
        catch(Exception e) {
            // Any failure, such as a missing hint, is only logged, and the hint stays plain.
            e.printStackTrace();
        }

        // implementing back press onto dialog
        // exit is handled through a flag and a message, not immediately
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The first press only arms the flag and shows a toast; presses at 0 ms and 1500
                // ms close the dialog, while presses at 0 ms and 2500 ms just show the toast
                // again.
                if(exitPending) {
                    dialog.dismiss();
                }
                else {
                    exitPending = true;
                    Toast.makeText(context, PrintDialogFragment.this.getString(ResourceIds3.backPressAgainMessage), Toast.LENGTH_SHORT).show();
                    // Clears the flag 2000 ms later, which ends the window for the second press.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000L);
                }
            }
        });

        // set the speech button onclick listener
        // perform speech recognition on the device
        speechButtonField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeechRecognition(speechRequestCode);
            }
        });

        // set the cancel button onclick listener
        // asks for confirmation before closing if nothing has been printed yet
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any print, cancel shows a confirmation whose positive button closes the
                // print dialog; dismissing the confirmation leaves the print dialog open.
                if(!printing) {
                    TypedValue theme = new TypedValue();
                    // The confirmation's style comes from the alertDialogTheme attribute of the
                    // context's current theme.
                    context.getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, theme, true);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, theme.resourceId);
                    builder.setMessage(ResourceIds3.notPrintedWarning).setCancelable(true)
                            .setPositiveButton(ResourceIds3.confirmButton, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int button1) {
                                    dialog.dismiss();
                                }
                            });

                    builder.show();
                }
                else {
                    dialog.dismiss();
                }
            }
        });

        cal_1 = Calendar.getInstance();
        int cal_2 = cal_1.get(Calendar.YEAR);
        int month = cal_1.get(Calendar.MONTH);
        int day = cal_1.get(Calendar.DAY_OF_MONTH);
        Calendar startDate = Calendar.getInstance();
        startDate.set(cal_2, month, day, 0, 0, 0);

        DateFormatter formatter = new DateFormatter();
        recNameText.setText(name);
        // Both field listeners share one DateFormatter, and each click opens its own picker
        // dialog.
        dateText.setOnClickListener(new DateFieldClickListener(this, dateText, formatter));
        cal_2TimeText.setOnClickListener(new TimeFieldClickListener(this, cal_2TimeText, formatter));

        RadioButton conciseRadio = concise;

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before printing, so a later cancel closes without the warning.
                printing = true;
                // Stays empty when neither radio button is checked; otherwise it holds the
                // matching report-type string.
                String recType = "";
                if(conciseRadio.isChecked()) {
                    recType = PrintDialogFragment.this.getString(ResourceIds3.conciseReportType);
                }
                else if(officialActual.isChecked()) {
                    recType = PrintDialogFragment.this.getString(ResourceIds3.officialReportType);
                }

                PrintManager printManager = (PrintManager)context.getSystemService(Context.PRINT_SERVICE);
                // For example, a job-name string "Receipt" and record name "Case1" give
                // "Receipt_Case1".
                String jobName = PrintDialogFragment.this.getString(ResourceIds3.printJobName) + "_" + name;
                // Every value is read as text when print is pressed; the spinner must have a
                // selection, or getSelectedItem() returns null and toString() throws.
                ReceiptPrintAdapter printAdapter = new ReceiptPrintAdapter(PrintDialogFragment.this.getActivity(), recNameText.getText().toString(), speechResultField.getText().toString(), procedureNameField.getText().toString(), proceduresSpinner.getSelectedItem().toString(), cal_2TimeText.getText().toString(), dateText.getText().toString(), recType, graphCheckbox1.isChecked());

                // Null attributes let the print framework use its default settings.
                printManager.print(jobName, printAdapter, null);
                // apply() saves asynchronously, so the graph choice is stored without blocking the
                // click.
                PreferencesHelper.getPreferences(context).edit().putBoolean("include_graph", graphCheckbox1.isChecked()).apply();
            }
        });

        return dialog;
    }

    /**
     * onAttach(context)
     *
     * assigns the context
     * @param context standard
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every later step uses this context; onCreateDialog and the callbacks depend on it being
        // set here first.
        this.context = context;
    }

    /**
     * onActivityResult
     *
     * awaits speech recognition result
     * @param requestCode code for speech, so activity can recognize action
     * @param resultCode result of the speech
     * @param data if all went well (resultCode==RESULT_OK)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful speech result with data is handled; other request codes and cancelled
        // recognitions are ignored.
        if(requestCode == speechRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Takes the first, top-ranked match and overwrites the field.
            speechResultField.setText(String.format("%s", matches.get(0)));
        }
    }
}
