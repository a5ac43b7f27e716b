package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the editable fields, the buttons of each measurement category and the date code that chart
 * reads and writes are keyed to.
 */
public class PerioChartFragment2 extends Fragment {
    static EditText fieldEditText;
    static EditText fieldEditText2;
    static EditText fieldEditText3;
    static EditText fieldEditText4;
    static EditText fieldEditText5;
    static EditText dateDisplay;

    Button supButton;
    Button mobButton;
    Button furcButton;
    Button gmButton;
    Button mgjButton;
    Button pdButton;
    Button blButton;

    /**
     * Static, so every instance shares these maps and resetValueMaps clears them for all of them.
     */
    public static HashMap leftValues = new HashMap();
    public static HashMap firstPeriodMap = new HashMap();

    /**
     * Picks which measurement onDatePicked stores; a key that matches no case, such as the empty
     * default, stores nothing.
     */
    static String lastToothKey = "";

    DentalRecordStore dbHelper;
    DateFormatSymbols dateFormatSymbols;
    Calendar calendar;

    String currentCode = "";
    DateFormatHelper chartState = new DateFormatHelper();

    /**
     * Resets the buttons in the row chosen by id and highlights the pressed view
     */
    public void highlightSelection(Dialog dialog, String id, View viewPressed) {
        // With a null id nothing changes, not even the pressed view.
        if (id != null) {
            // pick the button row for the given id
            LinearLayout vi;
            if (id.equals("fmes")) {
                vi = (LinearLayout) dialog.findViewById(ViewIds.fmesRow);
            } else vi = null;
            if (id.equals("fmid"))
                vi = (LinearLayout) dialog.findViewById(ViewIds.fmidRow);
            if (id.equals("fdis"))
                vi = (LinearLayout) dialog.findViewById(ViewIds.fdisRow);

            if (id.equals("lmes"))
                vi = (LinearLayout) dialog.findViewById(ViewIds.lmesRow);
            if (id.equals("lmid"))
                vi = (LinearLayout) dialog.findViewById(ViewIds.lmidRow);
            if (id.equals("ldis"))
                vi = (LinearLayout) dialog.findViewById(ViewIds.ldisRow);

            try {
                int count = vi.getChildCount();
                for (int j = 0; j < count; j++) {
                    View v = vi.getChildAt(j);

                    if (v instanceof Button) {

                        Button tb = (Button) v;
                        // Only Button children are reset; other views in the row keep their
                        // background.
                        tb.setBackgroundResource(DrawableIds.buttonDefault);
                    }
                }
            } catch (Exception ex) {
                Toast
                        .makeText(q(),
                                "Error vi.setBackgroundResource "
                                        + ex.toString(), Toast.LENGTH_LONG)
                        .show();
            }

            try {
                viewPressed.setBackgroundResource(DrawableIds.buttonSelected);
            } catch (Exception ex) {
                Toast.makeText(q(),
                        "Error viewPressed.setBackgroundResource "
                                + ex.toString(), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Reinitialize the hashmaps
     */
    public void resetValueMaps() {
        firstPeriodMap.clear();
        leftValues.clear();

        // Tooth numbers in chart order: 18 down to 11, 21 up to 28, 48 down to 41, then 31 up to
        // 38.
        List<Integer> toothNums = new ArrayList<Integer>() {{
            add(18);
            add(17);
            add(16);
            add(15);
            add(14);
            add(13);
            add(12);
            add(11);
            add(21);
            add(22);
            add(23);
            add(24);
            add(25);
            add(26);
            add(27);
            add(28);
            add(48);
            add(47);
            add(46);
            add(45);
            add(44);
            add(43);
            add(42);
            add(41);
            add(31);
            add(32);
            add(33);
            add(34);
            add(35);
            add(36);
            add(37);
            add(38);
        }};

        for (int intNum : toothNums) {
            // Each map gets its own PerioValues per tooth, keyed by the Integer tooth number, with
            // every value starting at "0".
            leftValues.put(intNum, new PerioValues(intNum, "0", "0", "0"));
            firstPeriodMap.put(intNum, new PerioValues(intNum, "0", "0", "0"));
        }
    }

    /**
     * Stores the values of the tooth for the picked date and shows them in
     * the two fields
     */
    public void onDatePicked(DatePicker datePicker, int tooth,
                             int[] firstValue1, int[] firstValue2, int[] firstValue3,
                             int[] firstValue4, int[] firstValue5, int[] firstValue6,
                             boolean implantRight, boolean implantLeft,
                             EditText fieldEditText, EditText fieldEditText2, Dialog dialog,
                             boolean modified) {
        // Returns before touching the database or the fields, so the dialog stays open.
        if (((PatientActivity) q()).patient.id == null
                || ((PatientActivity) q()).patient.id.isEmpty()) {
            Toast.makeText(q(), X(StringIds.noPatientSelected),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Here month holds the day of the month and day holds the zero-based month from the
        // picker.
        String month = Integer.toString(datePicker.getDayOfMonth());
        String day = Integer.toString(datePicker.getMonth());
        String year = Integer.toString(datePicker.getYear());

        // Zero pad single digits
        if (month.length() < 2) {
            month = "0" + month;
        }
        if (day.length() < 2) {
            day = "0" + day;
        }

        // date code: year, month, day of month
        currentCode = year + day + month;

        // set the current date to the date that was selected in the date picker
        calendar.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth());
        // Store the new current date in the display
        dateDisplay.setText(chartState.formatDate(calendar.getTimeInMillis(), false));

        // Open the database
        dbHelper = new DentalRecordStore(q());
        dbHelper.open();

        Cursor c = dbHelper.findPerioEntry(((PatientActivity) q()).patient.id, Integer.toString(tooth), currentCode);

        // add an entry for this tooth and date if there is none yet
        if (c != null) {
            // Adds an entry for this patient, tooth and date code when the lookup returns no row;
            // a null cursor skips this step.
            if (!c.moveToFirst() || c.getCount() == 0) {
                dbHelper.addPerioChart(((PatientActivity) q()).patient.id, Integer.toString(tooth), currentCode);
                c.close();
            }
        }

        // update values
        switch (lastToothKey) {
            case "BtnPD":
               dbHelper.updatePerioChartPdf(((PatientActivity) q()).patient.id,
                        Integer.toString(tooth), firstValue1[0],
                        firstValue2[0], firstValue3[0], firstValue4[0],
                        firstValue5[0], firstValue6[0], currentCode, modified);
                Toast.makeText(q(), X(StringIds.valuesSaved),
                       Toast.LENGTH_SHORT).show();
                // Calls the category button's click handler again once the values are saved.
                pdButton.performClick();
                break;
            case "BtnGM":
                // Negates the caller's arrays in place, so the negated values are stored and also
                // shown in the fields below. An implant on the left affects values 1 to 3, and one
                // on the right affects values 4 to 6.
                if (implantLeft) {
                    firstValue1[0] *= -1;
                    firstValue2[0] *= -1;
                    firstValue3[0] *= -1;
                }
                if (implantRight) {
                    firstValue4[0] *= -1;
                    firstValue5[0] *= -1;
                    firstValue6[0] *= -1;
                }
                dbHelper.setGingivalMargins(((PatientActivity) q()).patient.id,
                        Integer.toString(tooth),
                        firstValue1[0], firstValue2[0],  firstValue3[0], firstValue4[0],
                        firstValue5[0], firstValue6[0], currentCode, modified);
                Toast.makeText(q(), X(StringIds.valuesSaved),
                        Toast.LENGTH_SHORT).show();
                gmButton.performClick();
                break;
            case "BtnBL":
                dbHelper.savePerioChart(((PatientActivity) q()).patient.id,
                        Integer.toString(tooth), firstValue1[0],
                        firstValue2[0], firstValue3[0], firstValue4[0],
                        firstValue5[0], firstValue6[0], currentCode, modified);
                Toast.makeText(q(), X(StringIds.valuesSaved),
                        Toast.LENGTH_SHORT).show();
                blButton.performClick();

                break;
            case "BtnMOB":
                // Mobility and furcation store only the second value; the other five are ignored.
                dbHelper.setMobility(((PatientActivity) q()).patient.id,
                        Integer.toString(tooth),
                        firstValue2[0], currentCode, modified);
                Toast.makeText(q(), X(StringIds.valuesSaved),
                        Toast.LENGTH_SHORT).show();
                mobButton.performClick();

                break;
            case "BtnMGJ":
                dbHelper.updatePerioChartMgj(((PatientActivity) q()).patient.id,
                        Integer.toString(tooth), firstValue1[0],
                        firstValue2[0], firstValue3[0], firstValue4[0],
                        firstValue5[0], firstValue6[0], currentCode, modified);
                Toast.makeText(q(), X(StringIds.valuesSaved),
                        Toast.LENGTH_SHORT).show();
                mgjButton.performClick();


                break;
            case "BtnFURC":
                dbHelper.setFurcation(((PatientActivity) q()).patient.id,
                        Integer.toString(tooth),
                        firstValue2[0], currentCode, modified);
                Toast.makeText(q(), X(StringIds.valuesSaved),
                        Toast.LENGTH_SHORT).show();
                furcButton.performClick();


                break;
            case "BtnSUP":
                dbHelper.updatePerioChartSup(((PatientActivity) q()).patient.id,
                        Integer.toString(tooth), firstValue1[0],
                        firstValue2[0], firstValue3[0], firstValue4[0],
                        firstValue5[0], firstValue6[0], currentCode, modified);
                Toast.makeText(q(), X(StringIds.valuesSaved),
                        Toast.LENGTH_SHORT).show();
                supButton.performClick();


                break;
        }
        dbHelper.close();


        String firstTooth1Value = String.valueOf(firstValue1[0]);
        // Pads single digits so 7 becomes "07"; values of 10 or more and negatives like "-5" are
        // already two characters and stay as they are.
        if (firstTooth1Value.length() < 2) {
            firstTooth1Value = "0" + firstTooth1Value;
        }

        String firstTooth2Value = String.valueOf(firstValue2[0]);
        if (firstTooth2Value.length() < 2) {
            firstTooth2Value = "0" + firstTooth2Value;
        }

        String firstTooth3Value = String.valueOf(firstValue3[0]);
        if (firstTooth3Value.length() < 2) {
            firstTooth3Value = "0" + firstTooth3Value;
        }

        String firstTooth4Value = String.valueOf(firstValue4[0]);
        if (firstTooth4Value.length() < 2) {
            firstTooth4Value = "0" + firstTooth4Value;
        }

        String firstTooth5Value = String.valueOf(firstValue5[0]);
        if (firstTooth5Value.length() < 2) {
            firstTooth5Value = "0" + firstTooth5Value;
        }

        String firstTooth6Value = String.valueOf(firstValue6[0]);
        if (firstTooth6Value.length() < 2) {
            firstTooth6Value = "0" + firstTooth6Value;
        }

        // show the values in the two fields, ordered by quadrant
        if ((tooth <= 18) && (tooth >= 11) || (tooth <= 48) && (tooth >= 41)) {
            fieldEditText.setText(firstTooth3Value + "-" + firstTooth2Value
                    + "-" + firstTooth1Value);
            fieldEditText2.setText(firstTooth6Value + "-" + firstTooth5Value
                    + "-" + firstTooth4Value);
        }
        if ((tooth <= 28) && (tooth >= 21) || (tooth <= 38) && (tooth >= 31)) {
            fieldEditText.setText(firstTooth1Value + "-" + firstTooth2Value
                    + "-" + firstTooth3Value);
            fieldEditText2.setText(firstTooth4Value + "-" + firstTooth5Value
                    + "-" + firstTooth6Value);
        }

        // Reached whether or not a case in the switch matched.
        dialog.dismiss();
    }

    /**
     * Lists the stored chart dates of the current patient as formatted labels; picking one makes
     * that date current.
     */
    public void showDateList() {
        final ArrayList dates = getPerioDates(((PatientActivity) q())
                .patient.id);

        if (dates.isEmpty()) {
            Toast.makeText(q(), X(StringIds.noChartDates),
                    Toast.LENGTH_LONG).show();

        } else {

            final CharSequence[] labels = new CharSequence[dates.size()];

            for (int i = 0; i < dates.size(); i++) {
                // the stored date code
                String date = (String) dates.get(i);

                int[] parsedDate = chartState.parseDateParts(date);
                // Set a calendar instance to the date found in date
                calendar.set(parsedDate[0], parsedDate[1], parsedDate[2]);
                // Get it formated and store in date
                date = chartState.formatDate(calendar.getTimeInMillis(), false);

                labels[i] = date;
            }

            TypedValue t = new TypedValue();
            q().getTheme().resolveAttribute(AttrRes.dialogTheme, t, true);
            AlertDialog.Builder builder = new AlertDialog.Builder(q(),
                    t.resourceId);
            builder.setCancelable(true).setTitle(StringIds.chooseChartDate)
                    .setItems(labels, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Get the chosen date
                            currentCode = (String) dates.get(item);
                            dateDisplay.setText(labels[item].toString());
                            dialog.dismiss();
                            pdButton.performClick();

                        }
                    });

            Dialog dialog = builder.show();
            try {
                // Looks the divider up by name; if it is missing, or the lookup throws, the error
                // is ignored and the dialog keeps its default look.
                int dividerId = R().getIdentifier(
                        "titleDivider", "id",
                        "android");
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(q(),
                            android.R.color.transparent));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);

        // Initialize the database helper
        dbHelper = new DentalRecordStore(q());

        calendar = Calendar.getInstance();
        dateFormatSymbols = new DateFormatSymbols();

        // store current date
        String month = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        String day = Integer.toString(calendar.get(Calendar.MONTH));
        String year = Integer.toString(calendar.get(Calendar.YEAR));

        // Zero pad single digits
        if (month.length() < 2) {
            month = "0" + month;
        }
        if (day.length() < 2) {
            day = "0" + day;
        }
        // Calculate the current date code
        currentCode = year + day + month;

        // Clears the static maps, which also wipes values shared with any other instance.
        resetValueMaps();
    }

}
