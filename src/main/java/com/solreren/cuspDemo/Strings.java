package com.solreren.cuspDemo;

/**
 * String resource ids read by the backup and sync listeners.
 */
public abstract class Strings {
    public static int syncFailed = R.string.syncFailed;
    public static int errorMarker = R.string.errorMarker;
}
