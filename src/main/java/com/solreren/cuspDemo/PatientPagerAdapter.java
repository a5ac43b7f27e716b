/*
 * Builds the three tabs of the patient record as generated forms: getItem makes a FormFragment
 * that knows only its tab index, and that fragment reads FIELDS and LABELS for the tab and finds
 * each named field on AddPatientActivity by reflection. String fields become EditTexts, and every
 * other field is treated as an Integer 0/1 flag shown as a CheckBox. Edits go straight into the
 * activity's field through set, which also raises the activity's busy flag; the fragment keeps no
 * copy of the data. The hosting activity must therefore be an AddPatientActivity with public
 * fields named exactly as in FIELDS.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.reflect.Field;

/**
 * Pager adapter of the older patient record (AddPatientActivity). Its tabs keep the record's order,
 * which the record's print dialog relies on: patient (0), medical (1) and oral (2), each a form over
 * the record's public fields.
 */
public class PatientPagerAdapter extends FragmentPagerAdapter {

    /**
     * Names of public AddPatientActivity fields per tab, looked up with getField; a name that
     * matches no public field makes onCreateView throw.
     */
    static final String[][] FIELDS = {
            {"name", "phone1", "phone2", "email", "address", "city", "postcode", "birthdate", "occupation",
                    "insuranceCompany", "insuranceNumber", "extra2", "medicalAlerts", "referred", "registrationDate",
                    "recallDate", "recallDate2", "recallNotes", "generalComments"},
            {"drugs", "diabetes", "asthma", "heart", "allergy", "psychological", "arthritis", "bleeding", "cancer",
                    "surgery", "rheumaticFever", "kidney", "endocrine", "anemia", "epilepsy", "headaches", "pregnancy",
                    "hiv", "smoker", "hepatitis", "tuberculosis", "stomachUlcer", "bloodPressure", "medicalIcd",
                    "medicalOther", "medicalComments"},
            {"lips", "herpes", "gingivitis", "periodontitis", "abscess", "mucosa", "xerostomia", "erosion", "gingiva",
                    "palate", "occlusion", "tongue", "salivaryGlands", "oralOther", "oralComments"}};

    /**
     * Parallel to FIELDS: LABELS[tab][i] labels FIELDS[tab][i], so each pair of rows must keep the
     * same length and order (19, 26 and 15 entries).
     */
    static final int[][] LABELS = {
            {R.string.label_name, R.string.label_phone_1, R.string.label_phone_2, R.string.label_email,
                    R.string.label_address, R.string.label_city, R.string.label_postcode, R.string.label_birthdate,
                    R.string.label_occupation, R.string.label_insurance_company, R.string.label_insurance_number,
                    R.string.label_extra_2, R.string.label_medical_alerts, R.string.label_referred,
                    R.string.label_registration_date, R.string.label_recall_date, R.string.label_recall_date_2,
                    R.string.label_recall_notes, R.string.label_general_comments},
            {R.string.label_drugs, R.string.label_diabetes, R.string.label_asthma, R.string.label_heart,
                    R.string.label_allergy, R.string.label_psychological, R.string.label_arthritis,
                    R.string.label_bleeding, R.string.label_cancer, R.string.label_surgery,
                    R.string.label_rheumatic_fever, R.string.label_kidney, R.string.label_endocrine,
                    R.string.label_anemia, R.string.label_epilepsy, R.string.label_headaches,
                    R.string.label_pregnancy, R.string.label_hiv, R.string.label_smoker, R.string.label_hepatitis,
                    R.string.label_tuberculosis, R.string.label_stomach_ulcer, R.string.label_blood_pressure,
                    R.string.label_medical_icd, R.string.label_medical_other, R.string.label_medical_comments},
            {R.string.label_lips, R.string.label_herpes, R.string.label_gingivitis, R.string.label_periodontitis,
                    R.string.label_abscess, R.string.label_mucosa, R.string.label_xerostomia, R.string.label_erosion,
                    R.string.label_gingiva, R.string.label_palate, R.string.label_occlusion, R.string.label_tongue,
                    R.string.label_salivary_glands, R.string.label_oral_other, R.string.label_oral_comments}};

    /**
     * One title per tab; the length of this array is the page count.
     */
    static final int[] TITLES = {R.string.patient_tab, R.string.medical_tab, R.string.oral_tab};

    /**
     * Used only to resolve the tab titles.
     */
    Context context;

    public PatientPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        // The new fragment gets only the tab index in its arguments, which survive when the system
        // recreates it; FragmentPagerAdapter calls getItem only for a tab it has not added yet.
        FormFragment form = new FormFragment();
        Bundle args = new Bundle();
        args.putInt("tab", position);
        form.setArguments(args);
        return form;
    }

    /**
     * One form tab: an EditText for each text field and a CheckBox for each 0/1 flag of the record.
     * An edit writes the field back and marks the record busy, so closing it asks to save.
     */
    public static class FormFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The cast requires the hosting activity to be AddPatientActivity, because the
            // record's data lives there and not in the fragment.
            final AddPatientActivity record = (AddPatientActivity) getActivity();
            int tab = getArguments().getInt("tab");
            LinearLayout form = new LinearLayout(record);
            form.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < FIELDS[tab].length; i++) {
                try {
                    // getField finds public fields only, inherited ones included.
                    final Field field = AddPatientActivity.class.getField(FIELDS[tab][i]);
                    if (field.getType() == String.class) {
                        // a filled field keeps its name above it, where the hint no longer shows
                        TextView label = new TextView(record);
                        label.setText(LABELS[tab][i]);
                        form.addView(label);
                        EditText input = new EditText(record);
                        input.setId(View.generateViewId());
                        label.setLabelFor(input.getId());
                        input.setHint(LABELS[tab][i]);
                        // The text is filled in before the watcher is added, so loading the saved
                        // value does not mark the record busy.
                        input.setText((String) field.get(record));
                        input.addTextChangedListener(new TextWatcher() {
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                            public void onTextChanged(CharSequence s, int start, int before, int count) {}
                            // Runs after every keystroke and writes the whole current text back to
                            // the field.
                            public void afterTextChanged(Editable s) {
                                set(record, field, s.toString());
                            }
                        });
                        form.addView(input);
                    } else {
                        // Any non-String field is read as an Integer: null shows unchecked, and
                        // only 1 shows checked, so a stored 2 appears unchecked.
                        CheckBox check = new CheckBox(record);
                        check.setText(LABELS[tab][i]);
                        Integer value = (Integer) field.get(record);
                        check.setChecked(value != null && value == 1);
                        // Attached after setChecked for the same reason as the text watcher;
                        // ticking writes 1 and unticking writes 0, and Field.set unboxes that when
                        // the field is a primitive int.
                        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton button, boolean checked) {
                                set(record, field, checked ? 1 : 0);
                            }
                        });
                        form.addView(check);
                    }
                } catch (Exception e) {
                    // Reflection errors, such as a missing field or a field of another type
                    // failing the Integer cast, leave onCreateView as an unchecked exception.
                    throw new IllegalStateException(e);
                }
            }
            // Wrapped in a ScrollView because a tab can be longer than the screen; the medical tab
            // alone has 26 rows.
            ScrollView scroll = new ScrollView(record);
            scroll.addView(form);
            return scroll;
        }

        /**
         * Writes the value first and then sets busy, so a write that throws leaves busy as it was.
         */
        static void set(AddPatientActivity record, Field field, Object value) {
            try {
                field.set(record, value);
                record.busy = true;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
