/*
 * Shows a form dialog that creates, edits or deletes one orthodontic item, whose kind is an
 * integer code passed in the fragment arguments together with any stored values. The arguments
 * fill the fields. The form then hides rows for that kind and fills each spinner with a prompt at
 * position 0, and chosen entries are copied into editable text fields. Picking an arch loads the
 * tooth lists, and restoreToothSelection reselects the stored teeth. Save checks the form and then
 * writes either to Firestore under the signed-in user or to the local DentalRecordStore, depending
 * on the "firestore" preference; the host is told through IntCallback. onAttach stores the context
 * that onCreateDialog uses to build the dialog and to reach the host, so it must run first.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Archwire;
import model.Attachment;
import model.Bracket;
import model.Chain;
import model.Coil;
import model.OrthoNote;
import prefs.PreferencesHelper;

/**
 * Dialog fragment whose fields are filled once from the arguments in onCreateDialog and then read
 * by the listeners, the tooth-list loaders and restoreToothSelection, which all run later on the
 * main thread.
 */
public class OrthoItemDialog extends AppCompatDialogFragment {

    /**
     * Host told the item type after a save or delete. It is obtained by casting the attached
     * context, so a host that does not implement IntCallback makes onCreateDialog throw
     * ClassCastException.
     */
    private IntCallback callback;

    /**
     * Empty or null means a new item. The delete button is then hidden and save takes the insert
     * path instead of the update path.
     */
    String itemId = "";
    String itemName = "";
    /**
     * Stored teeth that restoreToothSelection looks up by their text in the tooth spinners.
     * toothStart is overwritten from the arguments for every kind, while toothEnd keeps UL7 unless
     * the kind reads it (archwire, coil or chain).
     */
    String toothStart = "UR7";
    String toothEnd = "UL7";
    String material = "";
    String slotSize = "";
    String shape = "";
    String curve = "";
    /**
     * Stored ARGB int. 0 means no stored color, so the color restore loop further down is skipped.
     */
    int color;
    String diameter = "";
    String coilType = "";
    String force = "";
    /**
     * Stored arch as a spinner position: 1 for upper, 2 for lower, and 0 when the arguments hold
     * no value, which leaves the arch prompt selected.
     */
    int arch;
    /**
     * Compared with the codes below to choose which arguments to read, which rows to show, which
     * lists to load and which collection or store call to use. A value that matches none of the
     * checked codes gets the fallback lists.
     */
    int itemType;
    String chainType = "";
    String attachmentType = "";
    String bracketType = "";
    String morphology = "";
    /**
     * Bracket-only numeric values, kept as text and shown in the signed decimal fields.
     */
    String inOut = "";
    String tip = "";
    String torque = "";
    String offset = "";
    String prescription = "";
    /**
     * Bracket flags stored as "1" or "0" and mapped onto the hook and offset-pad checkboxes.
     */
    String hook = "";
    String offsetPad = "";
    /**
     * Spinners are kept as fields rather than locals because the load and restore methods below
     * replace their adapters and selections from outside onCreateDialog.
     */
    Spinner archSpinner;
    Spinner typeSpinner;
    Spinner sizeSpinner;
    Spinner materialSpinner;
    Spinner morphologySpinner;
    /**
     * Set in onAttach. It is used as the host callback, as the dialog context and for every Toast.
     */
    Context context;
    Spinner colorSpinner;
    Spinner toothStartSpinner;
    Spinner toothEndSpinner;
    Spinner prescriptionSpinner;

    /**
     * Item-kind codes matched against the "materialtype" argument.
     */
    final int archwireCode = 1;
    final int coilCode = 2;
    final int chainCode = 3;
    final int attachmentCode = 4;
    final int bracketCode = 5;
    final int elasticCode = 6;
    final int bracketSetCode = 7;
    final int orthoNoteCode = 8;
    /**
     * Set by the first back press and cleared 2000 ms later. A second press while it is set
     * dismisses the dialog.
     */
    boolean exitPending = false;


    /**
     * Reads the arguments and builds and shows the dialog. It sets up rows and adapters for the
     * item kind, attaches the spinner listeners, applies stored values for edit mode, and wires
     * back, delete and save before returning the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // context was stored by onAttach, which the fragment lifecycle runs before this method.
        this.callback = (IntCallback) context;

        // recupero dati dal bundle
        Bundle bundle = getArguments();
        // Kind-specific keys are read only inside their own branch. A missing key yields null for
        // strings and 0 for ints.
        itemId = bundle.getString("id");
        // The code read here drives every branch below; for example 5 selects all the bracket
        // paths.
        itemType = bundle.getInt("materialtype");
        itemName = bundle.getString("name");
        toothStart = bundle.getString("toothStart");//comune a tutti
        arch = bundle.getInt("arch");

        // For archwires, shape fills the type spinner, slotSize the size field, and curve the
        // morphology field.
        if (itemType == archwireCode) {
            material = bundle.getString("material");
            slotSize = bundle.getString("slotSize");
            shape = bundle.getString("shape");
            curve = bundle.getString("curve");
            color = bundle.getInt("color");
            toothEnd = bundle.getString("toothEnd");
        }

        // For coils, type fills the type spinner, diameter the size field, and force the
        // morphology field.
        if (itemType == coilCode) {
            material = bundle.getString("material");
            diameter = bundle.getString("diameter");
            coilType = bundle.getString("type");
            force = bundle.getString("force");
            toothEnd = bundle.getString("toothEnd");
            color = bundle.getInt("color");
        }

        // Chains store only a type, the tooth span and a color.
        if (itemType == chainCode) {
            chainType = bundle.getString("type");
            toothEnd = bundle.getString("toothEnd");
            color = bundle.getInt("color");
        }

        // Attachments store only a type. Their tooth pair arrives through toothStart.
        if (itemType == attachmentCode) {
            attachmentType = bundle.getString("type");
        }

        // Brackets sit on a single tooth given by toothStart. The hook and offsetPad values are
        // "1" or "0" strings.
        if (itemType == bracketCode) {
            material = bundle.getString("material");
            slotSize = bundle.getString("slotSize");
            bracketType = bundle.getString("type");
            morphology = bundle.getString("morphology");
            hook = bundle.getString("hook");
            color = bundle.getInt("color");
            offsetPad = bundle.getString("offsetPad");
            inOut = bundle.getString("inOut");
            tip = bundle.getString("tip");
            torque = bundle.getString("torque");
            offset = bundle.getString("offset");
            prescription = bundle.getString("prescription");
        }

        // BUILD DIALOG

        final AppCompatDialog d = new AppCompatDialog(context);
        // requestFeature must be called before setContentView; once content has been added, the
        // window rejects feature requests.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.ortho_item_dialog);
        // Back may cancel, but the back callback registered further down catches it and asks for a
        // second press. Touches outside the dialog do not dismiss it.
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);

        // The dialog is shown before its views are configured. setLayout comes after show so the
        // full-width setting applies to the shown window.
        d.show();
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // riferimenti widget vista
        final Button saveButton = d.findViewById(R.id.save_button);
        final ImageButton deleteButton = d.findViewById(R.id.delete_button);
        final EditText nameText = d.findViewById(R.id.name);
        final EditText sizeText = d.findViewById(R.id.size);
        final EditText materialText = d.findViewById(R.id.material);
        final EditText morphologyText = d.findViewById(R.id.morphology);
        final EditText inOutText = d.findViewById(R.id.inOut);
        final EditText torqueText = d.findViewById(R.id.torque);
        final EditText tipText = d.findViewById(R.id.tip);
        final EditText offsetText = d.findViewById(R.id.offset);
        final EditText prescriptionText = d.findViewById(R.id.prescription);
        archSpinner = d.findViewById(R.id.arch);
        toothStartSpinner = d.findViewById(R.id.tooth_start);
        toothEndSpinner = d.findViewById(R.id.tooth_end);
        typeSpinner = d.findViewById(R.id.type);
        sizeSpinner = d.findViewById(R.id.size_spinner);
        materialSpinner = d.findViewById(R.id.material_spinner);
        morphologySpinner = d.findViewById(R.id.morphology_spinner);
        colorSpinner = d.findViewById(R.id.color_spinner);
        prescriptionSpinner = d.findViewById(R.id.prescription_spinner);

        // Row containers let each label-and-control row be hidden or shown as one unit for an item
        // kind.
        final RelativeLayout rowFullArch = d.findViewById(R.id.row_full_arch);
        final RelativeLayout rowToothStart = d.findViewById(R.id.row_tooth_start);
        final RelativeLayout rowType = d.findViewById(R.id.row_type);
        final RelativeLayout rowSize = d.findViewById(R.id.row_size);
        final RelativeLayout rowMaterial = d.findViewById(R.id.row_material);
        final RelativeLayout rowMorphology = d.findViewById(R.id.row_morphology);
        final RelativeLayout rowColor = d.findViewById(R.id.row_color);
        final TextView labelInOut = d.findViewById(R.id.label_in_out);
        final TextView labelTorque = d.findViewById(R.id.label_torque);
        final TextView labelTip = d.findViewById(R.id.label_tip);
        final TextView labelOffset = d.findViewById(R.id.label_offset);
        final RelativeLayout rowPrescription = d.findViewById(R.id.row_prescription);
        final RelativeLayout rowToothEnd = d.findViewById(R.id.row_tooth_end);
        final RelativeLayout rowOffsetPad = d.findViewById(R.id.row_offset_pad);

        final CheckBox offsetPadCheckBox = d.findViewById(R.id.offset_pad);
        final CheckBox hookCheckBox = d.findViewById(R.id.hook);

        // views con spinner nascosti
        if (itemId == null || itemId.isEmpty())
            ((View) deleteButton.getParent()).setVisibility(View.INVISIBLE);

        // Chains and attachments have no size, material or morphology, so both the spinner rows
        // and their text fields are hidden. Attachments also lose the end tooth and color, because
        // their single spinner entry is already a tooth pair.
        if (itemType == chainCode || itemType == attachmentCode) {
            rowSize.setVisibility(View.GONE);
            rowMaterial.setVisibility(View.GONE);
            rowMorphology.setVisibility(View.GONE);
            sizeText.setVisibility(View.GONE);// EDIT-TEXT
            materialText.setVisibility(View.GONE);
            morphologyText.setVisibility(View.GONE);

            if (itemType == attachmentCode) {
                rowToothEnd.setVisibility(View.GONE);
                rowColor.setVisibility(View.GONE);
            }
        }

        // Brackets sit on one tooth, so the end-tooth row goes and the bracket-only rows appear.
        // The four numeric fields accept signed decimals such as -7.5.
        if (itemType == bracketCode) {// initial bracket settings

            rowToothEnd.setVisibility(View.GONE);
            rowOffsetPad.setVisibility(View.VISIBLE);
            labelInOut.setVisibility(View.VISIBLE);
            labelTorque.setVisibility(View.VISIBLE);
            labelTip.setVisibility(View.VISIBLE);
            labelOffset.setVisibility(View.VISIBLE);
            rowPrescription.setVisibility(View.VISIBLE);
            inOutText.setVisibility(View.VISIBLE);
            torqueText.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            offsetText.setVisibility(View.VISIBLE);
            prescriptionText.setVisibility(View.VISIBLE);

            inOutText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            torqueText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            tipText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            offsetText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }

        // Notes keep the name field and hide the arch, tooth, type, size, morphology, color and
        // material rows.
        if (itemType == orthoNoteCode) {
            rowFullArch.setVisibility(View.GONE);
            rowToothStart.setVisibility(View.GONE);
            rowType.setVisibility(View.GONE);
            rowSize.setVisibility(View.GONE);
            rowMorphology.setVisibility(View.GONE);
            rowToothEnd.setVisibility(View.GONE);
            rowColor.setVisibility(View.GONE);
            sizeText.setVisibility(View.GONE);// EDIT-TEXT
            materialText.setVisibility(View.GONE);
            morphologyText.setVisibility(View.GONE);
            rowMaterial.setVisibility(View.GONE);
        }


        // finestra dropdown
        IconTextAdapter shapeAdapter;
        IconTextAdapter sizeAdapter;
        IconTextAdapter materialAdapter;
        IconTextAdapter morphologyAdapter;
        IconTextAdapter colorAdapter;
        ArrayList<String> types;
        ArrayList<Integer> zero;
        List<String> shapesList;

        // The icon list runs parallel to the label list, with 0 in the prompt's slot. For example,
        // position 2 pairs the array's third entry with rectangular_wire, so the array's order
        // must match these icons.
        if (itemType == archwireCode) {// IS ARCHWIRE populate resources
            String[] shapesA = getResources().getStringArray(R.array.archwire_shapes);
            // spinner hint firts item
            shapesA[0] = getString(R.string.choose_shape);
            shapesList = new ArrayList<>(Arrays.asList(shapesA));

            final List<Integer> shapesIcons = new ArrayList<Integer>() {{
                add(0);
                add(R.drawable.round_wire);
                add(R.drawable.rectangular_wire);
                add(R.drawable.capsule);
            }};
            shapeAdapter = new IconTextAdapter(context, shapesList, shapesIcons);


        } else if (itemType == coilCode) {// IS COIL populate resources
            String[] shapesC = getResources().getStringArray(R.array.coil_types);
            // spinner hint firts item
            shapesC[0] = getString(R.string.choose_option);
            shapesList = new ArrayList<>(Arrays.asList(shapesC));

            final List<Integer> shapesIcons = new ArrayList<Integer>() {{
                add(0);
                add(R.drawable.open_coil);
                add(R.drawable.closed_coil);
            }};
            shapeAdapter = new IconTextAdapter(context, shapesList, shapesIcons);

        } else if (itemType == chainCode) {// IS CHAIN populate resources
            // The chain prompt comes from the material_color string rather than a choose prompt.
            // The four icons follow array positions 1 to 4.
            String[] shapesCh = getResources().getStringArray(R.array.chain_types);
            shapesCh[0] = getString(R.string.material_color);
            shapesList = new ArrayList<>(Arrays.asList(shapesCh));

            final List<Integer> shapesIcons = new ArrayList<Integer>() {{
                add(0);
                add(R.drawable.ulc_icon1);
                add(R.drawable.ulc_icon2);
                add(R.drawable.ulc_icon1ee);
                add(R.drawable.ulc_icon2ee);
            }};
            shapeAdapter = new IconTextAdapter(context, shapesList, shapesIcons);

        } else if (itemType == attachmentCode) {// IS ATTACHMENT populate resources
            // Eleven icons follow the eleven options after the prompt, so attachment_types must
            // keep this order and length.
            String[] shapesA = getResources().getStringArray(R.array.attachment_types);
            shapesA[0] = getString(R.string.choose_option);
            shapesList = new ArrayList<>(Arrays.asList(shapesA));

            final List<Integer> shapesIcons = new ArrayList<Integer>() {{
                add(0);
                add(R.drawable.attachment1);
                add(R.drawable.attachment1en);
                add(R.drawable.attachment2);
                add(R.drawable.attachment3);
                add(R.drawable.attachment4);
                add(R.drawable.attachment5);
                add(R.drawable.attachment6);
                add(R.drawable.attachment7);
                add(R.drawable.attachment8);
                add(R.drawable.attachment9);
                add(R.drawable.attachment6s);
            }};
            shapeAdapter = new IconTextAdapter(context, shapesList, shapesIcons);

        } else if (itemType == bracketCode) {// IS BRACKET populate resources
            // Bracket type labels are compared by exact text with "Band" and "Tube" in the tooth
            // listeners below.
            String[] shapesB = getResources().getStringArray(R.array.bracket_types);
            // spinner hint firts item
            shapesB[0] = getString(R.string.choose_option);
            shapesList = new ArrayList<>(Arrays.asList(shapesB));

            final List<Integer> shapesIcons = new ArrayList<Integer>() {{
                add(0);
                add(R.drawable.bracket1);
                add(R.drawable.band);
                add(R.drawable.tube);
            }};
            shapeAdapter = new IconTextAdapter(context, shapesList, shapesIcons);

        } else {
            String[] shapesMisc = getResources().getStringArray(R.array.fallback_options);
            shapesList = new ArrayList<>(Arrays.asList(shapesMisc));
            shapeAdapter = new IconTextAdapter(context, shapesList, null);
        }
        typeSpinner.setAdapter(shapeAdapter);
        // Selects the prompt without animation before any listener is attached.
        typeSpinner.setSelection(0, false);

        // The size spinner lists archwire sizes, coil diameters or bracket slot sizes. The chosen
        // entry is copied into sizeText, which is what gets saved.
        if (itemType == archwireCode) {
            String[] sizes = getResources().getStringArray(R.array.archwire_sizes);
            sizes[0] = getString(R.string.choose_size);
            types = new ArrayList<>(Arrays.asList(sizes));

        } else if (itemType == coilCode) {
            String[] diameters = getResources().getStringArray(R.array.coil_diameters);
            diameters[0] = getString(R.string.choose_diameter);
            types = new ArrayList<>(Arrays.asList(diameters));

        } else if (itemType == bracketCode) {
            String[] sizes = getResources().getStringArray(R.array.bracket_slot_sizes);
            sizes[0] = getString(R.string.choose_size);
            types = new ArrayList<>(Arrays.asList(sizes));

        } else {
            String[] sizes = getResources().getStringArray(R.array.fallback_options);
            types = new ArrayList<>(Arrays.asList(sizes));
        }

        sizeAdapter = new IconTextAdapter(context, types, null);
        sizeSpinner.setAdapter(sizeAdapter);
        sizeSpinner.setSelection(0, false);

        // Only brackets supply material icons. Every other kind passes null.
        List<Integer> materialsIcons = null;
        if (itemType == archwireCode) {
            String[] materials = getResources().getStringArray(R.array.archwire_materials);
            materials[0] = getString(R.string.choose_trad);

            types = new ArrayList<>(Arrays.asList(materials));
        } else if (itemType == coilCode) {
            String[] materials = getResources().getStringArray(R.array.coil_materials);
            materials[0] = getString(R.string.choose_trad);
            types = new ArrayList<>(Arrays.asList(materials));
        } else if (itemType == bracketCode) {
            // Eight entries: 0 for the prompt, then one icon per bracket_materials entry in array
            // order.
            materialsIcons = new ArrayList<Integer>() {{
                add(0);
                add(R.drawable.slot022);
                add(R.drawable.slot022);
                add(R.drawable.slot018);
                add(R.drawable.slot04);
                add(R.drawable.slot028);
                add(R.drawable.slot028);
                add(R.drawable.slot028);
            }};
            String[] materials = getResources().getStringArray(R.array.bracket_materials);
            materials[0] = getString(R.string.choose_trad);
            types = new ArrayList<>(Arrays.asList(materials));
        } else {
            String[] materials = getResources().getStringArray(R.array.fallback_options);
            types = new ArrayList<>(Arrays.asList(materials));
        }

        materialAdapter = new IconTextAdapter(context, types, materialsIcons);
        materialSpinner.setAdapter(materialAdapter);
        materialSpinner.setSelection(0, false);

        // One spinner serves three meanings: curve for archwires, force for coils and morphology
        // for brackets. In each case the result lands in morphologyText.
        if (itemType == archwireCode) {
            String[] morphology = getResources().getStringArray(R.array.archwire_curves);
            morphology[0] = getString(R.string.choose_morphology);
            types = new ArrayList<>(Arrays.asList(morphology));

        } else if (itemType == coilCode) {
            String[] morphology = getResources().getStringArray(R.array.coil_forces);
            morphology[0] = getString(R.string.choose_strength);
            types = new ArrayList<>(Arrays.asList(morphology));

        } else if (itemType == bracketCode) {
            String[] morphology = getResources().getStringArray(R.array.bracket_morphologies);
            morphology[0] = getString(R.string.choose_morph);
            types = new ArrayList<>(Arrays.asList(morphology));

        } else {
            String[] morphology = getResources().getStringArray(R.array.fallback_options);
            types = new ArrayList<>(Arrays.asList(morphology));
        }

        morphologyAdapter = new IconTextAdapter(context, types, null);
        morphologySpinner.setAdapter(morphologyAdapter);
        morphologySpinner.setSelection(0, false);

        // build color list with extraiconvalues
        zero = new ArrayList<Integer>() {{
            add(0);
        }};

        // Colors are listed as decimal ARGB strings; for example Color.BLACK is "-16777216". The
        // text in the list is therefore the same text that is saved and matched on restore.
        // Position 1, "-0", becomes 0 through Integer.parseInt.
        List<String> colorDropDownResources = new ArrayList<String>() {{
            add(getString(R.string.select_color));
            add("-0");
            add(Integer.toString(Color.BLACK));
            add(Integer.toString(Color.CYAN));
            add(Integer.toString(Color.BLUE));
            add(Integer.toString(Color.GREEN));
            add(Integer.toString(Color.MAGENTA));
            add(Integer.toString(Color.RED));
            add(Integer.toString(Color.YELLOW));
            add(Integer.toString(Color.parseColor("#666633")));
            add(Integer.toString(Color.parseColor("#660033")));
            add(Integer.toString(Color.parseColor("#ff8300")));
            add(Integer.toString(Color.parseColor("#2874A6")));
            add(Integer.toString(Color.parseColor("#148F77")));
            add(Integer.toString(Color.parseColor("#CB4335")));
        }};

        colorAdapter = new IconTextAdapter(context, colorDropDownResources, zero);
        colorSpinner.setAdapter(colorAdapter);
        colorSpinner.setSelection(0, false);

        // The prescription spinner gets an adapter only for brackets. Its chosen entry is copied
        // into prescriptionText.
        if (itemType == bracketCode) {
            String[] prescription = getResources().getStringArray(R.array.bracket_prescriptions);
            prescription[0] = getString(R.string.prescription);
            ArrayList<String> prescriptionList = new ArrayList<>(Arrays.asList(prescription));
            IconTextAdapter prescriptionAdapter = new IconTextAdapter(context, prescriptionList, null);
            prescriptionSpinner.setAdapter(prescriptionAdapter);
            prescriptionSpinner.setSelection(0, false);
        }


        // Positions are 0 for the prompt, 1 for upper and 2 for lower. Save stores the position
        // itself, so a stored arch maps straight back through setSelection(arch).
        List<String> arches = new ArrayList<>();
        arches.add(getString(R.string.choose_arch));
        arches.add(getString(R.string.upper));
        arches.add(getString(R.string.lower));

        List<Integer> archIcon = new ArrayList<Integer>() {{
            add(0);
            add(R.drawable.upper_tooth_flat);
            add(R.drawable.lower_tooth_flat);
        }};

        IconTextAdapter archAdapter = new IconTextAdapter(context, arches, archIcon);
        archSpinner.setAdapter(archAdapter);
        archSpinner.setSelection(0, false);

        // selector arch, carica array denti dinamicamente
        archSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                if (pos == 1) {// upper teeth

                    // For coils, type position 1 loads the list spanning both arches and position
                    // 2 loads per-arch start and end lists. With the type prompt still selected,
                    // nothing is loaded and the previous lists stay.
                    if (itemType == coilCode) {
                        if (typeSpinner.getSelectedItemPosition() == 1)
                            loadFullArchTeeth();

                        if (typeSpinner.getSelectedItemPosition() == 2) {
                            loadUpperToothStarts();
                            loadUpperToothEnds();
                        }
                    } else if (itemType == bracketCode) {
                        loadUpperToothStarts();
                    } else if (itemType == attachmentCode) {
                        loadUpperArchTeeth();
                    } else {
                        loadUpperToothStarts();
                        loadUpperToothEnds();
                    }
                    // Matches the stored toothStart and toothEnd text in the new lists. For a new
                    // item it reselects the UR7 and UL7 defaults wherever those labels exist.
                    restoreToothSelection();
                }

                if (pos == 2) {// lower teeth

                    if (itemType == coilCode) {
                        if (typeSpinner.getSelectedItemPosition() == 1)
                            loadFullArchTeeth();

                        if (typeSpinner.getSelectedItemPosition() == 2) {
                            loadLowerToothStarts();
                            loadLowerToothEnds();
                        }
                    } else if (itemType == bracketCode) {
                        loadLowerToothStarts();
                    } else if (itemType == attachmentCode) {
                        loadLowerArchTeeth();
                    } else {
                        loadLowerToothStarts();
                        loadLowerToothEnds();
                    }
                    restoreToothSelection();
                }

                // Back at the prompt, both tooth spinners hold one empty entry at position 0, so
                // save's tooth checks fail until an arch is chosen.
                if (pos == 0) {

                    resetSpinnerAdapters();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // populate resources - full end tooth arch checks coherence arch

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {// full arch coil
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                // Position 0 is the prompt and triggers nothing, so returning to it leaves the
                // tooth lists as they were.
                if (pos != 0) {
                    String selItem = typeSpinner.getSelectedItem().toString();
                    if (itemType == coilCode) {

                        // Full-arch coils list teeth and gaps across both arches, so the arch
                        // choice does not matter here.
                        if (pos == 1) {
                            loadFullArchTeeth();
                            // reTrigger new array and position
                            restoreToothSelection();
                        }

                        // Per-arch coils need an arch. With the arch prompt selected, neither
                        // branch runs and the lists stay as they were.
                        if (pos == 2) {
                            if (archSpinner.getSelectedItemPosition() == 1) {
                                loadUpperToothStarts();
                                loadUpperToothEnds();
                                restoreToothSelection();
                            }
                            if (archSpinner.getSelectedItemPosition() == 2) {
                                loadLowerToothStarts();
                                loadLowerToothEnds();
                                restoreToothSelection();
                            }
                        }
                    }

                    // Compares the exact label text and the last character of the tooth. For
                    // example, Band with UR3 ends in 3, so the type goes back to the prompt with a
                    // toast, while Band with UR6 is kept.
                    if (itemType == bracketCode) {
                        // bands and tubes are not allowed on teeth 1-3
                        String toothStartSelected = "";
                        // getSelectedItem can return null when the start spinner has no items, and
                        // toString then throws. The catch leaves "", which ends in no digit, so
                        // the check passes.
                        try {
                            toothStartSelected = toothStartSpinner.getSelectedItem().toString();
                        } catch (Exception e) {
                        }

                        if ((selItem.equals("Band") || selItem.equals("Tube")) && (toothStartSelected.endsWith("3") || toothStartSelected.endsWith("2") || toothStartSelected.endsWith("1"))) {
                            typeSpinner.setSelection(0);
                            Toast.makeText(context, getString(R.string.pos_teeth_notallowed) + " " + toothStartSelected, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Applies the same Band/Tube tooth rule when the tooth changes after the type. The type is
        // reset, not the tooth.
        toothStartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                if (itemType == bracketCode) {// bands and tubes are not allowed on teeth 1-3
                    String toothStartSelected = toothStartSpinner.getSelectedItem().toString();
                    String selItem = "";
                    // If the type spinner has no selected item, the catch leaves "", which matches
                    // neither label.
                    try {
                        selItem = typeSpinner.getSelectedItem().toString();
                    } catch (Exception e) {
                    }
                    if ((selItem.equals("Band") || selItem.equals("Tube")) && (toothStartSelected.endsWith("3") || toothStartSelected.endsWith("2") || toothStartSelected.endsWith("1"))) {
                        typeSpinner.setSelection(0);
                        Toast.makeText(context, getString(R.string.pos_teeth_notallowed) + " " + toothStartSelected, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Copies the chosen entry into the editable field. Typed text is also kept, since save
        // reads the field and not the spinner. Skipping position 0 keeps the prompt out of the
        // field.
        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                if (pos != 0) {
                    String selItem = sizeSpinner.getSelectedItem().toString();
                    sizeText.setText(selItem);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same copy rule: the material field, not the spinner, holds the saved value.
        materialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                if (pos != 0) {
                    String selItem = materialSpinner.getSelectedItem().toString();
                    materialText.setText(selItem);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same copy rule for morphologyText, which stands for curve, force or morphology depending
        // on the kind.
        morphologySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                if (pos != 0) {
                    String selItem = morphologySpinner.getSelectedItem().toString();
                    morphologyText.setText(selItem);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Bracket prescription choice goes into prescriptionText. For brackets that text is also
        // saved locally in the end-tooth slot.
        prescriptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                if (pos != 0) {
                    String s = prescriptionSpinner.getSelectedItem().toString();
                    prescriptionText.setText(s);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Edit mode: the stored name goes in first. The spinner values follow below, after all the
        // listeners are in place.
        if (!itemName.isEmpty())
            nameText.setText(itemName);

        // SET SPINNER TO EDIT MODE
        archSpinner.setSelection(arch);

        // Finds the entry whose text equals the stored int; for example -16777216 matches position
        // 2, black. A stored 0 skips the search and leaves the prompt selected.
        if (color != 0) {
            int count = colorAdapter.getCount();// initial color selector
            for (int i = 0; i < count; i++)
                if (colorSpinner.getItemAtPosition(i).toString().equals(Integer.toString(color))) {
                    colorSpinner.setSelection(i);
                    break;
                }
        }

        // The type spinner is searched by label because it has the same length as shapesList. The
        // other stored values go straight into the editable fields, so values missing from the
        // lists are kept.
        if (itemType == archwireCode) {

            if (!shape.isEmpty()) {
                int count = shapesList.size();// initial shape selector
                for (int i = 0; i < count; i++)
                    if (typeSpinner.getItemAtPosition(i).toString().equals(shape)) {
                        typeSpinner.setSelection(i);
                        break;
                    }
            }

            if (!slotSize.isEmpty())
                sizeText.setText(slotSize);

            if (!material.isEmpty())
                materialText.setText(material);

            if (!curve.isEmpty())
                morphologyText.setText(curve);
        }

        // Coil type is restored by label, and diameter, material and force are restored as text.
        if (itemType == coilCode) {
            if (!coilType.isEmpty()) {
                int count = shapesList.size();// initial shape selector
                for (int i = 0; i < count; i++)
                    if (typeSpinner.getItemAtPosition(i).toString().equals(coilType)) {
                        typeSpinner.setSelection(i);
                        break;
                    }
            }

            if (!diameter.isEmpty())
                sizeText.setText(diameter);

            if (!material.isEmpty())
                materialText.setText(material);

            if (!force.isEmpty())
                morphologyText.setText(force);
        }

        // Chains restore only their type here. Their teeth and color are set by the arch listener
        // and the color loop.
        if (itemType == chainCode) {

            if (!chainType.isEmpty()) {
                int count = shapesList.size();// initial shape selector
                for (int i = 0; i < count; i++)
                    if (typeSpinner.getItemAtPosition(i).toString().equals(chainType)) {
                        typeSpinner.setSelection(i);
                        break;
                    }
            }
        }

        // Attachments restore their type here. Their tooth pair is reselected by
        // restoreToothSelection once the arch listener has loaded the pair list.
        if (itemType == attachmentCode) {
            if (!attachmentType.isEmpty()) {
                int count = shapesList.size();// initial shape selector
                for (int i = 0; i < count; i++)
                    if (typeSpinner.getItemAtPosition(i).toString().equals(attachmentType)) {
                        typeSpinner.setSelection(i);
                        break;
                    }
            }
        }

        // Brackets restore the type by label and every other value as text.
        if (itemType == bracketCode) {

            if (!bracketType.isEmpty()) {
                int count = shapesList.size();// initial shape selector
                for (int i = 0; i < count; i++)
                    if (typeSpinner.getItemAtPosition(i).toString().equals(bracketType)) {
                        typeSpinner.setSelection(i);
                        break;
                    }
            }
            if (!slotSize.isEmpty())
                sizeText.setText(slotSize);

            if (!material.isEmpty())
                materialText.setText(material);

            if (!morphology.isEmpty())
                morphologyText.setText(morphology);

            if (!inOut.isEmpty())
                inOutText.setText(inOut);

            if (!torque.isEmpty())
                torqueText.setText(torque);

            if (!tip.isEmpty())
                tipText.setText(tip);

            if (!offset.isEmpty())
                offsetText.setText(offset);

            if (!prescription.isEmpty())
                prescriptionText.setText(prescription);

            // Only "0" and "1" change the box. Any other value leaves the checkbox as the layout
            // set it.
            if (!offsetPad.isEmpty()) {
                if (offsetPad.equals("0")) {
                    offsetPadCheckBox.setChecked(false);
                } else if (offsetPad.equals("1")) {
                    offsetPadCheckBox.setChecked(true);
                }
            }

            if (!hook.isEmpty()) {
                if (hook.equals("0")) {
                    hookCheckBox.setChecked(false);
                } else if (hook.equals("1")) {
                    hookCheckBox.setChecked(true);
                }
            }
        }

        // Each field's hint is its spinner's position 0 text: the prompt, or the first fallback
        // option for kinds without a prompt.
        sizeText.setHint(sizeSpinner.getItemAtPosition(0).toString());
        materialText.setHint(materialSpinner.getItemAtPosition(0).toString());
        morphologyText.setHint(morphologySpinner.getItemAtPosition(0).toString());

        // The bracket fields take signed decimal input again, and the prescription hint comes from
        // its spinner's prompt.
        if (itemType == bracketCode) {
            inOutText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            torqueText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            tipText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            offsetText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            prescriptionText.setHint(prescriptionSpinner.getItemAtPosition(0).toString());
        }

        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed. Example: a press at 0 s warns, a press at 1.5 s dismisses, and a
        // press at 3 s only warns again.
        d.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (exitPending) {
                    d.dismiss();
                } else {
                    exitPending = true;
                    Toast.makeText(context, getString(R.string.exit_warning), Toast.LENGTH_SHORT).show();
                    // Posting to the main looper clears the flag on the same thread that handles
                    // back presses, so no extra locking is needed for exitPending.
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

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeats the visibility rule in code, so a new item never reaches the confirm
                // dialog even if the button can be reached.
                if (itemId != null && !itemId.isEmpty()) {

                    final AppCompatDialog confirmDialog = new AppCompatDialog(context);
                    confirmDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    confirmDialog.setContentView(R.layout.confirm_dialog);
                    confirmDialog.setCancelable(true);

                    final Button yesButton = confirmDialog.findViewById(R.id.confirmYesButton);
                    final TextView message = confirmDialog.findViewById(R.id.confirmText);

                    // Notes get their own confirmation text, and every other kind shares the
                    // material wording.
                    if (itemType == orthoNoteCode) {
                        message.setText(getString(R.string.delete_note));
                    } else {
                        message.setText(getString(R.string.delete_selected_material));
                    }

                    confirmDialog.show();


                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The preference defaults to false, so without it deletion goes to the
                            // local store.
                            if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {

                                FirebaseFirestore db = FirestoreProvider.getFirestore();
                                String userId;
                                if (FirebaseAuth.getInstance().getCurrentUser() == null)
                                    userId = "empty";
                                else
                                    userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

                                if (userId.equals("empty"))
                                    Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();

                                // Each kind maps to its own subcollection under users/<uid>. The
                                // delete request is not awaited: the success toast and the host
                                // notice follow at once.
                                if (itemType == archwireCode)
                                    db.collection("users/" + userId + "/archwires").document(itemId).delete();
                                else if (itemType == coilCode)
                                    db.collection("users/" + userId + "/coils").document(itemId).delete();
                                else if (itemType == chainCode)
                                    db.collection("users/" + userId + "/chains").document(itemId).delete();
                                else if (itemType == attachmentCode)
                                    db.collection("users/" + userId + "/attachments").document(itemId).delete();
                                else if (itemType == bracketCode)
                                    db.collection("users/" + userId + "/brackets").document(itemId).delete();
                                else if (itemType == orthoNoteCode)
                                    db.collection("users/" + userId + "/orthoNotes").document(itemId).delete();

                                Toast.makeText(context, getString(R.string.record_deleted), Toast.LENGTH_LONG).show();
                                callback.onSelected(itemType);// notify the host
                            } else {
                                // Local deletion opens the store, deletes by id, and closes it
                                // whatever the result. The host is told only on success.
                                DentalRecordStore dataSource = new DentalRecordStore(context);
                                dataSource.open();
                                boolean success = dataSource.deleteOrthoMaterial(itemId);

                                if (success) {
                                    Toast.makeText(context, getString(R.string.record_deleted), Toast.LENGTH_LONG).show();
                                    callback.onSelected(itemType);
                                } else {
                                    Toast.makeText(context, "Error deleting item", Toast.LENGTH_LONG).show();
                                }

                                dataSource.close();
                            }

                            // Both dialogs close after the confirm, whichever store was used and
                            // whether or not the local delete succeeded.
                            confirmDialog.dismiss();
                            dismiss();
                        }
                    });
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order and the first failure shows its toast and saves nothing. For
                // example, an archwire with a name, an upper arch and a shape but no end tooth
                // stops at the teeth check.
                if (nameText.getText().toString().isEmpty()) {
                    Toast.makeText(context, getString(R.string.insert_name), Toast.LENGTH_SHORT).show();
                } else if (itemType != orthoNoteCode && archSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, getString(R.string.choose_arch), Toast.LENGTH_SHORT).show();
                } else if (itemType != orthoNoteCode && typeSpinner.getSelectedItemPosition() == 0) {
                    if (itemType == archwireCode)
                        Toast.makeText(context, getString(R.string.choose_shape), Toast.LENGTH_SHORT).show();
                    else if (itemType == coilCode || itemType == chainCode || itemType == attachmentCode || itemType == bracketCode)
                        Toast.makeText(context, getString(R.string.choose_option), Toast.LENGTH_SHORT).show();
                } else if ((itemType == archwireCode || itemType == coilCode || itemType == chainCode)
                        && (toothStartSpinner.getSelectedItemPosition() == 0 || toothEndSpinner.getSelectedItemPosition() == 0)) {
                    Toast.makeText(context, getString(R.string.choose_teeth) + ", " + getString(R.string.select_end_tooth), Toast.LENGTH_SHORT).show();
                } else if (itemType == attachmentCode && toothStartSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, getString(R.string.select_attachment_teeth), Toast.LENGTH_SHORT).show();
                } else if (itemType == bracketCode && toothStartSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, getString(R.string.select_bracket_teeth), Toast.LENGTH_SHORT).show();
                } else if (nameText.getText().toString().length() >= 256) {
                    Toast.makeText(context, "Max number of characters: 256", Toast.LENGTH_SHORT).show();
                } else {

                    // Value for the local store's end slot. Brackets put their prescription here,
                    // attachments and notes an empty string, and the other kinds the end-tooth
                    // label.
                    String end;
                    if (itemType == attachmentCode)
                        end = "";
                    else if (itemType == bracketCode)
                        end = prescriptionText.getText().toString();
                    else {
                        if (itemType == orthoNoteCode)
                            end = "";
                        else
                            end = toothEndSpinner.getSelectedItem().toString();
                    }

                    // Notes save "0". With the color prompt selected, brackets save "-0" and every
                    // other kind saves black ("-16777216"). Otherwise the chosen entry's ARGB text
                    // is saved. The Firestore path passes this text through Integer.parseInt,
                    // where "-0" becomes 0.
                    String color;
                    if (itemType == orthoNoteCode) {
                        color = "0";
                    } else {
                        if (colorSpinner.getSelectedItemPosition() == 0) {
                            color = Integer.toString(Color.BLACK);

                            if (itemType == bracketCode)
                                color = "-0";
                        } else
                            color = colorSpinner.getSelectedItem().toString();
                    }

                    // other parameters
                    String arch;
                    // Arch is kept as its position string, "1" for upper or "2" for lower, and as
                    // an empty string for notes.
                    if (itemType == orthoNoteCode)
                        arch = "";
                    else
                        arch = Integer.toString(archSpinner.getSelectedItemPosition());

                    // For attachments this is a pair label such as "UR3-UR2". For the other kinds
                    // it is a single tooth or, for full-arch coils, a tooth or a gap.
                    String start;
                    if (itemType == orthoNoteCode) {
                        start = "";
                    } else
                        start = toothStartSpinner.getSelectedItem().toString();

                    // The type label text is saved, not its position, so the restore loops match
                    // it back by text.
                    String type = "";
                    if (itemType != orthoNoteCode)
                        type = typeSpinner.getSelectedItem().toString();

                    // The Firestore branch is used only when the preference is true.
                    if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {

                        FirebaseFirestore db = FirestoreProvider.getFirestore();
                        String userId;
                        if (FirebaseAuth.getInstance().getCurrentUser() == null)
                            userId = "empty";
                        else
                            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

                        // Without a signed-in user the method returns before any write and before
                        // the host is told.
                        if (userId.equals("empty")) {
                            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        DocumentReference docReference = null;
                        Object record = null;

                        // document() with no id creates a new reference with a client-generated
                        // id. That id is used both as the document key and inside the record.
                        if (itemId == null || itemId.isEmpty()) {

                            if (itemType == archwireCode) {
                                docReference = db.collection("users/" + userId + "/archwires").document();
                                // Every model receives its values in its own constructor order
                                // with false as the last argument, so argument order must follow
                                // each constructor.
                                record = new Archwire(docReference.getId(),
                                        nameText.getText().toString().trim(),
                                        archSpinner.getSelectedItemPosition(),
                                        toothStartSpinner.getSelectedItem().toString(),
                                        toothEndSpinner.getSelectedItem().toString(),
                                        materialText.getText().toString().trim(),
                                        type,
                                        sizeText.getText().toString().trim(),
                                        morphologyText.getText().toString().trim(),
                                        Integer.parseInt(color),
                                        false);
                            } else if (itemType == coilCode) {
                                docReference = db.collection("users/" + userId + "/coils").document();
                                record = new Coil(docReference.getId(),
                                        nameText.getText().toString().trim(),
                                        typeSpinner.getSelectedItem().toString(),
                                        sizeText.getText().toString().trim(),
                                        toothStartSpinner.getSelectedItem().toString(),
                                        toothEndSpinner.getSelectedItem().toString(),
                                        archSpinner.getSelectedItemPosition(),
                                        Integer.parseInt(color),
                                        materialText.getText().toString().trim(),
                                        morphologyText.getText().toString().trim(),
                                        false);
                            } else if (itemType == chainCode) {
                                docReference = db.collection("users/" + userId + "/chains").document();
                                record = new Chain(docReference.getId(),
                                        nameText.getText().toString().trim(),
                                        typeSpinner.getSelectedItem().toString(),
                                        toothStartSpinner.getSelectedItem().toString(),
                                        toothEndSpinner.getSelectedItem().toString(),
                                        archSpinner.getSelectedItemPosition(),
                                        Integer.parseInt(color),
                                        false);
                            } else if (itemType == attachmentCode) {
                                docReference = db.collection("users/" + userId + "/attachments").document();
                                record = new Attachment(docReference.getId(),
                                        nameText.getText().toString().trim(),
                                        archSpinner.getSelectedItemPosition(),
                                        toothStartSpinner.getSelectedItem().toString(),
                                        typeSpinner.getSelectedItem().toString(),
                                        false);
                            } else if (itemType == bracketCode) {
                                docReference = db.collection("users/" + userId + "/brackets").document();
                                record = new Bracket(docReference.getId(),
                                        nameText.getText().toString().trim(),
                                        typeSpinner.getSelectedItem().toString(),
                                        toothStartSpinner.getSelectedItem().toString(),
                                        Integer.parseInt(color),
                                        materialText.getText().toString().trim(),
                                        morphologyText.getText().toString().trim(),
                                        sizeText.getText().toString().trim(),
                                        archSpinner.getSelectedItemPosition(),
                                        hookCheckBox.isChecked() ? "1" : "0",
                                        offsetPadCheckBox.isChecked() ? "1" : "0",
                                        inOutText.getText().toString().trim(),
                                        tipText.getText().toString().trim(),
                                        torqueText.getText().toString().trim(),
                                        offsetText.getText().toString().trim(),
                                        prescriptionText.getText().toString().trim(),
                                        false);
                            } else if (itemType == orthoNoteCode) {
                                docReference = db.collection("users/" + userId + "/orthoNotes").document();
                                record = new OrthoNote(docReference.getId(),
                                        nameText.getText().toString().trim(),
                                        false);
                            }

                            // docReference stays null only for an unmatched code. Nothing is then
                            // written, shown or dismissed here, but the host notice at the end
                            // still runs.
                            if (docReference != null) {
                                // set runs asynchronously. The success toast and dismiss happen at
                                // once, and a failure later shows the task's text.
                                docReference.set(record).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (!task.isSuccessful()) {
                                            Toast.makeText(context, task.toString(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                                Toast.makeText(context, getString(R.string.inserted_correctly), Toast.LENGTH_SHORT).show();
                                dismiss();
                            }
                        }

                        // update writes only the listed keys and leaves the document's other
                        // fields unchanged. The keys name stored fields directly, for example
                        // "shape" for archwires and "tooth", "offSetPad" for brackets.
                        if (itemId != null && !itemId.isEmpty()) {
                            if (itemType == archwireCode) {
                                db.collection("users/" + userId + "/archwires").document(itemId).update(
                                        "name", nameText.getText().toString().trim(),
                                        "arch", archSpinner.getSelectedItemPosition(),
                                        "toothStart", toothStartSpinner.getSelectedItem().toString(),
                                        "toothEnd", toothEndSpinner.getSelectedItem().toString(),
                                        "material", materialText.getText().toString().trim(),
                                        "shape", type,
                                        "slotSize", sizeText.getText().toString().trim(),
                                        "curve", morphologyText.getText().toString().trim(),
                                        "color", Integer.parseInt(color));
                            } else if (itemType == coilCode) {
                                db.collection("users/" + userId + "/coils").document(itemId).update(
                                        "name", nameText.getText().toString().trim(),
                                        "type", typeSpinner.getSelectedItem().toString(),
                                        "diameter", sizeText.getText().toString().trim(),
                                        "toothStart", toothStartSpinner.getSelectedItem().toString(),
                                        "toothEnd", toothEndSpinner.getSelectedItem().toString(),
                                        "arch", archSpinner.getSelectedItemPosition(),
                                        "color", Integer.parseInt(color),
                                        "material", materialText.getText().toString().trim(),
                                        "force", morphologyText.getText().toString().trim());
                            } else if (itemType == chainCode) {
                                db.collection("users/" + userId + "/chains").document(itemId).update(
                                        "name", nameText.getText().toString().trim(),
                                        "type", typeSpinner.getSelectedItem().toString(),
                                        "toothStart", toothStartSpinner.getSelectedItem().toString(),
                                        "toothEnd", toothEndSpinner.getSelectedItem().toString(),
                                        "arch", archSpinner.getSelectedItemPosition(),
                                        "color", Integer.parseInt(color));
                            } else if (itemType == attachmentCode) {
                                // Attachment teeth are written under "toothStartEnd", matching the
                                // single pair spinner.
                                db.collection("users/" + userId + "/attachments").document(itemId).update(
                                        "arch", archSpinner.getSelectedItemPosition(),
                                        "name", nameText.getText().toString().trim(),
                                        "toothStartEnd", toothStartSpinner.getSelectedItem().toString(),
                                        "type", typeSpinner.getSelectedItem().toString());
                            } else if (itemType == bracketCode) {
                                db.collection("users/" + userId + "/brackets").document(itemId).update(
                                        "name", nameText.getText().toString().trim(),
                                        "type", typeSpinner.getSelectedItem().toString(),
                                        "tooth", toothStartSpinner.getSelectedItem().toString(),
                                        "color", Integer.parseInt(color),
                                        "material", materialText.getText().toString().trim(),
                                        "morphology", morphologyText.getText().toString().trim(),
                                        "slotSize", sizeText.getText().toString().trim(),
                                        "arch", archSpinner.getSelectedItemPosition(),
                                        "hook", hookCheckBox.isChecked() ? "1" : "0",
                                        "offSetPad", offsetPadCheckBox.isChecked() ? "1" : "0",
                                        "inOut", inOutText.getText().toString().trim(),
                                        "tip", tipText.getText().toString().trim(),
                                        "torque", torqueText.getText().toString().trim(),
                                        "offset", offsetText.getText().toString().trim(),
                                        "prescription", prescriptionText.getText().toString().trim());
                            } else if (itemType == orthoNoteCode) {
                                db.collection("users/" + userId + "/orthoNotes").document(itemId).update(
                                        "name", nameText.getText().toString().trim());
                            }

                            // Shown without waiting for the update to complete.
                            Toast.makeText(context, getString(R.string.inserted_correctly), Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    } else {
                        // The local store is opened for this save and closed on every exit path
                        // below.
                        DentalRecordStore dataSource = new DentalRecordStore(context);
                        dataSource.open();
                        if (itemId == null || itemId.isEmpty()) {
                            // Takes two false flags, the form values, fourteen empty strings and
                            // the item kind. An empty returned string means the insert failed.
                            String begin = dataSource.insertOrthoMaterial(false, false,
                                    nameText.getText().toString(),
                                    arch, start, end,
                                    type,
                                    sizeText.getText().toString(),
                                    materialText.getText().toString(),
                                    morphologyText.getText().toString(),
                                    color,
                                    inOutText.getText().toString().trim(),
                                    torqueText.getText().toString().trim(),
                                    tipText.getText().toString().trim(),
                                    offsetText.getText().toString().trim(),
                                    offsetPadCheckBox.isChecked() ? "1" : "0",
                                    hookCheckBox.isChecked() ? "1" : "0",
                                    "", "", "", "", "", "", "", "", "", "", "", "", "", "", itemType);

                            // On failure the store is closed and the method returns before dismiss
                            // and before the host notice, so the dialog stays open with its input.
                            if (begin.isEmpty()) {// NO insert new item
                                Toast.makeText(context, "Error INSERT new item in database", Toast.LENGTH_LONG).show();
                                dataSource.close();
                                return;
                            }
                            Toast.makeText(context, getString(R.string.inserted_correctly), Toast.LENGTH_SHORT).show();
                        }
                        // Checks itemId again rather than using else. The insert path leaves
                        // itemId empty, so only one of the two blocks runs.
                        if (itemId != null && !itemId.isEmpty()) {
                            boolean updated = dataSource.updateOrthoMaterial(itemId,
                                    nameText.getText().toString(),
                                    arch, start, end,
                                    type,
                                    sizeText.getText().toString(),
                                    materialText.getText().toString(),
                                    morphologyText.getText().toString(),
                                    color,
                                    inOutText.getText().toString(),
                                    torqueText.getText().toString(),
                                    tipText.getText().toString(),
                                    offsetText.getText().toString(),
                                    offsetPadCheckBox.isChecked() ? "1" : "0",
                                    hookCheckBox.isChecked() ? "1" : "0",
                                    "", "", "", "",
                                    "", "", "", "", "", "", "", "", "", "",
                                    itemType);

                            // A failed update returns early in the same way, keeping the dialog
                            // open and the host not told.
                            if (!updated) {
                                Toast.makeText(context, "Error UPDATE orthomaterial in database", Toast.LENGTH_LONG).show();
                                dataSource.close();
                                return;
                            }
                            Toast.makeText(context, getString(R.string.updated), Toast.LENGTH_SHORT).show();
                        }
                        dataSource.close();
                        dismiss();
                    }
                    // Runs after every save that did not return early, including Firestore writes
                    // that are still in flight.
                    callback.onSelected(itemType);// notify the host
                }
            }
        });

        return d;
    }

    /**
     * Gives both tooth spinners a single empty entry, so their only position is 0 and the save
     * checks treat them as unchosen.
     */
    public void resetSpinnerAdapters() {
        toothEndSpinner.setAdapter(new IconTextAdapter(context, new ArrayList<String>() {{
            add("");
        }}, null));

        toothStartSpinner.setAdapter(new IconTextAdapter(context, new ArrayList<String>() {{
            add("");
        }}, null));
    }

    /**
     * Reselects the stored teeth by exact label in whatever lists are loaded. For example,
     * toothStart "UR3" in the upper start list is found at position 5, after the prompt, UR7, UR6,
     * UR5 and UR4. Empty values and labels that are not found leave the selection as it is.
     */
    public void restoreToothSelection() {

        if (!toothStart.isEmpty()) {
            // Returning here also skips the end-tooth search.
            if (toothStartSpinner == null || toothStartSpinner.getAdapter() == null) return;
            int count = toothStartSpinner.getCount();
            for (int i = 0; i < count; i++)
                if (toothStartSpinner.getItemAtPosition(i).toString().equals(toothStart)) {
                    toothStartSpinner.setSelection(i);
                    break;
                }
        }

        if (!toothEnd.isEmpty()) {
            if (toothEndSpinner == null || toothEndSpinner.getAdapter() == null) return;
            int count = toothEndSpinner.getCount();
            for (int i = 0; i < count; i++)
                if (toothEndSpinner.getItemAtPosition(i).toString().equals(toothEnd)) {
                    toothEndSpinner.setSelection(i);
                    break;
                }
        }
    }


    /**
     * Attachment list for the lower arch: a prompt and thirteen adjacent tooth pairs, each with an
     * icon. One adapter instance is set on both spinners, so they show the same entries.
     */
    public void loadLowerArchTeeth() {
        if (toothStartSpinner == null) return;

        final ArrayList<Integer> LowerIcons = new ArrayList<Integer>() {{
            add(0);
            add(R.drawable.lr7);
            add(R.drawable.lr6);
            add(R.drawable.lr5);
            add(R.drawable.lr4);
            add(R.drawable.lr3);
            add(R.drawable.lr2);
            add(R.drawable.lr1);
            add(R.drawable.ll2);
            add(R.drawable.ll3);
            add(R.drawable.ll4);
            add(R.drawable.ll5);
            add(R.drawable.ll6);
            add(R.drawable.ll7);
        }};

        // Fourteen labels paired by position with the fourteen icons above, the prompt's slot
        // holding 0.
        final List<String> endToothResources = new ArrayList<String>() {{
            add(getString(R.string.select_attachment_teeth));
            add("LR7-LR6");
            add("LR6-LR5");
            add("LR5-LR4");
            add("LR4-LR3");
            add("LR3-LR2");
            add("LR2-LR1");
            add("LR1-LL1");
            add("LL2-LL1");
            add("LL3-LL2");
            add("LL4-LL3");
            add("LL5-LL4");
            add("LL6-LL5");
            add("LL7-LL6");
        }};

        IconTextAdapter endAdapter = new IconTextAdapter(context, endToothResources, LowerIcons);
        toothStartSpinner.setAdapter(endAdapter);
        toothEndSpinner.setAdapter(endAdapter);
    }


    /**
     * Upper-arch form of loadLowerArchTeeth, with the same fourteen-entry layout and a shared
     * adapter.
     */
    public void loadUpperArchTeeth() {
        if (toothStartSpinner == null) return;

        final ArrayList<Integer> UpperIcons = new ArrayList<Integer>() {{
            add(0);
            add(R.drawable.ur7);
            add(R.drawable.ur6);
            add(R.drawable.ur5);
            add(R.drawable.ur4);
            add(R.drawable.ur3);
            add(R.drawable.ur2);
            add(R.drawable.ur1);
            add(R.drawable.ul2);
            add(R.drawable.ul3);
            add(R.drawable.ul4);
            add(R.drawable.ul5);
            add(R.drawable.ul6);
            add(R.drawable.ul7);
        }};

        final List<String> endToothResources = new ArrayList<String>() {{
            add(getString(R.string.select_attachment_teeth));
            add("UR7-UR6");
            add("UR6-UR5");
            add("UR5-UR4");
            add("UR4-UR3");
            add("UR3-UR2");
            add("UR2-UR1");
            add("UR1-UL1");
            add("UL2-UL1");
            add("UL3-UL2");
            add("UL4-UL3");
            add("UL5-UL4");
            add("UL6-UL5");
            add("UL7-UL6");
        }};

        IconTextAdapter endAdapter = new IconTextAdapter(context, endToothResources, UpperIcons);
        toothStartSpinner.setAdapter(endAdapter);
        toothEndSpinner.setAdapter(endAdapter);
    }

    /**
     * Full-arch coil lists: a prompt and then, for each arch, fourteen single teeth with the
     * thirteen gaps between them, 55 entries in all. Singles carry a tooth icon and gaps carry 0.
     */
    public void loadFullArchTeeth() {
        if (toothStartSpinner == null) return;

        // Parallel to both label lists. Position 1 is UR7 with ur7, position 2 is the UR7-UR6 gap
        // with 0, and position 28 starts the lower arch with LR7 and lr7.
        ArrayList<Integer> iconsList = new ArrayList<Integer>() {{
            add(0);
            add(R.drawable.ur7);
            add(0);
            add(R.drawable.ur6);
            add(0);
            add(R.drawable.ur5);
            add(0);
            add(R.drawable.ur4);
            add(0);
            add(R.drawable.ur3);
            add(0);
            add(R.drawable.ur2);
            add(0);
            add(R.drawable.ur1);
            add(0);
            add(R.drawable.ul1);
            add(0);
            add(R.drawable.ul2);
            add(0);
            add(R.drawable.ul3);
            add(0);
            add(R.drawable.ul4);
            add(0);
            add(R.drawable.ul5);
            add(0);
            add(R.drawable.ul6);
            add(0);
            add(R.drawable.ul7);
            add(R.drawable.lr7);
            add(0);
            add(R.drawable.lr6);
            add(0);
            add(R.drawable.lr5);
            add(0);
            add(R.drawable.lr4);
            add(0);
            add(R.drawable.lr3);
            add(0);
            add(R.drawable.lr2);
            add(0);
            add(R.drawable.lr1);
            add(0);
            add(R.drawable.ll1);
            add(0);
            add(R.drawable.ll2);
            add(0);
            add(R.drawable.ll3);
            add(0);
            add(R.drawable.ll4);
            add(0);
            add(R.drawable.ll5);
            add(0);
            add(R.drawable.ll6);
            add(0);
            add(R.drawable.ll7);
        }};

        // The start and end lists differ only in their prompt at index 0, so the same icon list
        // serves both adapters.
        final List<String> startFullArchTeethResources = new ArrayList<String>() {{
            add(getString(R.string.choose_teeth));
            add("UR7");
            add("UR7-UR6");
            add("UR6");
            add("UR6-UR5");
            add("UR5");
            add("UR5-UR4");
            add("UR4");
            add("UR4-UR3");
            add("UR3");
            add("UR3-UR2");
            add("UR2");
            add("UR2-UR1");
            add("UR1");
            add("UR1-UL1");
            add("UL1");
            add("UL2-UL1");
            add("UL2");
            add("UL3-UL2");
            add("UL3");
            add("UL4-UL3");
            add("UL4");
            add("UL5-UL4");
            add("UL5");
            add("UL6-UL5");
            add("UL6");
            add("UL7-UL6");
            add("UL7");
            add("LR7");
            add("LR7-LR6");
            add("LR6");
            add("LR6-LR5");
            add("LR5");
            add("LR5-LR4");
            add("LR4");
            add("LR4-LR3");
            add("LR3");
            add("LR3-LR2");
            add("LR2");
            add("LR2-LR1");
            add("LR1");
            add("LR1-LL1");
            add("LL1");
            add("LL2-LL1");
            add("LL2");
            add("LL3-LL2");
            add("LL3");
            add("LL4-LL3");
            add("LL4");
            add("LL5-LL4");
            add("LL5");
            add("LL6-LL5");
            add("LL6");
            add("LL7-LL6");
            add("LL7");
        }};

        final List<String> endFullArchTeethResources = new ArrayList<String>() {{
            add(getString(R.string.select_end_tooth));
            add("UR7");
            add("UR7-UR6");
            add("UR6");
            add("UR6-UR5");
            add("UR5");
            add("UR5-UR4");
            add("UR4");
            add("UR4-UR3");
            add("UR3");
            add("UR3-UR2");
            add("UR2");
            add("UR2-UR1");
            add("UR1");
            add("UR1-UL1");
            add("UL1");
            add("UL2-UL1");
            add("UL2");
            add("UL3-UL2");
            add("UL3");
            add("UL4-UL3");
            add("UL4");
            add("UL5-UL4");
            add("UL5");
            add("UL6-UL5");
            add("UL6");
            add("UL7-UL6");
            add("UL7");
            add("LR7");
            add("LR7-LR6");
            add("LR6");
            add("LR6-LR5");
            add("LR5");
            add("LR5-LR4");
            add("LR4");
            add("LR4-LR3");
            add("LR3");
            add("LR3-LR2");
            add("LR2");
            add("LR2-LR1");
            add("LR1");
            add("LR1-LL1");
            add("LL1");
            add("LL2-LL1");
            add("LL2");
            add("LL3-LL2");
            add("LL3");
            add("LL4-LL3");
            add("LL4");
            add("LL5-LL4");
            add("LL5");
            add("LL6-LL5");
            add("LL6");
            add("LL7-LL6");
            add("LL7");
        }};

        IconTextAdapter startAdapter = new IconTextAdapter(context, startFullArchTeethResources, iconsList);
        IconTextAdapter endAdapter = new IconTextAdapter(context, endFullArchTeethResources, iconsList);

        toothStartSpinner.setAdapter(startAdapter);
        toothEndSpinner.setAdapter(endAdapter);
    }

    /**
     * Fills only the end spinner with the prompt and fourteen lower teeth, fifteen entries
     * matching the fifteen icons.
     */
    public void loadLowerToothEnds() {
        if (toothStartSpinner != null && toothEndSpinner != null) {

            ArrayList<Integer> iconsList = new ArrayList<Integer>() {{
                add(0);
                add(R.drawable.lr7);
                add(R.drawable.lr6);
                add(R.drawable.lr5);
                add(R.drawable.lr4);
                add(R.drawable.lr3);
                add(R.drawable.lr2);
                add(R.drawable.lr1);
                add(R.drawable.ll1);
                add(R.drawable.ll2);
                add(R.drawable.ll3);
                add(R.drawable.ll4);
                add(R.drawable.ll5);
                add(R.drawable.ll6);
                add(R.drawable.ll7);
            }};

            // Brackets and attachments use the bracket-teeth prompt, and the other kinds use the
            // end-tooth prompt.
            String select_zero;
            if (itemType == bracketCode || itemType == attachmentCode)
                select_zero = getString(R.string.select_bracket_teeth);
            else
                select_zero = getString(R.string.select_end_tooth);

            List<String> list = new ArrayList<String>() {{
                add(select_zero);
                add("LR7");
                add("LR6");
                add("LR5");
                add("LR4");
                add("LR3");
                add("LR2");
                add("LR1");
                add("LL1");
                add("LL2");
                add("LL3");
                add("LL4");
                add("LL5");
                add("LL6");
                add("LL7");
            }};

            IconTextAdapter endAdapter = new IconTextAdapter(context, list, iconsList);
            toothEndSpinner.setAdapter(endAdapter);
        }
    }

    /**
     * Upper form of loadLowerToothEnds, with the same fifteen-entry layout.
     */
    public void loadUpperToothEnds() {
        if (toothStartSpinner != null && toothEndSpinner != null) {

            ArrayList<Integer> iconsList = new ArrayList<Integer>() {{
                add(0);
                add(R.drawable.ur7);
                add(R.drawable.ur6);
                add(R.drawable.ur5);
                add(R.drawable.ur4);
                add(R.drawable.ur3);
                add(R.drawable.ur2);
                add(R.drawable.ur1);
                add(R.drawable.ul1);
                add(R.drawable.ul2);
                add(R.drawable.ul3);
                add(R.drawable.ul4);
                add(R.drawable.ul5);
                add(R.drawable.ul6);
                add(R.drawable.ul7);
            }};

            String select_zero;
            if (itemType == bracketCode || itemType == attachmentCode)
                select_zero = getString(R.string.select_bracket_teeth);
            else
                select_zero = getString(R.string.select_end_tooth);

            List<String> list = new ArrayList<String>() {{
                add(select_zero);
                add("UR7");
                add("UR6");
                add("UR5");
                add("UR4");
                add("UR3");
                add("UR2");
                add("UR1");
                add("UL1");
                add("UL2");
                add("UL3");
                add("UL4");
                add("UL5");
                add("UL6");
                add("UL7");
            }};

            IconTextAdapter endAdapter = new IconTextAdapter(context, list, iconsList);
            toothEndSpinner.setAdapter(endAdapter);
        }
    }

    /**
     * Fills only the start spinner with the prompt and fourteen lower teeth. For brackets this is
     * the whole tooth choice.
     */
    public void loadLowerToothStarts() {
        if (toothStartSpinner != null && toothEndSpinner != null) {

            ArrayList<Integer> iconsList = new ArrayList<Integer>() {{
                add(0);
                add(R.drawable.lr7);
                add(R.drawable.lr6);
                add(R.drawable.lr5);
                add(R.drawable.lr4);
                add(R.drawable.lr3);
                add(R.drawable.lr2);
                add(R.drawable.lr1);
                add(R.drawable.ll1);
                add(R.drawable.ll2);
                add(R.drawable.ll3);
                add(R.drawable.ll4);
                add(R.drawable.ll5);
                add(R.drawable.ll6);
                add(R.drawable.ll7);
            }};

            String select_zero;
            // Brackets and attachments use the bracket-teeth prompt, and the other kinds use the
            // choose-teeth prompt.
            if (itemType == bracketCode || itemType == attachmentCode)
                select_zero = getString(R.string.select_bracket_teeth);
            else
                select_zero = getString(R.string.choose_teeth);

            List<String> list = new ArrayList<String>() {{
                add(select_zero);
                add("LR7");
                add("LR6");
                add("LR5");
                add("LR4");
                add("LR3");
                add("LR2");
                add("LR1");
                add("LL1");
                add("LL2");
                add("LL3");
                add("LL4");
                add("LL5");
                add("LL6");
                add("LL7");
            }};

            IconTextAdapter startAdapter = new IconTextAdapter(context,
                    list, iconsList);
            toothStartSpinner.setAdapter(startAdapter);
        }
    }

    /**
     * Upper form of loadLowerToothStarts, with the same fifteen-entry layout and prompt rule.
     */
    public void loadUpperToothStarts() {
        if (toothStartSpinner != null && toothEndSpinner != null) {

            ArrayList<Integer> iconsList = new ArrayList<Integer>() {{
                add(0);
                add(R.drawable.ur7);
                add(R.drawable.ur6);
                add(R.drawable.ur5);
                add(R.drawable.ur4);
                add(R.drawable.ur3);
                add(R.drawable.ur2);
                add(R.drawable.ur1);
                add(R.drawable.ul1);
                add(R.drawable.ul2);
                add(R.drawable.ul3);
                add(R.drawable.ul4);
                add(R.drawable.ul5);
                add(R.drawable.ul6);
                add(R.drawable.ul7);
            }};

            String select_zero;
            if (itemType == bracketCode || itemType == attachmentCode)
                select_zero = getString(R.string.select_bracket_teeth);
            else
                select_zero = getString(R.string.choose_teeth);

            List<String> list = new ArrayList<String>() {{
                add(select_zero);
                add("UR7");
                add("UR6");
                add("UR5");
                add("UR4");
                add("UR3");
                add("UR2");
                add("UR1");
                add("UL1");
                add("UL2");
                add("UL3");
                add("UL4");
                add("UL5");
                add("UL6");
                add("UL7");
            }};

            IconTextAdapter startAdapter = new IconTextAdapter(context,
                    list, iconsList);
            toothStartSpinner.setAdapter(startAdapter);
        }
    }

    /**
     * Stores the host context before onCreateDialog runs, where it is cast to IntCallback and used
     * to build the dialog.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
