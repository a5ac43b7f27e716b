/*
 * Shows a dialog that creates, edits or deletes a bracket set, which links one stored bracket id
 * to each of 28 tooth positions. onCreateDialog reads the set's id, name, per-tooth selections and
 * materialType from the fragment arguments. It then loads brackets from Firestore or the local
 * DentalRecordStore and passes them to populateSpinners, which fills each tooth spinner and
 * restores the saved choice. A mode spinner switches between picking a bracket per tooth and
 * generating one bracket per tooth from a prescription table. Save and delete use the backend
 * chosen by the "firestore" preference, then call listener.onSelected(materialType) and dismiss
 * the dialog.
 */
package com.solreren.cuspDemo;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Arrays;

import model.Bracket;
import model.BracketSet;
import prefs.PreferencesHelper;

/**
 * A dialog fragment whose whole UI is built in onCreateDialog. The state fields below are filled
 * there, in populateSpinners or in the listeners wired in onCreateDialog. The host context must
 * implement IntCallback, because onCreateDialog casts it to that type without checking.
 */
public class BracketSetDialog extends AppCompatDialogFragment
{
    /**
     * The 28 tooth spinners, one per arch (u/l), side (r/l) and tooth 1 to 7. Each spinner's item
     * positions line up with the matching ...Ids list, so position p stands for the bracket id at
     * Ids.get(p).
     */
    Spinner ur7Spinner, ur6Spinner, ur5Spinner, ur4Spinner, ur3Spinner, ur2Spinner, ur1Spinner;
    Spinner ul1Spinner, ul2Spinner, ul3Spinner, ul4Spinner, ul5Spinner, ul6Spinner, ul7Spinner;
    Spinner lr7Spinner, lr6Spinner, lr5Spinner, lr4Spinner, lr3Spinner, lr2Spinner, lr1Spinner;
    Spinner ll7Spinner ,ll6Spinner ,ll5Spinner ,ll4Spinner ,ll3Spinner ,ll2Spinner ,ll1Spinner;
    /**
     * Opens the tip/torque/in-out preview. The mode listener shows its parent view in manual mode
     * and sets it to GONE in prescription mode.
     */
    ImageButton previewButton;
    /**
     * Holds the set name. Save refuses to run while it is empty, and populateSpinners fills it
     * from setName when setName is not empty.
     */
    EditText nameEdit;
    /**
     * Used only in prescription mode. Save stops with a hint toast while position 0 (the hint
     * text) is selected, and the selected text picks the tip/torque table.
     */
    Spinner prescriptionSpinner;
    /**
     * Position 0 is manual mode and position 1 is prescription mode. Both the save handler and the
     * item listener branch on this index.
     */
    Spinner modeSpinner;
    /**
     * The color, type, tip and material spinners get adapters only when prescription mode is
     * selected. Position 0 of each shows a hint, and save stores it as "" (or as "-0" for color).
     */
    Spinner colorSpinner;
    Spinner typeSpinner;
    Spinner tipSpinner;
    Spinner materialSpinner;

    /**
     * Copied from the "materialtype" argument (default 0). It is passed to the store's insert and
     * update calls and to listener.onSelected, so the host receives the same value after a save or
     * delete.
     */
    int materialType = 0;

    /**
     * Set in onAttach and used for every view, toast, preference lookup and store opened in this
     * class. onCreateDialog relies on onAttach having run first.
     */
    Context context;
    /**
     * Tooth chart of manual mode. It is VISIBLE for mode 0 and INVISIBLE for mode 1, so it keeps
     * its space in the layout.
     */
    HorizontalScrollView chartScroll;
    /**
     * Holds the prescription-mode inputs. It is GONE for mode 0 and VISIBLE for mode 1.
     */
    LinearLayout detailLayout;
    /**
     * Made visible only when the set id is a non-null empty string, i.e. when a new set is being
     * created.
     */
    RelativeLayout newBracketLayout;
    /**
     * The host context cast to IntCallback. It is notified after every successful save and after a
     * Firestore delete or a successful local delete.
     */
    private IntCallback listener;

    // id and name of the edited bracket set
    String bracketSetId = "";
    String setName = "";

    // bracket ids selected per tooth
    String ur7Selection = "", ur6Selection = "", ur5Selection = "", ur4Selection = "", ur3Selection = "", ur2Selection = "", ur1Selection = "";
    String ul1Selection = "", ul2Selection = "", ul3Selection = "", ul4Selection = "", ul5Selection = "", ul6Selection = "", ul7Selection = "";
    String  ll7Selection = "", ll6Selection = "", ll5Selection = "", ll4Selection = "", ll3Selection = "", ll2Selection = "", ll1Selection = "";
    /**
     * lr7Id holds the LR7 selection read from key "lr7" and is matched in populateSpinners like
     * the ...Selection fields. Each of these must be non-null by then, because isEmpty is called
     * on it.
     */
    String lr7Id = "", lr6Selection = "", lr5Selection = "", lr4Selection = "", lr3Selection = "", lr2Selection = "", lr1Selection =  "";

    // all stored brackets | bracket ids shown in the preview
    ArrayList brackets;
    ArrayList currentRowIds;

    /**
     * True for 2000 ms after a first back press. A second press while it is set dismisses the
     * dialog.
     */
    boolean backPressed = false;

    final int columnCount = 5;

    /**
     * Bracket ids per tooth, parallel to the label lists built in populateSpinners. Index 0 is the
     * "" placeholder, so a spinner left on its first item saves an empty id. These lists stay
     * empty until populateSpinners runs, for example while the Firestore query is pending, and the
     * save code then writes "" for those teeth.
     */
    final ArrayList ur7Ids = new ArrayList<String>(), ur6Ids = new ArrayList<String>(), ur5Ids = new ArrayList<String>(), ur4Ids = new ArrayList<String>(), ur3Ids = new ArrayList<String>(), ur2Ids = new ArrayList<String>(), ur1Ids = new ArrayList<String>();
    final ArrayList ul7Ids = new ArrayList<String>(), ul6Ids = new ArrayList<String>(),ul5Ids = new ArrayList<String>(),ul4Ids = new ArrayList<String>(),ul3Ids = new ArrayList<String>(),ul2Ids = new ArrayList<String>(),ul1Ids = new ArrayList<String>();
    final ArrayList lr7Ids = new ArrayList<String>(), lr6Ids = new ArrayList<String>(), lr5Ids = new ArrayList<String>(), lr4Ids = new ArrayList<String>(), lr3Ids = new ArrayList<String>(), lr2Ids = new ArrayList<String>(), lr1Ids = new ArrayList<String>();
    final ArrayList ll7Ids = new ArrayList<String>(), ll6Ids = new ArrayList<String>(), ll5Ids = new ArrayList<String>(), ll4Ids = new ArrayList<String>(), ll3Ids = new ArrayList<String>(), ll2Ids = new ArrayList<String>(), ll1Ids = new ArrayList<String>();

    @Override
    public void onAttach(Context ctx)
    {
        super.onAttach(ctx);
        context = ctx;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Throws ClassCastException if the host context does not implement IntCallback.
        listener = (IntCallback) context;

        // getArguments() must not be null, and getString returns null for a missing key. A null id
        // counts as a new set in the save and delete checks. setName and every selection reach
        // isEmpty in populateSpinners, so the caller is expected to supply all of these keys.
        bracketSetId = getArguments().getString("id");
        setName = getArguments().getString("name");

        ur7Selection = getArguments().getString("ur7");
        ur6Selection = getArguments().getString("ur6");
        ur5Selection = getArguments().getString("ur5");
        ur4Selection = getArguments().getString("ur4");
        ur3Selection = getArguments().getString("ur3");
        ur2Selection = getArguments().getString("ur2");
        ur1Selection = getArguments().getString("ur1");

        ul7Selection = getArguments().getString("ul7");
        ul6Selection = getArguments().getString("ul6");
        ul5Selection = getArguments().getString("ul5");
        ul4Selection = getArguments().getString("ul4");
        ul3Selection = getArguments().getString("ul3");
        ul2Selection = getArguments().getString("ul2");
        ul1Selection = getArguments().getString("ul1");

        lr7Id = getArguments().getString("lr7");
        lr6Selection = getArguments().getString("lr6");
        lr5Selection = getArguments().getString("lr5");
        lr4Selection = getArguments().getString("lr4");
        lr3Selection = getArguments().getString("lr3");
        lr2Selection = getArguments().getString("lr2");
        lr1Selection = getArguments().getString("lr1");

        ll7Selection = getArguments().getString("ll7");
        ll6Selection = getArguments().getString("ll6");
        ll5Selection = getArguments().getString("ll5");
        ll4Selection = getArguments().getString("ll4");
        ll3Selection = getArguments().getString("ll3");
        ll2Selection = getArguments().getString("ll2");
        ll1Selection = getArguments().getString("ll1");

        // A missing key gives 0.
        materialType = getArguments().getInt("materialtype", 0);

        // make custom dialog
        final AppCompatDialog dialog = new AppCompatDialog(context);
        // requestFeature must be called before setContentView, so the title bar is removed first
        // and the custom layout is set afterwards.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResourceIds.bracketSetDialog);
        dialog.setCancelable(true);
        // With touch-outside cancel off, the dialog closes only through the back handling below or
        // the save and delete paths.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // After show(), the window is widened to full width while its height wraps the content.
        dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT); // set dialog size

        // Every view comes from the dialog's content layout. The casts assume the layout declares
        // these ids with matching widget types.
        final Button saveButton = (Button) dialog.findViewById(ViewIds.saveButton);
        final ImageButton deleteButton = (ImageButton) dialog.findViewById(ViewIds.deleteButton);
        previewButton = (ImageButton) dialog.findViewById(ViewIds.previewButton);
        nameEdit = (EditText) dialog.findViewById(ViewIds.nameEdit);
        ur7Spinner = (Spinner) dialog.findViewById(ViewIds.ur7Spinner);
        ur6Spinner = (Spinner) dialog.findViewById(ViewIds.ur6Spinner);
        ur5Spinner = (Spinner) dialog.findViewById(ViewIds.ur5Spinner);
        ur4Spinner = (Spinner) dialog.findViewById(ViewIds.ur4Spinner);
        ur3Spinner = (Spinner) dialog.findViewById(ViewIds.ur3Spinner);
        ur2Spinner = (Spinner) dialog.findViewById(ViewIds.ur2Spinner);
        ur1Spinner = (Spinner) dialog.findViewById(ViewIds.ur1Spinner);
        ul7Spinner = (Spinner) dialog.findViewById(ViewIds.ul7Spinner);
        ul6Spinner = (Spinner) dialog.findViewById(ViewIds.ul6Spinner);
        ul5Spinner = (Spinner) dialog.findViewById(ViewIds.ul5Spinner);
        ul4Spinner = (Spinner) dialog.findViewById(ViewIds.ul4Spinner);
        ul3Spinner = (Spinner) dialog.findViewById(ViewIds.ul3Spinner);
        ul2Spinner = (Spinner) dialog.findViewById(ViewIds.ul2Spinner);
        ul1Spinner = (Spinner) dialog.findViewById(ViewIds.ul1Spinner);
        lr7Spinner = (Spinner) dialog.findViewById(ViewIds.lr7Spinner);
        lr6Spinner = (Spinner) dialog.findViewById(ViewIds.lr6Spinner);
        lr5Spinner = (Spinner) dialog.findViewById(ViewIds.lr5Spinner);
        lr4Spinner = (Spinner) dialog.findViewById(ViewIds.lr4Spinner);
        lr3Spinner = (Spinner) dialog.findViewById(ViewIds.lr3Spinner);
        lr2Spinner = (Spinner) dialog.findViewById(ViewIds.lr2Spinner);
        lr1Spinner = (Spinner) dialog.findViewById(ViewIds.lr1Spinner);
        ll7Spinner = (Spinner) dialog.findViewById(ViewIds.ll7Spinner);
        ll6Spinner = (Spinner) dialog.findViewById(ViewIds.ll6Spinner);
        ll5Spinner = (Spinner) dialog.findViewById(ViewIds.ll5Spinner);
        ll4Spinner = (Spinner) dialog.findViewById(ViewIds.ll4Spinner);
        ll3Spinner = (Spinner) dialog.findViewById(ViewIds.ll3Spinner);
        ll2Spinner = (Spinner) dialog.findViewById(ViewIds.ll2Spinner);
        ll1Spinner = (Spinner) dialog.findViewById(ViewIds.ll1Spinner);
        chartScroll = (HorizontalScrollView) dialog.findViewById(ViewIds.chartScroll);
        modeSpinner = (Spinner) dialog.findViewById(ViewIds.modeSpinner);
        colorSpinner = (Spinner) dialog.findViewById(ViewIds.colorSpinner);
        typeSpinner = (Spinner) dialog.findViewById(ViewIds.typeSpinner);
        tipSpinner = (Spinner) dialog.findViewById(ViewIds.tipSpinner);
        materialSpinner = (Spinner) dialog.findViewById(ViewIds.materialSpinner);
        prescriptionSpinner = (Spinner) dialog.findViewById(ViewIds.prescriptionSpinner);
        detailLayout = (LinearLayout) dialog.findViewById(ViewIds.detailLayout);
        newBracketLayout = (RelativeLayout) dialog.findViewById(ViewIds.newBracketLayout);

        // the new-set layout is only shown for a new bracket set, deleting only for an existing one
        if (bracketSetId != null && bracketSetId.isEmpty()) newBracketLayout.setVisibility(View.VISIBLE);
        // A null id also hides the delete row. The save code treats null like empty, so null and
        // "" both lead to a new set, though newBracketLayout appears only for "".
        if (bracketSetId == null || bracketSetId.isEmpty()) ((View) deleteButton.getParent()).setVisibility(View.INVISIBLE);

        // load the stored brackets
        brackets = new ArrayList<Bracket>();
        // Brackets are read from Firestore when the "firestore" preference is true and from the
        // local store otherwise. Save and delete make the same choice, so a set is read and
        // written in one backend.
        if(PreferencesHelper.getPreferences(context).getBoolean("firestore", false))
        {
            FirebaseFirestore db = FirestoreProvider.getFirestore();
            // currentUserPath stays "empty" when no user is signed in. The toast is shown, but the
            // query still runs against users/empty/brackets.
            String currentUserPath = "empty";
            if(FirebaseAuth.getInstance().getCurrentUser() == null) currentUserPath = "empty"; else currentUserPath = FirebaseAuth.getInstance().getCurrentUser().getUid();
            if(currentUserPath.equals("empty")) Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();

            // Reads from the server (Source.DEFAULT) only when isTrialOver() and
            // checkNetwork(false) both return true. Otherwise only the local Firestore cache is
            // queried, which yields whatever was cached earlier.
            Source source = new LicenseChecker(context, false).isTrialOver() && new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE;

            // The query runs asynchronously, so the dialog is returned and shown with tooth
            // spinners that have no adapters until onSuccess calls populateSpinners.
            db.collection("users/" + currentUserPath + "/brackets").get(source).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>()
            {
                @Override
                public void onSuccess(QuerySnapshot snapshots)
                {
                    // Skips filling when the fragment has been detached in the meantime, because
                    // populateSpinners calls getString and touches the dialog's views.
                    if (snapshots != null && BracketSetDialog.this.isAdded() && BracketSetDialog.this.context != null)
                    {
                        for (QueryDocumentSnapshot document : snapshots)
                        {
                            // Each document is mapped onto a Bracket by its field names.
                            Bracket b = document.toObject(Bracket.class);
                            brackets.add(b);
                        }

                        // fill spinner with data from cloud firestore
                        populateSpinners();
                    }
                }
            }).addOnFailureListener(new OnFailureListener()
            {
                @Override
                public void onFailure(Exception e)
                {
                    // On failure the error text is shown, and the spinners and Ids lists stay
                    // empty, so a manual save afterwards writes "" for every tooth.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            });

        } else
        {
            // local sqlite - data storing support
            DentalRecordStore materialStore = new DentalRecordStore(context);
            materialStore.open();
            Cursor materialCursor = materialStore.getOrthoMaterialsByType(5);

            // A null cursor or a cursor without rows leaves brackets empty. populateSpinners then
            // gives each spinner only its placeholder.
            if (materialCursor != null)
            {
                if (materialCursor.moveToFirst())
                {
                    do
                    {
                        // Columns _param1 to _param15 are read by name and passed to the Bracket
                        // constructor in that constructor's own order, which differs from the
                        // column order.
                        String bracketId = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_id"));
                        String param1 = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_param1"));
                        int colorKey = materialCursor.getInt(materialCursor.getColumnIndexOrThrow("_param2"));
                        String param3 = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_param3"));
                        String toothNumber = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_param4"));
                        String inOut = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_param5"));
                        String toothType = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_param6"));
                        String tip = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_param7"));
                        String torque = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_param8"));
                        int arch = materialCursor.getInt(materialCursor.getColumnIndexOrThrow("_param9"));
                        String placementPad = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_param10"));
                        String offsetHook = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_param11"));
                        String offsetPad = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_param12"));
                        String prescription = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_param13"));
                        String logo = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_param14"));
                        String slotSize = materialCursor.getString(materialCursor.getColumnIndexOrThrow("_param15"));

                        // add to arrays
                        brackets.add(new Bracket(bracketId, param1, inOut, param3, arch, tip, torque, toothType, colorKey, slotSize, logo, placementPad, offsetPad, offsetHook, prescription, toothNumber, false));

                    } while (materialCursor.moveToNext());
                }
                // The cursor and store are closed before populateSpinners, which only needs the
                // in-memory list.
                materialCursor.close();
            }
            materialStore.close();

            // fill spinner along with its layout with data from sqlite
            populateSpinners();
        }


        // handle back key event: the first press warns, a second one within 2 seconds closes the dialog
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true)
        {
            @Override
            public void handleOnBackPressed()
            {
                // The first press only warns and arms the flag. Dismissal needs a second press
                // before the delayed reset runs.
                if (backPressed)
                {
                    dialog.dismiss();
                } else
                {
                    backPressed = true;
                    Toast.makeText(context, getString(ResourceIds3.backPressHint), Toast.LENGTH_SHORT).show();
                    // The reset is posted to the main looper, so it runs on the same thread that
                    // reads the flag in this handler.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // After 2000 ms a press starts the warning again instead of closing
                            // the dialog.
                            backPressed = false;
                        }
                    }, 2000);
                }
            }
        });

        // show preview with tip, torque and in/out values of the current spinner selection
        previewButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The preview is rebuilt from the current spinner positions on every click, so it
                // shows unsaved choices and not the stored set.
                final LinearLayout mainLayout = new LinearLayout(context);

                LinearLayout.LayoutParams mainLayoutParams;
                mainLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                // The one full-width params object is shared by the main layout, both row layouts
                // and every row title.
                mainLayoutParams.gravity = Gravity.CENTER;

                mainLayout.setLayoutParams(mainLayoutParams);
                mainLayout.setOrientation(LinearLayout.VERTICAL);

                // show preview
                TextView infoTextView;
                // Three passes: gridOrientation 0 shows tip, 1 shows torque and 2 shows in/out.
                // Each pass adds a title, an upper row and a lower row.
                for(int gridOrientation = 0; gridOrientation < 3; ++gridOrientation)
                {
                    final LinearLayout rowLayout1 = new LinearLayout(context);
                    final LinearLayout rowLayout2 = new LinearLayout(context);

                    rowLayout2.setLayoutParams(mainLayoutParams);
                    rowLayout1.setLayoutParams(mainLayoutParams);
                    rowLayout2.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout1.setOrientation(LinearLayout.HORIZONTAL);

                    // cell parameters
                    LinearLayout.LayoutParams cellWidthLayoutParams = new LinearLayout.LayoutParams(1, WRAP_CONTENT);
                    cellWidthLayoutParams.weight = 1;

                    // 1×2 pixel spacer views, placed after each cell and after each row.
                    final LinearLayout.LayoutParams h_separatorLayoutParams = new LinearLayout.LayoutParams(1, 2);

                    // current teeth index
                    currentRowIds = new ArrayList<String>()
                    {
                        {
                            // The order here is UR7..UR1, UL1..UL7, LR7..LR1, LL1..LL7, so indices
                            // 0-13 are upper teeth and 14-27 lower teeth. A spinner with an empty
                            // Ids list or no selection (position -1) contributes "". The lower
                            // arch is listed in a different order from the one the save code uses.
                            add(ur7Ids != null && !ur7Ids.isEmpty() && ur7Spinner.getSelectedItemPosition() != -1 ? (String) ur7Ids.get(ur7Spinner.getSelectedItemPosition()) : "");
                            add(ur6Ids != null && !ur6Ids.isEmpty() && ur6Spinner.getSelectedItemPosition() != -1 ? (String) ur6Ids.get(ur6Spinner.getSelectedItemPosition()) : "");
                            add(ur5Ids != null && !ur5Ids.isEmpty() && ur5Spinner.getSelectedItemPosition() != -1 ? (String) ur5Ids.get(ur5Spinner.getSelectedItemPosition()) : "");
                            add(ur4Ids != null && !ur4Ids.isEmpty() && ur4Spinner.getSelectedItemPosition() != -1 ? (String) ur4Ids.get(ur4Spinner.getSelectedItemPosition()) : "");
                            add(ur3Ids != null && !ur3Ids.isEmpty() && ur3Spinner.getSelectedItemPosition() != -1 ? (String) ur3Ids.get(ur3Spinner.getSelectedItemPosition()) : "");
                            add(ur2Ids != null && !ur2Ids.isEmpty() && ur2Spinner.getSelectedItemPosition() != -1 ? (String) ur2Ids.get(ur2Spinner.getSelectedItemPosition()) : "");
                            add(ur1Ids != null && !ur1Ids.isEmpty() && ur1Spinner.getSelectedItemPosition() != -1 ? (String) ur1Ids.get(ur1Spinner.getSelectedItemPosition()) : "");
                            add(ul1Ids != null && !ul1Ids.isEmpty() && ul1Spinner.getSelectedItemPosition() != -1 ? (String) ul1Ids.get(ul1Spinner.getSelectedItemPosition()) : "");
                            add(ul2Ids != null && !ul2Ids.isEmpty() && ul2Spinner.getSelectedItemPosition() != -1 ? (String) ul2Ids.get(ul2Spinner.getSelectedItemPosition()) : "");
                            add(ul3Ids != null && !ul3Ids.isEmpty() && ul3Spinner.getSelectedItemPosition() != -1 ? (String) ul3Ids.get(ul3Spinner.getSelectedItemPosition()) : "");
                            add(ul4Ids != null && !ul4Ids.isEmpty() && ul4Spinner.getSelectedItemPosition() != -1 ? (String) ul4Ids.get(ul4Spinner.getSelectedItemPosition()) : "");
                            add(ul5Ids != null && !ul5Ids.isEmpty() && ul5Spinner.getSelectedItemPosition() != -1 ? (String) ul5Ids.get(ul5Spinner.getSelectedItemPosition()) : "");
                            add(ul6Ids != null && !ul6Ids.isEmpty() && ul6Spinner.getSelectedItemPosition() != -1 ? (String) ul6Ids.get(ul6Spinner.getSelectedItemPosition()) : "");
                            add(ul7Ids != null && !ul7Ids.isEmpty() && ul7Spinner.getSelectedItemPosition() != -1 ? (String) ul7Ids.get(ul7Spinner.getSelectedItemPosition()) : "");
                            add(lr7Ids != null && !lr7Ids.isEmpty() && lr7Spinner.getSelectedItemPosition() != -1 ? (String) lr7Ids.get(lr7Spinner.getSelectedItemPosition()) : "");
                            add(lr6Ids != null && !lr6Ids.isEmpty() && lr6Spinner.getSelectedItemPosition() != -1 ? (String) lr6Ids.get(lr6Spinner.getSelectedItemPosition()) : "");
                            add(lr5Ids != null && !lr5Ids.isEmpty() && lr5Spinner.getSelectedItemPosition() != -1 ? (String) lr5Ids.get(lr5Spinner.getSelectedItemPosition()) : "");
                            add(lr4Ids != null && !lr4Ids.isEmpty() && lr4Spinner.getSelectedItemPosition() != -1 ? (String) lr4Ids.get(lr4Spinner.getSelectedItemPosition()) : "");
                            add(lr3Ids != null && !lr3Ids.isEmpty() && lr3Spinner.getSelectedItemPosition() != -1 ? (String) lr3Ids.get(lr3Spinner.getSelectedItemPosition()) : "");
                            add(lr2Ids != null && !lr2Ids.isEmpty() && lr2Spinner.getSelectedItemPosition() != -1 ? (String) lr2Ids.get(lr2Spinner.getSelectedItemPosition()) : "");
                            add(lr1Ids != null && !lr1Ids.isEmpty() && lr1Spinner.getSelectedItemPosition() != -1 ? (String) lr1Ids.get(lr1Spinner.getSelectedItemPosition()) : "");
                            add(ll1Ids != null && !ll1Ids.isEmpty() && ll1Spinner.getSelectedItemPosition() != -1 ? (String) ll1Ids.get(ll1Spinner.getSelectedItemPosition()) : "");
                            add(ll2Ids != null && !ll2Ids.isEmpty() && ll2Spinner.getSelectedItemPosition() != -1 ? (String) ll2Ids.get(ll2Spinner.getSelectedItemPosition()) : "");
                            add(ll3Ids != null && !ll3Ids.isEmpty() && ll3Spinner.getSelectedItemPosition() != -1 ? (String) ll3Ids.get(ll3Spinner.getSelectedItemPosition()) : "");
                            add(ll4Ids != null && !ll4Ids.isEmpty() && ll4Spinner.getSelectedItemPosition() != -1 ? (String) ll4Ids.get(ll4Spinner.getSelectedItemPosition()) : "");
                            add(ll5Ids != null && !ll5Ids.isEmpty() && ll5Spinner.getSelectedItemPosition() != -1 ? (String) ll5Ids.get(ll5Spinner.getSelectedItemPosition()) : "");
                            add(ll6Ids != null && !ll6Ids.isEmpty() && ll6Spinner.getSelectedItemPosition() != -1 ? (String) ll6Ids.get(ll6Spinner.getSelectedItemPosition()) : "");
                            add(ll7Ids != null && !ll7Ids.isEmpty() && ll7Spinner.getSelectedItemPosition() != -1 ? (String) ll7Ids.get(ll7Spinner.getSelectedItemPosition()) : "");
                        }
                    };

                    // iterate through all teeth
                    int j = 0;
                    // j counts cells in the order above. It picks the background color and decides
                    // which row the cell joins.
                    for (Object _cellIndex1 : currentRowIds)
                    {
                        // create preview grid
                        String toothId = (String) _cellIndex1;

                        // 1. Create a standard cell
                        infoTextView = new TextView(context);
                        infoTextView.setTextColor(Color.WHITE);
                        infoTextView.setGravity(Gravity.CENTER);
                        infoTextView.setLayoutParams(cellWidthLayoutParams);
                        // An empty id, which is what the placeholder maps to, shows "-" in every
                        // pass.
                        if (toothId != null && toothId.isEmpty())
                        {
                            // if current cell doesnt hold any bracket -> set '-' instead
                            infoTextView.setText("-");
                        } else
                        {
                            // look up the stored bracket with the selected id
                            for (Object bracketObj : brackets)
                            {
                                Bracket bracket = (Bracket) bracketObj;
                                // If no stored bracket has the id, the cell text stays empty. If
                                // several brackets share the id, the last one matched sets the
                                // text.
                                if (bracket.id != null && bracket.id.equals(toothId))
                                {
                                    if (gridOrientation == 0)
                                    {
                                        // set tip value
                                        infoTextView.setText(bracket.tip);

                                    } else if (gridOrientation == 1)
                                    {
                                        // set torque value
                                        infoTextView.setText(bracket.torque);

                                    } else if (gridOrientation == 2)
                                    {
                                        // set in out value
                                        infoTextView.setText(bracket.inOut);
                                    }
                                }
                            }
                        }

                        // choose the right color for the corresponding teeth position
                        if (j == 0 || j == 1 || j == 12 || j == 13 || j == 14 || j == 15 || j == 26 || j == 27)
                        {
                            // Cells of the same tooth number share a color across all four
                            // quadrants. j 0, 1, 12, 13, 14, 15, 26 and 27 are the 7s and 6s, and
                            // for example j 2, 11, 16 and 25 are UR5, UL5, LR5 and LL5.
                            infoTextView.setBackgroundColor(Color.parseColor("#807F7F"));


                        } else if (j == 2 || j == 11 || j == 16 || j == 25)
                        {
                            // The 5s: UR5, UL5, LR5 and LL5.
                            infoTextView.setBackgroundColor(Color.parseColor("#4169E1"));


                        } else if (j == 3 || j == 10 || j == 17 || j == 24)
                        {
                            // The 4s at j 3, 10, 17 and 24: UR4, UL4, LR4 and LL4.
                            infoTextView.setBackgroundColor(Color.parseColor("#CC00FF"));


                        } else if (j == 4 || j == 9 || j == 18 || j == 23)
                        {
                            // The 3s at j 4, 9, 18 and 23 take their color from a color resource
                            // instead of a literal.
                            infoTextView.setBackgroundColor(ContextCompat.getColor(context, ColorIds.previewCellColor));


                        } else if (j == 19 || j == 20 || j == 21 || j == 22)
                        {
                            // LR2, LR1, LL1 and LL2 (j 19-22) share one color, while the upper
                            // incisors are split into j 6 and 7 (UR1, UL1) and j 5 and 8 (UR2,
                            // UL2).
                            infoTextView.setBackgroundColor(Color.parseColor("#CCCC00"));


                        } else if (j == 6 || j == 7)
                        {
                            infoTextView.setBackgroundColor(Color.parseColor("#669900"));


                        } else if (j == 5 || j == 8)
                        {
                            infoTextView.setBackgroundColor(Color.parseColor("#FF6666"));
                        }


                        // Cells 0-13 go to the upper row and 14-27 to the lower row, each followed
                        // by a spacer. For example, j = 14 is LR7 and is the first cell of
                        // rowLayout2.
                        if (j < 14)
                        {
                            rowLayout1.addView(infoTextView);

                            // 2. Create a horizontal separator
                            final View separatorTemp = new View(context);
                            separatorTemp.setLayoutParams(h_separatorLayoutParams);
                            rowLayout1.addView(separatorTemp);

                        } else
                        {
                            rowLayout2.addView(infoTextView);

                            // 2. Create a horizontal separator
                            final View separatorTemp = new View(context);
                            separatorTemp.setLayoutParams(h_separatorLayoutParams);
                            rowLayout2.addView(separatorTemp);
                        }

                        ++j;
                    }

                    // row title
                    infoTextView = new TextView(context);
                    // Row title for this pass, centred above its two rows and sized by the shared
                    // full-width params.
                    infoTextView.setGravity(Gravity.CENTER);
                    infoTextView.setLayoutParams(mainLayoutParams);

                    if (gridOrientation == 0)
                    {
                        infoTextView.setText(getString(ResourceIds3.tipLabel));

                    } else if (gridOrientation == 1)
                    {
                        infoTextView.setText(getString(ResourceIds3.torqueLabel));

                    } else if (gridOrientation == 2)
                    {
                        infoTextView.setText(getString(ResourceIds3.inOutLabel));
                    }

                    // Each pass adds, in order, the title, the upper row, a spacer, the lower row
                    // and another spacer.
                    mainLayout.addView(infoTextView);

                    mainLayout.addView(rowLayout1);

                    final View separatorTemp = new View(context);
                    separatorTemp.setLayoutParams(h_separatorLayoutParams);
                    mainLayout.addView(separatorTemp);

                    mainLayout.addView(rowLayout2);

                    final View separatorTemp1 = new View(context);
                    separatorTemp1.setLayoutParams(h_separatorLayoutParams);
                    mainLayout.addView(separatorTemp1);

                }

                // show preview alertdialog
                TypedValue value = new TypedValue(); // Get a reference to the AlertDialog theme
                // The dialog theme is resolved from the current theme attribute so the preview
                // uses the same style as the app's other dialogs.
                context.getTheme().resolveAttribute(ThemeAttrIds.dialogTheme, value, true);

                AlertDialog.Builder builder = new AlertDialog.Builder(context, value.resourceId);
                builder.setView(mainLayout)
                        .setCancelable(true);

                Dialog dialog = builder.create();
                // The dialog is shown before resizing, then its window attributes are copied,
                // widened to MATCH_PARENT and written back so the 14-cell rows get the full screen
                // width.
                dialog.show();

                // set alertdialog new size
                final WindowManager.LayoutParams mainLayoutParams1 = new WindowManager.LayoutParams();
                mainLayoutParams1.copyFrom(dialog.getWindow().getAttributes());
                mainLayoutParams1.width = MATCH_PARENT;
                mainLayoutParams1.height = WRAP_CONTENT;
                dialog.getWindow().setAttributes(mainLayoutParams1);
            }
        });

        // delete selected bracket set
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only an existing set can be deleted. The delete button's row is already hidden
                // when the id is null or empty.
                if (bracketSetId != null && !bracketSetId.isEmpty())
                {
                    // ask for confirmation of deleting
                    final AppCompatDialog cdd = new AppCompatDialog(context);
                    cdd.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    cdd.setContentView(AppResourceIds.confirmDialog);
                    cdd.setCancelable(true);

                    final Button yesbtn = (Button) cdd.findViewById(ViewIds.confirmYesButton);
                    final TextView message = (TextView) cdd.findViewById(ViewIds.confirmText);
                    // The message joins the delete question and the general warning on two lines.
                    message.setText(getString(ResourceIds3.deleteConfirmation) + "\n" + getString(ResourceIds3.confirmWarning));
                    cdd.show();

                    yesbtn.setOnClickListener(new Button.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // delete on firestore
                            if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false))
                            {
                                // On Firestore only the set document is deleted; the bracket
                                // documents it lists stay in users/.../brackets. The toast and
                                // listener call follow right after delete() is issued, without
                                // waiting for its task.
                                FirebaseFirestore db = FirestoreProvider.getFirestore();
                                String currentUserPath = "empty";
                                if(FirebaseAuth.getInstance().getCurrentUser() == null) currentUserPath = "empty"; else currentUserPath = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                // With no signed-in user the toast is shown, but the delete is
                                // still issued under users/empty.
                                if(currentUserPath.equals("empty")) Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                                db.collection("users/" + currentUserPath + "/bracketSets").document(bracketSetId).delete();
                                Toast.makeText(context, getString(ResourceIds3.deletedMessage), Toast.LENGTH_LONG).show();
                                listener.onSelected(materialType); // inform listener about data update on db

                            } else
                            {
                                // local store - data storing support
                                DentalRecordStore materialStore = new DentalRecordStore(context);
                                materialStore.open();

                                // deleteOrthoMaterial's boolean result chooses between the success
                                // path and the error toast. The store is closed in both cases.
                                if (materialStore.deleteOrthoMaterial(bracketSetId))
                                {
                                    Toast.makeText(context, getString(ResourceIds3.deletedMessage), Toast.LENGTH_LONG).show();
                                    listener.onSelected(materialType); // inform listener about data update on db
                                } else
                                {
                                    Toast.makeText(context, "Error deleting item", Toast.LENGTH_LONG).show();
                                }

                                materialStore.close();
                            }

                            // dismiss confirmation dialog
                            cdd.dismiss();

                            // dismiss bracket set dialog
                            dismiss();
                        }
                    });
                }
            }
        });

        // save new customized bracket set | update existing one
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            // Save branches first on the mode, then on the backend, then on whether the set is
            // new. Every successful path ends with listener.onSelected(materialType) and
            // dismiss(), and failure paths keep the dialog open.
            @Override
            public void onClick(View v) // when bracket set is saved
            {
                // prevent empty data set name from being saved
                if (nameEdit.getText().toString().isEmpty())
                {
                    // An empty name stops every save path before any data is written.
                    Toast.makeText(context, getString(ResourceIds3.emptyNameMessage), Toast.LENGTH_LONG).show();
                    return;
                }

                // first mode: save the brackets picked in the tooth spinners
                if (modeSpinner != null && modeSpinner.getSelectedItemPosition() == 0)
                {
                    // Manual mode writes, for each tooth, the id at its spinner's current position
                    // in the matching Ids list.
                    if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false))
                    {
                        FirebaseFirestore db = FirestoreProvider.getFirestore();

                        // if this isnt a new bracket set
                        if(bracketSetId != null && !bracketSetId.isEmpty())
                        {
                            if (bracketSetId != null && !bracketSetId.isEmpty())
                            {
                                // Check whether user wants to rewrite current bracket set
                                final TypedValue value = new TypedValue();
                                // Updating an existing set asks for confirmation first. Only the
                                // OK button writes, so cancelling leaves the stored set untouched.
                                context.getTheme().resolveAttribute(ThemeAttrIds.dialogTheme, value, true);
                                final AlertDialog.Builder builder = new AlertDialog.Builder(context, value.resourceId);

                                builder
                                        .setMessage(getString(ResourceIds3.confirmWarning))
                                        .setCancelable(true)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                // Sign-in is checked again when OK is pressed. With
                                                // no user the update is abandoned and the dialog
                                                // stays open.
                                                String currentUserPath = "empty";
                                                if(FirebaseAuth.getInstance().getCurrentUser() == null) currentUserPath = "empty"; else currentUserPath = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                                if(currentUserPath.equals("empty")) { Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show(); return; }
                                                DocumentReference bracketRef = db.collection("users/" + currentUserPath + "/bracketSets").document(bracketSetId);

                                                // set bracket set parameters
                                                String dbName = nameEdit.getText().toString();
                                                // An empty Ids list gives "". Otherwise the spinner
                                                // position indexes the list, and position 0 gives
                                                // the placeholder "". For example, choosing the
                                                // second bracket listed for UR7 selects position 2
                                                // and saves ur7Ids.get(2).
                                                String dbUr7 = ur7Ids == null || ur7Ids.size() == 0 ? "" : (String) ur7Ids.get(ur7Spinner.getSelectedItemPosition());
                                                String dbUr6 = ur6Ids == null || ur6Ids.size() == 0 ? "" : (String) ur6Ids.get(ur6Spinner.getSelectedItemPosition());
                                                String dbUr5 = ur5Ids == null || ur5Ids.size() == 0 ? "" : (String) ur5Ids.get(ur5Spinner.getSelectedItemPosition());
                                                String dbUr4 = ur4Ids == null || ur4Ids.size() == 0 ? "" : (String) ur4Ids.get(ur4Spinner.getSelectedItemPosition());
                                                String dbUr3 = ur3Ids == null || ur3Ids.size() == 0 ? "" : (String) ur3Ids.get(ur3Spinner.getSelectedItemPosition());
                                                String dbUr2 = ur2Ids == null || ur2Ids.size() == 0 ? "" : (String) ur2Ids.get(ur2Spinner.getSelectedItemPosition());
                                                String dbUr1 = ur1Ids == null || ur1Ids.size() == 0 ? "" : (String) ur1Ids.get(ur1Spinner.getSelectedItemPosition());

                                                String dbUl7 = ul7Ids == null || ul7Ids.size() == 0 ? "" : (String) ul7Ids.get(ul7Spinner.getSelectedItemPosition());
                                                String dbUl6 = ul6Ids == null || ul6Ids.size() == 0 ? "" : (String) ul6Ids.get(ul6Spinner.getSelectedItemPosition());
                                                String dbUl5 = ul5Ids == null || ul5Ids.size() == 0 ? "" : (String) ul5Ids.get(ul5Spinner.getSelectedItemPosition());
                                                String dbUl4 = ul4Ids == null || ul4Ids.size() == 0 ? "" : (String) ul4Ids.get(ul4Spinner.getSelectedItemPosition());
                                                String dbUl3 = ul3Ids == null || ul3Ids.size() == 0 ? "" : (String) ul3Ids.get(ul3Spinner.getSelectedItemPosition());
                                                String dbUl2 = ul2Ids == null || ul2Ids.size() == 0 ? "" : (String) ul2Ids.get(ul2Spinner.getSelectedItemPosition());
                                                String dbUl1 = ul1Ids == null || ul1Ids.size() == 0 ? "" : (String) ul1Ids.get(ul1Spinner.getSelectedItemPosition());

                                                String dbLl7 = ll7Ids == null || ll7Ids.size() == 0 ? "" : (String) ll7Ids.get(ll7Spinner.getSelectedItemPosition());
                                                String dbLl6 = ll6Ids == null || ll6Ids.size() == 0 ? "" : (String) ll6Ids.get(ll6Spinner.getSelectedItemPosition());
                                                String dbLl5 = ll5Ids == null || ll5Ids.size() == 0 ? "" : (String) ll5Ids.get(ll5Spinner.getSelectedItemPosition());
                                                String dbLl4 = ll4Ids == null || ll4Ids.size() == 0 ? "" : (String) ll4Ids.get(ll4Spinner.getSelectedItemPosition());
                                                String dbLl3 = ll3Ids == null || ll3Ids.size() == 0 ? "" : (String) ll3Ids.get(ll3Spinner.getSelectedItemPosition());
                                                String dbLl2 = ll2Ids == null || ll2Ids.size() == 0 ? "" : (String) ll2Ids.get(ll2Spinner.getSelectedItemPosition());
                                                String dbLl1 = ll1Ids == null || ll1Ids.size() == 0 ? "" : (String) ll1Ids.get(ll1Spinner.getSelectedItemPosition());

                                                String dbLr7 = lr7Ids == null || lr7Ids.size() == 0 ? "" : (String) lr7Ids.get(lr7Spinner.getSelectedItemPosition());
                                                String dbLr6 = lr6Ids == null || lr6Ids.size() == 0 ? "" : (String) lr6Ids.get(lr6Spinner.getSelectedItemPosition());
                                                String dbLr5 = lr5Ids == null || lr5Ids.size() == 0 ? "" : (String) lr5Ids.get(lr5Spinner.getSelectedItemPosition());
                                                String dbLr4 = lr4Ids == null || lr4Ids.size() == 0 ? "" : (String) lr4Ids.get(lr4Spinner.getSelectedItemPosition());
                                                String dbLr3 = lr3Ids == null || lr3Ids.size() == 0 ? "" : (String) lr3Ids.get(lr3Spinner.getSelectedItemPosition());
                                                String dbLr2 = lr2Ids == null || lr2Ids.size() == 0 ? "" : (String) lr2Ids.get(lr2Spinner.getSelectedItemPosition());
                                                String dbLr1 = lr1Ids == null || lr1Ids.size() == 0 ? "" : (String) lr1Ids.get(lr1Spinner.getSelectedItemPosition());

                                                // Update firestore bracketset
                                                bracketRef.update("name", dbName, "ur7", dbUr7, "ur6", dbUr6, "ur5", dbUr5, "ur4", dbUr4, "ur3", dbUr3, "ur2", dbUr2, "ur1", dbUr1,
                                                        "ul7", dbUl7, "ul6", dbUl6, "ul5", dbUl5, "ul4", dbUl4, "ul3", dbUl3, "ul2", dbUl2, "ul1", dbUl1,
                                                        "ll7", dbLl7, "ll6", dbLl6, "ll5", dbLl5, "ll4", dbLl4, "ll3", dbLl3, "ll2", dbLl2, "ll1", dbLl1,
                                                        "lr7", dbLr7, "lr6", dbLr6, "lr5", dbLr5, "lr4", dbLr4, "lr3", dbLr3, "lr2", dbLr2, "lr1", dbLr1);

                                                // notify user about data stored
                                                Toast.makeText(context, getString(ResourceIds3.updatedMessage), Toast.LENGTH_SHORT).show();
                                                // update() is not awaited, so the toast, listener
                                                // call and dismiss happen before the write finishes.
                                                // Firestore's update() only changes fields of a
                                                // document that already exists.
                                                listener.onSelected(materialType); // inform listener about data update on db
                                                dismiss();
                                            }
                                        });

                                // Nothing is written until OK is pressed in this confirmation
                                // dialog.
                                builder.show();
                            }

                        } else
                        {
                            // New Firestore set. With no signed-in user, save returns before
                            // creating a document.
                            String userId_ = "empty";
                            if(FirebaseAuth.getInstance().getCurrentUser() == null) userId_ = "empty"; else userId_ = FirebaseAuth.getInstance().getCurrentUser().getUid();
                            if(userId_.equals("empty")) { Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show(); return; }
                            // document() generates the id on the client, so the BracketSet can
                            // carry its own id before anything is sent.
                            DocumentReference newBracketRef = db.collection("users/" + userId_ + "/bracketSets").document();
                            // Arguments follow the order UR7..UR1, UL1..UL7, LL7..LL1, LR1..LR7,
                            // then false and two empty strings. The prescription save passes its
                            // 28 btIds in the same positions, followed by the prescription name
                            // and tip text.
                            BracketSet bracket = new BracketSet(newBracketRef.getId(), nameEdit.getText().toString(),
                                    ur7Ids == null || ur7Ids.size() == 0 ? "" : (String) ur7Ids.get(ur7Spinner.getSelectedItemPosition()),
                                    ur6Ids == null || ur6Ids.size() == 0 ? "" : (String) ur6Ids.get(ur6Spinner.getSelectedItemPosition()),
                                    ur5Ids == null || ur5Ids.size() == 0 ? "" : (String) ur5Ids.get(ur5Spinner.getSelectedItemPosition()),
                                    ur4Ids == null || ur4Ids.size() == 0 ? "" : (String) ur4Ids.get(ur4Spinner.getSelectedItemPosition()),
                                    ur3Ids == null || ur3Ids.size() == 0 ? "" : (String) ur3Ids.get(ur3Spinner.getSelectedItemPosition()),
                                    ur2Ids == null || ur2Ids.size() == 0 ? "" : (String) ur2Ids.get(ur2Spinner.getSelectedItemPosition()),
                                    ur1Ids == null || ur1Ids.size() == 0 ? "" : (String) ur1Ids.get(ur1Spinner.getSelectedItemPosition()),

                                    ul1Ids == null || ul1Ids.size() == 0 ? "" : (String) ul1Ids.get(ul1Spinner.getSelectedItemPosition()),
                                    ul2Ids == null || ul2Ids.size() == 0 ? "" : (String) ul2Ids.get(ul2Spinner.getSelectedItemPosition()),
                                    ul3Ids == null || ul3Ids.size() == 0 ? "" : (String) ul3Ids.get(ul3Spinner.getSelectedItemPosition()),
                                    ul4Ids == null || ul4Ids.size() == 0 ? "" : (String) ul4Ids.get(ul4Spinner.getSelectedItemPosition()),
                                    ul5Ids == null || ul5Ids.size() == 0 ? "" : (String) ul5Ids.get(ul5Spinner.getSelectedItemPosition()),
                                    ul6Ids == null || ul6Ids.size() == 0 ? "" : (String) ul6Ids.get(ul6Spinner.getSelectedItemPosition()),
                                    ul7Ids == null || ul7Ids.size() == 0 ? "" : (String) ul7Ids.get(ul7Spinner.getSelectedItemPosition()),

                                    ll7Ids == null || ll7Ids.size() == 0 ? "" : (String) ll7Ids.get(ll7Spinner.getSelectedItemPosition()),
                                    ll6Ids == null || ll6Ids.size() == 0 ? "" : (String) ll6Ids.get(ll6Spinner.getSelectedItemPosition()),
                                    ll5Ids == null || ll5Ids.size() == 0 ? "" : (String) ll5Ids.get(ll5Spinner.getSelectedItemPosition()),
                                    ll4Ids == null || ll4Ids.size() == 0 ? "" : (String) ll4Ids.get(ll4Spinner.getSelectedItemPosition()),
                                    ll3Ids == null || ll3Ids.size() == 0 ? "" : (String) ll3Ids.get(ll3Spinner.getSelectedItemPosition()),
                                    ll2Ids == null || ll2Ids.size() == 0 ? "" : (String) ll2Ids.get(ll2Spinner.getSelectedItemPosition()),
                                    ll1Ids == null || ll1Ids.size() == 0 ? "" : (String) ll1Ids.get(ll1Spinner.getSelectedItemPosition()),

                                    lr1Ids == null || lr1Ids.size() == 0 ? "" : (String) lr1Ids.get(lr1Spinner.getSelectedItemPosition()),
                                    lr2Ids == null || lr2Ids.size() == 0 ? "" : (String) lr2Ids.get(lr2Spinner.getSelectedItemPosition()),
                                    lr3Ids == null || lr3Ids.size() == 0 ? "" : (String) lr3Ids.get(lr3Spinner.getSelectedItemPosition()),
                                    lr4Ids == null || lr4Ids.size() == 0 ? "" : (String) lr4Ids.get(lr4Spinner.getSelectedItemPosition()),
                                    lr5Ids == null || lr5Ids.size() == 0 ? "" : (String) lr5Ids.get(lr5Spinner.getSelectedItemPosition()),
                                    lr6Ids == null || lr6Ids.size() == 0 ? "" : (String) lr6Ids.get(lr6Spinner.getSelectedItemPosition()),
                                    lr7Ids == null || lr7Ids.size() == 0 ? "" : (String) lr7Ids.get(lr7Spinner.getSelectedItemPosition()), false, "", "");

                            // A failed write is reported only through this callback's toast. The
                            // success toast, listener call and dismiss below run immediately,
                            // before the task completes.
                            newBracketRef.set(bracket).addOnCompleteListener(new OnCompleteListener()
                            {
                                @Override
                                public void onComplete(Task task)
                                {
                                    if (!task.isSuccessful())
                                    {
                                        // An exception from showing the toast, for example after
                                        // the fragment has gone, is caught and ignored.
                                        try
                                        {
                                            Toast.makeText(context, task.toString(), Toast.LENGTH_LONG).show();

                                        } catch (Exception e)
                                        {

                                        }
                                    }
                                }
                            });

                            // notify user about data stored
                            try
                            {
                                // getString needs an attached fragment. An exception from it or
                                // from the toast is caught so the listener call and dismiss still
                                // run.
                                Toast.makeText(context, getString(ResourceIds3.savedMessage), Toast.LENGTH_SHORT).show();
                            } catch (Exception e)
                            {
                            }
                            listener.onSelected(materialType); // inform listener about data update on db
                            dismiss();
                        }

                    } else // sqlite local storage
                    {
                        // local store - data storing support
                        DentalRecordStore materialStore = new DentalRecordStore(context);
                        // The store is opened here. The insert branch closes it itself, while the
                        // update branch keeps it open until OK is handled.
                        materialStore.open();

                        // A null or empty id inserts a new set. insertOrthoMaterial returns the
                        // new row's id as a string, and an empty string means the insert failed.
                        if (bracketSetId == null || bracketSetId.isEmpty())
                        {
                            // Save new bracketset to the disk database
                            if (materialStore.insertOrthoMaterial(false, false,
                                    nameEdit.getText().toString(),
                                    ur7Ids == null || ur7Ids.size() == 0 ? "" : (String) ur7Ids.get(ur7Spinner.getSelectedItemPosition()),
                                    ur6Ids == null || ur6Ids.size() == 0 ? "" : (String) ur6Ids.get(ur6Spinner.getSelectedItemPosition()),
                                    ur5Ids == null || ur5Ids.size() == 0 ? "" : (String) ur5Ids.get(ur5Spinner.getSelectedItemPosition()),
                                    ur4Ids == null || ur4Ids.size() == 0 ? "" : (String) ur4Ids.get(ur4Spinner.getSelectedItemPosition()),
                                    ur3Ids == null || ur3Ids.size() == 0 ? "" : (String) ur3Ids.get(ur3Spinner.getSelectedItemPosition()),
                                    ur2Ids == null || ur2Ids.size() == 0 ? "" : (String) ur2Ids.get(ur2Spinner.getSelectedItemPosition()),
                                    ur1Ids == null || ur1Ids.size() == 0 ? "" : (String) ur1Ids.get(ur1Spinner.getSelectedItemPosition()),

                                    ul1Ids == null || ul1Ids.size() == 0 ? "" : (String) ul1Ids.get(ul1Spinner.getSelectedItemPosition()),
                                    ul2Ids == null || ul2Ids.size() == 0 ? "" : (String) ul2Ids.get(ul2Spinner.getSelectedItemPosition()),
                                    ul3Ids == null || ul3Ids.size() == 0 ? "" : (String) ul3Ids.get(ul3Spinner.getSelectedItemPosition()),
                                    ul4Ids == null || ul4Ids.size() == 0 ? "" : (String) ul4Ids.get(ul4Spinner.getSelectedItemPosition()),
                                    ul5Ids == null || ul5Ids.size() == 0 ? "" : (String) ul5Ids.get(ul5Spinner.getSelectedItemPosition()),
                                    ul6Ids == null || ul6Ids.size() == 0 ? "" : (String) ul6Ids.get(ul6Spinner.getSelectedItemPosition()),
                                    ul7Ids == null || ul7Ids.size() == 0 ? "" : (String) ul7Ids.get(ul7Spinner.getSelectedItemPosition()),

                                    ll7Ids == null || ll7Ids.size() == 0 ? "" : (String) ll7Ids.get(ll7Spinner.getSelectedItemPosition()),
                                    ll6Ids == null || ll6Ids.size() == 0 ? "" : (String) ll6Ids.get(ll6Spinner.getSelectedItemPosition()),
                                    ll5Ids == null || ll5Ids.size() == 0 ? "" : (String) ll5Ids.get(ll5Spinner.getSelectedItemPosition()),
                                    ll4Ids == null || ll4Ids.size() == 0 ? "" : (String) ll4Ids.get(ll4Spinner.getSelectedItemPosition()),
                                    ll3Ids == null || ll3Ids.size() == 0 ? "" : (String) ll3Ids.get(ll3Spinner.getSelectedItemPosition()),
                                    ll2Ids == null || ll2Ids.size() == 0 ? "" : (String) ll2Ids.get(ll2Spinner.getSelectedItemPosition()),
                                    ll1Ids == null || ll1Ids.size() == 0 ? "" : (String) ll1Ids.get(ll1Spinner.getSelectedItemPosition()),

                                    lr1Ids == null || lr1Ids.size() == 0 ? "" : (String) lr1Ids.get(lr1Spinner.getSelectedItemPosition()),
                                    lr2Ids == null || lr2Ids.size() == 0 ? "" : (String) lr2Ids.get(lr2Spinner.getSelectedItemPosition()),
                                    lr3Ids == null || lr3Ids.size() == 0 ? "" : (String) lr3Ids.get(lr3Spinner.getSelectedItemPosition()),
                                    lr4Ids == null || lr4Ids.size() == 0 ? "" : (String) lr4Ids.get(lr4Spinner.getSelectedItemPosition()),
                                    lr5Ids == null || lr5Ids.size() == 0 ? "" : (String) lr5Ids.get(lr5Spinner.getSelectedItemPosition()),
                                    lr6Ids == null || lr6Ids.size() == 0 ? "" : (String) lr6Ids.get(lr6Spinner.getSelectedItemPosition()),
                                    lr7Ids == null || lr7Ids.size() == 0 ? "" : (String) lr7Ids.get(lr7Spinner.getSelectedItemPosition()), materialType).isEmpty())
                            {
                                // After a failed insert the store is closed and the dialog stays
                                // open, so the user can try again.
                                Toast.makeText(context, "Error INSERT new item in database", Toast.LENGTH_LONG).show();
                                materialStore.close();
                                return;
                            }

                            // notify user about data stored in disk
                            Toast.makeText(context, getString(ResourceIds3.savedMessage), Toast.LENGTH_SHORT).show();
                            materialStore.close();
                            listener.onSelected(materialType); // inform listener about data update on db
                            dismiss();

                        } else
                        {
                            // update existing bracketset in database; the store stays open until the dialog is confirmed
                            if (bracketSetId != null && !bracketSetId.isEmpty())
                            {
                                // The confirmation dialog for a local update uses the same theme
                                // lookup as the preview.
                                final TypedValue value01 = new TypedValue();
                                context.getTheme().resolveAttribute(ThemeAttrIds.dialogTheme, value01, true);
                                final AlertDialog.Builder builder = new AlertDialog.Builder(context, value01.resourceId);

                                builder
                                        .setMessage(getString(ResourceIds3.confirmWarning))
                                        .setCancelable(true)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                // updateOrthoMaterial reports whether the row was
                                                // updated. On success the store and the dialog are
                                                // closed; on failure only the store is closed and an
                                                // error is shown.
                                                if (materialStore.updateOrthoMaterial(bracketSetId, nameEdit.getText().toString(),
                                                    ur7Ids == null || ur7Ids.size() == 0 ? "" : (String) ur7Ids.get(ur7Spinner.getSelectedItemPosition()),
                                                    ur6Ids == null || ur6Ids.size() == 0 ? "" : (String) ur6Ids.get(ur6Spinner.getSelectedItemPosition()),
                                                    ur5Ids == null || ur5Ids.size() == 0 ? "" : (String) ur5Ids.get(ur5Spinner.getSelectedItemPosition()),
                                                    ur4Ids == null || ur4Ids.size() == 0 ? "" : (String) ur4Ids.get(ur4Spinner.getSelectedItemPosition()),
                                                    ur3Ids == null || ur3Ids.size() == 0 ? "" : (String) ur3Ids.get(ur3Spinner.getSelectedItemPosition()),
                                                    ur2Ids == null || ur2Ids.size() == 0 ? "" : (String) ur2Ids.get(ur2Spinner.getSelectedItemPosition()),
                                                    ur1Ids == null || ur1Ids.size() == 0 ? "" : (String) ur1Ids.get(ur1Spinner.getSelectedItemPosition()),

                                                    ul1Ids == null || ul1Ids.size() == 0 ? "" : (String) ul1Ids.get(ul1Spinner.getSelectedItemPosition()),
                                                    ul2Ids == null || ul2Ids.size() == 0 ? "" : (String) ul2Ids.get(ul2Spinner.getSelectedItemPosition()),
                                                    ul3Ids == null || ul3Ids.size() == 0 ? "" : (String) ul3Ids.get(ul3Spinner.getSelectedItemPosition()),
                                                    ul4Ids == null || ul4Ids.size() == 0 ? "" : (String) ul4Ids.get(ul4Spinner.getSelectedItemPosition()),
                                                    ul5Ids == null || ul5Ids.size() == 0 ? "" : (String) ul5Ids.get(ul5Spinner.getSelectedItemPosition()),
                                                    ul6Ids == null || ul6Ids.size() == 0 ? "" : (String) ul6Ids.get(ul6Spinner.getSelectedItemPosition()),
                                                    ul7Ids == null || ul7Ids.size() == 0 ? "" : (String) ul7Ids.get(ul7Spinner.getSelectedItemPosition()),

                                                    ll7Ids == null || ll7Ids.size() == 0 ? "" : (String) ll7Ids.get(ll7Spinner.getSelectedItemPosition()),
                                                    ll6Ids == null || ll6Ids.size() == 0 ? "" : (String) ll6Ids.get(ll6Spinner.getSelectedItemPosition()),
                                                    ll5Ids == null || ll5Ids.size() == 0 ? "" : (String) ll5Ids.get(ll5Spinner.getSelectedItemPosition()),
                                                    ll4Ids == null || ll4Ids.size() == 0 ? "" : (String) ll4Ids.get(ll4Spinner.getSelectedItemPosition()),
                                                    ll3Ids == null || ll3Ids.size() == 0 ? "" : (String) ll3Ids.get(ll3Spinner.getSelectedItemPosition()),
                                                    ll2Ids == null || ll2Ids.size() == 0 ? "" : (String) ll2Ids.get(ll2Spinner.getSelectedItemPosition()),
                                                    ll1Ids == null || ll1Ids.size() == 0 ? "" : (String) ll1Ids.get(ll1Spinner.getSelectedItemPosition()),

                                                    lr1Ids == null || lr1Ids.size() == 0 ? "" : (String) lr1Ids.get(lr1Spinner.getSelectedItemPosition()),
                                                    lr2Ids == null || lr2Ids.size() == 0 ? "" : (String) lr2Ids.get(lr2Spinner.getSelectedItemPosition()),
                                                    lr3Ids == null || lr3Ids.size() == 0 ? "" : (String) lr3Ids.get(lr3Spinner.getSelectedItemPosition()),
                                                    lr4Ids == null || lr4Ids.size() == 0 ? "" : (String) lr4Ids.get(lr4Spinner.getSelectedItemPosition()),
                                                    lr5Ids == null || lr5Ids.size() == 0 ? "" : (String) lr5Ids.get(lr5Spinner.getSelectedItemPosition()),
                                                    lr6Ids == null || lr6Ids.size() == 0 ? "" : (String) lr6Ids.get(lr6Spinner.getSelectedItemPosition()),
                                                    lr7Ids == null || lr7Ids.size() == 0 ? "" : (String) lr7Ids.get(lr7Spinner.getSelectedItemPosition()), materialType))

                                                {
                                                    // notify user about data stored in disk
                                                    Toast.makeText(context, getString(ResourceIds3.updatedMessage), Toast.LENGTH_SHORT).show();
                                                    materialStore.close();
                                                    listener.onSelected(materialType); // inform listener about data update on db
                                                    dismiss();

                                                } else
                                                {
                                                    Toast.makeText(context, "Error UPDATE item in database", Toast.LENGTH_LONG).show();
                                                    materialStore.close();
                                                }
                                            }
                                        });

                                // No local write happens until OK is pressed.
                                builder.show();
                            }
                        }
                    }

                } else if (prescriptionSpinner != null && prescriptionSpinner.getSelectedItemPosition() == 0) // no prescription has been selected
                {
                    // Prescription mode needs a prescription and a tip value. Position 0 of either
                    // spinner is its hint, so save stops with a toast naming the missing input.
                    // The prescription is checked first.
                    Toast.makeText(context, getString(ResourceIds3.prescriptionLabel), Toast.LENGTH_SHORT).show();
                    return;

                } else if (tipSpinner != null && tipSpinner.getSelectedItemPosition() == 0) // no tip value has been selected
                {
                    // This check is reached only when a prescription has already been chosen.
                    Toast.makeText(context, getString(ResourceIds3.tipHint), Toast.LENGTH_SHORT).show();
                    return;

                } else // prescription mode: create one bracket per tooth with the prescription values
                {
                    // The selected display text chooses the table in the switch below. A null
                    // spinner gives "", which falls through to the default case.
                    final String currentPresription = prescriptionSpinner == null ? "" : prescriptionSpinner.getSelectedItem().toString();
                    // possible teeth values which are from right to left
                    final ArrayList teethNumbers = new ArrayList<String>()
                    {{
                        // Tooth order used by the prescription save: index i of every table below
                        // and of btIds belongs to teethNumbers.get(i). For example, index 4 is
                        // UR3, index 14 is LL7 and index 27 is LR7.
                        addAll(Arrays.asList("UR7", "UR6", "UR5", "UR4", "UR3", "UR2", "UR1", "UL1", "UL2", "UL3", "UL4", "UL5", "UL6", "UL7",
                                "LL7", "LL6", "LL5", "LL4", "LL3", "LL2", "LL1", "LR1", "LR2", "LR3", "LR4", "LR5", "LR6", "LR7"));
                    }};

                    // arraylist of all bracket ids used in this orthobracketset
                    final ArrayList btIds = new ArrayList<String>()
                    {{
                        // Starts with 28 "" entries so that btIds.set(i, ...) can fill each
                        // position in order while the teeth are saved.
                        for (int i = 0; i < 28; ++i)
                        {
                            add("");
                        }
                    }};

                    // Each prescription supplies 28 in/out, tip and torque strings in teethNumbers
                    // order. In/out is "" in every case, and a "" in tip or torque stores an empty
                    // value for that tooth.
                    ArrayList inout, torque, tip;
                    switch (currentPresription)
                    {
                        case "Ricketts":
                            // Ricketts prescription
                            inout = new ArrayList<String>()
                            {{
                                for (int i = 0; i < 28; ++i)
                                {
                                    add("");
                                }
                            }};

                            // Example from this table: UR3 (index 4) gets tip "7", and LL5 (index
                            // 16) gets tip "0". The 7s and 6s at indices 0, 1, 12-15, 26 and 27
                            // get "".
                            tip = new ArrayList<String>()
                            {{
                                add("");
                                add("");
                                add("0");
                                add("0");
                                add("7");
                                add("8");
                                add("5");
                                add("5");
                                add("8");
                                add("7");
                                add("0");
                                add("0");
                                add("");
                                add("");
                                add("");
                                add("");
                                add("0");
                                add("0");
                                add("5");
                                add("0");
                                add("0");
                                add("0");
                                add("0");
                                add("5");
                                add("0");
                                add("0");
                                add("");
                                add("");
                            }};

                            // Matching torque for the same positions: UR3 (index 4) gets "7", LL5
                            // (index 16) gets "-17", and the 7s and 6s get "".
                            torque = new ArrayList<String>()
                            {{
                                add("");
                                add("");
                                add("0");
                                add("0");
                                add("7");
                                add("14");
                                add("22");
                                add("22");
                                add("14");
                                add("7");
                                add("0");
                                add("0");
                                add("");
                                add("");
                                add("");
                                add("");
                                add("-17");
                                add("-11");
                                add("7");
                                add("0");
                                add("0");
                                add("0");
                                add("0");
                                add("7");
                                add("-11");
                                add("-17");
                                add("");
                                add("");
                            }};

                            break;

                        case "Roth":
                            // Roth prescription
                            inout = new ArrayList<String>()
                            {{
                                for (int i = 0; i < 28; ++i)
                                {
                                    add("");
                                }
                            }};

                            // Here every position has a value. For example, UR7 (index 0) gets tip
                            // "0" and LL7 (index 14) gets tip "-1".
                            tip = new ArrayList<String>()
                            {{
                                add("0");
                                add("0");
                                add("0");
                                add("0");
                                add("13");
                                add("9");
                                add("5");
                                add("5");
                                add("9");
                                add("13");
                                add("0");
                                add("0");
                                add("0");
                                add("0");
                                add("-1");
                                add("-1");
                                add("1");
                                add("1");
                                add("7");
                                add("2");
                                add("2");
                                add("2");
                                add("2");
                                add("7");
                                add("1");
                                add("1");
                                add("-1");
                                add("-1");
                            }};

                            // For example, UR7 (index 0) gets torque "-14" and LL7 (index 14) gets
                            // "-30". The lower arch mirrors around indices 20 and 21 (LL1 and
                            // LR1).
                            torque = new ArrayList<String>()
                            {{
                                add("-14");
                                add("-14");
                                add("-7");
                                add("-7");
                                add("-2");
                                add("8");
                                add("12");
                                add("12");
                                add("8");
                                add("-2");
                                add("-7");
                                add("-7");
                                add("-14");
                                add("-14");
                                add("-30");
                                add("-30");
                                add("-22");
                                add("-17");
                                add("-11");
                                add("-1");
                                add("-1");
                                add("-1");
                                add("-1");
                                add("-11");
                                add("-17");
                                add("-22");
                                add("-30");
                                add("-30");
                            }};

                            break;

                        case "MBT":
                            // MBT prescription
                            inout = new ArrayList<String>()
                            {{
                                for (int i = 0; i < 28; ++i)
                                {
                                    add("");
                                }
                            }};

                            // For example, UR1 (index 6) gets tip "4" and UR3 (index 4) gets tip
                            // "8".
                            tip = new ArrayList<String>()
                            {{
                                add("0");
                                add("0");
                                add("0");
                                add("0");
                                add("8");
                                add("8");
                                add("4");
                                add("4");
                                add("8");
                                add("8");
                                add("0");
                                add("0");
                                add("0");
                                add("0");
                                add("0");
                                add("0");
                                add("2");
                                add("2");
                                add("3");
                                add("0");
                                add("0");
                                add("0");
                                add("0");
                                add("3");
                                add("2");
                                add("2");
                                add("0");
                                add("0");
                            }};

                            // For example, UR1 (index 6) gets torque "17". Index 14 (LL7) gets
                            // "-10" and index 15 (LL6) gets "-20", mirrored at 27 and 26 for LR7
                            // and LR6.
                            torque = new ArrayList<String>()
                            {{
                                add("-14");
                                add("-14");
                                add("-7");
                                add("-7");
                                add("-7");
                                add("10");
                                add("17");
                                add("17");
                                add("10");
                                add("-7");
                                add("-7");
                                add("-7");
                                add("-14");
                                add("-14");
                                add("-10");
                                add("-20");
                                add("-17");
                                add("-12");
                                add("-6");
                                add("-6");
                                add("-6");
                                add("-6");
                                add("-6");
                                add("-6");
                                add("-12");
                                add("-17");
                                add("-20");
                                add("-10");
                            }};

                            break;

                        case "Andrews":
                            // Andrews prescription
                            inout = new ArrayList<String>()
                            {{
                                for (int i = 0; i < 28; ++i)
                                {
                                    add("");
                                }
                            }};

                            // As in the first table, the 7s and 6s get "" for tip. For example,
                            // UR3 (index 4) gets tip "11".
                            tip = new ArrayList<String>()
                            {{
                                add("");
                                add("");
                                add("2");
                                add("2");
                                add("11");
                                add("9");
                                add("5");
                                add("5");
                                add("9");
                                add("11");
                                add("2");
                                add("2");
                                add("");
                                add("");
                                add("");
                                add("");
                                add("2");
                                add("2");
                                add("5");
                                add("2");
                                add("2");
                                add("2");
                                add("2");
                                add("5");
                                add("2");
                                add("2");
                                add("");
                                add("");
                            }};

                            // For example, UR3 (index 4) gets torque "-7" and LL5 (index 16) gets
                            // "-22"; the 7s and 6s get "".
                            torque = new ArrayList<String>()
                            {{
                                add("");
                                add("");
                                add("-7");
                                add("-7");
                                add("-7");
                                add("3");
                                add("7");
                                add("7");
                                add("3");
                                add("-7");
                                add("-7");
                                add("-7");
                                add("");
                                add("");
                                add("");
                                add("");
                                add("-22");
                                add("-17");
                                add("-11");
                                add("-1");
                                add("-1");
                                add("-1");
                                add("-1");
                                add("-11");
                                add("-17");
                                add("-22");
                                add("");
                                add("");
                            }};
                            break;

                        // Any other prescription name fills all three tables with 28 empty
                        // strings, so brackets are still created, just without prescription
                        // values.
                        default:
                            // unknown prescription: no values
                            inout = new ArrayList<String>()
                            {{
                                for (int i = 0; i < 28; ++i)
                                {
                                    add("");
                                }
                            }};

                            tip = new ArrayList<String>()
                            {{
                                for (int i = 0; i < 28; ++i)
                                {
                                    add("");
                                }
                            }};

                            torque = new ArrayList<String>()
                            {{
                                for (int i = 0; i < 28; ++i)
                                {
                                    add("");
                                }
                            }};

                    }

                    // Firestore path: one bracket document is created per tooth, and then one set
                    // document listing their ids.
                    if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false))
                    {
                        FirebaseFirestore db = FirestoreProvider.getFirestore();
                        DocumentReference bracketRef, bracketRef2;
                        // firestore storage database choice
                        int ipTipCounter = 0;
                        // ipTipCounter walks teethNumbers in step, indexing the three tables and
                        // btIds with the same value.
                        for (Object _cellIndex : teethNumbers)
                        {
                            String toothNumber = (String) _cellIndex;

                            // Without a signed-in user, save returns at the first tooth, before
                            // any bracket is written.
                            String userId__ = "empty";
                            if(FirebaseAuth.getInstance().getCurrentUser() == null) userId__ = "empty"; else userId__ = FirebaseAuth.getInstance().getCurrentUser().getUid();
                            if(userId__.equals("empty")) { Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show(); return; }
                            bracketRef = db.collection("users/" + userId__ + "/brackets").document();

                            // configure input parameters
                            String dbName = nameEdit.getText().toString();
                            // Teeth ending in 7 or 6 become "Tube" and all others "Bracket". For
                            // example, "UR6" gives Tube and "LL3" gives Bracket.
                            String dbBracketType = !toothNumber.endsWith("7") && !toothNumber.endsWith("6") ? "Bracket" : "Tube";
                            // Color position 0 maps to "-0", which Integer.parseInt reads as 0.
                            // Other positions hold color integers stored as decimal strings.
                            int colorIndex = Integer.parseInt(colorSpinner.getSelectedItemPosition() == 0 ? "-0" : colorSpinner.getSelectedItem().toString());
                            // Position 0 of the tip, material and type spinners is the hint, and
                            // each of them saves as "".
                            String tip_ = tipSpinner.getSelectedItemPosition() == 0 ? "" : tipSpinner.getSelectedItem().toString();
                            String material_ = materialSpinner.getSelectedItemPosition() == 0 ? "" : materialSpinner.getSelectedItem().toString();
                            String type = typeSpinner.getSelectedItemPosition() == 0 ? "" : typeSpinner.getSelectedItem().toString();
                            // The arch is 1 for upper teeth ("U...") and 2 for lower ones.
                            String arch = toothNumber.startsWith("U") ? "1" : "2"; // U: upper, L: lower
                            // Teeth ending in 3, 4 or 5 get placementPad "1" and all others "0".
                            // For example, "UL4" gives "1" and "UR1" gives "0".
                            String placementPad = toothNumber.endsWith("3") || toothNumber.endsWith("4") || toothNumber.endsWith("5") ? "1" : "0";
                            String offsetHook_ = "0";

                            // The prescription values for this position, e.g. index 0 reads UR7's
                            // entries.
                            String inout_ = (String) inout.get(ipTipCounter);
                            String tip_x = (String) tip.get(ipTipCounter);
                            String torque_ = (String) torque.get(ipTipCounter);

                            // set bracket parameters
                            Bracket bracket = new Bracket(bracketRef.getId(), dbName, dbBracketType, toothNumber, colorIndex, tip_, material_, type, Integer.parseInt(arch), placementPad, offsetHook_, inout_, tip_x, torque_, "", currentPresription, false);
                            // Bracket writes are not awaited, and each failure shows its own
                            // toast.
                            bracketRef.set(bracket).addOnCompleteListener(new OnCompleteListener()
                            {
                                @Override
                                public void onComplete(Task task)
                                {
                                    if (!task.isSuccessful())
                                    {
                                        Toast.makeText(context, task.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                            // hold the current bracket ID inside an array list
                            btIds.set(ipTipCounter, bracket.id);
                            // After the loop, btIds holds all 28 new ids in teethNumbers order.
                            ++ipTipCounter;
                        }

                        // generate a new bracketset class
                        String userId_ = "empty";
                        if(FirebaseAuth.getInstance().getCurrentUser() == null) userId_ = "empty"; else userId_ = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        // Here a missing user only shows a toast, and the set document is still
                        // created under users/empty/bracketSets.
                        if(userId_.equals("empty")) Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                        bracketRef2 = db.collection("users/" + userId_ + "/bracketSets").document();
                        // The set lists the 28 btIds in the same positions as the manual-mode
                        // BracketSet, followed by false, the prescription name and the tip text
                        // ("" when the hint is selected).
                        BracketSet bracket2 = new BracketSet(bracketRef2.getId(),
                                nameEdit.getText().toString(),
                                (String) btIds.get(0), (String) btIds.get(1), (String) btIds.get(2), (String) btIds.get(3), (String) btIds.get(4), (String) btIds.get(5), (String) btIds.get(6),

                                (String) btIds.get(7), (String) btIds.get(8), (String) btIds.get(9), (String) btIds.get(10), (String) btIds.get(11), (String) btIds.get(12), (String) btIds.get(13),

                                (String) btIds.get(14), (String) btIds.get(15), (String) btIds.get(16), (String) btIds.get(17), (String) btIds.get(18), (String) btIds.get(19), (String) btIds.get(20),

                                (String) btIds.get(21), (String) btIds.get(22), (String) btIds.get(23), (String) btIds.get(24), (String) btIds.get(25), (String) btIds.get(26), (String) btIds.get(27), false,
                                currentPresription, tipSpinner.getSelectedItemPosition() == 0 ? "" : tipSpinner.getSelectedItem().toString());

                        // A failed set write is reported only through this toast.
                        bracketRef2.set(bracket2).addOnCompleteListener(new OnCompleteListener()
                        {
                            @Override
                            public void onComplete(Task task)
                            {
                                if (!task.isSuccessful())
                                {
                                    Toast.makeText(context, task.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        // notify user about data stored
                        Toast.makeText(context, getString(ResourceIds3.savedMessage), Toast.LENGTH_SHORT).show();
                        // The success toast, listener call and dismiss run without waiting for any
                        // of the 29 writes (28 brackets and the set).
                        listener.onSelected(materialType); // inform listener about data update on db
                        dismiss();

                    } else
                    {
                        // sqlite storage database choice
                        DentalRecordStore materialStore = new DentalRecordStore(context);

                        // Local path: a bracket row is inserted for each tooth, and the id each
                        // insert returns is stored in btIds at the same index.
                        materialStore.open();
                        int ipTipCounter = 0;
                        for (Object _cellIndex : teethNumbers)
                        {
                            String toothNumber = (String) _cellIndex;
                            // Each call passes the tooth's arch ("1" upper, "2" lower), tooth
                            // number, prescription, Bracket or Tube, the type, tip, material and
                            // color spinner texts, the table's in/out, torque and tip values and
                            // the placement pad flag, with empty strings for the rest. The final 5
                            // is the type that the load query reads back.
                            btIds.set(ipTipCounter, materialStore.insertOrthoMaterial(false, true,
                                            nameEdit.getText().toString(),
                                            toothNumber.startsWith("U") ? "1" : "2",
                                            toothNumber,
                                            currentPresription,
                                            !toothNumber.endsWith("7") && !toothNumber.endsWith("6") ? "Bracket" : "Tube",
                                            typeSpinner.getSelectedItemPosition() == 0 ? "" : typeSpinner.getSelectedItem().toString(),
                                            tipSpinner.getSelectedItemPosition() == 0 ? "" : tipSpinner.getSelectedItem().toString(),
                                            materialSpinner.getSelectedItemPosition() == 0 ? "" : materialSpinner.getSelectedItem().toString(),
                                            colorSpinner.getSelectedItemPosition() == 0 ? "-0" : colorSpinner.getSelectedItem().toString(),
                                            (String) inout.get(ipTipCounter),
                                            (String) torque.get(ipTipCounter),
                                            (String) tip.get(ipTipCounter),

                                            "", "0", toothNumber.endsWith("3") || toothNumber.endsWith("4") || toothNumber.endsWith("5") ? "1" : "0",
                                            "", "", "", "", "", "", "", "", "", "", "", "", "", "", 5));
                            ++ipTipCounter;
                        }

                        // The set row is inserted for a new set and updated for an existing one.
                        if (bracketSetId == null || bracketSetId.isEmpty())
                        {
                            // Save new bracketset to the disk database
                            if (materialStore.insertOrthoMaterial(true, false,
                                    nameEdit.getText().toString(),
                                    (String) btIds.get(0), (String) btIds.get(1), (String) btIds.get(2), (String) btIds.get(3), (String) btIds.get(4), (String) btIds.get(5), (String) btIds.get(6),

                                    (String) btIds.get(7), (String) btIds.get(8), (String) btIds.get(9), (String) btIds.get(10), (String) btIds.get(11), (String) btIds.get(12), (String) btIds.get(13),

                                    (String) btIds.get(14), (String) btIds.get(15), (String) btIds.get(16), (String) btIds.get(17), (String) btIds.get(18), (String) btIds.get(19), (String) btIds.get(20),

                                    (String) btIds.get(21), (String) btIds.get(22), (String) btIds.get(23), (String) btIds.get(24), (String) btIds.get(25), (String) btIds.get(26), (String) btIds.get(27), materialType).isEmpty())
                            {
                                // If the set row fails to insert, the store is closed and the
                                // dialog stays open.
                                Toast.makeText(context, "Error INSERT new item in database", Toast.LENGTH_LONG).show();
                                materialStore.close();
                                return;
                            }

                            // notify user about data stored in disk
                            Toast.makeText(context, getString(ResourceIds3.savedMessage), Toast.LENGTH_SHORT).show();
                            // The store is closed before the listener runs, so the host can read
                            // the new data at once.
                            materialStore.close();
                            listener.onSelected(materialType); // inform listener about data update on db
                            dismiss();

                        } else if (materialStore.updateOrthoMaterial(bracketSetId, nameEdit.getText().toString(),
                                (String) btIds.get(0), (String) btIds.get(1), (String) btIds.get(2), (String) btIds.get(3), (String) btIds.get(4), (String) btIds.get(5), (String) btIds.get(6),

                                (String) btIds.get(7), (String) btIds.get(8), (String) btIds.get(9), (String) btIds.get(10), (String) btIds.get(11), (String) btIds.get(12), (String) btIds.get(13),

                                (String) btIds.get(14), (String) btIds.get(15), (String) btIds.get(16), (String) btIds.get(17), (String) btIds.get(18), (String) btIds.get(19), (String) btIds.get(20),

                                (String) btIds.get(21), (String) btIds.get(22), (String) btIds.get(23), (String) btIds.get(24), (String) btIds.get(25), (String) btIds.get(26), (String) btIds.get(27), materialType))
                        {
                            // notify user about data stored in disk
                            Toast.makeText(context, getString(ResourceIds3.updatedMessage), Toast.LENGTH_SHORT).show();
                            // An existing set is overwritten with the ids of the newly created
                            // brackets. Unlike manual mode, no confirmation is asked here.
                            listener.onSelected(materialType); // inform listener about data update on db
                            dismiss();
                        } else
                        {
                            // The dialog stays open after a failed update so the user can retry.
                            Toast.makeText(context, "Error UPDATE item in database", Toast.LENGTH_LONG).show();
                        }

                        // Closes the store after the update outcomes, once the insert branch has
                        // either returned or dismissed the dialog.
                        materialStore.close();
                    }

                }


            }


        });

        // initialize setup for modeSpinner
        final ArrayList btListItems = new ArrayList<String>(){
            {
                // Two entries, so position 0 is manual mode and position 1 is prescription mode,
                // matching the checks in the save handler.
                add(getString(ResourceIds3.modeLabel) + " (" + getString(ResourceIds3.manualModeLabel) + ")");
                add(getString(ResourceIds3.modeLabel) + " (" + getString(ResourceIds3.prescriptionLabel) + ")");
            }
        };
        final ArrayAdapter arrayAdapter = new ArrayAdapter<String>(context, AppResourceIds.modeSpinnerItem, btListItems);
        // Setting the adapter selects position 0, so manual mode is the starting state.
        modeSpinner.setAdapter(arrayAdapter);

        // switch between the tooth spinners and the prescription layout
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Switches which inputs are visible. The prescription spinners get new adapters each
            // time position 1 is selected, which resets their choices to the hints.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // manual brackets
                if (position == 0)
                {
                    // Any exception here, such as a null or non-TextView view, is caught and
                    // ignored, so the visibility changes made before it still take effect.
                    try
                    {
                        // show tooth chart
                        chartScroll.setVisibility(View.VISIBLE);
                        detailLayout.setVisibility(View.GONE);
                        ((View) previewButton.getParent()).setVisibility(View.VISIBLE);

                        // hide the selected item text
                        ((TextView) view).setText(null);
                    } catch (Exception e)
                    {
                    }
                }

                // prescription brackets
                if (position == 1)
                {
                    try
                    {
                        // The chart becomes INVISIBLE and keeps its space, while detailLayout is
                        // shown and the preview row is removed from the layout.
                        chartScroll.setVisibility(View.INVISIBLE);
                        detailLayout.setVisibility(View.VISIBLE);
                        ((View) previewButton.getParent()).setVisibility(View.GONE);

                        // hide the selected item text
                        ((TextView) view).setText(null);
                    } catch (Exception e)
                    {
                    }

                    // descriptions and placeholders for color spinner
                    final ArrayList colorDrawIds = new ArrayList<Integer>()
                    {
                        {
                            // Icon ids for the color adapter, which holds a single 0 entry.
                            add(0);
                        }
                    };
                    // Entry 0 is the hint and entry 1 is "-0". The remaining entries are color
                    // integers kept as strings, which the save code turns back into ints with
                    // Integer.parseInt.
                    final ArrayList colorValues = new ArrayList<String>()
                    {
                        {
                            add(getString(ResourceIds3.colorHint));
                            add("-0");
                            add(Integer.toString(-16777216));
                            add(Integer.toString(-16711681));
                            add(Integer.toString(-16776961));
                            add(Integer.toString(-16711936));
                            add(Integer.toString(-65281));
                            add(Integer.toString(-65536));
                            add(Integer.toString(-256));
                            add(Integer.toString(Color.parseColor("#666633")));
                            add(Integer.toString(Color.parseColor("#660033")));
                            add(Integer.toString(Color.parseColor("#ff8300")));

                            add(Integer.toString(Color.parseColor("#2874A6")));
                            add(Integer.toString(Color.parseColor("#148F77")));
                            add(Integer.toString(Color.parseColor("#CB4335")));
                        }
                    };

                    // Init color spinner parameters
                    IconTextAdapter cusAdapter = new IconTextAdapter(context, colorValues, colorDrawIds);

                    // select description and placeholders for material spinner
                    String[] colorSpinnerValues = getResources().getStringArray(ResourceIds.materialValues);
                    // Index 0 of each string array is replaced by a hint, so position 0 means
                    // nothing is chosen, which the save checks and the "" defaults rely on.
                    colorSpinnerValues[0] = getString(ResourceIds3.materialHint);
                    final ArrayList spinnerCellItems = new ArrayList<String>(Arrays.asList(colorSpinnerValues));
                    IconTextAdapter colorAdapter = new IconTextAdapter(context, spinnerCellItems, null);

                    // select description and placeholders for tip spinner
                    String[] tipSpinnerValues = getResources().getStringArray(ResourceIds.tipValues);
                    tipSpinnerValues[0] = getString(ResourceIds3.tipHint);
                    final ArrayList tipSpinnerItems = new ArrayList<String>(Arrays.asList(tipSpinnerValues));
                    // Icons aligned by position with tipSpinnerItems; the first entry, for the
                    // hint, is 0.
                    final ArrayList materialDrawIds = new ArrayList<Integer>()
                    {
                        {
                            add(0);
                            add(DrawableIds.tipIconFirstGroup);
                            add(DrawableIds.tipIconFirstGroup);
                            add(DrawableIds.tipIconThird);
                            add(DrawableIds.tipIconFourth);
                            add(DrawableIds.tipIconLastGroup);
                            add(DrawableIds.tipIconLastGroup);
                            add(DrawableIds.tipIconLastGroup);
                        }
                    };
                    // Pairs each tip entry with the icon at the same position.
                    IconTextAdapter tipSpinnerAdapter = new IconTextAdapter(context, tipSpinnerItems, materialDrawIds);


                    // select description and placeholders for type spinner
                    String[] typeSpinnerValues = getResources().getStringArray(ResourceIds.typeValues);
                    typeSpinnerValues[0] = getString(ResourceIds3.typeHint);
                    final ArrayList typeItems = new ArrayList<String>(Arrays.asList(typeSpinnerValues));
                    IconTextAdapter typeSpinnerAdapter = new IconTextAdapter(context, typeItems, null);

                    // select description and placeholders for material spinner
                    String[] materialSpinnerValues = getResources().getStringArray(ResourceIds.materialValues);
                    materialSpinnerValues[0] = getString(ResourceIds3.materialHint);
                    final ArrayList materialSpinnerItems = new ArrayList<String>(Arrays.asList(materialSpinnerValues));
                    IconTextAdapter materialSpinnerAdapter = new IconTextAdapter(context, materialSpinnerItems, null);

                    // select description and placeholders for prescription spinner
                    String[] prescriptionSpinnerValues = getResources().getStringArray(ResourceIds.prescriptionValues);
                    // The prescription hint reuses the same string that the save check shows when
                    // no prescription is chosen.
                    prescriptionSpinnerValues[0] = getString(ResourceIds3.prescriptionLabel);
                    final ArrayList prescriptionSpinnerItems = new ArrayList<String>(Arrays.asList(prescriptionSpinnerValues));
                    IconTextAdapter prescriptionSpinnerAdapter = new IconTextAdapter(context, prescriptionSpinnerItems, null);

                    // Any failure while setting the adapters is shown as a toast instead of being
                    // thrown.
                    try
                    {
                        // set adapters
                        colorSpinner.setAdapter(cusAdapter);
                        // materialSpinner is assigned again two lines below, so the adapter set
                        // second is the one it keeps.
                        materialSpinner.setAdapter(colorAdapter);
                        tipSpinner.setAdapter(tipSpinnerAdapter);
                        typeSpinner.setAdapter(typeSpinnerAdapter);
                        materialSpinner.setAdapter(materialSpinnerAdapter);
                        prescriptionSpinner.setAdapter(prescriptionSpinnerAdapter);

                    } catch (Exception e)
                    {
                        Toast.makeText(context, "Error setAdapter() " + e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // The dialog built and already shown above is the one the fragment manages.
        return dialog;
    }

    // fill dentalBracket spinner and set current spinner selections
    private void populateSpinners()
    {
        // Called once the bracket list is loaded. Each tooth's label list and Ids list start with
        // a placeholder and "", so label i of a tooth describes the bracket whose id is
        // Ids.get(i).
        final ArrayList ur7Labels = new ArrayList<String>();
        final ArrayList ur6Labels = new ArrayList<String>();
        final ArrayList ur5Labels = new ArrayList<String>(), ur4Labels = new ArrayList<String>(), ur3Labels = new ArrayList<String>(), ur2Labels = new ArrayList<String>(), ur1Labels = new ArrayList<String>();
        final ArrayList ul7Labels = new ArrayList<String>(), ul6Labels = new ArrayList<String>(), ul5Labels = new ArrayList<String>(), ul4Labels = new ArrayList<String>(), ul3Labels = new ArrayList<String>(), ul2Labels = new ArrayList<String>(), ul1Labels = new ArrayList<String>();
        final ArrayList lr7Labels = new ArrayList<String>(), lr6Labels = new ArrayList<String>(), lr5Labels = new ArrayList<String>(), lr4Labels = new ArrayList<String>(), lr3Labels = new ArrayList<String>(), lr2Labels = new ArrayList<String>(), lr1Labels = new ArrayList<String>();
        final ArrayList ll7Labels = new ArrayList<String>(), ll6Labels = new ArrayList<String>(), ll5Labels = new ArrayList<String>(), ll4Labels = new ArrayList<String>(), ll3Labels = new ArrayList<String>(), ll2Labels = new ArrayList<String>(), ll1Labels = new ArrayList<String>();
        ur7Labels.add(getString(ResourceIds3.spinnerPlaceholder)); ur6Labels.add(getString(ResourceIds3.spinnerPlaceholder));
        ur5Labels.add(getString(ResourceIds3.spinnerPlaceholder));ur4Labels.add(getString(ResourceIds3.spinnerPlaceholder));ur3Labels.add(getString(ResourceIds3.spinnerPlaceholder));ur2Labels.add(getString(ResourceIds3.spinnerPlaceholder));ur1Labels.add(getString(ResourceIds3.spinnerPlaceholder));
        ul7Labels.add(getString(ResourceIds3.spinnerPlaceholder));ul6Labels.add(getString(ResourceIds3.spinnerPlaceholder));ul5Labels.add(getString(ResourceIds3.spinnerPlaceholder));ul4Labels.add(getString(ResourceIds3.spinnerPlaceholder));ul3Labels.add(getString(ResourceIds3.spinnerPlaceholder));ul2Labels.add(getString(ResourceIds3.spinnerPlaceholder));ul1Labels.add(getString(ResourceIds3.spinnerPlaceholder));
        lr7Labels.add(getString(ResourceIds3.spinnerPlaceholder));lr6Labels.add(getString(ResourceIds3.spinnerPlaceholder));lr5Labels.add(getString(ResourceIds3.spinnerPlaceholder));lr4Labels.add(getString(ResourceIds3.spinnerPlaceholder));lr3Labels.add(getString(ResourceIds3.spinnerPlaceholder));lr2Labels.add(getString(ResourceIds3.spinnerPlaceholder));lr1Labels.add(getString(ResourceIds3.spinnerPlaceholder));
        ll7Labels.add(getString(ResourceIds3.spinnerPlaceholder));ll6Labels.add(getString(ResourceIds3.spinnerPlaceholder));ll5Labels.add(getString(ResourceIds3.spinnerPlaceholder));ll4Labels.add(getString(ResourceIds3.spinnerPlaceholder));ll3Labels.add(getString(ResourceIds3.spinnerPlaceholder));ll2Labels.add(getString(ResourceIds3.spinnerPlaceholder));ll1Labels.add(getString(ResourceIds3.spinnerPlaceholder));
        // The Ids lists are fields, so the preview and save code read these same entries through
        // the spinner positions.
        ur7Ids.add(""); ur6Ids.add("");ur5Ids.add("");ur4Ids.add("");ur3Ids.add("");ur2Ids.add("");ur1Ids.add("");
        ul7Ids.add(""); ul6Ids.add("");ul5Ids.add("");ul4Ids.add("");ul3Ids.add("");ul2Ids.add("");ul1Ids.add("");
        lr7Ids.add(""); lr6Ids.add("");lr5Ids.add("");lr4Ids.add("");lr3Ids.add("");lr2Ids.add("");lr1Ids.add("");
        ll7Ids.add(""); ll6Ids.add("");ll5Ids.add("");ll4Ids.add("");ll3Ids.add("");ll2Ids.add("");ll1Ids.add("");

        // iterate trough available brackets
        String inout_, tip_, torque_, preview, slotSize_;
        // Each bracket goes to the tooth named in bracket.tooth, in load order, and a bracket
        // whose tooth is not one of the 28 names is skipped.
        for(Object bracketObj : brackets)
        {
            Bracket bracket = (Bracket) bracketObj;

            // fill spinner with data
            String toothIndex = bracket.tooth;
            // Each optional part is a space, a label, a colon and the value, or nothing when the
            // value is empty. For example, tip "5" adds " <tip label>:5", while an empty inOut
            // adds nothing.
            inout_     = bracket.inOut.isEmpty() ? "" : " " + getString(ResourceIds3.inOutLabel) + ":" + bracket.inOut;
            tip_       = bracket.tip.isEmpty()   ? "" : " " + getString(ResourceIds3.tipLabel) + ":" + bracket.tip;
            torque_    = bracket.torque.isEmpty()? "" : " " + getString(ResourceIds3.torqueLabel) + ":" + bracket.torque;
            preview    = bracket.offset.isEmpty()? "" : " " + getString(ResourceIds3.offsetLabel) + ":" + bracket.offset;
            // slotSize_ holds the hook label here. Hook and offset pad add only their label, and
            // only when their value is not "0".
            slotSize_  = bracket.hook.equals("0")? "" : " " + getString(ResourceIds3.hookLabel);
            String offsetPad = bracket.offsetPad.equals("0")? "" : " " + getString(ResourceIds3.offsetPadLabel);

            // The label starts with name, slotSize, prescription, type and material separated by
            // spaces, then appends the optional parts in the order in/out, tip, torque, offset,
            // hook and offset pad.
            preview = bracket.name + " " + bracket.slotSize + " " + bracket.prescription + " " + bracket.type + " " + bracket.material + inout_ + tip_ + torque_ + preview + slotSize_ + offsetPad;


            // UR7 - 1
            if (toothIndex.equals("UR7"))
            {
                // Every branch appends a label and an id together, so the two lists of a tooth
                // keep the same length.
                ur7Labels.add(preview);
                ur7Ids.add(bracket.id);

            } else if (toothIndex.equals("UR6")){ // UR6 - 2
                ur6Labels.add(preview);
                ur6Ids.add(bracket.id);

            } else if (toothIndex.equals("UR5")){ // UR5 - 3
                ur5Labels.add(preview);
                ur5Ids.add(bracket.id);

            } else if (toothIndex.equals("UR4")){// UR4 - 4
                ur4Labels.add(preview);
                ur4Ids.add(bracket.id);

            } else if (toothIndex.equals("UR3")){// UR3 - 5
                ur3Labels.add(preview);
                ur3Ids.add(bracket.id);

            } else if (toothIndex.equals("UR2")){// UR2 - 6
                ur2Labels.add(preview);
                ur2Ids.add(bracket.id);

            } else if (toothIndex.equals("UR1")){// UR1 - 7
                ur1Labels.add(preview);
                ur1Ids.add(bracket.id);

            } else if (toothIndex.equals("UL1")){// UL1 - 8
                ul1Labels.add(preview);
                ul1Ids.add(bracket.id);

            } else if (toothIndex.equals("UL2")){// UL2 - 9
                ul2Labels.add(preview);
                ul2Ids.add(bracket.id);

            } else if (toothIndex.equals("UL3")){// UL3 - 10
                ul3Labels.add(preview);
                ul3Ids.add(bracket.id);

            } else if (toothIndex.equals("UL4")){// UL4 - 11
                ul4Labels.add(preview);
                ul4Ids.add(bracket.id);

            } else if (toothIndex.equals("UL5")){// UL5 - 12
                ul5Labels.add(preview);
                ul5Ids.add(bracket.id);

            } else if (toothIndex.equals("UL6")){// UL6 - 13
                ul6Labels.add(preview);
                ul6Ids.add(bracket.id);

            } else if (toothIndex.equals("UL7")){// UL7 - 14
                ul7Labels.add(preview);
                ul7Ids.add(bracket.id);

            } else if (toothIndex.equals("LL7")){// LL7 - 15
                ll7Labels.add(preview);
                ll7Ids.add(bracket.id);

            } else if (toothIndex.equals("LL6")){// LL6 - 16
                ll6Labels.add(preview);
                ll6Ids.add(bracket.id);

            } else if (toothIndex.equals("LL5")){// LL5 - 17
                ll5Labels.add(preview);
                ll5Ids.add(bracket.id);

            } else if (toothIndex.equals("LL4")){// LL4 - 18
                ll4Labels.add(preview);
                ll4Ids.add(bracket.id);

            } else if (toothIndex.equals("LL3")){// LL3 - 19
                ll3Labels.add(preview);
                ll3Ids.add(bracket.id);

            } else if (toothIndex.equals("LL2")){// LL2 - 20
                ll2Labels.add(preview);
                ll2Ids.add(bracket.id);

            } else if (toothIndex.equals("LL1")){// LL1 - 21
                ll1Labels.add(preview);
                ll1Ids.add(bracket.id);

            } else if (toothIndex.equals("LR1")){// LR1 - 22
                lr1Labels.add(preview);
                lr1Ids.add(bracket.id);

            } else if (toothIndex.equals("LR2")){// LR2 - 23
                lr2Labels.add(preview);
                lr2Ids.add(bracket.id);

            } else if (toothIndex.equals("LR3")){// LR3 - 24
                lr3Labels.add(preview);
                lr3Ids.add(bracket.id);

            } else if (toothIndex.equals("LR4")){// LR4 - 25
                lr4Labels.add(preview);
                lr4Ids.add(bracket.id);

            } else if (toothIndex.equals("LR5")){// LR5 - 26
                lr5Labels.add(preview);
                lr5Ids.add(bracket.id);

            } else if (toothIndex.equals("LR6")){// LR6 - 27
                lr6Labels.add(preview);
                lr6Ids.add(bracket.id);

            } else if (toothIndex.equals("LR7")){// LR7 - 28
                lr7Labels.add(preview);
                lr7Ids.add(bracket.id);
            }
        }

        // create and fill adapters with data
        final ArrayAdapter tm7Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ur7Labels);
        final ArrayAdapter tm6Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ur6Labels);
        final ArrayAdapter tm5Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ur5Labels);
        final ArrayAdapter tm4Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ur4Labels);
        final ArrayAdapter tm3Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ur3Labels);
        final ArrayAdapter tm2Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ur2Labels);
        final ArrayAdapter tm1Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ur1Labels);

        final ArrayAdapter tm1qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ul1Labels);
        final ArrayAdapter tm2qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ul2Labels);
        final ArrayAdapter tm3qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ul3Labels);
        final ArrayAdapter tm4qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ul4Labels);
        final ArrayAdapter tm5qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ul5Labels);
        final ArrayAdapter tm6qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ul6Labels);
        final ArrayAdapter tm7qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ul7Labels);

        final ArrayAdapter dm7Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ll7Labels);
        final ArrayAdapter dm6Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ll6Labels);
        final ArrayAdapter dm5Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ll5Labels);
        final ArrayAdapter dm4Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ll4Labels);
        final ArrayAdapter dm3Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ll3Labels);
        final ArrayAdapter dm2Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ll2Labels);
        final ArrayAdapter dm1Adapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, ll1Labels);

        final ArrayAdapter dm1qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, lr1Labels);
        final ArrayAdapter dm2qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, lr2Labels);
        final ArrayAdapter dm3qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, lr3Labels);
        final ArrayAdapter dm4qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, lr4Labels);
        final ArrayAdapter dm5qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, lr5Labels);
        final ArrayAdapter dm6qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, lr6Labels);
        final ArrayAdapter dm7qAdapter = new ArrayAdapter<String>(context, AppResourceIds.spinnerItem, lr7Labels);

        // set fresh adapters
        ur7Spinner.setAdapter(tm7Adapter);
        // A new adapter leaves the spinner on position 0, the placeholder, until the stored
        // choices are restored below.
        ur6Spinner.setAdapter(tm6Adapter);
        ur5Spinner.setAdapter(tm5Adapter);
        ur4Spinner.setAdapter(tm4Adapter);
        ur3Spinner.setAdapter(tm3Adapter);
        ur2Spinner.setAdapter(tm2Adapter);
        ur1Spinner.setAdapter(tm1Adapter);

        ul1Spinner.setAdapter(tm1qAdapter);
        ul2Spinner.setAdapter(tm2qAdapter);
        ul3Spinner.setAdapter(tm3qAdapter);
        ul4Spinner.setAdapter(tm4qAdapter);
        ul5Spinner.setAdapter(tm5qAdapter);
        ul6Spinner.setAdapter(tm6qAdapter);
        ul7Spinner.setAdapter(tm7qAdapter);

        ll7Spinner.setAdapter(dm7Adapter);
        ll6Spinner.setAdapter(dm6Adapter);
        ll5Spinner.setAdapter(dm5Adapter);
        ll4Spinner.setAdapter(dm4Adapter);
        ll3Spinner.setAdapter(dm3Adapter);
        ll2Spinner.setAdapter(dm2Adapter);
        ll1Spinner.setAdapter(dm1Adapter);

        lr1Spinner.setAdapter(dm1qAdapter);
        lr2Spinner.setAdapter(dm2qAdapter);
        lr3Spinner.setAdapter(dm3qAdapter);
        lr4Spinner.setAdapter(dm4qAdapter);
        lr5Spinner.setAdapter(dm5qAdapter);
        lr6Spinner.setAdapter(dm6qAdapter);
        lr7Spinner.setAdapter(dm7qAdapter);


        // fill bracketset name with previous selected overal bracketset text
        if (!setName.isEmpty()) nameEdit.setText(setName);

        // restore the previously selected bracket of each tooth; otherwise the spinner keeps index 0
        if(!ur7Selection.isEmpty()) for(int x = 0, nd = ur7Ids.size(); x < nd; ++x)
        {
            // A linear search for the stored id, with the first match selected without animation.
            // A stored id that is missing from the list leaves the placeholder selected, which
            // then saves as "".
            if(((String) ur7Ids.get(x)).equals(ur7Selection))
            {
                ur7Spinner.setSelection(x, false);
                break;
            }
        }

        // The same search for UR6. Each tooth is restored on its own, so the order of these blocks
        // does not matter.
        if(!ur6Selection.isEmpty()) for(int x = 0, nd = ur6Ids.size(); x < nd; ++x)
        {
            if(((String) ur6Ids.get(x)).equals(ur6Selection))
            {
                ur6Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ur5Selection.isEmpty()) for(int x = 0, nd = ur5Ids.size(); x < nd; ++x)
        {
            if(((String) ur5Ids.get(x)).equals(ur5Selection))
            {
                ur5Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ur4Selection.isEmpty()) for(int x = 0, nd = ur4Ids.size(); x < nd; ++x)
        {
            if(((String) ur4Ids.get(x)).equals(ur4Selection))
            {
                ur4Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ur3Selection.isEmpty()) for(int x = 0, nd = ur3Ids.size(); x < nd; ++x)
        {
            if(((String) ur3Ids.get(x)).equals(ur3Selection))
            {
                ur3Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ur2Selection.isEmpty()) for(int x = 0, nd = ur2Ids.size(); x < nd; ++x)
        {
            if(((String) ur2Ids.get(x)).equals(ur2Selection))
            {
                ur2Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ur1Selection.isEmpty()) for(int x = 0, nd = ur1Ids.size(); x < nd; ++x)
        {
            if(((String) ur1Ids.get(x)).equals(ur1Selection))
            {
                ur1Spinner.setSelection(x, false);
                break;
            }
        }

        // The upper-left teeth are restored from their own selections in the same way.
        if(!ul7Selection.isEmpty()) for(int x = 0, nd = ul7Ids.size(); x < nd; ++x)
        {
            if(((String) ul7Ids.get(x)).equals(ul7Selection))
            {
                ul7Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ul6Selection.isEmpty()) for(int x = 0, nd = ul6Ids.size(); x < nd; ++x)
        {
            if(((String) ul6Ids.get(x)).equals(ul6Selection))
            {
                ul6Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ul5Selection.isEmpty()) for(int x = 0, nd = ul5Ids.size(); x < nd; ++x)
        {
            if(((String) ul5Ids.get(x)).equals(ul5Selection))
            {
                ul5Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ul4Selection.isEmpty()) for(int x = 0, nd = ul4Ids.size(); x < nd; ++x)
        {
            if(((String) ul4Ids.get(x)).equals(ul4Selection))
            {
                ul4Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ul3Selection.isEmpty()) for(int x = 0, nd = ul3Ids.size(); x < nd; ++x)
        {
            if(((String) ul3Ids.get(x)).equals(ul3Selection))
            {
                ul3Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ul2Selection.isEmpty()) for(int x = 0, nd = ul2Ids.size(); x < nd; ++x)
        {
            if(((String) ul2Ids.get(x)).equals(ul2Selection))
            {
                ul2Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ul1Selection.isEmpty()) for(int x = 0, nd = ul1Ids.size(); x < nd; ++x)
        {
            if(((String) ul1Ids.get(x)).equals(ul1Selection))
            {
                ul1Spinner.setSelection(x, false);
                break;
            }
        }

        // lr7Id is matched against lr7Ids just like the other selections.
        if(!lr7Id.isEmpty()) for(int x = 0, nd = lr7Ids.size(); x < nd; ++x)
        {
            if(((String) lr7Ids.get(x)).equals(lr7Id))
            {
                lr7Spinner.setSelection(x, false);
                break;
            }
        }

        if(!lr6Selection.isEmpty()) for(int x = 0, nd = lr6Ids.size(); x < nd; ++x)
        {
            if(((String) lr6Ids.get(x)).equals(lr6Selection))
            {
                lr6Spinner.setSelection(x, false);
                break;
            }
        }

        if(!lr5Selection.isEmpty()) for(int x = 0, nd = lr5Ids.size(); x < nd; ++x)
        {
            if(((String) lr5Ids.get(x)).equals(lr5Selection))
            {
                lr5Spinner.setSelection(x, false);
                break;
            }
        }

        if(!lr4Selection.isEmpty()) for(int x = 0, nd = lr4Ids.size(); x < nd; ++x)
        {
            if(((String) lr4Ids.get(x)).equals(lr4Selection))
            {
                lr4Spinner.setSelection(x, false);
                break;
            }
        }

        if(!lr3Selection.isEmpty()) for(int x = 0, nd = lr3Ids.size(); x < nd; ++x)
        {
            if(((String) lr3Ids.get(x)).equals(lr3Selection))
            {
                lr3Spinner.setSelection(x, false);
                break;
            }
        }

        if(!lr2Selection.isEmpty()) for(int x = 0, nd = lr2Ids.size(); x < nd; ++x)
        {
            if(((String) lr2Ids.get(x)).equals(lr2Selection))
            {
                lr2Spinner.setSelection(x, false);
                break;
            }
        }

        if(!lr1Selection.isEmpty()) for(int x = 0, nd = lr1Ids.size(); x < nd; ++x)
        {
            if(((String) lr1Ids.get(x)).equals(lr1Selection))
            {
                lr1Spinner.setSelection(x, false);
                break;
            }
        }

        // The lower-left teeth come last. Matching ids are selected, and unknown ids leave the
        // placeholder.
        if(!ll7Selection.isEmpty()) for(int x = 0, nd = ll7Ids.size(); x < nd; ++x)
        {
            if(((String) ll7Ids.get(x)).equals(ll7Selection))
            {
                ll7Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ll6Selection.isEmpty()) for(int x = 0, nd = ll6Ids.size(); x < nd; ++x)
        {
            if(((String) ll6Ids.get(x)).equals(ll6Selection))
            {
                ll6Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ll5Selection.isEmpty()) for(int x = 0, nd = ll5Ids.size(); x < nd; ++x)
        {
            if(((String) ll5Ids.get(x)).equals(ll5Selection))
            {
                ll5Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ll4Selection.isEmpty()) for(int x = 0, nd = ll4Ids.size(); x < nd; ++x)
        {
            if(((String) ll4Ids.get(x)).equals(ll4Selection))
            {
                ll4Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ll3Selection.isEmpty()) for(int x = 0, nd = ll3Ids.size(); x < nd; ++x)
        {
            if(((String) ll3Ids.get(x)).equals(ll3Selection))
            {
                ll3Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ll2Selection.isEmpty()) for(int x = 0, nd = ll2Ids.size(); x < nd; ++x)
        {
            if(((String) ll2Ids.get(x)).equals(ll2Selection))
            {
                ll2Spinner.setSelection(x, false);
                break;
            }
        }

        if(!ll1Selection.isEmpty()) for(int x = 0, nd = ll1Ids.size(); x < nd; ++x)
        {
            if(((String) ll1Ids.get(x)).equals(ll1Selection))
            {
                // After this, each spinner shows either its stored bracket or the placeholder, and
                // the save code reads the position directly.
                ll1Spinner.setSelection(x, false);
                break;
            }
        }
    }

}
