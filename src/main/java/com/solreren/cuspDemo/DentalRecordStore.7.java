package com.solreren.cuspDemo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import azure.ChartItem;
import azure.ExpensesItem;
import azure.GeneralItem;
import azure.HealthplansItem;
import azure.MedicalItem;
import azure.OralItem;
import azure.OrthoMaterialItem;
import azure.OrthoPairVisitMaterialItem;
import azure.OrthoVisitItem;
import azure.PeriochartItem;
import azure.PlansItem;
import azure.ProgressItem;
import azure.UserItem;
import azure.WarehouseItem;
import app.cloudsync.CloudApplication;
import java.util.List;
import query.QueryBuilder;
import query.QueryFilter;

/**
 * Data access layer for patient records, kept either in the local SQLite tables
 * or, in cloud mode, in the cloud tables.
 */
public class DentalRecordStore {

    /** Set to true when using the cloud database backend */
    private boolean cloudMode = false;

    /**
     * context is used only to show error Toasts. database serves reads in both modes and writes in
     * local mode.
     */
    Context context;
    SQLiteDatabase database;
    private CloudApplication cloudStore = null;

    // ========== Progress History Queries ==========

    /**
     * Retrieves progress entries within a date range,
     * sorted by the specified order.
     *
     * @param startDate Start of the date range
     * @param endDate   End of the date range; "999999" is appended to it
     * @param orderBy   Sort order - "date" or "amount"
     * @return Cursor with matching progress entries
     */
    public Cursor getProgressByDateRange(String startDate, String endDate, String orderBy) {
        Cursor cursor;
        if (!cloudMode) {
            String sortClause = "";
            // Any orderBy other than "date" or "amount" leaves the clause empty, and rows come
            // back in no defined order. A null orderBy throws NullPointerException.
            if (orderBy.equals("date")) sortClause = "_progress_date COLLATE NOCASE DESC";
            // The cast sorts amounts as numbers rather than text. As text "9" sorts above "10";
            // after the cast, 10 sorts above 9.
            if (orderBy.equals("amount")) sortClause = "CAST(_progress_paid AS DOUBLE) COLLATE NOCASE DESC";

            // Appending "999999" lifts the upper bound past every value that starts with endDate
            // followed by up to six more digits. For example, an endDate of "X" becomes "X999999",
            // so rows stored as "X" plus a time part still fall inside BETWEEN when compared as
            // text.
            cursor = database.query("progress",
                    new String[]{"_progressid", "_progress_procedure", "_progress_year", "_progress_month", "_progress_day",
                            "_progress_paid", "_progress_date", "_progress_tooth", "_progress_cost", "_progress_lab",
                            "_progress_payment_method", "_progress_receipt", "_extra_1", "_extra_2",
                            "_progress_notes", "_healthplandescription", "_healthplan_copay", "_healthplan_completed",
                            "_progress_comments", "_mydata_mark", "_pid"},
                    "_progress_date BETWEEN ? AND ?", new String[]{startDate, endDate + "999999"}, null, null, sortClause);
        } else {
            String sortClause = "";
            if (orderBy.equals("date")) sortClause = "progress_date COLLATE NOCASE DESC";
            if (orderBy.equals("amount")) sortClause = "CAST(progress_paid AS DOUBLE) COLLATE NOCASE DESC";

            // In cloud mode the cloud table is still read through the local database. Every column
            // is aliased to its local name, so callers read one cursor layout in both modes.
            cursor = database.query("progresscloud",
                    new String[]{"id AS _progressid", "progress_procedure AS _progress_procedure",
                            "progress_year AS _progress_year", "progress_month AS _progress_month", "progress_day AS _progress_day",
                            "progress_paid AS _progress_paid", "progress_date AS _progress_date",
                            "progress_tooth AS _progress_tooth", "progress_cost AS _progress_cost", "progress_lab AS _progress_lab",
                            "progress_payment_method AS _progress_payment_method", "progress_receipt AS _progress_receipt",
                            "progress_other AS _extra_1", "progress_category AS _extra_2",
                            "progress_notes AS _progress_notes", "progress_comments AS _progress_comments",
                            "healthplan_description AS _healthplandescription", "healthplan_completed AS _healthplan_completed",
                            "healthplan_copay AS _healthplan_copay", "mydata_mark AS _mydata_mark",
                            "progress_tooth AS _progress_tooth", "pid AS _pid"},
                    "progress_date BETWEEN ? AND ?", new String[]{startDate, endDate + "999999"}, null, null, sortClause);
        }
        // The returned cursor already sits on its first row, so callers read that row before
        // calling moveToNext().
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Saves the expenses of one month (ten amounts with their labels).
     *
     * @return true if the update succeeded
     */
    public boolean saveExpenses(int exp1, int exp2, int exp3, int exp4, int exp5,
                                int exp6, int exp7, int exp8, int exp9, int exp10,
                                String label1, String label2, String label3, String label4, String label5,
                                String label6, String label7, String label8, String label9, String label10,
                                int month, int year, int total, int userId) {
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_exp1", exp1);
            values.put("_exp2", exp2);
            values.put("_exp3", exp3);
            values.put("_exp4", exp4);
            values.put("_exp5", exp5);
            values.put("_exp6", exp6);
            values.put("_exp7", exp7);
            values.put("_exp8", exp8);
            values.put("_exp9", exp9);
            values.put("_exp10", exp10);
            values.put("_explan1", label1);
            values.put("_explan2", label2);
            values.put("_explan3", label3);
            values.put("_explan4", label4);
            values.put("_explan5", label5);
            values.put("_explan6", label6);
            values.put("_explan7", label7);
            values.put("_explan8", label8);
            values.put("_explan9", label9);
            values.put("_explan10", label10);
            values.put("_expmonth", month);
            values.put("_expyear", year);
            // The month total is kept in _expextra_1 and the user id in _expextra_2. The update's
            // where clause matches on _expextra_2.
            values.put("_expextra_1", total);
            values.put("_expextra_2", userId);

            // This only updates an existing row. If no row exists for that year, month and user,
            // nothing is inserted and the method returns false.
            return database.update("expenses", values,
                    "_expyear=" + year + " AND _expmonth=" + month + " AND _expextra_2=" + userId, null) > 0;
        } else {
            // The cloud work runs only when ensureCloudStore() returns false. Otherwise the method
            // falls through to the final return false without touching any table.
            if (!ensureCloudStore()) {
                try {
                    QueryFilter filter = QueryBuilder.field("year").eq(year).and(QueryBuilder.field("month").eq(month)).and(QueryBuilder.field("expextra_2").eq(userId));
                    // The cloud path is an upsert: the first match is updated, or a new item is
                    // inserted when none exists.
                    List<ExpensesItem> results = cloudStore.expensesTable().query(filter).get();
                    ExpensesItem item = new ExpensesItem();
                    if (!results.isEmpty()) {
                        item = results.get(0);
                    }

                    item.setExp1(exp1);
                    item.setExp2(exp2);
                    item.setExp3(exp3);
                    item.setExp4(exp4);
                    item.setExp5(exp5);
                    item.setExp6(exp6);
                    item.setExp7(exp7);
                    item.setExp8(exp8);
                    item.setExp9(exp9);
                    item.setExp10(exp10);
                    item.setExplan1(label1);
                    item.setExplan2(label2);
                    item.setExplan3(label3);
                    item.setExplan4(label4);
                    item.setExplan5(label5);
                    item.setExplan6(label6);
                    item.setExplan7(label7);
                    item.setExplan8(label8);
                    item.setExplan9(label9);
                    item.setExplan10(label10);
                    item.setMonth(month);
                    item.setYear(year);
                    item.setMultiplied(total);
                    item.setExtra2(userId);

                    if (results.isEmpty()) {
                        cloudStore.expensesTable().insert(item);
                    } else {
                        cloudStore.expensesTable().update(item);
                    }
                    cloudStore.sync(false, "expensescloud", "0");
                    return true;
                } catch (Exception e) {
                    // Cloud failures are only shown to the user as a long Toast. The caller just
                    // sees false.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return false;
    }

    /**
     * Deletes a patient record and all associated data (plans, progress, charts, etc.).
     */
    public boolean deletePatient(String patientId) {
        boolean result = false;

        if (!cloudMode) {
            database.delete("plans", "_pid=" + parseIntOrZero(patientId), null);
            database.delete("oral", "_pid=" + parseIntOrZero(patientId), null);
            database.delete("medical", "_pid=" + parseIntOrZero(patientId), null);
            database.delete("chart", "_pid=" + parseIntOrZero(patientId), null);
            database.delete("progress", "_pid=" + parseIntOrZero(patientId), null);
            database.delete("periochart", "_pid=" + parseIntOrZero(patientId), null);
            database.delete("orthovisits", "_pid=" + parseIntOrZero(patientId), null);
            // Only the deletion from general decides the result. A patient with child rows but no
            // general row returns false even though the child rows are deleted.
            int affected = database.delete("general", "_pid=" + parseIntOrZero(patientId), null);
            result = affected > 0;
        }

        if (cloudMode) {
            if (!ensureCloudStore()) {
                try {
                    QueryFilter filter = QueryBuilder.field("pid").eq(patientId);
                    List<PlansItem> plans = cloudStore.plansTable().query(filter).get();
                    for (PlansItem item : plans) {
                        cloudStore.plansTable().delete(item);
                    }
                    List<OralItem> oralItems = cloudStore.oralTable().query(filter).get();
                    for (OralItem item : oralItems) {
                        cloudStore.oralTable().delete(item);
                    }
                    List<MedicalItem> medicalItems = cloudStore.medicalTable().query(filter).get();
                    for (MedicalItem item : medicalItems) {
                        cloudStore.medicalTable().delete(item);
                    }
                    List<ChartItem> chartItems = cloudStore.chartTable().query(filter).get();
                    for (ChartItem item : chartItems) {
                        cloudStore.chartTable().delete(item);
                    }
                    List<ProgressItem> progressItems = cloudStore.progressTable().query(filter).get();
                    for (ProgressItem item : progressItems) {
                        cloudStore.progressTable().delete(item);
                    }
                    List<PeriochartItem> perioItems = cloudStore.periochartTable().query(filter).get();
                    for (PeriochartItem item : perioItems) {
                        cloudStore.periochartTable().delete(item);
                    }
                    List<OrthoVisitItem> visitItems = cloudStore.orthoVisitsTable().query(filter).get();
                    // Material pairs are found through each visit's mId. They are deleted right
                    // after their visit, so every visit's materials are looked up before the loop
                    // moves on.
                    for (OrthoVisitItem item : visitItems) {
                        cloudStore.orthoVisitsTable().delete(item);
                        String visitId = item.mId;
                        QueryFilter matFilter = QueryBuilder.field("visitid").eq(visitId);
                        List<OrthoPairVisitMaterialItem> matItems = cloudStore.orthoPairVisitMaterialsTable().query(matFilter).get();
                        for (OrthoPairVisitMaterialItem mat : matItems) {
                            cloudStore.orthoPairVisitMaterialsTable().delete(mat);
                        }
                    }
                    // General rows are keyed by "id", not "pid", so they need their own filter.
                    // They are deleted after all dependent tables.
                    QueryFilter genFilter = QueryBuilder.field("id").eq(patientId);
                    List<GeneralItem> genItems = cloudStore.generalTable().query(genFilter).get();
                    for (GeneralItem item : genItems) {
                        cloudStore.generalTable().delete(item);
                    }
                    cloudStore.sync(false, null, "0");
                    result = true;
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return result;
    }

    // ========== MyDATA & Utility ==========

    /**
     * Returns the MyDATA mark of all progress records.
     */
    public Cursor getMydataMarks() {
        Cursor cursor;
        if (!cloudMode) {
            cursor = database.query("progress",
                    new String[]{"_mydata_mark"}, null, null, null, null, "_mydata_mark COLLATE NOCASE DESC");
        } else {
            cursor = database.query("progresscloud",
                    new String[]{"mydata_mark AS _mydata_mark"}, null, null, null, null, "mydata_mark COLLATE NOCASE DESC");
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Updates a health plan entry.
     */
    public boolean updateHealthplan(String itemId, String name, int type, String price) {
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_hp_name", name);
            values.put("_hp_copay", price);
            values.put("_hp_type", type);
            // A non-numeric itemId makes Integer.parseInt throw NumberFormatException, and this
            // branch has no try block to catch it.
            return database.update("healthplan", values, "_hpid=" + Integer.parseInt(itemId), null) > 0;
        } else {
            if (!ensureCloudStore()) {
                try {
                    QueryFilter filter = QueryBuilder.field("id").eq(itemId);
                    List<HealthplansItem> results = cloudStore.healthplansTable().query(filter).get();
                    // Only the first matching item is changed and synced. No match returns false.
                    if (results.size() > 0) {
                        HealthplansItem item = results.get(0);
                        item.setName(name);
                        item.setType(type);
                        item.setCopay(price);
                        cloudStore.healthplansTable().update(item);
                        cloudStore.sync(false, "healthplanscloud", "0");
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
     * Deletes all medical history entries for a patient.
     */
    public boolean deleteMedicalForPatient(String patientId) {
        boolean result = false;
        if (!cloudMode) {
            result = database.delete("medical", "_pid=" + parseIntOrZero(patientId), null) > 0;
        }
        if (cloudMode) {
            if (!ensureCloudStore()) {
                try {
                    QueryFilter filter = QueryBuilder.field("pid").eq(patientId);
                    List<MedicalItem> items = cloudStore.medicalTable().query(filter).get();
                    for (MedicalItem item : items) {
                        cloudStore.medicalTable().delete(item);
                    }
                    // This returns true even when no items matched. The local branch returns true
                    // only when rows were deleted.
                    result = true;
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return result;
    }

    /**
     * Returns progress dates and patient IDs within a date range.
     */
    public Cursor getProgressPidsByDate(String startDate, String endDate) {
        Cursor cursor;
        if (!cloudMode) {
            cursor = database.query("progress",
                    new String[]{"_pid", "_progress_date"},
                    "_progress_date BETWEEN ? AND ?",
                    new String[]{startDate, endDate + "999999"}, null, null, "_progress_date COLLATE NOCASE DESC");
        } else {
            cursor = database.query("progresscloud",
                    new String[]{"pid AS _pid", "progress_date AS _progress_date"},
                    "progress_date BETWEEN ? AND ?",
                    new String[]{startDate, endDate + "999999"}, null, null, "progress_date COLLATE NOCASE DESC");
        }
        // Unlike the other range query, this cursor is not moved, so callers must position it
        // themselves.
        return cursor;
    }

    /**
     * Updates a warehouse inventory item.
     */
    public boolean updateWarehouse(String itemId, String name, String expiration, String price, int quantity) {
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_material_name", name);
            values.put("_material_expiration", expiration);
            values.put("_material_price", price);
            values.put("_material_quantity", quantity);
            return database.update("warehouse", values, "_whid=" + Integer.parseInt(itemId), null) > 0;
        } else {
            if (!ensureCloudStore()) {
                try {
                    QueryFilter filter = QueryBuilder.field("id").eq(itemId);
                    List<WarehouseItem> results = cloudStore.warehouseTable().query(filter).get();
                    if (results.size() > 0) {
                        WarehouseItem item = results.get(0);
                        item.setName(name);
                        item.setExpiration(expiration);
                        item.setPrice(price);
                        item.setQuantity(quantity);
                        cloudStore.warehouseTable().update(item);
                        cloudStore.sync(false, "warehousecloud", "0");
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
     * Deletes all oral condition entries for a patient.
     */
    public boolean deleteOralForPatient(String patientId) {
        boolean result = false;
        if (!cloudMode) {
            result = database.delete("oral", "_pid=" + parseIntOrZero(patientId), null) > 0;
        }
        if (cloudMode) {
            if (!ensureCloudStore()) {
                try {
                    QueryFilter filter = QueryBuilder.field("pid").eq(patientId);
                    List<OralItem> items = cloudStore.oralTable().query(filter).get();
                    for (OralItem item : items) {
                        cloudStore.oralTable().delete(item);
                    }
                    result = true;
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return result;
    }

    /**
     * Returns all patients sorted by recall date.
     */
    public Cursor getRecallCursor() {
        Cursor cursor;
        if (!cloudMode) {
            // The recall dates are sorted as text in ascending order, so this only gives date
            // order if the stored text sorts that way.
            cursor = database.query("general",
                    new String[]{"_pid", "_name", "_recall_date", "_recall_date_2", "_extra_1", "_phone1", "_phone2"},
                    null, null, null, null, "_recall_date_2 COLLATE NOCASE ASC");
        } else {
            cursor = database.query("generalcloud",
                    new String[]{"id AS _pid", "name AS _name", "recall_date AS _recall_date",
                            "recall_date_2 AS _recall_date_2", "sms_status AS _extra_1", "phone1 AS _phone1", "phone2 AS _phone2"},
                    null, null, null, null, "recall_date_2 COLLATE NOCASE ASC");
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Updates the user message, which has two parts split by "&*&*":
     * mode 0 sets the first part, mode 1 the second part, any other mode replaces the whole message.
     */
    public boolean updateUserMessage(String message, int mode) {
        String existing = getUserMessagePart(3);
        String result = message;

        if (mode == 0 && existing.contains("&*&*")) {
            // Mode 0 keeps the separator and everything after it. For example, an existing
            // "A&*&*B" with message "C" gives "C&*&*B". Without a separator, the whole message is
            // replaced by "C".
            result = message + existing.substring(existing.indexOf("&*&*"));
        }
        if (mode == 1) {
            if (existing.contains("&*&*")) {
                // The + 4 keeps the four-character separator. For example, an existing "A&*&*B"
                // with message "C" gives "A&*&*C".
                result = existing.substring(0, existing.indexOf("&*&*") + 4) + result;
            } else {
                // With no separator yet, one is added. For example, an existing "A" with message
                // "C" gives "A&*&*C".
                result = existing + "&*&*" + result;
            }
        }

        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_umessage", result);
            // The local update writes only row _uid=1. If that row is missing, nothing is inserted
            // and the method returns false.
            return database.update("user", values, "_uid=1", null) > 0;
        }
        if (!ensureCloudStore()) {
            try {
                QueryFilter filter = QueryBuilder.field("user").eq("1");
                List<UserItem> results = cloudStore.userTable().query(filter).get();
                // In the cloud, a missing user row is created with the message. If several rows
                // match "1", every one of them gets the message.
                if (results.size() == 0) {
                    UserItem newItem = new UserItem("1", "", "0000", result, "", "", "", "", "", "", "", "", "", "", "");
                    cloudStore.userTable().insert(newItem);
                } else {
                    for (UserItem item : results) {
                        item.setMessage(result);
                        cloudStore.userTable().update(item);
                    }
                }
                cloudStore.sync(false, "usercloud", "0");
                return true;
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Deletes a perio chart entry for a patient.
     */
    public boolean deletePerioChart(String patientId, String date) {
        boolean result = false;
        if (!cloudMode) {
            result = database.delete("periochart",
                    "_pid=" + parseIntOrZero(patientId) + " AND _perio_date=?", new String[]{date}) > 0;
        }
        if (cloudMode) {
            if (!ensureCloudStore()) {
                try {
                    QueryFilter filter = QueryBuilder.field("pid").eq(patientId).and(QueryBuilder.field("date").eq(date));
                    List<PeriochartItem> items = cloudStore.periochartTable().query(filter).get();
                    // Sync runs only after at least one deletion. With no matching chart the
                    // method returns false.
                    if (items.size() > 0) {
                        for (PeriochartItem item : items) {
                            cloudStore.periochartTable().delete(item);
                        }
                        cloudStore.sync(false, "periochartcloud", "0");
                        result = true;
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return result;
    }

    /**
     * Returns the patients whose SMS status is set and not '3', latest recall date first.
     */
    public Cursor getSmsRecipients() {
        Cursor cursor;
        if (!cloudMode) {
            // Rows whose status is NULL are also left out, because a comparison with NULL is never
            // true.
            cursor = database.query("general",
                    new String[]{"_pid", "_name", "_recall_date", "_recall_date_2", "_extra_1", "_phone1", "_phone2", "_email"},
                    "_extra_1 <> '3' AND _extra_1 <> ''", null, null, null, "_recall_date_2 COLLATE NOCASE DESC");
        } else {
            cursor = database.query("generalcloud",
                    new String[]{"id AS _pid", "name AS _name", "recall_date AS _recall_date",
                            "recall_date_2 AS _recall_date_2", "sms_status AS _extra_1", "phone1 AS _phone1", "phone2 AS _phone2", "email AS _email"},
                    "sms_status <> '3' AND sms_status <> ''", null, null, null, "recall_date_2 COLLATE NOCASE DESC");
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Updates an orthodontic material item with all 29 parameter columns.
     */
    public boolean updateOrthoMaterial(String itemId,
            String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10,
            String p11, String p12, String p13, String p14, String p15, String p16, String p17, String p18, String p19, String p20,
            String p21, String p22, String p23, String p24, String p25, String p26, String p27, String p28, String p29, int type) {
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_param1", p1);
            values.put("_param2", p2);
            values.put("_param3", p3);
            values.put("_param4", p4);
            values.put("_param5", p5);
            values.put("_param6", p6);
            values.put("_param7", p7);
            values.put("_param8", p8);
            values.put("_param9", p9);
            values.put("_param10", p10);
            values.put("_param11", p11);
            values.put("_param12", p12);
            values.put("_param13", p13);
            values.put("_param14", p14);
            values.put("_param15", p15);
            values.put("_param16", p16);
            values.put("_param17", p17);
            values.put("_param18", p18);
            values.put("_param19", p19);
            values.put("_param20", p20);
            values.put("_param21", p21);
            values.put("_param22", p22);
            values.put("_param23", p23);
            values.put("_param24", p24);
            values.put("_param25", p25);
            values.put("_param26", p26);
            values.put("_param27", p27);
            values.put("_param28", p28);
            values.put("_param29", p29);
            values.put("_materialtype", type);

            return database.update("orthomaterials", values, "_id=" + Integer.parseInt(itemId), null) > 0;
        } else {
            if (!ensureCloudStore()) {
                try {
                    QueryFilter filter = QueryBuilder.field("id").eq(itemId);
                    List<OrthoMaterialItem> results = cloudStore.orthoMaterialsTable().query(filter).get();
                    // Only the first item with this id is updated. No match returns false.
                    if (results.size() > 0) {
                        OrthoMaterialItem item = results.get(0);
                        item.setParam1(p1);
                        item.setParam2(p2);
                        item.setParam3(p3);
                        item.setParam4(p4);
                        item.setParam5(p5);
                        item.setParam6(p6);
                        item.setParam7(p7);
                        item.setParam8(p8);
                        item.setParam9(p9);
                        item.setParam10(p10);
                        item.setParam11(p11);
                        item.setParam12(p12);
                        item.setParam13(p13);
                        item.setParam14(p14);
                        item.setParam15(p15);
                        item.setParam16(p16);
                        item.setParam17(p17);
                        item.setParam18(p18);
                        item.setParam19(p19);
                        item.setParam20(p20);
                        item.setParam21(p21);
                        item.setParam22(p22);
                        item.setParam23(p23);
                        item.setParam24(p24);
                        item.setParam25(p25);
                        item.setParam26(p26);
                        item.setParam27(p27);
                        item.setParam28(p28);
                        item.setParam29(p29);
                        item.setType(type);
                        cloudStore.orthoMaterialsTable().update(item);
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
     * Deletes a treatment plan.
     */
    public boolean deletePlan(String itemId) {
        if (!cloudMode) {
            // A non-numeric itemId throws NumberFormatException here.
            return database.delete("plans", "_planid=" + Integer.parseInt(itemId), null) > 0;
        }
        if (!ensureCloudStore()) {
            try {
                QueryFilter filter = QueryBuilder.field("planid").eq(itemId);
                List<PlansItem> items = cloudStore.plansTable().query(filter).get();
                boolean deleted = false;
                // Every plan with this planid is deleted. The method returns true only if at least
                // one was found.
                for (PlansItem item : items) {
                    cloudStore.plansTable().delete(item);
                    deleted = true;
                }
                return deleted;
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

}
