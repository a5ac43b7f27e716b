package com.solreren.cuspDemo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import azure.ChartItem;
import azure.GeneralItem;
import azure.MedicalItem;
import azure.OralItem;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stores patient records either in local SQLite tables or in the cloud tables, depending on
 * cloudMode. Read queries alias the cloud columns to the local "_" names, so callers read the same
 * column names in either mode.
 */
public class DentalRecordStore {

    SQLiteDatabase database;
    // Cloud mode
    private boolean cloudMode = false;
    /**
     * Every cloud write goes through ensureCloudStore() before this field is used.
     */
    private CloudSync.CloudApplication cloudStore = null;
    Context context;
    private DatabaseHelper dbHelper;

    /**
     * Local rows use an integer _pid column; cloud general rows are keyed by the string id bound
     * as a parameter. The cloud sms_status and patient_code columns come back as _extra_1 and
     * _extra_2.
     */
    public Cursor getGeneralRecord(String pid)
    {
        if (!cloudMode)
            return database.query(true, "general", new String[] { "_name", "_email", "_phone1", "_phone2", "_address", "_city", "_birthdate", "_insurance_company", "_insurance_number", "_medical_alerts", "_gender", "_status", "_occupation", "_general_comments", "_referred", "_recall_date", "_recall_notes", "_recall_date_2", "_extra_1", "_extra_2", "_registration_date", "_postalcode" }, "_pid=" + parseIntOrZero(pid), null, null, null, null, null);
        else
            return database.query(true, "generalcloud", new String[] { "name AS _name", "email AS _email", "phone1 AS _phone1", "phone2 AS _phone2", "address AS _address", "city AS _city", "birthdate AS _birthdate", "insurance_company AS _insurance_company", "insurance_number AS _insurance_number", "medical_alerts AS _medical_alerts", "gender AS _gender", "status AS _status", "occupation AS _occupation", "general_comments AS _general_comments", "referred AS _referred", "recall_date AS _recall_date", "recall_notes AS _recall_notes", "recall_date_2 AS _recall_date_2", "sms_status AS _extra_1", "patient_code AS _extra_2", "registration_date AS _registration_date", "postalcode AS _postalcode" }, "id=?", new String[] { String.valueOf(pid) }, null, null, null, null);
    }

    /**
     * Returns the new local row id as a string, "1" after a cloud write, or "" when nothing was
     * stored.
     */
    public String saveChartTooth(String pid, String tooth, String special_notes, Integer missing, Integer implant, Integer decay_mesial, Integer decay_distal, Integer decay_occlusal, Integer decay_buccal, Integer decay_lingual, Integer fracture_root, Integer fracture_crown, Integer fracture_incisal, Integer crown, Integer pontic, Integer defective_crown, Integer no_root_canal, Integer proper_root_canal, Integer bad_root_canal, Integer post, Integer peririzitida, Integer occludes, Integer impacted, Integer overerrupted, Integer discoloration, Integer cervical_abrasion, Integer fistula, String endo_canal_param, String endo_fil_mater, String endo_fil_cement, String endo_fil_techniq, String endo_prepar_techniq, String endo_medicament, String endo_irrigant, Integer endo_calcification, Integer endo_step, Integer endo_perforation, Integer endo_broken_file, Integer endo_hot_test, Integer endo_cold_test, Integer endo_electric_test, Integer endo_percussion, Integer endo_pulp_exposure, Integer swelling, Integer endo_resorption, String endo_diagnosis, String endo_comments, String implant_type, String implant_brand, String implant_size, String implant_info, String implant_prosthodont, String restorative_info, String prosthodont_material, String prosthodont_info, String post_type, String buildup_material, String tooth_color, String extra_1) {
        String return_string = "";
        long rowID;

        if (!cloudMode)
        {
            ContentValues initialValues = new ContentValues();

            // The pid goes through parseIntOrZero because the local _pid column is an integer; the
            // cloud branch passes the raw string.
            initialValues.put("_pid", parseIntOrZero(pid));
            initialValues.put("_tooth", tooth);
            initialValues.put("_tooth_special_notes", special_notes);
            initialValues.put("_missing", missing);
            initialValues.put("_implant", implant);
            initialValues.put("_decay_mesial", decay_mesial);
            initialValues.put("_decay_distal", decay_distal);
            initialValues.put("_decay_occlusal", decay_occlusal);
            initialValues.put("_decay_buccal", decay_buccal);
            initialValues.put("_decay_lingual", decay_lingual);
            initialValues.put("_fracture_root", fracture_root);
            initialValues.put("_fracture_crown", fracture_crown);
            initialValues.put("_fracture_incisal", fracture_incisal);
            initialValues.put("_crown", crown);
            initialValues.put("_pontic", pontic);
            initialValues.put("_defective_crown", defective_crown);
            initialValues.put("_no_root_canal", no_root_canal);
            initialValues.put("_proper_root_canal", proper_root_canal);
            initialValues.put("_bad_root_canal", bad_root_canal);
            initialValues.put("_post", post);
            initialValues.put("_peririzitida", peririzitida);
            initialValues.put("_occludes", occludes);
            initialValues.put("_overerrupted", overerrupted);
            initialValues.put("_impacted", impacted);
            initialValues.put("_discoloration", discoloration);
            initialValues.put("_cervical_abrasion", cervical_abrasion);
            initialValues.put("_fistula", fistula);
            initialValues.put("_endo_canal_param", endo_canal_param);
            initialValues.put("_endo_fil_mater", endo_fil_mater);
            initialValues.put("_endo_fil_cement", endo_fil_cement);
            initialValues.put("_endo_fil_techniq", endo_fil_techniq);
            initialValues.put("_endo_prepar_techniq", endo_prepar_techniq);
            initialValues.put("_endo_medicament", endo_medicament);
            initialValues.put("_endo_irrigant", endo_irrigant);
            initialValues.put("_endo_calcification", endo_calcification);
            initialValues.put("_endo_step", endo_step);
            initialValues.put("_endo_perforation", endo_perforation);
            initialValues.put("_endo_broken_file", endo_broken_file);
            initialValues.put("_endo_hot_test", endo_hot_test);
            initialValues.put("_endo_cold_test", endo_cold_test);
            initialValues.put("_endo_electric_test", endo_electric_test);
            initialValues.put("_endo_percussion", endo_percussion);
            initialValues.put("_endo_pulp_exposure", endo_pulp_exposure);
            initialValues.put("_swelling", swelling);
            initialValues.put("_endo_resorption", endo_resorption);
            initialValues.put("_endo_diagnosis", endo_diagnosis);
            initialValues.put("_endo_comments", endo_comments);
            initialValues.put("_implant_type", implant_type);
            initialValues.put("_implant_brand", implant_brand);
            initialValues.put("_implant_size", implant_size);
            initialValues.put("_implant_info", implant_info);
            initialValues.put("_implant_prosthodont", implant_prosthodont);
            initialValues.put("_restorative_info", restorative_info);
            initialValues.put("_prosthodont_material", prosthodont_material);
            initialValues.put("_prosthodont_info", prosthodont_info);
            initialValues.put("_post_type", post_type);
            initialValues.put("_buildup_material", buildup_material);
            initialValues.put("_tooth_color", tooth_color);
            initialValues.put("_extra_1", extra_1);

            try {
                // insert returns -1 on failure instead of throwing, so only a positive id counts
                // as success. Exceptions are shown as a toast and not rethrown.
                rowID = database.insert("chart", null, initialValues);
                if (rowID > 0)
                    return_string = String.valueOf(rowID);
            }
            catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        // This is a separate if rather than an else. Since cloudMode is not changed between the
        // two checks, exactly one branch runs.
        if (cloudMode)
        {
            try {
                // ChartItem takes its values by position, so this order must match its
                // constructor, not the order of the local puts above. For example, impacted comes
                // before overerrupted here but after it locally. The three literal 0 arguments
                // fill slots that the local row has no values for.
                ChartItem item = new ChartItem("", pid, tooth, special_notes, missing, implant, decay_mesial, decay_distal, decay_occlusal, decay_buccal, decay_lingual, fracture_root, fracture_crown, fracture_incisal, 0, 0, 0, crown, pontic, defective_crown, no_root_canal, proper_root_canal, bad_root_canal, post, peririzitida, occludes, impacted, overerrupted, discoloration, cervical_abrasion, fistula, endo_canal_param, endo_fil_mater, endo_fil_cement, endo_fil_techniq, endo_prepar_techniq, endo_medicament, endo_irrigant, endo_calcification, endo_step, endo_perforation, endo_broken_file, endo_hot_test, endo_cold_test, endo_electric_test, endo_percussion, endo_pulp_exposure, swelling, endo_resorption, endo_diagnosis, endo_comments, implant_type, implant_brand, implant_size, implant_info, implant_prosthodont, restorative_info, prosthodont_material, prosthodont_info, post_type, buildup_material, tooth_color, extra_1);

                // The item is written only when ensureCloudStore() returns false. Otherwise the
                // method returns "".
                if ( !ensureCloudStore() ) {
                    cloudStore.getChartTable().d(item);
                    // Among the save methods here, only the chart save calls sync right after
                    // writing.
                    cloudStore.sync(false, "chartcloud", "0");
                    return_string = "1";
                }
            }
            catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        return return_string;
    }

    /**
     * Cloud medical rows are matched on pid, not on id as in generalcloud. The stomach_ulcer and
     * blood_pressure columns come back as _extra_1 and _extra_2.
     */
    public Cursor getMedicalRecord(String pid)
    {
        if (!cloudMode)
            return database.query(true, "medical", new String[] { "_heart", "_drugs", "_allergy", "_psychological", "_arthritis", "_asthma", "_bleeding", "_cancer", "_surgery", "_reumatic_fever", "_diabetes", "_endocrine", "_kidney", "_anemia", "_epilepsy", "_headaches", "_pregnancy", "_hiv", "_hepatitis", "_smoker", "_tuberculosis", "_extra_1", "_extra_2", "_medical_other", "_medical_comments", "_medical_icd" }, "_pid=" + parseIntOrZero(pid), null, null, null, null, null);
        else
            return database.query(true, "medicalcloud", new String[] { "heart AS _heart", "drugs AS _drugs", "allergy AS _allergy", "psychological AS _psychological", "arthritis AS _arthritis", "asthma AS _asthma", "bleeding AS _bleeding", "cancer AS _cancer", "surgery AS _surgery", "reumatic_fever AS _reumatic_fever", "diabetes AS _diabetes", "endocrine AS _endocrine", "kidney AS _kidney", "anemia AS _anemia", "epilepsy AS _epilepsy", "headaches AS _headaches", "pregnancy AS _pregnancy", "hiv AS _hiv", "hepatitis AS _hepatitis", "smoker AS _smoker", "tuberculosis AS _tuberculosis", "stomach_ulcer AS _extra_1", "blood_pressure AS _extra_2", "medical_other AS _medical_other", "medical_comments AS _medical_comments", "medical_icd AS _medical_icd" }, "pid=?", new String[] { String.valueOf(pid) }, null, null, null, null);
    }

    /**
     * Returns "0" when the free-limit check fails, before any write. Otherwise it returns the
     * local row id or the cloud entry id on success, and "" on failure.
     */
    public String saveGeneralRecord(String name, String phone1, String phone2, String email, String address, String city, String birthdate, String insurance_company, String insurance_number, String medical_alerts, int gender, int status, String occupation, String general_comments, String referred,String recall_date, String recall_notes, String recall_date_2, String extra_1, String extra_2, String registration_date, String postalcode)
    {
        String return_string = "";
        long rowID;

        // This capitalises the first character and trims only the rest, so "anna " becomes "Anna".
        // A leading space stays at index 0, and names of length 0 or 1 are left as they are.
        if (name != null && name.length() > 1)
            name = name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1).trim();

        // The limit check runs in both modes, before the mode is tested.
        LicenseChecker connectivityChecker = new LicenseChecker(context, false);
        if (! connectivityChecker.isWithinFreeLimit())
            return "0";

        if (!cloudMode)
        {
            ContentValues initialValues = new ContentValues();

            initialValues.put("_name", name);
            initialValues.put("_phone1", phone1);
            initialValues.put("_phone2", phone2);
            initialValues.put("_email", email);
            initialValues.put("_address", address);
            initialValues.put("_city", city);
            initialValues.put("_birthdate", birthdate);
            initialValues.put("_insurance_company", insurance_company);
            initialValues.put("_insurance_number", insurance_number);
            initialValues.put("_medical_alerts", medical_alerts);
            initialValues.put("_gender", gender);
            initialValues.put("_status", status);
            initialValues.put("_occupation", occupation);
            initialValues.put("_general_comments", general_comments);
            initialValues.put("_referred", referred);
            initialValues.put("_recall_date", recall_date);
            initialValues.put("_recall_notes", recall_notes);
            initialValues.put("_recall_date_2", recall_date_2);
            initialValues.put("_extra_1", extra_1);
            initialValues.put("_extra_2", extra_2);
            initialValues.put("_registration_date", registration_date);
            initialValues.put("_postalcode", postalcode);

            try {
                rowID = database.insert("general", null, initialValues);
                if (rowID > 0 )
                    return_string = String.valueOf(rowID);
            }
            catch(Exception e){
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        if(cloudMode)
        {
            try {
                // The current time in milliseconds since the epoch, as a decimal string, is passed
                // as the last GeneralItem argument.
                String date = Long.toString( Calendar.getInstance().getTimeInMillis() );
                GeneralItem item = new GeneralItem("", name, phone1, phone2, email, address, city, birthdate, insurance_company, insurance_number, medical_alerts, gender, status, occupation, general_comments, referred, recall_date, recall_notes, recall_date_2, extra_1, extra_2, registration_date, postalcode, date);

                if ( !ensureCloudStore() ) {
                    // get() waits for the result so that its id can be returned. A failure here is
                    // caught along with Error and ends in a toast with "" returned.
                    GeneralItem entry = (GeneralItem) cloudStore.getGeneralTable().d(item).get();
                    return_string = entry.getId();
                }
            } catch(Error | Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        return return_string;
    }

    /**
     * Returns the name from the last matching row, or "" when there is no match or no cursor. It
     * returns null when the stored name is null.
     */
    public String getPatientName(String pid)
    {
        Cursor cursor;
        if (!cloudMode)
            cursor = database.query(true, "general", new String[]{"_name"}, "_pid=" + parseIntOrZero(pid), null, null, null, null, null);
        else
            cursor = database.query(true, "generalcloud", new String[]{"name AS _name"}, "id=?", new String[]{String.valueOf(pid)}, null, null, null, null);

        if (cursor != null)
        {
            String patient_name = "";

            if (cursor.moveToFirst())
            {
                do {
                    patient_name = cursor.getString(cursor.getColumnIndexOrThrow("_name"));
                } while (cursor.moveToNext());
            }
            // The cursor is always closed here, whether or not it had rows.
            cursor.close();

            return patient_name;
        }
        else
            return "";
    }

    /**
     * The extras are ints in the signature but are stored as strings in both modes.
     */
    public String saveMedicalRecord(String pid, String drugs, int heart, int allergy, int psychological, int arthritis, int asthma, int bleeding, int cancer, int surgery, int reumatic_fever, int diabetes, int kidney, int endocrine, int anemia, int epilepsy, int headaches, int pregnancy, int hiv, int smoker, int hepatitis, int tuberculosis, int extra_1, int extra_2, String medical_other, String medical_comments, String medical_icd)
    {
        long rowID;
        String return_string = "";

        if (!cloudMode)
        {
            ContentValues initialValues = new ContentValues();

            initialValues.put("_pid", parseIntOrZero(pid));
            initialValues.put("_drugs", drugs);
            initialValues.put("_heart", heart);
            initialValues.put("_allergy", allergy);
            initialValues.put("_psychological", psychological);
            initialValues.put("_arthritis", arthritis);
            initialValues.put("_asthma", asthma);
            initialValues.put("_bleeding", bleeding);
            initialValues.put("_cancer", cancer);
            initialValues.put("_surgery", surgery);
            initialValues.put("_reumatic_fever", reumatic_fever);
            initialValues.put("_diabetes", diabetes);
            initialValues.put("_kidney", kidney);
            initialValues.put("_endocrine", endocrine);
            initialValues.put("_anemia", anemia);
            initialValues.put("_epilepsy", epilepsy);
            initialValues.put("_headaches", headaches);
            initialValues.put("_pregnancy", pregnancy);
            initialValues.put("_hiv", hiv);
            initialValues.put("_smoker", smoker);
            initialValues.put("_hepatitis", hepatitis);
            initialValues.put("_tuberculosis", tuberculosis);
            // Integer.toString makes the value a string in ContentValues; for example, 1 is stored
            // as "1".
            initialValues.put("_extra_1", Integer.toString(extra_1));
            initialValues.put("_extra_2", Integer.toString(extra_2));
            initialValues.put("_medical_other", medical_other);
            initialValues.put("_medical_comments", medical_comments);
            initialValues.put("_medical_icd", medical_icd);

            try {
                rowID = database.insert("medical", null, initialValues);
                if (rowID > 0 )
                    return_string = String.valueOf(rowID);
            }
            catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        if(cloudMode)
        {
            try {
                // MedicalItem is built positionally. Kidney comes before endocrine and smoker
                // before hepatitis, matching this method's parameter order; keep that order if
                // either side changes.
                MedicalItem item = new MedicalItem("", pid, drugs, heart, allergy, psychological, arthritis, asthma, bleeding, cancer, surgery, reumatic_fever, diabetes, kidney, endocrine, anemia, epilepsy, headaches, pregnancy, hiv, smoker, hepatitis, tuberculosis, Integer.toString(extra_1), Integer.toString(extra_2), medical_other, medical_comments, medical_icd);

                // The write happens only when ensureCloudStore() returns false. A successful cloud
                // write reports "1", not a row id.
                if ( !ensureCloudStore() ) {
                    cloudStore.getMedicalTable().d(item);
                    return_string = "1";
                }
            }
            catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        return return_string;
    }
    /**
     * The cursor is returned positioned on the first row, or unmoved when it is empty. The caller
     * must check getCount() and close it.
     */
    public Cursor findPerioEntry(String patient_pid, String perio_tooth, String perio_date)
    {
        Cursor cursor;

        // Tooth and date are bound as parameters, and pid is parsed and concatenated into the
        // clause.
        if (!cloudMode)
            cursor = database.query(true, "periochart", new String[]{"_periotooth"}, "_pid=" + parseIntOrZero(patient_pid) +  " AND _periotooth=? AND _perio_date=?", new String[]{String.valueOf(perio_tooth), String.valueOf(perio_date)}, null, null, null, null);
        else
            cursor = database.query(true, "periochartcloud", new String[]{"tooth AS _periotooth"}, "pid =? AND tooth=? AND date=?", new String[]{String.valueOf(patient_pid), String.valueOf(perio_tooth), String.valueOf(perio_date)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }
    /**
     * Cloud xerostomia and erosion come back as _extra_1 and _extra_2, matching the local extra
     * columns.
     */
    public Cursor getOralRecord(String pid)
    {
        if (!cloudMode)
            return database.query(true, "oral", new String[] { "_salivary_glands", "_palate", "_mucosa", "_occlusion", "_gingiva", "_tongue", "_lips", "_gingivitis", "_periodontitis", "_abscess", "_herpes", "_extra_1", "_extra_2", "_oral_other", "_oral_comments" }, "_pid=" + parseIntOrZero(pid), null, null, null, null, null);
        else
            return database.query(true, "oralcloud", new String[] { "salivary_glands AS _salivary_glands", "palate AS _palate", "mucosa AS _mucosa", "occlusion AS _occlusion", "gingiva AS _gingiva", "tongue AS _tongue", "lips AS _lips", "gingivitis AS _gingivitis", "periodontitis AS _periodontitis", "abscess AS _abscess", "herpes AS _herpes", "xerostomia AS _extra_1", "erosion AS _extra_2", "oral_other AS _oral_other", "oral_comments AS _oral_comments" }, "pid=?", new String[] { String.valueOf(pid) }, null, null, null, null);
    }

    /**
     * The return values follow the same rule as the other saves: the local row id, "1" for cloud,
     * or "" on failure.
     */
    public String saveOralRecord(String pid, int salivary_glands, int mucosa, int palate, int occlusion, int gingiva, int tongue, int lips, int gingivitis, int abscess, int periodontitis, int herpes, int extra_1, int extra_2, String oral_other, String oral_comments)
    {
        long rowID;
        String return_string = "";

        if (!cloudMode)
        {
            ContentValues initialValues = new ContentValues();

            initialValues.put("_pid", parseIntOrZero(pid));
            initialValues.put("_salivary_glands", salivary_glands);
            initialValues.put("_mucosa", mucosa);
            initialValues.put("_palate", palate);
            initialValues.put("_occlusion", occlusion);
            initialValues.put("_gingiva", gingiva);
            initialValues.put("_tongue", tongue);
            initialValues.put("_lips", lips);
            initialValues.put("_gingivitis", gingivitis);
            initialValues.put("_abscess", abscess);
            initialValues.put("_periodontitis", periodontitis);
            initialValues.put("_herpes", herpes);
            initialValues.put("_extra_1", Integer.toString(extra_1));
            initialValues.put("_extra_2", Integer.toString(extra_2));
            initialValues.put("_oral_other", oral_other);
            initialValues.put("_oral_comments", oral_comments);

            try {
                rowID = database.insert("oral", null, initialValues);
                if (rowID > 0 )
                    return_string = String.valueOf(rowID);
            }
            catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        if(cloudMode)
        {
            try {
                // OralItem is built positionally. Mucosa comes before palate and abscess before
                // periodontitis, the same as the method's parameter order.
                OralItem item = new OralItem("", pid, salivary_glands, mucosa, palate, occlusion, gingiva, tongue, lips, gingivitis, abscess, periodontitis, herpes, Integer.toString(extra_1), Integer.toString(extra_2), oral_other, oral_comments);

                if ( !ensureCloudStore() ) {
                    cloudStore.getOralTable().d(item);
                    return_string = "1";
                }
            }
            catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        return return_string;
    }

    /**
     * Like findPerioEntry, this returns an open cursor moved to its first row. The caller checks
     * whether it is empty and closes it.
     */
    public Cursor findChartTooth(String patient_pid, String tooth)
    {
        Cursor cursor;
        if (!cloudMode)
            cursor = database.query(true, "chart", new String[]{"_tooth"}, "_pid=" + parseIntOrZero(patient_pid) + " AND _tooth=?", new String[]{String.valueOf(tooth)}, null, null, null, null);
        else
            cursor = database.query(true, "chartcloud", new String[]{"tooth AS _tooth"}, "pid=? AND tooth=?", new String[]{String.valueOf(patient_pid), String.valueOf(tooth)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    /**
     * Returns {phone1, phone2, pid, email}. Every entry is "" when no name matches, and any null
     * column also becomes "". In cloud mode, pid holds the generalcloud id.
     */
    public String[] findPatientContacts(String patient_name)
    {
        String phone1 = "", phone2 = "", pid = "", email = "";

        if (patient_name == null)
            patient_name = "";
        // Single quotes are doubled because the name is placed inside an SQL string literal below;
        // for example, O'Neil becomes O''Neil.
        patient_name = patient_name.replaceAll("'", "''");
        patient_name = patient_name.trim();
        // Matches the trimmed name or the same name with one trailing space. The comparison is
        // case-insensitive through UPPER on both sides.
        String patient_name2 = patient_name + " ";

        Cursor cursor;
        if (!cloudMode)
            cursor = database.query(true, "general", new String[]{"_phone1", "_phone2", "_email", "_pid"}, "UPPER(_name) = UPPER('" + patient_name + "') OR UPPER(_name) = UPPER('" + patient_name2 + "')", null, null, null, null, null);
        else
            cursor = database.query(true, "generalcloud", new String[]{"phone1 AS _phone1", "phone2 AS _phone2", "email AS _email", "id AS _pid"}, "UPPER(name) = UPPER('" + patient_name + "') OR UPPER(name) = UPPER('" + patient_name2 + "')", null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // When several patients share the name, the values from the last row are kept.
                do {
                    phone1 = cursor.getString(cursor.getColumnIndexOrThrow("_phone1")) != null ? cursor.getString(cursor.getColumnIndexOrThrow("_phone1")) : "";
                    phone2 = cursor.getString(cursor.getColumnIndexOrThrow("_phone2")) != null ? cursor.getString(cursor.getColumnIndexOrThrow("_phone2")) : "";
                    pid = cursor.getString(cursor.getColumnIndexOrThrow("_pid")) != null ? cursor.getString(cursor.getColumnIndexOrThrow("_pid")) : "";
                    email = cursor.getString(cursor.getColumnIndexOrThrow("_email")) != null ? cursor.getString(cursor.getColumnIndexOrThrow("_email")) : "";
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        String[] contact_info = { phone1, phone2, pid, email };

        return contact_info;
    }
}
