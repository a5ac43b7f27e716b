/*
 * Shows and edits the clinical record of one tooth for one patient, and lists that tooth's
 * progress entries. onCreateDialog reads the notation, patient id and flags from the fragment
 * arguments, shows the dialog, fills the pickers from string arrays and stored material names,
 * then loads any stored record into the widgets, including root-canal rows unpacked from an
 * '@'-separated string. Spinner picks append text to a matching input, and toggle buttons expand
 * or collapse form sections. The save button turns widget states into integer codes, then inserts,
 * updates or deletes the stored record and passes the codes to the hosting PatientActivity. The
 * decay values are shared fields: the stored record or the surface dialog callback sets them,
 * drawToothImage renders them, and save writes them back, while the payment dialogs trigger
 * refresh to reload the progress list.
 */
package com.solreren.cuspDemo;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import model.ProgressPayment;
import model.Tooth;

/**
 * Implements the three callback interfaces that the child dialogs opened here report back through.
 * Those dialogs are shown with this fragment as target, with request code 100 for the payment
 * dialogs and 300 for the surface dialog.
 */
public class ToothRecordDialog extends AppCompatDialogFragment implements AddPaymentDialogFragment.ProcedureListRefresher, EditPaymentDialogFragment.Refreshable, ToothSurfaceDialogFragment.SurfaceSelectionListener
{
    /**
     * Also parsed with Integer.parseInt for the above-48 check and for the Tooth given to the
     * surface dialog, and its first character selects the image layout in drawToothImage, so it
     * must be a numeric string.
     */
    String toothNotation; // two-digit tooth notation
    /**
     * Shown in parentheses after the notation in the dialog title.
     */
    String notationDescription; // description built from the tooth notation
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateDialog. Every view,
     * adapter, toast, theme lookup and preference read in this class goes through it.
     */
    Context context;
    /**
     * Replaced with a new adapter on every loadProgressList call.
     */
    DocumentAdapter progressAdapter;
    /**
     * Parallel lists: index i of this list and of the next four all belong to the same canal row,
     * holding its name, size, measure and note fields and its row layout. The add, remove, load
     * and save code always touches all five at the same index, so their lengths must stay equal.
     */
    ArrayList rootCanalEditTexts = new ArrayList();
    /**
     * Size fields; each one receives the third '@' value of its group on load and is written back
     * as the third value on save.
     */
    ArrayList rootCanalTexts1 = new ArrayList();
    /**
     * Measure fields with a decimal keypad; each one receives the second '@' value of its group
     * and is written back in the same place.
     */
    ArrayList rootCanalTexts2 = new ArrayList();
    /**
     * Note fields; the fourth '@' value of each group.
     */
    ArrayList rootCanalTexts3 = new ArrayList();
    /**
     * Horizontal layouts that hold the four fields of each canal row.
     */
    ArrayList rootCanalRows = new ArrayList();
    /**
     * Cleared and refilled by loadProgressList in the same pass as progressPayments, so entry i
     * here is the text shown for entry i there.
     */
    ArrayList progressLines = new ArrayList(); // progress lines displayed in the fragment, all data cocantenated
    /**
     * The item click handler reads this list by list position, which works because it is built in
     * step with progressLines.
     */
    ArrayList progressPayments = new ArrayList(); // progress all data as objects
    ListView progressList;
    LinearLayout rootCanalContainer;
    TextView emptyText;
    /**
     * Appended after each amount in the progress lines. It is set from CurrencyProvider before
     * loadProgressList first runs, so the first load already has it.
     */
    String currencySymbol = "";
    /**
     * Read from the arguments. At the end of onCreateDialog, "0", "2", "3" and "12" open the
     * implant, periodontal, prosthodontic and filling sections; any other value opens none.
     */
    String shortcut = "";
    /**
     * An empty id means no patient: the stored record and progress list are not loaded, and save
     * shows only a message.
     */
    String patientId = "";
    DateFormatter dateFormatter = new DateFormatter();
    boolean hideFlag = false;
    /**
     * Set by the first back press and cleared by a task posted two seconds later; a second press
     * while it is true dismisses the dialog.
     */
    boolean backPressedOnce = false;
    /**
     * When true, the progress list, the endo section and its toggle, the add button and the
     * history section are hidden, and save skips the chart update in the host.
     */
    boolean hideHistory = false;
    /**
     * When true, the parent view of the tooth image is hidden near the end of onCreateDialog.
     */
    boolean hideToothImage = false;

    // Tooth surface decay values, also set from ToothSurfaceDialogFragment.
    int missing = 0;
    /**
     * Values read from the stored record are taken only if they fall in 0..8; otherwise the
     * current value stays. Values from onSurfacesSelected are taken without a check. Each one
     * picks a drawable suffix in drawToothImage and is saved unchanged.
     */
    int decayMesial = 0;
    int decayDistal = 0;
    int decayBuccal = 0;
    int decayOcclusal = 0;
    int decayLingual = 0;

    /**
     * Read from the "asEmployee" preference; when true, tapping a progress entry shows a message
     * instead of opening the edit dialog.
     */
    boolean asEmployee = false;
    /**
     * Opened in onCreateDialog and used by the material query, the record load, loadProgressList
     * and every save path; closeDatabase is called only at the end of a completed save.
     */
    DentalRecordStore recordStore;

    // Describes a tooth from its two-digit notation: position in the jaw, then the jaw.
    private String describeTooth(String toothNumber) {
        // The result starts as "0", and each matching rule appends a space and a resource text.
        // Example: "46" gives region "4" and part "6", so it becomes "0", then the first-molar
        // text, then the lower-jaw text; "54" gives region "5" and part "4", takes the molar
        // branch and adds the upper-jaw text.
        String description = "0";
        // Null or anything other than exactly two characters returns "0" with no type or jaw text.
        if (toothNumber == null || toothNumber.length() != 2) {
            return "0";
        }
        // The first character chooses the jaw and, for parts 4 and 5, the molar or premolar
        // branch; the second character chooses the tooth type.
        String region = toothNumber.substring(0, 1);
        String toothPart = toothNumber.substring(1, 2);

        if (toothPart.equals("1")) description = description + " " + getResources().getString(StringIds.centralIncisor);
        if (toothPart.equals("2")) description = description + " " + getResources().getString(StringIds.lateralIncisor);
        if (toothPart.equals("3")) description = description + " " + getResources().getString(StringIds.canine);
        // For parts 4 and 5, regions 5 to 8 get molar texts and all other regions get premolar
        // texts.
        if (toothPart.equals("4")) {
            if (region.equals("5") || region.equals("6") || region.equals("7") || region.equals("8")) {
                description = description + " " + getResources().getString(StringIds.firstMolar);
            } else {
                description = description + " " + getResources().getString(StringIds.firstPremolar);
            }
        }
        if (toothPart.equals("5")) {
            if (region.equals("5") || region.equals("6") || region.equals("7") || region.equals("8")) {
                description = description + " " + getResources().getString(StringIds.secondMolar);
            } else {
                description = description + " " + getResources().getString(StringIds.secondPremolar);
            }
        }
        // Parts 6, 7 and 8 ignore the region, and a part of 0 or 9 adds no type text at all.
        if (toothPart.equals("6")) description = description + " " + getResources().getString(StringIds.firstMolar);
        if (toothPart.equals("7")) description = description + " " + getResources().getString(StringIds.secondMolar);
        if (toothPart.equals("8")) description = description + " " + getResources().getString(StringIds.thirdMolar);

        // Regions 1, 2, 5 and 6 add the upper-jaw text, and 3, 4, 7 and 8 the lower-jaw text; a
        // first digit of 0 or 9 adds neither.
        if (region.equals("1") || region.equals("2") || region.equals("5") || region.equals("6")) description = description + " " + getResources().getString(StringIds.upperJaw);
        if (region.equals("3") || region.equals("4") || region.equals("7") || region.equals("8")) description = description + " " + getResources().getString(StringIds.lowerJaw);

        return description;
    }

    // keeps the tooth notation in the saved state
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // super runs first so the fragment's own state goes into the bundle, and then the notation
        // is added under the key "tooth".
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("tooth", toothNotation);
    }

    /**
     * Created in onCreateDialog and used later by callbacks such as onSurfacesSelected and the
     * toggle scrolls to find views, so those callbacks rely on onCreateDialog having run.
     */
    AppCompatDialog dialog;
    /**
     * These four are saved as 1 when isChecked is true and 0 otherwise, and on load they are only
     * ever set checked when the stored column is 1.
     */
    CheckBoxTriStates hotTestCheck;
    CheckBoxTriStates coldTestCheck;
    CheckBoxTriStates electricTestCheck;
    CheckBoxTriStates percussionCheck;
    CheckBox rootFractureCheck;
    CheckBox crownFractureCheck;
    CheckBox incisalFractureCheck;
    CheckBox postCheck;
    CheckBox periodontitisCheck;
    CheckBox discolorationCheck;
    CheckBox cervicalAbrasionCheck;
    EditText specialNotesInput;
    EditText endoDiagnosisInput;
    EditText commentsInput;
    EditText restorativeInput;
    EditText toothColorInput;
    /**
     * Each toggle button shows or hides the section paired with it and switches its own label
     * between the show and hide texts.
     */
    private Button endoToggle;
    private View endoSection;
    private Button periodontalToggle;
    private View periodontalSection;
    private Button prosthodonticToggle;
    private View prosthodonticSection;
    private Button fillingToggle;
    private View fillingSection;
    private Button implantToggle;
    private View implantSection;
    /**
     * Positions 0..5 map to the _proper_root_canal and _bad_root_canal codes in both the load and
     * save code.
     */
    Spinner rootCanalSpinner;
    Spinner irrigantSpinner;
    Spinner toothColorSpinner;
    Spinner implantBrandSpinner;
    Spinner implantTypeSpinner;
    Spinner medicamentSpinner;
    Spinner preparationSpinner;
    Spinner fillingTechniqueSpinner;
    Spinner fillingMaterialSpinner;
    Spinner cementSpinner;
    Spinner prosthodontInfoSpinner;
    Spinner postTypeSpinner;
    Spinner buildupSpinner;
    Spinner prosthodontMaterialSpinner;
    /**
     * Positions 0..15 map to the _crown, _pontic and _defective_crown codes; the load and save
     * blocks hold the full table.
     */
    Spinner crownSpinner;
    /**
     * The selected position is stored directly as the _implant code, and positions 0..5 are
     * restored on load.
     */
    Spinner implantSpinner;
    /**
     * Position 1 sets _overerrupted, position 2 sets _impacted, and position 0 sets neither.
     */
    Spinner occlusionSpinner;
    /**
     * These ten fields share one adapter of material names, and each gets a search icon placed in
     * its hint.
     */
    AutoCompleteTextView prosthodontInfoInput;
    AutoCompleteTextView buildupMaterialInput;
    AutoCompleteTextView irrigantInput;
    AutoCompleteTextView medicamentInput;
    AutoCompleteTextView fillingMaterialInput;
    AutoCompleteTextView fillingCementInput;
    AutoCompleteTextView prosthodontMaterialInput;
    AutoCompleteTextView implantBrandInput;
    AutoCompleteTextView implantTypeInput;
    AutoCompleteTextView postTypeInput;
    EditText preparationInput;
    EditText fillingTechniqueInput;
    EditText implantInfoInput;
    EditText implantSizeInput;
    EditText implantProsthodontInput;
    CheckBox pulpExposureCheck;
    CheckBox swellingCheck;
    CheckBox fistulaCheck;
    CheckBox stepCheck;
    CheckBox perforationCheck;
    CheckBox brokenFileCheck;
    CheckBox calcificationCheck;
    CheckBox resorptionCheck;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A failure here, such as missing arguments, only shows a toast. The fields not yet
        // assigned keep their initial values, and toothNotation stays null if the first read
        // fails.
        try {
            Bundle args = getArguments();
            toothNotation = args.getString("toothStringNotation");
            shortcut = args.getString("shortcut");
            patientId = args.getString("pid");
            hideHistory = args.getBoolean("hideHistory");
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

        // Computed once per dialog creation; it needs getResources, so the fragment must already
        // be attached.
        notationDescription = describeTooth(toothNotation);

        // The dialog is shown before the views are looked up and filled, so the rest of this
        // method works on a dialog that is already visible.
        dialog = new AppCompatDialog(context, StringResIds.thirdStringRes);
        dialog.setContentView(AppResourceIds.toothRecordLayout);
        dialog.setCancelable(true);
        // Outside touches do not cancel the dialog, and the back key is handled by the
        // double-press callback registered below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Each lookup assumes the id exists in the layout; a missing id leaves the field null, and
        // the first call on it throws.
        Button okButton = dialog.findViewById(ViewIds.saveButton);
        Button addButton = dialog.findViewById(ViewIds.addProcedureButton);
        TextView description = dialog.findViewById(ViewIds.toothTitle);
        description.setText(toothNotation + " " + "(" + notationDescription + ")");
        progressList = dialog.findViewById(ViewIds.progressList);
        emptyText = dialog.findViewById(ViewIds.emptyText);
        specialNotesInput = dialog.findViewById(ViewIds.specialNotesInput);
        toothColorInput = dialog.findViewById(ViewIds.toothColorInput);
        endoDiagnosisInput = dialog.findViewById(ViewIds.endoDiagnosisInput);
        commentsInput = dialog.findViewById(ViewIds.commentsInput);
        restorativeInput = dialog.findViewById(ViewIds.restorativeInput);
        rootFractureCheck = dialog.findViewById(ViewIds.rootFractureCheck);
        crownFractureCheck = dialog.findViewById(ViewIds.crownFractureCheck);
        incisalFractureCheck = dialog.findViewById(ViewIds.incisalFractureCheck);
        periodontitisCheck = dialog.findViewById(ViewIds.periodontitisCheck);
        postCheck = dialog.findViewById(ViewIds.postCheck);
        stepCheck = dialog.findViewById(ViewIds.stepCheck);
        discolorationCheck = dialog.findViewById(ViewIds.discolorationCheck);
        fistulaCheck = dialog.findViewById(ViewIds.fistulaCheck);
        swellingCheck = dialog.findViewById(ViewIds.swellingCheck);
        calcificationCheck = dialog.findViewById(ViewIds.calcificationCheck);
        brokenFileCheck = dialog.findViewById(ViewIds.brokenFileCheck);
        perforationCheck = dialog.findViewById(ViewIds.perforationCheck);
        pulpExposureCheck = dialog.findViewById(ViewIds.pulpExposureCheck);
        resorptionCheck = dialog.findViewById(ViewIds.resorptionCheck);
        cervicalAbrasionCheck = dialog.findViewById(ViewIds.cervicalAbrasionCheck);
        endoSection = dialog.findViewById(ViewIds.endoSection);
        periodontalSection = dialog.findViewById(ViewIds.periodontalSection);
        fillingSection = dialog.findViewById(ViewIds.fillingSection);
        implantSection = dialog.findViewById(ViewIds.implantSection);
        prosthodonticSection = dialog.findViewById(ViewIds.prosthodonticSection);
        endoToggle = dialog.findViewById(ViewIds.endoToggle);
        periodontalToggle = dialog.findViewById(ViewIds.periodontalToggle);
        fillingToggle = dialog.findViewById(ViewIds.fillingToggle);
        prosthodonticToggle = dialog.findViewById(ViewIds.prosthodonticToggle);
        implantToggle = dialog.findViewById(ViewIds.implantToggle);
        rootCanalSpinner = dialog.findViewById(ViewIds.rootCanalSpinner);
        irrigantSpinner = dialog.findViewById(ViewIds.irrigantSpinner);
        medicamentSpinner = dialog.findViewById(ViewIds.medicamentSpinner);
        preparationSpinner = dialog.findViewById(ViewIds.preparationSpinner);
        fillingTechniqueSpinner = dialog.findViewById(ViewIds.fillingTechniqueSpinner);
        fillingMaterialSpinner = dialog.findViewById(ViewIds.fillingMaterialSpinner);
        cementSpinner = dialog.findViewById(ViewIds.cementSpinner);
        Button addCanalButton = dialog.findViewById(ViewIds.addCanalButton);
        Button removeCanalButton = dialog.findViewById(ViewIds.removeCanalButton);
        irrigantInput = dialog.findViewById(ViewIds.irrigantInput);
        medicamentInput = dialog.findViewById(ViewIds.medicamentInput);
        preparationInput = dialog.findViewById(ViewIds.preparationInput);
        fillingTechniqueInput = dialog.findViewById(ViewIds.fillingTechniqueInput);
        fillingMaterialInput = dialog.findViewById(ViewIds.fillingMaterialInput);
        fillingCementInput = dialog.findViewById(ViewIds.fillingCementInput);
        ImageView filingInfo = dialog.findViewById(ViewIds.fieldsInfoIcon);
        implantSpinner = dialog.findViewById(ViewIds.implantSpinner);
        toothColorSpinner = dialog.findViewById(ViewIds.toothColorSpinner);
        toothColorInput = dialog.findViewById(ViewIds.toothColorInput);
        implantBrandSpinner = dialog.findViewById(ViewIds.implantBrandSpinner);
        implantTypeSpinner = dialog.findViewById(ViewIds.implantTypeSpinner);
        prosthodontMaterialSpinner = dialog.findViewById(ViewIds.prosthodontMaterialSpinner);
        prosthodontInfoSpinner = dialog.findViewById(ViewIds.prosthodontInfoSpinner);
        buildupSpinner = dialog.findViewById(ViewIds.buildupSpinner);
        postTypeSpinner = dialog.findViewById(ViewIds.postTypeSpinner);
        crownSpinner = dialog.findViewById(ViewIds.crownSpinner);
        occlusionSpinner = dialog.findViewById(ViewIds.occlusionSpinner);
        implantBrandInput = dialog.findViewById(ViewIds.implantBrandInput);
        implantTypeInput = dialog.findViewById(ViewIds.implantTypeInput);
        implantInfoInput = dialog.findViewById(ViewIds.implantInfoInput);
        implantSizeInput = dialog.findViewById(ViewIds.implantSizeInput);
        implantProsthodontInput = dialog.findViewById(ViewIds.implantProsthodontInput);
        prosthodontInfoInput = dialog.findViewById(ViewIds.prosthodontInfoInput);
        prosthodontMaterialInput = dialog.findViewById(ViewIds.prosthodontMaterialInput);
        buildupMaterialInput = dialog.findViewById(ViewIds.buildupMaterialInput);
        postTypeInput = dialog.findViewById(ViewIds.postTypeInput);
        hotTestCheck = dialog.findViewById(ViewIds.hotTestCheck);
        coldTestCheck = dialog.findViewById(ViewIds.coldTestCheck);
        electricTestCheck = dialog.findViewById(ViewIds.electricTestCheck);
        percussionCheck = dialog.findViewById(ViewIds.percussionCheck);
        ImageView toothImage = dialog.findViewById(ViewIds.toothImage);

        // If reading the preferences fails, both flags keep their false defaults.
        SharedPreferences sharedPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        try {
            hideFlag = sharedPref.getBoolean("hide", false);
            asEmployee = sharedPref.getBoolean("asEmployee", false);
        } catch (Exception e) {
            // defaults stay
        }

        // Must be opened before the material query, the record query and loadProgressList, all of
        // which run later in this method.
        recordStore = new DentalRecordStore(context);
        recordStore.open();

        // search icons in the hints of the auto-complete fields and edit icons in the text fields
        try {
            // Each hint is rebuilt as three spaces plus the original hint, and an ImageSpan over
            // index 1 to 2 draws the search icon in place of the middle space. The icon is 1.25
            // times restorativeInput's text size, so 40 px text gives a 50 px square.
            ArrayList<TextView> autoCompletes = new ArrayList<>();
            autoCompletes.add(prosthodontMaterialInput);
            autoCompletes.add(postTypeInput);
            autoCompletes.add(prosthodontInfoInput);
            autoCompletes.add(buildupMaterialInput);
            autoCompletes.add(irrigantInput);
            autoCompletes.add(medicamentInput);
            autoCompletes.add(fillingMaterialInput);
            autoCompletes.add(fillingCementInput);
            autoCompletes.add(implantTypeInput);
            autoCompletes.add(implantBrandInput);
            for (TextView view : autoCompletes) {
                // A field with no hint throws here, and the catch then leaves that field and every
                // field after it without an icon.
                String hint = view.getHint().toString();
                Drawable icon = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_search, null);
                SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
                ssb.append(hint);
                float textSize = restorativeInput.getTextSize();
                int newIconSize = (int) (textSize * 1.25);
                icon.setBounds(0, 0, newIconSize, newIconSize);
                ssb.setSpan(new ImageSpan(icon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setHint(ssb);
            }
            // The comments and restorative hints share one edit icon sized to commentsInput's text
            // size. A top bound of -3 makes the icon 3 px taller than it is wide and lifts it
            // above the baseline.
            int newIconSize = (int) (commentsInput.getTextSize() * 1.0);
            String hint = commentsInput.getHint().toString();
            Drawable icon = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_edit, null);
            SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
            ssb.append(hint);
            icon.setBounds(0, -3, newIconSize, newIconSize);
            ssb.setSpan(new ImageSpan(icon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentsInput.setHint(ssb);

            hint = restorativeInput.getHint().toString();
            ssb = new SpannableStringBuilder("   ");
            ssb.append(hint);
            // The same Drawable object, with the same bounds, backs both spans.
            icon.setBounds(0, -3, newIconSize, newIconSize);
            ssb.setSpan(new ImageSpan(icon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            restorativeInput.setHint(ssb);
        } catch (Exception e) {
            // hints stay without icons
        }

        // teeth numbered above 48: no implant, filling section or post
        if(Integer.parseInt(toothNotation) > 48) {
            // Example: "51" parses to 51, which is above 48, so the implant spinner and the post
            // box are disabled and the filling toggle is hidden but keeps its space; "48" keeps
            // all three.
            implantSpinner.setEnabled(false);
            fillingToggle.setVisibility(View.INVISIBLE);
            postCheck.setEnabled(false);
        }

        // the back key closes the dialog only when pressed twice within two seconds
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The first press only arms the flag and shows a toast; a second press before the
                // reset dismisses. The callback is registered with this fragment as its lifecycle
                // owner, so it is removed when that lifecycle ends.
                if(backPressedOnce) {
                    dialog.dismiss();
                } else {
                    backPressedOnce = true;
                    Toast.makeText(context, getString(StringIds.pressBackAgain), Toast.LENGTH_SHORT).show();
                    // The reset is posted to the main looper, the same thread that runs the back
                    // handler, so the flag is only touched from one thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000); // Reset flag after 2 seconds
                }
            }
        });

        //
        // Material names for the auto-complete fields and spinners
        //

        ArrayList materialNamesList = new ArrayList();
        // The header string is the first element. It is the first entry of the shared
        // auto-complete adapter, and it comes right after the fixed options in each spinner whose
        // items get this list appended.
        materialNamesList.add(getString(StringIds.materialListHeader));
        try {
            // A query or column error shows a toast, and the list keeps the header plus whatever
            // names were read before the failure.
            Cursor cursor = recordStore.queryMaterials();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // getColumnIndexOrThrow throws if the column is absent, which sends
                        // control to the catch below.
                        materialNamesList.add(cursor.getString(cursor.getColumnIndexOrThrow("_material_name")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch(Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

        // get currency sign
        CurrencyProvider cp = new CurrencyProvider(context);
        // Read before loadProgressList runs below, so the first list already shows the symbol.
        currencySymbol = cp.getCurrency();

        // One adapter instance backs all ten auto-complete fields, so they all suggest the same
        // header and material names.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, materialNamesList);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        postTypeInput.setAdapter(adapter);
        prosthodontMaterialInput.setAdapter(adapter);
        prosthodontInfoInput.setAdapter(adapter);
        buildupMaterialInput.setAdapter(adapter);
        irrigantInput.setAdapter(adapter);
        medicamentInput.setAdapter(adapter);
        fillingMaterialInput.setAdapter(adapter);
        fillingCementInput.setAdapter(adapter);
        implantTypeInput.setAdapter(adapter);
        implantBrandInput.setAdapter(adapter);

        // Define a list of icon resource IDs
        ArrayList iconIds = new ArrayList() {{
            // Six icon ids for spinner positions 0..5, the same range the load and save code map
            // to root canal codes.
            add(DrawableRes.noneIcon);
            add(DrawableRes.properRootCanalIcon);
            add(DrawableRes.secondProperRootCanalIcon);
            add(DrawableRes.badRootCanalIcon);
            add(DrawableRes.secondBadRootCanalIcon);
            add(DrawableRes.thirdBadRootCanalIcon);
        }};
        // prepare root canal spinner with icons
        ArrayList<String> rootCanalItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(ArrayIds.rootCanalOptions)));
        // Built from the root canal string array and the icon list above; the spinners further
        // down pass null instead of an icon list.
        IconArrayAdapter adapterSpinner = new IconArrayAdapter(context, rootCanalItems, iconIds);
        rootCanalSpinner.setAdapter(adapterSpinner);

        // List of icon resource IDs for implant spinner
        ArrayList iconImplantIds = new ArrayList() {{
            // Six icon ids for implant positions 0..5, matching the range of _implant values that
            // the load step restores.
            add(DrawableRes.noneIcon); add(DrawableRes.firstImplantIcon);
            add(DrawableRes.secondImplantIcon); add(DrawableRes.thirdImplantIcon);
            add(DrawableRes.fourthImplantIcon); add(DrawableRes.fifthImplantIcon);
        }};
        // prepare implant spinner with icons
        ArrayList<String> implantItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(ArrayIds.implantOptions)));
        IconArrayAdapter adapterImplants = new IconArrayAdapter(context, implantItems, iconImplantIds);
        implantSpinner.setAdapter(adapterImplants);

        // List of icon resource IDs for crown spinner
        ArrayList iconCrownIds = new ArrayList() {{
            // Sixteen ids for positions 0..15: position 0 gets the none icon, positions 1..8 the
            // crown icon, 9 the defective icon, 10 and 11 the second type, and 12..15 one icon
            // each.
            add(DrawableRes.noneIcon); add(DrawableRes.crownIcon);
            add(DrawableRes.crownIcon); add(DrawableRes.crownIcon); add(DrawableRes.crownIcon); add(DrawableRes.crownIcon); add(DrawableRes.crownIcon); add(DrawableRes.crownIcon); add(DrawableRes.crownIcon);
            add(DrawableRes.defectiveCrownIcon); add(DrawableRes.secondCrownTypeIcon); add(DrawableRes.secondCrownTypeIcon);
            add(DrawableRes.thirdCrownTypeIcon); add(DrawableRes.fourthCrownTypeIcon); add(DrawableRes.fifthCrownTypeIcon);
            add(DrawableRes.sixthCrownTypeIcon);
        }};
        // prepare crown spinner with icons
        ArrayList<String> crownItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(ArrayIds.crownOptions)));
        IconArrayAdapter adapterCrown = new IconArrayAdapter(context, crownItems, iconCrownIds);
        crownSpinner.setAdapter(adapterCrown);

        // prepare (tooth color spinner)
        ArrayList<String> toothColorItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(ArrayIds.toothColorOptions)));
        // The chosen color is appended to toothColorInput by the selection listener further down.
        IconArrayAdapter adapter1 = new IconArrayAdapter(context, toothColorItems, null);
        toothColorSpinner.setAdapter(adapter1);

        // prepare (irrigant spinner)
        ArrayList irrigantItems = new ArrayList(Arrays.asList(getResources().getStringArray(ArrayIds.irrigantOptions)));
        irrigantItems.addAll(materialNamesList);
        IconArrayAdapter adapterirrig = new IconArrayAdapter(context, irrigantItems, null);
        irrigantSpinner.setAdapter(adapterirrig);

        // prepare entries for medicament spinner
        ArrayList medicamentciItems = new ArrayList(Arrays.asList(getResources().getStringArray(ArrayIds.medicamentOptions)));
        medicamentciItems.addAll(materialNamesList);
        IconArrayAdapter adapterMedicament = new IconArrayAdapter(context, medicamentciItems, null);
        medicamentSpinner.setAdapter(adapterMedicament);

        // prepare entries for preparation technique spinner
        ArrayList<String> medicamentItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(ArrayIds.preparationOptions)));
        // The preparation and filling technique spinners get only their fixed options, with no
        // material names added.
        IconArrayAdapter adapterPreparation = new IconArrayAdapter(context, medicamentItems, null);
        preparationSpinner.setAdapter(adapterPreparation);

        // prepare entries for filling material spinner
        ArrayList fillingMatherItems = new ArrayList(Arrays.asList(getResources().getStringArray(ArrayIds.fillingMaterialOptions)));
        fillingMatherItems.addAll(materialNamesList);
        IconArrayAdapter adapterMatherial = new IconArrayAdapter(context, fillingMatherItems, null);
        fillingMaterialSpinner.setAdapter(adapterMatherial);

        // prepare entries for cement spinner
        ArrayList cementMatherItems = new ArrayList(Arrays.asList(getResources().getStringArray(ArrayIds.cementOptions)));
        cementMatherItems.addAll(materialNamesList);
        IconArrayAdapter adapterCement = new IconArrayAdapter(context, cementMatherItems, null);
        cementSpinner.setAdapter(adapterCement);

        // prepare entries for filling technique spinner
        ArrayList<String> fillingTechniqueItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(ArrayIds.fillingTechniqueOptions)));
        IconArrayAdapter adapterFillingTechnique = new IconArrayAdapter(context, fillingTechniqueItems, null);
        fillingTechniqueSpinner.setAdapter(adapterFillingTechnique);

        //
        // populate implant, prosthodontics and occlusion spinners
        //

        ArrayList implantBrandItems = new ArrayList(Arrays.asList(getResources().getStringArray(ArrayIds.implantBrandOptions)));
        // The implant brand, implant type, prosthodontic info, post type, buildup and
        // prosthodontic material spinners each get their fixed options followed by the material
        // list.
        implantBrandItems.addAll(materialNamesList);
        IconArrayAdapter adapter11 = new IconArrayAdapter(context, implantBrandItems, null);
        implantBrandSpinner.setAdapter(adapter11);

        ArrayList implantTypeItems = new ArrayList(Arrays.asList(getResources().getStringArray(ArrayIds.implantTypeOptions)));
        implantTypeItems.addAll(materialNamesList);
        IconArrayAdapter adapter12 = new IconArrayAdapter(context, implantTypeItems, null);
        implantTypeSpinner.setAdapter(adapter12);

        ArrayList prosthodontInfoItems = new ArrayList(Arrays.asList(getResources().getStringArray(ArrayIds.prosthodontInfoOptions)));
        prosthodontInfoItems.addAll(materialNamesList);
        IconArrayAdapter adapter13 = new IconArrayAdapter(context, prosthodontInfoItems, null);
        prosthodontInfoSpinner.setAdapter(adapter13);

        ArrayList postTypeItems = new ArrayList(Arrays.asList(getResources().getStringArray(ArrayIds.postTypeOptions)));
        postTypeItems.addAll(materialNamesList);
        IconArrayAdapter adapter14 = new IconArrayAdapter(context, postTypeItems, null);
        postTypeSpinner.setAdapter(adapter14);

        ArrayList buildupItems = new ArrayList(Arrays.asList(getResources().getStringArray(ArrayIds.buildupOptions)));
        buildupItems.addAll(materialNamesList);
        IconArrayAdapter adapter15 = new IconArrayAdapter(context, buildupItems, null);
        buildupSpinner.setAdapter(adapter15);

        ArrayList prosthodontMaterialItems = new ArrayList(Arrays.asList(getResources().getStringArray(ArrayIds.prosthodontMaterialOptions)));
        prosthodontMaterialItems.addAll(materialNamesList);
        IconArrayAdapter adapter16 = new IconArrayAdapter(context, prosthodontMaterialItems, null);
        prosthodontMaterialSpinner.setAdapter(adapter16);

        ArrayList occlusionItems = new ArrayList(Arrays.asList(getResources().getStringArray(ArrayIds.occlusionOptions)));
        // Only positions 0, 1 and 2 are read back on load and save.
        IconArrayAdapter adapter17 = new IconArrayAdapter(context, occlusionItems, null);
        occlusionSpinner.setAdapter(adapter17);

        // With no patient id, nothing is read from the store and the form stays as the layout
        // built it.
        if (patientId == null || patientId.isEmpty()) {
            // do nothing
        } else {
            // Runs before the record query and uses the currency symbol that was already set.
            loadProgressList();

            // in case tooth record exists...
            try {
                // Each row returned overwrites the widgets in turn, so the last row's texts and
                // selections win. Check boxes are only ever set checked here, and canal rows from
                // every row are added to the screen.
                Cursor cursor_ = recordStore.queryToothRecord(patientId, toothNotation);
                if (cursor_ != null) {
                    if (cursor_.moveToFirst()) {
                        do {
                            specialNotesInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_tooth_special_notes")));
                            // Loaded without a range check and written back unchanged on save; no
                            // widget in this dialog changes it.
                            missing = cursor_.getInt(cursor_.getColumnIndexOrThrow("_missing"));
                            int implantCode = cursor_.getInt(cursor_.getColumnIndexOrThrow("_implant"));
                            // A stored code outside 0..5 leaves the spinner on its current
                            // position.
                            if (implantCode >= 0 && implantCode <= 5) {
                                implantSpinner.setSelection(implantCode, true);
                            }
                            int meMesial = cursor_.getInt(cursor_.getColumnIndexOrThrow("_decay_mesial"));
                            // The same 0..8 check applies to all five surfaces; an out-of-range
                            // value leaves the field as it was.
                            if (meMesial >= 0 && meMesial <= 8) {
                                decayMesial = meMesial;
                            }
                            int meDistal = cursor_.getInt(cursor_.getColumnIndexOrThrow("_decay_distal"));
                            if (meDistal >= 0 && meDistal <= 8) {
                                decayDistal = meDistal;
                            }
                            int meOcclusal = cursor_.getInt(cursor_.getColumnIndexOrThrow("_decay_occlusal"));
                            if (meOcclusal >= 0 && meOcclusal <= 8) {
                                decayOcclusal = meOcclusal;
                            }
                            int meBuccal = cursor_.getInt(cursor_.getColumnIndexOrThrow("_decay_buccal"));
                            if (meBuccal >= 0 && meBuccal <= 8) {
                                decayBuccal = meBuccal;
                            }
                            int meLingual = cursor_.getInt(cursor_.getColumnIndexOrThrow("_decay_lingual"));
                            if (meLingual >= 0 && meLingual <= 8) {
                                decayLingual = meLingual;
                            }
                            // Only a stored 1 checks a box; any other value leaves it as it is.
                            int meRootFracture = cursor_.getInt(cursor_.getColumnIndexOrThrow("_fracture_root"));
                            if (meRootFracture == 1) {
                                rootFractureCheck.setChecked(true);
                            }
                            int meCrownFracture = cursor_.getInt(cursor_.getColumnIndexOrThrow("_fracture_crown"));
                            if (meCrownFracture == 1) {
                                crownFractureCheck.setChecked(true);
                            }
                            int meIncisalFracture = cursor_.getInt(cursor_.getColumnIndexOrThrow("_fracture_incisal"));
                            if (meIncisalFracture == 1) {
                                incisalFractureCheck.setChecked(true);
                            }
                            // _crown maps to positions as follows: 1 to 1, 11..16 to 2..7, 2 to
                            // 10, 21 to 11, and 3..6 to 12..15. _pontic 1 gives 8 and
                            // _defective_crown 1 gives 9. Later checks win, so _crown 1 with
                            // _pontic 1 ends at 8, and adding _defective_crown 1 ends at 9.
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_crown")) == 1) {
                                crownSpinner.setSelection(1, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_crown")) == 11) {
                                crownSpinner.setSelection(2, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_crown")) == 12) {
                                crownSpinner.setSelection(3, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_crown")) == 13) {
                                crownSpinner.setSelection(4, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_crown")) == 14) {
                                crownSpinner.setSelection(5, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_crown")) == 15) {
                                crownSpinner.setSelection(6, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_crown")) == 16) {
                                crownSpinner.setSelection(7, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_pontic")) == 1) {
                                crownSpinner.setSelection(8, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_defective_crown")) == 1) {
                                crownSpinner.setSelection(9, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_crown")) == 2) {
                                crownSpinner.setSelection(10, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_crown")) == 21) {
                                crownSpinner.setSelection(11, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_crown")) == 3) {
                                crownSpinner.setSelection(12, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_crown")) == 4) {
                                crownSpinner.setSelection(13, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_crown")) == 5) {
                                crownSpinner.setSelection(14, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_crown")) == 6) {
                                crownSpinner.setSelection(15, true);
                            }
                            // A stored 0 or 1 first resets the spinner to position 0, and the
                            // checks that follow override it: proper 1 and 2 give positions 1 and
                            // 2, and bad 1, 2 and 3 give positions 3, 4 and 5.
                            if ((cursor_.getInt(cursor_.getColumnIndexOrThrow("_no_root_canal")) == 1) || (cursor_.getInt(cursor_.getColumnIndexOrThrow("_no_root_canal")) == 0)) {
                                rootCanalSpinner.setSelection(0, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_proper_root_canal")) == 1) {
                                rootCanalSpinner.setSelection(1, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_proper_root_canal")) == 2) {
                                rootCanalSpinner.setSelection(2, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_bad_root_canal")) == 1) {
                                rootCanalSpinner.setSelection(3, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_bad_root_canal")) == 2) {
                                rootCanalSpinner.setSelection(4, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_bad_root_canal")) == 3) {
                                rootCanalSpinner.setSelection(5, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_post")) == 1) {
                                postCheck.setChecked(true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_peririzitida")) == 1) {
                                periodontitisCheck.setChecked(true);
                            }
                            // _occludes of 0 or 1 resets to position 0; then _overerrupted 1 gives
                            // 1 and _impacted 1 gives 2, so impacted wins when both are set.
                            if ((cursor_.getInt(cursor_.getColumnIndexOrThrow("_occludes")) == 1) || (cursor_.getInt(cursor_.getColumnIndexOrThrow("_occludes")) == 0)) {
                                occlusionSpinner.setSelection(0, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_overerrupted")) == 1) {
                                occlusionSpinner.setSelection(1, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_impacted")) == 1) {
                                occlusionSpinner.setSelection(2, true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_discoloration")) == 1) {
                                discolorationCheck.setChecked(true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_cervical_abrasion")) == 1) {
                                cervicalAbrasionCheck.setChecked(true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_endo_calcification")) == 1) {
                                calcificationCheck.setChecked(true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_endo_step")) == 1) {
                                stepCheck.setChecked(true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_endo_perforation")) == 1) {
                                perforationCheck.setChecked(true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_endo_broken_file")) == 1) {
                                brokenFileCheck.setChecked(true);
                            }
                            // The four test boxes are only set checked here; a stored 0 leaves
                            // them in the state the layout gave them.
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_endo_hot_test")) == 1) {
                                hotTestCheck.setChecked(true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_endo_cold_test")) == 1) {
                                coldTestCheck.setChecked(true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_endo_electric_test")) == 1) {
                                electricTestCheck.setChecked(true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_endo_percussion")) == 1) {
                                percussionCheck.setChecked(true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_endo_pulp_exposure")) == 1) {
                                pulpExposureCheck.setChecked(true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_fistula")) == 1) {
                                fistulaCheck.setChecked(true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_swelling")) == 1) {
                                swellingCheck.setChecked(true);
                            }
                            if (cursor_.getInt(cursor_.getColumnIndexOrThrow("_endo_resorption")) == 1) {
                                resorptionCheck.setChecked(true);
                            }
                            // Each text column goes straight into its field; these are the same
                            // fields the save code reads back.
                            fillingMaterialInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_endo_fil_mater")));
                            commentsInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_endo_comments")));
                            irrigantInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_endo_irrigant")));
                            medicamentInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_endo_medicament")));
                            preparationInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_endo_prepar_techniq")));
                            fillingTechniqueInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_endo_fil_techniq")));
                            fillingCementInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_endo_fil_cement")));
                            implantSizeInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_implant_size")));
                            implantTypeInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_implant_type")));
                            implantBrandInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_implant_brand")));
                            implantProsthodontInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_implant_prosthodont")));
                            implantInfoInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_implant_info")));
                            prosthodontMaterialInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_prosthodont_material")));
                            prosthodontInfoInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_prosthodont_info")));
                            buildupMaterialInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_buildup_material")));
                            postTypeInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_post_type")));
                            toothColorInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_tooth_color")));
                            endoDiagnosisInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_endo_diagnosis")));
                            restorativeInput.setText(cursor_.getString(cursor_.getColumnIndexOrThrow("_restorative_info")));

                            // load root canal parameters/notes: four '@'-terminated values per canal
                            String rcString = cursor_.getString(cursor_.getColumnIndexOrThrow("_endo_canal_param"));
                            while (rcString != null && rcString.contains("@")) {
                                try {
                                    String p1 = rcString.substring(0, rcString.indexOf("@"));
                                    rcString = rcString.substring(rcString.indexOf("@") + 1);
                                    String p2 = rcString.substring(0, rcString.indexOf("@"));
                                    rcString = rcString.substring(rcString.indexOf("@") + 1);
                                    String p3 = rcString.substring(0, rcString.indexOf("@"));
                                    rcString = rcString.substring(rcString.indexOf("@") + 1);
                                    String p4 = rcString.substring(0, rcString.indexOf("@"));
                                    rcString = rcString.substring(rcString.indexOf("@") + 1);
                                    // Assigned here and in the add-row listener; the remove
                                    // listener uses whichever value was set last.
                                    rootCanalContainer = (LinearLayout) dialog.findViewById(ViewIds.canalContainer);
                                    // Create new EditTexts dynamically
                                    EditText rootCanalEditText = new EditText(context);
                                    EditText rootCanalEditText1 = new EditText(context);
                                    EditText rootCanalEditText2 = new EditText(context);
                                    EditText rootCanalEditText3 = new EditText(context);
                                    rootCanalEditTexts.add(rootCanalEditText);
                                    rootCanalTexts1.add(rootCanalEditText1);
                                    rootCanalTexts2.add(rootCanalEditText2);
                                    rootCanalTexts3.add(rootCanalEditText3);
                                    // The row and all four of its fields get the list index as
                                    // their id, so the first row and its fields all have id 0.
                                    int rowIndex = rootCanalEditTexts.size() - 1;
                                    rootCanalEditText.setId(rowIndex);
                                    rootCanalEditText2.setId(rowIndex);
                                    rootCanalEditText1.setId(rowIndex);
                                    rootCanalEditText3.setId(rowIndex);
                                    // create a row for each new root canal configuration row
                                    LinearLayout lne = new LinearLayout(context);
                                    lne.setOrientation(LinearLayout.HORIZONTAL);
                                    ViewGroup.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lne.setGravity(Gravity.CENTER);
                                    lne.setId(rowIndex);
                                    lne.setLayoutParams(params);
                                    // Set layout parameters for all four EditTexts
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    // Each field has WRAP_CONTENT width and weight 0.25, so the
                                    // four fields share the row's spare width equally.
                                    layoutParams.weight = 0.25f;
                                    layoutParams.setMargins(0, 2, 5, 2); // Adjust margins (left, top, right, bottom)
                                    rootCanalEditText.setLayoutParams(layoutParams);
                                    rootCanalEditText2.setLayoutParams(layoutParams);
                                    rootCanalEditText1.setLayoutParams(layoutParams);
                                    rootCanalEditText3.setLayoutParams(layoutParams);
                                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                    layoutParams2.setMargins(3, 0, 3, 7); // Adjust margins (left, top, right, bottom)
                                    rootCanalEditText.setHint(getString(StringIds.canalNameHint));
                                    rootCanalEditText1.setHint(getString(StringIds.canalSizeHint));
                                    rootCanalEditText3.setHint(getString(StringIds.canalNoteHint));
                                    rootCanalEditText2.setHint(getString(StringIds.canalMeasureHint));
                                    // Numeric keypad with decimals for the measure field; on save,
                                    // a lone "." or "," in it becomes "0".
                                    rootCanalEditText2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    rootCanalEditText.setBackgroundResource(DrawableRes.canalFieldBackground);
                                    rootCanalEditText1.setBackgroundResource(DrawableRes.canalFieldBackground);
                                    rootCanalEditText3.setBackgroundResource(DrawableRes.canalFieldBackground);
                                    rootCanalEditText2.setBackgroundResource(DrawableRes.canalFieldBackground);

                                    TypedValue typedValue2 = new TypedValue();
                                    // The theme attribute is resolved through references, and its
                                    // data is used directly as the text color of all four fields.
                                    context.getTheme().resolveAttribute(AttrIds.canalTextColor, typedValue2, true);
                                    rootCanalEditText.setTextColor(typedValue2.data);
                                    rootCanalEditText1.setTextColor(typedValue2.data);
                                    rootCanalEditText2.setTextColor(typedValue2.data);
                                    rootCanalEditText3.setTextColor(typedValue2.data);
                                    // p2 goes to the measure field and p3 to the size field, the
                                    // same positions the save code writes them back to.
                                    rootCanalEditText.setText(p1);
                                    rootCanalEditText2.setText(p2);
                                    rootCanalEditText1.setText(p3);
                                    rootCanalEditText3.setText(p4);
                                    // The row is added to rootCanalRows at the same index as its
                                    // four fields, which keeps the five lists aligned.
                                    rootCanalRows.add(lne);

                                    // icons in front of the loaded values
                                    try {
                                        // Loaded rows carry the icon inside their text rather than
                                        // in the hint: four spaces before the measure value and
                                        // three before the size value, with the icon over index 1.
                                        // The save code strips these spaces again.
                                        int newIconSize = (int) (rootCanalEditText2.getTextSize() * 1.0);
                                        String text = rootCanalEditText2.getText().toString();
                                        TypedValue typedValue = new TypedValue();
                                        context.getTheme().resolveAttribute(AttrIds.canalMeasureIcon, typedValue, true);
                                        // The icon comes from a theme attribute, so it follows the
                                        // current theme. Its bounds run from -15 to the text size,
                                        // making it 15 px taller than it is wide.
                                        Drawable icon = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, context.getTheme());
                                        SpannableStringBuilder ssb = new SpannableStringBuilder("    ");
                                        ssb.append(text);
                                        // Adjust the bounds of the icon:
                                        icon.setBounds(0, -15, newIconSize, newIconSize);
                                        // the icon takes the place of the second space
                                        ssb.setSpan(new ImageSpan(icon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        rootCanalEditText2.setText(ssb);

                                        text = rootCanalEditText1.getText().toString();
                                        typedValue = new TypedValue();
                                        context.getTheme().resolveAttribute(AttrIds.canalSizeIcon, typedValue, true);
                                        icon = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, context.getTheme());
                                        ssb = new SpannableStringBuilder("   ");
                                        ssb.append(text);
                                        icon.setBounds(0, -15, newIconSize, newIconSize);
                                        ssb.setSpan(new ImageSpan(icon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        rootCanalEditText1.setText(ssb);
                                    } catch (Exception e) {
                                        // values stay without icons
                                    }

                                    // The row goes into the container first, and its fields follow
                                    // in the order name, measure, size, note.
                                    rootCanalContainer.addView(lne);
                                    lne.addView(rootCanalEditText);
                                    lne.addView(rootCanalEditText2);
                                    lne.addView(rootCanalEditText1);
                                    lne.addView(rootCanalEditText3);
                                } catch (Exception ex) {
                                    // Only this group is lost; the loop goes on with whatever is
                                    // left of the string.
                                    Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        } while (cursor_.moveToNext());
                        // display pic
                        toothImage.setImageBitmap(drawToothImage(decayMesial, decayDistal, decayBuccal, decayLingual, decayOcclusal));
                    }
                    // The image is drawn only when at least one row was found, so a tooth with no
                    // stored record keeps the image from the layout.
                    cursor_.close();
                }
            } catch (Exception e) {
                // On any error while loading, the widgets keep whatever was set before the
                // failure.
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        //
        // Opens the selected progress entry
        //

        progressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                try {
                    // Employees get a message and the edit dialog does not open.
                    if (asEmployee) {
                        Toast.makeText(context, getString(StringIds.employeeNotAllowed), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {
                }
                // Passes the progressPayments entry at the clicked position; it matches the tapped
                // text because loadProgressList adds to both lists in the same pass.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                EditPaymentDialogFragment ppt = new EditPaymentDialogFragment();
                Bundle args = new Bundle();
                args.putSerializable("progress", (Serializable) progressPayments.get(position));
                // Casts the host context to PatientActivity, so any other host throws
                // ClassCastException here.
                args.putString("name", ((PatientActivity) context).patient.name);
                ppt.setArguments(args);
                // Request code 100 with this fragment as target. This fragment implements
                // Refreshable, and its refresh method reloads the list.
                ppt.setTargetFragment(ToothRecordDialog.this, 100);
                ppt.show(fm, "dialog");
                return;
            }
        });

        // When adding a new procedure - using toolbar button
        View.OnClickListener addProcedureListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                AddPaymentDialogFragment ppte = new AddPaymentDialogFragment();
                Bundle args = new Bundle();
                // Same argument order as the entries built in loadProgressList; only the patient
                // id and the tooth are set, with empty strings and zeros elsewhere.
                args.putSerializable("progress", new ProgressPayment("", patientId, "", "", toothNotation, "", 0, "", "", "", "", 0, "", "", 0, 0, 0, ""));
                args.putString("name", ((PatientActivity) context).patient.name);
                ppte.setArguments(args);
                ppte.setTargetFragment(ToothRecordDialog.this, 100);
                ppte.show(fm, "dialog");
            }
        };
        addButton.setOnClickListener(addProcedureListener);

        // tooth color spinner onclick
        toothColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            // Picking an item appends its text and resets the spinner to position 0, so the
            // spinner works as a picker and the same item can be picked again.
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String s = toothColorSpinner.getSelectedItem().toString();
                // The text is appended with no separator, so "A" followed by a pick of "B" gives
                // "AB".
                toothColorInput.setText(toothColorInput.getText() + s);
                toothColorSpinner.setSelection(0);
            }
        });

        // implant brand spinner onclick
        implantBrandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String s = implantBrandSpinner.getSelectedItem().toString();
                // Same append-then-reset pattern as the tooth color picker.
                implantBrandInput.setText(implantBrandInput.getText() + s);
                implantBrandSpinner.setSelection(0);
            }
        });

        // implant type spinner onclick
        implantTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String s = implantTypeSpinner.getSelectedItem().toString();
                implantTypeInput.setText(implantTypeInput.getText() + s);
                implantTypeSpinner.setSelection(0);
            }
        });

        // irrigant spinner onclick
        irrigantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String s = irrigantSpinner.getSelectedItem().toString();
                // The irrigant list includes the stored material names, so stored names can be
                // appended here as well.
                irrigantInput.setText(irrigantInput.getText() + s);
                irrigantSpinner.setSelection(0);
            }
        });

        // medicament spinner onclick
        medicamentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String s = medicamentSpinner.getSelectedItem().toString();
                medicamentInput.setText(medicamentInput.getText() + s);
                medicamentSpinner.setSelection(0);
            }
        });

        // preparation technique spinner onclick
        preparationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String s = preparationSpinner.getSelectedItem().toString();
                preparationInput.setText(preparationInput.getText() + s);
                preparationSpinner.setSelection(0);
            }
        });

        // filling material spinner onclick
        fillingMaterialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String s = fillingMaterialSpinner.getSelectedItem().toString();
                fillingMaterialInput.setText(fillingMaterialInput.getText() + s);
                fillingMaterialSpinner.setSelection(0);
            }
        });

        // filling technique spinner onclick
        fillingTechniqueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String s = fillingTechniqueSpinner.getSelectedItem().toString();
                fillingTechniqueInput.setText(fillingTechniqueInput.getText() + s);
                fillingTechniqueSpinner.setSelection(0);
            }
        });

        // cement spinner onclick
        cementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String s = cementSpinner.getSelectedItem().toString();
                fillingCementInput.setText(fillingCementInput.getText() + s);
                cementSpinner.setSelection(0);
            }
        });

        // set shortcut spinner onclick - prosthodontics tab
        prosthodontMaterialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String s = prosthodontMaterialSpinner.getSelectedItem().toString();
                prosthodontMaterialInput.setText(prosthodontMaterialInput.getText() + s);
                prosthodontMaterialSpinner.setSelection(0);
            }
        });

        // set shortcut spinner onclick - prosthodontics tab
        prosthodontInfoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String s = prosthodontInfoSpinner.getSelectedItem().toString();
                prosthodontInfoInput.setText(prosthodontInfoInput.getText() + s);
                prosthodontInfoSpinner.setSelection(0);
            }
        });

        // buildup spinner onclick - prosthodontics tab
        buildupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String s = buildupSpinner.getSelectedItem().toString();
                // Same append-then-reset pattern for the prosthodontic section's buildup field.
                buildupMaterialInput.setText(buildupMaterialInput.getText() + s);
                buildupSpinner.setSelection(0);
            }
        });

        // post type spinner onclick - prosthodontics tab
        postTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String s = postTypeSpinner.getSelectedItem().toString();
                postTypeInput.setText(postTypeInput.getText() + s);
                postTypeSpinner.setSelection(0);
            }
        });

        //
        // Displays the fields info tip
        //

        filingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the animation loaded from IdConstants.darkThemeRes on the tapped icon
                // before the tip appears.
                Animation animation = AnimationUtils.loadAnimation(context, IdConstants.darkThemeRes);
                v.startAnimation(animation);
                // 4000 is passed as a custom duration in milliseconds.
                Snackbar snackbar =  Snackbar.make(filingInfo, getString(StringIds.fieldsInfo), 4000);
                View snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                // Lets the tip text wrap over several lines instead of being cut to one.
                textView.setSingleLine(false);
                snackbar.show();
            }
        });


        //
        //  On click logic for the different expandable views of the dialog
        //

        endoToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible section collapses and its button shows the show label; any other
                // state, GONE or INVISIBLE, expands the section.
                if (endoSection.getVisibility() == View.VISIBLE) {
                    endoSection.setVisibility(View.GONE); // hide
                    String butText = getString(StringIds.showSection);
                    endoToggle.setText(butText);
                } else {
                    endoSection.setVisibility(View.VISIBLE); // reveal
                    String butText = getString(StringIds.hideSection);
                    endoToggle.setText(butText);
                    try {
                        // Scroll to show the selected view.
                        final ScrollView scroll = dialog.findViewById(ViewIds.recordScroll);
                        // The scroll is posted to run later on the message queue, after the newly
                        // visible section has been laid out. getTop is measured from the toggle's
                        // parent, so the scroll lands on the toggle when that parent is the scroll
                        // view's content.
                        scroll.post(new Runnable() {
                            @Override
                            public void run() {
                                scroll.smoothScrollTo(0, endoToggle.getTop());
                            }
                        });
                    } catch (Exception e) {
                        // in case scroll failed...
                    }
                }
            }
        });

        periodontalToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same expand, collapse and scroll handling as the endo toggle.
                if (periodontalSection.getVisibility() == View.VISIBLE) {
                    periodontalSection.setVisibility(View.GONE); // hide
                    String butText = getString(StringIds.showSection);
                    periodontalToggle.setText(butText);
                } else {
                    periodontalSection.setVisibility(View.VISIBLE); // reveal
                    String butText = getString(StringIds.hideSection);
                    periodontalToggle.setText(butText);
                    try {
                        // Scroll to show the selected view.
                        final ScrollView scroll = dialog.findViewById(ViewIds.recordScroll);
                        scroll.post(new Runnable() {
                            @Override
                            public void run() {
                                scroll.smoothScrollTo(0, periodontalToggle.getTop());
                            }
                        });
                    } catch (Exception e) {
                        // in case scroll failed...
                    }
                }
            }
        });

        prosthodonticToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same handling for the prosthodontic section.
                if (prosthodonticSection.getVisibility() == View.VISIBLE) {
                    prosthodonticSection.setVisibility(View.GONE); // hide
                    String butText = getString(StringIds.showSection);
                    prosthodonticToggle.setText(butText);
                } else {
                    prosthodonticSection.setVisibility(View.VISIBLE); // reveal
                    String butText =  getString(StringIds.hideSection);
                    prosthodonticToggle.setText(butText);
                    try {
                        // Scroll to show the selected view.
                        final ScrollView scroll = dialog.findViewById(ViewIds.recordScroll);
                        scroll.post(new Runnable() {
                            @Override
                            public void run() {
                                scroll.smoothScrollTo(0, prosthodonticToggle.getTop());
                            }
                        });
                    } catch (Exception e) {
                        // in case scroll failed...
                    }
                }
            }
        });

        fillingToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same handling for the filling section; for teeth above 48 this button is
                // invisible and can't be tapped.
                if (fillingSection.getVisibility() == View.VISIBLE) {
                    fillingSection.setVisibility(View.GONE); // hide
                    String butText = getString(StringIds.showSection);
                    fillingToggle.setText(butText);
                } else {
                    fillingSection.setVisibility(View.VISIBLE); // reveal
                    String butText = getString(StringIds.hideSection);
                    fillingToggle.setText(butText);
                    try {
                        // Scroll to show the selected view.
                        final ScrollView scroll = dialog.findViewById(ViewIds.recordScroll);
                        scroll.post(new Runnable() {
                            @Override
                            public void run() {
                                scroll.smoothScrollTo(0, fillingToggle.getTop());
                            }
                        });
                    } catch (Exception e) {
                        // in case scroll failed...
                    }
                }
            }
        });

        implantToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same handling for the implant section.
                if (implantSection.getVisibility() == View.VISIBLE) {
                    implantSection.setVisibility(View.GONE); // hide
                    String butText = getString(StringIds.showSection);
                    implantToggle.setText(butText);
                } else {
                    implantSection.setVisibility(View.VISIBLE); // reveal
                    String butText = getString(StringIds.hideSection);
                    implantToggle.setText(butText);
                    try {
                        // Scroll to show the selected view.
                        final ScrollView scroll = dialog.findViewById(ViewIds.recordScroll);
                        scroll.post(new Runnable() {
                            @Override
                            public void run() {
                                scroll.smoothScrollTo(0, implantToggle.getTop());
                            }
                        });
                    } catch (Exception e) {
                        // in case scroll failed...
                    }
                }
            }
        });


        //
        //  Save button
        //

        okButton.setOnClickListener(new View.OnClickListener() {
            // The listener's fields hold the codes of the current save. Each block below resets
            // its own fields before setting them, so a retry after a failed save starts from zero.
            Cursor cursor;
            int implant = 0;
            int rootFracture = 0;
            int crownFracture = 0;
            int incisalFracture = 0;
            int crownState = 0;
            int pontic = 0;
            int defectiveCrown = 0;
            int properRootCanal = 0;
            int badRootCanal = 0;
            int post = 0;
            int periodontitis = 0;
            int impacted = 0;
            int discoloration = 0;
            int cervicalAbrasion = 0;
            int fistula = 0;
            String canalParams;
            int calcification = 0;
            int endoStep = 0;
            int perforation = 0;
            int brokenFile = 0;
            int hotTest = 0;
            int coldTest = 0;
            int electricTest = 0;
            int percussion = 0;
            int pulpExposure = 0;
            int swelling = 0;
            int resorption = 0;
            int overerrupted = 0;

            public void onClick(View v) {
                // Without a patient only a toast is shown and the dialog stays open.
                if (patientId.isEmpty()) {
                    Toast.makeText(context, getString(StringIds.noPatient), Toast.LENGTH_LONG).show();
                } else {
                    //
                    // Tab 0: Implant
                    //

                    // Save implant info:
                    if (implantSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        // No selection saves 0; otherwise the position itself is the _implant
                        // code, the inverse of the load step.
                        implant = 0;
                    } else {
                        implant = implantSpinner.getSelectedItemPosition();
                    }

                    // Each box is saved as 1 when checked and 0 otherwise.
                    rootFracture = 0;
                    if (rootFractureCheck.isChecked()) {
                        rootFracture = 1;
                    }
                    crownFracture = 0;
                    if (crownFractureCheck.isChecked()) {
                        crownFracture = 1;
                    }
                    incisalFracture = 0;
                    if (incisalFractureCheck.isChecked()) {
                        incisalFracture = 1;
                    }
                    // Save crown state for this tooth
                    crownState = 0;
                    pontic = 0;
                    defectiveCrown = 0;
                    // Inverse of the load mapping: position 2 saves _crown 11, position 8 saves
                    // only pontic 1, position 9 saves only defectiveCrown 1, and position 10 saves
                    // _crown 2. For positions 1..15 exactly one of the three codes is nonzero, and
                    // any other position leaves all three at 0.
                    if (crownSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        crownState = 0;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 0) {
                        crownState = 0;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 1) {
                        crownState = 1;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 2) {
                        crownState = 11;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 3) {
                        crownState = 12;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 4) {
                        crownState = 13;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 5) {
                        crownState = 14;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 6) {
                        crownState = 15;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 7) {
                        crownState = 16;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 8) {
                        crownState = 0;
                        pontic = 1;
                        defectiveCrown = 0;
                    }  else if (crownSpinner.getSelectedItemPosition() == 9) {
                        crownState = 0;
                        pontic = 0;
                        defectiveCrown = 1;
                    } else if (crownSpinner.getSelectedItemPosition() == 10) {
                        crownState = 2;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 11) {
                        crownState = 21;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 12) {
                        crownState = 3;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 13) {
                        crownState = 4;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 14) {
                        crownState = 5;
                        pontic = 0;
                        defectiveCrown = 0;
                    } else if (crownSpinner.getSelectedItemPosition() == 15) {
                        crownState = 6;
                        pontic = 0;
                        defectiveCrown = 0;
                    }

                    // save root canal data.
                    properRootCanal = 0;
                    badRootCanal = 0;
                    // Positions 1 and 2 give properRootCanal 1 and 2, and positions 3, 4 and 5
                    // give badRootCanal 1, 2 and 3; at most one of the two is nonzero.
                    if (rootCanalSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        badRootCanal = 0;
                        properRootCanal = 0;
                    } else if (rootCanalSpinner.getSelectedItemPosition() == 0) {
                        badRootCanal = 0;
                        properRootCanal = 0;
                    } else if (rootCanalSpinner.getSelectedItemPosition() == 1) {
                        badRootCanal = 0;
                        properRootCanal = 1;
                    } else if (rootCanalSpinner.getSelectedItemPosition() == 2) {
                        badRootCanal = 0;
                        properRootCanal = 2;
                    } else if (rootCanalSpinner.getSelectedItemPosition() == 3) {
                        badRootCanal = 1;
                        properRootCanal = 0;
                    } else if (rootCanalSpinner.getSelectedItemPosition() == 4) {
                        badRootCanal = 2;
                        properRootCanal = 0;
                    } else if (rootCanalSpinner.getSelectedItemPosition() == 5) {
                        badRootCanal = 3;
                        properRootCanal = 0;
                    }

                    // set post if needed
                    post = 0;
                    if (postCheck.isChecked()) {
                        post = 1;
                    }
                    periodontitis = 0;
                    if (periodontitisCheck.isChecked()) {
                        periodontitis = 1;
                    }
                    brokenFile = 0;
                    if (brokenFileCheck.isChecked()) {
                        brokenFile = 1;
                    }
                    calcification = 0;
                    if (calcificationCheck.isChecked()) {
                        calcification = 1;
                    }
                    endoStep = 0;
                    if (stepCheck.isChecked()) {
                        endoStep = 1;
                    }
                    perforation = 0;
                    if (perforationCheck.isChecked()) {
                        perforation = 1;
                    }
                    swelling = 0;
                    if (swellingCheck.isChecked()) {
                        swelling = 1;
                    }
                    fistula = 0;
                    if (fistulaCheck.isChecked()) {
                        fistula = 1;
                    }
                    discoloration = 0;
                    if (discolorationCheck.isChecked()) {
                        discoloration = 1;
                    }
                    pulpExposure = 0;
                    if (pulpExposureCheck.isChecked()) {
                        pulpExposure = 1;
                    }
                    resorption = 0;
                    if (resorptionCheck.isChecked()) {
                        resorption = 1;
                    }
                    cervicalAbrasion = 0;
                    if (cervicalAbrasionCheck.isChecked()) {
                        cervicalAbrasion = 1;
                    }
                    // The four test boxes follow the same 0/1 rule as the plain check boxes.
                    hotTest = 0;
                    if (hotTestCheck.isChecked()) {
                        hotTest = 1;
                    }
                    coldTest = 0;
                    if (coldTestCheck.isChecked()) {
                        coldTest = 1;
                    }
                    electricTest = 0;
                    if (electricTestCheck.isChecked()) {
                        electricTest = 1;
                    }
                    percussion = 0;
                    if (percussionCheck.isChecked()) {
                        percussion = 1;
                    }

                    overerrupted = 0;
                    impacted = 0;
                    // Inverse of the occlusion load: position 1 sets only overerrupted, position 2
                    // sets only impacted.
                    if (occlusionSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        overerrupted = 0;
                        impacted = 0;
                    } else if (occlusionSpinner.getSelectedItemPosition() == 0) {
                        overerrupted = 0;
                        impacted = 0;
                    } else if (occlusionSpinner.getSelectedItemPosition() == 1) {
                        overerrupted = 1;
                        impacted = 0;
                    } else if (occlusionSpinner.getSelectedItemPosition() == 2) {
                        overerrupted = 0;
                        impacted = 1;
                    }

                    // join the canal rows into one '@'-separated string
                    canalParams = "";
                    // Each row with a value is put in front of the string built so far, so the
                    // last row is written first. Example: rows (A, 1, 2, x) then (B, 3, 4, y) give
                    // "B@3@4@y@A@1@2@x@". Loading adds rows in string order, so after a reload the
                    // rows appear in the opposite order from the screen at save time.
                    for (int hh = 0; hh < rootCanalEditTexts.size(); hh++) {
                        EditText index = (EditText) rootCanalEditTexts.get(hh);
                        String p1 = index.getText().toString();
                        String p2 = ((EditText) rootCanalTexts2.get(hh)).getText().toString();
                        String p3 = ((EditText) rootCanalTexts1.get(hh)).getText().toString();
                        String p4 = ((EditText) rootCanalTexts3.get(hh)).getText().toString();
                        // Spaces are removed from the size and measure values, which also strips
                        // the leading spaces that hold the icon in loaded rows; "    2.5" becomes
                        // "2.5". Name and note keep their spaces.
                        String onlyHeight = p3.replaceAll(" ", "");
                        String onlyWidth = p2.replaceAll(" ", "");
                        // An empty name is saved as "?", so every saved group has a name.
                        if (p1.isEmpty()) {
                            p1 = "?";
                        }
                        // Any '@' inside a value becomes a space, because an '@' left in a value
                        // would split it into extra fields on load.
                        p1 = p1.replaceAll("@", " ");
                        // A lone "." or "," in the size, measure or note field is saved as "0".
                        if (onlyWidth.equals(".") || onlyWidth.equals(",")) {
                            onlyWidth = "0";
                        }
                        onlyWidth = onlyWidth.replaceAll("@", " ");
                        if (onlyHeight.equals(".") || onlyHeight.equals(",")) {
                            onlyHeight = "0";
                        }
                        onlyHeight = onlyHeight.replaceAll("@", " ");
                        if (p4.equals(".") || p4.equals(",")) {
                            p4 = "0";
                        }
                        p4 = p4.replaceAll("@", " ");
                        // rows without any value are skipped
                        if (!onlyWidth.isEmpty() || !onlyHeight.isEmpty() || !p4.isEmpty()) {
                            // Because an empty name was already turned into "?", the name plays no
                            // part in this test, and a row with only a name is dropped.
                            canalParams = p1 + "@" + onlyWidth + "@" + onlyHeight + "@" + p4 + "@" + canalParams;
                        }
                    }

                    // insert a new record, or update/delete the existing one
                    cursor = recordStore.findChartTooth(patientId, toothNotation);
                    // No stored row means insert, or just close when the form is empty. A null
                    // cursor goes to the else branch, which updates or deletes as if a row
                    // existed.
                    if (cursor != null && (!cursor.moveToFirst() || cursor.getCount() == 0)) {
                        // The record counts as empty only when every text field is blank and every
                        // code is 0. missing and the two literal 0 arguments passed to the store
                        // are not part of this test. With nothing to store, nothing is inserted,
                        // and dismiss() is called before returning.
                        if (specialNotesInput.getText().toString().isEmpty()
                            && fillingMaterialInput.getText().toString().isEmpty()
                            && fillingCementInput.getText().toString().isEmpty()
                            && fillingTechniqueInput.getText().toString().isEmpty()
                            && preparationInput.getText().toString().isEmpty()
                            && medicamentInput.getText().toString().isEmpty()
                            && irrigantInput.getText().toString().isEmpty()
                            && endoDiagnosisInput.getText().toString().isEmpty()
                            && commentsInput.getText().toString().isEmpty()
                            && implantTypeInput.getText().toString().isEmpty()
                            && implantBrandInput.getText().toString().isEmpty()
                            && implantSizeInput.getText().toString().isEmpty()
                            && implantInfoInput.getText().toString().isEmpty()
                            && implantProsthodontInput.getText().toString().isEmpty()
                            && restorativeInput.getText().toString().isEmpty()
                            && prosthodontMaterialInput.getText().toString().isEmpty()
                            && prosthodontInfoInput.getText().toString().isEmpty()
                            && postTypeInput.getText().toString().isEmpty()
                            && buildupMaterialInput.getText().toString().isEmpty()
                            && toothColorInput.getText().toString().isEmpty() && (implant == 0)
                            && (decayMesial == 0) && (decayDistal == 0) && (decayOcclusal == 0) && (decayBuccal == 0) && (decayLingual == 0)
                            && (rootFracture == 0) && (crownFracture == 0) && (incisalFracture == 0)
                            && (crownState == 0) && (pontic == 0) && (defectiveCrown == 0)
                            && (properRootCanal == 0) && (badRootCanal == 0) && (post == 0) && (periodontitis == 0)
                            && (overerrupted == 0) && (impacted == 0) && (discoloration == 0) && (cervicalAbrasion == 0)
                            && (fistula == 0) && canalParams.isEmpty() && (calcification == 0)
                            && (endoStep == 0) && (perforation == 0) && (brokenFile == 0) && (hotTest == 0)
                            && (coldTest == 0) && (electricTest == 0) && (percussion == 0) && (pulpExposure == 0)
                            && (swelling == 0) && (resorption == 0)) {
                            // don't save nothing: empty fields...
                            dismiss();
                            return;
                        } else {
                            // add
                            if (recordStore.insertChartTooth(
                                patientId, toothNotation,
                                specialNotesInput.getText().toString(),
                                missing, implant, decayMesial, decayDistal, decayOcclusal, decayBuccal, decayLingual,
                                rootFracture, crownFracture, incisalFracture,
                                crownState, pontic, defectiveCrown, 0,
                                properRootCanal, badRootCanal, post, periodontitis, 0, impacted, overerrupted,
                                discoloration, cervicalAbrasion, fistula, canalParams,
                                fillingMaterialInput.getText().toString(), fillingCementInput.getText().toString(),
                                fillingTechniqueInput.getText().toString(), preparationInput.getText().toString(),
                                medicamentInput.getText().toString(), irrigantInput.getText().toString(),
                                calcification, endoStep, perforation, brokenFile, hotTest, coldTest, electricTest,
                                percussion, pulpExposure, swelling, resorption,
                                endoDiagnosisInput.getText().toString(), commentsInput.getText().toString(),
                                implantTypeInput.getText().toString(), implantBrandInput.getText().toString(),
                                implantSizeInput.getText().toString(), implantInfoInput.getText().toString(),
                                implantProsthodontInput.getText().toString(),
                                restorativeInput.getText().toString(),
                                prosthodontMaterialInput.getText().toString(), prosthodontInfoInput.getText().toString(),
                                postTypeInput.getText().toString(), buildupMaterialInput.getText().toString(),
                                toothColorInput.getText().toString(), "").isEmpty()) {
                                // insertChartTooth signals failure with an empty result. The
                                // early return leaves the dialog open and skips the chart update
                                // and the database close below.
                                Toast.makeText(context, getString(StringIds.saveFailed), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                // After a successful insert, control falls through to the chart
                                // update and the store close below.
                                Toast.makeText(context, getString(StringIds.saved), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else { // if exists existing procedure record
                        // Same emptiness test as the insert branch, but here an empty form deletes
                        // the stored row instead of writing zeros.
                        if (specialNotesInput.getText().toString().isEmpty()
                            && fillingMaterialInput.getText().toString().isEmpty()
                            && fillingCementInput.getText().toString().isEmpty()
                            && fillingTechniqueInput.getText().toString().isEmpty()
                            && preparationInput.getText().toString().isEmpty()
                            && medicamentInput.getText().toString().isEmpty()
                            && irrigantInput.getText().toString().isEmpty()
                            && endoDiagnosisInput.getText().toString().isEmpty()
                            && commentsInput.getText().toString().isEmpty()
                            && implantTypeInput.getText().toString().isEmpty()
                            && implantBrandInput.getText().toString().isEmpty()
                            && implantSizeInput.getText().toString().isEmpty()
                            && implantInfoInput.getText().toString().isEmpty()
                            && implantProsthodontInput.getText().toString().isEmpty()
                            && restorativeInput.getText().toString().isEmpty()
                            && prosthodontMaterialInput.getText().toString().isEmpty()
                            && prosthodontInfoInput.getText().toString().isEmpty()
                            && postTypeInput.getText().toString().isEmpty()
                            && buildupMaterialInput.getText().toString().isEmpty()
                            && toothColorInput.getText().toString().isEmpty()
                            && (implant == 0)
                            && (decayMesial == 0) && (decayDistal == 0) && (decayOcclusal == 0) && (decayBuccal == 0) && (decayLingual == 0)
                            && (rootFracture == 0) && (crownFracture == 0) && (incisalFracture == 0)
                            && (crownState == 0) && (pontic == 0) && (defectiveCrown == 0)
                            && (properRootCanal == 0) && (badRootCanal == 0) && (post == 0) && (periodontitis == 0)
                            && (overerrupted == 0) && (impacted == 0) && (discoloration == 0) && (cervicalAbrasion == 0)
                            && (fistula == 0) && canalParams.isEmpty() && (calcification == 0)
                            && (endoStep == 0) && (perforation == 0) && (brokenFile == 0) && (hotTest == 0)
                            && (coldTest == 0) && (electricTest == 0) && (percussion == 0) && (pulpExposure == 0)
                            && (swelling == 0) && (resorption == 0)) {
                            // if nothing notable to save delete existing record
                            if (recordStore.deleteToothRecord(patientId, toothNotation)) {
                                // After a successful delete, control continues to the chart update
                                // and close, passing codes that are all 0 except missing.
                                Toast.makeText(context, getString(StringIds.saved), Toast.LENGTH_SHORT).show();
                            } else {
                                // On failure the method returns, leaving the dialog open for
                                // another try.
                                Toast.makeText(context, getString(StringIds.saveFailed) + "code1", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else if (!recordStore.saveChartTooth(
                            patientId, toothNotation, specialNotesInput.getText().toString(),
                            missing, implant, decayMesial, decayDistal, decayOcclusal, decayBuccal, decayLingual,
                            rootFracture, crownFracture, incisalFracture, crownState, pontic,
                            defectiveCrown, 0, properRootCanal, badRootCanal, post, periodontitis, 0, impacted, overerrupted,
                            discoloration, cervicalAbrasion, fistula, canalParams,
                            fillingMaterialInput.getText().toString(), fillingCementInput.getText().toString(),
                            fillingTechniqueInput.getText().toString(), preparationInput.getText().toString(),
                            medicamentInput.getText().toString(), irrigantInput.getText().toString(),
                            calcification, endoStep, perforation, brokenFile, hotTest, coldTest, electricTest, percussion,
                            pulpExposure, swelling, resorption, endoDiagnosisInput.getText().toString(),
                            commentsInput.getText().toString(), implantTypeInput.getText().toString(),
                            implantBrandInput.getText().toString(),
                            implantSizeInput.getText().toString(), implantInfoInput.getText().toString(),
                            implantProsthodontInput.getText().toString(), restorativeInput.getText().toString(),
                            prosthodontMaterialInput.getText().toString(), prosthodontInfoInput.getText().toString(),
                            postTypeInput.getText().toString(),
                            buildupMaterialInput.getText().toString(), toothColorInput.getText().toString(), "")) {
                            // saveChartTooth returns false on failure; the method returns and the
                            // dialog stays open.
                            Toast.makeText(context, getString(StringIds.saveFailed) + "code1", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            Toast.makeText(context, getString(StringIds.saved), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Fires event and update its listener
                    try {
                        // Sends the codes just written, but no text fields, to the host so its
                        // tooth chart can be redrawn; the first argument is false.
                        if (!hideHistory) {
                            ((PatientActivity)context).updateToothChart(false, toothNotation, missing, implant, decayMesial, decayDistal, decayOcclusal,
                                decayBuccal, decayLingual, crownState, pontic, defectiveCrown, properRootCanal, badRootCanal, post, periodontitis, impacted, overerrupted, rootFracture, incisalFracture, crownFracture);
                        }
                    } catch (ClassCastException e) {
                        // host is not a PatientActivity
                    }

                    // Reached only after a completed insert, update or delete, so these two calls
                    // happen only on those paths.
                    recordStore.closeDatabase();
                    dismiss();
                }
            }
        });

        // add an empty canal row
        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one empty row the same way the loader does, but with the new-canal name
                // hint and with icons in the hints instead of in the text.
                rootCanalContainer = (LinearLayout) dialog.findViewById(ViewIds.canalContainer);
                // Create new EditTexts dynamically
                EditText rootCanalEditText = new EditText(context);
                EditText rootCanalEditText1 = new EditText(context);
                EditText rootCanalEditText2 = new EditText(context);
                EditText rootCanalEditText3 = new EditText(context);
                rootCanalEditTexts.add(rootCanalEditText);
                rootCanalTexts1.add(rootCanalEditText1);
                rootCanalTexts2.add(rootCanalEditText2);
                rootCanalTexts3.add(rootCanalEditText3);
                // The id is the new row's index, the same as the id of its four fields, as in the
                // loader.
                int rowIndex = rootCanalEditTexts.size() - 1;
                rootCanalEditText.setId(rowIndex);
                rootCanalEditText2.setId(rowIndex);
                rootCanalEditText1.setId(rowIndex);
                rootCanalEditText3.setId(rowIndex);
                // create a row for each new canal
                LinearLayout lne = new LinearLayout(context);
                lne.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lne.setGravity(Gravity.CENTER);
                lne.setId(rowIndex);
                lne.setLayoutParams(params);
                // Set layout parameters for all four EditTexts
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.weight = 0.25f;
                layoutParams.setMargins(0, 2, 5, 2); // Adjust margins (left, top, right, bottom)
                rootCanalEditText.setLayoutParams(layoutParams);
                rootCanalEditText2.setLayoutParams(layoutParams);
                rootCanalEditText1.setLayoutParams(layoutParams);
                rootCanalEditText3.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                layoutParams2.setMargins(3, 0, 3, 7); // Adjust margins (left, top, right, bottom)
                rootCanalEditText.setHint(getString(StringIds.newCanalNameHint));
                rootCanalEditText1.setHint(getString(StringIds.canalSizeHint));
                rootCanalEditText3.setHint(getString(StringIds.canalNoteHint));
                rootCanalEditText2.setHint(getString(StringIds.canalMeasureHint));
                // Decimal keypad for the measure field, matching the fields of loaded rows.
                rootCanalEditText2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                rootCanalEditText.setBackgroundResource(DrawableRes.canalFieldBackground);
                rootCanalEditText1.setBackgroundResource(DrawableRes.canalFieldBackground);
                rootCanalEditText3.setBackgroundResource(DrawableRes.canalFieldBackground);
                rootCanalEditText2.setBackgroundResource(DrawableRes.canalFieldBackground);

                // add icons in the hints:
                try {
                    // Get the hint
                    int newIconSize = (int) (rootCanalEditText2.getTextSize() * 1.0);
                    // Both hint icons are sized from the measure field's text size. A null hint
                    // throws, and the catch leaves both hints without icons.
                    String hint = rootCanalEditText2.getHint().toString();
                    TypedValue typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(AttrIds.canalMeasureIcon, typedValue, true);
                    Drawable icon = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, context.getTheme());
                    SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
                    ssb.append(hint);
                    // Adjust the bounds of the icon:
                    icon.setBounds(0, -15, newIconSize, newIconSize);
                    // the icon takes the place of the second space
                    ssb.setSpan(new ImageSpan(icon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rootCanalEditText2.setHint(ssb);

                    // Same icon handling for the second hint
                    hint = rootCanalEditText1.getHint().toString();
                    typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(AttrIds.canalSizeIcon, typedValue, true);
                    icon = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, context.getTheme());
                    ssb = new SpannableStringBuilder("   ");
                    ssb.append(hint);
                    icon.setBounds(0, -15, newIconSize, newIconSize);
                    ssb.setSpan(new ImageSpan(icon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rootCanalEditText1.setHint(ssb);
                } catch (Exception e) {
                    // hints stay without icons
                }

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(AttrIds.canalTextColor, typedValue, true);
                // Same theme-resolved color as loaded rows.
                rootCanalEditText.setTextColor(typedValue.data);
                rootCanalEditText1.setTextColor(typedValue.data);
                rootCanalEditText2.setTextColor(typedValue.data);
                rootCanalEditText3.setTextColor(typedValue.data);
                // The row is stored at the same index as its fields before it is attached, which
                // keeps the five lists aligned.
                rootCanalRows.add(lne);
                rootCanalContainer.addView(lne);
                lne.addView(rootCanalEditText);
                lne.addView(rootCanalEditText2);
                lne.addView(rootCanalEditText1);
                lne.addView(rootCanalEditText3);
            }
        };
        addCanalButton.setOnClickListener(addListener);

        //
        // Remove the last canal row
        //

        View.OnClickListener removeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of -1 means there are no rows, and the method returns with nothing
                // changed.
                int lastRow = rootCanalEditTexts.size() - 1;
                if (lastRow <= -1) {
                    return;
                }
                // ViewGroup.findViewById checks a view before its children, so the search for the
                // last index meets that row's layout, and removing it takes its four fields along.
                // Once it is gone, the remaining lookups for the same id find nothing unless
                // another view in the container carries that id.
                rootCanalContainer.removeView(rootCanalContainer.findViewById(((EditText) rootCanalEditTexts.get(lastRow)).getId()));
                rootCanalContainer.removeView(rootCanalContainer.findViewById(((EditText) rootCanalTexts1.get(lastRow)).getId()));
                rootCanalContainer.removeView(rootCanalContainer.findViewById(((EditText) rootCanalTexts2.get(lastRow)).getId()));
                rootCanalContainer.removeView(rootCanalContainer.findViewById(((EditText) rootCanalTexts3.get(lastRow)).getId()));
                rootCanalContainer.removeView(rootCanalContainer.findViewById(((LinearLayout) rootCanalRows.get(lastRow)).getId()));
                // The list entries are dropped after the views, each at the same index, so the
                // five lists stay the same length.
                try {
                rootCanalEditTexts.remove(lastRow);
                rootCanalTexts1.remove(lastRow);
                rootCanalTexts2.remove(lastRow);
                rootCanalTexts3.remove(lastRow);
                rootCanalRows.remove(lastRow);
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        };
        removeCanalButton.setOnClickListener(removeListener);

        //
        // Tapping the tooth image opens the surface editor
        //

        toothImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 300 with this fragment as target. This fragment implements
                // SurfaceSelectionListener, and onSurfacesSelected below takes the chosen values
                // and redraws the image.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                ToothSurfaceDialogFragment toothSurfaceDialog = new ToothSurfaceDialogFragment();
                Bundle args = new Bundle();
                // The notation is parsed again here, so it must be numeric when the image is
                // tapped.
                args.putSerializable("tooth", new Tooth(Integer.parseInt(toothNotation)));
                args.putString("pid", patientId);
                toothSurfaceDialog.setArguments(args);
                toothSurfaceDialog.setTargetFragment(ToothRecordDialog.this, 300);
                toothSurfaceDialog.show(fm, "dialog");
            }
        });

        //
        //  Graphically hide or show fields
        //

        // remove payment history and add buttons
        if (hideHistory) {
            // Hidden after every listener is set up, so the toggles and the add button still have
            // listeners even while they are hidden.
            progressList.setVisibility(View.GONE);
            endoSection.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            endoToggle.setVisibility(View.GONE);
            dialog.findViewById(ViewIds.historySection).setVisibility(View.GONE);
        }

        // The image's parent is hidden, so any views that share that parent disappear with it.
        if (hideToothImage) {
            ((View) toothImage.getParent()).setVisibility(View.GONE);
        }

        // open the section named by the shortcut
        if (shortcut.equals("2")) {
            // performClick runs the toggle's own listener, so the section opens and the scroll is
            // posted exactly as on a tap.
            periodontalToggle.performClick();
        } else if (shortcut.equals("3")) {
            prosthodonticToggle.performClick();
        } else if (shortcut.equals("12")) {
            fillingToggle.performClick();
        } else if (shortcut.equals(("0"))) {
            // "0" is compared after "2", "3" and "12", but the four values never overlap, so the
            // order doesn't matter.
            implantToggle.performClick();
        }

        // add one empty canal row by default
        addCanalButton.performClick();

        // The dialog goes back to the fragment machinery, which dismisses it with the fragment.
        // Canal rows loaded from the record come before the default empty row added just above.
        return dialog;
    }

    //
    //  Progress list changed in a payment dialog
    //

    @Override
    public void refresh() {
        // Rebuilds both progress lists and sets a new adapter on the list.
        loadProgressList();
    }

    //
    //  Surfaces chosen in the tooth surface dialog
    //

    @Override
    public void onSurfacesSelected(int surfaceMesial, int surfaceDistal, int surfaceOcclusal, int surfaceBuccal, int countLingual) {
        // Stores the five values without a range check; they are written to the store with
        // everything else on the next save. The callback takes occlusal third, while
        // drawToothImage takes it last, and the call below reorders the values to match.
        decayMesial = surfaceMesial;
        decayDistal = surfaceDistal;
        decayOcclusal = surfaceOcclusal;
        decayBuccal = surfaceBuccal;
        decayLingual = countLingual;
        // update image
        ((ImageView) dialog.findViewById(ViewIds.toothImage)).setImageBitmap(drawToothImage(surfaceMesial, surfaceDistal, surfaceBuccal, countLingual, surfaceOcclusal));
    }

    //
    //  Keeps the host context
    //

    @Override
    public void onAttach(Context context) {
        // The context is kept so that later callbacks and onCreateDialog can use it.
        super.onAttach(context);
        this.context = context;
    }

    //
    //  Get tooth surfaces custom drawable
    //

    public Bitmap drawToothImage(Integer surfaceMesial, Integer surfaceDistal, Integer surfaceBuccal, Integer surfaceLingual, Integer surfaceOcclusal) {
        // ctlng picks the layout from the first digit: 1 or 5 gives 1, 2 or 6 gives 2, 3 or 7
        // gives 3, 4 or 8 gives 4. Anything else stays 0, which draws only the template and the
        // center layer.
        int ctlng = 0;
        String firstDigit = toothNotation.substring(0, 1);
        switch (firstDigit) {
            case "1":
            case "5":
                ctlng = 1;
                break;
            case "2":
            case "6":
                ctlng = 2;
                break;
            case "3":
            case "7":
                ctlng = 3;
                break;
            case "4":
            case "8":
                ctlng = 4;
                break;
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(AttrIds.toothSurfaceTemplate, typedValue, true);
        // The template comes from a theme attribute and is copied as a mutable ARGB_8888 bitmap,
        // because a Canvas can only draw into a mutable bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), typedValue.resourceId).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        // Layouts 1 and 4 draw mesial on the right and distal on the left, and layouts 2 and 3 the
        // reverse. Layouts 1 and 2 draw buccal on top and lingual at the bottom, and layouts 3 and
        // 4 the reverse.
        switch (ctlng) {
            case 0:
                break;
            case 1:
                try {
                    // Each layer is a drawable found by name, the prefix plus the surface value,
                    // so mesial 3 in layout 1 draws "occlusal_right_3". A missing name or failed
                    // draw is caught and only that layer is skipped.
                    int resourceId = getResources().getIdentifier("occlusal_right_" + surfaceMesial, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                try {
                    int resourceId = getResources().getIdentifier("occlusal_left_" + surfaceDistal, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                try {
                    int resourceId = getResources().getIdentifier("occlusal_top_" + surfaceBuccal, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                try {
                    int resourceId = getResources().getIdentifier("occlusal_bottom_" + surfaceLingual, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                break;
            case 2:
                try {
                    int resourceId = getResources().getIdentifier("occlusal_left_" + surfaceMesial, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                try {
                    int resourceId = getResources().getIdentifier("occlusal_right_" + surfaceDistal, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                try {
                    int resourceId = getResources().getIdentifier("occlusal_top_" + surfaceBuccal, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                try {
                    int resourceId = getResources().getIdentifier("occlusal_bottom_" + surfaceLingual, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                break;
            case 3:
                try {
                    int resourceId = getResources().getIdentifier("occlusal_left_" + surfaceMesial, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                try {
                    int resourceId = getResources().getIdentifier("occlusal_right_" + surfaceDistal, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                try {
                    int resourceId = getResources().getIdentifier("occlusal_bottom_" + surfaceBuccal, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                try {
                    int resourceId = getResources().getIdentifier("occlusal_top_" + surfaceLingual, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                break;
            case 4:
                try {
                    int resourceId = getResources().getIdentifier("occlusal_right_" + surfaceMesial, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                try {
                    int resourceId = getResources().getIdentifier("occlusal_left_" + surfaceDistal, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                try {
                    int resourceId = getResources().getIdentifier("occlusal_bottom_" + surfaceBuccal, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                try {
                    int resourceId = getResources().getIdentifier("occlusal_top_" + surfaceLingual, "drawable", context.getPackageName());
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
                } catch (Exception e) {
                    // no image for this surface
                }
                break;
        }

        // always add occlusal info
        try {
            // The center layer is drawn after the side layers, so it sits on top of them in every
            // layout.
            int resourceId = getResources().getIdentifier("occlusal_center_" + surfaceOcclusal, "drawable", context.getPackageName());
            canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId), 0, 0, null);
        } catch (Exception e) {
            // no image for this surface
        }

        return bitmap;
    }

    //
    //  Loads the progress entries of this tooth into the list
    //

    public void loadProgressList() {
        // With the "hide" preference false, every entry is listed. With it true, only entries with
        // a nonzero receipt value, or with paid and cost both showing "0", are listed. With
        // "asEmployee" true, the paid, cost and lab texts are blank, so then only receipt entries
        // pass that filter.
        SharedPreferences sharedPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        boolean showAll = sharedPref.getBoolean("hide", false);
        boolean showHealthplanInfo = sharedPref.getBoolean("asEmployee", false);
        AmountFormatter am = new AmountFormatter();
        progressPayments.clear(); //this is needed for onclick
        progressLines.clear(); // this is needed to refresh the list when edit or add is canceled
        Calendar calendar = Calendar.getInstance();
        // Needs recordStore to be open, which onCreateDialog makes sure of before the first call.
        Cursor cursor = recordStore.queryProgress(patientId, toothNotation);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // load progress payments:
                    String progressId = cursor.getString(cursor.getColumnIndexOrThrow("_progressid"));
                    String progressPaid = cursor.getString(cursor.getColumnIndexOrThrow("_progress_paid"));
                    String progressCost = cursor.getString(cursor.getColumnIndexOrThrow("_progress_cost"));
                    int paymentMethod = cursor.getInt(cursor.getColumnIndexOrThrow("_progress_payment_method"));
                    String paymentInfo = cursor.getString(cursor.getColumnIndexOrThrow("_extra_1"));
                    int isReceipt = cursor.getInt(cursor.getColumnIndexOrThrow("_progress_receipt"));
                    String mydataMark = cursor.getString(cursor.getColumnIndexOrThrow("_mydata_mark"));
                    int day = cursor.getInt(cursor.getColumnIndexOrThrow("_progress_day"));
                    int month = cursor.getInt(cursor.getColumnIndexOrThrow("_progress_month"));
                    int year = cursor.getInt(cursor.getColumnIndexOrThrow("_progress_year"));
                    String procedureName = cursor.getString(cursor.getColumnIndexOrThrow("_progress_procedure"));
                    String labCost = cursor.getString(cursor.getColumnIndexOrThrow("_progress_lab"));
                    String toothId = cursor.getString(cursor.getColumnIndexOrThrow("_progress_tooth"));
                    String notes = cursor.getString(cursor.getColumnIndexOrThrow("_progress_notes"));
                    String sdText = cursor.getString(cursor.getColumnIndexOrThrow("_healthplandescription"));
                    String sdCost = cursor.getString(cursor.getColumnIndexOrThrow("_healthplan_copay"));
                    int sentToDent = cursor.getInt(cursor.getColumnIndexOrThrow("_healthplan_completed"));
                    String progressComments = cursor.getString(cursor.getColumnIndexOrThrow("_progress_comments"));
                    int extra2 = cursor.getInt(cursor.getColumnIndexOrThrow("_extra_2"));
                    // display values; the stored values go unchanged into the ProgressPayment
                    String paidText = progressPaid != null && !progressPaid.isEmpty() ? progressPaid : "0";
                    if (showHealthplanInfo) {
                        paidText = "";
                    }
                    String costText = progressCost != null && !progressCost.isEmpty() ? progressCost : "0";
                    if (showHealthplanInfo) {
                        costText = "";
                    }
                    if ((showAll == false) || isReceipt != 0 || (paidText.equals("0") && costText.equals("0"))) {
                        if (mydataMark == null) {
                            mydataMark = "";
                        }
                        // isReceipt is changed before both the display line and the
                        // ProgressPayment are built, so both carry 2.
                        if (!mydataMark.isEmpty()) {
                            // any previous state: overide marked as sent
                            isReceipt = 2;
                        }
                        // remove linebraks from procedure name
                        String procedureText = (procedureName != null ? procedureName : "error! procedure name is null").replace('\n', ' ');
                        // A lab text of "0" leaves the lab part out of the line.
                        String labText = labCost != null && !labCost.isEmpty() ? labCost : "0";
                        if (showHealthplanInfo) {
                            // if asistants are viewing, they should not see this info
                            labText = "";
                        }
                        // When present, the tooth goes on its own line after the procedure name.
                        String toothText = toothId != null ? toothId : "";
                        if (!toothText.isEmpty()) {
                            toothText = "\n" + " #" + toothText;
                        }
                        String notesText = notes != null ? notes : "";
                        // Notes longer than 101 characters are cut to the first 100; a note of
                        // exactly 101 characters is kept whole.
                        if (notesText.length() > 101) {
                            notesText = notesText.substring(0, 100);
                        }
                        // remove linebraks from notes
                        notesText = notesText.replace('\n', ' ');
                        // The line built below reads: date, ':', procedure, then the tooth line
                        // and notes line when present, then paid / cost with the currency symbol,
                        // a lab part, and a check mark for isReceipt 1 or a check mark with a
                        // label for 2.
                        if (!notesText.isEmpty()) {
                            notesText = getString(StringIds.notesLabel) + " " + notesText + "\n";
                        }
                        //
                        // collect lines
                        //
                        progressLines.add(dateFormatter.formatFullDate(day, month, year) + ":" + procedureText + toothText + "\n" + notesText + getString(StringIds.paidLabel) + " " + am.formatAmount(paidText) + currencySymbol + " / " + am.formatAmount(costText) + currencySymbol + (labText.equals("0") ? "" : " (" + getString(StringIds.labLabel) + " " + am.formatAmount(labText) + currencySymbol + ")" ) + (isReceipt == 1 ? "  ✓" : "") + (isReceipt == 2 ? "  ✓ " + "myDATA" : "")); // check if payment is receipt
                        // year, month and day go to Calendar unchanged, where months count from 0.
                        // The time of day is the moment getInstance ran, because set(year, month,
                        // day) leaves the other fields alone.
                        calendar.set(year, month, day);
                        long timeInMillis = calendar.getTimeInMillis();
                        // Stores the raw cursor values, not the display texts, so the edit dialog
                        // gets the amounts as they are stored.
                        ProgressPayment prog = new ProgressPayment(progressId, patientId, procedureName, progressCost, toothId, notes, timeInMillis, progressPaid, progressComments, labCost, paymentInfo, extra2, sdText, sdCost, sentToDent, paymentMethod, isReceipt, mydataMark);
                        progressPayments.add(prog);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // display data in the list...
        progressAdapter = new DocumentAdapter(context, progressLines, null, null, 1); // custom implementation of ArrayAdapter
        progressList.setAdapter(progressAdapter);
        progressList.setSelector(DrawableRes.listSelector); // this is to change the list's rows click color
        // if list not empty then hide no data text
        if (!progressLines.isEmpty()) {
            emptyText.setVisibility(View.GONE); // remove "No data" text
            progressList.setVisibility(View.VISIBLE);
        }
    }
}
