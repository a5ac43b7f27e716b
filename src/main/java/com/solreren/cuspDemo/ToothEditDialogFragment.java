/*
 * Edits one tooth of a patient's dental record in a dialog and writes the result back to
 * Firestore. onCreateDialog builds the form and fills the pickers from resource arrays and the
 * user's materials collection. It then fills the fields through fillFormFromTooth, either at once
 * from a Patient in the arguments or after a Firestore read. Saving copies every control into the
 * shared Tooth, then deletes the tooth if isToothEmpty holds, or writes the patient's teeth list
 * otherwise. Payments that touch the tooth load through loadPayments and buildPaymentList when the
 * endo section opens or a payment dialog calls refresh. Surface picks return through
 * onSurfacesSelected and are drawn by renderToothBitmap.
 */
package com.solreren.cuspDemo;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import model.CanalParameter;
import model.Material;
import model.Patient;
import model.ProgressPayment;
import model.Tooth;
import prefs.PreferencesHelper;

/**
 * Serves as the target of three child dialogs: the add and edit payment dialogs reach refresh
 * through the two payment interfaces, and the surface dialog reaches onSurfacesSelected. Firestore
 * success and failure listeners added without an executor run on the main thread, so the fields
 * below are shared between the UI code and those callbacks without locking.
 */
public class ToothEditDialogFragment extends AppCompatDialogFragment implements AddPaymentDialogFragment.ProcedureListRefresher, EditPaymentDialogFragment.Refreshable, ToothSurfaceDialogFragment.SurfaceSelectionListener {

    /**
     * Host context captured in onAttach; every Toast, adapter and resource lookup uses it, and the
     * save, delete and payment paths cast it to PatientActivity to reach the host's copy of the
     * patient.
     */
    Context context;
    EditText toothNotesField, colorField, diagnosisField, endoNotesField, restorativeNotesField;
    CheckBox fractureRootCheck, fractureCrownCheck, fractureIncisalCheck,
            endoApicalLesionCheck, endoRootPostCheck,
            endoLedgeCheck, discolorationCheck,
            endoFistulaCheck, endoSwellingCheck, endoCalcificationCheck, endoBrokenFileCheck,
            endoPerforationCheck, endoPulpExposureCheck, endoResorptionCheck, cervicalAbrasionCheck;
    /**
     * Tri-state controls for the four endo tests; each exchanges an int through getState and
     * setState, and onCreateDialog gives each its type key before fillFormFromTooth sets any
     * state.
     */
    CheckBoxTriStates hotTestState, coldTestState, electricTestState, percussionTestState;
    Spinner fillingTechnSpinner, crownSpinner, fillingMaterialSpinner,
            implantTypeSpinner, occlusionSpinner, colorSpinner;
    Spinner brandSpinner, abutmentSpinner, prostheticMaterialSpinner, cementSpinner,
            buildupSpinner, postTypeSpinner;
    LinearLayout canalContainer;
    /**
     * Four parallel lists of canal EditTexts (root name, MAF, length, FAS): index i in each list
     * belongs to the same canal row, so every add appends to all four and removal drops the same
     * index from each, which lets the save handler read a whole row through one index.
     */
    ArrayList rootNameFields = new ArrayList();
    ArrayList mafFields = new ArrayList();
    ArrayList lengthFields = new ArrayList();
    ArrayList fasFields = new ArrayList();
    /**
     * Horizontal row containers for the canal rows, kept at the same index as the four field lists
     * so the last row can be removed together with its fields.
     */
    ArrayList canalLayouts = new ArrayList();
    /**
     * Every payment fetched for this tooth; loadPayments clears and refills it, and
     * buildPaymentList sorts it in place by date.
     */
    ArrayList<ProgressPayment> payments = new ArrayList<ProgressPayment>();
    /**
     * Payments that pass buildPaymentList's hide filter, in the same order as the rows shown in
     * paymentList, so a tapped row position indexes straight into this list.
     */
    ArrayList<ProgressPayment> shownPayments = new ArrayList<ProgressPayment>();
    AppCompatDialog dialog;
    ListView paymentList;
    DocumentAdapter paymentAdapter;
    TextView emptyText;
    /**
     * Currency suffix from CurrencyProvider, appended after every formatted amount in the payment
     * rows.
     */
    String currency = "";
    /**
     * Section key from the arguments; at the end of onCreateDialog it picks which section to
     * expand, and a value outside the four handled keys expands none.
     */
    String shortcut = "";
    /**
     * The tooth being edited; replaced by patient.getTooth once the patient is known, changed by
     * the save handler and onSurfacesSelected, and passed to the surface dialog.
     */
    Tooth tooth = new Tooth();
    /**
     * Patient from the arguments or from Firestore; its teeth list is what the save and delete
     * paths write back to the patient document.
     */
    Patient patient = new Patient();
    /**
     * Tooth notation string from the arguments, used for the title, for patient.getTooth, for new
     * payments and for matching fetched payments by their teeth text.
     */
    String toothNotation = "0";
    String patientId = "";
    DateFormatter dateFormatter = new DateFormatter();
    /**
     * Armed by the first back press and cleared 2000 ms later, so only a second press within that
     * window closes the dialog.
     */
    boolean exitPending = false;
    /**
     * Argument flag; when true, onCreateDialog hides the endo section, its toggle, the payment
     * list and the history section, and the save and delete paths skip updating PatientActivity's
     * tooth views.
     */
    boolean hideHistory = false;
    /**
     * When true, onCreateDialog hides the view that contains the tooth diagram.
     */
    boolean hideDiagramButton = false;
    /**
     * When true, tapping a payment row shows a read-only message instead of opening the payment
     * editor.
     */
    boolean readOnly = false;
    ImageView toothDiagram;
    Spinner endoConditionSpinner, irrigantSpinner, medicamentSpinner, sealerSpinner, preparationSpinner;
    AutoCompleteTextView cementField, abutmentField, implantBrandField, buildupMaterialField, postTypeField,
            fillingMaterialField, irrigantField, medicamentField, sealerField, prostheticMaterialField;
    EditText preparationTechnField, fillingTechnField;
    EditText implantInfoField, implantSizeField, implantProstheticsField;
    /**
     * Firestore handle from FirestoreProvider; set in onAttach and fetched again in
     * onCreateDialog, loadPayments and deleteTooth.
     */
    FirebaseFirestore firestore;
    private Button toggleRestorativeButton;
    private Button toggleImplantButton;
    private Button toggleDiagnosisButton;
    private Button toggleEndoButton;
    private Button toggleProstheticButton;
    private ProgressBar progressBar;
    private View prostheticSection;
    private View diagnosisSection;
    private View implantSection;
    private View endoSection;
    private View restorativeSection;

    /**
     * Stores the tooth's numeric notation, turned into a string, under the "tooth" key of the
     * saved state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tooth", String.valueOf(tooth.getNumberNotation()));

    }

    /**
     * Builds and wires the whole form, then returns the dialog; the early returns for a missing
     * user or patient id still return the dialog, already dismissed. It relies on onAttach having
     * set context first, since the dialog is built with it.
     */
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // The dialog is shown right after its content view is set, so the dismiss calls in the
        // early exits below act on a dialog that is already visible.
        dialog = new AppCompatDialog(context, StringResIds.dialogTheme);
        dialog.setContentView(AppResourceIds.toothDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // All later code uses these lookups; a view absent from the layout leaves its field null,
        // and the first call on it throws.
        Button saveButton = dialog.findViewById(ViewIds.saveButton);
        TextView toothNumber = dialog.findViewById(ViewIds.toothTitle);
        progressBar = dialog.findViewById(ViewIds.progressBar);
        paymentList = dialog.findViewById(ViewIds.paymentList);
        emptyText = dialog.findViewById(ViewIds.emptyText);
        Button addProgressPaymentButton = dialog.findViewById(ViewIds.addProgressPaymentButton);
        toothNotesField = dialog.findViewById(ViewIds.toothNotes);
        colorField = dialog.findViewById(ViewIds.color);
        diagnosisField = dialog.findViewById(ViewIds.diagnosis);
        endoNotesField = dialog.findViewById(ViewIds.endoNotes);
        restorativeNotesField = dialog.findViewById(ViewIds.restorativeNotes);
        fractureRootCheck = dialog.findViewById(ViewIds.fractureRoot);
        fractureCrownCheck = dialog.findViewById(ViewIds.fractureCrown);
        fractureIncisalCheck = dialog.findViewById(ViewIds.fractureIncisal);
        endoApicalLesionCheck = dialog.findViewById(ViewIds.endoApicalLesion);
        endoRootPostCheck = dialog.findViewById(ViewIds.endoRootPost);
        endoLedgeCheck = dialog.findViewById(ViewIds.endoLedge);
        discolorationCheck = dialog.findViewById(ViewIds.discoloration);
        endoFistulaCheck = dialog.findViewById(ViewIds.endoFistula);
        endoSwellingCheck = dialog.findViewById(ViewIds.endoSwelling);
        endoCalcificationCheck = dialog.findViewById(ViewIds.endoCalcification);
        endoBrokenFileCheck = dialog.findViewById(ViewIds.endoBrokenFile);
        endoPerforationCheck = dialog.findViewById(ViewIds.endoPerforation);
        endoPulpExposureCheck = dialog.findViewById(ViewIds.endoPulpExposure);
        endoResorptionCheck = dialog.findViewById(ViewIds.endoResorption);
        cervicalAbrasionCheck = dialog.findViewById(ViewIds.cervicalAbrasion);
        toothDiagram = dialog.findViewById(ViewIds.toothDiagram);
        endoSection = dialog.findViewById(ViewIds.endoSection);
        implantSection = dialog.findViewById(ViewIds.implantSection);
        restorativeSection = dialog.findViewById(ViewIds.restorativeSection);
        diagnosisSection = dialog.findViewById(ViewIds.diagnosisSection);
        prostheticSection = dialog.findViewById(ViewIds.prostheticSection);
        toggleEndoButton = dialog.findViewById(ViewIds.toggleEndoButton);
        toggleImplantButton = dialog.findViewById(ViewIds.toggleImplantButton);
        toggleRestorativeButton = dialog.findViewById(ViewIds.toggleRestorativeButton);
        toggleProstheticButton = dialog.findViewById(ViewIds.toggleProstheticButton);
        toggleDiagnosisButton = dialog.findViewById(ViewIds.toggleDiagnosisButton);
        endoConditionSpinner = dialog.findViewById(ViewIds.endoConditionSpinner);
        irrigantSpinner = dialog.findViewById(ViewIds.irrigantSpinner);
        medicamentSpinner = dialog.findViewById(ViewIds.medicamentSpinner);
        preparationSpinner = dialog.findViewById(ViewIds.preparationSpinner);
        fillingTechnSpinner = dialog.findViewById(ViewIds.fillingTechnSpinner);
        fillingMaterialSpinner = dialog.findViewById(ViewIds.fillingMaterialSpinner);
        sealerSpinner = dialog.findViewById(ViewIds.sealerSpinner);
        Button addCanalButton = dialog.findViewById(ViewIds.addCanalButton);
        Button removeCanalButton = dialog.findViewById(ViewIds.removeCanalButton);
        irrigantField = dialog.findViewById(ViewIds.irrigant);
        medicamentField = dialog.findViewById(ViewIds.medicament);
        preparationTechnField = dialog.findViewById(ViewIds.preparationTechn);
        fillingTechnField = dialog.findViewById(ViewIds.fillingTechn);
        fillingMaterialField = dialog.findViewById(ViewIds.fillingMaterial);
        sealerField = dialog.findViewById(ViewIds.sealer);

        ImageView helpIcon = dialog.findViewById(ViewIds.helpIcon);
        implantTypeSpinner = dialog.findViewById(ViewIds.implantTypeSpinner);
        colorSpinner = dialog.findViewById(ViewIds.colorSpinner);
        colorField = dialog.findViewById(ViewIds.color);
        brandSpinner = dialog.findViewById(ViewIds.implantBrandSpinner);
        abutmentSpinner = dialog.findViewById(ViewIds.abutmentSpinner);
        prostheticMaterialSpinner = dialog.findViewById(ViewIds.prostheticMaterialSpinner);
        cementSpinner = dialog.findViewById(ViewIds.cementSpinner);
        buildupSpinner = dialog.findViewById(ViewIds.buildupSpinner);
        postTypeSpinner = dialog.findViewById(ViewIds.postTypeSpinner);
        crownSpinner = dialog.findViewById(ViewIds.crownSpinner);
        occlusionSpinner = dialog.findViewById(ViewIds.occlusionSpinner);
        implantBrandField = dialog.findViewById(ViewIds.implantBrand);
        abutmentField = dialog.findViewById(ViewIds.abutment);
        implantInfoField = dialog.findViewById(ViewIds.implantInfo);
        implantSizeField = dialog.findViewById(ViewIds.implantSize);
        implantProstheticsField = dialog.findViewById(ViewIds.implantProsthetics);
        cementField = dialog.findViewById(ViewIds.cement);
        prostheticMaterialField = dialog.findViewById(ViewIds.prostheticMaterial);
        buildupMaterialField = dialog.findViewById(ViewIds.buildupMaterial);
        postTypeField = dialog.findViewById(ViewIds.postType);
        hotTestState = dialog.findViewById(ViewIds.hotTest);
        electricTestState = dialog.findViewById(ViewIds.electricTest);
        coldTestState = dialog.findViewById(ViewIds.coldTest);
        percussionTestState = dialog.findViewById(ViewIds.percussionTest);
        // Same view as toothDiagram, held in a local so the diagram click listener below can
        // capture it.
        ImageView imageToothDiagram = dialog.findViewById(ViewIds.toothDiagram);
        ImageButton deleteButton = dialog.findViewById(ViewIds.deleteButton);
        TextView subtitle = dialog.findViewById(ViewIds.subtitle);

        // Each tri-state control gets its type key here, before fillFormFromTooth calls setState
        // on it.
        coldTestState.setType("cold_test");
        electricTestState.setType("electric_test");
        hotTestState.setType("hot_test");
        percussionTestState.setType("percussion_test");

        // If there are no arguments, the first getString throws, the Toast shows the exception,
        // and patientId keeps its empty default, so with a user signed in the patient id check
        // below closes the dialog.
        try {
            Bundle data = getArguments();
            toothNotation = data.getString("toothStringNotation");
            patientId = data.getString("pid");
            shortcut = data.getString("shortcut");
            hideHistory = data.getBoolean("hideHistory");
            // The title shows the tooth label and the notation on one line and the dialog title on
            // the next; for notation 16 the first line is the label followed by 16.
            toothNumber.setText(String.format("%s %s\n%s", getString(ResourceIds3.toothLabel), toothNotation, getString(ResourceIds3.toothDialogTitle)));
            subtitle.setText(String.format("%s\n(%s %s)", getString(ResourceIds3.subtitle), getString(ResourceIds3.toothLabel), toothNotation));

            // patient passed in the arguments
            patient = (Patient) data.getSerializable("patient");
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

        // Set currency
        currency = new CurrencyProvider(context).getCurrency();

        // Initialize Firebase
        firestore = FirestoreProvider.getFirestore();

        // Get the current user
        String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A missing Firebase user is mapped to the "empty" sentinel; the dialog is then dismissed
        // and nothing else is wired.
        if (uid.equals("empty")) {
            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            dialog.dismiss();
            return dialog;
        }

        // exit if patient id is empty
        if (patientId == null || patientId.isEmpty()) {
            // Without a patient id there is no patient document to read or write, so the dialog
            // closes here.
            Toast.makeText(context, getString(ResourceIds3.errorLabel) + ": patient id is null or empty!", Toast.LENGTH_LONG).show();
            dialog.dismiss();
            return dialog;
        }

        // try to add icons to hints
        try {
            // add search icon to hint
            AutoCompleteTextView[] autoCompleteTextViews = new AutoCompleteTextView[]{
                    prostheticMaterialField, postTypeField, cementField, buildupMaterialField, irrigantField,
                    medicamentField, fillingMaterialField, sealerField, abutmentField, implantBrandField
            };
            // For each autocomplete hint the builder holds three spaces followed by the hint text,
            // and the ImageSpan over index 1 to 2 draws the search icon in place of the middle
            // space. A field without a hint throws on toString, and the shared catch then skips
            // every later field and the pen icons as well.
            for (AutoCompleteTextView field : autoCompleteTextViews) {
                String text = field.getHint().toString();
                Drawable searchIcon = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_search, null);
                SpannableStringBuilder builder = new SpannableStringBuilder("   ");
                builder.append(text);
                // The icon side is 1.25 times the restorative notes text size; for a 40 px text
                // size that is 40 × 1.25 = 50 px, used for both width and height.
                int textSize = (int) (restorativeNotesField.getTextSize() * 1.25);
                searchIcon.setBounds(0, 0, textSize, textSize);
                builder.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Replace " " with the drawable
                field.setHint(builder);
            }

            // Add pen icon to hints
            int size = (int) (endoNotesField.getTextSize() * 1.0);
            // The pen icon is one Drawable instance with the same bounds for all three notes
            // hints, sized to the endo notes text size; the top of -3 lifts it a little relative
            // to the text.
            String text = endoNotesField.getHint().toString();
            Drawable idIcon = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_edit, null);
            SpannableStringBuilder builder = new SpannableStringBuilder("   ");
            builder.append(text);
            idIcon.setBounds(0, -3, size, size);
            builder.setSpan(new ImageSpan(idIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Replace " " with the drawable
            endoNotesField.setHint(builder);
            text = restorativeNotesField.getHint().toString();
            builder = new SpannableStringBuilder("   ");
            builder.append(text);
            idIcon.setBounds(0, -3, size, size);
            builder.setSpan(new ImageSpan(idIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Replace " " with the drawable
            restorativeNotesField.setHint(builder);
            text = implantInfoField.getHint().toString();
            builder = new SpannableStringBuilder("   ");
            builder.append(text);
            idIcon.setBounds(0, -3, size, size);
            builder.setSpan(new ImageSpan(idIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Replace " " with the drawable
            implantInfoField.setHint(builder);

        } catch (Exception ignored) {
        }


        // The header goes first, so index 0 of every material list is the header entry; material
        // names are appended in onSuccess only when the read completes.
        ArrayList materialNames = new ArrayList<String>();
        materialNames.add(getString(ResourceIds3.materialListHeader));

        // Get materials collection from firestore
        firestore.collection("users/" + uid + "/materials")
                .get(new LicenseChecker(context, false).isTrialOver() && new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    // Runs once the materials read completes. The read used Source.DEFAULT only
                    // when LicenseChecker reports isTrialOver true and NetworkChecker reports a
                    // connection; otherwise it reads the local cache only, and an empty cache
                    // gives an empty snapshot.
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        if (queryDocumentSnapshots != null) {
                            // The read can finish after the dialog has gone, so nothing is touched
                            // unless the fragment is still added and has a context.
                            if (ToothEditDialogFragment.this.isAdded() && context != null) {
                                // Each material name goes into materialNames and is appended to
                                // each of the ten picker adapters, which were built earlier with
                                // only the header copied from materialNames.
                                for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                    Material material = document.toObject(Material.class);
                                    materialNames.add(material.getName());
                                    for (Spinner picker : new Spinner[]{irrigantSpinner, medicamentSpinner, fillingMaterialSpinner, sealerSpinner, brandSpinner,
                                            abutmentSpinner, cementSpinner, postTypeSpinner, buildupSpinner, prostheticMaterialSpinner})
                                        ((ArrayAdapter) picker.getAdapter()).add(material.getName());
                                }
                                // One adapter over materialNames (header plus all names) is shared
                                // by all ten autocomplete fields, so they all suggest the same
                                // list.
                                ArrayAdapter<String> materialsAdapter = new ArrayAdapter<>(context,
                                        android.R.layout.simple_spinner_dropdown_item, materialNames);
                                materialsAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

                                postTypeField.setAdapter(materialsAdapter);
                                prostheticMaterialField.setAdapter(materialsAdapter);
                                cementField.setAdapter(materialsAdapter);
                                buildupMaterialField.setAdapter(materialsAdapter);
                                irrigantField.setAdapter(materialsAdapter);
                                medicamentField.setAdapter(materialsAdapter);
                                fillingMaterialField.setAdapter(materialsAdapter);
                                sealerField.setAdapter(materialsAdapter);
                                abutmentField.setAdapter(materialsAdapter);
                                implantBrandField.setAdapter(materialsAdapter);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failure only shows the exception text; the pickers keep their resource
                        // entries and the header.
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });


        // Set spinner adapters, some with icons
        ArrayList endoCurrentConditionIconList = new ArrayList() {{
            // Icon lists are index-aligned with the string arrays given to IconArrayAdapter: entry
            // n shows icon n, so these six entries pair with the first six endo condition labels.
            add(DrawableIds.noneIcon);
            add(DrawableIds.endoConditionIcon1);
            add(DrawableIds.endoConditionIcon2);
            add(DrawableIds.endoConditionIcon3);
            add(DrawableIds.endoConditionIcon4);
            add(DrawableIds.endoConditionIcon5);
        }};
        // The save handler stores the selected position, not the label, so reordering a string
        // array changes the meaning of positions already saved.
        IconArrayAdapter adapter = new IconArrayAdapter(context, new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.endoConditions))), endoCurrentConditionIconList);
        endoConditionSpinner.setAdapter(adapter);

        // Six implant type icons, the none icon first, paired by position with the implant type
        // labels.
        ArrayList implantTypeIconList = new ArrayList() {{
            add(DrawableIds.noneIcon);
            add(DrawableIds.implantTypeIcon1);
            add(DrawableIds.implantTypeIcon2);
            add(DrawableIds.implantTypeIcon3);
            add(DrawableIds.implantTypeIcon4);
            add(DrawableIds.implantTypeIcon5);
        }};
        adapter = new IconArrayAdapter(context, new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.implantTypes))), implantTypeIconList);
        implantTypeSpinner.setAdapter(adapter);

        // Sixteen crown icons; positions 1 to 8 share one drawable and positions 10 and 11 share
        // another, while the rest each have their own.
        ArrayList crownIconList = new ArrayList() {{
            add(DrawableIds.noneIcon);
            add(DrawableIds.crownIcon);
            add(DrawableIds.crownIcon);
            add(DrawableIds.crownIcon);
            add(DrawableIds.crownIcon);
            add(DrawableIds.crownIcon);
            add(DrawableIds.crownIcon);
            add(DrawableIds.crownIcon);
            add(DrawableIds.crownIcon);
            add(DrawableIds.crownIcon9);
            add(DrawableIds.crownIcon10);
            add(DrawableIds.crownIcon10);
            add(DrawableIds.crownIcon12);
            add(DrawableIds.crownIcon13);
            add(DrawableIds.crownIcon14);
            add(DrawableIds.crownIcon15);
        }};
        adapter = new IconArrayAdapter(context, new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.crownTypes))), crownIconList);
        crownSpinner.setAdapter(adapter);

        ArrayList list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.colors)));
        // A null icon list gives plain text entries.
        adapter = new IconArrayAdapter(context, list, null);
        colorSpinner.setAdapter(adapter);

        // Resource labels come first and the copied material header follows them.
        list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.irrigants)));
        // addAll copies the header; the material names are added to these spinners when they
        // arrive (onSuccess above).
        list.addAll(materialNames);
        adapter = new IconArrayAdapter(context, list, null);
        irrigantSpinner.setAdapter(adapter);

        list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.medicaments)));
        list.addAll(materialNames);
        adapter = new IconArrayAdapter(context, list, null);
        medicamentSpinner.setAdapter(adapter);

        // Preparation technique, filling technique, colour and occlusion pickers hold resource
        // labels only; the materials onSuccess loop never adds names to them.
        list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.preparationTechniques)));
        adapter = new IconArrayAdapter(context, list, null);
        preparationSpinner.setAdapter(adapter);

        list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.fillingMaterials)));
        list.addAll(materialNames);
        adapter = new IconArrayAdapter(context, list, null);
        fillingMaterialSpinner.setAdapter(adapter);

        list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.sealers)));
        list.addAll(materialNames);
        adapter = new IconArrayAdapter(context, list, null);
        sealerSpinner.setAdapter(adapter);

        list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.fillingTechniques)));
        adapter = new IconArrayAdapter(context, list, null);
        fillingTechnSpinner.setAdapter(adapter);

        list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.implantBrands)));
        list.addAll(materialNames);
        adapter = new IconArrayAdapter(context, list, null);
        brandSpinner.setAdapter(adapter);

        list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.abutments)));
        list.addAll(materialNames);
        adapter = new IconArrayAdapter(context, list, null);
        abutmentSpinner.setAdapter(adapter);

        list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.cements)));
        list.addAll(materialNames);
        adapter = new IconArrayAdapter(context, list, null);
        cementSpinner.setAdapter(adapter);

        list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.postTypes)));
        list.addAll(materialNames);
        adapter = new IconArrayAdapter(context, list, null);
        postTypeSpinner.setAdapter(adapter);

        list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.buildupMaterials)));
        list.addAll(materialNames);
        adapter = new IconArrayAdapter(context, list, null);
        buildupSpinner.setAdapter(adapter);

        list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.prostheticMaterials)));
        list.addAll(materialNames);
        adapter = new IconArrayAdapter(context, list, null);
        prostheticMaterialSpinner.setAdapter(adapter);

        list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(ResourceIds.occlusionTypes)));
        adapter = new IconArrayAdapter(context, list, null);
        occlusionSpinner.setAdapter(adapter);

        // Enable scrolling within a multi-line editText
        toothNotesField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down the parent is asked not to intercept, so a drag scrolls this
                // multi-line field instead of the dialog; up or cancel hands scrolling back.
                // Returning false lets the field still handle the event itself.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);

                        break;
                }
                return false;
            }
        });
        // Same scroll hand-off for the restorative notes field.
        restorativeNotesField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);

                        break;
                }
                return false;
            }
        });
        // Same scroll hand-off for the endo notes field.
        endoNotesField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);

                        break;
                }
                return false;
            }
        });

        // Get patient from the arguments, or firestore
        if (patient != null) {
            // Get tooth from patient
            tooth = patient.getTooth(toothNotation);
            // With a patient from the arguments the form is filled before this method returns, so
            // the tooth-number check near the end sees the real tooth.
            fillFormFromTooth();
        } else {
            // Otherwise the patient document is read, from cache when there is no network; the
            // form stays empty until this read succeeds.
            firestore.collection("users/" + uid + "/patients").document(patientId)
                    .get(!new NetworkChecker(context).checkNetwork(false) ? Source.CACHE : Source.DEFAULT)
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot != null) {
                                // If the document maps to no Patient, an empty Patient is used and
                                // tooth keeps its default, so the form is filled with blank
                                // values.
                                patient = documentSnapshot.toObject(Patient.class);
                                if (patient != null) {
                                    // Get tooth from patient
                                    tooth = patient.getTooth(toothNotation);
                                } else {
                                    patient = new Patient();
                                    Toast.makeText(context, "Patient is null!", Toast.LENGTH_LONG).show();
                                }
                                fillFormFromTooth();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed read only shows the exception; the form stays unfilled.
                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
        }

        // color spinner listener
        colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // No separator is added, so text A1 followed by a pick of B2 becomes A1B2; the
                // field stays free text that can be edited by hand.
                String item = colorSpinner.getSelectedItem().toString();
                // Update the EditText by appending the selected item to the existing text
                colorField.setText(String.format("%s%s", colorField.getText(), item));
                // Reset the spinner to the first item
                colorSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // abutment spinner listener
        abutmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The abutment picker feeds abutmentField; its list holds the abutment labels plus
                // material names added by the materials read.
                String item = abutmentSpinner.getSelectedItem().toString();
                // Update the EditText by appending the selected item to the existing text
                abutmentField.setText(String.format("%s%s", abutmentField.getText(), item));
                // Reset the spinner to the first item
                abutmentSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // brand spinner listener
        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Brand picks go into implantBrandField, which the save handler stores with
                // setImplantBrand.
                String item = brandSpinner.getSelectedItem().toString();
                // Update the EditText by appending the selected item to the existing text
                implantBrandField.setText(String.format("%s%s", implantBrandField.getText(), item));
                // Reset the spinner to the first item
                brandSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // irrigant spinner listener
        irrigantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Irrigant picks go into irrigantField, which the save handler stores with
                // setEndoIrrigant.
                String item = irrigantSpinner.getSelectedItem().toString();
                // Update the EditText by appending the selected item to the existing text
                irrigantField.setText(String.format("%s%s", irrigantField.getText(), item));
                // Reset the spinner to the first item
                irrigantSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // medicament spinner listener
        medicamentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Medicament picks go into medicamentField, which the save handler stores with
                // setEndoMedicament.
                String item = medicamentSpinner.getSelectedItem().toString();
                // Update the EditText by appending the selected item to the existing text
                medicamentField.setText(String.format("%s%s", medicamentField.getText(), item));
                // Reset the spinner to the first item
                medicamentSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // canal preparation spinner listener
        preparationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Preparation technique picks go into preparationTechnField, a plain EditText
                // without material suggestions.
                String item = preparationSpinner.getSelectedItem().toString();
                // Update the EditText by appending the selected item to the existing text
                preparationTechnField.setText(String.format("%s%s", preparationTechnField.getText(), item));
                // Reset the spinner to the first item
                preparationSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // filling material spinner listener
        fillingMaterialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Filling material picks go into fillingMaterialField, which the save handler
                // stores with setEndoFillingMaterial.
                String item = fillingMaterialSpinner.getSelectedItem().toString();
                // Update the EditText by appending the selected item to the existing text
                fillingMaterialField.setText(String.format("%s%s", fillingMaterialField.getText(), item));
                // Reset the spinner to the first item
                fillingMaterialSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // filling technique spinner listener
        fillingTechnSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Filling technique picks go into fillingTechnField, which like the preparation
                // field has no material suggestions.
                String item = fillingTechnSpinner.getSelectedItem().toString();
                // Update the EditText by appending the selected item to the existing text
                fillingTechnField.setText(String.format("%s%s", fillingTechnField.getText(), item));
                // Reset the spinner to the first item
                fillingTechnSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // sealer spinner listener
        sealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Sealer picks go into sealerField, which the save handler stores with
                // setEndoSealer.
                String item = sealerSpinner.getSelectedItem().toString();
                // Update the EditText by appending the selected item to the existing text
                sealerField.setText(String.format("%s%s", sealerField.getText(), item));
                // Reset the spinner to the first item
                sealerSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // prosthetic material spinner listener
        prostheticMaterialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Prosthetic material picks go into prostheticMaterialField, which the save
                // handler stores with setProstheticMaterial.
                String item = prostheticMaterialSpinner.getSelectedItem().toString();
                // Update the EditText by appending the selected item to the existing text
                prostheticMaterialField.setText(String.format("%s%s", prostheticMaterialField.getText(), item));
                // Reset the spinner to the first item
                prostheticMaterialSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // cement spinner listener
        cementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cement picks go into cementField, which the save handler stores with
                // setProstheticCement.
                String item = cementSpinner.getSelectedItem().toString();
                // Update the EditText by appending the selected item to the existing text
                cementField.setText(String.format("%s%s", cementField.getText(), item));
                // Reset the spinner to the first item
                cementSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // buildup spinner listener
        buildupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Buildup picks go into buildupMaterialField, which the save handler stores with
                // setProstheticBuildupMaterial.
                String item = buildupSpinner.getSelectedItem().toString();
                // Update the EditText by appending the selected item to the existing text
                buildupMaterialField.setText(String.format("%s%s", buildupMaterialField.getText(), item));
                // Reset the spinner to the first item
                buildupSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // post type spinner listener
        postTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Post type picks go into postTypeField, which the save handler stores with
                // setProstheticPostType.
                String item = postTypeSpinner.getSelectedItem().toString();
                // Update the EditText by appending the selected item to the existing text
                postTypeField.setText(String.format("%s%s", postTypeField.getText(), item));
                // Reset the spinner to the first item
                postTypeSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // show help on help icon click
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animate
                v.startAnimation(AnimationUtils.loadAnimation(context, IdConstants.clickAnimation));
                // The Snackbar lasts 4000 ms, and its text view is made multi-line and centred so
                // the longer help text is not cut to one line.
                Snackbar snackbar = Snackbar
                        .make(helpIcon, getString(ResourceIds3.diagramHelp), 4000);
                ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
                snackbar.show();
            }
        });

        // Each of the five toggles flips its section between VISIBLE and GONE and swaps the button
        // label between the expand and collapse strings. Opening the endo section also calls
        // loadPayments, which the other toggles do not.
        toggleEndoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endoSection.getVisibility() == View.VISIBLE) {
                    endoSection.setVisibility(View.GONE);
                    String buttonText = getString(ResourceIds3.expandSection);
                    toggleEndoButton.setText(buttonText);
                } else {
                    endoSection.setVisibility(View.VISIBLE);
                    String buttonText = getString(ResourceIds3.collapseSection);
                    toggleEndoButton.setText(buttonText);
                    // The payment list inside the endo section is fetched again from Firestore on
                    // every expand, and not on collapse.
                    loadPayments();

                    try {
                        // Scroll to the button
                        ScrollView scrollView = dialog.findViewById(ViewIds.scrollView);
                        // The scroll is posted so it runs after the layout pass that makes the
                        // section visible, when getTop gives the button's new position; a
                        // ScrollView absent from the layout throws here and is skipped by the
                        // catch.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(0, toggleEndoButton.getTop());
                            }
                        });
                    } catch (Exception ignored) {

                    }
                }
            }
        });

        // Implant toggle: same expand, collapse and scroll steps, without any data load.
        toggleImplantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (implantSection.getVisibility() == View.VISIBLE) {
                    implantSection.setVisibility(View.GONE);
                    String buttonText = getString(ResourceIds3.expandSection);
                    toggleImplantButton.setText(buttonText);
                } else {
                    implantSection.setVisibility(View.VISIBLE);
                    String buttonText = getString(ResourceIds3.collapseSection);
                    toggleImplantButton.setText(buttonText);

                    try {
                        // Scroll to the button
                        ScrollView scrollView = dialog.findViewById(ViewIds.scrollView);
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(0, toggleImplantButton.getTop());
                            }
                        });
                    } catch (Exception ignored) {

                    }
                }
            }
        });

        // Prosthetic toggle: same expand, collapse and scroll steps, without any data load.
        toggleProstheticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prostheticSection.getVisibility() == View.VISIBLE) {
                    prostheticSection.setVisibility(View.GONE);
                    String buttonText = getString(ResourceIds3.expandSection);
                    toggleProstheticButton.setText(buttonText);
                } else {
                    prostheticSection.setVisibility(View.VISIBLE);
                    String buttonText = getString(ResourceIds3.collapseSection);
                    toggleProstheticButton.setText(buttonText);

                    try {
                        // Scroll to the button
                        ScrollView scrollView = dialog.findViewById(ViewIds.scrollView);
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(0, toggleProstheticButton.getTop());
                            }
                        });
                    } catch (Exception ignored) {

                    }
                }
            }
        });

        // Restorative toggle: same steps; for a notation above 48 this button is made invisible at
        // the end of onCreateDialog.
        toggleRestorativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (restorativeSection.getVisibility() == View.VISIBLE) {
                    restorativeSection.setVisibility(View.GONE);
                    String buttonText = getString(ResourceIds3.expandSection);
                    toggleRestorativeButton.setText(buttonText);
                } else {
                    restorativeSection.setVisibility(View.VISIBLE);
                    String buttonText = getString(ResourceIds3.collapseSection);
                    toggleRestorativeButton.setText(buttonText);

                    try {
                        // Scroll to the button
                        ScrollView scrollView = dialog.findViewById(ViewIds.scrollView);
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(0, toggleRestorativeButton.getTop());
                            }
                        });
                    } catch (Exception ignored) {

                    }
                }
            }
        });

        // Diagnosis toggle: same steps; shortcut "0" clicks it when the dialog opens.
        toggleDiagnosisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (diagnosisSection.getVisibility() == View.VISIBLE) {
                    diagnosisSection.setVisibility(View.GONE);
                    String buttonText = getString(ResourceIds3.expandSection);
                    toggleDiagnosisButton.setText(buttonText);
                } else {
                    diagnosisSection.setVisibility(View.VISIBLE);
                    String buttonText = getString(ResourceIds3.collapseSection);
                    toggleDiagnosisButton.setText(buttonText);

                    try {
                        // Scroll to the button
                        ScrollView scrollView = dialog.findViewById(ViewIds.scrollView);
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(0, toggleDiagnosisButton.getTop());
                            }
                        });
                    } catch (Exception ignored) {

                    }
                }
            }
        });

        // Handle paymentList touch
        paymentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Read-only mode blocks editing before the payment lists are touched.
                    if (readOnly) {
                        Toast.makeText(context, getString(ResourceIds3.readOnlyMessage), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ignored) {

                }
                // With nothing loaded there is no payment to open.
                if (payments == null || payments.isEmpty()) {
                    Toast.makeText(context, "The list is empty!", Toast.LENGTH_LONG).show();
                    return;
                }
                FragmentManager fm = getActivity().getSupportFragmentManager();
                final EditPaymentDialogFragment pd = new EditPaymentDialogFragment();
                Bundle bundle = new Bundle();
                // The tapped position is used as an index into the shown payments.
                bundle.putSerializable("progress", shownPayments.get(position));
                bundle.putString("name", patient.name);
                pd.setArguments(bundle);
                // The editor gets the payment at the tapped position in shownPayments and the
                // patient's name; this fragment is its target with request code 100 and implements
                // EditPaymentDialogFragment.Refreshable.
                pd.setTargetFragment(ToothEditDialogFragment.this, 100);
                pd.show(fm, "dialog");
            }
        });

        addProgressPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = getActivity().getSupportFragmentManager();
                final AddPaymentDialogFragment pd = new AddPaymentDialogFragment();

                Bundle bundle = new Bundle();
                // A blank payment filled in only with patientId and toothNotation, amounts and
                // counters zero and other strings empty, so the add dialog starts on this patient
                // and tooth.
                ProgressPayment pp = new ProgressPayment("",
                        patientId,
                        "", "",
                        toothNotation,
                        "",
                        0L, "", "", "", "", 0, "", "", 0, 0, 0, "");

                // Put it in the bundle
                bundle.putString("name", patient.name);
                bundle.putSerializable("progress", pp);
                pd.setArguments(bundle);
                // Target fragment with request code 100; this class implements
                // AddPaymentDialogFragment.ProcedureListRefresher.
                pd.setTargetFragment(ToothEditDialogFragment.this, 100);
                pd.show(fm, "dialog");
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A picker with no selection reports -1, which is stored as 0; otherwise the
                // position itself is stored, e.g. the third crown label saves crown = 2.
                if (implantTypeSpinner.getSelectedItemPosition() == -1)
                    tooth.setImplantType(0);
                else
                    tooth.setImplantType(implantTypeSpinner.getSelectedItemPosition());
                // Same -1 to 0 rule for the crown, endo condition and occlusion pickers.
                if (crownSpinner.getSelectedItemPosition() == -1)
                    tooth.setCrown(0);
                else
                    tooth.setCrown(crownSpinner.getSelectedItemPosition());
                if (endoConditionSpinner.getSelectedItemPosition() == -1)
                    tooth.setEndoCurrentCondition(0);
                else
                    tooth.setEndoCurrentCondition(endoConditionSpinner.getSelectedItemPosition());
                if (occlusionSpinner.getSelectedItemPosition() == -1)
                    tooth.setOcclusion(0);
                else
                    tooth.setOcclusion(occlusionSpinner.getSelectedItemPosition());
                // Each check box maps one-to-one onto a boolean of the tooth.
                tooth.setFractureRoot(fractureRootCheck.isChecked());
                tooth.setFractureCrown(fractureCrownCheck.isChecked());
                tooth.setFractureIncisal(fractureIncisalCheck.isChecked());
                tooth.setEndoApicalLesion(endoApicalLesionCheck.isChecked());
                tooth.setEndoRootPost(endoRootPostCheck.isChecked());
                tooth.setEndoBrokenFile(endoBrokenFileCheck.isChecked());
                tooth.setEndoCalcification(endoCalcificationCheck.isChecked());
                tooth.setEndoLedge(endoLedgeCheck.isChecked());
                tooth.setEndoPerforation(endoPerforationCheck.isChecked());
                tooth.setEndoSwellign(endoSwellingCheck.isChecked());
                tooth.setEndoFistula(endoFistulaCheck.isChecked());
                tooth.setDiscoloration(discolorationCheck.isChecked());
                tooth.setEndoPulpExposure(endoPulpExposureCheck.isChecked());
                tooth.setEndoResorption(endoResorptionCheck.isChecked());
                tooth.setCervicalAbrasion(cervicalAbrasionCheck.isChecked());
                // Tri-state controls save their int state into the New fields; fillFormFromTooth
                // already moved and cleared the legacy booleans when the form was filled.
                tooth.setEndoVitalityHotNew(hotTestState.getState());
                tooth.setEndoVitalityColdNew(coldTestState.getState());
                tooth.setEndoVitalityElectricNew(electricTestState.getState());
                tooth.setEndoPercussionNew(percussionTestState.getState());
                // All text is trimmed, so whitespace-only input saves as an empty string and
                // counts as empty in isToothEmpty.
                tooth.setNotes(toothNotesField.getText().toString().trim());
                tooth.setEndoFillingMaterial(fillingMaterialField.getText().toString().trim());
                tooth.setEndoSealer(sealerField.getText().toString().trim());
                tooth.setEndoFillingTechn(fillingTechnField.getText().toString().trim());
                tooth.setEndoPreparationTechn(preparationTechnField.getText().toString().trim());
                tooth.setEndoMedicament(medicamentField.getText().toString().trim());
                tooth.setEndoIrrigant(irrigantField.getText().toString().trim());
                tooth.setDiagnosis(diagnosisField.getText().toString().trim());
                tooth.setEndoNotes(endoNotesField.getText().toString().trim());
                tooth.setImplantAbutment(abutmentField.getText().toString().trim());
                tooth.setImplantBrand(implantBrandField.getText().toString().trim());
                tooth.setImplantSize(implantSizeField.getText().toString().trim());
                tooth.setImplantInfo(implantInfoField.getText().toString().trim());
                tooth.setImplantProsthetics(implantProstheticsField.getText().toString().trim());
                tooth.setRestorativeNotes(restorativeNotesField.getText().toString().trim());
                tooth.setProstheticMaterial(prostheticMaterialField.getText().toString().trim());
                tooth.setProstheticCement(cementField.getText().toString().trim());
                tooth.setProstheticPostType(postTypeField.getText().toString().trim());
                tooth.setProstheticBuildupMaterial(buildupMaterialField.getText().toString().trim());
                tooth.setColor(colorField.getText().toString().trim());

                // save new canal values
                tooth.getEndoCanalParameters().clear();
                // Rows are read through the four parallel lists by one index; a row is kept if any
                // of its four fields has text, so a row with only a length of 21 saves with root,
                // MAF and FAS empty, and a fully blank row is dropped.
                for (int i = 0; i < rootNameFields.size(); i++) {

                    // Trimming also removes the leading spaces fillFormFromTooth puts before
                    // stored length and MAF values for their icons, so a shown length of four
                    // spaces plus 21 saves as 21.
                    String root = ((EditText) rootNameFields.get(i)).getText().toString().trim();
                    String length = ((EditText) lengthFields.get(i)).getText().toString().trim();
                    String maf = ((EditText) mafFields.get(i)).getText().toString().trim();
                    String fas = ((EditText) fasFields.get(i)).getText().toString().trim();

                    if (!root.isEmpty() || !length.isEmpty() || !maf.isEmpty() || !fas.isEmpty()) {
                        // Constructor order is root, MAF, length, FAS, which differs from the
                        // on-screen order root, length, MAF, FAS.
                        tooth.getEndoCanalParameters().add(new CanalParameter(root, maf, length, fas));
                    }
                }

                // Remove the tooth from the list if it has no data,
                // else add or update it
                if (isToothEmpty()) {
                    // remove tooth entirely from patient object and firestore
                    deleteTooth();
                } else {
                    // Add or update tooth in patient object
                    patient.addOrUpdateTooth(tooth);
                    // The host activity's copy of the patient is updated too, so its views show
                    // the new tooth; any other host throws ClassCastException, which is ignored.
                    try {
                        // update patient object in PatientActivity
                        ((PatientActivity) context).patient.addOrUpdateTooth(tooth);
                    } catch (ClassCastException ignored) {
                        // no update to show in PatientActivity fragments
                    }
                    // Only the teeth field of the patient document is updated; the write is not
                    // awaited, so the saved message appears before it completes.
                    if (patient.id != null && !patient.id.isEmpty()) {
                        // Firestore update clinic data
                        firestore.collection("users/" + uid + "/patients").document(patient.id)
                                .update("teeth", patient.teeth);
                        Toast.makeText(context, getString(ResourceIds3.savedMessage), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, getString(ResourceIds3.errorLabel) + ": patient id is null or empty!", Toast.LENGTH_LONG).show();
                    }
                }

                // Update PatientActivity
                if (!hideHistory) {
                    // With history shown, PatientActivity also gets the saved tooth through
                    // updateTooth; hidden history skips this step.
                    try {
                        // update tooth object list
                        ((PatientActivity) context).updateTooth(false, tooth);
                    } catch (ClassCastException ignored) {
                    }
                }
                // This toast and the dismiss run after both branches, including the delete branch
                // taken for an empty tooth.
                Toast.makeText(context, getString(ResourceIds3.savedMessage), Toast.LENGTH_LONG).show();
                dismiss(); // close the dialog
            }

        });

        // Delete asks for confirmation in a second dialog; its local variable shadows the dialog
        // field, so dialog.dismiss inside closes only the confirmation while dismiss() closes this
        // fragment.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Custom themed dialog
                final AppCompatDialog dialog = new AppCompatDialog(context);
                // The no-title feature is requested before setContentView, which
                // Window.requestFeature requires.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(AppResourceIds.confirmDeleteDialog);
                dialog.setCancelable(true);
                Button buttonDelete = dialog.findViewById(ViewIds.confirmDeleteButton);
                TextView textView = dialog.findViewById(ViewIds.confirmDeleteText);
                textView.setText(String.format("%s\n", getString(ResourceIds3.deleteToothQuestion)));
                dialog.show();
                buttonDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteTooth removes the tooth locally and in Firestore whatever data it
                        // holds.
                        deleteTooth();
                        dialog.dismiss();
                        dismiss(); // close the dialog
                        Toast.makeText(context, getString(ResourceIds3.toothDeletedMessage), Toast.LENGTH_LONG).show();
                    }
                });

            }

        });

        // Click listener for add canal parameters button
        addCanalButton.setOnClickListener(new View.OnClickListener() {
            // Adds one empty canal row: four EditTexts appended to the parallel lists and a
            // horizontal row container appended to canalContainer and canalLayouts.
            @Override
            public void onClick(View v) {


                // Get the container for the canal rows
                canalContainer = (LinearLayout) dialog.findViewById(ViewIds.canalContainer);
                // Create edit texts
                EditText rootField = new EditText(context);
                EditText mafField = new EditText(context);
                EditText lengthField = new EditText(context);
                EditText fasField = new EditText(context);
                rootNameFields.add(rootField);
                mafFields.add(mafField);
                lengthFields.add(lengthField);
                fasFields.add(fasField);

                // The new list index becomes the id of all four fields and of the row, so a row's
                // views share one id, e.g. the third row has id 2.
                int i = rootNameFields.size() - 1;
                rootField.setId(i); //  set id of editText to list index
                lengthField.setId(i);
                mafField.setId(i);
                fasField.setId(i);

                // Create a new LinearLayout to hold the editTexts horizontally
                LinearLayout.LayoutParams linearLayoutParams;
                LinearLayout canalLayout = new LinearLayout(context);
                canalLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The row fills the container's width and wraps its height around the fields.
                ActionBar.LayoutParams rowParams = new ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                canalLayout.setGravity(Gravity.CENTER);
                canalLayout.setId(i);
                canalLayout.setLayoutParams(rowParams);

                linearLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Weight 0.25 on all four fields, through one shared params object, splits the row
                // width equally, a quarter each.
                linearLayoutParams.weight = 0.25f;
                linearLayoutParams.setMargins(0, 2, 5, 2);
                rootField.setSingleLine(true);
                lengthField.setSingleLine(true);
                mafField.setSingleLine(true);
                fasField.setSingleLine(true);
                rootField.setLayoutParams(linearLayoutParams);
                lengthField.setLayoutParams(linearLayoutParams);
                mafField.setLayoutParams(linearLayoutParams);
                fasField.setLayoutParams(linearLayoutParams);

                linearLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        2);
                linearLayoutParams.setMargins(3, 0, 3, 7);

                rootField.setHint(getString(ResourceIds3.rootNameHint));
                mafField.setHint(getString(ResourceIds3.mafHint));
                fasField.setHint(getString(ResourceIds3.fasHint));
                lengthField.setHint(getString(ResourceIds3.lengthHint));
                // Only the length field gets a decimal number keyboard; the other three take free
                // text.
                lengthField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                rootField.setBackgroundResource(DrawableIds.canalFieldBackground);
                mafField.setBackgroundResource(DrawableIds.canalFieldBackground);
                fasField.setBackgroundResource(DrawableIds.canalFieldBackground);
                lengthField.setBackgroundResource(DrawableIds.canalFieldBackground);

                // Length and MAF hints get an icon resolved from a theme attribute, drawn over the
                // middle of three leading spaces; if resolving or loading fails, the catch leaves
                // the hints plain.
                try {
                    // set icons
                    int size = (int) (1 * lengthField.getTextSize());
                    String text = lengthField.getHint().toString();
                    TypedValue typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(ThemeAttrIds.lengthIcon, typedValue, true);
                    Drawable drawable = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, context.getTheme());
                    SpannableStringBuilder builder = new SpannableStringBuilder("   ");
                    builder.append(text);
                    drawable.setBounds(0, -15, size, size);
                    builder.setSpan(new ImageSpan(drawable), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Replace " " with the drawable
                    lengthField.setHint(builder);

                    text = mafField.getHint().toString();
                    typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(ThemeAttrIds.mafIcon, typedValue, true);
                    drawable = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, context.getTheme());
                    builder = new SpannableStringBuilder("   ");
                    builder.append(text);
                    drawable.setBounds(0, -15, size, size);
                    builder.setSpan(new ImageSpan(drawable), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Replace " " with the drawable
                    mafField.setHint(builder);
                } catch (Exception ignored) {

                }

                // Get the color from the theme
                TypedValue typedValue = new TypedValue();
                // The theme attribute resolves to a colour value in typedValue.data, used as text
                // colour for all four fields.
                context.getTheme().resolveAttribute(ThemeAttrIds.canalTextColor, typedValue, true);

                // Set the text color from the theme attribute
                rootField.setTextColor(typedValue.data);
                mafField.setTextColor(typedValue.data);
                lengthField.setTextColor(typedValue.data);
                fasField.setTextColor(typedValue.data);

                // The row is added to canalLayouts at the same index as its fields, so the remove
                // listener finds it by that index.
                canalLayouts.add(canalLayout);

                // Add the linear layout to the container
                canalContainer.addView(canalLayout);
                // Fields are added in screen order root, length, MAF, FAS, which differs from the
                // list order.
                canalLayout.addView(rootField);
                canalLayout.addView(lengthField);
                canalLayout.addView(mafField);
                canalLayout.addView(fasField);

            }

        });


        // Click listener for remove button
        removeCanalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the last row is removed; with no rows the index is -1 and nothing happens.
                int i = rootNameFields.size() - 1; // get last index from arrayList

                if (i > -1) {

                    // Views are looked up in the container by the id equal to this row's index,
                    // set when the row was created.
                    canalContainer.removeView(canalContainer.findViewById(((EditText) rootNameFields.get(i)).getId()));
                    canalContainer.removeView(canalContainer.findViewById(((EditText) mafFields.get(i)).getId()));
                    canalContainer.removeView(canalContainer.findViewById(((EditText) lengthFields.get(i)).getId()));
                    canalContainer.removeView(canalContainer.findViewById(((EditText) fasFields.get(i)).getId()));
                    canalContainer.removeView(canalContainer.findViewById(((LinearLayout) canalLayouts.get(i)).getId()));

                    // The same index is then dropped from all five lists so they stay aligned; the
                    // catch shows any exception text.
                    try {
                        // Remove the row's views from the lists
                        rootNameFields.remove(i);
                        mafFields.remove(i);
                        lengthFields.remove(i);
                        fasFields.remove(i);
                        canalLayouts.remove(i);
                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        // call surface dialog on tooth diagram click
        imageToothDiagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The surface dialog gets the tooth and the patient id; this fragment is its
                // target with request code 300 and implements its SurfaceSelectionListener, whose
                // onSurfacesSelected stores and redraws the choices.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                final ToothSurfaceDialogFragment pd = new ToothSurfaceDialogFragment();
                Bundle bundle = new Bundle();
                // Put it in the bundle
                bundle.putSerializable("tooth", tooth);
                bundle.putString("pid", patientId);
                pd.setArguments(bundle);
                pd.setTargetFragment(ToothEditDialogFragment.this, 300);
                pd.show(fm, "dialog");
            }

        });

        // set visibility of payment section
        if (hideHistory) {
            // Hidden history also hides the endo section and its toggle, so the toggle cannot
            // trigger loadPayments.
            endoSection.setVisibility(View.GONE);
            paymentList.setVisibility(View.GONE);
            addProgressPaymentButton.setVisibility(View.GONE);
            toggleEndoButton.setVisibility(View.GONE);
            dialog.findViewById(ViewIds.historySection).setVisibility(View.GONE);
        }
        // The whole container of the diagram is hidden, not only the image.
        if (hideDiagramButton) {
            ((View) imageToothDiagram.getParent()).setVisibility(View.GONE);
        }

        // expand shortcut section if exists
        if (shortcut.equals("2")) { // implant
            // performClick runs the same listener as a tap, so the chosen section also scrolls
            // into view.
            toggleImplantButton.performClick();
        } else if (shortcut.equals("3")) { // prosthetics
            toggleProstheticButton.performClick();
        } else if (shortcut.equals("12")) { // restorative
            toggleRestorativeButton.performClick();
        } else if (shortcut.equals("0")) { // diagnosis
            toggleDiagnosisButton.performClick();
        }
        // add one empty canal row by default
        addCanalButton.performClick();

        // Teeth numbered above 48 get fewer options
        if (tooth.getNumberNotation() > 48) {
            // For a notation such as 51, the implant picker and the root post box are disabled and
            // the restorative toggle is made INVISIBLE, which keeps its space in the layout.
            implantTypeSpinner.setEnabled(false);
            toggleRestorativeButton.setVisibility(View.INVISIBLE);
            endoRootPostCheck.setEnabled(false);
        }

        // The callback is tied to this fragment's lifecycle. The first press sets exitPending and
        // shows a hint; a Handler on the main looper clears the flag after 2000 ms, so only a
        // second press inside that window dismisses.
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Close only on a second back press
                if (exitPending) {
                    dialog.dismiss();
                } else {
                    exitPending = true;
                    Toast.makeText(context, getString(ResourceIds3.pressBackAgainMessage), Toast.LENGTH_SHORT).show();
                    // Wait for the user to press back again
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                }
            }
        });

        return dialog;
    }

    /**
     * The null check covers calls before onCreateDialog looked up the bar; exceptions from
     * setVisibility are swallowed.
     */
    private void showProgressBar() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Called back after a payment is added or edited. It rereads the patient document, copies only
     * its payment id map into patient, leaving the tooth and the unsaved form untouched, and then
     * reloads the payment list.
     */
    @Override
    public void refresh() {

        // Get the current user
        String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Same sentinel and id checks as onCreateDialog, but only a message is shown, since there
        // is no dialog to close here.
        if (uid.equals("empty")) {
            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            return;
        }

        // exit if patient id is empty
        if (patientId == null || patientId.isEmpty()) {
            Toast.makeText(context, getString(ResourceIds3.errorLabel) + ": patient id is null or empty!", Toast.LENGTH_LONG).show();
            return;
        }


        firestore.collection("users/" + uid + "/patients").document(patientId)
                .get(!new NetworkChecker(context).checkNetwork(false) ? Source.CACHE : Source.DEFAULT)
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot != null) {
                            Patient p = documentSnapshot.toObject(Patient.class);
                            // A document that maps to no Patient leaves the payment list as it
                            // was.
                            if (p != null) {
                                // update patient data but keep tooth data
                                patient.progressPaymentsIdHashmap = p.progressPaymentsIdHashmap;
                                loadPayments();
                            }

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * Counterpart of showProgressBar, called by loadPayments when a group of reads finishes or a
     * read fails.
     */
    private void hideProgressBar() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Surface values from the surface dialog are stored on the tooth right away but reach
     * Firestore only when the form is saved. The redraw passes buccal and lingual before occlusal,
     * matching renderToothBitmap's parameter order.
     */
    @Override
    public void onSurfacesSelected(int mesial, int distal, int occlusal, int buccal, int lingual) {
        // update tooth surfaces
        tooth.setMesial(mesial);
        tooth.setDistal(distal);
        tooth.setOcclusal(occlusal);
        tooth.setBuccal(buccal);
        tooth.setLingual(lingual);
        toothDiagram.setImageBitmap(renderToothBitmap(mesial, distal, buccal, lingual, occlusal));
    }

    /**
     * Runs before onCreateDialog, so context and firestore are ready when the dialog is built.
     */
    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);

        context = activity;

        // Get firestore database
        firestore = FirestoreProvider.getFirestore();
    }

    /**
     * Layers the surface drawables over the tooth drawable
     */
    public Bitmap renderToothBitmap(Integer mesial, Integer distal, Integer buccal, Integer lingual, Integer occlusal) {

        // get first digit from tooth notation
        int i = 0;
        // The quadrant comes from the first digit of the notation; for 36 the digit is 3, so i =
        // 3. Any other first digit leaves i at 0, and then only the base and the occlusal layer
        // are drawn.
        String s = String.valueOf(tooth.getNumberNotation());
        s = s.substring(0, 1);
        switch (s) {
            case "1":
            case "5":
                i = 1; // upper right jaw
                break;
            case "2":
            case "6":
                i = 2; // upper left jaw
                break;
            case "3":
            case "7":
                i = 3; // lower left jaw
                break;
            case "4":
            case "8":
                i = 4; // lower right jaw
                break;
        }

        // load tooth drawable as bitmap
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(ThemeAttrIds.toothDiagramBase, typedValue, true);
        // The base drawable comes from a theme attribute and is copied into a mutable ARGB_8888
        // bitmap, since a Canvas can only draw into a mutable bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId).copy(Bitmap.Config.ARGB_8888, true);


        // create canvas from bitmap
        Canvas canvas = new Canvas(bitmap);
        // Each overlay is a drawable named occlusal_<side>_<value>, e.g. mesial 3 on an upper
        // right tooth loads occlusal_right_3; it is drawn at 0,0 over the base, so overlays line
        // up only when they share the base's size.
        Bitmap currentNumberbutBitmap;

        // Mesial maps to the right side in quadrants 1 and 4 and to the left in 2 and 3, distal to
        // the opposite side; buccal is the top in upper quadrants and the bottom in lower ones,
        // and lingual the reverse.
        switch (i) {
            case 1: // upper right. 1,5

                // If a name has no drawable, getIdentifier returns 0 and the failing decode or
                // draw is caught, so only that layer is skipped.
                try {
                    // mesial
                    int id = getResources().getIdentifier("occlusal_right_" + mesial, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                try {
                    // distal
                    int id = getResources().getIdentifier("occlusal_left_" + distal, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                try {
                    // buccal
                    int id = getResources().getIdentifier("occlusal_top_" + buccal, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                try {
                    // lingual
                    int id = getResources().getIdentifier("occlusal_bottom_" + lingual, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                break;

            case 2: // Upper left. 2,6

                try {
                    // mesial
                    int id = getResources().getIdentifier("occlusal_left_" + mesial, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                try {
                    // distal
                    int id = getResources().getIdentifier("occlusal_right_" + distal, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                try {
                    // buccal
                    int id = getResources().getIdentifier("occlusal_top_" + buccal, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                try {
                    // lingual
                    int id = getResources().getIdentifier("occlusal_bottom_" + lingual, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                break;

            case 3: // Lower left. 3,7

                try {
                    // mesial
                    int id = getResources().getIdentifier("occlusal_left_" + mesial, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                try {
                    // distal
                    int id = getResources().getIdentifier("occlusal_right_" + distal, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                try {
                    // buccal
                    int id = getResources().getIdentifier("occlusal_bottom_" + buccal, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                try {
                    // lingual
                    int id = getResources().getIdentifier("occlusal_top_" + lingual, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                break;

            case 4: // Lower right. 4,8

                try {
                    // mesial
                    int id = getResources().getIdentifier("occlusal_right_" + mesial, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                try {
                    // distal
                    int id = getResources().getIdentifier("occlusal_left_" + distal, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                try {
                    // buccal
                    int id = getResources().getIdentifier("occlusal_bottom_" + buccal, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                try {
                    // lingual
                    int id = getResources().getIdentifier("occlusal_top_" + lingual, "drawable", context.getPackageName());
                    currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                    canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
                } catch (Exception ignored) {
                }
                break;
        }

        // occlusal for all teeth
        try {
            // Occlusal uses the centre overlay whatever the quadrant, so it is drawn even when i
            // is 0.
            int id = getResources().getIdentifier("occlusal_center_" + occlusal, "drawable", context.getPackageName());
            currentNumberbutBitmap = BitmapFactory.decodeResource(context.getResources(), id);
            canvas.drawBitmap(currentNumberbutBitmap, 0, 0, null);
        } catch (Exception ignored) {
        }


        return bitmap;
    }

    /**
     * Rebuilds paymentList from payments: sorts them, filters by preferences, refills
     * shownPayments and three index-aligned string lists for DocumentAdapter, and shows or keeps
     * the empty text.
     */
    private void buildPaymentList() {
        SharedPreferences prefs = PreferencesHelper.getPreferences(context);
        // Both flags come from the app preferences: hide drops unreceipted entries that carry
        // money, and asEmployee blanks every amount.
        boolean hideMode = prefs.getBoolean("hide", false);
        boolean asEmployee = prefs.getBoolean("asEmployee", false);

        // Payments are sorted newest first by dateMillis. The click handler looks up a payment by
        // its position among the shown ones.
        Collections.sort(payments, new Comparator<ProgressPayment>() {
            @Override
            public int compare(ProgressPayment p1, ProgressPayment p2) {
                // The arguments are reversed for descending order, so a payment at 2000 ms sorts
                // before one at 1000 ms.
                return Long.compare(p2.getDateMillis(), p1.getDateMillis());
            }
        });

        // shownPayments is refilled in the same pass that builds the row strings, keeping rows and
        // payments at the same positions.
        shownPayments.clear();
        ArrayList strings = new ArrayList<String>();
        ArrayList plan = new ArrayList<String>();
        ArrayList planCompletedFlags = new ArrayList<String>();
        AmountFormatter amountFormatter = new AmountFormatter();

        for (ProgressPayment pp : payments) {
            String payment = pp.payment;
            // An absent payment amount shows as 0; with asEmployee it becomes an empty string
            // instead.
            payment = (payment != null && !payment.isEmpty()) ? pp.payment : "0";
            payment = asEmployee ? "" : payment;

            String cost = pp.cost;
            cost = (cost != null && !cost.isEmpty()) ? pp.cost : "0";
            cost = asEmployee ? "" : cost;

            // With hide on, a payment with receipt 0 is skipped when payment or cost differs from
            // "0"; with asEmployee both are empty strings, so every receipt-0 payment is skipped
            // in hide mode.
            if (hideMode && pp.receipt == 0 && (!payment.equals("0") || !cost.equals("0"))) {
                continue;
            }
            shownPayments.add(pp);
            String name = pp.getName() != null ? pp.getName() : "error! procedure name is null";
            // Newlines in the name, and below in the notes, become spaces so each part keeps its
            // own line in the row.
            name = name.replace('\n', ' ');
            String lab = pp.lab;
            lab = (lab != null && !lab.isEmpty()) ? pp.lab : "0";
            lab = asEmployee ? "" : lab;

            String teeth = pp.teeth != null ? pp.teeth : "";
            // Teeth get their own line with a # prefix, e.g. teeth 16 adds a new line reading #16.
            teeth = !teeth.isEmpty() ? ("\n #" + teeth) : teeth;

            String notes = pp.notes != null ? pp.notes : "";
            String cpay = pp.healthplanCopay;
            cpay = (cpay != null && !cpay.isEmpty()) ? pp.healthplanCopay : "0";
            cpay = asEmployee ? "" : cpay;

            // Plan info
            if (!pp.healthplanDescription.isEmpty()) {
                // planCompletedFlags and plan stay index-aligned with strings. Both get an entry for every
                // payment shown, empty when there is no plan, and skipped payments add nothing to
                // any of the three lists.
                String s = getString(ResourceIds3.copayLabel) + " " + amountFormatter.formatAmount(cpay) + currency;
                planCompletedFlags.add(Integer.toString(pp.healthplanCompleted));
                plan.add(s);
            } else {
                planCompletedFlags.add("");
                plan.add("");
            }


            // Notes longer than 101 characters are cut to their first 100, e.g. 150 characters
            // become 100, while exactly 101 are kept whole.
            if (notes.length() > 101) {
                // limit note length
                notes = notes.substring(0, 100);
            }

            notes = notes.replace('\n', ' ');
            if (!notes.isEmpty()) {
                // Non-empty notes get the notes label and a trailing newline, so empty notes add
                // no line.
                notes = getString(ResourceIds3.notesLabel) + " " + notes + "\n";
            }

            // Row text: date, colon, name and teeth, then notes, then payment over cost with
            // currency, the lab amount only when it is not "0", and a receipt mark, where receipt
            // 1 adds a check mark and receipt 2 a check mark with an extra label.
            String s = dateFormatter.formatDate(pp.dateMillis, true) + ":" +
                    name + teeth +
                    "\n" +
                    notes +
                    getString(ResourceIds3.paymentLabel) + " " + amountFormatter.formatAmount(payment) + currency + " / " + amountFormatter.formatAmount(cost) + currency +
                    (lab.equals("0") ? "" : " (" + getString(ResourceIds3.labLabel) + " " + amountFormatter.formatAmount(lab) + currency + ")") +
                    (pp.receipt == 1 ? "  ✓" : "") +
                    (pp.receipt == 2 ? "  ✓ myDATA" : "");

            strings.add(s);
        }
        paymentAdapter = new DocumentAdapter(context, strings, planCompletedFlags, plan, 1);
        paymentList.setAdapter(paymentAdapter);
        paymentList.setSelector(DrawableIds.listSelector);

        // reset empty text to visible
        emptyText.setVisibility(View.VISIBLE);

        // hide empty text if the payment list is not empty
        if (!strings.isEmpty()) {
            // The list is made visible only when there is at least one row; with none, the empty
            // text stays visible.
            emptyText.setVisibility(View.GONE);
            paymentList.setVisibility(View.VISIBLE);
        }

        paymentAdapter = new DocumentAdapter(context, strings, planCompletedFlags, plan, 1);
        paymentList.setAdapter(paymentAdapter);
    }

    /**
     * Fetches every payment whose teeth text names this tooth. Ids come grouped by year-month key
     * from the host PatientActivity's patient, and each id is read from the progresspayments
     * collection under that key's path for the user.
     */
    public void loadPayments() {

        // Clear progress payments list
        payments.clear();

        // Initialise firebase
        firestore = FirestoreProvider.getFirestore();

        // Get the current user
        String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A missing user only shows a message; loading goes on with the sentinel in the paths.
        if (uid.equals("empty")) {
            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
        }
        // build an empty list if there are no progress payments
        if (((PatientActivity) context).patient.progressPaymentsIdHashmap.isEmpty()) {
            // With no groups the loop below does nothing, so this call is what clears the shown
            // list.
            buildPaymentList();
        }
        for (Map.Entry<String, ArrayList<String>> hm : ((PatientActivity) context).patient.progressPaymentsIdHashmap.entrySet()) {
            String yearMonth = hm.getKey();
            ArrayList<String> list = hm.getValue();
            // An empty group rebuilds the list at once, since no read in it will reach the count
            // check.
            if (list.isEmpty()) {
                buildPaymentList();
            }

            // A one-element array serves as the counter because the anonymous listener can only
            // capture effectively final locals. It counts finished reads and skipped ids for this
            // group only.
            int[] incr = {0};
            // The per-id loop runs only when this fragment's patient has a payment map.
            if (patient.progressPaymentsIdHashmap != null) {
                for (String ppId : list) {

                    // The bar is shown for each id and hidden when a group completes or a read
                    // fails.
                    showProgressBar();

                    // skip if payment id is empty or null
                    if (ppId == null || ppId.isEmpty()) {
                        // Empty ids count as done so the group can still reach its size; a group
                        // of three with one empty id completes after two reads.
                        incr[0]++;
                        if (incr[0] == list.size()) {
                            buildPaymentList();
                            hideProgressBar();
                        }
                        continue;
                    }

                    // Get specific progress payment from firestore
                    firestore.collection("users/" + uid + "/" + yearMonth).document("progresspayments").collection("progresspayments").document(ppId)
                            .get(!new NetworkChecker(context).checkNetwork(false) ? Source.CACHE : Source.DEFAULT)
                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot docSnapshot) {
                                    // Results that arrive after the fragment has gone are dropped.
                                    if (docSnapshot != null && isAdded() && context != null) {
                                        incr[0]++;
                                        // Converting from firestore document to progressPayment object
                                        ProgressPayment progressPayment = docSnapshot.toObject(ProgressPayment.class);

                                        // Matching is a substring test on the teeth text, e.g.
                                        // notation 16 matches teeth 16,17.
                                        if (progressPayment != null && progressPayment.teeth != null && progressPayment.teeth.contains(toothNotation)) {
                                            payments.add(progressPayment);
                                        }

                                        // check if it is the last file in list and if so, update view
                                        if (incr[0] == list.size()) {
                                            // Each group rebuilds the list when its own count
                                            // reaches its size, using all payments gathered so far
                                            // from every group.
                                            buildPaymentList();
                                            // hide progress bar
                                            hideProgressBar();
                                        }
                                    }

                                }

                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // A failed read still counts toward its group, so the list is
                                    // rebuilt after the group's last read.
                                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                                    hideProgressBar();
                                    incr[0]++;
                                    if (incr[0] == list.size() && isAdded()) {
                                        buildPaymentList();
                                    }
                                }
                            });
                }
            }
        }

    }

    /**
     * Returns true if all tooth attributes are zero, false or empty. Else false
     */
    private boolean isToothEmpty() {
        // All four picker positions must be 0.
        boolean implantNotes = tooth.getImplantType() == 0 && tooth.getCrown() == 0 && tooth.getEndoCurrentCondition() == 0 && tooth.getOcclusion() == 0;
        // Every diagnosis and endo flag must be false and every tri-state test at 0.
        boolean diagnosis = !tooth.isFractureRoot() && !tooth.isFractureCrown() && !tooth.isFractureIncisal() && !tooth.isEndoApicalLesion()
                && !tooth.isEndoRootPost() && !tooth.isEndoBrokenFile() && !tooth.isEndoCalcification()
                && !tooth.isEndoLedge() && !tooth.isEndoSwellign() && !tooth.isEndoFistula() && !tooth.isDiscoloration()
                && !tooth.isEndoPulpExposure() && !tooth.isEndoPerforation() && !tooth.isEndoResorption() && !tooth.isCervicalAbrasion()
                && tooth.getEndoVitalityHotNew() == 0 && tooth.getEndoVitalityColdNew() == 0 && tooth.getEndoVitalityElectricNew() == 0
                && tooth.getEndoPercussionNew() == 0;
        // All text fields must be empty; this relies on the getters returning non-null strings,
        // which the save handler sets from trimmed text just before calling here.
        boolean textFields = tooth.getEndoFillingMaterial().isEmpty() && tooth.getEndoSealer().isEmpty() && tooth.getEndoFillingTechn().isEmpty()
                && tooth.getEndoPreparationTechn().isEmpty() && tooth.getEndoMedicament().isEmpty() && tooth.getEndoIrrigant().isEmpty()
                && tooth.getImplantAbutment().isEmpty() && tooth.getImplantBrand().isEmpty() && tooth.getImplantInfo().isEmpty()
                && tooth.getImplantProsthetics().isEmpty() && tooth.getImplantSize().isEmpty() && tooth.getProstheticCement().isEmpty()
                && tooth.getProstheticBuildupMaterial().isEmpty() && tooth.getProstheticPostType().isEmpty() && tooth.getProstheticMaterial().isEmpty()
                && tooth.getColor().isEmpty() && tooth.getDiagnosis().isEmpty()
                && tooth.getEndoNotes().isEmpty() && tooth.getNotes().isEmpty() && tooth.getRestorativeNotes().isEmpty();
        // No canal rows with text, and all five surfaces must be 0.
        boolean canals = tooth.getEndoCanalParameters().isEmpty();
        boolean surfaces = tooth.getMesial() == 0 && tooth.getDistal() == 0 && tooth.getBuccal() == 0 && tooth.getOcclusal() == 0 && tooth.getLingual() == 0;

        // One non-default value makes the tooth non-empty, e.g. only a mesial of 2 keeps the
        // tooth.
        return implantNotes && diagnosis && textFields && canals && surfaces;
    }

    /**
     * Removes tooth from local object and remote firestore
     */
    private void deleteTooth() {
        // Remove tooth from patient object
        patient.removeTooth(tooth);
        // The host copy is updated as in the save path; other hosts throw ClassCastException,
        // which is ignored.
        try {
            // Update patient object in PatientActivity
            ((PatientActivity) context).patient.removeTooth(tooth);
        } catch (ClassCastException ignored) {
            // no update to show in PatientActivity fragments
        }
        // Firestore delete tooth
        if (patient.id == null || patient.id.isEmpty()) {
            // Without a patient id the local removal stands but nothing is written to Firestore.
            Toast.makeText(context, getString(ResourceIds3.errorLabel) + ": patient id is null or empty!", Toast.LENGTH_LONG).show();
        } else {
            firestore = FirestoreProvider.getFirestore();
            String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
            // The whole teeth list is written back, now without this tooth.
            firestore.collection("users/" + uid + "/patients").document(patient.id)
                    .update("teeth", patient.teeth);
        }
        // Update PatientActivity
        if (!hideHistory) {
            // Runs only when history is shown, the same condition the save path uses for
            // updateTooth.
            try {
                // select tab 3 and rebuild the tabs
                ((PatientActivity) context).currentTab2 = 3;
                ((PatientActivity) context).setupTabs();
            } catch (ClassCastException ignored) {
            }
        }
    }

    /**
     * Set form elements from tooth object
     */
    private void fillFormFromTooth() {
        // reset surface values outside 0..8
        int mesial = tooth.getMesial();
        // Surface values outside 0 to 8 are drawn as 0, e.g. 9 or -1 draws as 0; the tooth itself
        // keeps the stored value.
        mesial = mesial < 0 || mesial > 8 ? 0 : mesial;
        int distal = tooth.getDistal();
        distal = distal < 0 || distal > 8 ? 0 : distal;
        int occlusal = tooth.getOcclusal();
        occlusal = occlusal < 0 || occlusal > 8 ? 0 : occlusal;
        int buccal = tooth.getBuccal();
        buccal = buccal < 0 || buccal > 8 ? 0 : buccal;
        int lingual = tooth.getLingual();
        lingual = lingual < 0 || lingual > 8 ? 0 : lingual;

        toothNotesField.setText(tooth.getNotes());
        // Stored ints select the picker position directly, mirroring how the save handler stores
        // positions.
        implantTypeSpinner.setSelection(tooth.getImplantType(), true);
        fractureRootCheck.setChecked(tooth.isFractureRoot());
        fractureCrownCheck.setChecked(tooth.isFractureCrown());
        fractureIncisalCheck.setChecked(tooth.isFractureIncisal());
        crownSpinner.setSelection(tooth.getCrown(), true);
        endoConditionSpinner.setSelection(tooth.getEndoCurrentCondition(), true);
        endoApicalLesionCheck.setChecked(tooth.isEndoApicalLesion());
        occlusionSpinner.setSelection(tooth.getOcclusion(), true);
        discolorationCheck.setChecked(tooth.isDiscoloration());
        cervicalAbrasionCheck.setChecked(tooth.isCervicalAbrasion());
        endoCalcificationCheck.setChecked(tooth.isEndoCalcification());
        endoLedgeCheck.setChecked(tooth.isEndoLedge());
        endoPerforationCheck.setChecked(tooth.isEndoPerforation());
        endoBrokenFileCheck.setChecked(tooth.isEndoBrokenFile());
        endoRootPostCheck.setChecked(tooth.isEndoRootPost());

        // move old boolean vitality/percussion tests to the new state fields
        if (tooth.isEndoVitalityElectric()) {
            // A true legacy boolean becomes state 1 and is cleared on the in-memory tooth; the
            // change reaches Firestore only when the form is saved.
            tooth.setEndoVitalityElectricNew(1);
            tooth.setEndoVitalityElectric(false);
        }
        if (tooth.isEndoVitalityCold()) {
            tooth.setEndoVitalityColdNew(1);
            tooth.setEndoVitalityCold(false);
        }
        if (tooth.isEndoVitalityHot()) {
            tooth.setEndoVitalityHotNew(1);
            tooth.setEndoVitalityHot(false);
        }
        if (tooth.isEndoPercussion()) {
            tooth.setEndoPercussionNew(1);
            tooth.setEndoPercussion(false);
        }

        // States are applied after the migration so that legacy values appear in the controls.
        hotTestState.setState(tooth.getEndoVitalityHotNew());
        coldTestState.setState(tooth.getEndoVitalityColdNew());
        electricTestState.setState(tooth.getEndoVitalityElectricNew());
        percussionTestState.setState(tooth.getEndoPercussionNew());
        endoPulpExposureCheck.setChecked(tooth.isEndoPulpExposure());
        endoFistulaCheck.setChecked(tooth.isEndoFistula());
        endoSwellingCheck.setChecked(tooth.isEndoSwellign());
        endoResorptionCheck.setChecked(tooth.isEndoResorption());
        fillingMaterialField.setText(tooth.getEndoFillingMaterial());
        endoNotesField.setText(tooth.getEndoNotes());
        irrigantField.setText(tooth.getEndoIrrigant());
        medicamentField.setText(tooth.getEndoMedicament());
        preparationTechnField.setText(tooth.getEndoPreparationTechn());
        fillingTechnField.setText(tooth.getEndoFillingTechn());
        sealerField.setText(tooth.getEndoSealer());
        implantSizeField.setText(tooth.getImplantSize());
        abutmentField.setText(tooth.getImplantAbutment());
        implantProstheticsField.setText(tooth.getImplantProsthetics());
        implantInfoField.setText(tooth.getImplantInfo());
        implantBrandField.setText(tooth.getImplantBrand());
        prostheticMaterialField.setText(tooth.getProstheticMaterial());
        cementField.setText(tooth.getProstheticCement());
        buildupMaterialField.setText(tooth.getProstheticBuildupMaterial());
        postTypeField.setText(tooth.getProstheticPostType());
        colorField.setText(tooth.getColor());
        diagnosisField.setText(tooth.getDiagnosis());
        restorativeNotesField.setText(tooth.getRestorativeNotes());

        // Draw layered bitmap
        toothDiagram.setImageBitmap(renderToothBitmap(mesial, distal, buccal, lingual, occlusal));

        // Create edittext for each canal if there are
        for (CanalParameter parameter : tooth.getEndoCanalParameters()) {
            // Each stored canal becomes a row built as in the add-canal listener, appended after
            // any rows already present, with its values filled in.
            LinearLayout.LayoutParams linearLayoutParams;
            // Get the container for the canal rows
            canalContainer = (LinearLayout) dialog.findViewById(ViewIds.canalContainer);
            // Create edit texts
            EditText rootField = new EditText(context);
            EditText mafField = new EditText(context);
            EditText lengthField = new EditText(context);
            EditText fasField = new EditText(context);
            rootNameFields.add(rootField);
            mafFields.add(mafField);
            lengthFields.add(lengthField);
            fasFields.add(fasField);

            // Ids continue from the current list size, e.g. with one row already present the first
            // stored canal gets id 1.
            int i = rootNameFields.size() - 1;
            rootField.setId(i); //  set id of editText to list index
            lengthField.setId(i);
            mafField.setId(i);
            fasField.setId(i);

            // Create a new LinearLayout to hold the editTexts horizontally
            LinearLayout canalLayout = new LinearLayout(context);
            canalLayout.setOrientation(LinearLayout.HORIZONTAL);
            ActionBar.LayoutParams rowParams = new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            canalLayout.setGravity(Gravity.CENTER);
            canalLayout.setId(i);
            canalLayout.setLayoutParams(rowParams);

            linearLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            linearLayoutParams.weight = 0.25f;
            linearLayoutParams.setMargins(0, 2, 5, 2);
            rootField.setSingleLine(true);
            lengthField.setSingleLine(true);
            mafField.setSingleLine(true);
            fasField.setSingleLine(true);
            rootField.setLayoutParams(linearLayoutParams);
            lengthField.setLayoutParams(linearLayoutParams);
            mafField.setLayoutParams(linearLayoutParams);
            fasField.setLayoutParams(linearLayoutParams);

            linearLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    2);
            linearLayoutParams.setMargins(3, 0, 3, 7);

            try {

                // The root hint here uses the canal hint string, not the root name hint of the
                // add-canal listener.
                rootField.setHint(getString(ResourceIds3.canalHint));
                mafField.setHint(getString(ResourceIds3.mafHint));
                fasField.setHint(getString(ResourceIds3.fasHint));
                lengthField.setHint(getString(ResourceIds3.lengthHint));
            } catch (Exception ignored) {

            }

            lengthField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            rootField.setBackgroundResource(DrawableIds.canalFieldBackground);
            mafField.setBackgroundResource(DrawableIds.canalFieldBackground);
            fasField.setBackgroundResource(DrawableIds.canalFieldBackground);
            lengthField.setBackgroundResource(DrawableIds.canalFieldBackground);

            // Get the color from the theme
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(ThemeAttrIds.canalTextColor, typedValue, true);

            // Set the text color from the theme attribute
            rootField.setTextColor(typedValue.data);
            mafField.setTextColor(typedValue.data);
            lengthField.setTextColor(typedValue.data);
            fasField.setTextColor(typedValue.data);

            // Values are set before the icon step, which reads them back as text.
            rootField.setText(parameter.rootName);
            lengthField.setText(parameter.length);
            mafField.setText(parameter.maf);
            fasField.setText(parameter.fas);

            canalLayouts.add(canalLayout);

            // The stored length gets four leading spaces and MAF three, with the icon over index
            // 1; the save handler trims these spaces away, and a failed icon lookup is caught,
            // leaving the plain values.
            try {
                // put icons in front of the stored values
                int size = (int) (1 * lengthField.getTextSize());
                String text = lengthField.getText().toString();
                TypedValue typedValue1 = new TypedValue();
                context.getTheme().resolveAttribute(ThemeAttrIds.lengthIcon, typedValue1, true);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), typedValue1.resourceId, context.getTheme());
                SpannableStringBuilder builder = new SpannableStringBuilder("    ");
                builder.append(text);
                drawable.setBounds(0, -15, size, size);
                builder.setSpan(new ImageSpan(drawable), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Replace " " with the drawable
                lengthField.setText(builder);

                text = mafField.getText().toString();
                typedValue1 = new TypedValue();
                context.getTheme().resolveAttribute(ThemeAttrIds.mafIcon, typedValue1, true);
                drawable = ResourcesCompat.getDrawable(getResources(), typedValue1.resourceId, context.getTheme());
                builder = new SpannableStringBuilder("   ");
                builder.append(text);
                drawable.setBounds(0, -15, size, size);
                builder.setSpan(new ImageSpan(drawable), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Replace " " with the drawable
                mafField.setText(builder);
            } catch (Exception ignored) {

            }

            // Add the linear layout to the container
            canalContainer.addView(canalLayout);
            // Fields go in screen order root, length, MAF, FAS, as in the add-canal listener.
            canalLayout.addView(rootField);
            canalLayout.addView(lengthField);
            canalLayout.addView(mafField);
            canalLayout.addView(fasField);
        }
    }

}
