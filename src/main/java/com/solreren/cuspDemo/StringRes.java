/*
 * Copies string resource ids into public static ints that other classes read without an instance,
 * since the class is abstract and has no members but these fields.
 */
package com.solreren.cuspDemo;

/**
 * String resource ids.
 */
public abstract class StringRes {
    public static int agePrefix = R.string.agePrefix;
    public static int appNotFound = R.string.appNotFound;
    public static int cancelLabel = R.string.cancelLabel;
    public static int cancelled = R.string.cancelled;
    public static int dropboxAction = R.string.dropboxAction;
    public static int dropboxNotLinked = R.string.dropboxNotLinked;
    /**
     * Points at R.string.errorPrefix, a different resource from Strings.errorPrefix, which points
     * at R.string.error_prefix.
     */
    public static int errorPrefix = R.string.errorPrefix;
    public static int medicalAlertsEmpty = R.string.medicalAlertsEmpty;
    public static int noPhoneNumber = R.string.noPhoneNumber;
    public static int parentInfoTitle = R.string.parentInfoTitle;
    public static int parentNameHint = R.string.parentNameHint;
    public static int patientNotSaved = R.string.patientNotSaved;
    public static int permissionDenied = R.string.permissionDenied;
    public static int photoSaved = R.string.photoSaved;
    public static int registrationDateTitle = R.string.registrationDateTitle;
    public static int sendSms = R.string.sendSms;
    public static int sendSmsInApp = R.string.sendSmsInApp;
    public static int smsAppNotFound = R.string.smsAppNotFound;
    public static int smsOpened = R.string.smsOpened;
    /**
     * Prefix and suffix pairs such as smsOpened and smsOpenedSuffix are two separate ids, each
     * resolved on its own.
     */
    public static int smsOpenedSuffix = R.string.smsOpenedSuffix;
    public static int speechPrompt = R.string.speechPrompt;
    public static int upload = R.string.upload;
    public static int uploadButtonSuffix = R.string.uploadButtonSuffix;
    public static int uploadDone = R.string.uploadDone;
    public static int uploadMessage = R.string.uploadMessage;
    public static int uploadProgressSuffix = R.string.uploadProgressSuffix;
    public static int uploadTitle = R.string.uploadTitle;
    public static int viberNotInstalled = R.string.viberNotInstalled;
    public static int viberNumberFormat = R.string.viberNumberFormat;
    public static int whatsappBusinessNotInstalled = R.string.whatsappBusinessNotInstalled;
    public static int whatsappNotInstalled = R.string.whatsappNotInstalled;
    /**
     * The fields are not final, so an assignment anywhere in the program would change the id that
     * every reader sees.
     */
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
