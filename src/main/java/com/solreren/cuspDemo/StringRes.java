package com.solreren.cuspDemo;

/**
 * String resource ids.
 */
public abstract class StringRes {
    public static int apiKeyInvalid = R.string.apiKeyInvalid;
    public static int apiKeyMissing = R.string.apiKeyMissing;
    public static int confirmDelete = R.string.confirmDelete;
    public static int copyText = R.string.copyText;
    public static int deleteChartPrompt = R.string.deleteChartPrompt;
    public static int deleteFailed = R.string.deleteFailed;
    public static int deleteSuccess = R.string.deleteSuccess;
    public static int dialogClose = R.string.dialogClose;
    public static int noMeasurementSelected = R.string.noMeasurementSelected;
    public static int noPatientSelected = R.string.noPatientSelected;
    public static int progressMessage = R.string.progressMessage;
    public static int progressMessageSuffix = R.string.progressMessageSuffix;
    public static int progressTitle = R.string.progressTitle;
    public static int rateLimitReached = R.string.rateLimitReached;
}
