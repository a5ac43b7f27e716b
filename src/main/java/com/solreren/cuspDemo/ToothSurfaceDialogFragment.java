/*
 * Shows a dialog in which each of a tooth's five surfaces gets one of nine palette entries, where
 * position 0 means no colour and positions 1 to 8 are the coloured entries; every choice is
 * previewed as an image on its side of a central picture. onCreateDialog reads the patient id and
 * the Tooth from the arguments and turns the first digit of the tooth number into toothType.
 * toothType maps stored mesial/distal and buccal/lingual values onto the four side spinners when
 * loading, and maps them back when saving. The boolean "firestore" preference decides whether
 * surfaces, saves and palette labels go through Firestore or the local DentalRecordStore. Palette
 * labels load last (asynchronously on the Firestore path), and every reload or edit goes through
 * refreshSpinners, which swaps in a fresh adapter without losing the surface selections.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;

import model.Patient;
import model.Tooth;
import model.ToothCirclePalette;
import model.User;
import prefs.PreferencesHelper;

public class ToothSurfaceDialogFragment extends AppCompatDialogFragment {

    /**
     * Host context captured in onAttach; used to build the dialog and its views, to read
     * preferences, to open the stores, to show toasts, and cast to PatientActivity after a save
     * when the host is one.
     */
    Context context;

    /**
     * Patient whose chart is edited, read from the "pid" argument. It becomes null when that key
     * is absent, so both places that use it test for null as well as empty; with no id the dialog
     * neither preloads stored surfaces nor saves anything.
     */
    String patientId = "";

    /**
     * Named by screen side rather than by stored surface: the distal and mesial spinners drive the
     * left and right images, buccal and lingual the top and bottom ones. For some toothType values
     * a spinner holds the opposite surface's stored value.
     */
    Spinner buccalSpinner;
    Spinner lingualSpinner;
    Spinner mesialSpinner;
    Spinner distalSpinner;
    Spinner occlusalSpinner;

    /**
     * Filled by the save handler in stored-surface terms, already mapped back through toothType,
     * and passed to the store and to SurfaceSelectionListener. Each is a palette position from 0
     * to 8.
     */
    int selectedMesial;
    int selectedDistal;
    int selectedOcclusal;
    int selectedBuccal;
    int selectedLingual;

    /**
     * Comes from the dialog layout, so it is null until onCreateDialog runs; showProgress and
     * hideProgress check for that.
     */
    private ProgressBar progressBar;

    /**
     * Label for palette position 0, the no-colour entry; no code in this class reassigns it, so it
     * stays the empty string.
     */
    String paletteColor0 = "";
    /**
     * Labels for palette positions 1 to 8, in the order red, black-blue, blue, aquamarine, purple,
     * green, brown, yellow. They start empty, are filled by the load at the end of onCreateDialog
     * or by the palette editor, and reach the spinners through refreshSpinners.
     */
    String paletteRed = "";
    String paletteBlackBlue = "";
    String paletteBlue = "";
    String paletteAquamarine = "";
    String palettePurple = "";
    String paletteGreen = "";
    String paletteBrown = "";
    String paletteYellow = "";

    /**
     * Rebuilt on each refreshSpinners call and shared by all five spinners, so every spinner
     * offers the same nine labelled icons at the same positions.
     */
    IconArrayAdapter colorAdapter;

    // Quadrant of the tooth; decides which spinner holds which surface.
    int toothType = 0;

    /**
     * Default instance until onCreateDialog replaces it with the "tooth" argument; the save
     * handler writes the five chosen positions into it before storing and before handing it to the
     * host.
     */
    Tooth tooth = new Tooth();

    /**
     * Callback for the fragment set as target, called after a save with the values in
     * stored-surface order mesial, distal, occlusal, buccal, lingual, each a palette position from
     * 0 to 8.
     */
    public interface SurfaceSelectionListener {
        void onSurfacesSelected(int mesial, int distal, int occlusal, int buccal, int lingual);
    }

    /**
     * Keeps the context before onCreateDialog runs, because that method needs it to build the
     * dialog and every view it creates.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Shown while the Firestore patient read in the save handler runs. The null check covers calls
     * made before the layout exists, and any exception from the view is ignored.
     */
    private void showProgress() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Counterpart of showProgress, called from both the success callback and the failure callback
     * of the patient read.
     */
    private void hideProgress() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Adds the tooth number, converted to text, under the key "tooth" to the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("tooth", String.valueOf(tooth.numberNotation));
    }

    private void refreshSpinners() {
        // Positions are read before setAdapter because installing a new adapter resets each
        // spinner's selection. They are restored afterwards, so a relabelled palette keeps every
        // surface's colour. A spinner with no adapter yet reads -1, which is restored as 0 ("none").
        int position1 = Math.max(distalSpinner.getSelectedItemPosition(), 0);
        int position2 = Math.max(buccalSpinner.getSelectedItemPosition(), 0);
        int position3 = Math.max(mesialSpinner.getSelectedItemPosition(), 0);
        int position4 = Math.max(lingualSpinner.getSelectedItemPosition(), 0);
        int position5 = Math.max(occlusalSpinner.getSelectedItemPosition(), 0);

        // Labels by position: index 0 is the no-colour entry and 1 to 8 the colours. This order
        // must match iconArray and the drawable numbers used by the preview listeners, because a
        // spinner position is used directly as the stored surface value and as the preview image
        // number.
        ArrayList<String> stringArray = new ArrayList<String>() {
            {
                add(paletteColor0);
                add(paletteRed);
                add(paletteBlackBlue);
                add(paletteBlue);
                add(paletteAquamarine);
                add(palettePurple);
                add(paletteGreen);
                add(paletteBrown);
                add(paletteYellow);
            }
        };

        // Icons in the same order as the labels; IconArrayAdapter receives both lists and each
        // spinner row shows the label and the icon at one index.
        ArrayList<Integer> iconArray = new ArrayList<Integer>() {
            {
                add(DrawableIds.noneIcon);
                add(DrawableIds.redIcon);
                add(DrawableIds.blackBlueIcon);
                add(DrawableIds.blueIcon);
                add(DrawableIds.aquamarineIcon);
                add(DrawableIds.purpleIcon);
                add(DrawableIds.greenIcon);
                add(DrawableIds.brownIcon);
                add(DrawableIds.yellowIcon);
            }
        };

        // One adapter shared by all surface spinners
        colorAdapter = new IconArrayAdapter(context, stringArray, iconArray);
        // Must come before the setSelection calls below, because a position only exists once an
        // adapter with nine items is installed.
        distalSpinner.setAdapter(colorAdapter);
        mesialSpinner.setAdapter(colorAdapter);
        occlusalSpinner.setAdapter(colorAdapter);
        lingualSpinner.setAdapter(colorAdapter);
        buccalSpinner.setAdapter(colorAdapter);

        // Worked example: if the occlusal spinner stood at 3 before a palette edit, position5 is 3
        // and the spinner returns to 3 here, so only the label text of that entry changes.
        distalSpinner.setSelection(position1);
        mesialSpinner.setSelection(position3);
        occlusalSpinner.setSelection(position5);
        buccalSpinner.setSelection(position2);
        lingualSpinner.setSelection(position4);
    }

    // First back press shows a hint; a second one within two seconds closes the dialog.
    class fragmentBack extends OnBackPressedCallback {

        /**
         * The dialog closed on the second back press.
         */
        AppCompatDialog dialog;

        fragmentBack(AppCompatDialog d) {
            // Passing true registers the callback as enabled, so it receives back presses from the
            // start instead of letting them dismiss the dialog directly.
            super(true);
            dialog = d;
        }

        @Override
        public void handleOnBackPressed() {

            // exitArmed is the fragment's field, shared between this handler and the timer below.
            if (exitArmed) {
                // Dismiss the dialog.
                dialog.dismiss();
            } else {
                exitArmed = true;
                Toast.makeText(context, getString(ResourceIds3.backAgainToClose), Toast.LENGTH_SHORT).show();
                // Disarms after 2000 ms on the main thread, so a press after that counts as a
                // first press again and only shows the hint.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitArmed = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Whether the next back press closes the dialog; set by fragmentBack and cleared by its
     * two-second timer.
     */
    boolean exitArmed = false;

    /**
     * Builds and shows the dialog, then in order reads the arguments, picks toothType, preloads
     * stored surfaces, attaches the preview, palette-edit and save listeners, and finally loads
     * the palette labels. The label load comes after the preload, and refreshSpinners keeps the
     * preloaded positions when it swaps the adapter.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // This one dialog instance is returned at the end and is the one the back callback and the
        // save paths dismiss.
        AppCompatDialog dialog = new AppCompatDialog(context);
        ImageView centerImage, topImage, bottomImage, leftImage, rightImage;
        Button saveButton, editPaletteButton;
        TextView surfaceName1, surfaceName2, surfaceName3, surfaceName4, dialogTitle;

        // Window features must be requested before content is added, which is why this comes
        // before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResourceIds.dialogToothSurface);
        dialog.setCancelable(true);
        // The dialog stays cancelable, so back presses reach the double-press callback below, but
        // touches outside its window do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Every view is looked up once here; the listeners created later in this method capture
        // these references.
        saveButton = (Button) dialog.findViewById(ViewIds.saveButton);
        buccalSpinner = (Spinner) dialog.findViewById(ViewIds.buccalSpinner);
        occlusalSpinner = (Spinner) dialog.findViewById(ViewIds.occlusalSpinner);
        distalSpinner = (Spinner) dialog.findViewById(ViewIds.distalSpinner);
        mesialSpinner = (Spinner) dialog.findViewById(ViewIds.mesialSpinner);
        lingualSpinner = (Spinner) dialog.findViewById(ViewIds.lingualSpinner);
        centerImage = (ImageView) dialog.findViewById(ViewIds.centerImage);
        topImage = (ImageView) dialog.findViewById(ViewIds.topImage);
        bottomImage = (ImageView) dialog.findViewById(ViewIds.bottomImage);
        leftImage = (ImageView) dialog.findViewById(ViewIds.leftImage);
        rightImage = (ImageView) dialog.findViewById(ViewIds.rightImage);
        dialogTitle = (TextView) dialog.findViewById(ViewIds.titleText);
        editPaletteButton = (Button) dialog.findViewById(ViewIds.editPaletteButton);
        surfaceName1 = (TextView) dialog.findViewById(ViewIds.surfaceLabel1);
        surfaceName2 = (TextView) dialog.findViewById(ViewIds.surfaceLabel2);
        surfaceName3 = (TextView) dialog.findViewById(ViewIds.surfaceLabel3);
        surfaceName4 = (TextView) dialog.findViewById(ViewIds.surfaceLabel4);
        progressBar = (ProgressBar) dialog.findViewById(ViewIds.progressBar);

        // A missing arguments bundle throws here and is ignored, leaving patientId as "" and tooth
        // as the default instance; a bundle without "pid" sets patientId to null instead.
        try {
            Bundle bundle = getArguments();
            patientId = bundle.getString("pid");
            tooth = (Tooth) bundle.getSerializable("tooth");
        } catch (Exception e) {
            // ignore
        }

        // The title puts the tooth number on its own line above the localized heading.
        dialogTitle.setText(String.valueOf(tooth.numberNotation) + "\n" + getString(ResourceIds3.toothSurfacesTitle));

        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        dialog.getOnBackPressedDispatcher().addCallback(this, new fragmentBack(dialog));

        // The first character of the tooth number picks the quadrant; for example tooth 36 gives
        // "3".
        String quadrant = String.valueOf(tooth.numberNotation).substring(0, 1);

        // Digits 1 to 4 share a case with 5 to 8, so each pair gets the same layout, and the four
        // labels are set so each side reads the right surface name. Any other first character
        // leaves toothType at 0: no labels are set, no side surface is preloaded, and the save
        // handler keeps the four side values at 0.
        switch (quadrant) {
            // toothType 1: spinners map straight, mesial to mesial and buccal to buccal.
            case "1":
            case "5":
                toothType = 1;
                surfaceName1.setText(ResourceIds3.distal);
                surfaceName2.setText(ResourceIds3.mesial);
                surfaceName3.setText(ResourceIds3.buccal);
                surfaceName4.setText(ResourceIds3.lingual);
                break;
            // toothType 2: the distal and mesial spinners swap, so the stored mesial value sits in
            // distalSpinner; buccal and lingual map straight.
            case "2":
            case "6":
                toothType = 2;
                surfaceName1.setText(ResourceIds3.mesial);
                surfaceName2.setText(ResourceIds3.distal);
                surfaceName3.setText(ResourceIds3.buccal);
                surfaceName4.setText(ResourceIds3.lingual);
                break;
            // toothType 3: both pairs swap, so the stored mesial value sits in distalSpinner and
            // the stored buccal value in lingualSpinner.
            case "3":
            case "7":
                toothType = 3;
                surfaceName1.setText(ResourceIds3.mesial);
                surfaceName2.setText(ResourceIds3.distal);
                surfaceName3.setText(ResourceIds3.lingual);
                surfaceName4.setText(ResourceIds3.buccal);
                break;
            // toothType 4: mesial and distal map straight, while buccal and lingual swap.
            case "4":
            case "8":
                toothType = 4;
                surfaceName1.setText(ResourceIds3.distal);
                surfaceName2.setText(ResourceIds3.mesial);
                surfaceName3.setText(ResourceIds3.lingual);
                surfaceName4.setText(ResourceIds3.buccal);
                break;
        }

        // Stored surfaces are preloaded only when there is a patient id. Without one, the spinners
        // get their adapter from the palette load at the end and start at position 0.
        if (patientId != null && !patientId.isEmpty()) {
            // The "firestore" preference, false by default, chooses Firestore over SQLite here, in
            // the palette editor, in the save handler and in the palette load.
            if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                // The adapter must exist before setSelection; its labels are still empty at this
                // point and are filled when the palette load calls refreshSpinners again.
                refreshSpinners();

                // In Firestore mode the surface values come straight from the Tooth argument, with
                // no read from the database.
                occlusalSpinner.setSelection(tooth.occlusal);

                // Worked example: tooth 21 gives toothType 2, so tooth.mesial = 4 selects position
                // 4 in distalSpinner, which shows on the left image.
                if (toothType == 1 || toothType == 4){
                    mesialSpinner.setSelection(tooth.mesial);
                    distalSpinner.setSelection(tooth.distal);
                } else if (toothType == 2 || toothType == 3){
                    distalSpinner.setSelection(tooth.mesial);
                    mesialSpinner.setSelection(tooth.distal);
                }

                // Worked example: tooth 46 gives toothType 4, so tooth.buccal goes to
                // lingualSpinner and its colour shows on the bottom image.
                if (toothType == 1 || toothType == 2){
                    buccalSpinner.setSelection(tooth.buccal);
                    lingualSpinner.setSelection(tooth.lingual);
                } else if (toothType == 3 || toothType == 4){
                    lingualSpinner.setSelection(tooth.buccal);
                    buccalSpinner.setSelection(tooth.lingual);
                }
            } else {   // SQLite

                // Same adapter step as in the Firestore branch, needed before chart values can be
                // selected.
                refreshSpinners();

                DentalRecordStore drs = new DentalRecordStore(context);
                // open db
                drs.open();
                // Chart rows stored for this patient and tooth number.
                Cursor cursor;

                try {
                    cursor = drs.getChart(patientId, String.valueOf(tooth.numberNotation));

                    // With a null cursor nothing is selected, so every spinner stays at position 0
                    // from refreshSpinners.
                    if (cursor != null) {
                        // Sets each surface spinner from the stored decay value of its surface.
                        if (cursor.moveToFirst()) {
                            // For each row, each of the five decay columns whose value is 1 to 8
                            // sets its spinner to that position, routed through toothType as in
                            // the Firestore branch; 0 or any other value leaves the spinner
                            // untouched. With several rows, a later non-zero value overwrites an
                            // earlier one. Worked example: tooth 36 (toothType 3) with
                            // _decay_buccal = 4 puts lingualSpinner at 4.
                            do {
                                // Mesial surface
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_mesial")) == 1) {
                                    if (toothType == 1 || toothType == 4) {
                                        mesialSpinner.setSelection(1);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        distalSpinner.setSelection(1);
                                    }
                                }
                                // Distal surface
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_distal")) == 1) {
                                    if (toothType == 1 || toothType == 4) {
                                        distalSpinner.setSelection(1);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        mesialSpinner.setSelection(1);
                                    }
                                }
                                // Occlusal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_occlusal")) == 1) {
                                    occlusalSpinner.setSelection(1);
                                }
                                // Buccal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_buccal")) == 1) {
                                    if (toothType == 1 || toothType == 2) {
                                        buccalSpinner.setSelection(1);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        lingualSpinner.setSelection(1);
                                    }
                                }
                                // Lingual
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_lingual")) == 1) {
                                    if (toothType == 1 || toothType == 2) {
                                        lingualSpinner.setSelection(1);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        buccalSpinner.setSelection(1);
                                    }
                                }
                                // Each following group repeats the five surface checks for the
                                // next value, 2 through 8, with the same toothType routing, so
                                // every palette colour is loaded the same way.
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_mesial")) == 2) {
                                    if (toothType == 1 || toothType == 4) {
                                        mesialSpinner.setSelection(2);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        distalSpinner.setSelection(2);
                                    }
                                }
                                // Distal surface
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_distal")) == 2) {
                                    if (toothType == 1 || toothType == 4) {
                                        distalSpinner.setSelection(2);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        mesialSpinner.setSelection(2);
                                    }
                                }
                                // Occlusal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_occlusal")) == 2) {
                                    occlusalSpinner.setSelection(2);
                                }
                                // Buccal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_buccal")) == 2) {
                                    if (toothType == 1 || toothType == 2) {
                                        buccalSpinner.setSelection(2);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        lingualSpinner.setSelection(2);
                                    }
                                }
                                // Lingual
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_lingual")) == 2) {
                                    if (toothType == 1 || toothType == 2) {
                                        lingualSpinner.setSelection(2);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        buccalSpinner.setSelection(2);
                                    }
                                }
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_mesial")) == 3) {
                                    if (toothType == 1 || toothType == 4) {
                                        mesialSpinner.setSelection(3);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        distalSpinner.setSelection(3);
                                    }
                                }
                                // Distal surface
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_distal")) == 3) {
                                    if (toothType == 1 || toothType == 4) {
                                        distalSpinner.setSelection(3);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        mesialSpinner.setSelection(3);
                                    }
                                }
                                // Occlusal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_occlusal")) == 3) {
                                    occlusalSpinner.setSelection(3);
                                }
                                // Buccal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_buccal")) == 3) {
                                    if (toothType == 1 || toothType == 2) {
                                        buccalSpinner.setSelection(3);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        lingualSpinner.setSelection(3);
                                    }
                                }
                                // Lingual
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_lingual")) == 3) {
                                    if (toothType == 1 || toothType == 2) {
                                        lingualSpinner.setSelection(3);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        buccalSpinner.setSelection(3);
                                    }
                                }
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_mesial")) == 4) {
                                    if (toothType == 1 || toothType == 4) {
                                        mesialSpinner.setSelection(4);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        distalSpinner.setSelection(4);
                                    }
                                }
                                // Distal surface
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_distal")) == 4) {
                                    if (toothType == 1 || toothType == 4) {
                                        distalSpinner.setSelection(4);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        mesialSpinner.setSelection(4);
                                    }
                                }
                                // Occlusal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_occlusal")) == 4) {
                                    occlusalSpinner.setSelection(4);
                                }
                                // Buccal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_buccal")) == 4) {
                                    if (toothType == 1 || toothType == 2) {
                                        buccalSpinner.setSelection(4);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        lingualSpinner.setSelection(4);
                                    }
                                }
                                // Lingual
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_lingual")) == 4) {
                                    if (toothType == 1 || toothType == 2) {
                                        lingualSpinner.setSelection(4);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        buccalSpinner.setSelection(4);
                                    }
                                }
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_mesial")) == 5) {
                                    if (toothType == 1 || toothType == 4) {
                                        mesialSpinner.setSelection(5);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        distalSpinner.setSelection(5);
                                    }
                                }
                                // Distal surface
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_distal")) == 5) {
                                    if (toothType == 1 || toothType == 4) {
                                        distalSpinner.setSelection(5);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        mesialSpinner.setSelection(5);
                                    }
                                }
                                // Occlusal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_occlusal")) == 5) {
                                    occlusalSpinner.setSelection(5);
                                }
                                // Buccal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_buccal")) == 5) {
                                    if (toothType == 1 || toothType == 2) {
                                        buccalSpinner.setSelection(5);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        lingualSpinner.setSelection(5);
                                    }
                                }
                                // Lingual
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_lingual")) == 5) {
                                    if (toothType == 1 || toothType == 2) {
                                        lingualSpinner.setSelection(5);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        buccalSpinner.setSelection(5);
                                    }
                                }
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_mesial")) == 6) {
                                    if (toothType == 1 || toothType == 4) {
                                        mesialSpinner.setSelection(6);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        distalSpinner.setSelection(6);
                                    }
                                }
                                // Distal surface
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_distal")) == 6) {
                                    if (toothType == 1 || toothType == 4) {
                                        distalSpinner.setSelection(6);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        mesialSpinner.setSelection(6);
                                    }
                                }
                                // Occlusal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_occlusal")) == 6) {
                                    occlusalSpinner.setSelection(6);
                                }
                                // Buccal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_buccal")) == 6) {
                                    if (toothType == 1 || toothType == 2) {
                                        buccalSpinner.setSelection(6);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        lingualSpinner.setSelection(6);
                                    }
                                }
                                // Lingual
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_lingual")) == 6) {
                                    if (toothType == 1 || toothType == 2) {
                                        lingualSpinner.setSelection(6);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        buccalSpinner.setSelection(6);
                                    }
                                }
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_mesial")) == 7) {
                                    if (toothType == 1 || toothType == 4) {
                                        mesialSpinner.setSelection(7);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        distalSpinner.setSelection(7);
                                    }
                                }
                                // Distal surface
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_distal")) == 7) {
                                    if (toothType == 1 || toothType == 4) {
                                        distalSpinner.setSelection(7);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        mesialSpinner.setSelection(7);
                                    }
                                }
                                // Occlusal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_occlusal")) == 7) {
                                    occlusalSpinner.setSelection(7);
                                }
                                // Buccal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_buccal")) == 7) {
                                    if (toothType == 1 || toothType == 2) {
                                        buccalSpinner.setSelection(7);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        lingualSpinner.setSelection(7);
                                    }
                                }
                                // Lingual
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_lingual")) == 7) {
                                    if (toothType == 1 || toothType == 2) {
                                        lingualSpinner.setSelection(7);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        buccalSpinner.setSelection(7);
                                    }
                                }
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_mesial")) == 8) {
                                    if (toothType == 1 || toothType == 4) {
                                        mesialSpinner.setSelection(8);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        distalSpinner.setSelection(8);
                                    }
                                }
                                // Distal surface
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_distal")) == 8) {
                                    if (toothType == 1 || toothType == 4) {
                                        distalSpinner.setSelection(8);
                                    }
                                    if (toothType == 2 || toothType == 3) {
                                        mesialSpinner.setSelection(8);
                                    }
                                }
                                // Occlusal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_occlusal")) == 8) {
                                    occlusalSpinner.setSelection(8);
                                }
                                // Buccal
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_buccal")) == 8) {
                                    if (toothType == 1 || toothType == 2) {
                                        buccalSpinner.setSelection(8);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        lingualSpinner.setSelection(8);
                                    }
                                }
                                // Lingual
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("_decay_lingual")) == 8) {
                                    if (toothType == 1 || toothType == 2) {
                                        lingualSpinner.setSelection(8);
                                    }
                                    if (toothType == 3 || toothType == 4) {
                                        buccalSpinner.setSelection(8);
                                    }
                                }

                            } while (cursor.moveToNext());
                        }
                        // Closes the cursor and the store once all rows are applied. An exception
                        // from a missing column is swallowed below, keeping the selections made
                        // before it.
                        cursor.close();
                        drs.close();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        // Each preview listener maps a spinner position to an image named by side and position.
        // For example position 3 on buccalSpinner loads "occlusal_top_3_big" into the top image,
        // and position 0 clears it. The drawable is looked up by name in the app package, and any
        // exception while resolving or decoding is ignored.
        buccalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    topImage.setImageBitmap(null);
                } else {
                    try {
                        int drawableId = context.getResources().getIdentifier("occlusal_top_" + String.valueOf(position) + "_big", "drawable", context.getPackageName());
                        Bitmap topImageBmp = BitmapFactory.decodeResource(getResources(), drawableId);
                        topImage.setImageBitmap(topImageBmp);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The lingual spinner drives the bottom image with "occlusal_bottom_<position>_big".
        lingualSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    bottomImage.setImageBitmap(null);
                } else {
                    try {
                        int drawableId = context.getResources().getIdentifier("occlusal_bottom_" + String.valueOf(position) + "_big", "drawable", context.getPackageName());
                        Bitmap bottomImageBmp = BitmapFactory.decodeResource(getResources(), drawableId);
                        bottomImage.setImageBitmap(bottomImageBmp);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The distal spinner drives the left image; for toothType 2 and 3 it holds the stored
        // mesial value.
        distalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    leftImage.setImageBitmap(null);
                } else {
                    try {
                        int drawableId = context.getResources().getIdentifier("occlusal_left_" + String.valueOf(position) + "_big", "drawable", context.getPackageName());
                        Bitmap leftImageBmp = BitmapFactory.decodeResource(getResources(), drawableId);
                        leftImage.setImageBitmap(leftImageBmp);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The mesial spinner drives the right image, mirroring the distal listener.
        mesialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    rightImage.setImageBitmap(null);
                } else {
                    try {
                        int drawableId = context.getResources().getIdentifier("occlusal_right_" + String.valueOf(position) + "_big", "drawable", context.getPackageName());
                        Bitmap rightImageBmp = BitmapFactory.decodeResource(getResources(), drawableId);
                        rightImage.setImageBitmap(rightImageBmp);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Occlusal is never swapped by toothType, so the centre image always reflects the stored
        // occlusal value.
        occlusalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    centerImage.setImageBitmap(null);
                } else {
                    try {
                        int drawableId = context.getResources().getIdentifier("occlusal_center_" + String.valueOf(position) + "_big", "drawable", context.getPackageName());
                        Bitmap centerImageBmp = BitmapFactory.decodeResource(getResources(), drawableId);
                        centerImage.setImageBitmap(centerImageBmp);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // OnClick we open a dialog for editing the palette labels
        editPaletteButton.setOnClickListener(new View.OnClickListener() {

            // Builds a form with a title row and eight rows, one per coloured palette entry, each
            // pairing an icon with a text field. There is no row for position 0, so the no-colour
            // label cannot be edited. The local EditText names shadow the fragment's label fields,
            // which is why the save handler reaches those fields through
            // ToothSurfaceDialogFragment.this.
            @Override
            public void onClick(View v) {

                TextView tv = new TextView(context);
                final EditText paletteRed = new EditText(context);
                final EditText paletteBlackBlue = new EditText(context);
                final EditText paletteBlue = new EditText(context);
                final EditText paletteAquamarine = new EditText(context);
                final EditText palettePurple = new EditText(context);
                final EditText paletteGreen = new EditText(context);
                final EditText paletteBrown = new EditText(context);
                final EditText paletteYellow = new EditText(context);
                // Added below the colour rows and hidden straight after.
                final ProgressBar loadingPB = new ProgressBar(context);
                // main holds a ScrollView that holds l, which stacks the title row l9 and the
                // colour rows l1 to l8.
                LinearLayout main = new LinearLayout(context);
                main.setOrientation(LinearLayout.VERTICAL);
                ScrollView sv = new ScrollView(context);
                LinearLayout l = new LinearLayout(context);
                l.setPadding(5, 5, 5, 5);
                l.setOrientation(LinearLayout.VERTICAL);
                l.setFocusableInTouchMode(true);
                LinearLayout l1 = new LinearLayout(context);
                LinearLayout l2 = new LinearLayout(context);
                LinearLayout l3 = new LinearLayout(context);
                LinearLayout l4 = new LinearLayout(context);
                LinearLayout l5 = new LinearLayout(context);
                LinearLayout l6 = new LinearLayout(context);
                LinearLayout l7 = new LinearLayout(context);
                LinearLayout l8 = new LinearLayout(context);
                LinearLayout l9 = new LinearLayout(context);

                l1.setOrientation(LinearLayout.HORIZONTAL);
                l2.setOrientation(LinearLayout.HORIZONTAL);
                l3.setOrientation(LinearLayout.HORIZONTAL);
                l4.setOrientation(LinearLayout.HORIZONTAL);
                l5.setOrientation(LinearLayout.HORIZONTAL);
                l6.setOrientation(LinearLayout.HORIZONTAL);
                l7.setOrientation(LinearLayout.HORIZONTAL);
                l8.setOrientation(LinearLayout.HORIZONTAL);
                l9.setOrientation(LinearLayout.HORIZONTAL);
                // One LayoutParams object is given to the container, the rows and the fields.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                l.setLayoutParams(params);
                l1.setLayoutParams(params);
                l2.setLayoutParams(params);
                l3.setLayoutParams(params);
                l4.setLayoutParams(params);
                l5.setLayoutParams(params);
                l6.setLayoutParams(params);
                l7.setLayoutParams(params);
                l8.setLayoutParams(params);
                // This changes that same shared object, so the full width and centre gravity also
                // reach every view given params before and after this point.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                l9.setLayoutParams(params);

                ImageView p_red_img = new ImageView(context);
                ImageView p_bb_img = new ImageView(context);
                ImageView p_b_img = new ImageView(context);
                ImageView p_aq_img = new ImageView(context);
                ImageView p_p_img = new ImageView(context);
                ImageView p_g_img = new ImageView(context);
                ImageView p_bn_img = new ImageView(context);
                ImageView p_y_img = new ImageView(context);

                paletteRed.setLayoutParams(params);
                paletteBlackBlue.setLayoutParams(params);
                paletteBlue.setLayoutParams(params);
                paletteAquamarine.setLayoutParams(params);
                palettePurple.setLayoutParams(params);
                paletteGreen.setLayoutParams(params);
                paletteBrown.setLayoutParams(params);
                paletteYellow.setLayoutParams(params);
                tv.setLayoutParams(params);

                // Each row's icon is decoded from the drawable the spinners show for that
                // position, so the editor and the spinners pair the same colour with a label.
                Bitmap bm = BitmapFactory.decodeResource(getResources(), DrawableIds.redIcon);
                p_red_img.setImageBitmap(bm);
                bm = BitmapFactory.decodeResource(getResources(), DrawableIds.blackBlueIcon);
                p_bb_img.setImageBitmap(bm);
                bm = BitmapFactory.decodeResource(getResources(), DrawableIds.blueIcon);
                p_b_img.setImageBitmap(bm);
                bm = BitmapFactory.decodeResource(getResources(), DrawableIds.aquamarineIcon);
                p_aq_img.setImageBitmap(bm);
                bm = BitmapFactory.decodeResource(getResources(), DrawableIds.purpleIcon);
                p_p_img.setImageBitmap(bm);
                bm = BitmapFactory.decodeResource(getResources(), DrawableIds.greenIcon);
                p_g_img.setImageBitmap(bm);
                bm = BitmapFactory.decodeResource(getResources(), DrawableIds.brownIcon);
                p_bn_img.setImageBitmap(bm);
                bm = BitmapFactory.decodeResource(getResources(), DrawableIds.yellowIcon);
                p_y_img.setImageBitmap(bm);

                // 48 by 48 icons with a 20 top margin; LayoutParams takes these numbers as pixels.
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(48, 48);
                params2.topMargin = 20;
                // Title row first, then the colour rows in palette order 1 to 8.
                l9.addView(tv);
                l.addView(l9);
                p_red_img.setLayoutParams(params2);
                l1.addView(p_red_img);
                l1.addView(paletteRed);
                l.addView(l1);
                p_bb_img.setLayoutParams(params2);
                l2.addView(p_bb_img);
                l2.addView(paletteBlackBlue);
                l.addView(l2);
                p_b_img.setLayoutParams(params2);
                l3.addView(p_b_img);
                l3.addView(paletteBlue);
                l.addView(l3);
                p_aq_img.setLayoutParams(params2);
                l4.addView(p_aq_img);
                l4.addView(paletteAquamarine);
                l.addView(l4);
                p_p_img.setLayoutParams(params2);
                l5.addView(p_p_img);
                l5.addView(palettePurple);
                l.addView(l5);
                p_g_img.setLayoutParams(params2);
                l6.addView(p_g_img);
                l6.addView(paletteGreen);
                l.addView(l6);
                p_bn_img.setLayoutParams(params2);
                l7.addView(p_bn_img);
                l7.addView(paletteBrown);
                l.addView(l7);
                p_y_img.setLayoutParams(params2);
                l8.addView(p_y_img);
                l8.addView(paletteYellow);
                l.addView(l8);
                l.addView(loadingPB);
                sv.addView(l);
                main.addView(sv);
                loadingPB.setVisibility(View.GONE);
                tv.setText(ResourceIds3.paletteTitle);
                paletteRed.setHint(getString(ResourceIds3.paletteHint));
                paletteBlackBlue.setHint(getString(ResourceIds3.paletteHint));
                paletteBlue.setHint(getString(ResourceIds3.paletteHint));
                paletteAquamarine.setHint(getString(ResourceIds3.paletteHint));
                palettePurple.setHint(getString(ResourceIds3.paletteHint));
                paletteGreen.setHint(getString(ResourceIds3.paletteHint));
                paletteBrown.setHint(getString(ResourceIds3.paletteHint));
                paletteYellow.setHint(getString(ResourceIds3.paletteHint));
                paletteRed.setGravity(Gravity.CENTER);
                paletteRed.setTextSize(16);
                paletteBlackBlue.setGravity(Gravity.CENTER);
                paletteBlackBlue.setTextSize(16);
                paletteBlue.setGravity(Gravity.CENTER);
                paletteBlue.setTextSize(16);
                paletteAquamarine.setGravity(Gravity.CENTER);
                paletteAquamarine.setTextSize(16);
                palettePurple.setGravity(Gravity.CENTER);
                palettePurple.setTextSize(16);
                paletteGreen.setGravity(Gravity.CENTER);
                paletteGreen.setTextSize(16);
                paletteBrown.setGravity(Gravity.CENTER);
                paletteBrown.setTextSize(16);
                paletteYellow.setGravity(Gravity.CENTER);
                paletteYellow.setTextSize(16);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(18);

                // Resolves the theme's alertDialogTheme attribute to a style resource id, used as
                // the editor dialog's theme.
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue, true);

                AlertDialog.Builder a_builder = new AlertDialog.Builder(context, typedValue.resourceId);
                a_builder.setView(main);
                // Not cancelable, so the editor closes only through Save or Cancel.
                a_builder.setCancelable(false)
                        .setPositiveButton(ResourceIds3.save, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Saves the labels where the preference says, then copies them
                                // into the fragment fields; the copy happens whatever the outcome
                                // of the store step.
                                if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                                    // Firestore
                                    FirebaseFirestore firestore = FirestoreProvider.getFirestore();

                                    // With no signed-in user the id falls back to the literal
                                    // "empty"; the toast asks for a login, but the write below
                                    // still runs with that id.
                                    String userId;
                                    if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                        userId = "empty";
                                    } else {
                                        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                    }

                                    if (userId.equals("empty")) {
                                        Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                                    }

                                    // Stored values are trimmed and passed in spinner order,
                                    // positions 1 to 8.
                                    ToothCirclePalette toothCirclePalette = new ToothCirclePalette(
                                            paletteRed.getText().toString().trim(),
                                            paletteBlackBlue.getText().toString().trim(),
                                            paletteBlue.getText().toString().trim(),
                                            paletteAquamarine.getText().toString().trim(),
                                            palettePurple.getText().toString().trim(),
                                            paletteGreen.getText().toString().trim(),
                                            paletteBrown.getText().toString().trim(),
                                            paletteYellow.getText().toString().trim());

                                    // Replaces only the "palette" field of the user document; the
                                    // returned task is not observed here.
                                    firestore.collection("users/").document(userId).update("palette", toothCirclePalette);
                                } else {
                                    // SQLite
                                    DentalRecordStore drs = new DentalRecordStore(context);
                                    // open db
                                    drs.open();

                                    // The same eight trimmed labels go to the local store, which
                                    // is opened just before and closed just after this call.
                                    drs.setUserColors(
                                            paletteRed.getText().toString().trim(),
                                            paletteBlackBlue.getText().toString().trim(),
                                            paletteBlue.getText().toString().trim(),
                                            paletteAquamarine.getText().toString().trim(),
                                            palettePurple.getText().toString().trim(),
                                            paletteGreen.getText().toString().trim(),
                                            paletteBrown.getText().toString().trim(),
                                            paletteYellow.getText().toString().trim());

                                    drs.close();
                                }

                                // The fields take the text as typed, without trimming, so the
                                // spinners show it exactly as entered.
                                ToothSurfaceDialogFragment.this.paletteRed = paletteRed.getText().toString();
                                ToothSurfaceDialogFragment.this.paletteBlackBlue = paletteBlackBlue.getText().toString();
                                ToothSurfaceDialogFragment.this.paletteBlue = paletteBlue.getText().toString();
                                ToothSurfaceDialogFragment.this.paletteAquamarine = paletteAquamarine.getText().toString();
                                ToothSurfaceDialogFragment.this.palettePurple = palettePurple.getText().toString();
                                ToothSurfaceDialogFragment.this.paletteGreen = paletteGreen.getText().toString();
                                ToothSurfaceDialogFragment.this.paletteBrown = paletteBrown.getText().toString();
                                ToothSurfaceDialogFragment.this.paletteYellow = paletteYellow.getText().toString();

                                // Relabels the spinners while keeping every surface's current
                                // position.
                                refreshSpinners();
                                // Here dialog is the editor's DialogInterface parameter, which
                                // shadows the surface dialog, so only the editor closes.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                // show() returns the built dialog, so its views can be looked up below.
                AlertDialog alertDialog = a_builder.show();
                // Make the title divider transparent where the platform shows one.
                try {
                    View divider = alertDialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
                    if (divider != null) {
                        divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    }
                } catch (Exception e) {
                    // ignore
                }

                // Filled after show with the current labels, so the user edits the existing text;
                // Cancel leaves the fragment fields unchanged.
                paletteRed.setText(ToothSurfaceDialogFragment.this.paletteRed);
                paletteBlackBlue.setText(ToothSurfaceDialogFragment.this.paletteBlackBlue);
                paletteBlue.setText(ToothSurfaceDialogFragment.this.paletteBlue);
                paletteAquamarine.setText(ToothSurfaceDialogFragment.this.paletteAquamarine);
                palettePurple.setText(ToothSurfaceDialogFragment.this.palettePurple);
                paletteGreen.setText(ToothSurfaceDialogFragment.this.paletteGreen);
                paletteBrown.setText(ToothSurfaceDialogFragment.this.paletteBrown);
                paletteYellow.setText(ToothSurfaceDialogFragment.this.paletteYellow);
            }
        });

        // Reads each spinner, maps the positions back to stored surfaces through toothType (the
        // inverse of the preload), stores the tooth and notifies the host. INVALID_POSITION (-1),
        // which a spinner reports when it has no adapter or no selection, becomes 0.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // toothType 1: each spinner saves as its own surface.
                if (toothType == 1 || toothType == 5) {

                    if (mesialSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedMesial = 0;
                    } else {
                        selectedMesial = mesialSpinner.getSelectedItemPosition();
                    }

                    if (buccalSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedBuccal = 0;
                    } else {
                        selectedBuccal = buccalSpinner.getSelectedItemPosition();
                    }

                    if (distalSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedDistal = 0;
                    } else {
                        selectedDistal = distalSpinner.getSelectedItemPosition();
                    }

                    if (lingualSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedLingual = 0;
                    } else {
                        selectedLingual = lingualSpinner.getSelectedItemPosition();
                    }
                }

                // toothType 2: distalSpinner saves as mesial and mesialSpinner as distal. Worked
                // example: tooth 21 with position 6 on distalSpinner gives selectedMesial 6.
                if (toothType == 2 || toothType == 6) {

                    if (distalSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedMesial = 0;
                    } else {
                        selectedMesial = distalSpinner.getSelectedItemPosition();
                    }

                    if (buccalSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedBuccal = 0;
                    } else {
                        selectedBuccal = buccalSpinner.getSelectedItemPosition();
                    }

                    if (mesialSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedDistal = 0;
                    } else {
                        selectedDistal = mesialSpinner.getSelectedItemPosition();
                    }

                    if (lingualSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedLingual = 0;
                    } else {
                        selectedLingual = lingualSpinner.getSelectedItemPosition();
                    }
                }

                // toothType 3: besides the mesial/distal swap, lingualSpinner saves as buccal and
                // buccalSpinner as lingual.
                if (toothType == 3 || toothType == 7) {

                    if (distalSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedMesial = 0;
                    } else {
                        selectedMesial = distalSpinner.getSelectedItemPosition();
                    }

                    if (lingualSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedBuccal = 0;
                    } else {
                        selectedBuccal = lingualSpinner.getSelectedItemPosition();
                    }

                    if (mesialSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedDistal = 0;
                    } else {
                        selectedDistal = mesialSpinner.getSelectedItemPosition();
                    }

                    if (buccalSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedLingual = 0;
                    } else {
                        selectedLingual = buccalSpinner.getSelectedItemPosition();
                    }
                }

                // toothType 4: mesial and distal map straight, and only buccal and lingual swap
                // back.
                if (toothType == 4 || toothType == 8) {

                    if (mesialSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedMesial = 0;
                    } else {
                        selectedMesial = mesialSpinner.getSelectedItemPosition();
                    }

                    if (lingualSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedBuccal = 0;
                    } else {
                        selectedBuccal = lingualSpinner.getSelectedItemPosition();
                    }

                    if (distalSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedDistal = 0;
                    } else {
                        selectedDistal = distalSpinner.getSelectedItemPosition();
                    }

                    if (buccalSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                        selectedLingual = 0;
                    } else {
                        selectedLingual = buccalSpinner.getSelectedItemPosition();
                    }
                }

                // Occlusal is read directly whatever toothType is, including 0.
                if (occlusalSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                    selectedOcclusal = 0;
                } else {
                    selectedOcclusal = occlusalSpinner.getSelectedItemPosition();
                }

                // Without a patient id nothing is stored, nobody is notified, and the dialog stays
                // open.
                if (patientId != null && !patientId.isEmpty()) {
                    // Store

                    tooth.mesial = selectedMesial;
                    // The tooth is updated in memory first, so the stores and the host all receive
                    // the same values.
                    tooth.distal = selectedDistal;
                    tooth.occlusal = selectedOcclusal;
                    tooth.buccal = selectedBuccal;
                    tooth.lingual = selectedLingual;

                    // Firestore save: reads the patient document, merges this tooth into its teeth
                    // list and writes the whole list back.
                    if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                        // Firestore
                        FirebaseFirestore firestore = FirestoreProvider.getFirestore();

                        // Same "empty" fallback as in the palette editor; the read below still
                        // runs with that id.
                        String userId;
                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            userId = "empty";
                        } else {
                            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        }

                        if (userId.equals("empty")) {
                            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                        }

                        // Stays visible until the read succeeds or fails.
                        showProgress();

                        // Patient document at users/<uid>/patients/<patientId>.
                        DocumentReference docRef = firestore.collection("users/" + userId + "/patients").document(patientId);
                        // With a network the read uses Source.DEFAULT; offline it uses
                        // Source.CACHE and reads only the local cache, which fails when the
                        // document was never cached.
                        NetworkChecker nc = new NetworkChecker(context);
                        Source source;
                        if (nc.checkNetwork(false)) {
                            source = Source.DEFAULT;
                        } else {
                            source = Source.CACHE;
                        }
                        // Effectively final copy of the id, so the callback can capture it.
                        String finalUserId = userId;
                        docRef.get(source).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // isAdded guards against the fragment having been removed while
                                // the read ran, because getString needs an attached fragment.
                                if (documentSnapshot != null) {
                                    hideProgress();
                                    if (isAdded() && context != null) {
                                        Patient patient = documentSnapshot.toObject(Patient.class);
                                        // addOrUpdateTooth runs on the fetched patient and, when
                                        // the host is PatientActivity, on the host's in-memory
                                        // patient, keeping both in step. Any other host throws
                                        // ClassCastException, which is ignored.
                                        if (patient != null) {
                                            // Add or update a tooth.
                                            patient.addOrUpdateTooth(tooth);
                                            try {
                                                ((PatientActivity) context).patient.addOrUpdateTooth(tooth);
                                            } catch (ClassCastException cce) {
                                                // ignore
                                            }
                                            // Writes only the "teeth" field; the toast and the
                                            // dismiss follow at once, without waiting for the
                                            // write to finish.
                                            firestore.collection("users/" + finalUserId + "/patients").document(patientId).update("teeth", patient.teeth);
                                            Toast.makeText(context, getString(ResourceIds3.saved), Toast.LENGTH_SHORT).show();
                                            // dialog is the surface dialog from onCreateDialog,
                                            // captured by this listener.
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(context, "Patient is null!", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            // On read failure, progress is hidden, the exception text is shown,
                            // and the dialog stays open for another try.
                            @Override
                            public void onFailure(Exception error) {

                                hideProgress();

                                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // SQLite
                        DentalRecordStore drs = new DentalRecordStore(context);
                        // open db
                        drs.open();

                        // Id of a newly inserted chart row; an empty result from insertChartTooth
                        // means the insert failed.
                        String id = "";

                        // A null cursor, or one with at least one row, takes the update path. Only
                        // a non-null empty cursor leads to an insert, which stores the five
                        // surfaces and zero or empty defaults for every other chart column.
                        Cursor rs = drs.findChartTooth(patientId, String.valueOf(tooth.numberNotation));

                        // Check if it exists
                        if (rs == null || (rs.moveToFirst() && rs.getCount() != 0)) {
                            // Update chart for tooth
                            drs.updateChartDecay(patientId, String.valueOf(tooth.numberNotation), selectedMesial, selectedDistal, selectedOcclusal, selectedBuccal, selectedLingual);
                            Toast.makeText(context, getString(ResourceIds3.saved), Toast.LENGTH_SHORT).show();
                        } else {
                            // add chart for tooth
                            id = drs.insertChartTooth(patientId, String.valueOf(tooth.numberNotation), "",
                                    0, 0,
                                    selectedMesial, selectedDistal, selectedOcclusal, selectedBuccal, selectedLingual,
                                    0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0,
                                    0, 0, "", "", "", "", "", "", "",
                                    0, 0, 0, 0, 0, 0, 0, 0,
                                    0, 0, 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "");

                            // On failure the dialog stays open, and the method returns before the
                            // host and the target fragment are notified.
                            if (id.isEmpty()) {
                                Toast.makeText(context, getString(ResourceIds3.saveFailed), Toast.LENGTH_LONG).show();
                                rs.close();
                                drs.close();
                                return;
                            }

                            Toast.makeText(context, getString(ResourceIds3.saved), Toast.LENGTH_SHORT).show();
                            rs.close();
                        }

                        // On success the store is closed and the surface dialog dismissed.
                        drs.close();
                        dialog.dismiss();
                    }

                    // Runs on both paths right after the store step starts; on the Firestore path
                    // the read and write are still pending, so the host is updated before the
                    // remote save completes. A host other than PatientActivity is skipped through
                    // the ignored ClassCastException.
                    try {
                        ((PatientActivity) context).updateTooth(true, tooth);
                    } catch (ClassCastException cce) {
                        // ignore
                    }

                    // A null target, or one that does not implement SurfaceSelectionListener,
                    // throws here; the exception is ignored, so this notification is optional.
                    try {
                        SurfaceSelectionListener listener = (SurfaceSelectionListener) getTargetFragment();
                        listener.onSurfacesSelected(selectedMesial, selectedDistal, selectedOcclusal, selectedBuccal, selectedLingual);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        });

        // Palette labels load last, after the spinners were preloaded; refreshSpinners then
        // relabels without moving any selection.
        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
            // Firestore
            FirebaseFirestore firestore = FirestoreProvider.getFirestore();

            // Same "empty" fallback; the read below still runs with that id.
            String userId;
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                userId = "empty";
            } else {
                userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }

            if (userId.equals("empty")) {
                Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            // The user document at users/<uid>, whose "palette" field the editor writes.
            DocumentReference docRef = firestore.collection("users").document(userId);
            NetworkChecker nc = new NetworkChecker(context);
            Source source;
            // Same network-based source choice as in the save handler.
            if (nc.checkNetwork(false)) {
                source = Source.DEFAULT;
            } else {
                source = Source.CACHE;
            }

            // This callback runs after onCreateDialog has returned; no failure listener is
            // attached, so a failed read leaves the labels empty.
            docRef.get(source).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    if (documentSnapshot != null) {
                        // Copies the user's palette into the label fields in spinner order,
                        // positions 1 to 8.
                        User user = documentSnapshot.toObject(User.class);
                        if (user != null) {

                            paletteRed = user.palette.red;
                            paletteBlackBlue = user.palette.blackBlue;
                            paletteBlue = user.palette.blue;
                            paletteAquamarine = user.palette.aquamarine;
                            palettePurple = user.palette.purple;
                            paletteGreen = user.palette.green;
                            paletteBrown = user.palette.brown;
                            paletteYellow = user.palette.yellow;

                            refreshSpinners();
                        }
                    }
                }
            });

        } else {
            // SQLite
            DentalRecordStore drs = new DentalRecordStore(context);
            // open db
            drs.open();

            // Label rows from the local store; when there are several rows, the last row's labels
            // are kept.
            Cursor rs = drs.getUserColors();

            // A null cursor skips refreshSpinners here, so the spinners keep the adapter from the
            // preload, or have none when there was no patient id.
            if (rs != null) {
                if (rs.moveToFirst()) {
                    do {
                        // Each column is read once for the null check and again for the value; a
                        // null label becomes "-".
                        paletteRed = (rs.getString(rs.getColumnIndexOrThrow("_ucolor_1")) != null ? rs.getString(rs.getColumnIndexOrThrow("_ucolor_1")) : "-");
                        paletteBlackBlue = (rs.getString(rs.getColumnIndexOrThrow("_ucolor_2")) != null ? rs.getString(rs.getColumnIndexOrThrow("_ucolor_2")) : "-");
                        paletteBlue = (rs.getString(rs.getColumnIndexOrThrow("_ucolor_3")) != null ? rs.getString(rs.getColumnIndexOrThrow("_ucolor_3")) : "-");
                        paletteAquamarine = (rs.getString(rs.getColumnIndexOrThrow("_ucolor_4")) != null ? rs.getString(rs.getColumnIndexOrThrow("_ucolor_4")) : "-");
                        palettePurple = (rs.getString(rs.getColumnIndexOrThrow("_ucolor_5")) != null ? rs.getString(rs.getColumnIndexOrThrow("_ucolor_5")) : "-");
                        paletteGreen = (rs.getString(rs.getColumnIndexOrThrow("_ucolor_6")) != null ? rs.getString(rs.getColumnIndexOrThrow("_ucolor_6")) : "-");
                        paletteBrown = (rs.getString(rs.getColumnIndexOrThrow("_ucolor_7")) != null ? rs.getString(rs.getColumnIndexOrThrow("_ucolor_7")) : "-");
                        paletteYellow = (rs.getString(rs.getColumnIndexOrThrow("_ucolor_8")) != null ? rs.getString(rs.getColumnIndexOrThrow("_ucolor_8")) : "-");
                    } while (rs.moveToNext());
                }

                rs.close();

                // Relabels the spinners while keeping any preloaded positions.
                refreshSpinners();
            }

            drs.close();
        }

        return dialog;
    }
}
