package com.solreren.cuspDemo;

import android.content.Context;
import com.google.android.material.tabs.TabLayout;
import prefs.PreferencesHelper;

public class PatientActivity extends androidx.appcompat.app.d_2 {

    Context context;

    private TabLayout tabLayout;

    public int fifthTab;

    /**
     * Collects the form into 66 strings, from one of two field sets chosen by the "firestore"
     * preference. Both branches fill every slot from 0 to 65, so no entry is left null. Slots 0-63
     * are per-field values, 64 is the date text and 65 is the label for the last pressed button.
     */
    private String[] buildSummaryLines() {
        // The size is fixed at 64 field slots plus one date slot plus one label slot. Adding a
        // field means growing this and shifting the date and label indices.
        String[] r = new String[66];
        // Stays 0 if reading the current tab throws, so the restore below would then select tab 0
        // rather than the original tab.
        int oldTab = 0;
        try {
            // The current tab must be captured before selecting fifthTab, or the restore has
            // nothing to return to.
            oldTab = tabLayout.getSelectedTabPosition();
            // A null tabLayout or an index out of range (getTabAt returns null) throws here. That
            // exception is swallowed and the reads still run against whatever tab is showing.
            tabLayout.getTabAt(fifthTab).select();        // temporarily select tab fifthTab; restored below
        } catch (Exception ignored) {}

        // A missing preference counts as false, so the local field set is the default.
        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
            //Unique to each Database
            r[0]= FirestoreFormFields.toothEntry50.getText().toString();
            r[1]= FirestoreFormFields.toothEntry48.getText().toString();
            r[2]= FirestoreFormFields.toothEntry46.getText().toString();
            r[3]= FirestoreFormFields.toothEntry44.getText().toString();
            r[4]= FirestoreFormFields.toothEntry42.getText().toString();
            r[5]= FirestoreFormFields.toothEntry40.getText().toString();
            r[6]= FirestoreFormFields.toothEntry38.getText().toString();
            r[7]= FirestoreFormFields.fifthEditText.getText().toString();

            r[8]=FirestoreFormFields.toothEntry64.getText().toString();
            r[9]=FirestoreFormFields.toothEntry63.getText().toString();
            r[10]=FirestoreFormFields.toothEntry62.getText().toString();
            r[11]=FirestoreFormFields.toothEntry60.getText().toString();
            r[12]=FirestoreFormFields.toothEntry58.getText().toString();
            r[13]=FirestoreFormFields.toothEntry56.getText().toString();
            r[14]= FirestoreFormFields.toothEntry54.getText().toString();
            r[15]= FirestoreFormFields.toothEntry52.getText().toString();
            r[16]= FirestoreFormFields.toothEntry07.getText().toString();
            r[17]= FirestoreFormFields.toothEntry06.getText().toString();
            r[18]= FirestoreFormFields.toothEntry05.getText().toString();
            r[19]= FirestoreFormFields.toothEntry04.getText().toString();
            r[20]= FirestoreFormFields.toothEntry03.getText().toString();
            r[21]= FirestoreFormFields.toothEntry02.getText().toString();
            r[22]= FirestoreFormFields.toothEntry01.getText().toString();
            r[23]=FirestoreFormFields.toothEntry65.getText().toString();
            r[24]= FirestoreFormFields.toothEntry15.getText().toString();
            r[25]= FirestoreFormFields.toothEntry14.getText().toString();
            r[26]=FirestoreFormFields.toothEntry13.getText().toString();
            r[27]= FirestoreFormFields.toothEntry12.getText().toString();
            r[28]= FirestoreFormFields.toothEntry11.getText().toString();
            r[29]= FirestoreFormFields.toothEntry10.getText().toString();
            r[30]= FirestoreFormFields.toothEntry09.getText().toString();
            r[31]= FirestoreFormFields.toothEntry08.getText().toString();

            r[32] = FirestoreFormFields.secondEditText.getText().toString();
            r[33]=FirestoreFormFields.thirdInput.getText().toString();
            r[34]=FirestoreFormFields.firstEditText.getText().toString();
            r[35]=FirestoreFormFields.firstInput.getText().toString();
            // Slots 36-39 and 40-44 are not contiguous runs of tooth indices. Each slot is bound
            // to its own named field.
            r[36]=FirestoreFormFields.toothEntry19.getText().toString();
            r[37]=FirestoreFormFields.toothEntry18.getText().toString();
            r[38]=FirestoreFormFields.toothEntry17.getText().toString();
            r[39]=FirestoreFormFields.toothEntry16.getText().toString();
            r[40]=FirestoreFormFields.toothEntry31.getText().toString();
            r[41]=FirestoreFormFields.toothEntry30.getText().toString();
            r[42]=FirestoreFormFields.toothEntry29.getText().toString();
            r[43]=FirestoreFormFields.toothEntry28.getText().toString();
             r[44]=FirestoreFormFields.toothEntry27.getText().toString();
            r[45]=FirestoreFormFields.fourthEditText.getText().toString();

            r[46] = FirestoreFormFields.secondEdit.getText().toString();
            r[47]=FirestoreFormFields.firstEdit.getText().toString();
            r[48]=FirestoreFormFields.toothEntry43.getText().toString();
            r[49]=FirestoreFormFields .fourthEdit.getText().toString();
            r[50]=FirestoreFormFields.toothEntry39.getText().toString();
            r[51]= FirestoreFormFields.toothEntry37.getText().toString();
            r[52]= FirestoreFormFields.toothEntry35.getText().toString();
             r[53]= FirestoreFormFields.toothEntry34.getText().toString();
           r[54]= FirestoreFormFields.toothEntry33.getText().toString();
            r[55]= FirestoreFormFields.toothEntry32.getText().toString();

            r[56]=FirestoreFormFields.toothEntry59.getText().toString();
            r[57]=FirestoreFormFields.toothEntry57.getText().toString();
            r[58]=FirestoreFormFields.toothEntry55.getText().toString();
            r[59]=FirestoreFormFields.toothEntry53.getText().toString();
            r[60]=FirestoreFormFields.toothEntry51.getText().toString();
            r[61]=FirestoreFormFields.toothEntry49.getText().toString();
             r[62]=FirestoreFormFields.toothEntry47.getText().toString();
            r[63]=FirestoreFormFields.toothEntry45.getText().toString();
            // Slot 64 is the date text as typed, not parsed or validated.
            r[64]=FirestoreFormFields.dateEdit.getText().toString();
                    // The label for slot 65 comes from the tag of the last pressed button.
                    String activeKey = FirestoreFormFields.selectedButtonTag;

            // Append the appropriate text based on the last pressed button's key
            if (activeKey == null) activeKey = "";

            // Keys match exactly and are case-sensitive. Only the depth, margin and junction
            // measurements get the " (mm)" unit suffix. Bleeding, suppuration, furcation and
            // mobility are shown without a unit.
            if (activeKey.equals("BtnPD")) {
                r[65] = context.getString(StringIds.probingDepth) + " (mm)";

            } else if (activeKey.equals("BtnBL")) {
                r[65] = context.getString(StringIds.bleeding);

            } else if (activeKey.equals("BtnGM")) {
                r[65] = context.getString(StringIds.gingivalMargin) + " (mm)";

            } else if (activeKey.equals("BtnMGJ")) {
                r[65] = context.getString(StringIds.mucogingivalJunction) + " (mm)";

            } else if (activeKey.equals("BtnSUP")) {
                r[65] = context.getString(StringIds.suppuration);
            } else if (activeKey.equals("BtnFURC")) {
                r[65]= context.getString(StringIds.furcation);
            } else if (activeKey.equals("BtnMOB")) {
                r[65]= context.getString(StringIds.mobility);
            }
            else {
                // An unknown or absent key yields an empty label, so slot 65 is never null.
                r[65] = "";
            }
              } else {
            // Local database fields
            r[0] = LocalFormFields.secondDate11.getText().toString();
            // The local branch must fill the same 66 slots in the same index order as the
            // Firestore branch. Otherwise callers get a different array shape depending on the
            // preference.
            r[1] = LocalFormFields.secondDate12.getText().toString();
            r[2] = LocalFormFields.secondDate13.getText().toString();
            r[3] = LocalFormFields.secondDate14.getText().toString();
            r[4] = LocalFormFields.secondDate15.getText().toString();
            r[5] = LocalFormFields.secondDate16.getText().toString();
            r[6] = LocalFormFields.secondDate17.getText().toString();
            r[7] = LocalFormFields.secondDate18.getText().toString();

            r[8] = LocalFormFields.secondDate21.getText().toString();
            r[9] = LocalFormFields.secondDate22.getText().toString();
            r[10] = LocalFormFields.secondDate23.getText().toString();
            r[11] = LocalFormFields.secondDate24.getText().toString();
            r[12] = LocalFormFields.secondDate25.getText().toString();
            r[13] = LocalFormFields.secondDate26.getText().toString();
            r[14] = LocalFormFields.secondDate27.getText().toString();
            r[15] = LocalFormFields.secondDate28.getText().toString();

            r[16] = LocalFormFields.secondDate31.getText().toString();
            r[17] = LocalFormFields.secondDate32.getText().toString();
            r[18] = LocalFormFields.secondDate33.getText().toString();
            r[19] = LocalFormFields.secondDate34.getText().toString();
            r[20] = LocalFormFields.secondDate35.getText().toString();
            r[21] = LocalFormFields.secondDate36.getText().toString();
            r[22] = LocalFormFields.secondDate37.getText().toString();
            r[23] = LocalFormFields.secondDate38.getText().toString();

            r[24] = LocalFormFields.secondDate41.getText().toString();
            r[25] = LocalFormFields.secondDate42.getText().toString();
            r[26] = LocalFormFields.secondDate43.getText().toString();
            r[27] = LocalFormFields.secondDate44.getText().toString();
            r[28] = LocalFormFields.secondDate45.getText().toString();
            r[29] = LocalFormFields.secondDate46.getText().toString();
            r[30] = LocalFormFields.secondDate47.getText().toString();
            r[31] = LocalFormFields.secondDate48.getText().toString();

            r[32] = LocalFormFields.fieldEditText.getText().toString();
            r[33] = LocalFormFields.firstDate12.getText().toString();
            r[34] = LocalFormFields.firstDate13.getText().toString();
            r[35] = LocalFormFields.firstDate14.getText().toString();
            r[36] = LocalFormFields.firstDate15.getText().toString();
            r[37] = LocalFormFields.firstDate16.getText().toString();
            r[38] = LocalFormFields.firstDate17.getText().toString();
            r[39] = LocalFormFields.firstDate18.getText().toString();

            r[40] = LocalFormFields.firstDate21.getText().toString();
            r[41] = LocalFormFields.firstDate22.getText().toString();
            r[42] = LocalFormFields.firstDate23.getText().toString();
            // Slots 43-46 come from the fieldEditText fields in descending suffix order, between
            // firstDate23 and firstDate28.
            r[43] = LocalFormFields.fieldEditText5.getText().toString();
            r[44] = LocalFormFields.fieldEditText4.getText().toString();
             r[45] = LocalFormFields.fieldEditText3.getText().toString();
            r[46] = LocalFormFields.fieldEditText2.getText().toString();
           r[47] = LocalFormFields.firstDate28.getText().toString();

            r[48] = LocalFormFields.firstDate31.getText().toString();
            r[49] = LocalFormFields.firstDate32.getText().toString();
            r[50] = LocalFormFields.firstDate33.getText().toString();
            r[51] = LocalFormFields.firstDate34.getText().toString();
            r[52] = LocalFormFields.firstDate35.getText().toString();
            r[53] = LocalFormFields.firstDate36.getText().toString();
            r[54] = LocalFormFields.firstDate37.getText().toString();
            r[55] = LocalFormFields.firstDate38.getText().toString();

            r[56] = LocalFormFields.firstDate41.getText().toString();
            r[57] = LocalFormFields.firstDate42.getText().toString();
            r[58] = LocalFormFields.firstDate43.getText().toString();
            r[59] = LocalFormFields.firstDate44.getText().toString();
            r[60] = LocalFormFields.firstDate45.getText().toString();
            r[61] = LocalFormFields.firstDate46.getText().toString();
            r[62] = LocalFormFields.firstDate47.getText().toString();
            r[63] = LocalFormFields.firstDate48.getText().toString();

            // Slot 64 holds the displayed date text, matching slot 64 in the Firestore branch.
            r[64] = LocalFormFields.dateDisplay.getText().toString();
                    // This branch reads its key from lastToothKey rather than a button tag. A null
                    // key is normalized below, the same way as in the Firestore branch.
                    String activeKey  = LocalFormFields.lastToothKey;

            // Append the appropriate text based on the last pressed button's key
            if (activeKey == null) activeKey = "";
            // This key-to-label mapping repeats the Firestore branch line for line. A change to
            // one mapping must be made in both.
            if (activeKey.equals("BtnPD")) {
                r[65] = context.getString(StringIds.probingDepth) + " (mm)";
            } else if (activeKey.equals("BtnBL")) {
                r[65] = context.getString(StringIds.bleeding);
            } else if (activeKey.equals("BtnGM")) {
                r[65] = context.getString(StringIds.gingivalMargin) + " (mm)";
            } else if (activeKey.equals("BtnMGJ")) {
                r[65] = context.getString(StringIds.mucogingivalJunction) + " (mm)";
            } else if (activeKey.equals("BtnSUP")) {
                r[65] = context.getString(StringIds.suppuration);
            } else if (activeKey.equals("BtnFURC")) {
                r[65]= context.getString(StringIds.furcation);
            } else if (activeKey.equals("BtnMOB")) {
                r[65]= context.getString(StringIds.mobility);
            }
            else {
                r[65] = "";
            }
        }
            // Returns to the tab captured at the start, or to tab 0 if that capture failed. Any
            // exception from selecting is ignored, so the array is still returned.
            try { tabLayout.getTabAt(oldTab).select(); } catch (Exception ignored){}
        return r;
    }
}
