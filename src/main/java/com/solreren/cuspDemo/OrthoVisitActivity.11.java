package com.solreren.cuspDemo;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.ArrayList;
import java.util.HashMap;
import model.OrthoVisit;
import model.Patient;
import model.Tooth;
import prefs.PreferencesHelper;

/**
 * Visit screen for one patient. Tapping a tooth opens a popup that lists this visit's materials on
 * that tooth and offers actions on its missing state, the exchange with the opposite tooth, wisdom
 * teeth and notes.
 */
public class OrthoVisitActivity extends androidx.appcompat.app.AppCompatActivity implements VisitCallback, VisitListener {

    EditText notesInput;

    Context context;
    Patient patient = new Patient();
    OrthoVisit visit = new OrthoVisit("","", 0L, "", "");
    ArrayList visitMaterials = new ArrayList();
    ArrayList visitMaterials2 = new ArrayList();
    HashMap genericMaterials = new HashMap();
    boolean changed = false;
    String patientId = "";

    /**
     * The tag of tv holds the tooth code. The popup view is inflated fresh on each tap, so every
     * visibility is set explicitly before the quadrant checks hide some of them.
     */
    public void onClickTooth(View tv) {

        Animation animation = AnimationUtils.loadAnimation(this, IdConstants.darkThemeRes);
        tv.startAnimation(animation);
        String tCode = tv.getTag().toString();

        LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(LayoutIds.toothPopup, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        boolean focusable = true;
        PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // On older platform versions an outside touch dismisses the popup only when a background
        // drawable is set, so this empty BitmapDrawable goes with setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window token
        popupWindow.showAtLocation(tv, android.view.Gravity.CENTER, 0, 0);

        String tTitle = "";
        final TextView toothView = (TextView) popupView.findViewById(ViewIds.toothTitle);
        ListView lv = popupView.findViewById(ViewIds.materialsList);

        final ArrayList textArray = new ArrayList();
        Button add = (Button) popupView.findViewById(ViewIds.toggleMissingButton);
        Button missing = (Button) popupView.findViewById(ViewIds.wisdomsMissingButton);
        Button missing4teeth = (Button) popupView.findViewById(ViewIds.toothOptionsButton);

        Button missingSwap = (Button) popupView.findViewById(ViewIds.missingSwapButton);
        Button patologiesInfo = (Button) popupView.findViewById(ViewIds.pathologiesInfoButton);
        Button curaInfo = (Button) popupView.findViewById(ViewIds.treatmentInfoButton);
        Button notesBtn = (Button) popupView.findViewById(ViewIds.notesButton);

        LinearLayout toggleBtns = popupView.findViewById(ViewIds.toggleButtonsLayout);

        toggleBtns.setVisibility(View.GONE);
        missingSwap.setVisibility(View.GONE);
        patologiesInfo.setVisibility(View.GONE);
        curaInfo.setVisibility(View.GONE);

        lv.setVisibility(View.VISIBLE);
        notesBtn.setVisibility(View.VISIBLE);
        missing4teeth.setVisibility(View.VISIBLE);
        missing.setVisibility(View.VISIBLE);
        toothView.setVisibility(View.VISIBLE);
        // The first digit of the tag picks the quadrant. 1 to 4 become UR, UL, LL and LR plus the
        // rest of the code, e.g. "13" becomes "UR3". Codes starting 5 to 8 keep the raw code as
        // their title and lose the notes, toggle, wisdom and options buttons.
        if (tCode.startsWith("1")) {
            tTitle = ("UR" + tCode.substring(1));
        }
        else if (tCode.startsWith("2")) {
            tTitle = ("UL" + tCode.substring(1));
        }
        else if (tCode.startsWith("3")) tTitle = ("LL" + tCode.substring(1));
        else if (tCode.startsWith("4")) tTitle = ("LR" + tCode.substring(1));

        else if (tCode.startsWith("5") || tCode.startsWith("6") || tCode.startsWith("7") || tCode.startsWith("8")) {
            // GONE removes a view from the layout while INVISIBLE keeps its space, so add and
            // missing still hold their place in the popup.
            notesBtn.setVisibility(View.GONE);
            add.setVisibility(View.INVISIBLE);
            missing.setVisibility(View.INVISIBLE);
            missing4teeth.setVisibility(View.GONE);
            tTitle = tCode;
        }
        toothView.setText(tTitle);

        // The header color comes from the last character of the title, so "UR6" and "LL7" share
        // the gray. For positions 1 and 2, only titles with a U or L prefix get a color, so a raw
        // code such as "51" keeps the default background.
        int color = 0;
        if (tTitle.endsWith("6") || tTitle.endsWith("7")) {
            color = Color.parseColor("#807F7F");
            toothView.setBackgroundColor(color);
        }
        else if  (tTitle.endsWith("4")) {
            color = Color.parseColor("#CC00FF");
            toothView.setBackgroundColor(color);
        }
        else if  (tTitle.endsWith("5")) {
            color = Color.parseColor("#4169E1");
            toothView.setBackgroundColor(color);
        }
        else if  (tTitle.endsWith("3")) {
            color = androidx.core.content.ContextCompat.getColor(this, ColorRes.canineColor);
            toothView.setBackgroundColor(color);
        }
        else if (tTitle.endsWith("1") || tTitle.endsWith("2")) {
            if (tTitle.startsWith("L")) {
                toothView.setBackgroundColor(Color.parseColor("#CCCC00"));
            }
            else if (tTitle.startsWith("U")) {
                if (tTitle.endsWith("1")) {
                    toothView.setBackgroundColor(Color.parseColor("#669900"));
                }
                else if (tTitle.endsWith("2")) {
                    toothView.setBackgroundColor(Color.parseColor("#FF6666"));
                }
            }

        }


        String itemCaption;
        // Materials from visitMaterials2 are listed before those from visitMaterials. Only pairs
        // of the current visit whose material is found in genericMaterials count. A material
        // paired in both lists appears twice.
        for (Object aVisitMaterials2 : visitMaterials2) {
            OrthoPairVisitMaterial vma = (OrthoPairVisitMaterial) aVisitMaterials2;
            if (vma != null) {
                if (vma.visitId.equals(visit.id)) {
                    OrthoGenericMaterial mat = (OrthoGenericMaterial) genericMaterials.get(vma.materialId);
                    if (mat != null) {
                        // A material is listed for this tooth when any of param2 to param7
                        // contains the title as a substring, e.g. "UR3" inside "UR3 UR4". If the
                        // title stays empty because the tag does not start with 1 to 8,
                        // contains("") is always true, and every material of the visit is listed.
                        if (mat.param2.contains(tTitle) || mat.param3.contains(tTitle) || mat.param4.contains(tTitle) || mat.param5.contains(tTitle) || mat.param6.contains(tTitle) || mat.param7.contains(tTitle))  {

                            itemCaption = "";

                            // The caption layout depends on type, and types 1 to 3 share one. A
                            // type outside 1 to 6 is still added, with an empty caption.
                            if (mat.type == 1 || mat.type == 2 || mat.type == 3) {
                                itemCaption =  mat.param1 + " " + mat.param3 + " " + mat.param4 + " " + mat.param5 + " " + mat.param6 + " " + mat.param7 + " " + mat.param8 ;
                            }
                            if (mat.type == 4) {
                                itemCaption =  mat.param1 + " " + mat.param3 + " " + mat.param5 ;
                            }
                            if (mat.type == 5) {
                                // The optional fields param10 to param13 are appended only when
                                // non-empty. The param14 and param15 labels are appended only when
                                // the field is exactly "1".
                                itemCaption =  mat.param1 + "  " + mat.param4 + " " + mat.param5 + " " + mat.param6 + " " + mat.param7 + " " + mat.param8 + " " + (mat.param10.isEmpty() ? "" : " i/o:" + mat.param10) + (mat.param11.isEmpty() ? "" : " t" + '\u00B0' + mat.param11) + (mat.param12.isEmpty() ? "" : " a" + '\u00B0' + mat.param12) + (mat.param13.isEmpty() ? "" : " offset:" + mat.param13) + (mat.param14.equals("1") ? " " + getString(ResourceIds3.param14Label) : "") + (mat.param15.equals("1") ? " " + getString(ResourceIds3.param15Label) : "") ;
                            }
                            if (mat.type == 6) {
                                itemCaption =  mat.param1 + "  " + mat.param11 + " " + mat.param2 + "  " + mat.param3 + "  " + mat.param4 + "  " + mat.param5 + "  " + mat.param6 + "  " + mat.param7 ;
                            }
                            textArray.add(new ListItem(mat.id, itemCaption, true));

                        }
                    }
                }
            }
        }
        for (Object aVisitMaterials : visitMaterials) {
            OrthoPairVisitMaterial vma = (OrthoPairVisitMaterial) aVisitMaterials;
            if (vma != null) {
                if (vma.visitId.equals(visit.id)) {
                    OrthoGenericMaterial mat = (OrthoGenericMaterial) genericMaterials.get(vma.materialId);
                    if (mat != null) {
                        if (mat.param2.contains(tTitle) || mat.param3.contains(tTitle) || mat.param4.contains(tTitle) || mat.param5.contains(tTitle) || mat.param6.contains(tTitle) || mat.param7.contains(tTitle))  {
                            itemCaption = "";

                            if (mat.type == 1 || mat.type == 2 || mat.type == 3) {
                                itemCaption =  mat.param1 + " " + mat.param3 + " " + mat.param4 + " " + mat.param5 + " " + mat.param6 + " " + mat.param7 + " " + mat.param8 ;
                            }
                            if (mat.type == 4) {
                                itemCaption =  mat.param1 + " " + mat.param3 + " " + mat.param5;
                            }
                            if (mat.type == 5) {
                                itemCaption =  mat.param1 + "  " + mat.param4 + " " + mat.param5 + " " + mat.param6 + " " + mat.param7 + " " + mat.param8 + " " + (mat.param10.isEmpty() ? "" : " i/o:" + mat.param10) + (mat.param11.isEmpty() ? "" : " t" + '\u00B0' + mat.param11) + (mat.param12.isEmpty() ? "" : " a" + '\u00B0' + mat.param12) + (mat.param13.isEmpty() ? "" : " offset:" + mat.param13) + (mat.param14.equals("1") ? " " + getString(ResourceIds3.param14Label) : "") + (mat.param15.equals("1") ? " " + getString(ResourceIds3.param15Label) : "") ;
                            }
                            if (mat.type == 6) {
                                itemCaption =  mat.param1 + "  " + mat.param11 + " " + mat.param2 + "  " + mat.param3 + "  " + mat.param4 + "  " + mat.param5 + "  " + mat.param6 + "  " + mat.param7 ;
                            }
                            textArray.add(new ListItem(mat.id, itemCaption, true));

                        }
                    }
                }
            }
        }

        ListItemAdapter listItemAdapter = new ListItemAdapter(this, textArray);
        lv.setAdapter(listItemAdapter);

        // Copies for the anonymous listeners below, which run after this method returns and may
        // only capture final locals.
        final PopupWindow finalPopupWindow = popupWindow;
        final String finalTCode = tCode;
        final String finalTTitle = tTitle;

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int toothC = 1;
                Integer one = 1;
                Integer zero = 0;

                // With no visit id yet, every popup action opens showTitleDialog and changes
                // nothing.
                if (visit.id == null || visit.id.isEmpty()) {
                    showTitleDialog();
                }
                else {
                    // Every write below is keyed by patientId, so an empty id only shows an error
                    // and leaves the popup open.
                    if (patientId != null && !patientId.isEmpty()) {

                        // The "firestore" preference picks one store: the patient document in the
                        // cloud or the local DentalRecordStore, never both.
                        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {

                            String userId;
                            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                userId = "empty";
                            }
                            else {
                                userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                            }

                            //get Patient
                            Patient p = OrthoVisitActivity.this.patient;

                            Tooth thisTooth = p.getTooth(finalTCode);


                            // cycle the tooth's missing state
                            switch (thisTooth.missing) {
                                // Cycle for the Firestore copy: 0 and 3 become 1, 1 becomes 0, and
                                // 2 becomes 1 while the opposite tooth takes the 2. Any other
                                // value is left unchanged but is still written back.
                                case 0:
                                    thisTooth.missing = 1;
                                    break;
                                case 1:
                                    thisTooth.missing = 0;
                                    break;
                                case 2:
                                    thisTooth.missing = 1;
                                    Tooth otherTooth = p.getTooth(oppositeToothCode(finalTCode));
                                    otherTooth.missing = 2;
                                    p.addOrUpdateTooth(otherTooth);
                                    break;
                                case 3:
                                    thisTooth.missing = 1;
                                    break;
                            }
                            p.addOrUpdateTooth(thisTooth);

                            updateToothView(finalTCode, thisTooth.missing);


                            //add or update patient in cloud
                            FirebaseFirestore db = FirestoreProvider.getFirestore();
                            if (userId.equals("empty")) {
                                Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            }
                            // The whole teeth collection of the in-memory patient is written, so
                            // any other in-memory tooth changes go along with this one.
                            db.collection("users/" + userId + "/patients").document(p.id).update("teeth", OrthoVisitActivity.this.patient.teeth);
                        }
                        else {
                            DentalRecordStore dbHelper = new DentalRecordStore(OrthoVisitActivity.this);
                            dbHelper.openDb();
                            Cursor c1 = dbHelper.getToothChart(patientId , finalTCode);

                            // True only when the cursor exists but has no row. A new chart row is
                            // then inserted with the missing value 1, the first numeric argument.
                            // A null cursor falls through to the update path below.
                            if (c1 != null && (!c1.moveToFirst() || c1.getCount() == 0)) {
                                // insertPatientChart signals failure with an empty string.
                                if (dbHelper.insertChartTooth(patientId, finalTCode, "", one, zero, zero, zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, zero, zero, "", "", "", "", "", "", "", zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "").isEmpty()) {
                                    Toast.makeText(OrthoVisitActivity.this, getString(ResourceIds3.chartInsertError), Toast.LENGTH_LONG).show();
                                }
                                c1.close();
                            }
                            else {
                                // Starts at 0, so a failed or empty read of the stored value
                                // counts as not missing and the tooth gets marked missing.
                                int storedMissing = 0;
                                try {
                                    Cursor c2 = dbHelper.getToothMissing(patientId , finalTCode);
                                    if (c2 != null && c2.moveToFirst()) {
                                        storedMissing = c2.getInt(c2.getColumnIndexOrThrow("_missing"));
                                        c2.close();
                                    }
                                } catch (Exception err) {
                                    Toast.makeText(OrthoVisitActivity.this, err.toString(), Toast.LENGTH_LONG).show();
                                }

                                // Same cycle as the Firestore branch. toothC stays 1 unless the
                                // tooth was cleared to 0 or held an unknown value, which is then
                                // shown as it is.
                                if (storedMissing == 0) {
                                    dbHelper.updateToothMissing(patientId, finalTCode, one);
                                }
                                else if (storedMissing == 1) {
                                    dbHelper.updateToothMissing(patientId, finalTCode, zero);
                                    toothC = 0;
                                }
                                else if (storedMissing == 2) {
                                    dbHelper.updateToothMissing(patientId, finalTCode, one);
                                    dbHelper.updateToothMissing(patientId, oppositeToothCode(finalTCode), 2);
                                }
                                else if (storedMissing == 3) {
                                    dbHelper.updateToothMissing(patientId, finalTCode, one);
                                }
                                else {
                                    toothC = storedMissing;
                                }
                            }
                            dbHelper.closeDb();

                            updateToothView(finalTCode, toothC);
                        }
                        finalPopupWindow.dismiss();
                    }
                    else {
                        Toast.makeText(OrthoVisitActivity.this, "Error loading patient. pid is empty", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        popupView.findViewById(ViewIds.exchangeToothButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer two = 2;
                Integer zero = 0;

                if (visit.id == null || visit.id.isEmpty()) {
                    showTitleDialog();
                }
                else {
                    if (patientId != null && !patientId.isEmpty()) {

                        // Exchange is refused for positions 6, 7 and 8 of quadrants 1 to 4.
                        // Primary-tooth codes and positions 1 to 5 go through.
                        if (tCode.equals("36") || tCode.equals("37") || tCode.equals("38") || tCode.equals("26") || tCode.equals("27") || tCode.equals("28") || tCode.equals("16") || tCode.equals("17") || tCode.equals("18") || tCode.equals("46") || tCode.equals("47") || tCode.equals("48")) {

                            Toast.makeText(OrthoVisitActivity.this, "N/A", Toast.LENGTH_LONG).show();
                        }
                        else {
                            if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {

                                String userId;
                                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                    userId = "empty";
                                }
                                else {
                                    userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                }

                                //get Patient
                                Patient p = OrthoVisitActivity.this.patient;

                                Tooth thisTooth = p.getTooth(finalTCode);


                                // The chosen tooth gets 2 and its opposite gets 0, both in memory
                                // and on screen, before the teeth are written.
                                thisTooth.missing = 2;
                                Tooth otherTooth = p.getTooth(oppositeToothCode(finalTCode));
                                otherTooth.missing = 0;
                                p.addOrUpdateTooth(otherTooth);
                                p.addOrUpdateTooth(thisTooth);

                                updateToothView(oppositeToothCode(finalTCode), 0);
                                updateToothView(finalTCode, 2);


                                //add or update patient in cloud
                                FirebaseFirestore db = FirestoreProvider.getFirestore();
                                if (userId.equals("empty")) {
                                    Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                                }
                                db.collection("users/" + userId + "/patients").document(p.id).update("teeth", OrthoVisitActivity.this.patient.teeth);

                            }
                            else {

                                DentalRecordStore dbHelper = new DentalRecordStore(OrthoVisitActivity.this);
                                dbHelper.openDb();
                                // Short-circuit: an insert is tried only when updateToothMissing
                                // returns false. The toast appears only when the update returns
                                // false and the insert also returns an empty string.
                                if (!dbHelper.updateToothMissing(patientId, finalTCode, two)
                                        && dbHelper.insertChartTooth(patientId, finalTCode, "", two, zero, zero, zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, zero, zero, "", "", "", "", "", "", "", zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "").isEmpty()) {
                                    Toast.makeText(OrthoVisitActivity.this, "insertPatientChart error + tooth:" + finalTCode, Toast.LENGTH_LONG).show();
                                }

                                //same for the other Maxillary
                                String opositeTooth = oppositeToothCode(finalTCode);
                                // In the local store the opposite tooth is skipped when
                                // oppositeToothCode returns "0". Otherwise it is set to 0 the same
                                // way, by update first and then insert.
                                if (!opositeTooth.equals("0") && !dbHelper.updateToothMissing(patientId, opositeTooth, zero)
                                        && dbHelper.insertChartTooth(patientId, opositeTooth, "", zero, zero, zero, zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, zero, zero, "", "", "", "", "", "", "", zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "").isEmpty()) {
                                    Toast.makeText(OrthoVisitActivity.this, "insertPatientChart error + exchangetooth:"+ opositeTooth, Toast.LENGTH_LONG).show();
                                }
                                dbHelper.closeDb();
                                updateToothView(oppositeToothCode(finalTCode), 0);
                                updateToothView(finalTCode, 2);
                            }
                            finalPopupWindow.dismiss();
                        }
                    }
                    else {
                        Toast.makeText(OrthoVisitActivity.this, "Error loading patient. pid is empty", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        //missing
        missing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer one = 1;
                Integer zero = 0;

                if (visit.id == null || visit.id.isEmpty()) {
                    showTitleDialog();
                }
                else {
                    if (patientId != null && !patientId.isEmpty()) {
                        String[] wisdoms = {"18", "28", "38", "48"};

                        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                            // All four wisdom teeth are set to missing in memory first, then sent
                            // in a single update.
                            for (String s : wisdoms) {
                                Patient p = OrthoVisitActivity.this.patient;

                                Tooth thisTooth = p.getTooth(s);


                                thisTooth.missing = 1;
                                p.addOrUpdateTooth(thisTooth);
                                updateToothView(s, 1);
                            }

                            FirebaseFirestore db = FirestoreProvider.getFirestore();
                            String userId;
                            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                userId = "empty";
                            }
                            else {
                                userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                            }
                            if (userId.equals("empty")) {
                                Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            }
                            db.collection("users/" + userId + "/patients").document(OrthoVisitActivity.this.patient.id).update("teeth", OrthoVisitActivity.this.patient.teeth);
                        }
                        else {


                            DentalRecordStore dbHelper = new DentalRecordStore(OrthoVisitActivity.this);
                            dbHelper.openDb();

                            // A wisdom tooth with no chart row gets one inserted as missing. An
                            // existing row only has its missing value set to 1.
                            for (String s : wisdoms) {
                                Cursor c11 = dbHelper.getToothChart(patientId, s);
                                if (c11 != null && (!c11.moveToFirst() || c11.getCount() == 0)) {
                                    if (dbHelper.insertChartTooth(patientId, s, "", one, zero, zero, zero, zero,
                                            zero, zero, zero, zero, zero, zero, zero, zero,
                                            zero, zero, zero, zero, zero, zero, zero, zero,
                                            zero, zero, zero, "", "", "", "", "", "", "", zero, zero,
                                            zero, zero, zero, zero, zero, zero, zero, zero,
                                            zero, "", "", "", "", "", "", "",
                                            "", "", "", "", "", "", "").isEmpty()) {
                                        Toast.makeText(OrthoVisitActivity.this, "error set wisdoms missing: " + getString(ResourceIds3.chartInsertError), Toast.LENGTH_LONG).show();
                                    }
                                    c11.close();
                                }
                                else {
                                    dbHelper.updateToothMissing(patientId, s, one);
                                }
                                updateToothView(s, 1);
                            }

                            Toast.makeText(OrthoVisitActivity.this, getString(ResourceIds3.wisdomsSetMissing), Toast.LENGTH_SHORT).show();

                            dbHelper.closeDb();
                        }
                        finalPopupWindow.dismiss();
                    }
                    else {
                        Toast.makeText(OrthoVisitActivity.this, "Error loading patient. pid is empty", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });



        notesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (visit.id == null || visit.id.isEmpty()) {
                    showTitleDialog();
                }
                else {
                    notesInput.requestFocus();
                    // Adds a tag such as "#UR3 " on a new line and puts the caret after it, so
                    // typing continues for that tooth.
                    notesInput.append("\n#" + finalTTitle + " ");
                    notesInput.setSelection(notesInput.getText().length());

                    drawToothMarkers();
                    // Marks the notes as changed.
                    changed = true;
                    finalPopupWindow.dismiss();
                }
            }
        });

        // The options button hands the title and this popup to ToothPopupClickListener.
        missing4teeth.setOnClickListener(new ToothPopupClickListener(this, tTitle, popupWindow));

    }

}
