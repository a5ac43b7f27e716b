package com.solreren.cuspDemo;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.ArrayList;
import model.OrthoVisit;
import prefs.PreferencesHelper;

/**
 * Needed because the list fields are raw ArrayLists whose elements are cast on read.
 */
@SuppressWarnings("unchecked")
public class OrthoVisitActivity extends AppCompatActivity implements ArchwireListener,
IntCallback {

    /**
     * A placeholder with an empty id. confirmDeleteVisit treats an empty id as "nothing to
     * delete".
     */
    OrthoVisit visit = new OrthoVisit("", "", 0L, "", "");

    /**
     * Raw lists: every element must be an OrthoPairVisitMaterial, or the casts in
     * confirmDeleteVisit throw ClassCastException. The same holds for visitMaterials2, and visits
     * must hold only OrthoVisit.
     */
    ArrayList visitMaterials = new ArrayList<OrthoPairVisitMaterial>();
    ArrayList visits = new ArrayList<OrthoVisit>();

    ArrayList visitMaterials2 = new ArrayList<OrthoPairVisitMaterial>();

    Context context;
    SeekBar visitSeekBar;
    EditText dateInput;
    TextView titleView;

    /**
     * Inserts a fixed set of sample materials, one group per option value. It then adds a combined
     * record that links all the bracket and tube records. The store stays open for every insert
     * and is closed only after resetOrthoOnly.
     */
    public void sendOrder(){

        DentalRecordStore drs = new DentalRecordStore(OrthoVisitActivity.this);
        drs.open();

        // Every insert passes the current option as its last argument. Each reassignment below
        // must therefore stay directly before the group of inserts it applies to.
        int option = 5;

        // Only the single-tooth bracket and tube records use false, true. The combined record uses
        // true, false, and every other record uses false, false. The second string is "1" with
        // UL/UR teeth and "2" with LL/LR teeth.
        String oshr1 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL1", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.66", "+17", "4", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr2 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR1", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.66", "+17", "4", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr3 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL2", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.88", "+10", "8", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr4 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR2", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.88", "+10", "8", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr5 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR3", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.53", "-7", "8", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr6 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL3", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.53", "-7", "8", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr7 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR4", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.73", "-7", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr8 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL4", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.73", "-7", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr9 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL5", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "1.30", "-7", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr10 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR5", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "1.30", "-7", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr11 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL1", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "1.14", "-6", "0", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr12 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR1", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "1.14", "-6", "0", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr13 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL2", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "1.14", "-6", "0", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr14 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR2", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "1.14", "-6", "0", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr15 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR3", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.51", "-6", "3", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr16 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL3", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.51", "-6", "3", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr17 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR4", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.76", "-12", "2", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr18 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL4", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.76", "-12", "2", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr19 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL5", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.86", "-17", "2", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr20 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR5", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.86", "-17", "2", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr21 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR6", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-14", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr22 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL6", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-14", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr23 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR6", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-20", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr24 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL6", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-20", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr25 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR7", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-14", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr26 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL7", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-14", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr27 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL7", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-10", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr28 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR7", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-10", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

            // From here on, the returned ids are not kept. Only the 28 bracket and tube records
            // are referenced by the combined record at the end.
            option = 6;

        // Colours are stored as the decimal string of the ARGB int, so opaque colours come out
        // negative. For example, Color.GREEN (0xFF00FF00) becomes "-16711936", Color.BLACK becomes
        // "-16777216" and Color.TRANSPARENT becomes "0".
        drs.insertOrthoMaterial(false, false, "Class II elastics regular (L)",
                "LL6", "UL3", "", "", "", "", "3",
                Integer.toString(Color.GREEN), "Rubber band", "3/16\" 6.0oz (4.76mm 170g)", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Class II elastics regular (R)",
                "LR6", "UR3", "", "", "", "", "3",
                Integer.toString(Color.GREEN), "Rubber band", "3/16\" 6.0oz (4.76mm 170g)", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Class II elastics triangular (L)",
                "LL6", "UL3", "LL4", "", "", "", "5",
                Integer.toString(Color.BLUE), "Rubber band", "3/16\" 4.5oz (4.76mm 127g)", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Class II elastics triangular (R)",
                "LR6", "UR3", "LR4", "", "", "", "5",
                Integer.toString(Color.BLUE), "Rubber band", "3/16\" 4.5oz (4.76mm 127g)", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Anterior box class III",
                "UR2", "UL2", "LL1", "LR1", "", "", "7",
                Integer.toString(Color.RED), "Rubber band", "3/16\" 6oz (4.76mm 170g)", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Finishing W for class III (L)",
                "UL3", "LL3", "UL4", "LL4", "UL5", "LL5", "8",
                Integer.toString(Color.BLUE), "Rubber band", "3/16\" 6oz (4.76mm 170g)", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", option);


        option = 2;

        drs.insertOrthoMaterial(false, false, "CuspCoil\u00AE for molar distalization (R)",
                "2", "LR6", "LR3", getResources().getStringArray(ResourceIds.coilTypes)[2],
                "010", "NiTi",
                "150g", Integer.toString(Color.parseColor("#660033")), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "CuspCoil\u00AE for canine retraction (L)",
                "2", "LL6-LL5", "LL3", getResources().getStringArray(ResourceIds.coilTypes)[1],
                "010", "NiTi",
                "100g", Integer.toString(Color.parseColor("#CB4335")), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

        option = 3;

        drs.insertOrthoMaterial(false, false, "CuspPowerChain\u00AE",
                "1", "UR6", "UL6", getResources().getStringArray(ResourceIds.powerChainTypes)[3],
                "", "",
                "", Integer.toString(Color.parseColor("#148F77")), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "CuspPowerChain\u00AE",
                "2", "LR6", "LL6", getResources().getStringArray(ResourceIds.powerChainTypes)[1],
                "", "",
                "", Integer.toString(Color.MAGENTA), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);


        option = 1;

           drs.insertOrthoMaterial(false, false, "CuspWire\u00AE",
                "2", "LR7", "LL7", getResources().getStringArray(ResourceIds.wireTypes)[1],
                "022", getResources().getStringArray(ResourceIds.wireMaterials)[1],
                "Tapered", Integer.toString(Color.BLACK), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

            drs.insertOrthoMaterial(false, false, "CuspWire\u00AE",
                "1", "UR7", "UL7", getResources().getStringArray(ResourceIds.wireTypes)[2],
                "022", getResources().getStringArray(ResourceIds.wireMaterials)[1],
                "Tapered", Integer.toString(Color.BLACK), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

        option = 4;

        drs.insertOrthoMaterial(false, false, "CuspLoop\u00AE",
                "1", "UR3-UR2", "", "LB Loop Bull Keyhole", "",
                "", "",Integer.toString(Color.TRANSPARENT), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);


        drs.insertOrthoMaterial(false, false, "CuspLoop\u00AE",
                "1", "UL3-UL2", "", "LB Loop Bull Keyhole", "",
                "", "",Integer.toString(Color.TRANSPARENT), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Wire Attachment",
                "1", "UR7-UR6", "", "A Attachment", "",
                "", "",Integer.toString(Color.TRANSPARENT), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Mini-implant",
                "2", "LL6-LL5", "", "I Mini-implant", "",
                "", "",Integer.toString(Color.TRANSPARENT), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

            option = 8;

           drs.insertOrthoMaterial(false, false, getString(ResourceIds3.otherMaterialName),
                    "0", "", "", "", "",
                    "", "",Integer.toString(Color.TRANSPARENT), "", "", "", "",
                    "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "", option);

            // The 28 ids returned above are passed here in a fixed order, not in insertion order.
            // The upper arch runs UR7 down to UR1 and then UL1 up to UL7. The lower arch runs LL7
            // down to LL1 and then LR1 up to LR7. Keep this order when adding or moving a bracket
            // or tube.
            option = 7;

            // Combined record referencing every bracket and tube inserted above
            drs.insertOrthoMaterial(true, false, "CuspOrtho\u00AE",
                    oshr25,oshr21,oshr10,oshr7,oshr5,oshr4,oshr2,oshr1,oshr3,oshr6,oshr8,oshr9,oshr22,oshr26,
                    oshr27,oshr24,oshr19,oshr18,oshr16,oshr13,oshr11,oshr12,oshr14,oshr15,oshr17,oshr20,oshr23,oshr28,option);


        // Pauses the calling thread for 200 ms before the reset. Any exception from the sleep,
        // including an interrupt, is ignored, and the method continues.
        try {
         Thread.sleep(200);
        }catch (Exception e){

        }

        // resetOrthoOnly runs before close, the same order used after a local delete.
        drs.resetOrthoOnly();
        drs.close();

    }

    /**
     * Asks for confirmation, then deletes the current visit from Firestore or from the local
     * store, depending on the "firestore" preference. It then drops the visit and its materials
     * from the in-memory lists and refreshes the seek bar.
     */
    public void confirmDeleteVisit() {

        // A visit without an id has never been saved, so there is nothing to delete and no dialog
        // is shown.
        if (visit.id == null || visit.id.isEmpty()) {
            return;
        }

        final AppCompatDialog myDialog = new AppCompatDialog(context);
        // requestFeature must run before setContentView, because Android rejects feature requests
        // once content has been added. The findViewById calls below also depend on the layout
        // already being set.
        myDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_delete_confirmation);
        myDialog.setCancelable(true);
        Button okBtn = (Button) myDialog.findViewById(ResourceIds2.dialogOkButton);

        TextView info = (TextView) myDialog.findViewById(ResourceIds2.dialogInfoText);
        // The prompt shows whatever text is currently in the date field, not a value read from the
        // visit.
        info.setText(getString(ResourceIds3.deleteVisitPrompt)+": \n"+dateInput.getText().toString());

        myDialog.show();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the preference is missing, it defaults to false, so the local database path
                // is taken.
                SharedPreferences saveSharedPreferences = PreferencesHelper.getPreferences(context);
                boolean firestore = saveSharedPreferences.getBoolean("firestore",false);

                if (firestore) {

                    FirebaseFirestore firestore_db = FirestoreProvider.getFirestore();
                    // With no signed-in user, the id falls back to the literal "empty", and that
                    // value goes into the collection path below.
                    String userID = (FirebaseAuth.getInstance().getCurrentUser()==null)?"empty":
                            FirebaseAuth.getInstance().getCurrentUser().getUid();
                    if(userID.equals("empty")){
                        Toast.makeText(context,"Please restart the app and login.", Toast.LENGTH_LONG).show();
                    }
                    // delete() only starts an asynchronous request, and its outcome is not
                    // checked. The local list update and the "deleted" toast below happen whatever
                    // the server result is.
                    firestore_db.collection("users/" + userID + "/orthoVisits").
                            document(visit.id).delete();

                    // The break right after remove() is required. Advancing this for-each iterator
                    // after a structural change would throw ConcurrentModificationException.
                    // Because of the break, only the first visit with a matching id is removed.
                    for (Object oi : visits) {
                        OrthoVisit orthoVisit = (OrthoVisit) oi;
                        if (visit.id.equals(orthoVisit.id)) {
                            visits.remove(orthoVisit);
                            break;
                        }
                    }

                    Toast.makeText(OrthoVisitActivity.this, getString(ResourceIds3.visitDeleted), Toast.LENGTH_SHORT).show();

                }else{

                    DentalRecordStore drs = new DentalRecordStore(OrthoVisitActivity.this);
                    drs.open();

                    boolean deleted = drs.deleteOrthoVisit(visit.id);

                    // The in-memory list is changed only when the local delete reports success. On
                    // failure, the visit remains listed.
                    if (deleted) {
                        Toast.makeText(OrthoVisitActivity.this, getString(ResourceIds3.visitDeleted), Toast.LENGTH_SHORT).show();

                        // Same single-removal rule as in the Firestore branch. The break must stay
                        // to avoid ConcurrentModificationException.
                        for (Object oi : visits) {
                            OrthoVisit orthoVisit = (OrthoVisit) oi;
                            if (visit.id.equals(orthoVisit.id)) {
                                visits.remove(orthoVisit);
                                break;
                            }
                        }

                    } else
                        Toast.makeText(OrthoVisitActivity.this, "Error deleting visit", Toast.LENGTH_LONG).show();

                    // Runs whether or not the delete succeeded, so the store is always reset and
                    // closed on this path.
                    drs.resetOrthoOnly();
                    drs.close();
                }

                // Matches are collected first and removed afterwards, so neither list is changed
                // while it is being iterated. Null entries are skipped. Entries from both lists go
                // into one batch, and that batch is passed to removeAll on each list.
                ArrayList itemsToRemove = new ArrayList<OrthoPairVisitMaterial>();

                for (Object oo : visitMaterials) {
                    OrthoPairVisitMaterial visitMaterial = (OrthoPairVisitMaterial) oo;
                    if (visitMaterial != null && visit.id.equals(visitMaterial.visitId))
                        itemsToRemove.add(visitMaterial);
                }

                for (Object oo : visitMaterials2) {
                    OrthoPairVisitMaterial visitMaterial = (OrthoPairVisitMaterial) oo;
                    if (visitMaterial != null && visit.id.equals(visitMaterial.visitId))
                        itemsToRemove.add(visitMaterial);
                }

                visitMaterials2.removeAll(itemsToRemove);

                visitMaterials.removeAll(itemsToRemove);

                // When the last visit has just been removed, visits.size() - 1 is -1. The title is
                // then set to "0" below.
                visitSeekBar.setMax(1000);
                visitSeekBar.setMax(visits.size() - 1);

                if (visits.isEmpty())
                    titleView.setText("0");

                myDialog.dismiss();
            }
        });
    }


}
