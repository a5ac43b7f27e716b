package com.solreren.cuspDemo;

public abstract class ViewIds {
    public static int closeButton = R.id.closeButton;
    public static int okButton = R.id.okButton;
    public static int priceText = R.id.priceText;
    public static int purchaseInfoText = R.id.purchaseInfoText;
    public static int purchaseButton = R.id.purchaseButton;
}
