package com.solreren.cuspDemo;

public abstract class LayoutIds {
    public static int confirmDeleteDialog = R.layout.confirm_delete_dialog;
    public static int dialogConfirmDelete = R.layout.dialog_confirm_delete;
    public static int dialogProcedure = R.layout.dialog_procedure;
    public static int editPaymentDialog = R.layout.edit_payment_dialog;
    public static int invoiceActivity = R.layout.invoice_activity;
    public static int invoiceListDialog = R.layout.invoice_list_dialog;
    public static int itemProcedure = R.layout.item_procedure;
    public static int treatmentPlanEdit = R.layout.treatment_plan_edit;
    public static int treatmentPlanListFragment = R.layout.treatment_plan_list_fragment;
}
