package com.solreren.cuspDemo;

// Layout resource ids.
public abstract class AppResourceIds {

    /**
     * These fields are public, static and not final, so they are not compile-time constants: they
     * cannot be used as switch case labels, and any code can reassign them at runtime. Each value
     * has to equal the id that the packaged resources give that layout. Otherwise inflate and
     * setContentView load a different layout or throw Resources.NotFoundException.
     */
    public static int bracketRowLayout = 2131493054;
    /**
     * Passed to the ArrayAdapter super constructor; it is distinct from the row layout that
     * getView inflates.
     */
    public static int bracketRowResId = 2131493053;
    /**
     * Loaded by MainActivity2 in setContentView, after the theme and locale are applied.
     */
    public static int mainLayout = 2131493122;

    /**
     * These fields are found by name, so their order here has no effect.
     */
    public static int layout7f0c004b = 2131492939;
    public static int layout7f0c00c6 = 2131493062;
    public static int layout7f0c004c = 2131492940;
    public static int layout7f0c00c7 = 2131493063;
    public static int layout7f0c004d = 2131492941;
    public static int layout7f0c00c8 = 2131493064;
    public static int layout7f0c004e = 2131492942;
    public static int layout7f0c00c9 = 2131493065;
    public static int layout7f0c004f = 2131492943;
    public static int layout7f0c00ca = 2131493066;
    public static int layout7f0c0050 = 2131492944;
    public static int layout7f0c00cb = 2131493067;
    public static int layout7f0c0051 = 2131492945;
    public static int layout7f0c00cc = 2131493068;
    public static int layout7f0c0052 = 2131492946;
    public static int layout7f0c00cd = 2131493069;
    public static int layout7f0c0053 = 2131492947;
    public static int layout7f0c00de = 2131493086;
    public static int layout7f0c0054 = 2131492948;
    public static int layout7f0c00df = 2131493087;
    public static int layout7f0c0055 = 2131492949;
    public static int layout7f0c00e0 = 2131493088;
    public static int layout7f0c0056 = 2131492950;
    public static int layout7f0c00e1 = 2131493089;
    public static int layout7f0c0057 = 2131492951;
    public static int layout7f0c00e2 = 2131493090;
    public static int layout7f0c0058 = 2131492952;
    public static int layout7f0c00e3 = 2131493091;
    public static int layout7f0c0059 = 2131492953;
    public static int layout7f0c00e4 = 2131493092;
    public static int layout7f0c005a = 2131492954;
    public static int layout7f0c00e5 = 2131493093;
    public static int layout7f0c005b = 2131492955;
    public static int layout7f0c00e6 = 2131493094;
    public static int layout7f0c005c = 2131492956;
    public static int layout7f0c00e7 = 2131493095;
    public static int layout7f0c005d = 2131492957;
    public static int layout7f0c00e8 = 2131493096;
    public static int layout7f0c005e = 2131492958;
    public static int layout7f0c00e9 = 2131493097;
    public static int layout7f0c005f = 2131492959;
    public static int layout7f0c00ea = 2131493098;
    public static int layout7f0c0060 = 2131492960;
    public static int layout7f0c00eb = 2131493099;
    public static int layout7f0c0061 = 2131492961;
    public static int layout7f0c00ed = 2131493101;
    public static int layout7f0c0062 = 2131492962;
    public static int layout7f0c00ee = 2131493102;
    public static int layout7f0c0063 = 2131492963;
    public static int layout7f0c00f2 = 2131493106;
    public static int layout7f0c0065 = 2131492965;
    public static int layout7f0c00f3 = 2131493107;
    public static int layout7f0c0000 = 2131492864;
    public static int layout7f0c0066 = 2131492966;
    public static int layout7f0c00f4 = 2131493108;
    public static int layout7f0c0001 = 2131492865;
    public static int layout7f0c0067 = 2131492967;
    public static int layout7f0c00f5 = 2131493109;
    public static int layout7f0c001e = 2131492894;
    public static int layout7f0c006b = 2131492971;
    public static int layout7f0c00f6 = 2131493110;
    public static int layout7f0c001f = 2131492895;
    public static int layout7f0c0071 = 2131492977;
    public static int layout7f0c00f7 = 2131493111;
    public static int layout7f0c0020 = 2131492896;
    public static int layout7f0c0080 = 2131492992;
    public static int layout7f0c00f8 = 2131493112;
    public static int layout7f0c0021 = 2131492897;
    public static int layout7f0c0081 = 2131492993;
    public static int layout7f0c00f9 = 2131493113;
    public static int layout7f0c0022 = 2131492898;
    public static int layout7f0c00b2 = 2131493042;
    public static int layout7f0c00fb = 2131493115;
    public static int layout7f0c0023 = 2131492899;
    public static int layout7f0c00b3 = 2131493043;
    public static int layout7f0c00fc = 2131493116;
    public static int layout7f0c0024 = 2131492900;
    public static int layout7f0c00b4 = 2131493044;
    public static int layout7f0c00fd = 2131493117;
    public static int layout7f0c0025 = 2131492901;
    public static int layout7f0c00b5 = 2131493045;
    public static int layout7f0c00fe = 2131493118;
    public static int layout7f0c0026 = 2131492902;
    public static int layout7f0c00b6 = 2131493046;
    public static int layout7f0c00ff = 2131493119;
    public static int layout7f0c0027 = 2131492903;
    public static int layout7f0c00b7 = 2131493047;
    public static int layout7f0c0100 = 2131493120;
    public static int layout7f0c0028 = 2131492904;
    public static int layout7f0c00b8 = 2131493048;
    public static int layout7f0c0101 = 2131493121;
    public static int layout7f0c0029 = 2131492905;
    public static int layout7f0c00b9 = 2131493049;
    public static int layout7f0c002a = 2131492906;
    public static int layout7f0c00ba = 2131493050;
    public static int layout7f0c0103 = 2131493123;
    public static int layout7f0c002d = 2131492909;
    public static int layout7f0c00bb = 2131493051;
    public static int layout7f0c0104 = 2131493124;
    public static int layout7f0c002e = 2131492910;
    public static int layout7f0c00bc = 2131493052;
    public static int layout7f0c0105 = 2131493125;
    public static int layout7f0c002f = 2131492911;
    public static int layout7f0c0106 = 2131493126;
    public static int layout7f0c0033 = 2131492915;
    public static int layout7f0c0107 = 2131493127;
    public static int layout7f0c0034 = 2131492916;
    public static int layout7f0c00bf = 2131493055;
    public static int layout7f0c0108 = 2131493128;
    public static int layout7f0c0036 = 2131492918;
    public static int layout7f0c00c0 = 2131493056;
    public static int layout7f0c0109 = 2131493129;
    public static int layout7f0c0037 = 2131492919;
    public static int layout7f0c00c1 = 2131493057;
    public static int layout7f0c010a = 2131493130;
    public static int layout7f0c0047 = 2131492935;
    public static int layout7f0c00c2 = 2131493058;
    public static int layout7f0c010b = 2131493131;
    public static int layout7f0c0048 = 2131492936;
    public static int layout7f0c00c3 = 2131493059;
    public static int layout7f0c010c = 2131493132;
    public static int layout7f0c0049 = 2131492937;
    public static int layout7f0c00c4 = 2131493060;
    public static int layout7f0c010d = 2131493133;
    public static int layout7f0c004a = 2131492938;
    public static int layout7f0c00c5 = 2131493061;
    public static int layout7f0c010e = 2131493134;
    public static int aboutDialogLayout = R.layout.about_dialog_layout;
    public static int accountPickerDialog = R.layout.account_picker_dialog;
    public static int businessCardLayout = R.layout.business_card_layout;
    public static int calendarDialog = R.layout.calendar_dialog;
    public static int classicTheme = R.layout.classic_theme;
    public static int currencyDialog = R.layout.currency_dialog;
    public static int dialog_material_edit = R.layout.dialog_material_edit;
    public static int dialogListItem = R.layout.dialog_list_item;
    public static int drugEditLayout = R.layout.drug_edit_layout;
    public static int drugInfoLayout = R.layout.drug_info_layout;
    public static int expensesDialog = R.layout.expenses_dialog;
    public static int monthlyStatsRow = R.layout.monthly_stats_row;
    public static int monthYearPickerDialog = R.layout.month_year_picker_dialog;
    public static int photoLogoLayout = R.layout.photo_logo_layout;
    public static int purchaseDialogTitle = R.string.purchaseDialogTitle;
    public static int purchaseDialogMessage = R.string.purchaseDialogMessage;
    public static int purchaseButtonText = R.string.purchaseButtonText;
    public static int languageErrorPrefix = R.string.languageError;
    public static int addPaymentDialog = R.layout.add_payment_dialog;
    public static int amountsDialog = R.layout.amounts_dialog;
    public static int dialog_confirm_delete = R.layout.dialog_confirm_delete;
    public static int dialog_edit_appointment = R.layout.dialog_edit_appointment;
    public static int messageListDialog = R.layout.message_list_dialog;
    public static int messageRow = R.layout.message_row;
    public static int progressPaymentRow = R.layout.progress_payment_row;
    public static int report_filter_dialog = R.layout.report_filter_dialog;
    public static int spinnerItem = R.layout.spinner_item;
    public static int syncBlockedMessage = R.string.syncBlockedMessage;
    public static int accountListItem = R.layout.account_list_item;
    public static int contactsLayout = R.layout.contacts_layout;
    public static int homeLayout = R.layout.home_layout;
    public static int login = R.layout.login_offline;
    public static int loginLayout = R.layout.login_layout;
    public static int pinDialog = R.layout.pin_dialog;
    public static int confirmDialog = R.layout.confirm_dialog;
    public static int dateTimePickerLayout = R.layout.date_time_picker_layout;
    public static int dialogConfirmDelete = R.layout.dialog_confirm_delete;
    public static int dialogImageInfo = R.layout.dialog_image_info;
    public static int dialogSaveOptions = R.layout.dialog_save_options;
    public static int fragmentFiles = R.layout.fragment_files;
    public static int fragmentGallery = R.layout.fragment_gallery;
    public static int fragmentXrays = R.layout.fragment_xrays;
    public static int infoFragmentLayout = R.layout.info_fragment_layout;
    public static int lookupRow = R.layout.lookup_row;
    public static int navigateMenuLayout = R.layout.navigate_menu_layout;
    public static int patientRow = R.layout.patient_row;
    public static int patient_lookup_row = R.layout.patient_lookup_row;
    public static int photoDetailsDialog = R.layout.photo_details_dialog;
    public static int printDialogLayout = R.layout.print_dialog_layout;
    public static int saveCopyDialog = R.layout.save_copy_dialog;
    public static int bodyClosingText = R.string.bodyClosingText;
    public static int bodyIntroText = R.string.bodyIntroText;
    public static int bodyJoinText = R.string.bodyJoinText;
    public static int bodyTitle = R.string.bodyTitle;
    public static int commentDateDialog = R.layout.comment_date_dialog;
    public static int conditionDialog = R.layout.condition_dialog;
    public static int conditionListLayout = R.layout.condition_list_layout;
    public static int confirmDeleteDialog = R.layout.confirm_delete_dialog;
    public static int dateLabel = R.string.dateLabel;
    public static int defaultHeaderName = R.string.defaultHeaderName;
    public static int deleteConditionDialog = R.layout.delete_condition_dialog;
    public static int dialogToothSurface = R.layout.dialog_tooth_surface;
    public static int documentTitle = R.string.documentTitle;
    public static int extraInfoPrefix = R.string.extraInfoPrefix;
    public static int extraInfoSuffix = R.string.extraInfoSuffix;
    public static int iconItemLayout = R.layout.icon_item_layout;
    public static int patientInfoDialog = R.layout.patient_info_dialog;
    public static int signatureCaption = R.string.signatureCaption;
    public static int spinnerItemLayout = R.layout.spinner_item_layout;
    public static int toothDialog = R.layout.tooth_dialog;
    public static int toothDialogLayout = R.layout.activity_periodontalchart_dialog;
    public static int toothRecordLayout = R.layout.tooth_record_layout;
    public static int tooth_chart_fragment = R.layout.tooth_chart_fragment;
    public static int tooth_menu_popup = R.layout.tooth_menu_popup;
    public static int layoutCloudSetup = R.layout.cloud_setup;
    public static int cloudSyncLayout = R.layout.cloud_sync;
}
