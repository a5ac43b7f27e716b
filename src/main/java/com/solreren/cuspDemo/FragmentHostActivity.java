package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.speech.RecognizerIntent;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import prefs.PreferencesHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import model.Elastic;
import model.OrthoNote;
import model.OrthoVisit;
import model.Patient;

/**
 * Activity for editing an orthodontic visit. Changes stay in memory until Save writes them either
 * to Firestore or to the local store, depending on the "firestore" preference.
 */
@SuppressWarnings("unchecked")
public class FragmentHostActivity extends AppCompatActivity implements ArchwireListener, IntCallback {
    Patient patient = new Patient();

    OrthoVisit visit = new OrthoVisit("", "", 0L, "", "");
    /**
     * Material links added since the last save. Save writes them out, copies them into
     * visitMaterials2 and then clears this list.
     */
    ArrayList<OrthoPairVisitMaterial> visitMaterials = new ArrayList<OrthoPairVisitMaterial>();
    /**
     * Material links removed since the last save. Save deletes them and then clears this list.
     */
    ArrayList<OrthoPairVisitMaterial> removedMaterials = new ArrayList<OrthoPairVisitMaterial>();
    ArrayList<OrthoVisit> visits = new ArrayList<OrthoVisit>();
    /**
     * Links already saved. Print marks elastics from this list as saved and those from
     * visitMaterials as unsaved.
     */
    ArrayList<OrthoPairVisitMaterial> visitMaterials2 = new ArrayList<OrthoPairVisitMaterial>();

    boolean changed = false;
    String dialogTitle = "";
    boolean bracketsLoaded2 = false;
    EditText notesInput;
    TextView patientNameView;
    HashMap<String,OrthoGenericMaterial> materialsById = new HashMap<String,OrthoGenericMaterial>();
    Context context;

    private final int layoutRes;

    /**
     * Notes, print and save all need a visit id. Notes and print ask for a title first when there
     * is none.
     */
    public void onClickNotes(View view) {
        if (visit.id != null && !visit.id.isEmpty()) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(AppResourceIds.bracketRowResId, null);
            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // On older Android versions a PopupWindow only dismisses on an outside touch if it has
            // a background, so an empty drawable is set.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            Button addButton = popupView.findViewById(ViewIds.notesAddButton);
            ListView materialsList = popupView.findViewById(ViewIds.notesList);
            TextView title = popupView.findViewById(ViewIds.popupTitle);
            title.setText(ResourceIds3.notesTitle);
            ToggleButton switchB = popupView.findViewById(ViewIds.switchB);
            switchB.setVisibility(View.GONE);
            ToggleButton switchA = popupView.findViewById(ViewIds.switchA);
            switchA.setVisibility(View.GONE);

            final ArrayList<OrthoNote> notes = new ArrayList<>();

            // materials of type 8 are notes
            Set set = materialsById.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mentry = (Map.Entry) iterator.next();
                OrthoGenericMaterial i = (OrthoGenericMaterial) mentry.getValue();
                if (i.type == 8) {
                    // A note starts checked when its text already appears in the notes field.
                    boolean selected = notesInput.getText().toString().contains(i.param1) ? true : false;
                    OrthoNote note = new OrthoNote(i.id, i.param1, selected);
                    notes.add(note);
                }
            }

            OrthoNoteAdapter adapter = new OrthoNoteAdapter(this, notes);
            materialsList.setAdapter(adapter);
            // The empty-list message stays visible only when no type 8 material exists.
            if (!notes.isEmpty()) popupView.findViewById(ViewIds.emptyListText).setVisibility(View.GONE);

            materialsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FragmentManager fm = getSupportFragmentManager();
                    OrthoItemDialog dialogFragment = new OrthoItemDialog();
                    Bundle args = new Bundle();
                    args.putString("id", notes.get(position).id);
                    args.putString("name", notes.get(position).name);
                    args.putInt("materialtype", 8);
                    dialogFragment.setArguments(args);
                    dialogFragment.show(fm, "dialog");
                    popupWindow.dismiss();
                }
            });

            materialsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // Returning false leaves the long press unconsumed, so nothing happens beyond
                    // the default behaviour.
                    return false;
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = getSupportFragmentManager();
                    OrthoItemDialog dialogFragment = new OrthoItemDialog();
                    Bundle args = new Bundle();
                    // Empty id and name open the same dialog for a new note instead of an existing
                    // one.
                    args.putString("id", "");
                    args.putString("name", "");
                    args.putInt("materialtype", 8);
                    dialogFragment.setArguments(args);
                    dialogFragment.show(fm, "dialog");
                    popupWindow.dismiss();
                }
            });

        } else {
            showTitleDialog();
        }
    }

    public void onClickPrint(View view) {
        if (visit.id != null && !visit.id.isEmpty()) {
            final ArrayList<Elastic> allLinks = new ArrayList<>();

            // Both loops keep only type 6 materials linked to the current visit. The last Elastic
            // argument is true for saved links and false for unsaved ones.
            for (Object elasticObject : visitMaterials2) { //saved materials of the visit
                OrthoPairVisitMaterial vM = (OrthoPairVisitMaterial) elasticObject;
                if (vM != null && vM.visitId.equals(visit.id)) {
                    OrthoGenericMaterial m = materialsById.get(vM.materialId);
                    if (m != null && m.type == 6) {
                        Elastic link1 = new Elastic(m.id, m.param1, m.param2, m.param3, m.param4, m.param5, m.param6, m.param7, m.pattern, m.color, m.param10, m.param11, true);
                        allLinks.add(link1);
                    }
                }
            }

            for (Object elasticObject : visitMaterials) { //current visit materials
                OrthoPairVisitMaterial vM = (OrthoPairVisitMaterial) elasticObject;
                if (vM != null && vM.visitId.equals(visit.id)) {
                    OrthoGenericMaterial m = materialsById.get(vM.materialId);
                    if (m != null && m.type == 6) {
                        Elastic link1 = new Elastic(m.id, m.param1, m.param2, m.param3, m.param4, m.param5, m.param6, m.param7, m.pattern, m.color, m.param10, m.param11, false);
                        allLinks.add(link1);
                    }
                }
            }

            // Fixed tooth order passed to the print adapters: upper right 8 to 1, upper left 1 to
            // 8, lower right 8 to 1, lower left 1 to 8. That makes 32 entries, so reordering
            // changes the printout.
            final ArrayList<String> allTeeth = new ArrayList<String>() {{
                add("UR8");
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
                add("UL8");
                add("LR8");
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
                add("LL8");
            }};

            try {

                final CharSequence[] itemsP = new CharSequence[]{getString(ResourceIds3.printOptionFirst).toUpperCase(Locale.getDefault()),
                        getString(ResourceIds3.printOptionSecond).toUpperCase(Locale.getDefault())};
                // The first print option starts checked and the second unchecked.
                boolean[] bvals = new boolean[]{true, false};
                TypedValue typedValue = new TypedValue();
                this.getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue, true);
                AlertDialog.Builder popUpBuilder = new AlertDialog.Builder(FragmentHostActivity.this, typedValue.resourceId);
                popUpBuilder.setCancelable(true);
                popUpBuilder.setTitle(ResourceIds3.printDialogTitle);

                // The checked state is read from the dialog's list when Print is pressed, so this
                // listener has nothing to do.
                popUpBuilder.setMultiChoiceItems(itemsP, bvals, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                    }
                });

                // The bitmaps are captured when the dialog opens, not when Print is pressed.
                final Bitmap[] bitmaps = collectBitmaps();

                popUpBuilder.setPositiveButton(ResourceIds3.printButton, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {

                            final PrintManager pm = (PrintManager) getSystemService(Context.PRINT_SERVICE);

                            AlertDialog alertDialog = (AlertDialog) dialog;
                            final ListView list = alertDialog.getListView();
                            // Positions 0 and 1 match the two entries of itemsP.
                            SparseBooleanArray checked = list.getCheckedItemPositions();

                        boolean firestore = PreferencesHelper.getPreferences(context).getBoolean("firestore", false);
                        // The same preference that picks the save backend also picks the print
                        // adapter class.
                        if (firestore) {
                            PrintDocumentAdapter printAdapter = new OrthoPrintAdapter(FragmentHostActivity.this, patientNameView.getText().toString(), bitmaps, allTeeth, allLinks, checked.get(0), checked.get(1));
                            pm.print("Ortho_" + dialogTitle, printAdapter, null);
                            } else {
                            PrintDocumentAdapter printAdapter = new OrthoPdfAdapter(FragmentHostActivity.this, patientNameView.getText().toString(), bitmaps, allTeeth, allLinks, checked.get(0), checked.get(1));
                            pm.print("Ortho_" + dialogTitle, printAdapter, null);
                        }

                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = popUpBuilder.show();
                try {
                    // getIdentifier returns 0 when the platform has no such view. Any failure here
                    // is ignored because hiding the divider is only cosmetic.
                    final int idTextViewDivider = this.getResources().getIdentifier("titleDivider", "id", "android");
                    final View viewTextViewDivider = alertDialog.findViewById(idTextViewDivider);
                    //proper the color to hide titleDivider
                    if (viewTextViewDivider != null)
                        viewTextViewDivider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                } catch (Exception exTitleDivider) {

                }
            } catch (Exception e) {
                // Any exception while building the print dialog ends in this message instead of a
                // crash.
                Toast.makeText(this, getString(ResourceIds3.errorPrefix) + " Cannot print! " + e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            showTitleDialog();
        }
    }

    public void onClickSaveButton(View view) {

        // With no visit id, Save does nothing and shows no prompt.
        if (visit.id != null && !visit.id.isEmpty()) {
            boolean firestore = PreferencesHelper.getPreferences(context).getBoolean("firestore", false);
            if (firestore) {
                FirebaseFirestore firestore2 = FirestoreProvider.getFirestore();
                // When no user is signed in, the path segment becomes "empty" and the writes below
                // still run.
                String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
                if (uid.equals("empty")) Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                // For each visit, pending additions are applied to materialsIds before pending
                // removals. The whole list is then written back.
                for (OrthoVisit visit : visits) {
                    firestore2.collection("users/" + uid + "/orthoVisits")
                        .document(visit.id)
                        .update("date", visit.date, "userNotes", visit.userNotes, "bracketHeight", visit.bracketHeight);
                    for (OrthoPairVisitMaterial vM : visitMaterials) {
                        // This filter on the visit id means each pending pair is copied into
                        // visitMaterials2 once per matching visit.
                        if (vM != null && visit.id.equals(vM.visitId)) {
                            visit.materialsIds.add(vM.materialId);// add materialId
                            visitMaterials2.add(new OrthoPairVisitMaterial(vM.visitId, vM.materialId));
                        }
                    }
                    for (OrthoPairVisitMaterial vM : removedMaterials) {
                        if (vM != null && vM.materialId != null && visit.id.equals(vM.visitId)) {
                            visit.materialsIds.remove(vM.materialId);// remove materialId
                        }
                    }

                    firestore2.collection("users/" + uid + "/orthoVisits").document(visit.id).update("materialsIds", visit.materialsIds);
                }
            } else {
                DentalRecordStore dbHelper1 = new DentalRecordStore(this);
                dbHelper1.open();
                for (OrthoVisit visit : visits) {
                    dbHelper1.updateOrthoVisit(visit.id, Long.toString(visit.date),
                            visit.userNotes, visit.bracketHeight);
                }
                // Unlike the Firestore branch, every non-null pending pair is inserted, whatever
                // its visit id.
                for (Object elastic2visit : visitMaterials) { //save the new links also, we have to save materialIds
                    OrthoPairVisitMaterial vM = (OrthoPairVisitMaterial) elastic2visit;
                    if (vM != null) {
                        dbHelper1.insertVisitMaterial(vM.visitId, vM.materialId);
                        visitMaterials2.add(new OrthoPairVisitMaterial(vM.visitId, vM.materialId));
                    }
                }

                // delete
                for (Object m : removedMaterials) {
                    OrthoPairVisitMaterial vmat = (OrthoPairVisitMaterial) m;
                    if (vmat != null && vmat.visitId != null && vmat.materialId != null) {
                        dbHelper1.deleteOrthoVisitMaterial(vmat.visitId, vmat.materialId);
                    }
                }
                // This runs after all inserts and deletes and before the store is closed.
                dbHelper1.resetOrthoOnly();
                dbHelper1.close();
            }

            // The pending lists are cleared right after the writes are issued, without waiting for
            // the Firestore tasks to finish.
            visitMaterials.clear();
            removedMaterials.clear();
            Toast.makeText(this, getString(ResourceIds3.savedMessage), Toast.LENGTH_SHORT).show();
            changed = false;
        }
    }

    /**
     * startActivityForResult throws ActivityNotFoundException when no speech recognizer is
     * installed. That case is reported with a toast.
     */
    public void onClickSpeechRecognition(View view) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            // 1001: request code for the speech input result
            startActivityForResult(intent, 1001);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context,
                    "not supported",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sync is offered only in Firestore mode, and only while isTrialOver() returns true. Otherwise
     * the upgrade dialog is shown.
     */
    public void onClickSync(View view) {
        boolean firestore = PreferencesHelper.getPreferences(this).getBoolean("firestore", false);
        if (!firestore) {
            Toast.makeText(this, getString(ResourceIds3.syncNotAvailable), Toast.LENGTH_SHORT).show();
            return;
        }
        LicenseChecker licenseChecker = new LicenseChecker(this, false);
        boolean online = licenseChecker.isTrialOver();
        if (!online) {
            new LicenseChecker(this, false).showUpgradeDialog();
            return;
        }
        NetworkChecker nC = new NetworkChecker(context);
        nC.checkNetwork(true);
        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue, true);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, typedValue.resourceId);
        dialog.setMessage(ResourceIds3.syncConfirmMessage)
                .setCancelable(true).setPositiveButton(ResourceIds3.syncConfirmButton, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                NetworkChecker nC = new NetworkChecker(context);
                nC.checkNetwork(true);
                // The activity restarts itself with the same patient and the syncOrthoMaterials
                // flag. finish() keeps the old instance off the back stack.
                Intent intent = new Intent(FragmentHostActivity.this, FragmentHostActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("patient", patient);
                bundle.putString("pid", patient.id);
                bundle.putString("name", patient.name);
                bundle.putBoolean("syncOrthoMaterials", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        new NetworkChecker(this).checkNetwork(true);
    }


}
