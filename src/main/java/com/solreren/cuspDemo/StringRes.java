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
}
