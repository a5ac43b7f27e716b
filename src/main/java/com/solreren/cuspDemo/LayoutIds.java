package com.solreren.cuspDemo;

public abstract class LayoutIds {
    public static int activityModelViewer = R.layout.activity_model_viewer;
    public static int activityPayments = R.layout.activity_payments;
    public static int apiKeyDialog = R.layout.api_key_dialog;
    public static int confirmDeleteDialog = R.layout.confirm_delete_dialog;
    public static int datePickerDialog = R.layout.date_picker_dialog;
    public static int dialog_confirm_delete = R.layout.dialog_confirm_delete;
    public static int dialog_healthplan_edit = R.layout.dialog_healthplan_edit;
    public static int dialog_percent_picker = R.layout.dialog_percent_picker;
    public static int dialogConfirmDelete = R.layout.dialog_confirm_delete;
    public static int dialogProcedure = R.layout.dialog_procedure;
    public static int dialogSelectOne = R.layout.dialog_select_one;
    public static int editPaymentDialog = R.layout.edit_payment_dialog;
    public static int fragmentConditions = R.layout.fragment_conditions;
    public static int generalFragment = R.layout.general_fragment;
    public static int icdDialog = R.layout.icd_dialog;
    public static int invoiceActivity = R.layout.invoice_activity;
    public static int invoiceListDialog = R.layout.invoice_list_dialog;
    public static int item_icon_text = R.layout.item_icon_text;
    public static int itemProcedure = R.layout.item_procedure;
    public static int itemTwoLine = R.layout.item_two_line;
    public static int medicalAlertDialog = R.layout.medical_alert_dialog;
    public static int medicalFragment = R.layout.medical_fragment;
    public static int messageDialog = R.layout.message_dialog;
    public static int messageEditDialog = R.layout.message_edit_dialog;
    public static int oralExamFragment = R.layout.oral_exam_fragment;
    public static int parentInfoDialog = R.layout.parent_info_dialog;
    public static int patientLayout = R.layout.patient_layout;
    public static int perioChartFragment = R.layout.perio_chart_fragment;
    public static int perioChartLayout = R.layout.perio_chart_layout;
    public static int recallList = R.layout.recall_list;
    public static int resIdPoActivityLayout = R.layout.res_id_po_activity_layout;
    public static int resIdTermsDialogLayout = R.layout.res_id_terms_dialog_layout;
    public static int themedActivityLayout = R.layout.activity_themed;
    public static int treatmentPlanEdit = R.layout.treatment_plan_edit;
    public static int treatmentPlanListFragment = R.layout.treatment_plan_list_fragment;
}
