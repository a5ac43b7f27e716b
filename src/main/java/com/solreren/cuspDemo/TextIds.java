/*
 * Keeps string resource ids as public static ints, read without an instance. Each field takes the
 * name of its resource except noNetwork, whose resource is no_network.
 */
package com.solreren.cuspDemo;

/**
 * String resource ids read by the cloud sync screen.
 */
public abstract class TextIds {
    public static int accountConnected = R.string.accountConnected;
    public static int accountError = R.string.accountError;
    public static int accountFailed = R.string.accountFailed;
    public static int accountInfo = R.string.accountInfo;
    public static int actionBarText = R.string.actionBarText;
    public static int cancelOption = R.string.cancelOption;
    public static int changeAccount = R.string.changeAccount;
    public static int changeAccountMessage = R.string.changeAccountMessage;
    public static int cloudEdition = R.string.cloudEdition;
    public static int contactMessage = R.string.contactMessage;
    public static int contactTitle = R.string.contactTitle;
    public static int emailSubjectPrefix = R.string.emailSubjectPrefix;
    public static int errorsLabel = R.string.errorsLabel;
    public static int forceGoogleSignIn = R.string.forceGoogleSignIn;
    public static int forceSignInMessage = R.string.forceSignInMessage;
    public static int forceSignInScheduled = R.string.forceSignInScheduled;
    public static int freeSpaceLabel = R.string.freeSpaceLabel;
    public static int invalidUserIdMessage = R.string.invalidUserIdMessage;
    public static int lastSyncLabel = R.string.lastSyncLabel;
    public static int multipleDropboxApps = R.string.multipleDropboxApps;
    public static int noEmailApp = R.string.noEmailApp;
    public static int packageLabel = R.string.packageLabel;
    public static int pendingOperationsLabel = R.string.pendingOperationsLabel;
    public static int pendingOperationsTitle = R.string.pendingOperationsTitle;
    public static int standardEdition = R.string.standardEdition;
    public static int syncConfirmMessage = R.string.syncConfirmMessage;
    public static int syncFinished = R.string.syncFinished;
    public static int syncInProgress = R.string.syncInProgress;
    public static int totalSpaceLabel = R.string.totalSpaceLabel;
    public static int userIdLabel = R.string.userIdLabel;
    public static int warningHeading = R.string.warningHeading;
    public static int appName = R.string.appName;
    /**
     * The sync screen test compares its no-network toast with R.string.no_network, the same id as
     * this field.
     */
    public static int noNetwork = R.string.no_network;
}
