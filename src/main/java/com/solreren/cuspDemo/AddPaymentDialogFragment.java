/*
 * Records one procedure, its costs and a payment for a patient in a single dialog save.
 * onCreateDialog reads a ProgressPayment and a name from the arguments. loadLists fills the
 * procedure autocomplete and the health plan and material spinners, reading from the local
 * DentalRecordStore or from Firestore depending on the "firestore" preference. The widgets then
 * feed progressPayment, and the save handler validates it and writes it either through
 * DentalRecordStore.addProgress or as a Firestore document linked to the patient and year. After a
 * save the target fragment or the hosting PaymentHost is refreshed, and InvoiceActivity can open
 * with a receipt. The child dialogs, and DateButtonListener and DatePickedListener, report back by
 * calling this fragment's callbacks or by writing its shared fields.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import model.Healthplan;
import model.Material;
import model.Patient;
import model.Procedure;
import model.ProgressPayment;
import model.User;

import prefs.PreferencesHelper;

/*
 * add payment and new procedure at once
 */
public class AddPaymentDialogFragment extends AppCompatDialogFragment implements
        AmountsDialogFragment.AmountsCallback,
        ProcedureEditDialog.OnProcedureSavedListener,
        View.OnClickListener, View.OnLongClickListener {
    /**
     * Saved procedures in load order. populateProcedureAdapter shows their names, and the
     * autocomplete item click looks a name up here to fill the cost fields and the category.
     */
    ArrayList<Procedure> procedures = new ArrayList<>();
    Context context;
    /**
     * The record being edited. onCreateDialog replaces it with the "progress" argument, the save
     * handler fills it from the widgets and sends it to storage, and the receipt intent reads it.
     */
    ProgressPayment progressPayment = new ProgressPayment();
    /**
     * The selected date. onCreateDialog sets it to now and DatePickedListener moves it.
     * DateButtonListener reads it to preset the picker, and the local save takes the year, month
     * and day from it.
     */
    Calendar calendar;
    /**
     * Currency text appended to fixed-amount health plan labels. Only the local branch of
     * loadLists sets it, and it does so before building the health plan spinner.
     */
    String currency = "";
    EditText dateInput, paymentInput, labCostInput, otherCostInput, copayOutput,
            insuranceOutput, costInput, teethInput, commentsInput, notesInput;
    String patientName = "";
    Spinner categorySpinner, healthplanSpinner, symbolSpinner;
    AutoCompleteTextView procedureInput;
    CheckBox completedCheck;
    RadioButton cashRadio, chequeRadio, cardRadio, transferRadio;
    /**
     * Index-aligned with healthplanSpinner: spinner position p is healthplans.get(p), and both the
     * selection listener and the save handler rely on that. Types used here are 0 (percentage), 1
     * (fixed amount), 2 (the plan already on the record) and 3 (the blank entry).
     */
    ArrayList<Healthplan> healthplans = new ArrayList<>();
    /**
     * Material names, shown in the symbol spinner after its two fixed entries.
     */
    ArrayList<String> materials = new ArrayList<>();
    TextView procedureLink;
    LinearLayout suggestionsLayout;
    ToggleButton receiptToggle;
    /**
     * Request codes passed to startVoiceInput. onActivityResult compares against them to route the
     * recognized text to the notes, the comments or the procedure name.
     */
    private final int notesSpeechRequest = 1005;
    private final int commentsSpeechRequest = 1006;
    private final int procedureSpeechRequest = 1007;
    /**
     * Set by the first back press and cleared 2000 ms later. A second press while it is set closes
     * the dialog.
     */
    boolean exitPending = false;
    /**
     * Set once any entry of the payment popup is picked. From then on, clicks on the payment field
     * no longer show the popup.
     */
    boolean suggestionChosen = false;
    /**
     * Set by the full payment button. After a successful save, a receipt opens while this is true,
     * and nothing in this class clears it again.
     */
    boolean openReceiptAfterSave = false;
    /**
     * elapsedRealtime of the last accepted save. Saves that come less than 2000 ms after it are
     * ignored.
     */
    private long lastSaveMillis = 0;
    private ProgressBar progressBar;

    /**
     * Implemented by the object that getTargetFragment() yields, to have its list reloaded after a save.
     */
    public interface ProcedureListRefresher {
        void refresh();
    }

    /**
     * Sleeps the calling thread for 500 ms only when the "firestore" preference is false and
     * "isCloudEdition" is true. In every other combination localMode is true and the method
     * returns at once. The local save calls it after closing the database and before the list
     * refresh. An interrupt during the sleep is swallowed.
     */
    private void pauseForCloudSync() {
        boolean localMode = PreferencesHelper.getPreferences(context).getBoolean("firestore", false)
                || !PreferencesHelper.getPreferences(context).getBoolean("isCloudEdition", false);
        if (!localMode) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Refreshes the list, shows the saved message, and opens the receipt if requested. If
     * getTargetFragment() is not a ProcedureListRefresher, the cast throws and only the refresh is skipped.
     */
    private void finishAndRefreshFragment() {
        // The cast and the refresh share one try. A target that is null or of another type
        // therefore skips only the refresh, and the toast still shows.
        try {
            ((ProcedureListRefresher) getTargetFragment()).refresh();
        } catch (Exception ignored) {
        }
        // getString throws once the fragment is detached, which the async Firestore callbacks can
        // reach. The catch keeps that from stopping the receipt step.
        try {
            Toast.makeText(context, getString(ResourceIds3.savedMessage), Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
        // openReceipt reads progressPayment.id, which the Firestore save sets before writing the
        // document.
        if (openReceiptAfterSave) openReceipt();
    }

    /**
     * Activity-side counterpart of finishAndRefreshFragment. It asks the host to reload through
     * PaymentHost.refreshList with fixed arguments and skips that when the context is not a
     * PaymentHost. It then shows the saved message and, if requested, the receipt.
     */
    private void finishAndRefreshActivity() {
        try {
            ((PaymentHost) context).refreshList("", "", false, false,
                    false, 0, -1, -1, false, "date");
        } catch (Exception ignored) {
        }
        try {
            Toast.makeText(context, getString(ResourceIds3.savedMessage), Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
        if (openReceiptAfterSave) openReceipt();
    }

    /**
     * Starts InvoiceActivity for the payment just saved. The extras carry the amount, date, method
     * code, document id, patient id and procedure name. Only the Firestore paths use this method;
     * the local save builds the same intent with the id returned by addProgress.
     */
    private void openReceipt() {
        Intent intent = new Intent(context, InvoiceActivity.class);
        intent.putExtra("amountPaid", progressPayment.payment);
        intent.putExtra("date", progressPayment.dateMillis);
        intent.putExtra("method", progressPayment.paymentMethod);
        intent.putExtra("progressid", progressPayment.id);
        intent.putExtra("mark_aa_qr", "");
        intent.putExtra("pid", progressPayment.pid);
        intent.putExtra("procedure", progressPayment.name);
        context.startActivity(intent);
    }

    /**
     * Accepts an empty string (no amount entered) and anything BigDecimal can parse. It rejects a
     * trailing dot, and through the caught exception it rejects null and unparsable text.
     * Examples: "" is true, "12.5" true, "12." false and "1,000" false, which is why the save
     * strips commas first.
     */
    private boolean isValidAmount(String value) {
        if (value != null && value.isEmpty()) return true;
        if (value != null && value.endsWith(".")) return false;
        try {
            new BigDecimal(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rebuilds the three lists from scratch, so onSaved can call it again. The "firestore"
     * preference picks the source: the local DentalRecordStore, read synchronously, or three
     * Firestore queries whose callbacks fill the lists later.
     */
    private void loadLists() {
        showProgress();
        procedures.clear();
        healthplans.clear();
        materials.clear();
        // Seed entries come first. For example, a record with plan "Basic" gives healthplans =
        // [Basic (type 2), blank (type 3), stored plans...]; without a plan the blank entry sits
        // at index 0 and the stored plans start at 1.
        if (!progressPayment.healthplanDescription.isEmpty()) {
            healthplans.add(new Healthplan("", progressPayment.healthplanDescription, "", 2));
        }
        healthplans.add(new Healthplan("", "", "", 3));
        boolean useCloudStorage = PreferencesHelper.getPreferences(context).getBoolean("firestore", false);
        if (!useCloudStorage) {
            final DentalRecordStore db = new DentalRecordStore(context);
            db.openDatabase();
            try {
                // Each of the three reads has its own try. A failing cursor shows a toast, and the
                // remaining lists still load.
                final Cursor cursor = db.getProcedures();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("_procedure_name"));
                            String price = cursor.getString(cursor.getColumnIndexOrThrow("_procedure_cost"));
                            String labCost = cursor.getString(cursor.getColumnIndexOrThrow("_procedure_lab"));
                            String otherCost = cursor.getString(cursor.getColumnIndexOrThrow("_extra_1"));
                            String category = cursor.getString(cursor.getColumnIndexOrThrow("_extra_2"));
                            // A procedure without a category gets "0", the first entry of the
                            // category lists, so Integer.parseInt on selection has a number to
                            // read.
                            if (category == null || category.isEmpty()) {
                                category = "0";
                            }
                            procedures.add(new Procedure("", name, price, labCost, otherCost, category));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
            populateProcedureAdapter();
            // The currency must be read before populateHealthplanSpinner, which appends it to
            // fixed-amount plan labels.
            currency = new CurrencyProvider(context).getCurrency();
            try {
                final Cursor cursor = db.getHealthplans();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String hpName = "";
                            // Null name and copay columns become "" and "0". The copay text is
                            // later parsed with Double.parseDouble in the health plan selection
                            // listener.
                            if (cursor.getString(cursor.getColumnIndexOrThrow("_hp_name")) != null) {
                                hpName = cursor.getString(cursor.getColumnIndexOrThrow("_hp_name"));
                            }
                            int type = cursor.getInt(cursor.getColumnIndexOrThrow("_hp_type"));
                            String copayValue = null;
                            if (cursor.getString(cursor.getColumnIndexOrThrow("_hp_copay")) != null) {
                                copayValue = cursor.getString(cursor.getColumnIndexOrThrow("_hp_copay"));
                            }
                            if (copayValue == null) copayValue = "0";
                            String id = cursor.getString(cursor.getColumnIndexOrThrow("_hpid"));
                            Healthplan hp = new Healthplan(id, hpName, copayValue, type);
                            healthplans.add(hp);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
            populateHealthplanSpinner();
            try {
                final Cursor cursor = db.getMaterials();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String materialName = cursor.getString(cursor.getColumnIndexOrThrow("_material_name"));
                            materials.add(materialName);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
            populateMaterialSpinner();
            // The database is closed after all three reads. The progress bar is hidden here in one
            // step because the local path is synchronous.
            db.closeDatabase();
            hideProgress();
        } else {
            FirebaseFirestore db = FirestoreProvider.getFirestore();
            // With no signed-in user, the uid is the literal "empty". A toast asks for a new
            // login, but the queries below still run under that path.
            String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
            if (uid.equals("empty"))
                Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            // Each query reads from the server only when LicenseChecker.isTrialOver() and the
            // network check both return true; otherwise it reads the Firestore cache. The three
            // queries complete independently, and whichever finishes first hides the progress bar.
            db.collection("users/" + uid + "/procedures")
                    .get(new LicenseChecker(context, false).isTrialOver()
                            && new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            if (queryDocumentSnapshots != null) {
                                // Results are dropped once the fragment is no longer attached,
                                // because the populate methods need the context and the dialog's
                                // widgets.
                                if (isAdded() && context != null) {
                                    for (QueryDocumentSnapshot procedure : queryDocumentSnapshots) {
                                        Procedure p = procedure.toObject(Procedure.class);
                                        procedures.add(p);
                                    }
                                    populateProcedureAdapter();
                                    hideProgress();
                                }
                            } else {
                                hideProgress();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });
            // Health plans are ordered by name and appended after the seed entries, so spinner
            // positions stay equal to list indexes.
            db.collection("users/" + uid + "/healthplans")
                    .orderBy("name", Query.Direction.ASCENDING)
                    .get(new LicenseChecker(context, false).isTrialOver()
                            && new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            if (queryDocumentSnapshots != null) {
                                if (isAdded() && context != null) {
                                    for (QueryDocumentSnapshot healthplan : queryDocumentSnapshots) {
                                        Healthplan p = healthplan.toObject(Healthplan.class);
                                        healthplans.add(p);
                                    }
                                    populateHealthplanSpinner();
                                    hideProgress();
                                }
                            } else {
                                hideProgress();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });
            // Only each material's name field is kept.
            db.collection("users/" + uid + "/materials")
                    .orderBy("name", Query.Direction.ASCENDING)
                    .get(new LicenseChecker(context, false).isTrialOver()
                            && new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            if (queryDocumentSnapshots != null) {
                                if (isAdded() && context != null) {
                                    for (QueryDocumentSnapshot material : queryDocumentSnapshots) {
                                        Material m = material.toObject(Material.class);
                                        materials.add(m.name);
                                    }
                                    populateMaterialSpinner();
                                    hideProgress();
                                }
                            } else {
                                hideProgress();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    hideProgress();
                }
            });
        }
    }

    /**
     * Builds one label per health plan, in list order, as name + type label + copay. Type 0 shows
     * the percentage label with the raw copay, and type 1 shows the amount label, the currency and
     * a formatted copay. Type 2 shows only the name, and type 3 shows the raw copay, which is
     * blank for the seed entry. Example: a type-0 plan "Basic" with copay "30" gives "Basic
     * <percent label> 30".
     */
    private void populateHealthplanSpinner() {
        ArrayList spinnerList = new ArrayList();
        Iterator<Healthplan> iterator = healthplans.iterator();
        while (iterator.hasNext()) {
            Healthplan healthplan = iterator.next();
            String name = healthplan.name;
            String copay = healthplan.copayValue;
            String type = "";
            switch (healthplan.type) {
                case 0:
                    type = getString(ResourceIds3.copayPercentLabel);
                    break;
                case 1:
                    type = getString(ResourceIds3.copayAmountLabel) + " " + currency;
                    AmountFormatter amountFormatter = new AmountFormatter();
                    copay = amountFormatter.formatAmount(copay);
                    break;
                case 2:
                    type = "";
                    copay = "";
                    break;
                case 3:
                    type = "";
                    break;
            }
            spinnerList.add(name + " " + type + " " + copay);
        }
        IconArrayAdapter adapter = new IconArrayAdapter(context, spinnerList, null);
        healthplanSpinner.setAdapter(adapter);
    }

    /**
     * Entry 0 is blank, entry 1 is a notes symbol, and the material names follow. The selection
     * listener appends the chosen text to the notes, so picking the blank entry appends nothing.
     */
    private void populateMaterialSpinner() {
        ArrayList spinnerList = new ArrayList();
        spinnerList.add("");
        spinnerList.add(getString(ResourceIds3.notesSymbol));
        spinnerList.addAll(materials);
        IconArrayAdapter adapter = new IconArrayAdapter(getActivity(), spinnerList, null);
        symbolSpinner.setAdapter(adapter);
    }

    /**
     * The autocomplete holds names only. The item click listener maps the chosen text back to a
     * Procedure by exact name match.
     */
    private void populateProcedureAdapter() {
        ArrayList<String> spinnerList = new ArrayList<>();
        for (Procedure i : procedures) spinnerList.add(i.name);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                spinnerList);
        procedureInput.setAdapter(adapter);
    }

    /**
     * Controls the "add procedure" link under the procedure field. A null filter changes nothing,
     * and empty text or up to two characters hides the link. From three characters on, the list is
     * scanned in order. If any name contains the text (case-sensitive), the link is hidden and the
     * scan stops; otherwise the link reads the add-procedure prefix plus the typed text and is
     * shown. With an empty procedures list, the layout keeps its previous visibility.
     */
    public void filterProcedures(String procedureFilter) {
        if (procedureFilter == null) return;
        if (procedureFilter.isEmpty()) {
            suggestionsLayout.setVisibility(View.GONE);
            return;
        }
        if (procedureFilter.length() > 2) {
            for (Procedure i : procedures) {
                if (i.name.contains(procedureFilter)) {
                    suggestionsLayout.setVisibility(View.GONE);
                    return;
                }
                suggestionsLayout.setVisibility(View.VISIBLE);
                String linkText;
                StringBuilder sb = new StringBuilder();
                sb.append(getString(ResourceIds3.addProcedurePrefix)).append(" ").append(procedureFilter);
                linkText = sb.toString();
                procedureLink.setText(linkText);
            }
        } else {
            suggestionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reformats a money field in place through AmountFormatter and keeps the caret at the matching
     * place. Empty text and text ending in "." are left alone, so a decimal point can be typed.
     * The caret moves by the change in length: 4 characters with the caret at 4 that become 5
     * characters put the caret at 5. A result outside 1..length puts the caret at length - 1.
     * Callers must detach their TextWatcher first, because setText here would otherwise re-enter
     * afterTextChanged.
     */
    private void formatMoneyInput(EditText input, Editable editable) {
        if (editable == null) return;
        if (editable.toString().isEmpty() || editable.toString().endsWith(".")) return;
        try {
            AmountFormatter formatter = new AmountFormatter();
            int length1 = input.getText().toString().length();
            int sel = input.getSelectionStart();
            String formattedAmount = formatter.formatAmount(editable.toString());
            input.setText(formattedAmount);
            int length2 = input.getText().length();
            sel += length2 - length1;
            if (sel <= 0 || sel > length2) {
                input.setSelection(length2 - 1);
            } else {
                input.setSelection(sel);
            }
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Launches the system speech recognizer in free-form mode with the device locale. The request
     * code tells onActivityResult which field gets the text. If no recognizer exists, a message
     * says speech is not supported.
     */
    private void startVoiceInput(int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showMessage(getString(ResourceIds3.speechNotSupported));
        }
    }

    /**
     * Shows a multi-line, centered Snackbar anchored on the procedure field, which stays until its
     * OK action is tapped. If building it throws, a long Toast is tried instead, and any error
     * there is ignored.
     */
    private void showMessage(String message) {
        try {
            Snackbar snackbar = Snackbar.make(procedureInput, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(android.R.string.ok), view -> {
                    }).setActionTextColor(Color.YELLOW);
            ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text))
                    .setGravity(Gravity.CENTER);
            ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text))
                    .setSingleLine(false);
            snackbar.show();
        } catch (Exception e) {
            try {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "progress", the same key read via getArguments() in onCreateDialog.
        outState.putSerializable("progress", progressPayment);
    }

    /**
     * Builds and shows the dialog, binds every widget, reads the arguments, loads the lists and
     * then installs all listeners. Order matters here. progressBar must be bound before loadLists,
     * and progressPayment must come from the arguments before loadLists and the category spinner
     * read it. calendar must be set before the date field can be clicked.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The context comes from onAttach, which runs before this method.
        final AppCompatDialog dialog = new AppCompatDialog(context, StringResIds.dialogTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResourceIds.addPaymentDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View saveCloseTop = dialog.findViewById(ViewIds.saveCloseTop);
        paymentInput = dialog.findViewById(ViewIds.paymentInput);
        notesInput = dialog.findViewById(ViewIds.notesInput);
        costInput = dialog.findViewById(ViewIds.costInput);
        dateInput = dialog.findViewById(ViewIds.dateInput);
        procedureInput = dialog.findViewById(ViewIds.procedureInput);
        teethInput = dialog.findViewById(ViewIds.teethInput);
        commentsInput = dialog.findViewById(ViewIds.commentsInput);
        labCostInput = dialog.findViewById(ViewIds.labCostInput);
        otherCostInput = dialog.findViewById(ViewIds.otherCostInput);
        View toothCommentsMic = dialog.findViewById(ViewIds.toothCommentsMic);
        View toothNotesMic = dialog.findViewById(ViewIds.toothNotesMic);
        View toothNewProcedureMic = dialog.findViewById(ViewIds.toothNewProcedureMic);
        View showAmountsDlgB = dialog.findViewById(ViewIds.showAmountsButton);
        View fullPaymentB = dialog.findViewById(ViewIds.fullPaymentButton);
        final ImageView procedureCategory = dialog.findViewById(ViewIds.procedureCategoryIcon);
        categorySpinner = dialog.findViewById(ViewIds.categorySpinner);
        healthplanSpinner = dialog.findViewById(ViewIds.healthplanSpinner);
        symbolSpinner = dialog.findViewById(ViewIds.symbolSpinner);
        copayOutput = dialog.findViewById(ViewIds.copayOutput);
        insuranceOutput = dialog.findViewById(ViewIds.insuranceOutput);
        completedCheck = dialog.findViewById(ViewIds.completedCheck);
        transferRadio = dialog.findViewById(ViewIds.transferRadio);
        cashRadio = dialog.findViewById(ViewIds.cashRadio);
        chequeRadio = dialog.findViewById(ViewIds.chequeRadio);
        cardRadio = dialog.findViewById(ViewIds.cardRadio);
        receiptToggle = dialog.findViewById(ViewIds.receiptToggle);
        procedureLink = dialog.findViewById(ViewIds.procedureLink);
        suggestionsLayout = dialog.findViewById(ViewIds.suggestionsLayout);
        progressBar = dialog.findViewById(ViewIds.progressBar);
        ImageButton addCategoryB = dialog.findViewById(ViewIds.addCategoryButton);
        ((View) addCategoryB.getParent()).setVisibility(View.INVISIBLE);
        try {
            HorizontalScrollView scrollView = dialog.findViewById(ViewIds.teethScrollView);
            final HorizontalScrollView finalScrollView = scrollView;
            // Centers the tooth chart horizontally on each layout pass, scrolling by half the
            // amount the chart is wider than its viewport. Example: a 2000 px chart in an 800 px
            // viewport gives (2000 - 800) / 2 = 600. The listener is never removed, so later
            // layouts re-center the chart as well.
            finalScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int scrollX = finalScrollView.getChildAt(0).getWidth() - finalScrollView.getWidth();
                    finalScrollView.scrollTo(scrollX / 2, 0);
                }
            });
        } catch (Exception ignored) {
        }
        // Each of the 32 tooth views sends clicks to onClick, which toggles the tooth in
        // teethInput. Long presses go to onLongClick, which adds the tooth and opens a tooth
        // dialog. Both handlers read the tooth number from the view's tag.
        dialog.findViewById(ViewIds.tooth_18).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_17).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_16).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_15).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_14).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_13).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_12).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_11).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_28).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_27).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_26).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_25).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_24).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_23).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_22).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_21).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_38).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_37).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_36).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_35).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_34).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_33).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_32).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_31).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_48).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_47).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_46).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_45).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_44).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_43).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_42).setOnClickListener(this);
        dialog.findViewById(ViewIds.tooth_41).setOnClickListener(this);


        dialog.findViewById(ViewIds.tooth_18).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_17).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_16).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_15).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_14).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_13).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_12).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_11).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_28).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_27).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_26).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_25).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_24).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_23).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_22).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_21).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_38).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_37).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_36).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_35).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_34).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_33).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_32).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_31).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_48).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_47).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_46).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_45).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_44).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_43).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_42).setOnLongClickListener(this);
        dialog.findViewById(ViewIds.tooth_41).setOnLongClickListener(this);
        // If the arguments bundle is absent or "progress" holds another type, a message is shown
        // and dismiss() is requested. The method still carries on, using the default
        // ProgressPayment.
        try {
            progressPayment = (ProgressPayment) getArguments().getSerializable("progress");
            patientName = getArguments().getString("name");
        } catch (Exception e) {
            showMessage(e.toString());
            dismiss();
        }
        // Must follow the argument read, because loadLists seeds the health plan list from
        // progressPayment.healthplanDescription.
        loadLists();
        try {
            Fragment f = getTargetFragment();
            // The tooth chart is hidden when this dialog was opened with one of the tooth dialogs
            // as its target.
            if (f instanceof ToothRecordDialog || f instanceof ToothEditDialogFragment) {
                dialog.findViewById(ViewIds.teethChartLayout).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            showMessage(e.toString());
        }
        teethInput.setText(progressPayment.teeth);
        // Highlights the tooth whose view id is "tooth_" + teeth. A view is found only when teeth
        // is a single number such as "11". For "11,12" or empty text, getIdentifier yields 0,
        // findViewById returns null, and the resulting exception is ignored.
        try {
            dialog.findViewById(getActivity().getResources().getIdentifier("tooth_" + progressPayment.teeth,
                    "id", context.getPackageName())).setBackgroundResource(DrawableIds.toothSelected);
        } catch (Exception ignored) {
        }
        // Prefixes six field hints with an icon. Each hint becomes three spaces plus the old hint,
        // and an ImageSpan covers index 1 to 2, sized to the field's text size and faded to alpha
        // 190 of 255. The lab and other cost hints share one Drawable. A single try wraps all six,
        // so a failure leaves that field and every later one with a plain hint.
        try {
            String paymentHint = paymentInput.getHint().toString();
            TypedValue typedvalueattr16 = new TypedValue();
            context.getTheme().resolveAttribute(ThemeAttrIds.paymentIcon, typedvalueattr16, true);
            Drawable d16 = ResourcesCompat.getDrawable(getResources(), typedvalueattr16.resourceId, context.getTheme());
            d16.setAlpha(190);
            SpannableStringBuilder payment = new SpannableStringBuilder("   ");
            payment.append(paymentHint);
            // Multiplying by 1.0 only converts the float text size. The procedure icon below uses
            // 1.25 times its own field's text size instead.
            int intValue = (int) (paymentInput.getTextSize() * 1.0);
            d16.setBounds(0, -3, intValue, intValue);
            payment.setSpan(new ImageSpan(d16), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            paymentInput.setHint(payment);

            String labCostHint = labCostInput.getHint().toString();
            TypedValue typedvalueattr16_2 = new TypedValue();
            context.getTheme().resolveAttribute(ThemeAttrIds.costIcon, typedvalueattr16_2, true);
            Drawable d16_2 = ResourcesCompat.getDrawable(getResources(), typedvalueattr16_2.resourceId, context.getTheme());
            d16_2.setAlpha(190);
            SpannableStringBuilder cost = new SpannableStringBuilder("   ");
            cost.append(labCostHint);
            d16_2.setBounds(0, -3, intValue, intValue);
            cost.setSpan(new ImageSpan(d16_2), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            labCostInput.setHint(cost);

            String otherCostHint = otherCostInput.getHint().toString();
            d16_2.setAlpha(190);
            SpannableStringBuilder cost2 = new SpannableStringBuilder("   ");
            cost2.append(otherCostHint);
            d16_2.setBounds(0, -3, intValue, intValue);
            cost2.setSpan(new ImageSpan(d16_2), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            otherCostInput.setHint(cost2);

            String toothHint = teethInput.getHint().toString();
            TypedValue typedvalueattr11 = new TypedValue();
            context.getTheme().resolveAttribute(ThemeAttrIds.toothIcon, typedvalueattr11, true);
            Drawable d11 = ResourcesCompat.getDrawable(getResources(), typedvalueattr11.resourceId, context.getTheme());
            d11.setAlpha(190);
            SpannableStringBuilder tooth = new SpannableStringBuilder("   ");
            tooth.append(toothHint);
            d11.setBounds(0, -6, intValue, intValue);
            tooth.setSpan(new ImageSpan(d11), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            teethInput.setHint(tooth);

            String notesHint = notesInput.getHint().toString();
            Drawable draw_pen_32 = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_edit, null);
            SpannableStringBuilder pen = new SpannableStringBuilder("   ");
            pen.append(notesHint);
            draw_pen_32.setBounds(0, -3, intValue, intValue);
            pen.setSpan(new ImageSpan(draw_pen_32), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            notesInput.setHint(pen);

            String procedureHint = procedureInput.getHint().toString();
            Drawable draw_magnifier_32 = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_search, null);
            SpannableStringBuilder magnifier = new SpannableStringBuilder("   ");
            magnifier.append(procedureHint);
            int procedureInputSize = (int) (procedureInput.getTextSize() * 1.25);
            draw_magnifier_32.setBounds(0, 0, procedureInputSize, procedureInputSize);
            magnifier.setSpan(new ImageSpan(draw_magnifier_32), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            procedureInput.setHint(magnifier);
        } catch (Exception ignored) {
        }
        // The date always starts at the current time, replacing any dateMillis that came with the
        // arguments.
        calendar = Calendar.getInstance();
        progressPayment.dateMillis = calendar.getTimeInMillis();
        DateFormatter dateFormat = new DateFormatter();
        dateInput.setText(dateFormat.formatDate(calendar.getTimeInMillis(), true));
        // The copay field turns green when the health plan part is marked completed and red
        // otherwise. The health plan and cost listeners uncheck the box whenever the amounts are
        // recomputed.
        completedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    copayOutput.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_green_light));
                else
                    copayOutput.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_red_light));
            }
        });
        // The boolean named manual is the new checked state. Each toast therefore appears only for
        // the button that became checked, not for the one that was cleared.
        cashRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean manual) {
                if (manual)
                    Toast.makeText(context, getString(ResourceIds3.cashSelected), Toast.LENGTH_SHORT).show();
            }
        });
        chequeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean manual) {
                if (manual)
                    Toast.makeText(context, getString(ResourceIds3.chequeSelected), Toast.LENGTH_SHORT).show();
            }
        });
        cardRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean manual) {
                if (manual)
                    Toast.makeText(context, getString(ResourceIds3.cardSelected), Toast.LENGTH_SHORT).show();
            }
        });
        transferRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean manual) {
                if (manual)
                    Toast.makeText(context, getString(ResourceIds3.transferSelected), Toast.LENGTH_SHORT).show();
            }
        });
        // labels and icons are parallel lists of 19 entries each. The index is the category code
        // kept in progressPayment.category and Procedure.category, so both lists must keep the
        // same order and length.
        final ArrayList labels = new ArrayList() {
            {
                add(getString(ResourceIds3.categoryGeneral));
                add(getString(ResourceIds3.categoryBridge));
                add(getString(ResourceIds3.categoryCrown));
                add(getString(ResourceIds3.categoryImplant));
                add(getString(ResourceIds3.categoryMouthguard));
                add(getString(ResourceIds3.categoryDiastema));
                add(getString(ResourceIds3.categoryOrthodontics));
                add(getString(ResourceIds3.categoryCalculus));
                add(getString(ResourceIds3.categoryPartial));
                add(getString(ResourceIds3.categoryDentures));
                add(getString(ResourceIds3.categoryExtraction));
                add(getString(ResourceIds3.categoryRootCanal));
                add(getString(ResourceIds3.categoryAnatomical));
                add(getString(ResourceIds3.categoryWhitening));
                add(getString(ResourceIds3.categoryVeneers));
                add(getString(ResourceIds3.categoryComposite));
                add(getString(ResourceIds3.categoryAmalgam));
                add(getString(ResourceIds3.categoryZirconia));
                add(getContext().getString(ResourceIds3.categoryScaling));
            }
        };
        final ArrayList<Integer> icons = new ArrayList<Integer>() {
            {
                add(DrawableIds.iconGeneral);
                add(DrawableIds.iconBridge);
                add(DrawableIds.iconCrown);
                add(DrawableIds.iconImplant);
                add(DrawableIds.iconMouthguard);
                add(DrawableIds.iconDiastema);
                add(DrawableIds.iconOrthodontics);
                add(DrawableIds.iconCalculus);
                add(DrawableIds.iconPartial);
                add(DrawableIds.iconDentures);
                add(DrawableIds.iconExtraction);
                add(DrawableIds.iconRootCanal);
                add(DrawableIds.iconAnatomical);
                add(DrawableIds.iconWhitening);
                add(DrawableIds.iconVeneers);
                add(DrawableIds.iconComposite);
                add(DrawableIds.iconAmalgam);
                add(DrawableIds.iconZirconia);
                add(DrawableIds.iconScaling);
            }
        };
        IconArrayAdapter categoryAdapter = new IconArrayAdapter(getActivity(), labels, icons);
        categorySpinner.setAdapter(categoryAdapter);
        // progressPayment.category must lie in 0..18. A value outside that range makes icons.get
        // throw, which aborts dialog setup.
        categorySpinner.setSelection(progressPayment.category, true);
        procedureCategory.setImageResource(icons.get(progressPayment.category));
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selection writes straight into the record, so the save and the new-procedure
                // link use the category shown on screen.
                progressPayment.category = i;
                procedureCategory.setImageResource(icons.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        symbolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Appends the chosen symbol or material name to the notes, then returns to the
                // blank entry so the same item can be picked again. A repeat call for entry 0
                // appends nothing.
                String symbol = symbolSpinner.getSelectedItem().toString();
                notesInput.setText(notesInput.getText() + symbol);
                symbolSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Recomputes copay and insurance from the cost field for the plan at position p of
        // healthplans. Type 0: insurance = cost / 100 * copayValue, so cost 200 with copayValue 30
        // gives insurance 60 and copay 140. Type 1: insurance = copayValue, so cost 200 with 50
        // gives copay 150. Type 2: copay is the record's saved healthplanCopay, and insurance is
        // cost minus that. Type 3, or an empty cost, leaves both at 0.
        healthplanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int p, long l) {
                double copay = 0;
                double insurance = 0;
                // Commas are stripped before parsing. Unparsable text shows a toast and counts as
                // 0, and the calculation still runs.
                String cost = costInput.getText().toString().replace(",", "");
                if (!cost.isEmpty()) {
                    double numericCostValue = 0;
                    try {
                        numericCostValue = Double.parseDouble(cost);
                    } catch (Exception ignored) {
                        Toast.makeText(context, "Invalid number: " + cost,
                                Toast.LENGTH_LONG).show();
                    }
                    if (healthplans.get(p).type == 0) {
                        double numericPercentageValue = (numericCostValue / 100);
                        try {
                            insurance = numericPercentageValue * Double.parseDouble(healthplans.get(p).copayValue);
                        } catch (Exception ignored) {
                            Toast.makeText(context, "Invalid number: " + healthplans.get(p).copayValue,
                                    Toast.LENGTH_LONG).show();
                        }
                        copay = numericCostValue - insurance;
                    } else if (healthplans.get(p).type == 1) {
                        try {
                            insurance = Double.parseDouble(healthplans.get(p).copayValue);
                        } catch (Exception ignored) {
                            Toast.makeText(context, "Invalid number: " + healthplans.get(p).copayValue,
                                    Toast.LENGTH_LONG).show();
                        }
                        copay = numericCostValue - insurance;
                    } else if (healthplans.get(p).type == 2) {
                        try {
                            if (progressPayment.healthplanCopay != null
                                    && !progressPayment.healthplanCopay.isEmpty()) {
                                insurance = numericCostValue - Double.parseDouble(progressPayment.healthplanCopay);
                                copay = Double.parseDouble(progressPayment.healthplanCopay);
                            }
                        } catch (Exception ignored) {
                            Toast.makeText(context, "Invalid number: " + progressPayment.healthplanCopay,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
                // The save handler's comparisons with "0.00" and later parsing therefore see one
                // format. Any new selection also unchecks completed.
                copayOutput.setText(String.format(Locale.ENGLISH, "%.2f", copay));
                insuranceOutput.setText(String.format(Locale.ENGLISH, "%.2f", insurance));
                completedCheck.setChecked(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        procedureInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Finds the first procedure whose name equals the chosen text and copies its cost,
                // lab cost, other cost and category. Setting costInput fires its watcher, which
                // reformats the cost and resets the copay and insurance outputs. A category that
                // does not parse as a number leaves the spinner unchanged.
                String selectedProcedure = procedureInput.getText().toString();
                int x = procedures.size();
                for (int k = 0; k < x; k++) {
                    if (procedures != null &&
                            procedures.get(k).name.equals(selectedProcedure)) {
                        costInput.setText(procedures.get(k).price);
                        labCostInput.setText(procedures.get(k).labCost);
                        otherCostInput.setText(procedures.get(k).otherCost);
                        try {
                            categorySpinner.setSelection(Integer.parseInt(procedures.get(k).category), true);
                        } catch (Exception ignored) {
                        }
                        break;
                    }
                }
            }
        });
        procedureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reruns filterProcedures, including text set by a picked suggestion or
                // by voice input.
                if (editable != null) filterProcedures(editable.toString());
            }
        });
        procedureLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ProcedureEditDialog prefilled with the typed name, the current amounts and
                // the category. This fragment is its target (request code 999) and implements
                // OnProcedureSavedListener. When onSaved is called, loadLists reloads and the new
                // procedure appears in the autocomplete.
                suggestionsLayout.setVisibility(View.GONE);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                ProcedureEditDialog createProcedure = ProcedureEditDialog.newInstance();
                createProcedure.setTargetFragment(AddPaymentDialogFragment.this, 999);
                createProcedure.setCancelable(false);
                Bundle data = new Bundle();
                data.putSerializable("procedure", new Procedure(
                        "",
                        procedureInput.getText().toString(),
                        costInput.getText().toString(),
                        labCostInput.getText().toString(),
                        otherCostInput.getText().toString(),
                        progressPayment.category + ""));
                createProcedure.setArguments(data);
                createProcedure.show(fragmentTransaction, "dialog");
            }
        });
        // DateButtonListener reads calendar and context from this fragment. Its DatePickedListener
        // writes the picked date back into dateInput, progressPayment.dateMillis and calendar.
        dateInput.setOnClickListener(new DateButtonListener(this, dateFormat));
        costInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher removes itself around formatMoneyInput, because setText inside it
                // would re-enter afterTextChanged. A new cost makes the copay and insurance
                // outputs stale, so they are reset to "0". 300 ms later, on this thread's looper,
                // the completed box is unchecked.
                costInput.removeTextChangedListener(this);
                formatMoneyInput(costInput, editable);
                costInput.addTextChangedListener(this);
                copayOutput.setText("0");
                insuranceOutput.setText("0");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        completedCheck.setChecked(false);
                    }
                }, 300);
            }
        });
        paymentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The same detach, format and reattach pattern as the cost field, but without
                // resetting the health plan outputs.
                paymentInput.removeTextChangedListener(this);
                formatMoneyInput(paymentInput, editable);
                paymentInput.addTextChangedListener(this);
            }
        });
        // The lab and other cost fields follow the same pattern.
        labCostInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                labCostInput.removeTextChangedListener(this);
                formatMoneyInput(labCostInput, editable);
                labCostInput.addTextChangedListener(this);
            }
        });
        otherCostInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                otherCostInput.removeTextChangedListener(this);
                formatMoneyInput(otherCostInput, editable);
                otherCostInput.addTextChangedListener(this);
            }
        });
        teethInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the teeth text resets the background of every tooth view by scanning
                // ids tooth_11 to tooth_48. Numbers with no view, such as 19 or 20, give id 0 and
                // a null view, and the exception is ignored. Non-empty edits leave the backgrounds
                // as they are.
                if (teethInput.getText().toString().isEmpty()) {
                    for (int teethIter = 11; teethIter <= 48; teethIter++) {
                        try {
                            int resId = context.getResources().getIdentifier("tooth_" + String.valueOf(teethIter),
                                    "id", context.getPackageName());
                            final View v = dialog.findViewById(resId);
                            v.setBackgroundResource(DrawableIds.toothBackground);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
        paymentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Offers a one-time popup. Item 1 copies the cost text into the payment field, and
                // item 2 (the paid label with its colon removed) just closes the popup. Either
                // choice sets suggestionChosen, so later clicks do nothing here. No popup appears
                // while cost is empty.
                if (suggestionChosen) return;
                final String amount = costInput.getText().toString();
                if (amount != null && !amount.isEmpty()) {
                    PopupMenu popup = new PopupMenu(context, v);
                    popup.getMenu().add(0, 1, 1, amount);
                    String paidString = getString(ResourceIds3.paidLabel);
                    paidString = paidString.replace(":", "");
                    popup.getMenu().add(0, 2, 2, paidString);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // Case 1 falls through to case 2's break, so both items reach the
                                // shared suggestionChosen line.
                                case 1:
                                    paymentInput.setText(amount);
                                case 2:
                                    break;
                            }
                            suggestionChosen = true;
                            return true;
                        }
                    });
                    popup.show();
                }
            }
        });
        paymentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Focus is requested on touch down, and false is returned. Normal touch handling
                // therefore still runs and produces the click that shows the popup.
                if (action == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                return false;
            }
        });
        notesInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the notes field, the parent is told not to intercept
                // touches, so scrolling inside the notes does not scroll the dialog. The request
                // is released on up or cancel.
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // Bound to this fragment's lifecycle. The first back press only arms exitPending and shows
        // a hint, and a second press within 2000 ms dismisses the dialog. After 2000 ms the
        // Runnable disarms it.
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (exitPending) {
                    dialog.dismiss();
                } else {
                    exitPending = true;
                    Toast.makeText(context, getString(ResourceIds3.pressBackAgainToExit),
                            Toast.LENGTH_SHORT).show();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000L);
                }
            }
        });
        saveCloseTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Validation runs in order and stops at the first failure: patient id (a missing
                // id closes the dialog), procedure name, amount syntax, then a payment method when
                // a payment is entered. The 2000 ms double-tap guard applies only after all checks
                // pass, so a rejected attempt does not block the next one.
                if (progressPayment.pid == null || progressPayment.pid.isEmpty()) {
                    Toast.makeText(getActivity(), getString(ResourceIds3.patientMissing),
                            Toast.LENGTH_LONG).show();
                    dismiss();
                    return;
                }
                // Trims the name and strips the platform line separator. replaceAll treats the
                // separator as a regular expression, and "\n" matches itself.
                final String name = procedureInput.getText().toString().trim().replaceAll(
                        System.getProperty("line.separator"), "");
                if (name.isEmpty()) {
                    Toast.makeText(context, getString(ResourceIds3.procedureNameMissing), Toast.LENGTH_LONG).show();
                    return;
                }
                progressPayment.name = name;
                // Commas are removed before validation because isValidAmount uses BigDecimal,
                // which rejects grouping separators.
                progressPayment.cost = costInput.getText().toString().replace(",", "");
                progressPayment.otherCost = otherCostInput.getText().toString().replace(",", "");
                progressPayment.lab = labCostInput.getText().toString().replace(",", "");
                progressPayment.payment = paymentInput.getText().toString().replace(",", "");
                if (!isValidAmount(progressPayment.payment) || !isValidAmount(progressPayment.cost)
                        || !isValidAmount(progressPayment.otherCost) || !isValidAmount(progressPayment.lab)) {
                    Toast.makeText(context, getString(ResourceIds3.invalidAmount), Toast.LENGTH_LONG).show();
                    return;
                }
                // Only an empty payment or exactly "0" skips the method check, so "0.00" still
                // requires a method. When the check fails, the payment details area gets the
                // missing-field background.
                if (!progressPayment.payment.equals("0") && !progressPayment.payment.isEmpty()) {
                    if (!cashRadio.isChecked() && !chequeRadio.isChecked()
                            && !cardRadio.isChecked() && !transferRadio.isChecked()) {
                        Toast.makeText(context, getString(ResourceIds3.paymentMethodMissing), Toast.LENGTH_SHORT).show();
                        LinearLayout paymentDetailsLayout = dialog.findViewById(ViewIds.paymentDetailsLayout);
                        if (paymentDetailsLayout != null)
                            paymentDetailsLayout.setBackground(ResourcesCompat.getDrawable(getResources(), DrawableIds.missingFieldBackground, null));
                        return;
                    }
                }
                // elapsedRealtime is monotonic, so changing the wall clock cannot open or block
                // the 2000 ms window.
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - lastSaveMillis < 2000) {
                    return;
                }
                lastSaveMillis = SystemClock.elapsedRealtime();
                progressPayment.notes = notesInput.getText().toString().trim();
                progressPayment.comments = commentsInput.getText().toString().trim();
                progressPayment.healthplanCopay = copayOutput.getText().toString().trim();
                // Dots between tooth numbers become commas, matching how onClick joins tooth
                // numbers.
                progressPayment.teeth = teethInput.getText().toString().replace(".", ",");
                progressPayment.healthplanCompleted = completedCheck.isChecked() ? 1 : 0;
                if (progressPayment.healthplanCopay.equals("0") || progressPayment.healthplanCopay.equals("0.00")
                        || progressPayment.healthplanCopay.equals(".") || progressPayment.healthplanCopay.equals(",")) {
                    progressPayment.healthplanCopay = "";
                }
                // The blank entry (position 0, or 1 when the existing plan is listed first) or no
                // selection (-1) saves without a health plan. Any other position takes the plan
                // name from healthplans at that same index.
                if (healthplanSpinner.getSelectedItemPosition() == (healthplans.get(0).type == 2 ? 1 : 0)
                        || healthplanSpinner.getSelectedItemPosition() == -1) {
                    progressPayment.healthplanDescription = "";
                    progressPayment.healthplanCopay = "";
                } else {
                    progressPayment.healthplanDescription = healthplans.get(healthplanSpinner.getSelectedItemPosition()).name;
                    progressPayment.healthplanCopay = copayOutput.getText().toString().trim();
                }
                // Method codes are 1 cash, 2 cheque, 3 card and 4 transfer. None can be checked
                // only when no payment was entered, and the code then falls back to 1.
                if (cashRadio.isChecked()) {
                    progressPayment.paymentMethod = 1;
                } else if (chequeRadio.isChecked()) {
                    progressPayment.paymentMethod = 2;
                } else if (cardRadio.isChecked()) {
                    progressPayment.paymentMethod = 3;
                } else if (transferRadio.isChecked()) {
                    progressPayment.paymentMethod = 4;
                } else {
                    progressPayment.paymentMethod = 1;
                }
                // A receipt value of 2 on the loaded record is kept as it is. Otherwise the toggle
                // gives 1 or 0.
                if (progressPayment.receipt != 2) {
                    progressPayment.receipt = receiptToggle.isChecked() ? 1 : 0;
                }
                progressPayment.mydataMark = "";
                // Firestore branch. The save button is disabled while the writes run. Write
                // failure listeners re-enable it, and the success paths dismiss the dialog.
                if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                    v.setEnabled(false);
                    showProgress();
                    FirebaseFirestore db = FirestoreProvider.getFirestore();
                    final String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
                    // With no user, the path falls back to "users/empty" after the login message
                    // is shown.
                    if (uid.equals("empty")) {
                        showMessage("Please restart the app and login.");
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(progressPayment.dateMillis);
                    final int year = cal.get(Calendar.YEAR);
                    // The payment is stored at
                    // users/<uid>/<year>/progresspayments/progresspayments/<new id>, with the year
                    // taken from dateMillis. document() creates the id locally, so
                    // progressPayment.id is set before set() and the stored document carries its
                    // own id.
                    final DocumentReference docRef =
                            db.collection("users/" + uid + "/" + year)
                                    .document("progresspayments")
                                    .collection("progresspayments").document();
                    progressPayment.id = docRef.getId();
                    // set() is issued at once, and the branches below decide whether to wait for
                    // its result.
                    Task<Void> task = docRef.set(progressPayment);
                    // Offline, the code links the payment to the patient and closes without
                    // waiting for the write task. Online, it waits for the write to succeed first.
                    if (!new NetworkChecker(context).checkNetwork(false)) {
                        // From PatientActivity, the in-memory patient gets the id under its year,
                        // and its progressPaymentsIdHashmap is written back. From a PaymentHost,
                        // the patient document is read first, updated the same way, and then the
                        // host list is refreshed.
                        if (context instanceof PatientActivity) {
                            ((PatientActivity) context).patient.addProgress(docRef.getId(), year);
                            db.collection("users/" + uid + "/patients")
                                    .document(((PatientActivity) context).patient.id)
                                    .update("progressPaymentsIdHashmap",
                                            ((PatientActivity) context).patient.progressPaymentsIdHashmap);
                            finishAndRefreshFragment();
                            dismiss();
                        } else if (context instanceof PaymentHost) {
                            DocumentReference dr =
                                    db.collection("users/" + uid + "/patients")
                                            .document(progressPayment.pid);
                            // Offline, this read uses the cache only. A cache miss reaches the
                            // failure listener with the message tested there.
                            dr.get(!new NetworkChecker(context).checkNetwork(false) ? Source.CACHE : Source.DEFAULT)
                                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                        @Override
                                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                                            if (documentSnapshot != null) {
                                                Patient patient = documentSnapshot.toObject(Patient.class);
                                                if (patient != null) {
                                                    patient.addProgress(docRef.getId(), year);
                                                    db.collection("users/" + uid + "/patients")
                                                            .document(patient.id)
                                                            .update("progressPaymentsIdHashmap",
                                                                    patient.progressPaymentsIdHashmap);
                                                    finishAndRefreshActivity();
                                                    hideProgress();
                                                    try {
                                                        // dismissAllowingStateLoss lets the dialog close
                                                        // even when this callback arrives after the activity
                                                        // has saved its state.
                                                        dismissAllowingStateLoss();
                                                    } catch (Exception e) {
                                                    }
                                                } else {
                                                    showMessage("Fail. Patient is null.");
                                                }
                                            }
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // A cache miss shows the license message when
                                    // LicenseChecker.isTrialOver() is false, and the offline
                                    // message when there is no network. Any other error is shown
                                    // as its text. In every case the host list is still refreshed
                                    // and the dialog closed.
                                    if (e.getMessage() != null && e.getMessage().contains("Failed to get document from cache")) {
                                        if (!new LicenseChecker(context, false).isTrialOver()) {
                                            Snackbar licenseSnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(ResourceIds3.cacheLicenseMessage),
                                                    Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).setActionTextColor(Color.YELLOW);
                                            TextView textView = (TextView) licenseSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                            textView.setSingleLine(false);
                                            licenseSnackbar.show();
                                        }
                                        if (!new NetworkChecker(context).checkNetwork(false)) {
                                            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(ResourceIds3.cacheOfflineMessage),
                                                    Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).setActionTextColor(Color.YELLOW);
                                            TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                            tv.setSingleLine(false);
                                            snackbar.show();
                                        }
                                    } else {
                                        Snackbar errorSnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), e.toString(),
                                                Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).setActionTextColor(Color.YELLOW);
                                        TextView textView = (TextView) errorSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                        textView.setSingleLine(false);
                                        errorSnackbar.show();
                                    }
                                    finishAndRefreshActivity();
                                    hideProgress();
                                    try {
                                        dismissAllowingStateLoss();
                                    } catch (Exception ignored) {
                                    }
                                }
                            });
                        } else {
                            showMessage("Fail. No context.");
                        }
                    } else {
                        // Online path: the patient link is written only after the payment document
                        // is confirmed. If that link update fails, the error is shown and save is
                        // re-enabled, leaving the dialog open.
                        task.addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                if (context instanceof PatientActivity) {
                                    ((PatientActivity) context).patient.addProgress(docRef.getId(), year);
                                    db.collection("users/" + uid + "/patients")
                                            .document(((PatientActivity) context).patient.id)
                                            .update("progressPaymentsIdHashmap",
                                                    ((PatientActivity) context).patient.progressPaymentsIdHashmap).
                                            addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    showMessage(e.toString());
                                                    try {
                                                        v.setEnabled(true);
                                                    } catch (Exception e2) {
                                                    }
                                                }
                                            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // The fragment is refreshed only after the patient
                                            // update succeeds.
                                            finishAndRefreshFragment();
                                            hideProgress();
                                            try {
                                                dismissAllowingStateLoss();
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                } else if (context instanceof PaymentHost) {
                                    DocumentReference dr =
                                            db.collection("users/" + uid + "/patients")
                                                    .document(progressPayment.pid);
                                    // As in loadLists, the server is read only when isTrialOver()
                                    // and the network check both return true; otherwise the cache
                                    // is used.
                                    dr.get(new LicenseChecker(context, false).isTrialOver() && new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                    if (documentSnapshot != null) {
                                                        Patient patient = documentSnapshot.toObject(Patient.class);
                                                        if (patient != null) {
                                                            patient.addProgress(docRef.getId(), year);
                                                            db.collection("users/" + uid + "/patients")
                                                                    .document(patient.id)
                                                                    .update("progressPaymentsIdHashmap",
                                                                            patient.progressPaymentsIdHashmap).addOnFailureListener(new OnFailureListener() {
                                                                        @Override
                                                                        public void onFailure(Exception e) {
                                                                            showMessage(e.toString());
                                                                            try {
                                                                                v.setEnabled(true);
                                                                            } catch (Exception e2) {
                                                                            }
                                                                        }
                                                                    }).
                                                                    addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                        @Override
                                                                        public void onSuccess(Void aVoid) {
                                                                            finishAndRefreshActivity();
                                                                            hideProgress();
                                                                            try {
                                                                                dismissAllowingStateLoss();
                                                                            } catch (Exception e) {
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            showMessage("Fail. Patient is null.");
                                                        }
                                                    }
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            // Shows the same messages as the offline path. Each
                                            // one is wrapped in a try because getActivity() may
                                            // already be null when this callback runs.
                                            if (e.getMessage() != null && e.getMessage().contains("Failed to get document from cache")) {
                                                if (!new LicenseChecker(context, false).isTrialOver()) {
                                                    try {
                                                        Snackbar licenseSnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(ResourceIds3.cacheLicenseMessage),
                                                                Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                            }
                                                        }).setActionTextColor(Color.YELLOW);
                                                        TextView textView = (TextView) licenseSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                                        textView.setSingleLine(false);
                                                        licenseSnackbar.show();
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                                if (!new NetworkChecker(context).checkNetwork(false)) {
                                                    try {
                                                        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(ResourceIds3.cacheOfflineMessage),
                                                                Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                            }
                                                        }).setActionTextColor(Color.YELLOW);
                                                        TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                                        tv.setSingleLine(false);
                                                        snackbar.show();
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            } else {
                                                try {
                                                    Snackbar errorSnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), e.toString(),
                                                            Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                        }
                                                    }).setActionTextColor(Color.YELLOW);
                                                    TextView textView = (TextView) errorSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                                    textView.setSingleLine(false);
                                                    errorSnackbar.show();
                                                } catch (Exception ignored) {
                                                }
                                            }
                                            finishAndRefreshActivity();
                                            hideProgress();
                                            try {
                                                dismissAllowingStateLoss();
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    });
                                } else {
                                    showMessage("Fail. No context.");
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                showMessage(e.toString());
                                try {
                                    v.setEnabled(true);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                    // Runs for both online and offline saves, right after set() is issued and
                    // whatever its outcome. It adds the year to the user's progressPaymentsYears
                    // list when the year is not already there.
                    final DocumentReference dr = db.collection("users").document(uid);
                    dr.get(!new NetworkChecker(context).checkNetwork(false) ? Source.CACHE : Source.DEFAULT)
                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    if (documentSnapshot != null) {
                                        User user = documentSnapshot.toObject(User.class);
                                        if (user != null) {
                                            if (!user.progressPaymentsYears.contains(String.valueOf(year))) {
                                                user.progressPaymentsYears.add(String.valueOf(year));
                                                db.collection("users")
                                                        .document(uid)
                                                        .update("progressPaymentsYears", user.progressPaymentsYears);
                                            }
                                        }
                                    }
                                }
                            });
                } else {
                    // Local branch: a single synchronous addProgress call stores the record.
                    final DentalRecordStore db = new DentalRecordStore(context);
                    db.openDatabase();
                    String pid = progressPayment.pid;
                    String pname = name;
                    String cost = progressPayment.cost;
                    String teeth = progressPayment.teeth;
                    String notes = progressPayment.notes;
                    // The year, month and day come from calendar, which DatePickedListener keeps
                    // in step with dateMillis. Calendar.MONTH counts from 0, so January is 0.
                    Integer year = calendar.get(Calendar.YEAR);
                    Integer month = calendar.get(Calendar.MONTH);
                    Integer day = calendar.get(Calendar.DAY_OF_MONTH);
                    String paid = progressPayment.payment;
                    String comments = progressPayment.comments;
                    String labCost = progressPayment.lab;
                    String otherCost = progressPayment.otherCost;
                    String category = String.valueOf(progressPayment.category);
                    String healthplan = progressPayment.healthplanDescription;
                    String copays = progressPayment.healthplanCopay;
                    int completed = progressPayment.healthplanCompleted;
                    int paymentMethod = progressPayment.paymentMethod;
                    int receipt = progressPayment.receipt;
                    String id = db.addProgress(pid, pname, cost,
                            teeth, notes, year, month, day, paid, comments, labCost,
                            otherCost, category,
                            healthplan, copays, completed, paymentMethod, receipt, openReceiptAfterSave);
                    // When addProgress returns "syncing", the syncing message is shown, the
                    // database is closed, and the dialog stays open.
                    if (id.equals("syncing")) {
                        Toast.makeText(context, getString(ResourceIds3.syncingMessage) + getString(ResourceIds3.syncingMessageSuffix),
                                Toast.LENGTH_LONG).show();
                        db.closeDatabase();
                        return;
                    }
                    // A non-empty id means success. The database is closed, pauseForCloudSync
                    // runs, and then whichever applies of the target fragment or the hosting
                    // PaymentHost is refreshed. Each failed cast is ignored.
                    if (!id.isEmpty()) {
                        Toast.makeText(context, getString(ResourceIds3.savedMessage), Toast.LENGTH_SHORT).show();
                        db.closeDatabase();
                        pauseForCloudSync();
                        try {
                            ((ProcedureListRefresher) getTargetFragment()).refresh();
                        } catch (Exception ignored) {
                        }
                        try {
                            ((PaymentHost) context).refreshList(
                                    "", "", false, false,
                                    false, 0, -1, -1, false, "date");
                        } catch (Exception ignored) {
                        }
                        // The receipt uses the id returned by addProgress, because this branch
                        // does not set progressPayment.id.
                        if (openReceiptAfterSave && !id.isEmpty()) {
                            Intent intent = new Intent(context, InvoiceActivity.class);
                            intent.putExtra("amountPaid", progressPayment.payment);
                            intent.putExtra("date", progressPayment.dateMillis);
                            intent.putExtra("method", progressPayment.paymentMethod);
                            intent.putExtra("progressid", id);
                            intent.putExtra("mark_aa_qr", "");
                            intent.putExtra("pid", progressPayment.pid);
                            intent.putExtra("procedure", name);
                            context.startActivity(intent);
                        }
                        dismiss();
                    } else {
                        // An empty id keeps the dialog open with the fields as entered.
                        Toast.makeText(context, getString(ResourceIds3.saveFailed), Toast.LENGTH_LONG).show();
                        db.closeDatabase();
                    }
                }
            }
        });
        // Requires a payment that parses to a non-zero number; empty text fails the parse and
        // shows the invalid-amount message. It then sets openReceiptAfterSave and runs the normal
        // save through performClick, so every save check still applies.
        fullPaymentB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressPayment.payment = paymentInput.getText().toString().replace(",", "");
                try {
                    // Comparing the parsed value with 0 catches "0", "0.00" and the like.
                    if (Double.parseDouble(progressPayment.payment) == 0) {
                        Toast.makeText(context, getString(ResourceIds3.paymentIsZero), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {
                    Toast.makeText(context, getString(ResourceIds3.invalidAmount), Toast.LENGTH_LONG).show();
                    return;
                }
                openReceiptAfterSave = true;
                saveCloseTop.performClick();
            }
        });
        toothCommentsMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceInput(commentsSpeechRequest);
            }
        });
        toothNotesMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceInput(notesSpeechRequest);
            }
        });
        toothNewProcedureMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceInput(procedureSpeechRequest);
            }
        });
        // Opens AmountsDialogFragment with the three amount texts and a zone count taken from the
        // teeth text, but only when cost is neither empty nor "0". The result comes back through
        // onAmountsChosen because this fragment is the target (request code 300).
        showAmountsDlgB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (costInput.getText().toString().isEmpty()
                        || costInput.getText().toString().equals("0")) {
                    Toast.makeText(context, getString(ResourceIds3.costMissing), Toast.LENGTH_SHORT).show();
                    return;
                }
                int zoneCounter = 0;
                try {
                    // Zones are the number of separators (dots and commas) plus 1. Example:
                    // "11,12,13" has length 8 and length 6 without separators, so 8 - 6 + 1 = 3.
                    // Empty text gives 1.
                    zoneCounter = teethInput.getText().toString().length() - teethInput.getText().toString().replace(".", "").replace(",", "").length() + 1;
                } catch (Exception ignored) {
                }
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                AmountsDialogFragment editor = AmountsDialogFragment.newInstance(
                        new String[]{
                                costInput.getText().toString(),
                                labCostInput.getText().toString(),
                                otherCostInput.getText().toString(),
                                String.valueOf(zoneCounter)});
                editor.setTargetFragment(AddPaymentDialogFragment.this, 300);
                editor.show(ft, "dialog");
            }
        });
        return dialog;
    }

    /**
     * Null-checked so callers need not know whether the dialog's progress bar was found.
     */
    private void showProgress() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Each Firestore callback in loadLists calls this on its own, so the first query to finish
     * hides the bar.
     */
    private void hideProgress() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Called back after ProcedureEditDialog saves. loadLists clears and reloads all three lists,
     * so the new procedure is offered.
     */
    @Override
    public void onSaved() {
        loadLists();
    }

    /**
     * Receives [cost, lab cost, other cost]. Setting costInput fires its watcher, which reformats
     * the cost and resets the health plan outputs.
     */
    @Override
    public void onAmountsChosen(String[] data) {
        costInput.setText(data[0]);
        labCostInput.setText(data[1]);
        otherCostInput.setText(data[2]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For notes and comments, the first recognition result is appended after a space and the
        // text is then trimmed, so an empty field does not start with a space. For the procedure,
        // the result replaces the text, which reruns filterProcedures. A missing results list
        // makes result.get throw, and the message appears as a toast.
        if (requestCode == notesSpeechRequest) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> result =
                        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                try {
                    notesInput.setText(String.format("%s %s", notesInput.getText().toString().trim(), result.get(0)));
                    notesInput.setText(notesInput.getText().toString().trim());
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == commentsSpeechRequest) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> result =
                        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                try {
                    commentsInput.setText(String.format("%s %s", commentsInput.getText().toString().trim(), result.get(0)));
                    commentsInput.setText(commentsInput.getText().toString().trim());
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == procedureSpeechRequest) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> result =
                        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                try {
                    procedureInput.setText(result.get(0));
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Toggles one tooth in the comma-separated teethInput text, using the tag as its number.
     * Example: with "11,12", tapping 12 removes ",12" to leave "11", tapping 11 removes "11," to
     * leave "12", and tapping 21 appends ",21". Removing the last tooth empties the text, which
     * makes the teeth watcher reset all backgrounds. A view that is not an ImageView is ignored
     * through the caught cast.
     */
    @Override
    public void onClick(View view) {
        try {
            Object tag = ((ImageView) view).getTag();
            if (tag != null) {
                String teeth = teethInput.getText().toString();
                if (teeth.contains(tag.toString())) {
                    view.setBackgroundResource(DrawableIds.toothDeselected);
                    teeth = teethInput.getText().toString().replace(tag.toString() + ",", "")
                            .replace("," + tag.toString(),
                                    "").replace(tag.toString(), "");
                    teethInput.setText(teeth);
                } else {
                    view.setBackgroundResource(DrawableIds.toothSelected);
                    if (teethInput.getText().toString().isEmpty()) {
                        teethInput.append(tag.toString());
                    } else {
                        teethInput.append("," + tag.toString());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returning false for tooth-dialog targets leaves the press unconsumed, so the normal click
     * toggle follows on release. Otherwise the tooth is added if absent but never removed. A tooth
     * dialog then opens: ToothEditDialogFragment when "firestore" is set, or ToothRecordDialog
     * otherwise. Each is given the tooth, the category as "shortcut", the patient id, and a flag
     * to hide history. Returning true consumes the press, so no click toggles the tooth back.
     */
    @Override
    public boolean onLongClick(View view) {
        try {
            Fragment f = getTargetFragment();
            // When getTargetFragment() is one of the tooth dialogs, the long press stops here; onCreateDialog
            // hides the chart in that same case.
            if (f instanceof ToothRecordDialog
                    || f instanceof ToothEditDialogFragment) {
                return false;
            }
        } catch (Exception e) {
            // An error while checking the target only shows a toast, and the tooth is still added
            // and the dialog opened.
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
        try {
            Object tag = ((ImageView) view).getTag();
            if (tag != null) {
                String teeth = teethInput.getText().toString();
                if (!teeth.contains(tag.toString())) {
                    view.setBackgroundResource(DrawableIds.toothSelected);
                    if (teethInput.getText().toString().isEmpty()) {
                        teethInput.append(tag.toString());
                    } else {
                        teethInput.append("," + tag.toString());
                    }
                }
                if (PreferencesHelper.getPreferences(getActivity()).getBoolean("firestore",
                        false)) {
                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    ToothEditDialogFragment record = new ToothEditDialogFragment();
                    Bundle data = new Bundle();
                    data.putString("toothStringNotation", tag.toString());
                    data.putString("shortcut", String.valueOf(progressPayment.category));
                    data.putBoolean("hideHistory", true);
                    data.putString("pid", progressPayment.pid);
                    data.putSerializable("patient", null);
                    record.setArguments(data);
                    record.show(fragmentManager, "dialog");
                } else {
                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    ToothRecordDialog record = new ToothRecordDialog();
                    Bundle data = new Bundle();
                    data.putString("toothStringNotation", tag.toString());
                    data.putString("shortcut", String.valueOf(progressPayment.category));
                    data.putBoolean("hideHistory", true);
                    data.putString("pid", progressPayment.pid);
                    record.setArguments(data);
                    record.show(fragmentManager, "dialog");
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Keeps the attaching context. Every method here uses this field, and onCreateDialog relies on
     * it being set first, which the fragment lifecycle ensures.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
