/*
 * Shows a dialog for adding, editing or deleting one Material, with its fields filled from the
 * "material" fragment argument. A "firestore" preference picks the storage for both save and
 * delete. When it is set, documents under users/<uid>/materials are written. When it is not set, a
 * local DentalRecordStore is opened and closed around each call. After a save or delete, the host
 * activity, which must be a MaterialsActivity, reloads its list from the cache and the dialog
 * closes. The price field is reformatted as the user types, and a second back press within two
 * seconds closes the dialog.
 */
package com.solreren.cuspDemo;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import model.Material;
import prefs.PreferencesHelper;

public class MaterialEditDialog extends AppCompatDialogFragment {
    EditText nameInput, quantityInput, priceInput, expirationInput;
    /**
     * Set in onAttach, which runs before onCreateDialog, and used to build the dialogs, toasts and
     * the cast to MaterialsActivity.
     */
    Context context;
    /**
     * A blank Material with an empty id, so a new item follows the insert path until the arguments
     * replace it.
     */
    Material material = new Material("", "", "", "", 0);
    /**
     * True for two seconds after the first back press; a second press in that window closes the
     * dialog.
     */
    boolean backPressed = false;
    /**
     * Time of the last accepted save tap in SystemClock.elapsedRealtime milliseconds, used to
     * ignore taps within 2000 ms.
     */
    private long lastClickTime = 0;

    /**
     * An empty price counts as valid, so a material can be saved with no price. A value ending in
     * "." is rejected before parsing. Any other value must parse as a BigDecimal: "12.50" passes
     * and "12." fails. A null input reaches the BigDecimal constructor and is caught, so it
     * returns false.
     */
    private boolean isValidDecimal(String input) {
        if (input != null && input.isEmpty()) {
            return true;
        }

        if (input != null && input.endsWith(".")){
            return false;
        }

        try {
            new BigDecimal(input);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called after commas are stripped and an empty field has been turned into "0", so "1,000"
     * arrives as "1000". Anything Integer.parseInt rejects returns false, including decimals and
     * values beyond int range.
     */
    private boolean isValidInteger(String input) {
        try {
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is shown before its views are looked up, so findViewById returns views from
        // the inflated layout.
        AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResourceIds.dialog_material_edit);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button save = dialog.findViewById(ViewIds.material_save);
        ImageButton deleteItem = dialog.findViewById(ViewIds.material_delete);
        nameInput = (EditText) dialog.findViewById(ViewIds.material_name);
        quantityInput = (EditText) dialog.findViewById(ViewIds.material_quantity);
        priceInput = (EditText) dialog.findViewById(ViewIds.material_price);
        expirationInput = (EditText) dialog.findViewById(ViewIds.material_expiration);
        Spinner spinnerView = (Spinner) dialog.findViewById(ViewIds.material_spinner);

        // The spinner lists preset material names; position 0 acts as a placeholder and is never
        // copied into the name field.
        IconArrayAdapter adapter = new IconArrayAdapter(getActivity(), new ArrayList<>(Arrays.asList(getResources().getStringArray(ResourceIds.material_names))), null);
        spinnerView.setAdapter(adapter);

        try {
            // On any failure here, a multi-line snackbar shows the exception and the dialog is
            // dismissed.
            material = (Material) getArguments().getSerializable("material");
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(ResourceIds3.error_prefix)+ " " + getString(ResourceIds3.error_loading_material) + " " + e.toString(), Snackbar.LENGTH_LONG);
            TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setSingleLine(false);
            snackbar.show();
            this.dismiss();
        }

        // The first press only arms backPressed and shows a toast. The posted runnable clears it
        // after 2000 ms, so only a second press within that time closes the dialog.
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (backPressed) {
                    dialog.dismiss();
                }else {
                    backPressed = true;
                    Toast.makeText(context, getString(ResourceIds3.press_back_again), Toast.LENGTH_SHORT).show();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressed = false;
                        }
                    }, 2000);
                }
            }
        });

        spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                //We don't want the first selection on startup to trigger the operation below
                if (spinnerView.getSelectedItemPosition() == 0) {
                    return;
                }
                // Choosing a preset copies its text into the name field. The spinner is then reset
                // to 0, and the callback that reset fires returns early at the position-0 check.
                String selectedItem = spinnerView.getSelectedItem().toString();
                nameInput.setText(selectedItem);
                spinnerView.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Prevent recursive calls
                priceInput.removeTextChangedListener(this);
                // Empty text and text ending in "." are left as typed, so the user can keep typing
                // a decimal part.
                if (editable != null && !editable.toString().isEmpty() && !(editable.toString().endsWith("."))) {
                    try {
                        AmountFormatter af = new AmountFormatter();
                        int inputLength = priceInput.getText().toString().length();
                        int selectionStart = priceInput.getSelectionStart();
                        int lengthSelectionPairNew = 0;

                        String formatted = af.formatAmount(editable.toString());
                        priceInput.setText(formatted);

                        int newLength = priceInput.getText().length();
                        // The cursor moves by as much as formatting changed the length. For
                        // example, text of length 4 with the cursor at 4 that formats to length 5
                        // puts the cursor at 5. A position of 0 or past the end falls back to one
                        // before the end.
                        lengthSelectionPairNew = selectionStart + (newLength - inputLength);
                        if (lengthSelectionPairNew > 0 && lengthSelectionPairNew <= newLength) {
                            priceInput.setSelection(lengthSelectionPairNew);
                        } else {
                            priceInput.setSelection(newLength - 1);
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
                priceInput.addTextChangedListener(this); // Re-add listener
            }
        });


        // These fields are filled after the price watcher is attached, so the stored price is also
        // passed through the formatter.
        nameInput.setText(material.name);
        // A quantity of 0 leaves the field empty rather than showing "0".
        if (material.quantity != 0) {
            quantityInput.setText(String.valueOf(material.quantity));
        }
        priceInput.setText(material.price);
        expirationInput.setText(material.expirationDate);


        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a stored item with an id can be deleted; for a new item the button does
                // nothing.
                if (material.id != null && !material.id.isEmpty()) {
                    Dialog dialog = new AppCompatDialog(context);
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(AppResourceIds.dialog_confirm_delete);
                    dialog.setCancelable(true);
                    Button btnEnter = dialog.findViewById(ViewIds.confirm_delete_button);
                    TextView category = (TextView) dialog.findViewById(ViewIds.confirm_delete_text);
                    category.setText((getString(ResourceIds3.delete_confirmation) + "\n" + material.name));
                    dialog.show();

                    btnEnter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vbtn) {
                            if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                                FirebaseFirestore db = FirestoreProvider.getFirestore();
                                // "empty" marks a missing signed-in user; the uid selects the
                                // user's own materials collection.
                                String user = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
                                if (user.equals("empty")) {
                                    Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                                }
                                db.collection("users/" + user + "/materials").document(material.id).delete();
                                Toast.makeText(context, getString(ResourceIds3.item_deleted), Toast.LENGTH_LONG).show();
                            } else {
                                // The local store is opened for this one delete and closed right
                                // after, whether or not the delete succeeded.
                                DentalRecordStore store = new DentalRecordStore(context);
                                store.open();

                                if (store.deleteWarehouse(material.id)) {
                                    Toast.makeText(context, getString(ResourceIds3.item_deleted), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText( context, "Error deleting item", Toast.LENGTH_LONG).show();
                                }
                                store.close();
                            }
                            ((MaterialsActivity) context).refreshMaterials(Source.CACHE);
                            dialog.dismiss();
                            dismiss();
                        }
                    });
                }
            }
        });

        expirationInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MonthYearPickerDialog monthYearPicker = new MonthYearPickerDialog();
                monthYearPicker.show(getActivity().getSupportFragmentManager(), "MonthYearPickerDialog");
                monthYearPicker.setDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // The text is built from the month and year values exactly as the picker
                        // passes them, separated by "/".
                        expirationInput.setText(monthOfYear + "/" + year);
                    }
                });
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameInput.getText().toString().trim();
                // Commas added by the price formatter are removed before validation and storage.
                String price = priceInput.getText().toString().replace(",", "");
                String quantity = quantityInput.getText().toString().replace(",", "");
                String expiration = expirationInput.getText().toString();

                // Line separators are removed so a pasted multi-line name is stored on one line.
                name = name.replaceAll(System.getProperty("line.separator"), "");

                if (name.isEmpty()) {
                    Toast.makeText(context, getString(ResourceIds3.name_required), Toast.LENGTH_LONG).show();
                    return;
                }

                if (quantity.isEmpty()) {
                    quantity = "0";
                }

                if (!isValidDecimal(price) || !isValidInteger(quantity)) {
                    Toast.makeText(context, getString(ResourceIds3.invalid_number), Toast.LENGTH_LONG).show();
                    return;
                }

                // Prevent multiple rapid double taps off the save button
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if (!PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                    DentalRecordStore store = new DentalRecordStore(context);
                    store.open();

                    // An insert does not change material.id, so after a successful insert the
                    // update block below is skipped.
                    if (material.id == null || material.id.isEmpty()) {
                        // An empty result from the insert is treated as failure, and the dialog
                        // stays open for another try.
                        if (store.insertWarehouseItem(name, expiration, price, Integer.parseInt(quantity)).isEmpty()) {
                            Toast.makeText( context, "Error inserting new material", Toast.LENGTH_LONG).show();
                            store.close();
                            return;
                        } else {
                            Toast.makeText( context, getString(ResourceIds3.saved), Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (material.id != null && !material.id.isEmpty()) {
                        // On a failed update the store is closed and the dialog stays open.
                        if (!store.updateWarehouse(material.id, name, expiration, price, Integer.parseInt(quantity))) {
                            Toast.makeText( context, "Error updating material", Toast.LENGTH_LONG).show();
                            store.close();
                            return;
                        } else {
                            Toast.makeText( context, getString(ResourceIds3.saved), Toast.LENGTH_SHORT).show();
                        }
                    }

                    store.close();
                    ((MaterialsActivity) context).refreshMaterials(Source.CACHE);
                    dismiss();
                } else {
                    FirebaseFirestore db = FirestoreProvider.getFirestore();
                    String user = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
                    if (user.equals("empty")) {
                        Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (material.id == null || material.id.isEmpty()) {
                        DocumentReference addNewWarehouseDoc = db.collection("users/" + user + "/materials").document();
                        addNewWarehouseDoc.set(new Material(addNewWarehouseDoc.getId(), name, expiration, price, Integer.parseInt(quantity)))
                                .addOnCompleteListener((OnCompleteListener<Void>) task -> {
                                    if (!task.isSuccessful()) {
                                        Toast.makeText(context, task.toString(), Toast.LENGTH_LONG).show();
                                    }
                                });
                        Toast.makeText( context, getString(ResourceIds3.saved), Toast.LENGTH_SHORT).show();
                        ((MaterialsActivity) context).refreshMaterials(Source.CACHE);
                        dismiss();
                    }
                    if (material.id != null && !material.id.isEmpty()) {
                        // Only these four fields are changed, and each name matches a Material
                        // field used in the insert above.
                        db.collection("users/" + user + "/materials").document(material.id)
                                .update("name", name, "expirationDate", expiration, "price", price, "quantity", Integer.parseInt(quantity));
                        Toast.makeText( context, getString(ResourceIds3.saved), Toast.LENGTH_SHORT).show();
                        ((MaterialsActivity) context).refreshMaterials(Source.CACHE);
                        dismiss();
                    }
                }
            }
        });

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host context for the whole dialog, including the casts to MaterialsActivity.
        this.context = context;
    }
}
