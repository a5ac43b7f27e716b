package com.solreren.cuspDemo;

/**
 * String resource ids read by the screens.
 */
public abstract class StringIds {
    public static int languageError = R.string.languageError;
    public static int languageErrorPrefix = R.string.languageError;
    public static int callbackConflictWarning = R.string.callbackConflictWarning;
    public static int chartLabel = R.string.chartLabel;
    public static int drugsLabel = R.string.drugsLabel;
    public static int errorTitle = R.string.errorTitle;
    public static int expensesLabel = R.string.expensesLabel;
    public static int healthplansLabel = R.string.healthplansLabel;
    public static int medicalLabel = R.string.medicalLabel;
    public static int networkUnavailable = R.string.networkUnavailable;
    public static int oralLabel = R.string.oralLabel;
    public static int patientFolderLabel = R.string.patientFolderLabel;
    public static int periochartLabel = R.string.periochartLabel;
    public static int plansLabel = R.string.plansLabel;
    public static int proceduresLabel = R.string.proceduresLabel;
    public static int progressLabel = R.string.progressLabel;
    public static int syncBlockedMessage = R.string.syncBlockedMessage;
    public static int syncDonePrefix = R.string.syncDonePrefix;
    public static int syncDoneSuffix = R.string.syncDoneSuffix;
    public static int syncRunningMessage = R.string.syncRunningMessage;
    public static int syncTitle = R.string.syncTitle;
    public static int syncWaitMessage = R.string.syncWaitMessage;
    public static int syncingPrefix = R.string.syncingPrefix;
    public static int unscheduledLabel = R.string.unscheduledLabel;
    public static int uploadComplete = R.string.uploadComplete;
    public static int warehouseLabel = R.string.warehouseLabel;
}
