package com.solreren.cuspDemo;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import model.PerioExam;
import model.PerioIndexBL;
import model.PerioIndexFURC;
import model.PerioIndexGM;
import model.PerioIndexMGJ;
import model.PerioIndexMOB;
import model.PerioIndexPD;
import model.PerioIndexSUP;
import model.Tooth;

/**
 * Perio chart screen. The edit texts, the two value maps and the selected index tag are static, so
 * every instance of this fragment shares them, and the last one created resets them.
 */
public class PerioChartFragment extends Fragment {
    Context context;

    public static EditText firstEdit;
    public static EditText secondEdit;
    public static EditText thirdEdit;
    public static EditText fourthEdit;
    public static EditText dateEdit;
    DateFormatHelper chartHelper = new DateFormatHelper();

    Button pdButton;
    Button blButton;
    Button gmButton;
    Button mgjButton;
    Button furcButton;
    Button supButton;
    Button mobButton;

    /**
     * Tag of the index button currently chosen. recordMeasurements stores a value only for the
     * tags it lists, and onCreate clears it to "".
     */
    static String selectedButtonTag = "";

    /**
     * Resets every Button in the site row named by viewTag to the default background, then marks
     * the pressed view. A tag other than the six handled leaves vi null. That exception is caught
     * and shown as a toast, and the pressed view is still highlighted.
     */
    public void highlightSite(Dialog dialog, String viewTag, View viewPressed) {
        if (viewTag != null) {
            LinearLayout vi = null;

            if (viewTag.equals("fmes"))
                vi = dialog.findViewById(ViewIds.fmesLayout);
            if (viewTag.equals("fmid"))
                vi = dialog.findViewById(ViewIds.fmidLayout);
            if (viewTag.equals("fdis"))
                vi = dialog.findViewById(ViewIds.fdisLayout);
            if (viewTag.equals("lmes"))
                vi = dialog.findViewById(ViewIds.lmesLayout);
            if (viewTag.equals("lmid"))
                vi = dialog.findViewById(ViewIds.lmidLayout);
            if (viewTag.equals("ldis"))
                vi = dialog.findViewById(ViewIds.ldisLayout);

            try {
                for (int s = 0; s < vi.getChildCount(); s++) {
                    View vii = vi.getChildAt(s);
                    if (vii instanceof Button) {
                        vii.setBackgroundResource(DrawableIds.siteButtonBackground);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(context, "Error vi.setBackgroundResource " + e.toString(), Toast.LENGTH_LONG).show();
            }

            try {
                viewPressed.setBackgroundResource(DrawableIds.siteButtonPressedBackground);
            } catch (Exception e) {
                Toast.makeText(context, "Error viewPressed.setBackgroundResource " + e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    Calendar calendar;

    /**
     * Keyed by Integer tooth number, with a PerioValues for each. These are raw maps, so callers
     * must cast what they read.
     */
    public static HashMap secondaryValues = new HashMap();
    public static  HashMap primaryValues = new HashMap();

    /**
     * Clears both maps and fills them with all 32 teeth set to "0". Listing order does not matter,
     * because HashMap keeps no insertion order; the list only decides which keys exist.
     */
    public void initValues() {
        primaryValues.clear();
        secondaryValues.clear();

        ArrayList<Integer> a = new ArrayList<Integer>() {
            {
                //for right side
                add(18);
                add(17);
                add(16);
                add(15);
                add(14);
                add(13);
                add(12);
                add(11);

                //for left side
                add(21);
                add(22);
                add(23);
                add(24);
                add(25);
                add(26);
                add(27);
                add(28);

                //for right side
                add(48);
                add(47);
                add(46);
                add(45);
                add(44);
                add(43);
                add(42);
                add(41);

                //for left side
                add(31);
                add(32);
                add(33);
                add(34);
                add(35);
                add(36);
                add(37);
                add(38);
            }
        };

        for (int teeth : a) {
            // Each map gets its own PerioValues object, so a change through one map never shows in
            // the other.
            secondaryValues.put(teeth, new PerioValues(teeth, "0", "0", "0"));
            primaryValues.put(teeth, new PerioValues(teeth, "0", "0", "0"));
        }
    }

    /**
     * Each int[] is a one-element holder; only index 0 is read. Requires context to be a
     * PatientActivity and calendar to be set by onCreate. For "BtnGM" the arrays are negated in
     * place, so the caller sees the changed values afterwards.
     */
    public void recordMeasurements(DatePicker datePicker, int toothNumberNotation, int[] zero,
                                    int[] one, int[] two, int[] three, int[] four, int[] five,
                                    boolean swapRightSide, boolean swapLeftSide, EditText firstEditText, EditText secondEditText,
                                    Dialog dialog) {
        // Without a patient id nothing is stored, a toast is shown and the dialog stays open.
        if (((PatientActivity) context).patient.id != null && !((PatientActivity) context).patient.id.isEmpty()) {
            boolean toothFound = false;

            for (Tooth t : ((PatientActivity) context).patient.teeth) {
                if (t.numberNotation == toothNumberNotation) {
                    toothFound = true; //there is already a tooth added
                }
            }

            // Makes sure the tooth exists, so the switch below always finds it.
            if (!toothFound) {
                //create and add the default tooth
                ((PatientActivity) context).patient.teeth.add(new Tooth(toothNumberNotation));
            }

            // Only year, month and day are replaced. The time of day stays at whatever the
            // calendar held, and that time goes into a new exam's date.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            dateEdit.setText(chartHelper.formatDate(calendar.getTimeInMillis(), false));

            // An unmatched tag, including the "" set in onCreate, stores nothing. The text fields,
            // dataChanged and the dismiss below still run.
            switch (selectedButtonTag) {
                case "BtnPD":
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            // At most one exam per tooth per calendar day. A match replaces only
                            // this index on that exam and keeps the other indices already recorded
                            // there.
                            for (PerioExam e : t.perioExamArrayList) {
                                Calendar c = Calendar.getInstance();
                                // Both calendars use the default time zone, so two dates match
                                // when they fall on the same local day.
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    e.perioIndexPD = new PerioIndexPD(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                    // The click is fired after the value is stored, so the
                                    // button's handler already sees the new exam data.
                                    pdButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexPD = new PerioIndexPD(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                t.perioExamArrayList.add(ex);
                                pdButton.performClick();
                            }
                            break; //one tooth found, no need to looping other tooth
                        }
                    }
                    break;
                case "BtnBL":
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            for (PerioExam e : t.perioExamArrayList) { //looping every dates for current tooth
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    e.perioIndexBL = new PerioIndexBL(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                    blButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexBL = new PerioIndexBL(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                t.perioExamArrayList.add(ex);
                                blButton.performClick();
                            }
                            break;  //one tooth found, no need to looping other tooth
                        }
                    }
                    break;
                case "BtnGM":
                    // The sides are negated before storing. With swapRightSide, three/four/five of
                    // 2, 0, 1 become -2, 0, -1; with swapLeftSide the same happens to
                    // zero/one/two. Negating 0 leaves it 0.
                    if (swapRightSide) {
                        three[0] *= -1;
                        four[0] *= -1;
                        five[0] *= -1;
                    }
                    if (swapLeftSide) {
                        zero[0] *= -1;
                        one[0] *= -1;
                        two[0] *= -1;
                    }
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            for (PerioExam e : t.perioExamArrayList) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    e.perioIndexGM = new PerioIndexGM(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                    gmButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexGM = new PerioIndexGM(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                t.perioExamArrayList.add(ex);
                                gmButton.performClick();
                            }
                            break;  //one tooth found, no need to looping other tooth
                        }
                    }
                    break;
                case "BtnMGJ":
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            for (PerioExam e : t.perioExamArrayList) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    e.perioIndexMGJ = new PerioIndexMGJ(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                    mgjButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexMGJ = new PerioIndexMGJ(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                t.perioExamArrayList.add(ex);
                                mgjButton.performClick();
                            }
                            break;
                        }
                    }
                    break;
                case "BtnFURC":
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            for (PerioExam e : t.perioExamArrayList) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    // Furcation and, further down, mobility keep only one[0]; the
                                    // other sites are ignored.
                                    e.perioIndexFURC = new PerioIndexFURC(one[0]);
                                    furcButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexFURC = new PerioIndexFURC(one[0]);
                                t.perioExamArrayList.add(ex);
                                furcButton.performClick();
                            }
                            break;
                        }
                    }
                    break;
                case "BtnMOB":
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            for (PerioExam e : t.perioExamArrayList) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    e.perioIndexMOB = new PerioIndexMOB(one[0]);
                                    mobButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexMOB = new PerioIndexMOB(one[0]);
                                t.perioExamArrayList.add(ex);
                                mobButton.performClick();
                            }
                            break;
                        }
                    }
                    break;
                case "BtnSUP":
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            for (PerioExam e : t.perioExamArrayList) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    e.perioIndexSUP = new PerioIndexSUP(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                    supButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexSUP = new PerioIndexSUP(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                t.perioExamArrayList.add(ex);
                                supButton.performClick();
                            }
                            break;
                        }
                    }
                    break;
            }

            String s0, s1, s2, s3, s4, s5;
            s0 = String.valueOf(zero[0]);

            // Pads single characters to two: 3 becomes "03", 12 stays "12". A negative one-digit
            // value such as -3 is already "-3" and is not padded.
            if (s0.length() < 2) {
                s0 = "0" + s0;
            }

            s1 = String.valueOf(one[0]);

            if (s1.length() < 2) {
                s1 = "0" + s1;
            }

            s2 = String.valueOf(two[0]);

            if (s2.length() < 2) {
                s2 = "0" + s2;
            }

            s3 = String.valueOf(three[0]);

            if (s3.length() < 2) {
                s3 = "0" + s3;
            }

            s4 = String.valueOf(four[0]);

            if (s4.length() < 2) {
                s4 = "0" + s4;
            }

            s5 = String.valueOf(five[0]);

            if (s5.length() < 2) {
                s5 = "0" + s5;
            }

            // Teeth 11-18 and 41-48 show sites in reverse order. With zero=1, one=2, two=3 the
            // first field reads "03-02-01", while teeth 21-28 and 31-38 read "01-02-03". A tooth
            // number outside these ranges leaves both fields unchanged.
            if (toothNumberNotation <= 18 && toothNumberNotation >= 11 || toothNumberNotation <= 48 && toothNumberNotation >= 41) {
                firstEditText.setText(String.format("%s-%s-%s", s2, s1, s0));
                secondEditText.setText(String.format("%s-%s-%s", s5, s4, s3));
            }
            if (toothNumberNotation <= 28 && toothNumberNotation >= 21 || toothNumberNotation <= 38 && toothNumberNotation >= 31) {
                firstEditText.setText(String.format("%s-%s-%s", s0, s1, s2));
                secondEditText.setText(String.format("%s-%s-%s", s3, s4, s5));
            }

            ((PatientActivity) context).dataChanged = true;

            // Dismissed only after a patient was found. When no tag matched, nothing was stored
            // for this tooth.
            dialog.dismiss();
        } else {
            Toast.makeText(context, getString(ResourceIds3.noPatientSelected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context cont) {
        super.onAttach(cont);
        // Kept for the casts and toasts elsewhere. It is set only from here, so those uses need
        // the fragment to be attached.
        this.context = cont;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new calendar on each create. initValues then resets the shared static maps, so any
        // values from an earlier fragment are lost.
        calendar = Calendar.getInstance();
        initValues();
        // No index is selected until a button sets the tag, so recordMeasurements stores nothing
        // before that.
        selectedButtonTag = "";
    }
}
