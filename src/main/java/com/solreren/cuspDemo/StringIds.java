package com.solreren.cuspDemo;

/**
 * String resource ids.
 */
public abstract class StringIds {
    public static int canalMeasureHint = R.string.canalMeasureHint;
    public static int canalNameHint = R.string.canalNameHint;
    public static int canalNoteHint = R.string.canalNoteHint;
    public static int canalSizeHint = R.string.canalSizeHint;
    public static int canine = R.string.canine;
    public static int centralIncisor = R.string.centralIncisor;
    public static int checkNameEmpty = R.string.checkNameEmpty;
    public static int chooseChartDate = R.string.chooseChartDate;
    public static int conditionDeleted = R.string.conditionDeleted;
    public static int conditionNameEmpty = R.string.conditionNameEmpty;
    public static int conditionSaved = R.string.conditionSaved;
    public static int conditionsEmptyMessage = R.string.conditionsEmptyMessage;
    public static int confirmButton = R.string.confirmButton;
    public static int defaultCondition1 = R.string.defaultCondition1;
    public static int defaultCondition2 = R.string.defaultCondition2;
    public static int defaultCondition3 = R.string.defaultCondition3;
    public static int defaultCondition4 = R.string.defaultCondition4;
    public static int deleteConditionPrompt = R.string.deleteConditionPrompt;
    public static int drugsEmptyMessage = R.string.drugsEmptyMessage;
    public static int durationLabel = R.string.durationLabel;
    public static int employeeNotAllowed = R.string.employeeNotAllowed;
    public static int emptyPrescriptionError = R.string.emptyPrescriptionError;
    public static int fieldsInfo = R.string.fieldsInfo;
    public static int firstMolar = R.string.firstMolar;
    public static int firstPremolar = R.string.firstPremolar;
    public static int hideSection = R.string.hideSection;
    public static int labLabel = R.string.labLabel;
    public static int lateralIncisor = R.string.lateralIncisor;
    public static int lowerJaw = R.string.lowerJaw;
    public static int materialListHeader = R.string.materialListHeader;
    public static int medicationLabel = R.string.medicationLabel;
    public static int newCanalNameHint = R.string.newCanalNameHint;
    public static int noChartDates = R.string.noChartDates;
    public static int noPatient = R.string.noPatient;
    public static int noPatientSelected = R.string.noPatientSelected;
    public static int noPhoneNumberError = R.string.noPhoneNumberError;
    public static int notesLabel = R.string.notesLabel;
    public static int paidLabel = R.string.paidLabel;
    public static int prescriptionTitle = R.string.prescriptionTitle;
    public static int pressBackAgain = R.string.pressBackAgain;
    public static int quantitySuffix = R.string.quantitySuffix;
    public static int saveFailed = R.string.saveFailed;
    public static int saveWithoutPrintingMessage = R.string.saveWithoutPrintingMessage;
    public static int saved = R.string.saved;
    public static int secondMolar = R.string.secondMolar;
    public static int secondPremolar = R.string.secondPremolar;
    public static int selectDateTitle = R.string.selectDateTitle;
    public static int showSection = R.string.showSection;
    public static int thirdMolar = R.string.thirdMolar;
    public static int upperJaw = R.string.upperJaw;
    public static int valuesSaved = R.string.valuesSaved;
}
