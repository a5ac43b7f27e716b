package com.solreren.cuspDemo;

<<<<<<< HEAD
public abstract class StringIds {
    public static int addPaymentConfirm = R.string.addPaymentConfirm;
    public static int addressLabel = R.string.addressLabel;
    public static int amountLabel = R.string.amountLabel;
    public static int categoryName0 = R.string.categoryName0;
    public static int categoryName1 = R.string.categoryName1;
    public static int categoryName10 = R.string.categoryName10;
    public static int categoryName11 = R.string.categoryName11;
    public static int categoryName12 = R.string.categoryName12;
    public static int categoryName13 = R.string.categoryName13;
    public static int categoryName14 = R.string.categoryName14;
    public static int categoryName15 = R.string.categoryName15;
    public static int categoryName16 = R.string.categoryName16;
    public static int categoryName17 = R.string.categoryName17;
    public static int categoryName18 = R.string.categoryName18;
    public static int categoryName2 = R.string.categoryName2;
    public static int categoryName3 = R.string.categoryName3;
    public static int categoryName4 = R.string.categoryName4;
    public static int categoryName5 = R.string.categoryName5;
    public static int categoryName6 = R.string.categoryName6;
    public static int categoryName7 = R.string.categoryName7;
    public static int categoryName8 = R.string.categoryName8;
    public static int categoryName9 = R.string.categoryName9;
    public static int copayLabel = R.string.copayLabel;
    public static int costLabel = R.string.costLabel;
    public static int dateLabel = R.string.dateLabel;
    public static int defaultMaterialOption = R.string.defaultMaterialOption;
    public static int defaultPrintInfo = R.string.defaultPrintInfo;
    public static int deletedMessage = R.string.deletedMessage;
    public static int deleteFailedMessage = R.string.deleteFailedMessage;
    public static int deleteQuestion = R.string.deleteQuestion;
    public static int detailFiveLabel = R.string.detailFiveLabel;
    public static int detailFourLabel = R.string.detailFourLabel;
    public static int detailOneLabel = R.string.detailOneLabel;
    public static int detailThreeLabel = R.string.detailThreeLabel;
    public static int detailTwoLabel = R.string.detailTwoLabel;
    public static int discountLabel = R.string.discountLabel;
    public static int doyLabel = R.string.doyLabel;
    public static int emptyProcedure = R.string.emptyProcedure;
    public static int errorLabel = R.string.errorLabel;
    public static int feeLabel = R.string.feeLabel;
    public static int fixedCopay = R.string.fixedCopay;
    public static int flaggedText = R.string.flaggedText;
    public static int healthplanFixedLabel = R.string.healthplanFixedLabel;
    public static int healthplanLabel = R.string.healthplanLabel;
    public static int healthplanPercentLabel = R.string.healthplanPercentLabel;
    public static int infoMessage = R.string.infoMessage;
    public static int insuranceHint = R.string.insuranceHint;
    public static int invalidAmountMessage = R.string.invalidAmountMessage;
    public static int issuerLabel = R.string.issuerLabel;
    public static int labHint = R.string.labHint;
    public static int labLabel = R.string.labLabel;
    public static int licenseMessage = R.string.licenseMessage;
    public static int nameLabel = R.string.nameLabel;
    public static int nameRequiredMessage = R.string.nameRequiredMessage;
    public static int noPatientMessage = R.string.noPatientMessage;
    public static int noProcedures = R.string.noProcedures;
    public static int notesLabel = R.string.notesLabel;
    public static int numberLabel = R.string.numberLabel;
    public static int offlineMessage = R.string.offlineMessage;
    public static int optionReasonLabel = R.string.optionReasonLabel;
    public static int otherAmountOption = R.string.otherAmountOption;
    public static int otherCostHint = R.string.otherCostHint;
    public static int otherCostLabel = R.string.otherCostLabel;
    public static int ownerLabel = R.string.ownerLabel;
    public static int patientLabel = R.string.patientLabel;
    public static int patientNameLabel = R.string.patientNameLabel;
    public static int patientRequired = R.string.patientRequired;
    public static int paymentDocumentTitle = R.string.paymentDocumentTitle;
    public static int paymentLabel = R.string.paymentLabel;
    public static int paymentMethod1Name = R.string.paymentMethod1Name;
    public static int paymentMethod2Name = R.string.paymentMethod2Name;
    public static int paymentMethod3Name = R.string.paymentMethod3Name;
    public static int paymentMethod4Name = R.string.paymentMethod4Name;
    public static int paymentMethodLabel = R.string.paymentMethodLabel;
    public static int percentageCopay = R.string.percentageCopay;
    public static int pressBackAgain = R.string.pressBackAgain;
    public static int pressBackAgainMessage = R.string.pressBackAgainMessage;
    public static int priceHint = R.string.priceHint;
    public static int priceLabel = R.string.priceLabel;
    public static int printHeader = R.string.printHeader;
    public static int printTitle = R.string.printTitle;
    public static int procedureHint = R.string.procedureHint;
    public static int procedurePrefix = R.string.procedurePrefix;
    public static int referenceLabel = R.string.referenceLabel;
    public static int reportTitleType112 = R.string.reportTitleType112;
    public static int reportTitleType21 = R.string.reportTitleType21;
    public static int saved = R.string.saved;
    public static int savedMessage = R.string.savedMessage;
    public static int saveError = R.string.saveError;
    public static int selectDate = R.string.selectDate;
    public static int selectDateTitle = R.string.selectDateTitle;
    public static int serialLabel = R.string.serialLabel;
    public static int taxIdLabel = R.string.taxIdLabel;
    public static int treatmentPlans = R.string.treatmentPlans;
    public static int updatedMessage = R.string.updatedMessage;
    public static int updateFailedMessage = R.string.updateFailedMessage;
    public static int zeroPaymentMessage = R.string.zeroPaymentMessage;
=======
/**
 * String resource ids read by the screens.
 */
public abstract class StringIds {
>>>>>>> main
}
