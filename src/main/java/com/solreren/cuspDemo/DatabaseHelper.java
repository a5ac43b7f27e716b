package com.solreren.cuspDemo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;
import azure.DrugsItem;
import azure.ExpensesItem;
import azure.HealthplansItem;
import azure.OrthoMaterialItem;
import azure.OrthoPairVisitMaterialItem;
import azure.OrthoVisitItem;
import azure.WarehouseItem;
import app.cloudsync.CloudApplication;

/**
 * Each method works against one of two schemas. The local tables use underscore-prefixed columns
 * and integer ids; the "cloud" tables use bare column names, with ids bound as string arguments.
 * Cloud queries alias every column to its local name, so callers read the same column names in
 * either mode. Callers own the returned cursors and must close them.
 */
public class DatabaseHelper {
    SQLiteDatabase database;
    /**
     * Starts false, so every method uses the local tables until this is switched on.
     */
    private boolean cloudMode = false;
    /**
     * Created lazily. getPin builds it directly, and the insert methods go through
     * ensureCloudStore().
     */
    private CloudApplication cloudStore = null;
    Context context;

    // SUPPLEMENTARY FUNCTIONS
    // ===============================================
    // Get total due copay
    public Double sumCopay(String id, int year, boolean only_received) {
        double debt = 0;
        double unpaid;
        String filter = "";
        String yearstr = "";
        // If using local database
        if (!cloudMode) {
            // The local id is passed through parseIntOrZero before it goes into the filter text.
            // The cloud branch binds the id string unchanged.
            filter = "_pid=" + parseIntOrZero(id);
            yearstr = " AND _progress_year=" + year;
            // yearstr is always built, but it is appended only for a non-zero year.
            if (year != 0)
                filter = filter + yearstr;
            // Also filter receipts ?
            if (only_received) {
                filter = filter + " AND _progress_receipt=1";
            }
            Cursor c = database.query(false, "progress", new String[]{"_healthplan_copay"}, filter, null, null, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        do {
                            String n = c.getString(c.getColumnIndexOrThrow("_healthplan_copay"));
                            // A blank copay, or one holding only a lone separator, counts as zero
                            // instead of being parsed.
                            if ((n == null) || (n.isEmpty()) || (n.equals(",")) || (n.equals(".")))
                                n = "0";
                            try {
                                // Double.parseDouble does not accept a comma as a decimal mark. A
                                // value like "12,5" is reported in a toast and left out of the
                                // sum. Example: rows "10.5", "", "abc", "4" sum to 14.5 with one
                                // toast.
                                debt = debt + Double.parseDouble(n);
                            } catch (Exception e) {
                                // Toast.makeText needs a thread with a Looper, so these methods
                                // are meant to be called from the UI thread.
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                            }
                        } while (c.moveToNext());
                    }
                } finally {
                    c.close();
                }
            }
        } else {  // If using cloud database
            // Filter by patient id
            filter = "pid=?";
            // Also filter year ?
            if (year != 0)
                filter = filter + " AND progress_year=" + year;
            // Also filter receipts ?
            if (only_received) {
                filter = filter + " AND progress_receipt=1";
            }
            // Now fire the query
            Cursor cloudcursor = database.query(false, "progresscloud", new String[]{"healthplan_copay"}, filter, new String[]{String.valueOf(id)}, null, null, null, null);
            if (cloudcursor != null) {
                try {
                    if (cloudcursor.moveToFirst()) {
                        do {
                            String n = cloudcursor.getString(cloudcursor.getColumnIndexOrThrow("healthplan_copay"));
                            if ((n == null) || (n.isEmpty()) || (n.equals(",")) || (n.equals(".")))
                                n = "0";
                            try {
                                debt = debt + Double.parseDouble(n);
                            } catch (Exception e) {
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                            }
                        } while (cloudcursor.moveToNext());
                    }
                } finally {
                    cloudcursor.close();
                }
            }
        }
        unpaid = debt;
        return unpaid;
    }

    /**
     * Returns the row count of __operations, or -1 when the query throws. This keeps "no rows" (0)
     * apart from "could not read".
     */
    public Integer countOperations() {
        int result=-1;
        Cursor c;
        try {
            // An empty column array makes SQLite select every column. Only the count is used.
            c = database.query("__operations", new String[]{}, null, null, null, null, null);
            result = c.getCount();
            c.close();
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    // RETURN ALL TABLES INFORMATION
    // ===============================================
    public Cursor getUnscheduled(String item_id) {
        Cursor result = null;
        if (!cloudMode) {
            result = database.query(
                    "unscheduled", new String[]{"_unsid", "_uns_name", "uns_notes"}, "_unsid=" + Integer.parseInt(item_id),
                    null, null, null, "_uns_name COLLATE NOCASE ASC");
        } else {
            result =
                    database.query("unscheduledcloud", new String[]{"id AS _unsid", "uns_name AS _uns_name", "uns_notes AS uns_notes"},
                            "id=?", new String[]{String.valueOf(item_id)}, null, null, "uns_name COLLATE NOCASE ASC");
        }
        // The cursor comes back on its first row. With no match it is after the last row, so
        // callers check getCount() or the move result.
        if (result != null) {
            result.moveToFirst();
        }
        return result;
    }

    /**
     * Unlike getOrthoMaterialsByType, this cursor is returned before its first row. Callers must
     * move it themselves.
     */
    public Cursor getOrthoMaterials() {
        Cursor result = null;
        if (!cloudMode) {
            // Local database request
            result = database.query("orthomaterials",
                    new String[]{
                            "_id",
                            "_param1",
                            "_param2",
                            "_param3",
                            "_param4",
                            "_param5",
                            "_param6",
                            "_param7",
                            "_param8",
                            "_param9",
                            "_param10",
                            "_param11",
                            "_param12",
                            "_param13",
                            "_param14",
                            "_param15",
                            "_param16",
                            "_param17",
                            "_param18",
                            "_param19",
                            "_param20",
                            "_param21",
                            "_param22",
                            "_param23",
                            "_param24",
                            "_param25",
                            "_param26",
                            "_param27",
                            "_param28",
                            "_param29",
                            "_materialtype"}, null, null,
                    null, null, null);
        } else {
            // Cloud database request
            result = database.query("orthomaterialscloud",
                    new String[]{
                            "id AS _id",
                            "param1 AS _param1",
                            "param2 AS _param2",
                            "param3 AS _param3",
                            "param4 AS _param4",
                            "param5 AS _param5",
                            "param6 AS _param6",
                            "param7 AS _param7",
                            "param8 AS _param8",
                            "param9 AS _param9",
                            "param10 AS _param10",
                            "param11 AS _param11",
                            "param12 AS _param12",
                            "param13 AS _param13",
                            "param14 AS _param14",
                            "param15 AS _param15",
                            "param16 AS _param16",
                            "param17 AS _param17",
                            "param18 AS _param18",
                            "param19 AS _param19",
                            "param20 AS _param20",
                            "param21 AS _param21",
                            "param22 AS _param22",
                            "param23 AS _param23",
                            "param24 AS _param24",
                            "param25 AS _param25",
                            "param26 AS _param26",
                            "param27 AS _param27",
                            "param28 AS _param28",
                            "param29 AS _param29",
                            "materialtype AS _materialtype"}, null, null, null, null, null);
        }
        return result;
    }

    /**
     * Local mode returns the new row id as text. Cloud mode returns "1" rather than an id. Any
     * failure returns "". Callers can only rely on the result being non-empty.
     */
    public String insertDrug(String drug_name) {
        String response = "";
        long resp;
        if (!cloudMode) {
            // Local database storing
            ContentValues table_values = new ContentValues();
            table_values.put("_drug_name", drug_name);
            try {
                resp = database.insert("drugs", null, table_values);
                // SQLiteDatabase.insert returns -1 on failure, which leaves the empty response.
                if (resp > 0)
                    response = Long.toString(resp);
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Cloud database storing
            if (!ensureCloudStore()) {
                try {
                    DrugsItem cloud_table_values = new DrugsItem("", drug_name);
                    cloudStore.getDrugsTable().d(cloud_table_values);
                    cloudStore.sync(false, "drugscloud", "0");
                    return "1";
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return response;
    }

    public Cursor getOrthoMaterialsByType(int materialtype) {
        Cursor result = null;
        if (!cloudMode) {
            // Local database request
            result = database.query("orthomaterials",
                    new String[]{
                            "_id",
                            "_param1",
                            "_param2",
                            "_param3",
                            "_param4",
                            "_param5",
                            "_param6",
                            "_param7",
                            "_param8",
                            "_param9",
                            "_param10",
                            "_param11",
                            "_param12",
                            "_param13",
                            "_param14",
                            "_param15",
                            "_param16",
                            "_param17",
                            "_param18",
                            "_param19",
                            "_param20",
                            "_param21",
                            "_param22",
                            "_param23",
                            "_param24",
                            "_param25",
                            "_param26",
                            "_param27",
                            "_param28",
                            "_param29",
                            "_materialtype"}, "_materialtype=" + materialtype, null,
                    null, null, null);
        } else {
            // Cloud database request
            result = database.query("orthomaterialscloud",
                    new String[]{
                            "id AS _id",
                            "param1 AS _param1",
                            "param2 AS _param2",
                            "param3 AS _param3",
                            "param4 AS _param4",
                            "param5 AS _param5",
                            "param6 AS _param6",
                            "param7 AS _param7",
                            "param8 AS _param8",
                            "param9 AS _param9",
                            "param10 AS _param10",
                            "param11 AS _param11",
                            "param12 AS _param12",
                            "param13 AS _param13",
                            "param14 AS _param14",
                            "param15 AS _param15",
                            "param16 AS _param16",
                            "param17 AS _param17",
                            "param18 AS _param18",
                            "param19 AS _param19",
                            "param20 AS _param20",
                            "param21 AS _param21",
                            "param22 AS _param22",
                            "param23 AS _param23",
                            "param24 AS _param24",
                            "param25 AS _param25",
                            "param26 AS _param26",
                            "param27 AS _param27",
                            "param28 AS _param28",
                            "param29 AS _param29",
                            "materialtype AS _materialtype"}, "materialtype=" + materialtype,
                    null, null, null, null);
        }
        if (result != null)
            result.moveToFirst();
        return result;
    }

    public String insertExpense(int exp_1, int exp_2, int exp_3, int exp_4, int exp_5,
                                int exp_6, int exp_7, int exp_8, int exp_9, int exp_10,
                                String expl_1, String expl_2, String expl_3, String expl_4, String expl_5,
                                String expl_6, String expl_7, String expl_8, String expl_9, String expl_10,
                                int expmonth, int expyear, int exp_extra1, int exp_extra2) {
        long resp;
        String response = "";
        // A row is written only when some amount is non-zero or some explanation is non-empty.
        // Month, year and the two extras alone do not count. An all-blank expense returns ""
        // without touching the database.
        if ((exp_1 != 0) || (exp_2 != 0) || (exp_3 != 0) || (exp_4 != 0) || (exp_5 != 0) ||
                (exp_6 != 0) || (exp_7 != 0) || (exp_8 != 0) || (exp_9 != 0) || (exp_10 != 0) ||
                (!expl_1.isEmpty()) || (!expl_2.isEmpty()) || (!expl_3.isEmpty()) || (!expl_4.isEmpty()) || (!expl_5.isEmpty()) ||
                (!expl_6.isEmpty()) || (!expl_7.isEmpty()) || (!expl_8.isEmpty()) || (!expl_9.isEmpty()) || (!expl_10.isEmpty())) {
            if (!cloudMode) {
                ContentValues table_values = new ContentValues();
                table_values.put("_exp1", exp_1);
                table_values.put("_exp2", exp_2);
                table_values.put("_exp3", exp_3);
                table_values.put("_exp4", exp_4);
                table_values.put("_exp5", exp_5);
                table_values.put("_exp6", exp_6);
                table_values.put("_exp7", exp_7);
                table_values.put("_exp8", exp_8);
                table_values.put("_exp9", exp_9);
                table_values.put("_exp10", exp_10);
                table_values.put("_explan1", expl_1);
                table_values.put("_explan2", expl_2);
                table_values.put("_explan3", expl_3);
                table_values.put("_explan4", expl_4);
                table_values.put("_explan5", expl_5);
                table_values.put("_explan6", expl_6);
                table_values.put("_explan7", expl_7);
                table_values.put("_explan8", expl_8);
                table_values.put("_explan9", expl_9);
                table_values.put("_explan10", expl_10);
                table_values.put("_expmonth", expmonth);
                table_values.put("_expyear", expyear);
                table_values.put("_expextra_1", exp_extra1);
                table_values.put("_expextra_2", exp_extra2);
                try {
                    resp = database.insert("expenses", null, table_values);
                    if (resp > 0)
                        response = String.valueOf(resp);
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            } else {
                if (!ensureCloudStore()) {
                    try {
                        // ExpensesItem takes the values in the same order as this method, after an
                        // empty leading id.
                        ExpensesItem cloud_table_values = new ExpensesItem("",
                                exp_1, exp_2, exp_3, exp_4, exp_5, exp_6, exp_7, exp_8, exp_9, exp_10,
                                expl_1, expl_2, expl_3, expl_4, expl_5, expl_6, expl_7, expl_8, expl_9, expl_10,
                                expmonth, expyear, exp_extra1, exp_extra2);
                        cloudStore.getExpensesTable().d(cloud_table_values);
                        cloudStore.sync(false, "expensescloud", "0");
                        return "1";
                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return response;
    }

    /**
     * The local branch uses Integer.parseInt on visitid, so a non-numeric id throws to the caller.
     */
    public Cursor getVisitMaterials(String visitid) {
        Cursor result = null;
        if (!cloudMode) {
            // Local database request
            result = database.query("orthovisitmaterials", new String[]{"_id", "_visitid", "_materialid"},
                    "_visitid=" + Integer.parseInt(visitid), null, null, null, null);
        } else {
            // Cloud database request
            result = database.query("orthovisitmaterialscloud", new String[]{"id AS _id", "visitid AS _visitid", "materialid AS _materialid"},
                    "visitid= ?", new String[]{String.valueOf(visitid)}, null, null, null);
        }
        if (result != null)
            result.moveToFirst();
        return result;
    }

    public String insertHealthplan(String hp_name, int hp_type, String hp_copay) {
        String response = "";
        long resp;
        if (!cloudMode) {
            // Local database storing
            ContentValues table_values = new ContentValues();
            table_values.put("_hp_name", hp_name);
            table_values.put("_hp_type", hp_type);
            table_values.put("_hp_copay", hp_copay);
            try {
                resp = database.insert("healthplan", null, table_values);
                if (resp > 0)
                    response = Long.toString(resp);
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Cloud database storing
            if (!ensureCloudStore()) {
                try {
                    // HealthplansItem takes copay before type, the reverse of this method's
                    // parameter order.
                    HealthplansItem cloud_table_values = new HealthplansItem("", hp_name, hp_copay, hp_type);
                    cloudStore.getHealthplansTable().d(cloud_table_values);
                    cloudStore.sync(false, "healthplanscloud", "0");
                    return "1";
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return response;
    }

    /**
     * Rows sort by the date as text, so the order is chronological only for formats like
     * yyyy-MM-dd.
     */
    public Cursor getOrthoVisits(String pid) {
        Cursor result = null;
        if (!cloudMode) {
            // Local database request
            result = database.query("orthovisits", new String[]{"_id", "_date", "_usernotes", "_bracketheight"}, "_pid=" + parseIntOrZero(pid), null, null, null, "_date COLLATE NOCASE ASC");
        } else {
            // Cloud database request
            result = database.query("orthovisitscloud", new String[]{"id AS _id", "date AS _date", "usernotes AS _usernotes", "bracketheight AS _bracketheight", "pid AS _pid"}, "pid= ?", new String[]{String.valueOf(pid)}, null, null, "date COLLATE NOCASE ASC");
        }
        if (result != null)
            result.moveToFirst();
        return result;
    }

    public String insertWarehouseItem(String material_name, String material_expiration, String material_price, int material_quantity) {
        String response = "";
        long resp;
        if (!cloudMode) {
            // Local database storing
            ContentValues table_values = new ContentValues();
            table_values.put("_material_name", material_name);
            table_values.put("_material_expiration", material_expiration);
            table_values.put("_material_price", material_price);
            table_values.put("_material_quantity", material_quantity);
            try {
                resp = database.insert("warehouse", null, table_values);
                if (resp > 0)
                    response = Long.toString(resp);
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Cloud database storing
            if (!ensureCloudStore()) {
                try {
                    // WarehouseItem takes quantity second and expiration and price after it,
                    // unlike this method's parameter order.
                    WarehouseItem cloud_table_values = new WarehouseItem("", material_name, material_quantity, material_expiration, material_price);
                    cloudStore.getWarehouseTable().d(cloud_table_values);
                    cloudStore.sync(false, "warehousecloud", "0");
                    return "1";
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return response;
    }

    /**
     * Returns the stored PIN, or "0000" when no row exists. A NULL stored value yields null, not
     * the default.
     */
    public String getPin() {
        Cursor c;
        String res = "0000";
        c = database.query(true, "password", new String[]{"_pin"}, "_p=1", null, null, null, null, null);
        if (cloudMode) {
            // In cloud mode this query replaces the local one. The PIN comes from the usercloud
            // row keyed by user '1'.
            c = database.query(true, "usercloud", new String[]{"password AS _pin"}, "user='1'", null, null, null, null, null);
        }
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    // With several rows, the last one read wins.
                    res = (c.getString(c.getColumnIndexOrThrow("_pin")));
                } while (c.moveToNext());
            } else if (cloudMode) {
                if (cloudStore == null)
                    cloudStore = new CloudApplication(context, true);
                cloudStore.sync(false, "usercloud", "0");
            }
            c.close();
        }
        return res;
    }

    /**
     * Local mode ignores return_id and always returns the row id. In cloud mode, return_id chooses
     * between the new item's id and "1".
     */
    public String insertOrthoMaterial(boolean sync, boolean return_id, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10,
                                      String p11, String p12, String p13, String p14, String p15, String p16, String p17, String p18, String p19, String p20,
                                      String p21, String p22, String p23, String p24, String p25, String p26, String p27, String p28, String p29, int materialtype) {
        String response = "";
        long resp;
        if (!cloudMode) {
            // Local database storing
            ContentValues table_values = new ContentValues();
            table_values.put("_param1", p1);
            table_values.put("_param2", p2);
            table_values.put("_param3", p3);
            table_values.put("_param4", p4);
            table_values.put("_param5", p5);
            table_values.put("_param6", p6);
            table_values.put("_param7", p7);
            table_values.put("_param8", p8);
            table_values.put("_param9", p9);
            table_values.put("_param10", p10);
            table_values.put("_param11", p11);
            table_values.put("_param12", p12);
            table_values.put("_param13", p13);
            table_values.put("_param14", p14);
            table_values.put("_param15", p15);
            table_values.put("_param16", p16);
            table_values.put("_param17", p17);
            table_values.put("_param18", p18);
            table_values.put("_param19", p19);
            table_values.put("_param20", p20);
            table_values.put("_param21", p21);
            table_values.put("_param22", p22);
            table_values.put("_param23", p23);
            table_values.put("_param24", p24);
            table_values.put("_param25", p25);
            table_values.put("_param26", p26);
            table_values.put("_param27", p27);
            table_values.put("_param28", p28);
            table_values.put("_param29", p29);
            table_values.put("_materialtype", materialtype);
            try {
                resp = database.insert("orthomaterials", null, table_values);
                if (resp > 0)
                    response = Long.toString(resp);
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Cloud database storing
            if (!ensureCloudStore()) {
                try {
                    // OrthoMaterialItem takes the 29 parameters in order after an empty leading
                    // id, followed by materialtype.
                    OrthoMaterialItem cloud_table_values = new OrthoMaterialItem("", p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20, p21, p22, p23, p24, p25, p26, p27, p28, p29, materialtype);
                    // Wait for the insert only when the caller needs the new id
                    if (return_id) {
                        return ((OrthoMaterialItem) cloudStore.getOrthoMaterialsTable().d(cloud_table_values).get()).getId();
                    }
                    cloudStore.getOrthoMaterialsTable().d(cloud_table_values);
                    return "1";
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return response;
    }


// --------------------------------------------------
//                SUPPLEMENTARY FUNCTIONS
// --------------------------------------------------

    public String getAddress(String id) {
        Cursor c;
        String result;
        String address = "";
        String city = "";
        String postalcode = "";
        result = "";
        if (!cloudMode) {
            c = database.query(true, "general",
                    new String[]{"_address", "_city", "_postalcode"}, "_pid=" + parseIntOrZero(id), null, null, null, null, null);
        } else {
            // The cloud table is filtered by its id column, while the local one is filtered by
            // _pid.
            c = database.query(true, "generalcloud",
                    new String[]{"address AS _address", "city AS _city", "postalcode AS _postalcode"}, "id= ?", new String[]{String.valueOf(id)}, null, null, null, null);
        }
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    address = (c.getString(c.getColumnIndexOrThrow("_address")) != null) ? c.getString(c.getColumnIndexOrThrow("_address")) : "";
                    city = (c.getString(c.getColumnIndexOrThrow("_city")) != null) ? c.getString(c.getColumnIndexOrThrow("_city")) : "";
                    postalcode = (c.getString(c.getColumnIndexOrThrow("_postalcode")) != null) ? c.getString(c.getColumnIndexOrThrow("_postalcode")) : "";
                    result = address + " " + city + " " + postalcode;
                } while (c.moveToNext());
            }
            c.close();

        }
        return result;
    }

    /**
     * Cloud mode returns the new item's id, read back after the write. Local mode returns the row
     * id. Failure returns "".
     */
    public String insertOrthoVisit(String pid, String date, String usernotes, String bracketheight) {
        String response = "";
        long resp;
        OrthoVisitItem cloud_table_values;
        if (!cloudMode) {
            // Local database storing
            ContentValues table_values = new ContentValues();
            table_values.put("_pid", parseIntOrZero(pid));
            table_values.put("_date", date);
            table_values.put("_usernotes", usernotes);
            table_values.put("_bracketheight", bracketheight);
            try {
                resp = database.insert("orthovisits", null, table_values);
                if (resp > 0)
                    response = Long.toString(resp);
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Cloud database storing
            try {
                // OrthoVisitItem takes notes before date, unlike this method's parameter order.
                cloud_table_values = new OrthoVisitItem("", pid, usernotes, date, bracketheight);
                // Here ensureCloudStore() runs inside the try, so anything it throws is shown as a
                // toast instead of reaching the caller.
                if (ensureCloudStore())
                    return "";
                return ((OrthoVisitItem) cloudStore.getOrthoVisitsTable().d(cloud_table_values).get()).getId();
            } catch (Exception | Error e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
        return response;
    }

    /**
     * Distinct rows of the tooth chart for one patient. The cursor is returned on its first row.
     */
    public Cursor getChart(String id) {
        Cursor result = null;
        if (!cloudMode) {
            // Local database request
            result = database.query(true, "chart",
                    new String[]{
                            "_tooth",
                            "_tooth_special_notes",
                            "_missing",
                            "_implant",
                            "_decay_mesial",
                            "_decay_distal",
                            "_decay_occlusal",
                            "_decay_buccal",
                            "_decay_lingual",
                            "_fracture_root",
                            "_fracture_crown",
                            "_fracture_incisal",
                            "_defective_crown",
                            "_crown",
                            "_pontic",
                            "_no_root_canal",
                            "_proper_root_canal",
                            "_bad_root_canal",
                            "_post",
                            "_peririzitida",
                            "_occludes",
                            "_overerrupted",
                            "_impacted"}, "_pid=" + parseIntOrZero(id), null,
                    null, null, null, null);
        } else {
            // Cloud database request
            result = database.query(true, "chartcloud",
                    new String[]{
                            "tooth AS _tooth",
                            "tooth_special_notes AS _tooth_special_notes",
                            "missing AS _missing",
                            "implant AS _implant",
                            "decay_mesial AS _decay_mesial",
                            "decay_distal AS _decay_distal",
                            "decay_occlusal AS _decay_occlusal",
                            "decay_buccal AS _decay_buccal",
                            "decay_lingual AS _decay_lingual",
                            "fracture_root AS _fracture_root",
                            "fracture_crown AS _fracture_crown",
                            "fracture_incisal AS _fracture_incisal",
                            "defective_crown AS _defective_crown",
                            "crown AS _crown",
                            "pontic AS _pontic",
                            "no_root_canal AS _no_root_canal",
                            "proper_root_canal AS _proper_root_canal",
                            "bad_root_canal AS _bad_root_canal",
                            "post AS _post",
                            "periapicitis AS _peririzitida",
                            "occludes AS _occludes",
                            "overerrupted AS _overerrupted",
                            "impacted AS _impacted"}, "pid=?", new String[]{String.valueOf(id)}, null, null, null, null);
        }
        if (result != null)
            result.moveToFirst();
        return result;
    }

    /**
     * Both ids are parsed with Integer.parseInt outside the try, so non-numeric input throws to
     * the caller instead of returning "".
     */
    public String insertVisitMaterial(String visit_id, String material_id) {
        String response = "";
        long resp;
        if (!cloudMode) {
            // Local database storing
            ContentValues table_values = new ContentValues();
            table_values.put("_visitid", Integer.parseInt(visit_id));
            table_values.put("_materialid", Integer.parseInt(material_id));
            try {
                resp = database.insert("orthovisitmaterials", null, table_values);
                if (resp > 0)
                    response = Long.toString(resp);
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Cloud database storing
            if (!ensureCloudStore()) {
                try {
                    OrthoPairVisitMaterialItem cloud_table_values = new OrthoPairVisitMaterialItem("", visit_id, material_id);
                    cloudStore.getOrthoVisitMaterialsTable().d(cloud_table_values);
                    return "1";
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return response;
    }

}
