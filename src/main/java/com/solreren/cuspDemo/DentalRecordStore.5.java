package com.solreren.cuspDemo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import app.cloudsync.CloudApplication;

import azure.ChartItem;
import azure.GeneralItem;
import azure.MedicalItem;
import azure.OralItem;
import azure.OrthoPairVisitMaterialItem;
import azure.OrthoVisitItem;
import azure.PeriochartItem;
import azure.PlansItem;
import azure.ProceduresItem;
import azure.ProgressItem;
import azure.UnscheduledItem;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

    /**
     * Stores and reads patient records in one of two modes. Without cloudMode it uses the local
     * tables (plans, progress, chart and others). With cloudMode it writes through cloudStore and
     * reads the "...cloud" tables of the same database. Add methods return a local row id, a cloud
     * id, "1", "syncing", or "" when nothing was stored.
     */
    public class DentalRecordStore {
        private DatabaseHelper dbHelper;
        Context context;
        SQLiteDatabase database;
        /**
         * This defaults to false, so all reads and writes go to the local tables until cloud mode
         * is switched on.
         */
        private boolean cloudMode = false;
        private CloudApplication cloudStore = null;

        public String addPlan(String _pid, String _plan_id, String _plan_date, String _extra_1, String _plan_procedure,
                String _plan_coat, String _plan_lab, String _plan_other, String _plan_insurance, String _extra_2,
                boolean doSync) {
            long rowId;
            String Id = "";
            String procedureUpper;


            // Only names longer than one character are changed. The first character is upper-cased
            // in the default locale and the rest is trimmed, so "crown " becomes "Crown". Null and
            // single-character names pass through unchanged, and leading spaces stay because the
            // first character is never trimmed. addProgress and addProcedure apply the same rule.
            if (_plan_procedure != null && _plan_procedure.length() > 1)
                procedureUpper = _plan_procedure.substring(0, 1).toUpperCase(Locale.getDefault())
                        + _plan_procedure.substring(1).trim();
            else
                procedureUpper = _plan_procedure;

            if (!cloudMode) {
                ContentValues initialValues = new ContentValues();

                // Integer.parseInt runs outside the try block. A null or non-numeric _plan_id
                // therefore throws NumberFormatException out of addPlan instead of showing a
                // toast.
                initialValues.put("_planid", Integer.parseInt(_plan_id));
                initialValues.put("_pid", parseIntOrZero(_pid));
                initialValues.put("_plan_procedure", procedureUpper);
                initialValues.put("_plan_cost", _plan_coat);
                initialValues.put("_plan_lab", _plan_lab);
                initialValues.put("_plan_other", _plan_other);
                initialValues.put("_plan_date", _plan_date);
                initialValues.put("_extra_1", _extra_1);
                initialValues.put("_extra_2", _extra_2);
                initialValues.put("_plan_insurance", _plan_insurance);

                try {
                    rowId = database.insert("plans", null, initialValues);

                    // SQLiteDatabase.insert returns -1 when the row cannot be written, so Id stays
                    // "". An empty Id always means nothing was stored.
                    if (rowId > 0)
                        Id = Long.toString(rowId);
                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }

            // Cloud work here runs only when cloudMode is set and ensureCloudStore() returns
            // false. When it returns true, Id stays "", which callers cannot tell apart from a
            // failed local insert.
            if (cloudMode && !ensureCloudStore()) {
                try {
                    PlansItem newPlanItem = new PlansItem("", _pid, _plan_id, _plan_date, _extra_1, procedureUpper,
                            _plan_coat, _plan_lab, _plan_other, _plan_insurance, _extra_2);
                    // The insert is not awaited, so "1" reports that the item was passed to the
                    // cloud table, not a row id.
                    this.cloudStore.getPlansTable().d(newPlanItem);
                    if (doSync)
                        this.cloudStore.sync(false, "planscloud", "0");
                    Id = "1";
                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }
            return Id;
        }

        public Cursor queryPlans(String _pid) {
            Cursor cursor;

            // Local rows are filtered by the value of parseIntOrZero(_pid) written into the SQL
            // text. Cloud rows use a bound parameter, where a null _pid binds as the text "null".
            // Grouping on the plan id yields one row per plan, and rows are ordered by the date
            // text, highest first.
            if (!cloudMode)
                cursor = database.query("plans", new String[] { "_planid AS _planid", "_plan_date AS _plan_date",
                        "_extra_1 AS _extra_1", },
                        "_pid=" + parseIntOrZero(_pid), null, "_planid", null, "_plan_date COLLATE NOCASE DESC");
            else {
                // Cloud tables use column names without the leading underscore. Each one is
                // aliased to the local name so callers read _planid, _plan_date and _extra_1 in
                // either mode. Here plan_notes fills the _extra_1 slot.
                cursor = database.query("planscloud", new String[] { "planid AS _planid", "plan_date AS _plan_date",
                        "plan_notes AS _extra_1" }, "pid=?", new String[] { String.valueOf(_pid) }, "planid", null,
                        "plan_date COLLATE NOCASE DESC");
            }

            // moveToFirst returns false on an empty result, so callers must check the cursor
            // before reading a row.
            if (cursor != null)
                cursor.moveToFirst();
            return cursor;
        }

        public String addProgress(String _pid, String _progress_procedure, String _progress_cost,
                String _progress_tooth, String _progress_notes, Integer _progress_year, Integer _progress_month,
                Integer _progress_day, String _progress_paid, String _progress_comments, String _progress_lab,
                String _extra_1, String _extra_2, String _healthplan_description, String _healthplan_copay,
                int _healthplan_completed, int _progress_payment_method, int _progress_receipt, boolean doSync) {
            long rowId;
            String Id = "";

            String dayStr = _progress_day.toString();
            String monthStr = _progress_month.toString();

            // Day and month are padded to two digits so the key compares correctly as text. For
            // example, month 3 and day 7 become "03" and "07", and "03" then sorts before "11".
            if (_progress_day < 10)
                dayStr = "0" + _progress_day.toString();
            if (_progress_month < 10)
                monthStr = "0" + _progress_month.toString();

            Calendar now = Calendar.getInstance();
            int h = now.get(Calendar.HOUR_OF_DAY);
            int m = now.get(Calendar.MINUTE);
            int s = now.get(Calendar.SECOND);

            // Sort key: entered date followed by the current time of day
            String _progress_date = _progress_year.toString() + monthStr + dayStr + Integer.toString(h)
                    + Integer.toString(m) + Integer.toString(s);

            String procedureUpper;
            if (_progress_procedure != null && _progress_procedure.length() > 1)
                procedureUpper = _progress_procedure.substring(0, 1).toUpperCase(Locale.getDefault())
                        + _progress_procedure.substring(1).trim();
            else
                procedureUpper = _progress_procedure;

            // The local and cloud branches test cloudMode separately, so exactly one of them runs
            // for any call.
            if (!cloudMode) {
                ContentValues initialValues = new ContentValues();

                initialValues.put("_pid", parseIntOrZero(_pid));
                initialValues.put("_progress_procedure", procedureUpper);
                initialValues.put("_progress_cost", _progress_cost);
                initialValues.put("_progress_tooth", _progress_tooth);
                initialValues.put("_progress_notes", _progress_notes);
                initialValues.put("_progress_year", _progress_year);
                initialValues.put("_progress_month", _progress_month);
                initialValues.put("_progress_day", _progress_day);
                initialValues.put("_progress_paid", _progress_paid);
                initialValues.put("_progress_comments", _progress_comments);
                initialValues.put("_progress_date", _progress_date);
                initialValues.put("_progress_lab", _progress_lab);
                initialValues.put("_progress_payment_method", _progress_payment_method);
                initialValues.put("_progress_receipt", _progress_receipt);
                initialValues.put("_extra_1", _extra_1);
                initialValues.put("_extra_2", _extra_2);
                initialValues.put("_healthplandescription", _healthplan_description);
                initialValues.put("_healthplan_copay", _healthplan_copay);
                initialValues.put("_healthplan_completed", _healthplan_completed);

                try {
                    rowId = database.insert("progress", null, initialValues);

                    if (rowId > 0)
                        Id = String.valueOf(rowId);
                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }

            if (cloudMode) {
                try {
                    ProgressItem newProgressItem = new ProgressItem("", _pid, procedureUpper, _progress_cost,
                            _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day,
                            _progress_date, _progress_paid, _progress_comments, _progress_lab, _extra_1, _extra_2,
                            _healthplan_description, _healthplan_copay, _healthplan_completed,
                            _progress_payment_method, _progress_receipt, "");

                    // The item is built before the store check, so a failure while building it
                    // still reaches the toast below. This holds even when ensureCloudStore()
                    // returns true and nothing is sent.
                    if (!ensureCloudStore()) {
                        // With doSync the insert is awaited through get(), so the real cloud id
                        // can be returned. While cloudStore is already syncing, nothing is stored
                        // and the marker "syncing" is returned instead. Without doSync the insert
                        // is not awaited, a progresscloud sync is started, and "1" means the item
                        // was handed over, with no id known yet.
                        if (doSync) {
                            if (this.cloudStore.syncing == true) {
                                Id = "syncing";
                            } else {
                                ProgressItem createdItem = (ProgressItem) this.cloudStore.getProgressTable()
                                        .d(newProgressItem).get();
                                Id = createdItem.getId();
                            }
                        } else {
                            this.cloudStore.getProgressTable().d(newProgressItem);
                            this.cloudStore.sync(false, "progresscloud", "0");
                            Id = "1";
                        }
                    }

                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }
            return Id;
        }

        public Cursor queryProgress(String _pid) {
            Cursor cursor;

            if (!cloudMode)
                cursor = database.query("progress",
                        new String[] { "_progressid AS _progressid", "_progress_procedure AS _progress_procedure",
                                "_progress_year AS _progress_year", "_progress_month AS _progress_month",
                                "_progress_day AS _progress_day", "_progress_paid AS _progress_paid",
                                "_progress_date AS _progress_date", "_progress_tooth AS _progress_tooth",
                                "_progress_cost AS _progress_cost", "_progress_lab AS _progress_lab",
                                "_progress_payment_method AS _progress_payment_method",
                                "_progress_receipt AS _progress_receipt", "_extra_1 AS _extra_1", "_extra_2 AS _extra_2",
                                "_progress_notes AS _progress_notes", "_healthplandescription AS _healthplandescription",
                                "_healthplan_copay AS _healthplan_copay",
                                "_healthplan_completed AS _healthplan_completed", "_progress_comments AS _progress_comments","_mydata_mark AS _mydata_mark"},
                        "_pid=" + parseIntOrZero(_pid), null, null, null, "_progress_date COLLATE NOCASE DESC");
            else {
                // The aliases keep the cursor's column names identical to the local query.
                // progress_other fills _extra_1 and progress_category fills _extra_2, so callers
                // reading by column name work in both modes.
                cursor = database.query("progresscloud",
                        new String[] { "id AS _progressid", "progress_procedure AS _progress_procedure",
                                "progress_year AS _progress_year", "progress_month AS _progress_month",
                                "progress_day AS _progress_day", "progress_paid AS _progress_paid",
                                "progress_date AS _progress_date", "progress_tooth AS _progress_tooth",
                                "progress_cost AS _progress_cost", "progress_lab AS _progress_lab",
                                "progress_payment_method AS _progress_payment_method",
                                "progress_receipt AS _progress_receipt", "progress_other AS _extra_1",
                                "progress_category AS _extra_2", "progress_notes AS _progress_notes",
                                "progress_comments AS _progress_comments",
                                "healthplan_description AS _healthplandescription",
                                "healthplan_completed AS _healthplan_completed",
                                "healthplan_copay AS _healthplan_copay", "mydata_mark AS _mydata_mark"}, "pid=?",
                        new String[] { String.valueOf(_pid) }, null, null,
                        "progress_date COLLATE NOCASE DESC");
            }

            if (cursor != null)
                cursor.moveToFirst();
            return cursor;
        }
        /**
         * This returns each recorded tooth once, and the cursor is returned without moving it to
         * the first row.
         */
        public Cursor queryProgressTeeth(String _pid) {
            Cursor cursor;

            if (!cloudMode)
                cursor = database.query(true, "progress",
                        new String[] { "_progress_tooth AS _progress_tooth" }, "_pid=" + parseIntOrZero(_pid),
                        null, null, null, null, null);
            else {
                cursor = database.query(true, "progresscloud", new String[] { "progress_tooth AS _progress_tooth" },
                        "pid=?", new String[] { String.valueOf(_pid) }, null, null, null, null);
            }

            return cursor;
        }

        public Cursor queryChartTeeth(String _pid) {
            Cursor cursor;

            // In SQL a NULL column fails both "!= ''" and "!= 0", so only columns holding a real
            // text or a non-zero flag mark a tooth. distinct=true returns each tooth once, however
            // many findings it has. The local and cloud branches test the same findings under
            // different column names and must be changed together.
            if (!cloudMode) {
                // Teeth that have at least one finding recorded
                cursor = database.query(true, "chart", new String[] { "_tooth AS _tooth" },
                        "_pid=" + parseIntOrZero(_pid) + " AND ( _tooth_special_notes !=''"
                                + " OR _implant !=" + 0 + " OR _decay_mesial !=" + 0 + " OR _decay_distal !=" + 0
                                + " OR  _decay_occlusal !=" + 0 + " OR  _decay_buccal !=" + 0 + " OR _decay_lingual !="
                                + 0 + " OR  _fracture_root !=" + 0 + " OR _fracture_crown !=" + 0
                                + " OR _fracture_incisal !=" + 0 + " OR  _crown !=" + 0 + " OR _pontic !=" + 0
                                + " OR  _defective_crown !=" + 0 + " OR  _no_root_canal !=" + 0
                                + " OR  _proper_root_canal !=" + 0 + " OR  _bad_root_canal !=" + 0 + " OR _post !=" + 0
                                + " OR  _peririzitida !=" + 0 + " OR  _occludes !=" + 0 + " OR  _impacted !=" + 0
                                + " OR  _overerrupted !=" + 0 + " OR _discoloration !=" + 0 + " OR _cervical_abrasion !="
                                + 0 + " OR _fistula !=" + 0
                                + " OR  _endo_canal_param !=''"
                                + " OR _endo_fil_mater !=''" + " OR  _endo_fil_cement !=''" + " OR _endo_fil_techniq !=''"
                                + " OR _endo_prepar_techniq !=''" + " OR  _endo_medicament !=''"
                                + " OR _endo_irrigant !=''" + " OR _endo_calcification !=" + 0 + " OR  _endo_step !="
                                + 0 + " OR  _endo_perforation !=" + 0 + " OR  _endo_broken_file !=" + 0
                                + " OR  _endo_hot_test !=" + 0 + " OR  _endo_cold_test !=" + 0
                                + " OR  _endo_electric_test !=" + 0 + " OR  _endo_percussion !=" + 0
                                + " OR _endo_pulp_exposure !=" + 0 + " OR  _swelling !=" + 0 + " OR  _endo_resorption !="
                                + 0 + " OR _endo_diagnosis !=''" + " OR  _endo_comments !=''"

                                + " OR  _implant_type !=''" + " OR _implant_brand !=''" + " OR _implant_size !=''"
                                + " OR _implant_info  !=''" + " OR  _implant_prosthodont  !=''"
                                + " OR  _restorative_info !=''" + " OR  _prosthodont_material !=''"
                                + " OR _prosthodont_info !=''" + " OR  _post_type !=''" + " OR  _buildup_material !=''"
                                + " OR  _tooth_color !=''" + " OR _extra_1 !=''" + ")", null, null, null, null, null);
            } else {
                cursor = database.query(true, "chartcloud", new String[] { "tooth AS _tooth" },
                        "pid=? AND ( tooth_special_notes !=''" + " OR implant !=" + 0
                        + " OR decay_mesial !=" + 0 + " OR decay_distal !=" + 0 + " OR  decay_occlusal !=" + 0
                        + " OR  decay_buccal !=" + 0 + " OR decay_lingual !=" + 0 + " OR  fracture_root !=" + 0
                        + " OR fracture_crown !=" + 0 + " OR fracture_incisal !=" + 0 + " OR  crown !=" + 0
                        + " OR pontic !=" + 0 + " OR  defective_crown !=" + 0 + " OR  no_root_canal !=" + 0
                        + " OR  proper_root_canal !=" + 0 + " OR  bad_root_canal !=" + 0 + " OR post !=" + 0
                        + " OR  periapicitis !=" + 0 + " OR  occludes !=" + 0 + " OR  impacted !=" + 0
                        + " OR  overerrupted !=" + 0 + " OR discoloration !=" + 0 + " OR cervical_abrasion !=" + 0
                        + " OR fistula !=" + 0
                        + " OR  endo_canal_param !=''"
                        + " OR endo_fil_mater !=''" + " OR  endo_fil_cement !=''" + " OR endo_fil_techniq !=''"
                        + " OR endo_prepar_techniq !=''" + " OR  endo_medicament !=''" + " OR endo_irrigant !=''"
                        + " OR endo_calcification !=" + 0 + " OR  endo_step !=" + 0 + " OR  endo_perforation !=" + 0
                        + " OR  endo_broken_file !=" + 0 + " OR  endo_hot_test !=" + 0 + " OR  endo_cold_test !=" + 0
                        + " OR  endo_electric_test !=" + 0 + " OR  endo_percussion !=" + 0
                        + " OR endo_pulp_exposure !=" + 0 + " OR  swelling !=" + 0 + " OR  endo_resorption !=" + 0
                        + " OR endo_diagnosis !=''" + " OR  endo_comments !=''"

                        + " OR  implant_type !=''" + " OR implant_brand !=''" + " OR implant_size !=''"
                        + " OR implant_info  !=''" + " OR  implant_prosthodont  !=''" + " OR  restorative_info !=''"
                        + " OR  prosthodont_material !=''" + " OR prosthodont_info !=''" + " OR  post_type !=''"
                        + " OR  buildup_material !=''" + " OR  tooth_color !=''" + " OR extra_1 !=''" + ")",
                        new String[] { String.valueOf(_pid) }, null,
                        null, null, null);
            }

            return cursor;
        }

        /**
         * _extra_2 is always stored as an empty string, in both modes.
         */
        public String addUnscheduled(String _uns_name, String _uns_notes, String _extra_1) {
            long rowId;
            String Id = "";

            if (!cloudMode) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("_uns_name", _uns_name);
                initialValues.put("uns_notes", _uns_notes);
                initialValues.put("_extra_1", _extra_1);
                initialValues.put("_extra_2", "");

                try {
                    rowId = database.insert("unscheduled", null, initialValues);

                    if (rowId > 0)
                        Id = String.valueOf(rowId);
                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }

            if (cloudMode) {
                try {
                    UnscheduledItem newUnscheduledItem = new UnscheduledItem("", _uns_name, _uns_notes, _extra_1, "");
                    if (!ensureCloudStore()) {
                        // get() blocks until the cloud insert completes so its id can be returned.
                        // The sync starts only after that, and any failure on the way leaves Id
                        // empty.
                        UnscheduledItem createdItem = (UnscheduledItem) this.cloudStore.getUnscheduledTable()
                                .d(newUnscheduledItem).get();
                        String createdId = createdItem.getId();

                        this.cloudStore.sync(false, "unscheduledcloud", "0");
                        Id = createdId;
                    }

                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }
            return Id;
        }

        public String addProcedure(String _procedure_name, String _procedure_cost, String _procedure_lab,
                String _extra_1, String _extra_2) {
            long rowId;
            String Id = "";
            String procedureUpper;

            if (_procedure_name != null && _procedure_name.length() > 1)
                procedureUpper = _procedure_name.substring(0, 1).toUpperCase(Locale.getDefault())
                        + _procedure_name.substring(1).trim();
            else
                procedureUpper = _procedure_name;

            if (!cloudMode) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("_procedure_name", procedureUpper);
                initialValues.put("_procedure_cost", _procedure_cost);
                initialValues.put("_procedure_lab", _procedure_lab);
                initialValues.put("_extra_1", _extra_1);
                initialValues.put("_extra_2", _extra_2);

                try {
                    rowId = database.insert("procedures", null, initialValues);

                    if (rowId > 0)
                        Id = String.valueOf(rowId);
                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }

            if (cloudMode) {
                try {
                    ProceduresItem newProcedureItem = new ProceduresItem("", procedureUpper, _procedure_cost,
                            _procedure_lab, _extra_1, _extra_2);
                    if (!ensureCloudStore()) {
                        this.cloudStore.getProceduresTable().d(newProcedureItem);

                        this.cloudStore.sync(false, "procedurescloud", "0");
                        Id = "1";
                    }

                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }
            return Id;
        }

        public String addPerioChart(String _pid, String _periotooth, String _perio_date) {
            long rowId;
            String Id = "";

            // Every measurement column of a new tooth row starts at zero, as do _extra_1 and
            // _extra_2. Only pid, tooth and date come from the caller.
            Integer zero = 0;

            if (!cloudMode) {
                ContentValues initialValues = new ContentValues();

                initialValues.put("_pid", parseIntOrZero(_pid));
                initialValues.put("_periotooth", _periotooth);
                initialValues.put("_pdfmes", zero);
                initialValues.put("_pdfmid", zero);
                initialValues.put("_pdfdis", zero);
                initialValues.put("_pdlmes", zero);
                initialValues.put("_pdlmid", zero);
                initialValues.put("_pdldis", zero);
                initialValues.put("_gmfmes", zero);
                initialValues.put("_gmfmid", zero);
                initialValues.put("_gmfdis", zero);
                initialValues.put("_gmlmes", zero);
                initialValues.put("_gmlmid", zero);
                initialValues.put("_gmldis", zero);
                initialValues.put("_mgjfmes", zero);
                initialValues.put("_mgjfmid", zero);
                initialValues.put("_mgjfdis", zero);
                initialValues.put("_mgjlmes", zero);
                initialValues.put("_mgjlmid", zero);
                initialValues.put("_mgjldis", zero);
                initialValues.put("_furc", zero);
                initialValues.put("_blfmes", zero);
                initialValues.put("_blfmid", zero);
                initialValues.put("_blfdis", zero);
                initialValues.put("_bllmes", zero);
                initialValues.put("_bllmid", zero);
                initialValues.put("_blldis", zero);
                initialValues.put("_supfmes", zero);
                initialValues.put("_supfmid", zero);
                initialValues.put("_supfdis", zero);
                initialValues.put("_suplmes", zero);
                initialValues.put("_suplmid", zero);
                initialValues.put("_supldis", zero);
                initialValues.put("_mobility", zero);
                initialValues.put("_perio_date", _perio_date);
                initialValues.put("_extra_1", zero);
                initialValues.put("_extra_2", zero);

                try {
                    rowId = database.insert("periochart", null, initialValues);

                    if (rowId > 0)
                        Id = String.valueOf(rowId);
                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }

            if (cloudMode && !ensureCloudStore())
                Id = "1";
            return Id;
        }

        /**
         * In local mode every row is deleted from the nine patient tables. In cloud mode each
         * cloud table is read in full and its items are deleted one by one. Every read blocks on
         * get(), and an interrupted or failed read is thrown to the caller.
         */
        public boolean clearAll() throws InterruptedException, ExecutionException {
            boolean result = false;

            if (!cloudMode) {
                result = database.delete("plans", null, null) > 0;
                result = database.delete("oral", null, null) > 0;
                result = database.delete("medical", null, null) > 0;
                result = database.delete("chart", null, null) > 0;
                result = database.delete("progress", null, null) > 0;
                result = database.delete("periochart", null, null) > 0;
                result = database.delete("orthovisits", null, null) > 0;
                result = database.delete("orthovisitmaterials", null, null) > 0;
                result = database.delete("general", null, null) > 0;
            }

            if (cloudMode && !ensureCloudStore()) {

                // Each table is read completely before its items are removed. A read failing part
                // way leaves the tables already processed cleared.
                y7.k_2 pquery = y7.t_2.j("planscloud");
                List<PlansItem> plans = (List<PlansItem>) (List) cloudStore.getPlansTable().j(pquery).get();
                for (PlansItem item : plans) {
                    cloudStore.getPlansTable().c(item);
                }

                y7.k_2 ooquery = y7.t_2.j("oralcloud");
                List<OralItem> oralFut = (List<OralItem>) (List) cloudStore.getOralTable().j(ooquery).get();
                for (OralItem item : oralFut) {
                    cloudStore.getOralTable().c(item);
                }

                y7.k_2 meqry = y7.t_2.j("medicalcloud");
                List<MedicalItem> medicalFut = (List<MedicalItem>) (List) cloudStore.getMedicalTable().j(meqry).get();
                for (MedicalItem item : medicalFut) {
                    cloudStore.getMedicalTable().c(item);
                }

                y7.k_2 chqry = y7.t_2.j("chartcloud");
                List<ChartItem> ch = (List<ChartItem>) (List) cloudStore.getChartTable().j(chqry).get();
                for (ChartItem item : ch) {
                    cloudStore.getChartTable().c(item);
                }

                y7.k_2 proqry = y7.t_2.j("progresscloud");
                List<ProgressItem> progress = (List<ProgressItem>) (List) cloudStore.getProgressTable().j(proqry).get();
                for (ProgressItem item : progress) {
                    cloudStore.getProgressTable().c(item);
                }

                y7.k_2 perqry = y7.t_2.j("periochartcloud");
                List<PeriochartItem> periochart = (List<PeriochartItem>) (List) cloudStore.getPeriochartTable()
                        .j(perqry).get();
                for (PeriochartItem item : periochart) {
                    cloudStore.getPeriochartTable().c(item);
                }

                y7.k_2 oqry = y7.t_2.j("orthovisitscloud");
                List<OrthoVisitItem> orthovisits = (List<OrthoVisitItem>) (List) cloudStore.getOrthoVisitsTable()
                        .j(oqry).get();
                for (OrthoVisitItem item : orthovisits) {
                    cloudStore.getOrthoVisitsTable().c(item);
                }

                y7.k_2 oorqry = y7.t_2.j("orthovisitmaterialscloud");
                List<OrthoPairVisitMaterialItem> orthovisitmat = (List<OrthoPairVisitMaterialItem>) (List) cloudStore
                        .getOrthoVisitMaterialsTable().j(oorqry).get();
                for (OrthoPairVisitMaterialItem item : orthovisitmat) {
                    cloudStore.getOrthoVisitMaterialsTable().c(item);
                }

                y7.k_2 gqry = y7.t_2.j("generalcloud");
                List<GeneralItem> gq = (List<GeneralItem>) (List) cloudStore.getGeneralTable().j(gqry).get();
                for (GeneralItem item : gq) {
                    cloudStore.getGeneralTable().c(item);
                }

                // In cloud mode the result is true only after every table has been read and each
                // of its items passed to deletion.
                result = true;

            }
            return result;
        }

        public void close() {

            dbHelper.close();
        }

        /**
         * This drops only the cloud-side tables and the three double-underscore tables, while
         * local tables such as plans are left alone. IF EXISTS lets it run again without error
         * when some tables are already gone.
         */
        public void dropTables() {

            database.execSQL("DROP TABLE IF EXISTS __operations");
            database.execSQL("DROP TABLE IF EXISTS __errors");
            database.execSQL("DROP TABLE IF EXISTS __incrementalpulldata");
            database.execSQL("DROP TABLE IF EXISTS planscloud");
            database.execSQL("DROP TABLE IF EXISTS oralcloud");
            database.execSQL("DROP TABLE IF EXISTS medicalcloud");
            database.execSQL("DROP TABLE IF EXISTS chartcloud");
            database.execSQL("DROP TABLE IF EXISTS progresscloud");
            database.execSQL("DROP TABLE IF EXISTS periochartcloud");
            database.execSQL("DROP TABLE IF EXISTS generalcloud");
            database.execSQL("DROP TABLE IF EXISTS healthplanscloud");
            database.execSQL("DROP TABLE IF EXISTS warehousecloud");
            database.execSQL("DROP TABLE IF EXISTS drugscloud");
            database.execSQL("DROP TABLE IF EXISTS usercloud");
            database.execSQL("DROP TABLE IF EXISTS expensescloud");
            database.execSQL("DROP TABLE IF EXISTS unscheduledcloud");
            database.execSQL("DROP TABLE IF EXISTS procedurescloud");
            database.execSQL("DROP TABLE IF EXISTS orthomaterialscloud");
            database.execSQL("DROP TABLE IF EXISTS orthovisitmaterialscloud");
            database.execSQL("DROP TABLE IF EXISTS orthovisitscloud");


        };

        public boolean hasOperationsTable() {
            // sqlite_master lists every table in the database, so a row here means __operations
            // exists. The cursor is closed on both paths before returning.
            Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '__operations'", null);
            if(cursor != null) {
                if(cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
            return false;
        }

    }
