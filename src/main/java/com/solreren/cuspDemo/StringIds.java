package com.solreren.cuspDemo;

/**
 * Holds string resource ids; the fields are not final.
 */
public abstract class StringIds {
    public static int fileDeleted = R.string.file_deleted;
    public static int remoteFileDeleted = R.string.remote_file_deleted;
    public static int errorOccurred = R.string.error_occurred;
    public static int errorDetails = R.string.error_details;
    public static int restoreInProgress = R.string.restore_in_progress;
    public static int pleaseWait = R.string.please_wait;
    public static int checkConnection = R.string.check_connection;
    public static int restoreCompleted = R.string.restore_completed;
    public static int uploadCompleted = R.string.upload_completed;
}
