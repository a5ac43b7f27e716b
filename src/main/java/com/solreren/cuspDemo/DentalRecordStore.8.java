package com.solreren.cuspDemo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import azure.ProceduresItem;
import azure.ProgressItem;
import azure.UnscheduledItem;
import app.cloudsync.CloudApplication;
import query.QueryBuilder;
import query.QueryFilter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

// Reads and updates the dental record tables, choosing between the local database and the cloud store.
public class DentalRecordStore {
	private static final String DATABASE_NAME = "CuspDB";
	/**
	 * Changing this number makes SQLiteOpenHelper run its upgrade or downgrade path on existing
	 * databases; onCreate only runs for a new file.
	 */
	private static final int DATABASE_VERSION = 15;

	SQLiteDatabase database;
	/**
	 * Checked on every call. When false, reads and writes use the local tables. When true, writes
	 * go through cloudStore and reads use the "cloud" tables in the same database.
	 */
	private boolean cloudMode = false;
	private CloudApplication cloudStore = null;
	Context context;

    public Cursor getPerioChart(String sPid, String sTooth) {
        Cursor c;
        if (!this.cloudMode) {
            // Only the value from parseIntOrZero is spliced into the SQL text; the tooth is passed
            // as a bound argument.
            return this.database.query("periochart", new String[]{"_pid", "_periotooth", "_pdfmes", "_pdfmid", "_pdfdis", "_pdlmes", "_pdlmid", "_pdldis", "_gmfmes", "_gmfmid", "_gmfdis", "_gmlmes", "_gmlmid", "_gmldis", "_mgjfmes", "_mgjfmid", "_mgjfdis", "_mgjlmes", "_mgjlmid", "_mgjldis", "_furc", "_blfmes", "_blfmid", "_blfdis", "_bllmes", "_bllmid", "_blldis", "_supfmes", "_supfmid", "_supfdis", "_suplmes", "_suplmid", "_supldis", "_mobility", "_perio_date", "_extra_1", "_extra_2"}, "_pid=" + parseIntOrZero(sPid) + " AND " + "_periotooth" + "=?", new String[]{sTooth}, null, null, null);
        }
        // Cloud-mode reads still come from the local SQLite database, from the table with the
        // "cloud" suffix. Writes in cloud mode go through cloudStore and then call sync with that
        // same table name. Each column is aliased to its local name so callers can use one set of
        // names. This cursor has no _extra_1 or _extra_2 columns, so getColumnIndex returns -1 for
        // them.
        c = this.database.query("periochartcloud", new String[]{"pid AS _pid", "tooth AS _periotooth", "pdfmes AS _pdfmes", "pdfmid AS _pdfmid", "pdfdis AS _pdfdis", "pdlmes AS _pdlmes", "pdlmid AS _pdlmid", "pdldis AS _pdldis", "gmfmes AS _gmfmes", "gmfmid AS _gmfmid", "gmfdis AS _gmfdis", "gmlmes AS _gmlmes", "gmlmid AS _gmlmid", "gmldis AS _gmldis", "mgjfmes AS _mgjfmes", "mgjfmid AS _mgjfmid", "mgjfdis AS _mgjfdis", "mgjlmes AS _mgjlmes", "mgjlmid AS _mgjlmid", "mgjldis AS _mgjldis", "furc AS _furc", "blfmes AS _blfmes", "blfmid AS _blfmid", "blfdis AS _blfdis", "bllmes AS _bllmes", "bllmid AS _bllmid", "blldis AS _blldis", "supfmes AS _supfmes", "supfmid AS _supfmid", "supfdis AS _supfdis", "suplmes AS _suplmes", "suplmid AS _suplmid", "supldis AS _supldis", "mobility AS _mobility", "date AS _perio_date"}, "pid=? AND " + "tooth" + "=?", new String[]{sPid, sTooth}, null, null, null);
        return c;
    }

    public boolean updateProcedure(String sProcedureId, String sProcedureName, String sProcedureCost, String sProcedureLab, String sProcedureOther, String sProcedureCategory) {
        boolean didSucceed;
        if (sProcedureName != null && sProcedureName.length() > 1) {
            // Upper-cases only the first character, using the default locale, and trims the rest.
            // One-character names are left as given, and a leading space is kept because the first
            // character is never trimmed. For example, "crown " becomes "Crown".
            sProcedureName = sProcedureName.substring(0, 1).toUpperCase(Locale.getDefault()) + sProcedureName.substring(1).trim();
        }
        if (this.cloudMode) {
            didSucceed = false;
        } else {
            ContentValues args = new ContentValues();
            args.put("_procedure_name", sProcedureName);
            args.put("_procedure_cost", sProcedureCost);
            args.put("_procedure_lab", sProcedureLab);
            args.put("_extra_1", sProcedureOther);
            args.put("_extra_2", sProcedureCategory);
            // Integer.parseInt throws NumberFormatException on a null or non-numeric id, and this
            // path does not catch it. Only the parsed int reaches the where clause.
            if (this.database.update("procedures", args, "_procedureid=" + Integer.parseInt(sProcedureId), null) > 0) {
                didSucceed = true;
            } else {
                didSucceed = false;
            }
        }
        // In cloud mode didSucceed is always false at this point. So a true result from
        // ensureCloudStore(), or a lookup with no match, both report failure. In local mode the
        // database result is returned and the cloud code below is never reached.
        if (!this.cloudMode || ensureCloudStore()) {
            return didSucceed;
        }
        try {
            QueryFilter t = QueryBuilder.field("id").isEqualTo(sProcedureId);
            // Only the first matching item is updated. After the update, sync is called for the
            // cloud-suffixed table that the read methods query.
            List<ProceduresItem> result = (List) this.cloudStore.getProceduresTable().find(t).get();
            if (result.size() > 0) {
                ProceduresItem item = (ProceduresItem) result.get(0);
                item.setName(sProcedureName);
                item.setCost(sProcedureCost);
                item.setLab(sProcedureLab);
                item.setOtherCost(sProcedureOther);
                item.setCategory(sProcedureCategory);
                this.cloudStore.getProceduresTable().update(item);
                this.cloudStore.sync(false, "procedurescloud", "0");
                return true;
            }
            return didSucceed;
        } catch (Exception e) {
            // Any failure in the lookup, update or sync is shown as a long toast (duration 1 is
            // Toast.LENGTH_LONG) and reported as false. The toast needs context to be set.
            Toast.makeText(this.context, e.toString(), 1).show();
            return false;
        }
    }

    public boolean deleteUnscheduled(String sUnscheduledId) {
        if (!this.cloudMode) {
            // True only if at least one row was deleted; an unknown id returns false.
            return this.database.delete("unscheduled", "_unsid=" + Integer.parseInt(sUnscheduledId), null) > 0;
        }
        // A true result from ensureCloudStore() ends the call as a failure without touching the
        // cloud table.
        if (ensureCloudStore()) {
            return false;
        }
        try {
            QueryFilter t = QueryBuilder.field("id").isEqualTo(sUnscheduledId);
            List<UnscheduledItem> result = (List) this.cloudStore.getUnscheduledTable().find(t).get();
            if (result.size() > 0) {
                this.cloudStore.getUnscheduledTable().delete((UnscheduledItem) result.get(0));
                this.cloudStore.sync(false, "unscheduledcloud", "0");
                return true;
            }
        } catch (Exception e) {
            Toast.makeText(this.context, e.toString(), 1).show();
        }
        return false;
    }

    public Cursor getUnscheduled2() {
        if (!this.cloudMode) {
            return this.database.query("unscheduled", new String[]{"_unsid", "_uns_name", "uns_notes", "_extra_1", "_extra_2"}, null, null, null, null, null);
        }
        // The notes column keeps its unprefixed name uns_notes in both modes, matching the local
        // schema.
        return this.database.query("unscheduledcloud", new String[]{"id AS _unsid", "uns_name AS _uns_name", "uns_notes AS uns_notes", "extra_1 AS _extra_1", "extra_2 AS _extra_2"}, null, null, null, null, null);
    }

    public boolean updateProgressReceipt(String sProgressId, int nReceipt, String sMydataMark) {
        if (!this.cloudMode) {
            ContentValues args = new ContentValues();
            args.put("_progress_receipt", Integer.valueOf(nReceipt));
            args.put("_mydata_mark", sMydataMark);
            return this.database.update("progress", args, "_progressid=" + Integer.parseInt(sProgressId), null) > 0;
        } else if (ensureCloudStore()) {
            return false;
        } else {
            try {
                List<ProgressItem> result = (List) this.cloudStore.getProgressTable().find(QueryBuilder.field("id").isEqualTo(sProgressId)).get();
                if (result.size() > 0) {
                    ProgressItem progressItem = (ProgressItem) result.get(0);
                    progressItem.setReceipt(nReceipt);
                    progressItem.setMydataMark(sMydataMark);
                    this.cloudStore.getProgressTable().update(progressItem);
                    this.cloudStore.sync(false, "progresscloud", "0");
                    return true;
                }
            } catch (Exception e) {
                Toast.makeText(this.context, e.toString(), 1).show();
            }
            return false;
        }
    }

    public Cursor getProgress() {
        Cursor cursor;
        if (!this.cloudMode) {
            cursor = this.database.query("progress", new String[]{"_progressid", "_progress_procedure", "_progress_year", "_progress_month", "_progress_day", "_progress_paid", "_progress_date", "_progress_tooth", "_progress_cost", "_progress_lab", "_progress_payment_method", "_progress_receipt", "_extra_1", "_extra_2", "_progress_notes", "_healthplandescription", "_healthplan_copay", "_healthplan_completed", "_progress_comments", "_mydata_mark", "_pid"}, null, null, null, null, "_progress_date COLLATE NOCASE DESC", "20");
        } else {
            // The column order differs from the local query, since comments come before the health
            // plan columns. Callers must look columns up by name, not by position.
            cursor = this.database.query("progresscloud", new String[]{"id AS _progressid", "progress_procedure AS _progress_procedure", "progress_year AS _progress_year", "progress_month AS _progress_month", "progress_day AS _progress_day", "progress_paid AS _progress_paid", "progress_date AS _progress_date", "progress_tooth AS _progress_tooth", "progress_cost AS _progress_cost", "progress_lab AS _progress_lab", "progress_payment_method AS _progress_payment_method", "progress_receipt AS _progress_receipt", "progress_other AS _extra_1", "progress_category AS _extra_2", "progress_notes AS _progress_notes", "progress_comments AS _progress_comments", "healthplan_description AS _healthplandescription", "healthplan_completed AS _healthplan_completed", "healthplan_copay AS _healthplan_copay", "mydata_mark AS _mydata_mark", "pid AS _pid"}, null, null, null, null, "progress_date COLLATE NOCASE DESC", "20");
        }
        if (cursor != null) {
            // The cursor is returned already positioned on its first row, so a caller looping with
            // moveToNext() from here would skip that row. With no rows, moveToFirst() returns
            // false and the empty cursor is still returned. Both queries cap the result at 20
            // rows, ordered by _progress_date as text, descending.
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getUser() {
        Cursor c;
        if (!this.cloudMode) {
            return this.database.query("user", new String[]{"_uname", "_umessage", "_uoffice", "_upassword", "_uextra_1", "_uextra_2", "_ucolor_1", "_ucolor_2", "_ucolor_3", "_ucolor_4", "_ucolor_5", "_ucolor_6", "_ucolor_7", "_ucolor_8"}, null, null, null, null, null);
        }
        // This cursor lacks _umessage, _upassword and _uextra_1, which the local query returns.
        // Callers reading those must allow for a missing column in cloud mode.
        c = this.database.query("usercloud", new String[]{"name  AS _uname", "infoprint  AS _uoffice", "terms  AS _uextra_2", "color1  AS _ucolor_1", "color2  AS _ucolor_2", "color3  AS _ucolor_3", "color4  AS _ucolor_4", "color5  AS _ucolor_5", "color6  AS _ucolor_6", "color7  AS _ucolor_7", "color8  AS _ucolor_8"}, null, null, null, null, null);
        return c;
    }

    public boolean updateProgress(String sProgressId, String sProgressProcedure, String sProgressTooth, String sProgressNotes, String sProcedureCost, String sProgressPaid, Integer nProgressYear, Integer nProgressMonth, Integer nProgressDay, String sProgressComments, String sProgressLab, String sProgressOther, String sProgressCategory, String sProgressHealthplanDescription, String sProgressHealthplanCopay, int nProgressHealthplanCompleted, int nProgressPaymentMethod, int nProgressReceipt) {
        // Month and day must not be null. Values below 10 get a leading zero so each takes two
        // digits in the key; for example, 7 becomes "07".
        String sTmpMonth = nProgressMonth.toString();
        String sTmpDay = nProgressDay.toString();
        if (nProgressDay.intValue() < 10) {
            sTmpDay = "0" + sTmpDay;
        }
        if (nProgressMonth.intValue() < 10) {
            sTmpMonth = "0" + sTmpMonth;
        }
        // Sort key: year, month and day, followed by the current hour, minute and second
        Calendar c = Calendar.getInstance();
        // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. They are appended
        // without zero padding, so the key's length varies. For example, month 3 and day 7 give
        // "0307"; then 9:05:02 adds "952", while 14:30:45 adds "143045". The key is built from the
        // clock at update time and written to whichever store is active.
        String sDateSort = nProgressYear.toString() + sTmpMonth + sTmpDay + Integer.toString(c.get(11)) + Integer.toString(c.get(12)) + Integer.toString(c.get(13));
        if (sProgressProcedure != null && sProgressProcedure.length() > 1) {
            sProgressProcedure = sProgressProcedure.substring(0, 1).toUpperCase(Locale.getDefault()) + sProgressProcedure.substring(1).trim();
        }
        ContentValues args;
        // Both branches write the same fields. The cloud branch returns false on a lookup with no
        // match, on an exception, or when ensureCloudStore() is true.
        if (this.cloudMode) {
            if (ensureCloudStore()) {
                return false;
            }
            try {
                List<ProgressItem> result = (List) this.cloudStore.getProgressTable().find(QueryBuilder.field("id").isEqualTo(sProgressId)).get();
                if (result.size() > 0) {
                    ProgressItem progressItem = (ProgressItem) result.get(0);
                    progressItem.setProcedure(sProgressProcedure);
                    progressItem.setCost(sProcedureCost);
                    progressItem.setTooth(sProgressTooth);
                    progressItem.setNotes(sProgressNotes);
                    progressItem.setYear(nProgressYear);
                    progressItem.setMonth(nProgressMonth);
                    progressItem.setDay(nProgressDay);
                    progressItem.setPaid(sProgressPaid);
                    progressItem.setComments(sProgressComments);
                    progressItem.setDate(sDateSort);
                    progressItem.setLab(sProgressLab);
                    progressItem.setPaymentMethod(nProgressPaymentMethod);
                    progressItem.setReceipt(nProgressReceipt);
                    progressItem.setOtherCost(sProgressOther);
                    progressItem.setCategory(sProgressCategory);
                    progressItem.setHealthplanCompleted(nProgressHealthplanCompleted);
                    progressItem.setHealthplanDescription(sProgressHealthplanDescription);
                    progressItem.setHealthplanCopay(sProgressHealthplanCopay);
                    this.cloudStore.getProgressTable().update(progressItem);
                    this.cloudStore.sync(false, "progresscloud", "0");
                    return true;
                }
            } catch (Exception e) {
                // The "err2:" prefix marks failures from this method's cloud branch.
                Toast.makeText(this.context, "err2:" + e.toString(), 1).show();
            }
            return false;
        }
        args = new ContentValues();
        args.put("_progress_procedure", sProgressProcedure);
        args.put("_progress_cost", sProcedureCost);
        args.put("_progress_tooth", sProgressTooth);
        args.put("_progress_notes", sProgressNotes);
        args.put("_progress_year", nProgressYear);
        args.put("_progress_month", nProgressMonth);
        args.put("_progress_day", nProgressDay);
        args.put("_progress_paid", sProgressPaid);
        args.put("_progress_comments", sProgressComments);
        args.put("_progress_date", sDateSort);
        args.put("_progress_lab", sProgressLab);
        args.put("_progress_payment_method", Integer.valueOf(nProgressPaymentMethod));
        args.put("_progress_receipt", Integer.valueOf(nProgressReceipt));
        args.put("_extra_1", sProgressOther);
        args.put("_extra_2", sProgressCategory);
        args.put("_healthplandescription", sProgressHealthplanDescription);
        args.put("_healthplan_copay", sProgressHealthplanCopay);
        args.put("_healthplan_completed", Integer.valueOf(nProgressHealthplanCompleted));
        return this.database.update("progress", args, "_progressid=" + Integer.parseInt(sProgressId), null) > 0;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
		    super.onOpen(db);
		    if (!db.isReadOnly()) {
		        // SQLite enables foreign key enforcement per connection, so it is switched on at
		        // every open; read-only connections are skipped. None of the tables created in
		        // onCreate declare REFERENCES, so it has no effect on them.
		        db.execSQL("PRAGMA foreign_keys=ON;");
		    }
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failing statement skips every later one. Because the SQLException is caught,
			// onCreate returns normally: the tables made so far are kept, the version is recorded,
			// and onCreate is not run again.
			try {
				db.execSQL("create table password (" +
						"_p Integer primary key, " +
						"_pin text, " +
						"_extra_1 text" +
                        ");");
                db.execSQL("create table general (" +
						"_pid Integer primary key, " +	//0
						"_name text not null, " +		//1
						"_email text, " +				//2
						"_phone1 text, " +				//3
						"_phone2 text, " +				//4
						"_address text, " +				//5
						"_occupation text, " +			//6
						"_insurance_company text, " +	//7
						"_insurance_number text, " +	//8
						"_city text, " +				//9
						"_status tinyint, " +			//10
						"_medical_alerts text, " +		//11
						"_gender tinyint, " +			//12
						"_general_comments text, " +	//13
						"_birthdate text, " +			//14
						"_referred text, " +			//15
						"_recall_date text, " +			//16
						"_recall_date_2 text, " +		//17
						"_recall_notes text, " +		//18
						"_extra_1 text, " +				//19
						"_extra_2 text, " +				//20
						"_registration_date text, " +   //21
						"_postalcode text" +            //22
						");");
                db.execSQL("create table medical (" +
						"_mid Integer primary key, " +
						"_pid Integer, " +
						"_drugs text, " +
						"_diabetes tinyint, " +
						"_asthma tinyint, " +
						"_heart tinyint, " +
						"_allergy tinyint, " +
						"_psychological tinyint, " +
						"_arthritis tinyint, " +
						"_bleeding tinyint, " +
						"_cancer tinyint, " +
						"_surgery tinyint, " +
						"_reumatic_fever tinyint, " +
						"_kidney tinyint, " +
						"_endocrine tinyint, " +
						"_anemia tinyint, " +
						"_epilepsy tinyint, " +
						"_headaches tinyint, " +
						"_pregnancy tinyint, " +
						"_hiv tinyint, " +
						"_smoker tinyint, " +
						"_hepatitis tinyint, " +
						"_tuberculosis tinyint, " +
						"_medical_other text," +
						"_medical_comments text, _extra_1 text, _extra_2 text, _medical_icd text" +
						");");
                db.execSQL("create table oral ("+
						"_oid Integer primary key,"+
						"_pid Integer, "+
						"_salivary_glands tinyint, "+
						"_mucosa tinyint, "+
						"_occlusion tinyint, "+
						"_palate tinyint, "+
						"_gingiva tinyint, "+
						"_tongue tinyint, "+
						"_lips tinyint, "+
						"_gingivitis tinyint, "+
						"_periodontitis tinyint, "+
						"_abscess tinyint, "+
						"_herpes tinyint, "+
						"_oral_other text, "+
						"_oral_comments text,"+
						"_extra_1 text, _extra_2 text" +
						");");
                db.execSQL("create table chart (" +
						"_tid Integer primary key," +
						"_pid Integer, " +
						"_tooth text, " +
						"_tooth_special_notes text, " +
						"_missing tinyint, " +
						"_implant tinyint, " +
						"_decay_mesial tinyint, " +
						"_decay_distal tinyint, " +
						"_decay_occlusal tinyint, " +
						"_decay_buccal tinyint, " +
						"_decay_lingual tinyint, " +
						"_fracture_root tinyint, " +
						"_fracture_crown tinyint, " +
						"_fracture_incisal tinyint, " +
						"_composite tinyint, " +
						"_amalgam tinyint, " +
						"_defective_filling tinyint, " +
						"_crown tinyint, " +
						"_pontic tinyint, " +
						"_defective_crown tinyint, " +
						"_no_root_canal tinyint, " +
						"_proper_root_canal tinyint, " +
						"_bad_root_canal tinyint, " +
						"_post tinyint, " +
						"_peririzitida tinyint, " +
						"_occludes tinyint, " +
						"_impacted tinyint, " +
						"_overerrupted tinyint, " +
						"_discoloration tinyint, " +
						"_cervical_abrasion tinyint, " +
						"_fistula tinyint, " +
						"_endo_canal_param text, " +
						"_endo_fil_mater text, " +
						"_endo_fil_cement text, " +
						"_endo_fil_techniq text, " +
						"_endo_prepar_techniq text, " +
						"_endo_medicament text, " +
						"_endo_irrigant text, " +
						"_endo_calcification tinyint, " +
						"_endo_step tinyint, " +
						"_endo_perforation tinyint, " +
						"_endo_broken_file tinyint, " +
						"_endo_hot_test tinyint, " +
						"_endo_cold_test tinyint, " +
						"_endo_electric_test tinyint, " +
						"_endo_percussion tinyint, " +
						"_endo_pulp_exposure tinyint, " +
						"_swelling tinyint, " +
						"_endo_resorption tinyint, " +
						"_endo_diagnosis text, "+
						"_endo_comments text, " +
						"_implant_type text, "+
						"_implant_brand text, "+
						"_implant_size text, "+
						"_implant_info text, "+
						"_implant_prosthodont text, " +
						"_restorative_info text, " +
						"_prosthodont_material text, " +
						"_prosthodont_info text, " +
						"_post_type text, " +
						"_buildup_material text, " +
						"_tooth_color text, " +
						"_extra_1 text" +
						");");
                db.execSQL("create table progress ("+
						"_progressid Integer primary key," +
						"_pid Integer, "+
						"_progress_procedure text, " +
						"_progress_cost text, " +
						"_progress_tooth text, " +
						"_progress_notes text, " +
						"_progress_year int, " +
						"_progress_month tinyint, " +
						"_progress_day tinyint, " +
						"_progress_paid text, " +
						"_progress_comments text, " +
						"_progress_date text, " +
						"_progress_lab text, " +
						"_progress_payment_method tinyint, " +
						"_progress_receipt tinyint, " +
						"_extra_1 text, " +
						"_extra_2 text, " +
						"_healthplandescription text, " +
						"_healthplan_copay text, " +
						"_healthplan_completed tinyint, " +
						"_mydata_mark text" +
						");");
                db.execSQL("create table procedures (" +
						"_procedureid Integer primary key, " +
						"_procedure_name text, " +
						"_procedure_cost text," +
						"_procedure_lab text, " +
						"_extra_1 text, "+
						"_extra_2 text"+
						");");
                // _extra_1 and _extra_2 are tinyint here, unlike the text extras in other tables.
                db.execSQL("create table periochart (" +
						"_perioid Integer primary key, " +
						"_pid Integer, " +
						"_periotooth text, " +
						"_pdfmes tinyint, " +
						"_pdfmid tinyint, " +
						"_pdfdis tinyint, " +
						"_pdlmes tinyint, " +
						"_pdlmid tinyint, " +
						"_pdldis tinyint, " +
						"_gmfmes tinyint, " +
						"_gmfmid tinyint, " +
						"_gmfdis tinyint, " +
						"_gmlmes tinyint, " +
						"_gmlmid tinyint, " +
						"_gmldis tinyint, " +
						"_mgjfmes tinyint, " +
						"_mgjfmid tinyint, " +
						"_mgjfdis tinyint, " +
						"_mgjlmes tinyint, " +
						"_mgjlmid tinyint, " +
						"_mgjldis tinyint, " +
						"_furc tinyint, " +
						"_blfmes tinyint, " +
						"_blfmid tinyint, " +
						"_blfdis tinyint, " +
						"_bllmes tinyint, " +
						"_bllmid tinyint, " +
						"_blldis tinyint,  " +
						"_supfmes tinyint, " +
						"_supfmid tinyint, " +
						"_supfdis tinyint, " +
						"_suplmes tinyint, " +
						"_suplmid tinyint, " +
						"_supldis tinyint, " +
						"_perio_date text, "+
						"_mobility tinyint, " +
						"_extra_1 tinyint, " +
						"_extra_2 tinyint"+
						");");
                // uns_notes has no leading underscore, unlike the other columns; queries must use
                // that exact name.
                db.execSQL("create table unscheduled ("+
						"_unsid Integer primary key, "+
						"_uns_name text, "+
						"uns_notes text, "+
						"_extra_1 text, "+
						"_extra_2 text"+
						");");
                // _planid is not a primary key, so duplicate ids are accepted and it does not
                // alias the rowid.
                db.execSQL("create table plans (" +
						"_planid Integer, " +
						"_pid Integer, " +
						"_plan_date text, " +
						"_plan_procedure text, " +
						"_plan_cost text, " +
						"_plan_lab text, " +
						"_plan_other text, " +
						"_extra_1 text, " +
						"_extra_2 text, " +
						"_plan_insurance text" +
						");");
                db.execSQL("create table user (" +
						"_uid Integer primary key, " +
						"_uname text, " +
						"_upassword text, " +
						"_umessage text, " +
						"_uoffice text, " +
						"_ucolor_1 text, " +
						"_ucolor_2 text, " +
						"_ucolor_3 text, " +
						"_ucolor_4 text, " +
						"_ucolor_5 text, " +
						"_ucolor_6 text, " +
						"_ucolor_7 text, " +
						"_ucolor_8 text," +
						"_uextra_1 text, " +
						"_uextra_2 text, " +
						"_uspecialty text, " +
						"_udegree text, " +
						"_uwebsite text, " +
						"_ufb text, "+
						"_ulinkdin text, "+
						"_uemail text, "+
						"_ucountry text "+
						");");
                db.execSQL("create table expenses (" +
						"_expid Integer primary key, " +
						"_exp1 Integer, " +
						"_exp2 Integer, " +
						"_exp3 Integer, " +
						"_exp4 Integer, " +
						"_exp5 Integer, " +
						"_expmonth Integer, " +
						"_expyear Integer, " +
						"_expextra_1 Integer, " +
						"_expextra_2 Integer, " +
						"_exp6 Integer, " +
						"_exp7 Integer, " +
						"_exp8 Integer, " +
						"_exp9 Integer, " +
						"_exp10 Integer, " +
						"_explan1 text, "+
						"_explan2 text, "+
						"_explan3 text, "+
						"_explan4 text, "+
						"_explan5 text, "+
						"_explan6 text, "+
						"_explan7 text, "+
						"_explan8 text, "+
						"_explan9 text, "+
						"_explan10 text" +
						");");
                db.execSQL("create table drugs (" +
						"_drugid Integer primary key, " +
						"_drug_name text, " +
						"_extra_1 text, " +
						"_extra_2 text"+
						");");
                db.execSQL("create table healthplan (" +
						"_hpid Integer primary key, " +
						"_hp_name text, " +
						"_hp_copay text, " +
						"_hp_type tinyint"+
						");");
                db.execSQL("create table warehouse (" +
						"_whid Integer primary key, " +
						"_material_name text, " +
						"_material_quantity tinyint, " +
						"_material_expiration text, " +
						"_material_price text, " +
						"_material_rating text, "+
						"_material_review text, "+
						"_material_problems text, "+
						"_material_category text, "+
						"_extra_1 text"+
						");");
				//orthodontic
				db.execSQL("create table orthomaterials      (" +
						"_id Integer primary key, " +
						"_param1 text,"+
						"_param2 text,"+
						"_param3 text,"+
						"_param4 text,"+
						"_param5 text,"+
						"_param6 text,"+
						"_param7 text,"+
						"_param8 text,"+
						"_param9 text,"+
						"_param10 text,"+
						"_param11 text,"+
						"_param12 text,"+
						"_param13 text,"+
						"_param14 text,"+
						"_param15 text,"+
						"_param16 text,"+
						"_param17 text,"+
						"_param18 text,"+
						"_param19 text,"+
						"_param20 text,"+
						"_param21 text,"+
						"_param22 text,"+
						"_param23 text,"+
						"_param24 text,"+
						"_param25 text,"+
						"_param26 text,"+
						"_param27 text,"+
						"_param28 text,"+
						"_param29 text, "+
						"_materialtype tinyint" +
						");");

				db.execSQL("create table orthovisits         (" +
						"_id Integer primary key, " +
						"_pid Integer, " +
						"_usernotes text, " +
						"_bracketheight text,  "+
						"_date text"+
						");");

				db.execSQL("create table orthovisitmaterials (" +
						"_id Integer primary key, " +
						"_visitid Integer, " +
						"_materialid Integer" +
						");");

				// Seeds the one row that getUser() reads in local mode. This relies on the user
				// table having been created above.
				db.execSQL("INSERT INTO user (_umessage, _uoffice, _ucolor_1) VALUES ('', '', '');");
			} catch (SQLException e) {

			}
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}
