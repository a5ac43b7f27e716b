/*
 * Shows a dialog for creating, editing or deleting a dental procedure record with a name, three
 * money amounts and a category. onCreateDialog builds the window and reads the Procedure passed in
 * the arguments under "procedure". It then wires amount formatting, the category spinner and the
 * buttons, and fills the fields from that Procedure. An empty or null id marks a new record: save
 * creates one; otherwise save updates it and the delete button removes it. A shared preference
 * flag chooses between Firestore, under the signed-in user's procedures collection, and the local
 * DentalRecordStore; after a change the host is told through OnProcedureSavedListener and the
 * dialog closes.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.math.BigDecimal;
import java.util.ArrayList;

import model.Procedure;
import prefs.PreferencesHelper;

/**
 * Callers are expected to put a Procedure into the arguments under the key "procedure";
 * newInstance alone does not set it.
 */
public class ProcedureEditDialog extends AppCompatDialogFragment {

    /**
     * Starts as a blank record with category "0" and is replaced by the argument in
     * onCreateDialog. The spinner listener and the save and delete handlers all share this one
     * instance, so a category picked in the spinner is already here when save runs.
     */
    Procedure item = new Procedure("", "", "","","","0");
    /**
     * Set in onAttach, which runs before onCreateDialog, so it is available when the dialog, its
     * toasts and the store objects are built.
     */
    Context context;
    /**
     * Reassigned just before each onSaved call, from the target fragment or from the context.
     */
    OnProcedureSavedListener savedListener;
    /**
     * True during the two seconds after a first back press; the back callback sets it and a
     * delayed runnable clears it.
     */
    boolean isAlertShown = false;
    IconArrayAdapter adapter;
    /**
     * Assigned in onCreateDialog and read again by the save handler when the button is pressed.
     */
    EditText name, price, other, labCost;
    /**
     * Time of the last accepted save in elapsedRealtime milliseconds; it starts at 0.
     */
    private long mLastActionMillis = 0;

    /**
     * Checks an amount string after its commas have been removed. Empty means the amount was left
     * blank and passes, and a trailing dot fails. Anything else must parse as a BigDecimal:
     * "1200.50" passes while "12." and "12a" fail. Null fails too, because the constructor throws
     * inside the try.
     */
    private boolean isValidAmount(String amount){
        if(amount!=null && amount.isEmpty())
        {
            return true;
        }
        if(amount!=null && amount.endsWith("."))
        {
            return false;
        }
        try {
            // The parse is only a check; the parsed value is discarded.
            BigDecimal bd = new BigDecimal(amount);
        } catch (Exception e){
            return false;
        }
        return true;
    }

    /**
     * Returns a dialog with no arguments; the procedure still has to be put into its arguments
     * before it is shown.
     */
    public static ProcedureEditDialog newInstance() {
        return new ProcedureEditDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on the context saved in onAttach and shown without a title bar. A tap outside does
        // not close it, but the back button is still handled by the callback registered below.
        final AppCompatDialog myDialog = new AppCompatDialog(context);
        myDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(LayoutIds.dialogProcedure);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        // Asks for the keyboard to be visible and for the window to resize, so the inputs stay
        // above the keyboard.
        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // These views come from the dialog's own content view, so the lookups depend on
        // setContentView having run above.
        final Button saveButton = (Button) myDialog.findViewById(ViewIds.saveButton);
        final ImageButton delButton = (ImageButton) myDialog.findViewById(ViewIds.deleteButton);
        name = (EditText) myDialog.findViewById(ViewIds.nameInput);
        price = (EditText) myDialog.findViewById(ViewIds.priceInput);
        labCost = (EditText) myDialog.findViewById(ViewIds.labCostInput);
        other = (EditText) myDialog.findViewById(ViewIds.otherCostInput);
        Spinner spinCategory = (Spinner) myDialog.findViewById(ViewIds.categorySpinner);
        final ImageButton lookupButton = (ImageButton) myDialog.findViewById(ViewIds.lookupButton);

        try {
            // The caller's Procedure replaces the default item. If there is no arguments bundle
            // the call throws; the catch reports the error in a snackbar on the activity and
            // dismisses the dialog.
            item = (Procedure) this.getArguments().getSerializable("procedure");
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(ResourceIds3.loadErrorTitle) + " " + getString(ResourceIds3.loadErrorMessage) + " " + e.toString(), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) (snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
            // The snackbar text is made multi-line so the appended exception text is not cut to
            // one line.
            textView.setSingleLine(false);
            snackbar.show();
            this.dismiss();
        }

        // A second back press within two seconds closes the dialog
        myDialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // On the first press only a toast shows and the flag is set; a handler on the main
                // looper clears the flag after 2000 ms. So a second press at 1.5 s dismisses the
                // dialog, while one at 3 s starts the cycle again.
                if (isAlertShown) {
                    myDialog.dismiss();
                } else {
                    isAlertShown = true;
                    Toast.makeText(context,getString(ResourceIds3.pressBackAgain),Toast.LENGTH_SHORT).show();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override public void run() {isAlertShown = false;}
                    },2000);
                }
            }
        });

        lookupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is the only input sent for the estimate, so an empty name stops here
                // with a toast.
                if (name.getText().toString().isEmpty())
                {
                    Toast.makeText(context,getString(ResourceIds3.nameRequired),Toast.LENGTH_LONG).show();
                    return;
                }

                DentalAiClient dentalAiClient = new DentalAiClient(context);
                dentalAiClient.estimatePrice(name.getText().toString());
            }
        });

        price.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The watcher removes itself before setText and adds itself back at the end,
                // because setText would otherwise call afterTextChanged again and loop. Empty text
                // and text ending in a dot are left as typed, so a decimal point can be entered
                // before its fraction digits.
                price.removeTextChangedListener(this);
                if (s!=null && !s.toString().isEmpty() && !s.toString().endsWith("."))
                {
                    try {
                        AmountFormatter amountFormatter = new AmountFormatter();
                        int len_pre = price.getText().toString().length();
                        int cur = price.getSelectionStart();
                        price.setText(amountFormatter.formatAmount(s.toString()));
                        int len_post = price.getText().length();
                        // The cursor moves by however much formatting changed the length. With the
                        // cursor at 4 in a 4-character text that becomes 5 characters, calc is 4 +
                        // 1 = 5 and the cursor lands at the end. If calc is 0 or past the end, the
                        // cursor goes one place before the end instead.
                        int calc = cur + (len_post - len_pre);
                        if (calc > 0 && calc <= len_post) {
                            price.setSelection(calc);
                        } else {
                            price.setSelection(len_post - 1);
                        }
                    }
                    catch (Exception e) {
                        // Any formatting or selection error is shown as a toast, and the watcher
                        // is still added back after the if block.
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
                price.addTextChangedListener(this);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // Applies the same reformatting and cursor handling as the price field, here to the lab
        // cost.
        labCost.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                labCost.removeTextChangedListener(this);
                if (s!=null && !s.toString().isEmpty() && !s.toString().endsWith("."))
                {
                    try {
                        AmountFormatter amountFormatter = new AmountFormatter();
                        int len_pre = labCost.getText().toString().length();
                        int cur = labCost.getSelectionStart();
                        labCost.setText(amountFormatter.formatAmount(s.toString()));
                        int len_post = labCost.getText().length();
                        int calc = cur + (len_post - len_pre);
                        if (calc > 0 && calc <= len_post) {
                            labCost.setSelection(calc);
                        } else {
                            labCost.setSelection(len_post - 1);
                        }
                    }
                    catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
                labCost.addTextChangedListener(this);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // Applies the same handling again, to the other cost field.
        other.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                other.removeTextChangedListener(this);
                if (s!=null && !s.toString().isEmpty() && !s.toString().endsWith("."))
                {
                    try {
                        AmountFormatter amountFormatter = new AmountFormatter();
                        int len_pre = other.getText().toString().length();
                        int cur = other.getSelectionStart();
                        other.setText(amountFormatter.formatAmount(s.toString()));
                        int len_post = other.getText().length();
                        int calc = cur + (len_post - len_pre);
                        if (calc > 0 && calc <= len_post) {
                            other.setSelection(calc);
                        } else {
                            other.setSelection(len_post - 1);
                        }
                    }
                    catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
                other.addTextChangedListener(this);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // populate fields
        name.setText(item.name);
        // The watchers are already attached when these texts are set, so stored amounts appear
        // formatted as soon as the dialog opens.
        price.setText(item.price);
        labCost.setText(item.labCost);
        other.setText(item.otherCost);

        // Category names and icons are parallel lists: position i in both describes category i,
        // and that position is what gets stored in item.category. ProcedureListAdapter maps the
        // same numbers 0 to 18 back to these icons, so adding or reordering entries has to be done
        // in both lists and there.
        ArrayList<String> categoryList = new ArrayList<String>() {{
            add(getString(ResourceIds3.categoryName0));
            add(getString(ResourceIds3.categoryName1));
            add(getString(ResourceIds3.categoryName2));
            add(getString(ResourceIds3.categoryName3));
            add(getString(ResourceIds3.categoryName4));
            add(getString(ResourceIds3.categoryName5));
            add(getString(ResourceIds3.categoryName6));
            add(getString(ResourceIds3.categoryName7));
            add(getString(ResourceIds3.categoryName8));
            add(getString(ResourceIds3.categoryName9));
            add(getString(ResourceIds3.categoryName10));
            add(getString(ResourceIds3.categoryName11));
            add(getString(ResourceIds3.categoryName12));
            add(getString(ResourceIds3.categoryName13));
            add(getString(ResourceIds3.categoryName14));
            add(getString(ResourceIds3.categoryName15));
            add(getString(ResourceIds3.categoryName16));
            add(getString(ResourceIds3.categoryName17));
            add(getString(ResourceIds3.categoryName18));
        }};

        ArrayList<Integer> iconList = new ArrayList<Integer>() {{
            add(DrawableIds.categoryIcon0);
            add(DrawableIds.categoryIcon1);
            add(DrawableIds.categoryIcon2);
            add(DrawableIds.categoryIcon3);
            add(DrawableIds.categoryIcon4);
            add(DrawableIds.categoryIcon5);
            add(DrawableIds.categoryIcon6);
            add(DrawableIds.categoryIcon7);
            add(DrawableIds.categoryIcon8);
            add(DrawableIds.categoryIcon9);
            add(DrawableIds.categoryIcon10);
            add(DrawableIds.categoryIcon11);
            add(DrawableIds.categoryIcon12);
            add(DrawableIds.categoryIcon13);
            add(DrawableIds.categoryIcon14);
            add(DrawableIds.categoryIcon15);
            add(DrawableIds.categoryIcon16);
            add(DrawableIds.categoryIcon17);
            add(DrawableIds.categoryIcon18);
        }};

        adapter = new IconArrayAdapter(getActivity(), categoryList, iconList);
        spinCategory.setAdapter(adapter);
        try {
            // The stored category string is a spinner position. A value that does not parse throws
            // NumberFormatException, which is ignored, and the spinner keeps its first entry.
            spinCategory.setSelection(Integer.parseInt(item.category), true);
        } catch (Exception ignored) {
        }

        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the position back as a string, so "0" to "18" is what save stores as the
                // category.
                item.category = Integer.toString(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete only applies to a stored record; for a new one, which has no id yet, the
                // button does nothing.
                if (item.id==null || item.id.isEmpty()) {
                    return;
                }
                // A second dialog asks for confirmation, with the question and the procedure name
                // on separate lines; only its button performs the delete.
                final AppCompatDialog myDialogConfirm = new AppCompatDialog(context);
                myDialogConfirm.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                myDialogConfirm.setContentView(LayoutIds.dialogConfirmDelete);
                myDialogConfirm.setCancelable(true);
                final Button deleteConfirmButton = (Button) myDialogConfirm.findViewById(ViewIds.confirm_delete_button);
                final TextView text_name = (TextView) myDialogConfirm.findViewById(ViewIds.confirm_delete_text);
                text_name.setText(getString(ResourceIds3.confirmDeleteQuestion) + "\n" + item.name);
                myDialogConfirm.show();

                deleteConfirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View changedView) {
                        SharedPreferences sharedPreferences = PreferencesHelper.getPreferences(context);
                        // The "firestore" preference, false by default, picks the backend here,
                        // just as it does in save.
                        if (sharedPreferences.getBoolean("firestore", false)) {
                            FirebaseFirestore firestore = FirestoreProvider.getFirestore();
                            // With no signed-in user the uid falls back to the literal "empty",
                            // which triggers the restart toast.
                            String userId = FirebaseAuth.getInstance().getCurrentUser()==null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
                            if (userId.equals("empty")) Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            // The task returned by delete is not observed here; the toast and the
                            // listener call follow at once.
                            firestore.collection("users/" + userId + "/procedures").document(item.id).delete();
                            Toast.makeText(context, getString(ResourceIds3.procedureDeleted), Toast.LENGTH_LONG).show();
                        } else {
                            DentalRecordStore dentalRecordStore = new DentalRecordStore(context);
                            dentalRecordStore.open();
                            // The local store reports success as a boolean. On failure it is
                            // closed and the handler returns early, leaving both dialogs open and
                            // the listener uncalled.
                            boolean changeResult = dentalRecordStore.deleteProcedure(item.id);
                            if (!changeResult) {
                                Toast.makeText(context, getString(ResourceIds3.deleteFailed), Toast.LENGTH_LONG).show();
                                dentalRecordStore.close();
                                return;
                            } else {
                                Toast.makeText(context, getString(ResourceIds3.procedureDeleted), Toast.LENGTH_LONG).show();
                            }
                            dentalRecordStore.close();
                        }
                        // The listener is getTargetFragment() when non-null, otherwise the attached context.
                        // Either one must implement OnProcedureSavedListener or the cast throws
                        // ClassCastException.
                        if (getTargetFragment() != null) {
                            savedListener = (OnProcedureSavedListener) getTargetFragment();
                            savedListener.onSaved();
                        } else {
                            savedListener = (OnProcedureSavedListener) context;
                            savedListener.onSaved();
                        }
                        // The confirmation dialog is closed first, then this fragment's own
                        // dialog.
                        myDialogConfirm.dismiss();
                        dismiss();
                    }
                });
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commas are stripped from the amounts before they are checked and stored, so a
                // displayed "1,200.50" is saved as "1200.50".
                String nameStr = name.getText().toString().trim();
                String priceStr = price.getText().toString().replace(",", "");
                String labCostStr = labCost.getText().toString().replace(",", "");
                String otherCostStr = other.getText().toString().replace(",", "");

                String sep = System.getProperty("line.separator");
                // Line separators are removed so the name stays on one line; replaceAll treats the
                // separator string as a regex.
                nameStr = nameStr.replaceAll(sep, "");
                // Amounts are checked before the name, so a bad amount is reported even when the
                // name is also empty.
                if (!isValidAmount(priceStr) || !isValidAmount(labCostStr) || !isValidAmount(otherCostStr)) {
                    Toast.makeText(context, getString(ResourceIds3.invalidAmount), Toast.LENGTH_LONG).show();
                    return;
                }

                if (nameStr.isEmpty()) {
                        Toast.makeText(context, getString(ResourceIds3.nameRequired), Toast.LENGTH_LONG).show();
                        return;
                }
                // Ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - mLastActionMillis < 2000) return;
                // The time is recorded only after validation passes, so rejected taps do not block
                // a corrected tap.
                mLastActionMillis = SystemClock.elapsedRealtime();

                SharedPreferences sharedPreferences = PreferencesHelper.getPreferences(context);
                if (sharedPreferences.getBoolean("firestore",false)) {
                    FirebaseFirestore firestore = FirestoreProvider.getFirestore();
                    String userId = FirebaseAuth.getInstance().getCurrentUser()==null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
                    if (userId.equals("empty")) Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                    // For a new record, document() creates an id on the client before anything is
                    // written, so the Procedure can be stored with its own id inside the document.
                    if (item.id == null || item.id.isEmpty()) {
                        DocumentReference doc = firestore.collection("users/" + userId + "/procedures").document();
                        String id = doc.getId();
                        Procedure newProcedure = new Procedure(id, nameStr, priceStr, labCostStr, otherCostStr, item.category);
                        // set runs asynchronously. The failure listener reports any error later in
                        // a toast and a snackbar that stays until dismissed, while the saved
                        // toast, the listener call and dismiss below run at once.
                        doc.set(newProcedure).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                                Snackbar sb = Snackbar.make(getActivity().findViewById(android.R.id.content), " " + e.toString(), Snackbar.LENGTH_INDEFINITE);
                                TextView sbTextView = (TextView) (sb.getView().findViewById(com.google.android.material.R.id.snackbar_text));
                                sbTextView.setSingleLine(false);
                                sb.show();
                            }
                        });
                        Toast.makeText(context,getString(ResourceIds3.procedureSaved),Toast.LENGTH_SHORT).show();
                        if (getTargetFragment() != null) {
                            savedListener = (OnProcedureSavedListener) getTargetFragment();
                            savedListener.onSaved();
                        } else {
                            savedListener = (OnProcedureSavedListener) context;
                            savedListener.onSaved();
                        }
                        dismiss();
                    }
                    // The create branch does not change item.id, so for a new record this block is
                    // skipped and only one of the two branches runs.
                    if (item.id != null && !item.id.isEmpty()) {
                        // update changes only the listed field and value pairs on the existing
                        // document, so its stored id field is left as it was.
                        firestore.collection("users/" + userId + "/procedures").document(item.id)
                                .update("name", nameStr, "labCost", labCostStr, "price", priceStr, "otherCost", otherCostStr, "category", item.category);
                        Toast.makeText(context,getString(ResourceIds3.procedureSaved),Toast.LENGTH_SHORT).show();
                        if (getTargetFragment() != null) {
                            savedListener = (OnProcedureSavedListener) getTargetFragment();
                            savedListener.onSaved();
                        } else {
                            savedListener = (OnProcedureSavedListener) context;
                            savedListener.onSaved();
                        }
                        dismiss();
                    }
                } else {
                    // The local store is opened once for either the add or the update path and
                    // closed before every return.
                    DentalRecordStore dentalRecordStore = new DentalRecordStore(context);
                    dentalRecordStore.open();

                    if (item.id == null || item.id.isEmpty()) {
                        // addProcedure returns the new id, with an empty string meaning the insert
                        // failed; the returned id is not copied into item.
                        String id = dentalRecordStore.addProcedure(nameStr, priceStr, labCostStr, otherCostStr, item.category);
                        if (id.isEmpty()) {
                            Toast.makeText(context, getString(ResourceIds3.saveFailed), Toast.LENGTH_LONG).show();
                            dentalRecordStore.close();
                            return;
                        } else {
                            Toast.makeText(context, getString(ResourceIds3.procedureSaved), Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (item.id != null && !item.id.isEmpty()) {
                        // Updates the row with this id; false means the change failed, and the
                        // dialog then stays open.
                        boolean changeResult = dentalRecordStore.updateProcedure(item.id, nameStr, priceStr, labCostStr, otherCostStr, item.category);
                        if (!changeResult) {
                            Toast.makeText(context, getString(ResourceIds3.saveFailed), Toast.LENGTH_LONG).show();
                            dentalRecordStore.close();
                            return;
                        } else {
                            Toast.makeText(context, getString(ResourceIds3.procedureSaved), Toast.LENGTH_SHORT).show();
                        }
                    }
                    dentalRecordStore.close();
                    if (getTargetFragment() != null) {
                        savedListener = (OnProcedureSavedListener) getTargetFragment();
                        savedListener.onSaved();
                    } else {
                        savedListener = (OnProcedureSavedListener) context;
                        savedListener.onSaved();
                    }
                    dismiss();
                }
            }
        });

        return myDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the attaching context for onCreateDialog and the handlers. When there is no target
        // fragment, this same context receives onSaved.
        this.context = context;
    }

    /**
     * Called after each successful local save or delete, and as soon as each Firestore save or
     * delete has been started.
     */
    public interface OnProcedureSavedListener {
        void onSaved();
    }
}
