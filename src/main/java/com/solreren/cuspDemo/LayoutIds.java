package com.solreren.cuspDemo;

/**
 * Layout resource ids read by the screens and dialogs.
 */
public abstract class LayoutIds {
    public static int activityModelViewer = R.layout.activity_model_viewer;
    public static int datePickerDialog = R.layout.date_picker_dialog;
    public static int generalFragment = R.layout.general_fragment;
    public static int medicalAlertDialog = R.layout.medical_alert_dialog;
    public static int parentInfoDialog = R.layout.parent_info_dialog;
    public static int patientLayout = R.layout.patient_layout;
    public static int resIdPoActivityLayout = R.layout.res_id_po_activity_layout;
    public static int resIdTermsDialogLayout = R.layout.res_id_terms_dialog_layout;
}
