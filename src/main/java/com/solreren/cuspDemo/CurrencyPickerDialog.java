/*
 * Lets the user type or pick a currency text and saves it to preferences under "currency". The
 * input starts with the value CurrencyProvider returns. Picking any spinner entry after the first
 * copies it into the input, and the spinner then returns to its first entry. Back presses depend
 * on a pending flag that a main-thread handler clears after two seconds. Save trims the input,
 * stores it, shows a toast and closes the dialog.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import prefs.PreferencesHelper;

public class CurrencyPickerDialog extends androidx.appcompat.app.AppCompatDialogFragment {
    /**
     * Set in onAttach and used to build the dialog. The fragment lifecycle attaches the fragment
     * before onCreateDialog runs.
     */
    Context context;
    /**
     * True for two seconds after a first back press. A second press within that time dismisses the
     * dialog.
     */
    boolean backPressPending = false;
    EditText currencyInput;
    Spinner currencySpinner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final androidx.appcompat.app.AppCompatDialog dialog = new androidx.appcompat.app.AppCompatDialog(context);
        dialog.setContentView(AppResourceIds.currencyDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button saveButton = dialog.findViewById(ViewIds.currencySaveButton);
        currencyInput = dialog.findViewById(ViewIds.currencyInput);

        CurrencyProvider currencyProvider = new CurrencyProvider(context);
        currencyInput.setText(currencyProvider.getCurrency());

        // Position 0 of this list works as a resting entry, and selecting it never changes the
        // input.
        ArrayList<String> currencyList = new ArrayList<>(Arrays.asList(getResources().getStringArray(ResourceIds.currencies)));

        ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, currencyList);
        currencySpinner = dialog.findViewById(ViewIds.currencySpinner);
        currencySpinner.setAdapter(currencyAdapter);

        //the first back press only warns, a second one within two seconds closes the dialog
        dialog.getOnBackPressedDispatcher().addCallback(CurrencyPickerDialog.this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (CurrencyPickerDialog.this.backPressPending) {
                    dialog.dismiss();
                } else {
                    CurrencyPickerDialog.this.backPressPending = true;
                    Toast.makeText(CurrencyPickerDialog.this.context, CurrencyPickerDialog.this.getString(ResourceIds3.pressBackAgain),
                            Toast.LENGTH_SHORT).show();
                    // Clears the flag after 2000 ms, so a later single press warns again instead
                    // of closing the dialog.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CurrencyPickerDialog.this.backPressPending = false;
                        }
                    }, 2000);
                }
            }
        });

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String currency = currencySpinner.getSelectedItem().toString();
                // The spinner reports position 0 when it is first set up, so only picks from
                // position 1 onward change the input.
                if (position > 0) {//ignore on initialisation
                    currencyInput.setText(currency);
                }
                // Returning to 0 lets the same currency be picked again, because reselecting the
                // item already selected does not fire onItemSelected. The call to reset the
                // spinner fires with position 0, which is ignored.
                currencySpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        saveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The input is trimmed so surrounding spaces are not stored. apply writes
                        // asynchronously, so the toast and dismiss do not wait for the disk.
                        PreferencesHelper.getPreferences(CurrencyPickerDialog.this.context).edit().putString("currency", currencyInput.getText().toString().trim()).apply();
                        Toast.makeText(CurrencyPickerDialog.this.context, CurrencyPickerDialog.this.getString(ResourceIds3.currencySaved),
                                Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });

        return dialog;
    }
}
