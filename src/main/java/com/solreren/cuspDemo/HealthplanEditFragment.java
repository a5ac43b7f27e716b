/*
 * Builds a modal dialog for creating or editing one health plan, with a name and a copay given
 * either as a percentage or as an amount. It saves the plan to a Firestore collection under the
 * signed-in user or to a local store, as the "firestore" preference selects. onCreateDialog does
 * all the work: it reads the Healthplan from the "healthplan" argument, fills the fields, and
 * wires listeners for the type spinner, delete confirmation, amount formatting, a two-wheel
 * percent picker and save. The spinner and healthplan.type share state: type 0 shows the percent
 * field and type 1 the amount field, and save reads whichever field is visible. A null or empty id
 * marks a new plan, so save inserts and delete does nothing. After a save or delete, the host's
 * loadHealthplans() refreshes its list before dismiss(), so the fragment must run inside
 * HealthplanActivity.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import model.Healthplan;
import prefs.PreferencesHelper;

public class HealthplanEditFragment extends AppCompatDialogFragment {

    EditText nameEdit;
    EditText percentEdit;
    EditText amountEdit;
    String currency;
    Context context;
    /**
     * Set by the first back press and cleared by a posted Runnable 2000 ms later; a second back
     * press while it is true closes the dialog.
     */
    boolean exitPending = false;
    /**
     * Placeholder with empty strings and type 0, replaced by the argument in onCreateDialog; if
     * loading the argument throws, this placeholder is what the rest of the setup reads. Its type
     * is later changed in place by the spinner.
     */
    Healthplan healthplan = new Healthplan("", "", "", 0);


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for dialogs and toasts. Save and delete later cast it to HealthplanActivity, so
        // the fragment must be attached to one.
        this.context = context;
    }

    /**
     * elapsedRealtime of the last save that passed validation; save clicks within 2000 ms of it
     * are ignored. Starting at 0 lets the first click through.
     */
    private long lastSaveTime = 0;

    /**
     * Accepts the empty string and anything BigDecimal can parse, except text ending in a decimal
     * point. For example, "12.50" and "1e3" pass, "12." is rejected before parsing, and "1,000"
     * fails because commas are not BigDecimal syntax. A null value reaches the constructor, whose
     * exception is caught and gives false.
     */
    private boolean isValidNumber(String number) {
        if (number != null && number.isEmpty())
            return true;

        // BigDecimal itself accepts a trailing point such as "12.", so this explicit check is what
        // rejects it.
        if (number != null && number.endsWith("."))
            return false;

        try {
            new BigDecimal(number);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AppCompatDialog dialog = new AppCompatDialog(context);
        // requestFeature must come before setContentView; after content is set the platform
        // throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.dialog_healthplan_edit);
        dialog.setCancelable(true);
        // Taps outside do not close the dialog; back presses go through the callback registered
        // below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button save = dialog.findViewById(ViewIds.save_button);
        ImageButton delete = dialog.findViewById(ViewIds.delete_button);
        nameEdit = dialog.findViewById(ViewIds.name_edit);
        percentEdit = dialog.findViewById(ViewIds.percent_edit);
        amountEdit = dialog.findViewById(ViewIds.amount_edit);
        Spinner spinner = dialog.findViewById(ViewIds.copay_type_spinner);
        try {
            // Any exception here is reported in a snackbar, followed by dismiss().
            healthplan = (Healthplan) getArguments().getSerializable("healthplan");
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(getActivity()
                            .findViewById(android.R.id.content),
                            getString(StringIds.load_error_title) + " " + getString(StringIds.load_error_message) + " " + e.toString(),
                            Snackbar.LENGTH_LONG);
            TextView tv = snackbar.getView()
                    .findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setSingleLine(false);
            snackbar.show();
            // dismiss() does not end this method, so the setup below still runs, using the
            // placeholder healthplan.
            dismiss();
        }

        currency = new CurrencyProvider(getActivity()).getCurrency();

        // The order of the copay_types entries must match healthplan.type: position 0 is percent
        // and position 1 is amount, as the setSelection calls and the spinner listener assume.
        final ArrayList<String> copayActions = new ArrayList<>(Arrays.asList(getResources().getStringArray(ArrayRes.copay_types)));
        IconArrayAdapter iconArrayAdapter = new IconArrayAdapter(getActivity(), copayActions, null);
        spinner.setAdapter(iconArrayAdapter);


        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                //Prevent accidentally leaving dialog
                if (exitPending) {
                    dialog.dismiss();
                    return;
                }

                exitPending = true;
                Toast.makeText(context, getString(StringIds.press_back_again), Toast.LENGTH_SHORT).show();

                // Example: a back press at 0 s shows the toast and sets the flag, and another at
                // 1.5 s closes the dialog. A press at 2.5 s only sets the flag again, because the
                // Runnable cleared it at 2 s.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        });


        nameEdit.setText(healthplan.name);

        // A type other than 0 or 1 matches neither branch, so the spinner and the field visibility
        // stay as the layout defines them.
        if (healthplan.type == 0) {
            spinner.setSelection(0);
            if (!healthplan.copayValue.isEmpty())
                percentEdit.setText(healthplan.copayValue);

            percentEdit.setVisibility(View.VISIBLE);
            amountEdit.setVisibility(View.INVISIBLE);
        }

        if (healthplan.type == 1) {
            spinner.setSelection(1);
            if (!healthplan.copayValue.isEmpty())
                amountEdit.setText(healthplan.copayValue);

            percentEdit.setVisibility(View.INVISIBLE);
            amountEdit.setVisibility(View.VISIBLE);
        }

        // A new selection updates healthplan.type in place and swaps which field is visible. Save
        // picks percent or amount by visibility, so text left in the hidden field is kept on
        // screen but not saved.
        spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {

                if (position == 0) {
                    healthplan.type = 0;
                    spinner.setSelection(0);
                    percentEdit.setVisibility(View.VISIBLE);
                    amountEdit.setVisibility(View.INVISIBLE);
                }

                if (position == 1) {
                    healthplan.type = 1;
                    spinner.setSelection(1);
                    percentEdit.setVisibility(View.INVISIBLE);
                    amountEdit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        //Delete healthplan
        delete.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {

                //New healthplan, nothing to delete
                if (healthplan.id == null || healthplan.id.isEmpty())
                    return;

                // A second dialog asks for confirmation, and only its button performs the delete;
                // closing it any other way leaves the plan untouched.
                final AppCompatDialog deleteDialog = new AppCompatDialog(context);
                deleteDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setContentView(LayoutIds.dialog_confirm_delete);
                deleteDialog.setCancelable(true);
                Button delete = deleteDialog.findViewById(ViewIds.confirm_delete_button);
                TextView textview = deleteDialog.findViewById(ViewIds.confirm_delete_text);
                textview.setText(getString(StringIds.confirm_delete) + "\n" + healthplan.name);
                deleteDialog.show();

                delete.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View v) {

                        //If we are using cloud storage, delete from cloud
                        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                            FirebaseFirestore db = FirestoreProvider.getFirestore();

                            // With no signed-in user, the literal "empty" becomes the uid segment
                            // of the collection path.
                            String uid;
                            if (FirebaseAuth.getInstance().getCurrentUser() == null)
                                uid = "empty";
                            else
                                uid = FirebaseAuth.getInstance().getCurrentUser()
                                        .getUid();

                            //Warn if no user is logged in
                            if (uid.equals("empty"))
                                Toast.makeText(context, "Please restart the app and login." , Toast.LENGTH_LONG).show();

                            // The Task returned by delete() is not observed, so the toast, refresh
                            // and dismissal follow at once, before the server answers.
                            db.collection("users/" + uid + "/healthplans")
                                    .document(healthplan.id)
                                    .delete();
                            Toast.makeText(context, getString(StringIds.item_deleted), Toast.LENGTH_LONG).show();

                            //After deletion, refresh list activity to show changes
                            ((HealthplanActivity) context).loadHealthplans();
                        } else {

                            //In all other cases, delete from local db
                            DentalRecordStore datasource = new DentalRecordStore(context);
                            // The store is opened just for this call and closed afterwards; the
                            // list is refreshed whether or not the delete succeeded.
                            datasource.open();

                            if (datasource.deleteHealthplan(healthplan.id)) {
                                Toast.makeText(context, getString(StringIds.item_deleted), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, "Error deleting healthplan item", Toast.LENGTH_LONG).show();
                            }

                            datasource.close();
                            //After deletion, refresh list activity to show changes
                            ((HealthplanActivity) context).loadHealthplans();
                        }
                        // Both storage paths end here: the confirmation dialog is dismissed, then
                        // dismiss() is called.
                        deleteDialog.dismiss();
                        dismiss();
                    }
                });
            }
        });


        amountEdit.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Reformats the amount through AmountFormatter as it is typed, then shifts the cursor
            // by the change in length so it stays beside the same digit. Example: for "1000" with
            // the cursor at 4, if the formatter returns "1,000", the offset is 1 and the cursor
            // moves to 5. Text that is empty or ends in "." is left alone, so a decimal point can
            // be typed.
            public void afterTextChanged(Editable s) {

                // unregister listener prevents infinite loop
                amountEdit.removeTextChangedListener(this);

                if (s != null && !s.toString().isEmpty() && !s.toString().endsWith(".")) {

                    try {

                        AmountFormatter amountFormatter = new AmountFormatter();

                        //Number of characters before format
                        final int inputLength = amountEdit.getText().toString().length();

                        //Cursor position before format
                        final int startCursorPosition = amountEdit.getSelectionStart();

                        // format string
                        final String formattedAmount =
                                amountFormatter.formatAmount(s.toString());

                        amountEdit.setText(formattedAmount);

                        //Number of characters after format
                        //adjust cursor position based on number of characters added/removed
                        final int outputLength = amountEdit.getText()
                                .length();
                        int offset = outputLength - inputLength;
                        int newCursorPosition = startCursorPosition + offset;

                        // A computed position of 0 or less, or one past the end of the text, falls
                        // back to one before the end; for a one-character result that is position
                        // 0.
                        if (newCursorPosition > 0 && newCursorPosition <= outputLength) {
                            amountEdit.setSelection(newCursorPosition);
                        } else {
                            amountEdit.setSelection(outputLength - 1);
                        }

                    } catch (Exception e) {
                        // Any failure while formatting or placing the cursor is shown as a toast,
                        // and the listener is still re-registered after this block.
                        Toast.makeText(context,
                                e.toString(),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
                // re-register listener
                amountEdit.addTextChangedListener(this);
            }
        });


        percentEdit.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {

                NumberPicker fracNP;
                NumberPicker wholeNP;

                int frac = 0;
                int whole = 0;

                //Initialize picker to selected value
                String s;
                String fracStr;
                String wholeStr;
                // Splits the current text at "." so the pickers open at the saved value, padding a
                // one-digit fraction; for example, "7.5" opens at 7 and 50. Text without "." makes
                // indexOf return -1, substring throws, and the swallowed exception leaves both
                // pickers at 0.
                if (!percentEdit.getText().toString().isEmpty()) {

                    try {
                        s = percentEdit.getText().toString();
                        wholeStr = s.substring(0, s.indexOf("."));
                        fracStr = s.substring(s.indexOf(".") + 1);
                        if (fracStr.length() == 1)
                            fracStr += "0";
                        whole = Integer.parseInt(wholeStr);
                        frac = Integer.parseInt(fracStr);
                    } catch (Exception e) {}
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                android.view.View pickerLayout = getActivity().getLayoutInflater()
                        .inflate(LayoutIds.dialog_percent_picker, null);
                wholeNP = pickerLayout.findViewById(ViewIds.whole_picker);
                fracNP = pickerLayout.findViewById(ViewIds.fraction_picker);
                Button ok = pickerLayout.findViewById(ViewIds.picker_ok_button);

                // The whole wheel runs from 0 to 100 and the fraction wheel from 0 to 99, so the
                // picked value spans 0.00 to 100.00.
                wholeNP.setMinValue(0);
                wholeNP.setMaxValue(100);
                wholeNP.setValue(whole);

                // Labels "00" to "99" pad single digits so the wheel shows hundredths; the 100
                // entries match the 0 to 99 range set next.
                String[] nums = new String[100];
                for (int i = 0; i < nums.length; i++) {
                    if (i < 10) {
                        nums[i] = "0" + i;
                    }
                    else
                        nums[i] = "" + i;
                }

                fracNP.setDisplayedValues(nums);
                fracNP.setMinValue(0);
                fracNP.setMaxValue(99);
                fracNP.setValue(frac);


                builder.setView(pickerLayout);
                // builder.show() returns the dialog so the OK handler can dismiss it.
                final AlertDialog dialog1 = builder.show();

                ok.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        //Zero-pad the fractional part
                        String b;
                        if (fracNP.getValue() < 10)
                            b = "0" + fracNP.getValue();
                        else
                            b = "" + fracNP.getValue();

                        //Ensure that percentage is not over 100%
                        if (wholeNP.getValue() == 100)
                            b = "00";

                        // Example: whole 12 with fraction 5 gives "12.05"; whole 100 with fraction
                        // 37 gives "100.00".
                        percentEdit.setText("" + wholeNP.getValue() + "." + b);
                        dialog1.dismiss();
                    }
                });
            }
        });


        save.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Removes surrounding whitespace and every platform line separator, so a pasted
                // multi-line name becomes one line. replaceAll reads the separator as a regex,
                // which matches literally because neither "\n" nor "\r\n" holds metacharacters.
                String name = nameEdit.getText()
                        .toString()
                        .trim()
                        .replaceAll(System.getProperty("line.separator"), "");

                String copayValue;

                // Reads whichever copay field is visible, which follows the spinner type, and
                // removes commas, so "1,250.00" becomes "1250.00". If neither field is visible,
                // "0" is used.
                if (percentEdit.getVisibility() == View.VISIBLE)
                    copayValue = percentEdit.getText().toString()
                            .trim()
                            .replace(",", "");
                else if (amountEdit.getVisibility() == View.VISIBLE)
                    copayValue = amountEdit.getText().toString()
                            .trim()
                            .replace(",", "");
                else
                    copayValue = "0";

                // A missing name or copay, or an invalid number, ends the click before the
                // throttle, so rejected attempts do not start the 2000 ms window.
                if (copayValue.isEmpty() || name.isEmpty()) {
                    Toast.makeText(context, getString(StringIds.required_fields_missing), Toast.LENGTH_LONG).show();
                    return;
                } else {

                    if (!isValidNumber(copayValue)) {
                        Toast.makeText(context, getString(StringIds.invalid_number), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Prevent button spamming without disabling button
                    if (SystemClock.elapsedRealtime() - lastSaveTime < 2000)
                        return;
                    lastSaveTime = SystemClock.elapsedRealtime();

                    //If we're using cloud storage
                    if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                        FirebaseFirestore db = FirestoreProvider.getFirestore();

                        String uid;
                        if (FirebaseAuth.getInstance().getCurrentUser() == null)
                            uid = "empty";
                        else
                            uid = FirebaseAuth.getInstance().getCurrentUser()
                                    .getUid();

                        //Warn if no user is logged in
                        if (uid.equals("empty"))
                            Toast.makeText(context, "Please restart the app and login." , Toast.LENGTH_LONG).show();

                        //Modify item
                        if (healthplan.id != null && !healthplan.id.isEmpty()) {
                            // The toast, refresh and dismiss() follow immediately and do not wait for
                            // the update to finish.
                            db.collection("users/" + uid + "/healthplans")
                                    .document(healthplan.id)
                                    .update("name", name,
                                            "copayValue", copayValue,
                                            "type", healthplan.type);
                            Toast.makeText(context, getString(StringIds.item_saved), Toast.LENGTH_SHORT).show();

                            //Completely refresh list activity to show changes
                            ((HealthplanActivity) context).loadHealthplans();
                            dismiss();
                        }

                        //Save new item
                        if (healthplan.id == null || healthplan.id.isEmpty()) {
                            // document() with no path creates a reference with a new
                            // client-generated id. That id is copied into the stored Healthplan,
                            // so its id field matches the document key.
                            DocumentReference ref = db.collection("users/" + uid + "/healthplans")
                                    .document();

                            Healthplan healthplan1 = new Healthplan(
                                    ref.getId(), name, copayValue, healthplan.type);

                            // Only failures are reported, as task.toString(); the success toast,
                            // refresh and dismiss() below run without waiting for the write.
                            ref.set(healthplan1)
                                    //Show failure errors
                                    .addOnCompleteListener(new OnCompleteListener() {

                                        @Override
                                        public void onComplete(Task task) {

                                            if (!task.isSuccessful())
                                                Toast.makeText(context, task.toString(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                            Toast.makeText(context, getString(StringIds.item_saved), Toast.LENGTH_SHORT).show();

                            //Completely refresh list activity to show changes
                            ((HealthplanActivity) context).loadHealthplans();
                            dismiss();
                        }
                    } else {

                        //Else, we're saving to local db storage.
                        DentalRecordStore datasource = new DentalRecordStore(context);
                        datasource.open();

                        //Modify item
                        boolean barf = false;
                        String modifiedId;
                        if (healthplan.id != null && !healthplan.id.isEmpty()) {
                            //Try modify
                            if (!datasource.updateHealthplan(healthplan.id,
                                    name,
                                    healthplan.type,
                                    copayValue)) {
                                barf = true;
                                Toast.makeText(context, "Error updating item", Toast.LENGTH_LONG).show();
                            } else
                            {

                                Toast.makeText(context, getString(StringIds.item_saved), Toast.LENGTH_SHORT).show();
                            }
                        }

                        //Save new item
                        if (healthplan.id == null || healthplan.id.isEmpty()) {


                            //Try insert
                            modifiedId = datasource.insertHealthplan(
                                    name,
                                    healthplan.type,
                                    copayValue);
                            if (modifiedId.isEmpty())
                            {
                                Toast.makeText(context, "Error inserting new item", Toast.LENGTH_LONG)
                                        .show();
                                barf = true;
                            }
                            else
                                Toast.makeText(context,
                                        getString(StringIds.item_saved),
                                        Toast.LENGTH_SHORT).show();
                        }

                        datasource.close();

                        if (barf)
                            return;

                        //Completely refresh list activity to show changes
                        ((HealthplanActivity) context).loadHealthplans();
                        dismiss();
                    }
                }
            }
        });
        return dialog;
    }
}
