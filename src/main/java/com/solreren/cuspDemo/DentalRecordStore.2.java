package com.solreren.cuspDemo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import azure.ChartItem;
import azure.PeriochartItem;
import cloudquery.QueryBuilder;
import cloudquery.QueryFilter;
import app.cloudsync.CloudApplication;
import java.util.List;

/**
 * Each read and write chooses between two table sets by cloudMode: local tables with
 * underscore-prefixed columns, or the "...cloud" tables whose columns are renamed with AS to the
 * same underscore names, so callers read identical column names in both modes. Local branches
 * match on String.valueOf(toLocalPatientId(patientId)), while cloud branches use patientId exactly
 * as passed.
 */
public class DentalRecordStore {

    Context context;
    SQLiteDatabase database;
    /**
     * Starts false, so every method uses the local tables until this is changed.
     */
    private boolean cloudMode = false;
    private CloudApplication cloudStore = null;

    /**
     * Returns the office text of user 1, or "" when there is no row or the column is NULL; the
     * loop overwrites on each row, so with several rows the last one wins.
     */
    public String getUserOffice() {
        String office = "";
        Cursor c = null;
        if (!cloudMode) {
            c = database.query(true, "user", new String[] { "_uoffice" }, "_uid=1", null, null, null, null, null);
        } else {
            // infoprint is renamed to _uoffice so the single getColumnIndexOrThrow below works in
            // both modes.
            c = database.query(true, "usercloud", new String[] { "infoprint AS _uoffice" }, "user='1'", null, null, null, null, null);
        }
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    office = c.getString(c
                            .getColumnIndexOrThrow("_uoffice"));
                } while (c.moveToNext());
            }
            c.close();
        }
        // getString returns null for a SQL NULL; this keeps null away from callers.
        if (office == null) {
            office = "";
        }

        return office;
    }

    /**
     * Returns the cursor moved to its first row; it is not closed here, so the caller owns it. For
     * an empty result moveToFirst fails and there is no current row, so callers must check before
     * reading.
     */
    public Cursor getMobility(String patientId, String tooth, String date) {

        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query(true, "periochart", new String[] {
                            "_periotooth", "_mobility"  }, "_pid=? AND _periotooth=? AND _perio_date=?",
                            new String[] { String.valueOf(toLocalPatientId(patientId)), tooth, date },
                            null, null, null, null);
        } else {
            mCursor =
                    database.query(true, "periochartcloud", new String[] {
                            "tooth AS _periotooth", "mobility AS _mobility"  }, "pid=? AND tooth=? AND date=?",
                            new String[] { patientId, tooth, date },
                            null, null, null, null);
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Only updates an existing chart row and never creates one: a tooth with no row is left as is
     * and false is returned. In cloud mode only the first matching record is changed, and then
     * chartcloud is synced.
     */
    public boolean updateChartDecay(String patientId, String tooth,
            int decayMesial, int decayDistal, int decayOcclusal,
            int decayBuccal, int decayLingual) {
        if (!cloudMode) {
            ContentValues args = new ContentValues();
            args.put("_decay_mesial", decayMesial);
            args.put("_decay_distal", decayDistal);
            args.put("_decay_occlusal", decayOcclusal);
            args.put("_decay_buccal", decayBuccal);
            args.put("_decay_lingual", decayLingual);

            return database.update("chart", args, "_pid=? AND _tooth=?",
                    new String[] { String.valueOf(toLocalPatientId(patientId)), tooth }) > 0;
        } else {
            if (!ensureCloudStore()) {
                try {
                    QueryFilter qf = QueryBuilder.field("pid").eq(patientId).and()
                            .field("tooth").eq(tooth);
                    List<ChartItem> result = (List<ChartItem>) cloudStore.getChartTable().execute(qf).get();
                    if (result.size() > 0) {
                        ChartItem userRecord = result.get(0);
                        userRecord.setDecayMesial(decayMesial);
                        userRecord.setDecayDistal(decayDistal);
                        userRecord.setDecayOcclusal(decayOcclusal);
                        userRecord.setDecayBuccal(decayBuccal);
                        userRecord.setDecayLingual(decayLingual);
                        // The record is updated before sync so the synced table already holds the
                        // new decay values.
                        cloudStore.getChartTable().update(userRecord);
                        cloudStore.sync(false, "chartcloud", "0");
                        return true;
                    }
                } catch (Exception e) {
                    // Errors are shown only as a long toast; execution then falls through to
                    // return false.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return false;
    }

    /**
     * Sorted by drug name ignoring letter case; the cloud branch sorts on the raw column, which
     * has the same value as the alias.
     */
    public Cursor getDrugs() {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor = database.query("drugs", new String[] { "_drugid",
                    "_drug_name" }, null, null, null, null,
                    "_drug_name COLLATE NOCASE ASC");
        } else {
            mCursor = database.query("drugscloud", new String[] { "id AS _drugid",
                    "drug_name AS _drug_name" }, null, null, null, null,
                    "drug_name COLLATE NOCASE ASC");
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    public Cursor getGingivalMargin(String patientId, String tooth,
            String date) {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query(true, "periochart", new String[] {
                            "_periotooth", "_mgjfmes", "_mgjfmid", "_mgjfdis", "_mgjlmes", "_mgjlmid", "_mgjldis", }, "_pid=? AND _periotooth=? AND _perio_date=?",
                            new String[] { String.valueOf(toLocalPatientId(patientId)), tooth, date },
                            null, null, null, null);
        } else {
            mCursor =
                    database.query(true, "periochartcloud", new String[] {
                            "tooth AS _periotooth", "mgjfmes AS _mgjfmes", "mgjfmid AS _mgjfmid", "mgjfdis AS _mgjfdis", "mgjlmes AS _mgjlmes", "mgjlmid AS _mgjlmid", "mgjldis AS _mgjldis" }, "pid=? AND tooth=? AND date=?",
                            new String[] { patientId, tooth, date },
                            null, null, null, null);
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Local mode only updates: the key columns put into values are rewritten with the values they
     * are matched on, and no row is created when none matches. Cloud mode updates every record
     * with this pid, tooth and date, or inserts one when there is none.
     */
    public boolean setFurcation(String patientId, String tooth,
            int furcation, String date, boolean isSyncedUp) {
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_pid", toLocalPatientId(patientId));
            values.put("_periotooth", tooth);
            values.put("_furc", furcation);
            values.put("_perio_date", date);
            return database.update("periochart", values, "_pid=? AND _periotooth=? AND _perio_date=?",
                    new String[] { String.valueOf(toLocalPatientId(patientId)), tooth, date }) > 0;
        } else {
            if (!ensureCloudStore()) {
                // set once the records are stored, so a failed sync still reports success
                boolean stored = false;
                try {
                    QueryFilter qf = QueryBuilder.field("pid").eq(patientId)
                            .and(QueryBuilder.field("tooth").eq(tooth))
                            .and(QueryBuilder.field("date").eq(date));
                    List<PeriochartItem> result = (List<PeriochartItem>) cloudStore.getPeriochartTable().execute(qf).get();
                    if (result.size() > 0) {
                        for (int i = 0; i < result.size(); i++) {
                            PeriochartItem userRecord = result.get(i);
                            userRecord.setfurc(furcation);
                            cloudStore.getPeriochartTable().update(userRecord);
                        }
                    } else {
                        // Every measurement starts at zero, so the new record holds only the
                        // furcation value.
                        PeriochartItem userRecord = new PeriochartItem("", patientId, tooth, date, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        userRecord.setfurc(furcation);
                        cloudStore.getPeriochartTable().insert(userRecord);

                    }
                    if (isSyncedUp == true) {
                        stored = true;
                        cloudStore.sync(false, "periochartcloud", "0");
                    }
                    // Reports success whether or not a sync was requested.
                    return true;
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    return stored;
                }
            }
        }
        return false;
    }

    /**
     * Returns the row count of "__errors", or -1 when the query throws a SQLiteException (for
     * example when the table is missing), so -1 is distinct from an empty table.
     */
    public int countErrors() {
        try {
            // An empty column array makes the query select all columns; only the row count is
            // used.
            Cursor mCursor =
                    database.query("__errors"
                            , new String[0], null, null, null,
                            null, null);
            int count = mCursor.getCount();
            mCursor.close();
            return count;

        } catch (SQLiteException e) {
        }
        return -1;
    }

    /**
     * Returns the full chart row for one tooth, positioned on the first row; the caller closes it.
     */
    public Cursor getChart(String patientId, String tooth) {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query(true, "chart", new String[] {
                            "_tooth_special_notes", "_missing", "_implant",
                            "_decay_mesial", "_decay_distal",
                            "_decay_occlusal", "_decay_buccal",
                            "_decay_lingual", "_fracture_root",
                            "_fracture_crown", "_fracture_incisal",
                            "_defective_crown", "_crown", "_pontic",
                            "_no_root_canal", "_proper_root_canal",
                            "_bad_root_canal", "_post", "_peririzitida",
                            "_occludes", "_overerrupted", "_impacted",
                            "_discoloration", "_cervical_abrasion", "_fistula",
                            "_endo_canal_param", "_endo_fil_mater",
                            "_endo_fil_cement", "_endo_fil_techniq",
                            "_endo_prepar_techniq", "_endo_medicament",
                            "_endo_irrigant", "_endo_calcification",
                            "_endo_step", "_endo_perforation",
                            "_endo_broken_file", "_endo_hot_test",
                            "_endo_cold_test", "_endo_electric_test",
                            "_endo_percussion", "_endo_pulp_exposure",
                            "_swelling", "_endo_resorption", "_endo_diagnosis",
                            "_endo_comments", "_implant_type",
                            "_implant_brand", "_implant_size", "_implant_info",
                            "_implant_prosthodont", "_restorative_info",
                            "_prosthodont_material", "_prosthodont_info",
                            "_post_type", "_buildup_material", "_tooth_color",
                            "_extra_1"
                    }, "_pid=? AND _tooth=?",
                            new String[] { String.valueOf(toLocalPatientId(patientId)), tooth },
                            null, null, null, null);
        } else {
            // periapicitis is renamed to _peririzitida so cloud rows use the local column name.
            mCursor =
                    database.query(true, "chartcloud", new String[] {
                            "tooth_special_notes AS _tooth_special_notes", "missing AS _missing", "implant AS _implant",
                            "decay_mesial AS _decay_mesial", "decay_distal AS _decay_distal",
                            "decay_occlusal AS _decay_occlusal", "decay_buccal AS _decay_buccal",
                            "decay_lingual AS _decay_lingual", "fracture_root AS _fracture_root",
                            "fracture_crown AS _fracture_crown", "fracture_incisal AS _fracture_incisal",
                            "defective_crown AS _defective_crown", "crown AS _crown", "pontic AS _pontic",
                            "no_root_canal AS _no_root_canal", "proper_root_canal AS _proper_root_canal",
                            "bad_root_canal AS _bad_root_canal", "post AS _post", "periapicitis AS _peririzitida",
                            "occludes AS _occludes", "overerrupted AS _overerrupted", "impacted AS _impacted",
                            "discoloration AS _discoloration", "cervical_abrasion AS _cervical_abrasion", "fistula AS _fistula",
                            "endo_canal_param AS _endo_canal_param", "endo_fil_mater AS _endo_fil_mater",
                            "endo_fil_cement AS _endo_fil_cement", "endo_fil_techniq AS _endo_fil_techniq",
                            "endo_prepar_techniq AS _endo_prepar_techniq", "endo_medicament AS _endo_medicament",
                            "endo_irrigant AS _endo_irrigant", "endo_calcification AS _endo_calcification",
                            "endo_step AS _endo_step", "endo_perforation AS _endo_perforation",
                            "endo_broken_file AS _endo_broken_file", "endo_hot_test AS _endo_hot_test",
                            "endo_cold_test AS _endo_cold_test", "endo_electric_test AS _endo_electric_test",
                            "endo_percussion AS _endo_percussion", "endo_pulp_exposure AS _endo_pulp_exposure",
                            "swelling AS _swelling", "endo_resorption AS _endo_resorption", "endo_diagnosis AS _endo_diagnosis",
                            "endo_comments AS _endo_comments", "implant_type AS _implant_type",
                            "implant_brand AS _implant_brand", "implant_size AS _implant_size", "implant_info AS _implant_info",
                            "implant_prosthodont AS _implant_prosthodont", "restorative_info AS _restorative_info",
                            "prosthodont_material AS _prosthodont_material", "prosthodont_info AS _prosthodont_info",
                            "post_type AS _post_type", "buildup_material AS _buildup_material", "tooth_color AS _tooth_color",
                            "extra_1 AS _extra_1"
                    }, "pid =? AND tooth=?", new String[] { patientId, tooth },
                            null, null, null, null);
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Local mode only updates an existing periochart row for pid, tooth and date. Cloud mode
     * changes all six values on every matching record, or inserts a record with the rest at zero.
     * Unlike setFurcation, any cloud exception returns false.
     */
    public boolean setGingivalMargins(String patientId, String tooth,
            int gmfmes, int gmfmid, int gmfdis, int gmlmes, int gmlmid,
            int gmldis, String date, boolean isSyncedUp) {
        boolean success = false;
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_pid", toLocalPatientId(patientId));
            values.put("_periotooth", tooth);
            values.put("_gmfmes", gmfmes);
            values.put("_gmfmid", gmfmid);
            values.put("_gmfdis", gmfdis);
            values.put("_gmlmes", gmlmes);
            values.put("_gmlmid", gmlmid);
            values.put("_gmldis", gmldis);
            values.put("_perio_date", date);
            success = database.update("periochart", values, "_pid=? AND _periotooth=? AND _perio_date=?",
                    new String[] { String.valueOf(toLocalPatientId(patientId)), tooth, date }) > 0;
        }
        if (cloudMode) {
            if (!ensureCloudStore()) {
                try {
                    QueryFilter qf = QueryBuilder.field("pid").eq(patientId)
                            .and(QueryBuilder.field("tooth").eq(tooth))
                            .and(QueryBuilder.field("date").eq(date));
                    List<PeriochartItem> result = (List<PeriochartItem>) cloudStore.getPeriochartTable().execute(qf).get();
                    if (result.size() > 0) {
                        for (int i = 0; i < result.size(); i++) {
                            PeriochartItem userRecord = result.get(i);
                            userRecord.setgmfmes(gmfmes);
                            userRecord.setgmfmid(gmfmid);
                            userRecord.setgmfdis(gmfdis);
                            userRecord.setgmlmes(gmlmes);
                            userRecord.setgmlmid(gmlmid);
                            userRecord.setgmldis(gmldis);
                            cloudStore.getPeriochartTable().update(userRecord);
                        }
                    } else {
                        // Every other measurement starts at zero.
                        PeriochartItem userRecord = new PeriochartItem("", patientId, tooth, date, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        userRecord.setgmfmes(gmfmes);
                        userRecord.setgmfmid(gmfmid);
                        userRecord.setgmfdis(gmfdis);
                        userRecord.setgmlmes(gmlmes);
                        userRecord.setgmlmid(gmlmid);
                        userRecord.setgmldis(gmldis);
                        cloudStore.getPeriochartTable().insert(userRecord);

                    }
                    // Sync happens only on request; the change is already written to the table
                    // before this point.
                    if (isSyncedUp == true) {
                        cloudStore.sync(false, "periochartcloud", "0");
                    }
                    return true;
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        // Stays false in cloud mode whenever the cloud branch does not return by itself.
        return success;
    }

    /**
     * Lists all health plans sorted by name ignoring letter case.
     */
    public Cursor getHealthPlans() {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query("healthplan", new String[] {
                            "_hpid", "_hp_name", "_hp_copay", "_hp_type"
                    }, null, null, null,
                            null, "_hp_name COLLATE NOCASE ASC");
        } else {
            mCursor =
                    database.query("healthplanscloud", new String[] {
                            "id AS _hpid", "healthplan_name AS _hp_name", "healthplan_copay AS _hp_copay", "healthplan_type AS _hp_type"
                    }, null, null, null,
                            null, "healthplan_name COLLATE NOCASE ASC");
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Grouping by date yields each exam date once. Order is descending text order, so it matches
     * chronological order only when dates are stored in a text form that sorts that way.
     */
    public Cursor getPerioDates(String patientId) {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query("periochart", new String[] { "_perio_date"
                    }, "_pid=?", new String[] { String.valueOf(toLocalPatientId(patientId)) }, "_perio_date", null,
                            "_perio_date COLLATE NOCASE DESC");
        } else {
            mCursor =
                    database.query("periochartcloud", new String[] { "date AS _perio_date"
                    }, "pid=?", new String[] { patientId }, "date", null,
                            "date COLLATE NOCASE DESC");
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * missing is an Integer, so null can be passed; in local mode ContentValues stores it as SQL
     * NULL. Like updateChartDecay, this never creates a chart row.
     */
    public boolean setMissing(String patientId, String tooth,
            Integer missing) {
        if (!cloudMode) {
            ContentValues args = new ContentValues();
            args.put("_missing", missing);
            return database.update("chart", args, "_pid=? AND _tooth=?",
                    new String[] { String.valueOf(toLocalPatientId(patientId)), tooth }) > 0;
        } else {
            if (!ensureCloudStore()) {
                try {
                    QueryFilter qf = QueryBuilder.field("pid").eq(patientId)
                            .and()
                            .field("tooth").eq(tooth);
                    List<ChartItem> result = (List<ChartItem>) cloudStore.getChartTable().execute(qf).get();
                    if (result.size() > 0) {
                        ChartItem userRecord = result.get(0);
                        userRecord.setMissing(missing);
                        cloudStore.getChartTable().update(userRecord);
                        cloudStore.sync(false, "chartcloud", "0");
                        return true;
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return false;
    }

    /**
     * Local mode returns "0" when "general" is empty; cloud mode returns "" when "generalcloud" is
     * empty.
     */
    public String getLatestPatientId() {
        if (!cloudMode) {
            // This query overload has no limit parameter, so LIMIT 1 is added to the end of the
            // order-by text.
            Cursor cur = database.query("general", new String[] {"_pid"}, null,
                    null,
                    null, null,
                    "_pid COLLATE NOCASE DESC LIMIT 1"
                    );
            // Stays 0 when there is no row, so the result is never empty in local mode.
            long id = 0;
            if (cur != null && cur.moveToFirst()) {
                id = cur.getLong(0);
                cur.close();
            }
            return String.valueOf(id);
        } else {
            // The highest id by this ordering is returned as a string without any conversion.
            Cursor cur = database.query("generalcloud", new String[] {"id AS _pid"
                    }, null,
                    null,
                    null, null,
                    "id COLLATE NOCASE DESC LIMIT 1"
                    );
            if (cur != null && cur.moveToFirst()) {
                String id = cur.getString(0);
                cur.close();
                return id;
            }
        }
        return "";
    }

    /**
     * Returns the six _pd columns for one tooth on one exam date, positioned on the first row.
     */
    public Cursor getPeriodontalMeasurements(String patientId, String tooth,
            String date) {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query(true, "periochart", new String[] {
                            "_periotooth", "_pdfmes", "_pdfmid",
                            "_pdfdis", "_pdlmes", "_pdlmid", "_pdldis"
                    }, "_pid=? AND _periotooth=? AND _perio_date=?",
                            new String[] { String.valueOf(toLocalPatientId(patientId)), tooth, date },
                            null, null, null, null);
        } else {
            mCursor =
                    database.query(true, "periochartcloud", new String[] {
                            "tooth AS _periotooth", "pdfmes AS _pdfmes", "pdfmid AS _pdfmid",
                            "pdfdis AS _pdfdis", "pdlmes AS _pdlmes", "pdlmid AS _pdlmid",
                            "pdldis AS _pdldis"
                    }, "pid=? AND tooth=? AND date=?",
                            new String[] { patientId, tooth, date },
                            null, null, null, null);
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Same pattern as setFurcation for mobility: local mode only updates, cloud mode updates all
     * matches or inserts a zeroed record, and sync happens only when isSyncedUp is set.
     */
    public boolean setMobility(String patientId, String tooth, int mobility,
            String date, boolean isSyncedUp) {
        boolean success = false;
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_pid", toLocalPatientId(patientId));
            values.put("_periotooth", tooth);
            values.put("_mobility", mobility);
            values.put("_perio_date", date);
            success = database.update("periochart", values, "_pid=? AND _periotooth=? AND _perio_date=?",
                    new String[] { String.valueOf(toLocalPatientId(patientId)), tooth, date }) > 0;
        }
        if (cloudMode) {
            if (!ensureCloudStore()) {
                try {
                    QueryFilter qf = QueryBuilder.field("pid").eq(patientId)
                            .and(QueryBuilder.field("tooth").eq(tooth))
                            .and(QueryBuilder.field("date").eq(date));
                    List<PeriochartItem> result = (List<PeriochartItem>) cloudStore.getPeriochartTable().execute(qf).get();
                    if (result.size() > 0) {
                        for (int i = 0; i < result.size(); i++) {
                            PeriochartItem userRecord = result.get(i);
                            userRecord.setmobility(mobility);
                            cloudStore.getPeriochartTable().update(userRecord);
                        }
                    } else {
                        // Every other measurement starts at zero, so the new record holds only
                        // mobility.
                        PeriochartItem userRecord = new PeriochartItem("", patientId, tooth, date, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        userRecord.setmobility(mobility);
                        cloudStore.getPeriochartTable().insert(userRecord);

                    }
                    if (isSyncedUp == true) {
                        cloudStore.sync(false, "periochartcloud", "0");
                    }
                    return true;
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        return success;

    }

    /**
     * The cloud branch sorts on the alias _material_name, which SQLite allows in ORDER BY. Both
     * modes ignore letter case when sorting.
     */
    public Cursor getWarehouse() {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query("warehouse", new String[] {
                            "_whid", "_material_name", "_material_quantity",
                            "_material_expiration", "_material_price"
                    }, null, null, null,
                            null, "_material_name COLLATE NOCASE ASC");
        } else {
            mCursor =
                    database.query("warehousecloud", new String[] {
                            "id AS _whid", "material_name AS _material_name", "material_quantity AS _material_quantity",
                            "material_expiration AS _material_expiration", "material_price AS _material_price"
                    }, null, null, null,
                            null, "_material_name COLLATE NOCASE ASC");
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

}
