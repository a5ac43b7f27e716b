/*
 * Keeps string resource ids in public static ints. The field names are camel case even where the
 * resource names, such as host_unreachable_hint or backup_saved, use underscores.
 */
package com.solreren.cuspDemo;

/**
 * String resource ids read by the backup and sync listeners.
 */
public abstract class Strings {
    public static int chartLabel = R.string.chartLabel;
    public static int defaultPrintInfo = R.string.defaultPrintInfo;
    public static int hostUnreachableHint = R.string.host_unreachable_hint;
    /**
     * Points at R.string.error_prefix, not at R.string.errorPrefix, which StringRes.errorPrefix
     * holds; the two ids differ.
     */
    public static int errorPrefix = R.string.error_prefix;
    public static int completedTitle = R.string.completed_title;
    public static int completedDetail = R.string.completed_detail;
    public static int backupSaved = R.string.backup_saved;
    public static int incomesTitle = R.string.incomesTitle;
    public static int languageError = R.string.languageError;
    public static int netProfitLabel = R.string.netProfitLabel;
    public static int netProfitTitle = R.string.netProfitTitle;
    public static int outcomesTitle = R.string.outcomesTitle;
    public static int pageHeader = R.string.pageHeader;
    public static int reportTitle = R.string.reportTitle;
    public static int signatureLabel = R.string.signatureLabel;
    public static int syncFailed = R.string.syncFailed;
    public static int errorMarker = R.string.errorMarker;
    public static int taxesTitle = R.string.taxesTitle;
}
